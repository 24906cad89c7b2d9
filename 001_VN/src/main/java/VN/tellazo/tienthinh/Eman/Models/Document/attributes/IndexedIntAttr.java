/*
 * An IntAttr subclass that adds constructors and an Extend that keeps the IndexedIntAttr type for
 * copies.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.attributes;

import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class IndexedIntAttr extends IntAttr
{

    public IndexedIntAttr(Document document, String name, int initialValue)
    {
        super(document, name, initialValue);
    }

    public IndexedIntAttr(Element element, String name, short origin)
    {
        super(element, name, origin);
    }

    /**
     * origin is assigned before the value is set. setIntValue then either stores the value or
     * forwards it, depending on isReference().
     */
    public IndexedIntAttr(Element element, String namespaceURI, String qualifiedName, int initialValue, short origin)
    {
        super(element, namespaceURI, qualifiedName);
        this.origin = origin;
        setIntValue(initialValue);
    }

    private IndexedIntAttr(IndexedIntAttr original)
    {
        super(original);
    }

    /**
     * Copies as an IndexedIntAttr, holding the same int.
     */
    public BaseNode Extend()
    {
        return new IndexedIntAttr(this);
    }
}
