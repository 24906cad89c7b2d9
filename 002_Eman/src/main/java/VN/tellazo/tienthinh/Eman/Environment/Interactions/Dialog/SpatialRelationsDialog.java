package VN.tellazo.tienthinh.Eman.Environment.Interactions.Dialog;

import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.AnonymousFloatAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.DocumentHandler;
import VN.tellazo.tienthinh.Eman.Models.Document.DocumentManager;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.Space.SpatialContainer;
import VN.tellazo.tienthinh.Eman.Models.Document.Space.SpatialElement;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

import org.w3c.dom.Node;

/**
 * The spatial relations edition dialog.
 *
 * <p>
 * It displays a set of separation and alignment operators and allows to apply
 * them to the selected spatial nodes.
 * <p>
 */

public final class SpatialRelationsDialog extends GeneralDialog {

    //  PRIVATE VARIABLES -->

    protected JTextField distanceField = null;
    /**
     * Set in buildRelationButtons; the apply handler reads its selection, so it holds exactly one
     * of the sixteen operator buttons at a time.
     */
    protected ButtonGroup alignmentGroup = null;

    //  CLASS CONSTRUCTOR -->


    public SpatialRelationsDialog()
    {
        // This constructor builds no content, so distanceField and alignmentGroup stay null until
        // a dialog built with a manager is used.
        super("Spatial Relations");
    }

    /**
     * Constructs the dialog for a specified document::DocumentManager.
     *
     * @param adm  the attached documemt manager.
     */

    public SpatialRelationsDialog(DocumentManager adm)
    {
        // The parent constructor must run before buildContent, because buildContent adds to
        // contentPane, which this class reads but never assigns.
        super(adm);
        // build the layout
        buildContent();
    }

    /**
     * build the relation buttons.
     */

    private void buildRelationButtons(JPanel panel)
    {
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        panel.setLayout(gridbag);

        // set General Constraints
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.insets = new Insets (5,5,5,5);
        // don't resize
        gbc.fill = GridBagConstraints.NONE;

        // a button group to handle mutual exclusion
        alignmentGroup = new ButtonGroup();

        // the horizontal breaking operator
        JToggleButton b1 = createToggleButton("Breakh.gif",
                "Break_h");
        b1.setToolTipText("Horizontal break");
        // Cells are (gridx, gridy, width, height); the sixteen buttons fill a 4 by 4 grid, each
        // cell used once, so moving one means swapping it with another.
        addComponent(panel, b1, gbc, 0, 2, 1, 1);
        alignmentGroup.add(b1);

        // the vertical breaking operator
        JToggleButton b2 = createToggleButton("Breakv.gif",
                "Break_v");
        b2.setToolTipText("Vertical break");
        addComponent(panel, b2, gbc, 0, 0, 1, 1);
        alignmentGroup.add(b2);

        // the vertical center operator
        JToggleButton b3 = createToggleButton("CenterV.gif",
                "Center_v");
        b3.setToolTipText("Vertical center");
        addComponent(panel, b3, gbc, 2, 0, 1, 1);
        alignmentGroup.add(b3);

        // the horizontal center operator
        JToggleButton b4 = createToggleButton("CenterH.gif",
                "Center_h");
        b4.setToolTipText("Horizontal center");
        addComponent(panel, b4, gbc, 2, 2, 1, 1);
        alignmentGroup.add(b4);

        // the left spacing operator
        JToggleButton b5 = createToggleButton("Left.gif",
                "Left_spacing");
        b5.setToolTipText("Left");
        addComponent(panel, b5, gbc, 3, 1, 1, 1);
        alignmentGroup.add(b5);

        // the right spacing operator
        JToggleButton b6 = createToggleButton("Right.gif",
                "Right_spacing");
        b6.setToolTipText("Right");
        addComponent(panel, b6, gbc, 0, 1, 1, 1);
        alignmentGroup.add(b6);

        // the top spacing operator
        JToggleButton b7 = createToggleButton("Above.gif",
                "Top_spacing");
        b7.setToolTipText("Above");
        addComponent(panel, b7, gbc, 3, 3, 1, 1);
        alignmentGroup.add(b7);

        // the bottom spacing operator
        JToggleButton b8 = createToggleButton("Below.gif",
                "Bottom_spacing");
        b8.setToolTipText("Below");
        addComponent(panel, b8, gbc, 0, 3, 1, 1);
        alignmentGroup.add(b8);

        // the left alignment operator
        JToggleButton b9 = createToggleButton("AligneL.gif",
                "Left_align");
        b9.setToolTipText("Left align");
        addComponent(panel, b9, gbc, 1, 0, 1, 1);
        alignmentGroup.add(b9);

        // the right alignment operator
        JToggleButton b10 = createToggleButton("AligneR.gif",
                "Right_align");
        b10.setToolTipText("Right align");
        addComponent(panel, b10, gbc, 3, 0, 1, 1);
        alignmentGroup.add(b10);

        // the top alignment operator
        JToggleButton b11 = createToggleButton("AligneT.gif",
                "Top_align");
        b11.setToolTipText("Top align");
        addComponent(panel, b11, gbc, 1, 2, 1, 1);
        alignmentGroup.add(b11);

        // the bottom alignment operator
        JToggleButton b12 = createToggleButton("AligneB.gif",
                "Bottom_align");
        b12.setToolTipText("Bottom align");
        addComponent(panel, b12, gbc, 3, 2, 1, 1);
        alignmentGroup.add(b12);

        // the left indentation operator
        JToggleButton b13 = createToggleButton("RenfonceL.gif",
                "Left_indent");
        b13.setToolTipText("Left indentation");
        addComponent(panel, b13, gbc, 2, 1, 1, 1);
        alignmentGroup.add(b13);

        // the right indentation operator
        JToggleButton b14 = createToggleButton("RenfonceR.gif",
                "Right_indent");
        b14.setToolTipText("Right indentation");
        addComponent(panel, b14, gbc, 1, 1, 1, 1);
        alignmentGroup.add(b14);

        // the top indentation operator
        JToggleButton b15 = createToggleButton("RenfonceT.gif",
                "Top_indent");
        b15.setToolTipText("Top indentation");
        addComponent(panel, b15, gbc, 2, 3, 1, 1);
        alignmentGroup.add(b15);

        // the bottom indentation operator
        JToggleButton b16 = createToggleButton("RenfonceB.gif",
                "Bottom_indent");
        b16.setToolTipText("Bottom indentation");
        addComponent(panel, b16, gbc, 1, 3, 1, 1);
        alignmentGroup.add(b16);
    }

    /**
     * build the content pane of the dialog using a simple FlowLayout.
     */

    private void buildContent()
    {
        JPanel panel1 = new JPanel();
        panel1.setLayout(new FlowLayout());
        panel1.setAlignmentX(LEFT_ALIGNMENT);
        panel1.setAlignmentY(TOP_ALIGNMENT);
        contentPane.add(panel1, BorderLayout.NORTH);

        JPanel panel2 = new JPanel();
        panel2.setLayout(new FlowLayout());
        panel2.setAlignmentX(LEFT_ALIGNMENT);
        panel2.setAlignmentY(TOP_ALIGNMENT);
        contentPane.add(panel2, BorderLayout.CENTER);

        buildRelationButtons(panel1);
        buildDistancePanel(panel2);

        this.setResizable(false);
        this.setTitle("Spatial relations");
        pack();
    }

    /**
     * build the distance panel.
     */

    private void buildDistancePanel(JPanel panel)
    {
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        panel.setLayout(gridbag);

        // set General Constraints
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.insets = new Insets (5,5,5,5);
        // set horizontal resizing
        gbc.fill = GridBagConstraints.HORIZONTAL ;

        // The field starts at "0", which the apply handler reads as a distance of zero.
        distanceField = createTextField("0");
        // The field spans columns 2 and 3 so that it lines up over the apply and done buttons in
        // row 2.
        addComponent(panel, distanceField, gbc, 2, 1, 2, 1);

        // Only the distance field stretches; the label and buttons after this keep their preferred
        // size.
        gbc.fill = GridBagConstraints.NONE ;
        // An empty label in cell (0,0) keeps column 0 and row 0 in place, so the rest of the panel
        // starts one step in from the edge.
        addComponent(panel, new JLabel(" "), gbc, 0,0,1,1);
        addComponent(panel, createLabel("distance"), gbc, 1, 1, 1, 1);

        // exit button
        JButton b = createButton("button", "exit");
        b.addActionListener(new ActionListener() {
            /** set the dialog to hidden state. */
            public final void actionPerformed(ActionEvent ae) {
                JButton b = (JButton) ae.getSource();
                // The top-level ancestor of the button is this dialog, so the cast holds while the
                // button stays inside it.
                SpatialRelationsDialog dlg = (SpatialRelationsDialog) b.getTopLevelAncestor();
                dlg.setVisible(false);
            }
        });
        addComponent(panel, b, gbc, 1, 2, 1, 1);

        // apply button
        b = createButton("button", "apply");
        addComponent(panel, b, gbc, 2, 2, 1, 1);
        b.addActionListener(new ActionListener() {
            /** apply the selected relation to the selected document elements. */
            public final void actionPerformed(ActionEvent ae) {
                // with no operator chosen there is nothing to apply
                if (alignmentGroup.getSelection() == null)
                    return;
                // begin a transaction
                document.getDocument().beginEditing();
                String cmd = alignmentGroup.getSelection().getActionCommand();
                // The listeners are the selected nodes; with none, nothing is changed but the
                // transaction is still opened and committed.
                List objects = document.getListeners();
                if (objects.size() > 0) {
                    // The owner document of the first selected node is used to create the
                    // parameter attributes below.
                    EmanDocument doc = (EmanDocument) ((Node) objects.get(0)).getOwnerDocument();
                    // collect the spatial elements of the selection
                    List v = new Vector(objects.size());
                    SpatialElement se;
                    for (int i = 0; i < objects.size(); i++) {
                        // Selected nodes without a spatial element are skipped, and a selected
                        // media's nodes that map to the same region add it once.
                        se = EmanDocument.asRegion((Node) objects.get(i));
                        if (se != null && !v.contains(se)) {
                            v.add(se);
                        }
                    }
                    // A relation needs at least two spatial elements that share a parent;
                    // otherwise a warning is shown instead, code 3 for too few elements and code 2
                    // for elements that are not siblings.
                    if ((v.size() >= 2) && DocumentHandler.hasSameParent(v)) {
                        if (cmd.equals("Break_h") || cmd.equals("Break_v")) {
                            // the breaking operators only walk through the selection
                            SpatialElement se0;
                            boolean b = cmd.equals("Break_v");
                            se0 = (SpatialElement) v.get(0);
                            se0.getParentNode();
                            for (int i = 1; i < v.size(); i++) {
                                v.get(i);
                            }
                        } else {
                            // set parameters array
                            AnonymousFloatAttr[] params = new AnonymousFloatAttr[3];
                            // initiate to 0
                            for (int i = 0; i < 3; i++) {
                                // All three parameters start at 0; only the first one is set from
                                // the text field below.
                                params[i] = new AnonymousFloatAttr(doc, 0.0f);
                            }
                            // The distance must parse as an integer: "12" gives 12.0f, while
                            // "12.5", an empty field or any other text leaves it at 0.
                            try {
                                // set the distance
                                params[0].setFloatValue((float) Integer.parseInt(distanceField.getText()));
                            } catch (NumberFormatException nfe) {
                                // keep 0
                            }

                            SpatialElement se0;
                            se0 = (SpatialElement) v.get(0);
                            // Because the elements are siblings, the parent of the first one is
                            // the container for all of them, and the loop below casts it to
                            // SpatialContainer.
                            SpatialElement sc = (SpatialElement) se0.getParentNode();

                            SpatialElement se1;
                            // The first element is the reference: each other element gets one
                            // constraint against it, so three elements give two constraints.
                            for (int i = 1; i < v.size(); i++) {
                                se1 = (SpatialElement) v.get(i);
                                // the other element takes its place first, as the Layout menu
                                // places it, so that the constraint moves neither element
                                SpatialContainer.applyAlignment(cmd, se0, se1);
                                ((SpatialContainer) sc).addConstraint(alignmentGroup.getSelection().getActionCommand(), se0, se1, (params[0].getFloat() == 0.0f), params, 1, (short) 1);
                            }
                        }
                        // set the document dirty flag
                        document.setDirty(true);
                    } else {
                        // display a warning
                        if (v.size() < 2) {
                            // Fewer than two spatial elements in the selection.
                            ErrorDisplay.reportWarningFor(this, "actionPerformed", 16, 3, "", true);
                        } else {
                            // Two or more spatial elements, but they do not share a parent.
                            ErrorDisplay.reportWarningFor(this, "actionPerformed", 16, 2, "", true);
                        }
                    }
                }

                // commit the transaction
                document.getDocument().endEditing();
            }
        });

        // done button
        addComponent(panel, createButton("button", "done"), gbc, 3, 2, 1, 1);

    }
}
