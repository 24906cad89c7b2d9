/*
 * Event with id 2006 that carries a link element, which handlers read back through getLinkElement.
 */
package VN.tellazo.tienthinh.Eman.Environment.Events;

import VN.tellazo.tienthinh.Eman.Models.Document.LinkElement;

public final class DocumentEvent2 extends EmanEvent {

    protected LinkElement link = null;

    public DocumentEvent2(Object source, LinkElement link) {
        super(source, 2006);
        this.link = link;
    }

    /**
     * @return the link bound to this event
     */
    public final LinkElement getLinkElement() {
        return link;
    }

    /**
     * Empty override, so released instances are not pushed into the base event pool.
     */
    protected final void recycle() {
    }
}
