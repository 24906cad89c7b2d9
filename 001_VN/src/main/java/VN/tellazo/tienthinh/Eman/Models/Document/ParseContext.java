/*
 * Groups the state of one parsing step into a single object: the current and parent DOM elements,
 * a name, an attribute, the temporal media, the spatial handler, an index, a flag, the node
 * iterator and an attribute map.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

import VN.tellazo.tienthinh.Eman.Models.Document.Space.SpatialElement;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalElement;

import java.util.HashMap;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.traversal.NodeIterator;

final class ParseContext {

    protected Element parent;
    protected Element element;
    protected int index;
    protected boolean flag;
    protected NodeIterator iterator;
    protected TemporalElement media;
    protected SpatialElement handler;
    protected Attr attribute;
    protected String name;
    protected HashMap attributes;

    /**
     * The argument order differs from the field order: element comes before parent. The iterator
     * and the map are stored by reference, so changes made through either holder are shared.
     */
    public ParseContext(Element element, Element parent, String name,
            Attr attribute, TemporalElement media, SpatialElement handler, int index, boolean flag,
            NodeIterator iterator, HashMap attributes) {
        this.parent = parent;
        this.name = name;
        this.element = element;
        this.index = index;
        this.flag = flag;
        this.iterator = iterator;
        this.media = media;
        this.handler = handler;
        this.attribute = attribute;
        this.attributes = attributes;
    }
}
