/*
 * An HTML string element whose element name is always "HtmlContent" and whose media type is 60.
 * refresh and onUnsynchronized only pass through to the parent class.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.html;

import org.w3c.dom.Document;

public final class HtmlContentDocument extends HtmlStringDocument {
    /**
     * Creates a new HtmlContentDocument object.
     */
    public HtmlContentDocument(Document doc) {
        super(doc, "HtmlContent");
    }

    @Override
    public final void refresh() {
        super.refresh();
    }

    @Override
    public final int getMediaType() {
        return 60;
    }

    @Override
    protected final void onUnsynchronized() {
        super.onUnsynchronized();
    }
}
