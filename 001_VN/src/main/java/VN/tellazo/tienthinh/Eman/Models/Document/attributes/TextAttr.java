/*
 * A text attribute that stores its string through the inherited setValue. One constructor names it
 * "Anonym", and another copies an existing attribute.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.attributes;

import org.w3c.dom.Document;

public final class TextAttr extends BaseAttr
{

    public TextAttr(Document document, String value)
    {
        super(document, "Anonym");
        setValue(value);
    }

    public TextAttr(Document document, String name, String value)
    {
        super(document, name);
        setValue(value);
    }

    public TextAttr(BaseAttr original)
    {
        super(original);
    }
}
