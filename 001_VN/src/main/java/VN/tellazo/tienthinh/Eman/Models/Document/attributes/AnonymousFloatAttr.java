package VN.tellazo.tienthinh.Eman.Models.Document.attributes;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public final class AnonymousFloatAttr extends FloatAttr
{

    /**
     * The attribute is named "Anonym" and starts at 0.
     */
    public AnonymousFloatAttr(Document document, float f)
    {
        super(document, "Anonym", 0.0F);
    }

    public AnonymousFloatAttr(Element element, String s, short word0)
    {
        super(element, s, word0);
    }

    public AnonymousFloatAttr(Document document, String s, float f)
    {
        super(document, s, f);
    }
}
