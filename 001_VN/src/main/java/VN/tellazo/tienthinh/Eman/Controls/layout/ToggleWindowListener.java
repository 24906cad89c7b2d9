package VN.tellazo.tienthinh.Eman.Controls.layout;

import java.awt.AWTEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;

/**
 * <b>Toggle Window Listener.</b>
 *
 */
final class ToggleWindowListener implements ActionListener
{
   /**
    * Trên điều khiển này là một ToolFrame.
    * 
    */
   private ControlPanel panel;
   /**
    * Constructor.
    * 
    * @param controlPanel bảng điều khiển.
    */
   public ToggleWindowListener(final ControlPanel controlPanel)
   {
      panel = controlPanel;
   }
   /**
    * 
    * Lắng nghe sự kiện hành động được tạo ra.
    * 
    */
   public final void actionPerformed(final ActionEvent param)
   {
      if(!panel.toolFrame.isOpen())
      {
         panel.toolFrame.prepare();
         panel.toolFrame.setVisible(true);
         panel.toolFrame.setRefreshing(true);
         return;
      }
      // Refreshing is stopped and the state saved before the frame is disposed.
      panel.toolFrame.setRefreshing(false);
      panel.toolFrame.saveState();
      final ToolFrame toolFrame = panel.toolFrame;
      // The event is built with id 201 and never dispatched, so only the dispose branch runs and
      // the hide branch is never taken.
      final AWTEvent eventCl = new ComponentEvent(panel.toolFrame, 201);
      if(eventCl.getID() == 203)
         toolFrame.setVisible(false);
      if(eventCl.getID() == 201)
         toolFrame.dispose();
   }
}
