package VN.tellazo.tienthinh.Eman.Controls.Attribute;

import VN.tellazo.tienthinh.Eman.Models.Document.Events.EventElementFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The "Add" button of the event panel: creates an action of the type chosen in the action combo
 * and inserts it, in the list and in the event node, just after the selected action (or at the
 * end), then selects and shows it. RemoveItemListener is the inverse.
 */
final class InsertElementAction implements ActionListener {
    private InsertPanel parent;

    InsertElementAction(AttributeHost host) {
        this.parent = (InsertPanel) host;
    }

    public final void actionPerformed(ActionEvent evt) {
        String item = (String) parent.actionCombo.getSelectedItem();
        int index = parent.actionList.getSelectedIndex();
        int size = parent.actionListModel.getSize();

        // Created in the event node's own document, so it can be inserted into that node.
        Element action = EventElementFactory.createElement(parent.eventNode.getOwnerDocument(), item);

        // Append when nothing or the last row is selected; otherwise insert just after the
        // selection, at the same position in the list and in the event node.
        if (index == -1 || (index + 1) == size) {
            parent.actionListModel.addElement(item);
            parent.eventNode.getEventNode().appendChild(action);
            // size was read before the add, so it is the index of the row just appended.
            index = size;
        } else {
            int next = index + 1;
            // The list rows and the event node's children must stay in the same order. The child
            // now at next is taken before the insert, so the new action lands at next in both.
            Node before = parent.eventNode.getEventChildren().item(next);
            parent.actionListModel.insertElementAt(item, next);
            parent.eventNode.getEventNode().insertBefore(action, before);
            index++;
        }
        parent.actionList.setSelectedIndex(index);
        parent.deleteButton.setEnabled(true);
        parent.showAction(action);
    }
}
