/*
 * Provides an AWT window for building temporal graphs by hand, editing their nodes, arcs, names
 * and durations, and running the cascade solver on them. Every button and text field reports to
 * actionPerformed, which picks a branch by comparing the action command string. Each branch then
 * acts on currentGraph and writes what happened to outputArea. The graph registry (graphs) and its
 * selector (graphChoice) are static and shared by all windows, and their entries are matched by
 * the index prefix in each label. The setVisible override rebuilds the arc and node buttons from
 * currentGraph, so most changing actions finish with setVisible(true) to refresh those panels.
 */
package VN.tellazo.tienthinh.Eman.Models.Graphs.GraphUtilities;

import VN.tellazo.tienthinh.Eman.Controls.layout.GraphDrawer;
import VN.tellazo.tienthinh.Eman.Models.Document.MediaTypes;
import VN.tellazo.tienthinh.Eman.Models.Document.ResolvableElement;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.Duration2;
import VN.tellazo.tienthinh.Eman.Models.Graphs.Arc2;
import VN.tellazo.tienthinh.Eman.Models.Graphs.Graph;
import VN.tellazo.tienthinh.Eman.Models.Graphs.Graph2;
import VN.tellazo.tienthinh.Eman.Models.Graphs.GraphContainer;
import VN.tellazo.tienthinh.Eman.Models.Graphs.GraphException;
import VN.tellazo.tienthinh.Eman.Models.Graphs.GraphNode;
import VN.tellazo.tienthinh.Eman.Models.Graphs.SubGraph;
import VN.tellazo.tienthinh.Eman.Utils.Solvers.cascade.CascadeSolver;
import VN.tellazo.tienthinh.Eman.Utils.Solvers.cascade.ConsistencyChecker;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Allows to construct and test a graph.
 */
public class GraphTool extends Frame implements MediaTypes, ActionListener, ItemListener {
        /**
         * Shared by every window. The entry at position 0 is always "New Graph", and every later
         * entry is labelled "<index> <name>", where index is the graph's position in graphs.
         * itemStateChanged depends on that prefix.
         */
        private static Choice graphChoice = null;
        /**
         * Counts the windows constructed. It numbers the window title and is decremented by Close,
         * which hides a window only while the count is above 1.
         */
        private static int graphCount = 0;
        /**
         * Registry of every graph created or cloned through the tool. An element's position must
         * equal the numeric prefix of its label in graphChoice, because itemStateChanged uses that
         * prefix as the index. registerGraph and refreshGraphChoice both build labels from the
         * position.
         */
        private static Vector graphs = null;
        /**
         * Target of nearly every command. It stays null until New Graph is used or a graph is
         * picked in graphChoice, and most handlers test for null and print "( Empty Graph )"
         * instead of acting.
         */
        private GraphContainer currentGraph = null;
        /**
         * Holds the Set Duration button, the three duration fields and the graph selector, placed
         * along the top of the frame.
         */
        private Panel topPanel = null; // durations
        /**
         * Holds the command buttons and the node, name, id and type fields. Its component order is
         * fixed by the constructor, and the PC2 handlers reach one of its buttons by index.
         */
        private Panel westPanel = null; // buttons
        /**
         * Built anew for each "PC2" command over whatever graph is current at that moment.
         */
        private ConsistencyChecker checker = null;
        /**
         * One solver per window, created in the constructor and reused by PC2 Check, PC2\Arcs and
         * PC2 Format.
         */
        private CascadeSolver solver = null;

        /**
         * Four rows. GridLayout with a nonzero row count computes the columns from the number of
         * components, so the 8 does not limit anything: 40 arc buttons are laid out as 4 rows of
         * 10.
         */
        private GridLayout arcLayout = null;
        /**
         * Only the middle field is read, by Set Duration. The arc-button and graph-selection
         * handlers write the same formatted value into all three.
         */
        private TextField durationField1 = null; // min duration
        private TextField durationField2 = null; // requested duration
        private TextField durationField3 = null; // max duration
        /**
         * Holds an arc code. Set Name and Set Duration parse it to find an arc, and clicking a
         * node or arc button fills it.
         */
        private TextField idField = null; // arc id
        /**
         * Set Name reads this text as the new arc name or node label. Clicking a node or arc
         * button fills it with the current name.
         */
        private TextField nameField = null; // arc or node name
        /**
         * Same sizing rule as arcLayout: four fixed rows, with the columns growing as node buttons
         * are added.
         */
        private GridLayout nodeLayout = null;

        /**
         * Works as the first of a two-slot node selection. Node buttons fill it in turn, and Fuse
         * Nodes, Exist Path, New Arc, Get Name, Set Name and Set Duration read it. Alea reads it
         * as a count.
         */
        private TextField node1Field = null; // id of first node
        /**
         * Second slot of the node selection. When both slots are full, a node click shifts this
         * value into node1Field.
         */
        private TextField node2Field = null; // id of second node
        /**
         * Handlers only write this field, with an arc's kind or "n/a" for a node; no branch reads
         * it back.
         */
        private TextField typeField = null;
        /**
         * Arc buttons go in the north, node buttons in the south, and the output log in the
         * centre.
         */
        private Panel centerPanel = null;
        private Panel arcPanel = null;
        private Panel nodePanel = null;

        /**
         * Log of every action. After the constructor sets the initial text, handlers only append
         * to it.
         */
        private TextArea outputArea = null;

        /**
         * Builds the three regions in a fixed order. The order of adds to westPanel matters
         * because component index 25 is looked up directly by the PC2 handlers.
         */
        public GraphTool() {
                super();
                // Each window gets its own solver, while the graph registry is shared through
                // static fields.
                this.solver = new CascadeSolver();
                // The count is incremented before the title is set, so the first window is titled
                // "Graph Tool number 1".
                graphCount++;
                this.setTitle("Graph Tool number " + graphCount);
                // durations
                this.topPanel = new Panel();
                this.topPanel.setLayout(new FlowLayout());
                // Button labels double as their action commands, so this text must match the "Set
                // Duration" test in actionPerformed exactly.
                this.addButton(this.topPanel, "Set Duration");
                this.topPanel.add(new Label("Duration"));
                this.durationField1 = new TextField(8);
                this.topPanel.add(this.durationField1);
                // Pressing Enter in an AWT TextField fires an ActionEvent whose command is the
                // field's current text, and that text goes through the same string dispatch as the
                // buttons. Typing "node 3" and pressing Enter acts like clicking that node's
                // button, while a bare number matches no branch.
                this.durationField1.addActionListener(this);
                this.durationField2 = new TextField(8);
                this.topPanel.add(this.durationField2);
                this.durationField2.addActionListener(this);
                this.durationField3 = new TextField(8);
                this.topPanel.add(this.durationField3);
                this.durationField3.addActionListener(this);
                this.topPanel.add(new Label("Choose graph"));
                // Both static fields are replaced on every construction. The registry and selector
                // seen by all windows are therefore those of the most recently built one.
                graphChoice = new Choice();
                // Starts with room for 5 graphs and grows 5 at a time.
                graphs = new Vector(5, 5);
                // Because this entry occupies position 0, a graph's position in the Choice is one
                // more than its index in graphs. itemStateChanged reads the index from the label
                // prefix instead of the selected position.
                graphChoice.addItem("New Graph");
                this.topPanel.add(graphChoice);
                // Selecting an entry calls itemStateChanged, which either creates a graph or makes
                // the chosen one current.
                graphChoice.addItemListener(this);
                this.add(this.topPanel, BorderLayout.NORTH);
                // centralPanel
                this.centerPanel = new Panel();
                this.centerPanel.setLayout(new BorderLayout());
                this.arcLayout = new GridLayout(4, 8);
                this.nodeLayout = new GridLayout(4, 8);
                // Both panels start empty. refreshArcButtons and addNodeButtons fill them once a
                // graph exists.
                this.arcPanel = new Panel(this.arcLayout);
                this.nodePanel = new Panel(this.nodeLayout);
                this.centerPanel.add(this.arcPanel, BorderLayout.NORTH);
                this.centerPanel.add(this.nodePanel, BorderLayout.SOUTH);
                // Ten rows by fifty columns. Its initial text is the only text ever replaced;
                // everything after is appended.
                this.outputArea = new TextArea(10, 50);
                this.outputArea.setText("Graph Empty.");
                this.centerPanel.add(this.outputArea, BorderLayout.CENTER);
                // buttons west
                this.westPanel = new Panel();
                // Fourteen rows by two columns gives exactly the 28 components added below, at
                // indexes 0 to 27. Counting the adds, index 25 is the "PC2\Arcs" button, so
                // inserting or removing a component before it changes what getComponent(25)
                // enables.
                this.westPanel.setLayout(new GridLayout(14, 2));
                this.addButton(this.westPanel, "Quit all");
                this.addButton(this.westPanel, "New Graph");
                this.addButton(this.westPanel, "Print Graph");
                this.addButton(this.westPanel, "Draw Graph");
                this.addButton(this.westPanel, "New Arc");
                this.addButton(this.westPanel, "New Node");
                this.addButton(this.westPanel, "Fuse Nodes");
                // Exist Path reads both node fields and prints the result of the graph's findPath
                // between those nodes.
                this.addButton(this.westPanel, "Exist Path");
                this.westPanel.add(new Label("Node 1")); // first node id
                this.node1Field = new TextField(10);
                this.westPanel.add(this.node1Field);
                this.node1Field.addActionListener(this);
                this.westPanel.add(new Label("Node 2")); // second node id
                this.node2Field = new TextField(10);
                this.westPanel.add(this.node2Field);
                this.node2Field.addActionListener(this);
                // Update rebuilds the selector from the registry and clears every field. Close
                // hides this window only while more than one window is counted.
                this.addButton(this.westPanel, "Update");
                this.addButton(this.westPanel, "Close");
                this.addButton(this.westPanel, "Clone Graph");
                // Alea reads node1Field as an arc count, defaulting to 10 when the field is empty.
                this.addButton(this.westPanel, "Alea");
                // second part of west panel
                this.westPanel.add(new Label("Name"));
                this.nameField = new TextField(10);
                this.westPanel.add(this.nameField);
                this.nameField.addActionListener(this);
                this.westPanel.add(new Label("Id"));
                this.idField = new TextField(10);
                this.westPanel.add(this.idField);
                this.idField.addActionListener(this);
                this.westPanel.add(new Label("Type"));
                this.typeField = new TextField(10);
                this.westPanel.add(this.typeField);
                this.typeField.addActionListener(this);
                // Get Name and Set Name read the node fields; Set Name also reads the name field
                // and, for an arc, the id field.
                this.addButton(this.westPanel, "Get Name");
                this.addButton(this.westPanel, "Set Name");
                this.addButton(this.westPanel, "PC2 Check");
                // The Java literal "PC2\\Arcs" gives the label PC2\Arcs with a single backslash,
                // which the handler compares using the same escaped literal.
                this.addButton(this.westPanel, "PC2\\Arcs");
                this.addButton(this.westPanel, "PC2 Format");
                // GraphOut asks the current graph to print itself; its output is not appended to
                // outputArea.
                this.addButton(this.westPanel, "GraphOut");
                // adding panels manually
                this.add(this.westPanel, BorderLayout.WEST);
                this.add(this.centerPanel, BorderLayout.CENTER);
                // adding an appropriate listener
                this.addWindowListener(new WindowCloseHandler(this));
                // pack computes a preferred size, and the setSize call right after it replaces
                // that size with a fixed 700 by 500 frame.
                this.pack();
                this.setSize(700, 500);
        }

        /*******************************************************************
         * registerGraph
         *******************************************************************/
        private static void registerGraph(GraphContainer gd) {
                // contains uses equals, so registering the same graph twice is ignored. For
                // example, with two graphs already stored and a new graph named g, the label "2 g"
                // is added and selected, and the graph then lands at index 2. The label is built
                // before addElement, so its prefix matches the new index.
                if (!graphs.contains(gd)) {
                        graphChoice.addItem(graphs.size() + " " + gd.getName());
                        graphChoice.select(graphs.size() + " " + gd.getName());
                        graphs.addElement(gd);
                }
        }

        /*******************************************************************
         * main
         *******************************************************************/
        public static void main(String[] args) {
                // Opens a single window. Further windows would share its static graph registry.
                GraphTool gt = null;
                gt = new GraphTool();
                gt.setVisible(true);
        }

        /*******************************************************************
         * setVisible
         *******************************************************************/
        @Override
        public void setVisible(boolean isVisible) {
                // Rebuilding the buttons before showing means any handler can refresh both panels
                // by calling setVisible(true) after changing the graph.
                this.refreshArcButtons();
                super.setVisible(isVisible);
        }

        /*******************************************************************
         * showNames
         *******************************************************************/
        private void showNames() {
                // Chooses between two modes. With both node ids filled in, it lists every arc
                // between the two nodes. With only one filled in, it prints that node's name.
                String node_1 = this.node1Field.getText();
                String node_2 = this.node2Field.getText();
                GraphNode nd1;
                GraphNode nd2;
                if (!node_1.equals("") && !node_2.equals("")) {
                        // new Integer parses decimal text. Non-numeric input throws
                        // NumberFormatException, which propagates out of the handler and leaves
                        // the fields as typed.
                        int serial_1 = new Integer(node_1).intValue();
                        nd1 = this.currentGraph.findNodeById(serial_1);
                        int serial_2 = new Integer(node_2).intValue();
                        nd2 = this.currentGraph.findNodeById(serial_2);
                        try {
                                // Each Arc2 in the returned Vector is printed on its own
                                // tab-indented line with its name, code and kind. An empty Vector
                                // prints only the header line.
                                Vector arcs = this.currentGraph.getArcsBetween(nd1, nd2);
                                this.outputArea.append("\n The name of the arc between node " + node_1 + " and the node " + node_2 + " is :");
                                Arc2 ar;
                                for (int i = 0; i < arcs.size(); i++) {
                                        ar = (Arc2) arcs.elementAt(i);
                                        this.outputArea.append("\n\t" + ar.getName() + " Id: " + ar.getCode() + " Type: " + ar.getKind());
                                }
                        } catch (GraphException x) {
                                // On a graph error the stack trace goes to standard error and the
                                // method returns before the fields are cleared.
                                x.printStackTrace();
                                return;
                        }
                } else {
                        if (!node_1.equals("")) {
                                int serial_1 = new Integer(node_1).intValue();
                                // Only this single-node path checks for a missing graph and a
                                // missing node before using them.
                                nd1 = (this.currentGraph == null) ? null : this.currentGraph.findNodeById(serial_1);
                                if (nd1 == null) {
                                        this.outputArea.append("\n No node " + node_1 + " found.");
                                        return;
                                }
                                this.outputArea.append("\n The name of the node " + node_1 + " is " + nd1.getName());
                        } else if (!node_2.equals("")) {
                                int serial_2 = new Integer(node_2).intValue();
                                nd2 = this.currentGraph.findNodeById(serial_2);
                                this.outputArea.append("\n The name of the node " + node_2 + " is " + nd2.getName());
                        } else {
                                this.outputArea.append("\n No node id given.");
                                return;
                        }
                }
                // The fields are cleared only after a successful lookup. The early returns above
                // keep the typed ids so the user can correct them.
                this.node1Field.setText("");
                this.node2Field.setText("");
        }

        /*******************************************************************
         * actionPerformed
         *******************************************************************/
        @Override
        public void actionPerformed(ActionEvent e) {
                // Dispatches on the command text in a chain of tests. Buttons send their label,
                // text fields send their text, and generated buttons send "node N" or "arc N",
                // which are parsed by prefix at the end. Each branch returns except GraphOut,
                // which falls through to tests it cannot match.
                int serial = 0;
                int serial_ = 0;
                GraphNode node = null;
                GraphNode node_ = null;
                int id = 0;
                String cmd = e.getActionCommand();
                // Exits the whole JVM, closing every window, not only this one.
                if (cmd.equals("Quit all")) {
                        this.dispose();
                        System.exit(0);
                }
                if (cmd.equals("Print Graph")) {
                        if (this.currentGraph != null) {
                                this.outputArea.append("\n" + this.currentGraph.toString());
                        } else {
                                this.outputArea.append("\n( Empty Graph )");
                        }
                        return;
                }
                if (cmd.equals("Draw Graph")) {
                        // GraphDrawer is given the graph's string form, not the graph object
                        // itself.
                        if (this.currentGraph != null) {
                                this.outputArea.append("\nGraph drawned: " + this.currentGraph.toString());
                                GraphDrawer drawer = new GraphDrawer(this.currentGraph.toString());
                                drawer.draw();
                        } else {
                                this.outputArea.append("\n( Empty Graph )");
                        }
                        return;
                }
                if (cmd.equals("New Graph")) {
                        this.createGraph();
                        return;
                }
                if (cmd.equals("New Arc")) {
                        if (this.currentGraph != null) {
                                this.addArcButton();
                        } else {
                                this.outputArea.append("\n( Empty Graph )");
                        }
                        return;
                }
                if (cmd.equals("New Node")) {
                        this.addNewNode();
                        return;
                }
                if (cmd.equals("Clone Graph")) {
                        if (this.currentGraph != null) {
                                // Cloning is allowed only from a graph whose isReference is true.
                                // The copy is built from the current graph cast to Graph2,
                                // together with its document, and is registered, but currentGraph
                                // stays on the source graph.
                                if (this.currentGraph.isReference()) {
                                        GraphContainer gd2 = new Graph((Graph2) this.currentGraph, this.currentGraph.getDocument());
                                        registerGraph(gd2);
                                        this.setVisible(true);
                                } else {
                                        this.outputArea.append("\n Impossible, this is already an extended Graph");
                                }
                        } else {
                                this.outputArea.append("\n( Empty Graph )");
                        }
                        return;
                }
                if (cmd.equals("Update")) {
                        // Rebuilds the selector from the static registry, then clears all eight
                        // text fields before refreshing the panels.
                        refreshGraphChoice();
                        this.nameField.setText("");
                        this.idField.setText("");
                        this.typeField.setText("");
                        this.node1Field.setText("");
                        this.node2Field.setText("");
                        this.durationField1.setText("");
                        this.durationField2.setText("");
                        this.durationField3.setText("");
                        this.setVisible(true);
                        return;
                }
                if (cmd.equals("Close")) {
                        // The count keeps the last counted window from being hidden. Hiding a
                        // window does not dispose it.
                        if (graphCount > 1) {
                                graphCount--;
                                this.setVisible(false);
                        }
                        return;
                }
                if (cmd.equals("Fuse Nodes")) {
                        // Fuses two nodes given by id, but only when no arc joins them. Either
                        // missing id stops with a prompt before anything is parsed or looked up.
                        int alea = 0;
                        if (this.currentGraph != null) {
                                String no_1 = this.node1Field.getText();
                                if (no_1.equals("")) {
                                        this.outputArea.append("\n Set the node number in the two text fields");
                                        return;
                                }
                                alea = new Integer(no_1).intValue();
                                String no_2 = this.node2Field.getText();
                                if (no_2.equals("")) {
                                        this.outputArea.append("\n Set the second node number in the second text fields");
                                        return;
                                }
                                int alea2 = new Integer(no_2).intValue();
                                this.outputArea.append("\nFuse Node between : " + alea + " and " + alea2);
                                node = this.currentGraph.findNodeById(alea);
                                node_ = this.currentGraph.findNodeById(alea2);
                                Vector vectorArc = null;
                                // The fields are cleared before the arc lookup, so a
                                // GraphException leaves them empty.
                                this.node1Field.setText("");
                                this.node2Field.setText("");
                                try {
                                        vectorArc = this.currentGraph.getArcsBetween(node, node_);
                                } catch (GraphException x) {
                                        x.printStackTrace();
                                        return;
                                }
                                // A non-empty arc list between the two nodes blocks the fusion,
                                // and the user is told why.
                                if (vectorArc.isEmpty()) {
                                        try {
                                                this.currentGraph.fuseNodes(node, node_);
                                        } catch (GraphException x) {
                                                x.printStackTrace();
                                                return;
                                        }
                                } else {
                                        this.outputArea.append("\nThe two nodes form an arc in the graph,it is impossible to fuse");
                                }
                                // The node and arc buttons are rebuilt because a fusion can change
                                // the node list.
                                this.refreshArcButtons(); // mise a jour
                                this.setVisible(true);
                        } else {
                                this.outputArea.append("\n( Empty Graph )");
                        }
                        return;
                }
                if (cmd.equals("Exist Path")) {
                        if (this.currentGraph != null) {
                                String no_1 = this.node1Field.getText();
                                if (no_1.equals("")) {
                                        this.outputArea.append("\n Set the node number in the two text fields");
                                        return;
                                }
                                serial = new Integer(no_1).intValue();
                                String no_2 = this.node2Field.getText();
                                if (no_2.equals("")) {
                                        this.outputArea.append("\n Set the second node number in the second text fields");
                                        return;
                                }
                                serial_ = new Integer(no_2).intValue();
                                this.outputArea.append("\nExist Path between : " + serial + " and " + serial_);
                                // findNodeById results go straight to findPath, whose result is
                                // appended through its string form.
                                node = this.currentGraph.findNodeById(serial);
                                node_ = this.currentGraph.findNodeById(serial_);
                                this.node1Field.setText("");
                                this.node2Field.setText("");
                                this.outputArea.append("\n" + this.currentGraph.findPath(node, node_));
                        } else {
                                this.outputArea.append("\n( Empty Graph )");
                        }
                        return;
                }
                if (cmd.equals("Alea")) {
                        // For example, "4" creates 4 arcs and tries 2 fusions, while an empty
                        // field uses 10 arcs.
                        String ns = this.node1Field.getText();
                        if (ns.equals("")) {
                                this.randomArcs(10);
                        } else {
                                this.randomArcs(new Integer(ns).intValue());
                        }
                        return;
                }
                if (cmd.equals("Get Name")) {
                        this.showNames();
                        return;
                }
                if (cmd.equals("Set Name")) {
                        String node_1 = this.node1Field.getText();
                        String node_2 = this.node2Field.getText();
                        Arc2 arc;
                        // Two different node ids mean an arc is renamed, but the arc is found by
                        // the code in idField, not by the node ids. Otherwise a single node is
                        // relabelled: with both fields holding "4", node 4 is relabelled from
                        // node1Field.
                        if (!node_1.equals("") && !node_2.equals("") && !node_2.equals(node_1)) {
                                // An empty or non-numeric idField throws NumberFormatException
                                // here, before currentGraph is used.
                                int idArc = new Integer(this.idField.getText()).intValue();
                                arc = this.currentGraph.findArcById(idArc);
                                arc.setName(this.nameField.getText());
                        } else {
                                if (!node_1.equals("")) {
                                        int serial_1 = new Integer(node_1).intValue();
                                        if (this.currentGraph == null) {
                                                this.outputArea.append("\n( Empty Graph )");
                                                return;
                                        }
                                        node = this.currentGraph.findNodeById(serial_1);
                                        // setLabel receives the name field's text, including an
                                        // empty string when the field is blank.
                                        node.setLabel(this.nameField.getText());
                                } else if (!node_2.equals("")) {
                                        int serial_2 = new Integer(node_2).intValue();
                                        node = this.currentGraph.findNodeById(serial_2);
                                        node.setLabel(this.nameField.getText());
                                } else {
                                        this.outputArea.append("\n No node id given.");
                                        return;
                                }
                        }
                        this.node1Field.setText("");
                        this.node2Field.setText("");
                        return;
                }
                if (cmd.equals("PC2 Check")) {
                        if (this.currentGraph != null) {
                                // Index 25 of westPanel is the "PC2\Arcs" button, given the order
                                // of adds in the constructor.
                                this.westPanel.getComponent(25).setEnabled(true);
                                // Times are taken in milliseconds and stored as doubles. Dividing
                                // the difference by 1000. gives seconds, so 1500 ms prints as 1.5.
                                double time0 = System.currentTimeMillis();
                                // The boolean returned by propagateGraph is the consistency
                                // verdict that the messages below report.
                                boolean b = this.solver.propagateGraph(this.currentGraph);
                                double time1 = System.currentTimeMillis();
                                if(b) {
                                        this.outputArea.append("\n\n CONSISTENT GRAPH... I think ;-)");
                                } else {
                                        this.outputArea.append("\n\n INCONSISTENT GRAPH DETECTED  :-o");
                                }
                                this.outputArea.append("\n Pc2 returned " + b + "\n");
                                this.outputArea.append("... and it was " + (time1 - time0)/1000. + " sec long.\n");
                        } else {
                                this.outputArea.append("\nNo graph choosen");
                        }
                        return;
                }
                if (cmd.equals("PC2\\Arcs")) {
                        if (this.currentGraph != null) {
                                double time0 = System.currentTimeMillis();
                                // Runs propagation first and calls solveGraph only when
                                // propagation reports consistency. The solve result and timing are
                                // printed before the propagation result and timing.
                                boolean b = this.solver.propagateGraph(this.currentGraph);
                                double time1 = System.currentTimeMillis();
                                if(b) {
                                        this.outputArea.append("\n\n CONSISTENT GRAPH... I think ;-)");
                                        // then solve the consistent graph
                                        double time00 = System.currentTimeMillis();
                                        boolean solved = this.solver.solveGraph(this.currentGraph);
                                        double time01 = System.currentTimeMillis();
                                        this.outputArea.append("\n Pc2Format returned " + solved + "\n");
                                        this.outputArea.append("... and it was " + (time01 - time00)/1000. + " sec long.\n");
                                } else {
                                        this.outputArea.append("\n\n INCONSISTENT GRAPH DETECTED  :-o");
                                }
                                this.outputArea.append("\n Pc2 returned " + b + "\n");
                                this.outputArea.append("... and it was " + (time1 - time0)/1000. + " sec long.\n");
                        } else {
                                this.outputArea.append("\nNo graph choosen");
                        }
                        return;
                }
                if (cmd.equals("PC2 Format")) { // solving !
                        if (this.currentGraph != null) {
                                this.westPanel.getComponent(25).setEnabled(true);
                                double time0 = System.currentTimeMillis();
                                // Calls solveGraph directly with no propagation pass beforehand.
                                boolean b = this.solver.solveGraph(this.currentGraph);
                                double time1 = System.currentTimeMillis();
                                this.outputArea.append("\n Pc2Format returned " + b + "\n");
                                this.outputArea.append("... and it was " + (time1 - time0)/1000. + " sec long.\n");
                        } else {
                                this.outputArea.append("\nNo graph choosen");
                        }
                        return;
                }
                if (cmd.equals("GraphOut")) {
                        if (this.currentGraph != null) {
                                // No return follows, so control continues into the remaining
                                // tests, none of which match "GraphOut".
                                this.currentGraph.printGraph();
                        } else {
                                this.outputArea.append("\n( Empty Graph )");
                        }
                }
                if (cmd.equals("Set Duration")) {
                        // Requires both node fields to be filled, but the arc is found through
                        // idField and the node ids serve no other purpose here.
                        String node_1 = this.node1Field.getText();
                        String node_2 = this.node2Field.getText();
                        if (!node_1.equals("") && !node_2.equals("")) {
                                // An empty idField throws NumberFormatException before the null
                                // checks below run.
                                int idArc = new Integer(this.idField.getText()).intValue();
                                Arc2 arc = (this.currentGraph == null) ? null : this.currentGraph.findArcById(idArc);
                                if (arc == null) {
                                        this.outputArea.append("\n No arc " + idArc + " found.");
                                        return;
                                }
                                // Only durationField2 is read, and its value is set as seconds on
                                // the arc's Duration2.
                                Duration2 dur = arc.getDuration();
                                String mn2 = this.durationField2.getText();
                                // "-oo" becomes -2147483647, which is the negative of
                                // Integer.MAX_VALUE. "+oo" becomes Integer.MAX_VALUE. Any other
                                // text is parsed as whole seconds, so "90" sets 90.
                                if (mn2.equals("-oo")) {
                                        dur.setSeconds(-2147483647);
                                } else if (mn2.equals("+oo")) {
                                        dur.setSeconds(Integer.MAX_VALUE);
                                } else {
                                        dur.setSeconds((new Integer(mn2)).intValue());
                                }
                        } else {
                                this.outputArea.append("\n Need two node id.");
                                return;
                        }
                        this.node1Field.setText("");
                        this.node2Field.setText("");
                        return;
                }
                // No button carries this label. The branch runs only when a text field holding
                // exactly "PC2" fires its action. currentGraph is passed to the checker even when
                // it is null.
                if ((cmd.equals("PC2"))) { // checking !
                        this.westPanel.getComponent(25).setEnabled(true);
                        this.checker = new ConsistencyChecker(this.currentGraph);
                        boolean b = this.checker.checkConsistency();
                        if(b) {
                                this.outputArea.append("\n\n CONSISTENT GRAPH... I think ;-)");
                        } else {
                                this.outputArea.append("\n\n INCONSISTENT GRAPH DETECTED  :-o");
                        }
                        this.outputArea.append("\n Pc2 returned " + b + "\n");
                        return;
                }
                // "node " is five characters long, so substring(5) is the serial: "node 12" looks
                // up node 12 and fills the name and id fields from it.
                if (cmd.startsWith("node ")) {
                        int serial1 = (new Integer(cmd.substring(5))).intValue();
                        node = this.currentGraph.findNodeById(serial1);
                        this.nameField.setText(node.getName());
                        this.idField.setText(node.getSerial() + "");
                        this.typeField.setText("n/a");
                        String alea = this.node1Field.getText();
                        String alea2 = this.node2Field.getText();
                        // The node fields act as a two-slot queue. An empty first slot is filled
                        // first, then the second. When both are full, the old second value moves
                        // to the first and the clicked node takes the second, so fields 3 and 5
                        // followed by a click on node 7 become 5 and 7.
                        if (alea.equals("")) {
                                this.node1Field.setText(cmd.substring(5));
                                return;
                        } else if (alea2.equals("")) {
                                this.node2Field.setText(cmd.substring(5));
                                return;
                        } else {
                                this.node1Field.setText(alea2);
                                this.node2Field.setText(cmd.substring(5));
                                return;
                        }
                }
                if (cmd.startsWith("arc ")) {
                        // "arc " is four characters long, so substring(4) is the arc code used for
                        // the lookup.
                        id = (new Integer(cmd.substring(4))).intValue();
                        Arc2 ar = this.currentGraph.findArcById(id);
                        Duration2 duration = ar.getDuration();
                        this.nameField.setText(ar.getName());
                        this.idField.setText(ar.getCode() + "");
                        this.typeField.setText(ar.getKind() + "");
                        this.node1Field.setText(ar.getStartNode().getSerial() + "");
                        this.node2Field.setText(ar.getEndNode().getSerial() + "");
                        // The same formatted seconds value fills all three duration fields; no
                        // separate minimum or maximum is read from the arc.
                        this.durationField1.setText(Duration2.formatDuration(duration.getSeconds()) + "");
                        this.durationField2.setText(Duration2.formatDuration(duration.getSeconds()) + "");
                        this.durationField3.setText(Duration2.formatDuration(duration.getSeconds()) + "");
                        // For an arc that belongs to a sub graph, the arc buttons are rebuilt so
                        // that arcs with the same owner serial are shown in white, and the nodes
                        // of that sub graph are highlighted.
                        if (ar.hasOwner()) {
                                serial = ar.getOwner().getSerial();
                                // highlight the arcs and nodes of the owning sub graph
                                if (this.currentGraph != null) {
                                        this.arcPanel.removeAll();
                                        Vector v = this.currentGraph.getArcs();
                                        for (int i = 0; i < v.size(); i++) {
                                                Arc2 other = (Arc2) v.elementAt(i);
                                                SubGraph owner = other.getOwner();
                                                // Arcs without an owner, or owned by a different sub
                                                // graph, get the ordinary button.
                                                if (owner != null && serial == owner.getSerial()) {
                                                        Button b = new Button("arc " + other.getCode());
                                                        this.arcPanel.add(b);
                                                        b.setBackground(Color.white);
                                                        b.addActionListener(this);
                                                } else {
                                                        this.addButton(this.arcPanel, "arc " + other.getCode());
                                                }
                                        }
                                        this.highlightNodes(serial);
                                }
                                // bypass the override so the highlighted buttons are kept
                                super.setVisible(true);
                        } else {
                                // Arcs without an owner take the normal path, which rebuilds the
                                // panels without highlighting.
                                this.setVisible(true);
                        }
                        return;
                }
        }

        /*******************************************************************
         * connectNodes
         *******************************************************************/
        private Arc2 connectNodes(GraphNode n, GraphNode n_) {
                // Passes a null first argument to addArc and directs the new arc from n to n_.
                Arc2 ar;
                ar = this.currentGraph.addArc(null, n, n_);
                return ar;
        }

        /*******************************************************************
         * addNewNode
         *******************************************************************/
        private GraphNode addNewNode() {
                // Places every new node between the graph's start and end nodes by adding the arcs
                // start to node and node to end. Returns the node, or null with a message when
                // there is no graph.
                if (this.currentGraph != null) {
                        GraphNode nd = this.currentGraph.createNode();
                        GraphNode ndo, ndt;
                        this.outputArea.append("\n addNode " + nd.getSerial());
                        ndo = this.currentGraph.getStartNode();
                        // The two-argument addArc links the node to the graph's own start node.
                        // Each arc is logged with its code and endpoint serials.
                        Arc2 ar = this.currentGraph.addArc(ndo, nd);
                        this.outputArea.append("\n addArc " + ar.getCode() + " between " + ndo.getSerial() + " and " + nd.getSerial());
                        ndt = this.currentGraph.getEndNode();
                        ar = this.currentGraph.addArc(nd, ndt); // liaison
                        this.outputArea.append("\n addArc " + ar.getCode() + " between " + nd.getSerial() + " and " + ndt.getSerial());
                        this.setVisible(true);
                        return nd;
                } else {
                        this.outputArea.append("\n( Empty Graph )");
                }
                return null;
        }

        /*******************************************************************
         * randomArcs
         *******************************************************************/
        private void randomArcs(int num) {
                // Returns without any output when no graph is selected.
                if (this.currentGraph == null) {
                        return;
                }
                int a;
                int b;
                // A count of 0 gives an empty array and does nothing. A negative count throws
                // NegativeArraySizeException.
                Arc2[] arcs = new Arc2[num];
                for (int i = 0; i < num; i++) {
                        // The cast picks the addArc overload that takes a ResolvableElement. Each
                        // new arc is logged with the endpoints the graph assigned to it.
                        arcs[i] = this.currentGraph.addArc((ResolvableElement) null);
                        this.outputArea.append("\n addArc " + arcs[i].getCode() + " between " + arcs[i].getStartNode().getSerial() + " and "
                                        + arcs[i].getEndNode().getSerial());
                }
                // Runs num / 2 fusion attempts, so 10 arcs give 5. With one arc the count is 0, so
                // the redraw loop below never runs with only one index to choose from.
                for (int i = 0; i < num / 2; i++) {
                        a = (int) (Math.random() * num);
                        b = a;
                        // Draws b again until it differs from a, so every fusion joins two
                        // different arcs.
                        while (a == b) {
                                b = (int) (Math.random() * num);
                        }
                        this.outputArea.append("\nFuse arc " + arcs[a].getStartNode().getSerial() + "-" + arcs[a].getEndNode().getSerial()
                                        + " et arc " + arcs[b].getStartNode().getSerial() + "-" + arcs[b].getEndNode().getSerial());
                        try {
                                // Fuses the start node of arc a with the end node of arc b. A
                                // GraphException is logged and the loop moves on to the next pair.
                                this.currentGraph.fuseNodes(arcs[a].getStartNode(), arcs[b].getEndNode());
                        } catch (GraphException x) {
                                this.outputArea.append(x.getMessage());
                        }
                }
                this.setVisible(true);
        }

        /***********************************************************************
         * addArcButton
         ***********************************************************************/
        private void addArcButton() {
                // Adds an arc between two nodes named in the node fields. A missing or unknown
                // node is created and tied to a terminal of the graph with an arc of kind 24, and
                // the requested arc is then added from the first node to the second.
                int num = 0;
                int num2 = 0;
                GraphNode nd;
                GraphNode ndx;
                String no_1 = this.node1Field.getText();
                if (no_1.equals("")) {
                        // With no first id given, a new node is created and linked from the
                        // graph's start node.
                        nd = this.currentGraph.createNode();
                        Arc2 ar = this.connectNodes(this.currentGraph.getStartNode(), nd);
                        ar.setKind(24);
                        // num keeps the first endpoint's serial so that the second id can be
                        // compared with it.
                        num = nd.getSerial();
                } else {
                        num = new Integer(no_1).intValue();
                        nd = this.currentGraph.findNodeById(num);
                        // For an unknown first id, addNewNode already links the node to both
                        // terminals, and one more start-to-node arc of kind 24 is added on top.
                        if (nd == null) {
                                nd = this.addNewNode();
                                Arc2 ar = this.connectNodes(this.currentGraph.getStartNode(), nd);
                                ar.setKind(24);
                                num = nd.getSerial();
                        }
                }
                String no_2 = this.node2Field.getText();
                if (no_2.equals("")) {
                        // With no second id given, a new node is created and linked to the graph's
                        // end node.
                        ndx = this.currentGraph.createNode();
                        Arc2 ar = this.connectNodes(ndx, this.currentGraph.getEndNode());
                        ar.setKind(24);
                } else {
                        int alea2 = new Integer(no_2).intValue();
                        // Equal ids would create a self-loop. For example, with "3" in both
                        // fields, a fresh node becomes the second endpoint instead.
                        if (num != alea2) { // 2 nodes given
                                ndx = this.currentGraph.findNodeById(alea2);
                                // An unknown second id gets a new node linked from the start node,
                                // not to the end node.
                                if (ndx == null) {
                                        ndx = this.currentGraph.createNode();
                                        Arc2 ar = this.connectNodes(this.currentGraph.getStartNode(), ndx);
                                        ar.setKind(24);
                                }
                        } else {
                                this.outputArea.append("\nThe two text field are identical, creation of a new node");
                                ndx = this.addNewNode();
                                Arc2 ar = this.connectNodes(ndx, this.currentGraph.getEndNode());
                                ar.setKind(24);
                        }
                }
                // The requested arc always runs from the first endpoint to the second. Both fields
                // are then cleared and the panels rebuilt.
                Arc2 ar = this.connectNodes(nd, ndx);
                this.outputArea.append("\n addArc " + ar.getCode() + " between " + nd.getSerial() + " and " + ndx.getSerial());
                this.node1Field.setText("");
                this.node2Field.setText("");
                this.setVisible(true);
        }

        /*******************************************************************
         * createGraph
         *******************************************************************/
        private void createGraph() {
                this.outputArea.append("\n createGraph ");
                // The new graph becomes current before it is registered, because selecting it in
                // the Choice from code does not notify itemStateChanged.
                this.currentGraph = new Graph();
                registerGraph(this.currentGraph);
                this.setVisible(true);
        }

        /*******************************************************************
         * itemStateChanged
         *******************************************************************/
        @Override
        public void itemStateChanged(ItemEvent e) {
                // The item is the entry's label: either "New Graph" or "<index> <name>".
                String alea = (String) e.getItem();
                if (alea.equals("New Graph")) {
                        this.createGraph();
                        return;
                }
                // The text before the first space is the index into graphs, so "3 g" selects
                // element 3.
                String x = alea.substring(0, alea.indexOf(" "));
                int i = Integer.parseInt(x);
                // An index outside the registry makes elementAt throw
                // ArrayIndexOutOfBoundsException.
                this.currentGraph = (GraphContainer) graphs.elementAt(i);
                Arc2 ar;
                if (this.currentGraph != null) {
                        // The first arc's weight, formatted, fills all three duration fields.
                        ar = this.currentGraph.getFirstArc();
                        this.durationField1.setText(Duration2.formatDuration(ar.getWeight()) + "");
                        this.durationField2.setText(Duration2.formatDuration(ar.getWeight()) + "");
                        this.durationField3.setText(Duration2.formatDuration(ar.getWeight()) + "");
                }
                this.setVisible(true);
        }

        /***********************************************************************
         * addNodeButtons
         ***********************************************************************/
        private void addNodeButtons() {
                // Rebuilds the node panel with one "node <serial>" button per node. Those buttons
                // feed the "node " branch of actionPerformed.
                Vector v;
                GraphNode nd;
                if (this.currentGraph != null) {
                        this.nodePanel.removeAll();
                        v = this.currentGraph.getNodes(); // mise a jour des noeuds.
                        for (int i = 0; i < v.size(); i++) {
                                nd = (GraphNode) v.elementAt(i);
                                this.addButton(this.nodePanel, "node " + nd.getSerial());
                        }
                }
        }

        /*******************************************************************
         * highlightNodes
         *******************************************************************/
        private void highlightNodes(int id) {
                // id is a SubGraph serial. A node gets a white button when any of its sub graphs
                // has that serial. The local list named graphs hides the static registry inside
                // this method.
                if (this.currentGraph != null) {
                        this.nodePanel.removeAll();
                        Vector v = this.currentGraph.getNodes();
                        GraphNode nd;
                        boolean visibility;
                        Button b;
                        SubGraph graphz;
                        for (int i = 0; i < v.size(); i++) {
                                nd = (GraphNode) v.elementAt(i);
                                ArrayList graphs = nd.getSubGraphs();
                                visibility = false;
                                if (graphs != null) {
                                        for (int j = 0; j < graphs.size(); j++) {
                                                graphz = (SubGraph) graphs.get(j);
                                                // The OR keeps visibility true once any sub graph
                                                // matches, so later sub graphs cannot reset it.
                                                visibility = (visibility == true) || (graphz.getSerial() == id);
                                        }
                                }
                                if (visibility) {
                                        b = new Button("node " + nd.getSerial());
                                        this.nodePanel.add(b);
                                        b.setBackground(Color.white);
                                        b.addActionListener(this);
                                } else {
                                        this.addButton(this.nodePanel, "node " + nd.getSerial());
                                }
                        }
                }
        }

        /***********************************************************************
         * refreshArcButtons
         ***********************************************************************/
        private void refreshArcButtons() {
                // Rebuilds the arc buttons and then the node buttons. With no current graph, both
                // panels are left as they were.
                if (this.currentGraph != null) {
                        this.arcPanel.removeAll(); // mise a jour des arcs.
                        Vector v = this.currentGraph.getArcs();
                        for (int i = 0; i < v.size(); i++) {
                                Arc2 ar = (Arc2) v.elementAt(i);
                                this.addButton(this.arcPanel, "arc " + ar.getCode());
                        }
                        this.addNodeButtons();
                }
        }

        /***********************************************************************
         * refreshGraphChoice
         ***********************************************************************/
        private static void refreshGraphChoice() {
                // Rebuilds every label from the registry position. Each entry is selected in turn,
                // so the last graph ends up selected, and an empty registry leaves only "New
                // Graph".
                graphChoice.removeAll();
                graphChoice.addItem("New Graph");
                GraphContainer gd;
                for (int i = 0; i < graphs.size(); i++) {
                        gd = (GraphContainer) graphs.elementAt(i);
                        graphChoice.addItem(i + " " + gd.getName());
                        graphChoice.select(i + " " + gd.getName());
                }
        }

        /*******************************************************************
         * addButton
         *******************************************************************/
        private void addButton(Container c, String label) {
                // A Button's action command defaults to its label, so the label text alone decides
                // which branch of actionPerformed handles the click.
                Button b = new Button(label);
                c.add(b);
                b.addActionListener(this);
        }
}
