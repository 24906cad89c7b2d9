/*
 * Swing tree node that holds a DOM Node as its user object, set through the DefaultMutableTreeNode
 * constructor.
 */
package VN.tellazo.tienthinh.Eman.Utils.Transform.XSL.SourceView;

import javax.swing.tree.DefaultMutableTreeNode;

import org.w3c.dom.Node;

public final class SourceTreeNode extends DefaultMutableTreeNode {

    public SourceTreeNode(Node node) {
        super(node);
   }

}
