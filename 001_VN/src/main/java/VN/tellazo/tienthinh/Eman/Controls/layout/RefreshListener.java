package VN.tellazo.tienthinh.Eman.Controls.layout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * <b>Refresh Listener.</b>
 *
 */
final class RefreshListener implements ActionListener
{
   /**
    * Trên bảng điều khiển này là kiểm soát bởi các sự kiện.
    * 
    */
   private ControlPanel panel;
   /**
    * Constructor.
    * 
    * @param controlPanel bảng điều khiển.
    */
   public RefreshListener(final ControlPanel controlPanel)
   {
      panel = controlPanel;
   }
   public final void actionPerformed(final ActionEvent param)
   {
      // Discards the current arrangement and restores the saved state.
      panel.graph.restoreState();
   }
}
