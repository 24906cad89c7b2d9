/*
 * Builds a window for creating interval relations between the timelines of the document's listener
 * nodes. Construction lays out a grid of icon toggle buttons in the north panel, one per relation
 * kind, and a delay field with exit, apply and done buttons in the centre panel, then sets a
 * localized title and packs. Apply reads the selected toggle's action command, collects the
 * distinct temporal elements of the listener nodes, and links the first one to each of the others
 * with a new IntervalRelation appended under the first one's temporal parent. Exit only hides the
 * window.
 */
package VN.tellazo.tienthinh.Eman.Environment.Interactions.Dialog;

import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.IntAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.XmlDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.Relations.TemporalRelations.IntervalRelation;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.ChildInterval;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalElement;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalElement2;
import VN.tellazo.tienthinh.Eman.Models.Document.DocumentManager;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.MissingResourceException;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

import org.w3c.dom.Node;

/**
 * Dialog used to create temporal relations between the selected timelines.
 */
final public class TemporalDialog extends GeneralDialog
{
    ///////////////////////////////////////////////////////////////////////////
    //// Attributes Section
    protected JTextField delayField = null;
    /**
     * Holds the relation toggles so at most one is selected; its selection's action command names
     * the relation that apply creates.
     */
    protected ButtonGroup relationGroup = null;


    ///////////////////////////////////////////////////////////////////////////
    //// Constructors Section
    public TemporalDialog()
    {
	// Title set here is replaced by the localized one in initDialog.
	super("Temporal Relations");
	initDialog();
    }

    /**
     * Keeps the document whose listeners apply reads; the no-argument constructor leaves it null.
     */
    public TemporalDialog (DocumentManager document)
    {
	super(document);
	initDialog();
    }


    private void initDialog()
    {
	///////////////////
	JPanel paneU = new JPanel();
	paneU.setLayout(new FlowLayout());
	paneU.setAlignmentX(JButton.LEFT_ALIGNMENT);
	paneU.setAlignmentY(JButton.TOP_ALIGNMENT);
	// The content pane keeps its default BorderLayout, so relation buttons go on top and controls
	// below.
	contentPane.add(paneU, BorderLayout.NORTH);

	///////////////////
	JPanel paneC = new JPanel();
	paneC.setLayout(new FlowLayout());
	paneC.setAlignmentX(JButton.LEFT_ALIGNMENT);
	paneC.setAlignmentY(JButton.TOP_ALIGNMENT);
	contentPane.add(paneC, BorderLayout.CENTER);

	layoutRelationButtons(paneU);

	layoutControls(paneC);

	setResizable(false);
	// A missing "temporal.title" key falls back to a fixed English title instead of failing
	// construction.
	try {
	    setTitle(SystemResources.getValue("Menus", "temporal.title"));
	}
	catch(MissingResourceException e) {
	    System.out.println("[TemporalDialog] (initTemporalDialog)Error : "+e);
	    setTitle("Temporal relations");
	}
	// Packing last sizes the window to both panels, which are filled before this point.
	pack();
    }

    /**
     * Places the toggles on a 3x3 grid where gridx is the column and gridy the row, e.g. During at
     * column 1, row 0; each action command later becomes the lowercased relation name.
     */
    private void layoutRelationButtons(JPanel pane)
    {
	GridBagLayout layout = new GridBagLayout();
	GridBagConstraints gbc = new GridBagConstraints();
	pane.setLayout(layout);
	gbc.anchor     = GridBagConstraints.CENTER;
        // Equal weights on every cell spread spare space evenly, while fill NONE keeps each toggle
        // at its fixed icon-based size.
        gbc.weightx    = 2; 
        gbc.weighty    = 2; 
	gbc.insets     = new Insets(5, 5, 5, 5);
	gbc.fill       = GridBagConstraints.NONE;
	this.relationGroup = new ButtonGroup();

	/////////////////////////////////////////////////////////
	JToggleButton b = createToggleButton("before.gif", "Before");
	b.setToolTipText("Before");
	addComponent(pane, b, gbc, 
		     0, 0, 1, 1);
	relationGroup.add(b);

	b = createToggleButton("meets.gif", "Meets");
	b.setToolTipText("Meets");
	addComponent(pane, b, gbc, 
		     0, 1, 1, 1);
	relationGroup.add(b);

	b = createToggleButton("starts.gif", "Starts");
	b.setToolTipText("Starts");
	addComponent(pane, b, gbc, 
		     0, 2, 1, 1);
	relationGroup.add(b);
	/////////////////////////////////////////////////////////
	b = createToggleButton("during.gif", "During");
	b.setToolTipText("During");
	addComponent(pane, b, gbc, 
		     1, 0, 1, 1);
	relationGroup.add(b);

	b = createToggleButton("overlaps.gif", "Overlaps");
	b.setToolTipText("Overlaps");
	addComponent(pane, b, gbc, 
		     1, 1, 1, 1);
	relationGroup.add(b);
	
	b = createToggleButton("equals.gif", "Equals");
	b.setToolTipText("Equals");
	addComponent(pane, b, gbc, 
		     1, 2, 1, 1);
	relationGroup.add(b);
	/////////////////////////////////////////////////////////
	b = createToggleButton("finish.gif", "Finishes");
	b.setToolTipText("Finish");
	addComponent(pane, b, gbc, 
		     2, 0, 1, 1);
	relationGroup.add(b);

	b = createToggleButton("parmin.gif", "Parmin");
	b.setToolTipText("Parmin");
	addComponent(pane, b, gbc, 
		     2, 1, 1, 1);
	relationGroup.add(b);

	b = createToggleButton("kills.gif", "Kills");
	b.setToolTipText("Kills");
	addComponent(pane, b, gbc, 
		     2, 2, 1, 1);
	
    }   

    /**
     * Grid layout: an empty label at (0,0) keeps column 0 occupied, the delay label at (1,1), the
     * field at (2,1) spanning two columns, and the exit, apply and done buttons on row 2 at
     * columns 1, 2 and 3.
     */
    private void layoutControls(JPanel pane)
    {
	GridBagLayout layout = new GridBagLayout();
	GridBagConstraints gbc = new GridBagConstraints();
	pane.setLayout(layout);
	gbc.anchor     = GridBagConstraints.CENTER;
	gbc.insets     = new Insets(5, 5, 5, 5);
	gbc.fill       = GridBagConstraints.HORIZONTAL;

	/////////////////////////
	delayField = createTextField("0");
	// The field is added while fill is HORIZONTAL so it stretches across its two columns; fill
	// goes back to NONE for the rest.
	addComponent(pane, delayField,  gbc, 2, 1, 2, 1);

	gbc.fill       = GridBagConstraints.NONE;
	addComponent(pane, new JLabel(" "), gbc, 0, 0, 1, 1);
	addComponent(pane, createLabel("delay"), gbc, 1, 1, 1, 1);

	// This listener overrides nothing in GeneralDialog; the button only hides the top-level
	// window, so the dialog can be shown again with its state intact.
	JButton b = createButton("button", "exit");
	b.addActionListener(new ActionListener () {
		    public void actionPerformed(ActionEvent aev) {
			JButton button = (JButton) aev.getSource();
			TemporalDialog dialog = 
			    (TemporalDialog) button.getTopLevelAncestor();
			dialog.setVisible(false);
		    }
	    });
	addComponent(pane, b, gbc, 1, 2, 1, 1);

	b = createButton("button", "apply");
	b.addActionListener(new ActionListener () {
		public void actionPerformed(ActionEvent aev) {
		    // Stays null when no toggle is selected, which later blocks relation creation.
		    String temporalRelation = null;
		    if (relationGroup.getSelection() != null)
			temporalRelation =
			    relationGroup.getSelection().getActionCommand();
		    
		    // Nothing is done when there is no listener node.
		    List userTimelines = document.getListeners();
		    if (userTimelines.isEmpty())
			return;
		    // The first listener node's owner document is the one that owns the new IntAttr delay
		    // parameters.
		    EmanDocument doc = 
			  (EmanDocument) ((Node)userTimelines.get(0)).getOwnerDocument();
		    List timelines = new Vector (userTimelines.size());
		    for (int i = 0; i < userTimelines.size(); i++)
			{
			    TemporalElement tline = 
				EmanDocument.getTemporalElement((Node)userTimelines.get(i));
			    // Nodes without a temporal element are skipped, and a selected media's nodes that
			    // map to the same temporal element add it once.
			    if (tline != null && !timelines.contains(tline))
				timelines.add(tline);
			}

		    // a relation needs a selected relation type
		    if (timelines.size() >= 2 && temporalRelation != null)
			{
			    // The first timeline is the anchor: with timelines A, B, C and Meets selected, the
			    // loop builds meets(A,B) and meets(A,C), both under A's temporal parent.
			    TemporalElement tline = 
				(TemporalElement) timelines.get(0);
			    // this is the root timeline
			    TemporalElement2 timedParent = 
				tline.getTemporalParent();
			    // this timedNode is the parent of the new relation.
			    // add new delays to the relation
			    IntAttr[] params = new IntAttr[3];
			    // The same three IntAttr objects are passed to every relation built in the loop
			    // below, so Delay1's value is shared across them.
			    params[0] = 
				new IntAttr (doc, "Delay1", 0);
			    params[1] = 
				new IntAttr (doc, "Delay2", 0);
			    params[2] = 
				new IntAttr (doc, "Delay3", 0);
		    
			    for (int i = 1; i < timelines.size(); i++)
				{
				    TemporalElement otherLine = 
					(TemporalElement) timelines.get(i);
				    
				    // The relation name is the lowercased action command, e.g. "Finishes" becomes
				    // "finishes".
				    IntervalRelation rel = 
					new IntervalRelation (
						   timedParent.getOwnerDocument(),
						   temporalRelation.toLowerCase()
							      );
				    // A special timeline is a ChildInterval, so Interval1 is written as its root
				    // interval's ID, a dot, then its timeline's ID; otherwise its own ID is used.
				    if (tline.isSpecial())
				    {
					    rel.setAttributeNS("http://www.eman.example/dtd/eman",
							    "Interval1",
							    ((ChildInterval)tline).
							    getRootInterval().getID() + 
							    "." + tline.getTimeline().getID(),
							    (short) 1);
				    }
				    else
					    rel.setAttributeNS("http://www.eman.example/dtd/eman",
							    "Interval1",
							    tline.getID(),
							    (short) 1);
					// The second interval is always the other timeline's own ID, with no
					// root-interval prefix.
					rel.setAttributeNS("http://www.eman.example/dtd/eman",
							    "Interval2",
							    otherLine.getID(),
							    (short) 1);
				    // get a preference delay if possible
				    if (temporalRelation.toLowerCase().equals("during")
					|| temporalRelation.toLowerCase().equals("overlaps")
					|| temporalRelation.toLowerCase().equals("before"))
					{
					    // Only during, overlaps and before carry a delay; e.g. text "250" gives
					    // Delay1 "pref:250ms" and sets params[0] to 250.
					    rel.setWithParam(true);
					    rel.setAttributeNS("http://www.eman.example/dtd/eman",
						"Delay1", 
						"pref:"
						    +delayField.getText()+"ms", 
									    (short) 1);
					    // Integer.parseInt throws NumberFormatException for non-integer text,
					    // which ends the handler before this relation is appended.
					    params[0].setIntValue(Integer.parseInt(delayField.getText()));
					}
				    else
					rel.setWithParam(false);
				    rel.setRank(1);
				    rel.setOrigin ((short) 1);
				    
				    // Attaches all three delay parameters whether or not withParam was set above.
				    for (int j = 0; j < 3; j++)
					rel.setParam(j, params[j]);
				    // The relation joins the tree under the anchor's parent, and endEditing runs
				    // after each append rather than once after the loop.
				    timedParent.appendTimed(rel);
				    ((XmlDocument)timedParent.
				     getOwnerDocument()).endEditing();

				}
			}
		}
	    });
	// Apply sits between exit and done on row 2 of the control grid.
	addComponent(pane, b, gbc, 2, 2, 1, 1);
	b = createButton("button", "done");
	addComponent(pane, b, gbc, 3, 2, 1, 1);
    }
}
