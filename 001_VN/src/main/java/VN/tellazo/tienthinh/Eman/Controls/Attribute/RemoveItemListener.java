package VN.tellazo.tienthinh.Eman.Controls.Attribute;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.w3c.dom.Node;

/**
 * Removes the selected action from both the list model and the event node, then moves the
 * selection.
 */
final class RemoveItemListener implements ActionListener {
    private InsertPanel parent;
    RemoveItemListener(InsertPanel panel) {
        this.parent = panel;
    }
    public final void actionPerformed(ActionEvent evt) {
        //remove the list item at the selected index
        int selectedIndex = parent.actionList.getSelectedIndex();
        parent.actionListModel.remove(selectedIndex);

        //get the child event that corresponds
        //to the removed item on the list
        Node event = parent.eventNode.getEventChildren().item(selectedIndex);

        //detach it from the last child of the event node
        Node lastChild = parent.eventNode.getLastChild();

        // The event must be a child of the last child of the event node, or removeChild fails.
        lastChild.removeChild(event);

        int size = parent.actionListModel.getSize();

        if (size == 0) {
            //Nothing left to delete, so disable the delete button
            parent.deleteButton.setEnabled(false);
        } else { //Select an index.
            // If the last item was removed, the selection moves back one, e.g. from 3 to 2 when 3
            // items remain.
            if (selectedIndex == parent.actionListModel.getSize()) {
                //removed item in last position
                selectedIndex--;
            }

            parent.actionList.setSelectedIndex(selectedIndex);
        }

    }
}
