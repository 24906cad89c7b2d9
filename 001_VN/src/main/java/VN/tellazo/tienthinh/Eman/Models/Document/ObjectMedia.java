/*
 * Object media element whose URL is derived from its FileName attribute. getURL, getURLFileName
 * and getAbsoluteFileName all read that URL, so FileName must have been set first.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;

import java.net.URL;

import org.w3c.dom.Document;

public final class ObjectMedia extends AbstractMedia {

    private URL url;

    public ObjectMedia(Document doc) {
        super(doc, "object");
    }

    @Override
    public final String getAbsoluteFileName() {
        return url.getFile();
    }

    @Override
    public final int getHeight() {
        return getIntAttribute("Height");
    }

    @Override
    public final int getMediaType() {
        // Index 8 of MediaTypes.typeNames is "object".
        return 8;
    }

    @Override
    public final URL getURL() {
        return url;
    }

    @Override
    public final String getURLFileName() {
        return getURL().toString();
    }

    @Override
    public final int getWidth() {
        return getIntAttribute("Width");
    }

    public final void reload() {
    }

    @Override
    public final String getContentType() {
        return "object/media";
    }

    @Override
    public final void notifyAttrModified(BaseAttr attr, String newValue) {
        if (attr.getName().equals("FileName")) {
            String fileName = attr.getValue();
            ObjectMedia media = this;
            // Only names of four or more characters are converted: "a.gif" sets the URL, while
            // "a.g" leaves the previous URL in place.
            if (fileName.length() >= 4) {
                media.url = media.castToURL(fileName);
                // Set before the super call, so AbstractMedia.notifyAttrModified sees changed as
                // true, calls refresh and then clears the flag.
                media.changed = true;
            }
        }
        super.notifyAttrModified(attr, newValue);
    }

    @Override
    public final void postVisit(Visitor visitor) {
        super.postVisit(visitor);
    }

    @Override
    public final void preVisit(Visitor visitor) {
        super.preVisit(visitor);
    }

    @Override
    protected final void onUnsynchronized() {
        super.onUnsynchronized();
    }
}
