package VN.tellazo.tienthinh.Eman.Models.Document.attributes;

import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;

public class FloatAttr extends BaseAttr
{

    public FloatAttr(Element element, String name, short subtype)
    {
        super(element, name, subtype);
        value5 = 0.0F;
    }

    public FloatAttr(Document document, String s, float f)
    {
        super(document, s);
        value5 = 0.0F;
        updateValue(f);
    }
    private FloatAttr(BaseAttr baseattr)
    {
        super(baseattr);
        value5 = ((FloatAttr)baseattr).value5;
    }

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

    public final void setIntValue(int i)
    {
        setFloatValue(i);
    }

    public final float getFloat()
    {
        return value5;
    }

    public float getFloatValue()
    {
        return value5;
    }

    /**
     * The cast truncates toward zero.
     */
    public int getIntValue()
    {
        return (int)value5;
    }

    public String getValue()
    {
        if(value == null)
            value = Float.toString(value5);
        return value;
    }

    public BaseNode Extend()
    {
        return new FloatAttr(this);
    }

    /**
     * On bad input, the stored float and text are left as they were, and the error is only
     * reported.
     */
    protected final void applyValue(String s)
    {
        try
        {
            updateValue(Float.parseFloat(s));
        }
        catch(NumberFormatException numberformatexception)
        {
            ErrorDisplay.traceMessage(this, "setValue", 0, "Nombre invalide " + getName() + " = " + s);
        }
    }

    /**
     * The owner can veto the change when preNotifyAttrModified returns false. In that case neither
     * the float nor the text changes. Listeners receive the old text.
     */
    private void updateValue(float f)
    {
        boolean flag = true;
        if(getOwnerElement() != null)
            flag = ownerElement.preNotifyAttrModified(this, f);
        if(flag)
        {
            value5 = f;
            String s = value;
            value = null;
            if(getOwnerEmanElement() != null)
                getOwnerEmanElement().notifyAttrModified(this, s);
        }
    }

    private float value5;
}
