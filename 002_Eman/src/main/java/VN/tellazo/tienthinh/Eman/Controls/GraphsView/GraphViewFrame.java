/*
 * Window that takes an edge list string at construction and, when Show is chosen from its menu,
 * adds a Display button. Pressing it builds a graph and opens the viewing windows. The button's
 * listener splits the string on commas, reads each token as source-dash-target with an optional
 * slash part, and adds those edges, creating nodes by name. It then runs layout, sets the display
 * scale to 0, creates the embedding controls, redraws, and starts the canvas and toggle frame.
 * Closing the window only hides it, while Quit ends the JVM.
 */
package VN.tellazo.tienthinh.Eman.Controls.GraphsView;

import java.awt.Button;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.StringTokenizer;

public final class GraphViewFrame extends Frame
{
	protected Graph graph;
	protected GraphCanvas renderer;
	protected EmbeddingToggle display;

    MenuBar menuBar = null;
    
    public GraphViewFrame(String cmd)
    {
        addWindowListener(new WindowAdapter(){
            public final void windowClosing(WindowEvent winEvent)
            {
                setVisible(false);
            }
        });
        
        menuBar = new MenuBar();
        
        Menu mnuGV = new Menu("Graph View");
        MenuItem mnuItemShow = new MenuItem("Show");
        mnuItemShow.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent aEvent) {
                showGraph();
            }
        });
        
        mnuGV.add(mnuItemShow);
        
        MenuItem mnuItemExit = new MenuItem("Quit");
        mnuItemExit.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent aEvent) {
                System.exit(0);
            }
        });
        
        mnuGV.add(mnuItemExit);
        menuBar.add(mnuGV);
        this.setMenuBar(menuBar);
        
        this.setSize(500, 500);
        this.setLocation(10, 10);
        this.setName("GV_Windows");
        this.setTitle(this.getName() + " -> Graphtools !");
        
        // The edge string is kept and read back by getOption whenever Display is pressed.
        edgeSpec = cmd;
        
    }
    
    String edgeSpec = null;
    /**
     * Returns the edge string for "edges"; every other name, including "files", gets an empty
     * string.
     */
    public final String getOption(String optionName) {
        
        if (optionName == "files")
        {
            return "";
        }
        
        if (optionName == "edges")
        {
            return edgeSpec;
        }
        
        return "";
    }

	public final void showGraph()
	{
        // Each Show makes a fresh Graph and adds another Display button to the frame.
        graph = new Graph();
        Button click = new Button("Display");
        add(click);
        click.addActionListener(display);
        click.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent aEvent) {
                String opt = getOption("edges");
                StringTokenizer sToken = new StringTokenizer(opt, ",");
                while (sToken.hasMoreTokens()) {
                    String s = sToken.nextToken();
                    
                    int p;
                    // Tokens with no dash, or with the dash first, are skipped. For "a-b/3", p is
                    // 1 and slash is 3, so s becomes "a-b" and edge a→b is added.
                    if ((p = s.indexOf('-')) > 0)
                    {
                        int slash;
                        if ((slash = s.indexOf('/')) > 0)
                        {
                            // the weight after the slash is parsed but not used
                            Integer.valueOf(s.substring(slash + 1)).intValue();

                            s = s.substring(0, slash);
                        }
                        // Text after the first dash is the target, so "a-b-c" gives target "b-c".
                        graph.addEdge(s.substring(0, p), s.substring(p + 1));
                    }
                }
                
                // Layout ranks the nodes before the layout entry is reset and before the canvas
                // starts.
                graph.layout();
                graph.engine.setDisplayScale(0.0);
                EmbeddingControlsFrame embeddingcontrolsFrame = new EmbeddingControlsFrame(graph);
                graph.redraw();

                renderer = new GraphCanvas(graph);
                renderer.start();
                display = new EmbeddingToggle(
                        graph, renderer, embeddingcontrolsFrame);

                display.pack();
                display.setVisible(true);
                
                display.window.startThread();
                display.window.show();
            }
        });
        this.pack();
        this.setSize(250, 100);
        setVisible(true);
	}
}
