/*
 * Edits the ordered list of action elements under one event element of the document. setNode loads
 * the event, and its action children become the rows of actionList in the same order, so row i
 * names DOM child i. The add and delete buttons change both the list model and the DOM to keep
 * that match. Selecting a row leads to showAction, which fills the attribute label and field,
 * shows the time offset row for StartAt actions and points the "..." button at one of three
 * chooser dialogs. Those choosers read and write the current action through getActionAttr and
 * setActionAttr.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute;

import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.attributeeditor.Attribute;
import VN.tellazo.tienthinh.Eman.Models.Document.DOM.RootElement;
import VN.tellazo.tienthinh.Eman.Models.Document.EventElement;
import VN.tellazo.tienthinh.Eman.Models.Document.Events.ActionFactory;
import VN.tellazo.tienthinh.Eman.Models.Document.Events.Actions.ActionElement;
import VN.tellazo.tienthinh.Eman.Models.Document.Events.Types.EventType;
import VN.tellazo.tienthinh.Eman.Models.Document.LogicStructure.StructureNode;
import VN.tellazo.tienthinh.Eman.Utils.SwingUtils.ListChooser;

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
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class EventBehaviourPanel
        extends JPanel
        implements AttributeEditor, TimeRefAccess, ActionListener, ListSelectionListener {
    /**
     * Read from the root element when the panel is built. The MIDlet platform string selects a
     * different set of actions, a read-only attribute field and no time offset row.
     */
    private String platformName = "";
    StructureNode structure;
    private EventElement currentNode;
    private EventType eventType;
    private ActionElement currentAction;
    private JComboBox eventTypeCombo;
    private JComboBox actionCombo;
    private JTextField actionAttrField;
    private JButton chooseButton;
    AttributePanel2 context;
    private JLabel timeOffsetLabel;
    private JLabel msLabel;
    private JTextField timeOffsetField;
    private JList actionList;
    private DefaultListModel actionListModel;
    JButton addButton;
    JButton deleteButton;
    private JLabel actionAttrLabel;
    // for updating the selected index in show action on node change
    static boolean restoreSelection = false;
    /**
     * Static, so the row to reselect is shared by all instances; it is used only while
     * restoreSelection is set.
     */
    static int restoreIndex = 0;

    private ListChooser commandListChooser;
    private ElementIdChooser elementIdChooser;
    private SmsPhoneDialogAction smsPhoneChooser;
    /**
     * False until the first syncEventType finishes, so actionPerformed ignores combo events fired
     * while the panel is first loaded.
     */
    boolean updating = false;

    public EventBehaviourPanel(AttributePanel2 context, StructureNode structure) {
        this.context = context;
        this.structure = structure;

        this.buildUi();
        this.setName("eventbehaviousattrPanel");
    }

    private void buildUi() {
        // Commands offered by the ListChooser that the "..." button opens for CommandAction.
        ArrayList std_params = new ArrayList(4);
        std_params.add("execution.play");
        std_params.add("execution.pause");
        std_params.add("execution.stop");
        std_params.add("execution.replay");

        this.commandListChooser = new ListChooser(
                "Command List Chooser",
                "Comand:", std_params, this
        );
        this.elementIdChooser = new ElementIdChooser(
                "Get Element ID window",
                "Select a destination element on the structure tree window",
                this.context, this
        );
        // The title given here is replaced on each opening by either the SMS title or the phone
        // number title.
        this.smsPhoneChooser = new SmsPhoneDialogAction(
                "toto", "titi", this.context, this
        );

        this.setLayout(new GridBagLayout());
        this.eventTypeCombo = new JComboBox();
        this.eventTypeCombo.addItem("activateEvent");
        this.eventTypeCombo.addItem("BeginEvent");
        this.eventTypeCombo.addItem("EndEvent");
        this.eventTypeCombo.addItem("FocusEvent");
        this.eventTypeCombo.addItem("FocusLostEvent");
        this.eventTypeCombo.addItem("inBoundsEvent");
        this.eventTypeCombo.addItem("outOfBoundsEvent");
        this.eventTypeCombo.addItem("SelectedEvent");
        // One constraints object is reused for every add, so any field not reset keeps its last
        // value. For example, the top inset of 3 set here applies to each component until the
        // insets change before the "..." button.
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;
        c.insets = new Insets(3, 1, 1, 1);
        c.weighty = 0.0;
        c.anchor = GridBagConstraints.WEST;
        this.add(this.eventTypeCombo, c);

        JPanel behavioursPanel = new JPanel();
        behavioursPanel.setBorder(BorderFactory.createTitledBorder("behaviours"));
        behavioursPanel.setLayout(new GridBagLayout());
        this.addButton = new JButton("+");
        c.gridwidth = 1;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.EAST;
        c.weightx = 0;
        c.gridx = 0;
        c.gridy = 0;
        behavioursPanel.add(this.addButton, c);
        this.deleteButton = new JButton("-");
        c.gridx = 5;
        behavioursPanel.add(this.deleteButton, c);
        this.actionCombo = new JComboBox();
        // Requires the attribute view's reference node to be a RootElement.
        this.platformName = ((RootElement) this.context.attributeView.getReferenceNode()).getPlatform();
        // Combo item names equal element names, so showAction can select the combo item straight
        // from an action element's name.
        if (this.platformName.equals("Java mobile application (MIDlet)")) {
            this.actionCombo.addItem("StartElemAction");
            this.actionCombo.addItem("EndElemAction");
            this.actionCombo.addItem("PhoneCallAction");
            this.actionCombo.addItem("SMSSendAction");

        } else {
            this.actionCombo.addItem("StartAtAction");
            this.actionCombo.addItem("EndElemAction");
            this.actionCombo.addItem("StartElemAction");
            this.actionCombo.addItem("CommandAction");
        }
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.WEST;
        c.gridwidth = 4;
        c.gridheight = 1;
        c.weightx = 1.0;
        c.gridx = 1;
        c.gridy = 0;
        behavioursPanel.add(this.actionCombo, c);
        this.actionListModel = new DefaultListModel();
        this.actionList = new JList(actionListModel);
        this.actionList.setSelectionMode(
                ListSelectionModel.SINGLE_SELECTION
        );
        this.actionList.addListSelectionListener(this);
        JScrollPane scrollPane = new JScrollPane(this.actionList);
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1.0;
        c.weighty = 1.0;
        // A gridwidth of 0 is GridBagConstraints.REMAINDER, so the scroll pane takes the rest of
        // its row.
        c.gridwidth = 0;
        c.gridx = 0;
        c.gridy = 1;
        behavioursPanel.add(scrollPane, c);
        this.actionAttrLabel = new JLabel("ActionAttr");
        c.fill = GridBagConstraints.NONE;
        c.gridwidth = 2;
        c.weighty = 0;
        c.weightx = 0;
        c.gridx = 0;
        c.gridy = 2;
        behavioursPanel.add(this.actionAttrLabel, c);
        this.actionAttrField = new JTextField();
        c.gridwidth = 2;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridheight = 1;
        c.weightx = 1.0;
        c.gridx = 2;
        behavioursPanel.add(this.actionAttrField, c);
        // showAction also ends with the field read-only, so values arrive through the "..." button
        // rather than typing.
        if (this.platformName.equals("Java mobile application (MIDlet)")) {
            this.actionAttrField.setEditable(false);
        }
        this.chooseButton = new JButton("...");
        c.insets = new Insets(1, 1, 1, 1);
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.WEST;
        c.gridwidth = 2;
        c.weightx = 0;
        c.gridx = 4;
        behavioursPanel.add(this.chooseButton, c);

        this.timeOffsetLabel = new JLabel("time_offset");

        // Painted in the panel's background color, so the dot is invisible and only takes up space
        // beside the labels.
        JLabel spLabel = new JLabel(".");
        spLabel.setForeground(behavioursPanel.getBackground());
        c.weightx = 0;
        c.gridwidth = 1;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.EAST;
        c.gridx = 2;
        c.gridy = 3;
        behavioursPanel.add(spLabel, c);
        behavioursPanel.add(this.timeOffsetLabel, c);

        this.timeOffsetField = new JTextField();
        this.timeOffsetField.setEnabled(false);
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0;
        c.gridx = 3;
        behavioursPanel.add(this.timeOffsetField, c);
        this.msLabel = new JLabel("ms");

        spLabel = new JLabel(".");
        spLabel.setForeground(behavioursPanel.getBackground());
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.WEST;
        c.gridwidth = 1;
        c.weightx = 0;
        c.gridx = 4;

        behavioursPanel.add(spLabel, c);
        behavioursPanel.add(this.msLabel, c);
        c.fill = GridBagConstraints.BOTH;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.anchor = GridBagConstraints.EAST;
        c.insets = new Insets(1, 1, 1, 1);
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.gridx = 0;
        c.gridy = 1;
        this.add(behavioursPanel, c);


        this.timeOffsetField.setVisible(false);
        this.msLabel.setVisible(false);
        this.timeOffsetLabel.setVisible(false);
        this.addButton.setActionCommand("Add");
        this.addButton.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        String item = (String) EventBehaviourPanel.this.actionCombo.getSelectedItem();
                        int index = EventBehaviourPanel.this.actionList.getSelectedIndex();
                        int size = EventBehaviourPanel.this.actionListModel.getSize();

                        // The element is built in the event's own document from the combo's
                        // selected name, so setNode must have run first to set currentNode.
                        Element actionElemment = ActionFactory.createElement(
                                EventBehaviourPanel.this.currentNode.getOwnerDocument(),
                                item
                        );

                        // With no selection or the last row selected the action is appended;
                        // otherwise it goes right after the selected row. For rows A, B, C with B
                        // (index 1) selected, the new element is inserted before C. The rows
                        // become A, B, new, C, with index 2 selected.
                        if (index == -1 || (index + 1) == size) {

                            EventBehaviourPanel.this.actionListModel.addElement(item);
                            EventBehaviourPanel.this.currentNode.getEventNode().appendChild(actionElemment);
                            index = size;
                            //If currently selected index is not last
                        } else {

                            int nidx = index + 1;
                            // Read before the model changes: the DOM child now at nidx becomes the
                            // sibling that the new element is inserted before.
                            Node toInsertBefore = EventBehaviourPanel.this.currentNode.getEventChildren().item(nidx);
                            EventBehaviourPanel.this.actionListModel.insertElementAt(
                                    item, nidx
                            );
                            EventBehaviourPanel.this.currentNode.getEventNode().insertBefore(
                                    actionElemment, toInsertBefore
                            );
                            index++;
                        }
                        // Selecting the new row fires valueChanged, and the explicit showAction
                        // call then shows the new element.
                        EventBehaviourPanel.this.actionList.setSelectedIndex(index);
                        EventBehaviourPanel.this.deleteButton.setEnabled(true);
                        EventBehaviourPanel.this.showAction(actionElemment);
                    }
                }
        );
        this.deleteButton.setActionCommand("Del");
        this.deleteButton.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // valueChanged disables this button whenever nothing is selected, so index
                        // is a valid row here. The DOM child at the same index is the one removed.
                        int index = EventBehaviourPanel.this.actionList.getSelectedIndex();
                        EventBehaviourPanel.this.actionListModel.remove(index);
                        Node elemToRemove = EventBehaviourPanel.this.currentNode.getEventChildren().item(index);
                        EventBehaviourPanel.this.currentNode.getEventNode().removeChild(elemToRemove);
                        int size = EventBehaviourPanel.this.actionListModel.getSize();
                        if (size == 0) {
                            EventBehaviourPanel.this.deleteButton.setEnabled(false);
                        } else {
                            // If the last row was removed, the selection moves up one: for A, B,
                            // C, deleting C selects B at index 1. Otherwise the row that moved
                            // into the removed index is selected.
                            if (index == EventBehaviourPanel.this.actionListModel.getSize()) {
                                index--;
                            }
                            EventBehaviourPanel.this.actionList.setSelectedIndex(index);
                        }
                    }
                }
        );
        // The combo only displays the event type set by syncEventType; the user cannot change it.
        this.eventTypeCombo.setEnabled(false);
        this.timeOffsetField.addActionListener(this);
        this.eventTypeCombo.addActionListener(this);
    }

    public void setNode(Node node, StructureNode structure) {
        this.structure = structure;
        this.setNode(node);
    }

    public void setNode(Node node) {
        // The node must be an EventElement. Each event child gives one row, labelled with the
        // element's node name.
        this.currentNode = (EventElement) node;
        NodeList children =
                this.currentNode.getEventChildren();
        int size = children.getLength();
        this.currentAction = null;
        this.actionListModel.removeAllElements();
        // Set up the list of actions for this event
        for (int i = 0; i < size; i++) {
            Node currentNode = children.item(i);
            this.actionListModel.addElement(currentNode.getNodeName());
        }
        if (size > 0) {
            // After setActionAttr ran without showing the value, the row being edited is
            // reselected instead of the first one.
            if (this.restoreSelection) {
                this.currentAction = (ActionElement) children.item(this.restoreIndex);
                this.actionList.setSelectedIndex(this.restoreIndex);
            } else {
                this.currentAction = (ActionElement) children.item(0);
                this.actionList.setSelectedIndex(0);
            }
        }
        this.eventType = this.currentNode.getEventType();
        this.syncEventType();
    }

    private void syncEventType() {
        // Shows the event type by selecting the combo item whose text matches the event type
        // element's name.
        this.eventTypeCombo.setSelectedItem(this.eventType.getNodeName());
        this.updating = false;
        this.updating = true;
    }

    /**
     * A null action, as when no row is selected, clears and hides the action fields and disables
     * the "..." button.
     */
    private void showAction(Element action) {
        if (action == null) {
            this.actionAttrLabel.setText("");
            this.timeOffsetField.setText("");
            this.timeOffsetField.setVisible(false);
            this.msLabel.setVisible(false);
            this.timeOffsetLabel.setVisible(false);
            this.actionAttrField.setEditable(true);
            this.actionAttrField.setText("");
            this.actionAttrField.setEditable(false);
            this.chooseButton.setEnabled(false);

        } else {
            String actionName = action.getNodeName();
            this.actionCombo.setSelectedItem(actionName);
            // Every branch except "Script" enables the button, so only Script actions disable it.
            if (actionName.equals("StartAtAction") || actionName.equals("StartElemAction")) {
                this.chooseButton.setEnabled(true);

            } else if (actionName.equals("ChangeStateAction") ||
                    actionName.equals("CommandAction")
            ) {
                this.chooseButton.setEnabled(true);
            } else if (actionName.equals("Script")) {
                this.chooseButton.setEnabled(false);
            } else {
                this.chooseButton.setEnabled(true);
            }
            ActionListener[] listeners = this.chooseButton.getActionListeners();

            // The choose button keeps a single listener, swapped to match the action type
            if (actionName.equals("PhoneCallAction") || actionName.equals("SMSSendAction")) {
                // Only listeners[0] is compared and swapped; when it already is the wanted
                // chooser, nothing changes.
                if (listeners == null || listeners.length == 0) {
                    this.chooseButton.addActionListener(this.smsPhoneChooser);
                } else if (listeners[0] != this.smsPhoneChooser) {
                    this.chooseButton.removeActionListener(listeners[0]);
                    this.chooseButton.addActionListener(this.smsPhoneChooser);
                }
                // The action name is passed as the command, which the SMS and phone dialog uses to
                // choose its form.
                this.chooseButton.setActionCommand(actionName);
            } else if (actionName.equals("CommandAction")) {
                if (listeners == null || listeners.length == 0) {
                    this.chooseButton.addActionListener(this.commandListChooser);
                } else if (listeners[0] != this.commandListChooser) {
                    this.chooseButton.removeActionListener(listeners[0]);
                    this.chooseButton.addActionListener(this.commandListChooser);
                }
            } else {
                if (listeners == null || listeners.length == 0) {
                    this.chooseButton.addActionListener(this.elementIdChooser);
                } else if (listeners[0] != this.elementIdChooser) {
                    this.chooseButton.removeActionListener(listeners[0]);
                    this.chooseButton.addActionListener(this.elementIdChooser);
                }
            }
            // Drops the "Action" suffix when present; other names such as "Script" are kept whole.
            // For example, "StartAtAction" becomes "StartAt:".
            final int actionSuffix = actionName.indexOf("Action");
            final String displayLabel = (actionSuffix >= 0 ? actionName.substring(0, actionSuffix) : actionName) + ":";
            this.actionAttrLabel.setText(displayLabel);
            // The time offset row appears only for StartAt actions on non-MIDlet platforms and is
            // filled from the "timeoffset" attribute.
            if (displayLabel.equals("StartAt:") && !platformName.equals("Java mobile application (MIDlet)")) {
                this.timeOffsetField.setVisible(true);
                this.msLabel.setVisible(true);
                this.timeOffsetLabel.setVisible(true);
                this.timeOffsetField.setEnabled(true);
                this.timeOffsetField.setText(action.getAttribute("timeoffset"));
            } else {

                this.timeOffsetField.setText("");
                this.timeOffsetField.setVisible(false);
                this.msLabel.setVisible(false);
                this.timeOffsetLabel.setVisible(false);
            }
            // Editing is switched on only while the text is set; the field ends read-only.
            this.actionAttrField.setEditable(true);
            this.actionAttrField.setText(action.getAttribute("ActionAttr"));
            this.actionAttrField.setEditable(false);
        }
        // Also set when action is null, so getActionAttr then returns "".
        this.currentAction = (ActionElement) action;
    }

    public void actionPerformed(ActionEvent evt) {
        if (this.updating) {
            if (evt.getSource() == this.eventTypeCombo) {
                String eventName = (String) this.eventTypeCombo.getSelectedItem();
                "BeginEvent EndEvent".indexOf(eventName);
            } else if (evt.getSource() == this.timeOffsetField) {
                // Runs on Enter in the time offset field, which is shown only for StartAt actions;
                // the attribute is written only when the text differs.
                if (!this.currentAction.getAttribute("timeoffset").equals(this.timeOffsetField.getText())) {
                    this.currentAction.setAttribute(
                            "timeoffset", this.timeOffsetField.getText(),
                            (short) 1
                    );
                }
            }
        }

    }

    public void onAttributeChanged(Attribute att) {
    }

    public Node getStructure() {
        return this.structure;
    }

    /**
     * Gives the choosers the current value, or "" when no action is selected.
     */
    public String getActionAttr() {
        if (this.currentAction != null) {
            return this.currentAction.getAttribute("ActionAttr");
        } else {
            return "";
        }
    }

    public ActionElement getCurrentAction() {
        return currentAction;
    }

    /**
     * Writes only when the value changes. When showAttributeValue is false, the field is left as
     * it is and the selected row is saved in the static restore fields, so the next setNode
     * reselects it.
     */
    public void setActionAttr(String value, boolean showAttributeValue) {
        if (
                this.currentAction != null &&
                        !this.currentAction.getAttribute("ActionAttr").equals(value)
        ) {
            this.currentAction.setAttribute(
                    "ActionAttr", value, (short) 1
            );
            if (showAttributeValue) {
                this.actionAttrField.setText(value);
            } else {
                this.restoreSelection = true;
                this.restoreIndex = this.actionList.getSelectedIndex();
            }
        }
    }

    public void valueChanged(ListSelectionEvent event) {
        // Skips intermediate events while the selection is still moving and acts once it settles.
        if (!event.getValueIsAdjusting()) {
            int index = this.actionList.getSelectedIndex();
            ActionElement action = null;
            if (index == -1) {
                this.deleteButton.setEnabled(false);
            } else {
                this.deleteButton.setEnabled(true);
                NodeList children = this.currentNode.getEventChildren();
                // The row index equals the DOM child index, so the selected row maps straight to
                // its action element.
                action = (ActionElement) children.item(index);
            }
            int size = this.actionListModel.getSize();
            if (size == 0) this.deleteButton.setEnabled(false);
            this.showAction(action);
        }
    }
}
