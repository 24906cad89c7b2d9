package VN.tellazo.tienthinh.Eman.Models.Document.dom;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

import org.w3c.dom.Node;

/**
 * Carries a DOM node through AWT data transfer. The node itself is returned for every flavor
 * except stringFlavor, which gets the node's string form.
 */
public class NodeTransferable implements Transferable {
    public static final DataFlavor nodeFlavor
	= new DataFlavor(NodeTransferable.class, "XMLNode");

    private static final DataFlavor [] flavors = {
	nodeFlavor,
	DataFlavor.stringFlavor
    };

    private Node node;

    public NodeTransferable(Node node) {
	this.node = node;
    }

    @Override
    public Object getTransferData(DataFlavor flavor) {
	if(DataFlavor.stringFlavor.equals(flavor))
	    return String.valueOf(node);
	return node;
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
	return flavors;
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
	// Matches by identity, so only these exact DataFlavor instances are accepted, not equal
	// copies.
	for(int i=0;i<flavors.length;i++)
	    if(flavors[i]==flavor)
	    {
		System.out.println("DataFlavorSupported "+flavor);
		return true;
	    }
	System.out.println("DataFlavor NOT Supported "+flavor);
	return false;
    }
}
