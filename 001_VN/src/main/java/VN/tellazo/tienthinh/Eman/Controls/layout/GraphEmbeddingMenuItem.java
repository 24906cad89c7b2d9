package VN.tellazo.tienthinh.Eman.Controls.layout;

import java.awt.AWTEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;

/**
 * <b>Graph Embedding menu item.</b>
 */
public final class GraphEmbeddingMenuItem extends DialogBase implements ActionListener
{
   /**
    * The layout control panel.
    */
   protected ControlPanel window;
   /**
    * Constructor. Register new graph embedding menu item.
    * 
    * @param graph Graph for embedding.
    * @param canvas Parent canvas.
    * @param panel Tools panel, which must be activated.
    */
   public GraphEmbeddingMenuItem(final Graph graph, final GraphCanvas canvas, final ControlPanel panel)
   {
      super("Graph Embedding", canvas);
      // menuItem and title come from DialogBase, so the super call must run first for them to be
      // set.
      canvas.registerDialog(menuItem, title);
      window = panel;
      window.pack();
   }
   /**
    * Run the: open/close - refresh (according to current state) layout settings frame.
    */
   public final void actionPerformed(final ActionEvent arbiter)
   {
      if(!window.isOpen())
      {
         window.prepare();
         window.setVisible(true);
         window.setRefreshing(true);
         return;
      }
      window.setRefreshing(false);
      window.saveState();
      final ControlPanel tFrame = window;
      // As in ToggleWindowListener, the id is fixed at 201, so an open panel is always disposed
      // and never only hidden.
      final AWTEvent eventCl = new ComponentEvent(window, 201);
      if(eventCl.getID() == 203)
         tFrame.setVisible(false);
      if(eventCl.getID() == 201)
         tFrame.dispose();
   }
}
