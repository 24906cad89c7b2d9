/*
 * A float attribute that caches its text form in value. Every store goes through updateValue. That
 * method first asks the owner element to approve the new number, then stores it, clears the cached
 * text and notifies the owner with the old text.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.attributes;

import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;

public class FloatAttr extends BaseAttr
{

    public FloatAttr(Element element, String name, short origin)
    {
        super(element, name, origin);
        floatValue = 0.0F;
    }

    /**
     * The starting value goes through updateValue, so it gets the same approval and notification
     * as any later change.
     */
    public FloatAttr(Document document, String name, float initialValue)
    {
        super(document, name);
        floatValue = 0.0F;
        updateValue(initialValue);
    }
    /**
     * The cast requires the original to be a FloatAttr.
     */
    private FloatAttr(BaseAttr original)
    {
        super(original);
        floatValue = ((FloatAttr)original).floatValue;
    }

    /**
     * The number is stored here when isReference() is true. Otherwise it is forwarded to the
     * attribute from getReference().
     */
    public final void setFloatValue(float newvalue)
    {
        if(isReference())
        {
            updateValue(newvalue);
            return;
        } else
        {
            ((BaseAttr)getReference()).setFloatValue(newvalue);
            return;
        }
    }

    /**
     * Large ints lose precision when widened: 16777217 is stored as 16777216.0.
     */
    public final void setIntValue(int i)
    {
        setFloatValue(i);
    }

    public final float getFloat()
    {
        return floatValue;
    }

    public float getFloatValue()
    {
        return floatValue;
    }

    /**
     * The cast truncates toward zero: 2.9 gives 2, -2.9 gives -2, and NaN gives 0.
     */
    public int getIntValue()
    {
        return (int)floatValue;
    }

    /**
     * Built with Float.toString, so a value of 3 reads "3.0".
     */
    public String getValue()
    {
        if(value == null)
            value = Float.toString(floatValue);
        return value;
    }

    public BaseNode Extend()
    {
        return new FloatAttr(this);
    }

    /**
     * Text that cannot be parsed leaves the number unchanged and is reported through ErrorDisplay.
     */
    protected final void applyValue(String text)
    {
        try
        {
            updateValue(Float.parseFloat(text));
        }
        catch(NumberFormatException e)
        {
            ErrorDisplay.traceMessage(this, "setValue", 0, "Nombre invalide " + getName() + " = " + text);
        }
    }

    /**
     * If preNotifyAttrModified returns false, nothing changes and no notification is sent.
     * Approval goes through the ownerElement field, while notification goes through
     * getOwnerEmanElement(). The old cached text is saved before value is cleared so the listener
     * can see it.
     */
    private void updateValue(float newValue)
    {
        boolean accepted = true;
        if(getOwnerElement() != null)
            accepted = ownerElement.preNotifyAttrModified(this, newValue);
        if(accepted)
        {
            floatValue = newValue;
            String oldValue = value;
            value = null;
            if(getOwnerEmanElement() != null)
                getOwnerEmanElement().notifyAttrModified(this, oldValue);
        }
    }

    private float floatValue;
}
