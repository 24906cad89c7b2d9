/*
 * Swing panel that edits the list of actions ("behaviours") attached to an event node. setNode
 * fills a list model with the names of the event's children and selects either a saved index or
 * the first entry. Each selection goes through valueChanged, which maps the list index back to the
 * matching event child and hands it to showAction. showAction fills the label and text field from
 * that action and swaps the browse button's first listener for an editor dialog chosen by the
 * action's node name. Edits come back through actionPerformed and setValue, which write ActionAttr
 * and, for some action kinds, Operator, Value or text content read from the bound editor into the
 * action element. A static index survives between setNode calls, so a reload after a non-UI change
 * keeps the same action selected.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute;

import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.DefaultEvent;
import VN.tellazo.tienthinh.Eman.Models.Document.LogicStructure.LogicElement;
import VN.tellazo.tienthinh.Eman.Models.Document.Events.Types.TargetedEvent;
import VN.tellazo.tienthinh.Eman.Models.Document.Events.Actions.ActionBase;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.TextNode;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.XmlDocument;
import VN.tellazo.tienthinh.Eman.Utils.Dialogs.ComboChoiceDialog;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Panel used to edit an EventNode
 */
public final class InsertPanel extends JPanel implements AttributeEditor, AttributeHost, ActionListener, ListSelectionListener
{
	/**
	 * Edited event node; set by setNode and read by valueChanged to map list indexes back to child
	 * actions.
	 */
	DefaultEvent eventNode;
	/**
	 * Action shown in the editing fields, or null when nothing is selected; getValue and setValue
	 * read and write through it.
	 */
	private ActionBase currentAction;
	private JComboBox eventCombo;
	/**
	 * Shows the type of the selected action; its items depend on the document's consumer type,
	 * read in the constructor.
	 */
	JComboBox actionCombo;
	private JTextField actionAttrField;

	private AttributePanel m_context;

	/**
	 * Returned by getNode as the attribute host, and replaced by the two-argument setNode.
	 */
	private LogicElement rootNode;
	private JButton browseButton;
	/**
	 * First child of the edited event; its node name picks the item shown in eventCombo.
	 */
	private TargetedEvent eventTypeNode;
	/**
	 * False until the first setNode finishes; actionPerformed ignores every event while it is
	 * false, including the combo selection made during that first load.
	 */
	private boolean ready  = false;
	private JLabel timeOffsetLabel;
	private JLabel msLabel;
	private JTextField timeOffsetField;
	JList actionList;
	DefaultListModel actionListModel;
	private JButton addButton;
	JButton deleteButton;
	private JLabel actionAttrLabel;
	/**
	 * Static, so shared by every instance: setValue sets this pair when a change does not come
	 * from the UI, and the next setNode uses it once and then clears the flag.
	 */
	private static boolean hasSavedSelection = false;
	private static int savedSelectedIndex = 0;

	// special editor
	private ComboChoiceDialog commandChooser;
	/**
	 * Editor dialogs are built once in the constructor and reused; showAction attaches whichever
	 * one matches the current action to the browse button.
	 */
	private TextInputDialog elementIdChooser;
	private AttributeEditor2 genericEditor; /// generic Attribute Editor
	public final ActionBase getCurrentAction(){
		return currentAction; 
	 }

	 /******************************************************
	 * Constructor.
	 *
	 * @param context   editing context.
	 * @param rootNode  node hosting the edited attribute.
	 ******************************************************/
	public InsertPanel(AttributePanel context, LogicElement rootNode)
	{
	  // I. Initialization
		m_context         = context;
		this.rootNode     = rootNode;

		// editors containers
		ArrayList values=new ArrayList(4);
		values.add("execution.play");
		values.add("execution.pause");
		values.add("execution.stop");
		values.add("execution.replay");

		// Every editor gets this panel as its host, so it can write results back through setValue
		// and read the target through getNode.
		commandChooser=new ComboChoiceDialog("Command List Chooser","Comand:",values,this);
		elementIdChooser=new TextInputDialog("Get Element ID window","Select a destination element on the structure tree window",m_context,this);
		genericEditor=new AttributeEditor2("toto","titi",m_context,this);
		varModifyEditor=new VariableAttributeEditor("Variable Modification Action Edit window","",m_context,this,2);

		setFocusItemEditor=new StringVariableEditor("Set Focus MenuItem Action Edit window","",m_context,this,6);

		xNodeModifyEditor=new VarAttributeEditor("XML Node Modification Action Edit window","",m_context,this,3);
		xNodeAddEditor=new XPathDialog("XML Node Addition Action Edit window","",m_context,this,3);
		xNodeDeleteEditor=new XPathDeleteDialog("XML Node Delete Action Edit window","",m_context,this,3);
	  // II. Layout construction.
		setLayout( new GridBagLayout() );

	  // 1. Event editing zone.
		eventCombo = new JComboBox();
		// Fixed list of event types; the combo is disabled below and only shows the type of the
		// loaded event.
		eventCombo.addItem("activateEvent");
		eventCombo.addItem("BeginEvent");
		eventCombo.addItem("EndEvent");
		eventCombo.addItem("FocusEvent");
		eventCombo.addItem("FocusLostEvent");
		eventCombo.addItem("inBoundsEvent");
		eventCombo.addItem("outOfBoundsEvent");
		eventCombo.addItem("SelectedEvent");
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.BOTH ;
		gbc.insets = new Insets(3, 1, 1, 1);
		gbc.weighty=0.0;
		gbc.anchor=GridBagConstraints.WEST ;
		add( eventCombo, gbc );

	  // 2. Action editing zone.
		JPanel actionPanel = new JPanel();
		TitledBorder rb = BorderFactory.createTitledBorder("behaviours");
		actionPanel.setBorder(rb);
		 actionPanel.setLayout( new GridBagLayout() );
	  // 2.1 Add-Del-action specification
		addButton  = new JButton("+");
		gbc.gridwidth = 1;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.weightx=0.0;
		gbc.weighty=0.0;
		gbc.gridx = 0;
		gbc.gridy = 0;
		actionPanel.add( addButton, gbc );

		deleteButton    = new JButton ("-");
		gbc.gridx = 5;
		actionPanel.add( deleteButton   , gbc );
		actionCombo = new JComboBox();
		// Requires the context's reference node to be an XmlDocument; the consumer type read here
		// decides which action kinds are offered and whether the time offset row can appear.
		documentType=((XmlDocument)(m_context.getAttributeView().getReferenceNode())).getConsumerType();

		// MIDlet documents get phone-specific actions; other documents get CommandAction instead.
		if (documentType.equals("Java mobile application (MIDlet)")){

			actionCombo.addItem("StartElemAction");
			actionCombo.addItem("EndElemAction");
			actionCombo.addItem("PauseElemAction");
			actionCombo.addItem("ResumeElemAction");
			actionCombo.addItem("PhoneCallAction");
			actionCombo.addItem("SMSSendAction");
			actionCombo.addItem("ExitAppAction");
			actionCombo.addItem("HyperlinkAction");
			actionCombo.addItem("SetFocusMenuAction");
			actionCombo.addItem("SetLostFocusMenuAction");
			actionCombo.addItem("SetFocusMenuItemAction");
			actionCombo.addItem("GetFileByBluetoothAction");
			
		}
		else {


			actionCombo.addItem("EndElemAction");
			actionCombo.addItem("PauseElemAction");
			actionCombo.addItem("ResumeElemAction");
			actionCombo.addItem("StartElemAction");
			actionCombo.addItem("CommandAction");
		}

		// Actions offered for every document type, added after the type-specific ones.
		actionCombo.addItem("HttpPostAction");
		actionCombo.addItem("HttpGetAction");
		actionCombo.addItem("HttpGetResAction");
		actionCombo.addItem("BuyResAction");
		actionCombo.addItem("XNodeModifyAction");
		actionCombo.addItem("XNodeAddAction");
		actionCombo.addItem("XNodeDeleteAction");
		
		actionCombo.addItem("VarModifyAction");
		actionCombo.addItem("SysVarUpdateAction");
		actionCombo.addItem("TextToSpeakAction");
		actionCombo.addItem("WordDictionarySearchAction");
		
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridwidth = 4;
		gbc.gridheight = 1;
		gbc.weightx = 1.0;
		gbc.gridx = 1;
		gbc.gridy = 0;
		actionPanel.add( actionCombo, gbc );

	  // 2.2 List of action
		 actionListModel = new DefaultListModel ();
		 actionList = new JList(actionListModel );
		// Single selection lets valueChanged map one list index straight to one event child.
		actionList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		actionList.addListSelectionListener( this );

		JScrollPane sp = new JScrollPane( actionList );
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.gridx = 0;
		gbc.gridy = 1;
		actionPanel.add( sp, gbc );

	  // 2.3 action parameter
		actionAttrLabel = new JLabel( "ActionAttr" );
		gbc.fill = GridBagConstraints.NONE;
		gbc.gridwidth = 2;
		gbc.weighty=0.0;
		gbc.weightx=0.0;
		gbc.gridx = 0;
		gbc.gridy = 2;
		actionPanel.add( actionAttrLabel, gbc );

		actionAttrField = new JTextField();
		gbc.gridwidth = 2;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridheight = 1;
		gbc.weightx = 1.0;
		gbc.gridx = 2;
		actionPanel.add( actionAttrField, gbc );

		// Only the initial state: showAction makes the field editable again for every action it
		// shows except ExitAppAction.
		if (documentType.equals("Java mobile application (MIDlet)"))
		actionAttrField.setEditable(false);
		browseButton=new JButton("...");
		gbc.insets = new Insets(1, 1, 1, 1);
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridwidth = 2;
		gbc.weightx = 0.0;
		gbc.gridx = 4;
		actionPanel.add( browseButton, gbc );

		timeOffsetLabel = new JLabel("time_offset");

		// invisible spacer label placed with "timeOffsetLabel"
		JLabel span = new JLabel(".");
		// Text drawn in the background colour stays invisible but still takes up space in the cell
		// it shares with the label.
		span.setForeground(actionPanel.getBackground());
		gbc.weightx=0.0;
	    gbc.gridwidth = 1;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.gridx = 2;
		gbc.gridy = 3;
		actionPanel.add( span, gbc );
		actionPanel.add(timeOffsetLabel, gbc);
		timeOffsetField=new JTextField();
		timeOffsetField.setEnabled(false);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		gbc.gridx = 3;
		actionPanel.add(timeOffsetField, gbc);

		msLabel = new JLabel("ms");
		 // invisible spacer label placed with "msLabel"
		JLabel span2 = new JLabel(".");
		span2.setForeground(actionPanel.getBackground());
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.gridx = 4;
		actionPanel.add( span2, gbc );
		actionPanel.add(msLabel, gbc);

	  // 2.4 Container
	   // ActionPanel

		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.insets = new Insets(1, 1, 1, 1);
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.gridx = 0;
		gbc.gridy=1;
		add( actionPanel, gbc );

	  // III. Final adjustments...
	  // 1. Time_meter disabling.
		timeOffsetField.setVisible(false);
		msLabel.setVisible(false);
		timeOffsetLabel.setVisible(false);

	  // 2.Button functionalities.
		addButton     .setActionCommand( "Add" );
		// Adding and removing actions is delegated to separate listener objects that work on this
		// panel.
		addButton     .addActionListener( new InsertElementAction((AttributeHost) this) );
		deleteButton    .setActionCommand( "Del" );
		deleteButton    .addActionListener( new RemoveItemListener( this ) );
	  // 3. Event edition freezing.
		eventCombo  .setEnabled( false );


		// Enter in either text field reaches actionPerformed, which writes the edited value into
		// the current action.
		timeOffsetField.addActionListener(this);
		eventCombo.addActionListener(this);
		actionAttrField.addActionListener(this);
		// 5. Name.
		setName( "eventbehaviousattrPanel" );
	}

	private VariableAttributeEditor varModifyEditor;

	private StringVariableEditor setFocusItemEditor;
	private VarAttributeEditor xNodeModifyEditor;

	private XPathDialog xNodeAddEditor;
	private XPathDeleteDialog xNodeDeleteEditor;

	/**
	 * Field initializers run before the constructor body, so this empty value is always replaced
	 * by the consumer type read during construction.
	 */
	private String documentType="";
	 /******************************************************
	 * Assign a new node to be handled by this panel.
	 ******************************************************/
	public final void setNode(Node node,LogicElement root)
    {
	    // Replaced before reloading, so getNode already returns the new host while setNode(Node)
	    // fires selection events.
	    rootNode=root;
	    setNode(node);

  }
	@Override
	public final void setNode(Node node)
	{
	  // The node must be a DefaultEvent, or this cast throws.
	  eventNode=(DefaultEvent)node;
	NodeList children=eventNode.getEventChildren();
	int childCount = children.getLength();
	currentAction = null;
	// Cleared first so no entries from the previous event remain; list index i then matches event
	// child i, which valueChanged relies on.
	actionListModel.removeAllElements();
	for(int i = 0; i < childCount; ++i)
	{
		actionListModel.addElement( ( ( children.item( i ) ) ).getNodeName() );
	}
	if( childCount > 0 )
	{
		/* Restore the saved selection if there is one,
		* otherwise select the first action.
		*/
		if( hasSavedSelection && savedSelectedIndex >= 0 && savedSelectedIndex < childCount )
		{
			currentAction = (ActionBase )children.item(savedSelectedIndex) ;
			actionList.setSelectedIndex( savedSelectedIndex );
		}
		else
		{
			currentAction = (ActionBase) children.item( 0 );
			actionList.setSelectedIndex( 0 );
		}
	}

	// Cleared whether or not it was used, so a saved index applies to one reload only.
	hasSavedSelection = false;
   // The first child must be a TargetedEvent, or this cast throws.
   eventTypeNode = (TargetedEvent ) eventNode.getFirstChild();
    //select the current type in the combo
	eventCombo.setSelectedItem(eventTypeNode.getNodeName());
    ready = false;
    ready = true;
  }

	/// shows the given action in the editing fields and binds the matching editor
	final void showAction(Element action)
 	{
		// Assigned before the null check, so a null argument also clears currentAction.
		currentAction = (ActionBase) action;
		if(action == null)
		{
			// No action: empty the fields, hide the time offset row and disable browsing.
			actionAttrLabel.setText("");
			timeOffsetField.setText("");
			timeOffsetField.setVisible(false);
			msLabel.setVisible(false);
			timeOffsetLabel.setVisible(false);
			// Made editable just long enough to clear the text, then locked again.
			actionAttrField.setEditable(true);
			actionAttrField.setText("");
			actionAttrField.setEditable(false);
			browseButton.setEnabled(false);
		  return;
		}

		/// operation on the selected action
		String actionNodeName = action.getNodeName();
		actionCombo.setSelectedItem(actionNodeName);
		// Text before the first "Action", e.g. "StartElemAction" gives "StartElem". The name must
		// contain "Action"; otherwise indexOf returns -1 and substring throws.
		String actionName=actionNodeName.substring(0,actionNodeName.indexOf("Action"));
		actionAttrLabel.setText( actionName + ":");
		if(actionNodeName.equals("StartAtAction") || actionNodeName.equals("StartElemAction")|| actionNodeName.equals("SetFocusMenuAction")|| actionNodeName.equals("SetLostFocusMenuAction"))
		{
			browseButton.setEnabled(true);
		}
		else if(actionNodeName.equals("ChangeStateAction")||actionNodeName.equals("CommandAction") )
		{
			browseButton.setEnabled(true);
		}
		else if(actionNodeName.equals("Script"))
		{
			browseButton.setEnabled(false);
		}
		else if(actionNodeName.equals("ExitAppAction"))
		{
			browseButton.setEnabled(false);
			actionAttrField.setText("");
			actionAttrField.setEnabled(false);
			return;
		}
		else browseButton.setEnabled(true); /// enabled for all other actions

		// Each branch below compares only the first listener with the wanted editor and replaces
		// it when they differ, so switching between actions does not pile up editors on the
		// button.
		ActionListener[] listeners =browseButton.getActionListeners();
		//// actions handled by the generic editor
		if (actionNodeName.equals("PhoneCallAction") || actionNodeName.equals("HyperlinkAction")|| actionNodeName.equals("GetFileByBluetoothAction")||
		    actionNodeName.equals("SysVarUpdateAction") || actionNodeName.equals("HttpGetAction") || actionNodeName.equals("HttpGetResAction")||actionNodeName.equals("BuyResAction")
		    || actionNodeName.equals("HttpPostAction") || actionNodeName.equals("SMSSendAction") || actionNodeName.equals("TextToSpeakAction") || actionNodeName.equals("WordDictionarySearchAction")){
			if (listeners == null || listeners.length==0)
				browseButton.addActionListener(genericEditor);
			else {
				if (listeners[0]!=genericEditor){
					browseButton.removeActionListener(listeners[0]);
					browseButton.addActionListener(genericEditor);
				}
			}
			// The action command carries the node name, so the one shared generic editor can tell
			// which kind of action it is editing.
			browseButton.setActionCommand(actionNodeName); /// action command for choose the editor
		}

		else if (actionNodeName.equals("SetFocusMenuItemAction")) // set focus to the menu item
		{
		 	if (listeners == null || listeners.length==0)
				browseButton.addActionListener(setFocusItemEditor);
			else {
				if (listeners[0]!=setFocusItemEditor){
					browseButton.removeActionListener(listeners[0]);
					browseButton.addActionListener(setFocusItemEditor);
				}

			}
			// Editors are preloaded with the action's current attributes so their dialogs open
			// showing the stored values.
			setFocusItemEditor.setText(currentAction.getAttribute("ActionAttr"));
			setFocusItemEditor.setInitialValue(currentAction.getAttribute("Value"));
		}
		else if (actionNodeName.equals("VarModifyAction")) /// for variable modifications
		{
		 	if (listeners == null || listeners.length==0)
				browseButton.addActionListener(varModifyEditor);
			else {
				if (listeners[0]!=varModifyEditor){
					browseButton.removeActionListener(listeners[0]);
					browseButton.addActionListener(varModifyEditor);
				}

			}
			varModifyEditor.setText(currentAction.getAttribute("ActionAttr"));
			varModifyEditor.setOperator(currentAction.getAttribute("Operator"));
			varModifyEditor.setValue(currentAction.getAttribute("Value"));
			}
		else if (actionNodeName.equals("XNodeModifyAction")) /// attribute modifications

		{

		 	if (listeners == null || listeners.length==0)
				browseButton.addActionListener(xNodeModifyEditor);
			else {
				if (listeners[0]!=xNodeModifyEditor){
					browseButton.removeActionListener(listeners[0]);
					browseButton.addActionListener(xNodeModifyEditor);
				}
			}

			xNodeModifyEditor.setText(currentAction.getAttribute("ActionAttr"));
			xNodeModifyEditor.setOperator(currentAction.getAttribute("Operator"));
			xNodeModifyEditor.setValue(currentAction.getAttribute("Value"));
		}
		else if (actionNodeName.equals("XNodeDeleteAction")) /// attribute delete action
		{

			if (listeners == null || listeners.length==0)
				browseButton.addActionListener(xNodeDeleteEditor);
			else {
				if (listeners[0]!=xNodeDeleteEditor){
					browseButton.removeActionListener(listeners[0]);
					browseButton.addActionListener(xNodeDeleteEditor);
				}
			}
			xNodeDeleteEditor.setText(currentAction.getAttribute("ActionAttr"));

		}
		else if (actionNodeName.equals("XNodeAddAction")) /// node append action
		{

		 	if (listeners == null || listeners.length==0)
				browseButton.addActionListener(xNodeAddEditor);
			else {
				if (listeners[0]!=xNodeAddEditor){
					browseButton.removeActionListener(listeners[0]);
					browseButton.addActionListener(xNodeAddEditor);
				}
			}
			xNodeAddEditor.setText(currentAction.getAttribute("ActionAttr")); // target ID
			xNodeAddEditor.setNodeName(currentAction.getAttribute("Operator")); // node to be added
			xNodeAddEditor.setAttributes(currentAction.getAttribute("Value")); /// attributes list
			/// add element text content if exists
			if ((currentAction.getFirstChild())!=null){
				String textValue=currentAction.getFirstChild().getNodeValue();
				xNodeAddEditor.setTextContent(textValue);

			}
			else {
				xNodeAddEditor.setTextContent("");
			}
		}

		else if (actionNodeName.equals("CommandAction")) // custom action
		{
		 	if (listeners == null || listeners.length==0)
				browseButton.addActionListener(commandChooser);
			else {
				if (listeners[0]!=commandChooser){
					browseButton.removeActionListener(listeners[0]);
					browseButton.addActionListener(commandChooser);
				}

			}

		}
		else
		{
			if (listeners == null || listeners.length==0)
				browseButton.addActionListener(elementIdChooser);
			else {
				if (listeners[0]!=elementIdChooser){
					browseButton.removeActionListener(listeners[0]);
					browseButton.addActionListener(elementIdChooser);
				}

			}
			// Menu focus actions get 5 columns in the element chooser; every other
			// element-targeting action gets 1.
			if(actionNodeName.equals("SetFocusMenuAction") || actionNodeName.equals("SetLostFocusMenuAction"))
			elementIdChooser.setColumnCount(5);
			else elementIdChooser.setColumnCount(1);

		}

		// Time offset applies only to StartAt actions outside MIDlet documents; actionName
		// "StartAt" comes from the node name "StartAtAction".
		if(actionName.equals("StartAt") && !documentType.equals("Java mobile application (MIDlet)"))
		{
			timeOffsetField.setVisible(true);
			msLabel.setVisible(true);
			timeOffsetLabel.setVisible(true);
			timeOffsetField.setEnabled(true);
			timeOffsetField.setText( action.getAttribute("timeoffset"));
		}
		else
		{
			timeOffsetField.setText("");
			timeOffsetField.setVisible(false);
			msLabel.setVisible(false);
			timeOffsetLabel.setVisible(false);
		}
		// Reached for every non-null action except ExitAppAction; this re-enables the field even
		// in MIDlet documents, where the constructor made it read-only.
		actionAttrField.setEnabled(true);
		actionAttrField.setEditable(true);
		actionAttrField.setText( action.getAttribute("ActionAttr"));
    }

  /******************************************************
   * Implement the ActionListener. Uses the ready
   * flag to suppress unwanted events.
   *
   * @param event  the caused event
   ******************************************************/
  @Override
  public final void actionPerformed(ActionEvent event)
  {
	  // Ignores events fired before the first setNode has finished.
	  if( ready)
	  {
		  if( event.getSource() == eventCombo)
		  {
			  "BeginEvent EndEvent".indexOf((String)(eventCombo.getSelectedItem()));
		  }
		  else
		  {
			  if (event.getSource()==timeOffsetField) // time offset field
			  {
				  // Writes the offset only when it has changed, so the document sees no change
				  // event for an unchanged value.
				  if(!((currentAction.getAttribute("timeoffset")).equals(timeOffsetField.getText())))
					currentAction.setAttribute("timeoffset",timeOffsetField.getText(), (short)1);
			  }
			  else if (event.getSource()==actionAttrField) // action Attribute editor
			  {
			    // fromUI is false here, so setValue saves the list selection for the next reload.
			    setValue(actionAttrField.getText(), false);
			  }
		  }
	  }
  }
@Override
public final void onAttributeChanged(BaseAttr attr) {
	
}



/**
 * The Node being edited or attribute host
 * @return Node The selected node has be the host
 */
@Override
public final Node getNode() {
	// Returns the host node set at construction or by setNode, not the edited event.
	return rootNode;
}

/**
 * In case of an enumerated attribute host, this method allows to get the value
 * displayed in the UI
 * @return String the current value
 */
@Override
public final String getValue() {
	// Empty string when no action is selected.
	if (currentAction!=null)
	return currentAction.getAttribute("ActionAttr");
	else return "";
}

/**
 * Update the value of the host element
 * @param value String the value of the object
 * @param fromUI boolean 
 */
@Override
public final void setValue(String value, boolean fromUI) {
	// Nothing happens when no action is selected.
	if( currentAction != null)
	{
	  // ActionAttr is written only when it differs from the stored value.
	  if(! currentAction.getAttribute("ActionAttr").equals(value))
		{
		  currentAction.setAttribute("ActionAttr",value,(short)1);

		  // A value from an editor dialog is copied into the text field; a value typed in the
		  // field instead saves the list index so the next setNode reselects the same action.
		  if(fromUI)
			actionAttrField.setText( value );
		  else // the reference should be refreshed
		  {
			hasSavedSelection = true;
			savedSelectedIndex = actionList.getSelectedIndex();
		  }
		}
	  // For variable and node modify actions, the matching editor returns {operator, value}; each
	  // is written only if it differs from the stored attribute.
	  if (currentAction.isVarModifyAction()||currentAction.isNodeModifyAction()) {
	  // check if the operator has been changed
		  String[] gotValues;
		  if (currentAction.isVarModifyAction())
		  gotValues= varModifyEditor.getValues();
		  else
		  gotValues=xNodeModifyEditor.getValues();
	  if (gotValues!=null){
		if (! currentAction.getAttribute("Value").equals(gotValues[1]))	
		 	currentAction.setAttribute("Value",gotValues[1],(short)1);
		 /// operator
		if (! currentAction.getAttribute("Operator").equals(gotValues[0]))
			currentAction.setAttribute("Operator",gotValues[0],(short)1);
	}
	}
	  else if (currentAction.isNodeAddAction())
	  {
	  	 // The add-node editor returns {node name, attributes, text}, stored in Operator, Value
	  	 // and a text child, matching the setters used in showAction.
	  	 String[] gotValues= xNodeAddEditor.getFieldValues();
	  	 
	  	  if (!currentAction.getAttribute("Value").equals(gotValues[1]))
	  		currentAction.setAttribute("Value",gotValues[1],(short)1);
	  	 if (!currentAction.getAttribute("Operator").equals(gotValues[0]))
	  		currentAction.setAttribute("Operator",gotValues[0],(short)1);
	  	 /// text content changed
	  	 if (currentAction.hasChildNodes() && (currentAction.getFirstChild().getNodeType()==Node.TEXT_NODE))
			((TextNode)(currentAction.getFirstChild())).setData(gotValues[2]);
	  	 else {
	  		EmanDocument ownerDoc=(EmanDocument)currentAction.getOwnerDocument();
	  		TextNode textNode=(TextNode)ownerDoc.createTextNode(gotValues[2]);
			currentAction.appendChild(textNode);
			
	  	 }
	  }
	  // A separate if, not an else branch: for set-focus menu item actions, element 0 of the
	  // editor's values goes into Value.
	  if (currentAction.isSetFocusMenuItemAction()){
	  	 
	  	   String[] gotValues= setFocusItemEditor.getFieldValues();
	  	  if (! currentAction.getAttribute("Value").equals(gotValues[0]))
	  	  currentAction.setAttribute("Value",gotValues[0],(short)1);
	  	   
	  }
	}
}
  /**
   * Implement the listener. When an action is
   * selected, it is displayed in the editing fields
   * @param event  the caused event
   ******************************************************/
  @Override
  public final void valueChanged( ListSelectionEvent event )
  {
    // Acts only on the final event of a selection change.
    if( !event.getValueIsAdjusting() )
    {
      int listIndex = actionList.getSelectedIndex(  );
      ActionBase action = null;
      // No selection leaves action null, so showAction clears the fields.
      if( listIndex == -1 )
		  deleteButton.setEnabled( false );
      else
      {
		  deleteButton.setEnabled( true );
		  // Depends on list index i matching event child i, as set up by setNode.
		  action = (ActionBase) eventNode.getEventChildren().item(listIndex);
      }
      int size = actionListModel.getSize();
      // An empty list disables delete even if an index was reported.
      if( size == 0 ) //if no more action, disable the delete button
		  deleteButton.setEnabled( false );
      showAction( action );
	}
  }
}
