package VN.tellazo.tienthinh.Eman.Models.Document.html;

import VN.tellazo.tienthinh.Eman.Models.Document.HtmlElement;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Marker;

import org.w3c.dom.Document;

/** This class enable the user to insert Srting content in an HTML Document.
 */
public class HtmlStringDocument extends HtmlElement implements Marker {
    /**
     * A String-content HTML element whose content type is "html/str". Subclasses override the type
     * and supply the media type.
     */
    public HtmlStringDocument(Document doc, String pName) {
        super(doc, pName);
    }

    @Override
    public String getContentType() {
        return "html/" + "str";
    }

    @Override
    protected void onUnsynchronized() {
        super.onUnsynchronized();
    }
}
