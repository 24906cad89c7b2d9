package VN.tellazo.tienthinh.Eman.Environment.Interactions.Dialog;

import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.TableDescription.AttributeColumnModel;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.TableDescription.AttributeTable;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.TableDescription.AttributeTableModel;
import VN.tellazo.tienthinh.Eman.Environment.Interactions.AttributesEdition.ContainerHolder;
import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;

import javax.swing.JScrollPane;

import org.w3c.dom.NamedNodeMap;

/**
 * The attributes editor of the AttributesDialog: a table of the attributes of the edited node, in
 * which an edited value is set on the node.
 */
final class AttributesEditor extends ContainerHolder {

    /** The table of the edited node's attributes. */
    private AttributeTable table = null;

    /** Shows the attributes of the given node, in place of the node shown before. */
    final void edit(BaseNode node) {
        // The previous node's table is disposed before the new one takes its place.
        if (table != null)
            table.dispose();
        NamedNodeMap attributes = node.getAttributes();
        // the element name first, then its attributes, as the table model reads them
        String[] names = new String[attributes.getLength() + 1];
        names[0] = node.getNodeName();
        for (int i = 0; i < attributes.getLength(); i++)
            names[i + 1] = attributes.item(i).getNodeName();
        // Example: a node with 3 attributes gives 4 names, with the element name at index 0.
        table = new AttributeTable(new AttributeTableModel(node, names), new AttributeColumnModel(), null);
        // The scroll pane is made once. Later calls only swap its view, so the container handed
        // out stays the same object.
        if (container == null)
            container = new JScrollPane(table);
        else
            ((JScrollPane) container).setViewportView(table);
    }
}
