/*
 * Edits the single string value of an AttributeHost through a modal OK/Cancel dialog whose content
 * depends on the event's action command. Each command unpacks the stored value into widgets; the
 * value may pack several fields behind markers such as ">>", "#BODY:", "#VarName:" or "#prodid:".
 * After OK, the same command packs the widgets back into one string and passes it to setValue. One
 * valueField serves every command, with its document swapped between two static documents, while
 * the combos, resource field and body area are created once and reset on reuse. SMS bodies are
 * kept in a text child of the host's current action node, not in the value.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute;

import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanNode;
import VN.tellazo.tienthinh.Eman.Models.Document.VariableElement;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.TextNode;

import com.sun.org.apache.xpath.internal.XPathAPI;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.text.PlainDocument;

import org.w3c.dom.Node;
import org.w3c.dom.traversal.NodeIterator;

final class AttributeEditor2
    implements ActionListener
{
    private String title = "";
    private JTextField valueField;
    private JTextArea bodyArea;
    /**
     * Built on the first SysVarUpdateAction and kept afterwards, so its last selection is shown
     * the next time.
     */
    private JComboBox sysVarCombo;
    private JTextField resourceIdField;
    private JComboBox variableCombo;
    /**
     * Source of the value to edit and target of the result; several commands cast it to
     * InsertPanel to reach the current action node, so those commands need an InsertPanel host.
     */
    private AttributeHost attributeHost;

    public AttributeEditor2(String title, String s, AttributePanel attributePanel,
	    InsertPanel actionBehaviourPanel)
    {
	// Each command in actionPerformed replaces this title before the dialog is built.
	this.title = title;
	attributeHost = actionBehaviourPanel;
	// Starts on the shared phone-number document; every command except SysVarUpdateAction installs
	// its own document before the field is shown.
	valueField = new JTextField(phoneNumberDocument, null, 0);
    }

    /**
     * Builds the URL-plus-variable panel for the HTTP post and get commands; the note labels the
     * combo, which lists an empty entry followed by the name attribute of each Variable element
     * found from the host node's owner document.
     */
    private JPanel createPanel(String noteForGetVariable)
    {
	JPanel panel = new JPanel();
	JLabel label = new JLabel();
	JLabel noteLabel = new JLabel();
	panel.setLayout(null);
	label.setText("URL");
	panel.add(label);
	label.setBounds(10, 0, 420, 20);
	panel.add(valueField);
	valueField.setBounds(10, 20, 420, 20);
	noteLabel.setText(noteForGetVariable);
	panel.add(noteLabel);
	noteLabel.setBounds(10, 50, 420, 20);
	if (variableCombo == null)
	    variableCombo = new JComboBox();
	else
	    variableCombo.removeAllItems();
	// Index 0 is the empty choice; leaving it selected makes the save step skip the variable
	// suffix.
	variableCombo.addItem("");
	panel.add(variableCombo);
	variableCombo.setBounds(10, 70, 420, 20);
	try
	{
	    EmanDocument ownerDocument = (EmanDocument) attributeHost.getNode()
		    .getOwnerDocument();
	    // The owner document is also passed as the namespace node used to resolve prefixes in the
	    // expression.
	    NodeIterator nodeIterator = XPathAPI.selectNodeIterator(ownerDocument.getDocumentModel(),
		    ".//:Variable", ownerDocument);
	    Node tmpNode;
	    while ((tmpNode = nodeIterator.nextNode()) != null)
		variableCombo.addItem(
			((VariableElement) tmpNode).getAttribute("name"));
	} catch (Exception exception)
	{
	    // A failed lookup is only printed; the combo keeps the empty entry and any names added
	    // before the failure.
	    exception.printStackTrace();
	}
	panel.setPreferredSize(new Dimension(440, 100));
	return panel;
    }

    /**
     * Builds the phone-number and message-body layout for SMSSendAction; valueField is 220 px wide
     * here, narrower than in the URL panels.
     */
    private JPanel createSmsPanel()
    {
	JPanel panel = new JPanel();
	JLabel label = new JLabel();
	JLabel contentLabel = new JLabel();
	JScrollPane scrollPane = new JScrollPane();
	// Reused across dialogs and cleared here; actionPerformed fills it after this method returns.
	if (bodyArea == null)
	    bodyArea = new JTextArea();
	else
	    bodyArea.setText("");
	panel.setLayout(null);
	label.setText("Cell-phone number");
	panel.add(label);
	label.setBounds(10, 0, 200, 20);
	panel.add(valueField);
	valueField.setBounds(10, 20, 220, 20);
	contentLabel.setText("SMS content");
	panel.add(contentLabel);
	contentLabel.setBounds(10, 50, 200, 20);
	// Long text wraps instead of scrolling sideways.
	scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
	bodyArea.setColumns(20);
	bodyArea.setLineWrap(true);
	bodyArea.setRows(5);
	// A 500 px preferred height exceeds the 90 px scroll viewport, which lets the vertical scroll
	// bar move through the text.
	bodyArea.setPreferredSize(new Dimension(200, 500));
	scrollPane.setViewportView(bodyArea);
	panel.add(scrollPane);
	scrollPane.setBounds(10, 70, 220, 90);
	panel.setPreferredSize(new Dimension(240, 160));
	return panel;
    }

    /**
     * URL-only panel for HttpGetResAction, laid out like createPanel without the note and combo.
     */
    private JPanel createUrlPanel()
    {
	JPanel panel = new JPanel();
	JLabel label = new JLabel();
	panel.setLayout(null);
	label.setText("URL");
	panel.add(label);
	label.setBounds(10, 0, 420, 20);
	panel.add(valueField);
	valueField.setBounds(10, 20, 420, 20);
	panel.setPreferredSize(new Dimension(440, 100));
	return panel;
    }

    private JPanel createResourcePanel(String note)
    {
	JPanel panel = new JPanel();
	JLabel label = new JLabel();
	JLabel noteLabel = new JLabel();
	panel.setLayout(null);
	label.setText("URL");
	panel.add(label);
	label.setBounds(10, 0, 420, 20);
	panel.add(valueField);
	valueField.setBounds(10, 20, 420, 20);
	noteLabel.setText(note);
	panel.add(noteLabel);
	noteLabel.setBounds(10, 50, 420, 20);
	if (resourceIdField == null)
	    resourceIdField = new JTextField();
	else
	    resourceIdField.setText("");
	// A fresh document empties the field every time, so actionPerformed must set the product ID
	// only after this panel is built.
	resourceIdField.setDocument(new PlainDocument());
	panel.add(resourceIdField);
	resourceIdField.setBounds(10, 70, 420, 20);
	panel.setPreferredSize(new Dimension(440, 100));
	return panel;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
	// Saved so the 440 px width some commands force onto the shared field can be undone at the
	// end.
	Dimension previousSize = valueField.getPreferredSize();
	String command = e.getActionCommand();
	String currentValue = attributeHost.getValue();
	JOptionPane optionPane = new JOptionPane();
	if (command.equals("SMSSendAction"))
	{
	    String address = currentValue;
	    valueField.setDocument(phoneNumberDocument);
	    title = "SMS attribute setting";
	    // Stored as number>>body; for example "12345>>hello" gives address "12345" and body
	    // "hello", and a value without ">>" is all number.
	    int separator = address.indexOf(">>");
	    String body = "";
	    if (separator != -1)
	    {
		body = address.substring(separator + ">>".length());
		address = address.substring(0, separator);
	    }
	    valueField.setText(address);
	    Object[] message = new Object[1];
	    message[0] = createSmsPanel();
	    EmanNode action;
	    // Text in the first child of the current action node overrides the body parsed from the
	    // value.
	    if ((action = ((InsertPanel) attributeHost).getCurrentAction()).getFirstChild() != null)
		body = action.getFirstChild().getNodeValue();
	    bodyArea.setText(body);
	    optionPane.setMessage(message);
	} else if (command.equals("HttpPostAction"))
	{
	    String address = currentValue;
	    valueField.setDocument(textDocument);
	    title = "Http post setting";
	    int separator = address.indexOf("#BODY:");
	    String variableName = "";
	    if (separator != -1)
	    {
		variableName = address.substring(separator + "#BODY:".length());
		address = address.substring(0, separator);
	    }
	    if (address.trim().equals(""))
		valueField.setText("http://www.");
	    else
		valueField.setText(address);
	    Object[] message = { createPanel(
		    "Variable of which the content will be post to server") };
	    EmanNode action;
	    if ((action = ((InsertPanel) attributeHost).getCurrentAction()).getFirstChild() != null)
		variableName = action.getFirstChild().getNodeValue();
	    // A name that is not in the non-editable combo leaves the empty first entry selected, so
	    // saving then drops the variable suffix.
	    variableCombo.setSelectedItem(variableName);
	    optionPane.setMessage(message);
	} else if (command.equals("HttpGetAction"))
	{
	    String address = currentValue;
	    valueField.setDocument(textDocument);
	    title = "Http get setting";
	    int separator = address.indexOf("#VarName:");
	    String variableName = "";
	    if (separator != -1)
	    {
		variableName = address.substring(separator + "#VarName:".length());
		address = address.substring(0, separator);
	    }
	    if (address.trim().equals(""))
		valueField.setText("http://www.");
	    else
		valueField.setText(address);
	    Object[] message = { createPanel(
		    "Get the content into the variable") };
	    EmanNode action;
	    if ((action = ((InsertPanel) attributeHost).getCurrentAction()).getFirstChild() != null)
		variableName = action.getFirstChild().getNodeValue();
	    variableCombo.setSelectedItem(variableName);
	    optionPane.setMessage(message);
	} else if (command.equals("HttpGetResAction"))
	{
	    String address = currentValue;
	    valueField.setDocument(textDocument);
	    title = "Resource get setting";
	    int separator;
	    // Only the URL before "#VarName:" is shown; this dialog has no widget for the suffix.
	    if ((separator = address.indexOf("#VarName:")) != -1)
	    {
		address.substring(separator + "#VarName:".length());
		address = address.substring(0, separator);
	    }
	    if (address.trim().equals(""))
		valueField.setText("http://www.");
	    else
		valueField.setText(address);
	    Object[] message = new Object[1];
	    message[0] = createUrlPanel();
	    optionPane.setMessage(message);
	} else if (command.equals("BuyResAction"))
	{
	    String address = currentValue;
	    valueField.setDocument(textDocument);
	    title = "Do Buy Resource setting";
	    int separator = address.indexOf("#prodid:");
	    String productId = "";
	    if (separator != -1)
	    {
		productId = address.substring(separator + "#prodid:".length());
		address = address.substring(0, separator);
	    }
	    if (address.trim().equals(""))
		valueField.setText("http://www.");
	    else
		valueField.setText(address);
	    Object[] message = new Object[1];
	    message[0] = createResourcePanel("Resource ID");
	    // Set only after createResourcePanel, since that call replaces the field's document and
	    // would erase earlier text.
	    resourceIdField.setText(productId);
	    optionPane.setMessage(message);
	} else if (command.equals("GetFileByBluetoothAction"))
	{
	    valueField.setDocument(textDocument);
	    title = "Bluetooth request file";
	    // Expected layout is address>>serviceID>>fileName>>type; any other number of parts leaves
	    // all four widgets empty.
	    String fileAddress[] = currentValue.split(">>");
	    JTextField serviceId = new JTextField();
	    serviceId.setEnabled(false);
	    JTextField fileName = new JTextField();
	    JComboBox fileTypeCombo = new JComboBox();
	    fileTypeCombo.setEditable(true);
	    fileTypeCombo.addItem("Image");
	    fileTypeCombo.addItem("Audio");
	    fileTypeCombo.addItem("Video");
	    fileTypeCombo.addItem("Others");
	    // The service ID field is disabled: the stored ID is shown and saved back as it was.
	    if (fileAddress.length == 4)
	    {
		// -1 means the stored type is not used as an index, so its raw text is shown.
		int typeIndex = -1;
		// a type containing a variable reference is kept as text
		if (fileAddress[3].indexOf("{$") == -1)
		{
		    try
		    {
			// A numeric type selects a combo index; one outside the list is a typed type and
			// is shown as text.
			typeIndex = Integer.parseInt(fileAddress[3]);
		    } catch (NumberFormatException numberFormatException)
		    {
			numberFormatException.printStackTrace();
			typeIndex = -1;
		    }
		}
		valueField.setText(fileAddress[0]);
		serviceId.setText(fileAddress[1]);
		fileName.setText(fileAddress[2]);
		// For example "2" selects "Video", while "7", "Doc" or "{$t}" is placed in the editable
		// combo as typed text.
		if (typeIndex < 0 || typeIndex >= fileTypeCombo.getItemCount())
		    fileTypeCombo.setSelectedItem(fileAddress[3]);
		else
		    fileTypeCombo.setSelectedIndex(typeIndex);
	    } else
		valueField.setText("");
	    // The order of this array matters: the save step reads the service ID, file name and type
	    // combo back at indices 3, 5 and 7.
	    optionPane.setMessage(new Object[] { "Bluetooth server address", valueField,
		    "Bluetooth service ID", serviceId, "File name", fileName, "File type",
		    fileTypeCombo });
	} else if (command.equals("SysVarUpdateAction"))
	{
	    title = "System variable updating";
	    if (sysVarCombo == null)
	    {
		sysVarCombo = new JComboBox();
		sysVarCombo.addItem("SysTime");
		sysVarCombo.addItem("SysLastGPS");
	    }
	    optionPane.setMessage(new Object[] { sysVarCombo });
	} else
	{
	    // The remaining commands edit the bare value in one field; the first three widen it to 440
	    // px, which is reverted at the end of this method.
	    if (command.equals("HyperlinkAction"))
	    {
		title = "Hyperlink reference setting (URL)";
		valueField.setDocument(textDocument);
		valueField.setPreferredSize(new Dimension(440, 20));
	    } else if (command.equals("TextToSpeakAction"))
	    {
		title = "Text to speak";
		valueField.setDocument(textDocument);
		valueField.setPreferredSize(new Dimension(440, 20));
	    } else if (command.equals("WordDictionarySearchAction"))
	    {
		title = "Search the definitions of the word in dictionary";
		valueField.setDocument(textDocument);
		valueField.setPreferredSize(new Dimension(440, 20));
	    } else
	    {
		// Any command not matched above is handled as phone-number editing.
		title = "Phone number setting";
		valueField.setDocument(phoneNumberDocument);
	    }
	    Object[] message = { valueField };
	    // Text is set after setDocument because the shared document may still hold text from an
	    // earlier dialog.
	    valueField.setText(currentValue);
	    optionPane.setMessage(message);
	}

	optionPane.setMessageType(JOptionPane.QUESTION_MESSAGE);
	optionPane.setOptionType(JOptionPane.OK_CANCEL_OPTION);
	// createDialog returns a modal dialog, so setVisible blocks until the user closes it and only
	// then is getValue read.
	JDialog dialog = optionPane.createDialog((Component) e.getSource(),
		title);
	dialog.setVisible(true);
	Object selectedValue;
	// Only OK saves; cancel or closing the dialog leaves the attribute unchanged.
	if ((selectedValue = optionPane.getValue()) instanceof Integer
		&& ((Integer) selectedValue).intValue() == JOptionPane.OK_OPTION)
	{
	    // The URL or number is trimmed before any suffix is appended to it.
	    String newValue = valueField.getText().trim();
	    if (command.equals("SMSSendAction"))
	    {
		String body = bodyArea.getText().trim();
		EmanNode action = ((InsertPanel) attributeHost)
			.getCurrentAction();
		// An existing text child is updated in place; otherwise a new text node from the owner
		// document is appended. The value saved for SMS holds only the number.
		if (action.hasChildNodes()
			&& action.getFirstChild().getNodeType() == Node.TEXT_NODE)
		{
		    TextNode textNode = (TextNode) action.getFirstChild();
		    textNode.setData(body);
		} else
		{
		    EmanDocument emanDocument = (EmanDocument) attributeHost.getNode()
			    .getOwnerDocument();
		    action.appendChild((TextNode) emanDocument.createTextNode(body));
		}
	    } else if (command.equals("HttpPostAction"))
	    {
		String variableName = (String) variableCombo.getSelectedItem();
		if (!variableName.equals(""))
		    newValue = newValue + "#BODY:" + variableName;
	    } else if (command.equals("HttpGetAction"))
	    {
		String variableName = (String) variableCombo.getSelectedItem();
		if (!variableName.equals(""))
		    newValue = newValue + "#VarName:" + variableName;
	    } else if (!command.equals("HttpGetResAction"))
	    {
		if (command.equals("BuyResAction"))
		{
		    String productId = resourceIdField.getText().trim();
		    if (!productId.equals(""))
			newValue = newValue + "#prodid:" + productId;
		} else if (command.equals("GetFileByBluetoothAction"))
		{
		    Object[] message = (Object[]) optionPane.getMessage();
		    // a listed file type is stored by its index, a typed one as text
		    String fileType;
		    // The index is -1 when text typed into the editable combo matches no item, so that
		    // text is stored instead; choosing "Audio" stores "1".
		    if (((JComboBox) message[7]).getSelectedIndex() >= 0)
			fileType = String.valueOf(((JComboBox) message[7]).getSelectedIndex());
		    else
			fileType = (String) ((JComboBox) message[7]).getSelectedItem();
		    // Rebuilds address>>serviceID>>fileName>>type, the layout that is parsed when the
		    // dialog opens.
		    newValue = newValue + ">>" + ((JTextField) message[3]).getText().trim() + ">>"
			    + ((JTextField) message[5]).getText().trim() + ">>" + fileType;
		} else if (command.equals("SysVarUpdateAction"))
		{
		    newValue = (String) sysVarCombo.getSelectedItem();
		}
	    }
	    // Reached after OK for every command; cancel and close skip it.
	    attributeHost.setValue(newValue, true);
	}
	optionPane.removeAll();
	// Undoes the forced 440 px width so the next command starts from the earlier size.
	valueField.setPreferredSize(previousSize);
    }

    /**
     * Both documents are static, so all instances of this editor share their text; each branch
     * therefore sets the field text after installing one.
     */
    private static PlainDocument textDocument = new PlainDocument();
    private static DigitsOnlyDocument phoneNumberDocument = new DigitsOnlyDocument();
}
