/*
 * Paints a preview of the node being edited by pointing the editor's shared renderer at it and
 * letting the renderer draw.
 */
package VN.tellazo.tienthinh.Eman.Controls.Structure;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;

import org.w3c.dom.Attr;
import org.w3c.dom.Node;

/**
 * A lightweight component for graphically preview a node element
 */
final class NodePreviewComponent extends JComponent {
    private NodeCellEditor node;

    NodePreviewComponent(NodeCellEditor caller) {
        super();
        node = caller;
    }

    @Override
    public final Dimension getPreferredSize() {
        // An attribute is shown through its owner element; the renderer is set here as well,
        // before the fixed editor size is returned.
        if (node.editingNode.getNodeType() == Node.ATTRIBUTE_NODE) {
            node.getRenderer().setCurrentNode(((Attr) node.editingNode).getOwnerElement());
        } else {
            node.getRenderer().setCurrentNode(node.editingNode);
        }

        return NodeCellEditor.EDITOR_SIZE;
    }

    @Override
    public final void paintComponent(Graphics g) {
        super.paintComponent(g);

        if (node.editingNode.getNodeType() == Node.ATTRIBUTE_NODE) {
            node.getRenderer().setCurrentNode(((Attr) node.editingNode).getOwnerElement());
        } else {
            node.getRenderer().setCurrentNode(node.editingNode);
        }
        // The renderer is shared, so its current node is set again on each paint before it draws.
        node.getRenderer().paintComponent(g);
    }
}
