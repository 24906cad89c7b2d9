/*
 * Opens a modal OK/Cancel dialog from the event panel's "..." button to edit phone call and SMS
 * send actions. For "SMSSendAction" it shows a phone field and a message area, and for any other
 * command only the phone field. On OK the trimmed number goes back through the editor's
 * setActionAttr. For SMS, the trimmed message is also stored as the first text child of the
 * current action element.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute;

import VN.tellazo.tienthinh.Eman.Models.Document.dom.TextNode;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanNode;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.w3c.dom.Node;

final class SmsPhoneDialogAction implements ActionListener {
    private JTextField phoneField;
    private JTextArea smsArea;
    TimeRefAccess editor;
    String title = "";

    public SmsPhoneDialogAction(
            String title, String message,
            AttributePanel2 context,
            EventBehaviourPanel targetDialog
    ) {
        this.title = title;
        // The editor must be the EventBehaviourPanel, since actionPerformed casts it back to that
        // type to reach the current action.
        this.editor = targetDialog;
        // One phone field serves both forms; its text is reset from the attribute each time the
        // dialog opens.
        this.phoneField = new JTextField(new DigitsOnlyDocument(), null, 0);
    }

    private JPanel buildContentPanel() {
        JPanel cp = new JPanel();
        JLabel phoneLabel = new JLabel();
        JLabel SmsLabel = new JLabel();
        JScrollPane scrollPane = new JScrollPane();
        // The message area is created once and cleared on later builds, while the panel holding it
        // is new each time.
        if (this.smsArea == null) {

            this.smsArea = new JTextArea();
        } else {
            this.smsArea.setText("");
        }


        // With no layout manager, each component is placed by its explicit bounds inside the 240
        // by 160 panel.
        cp.setLayout(null);

        phoneLabel.setText(
                "Cell-phone number"
        );
        cp.add(phoneLabel);
        phoneLabel.setBounds(10, 0, 200, 20);

        cp.add(this.phoneField);
        this.phoneField.setBounds(10, 20, 220, 20);

        SmsLabel.setText(
                "SMS content"
        );
        cp.add(SmsLabel);
        SmsLabel.setBounds(10, 50, 200, 20);

        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        this.smsArea.setColumns(20);
        this.smsArea.setLineWrap(true);
        this.smsArea.setRows(5);
        this.smsArea.setPreferredSize(new Dimension(200, 500));

        scrollPane.setViewportView(smsArea);

        cp.add(scrollPane);
        scrollPane.setBounds(10, 70, 220, 90);

        cp.setPreferredSize(
                new Dimension(240, 160)
        );

        return cp;
    }

    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        String attrValue = this.editor.getActionAttr();
        Object[] obj;
        JOptionPane jop = new JOptionPane();
        if (command.equals("SMSSendAction")) {
            this.title = "SMS attribute setting";
            // The attribute may hold the phone number followed by ">>" and the message
            int sep = attrValue.indexOf(">>");
            String smsValue = "";
            // For "123>>hi" the phone field gets "123" and the message "hi"; without ">>" the
            // whole value is the number.
            if (sep != -1) {
                smsValue = attrValue.substring(sep + 2);
                attrValue = attrValue.substring(0, sep);
            }
            this.phoneField.setText(attrValue);
            Object[] disp = {this.buildContentPanel()};
            EmanNode sendActionNode;
            sendActionNode = (((EventBehaviourPanel) this.editor).getCurrentAction());
            // A first child, when present, overrides the message parsed from the attribute.
            if (sendActionNode.getFirstChild() != null) {
                smsValue = sendActionNode.getFirstChild().getNodeValue();
            }
            this.smsArea.setText(smsValue);
            obj = disp;
        } else {
            this.title = "Phone number setting";
            Object[] disp = {this.phoneField};
            this.phoneField.setText(attrValue);
            obj = disp;
        }
        jop.setMessage(obj);
        jop.setMessageType(JOptionPane.QUESTION_MESSAGE);
        jop.setOptionType(JOptionPane.OK_CANCEL_OPTION);

        final JDialog dialog = jop.createDialog(null, this.title);
        dialog.setVisible(true);
        Object selectedValue = jop.getValue();
        //the user has pressed ok (not cancel)
        if (selectedValue instanceof Integer
                &&
                ((Integer) selectedValue) == JOptionPane.OK_OPTION) {
            // Only the number is written back to the attribute, so after an SMS edit the message
            // lives only in the text child.
            attrValue = this.phoneField.getText().trim();
            if (command.equals("SMSSendAction")) {
                String smsText = this.smsArea.getText().trim();
                EmanNode sendActionNode;
                sendActionNode = (((EventBehaviourPanel) this.editor).getCurrentAction());
                // An existing text child is updated in place. Otherwise a new text node is created
                // from the document that owns the editor's structure and then appended.
                if (sendActionNode.hasChildNodes() &&
                        sendActionNode.getFirstChild().getNodeType() == Node.TEXT_NODE) {
                    TextNode textNode =
                            (TextNode) sendActionNode.getFirstChild();
                    textNode.setData(smsText);
                } else {

                    EmanDocument doc =
                            (EmanDocument)
                                    this.editor.getStructure().getOwnerDocument();
                    sendActionNode.appendChild((TextNode) doc.createTextNode(smsText));
                }
            }
            // Passing true makes the event panel show the new number in its attribute field.
            this.editor.setActionAttr(attrValue, true);
        }
    }
}
