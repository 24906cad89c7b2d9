package VN.tellazo.tienthinh.Eman.Models.Document;

import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.MediaSource;

import org.w3c.dom.Document;

/**
 * Base class for visual media; it adds a default grey LinePaint to elements that do not set one.
 */
public abstract class AbstractMedia extends AnimatedElement implements MediaSource {

    public AbstractMedia(Document doc, String name) {
        super(doc, name);
    }

    @Override
    public void notifyAttrModified(BaseAttr attr, String newValue) {
        super.notifyAttrModified(attr, newValue);
    }

    @Override
    protected void applyDefaults(EmanNode element) {
        super.applyDefaults(element);
        // A LinePaint already present on the element is never overwritten.
        if (element.getAttributeNode("LinePaint") == null) {
            element.setAttribute("LinePaint", "color(rgba(197,197,197,255))");
        }
    }

    @Override
    protected void onUnsynchronized() {
        super.onUnsynchronized();
    }
}
