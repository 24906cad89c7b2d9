/*
 * Puts an XPath expression document on the clipboard or into a drag under two flavors. The string
 * flavor yields the rendered expression text, and the custom XPath flavor yields the XPathDocument
 * itself. The document is held in a static field, so each construction replaces it for every
 * instance and for getXPathDocument. Flavor checks use identity and are logged to standard output.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.DOM.XPathDOM;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

public class XPathTransferable implements Transferable {
    public XPathTransferable(XPathDocument doc) {
        xpathDocument = doc;
    }

    public static XPathDocument getXPathDocument() {
        return xpathDocument;
    }

    /*------------------------------------------------------------Transferable-*/

    @Override
    public Object getTransferData(DataFlavor flavor) {
        if (flavor == DataFlavor.stringFlavor) {
            return xpathDocument.getExpressionString();
        } else if (flavor == XPATH_FLAVOR) {
            return xpathDocument;
        } else {
            // Any other flavor, including an equal but separately built one, yields null rather
            // than an exception.
            return null;
        }
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        return FLAVORS;
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        final int sizeLimit = FLAVORS.length;
        for (int i = 0; i < sizeLimit; i++) {
            if (FLAVORS[i] == flavor) {
                System.out.println("DataFlavorSupported " + flavor);
                return true;
            }
        }
        System.out.println("DataFlavor NOT Supported " + flavor);
        return false;
    }

    /*-----------------------------------------------------------field members-*/

    protected static XPathDocument xpathDocument;

    public static final DataFlavor XPATH_FLAVOR = new DataFlavor(XPathTransferable.class, "XPathExpr");
    private static final DataFlavor[] FLAVORS = {
            XPATH_FLAVOR, DataFlavor.stringFlavor};
}
