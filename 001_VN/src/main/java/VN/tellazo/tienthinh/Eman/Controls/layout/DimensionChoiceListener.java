package VN.tellazo.tienthinh.Eman.Controls.layout;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * <b>Dimension Choice Listener.</b>
 * 
 *
 */
final class DimensionChoiceListener implements ItemListener
{
   /**
    * Trên bảng điều khiển này là kiểm soát bảo đảm các sự kiện.
    * 
    */
   private ControlPanel panel;
   /**
    * Constructor.
    * 
    * @param controlPanel bảng điều khiển.
    */
   public DimensionChoiceListener(final ControlPanel controlPanel)
   {
      panel = controlPanel;
   }
   public final void itemStateChanged(final ItemEvent param)
   {
      final String itemSelected = panel.dimensionChoice.getSelectedItem();
      // The selection is cleared before the layout is rerun, because the new random layout changes
      // all positions.
      panel.toolFrame.clearSelection();
      if("2D".equals(itemSelected))
      {
         // A displacement of 0 keeps nodes flat for 2D; any other choice uses the total repulsion
         // as the depth.
         panel.graph.viewport.setMaxDisplacement(0.0);
      }
      else
      {
         panel.graph.viewport.setMaxDisplacement(panel.graph.viewport.totalRepulsion());
      }
      // The layout is always reset to Random after a dimension change, whatever layout was
      // selected before.
      panel.graph.selectLayout("Random");
      panel.graph.runLayout();
   }
}
