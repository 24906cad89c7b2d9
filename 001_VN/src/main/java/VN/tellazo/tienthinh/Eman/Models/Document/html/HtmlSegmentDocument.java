/*
 * An HTML string element that is also a segment tree node. Its element name is chosen by the
 * caller, its content type is "html/segment" and its media type is 61.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.html;

import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.registry.tree.node.SegmentTreeNode;

import org.w3c.dom.Document;

public final class HtmlSegmentDocument extends HtmlStringDocument implements SegmentTreeNode {
    /**
     * Creates a new HtmlSegmentDocument object.
     */
    public HtmlSegmentDocument(Document doc, String pType) {
        // The DOM document and pType go unchanged to HtmlStringDocument, which takes pType as its
        // name argument.
        super(doc, pType);
    }

    @Override
    public final String getContentType() {
        return "html/" + "segment";
    }

    @Override
    public final int getMediaType() {
        return 61;
    }

    @Override
    public final void notifyAttrModified(BaseAttr pAttr, String pValue) {
        // The parent class handles every attribute change first. A change to "Content" then gets
        // no extra handling in this class.
        super.notifyAttrModified(pAttr, pValue);

        if (pAttr.getName().equals("Content")) {
        }
    }

    @Override
    protected final void onUnsynchronized() {
        super.onUnsynchronized();
    }
}
