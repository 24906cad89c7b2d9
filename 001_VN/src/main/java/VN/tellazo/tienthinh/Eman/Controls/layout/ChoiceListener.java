package VN.tellazo.tienthinh.Eman.Controls.layout;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * This class represent the base actions, which must be done,
 * when some graph layout algorithms is changed.
 * 
 *
 */
final class ChoiceListener implements ItemListener
{
   /**
    * On this panel is controlled the layout actions.
    * 
    */
   private ControlPanel panel;
   /**
    * Constructor.
    * 
    * @param controlPanel The control panel.
    */
   public ChoiceListener(final ControlPanel controlPanel)
   {
      panel = controlPanel;
   }
   public final void itemStateChanged(final ItemEvent param)
   {
      // set selected algorithm
      panel.graph.selectLayout(panel.layoutChoice.getSelectedItem());
      // Runs at once, so picking an item applies the layout without a separate start.
      panel.graph.runLayout(); // run selected algorithm for start
   }
}
