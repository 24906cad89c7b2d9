/*
 * An int attribute that caches its text form in value. Setters route through updateValue, which
 * notifies the owner element with both the old text and the old int. applyValue parses text and
 * keeps the raw input as the cached text.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.attributes;

import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.BaseElement;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;

public class IntAttr extends BaseAttr
{

    /**
     * The starting value is stored directly, with no owner notification. value is cleared so the
     * first getValue builds the text.
     */
    public IntAttr(Document document, String name, int initialValue)
    {
        super(document, name);
        intValue = 0;
        intValue = initialValue;
        value = null;
    }

    public IntAttr(Element element, String name, short origin)
    {
        super(element, name, origin);
        intValue = 0;
    }

    public IntAttr(Element element, String namespaceURI, String qualifiedName)
    {
        super(element, namespaceURI, qualifiedName);
        intValue = 0;
    }

    /**
     * The cast requires the original to be an IntAttr.
     */
    public IntAttr(BaseAttr original)
    {
        super(original);
        intValue = ((IntAttr)original).intValue;
    }

    /**
     * The cast truncates toward zero and saturates: 2.9 gives 2, 3e10 gives 2147483647, and NaN
     * gives 0.
     */
    public final void setFloatValue(float f)
    {
        setIntValue((int)f);
    }

    /**
     * The int is stored here when isReference() is true. Otherwise it is forwarded to the
     * attribute from getReference().
     */
    public final void setIntValue(int i)
    {
        if(isReference())
        {
            updateValue(i);
            return;
        } else
        {
            ((BaseAttr)getReference()).setIntValue(i);
            return;
        }
    }

    public float getFloatValue()
    {
        return (float)intValue;
    }

    public int getIntValue()
    {
        return intValue;
    }

    /**
     * Decimal text is built into value only when the inherited getValue reports null. The result
     * is then read back through the inherited getValue.
     */
    public String getValue()
    {
        if(super.getValue() == null)
            value = Integer.toString(intValue);
        return super.getValue();
    }

    public BaseNode Extend()
    {
        return new IntAttr(this);
    }

    /**
     * The old text and old int are captured before being overwritten, so the listener receives
     * both previous forms. Notification happens only when there is an owner element, which must be
     * a BaseElement.
     */
    private void updateValue(int newValue)
    {
        getOwnerElement();
        String oldValue = value;
        int oldIntValue;
        oldIntValue = intValue;
        value = null;
        intValue = newValue;
        if(getOwnerElement() != null)
            ((BaseElement)getOwnerElement()).notifyAttrModified(this, oldValue, oldIntValue);
    }

    /**
     * If parsing fails, the int is left unchanged, but value is still set to text. getValue then
     * returns the raw text.
     */
    protected final void applyValue(String text)
    {
        try
        {
            updateValue(Integer.parseInt(text));
        }
        catch(NumberFormatException e)
        {
            ErrorDisplay.traceMessage(this, "setValueWS(String)", 0, "Nombre non valide : " + text + " attribute will get NOT_ASSIGN_VALUE value " + Integer.MAX_VALUE);
            e.printStackTrace();
        }
        // This line also runs after a successful parse, replacing the text that updateValue
        // cleared with the input as given. For example, "07" stores 7, but getValue returns "07".
        value = text;
    }

    /**
     * Stays 0 until a value is set.
     */
    private int intValue;
}
