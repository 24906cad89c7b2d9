/*
 * Builds an AWT window for creating, editing and checking temporal graphs by hand, with buttons
 * that act on the window's current graph and print results to a text area. Every button and text
 * field sends its action command to actionPerformed, which dispatches on that text, while the
 * graph chooser sends its events to itemStateChanged, which switches the current graph. All
 * windows share the static graph list and a static chooser reference, and each handler points that
 * reference at its own chooser before acting, so addGraph and refreshGraphChoice update the window
 * that last handled an event. After an edit, the overridden setVisible rebuilds the arc and node
 * buttons from the current graph, and clicking one of those buttons loads its values into the
 * fields that later commands read. Consistency checks hand the current graph to the StpSolver and
 * report the result and the elapsed time.
 */
package VN.tellazo.tienthinh.Eman.Models.Graphs.GraphUtilities;

import VN.tellazo.tienthinh.Eman.Controls.GraphsView.GraphViewFrame;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.Duration2;
import VN.tellazo.tienthinh.Eman.Models.Document.MediaTypes;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanNode;
import VN.tellazo.tienthinh.Eman.Models.Graphs.AbstractArc;
import VN.tellazo.tienthinh.Eman.Models.Graphs.BaseGraph;
import VN.tellazo.tienthinh.Eman.Models.Graphs.BaseGraph2;
import VN.tellazo.tienthinh.Eman.Models.Graphs.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Graphs.GraphException;
import VN.tellazo.tienthinh.Eman.Models.Graphs.Graph;
import VN.tellazo.tienthinh.Eman.Models.Graphs.SubGraph;
import VN.tellazo.tienthinh.Eman.Utils.Solvers.STPSolvers.StpSolver;
import VN.tellazo.tienthinh.Eman.Utils.Solvers.STPSolvers.StpSolver2;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Vector;

/**
 * <b>
 * An utility class for the extended time network solvers .
 * </b>
 *
 * @see Graph
 */



public class GraphTool extends Frame implements ActionListener, ItemListener, MediaTypes
{
    /**
     * Static; it refers to the chooser of the window that last handled an event, while every
     * GraphTool window shares one graph list.
     */
    protected static Choice  graphChoice = null;
    /**
     * The chooser built by this window; each handler copies it into the static graphChoice so that
     * shared code acts on the window in use.
     */
    private Choice           windowChoice = null;
    /**
     * Counts tool windows: the constructor adds one and uses it in the title, and Close removes
     * one, but closing from the frame leaves it unchanged, so after Close a new window can repeat
     * an earlier number.
     */
    protected static int     graphCount  = 0;
    /**
     * Graph list shared by all windows and created by the first constructor; a graph's position
     * here is the number that prefixes its chooser label, so removing or reordering entries would
     * break the index parsing in itemStateChanged until the labels are rebuilt.
     */
    protected static Vector  graphs      = null;
    /**
     * Graph this window edits; it is null until one is created or picked in the chooser, and
     * commands that test it then print an empty-graph notice instead of acting.
     */
    protected Graph          graph       = null;

    protected Panel    topPanel     = null;
    protected Panel    controlPanel = null;
    /**
     * Set only by the PC2 command, which replaces it with a fresh solver over the current graph on
     * each use.
     */
    protected StpSolver2 pc2Solver  = null;
    /**
     * Solver used by the PC2 Check, PC2\Arcs and PC2 Format commands, created once per window.
     */
    protected StpSolver checker = null;


    /**
     * With four rows given, AWT GridLayout derives the column count from the number of buttons, so
     * the eight does not limit how many arc buttons fit.
     */
    protected GridLayout arcLayout  = null;
    /**
     * The three duration fields are all filled with the same formatted duration when an arc or a
     * graph is picked; setDuration reads only the second one.
     */
    protected TextField durationField  = null;
    protected TextField durationField2 = null;
    protected TextField durationField3 = null;
    /**
     * Holds an arc's groupId when an arc is picked, or a node's uid when a node is picked;
     * setDuration and the arc branch of renameNode parse it as an arc id.
     */
    protected TextField idField        = null;
    /**
     * Source text for Set Name, and filled with the picked arc's or node's name.
     */
    protected TextField nameField      = null;
    protected GridLayout nodeLayout = null;
    /**
     * Node 1 and Node 2 hold node uids as decimal text parsed with new Integer, so non-numeric
     * text throws NumberFormatException, which the handlers do not catch; Alea reuses Node 1 as an
     * arc count.
     */
    protected TextField  node1Field = null;
    protected TextField  node2Field = null;
    /**
     * Shows the picked arc's state value, or n/a when a node is picked.
     */
    protected TextField  typeField  = null;
    protected Panel      centerPanel = null;
    /**
     * Arc and node buttons are rebuilt from scratch by the refresh methods; each button's label
     * also serves as its action command.
     */
    protected Panel      arcsPanel = null;
    protected Panel      nodesPanel = null;
    protected TextArea   outputArea = null;

/**
 * Creates the tool window and its controls.
*/

    public GraphTool()
    {
        // Builds the top row with the duration controls and the graph chooser, the centre with the
        // arc buttons, node buttons and output, and the left control grid, registering this window
        // as listener on each control; the window stays hidden until setVisible is called.
        checker = new StpSolver();

        graphCount++;
        setTitle("Graph Tool number " + graphCount);
        //Add topPanel
        topPanel = new Panel();
        topPanel.setLayout(new FlowLayout());

        addButton(topPanel, "Set Duration");

        topPanel.add(new Label("Duration"));
        durationField = new TextField(8);
        topPanel.add(durationField);
        durationField.addActionListener(this);
        durationField2 = new TextField(8);
        topPanel.add(durationField2);
        durationField2.addActionListener(this);
        durationField3 = new TextField(8);
        topPanel.add(durationField3);
        durationField3.addActionListener(this);

        topPanel.add(new Label("Choose graph"));
        // Each window builds its own chooser and shares one graph list; the static chooser field
        // is pointed at this window's chooser whenever the window handles an event.
        windowChoice = new Choice();
        graphChoice = windowChoice;
        // Only the first window creates the shared list; later windows reuse it, but their own
        // chooser starts with just New Graph until Update rebuilds it.
        if (graphs == null)
            graphs = new Vector(5, 5);
        graphChoice.addItem("New Graph");
        topPanel.add(graphChoice);
        graphChoice.addItemListener(this);

        add(topPanel, BorderLayout.NORTH);
        //Add centerPanel
        centerPanel = new Panel();
        centerPanel.setLayout(new BorderLayout());
        arcLayout = new GridLayout(4, 8);
        nodeLayout = new GridLayout(4, 8);
        arcsPanel = new Panel(arcLayout);
        nodesPanel = new Panel(nodeLayout);
        centerPanel.add(arcsPanel, BorderLayout.NORTH);
        centerPanel.add(nodesPanel, BorderLayout.SOUTH);
        outputArea = new TextArea(10, 50);
        outputArea.setText("Graph Empty.");
        centerPanel.add(outputArea, BorderLayout.CENTER);

        //Add controlPanel
        controlPanel = new Panel();

        // Fourteen rows of two hold exactly the 28 components added below, and their order fixes
        // the index 25 that the PC2 commands use to reach the PC2\Arcs button.
        controlPanel.setLayout(new GridLayout(14, 2));
        addButton(controlPanel, "Quit all");
        addButton(controlPanel, "New Graph");
        addButton(controlPanel, "Print Graph");
        addButton(controlPanel, "Draw Graph");
        addButton(controlPanel, "New Arc");
        addButton(controlPanel, "New Node");
        addButton(controlPanel, "Fuse Nodes");
        addButton(controlPanel, "Exist Path");
        controlPanel.add(new Label("Node 1"));
        node1Field = new TextField(10);
        controlPanel.add(node1Field);
        node1Field.addActionListener(this);
        controlPanel.add(new Label("Node 2"));
        node2Field = new TextField(10);
        controlPanel.add(node2Field);
        node2Field.addActionListener(this);
        addButton(controlPanel, "Update");
        addButton(controlPanel, "Close");
        addButton(controlPanel, "Clone Graph");
        addButton(controlPanel, "Alea" );
        controlPanel.add(new Label("Name"));
        nameField = new TextField(10);
        controlPanel.add(nameField);
        nameField.addActionListener(this);
        controlPanel.add(new Label("Id"));
        idField = new TextField(10);
        controlPanel.add(idField);
        idField.addActionListener(this);
        controlPanel.add(new Label("Type"));
        typeField = new TextField(10);
        controlPanel.add(typeField);
        typeField.addActionListener(this);
        addButton(controlPanel, "Get Name");
        addButton(controlPanel, "Set Name");
        addButton(controlPanel, "PC2 Check");
        addButton(controlPanel, "PC2\\Arcs");
        addButton(controlPanel, "PC2 Format");
        addButton(controlPanel, "GraphOut") ;


        add(controlPanel, BorderLayout.WEST);
        add(centerPanel, BorderLayout.CENTER);

        // Closing from the frame hides and disposes only this window; it neither exits the program
        // nor lowers graphCount.
        addWindowListener(new WindowAdapter()
        {
            public final void windowClosing(WindowEvent e)
            {
                Window win = e.getWindow();

                win.setVisible(false);
                win.dispose();
            }
        });

        // setSize after pack replaces the packed size with a fixed 700 by 500 frame.
        pack();

        setSize(700,500);
    }

    /**
     * Reads an integer bound from a field. -oo gives -Integer.MAX_VALUE, the exact negation of +oo
     * rather than Integer.MIN_VALUE, and +oo gives Integer.MAX_VALUE. Any other text, including an
     * empty field, goes through new Integer, so 30 yields 30 and anything that is not a decimal
     * integer throws NumberFormatException.
     */
    public final static int parseBound(TextField tf)
    {
        String durationString           = tf.getText();

        if (durationString.equals("-oo"))
        {
            return  -Integer.MAX_VALUE;
        } else if (durationString.equals("+oo"))
        {
            return  Integer.MAX_VALUE;
        } else
        {
            Integer foo                     = new Integer(durationString);
            return  foo.intValue();
        }
    }

    /**
     * Registers a graph in the shared list and selects it in the static chooser, labelled with the
     * index it is about to take; for example, a third graph named g becomes "2 g". A graph already
     * in the list, by equals, is ignored. It needs a window to have been constructed, since both
     * the list and the chooser are created there. Selecting in code does not fire
     * itemStateChanged, so the window's current graph is left unchanged.
     */
    public final static void addGraph(Graph graph)
    {
        if (!graphs.contains(graph))
        {
            graphChoice.addItem(graphs.size() + " " + graph.getName());
            graphChoice.select(graphs.size() + " " + graph.getName());
            graphs.addElement(graph);
        }
    }

    /**
     * Opens a single tool window with no graph selected.
     */
    public static void main(String[] argv)
    {   GraphTool graphTool = new GraphTool();
        graphTool.setVisible(true);
    }

    /**
     * Sets the duration of the arc whose id is in the Id field to the bound parsed from the second
     * duration field. Both node fields must be non-empty, although their values are not otherwise
     * used. An unknown id, or no current graph, prints a message and leaves the fields filled.
     */
    public final void setDuration()
    {
        String node1String = node1Field.getText();
        String node2String = node2Field.getText();

        if (!node1String.equals("") && !node2String.equals(""))
        {
        }
        else
        {outputArea.append("\n Need two node id.");
            return;
        }
        {  String arcId = idField.getText();

            int serial = (new Integer(arcId)).intValue() ;
            {
                AbstractArc abstractArc = (graph == null) ? null : graph.findArcById(serial);
                if (abstractArc == null)
                {outputArea.append("\n No arc " + arcId + " found.");
                    return;
                }
                Duration2 aDuration = abstractArc.duration;
                aDuration.setSeconds(parseBound(durationField2));
                node1Field.setText("");
                node2Field.setText("");
            }
        }
    }

    /**
     * Renames an arc or a node from the Name field, depending on which node fields are filled. Two
     * different uids rename the arc whose id is in the Id field; otherwise the first non-empty
     * field names the node. For example, Node 1 = 4 and Node 2 = 4 renames node 4, because equal
     * uids skip the arc branch.
     */
    public final void renameNode()
    {
        String node1String = node1Field.getText();
        String node2String = node2Field.getText();

        if (!node1String.equals("") &&
                !node2String.equals("") &&
                !node2String.equals(node1String))
        {
            int serial = (new Integer(idField.getText())).intValue();
            AbstractArc arc_tmp = graph.findArcById(serial);
            arc_tmp.setLabel(nameField.getText());
        }
        else if (!node1String.equals(""))
        {
            if (graph == null)
            {outputArea.append("\n( Empty Graph )");
                return;
            }
            int id = (new Integer(node1String)).intValue();
            BaseNode node_tmp = graph.findNodeById(id);
            node_tmp.setName(nameField.getText());
        }
        else if (!node2String.equals(""))
        {
            if (graph == null)
            {outputArea.append("\n( Empty Graph )");
                return;
            }
            int id = (new Integer(node2String)).intValue();
            BaseNode node_tmp = graph.findNodeById(id);
            node_tmp.setName(nameField.getText());
        }
        else
        {outputArea.append("\n No node id given.");
            return;
        }
        node1Field.setText("");
        node2Field.setText("");
    }

    /**
     * Shows the window with the arc and node buttons of the given subgraph serial painted white.
     */
    public final void setVisibleWithArcs(boolean b, int serial)
    { refreshArcsHighlighted(serial);
      super.setVisible(b) ;
    }

    /**
     * Overridden so that every show also rebuilds the arc and node buttons; the editing methods
     * call setVisible(true) for this refresh even when the window is already showing.
     */
    public void setVisible(boolean b)
    { refreshArcs();
      super.setVisible(b) ;
    }

    /**
     * With both fields filled, prints the names of all arcs between the two nodes; otherwise
     * prints the name of the node in whichever field is filled. The node fields are cleared only
     * after a successful lookup, and a GraphException from getArcsBetween goes to the console and
     * leaves them as they were.
     */
    public final void showName()
    {
        String node1String = node1Field.getText();
        String node2String = node2Field.getText();

        if (!node1String.equals("") && !node2String.equals(""))
        {
            int id1 = (new Integer(node1String)).intValue();
            BaseNode node1 = graph.findNodeById(id1);
            int id2 = (new Integer(node2String)).intValue();
            BaseNode node2 = graph.findNodeById(id2);

            try {
                Vector vector = graph.getArcsBetween(node1, node2);
                outputArea.append("\n The name of the arc between node " +
                        node1String +
                        " and the node " +
                        node2String +
                        " is :");
                AbstractArc arc = null;
                // Each arc is listed on its own line with its name, groupId and state.
                for (int i = 0; i < vector.size(); i++) {
                    arc = (AbstractArc) vector.elementAt(i);
                    outputArea.append("\n\t" +
                            arc.getName() +
                            " Id: " +
                            arc.groupId +
                            " Type: " +
                            arc.state);
                }
            } catch (GraphException e1) {
                e1.printStackTrace();
                return;
            }

        }
        else if (!node1String.equals(""))
        {
            int id = (new Integer(node1String)).intValue();
            BaseNode node_tmp = (graph == null) ? null : graph.findNodeById(id);
            if (node_tmp == null)
            {outputArea.append("\n No node " + node1String + " found.");
                return;
            }
            outputArea.append("\n The name of the node " + node1String + " is "+ node_tmp.getName()) ;
        }
        else if (!node2String.equals(""))
        {
            int id = (new Integer(node2String)).intValue();
            BaseNode node_tmp = (graph == null) ? null : graph.findNodeById(id);
            if (node_tmp == null)
            {outputArea.append("\n No node " + node2String + " found.");
                return;
            }
            outputArea.append("\n The name of the node " + node2String + " is "+ node_tmp.getName()) ;
        }
        else
        {
            outputArea.append("\n No node id given.");
            return;
        }

        node1Field.setText("");
        node2Field.setText("");
    }

    /**
     * Builds an extended BaseGraph from the current graph, only when that graph reports
     * isReference, and adds it to the shared list. The copy is selected in the chooser, but the
     * window keeps editing the original until the copy is picked there.
     */
    public final void cloneGraph()
    {   if (graph == null)
    {
        outputArea.append("\n( Empty Graph )");
        return;
    }

        if (graph.isReference())
        {
            BaseGraph newGraph = new BaseGraph( (BaseGraph2)graph, graph.getDocument()) ;

            addGraph(newGraph);
            setVisible(true);
        }
        else  outputArea.append("\n Impossible, this is already an extended Graph") ;
    }

    /**
     * Dispatches on the action command, which is the label for a button and the typed text for a
     * text field; most branches return once handled. The static chooser is first pointed at this
     * window's chooser so that addGraph and refreshGraphChoice update this window.
     */
    public void actionPerformed(ActionEvent action)
    {
        double startTime,endTime ;
        String actionCommand = action.getActionCommand();
        graphChoice = windowChoice;

        if (actionCommand.equals("Quit all"))
        {
            dispose();
            // System.exit ends the JVM, so every tool window closes, not just this one.
            System.exit(0);
        }
        if (actionCommand.equals("Print Graph"))
        {
            printGraph();
            return;
        }
        if (actionCommand.equals("Draw Graph"))
        {
            drawGraph();
            return;
        }

        if (actionCommand.equals("New Graph"))
        {
            newGraph();
            return;
        }

        if (actionCommand.equals("New Arc"))
        {
            newArc();
            return;
        }

        if (actionCommand.equals("New Node"))
        {
            newNode();
            return;
        }

        if (actionCommand.equals("Clone Graph"))
        {
            cloneGraph() ;
            return;
        }

        if (actionCommand.equals("Update"))
        {
            // Rebuilds this window's chooser from the shared list so that graphs added from other
            // windows appear, then clears all fields and refreshes the buttons.
            refreshGraphChoice() ;
            clearFields() ;
            setVisible(true) ;
            return;
        }

        if (actionCommand.equals("Close"))
        {
            // When the count is 1, Close does nothing, so the last counted window stays; otherwise
            // the window is only hidden, not disposed.
            if (graphCount > 1)
            {
                graphCount -- ;

                setVisible(false);
            }
            return;
        }

        if (actionCommand.equals("Fuse Nodes"))
        {
            fuseNodes();
            return;
        }

        if (actionCommand.equals("Exist Path"))
        {
            existPath() ;
            return ;
        }
        if (actionCommand.equals("Alea"))
        {   String Alea = node1Field.getText();
            // Defaults to ten arcs when Node 1 is empty; otherwise its text is the count, so 6
            // creates six arcs and attempts three fusions.
            int number = 10 ;
            if ( Alea.equals(""))
            { this.randomize(number) ;
            }
            else
            { number = new Integer(Alea) ;
              this.randomize(number) ;
            }
           return;
          }

        if (actionCommand.equals("Get Name"))
        {
            showName();
            return;
        }

        if (actionCommand.equals("Set Name"))
        {
            renameNode();
            return;
        }

        if (actionCommand.equals("PC2 Check"))
        {
            boolean result;
            if (graph != null)
            {
                // Index 25 of the control grid is the PC2\Arcs button, counting from Quit all at 0
                // and including labels and fields.
                Component component = controlPanel.getComponent(25);
                component.setEnabled(true);
                // Times are in milliseconds, so dividing by 1000 reports seconds; for example,
                // 1250 ms prints 1.25.
                startTime = ((double) System.currentTimeMillis());
                result = checker.solveIncremental(graph);
                endTime = ((double) System.currentTimeMillis());
                if (result)
                {
                    outputArea.append("\n\n CONSISTENT GRAPH... I think ;-)");
                }
                else
                {
                    outputArea.append("\n\n INCONSISTENT GRAPH DETECTED  :-o");
                }
                outputArea.append("\n Pc2 returned " + result+ "\n");
                outputArea.append(
                        "... and it was " + (endTime - startTime)/1000 +" sec long.\n");

            }
            else outputArea.append("\nNo graph choosen");
            return;
        }

        if (actionCommand.equals("PC2\\Arcs"))
        {    boolean result ;
             boolean result2 ;
             if (graph != null)
             {
                startTime = ((double) System.currentTimeMillis());
                // The full solve runs only when the incremental check reports consistency, and its
                // time is printed before the incremental check's time.
                result = checker.solveIncremental(graph);
                endTime = ((double) System.currentTimeMillis());

                if (result)
                {
                    outputArea.append("\n\n CONSISTENT GRAPH... I think ;-)");
                    double formatStartTime = ((double) System.currentTimeMillis());
                    result2 = checker.solve(graph);
                    double formatEndTime = ((double) System.currentTimeMillis());
                    outputArea.append("\n Pc2Format returned " + result2+ "\n");
                    outputArea.append(
                            "... and it was " + (formatEndTime - formatStartTime)/1000 +" sec long.\n");
                }
                else
                {
                    outputArea.append("\n\n INCONSISTENT GRAPH DETECTED  :-o");
                }
                outputArea.append("\n Pc2 returned " + result+ "\n");
                outputArea.append(
                        "... and it was " + (endTime - startTime)/1000 +" sec long.\n");

            }
            else outputArea.append("\nNo graph choosen");
            return;
        }

        if (actionCommand.equals("PC2 Format"))
        {  boolean result ;
            if (graph != null)
            {
                Component component = controlPanel.getComponent(25);
                component.setEnabled(true);
                startTime = ((double) System.currentTimeMillis());
                result = checker.solve(graph);
                endTime = ((double) System.currentTimeMillis());
                outputArea.append("\n Pc2Format returned " + result+ "\n");
                outputArea.append(
                        "... and it was " + (endTime - startTime)/1000 +" sec long.\n");

            }
            else outputArea.append("\nNo graph choosen");
            return;
        }

        // There is no return here: control goes on to the remaining tests, none of which match
        // GraphOut.
        if (actionCommand.equals("GraphOut"))
        { if (graph != null) graph.printGraph() ;
          else outputArea.append("\nNo graph choosen");
        }

        if (actionCommand.equals("Set Duration"))
        {
            setDuration();
            return;
        }

        if (actionCommand.equals("PC2"))
        {
            Component component = controlPanel.getComponent(25);

            component.setEnabled(true);

            // A new StpSolver2 is built over the current graph on each use and kept in pc2Solver.
            pc2Solver = new StpSolver2(graph);
            boolean result = pc2Solver.checkConsistency();

            if (result)
            {
                outputArea.append("\n\n CONSISTENT GRAPH... I think ;-)");
            }
            else
            {
                outputArea.append("\n\n INCONSISTENT GRAPH DETECTED  :-o");
            }
            outputArea.append("\n Pc2 returned " + result+ "\n");

        return;
        }

        if (actionCommand.startsWith("node "))
        {
            // Node buttons are labelled "node <uid>", so the text after the fifth character is the
            // uid; for example, "node 12" gives 12.
            int id = (new Integer(actionCommand.substring(5))).intValue();
            BaseNode  the_node = graph.findNodeById(id);

            nameField.setText(the_node.getName());
            idField.setText(the_node.getUid()+"");
            typeField.setText("n/a");
            // The selected node fills the first free node field
            String node1String = node1Field.getText();
            String node2String = node2Field.getText();
            if (node1String.equals(""))
            {   node1Field.setText(actionCommand.substring(5));
            }
            else
            {
              // When both fields are already full, the second shifts into the first; for example,
              // fields 3 and 7 followed by a click on node 9 leave 7 and 9.
              if (!node2String.equals(""))
              { node1Field.setText(node2String) ;
              }
              node2Field.setText(actionCommand.substring(5));
            }
        }
        if (actionCommand.startsWith("arc "))
        {
            // Arc buttons are labelled "arc <groupId>", so the text from index 4 is the id passed
            // to findArcById.
            int id = (new Integer(actionCommand.substring(4))).intValue();
            AbstractArc the_arc      = graph.findArcById(id) ;
            Duration2 aDuration = the_arc.duration;
            nameField.setText(the_arc.getName());
            idField.setText(the_arc.groupId+"");
            typeField.setText(the_arc.state+"");
            node1Field.setText(the_arc.begin.getUid()+"");
            node2Field.setText(the_arc.end.getUid()+"");
            durationField.setText(Duration2.formatDuration(aDuration.getSeconds())+"");
            durationField2.setText(Duration2.formatDuration(aDuration.getSeconds())+"");
            durationField3.setText(Duration2.formatDuration(aDuration.getSeconds())+"");

            // An arc that holds a subgraph shows the window again with that subgraph's arcs and
            // nodes highlighted; other arcs get the plain refresh.
            if (the_arc.hasSubGraph())
            { setVisibleWithArcs(true, the_arc.subGraph.getSerial());
            }
            else setVisible(true);
        }
    }

/**
 * Add a new arc between the specified nodes given by their displayed uid.
 * Missing nodes are created on the fly and attached to the start or end node.
 *
 * @return the last arc created
 */

    public final AbstractArc newArc()
    {   if (graph == null)
        { outputArea.append("\n( Empty Graph )");
          return null;
        }
        int begin, end;
        BaseNode beginNode = null;
        BaseNode endNode   = null;

        String node1String = node1Field.getText();
        // With Node 1 empty, the arc starts at the node returned by getFirstNode, which first gets
        // an arc from the start node with state 24; begin records its uid for the equality test
        // below.
        if (node1String.equals(""))
        {   beginNode       = graph.getFirstNode();
            endNode         = beginNode ;
            AbstractArc firstArc = addArc(graph.getStartNode(), endNode) ;
            firstArc.state   = 24 ;
            begin          = endNode.getUid();
        }
        else
        { begin = (new Integer(node1String)).intValue();
          beginNode       = graph.findNodeById(begin);
          if (beginNode == null)
          { beginNode       = newNode();
            AbstractArc firstArc = addArc(graph.getStartNode(),beginNode);
            firstArc.state = 24 ;
            begin          = beginNode.getUid();
          }
        }
        String node2String = node2Field.getText();
        // With Node 2 empty, the end is another getFirstNode node, given an arc with state 24 into
        // the graph's end node.
        if (node2String.equals(""))
        {   endNode       = graph.getFirstNode();
            AbstractArc lastArc  = addArc(endNode,graph.getEndNode());
            lastArc.state = 24 ;
        }
        else
        { end = (new Integer(node2String)).intValue();
          // Equal uids do not reuse the begin node: a fresh node from newNode becomes the end, so
          // fields 5 and 5 yield an arc from node 5 to the new node.
          if (begin == end )
          {outputArea.append("\nThe two text field are identical, creation of a new node");
           endNode = newNode() ;
           AbstractArc lastArc  = addArc(endNode,graph.getEndNode());
           lastArc.state = 24 ;
          }
          else
          { endNode       = graph.findNodeById(end);
          }

          // An end uid not found in the graph is replaced by a getFirstNode node linked from the
          // start node.
          if (endNode == null)
          { endNode       = graph.getFirstNode();
            AbstractArc firstArc  = addArc(graph.getStartNode(),endNode);
            firstArc.state = 24 ;
          }
        }

        // Every path ends here with one arc from beginNode to endNode, and its groupId is printed.
        AbstractArc newArc  =  addArc(beginNode, endNode);
        outputArea.append("\n addArc " + newArc.groupId+
                          " between " +beginNode.getUid()+
                          " and " +endNode.getUid() );
        node1Field.setText("");
        node2Field.setText("");
        setVisible(true);
        return newArc ;
    }

/**
 * Add a new arc between the specified nodes.
 *
 * @return the arc created
 */

    public final AbstractArc addArc(BaseNode begin, BaseNode end)
    {
         AbstractArc newArc = null;
         // Works on the window's current graph, so callers must have checked that it is not null.
         newArc  = graph.createArcBetween(null, begin, end);
         return newArc;
    }
 /**
  * Add a new node to the graph and connect it to the start and end node
  * to avoid isolated vertexes
  *   returns Node created
 */
    public final BaseNode newNode()
    {   if (graph == null)
        { outputArea.append("\n( Empty Graph )");
          return null;
        }
        // The node from getFirstNode is reported as the added node, and the output then lists each
        // link's groupId in order: start to node, then node to end.
        BaseNode newNode = graph.getFirstNode();
        outputArea.append("\n addNode " + newNode.getUid());
        AbstractArc newArc  =  graph.connectNodes(graph.getStartNode(), newNode);
        outputArea.append("\n addArc " + newArc.groupId+
                          " between " +graph.getStartNode().getUid()+
                          " and " +newNode.getUid() );
         newArc  =  graph.connectNodes(newNode, graph.getEndNode());
        outputArea.append("\n addArc " + newArc.groupId+
                          " between " +newNode.getUid()+
                          " and " +graph.getEndNode().getUid() );
         setVisible(true);
        return newNode;
    }

    /**
     Generate a set of new arcs, then fuse randomly the nodes of some of them
     */

    public final void randomize( int number)
    {
        // With no graph, nothing happens and no message is printed.
        if (graph == null)
        {        return;
        }
        // Keeps the created arcs so the fusion step can pick among them by index; a negative count
        // throws NegativeArraySizeException here, and zero creates nothing.
        AbstractArc ar[] = new AbstractArc[number] ;
        for (int i = 0; i < number; i++)
        { ar[i] = graph.createArc((EmanNode)null);
          outputArea.append("\n addArc " +  ar[i].groupId+
                            " between " +ar[i].begin.getUid()+
                            " and " +ar[i].end.getUid() );
        }
        // Makes number/2 fusion attempts, so 10 arcs give 5; with one arc the loop runs zero
        // times, so the distinct-index draw below never needs two arcs.
        for (int i = 0; i < number/2; i++)
        { int from ;
          int to ;
          // Math.random()*number, truncated, gives an index from 0 to number-1, and the do-while
          // draws again until the two indices differ.
          from  =  (int)(Math.random()*number) ;
          do
          to    =  (int)(Math.random()*number) ;
          while   ( from == to) ;
          outputArea.append("\nFuse arc "+ ar[from].begin.getUid()+
                            "-"+ ar[from].end.getUid() +
                            " et arc "+ ar[to].begin.getUid() +
                             "-"+ ar[to].end.getUid());
          // Joins the start node of one arc with the end node of another; a refused fusion appends
          // its message and the loop goes on.
          try
          { graph.fuseNodes(ar[from].begin ,ar[to].end);
          }
          catch (GraphException e)
          { this.outputArea.append(e.getMessage()) ;

          }
        }
        this.setVisible(true) ;
    }

    /**
     * Empties every text field, including all three duration fields.
     */
    public final void clearFields()
    {
        nameField.setText("");
        idField.setText("");
        typeField.setText("");
        node1Field.setText("");
        node2Field.setText("");
        durationField.setText("");
        durationField2.setText("");
        durationField3.setText("");

    }

    /**
     * Prints the result of areConnected for the two nodes named in the fields; both fields must be
     * filled, and they are cleared before the query runs.
     */
    public final void existPath()
    {   if (graph == null)
        { outputArea.append("\n( Empty Graph )");
          return;
        }
        int begin, end;
        BaseNode beginNode = null;
        BaseNode endNode   = null;

        String node1String = node1Field.getText();
        if (node1String.equals(""))
        { outputArea.append("\n Set the node number in the two text fields");
          return ;
        }
        else
        { begin = (new Integer(node1String)).intValue();
        }

        String node2String = node2Field.getText();
        if (node2String.equals(""))
        { outputArea.append("\n Set the second node number in the second text fields");
          return ;
        }
        else
        { end = (new Integer(node2String)).intValue();
        }
        outputArea.append("\nExist Path between : " + begin +
                            " and " + end + "");

        beginNode       = graph.findNodeById(begin);
        endNode   	    = graph.findNodeById(end);
	    node1Field.setText("");
        node2Field.setText("");
        outputArea.append("\n"+(graph.areConnected(beginNode, endNode))) ;
        return ;
    }

    /**
     * Merges the two nodes named in the fields only when getArcsBetween finds no arc joining them;
     * otherwise it prints a refusal. A GraphException goes to the console and skips the refresh.
     */
    public final void fuseNodes()
    {
        if (graph == null)
        {
            outputArea.append("\n( Empty Graph )");
            return;
        }
        int first, second;
        BaseNode node1 = null;
        BaseNode node2 = null;

        String node1String = node1Field.getText();
        if (node1String.equals(""))
        { outputArea.append("\n Set the node number in the two text fields");
          return ;
        }
        else
        { first = (new Integer(node1String)).intValue();
        } ;

        String node2String = node2Field.getText();
        if (node2String.equals(""))
        { outputArea.append("\n Set the second node number in the second text fields");
          return ;
        }
        else
        { second  = (new Integer(node2String)).intValue();
        }
        outputArea.append("\nFuse Node between : " + first +
                            " and " + second + "");

        node1       = graph.findNodeById(first);
        node2   	= graph.findNodeById(second);
	    node1Field.setText("");
        node2Field.setText("");
        Vector vector;
        try {
            vector = graph.getArcsBetween(node1, node2);
        } catch (GraphException e1) {
            e1.printStackTrace();
            return;
        }
        if (vector.isEmpty())
        {
            try {
                graph.fuseNodes(node1, node2);
            } catch (GraphException e1) {
                e1.printStackTrace();
                return;
            }
        }
        else
        {
            outputArea.append("\nThe two nodes form an arc in the graph,it is impossible to fuse");
        }

        // Rebuilds the buttons to match the graph after the attempt.
        refreshArcs();
        setVisible(true);
        return ;
    }

    /**
     * Switches this window's current graph when a chooser entry is picked; the New Graph entry
     * creates a graph instead. Entries read "index name", so the text before the first space
     * indexes the shared list: "3 my graph" selects element 3. The duration fields then show the
     * root arc's duration.
     */
    public void itemStateChanged(ItemEvent choice)
    {
        String item = (String) choice.getItem();
        graphChoice = windowChoice;

        if (item.equals("New Graph"))
        {
            newGraph();
            return;
        }
        else
        {
            int cut = item.indexOf(" ");
            String fc = item.substring(0, cut);
            int index = Integer.parseInt(fc);
            graph = (Graph) graphs.elementAt(index);

            if (graph != null)
            {
                AbstractArc rootArc = graph.getRootArc();

                durationField.setText(Duration2.formatDuration(rootArc.getDurationValue())+"");
                durationField2.setText(Duration2.formatDuration(rootArc.getDurationValue())+"");
                durationField3.setText(Duration2.formatDuration(rootArc.getDurationValue())+"");
            }

            setVisible(true);
        }
    }

    /**
     * Creates an empty BaseGraph, makes it current, registers it so it appears selected in the
     * chooser, and refreshes the buttons.
     */
    public final void newGraph()
    {
        outputArea.append("\n createGraph ");
        graph = new BaseGraph();
        addGraph(graph);
         setVisible(true);
    }

    /**
     * Opens a separate GraphViewFrame titled with the graph's string form and shows the graph in
     * it.
     */
    public final void drawGraph()
    {
        if (graph == null)
        {
            outputArea.append("\n( Empty Graph )");
            return;
        }
        outputArea.append("\nGraph drawned: "+ graph.toString());
        GraphViewFrame aGraphFrame = new GraphViewFrame(graph.toString());
        aGraphFrame.showGraph();
    }

    /**
     * Appends the graph's string form to the output area, whereas GraphOut calls graph.printGraph
     * instead.
     */
    public final void printGraph()
    {
        if (graph == null)
        {
            outputArea.append("\n( Empty Graph )");
            return;
        }
        outputArea.append('\n'+graph.toString());
    }

    /**
     * Replaces the node buttons with one "node <uid>" button per node, the label that
     * actionPerformed parses back.
     */
    public final void refreshNodes()
    {
        if (graph != null)
        {
            nodesPanel.removeAll();
            Vector vector = graph.getNodes();

            for (int i = 0; i < vector.size(); i++)
            {
                BaseNode node;

                node = (BaseNode) vector.elementAt(i);
                addButton(nodesPanel, "node " + node.getUid());
            }
        }
    }

    /**
     * Works like refreshNodes, but paints white each node whose subgraph list holds a subgraph
     * with the given serial; a null list means no highlight.
     */
    public final void refreshNodesHighlighted(int serial)
    {
        if (graph != null)
        {
            BaseNode node;

            nodesPanel.removeAll();
            Vector vector = graph.getNodes();

            for (int i = 0; i < vector.size(); i++)
            {
                node = (BaseNode) vector.elementAt(i);

                ArrayList subGraphs = node.getSubGraphs();
                boolean flag = false;

                if (subGraphs != null)
                {
                    for (int j = 0; j < subGraphs.size(); j++)
                    {
                        SubGraph subGraph = (SubGraph) subGraphs.get(j);

                        // Once any subgraph matches, the flag stays true.
                        flag =
                          (flag || (subGraph.getSerial() == serial)) ? true : false;
                    }

                }

                if (flag)
                {
                    // Same label and listener as addButton would give, plus a white background.
                    Button button =
                      new Button("node " + node.getUid());

                    nodesPanel.add(button);
                    button.setBackground(Color.white);
                    button.addActionListener(this);                     }
                else
                {
                    addButton(nodesPanel, "node " + node.getUid());
                }

            }
        }
    }

    /**
     * Rebuilds the arc buttons, one "arc <groupId>" per arc, then the node buttons; with no graph,
     * the old buttons stay.
     */
    public final void refreshArcs()
    {   if (graph != null)
        { arcsPanel.removeAll() ;

          Vector vector = graph.getArcs();
          for (int i = 0; i < vector.size(); i++)
          { AbstractArc arc = (AbstractArc) vector.elementAt(i);
            addButton(arcsPanel, "arc " + arc.groupId);
          }
          refreshNodes();
        }
    }

    /**
     * Works like refreshArcs, but an arc whose own subgraph has the given serial gets a white
     * button, and the node buttons are highlighted with the same serial.
     */
    public final void refreshArcsHighlighted(int serial)
    {
        if (graph != null)
        {
            AbstractArc arc;
            SubGraph    subGraph;
            arcsPanel.removeAll();

            Vector vector = graph.getArcs();

            for (int i = 0; i < vector.size(); i++)
            {
                arc = (AbstractArc) vector.elementAt(i);
                subGraph = arc.subGraph;
                if ((subGraph!=null) && (serial == subGraph.getSerial()))
                {
                    Button button = new Button("arc " + arc.groupId);
                    arcsPanel.add(button);
                    button.setBackground(Color.white);
                    button.addActionListener(this);
                }
                else
                {
                    addButton(arcsPanel, "arc " + arc.groupId);
                }
            }

            refreshNodesHighlighted(serial);
        }
    }

    /**
     * Rebuilds the static chooser from the shared list with the same "index name" labels that
     * addGraph uses; selecting each entry in turn leaves the last graph selected. Being static, it
     * acts on whichever window's chooser was assigned last.
     */
    public static void refreshGraphChoice()
    {
        graphChoice.removeAll();
        graphChoice.addItem("New Graph");
        for (int i = 0; i < graphs.size(); i++)
        {
            Graph graph = (Graph) graphs.elementAt(i);

            graphChoice.addItem(i + " " + graph.getName());
            graphChoice.select(i + " " + graph.getName());
        }

    }

    /**
     * Adds a button and registers this window as its listener; AWT uses the label as the action
     * command when none is set, and that is the text actionPerformed compares against.
     */
    private void addButton(Container container, String text)
    {
        Button button = new Button(text);

        container.add(button);
        button.addActionListener(this);
    }

}
