/*
 * A temporal element that does nothing. It is never reversed or special, handleAttr ignores every
 * attribute passed to it, and cloneFor returns null instead of a copy.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.temporal;

import VN.tellazo.tienthinh.Eman.Models.Document.MediaElement;

import org.w3c.dom.Attr;

public final class NullTemporalNode extends TemporalElement {
    @Override
    public boolean isReverse() {
        return false;
    }

    @Override
    protected void handleAttr(Attr pAttr) {
    }

    @Override
    public boolean isSpecial() {
        return false;
    }

    @Override
    public TemporalElement cloneFor(MediaElement pContainer) {
        return null;
    }
}
