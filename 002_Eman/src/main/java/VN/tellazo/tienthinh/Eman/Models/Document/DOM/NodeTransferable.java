/*
 * Wraps a DOM node for clipboard or drag-and-drop transfer under two flavors. The custom node
 * flavor yields the node itself, and the string flavor yields String.valueOf(node). Flavor support
 * is tested by identity against the two shared constants and is logged to standard output.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.DOM;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

import org.w3c.dom.Node;

public class NodeTransferable implements Transferable {
    protected Node  node;
    public static final DataFlavor NODE_FLAVOR
            = new DataFlavor(NodeTransferable.class, "XMLNode");
    private static final DataFlavor[]   FLAVORS = {
        NODE_FLAVOR, DataFlavor.stringFlavor
    };

    public NodeTransferable(Node node)
    {
        this.node = node;
    }

    public Object getTransferData(DataFlavor f)
    {
        // The node is returned for every flavor except the string flavor, which gets its text form.
        if (DataFlavor.stringFlavor.equals(f))
            return String.valueOf(node);
        return node;
    }

    public DataFlavor[] getTransferDataFlavors()
    {
        return FLAVORS;
    }
    
    public boolean isDataFlavorSupported(DataFlavor flavor)
    {
        for (int i = 0; i < (FLAVORS.length); i++) {
            // The comparison is by identity, so an equal but separately constructed DataFlavor is
            // reported as unsupported.
            if (FLAVORS[i] == flavor) {
                System.out.println("DataFlavorSupported " + flavor);
                return true;
            }
        }
        System.out.println("DataFlavor NOT Supported " + flavor);
        return false;
    }
}
