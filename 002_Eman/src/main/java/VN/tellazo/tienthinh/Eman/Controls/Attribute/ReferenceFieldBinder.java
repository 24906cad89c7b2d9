/*
 * Writes an ID taken from a structure node into a bound text field: mode 1 uses the ID of the
 * node's temporal element, and mode 0 uses the node's own ID. With relation 1 and a reference node
 * set, a node outside that reference node clears the field instead.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute;

import VN.tellazo.tienthinh.Eman.Models.Document.DocumentElement;
import VN.tellazo.tienthinh.Eman.Models.Document.LogicStructure.StructureNode;

import javax.swing.JTextField;

final class ReferenceFieldBinder {
    JTextField textField;
    int mode = 1;
    int relation = 0;
    DocumentElement referenceNode;

    public ReferenceFieldBinder() {
    }

    protected void updateText(StructureNode node) {
        // The field is cleared only when the node must be a child of the reference node and is not
        if (
                this.relation == 0 ||
                        this.referenceNode == null ||
                        this.relation != 1 ||
                        node.isChildOf(this.referenceNode)
        ) {
            // Any mode other than 0 or 1 leaves the field unchanged.
            if (this.mode == 1) {
                this.textField.setText(node.getTemporalElement().getID());
            } else if (this.mode == 0) {
                this.textField.setText(node.getID());
            }
        } else this.textField.setText("");
    }

    protected void setMode(int mode) {
        this.mode = mode;
    }

    public void setTextField(JTextField textField) {
        this.textField = textField;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    public void setReferenceNode(DocumentElement referenceNode) {
        this.referenceNode = referenceNode;
    }
}
