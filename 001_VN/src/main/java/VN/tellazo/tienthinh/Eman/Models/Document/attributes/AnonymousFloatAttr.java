/*
 * A final float attribute that only forwards to the FloatAttr constructors. One of them creates an
 * attribute named "Anonym" whose starting value is 0.0.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.attributes;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public final class AnonymousFloatAttr extends FloatAttr
{

    public AnonymousFloatAttr(Document document, float f)
    {
        super(document, "Anonym", 0.0F);
    }

    public AnonymousFloatAttr(Element element, String name, short origin)
    {
        super(element, name, origin);
    }

    public AnonymousFloatAttr(Document document, String name, float initialValue)
    {
        super(document, name, initialValue);
    }
}
