/*
 * Swing panel that shows and edits the timing attributes of a TemporalElement: begin, duration and
 * end in milliseconds, repeatCount, transition mode, fill, and a read-only expr field. setNode
 * loads an element into the widgets while the ready flag is false, so the action events fired
 * during loading are dropped by actionPerformed. User edits reach commitEdit through
 * actionPerformed (Enter in a text field) or focusLost. commitEdit records an undo entry on the
 * temporal group, writes the attribute and reloads the fields from the element's computed values.
 * onAttributeChanged goes the other way and refreshes the widgets when the model reports a change
 * to BeginPref, DurPref, EndPref or expr.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute;



import VN.tellazo.tienthinh.Eman.Models.Document.EditionManager;
import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.XmlDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalElement2;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalElement;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.SubInterval;
import VN.tellazo.tienthinh.Eman.Models.Document.DocumentManager;
import VN.tellazo.tienthinh.Eman.Controls.Attribute.expression.LogicExpressionEditor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.w3c.dom.Node;

/**
 * La panneau servant a afficher et configurer l'etat d'un element temporel.
 */
public final class TemporalAttrPanel extends JPanel implements AttributeEditor, ActionListener, FocusListener {

	/** L'element temporel edite par ce panneau. */
	protected TemporalElement attribute;
	
	/**
	 * Set true in the constructor once the begin combo has its item listener, and set false by
	 * onAttributeChanged before it reselects that combo.
	 */
	boolean beginSyncEnabled = false;
	/**
	 * Set true in the constructor once the duration combo has its item listener, and set false by
	 * onAttributeChanged before it reselects that combo.
	 */
	boolean durSyncEnabled = false;
	
	/**
	 * Kept in a field so setNode and commitEdit can detach it while they change the begin combo,
	 * then attach the same instance again.
	 */
	private ItemListener beginItemListener;
	private ItemListener durItemListener;
	JTextField durField;
	private JTextField endField;
	JTextField beginField;
	/**
	 * Items are definite (0), default (1) and indefinite (2). setNode drops index 2 when the
	 * parent is a seq and adds it back otherwise.
	 */
	private JComboBox beginCombo;
	private JComboBox durCombo;
	JTextField repeatCountField;
	private JTextField expressionField;
	
	/**
	 * Items are definite (0) and infinite (1). setNode selects 1 only when the repeatCount
	 * attribute is exactly "infinite".
	 */
	private JComboBox repeatCombo;
	
	private ItemListener repeatItemListener;
	
	private JComboBox modeCombo;
	private JComboBox fillCombo;	
	/**
	 * False while setNode fills the widgets. actionPerformed returns at once until setNode sets it
	 * to true at its very end.
	 */
	private boolean  ready=false;
	
	/**
	 * The constructor reads this controller's attribute view to decide whether the fill combo can
	 * be used.
	 */
	private AttributePanel controller;
	
	/**
	 * Construit une instance du controleur
	 */
	public TemporalAttrPanel(AttributePanel attributePanel) {
		
		// Builds the sub-panels and wires the listeners. The controller's attribute view must
		// already hold a reference node that casts to XmlDocument, because it is read further
		// down.
		this.controller = attributePanel;
		
		JPanel prefsPanel = new JPanel();
		// Preferred size of 60 by 20 pixels, shared by the numeric fields.
		Dimension tfDim = new Dimension(60, 20);
		
		// Begin, duration and end use a DigitsOnlyDocument model. commitEdit still reads them with
		// Integer.parseInt.
		beginField = new JTextField(new DigitsOnlyDocument(), null, 0);
		beginField.setPreferredSize(tfDim);
		durField = new JTextField(new DigitsOnlyDocument(), null, 0);
		durField.setPreferredSize(tfDim);
		endField = new JTextField(new DigitsOnlyDocument(), null, 0);
		durField.setPreferredSize(tfDim);
		
		
		/* DEBUT du panneau des préférences
		 * Affiche le begin, le dur et le end
		 */
		// Le layout
		prefsPanel.setLayout(new GridBagLayout());
		prefsPanel.setBorder(new TitledBorder("Temporal properties"));
		
		// Each grid row holds a right-aligned label, a text field and an "ms" unit label. The
		// begin and duration rows end with their combo (REMAINDER); the end row ends with its unit
		// label.
		JLabel lb = new JLabel("Begin:");
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(1, 1, 5, 1);
		gbc.anchor = GridBagConstraints.EAST;
		gbc.weightx = 0.1;
		prefsPanel.add(lb, gbc);
			
		GridBagConstraints gbc0 = new GridBagConstraints();
		gbc0.fill = GridBagConstraints.HORIZONTAL;
		gbc0.insets = new Insets(1, 1, 5, 1);
		gbc0.weightx = 0.1;
		prefsPanel.add(beginField, gbc0);
		
		lb = new JLabel("ms");
		gbc0 = new GridBagConstraints();
		gbc0.fill = GridBagConstraints.HORIZONTAL;
		gbc0.insets = new Insets(1, 1, 5, 1);
		gbc0.anchor = GridBagConstraints.WEST;
		prefsPanel.add(lb, gbc0);
		
		beginCombo = new JComboBox();
		beginCombo.addItem("definite");
		beginCombo.addItem("default");
		beginCombo.addItem("indefinite");
		beginItemListener = new BeginTimingListener(this);
		beginCombo.addItemListener(beginItemListener);
		
		// The flag is raised only after the listener is attached.
		beginSyncEnabled = true;
		gbc0 = new GridBagConstraints();
		gbc0.gridwidth = GridBagConstraints.REMAINDER;
		gbc0.insets = new Insets(1, 1, 5, 1);
		gbc0.anchor = GridBagConstraints.WEST;
		prefsPanel.add(beginCombo, gbc0);
		
		lb = new JLabel("Dur:");
		gbc = new GridBagConstraints();
		gbc.insets = new Insets(1, 1, 5, 1);
		gbc.anchor = GridBagConstraints.EAST;
		prefsPanel.add(lb, gbc);
			
		gbc0 = new GridBagConstraints();
		gbc0.fill = GridBagConstraints.HORIZONTAL;
		gbc0.insets = new Insets(1, 1, 5, 1);
		prefsPanel.add(durField, gbc0);
		
		lb = new JLabel("ms");
		gbc0 = new GridBagConstraints();
		gbc0.fill = GridBagConstraints.HORIZONTAL;
		gbc0.insets = new Insets(1, 1, 5, 1);
		gbc0.anchor = GridBagConstraints.WEST;
		prefsPanel.add(lb, gbc0);
		
		durCombo = new JComboBox();
		durCombo.addItem("definite");
		durCombo.addItem("default");
		durCombo.addItem("indefinite");
		durItemListener = new DurationTimingListener(this);
		durCombo.addItemListener(durItemListener);
		durSyncEnabled = true;
		
		gbc0 = new GridBagConstraints();
		gbc0.gridwidth = GridBagConstraints.REMAINDER;
		gbc0.insets = new Insets(1, 1, 5, 1);
		gbc0.anchor = GridBagConstraints.WEST;
		prefsPanel.add(durCombo, gbc0);
		
		lb = new JLabel("End:");
		gbc = new GridBagConstraints();
		gbc.insets = new Insets(1, 1, 5, 1);
		gbc.anchor = GridBagConstraints.EAST;
		prefsPanel.add(lb, gbc);
			
		gbc0 = new GridBagConstraints();
		gbc0.fill = GridBagConstraints.HORIZONTAL;
		gbc0.insets = new Insets(1, 1, 5, 1);
		prefsPanel.add(endField, gbc0);
		
		lb = new JLabel("ms");
		gbc0 = new GridBagConstraints();
		gbc0.gridwidth = GridBagConstraints.REMAINDER;
		gbc0.insets = new Insets(1, 1, 5, 1);
		gbc0.anchor = GridBagConstraints.WEST;
		prefsPanel.add(lb, gbc0);
		
		// Each sub-panel added to this panel ends its row with REMAINDER, so they stack
		// vertically. The repeat and expression panels also take vertical weight 1.
		this.setLayout(new GridBagLayout());
		GridBagConstraints gbc01 = new GridBagConstraints();
		gbc01.gridwidth = GridBagConstraints.REMAINDER;
		gbc01.fill = GridBagConstraints.BOTH;
		gbc01.weightx = 1;
		this.add(prefsPanel, gbc01);

		// FIN du panneau des préférences
		
		
		/* DEBUT du panneau spécifique aux transitions
		 * Le mode n'est active que si l'élément annoté est une transition
		 */
		JPanel transPanel = new JPanel();
		transPanel.setLayout(new GridBagLayout());
		transPanel.setBorder(new TitledBorder("Transition property"));
		
		lb = new JLabel("transition mode:");
		lb.setToolTipText("This field is only used for Transition element");
		
		GridBagConstraints gbc1 = new GridBagConstraints();
		gbc1.insets = new Insets(5, 1, 5, 1);
		gbc1.anchor = GridBagConstraints.EAST;
		transPanel.add(lb, gbc1);
		
		modeCombo = new JComboBox();
		modeCombo.addItem("in");
		modeCombo.addItem("out");
		// Starts disabled. setNode enables it only for a SubInterval whose mode attribute is not
		// empty.
		modeCombo.setEnabled(false);
		
		gbc1 = new GridBagConstraints();
		gbc1.fill = GridBagConstraints.HORIZONTAL;
		gbc1.insets = new Insets(5, 1, 5, 1);
		transPanel.add(modeCombo, gbc1);
		
		
		lb = new JLabel("fill:");
		lb.setToolTipText("This field is only used for Transition element");
		
		gbc1 = new GridBagConstraints();
		gbc1.insets = new Insets(5, 1, 5, 1);
		gbc1.anchor = GridBagConstraints.EAST;
		transPanel.add(lb, gbc1);
		
		fillCombo = new JComboBox();
		
		// When the element has no fill attribute, setNode selects index 0, which is "remove".
		fillCombo.addItem("remove");
		fillCombo.addItem("freeze");
		fillCombo.addItem("hold");
		fillCombo.addItem("transition");
		fillCombo.addItem("auto");
		fillCombo.addItem("default");
		
		gbc1 = new GridBagConstraints();
		gbc1.gridwidth = GridBagConstraints.REMAINDER;
		gbc1.fill = GridBagConstraints.HORIZONTAL;
		gbc1.insets = new Insets(5, 1, 5, 1);
		transPanel.add(fillCombo, gbc1);
		
		// The cast requires the reference node to be an XmlDocument. Its consumer type decides
		// whether fill can be edited: the fill combo is disabled for the MIDlet consumer type.
		String consumerType = ((XmlDocument) controller.getAttributeView().getReferenceNode()).getConsumerType();
		
		if (consumerType.equals("Java mobile application (MIDlet)")) {
			fillCombo.setEnabled(false);
		}

		// FIN du panneau spécifique aux transitions


		// DEBUT du panneau du repeatCount
		JLabel lbRepeat;
		JPanel repeatCountPanel = new JPanel();
		repeatCountPanel.setLayout(new GridBagLayout());
		repeatCountPanel.setBorder(new TitledBorder("Repeat property"));

		// Libelle du champ repeat
		lbRepeat = new JLabel("repeatCount:"); 
		
		gbc1 = new GridBagConstraints();
		gbc1.insets = new Insets(5, 1, 5, 1);
		gbc1.anchor = GridBagConstraints.EAST;
		gbc1.weightx = 0.1;
		repeatCountPanel.add(lbRepeat, gbc1);
		
		// A plain text field, not digits-only. commitEdit keeps text containing "{$" as typed.
		repeatCountField = new JTextField();
		repeatCountField.setPreferredSize(tfDim);
		gbc1 = new GridBagConstraints();
		gbc1.fill = GridBagConstraints.HORIZONTAL;
		gbc1.insets = new Insets(5, 1, 5, 1);
		gbc1.weightx = 0.1;
		repeatCountPanel.add(repeatCountField, gbc1);

		repeatCombo = new JComboBox();
		repeatCombo.addItem("definite");
		repeatCombo.addItem("infinite");
		// The repeat combo keeps this listener during setNode, unlike the begin and duration
		// combos.
		repeatItemListener = new RepeatCountListener(this);
		repeatCombo.addItemListener(repeatItemListener);
		
		gbc1 = new GridBagConstraints();
		gbc1.gridwidth = GridBagConstraints.REMAINDER;
		gbc1.insets = new Insets(1, 1, 5, 1);
		gbc1.anchor = GridBagConstraints.WEST;
		repeatCountPanel.add(repeatCombo, gbc1);		
		
		gbc0 = new GridBagConstraints();
		gbc0.fill = GridBagConstraints.BOTH;
		gbc0.gridwidth = GridBagConstraints.REMAINDER;
		gbc0.weightx = 1;
		gbc0.weighty = 1;
		
		this.add(repeatCountPanel, gbc0);
		
		// FIN du panneau du repeatCount


		// DEBUT du panneau expr	
		JPanel exprPanel=new JPanel();
		exprPanel.setLayout(new GridBagLayout());
		exprPanel.setBorder(new TitledBorder("Runtime Active Condition"));
		
		JLabel lb2=new JLabel("Expression:");
		lb2.setToolTipText("This field is only used for Transition element");
		
		GridBagConstraints gbc4=new GridBagConstraints();
		gbc4.insets = new Insets(5, 1, 5, 1);
		gbc4.anchor = GridBagConstraints.EAST;
		exprPanel.add(lb2,gbc4);
		
		expressionField=new JTextField();
		expressionField.setEditable(false);  // Cette zone de texte est uniquement modifiee par l'editeur des expressions
		
		gbc4=new GridBagConstraints();
		gbc4.fill=GridBagConstraints.HORIZONTAL;
		gbc4.insets = new Insets(1, 1, 1, 1);
		gbc4.weightx = 0.1;
		exprPanel.add(expressionField,gbc4);

		// The button is matched by its "edit" command in actionPerformed, and that command opens
		// LogicExpressionEditor on the element.
		JButton button = new JButton(SystemResources.getIcon("stock_li.png"));
		button.setToolTipText("Edit the expression");
		
		gbc4 = new GridBagConstraints();
		gbc4.insets = new Insets(0, 0, 0, 0);
		gbc4.anchor = GridBagConstraints.EAST;
		exprPanel.add(button,gbc4);
		
		button.addActionListener(this);
		button.setActionCommand("edit");
		
		gbc0=new GridBagConstraints();
		gbc0.fill=GridBagConstraints.BOTH;
		gbc0.gridwidth = GridBagConstraints.REMAINDER;
		gbc0.weightx = 1;
		gbc0.weighty = 1;
		this.add(exprPanel, gbc0);
		// FIN de l'affichage de expr

		// Se connecte aux controles
		durField.setName("DurPref");
		// Only the text fields and the mode and fill combos report to actionPerformed. The begin
		// and duration combos are handled by their item listeners.
		durField.addActionListener(this);
		endField.setName("DurPref");
		endField.addActionListener(this);
		beginField.setName("BeginPref");
		beginField.addActionListener(this);
		repeatCountField.setName("repeatCount");
		repeatCountField.addActionListener(this);
		// Only repeatCountField commits when it loses focus. Begin, duration and end commit when
		// Enter fires their action event.
		repeatCountField.addFocusListener(this);
		modeCombo.setName("mode");
		modeCombo.addActionListener(this);
		fillCombo.setName("fill");
		fillCombo.addActionListener(this);
		setName("attrPanel");
		setOpaque(true);
	}

	/**
	 * Reagit a l'evenement et applique les modifications correspondantes
	 */
	@Override
	public final void actionPerformed(ActionEvent e) {
		
		// Drops events while setNode loads a node. This includes the action events that
		// setSelectedItem raises on the mode and fill combos.
		if (!ready)
			return;
		
		try {
			JComponent source;
			// The edit button is matched by command. The source is cast and stored inside the next
			// test, so the later branches can compare it.
			if (e.getActionCommand().equals("edit")) {
				// The expression editor is built on the owner document's edit record, cast to
				// DocumentManager.
				EmanDocument doc = (EmanDocument) attribute.getOwnerDocument();
				// The expression editor of the document opens on this element (setDocument shows it).
				new LogicExpressionEditor((DocumentManager) doc.getEditRecord()).setDocument(attribute);
			} else if ((source = (JComponent)e.getSource()) == durField
					|| source == endField || source == beginField || source == repeatCountField) {
				this.commitEdit(source);
			} else if (source == beginCombo || source == durCombo) {
				/* do nothing */
			} else if (source == modeCombo) {
				// Mode is written only when the combo is enabled and its selection differs from
				// the current attribute. Reselecting the stored value therefore writes nothing.
				if (modeCombo.isEnabled()
						&& !attribute.getAttribute("mode").equals(modeCombo.getSelectedItem()))
					attribute.setAttributeNS("http://www.eman.example/dtd/eman",
							"mode",
							(String) modeCombo.getSelectedItem(),
							(short) 1);

			} else if (source == fillCombo) {
				// Fill is written only when the selection differs from the stored attribute. A
				// missing attribute reads as "", which differs from any item.
				if (!attribute.getAttribute("fill").equals(fillCombo.getSelectedItem())) {
					attribute.setAttributeNS("http://www.eman.example/dtd/eman",
							"fill",
							(String)fillCombo.getSelectedItem(),
							(short)1);
				}
			}
		} catch (Exception ex) {
			// Any failure, including a NumberFormatException from commitEdit, is printed and not
			// rethrown.
			ex.printStackTrace();
		}
	}

	
	/**
	 * Writes one text field back to the element. Begin, duration and end are compared with the
	 * element's current value; only a change records undo, calls onRemoved on the group and
	 * writes. The fields are then refilled from the element, so they show what it accepted.
	 */
	private void commitEdit(JComponent source) {
		JTextField textFld = (JTextField) source;
		String text = textFld.getText().trim();
		// par défaut 0
		if (text == null || text.equals("")) {
			// An empty field becomes "0" so the Integer.parseInt calls below see a number. The
			// local text keeps the empty value, which the repeatCount branch tests.
			textFld.setText("0");
		}

		// Get the undo manager
		EmanDocument doc = (EmanDocument) attribute.getOwnerDocument();
		// The undo state comes from the owner document's edit record, and each change below
		// records the group before anything is written.
		EditionManager undo = doc.getEditRecord().getDocumentState();

		TemporalElement group;

		// Undo and onRemoved work on the temporal parent when there is one, so the edit is recorded
		// at group level.
		if ((group = attribute.getTemporalParent()) == null)
			group = attribute;

		if (source == durField) {
			
			if (this.attribute.getDuration() != Integer
					.parseInt(durField.getText())) {
				undo.recordEdit(group, "EditionManager_temporalattrs");
				group.onRemoved();

				// The listeners are removed while the duration is written and added back after.
				beginCombo.removeItemListener(beginItemListener);
				durCombo.removeItemListener(durItemListener);
				attribute.getDurationAttr().setIntValue(
						Integer.parseInt(this.durField.getText()));

				// The field is refilled from getDuration rather than from the typed text.
				this.durField.setText(Integer.toString(this.attribute
						.getDuration()));
				// The Duration attribute is stored as "pref:<n>ms". For example, a duration of 500
				// is written as "pref:500ms".
				this.attribute.setAttributeNS("http://www.eman.example/dtd/eman",
						"Duration", "pref:" + this.attribute.getDuration()
								+ "ms");
				// The group solves its timing again, so the end follows the new duration.
				group.applyTiming();
				// The end is read back only after applyTiming has run on the group.
				this.endField.setText(Integer.toString(this.attribute.getEnd()));
				beginCombo.addItemListener(beginItemListener);
				durCombo.addItemListener(durItemListener);
			}
		} else if (source == endField) {
			
			if (this.attribute.getEnd() != Integer.parseInt(this.endField
					.getText())) {
				undo.recordEdit(group, "EditionManager_temporalattrs");
				group.onRemoved();

				// An end edit becomes a duration taken from the begin field. With begin 200 and
				// end 700, the duration is 500, written as "pref:500ms". When the end is below the
				// begin, the negative difference is written unchanged.
				int end = Integer.parseInt(this.endField.getText());
				int begin = Integer.parseInt(this.beginField.getText());
				int dur = end - begin;
				this.attribute.setAttributeNS("http://www.eman.example/dtd/eman",
						"Duration", "pref:" + dur + "ms");
				// The derived duration is passed to setDuration, and the fields are then reloaded
				// from what the element reports.
				this.attribute.setDuration(dur);
				this.durField.setText(Integer.toString(this.attribute
						.getDuration()));
				this.endField.setText(Integer.toString(this.attribute.getEnd()));
			}
		} else if (source == beginField) {
			
			if (this.attribute.getBegin() != Integer
					.parseInt(this.beginField.getText())) {
				undo.recordEdit(group, "EditionManager_temporalattrs");
				group.onRemoved();

				// Begin is written both as the "pref:<n>ms" attribute and through
				// getBeginAttr().setIntValue. All three fields are then reloaded from the element.
				int begin = Integer.parseInt(this.beginField.getText());

				this.attribute.setAttributeNS("http://www.eman.example/dtd/eman",
						"Begin", "pref:" + begin + "ms");
				
				this.attribute.getBeginAttr().setIntValue(begin);
				
				this.durField.setText(Integer.toString(this.attribute
						.getDuration()));
				this.beginField.setText(Integer.toString(this.attribute
						.getBegin()));
				this.endField.setText(Integer.toString(this.attribute.getEnd()));
			}
		} else if (source == repeatCountField) {// repeat
			
			// The values are compared as text, not numbers. A stored "1" against typed "01" counts
			// as a change.
			if (!this.attribute.getAttribute("repeatCount").equals(
					this.repeatCountField.getText())) {

				String val;
				// Tests the trimmed text captured at entry. A field that was empty (just set to
				// "0") or that holds "0" becomes "1".
				if ((val = text.trim()).equals("") || val.equals("0")) {
					textFld.setText("1");
				} else {
					try {
						// Only checks that the text parses; the parsed number is discarded.
						Integer.parseInt(this.repeatCountField.getText());
					} catch (NumberFormatException nee) {
						// Non-numeric text is replaced by "1" unless it contains "{$". Text with
						// "{$" is written as typed.
						if (this.repeatCountField.getText().indexOf("{$") == -1) {
							this.repeatCountField.setText("1");
						}
					}
				}
				
				try {
					attribute.setAttributeNS(
							"http://www.eman.example/dtd/eman",
							"repeatCount",
							this.repeatCountField.getText(),
							(short) 1);
				} catch (NumberFormatException nfe) {
					// If writing the attribute throws NumberFormatException, both the field and
					// the attribute fall back to "1".
					this.repeatCountField.setText("1");
					attribute.setAttributeNS(
							"http://www.eman.example/dtd/eman",
							"repeatCount",
							"1",
							(short) 1);
					
				}
			}
		}
	}

	/**
	 * Catch the focus event
	 */
	@Override
	public final void focusGained(FocusEvent e) {
	}

	@Override
	public final void focusLost(FocusEvent e) {
			// Only repeatCountField registers this listener, so the source here is that field.
			this.commitEdit((JComponent)e.getSource());
		
	}
	
	
	/**
	 * Inits the AttributeEditor with the content of this node
	 */
	@Override
	public final void setNode(Node attrElt) {
		// The node must be a TemporalElement; any other node fails this cast.
		TemporalElement temporalElement = (TemporalElement)attrElt;
		this.attribute = temporalElement;

		// Under a parent whose isSeqType is true, "indefinite" is removed from both combos;
		// otherwise it is put back. The item-count checks stop a second removal or a duplicate
		// entry.
		TemporalElement2 parent=temporalElement.getTemporalParent();
		
		// Item listeners are detached while items and selections change, so loading does not run
		// them. They are reattached before the end and repeat values are loaded.
		beginCombo.removeItemListener(beginItemListener);
		durCombo.removeItemListener(durItemListener);
		if(parent != null && parent.isSeqType()){
			if(beginCombo.getItemCount() == 3){
				beginCombo.removeItemAt(2);
			}
			if(durCombo.getItemCount() == 3){
				durCombo.removeItemAt(2);
			}		
		}else{
			if(beginCombo.getItemCount() == 2){
				beginCombo.addItem("indefinite");
			}
			if(durCombo.getItemCount() == 2){
				durCombo.addItem("indefinite");
			}	
		}
		
		this.ready=false;
		
		this.durField.setText(Integer.toString(this.attribute
				.getDuration()));
		// The combo follows the raw Duration attribute. Empty selects default (1). "indefinite"
		// selects 2 and disables the field. Any other value selects definite (0).
		if (this.attribute.getAttribute("Duration")
				.equals("")) {
			this.durField.setEnabled(true);
			this.durCombo.setSelectedIndex(1);
		} else if (this.attribute.getAttribute("Duration")
				.equals("indefinite")) {
			this.durField.setEnabled(false);
			this.durCombo.setSelectedIndex(2);
		} else {
			this.durField.setEnabled(true);
			this.durCombo.setSelectedIndex(0);
		}

		this.beginField.setText(Integer.toString(this.attribute
				.getBegin()));
		// Begin is loaded with the same mapping as Duration: empty selects 1, "indefinite" selects
		// 2 and disables the field, anything else selects 0.
		if (this.attribute.getAttribute("Begin")
				.equals("")) {
			this.beginField.setEnabled(true);
			this.beginCombo.setSelectedIndex(1);
		} else if (this.attribute.getAttribute("Begin")
				.equals("indefinite")) {
			this.beginField.setEnabled(false);
			this.beginCombo.setSelectedIndex(2);
		} else {
			this.beginField.setEnabled(true);
			this.beginCombo.setSelectedIndex(0);
		}
		
		beginCombo.addItemListener(beginItemListener);
		durCombo.addItemListener(durItemListener);

		this.endField.setText(Integer.toString(this.attribute
				.getEnd()));
		
		String repeatCount;
		// "infinite" empties and disables the field and selects index 1. Any other value,
		// including "", is shown as stored, with index 0.
		if ((repeatCount = this.attribute.getAttribute("repeatCount"))
				.equals("infinite")) {
			this.repeatCountField.setText("");
			this.repeatCountField.setEnabled(false);
			this.repeatCombo.setSelectedIndex(1);
		} else {
			this.repeatCountField.setEnabled(true);
			this.repeatCountField.setText(repeatCount);
			this.repeatCombo.setSelectedIndex(0);
		}
		
		// Mode is enabled only for a SubInterval that has a non-empty mode. Any other element
		// leaves the combo disabled and its selection unchanged.
		if (this.attribute instanceof SubInterval && !attribute.getAttribute("mode").equals("")) {
			this.modeCombo.setEnabled(true);
			this.modeCombo.setSelectedItem(this.attribute.getAttribute("mode"));
		}
		else
			this.modeCombo.setEnabled(false);

		
		if (!this.attribute.getAttribute("fill").equals( "")) {

			// On this non-editable combo, a fill value that is not one of the six items leaves the
			// previous selection in place.
			this.fillCombo.setSelectedItem(this.attribute.getAttribute("fill"));

		}
		else{
			this.fillCombo.setSelectedIndex(0);
		}
			
		this.expressionField.setText(this.attribute.getAttribute("expr"));
		// Set last, after every widget has been loaded.
		this.ready=true;
	}

	/**
	 * Synchronise l'affichage avec l'attribut modifie
	 */
	@Override
	public final void onAttributeChanged(BaseAttr attr) {
		// Dispatches on the changed attribute's name. Each known name refreshes only its own
		// widgets and returns.
		String attrName;
		
		// A null attribute is ignored.
		if (attr == null)
			return;
		
		if ((attrName=attr.getName()).equals("BeginPref")) {
			// Unlike setNode, the begin combo keeps its item listener while it is reselected here.
			this.beginSyncEnabled=false;
			this.beginField.setText(Integer.toString(this.attribute.getBegin()));
			if (this.attribute.getAttribute("Begin").equals("")) {
				beginCombo.setSelectedIndex(1);
			} else if (this.attribute.getAttribute("Begin").equals("indefinite")) {
				beginCombo.setSelectedIndex(2);
			} else {
				beginCombo.setSelectedIndex(0);
			}
			return;
		} else if (attrName.equals("DurPref")) {
			// The duration combo also keeps its item listener here. Index 2 is chosen only when
			// the raw Duration attribute is "indefinite".
			this.durSyncEnabled=false;
			this.durField.setText(Integer.toString(this.attribute.getDuration()));
			if (this.attribute.getAttribute("Duration").equals("")) {
				durCombo.setSelectedIndex(1);
			} else if (this.attribute.getAttribute("Duration").equals("indefinite")) {
				durCombo.setSelectedIndex(2);
			} else {
				durCombo.setSelectedIndex(0);
			}
			return;
		} else if (attrName.equals("EndPref")){
			// End has no combo, so only its text field is refreshed from getEnd.
			this.endField.setText(Integer.toString(this.attribute.getEnd()));
			return;
		} else if (attrName.equals("expr")){
			// The read-only field shows the raw expr attribute, which the expression editor
			// changes.
			this.expressionField.setText(this.attribute.getAttribute("expr"));
			return;
		} else {
			// Any attribute name other than BeginPref, DurPref, EndPref or expr is reported
			// through ErrorDisplay; nothing is refreshed.
			ErrorDisplay.reportErrorFor(this,"syncWithAttr(BaseAttr vAttr)",16,1," We have not implemented yet the synchronization for attribut "+attr.getName(),true);
		}
	}
}
