package VN.tellazo.tienthinh.Eman.Models.Document.attributes;

import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class IndexedIntAttr extends IntAttr
{

    public IndexedIntAttr(Document document, String s, int i)
    {
        super(document, s, i);
    }

    public IndexedIntAttr(Element element, String s, short word0)
    {
        super(element, s, word0);
    }

    /**
     * Sets origin before setIntValue, so the stored value is set after the origin is known.
     */
    public IndexedIntAttr(Element element, String name, String value, int i, short constant)
    {
        super(element, name, value);
        origin = constant;
        setIntValue(i);
    }

    private IndexedIntAttr(IndexedIntAttr indexedintattr)
    {
        super(indexedintattr);
    }

    /**
     * Copies through the private constructor so that the copy keeps this subclass.
     */
    public BaseNode Extend()
    {
        return new IndexedIntAttr(this);
    }
}
