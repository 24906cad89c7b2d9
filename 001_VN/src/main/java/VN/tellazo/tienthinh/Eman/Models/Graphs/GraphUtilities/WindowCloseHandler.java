/*
 * Window listener that hides and then disposes a window when it is being closed; the GraphTool
 * argument is ignored.
 */
package VN.tellazo.tienthinh.Eman.Models.Graphs.GraphUtilities;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowCloseHandler extends WindowAdapter
{
   WindowCloseHandler(GraphTool t)
   {
   }
   public final void windowClosing(WindowEvent e)
   {
      Window win = e.getWindow();
      win.setVisible(false);
      win.dispose();
   }
}
