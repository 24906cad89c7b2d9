package VN.tellazo.tienthinh.Eman.Models.Document.attributes;

import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.BaseElement;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;

public class IntAttr extends BaseAttr
{

    public IntAttr(Document document, String s, int i)
    {
        super(document, s);
        value3 = 0;
        value3 = i;
        value = null;
    }

    public IntAttr(Element element, String s, short word0)
    {
        super(element, s, word0);
        value3 = 0;
    }

    public IntAttr(Element element, String s, String s1)
    {
        super(element, s, s1);
        value3 = 0;
    }

    public IntAttr(BaseAttr baseattr)
    {
        super(baseattr);
        value3 = ((IntAttr)baseattr).value3;
    }

    /**
     * The cast truncates toward zero: 2.9 becomes 2 and -2.9 becomes -2.
     */
    public final void setFloatValue(float f)
    {
        setIntValue((int)f);
    }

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
        return (float)value3;
    }

    public int getIntValue()
    {
        return value3;
    }

    /**
     * The text is cached in value and rebuilt from the int only when the cache has been cleared.
     */
    public String getValue()
    {
        if(super.getValue() == null)
            value = Integer.toString(value3);
        return super.getValue();
    }

    public BaseNode Extend()
    {
        return new IntAttr(this);
    }

    /**
     * Captures the old text and int before overwriting them, so the owner is told the previous
     * values. Nothing is notified when there is no owner.
     */
    private void updateValue(int i)
    {
        getOwnerElement();
        String s = value;
        int j;
        j = value3;
        value = null;
        value3 = i;
        if(getOwnerElement() != null)
            ((BaseElement)getOwnerElement()).notifyAttrModified(this, s, j);
    }

    /**
     * If parsing fails, the int is left unchanged, but value is still set to s. getValue then
     * returns the raw text.
     */
    protected final void applyValue(String s)
    {
        try
        {
            updateValue(Integer.parseInt(s));
        }
        catch(NumberFormatException numberformatexception)
        {
            ErrorDisplay.traceMessage(this, "setValueWS(String)", 0, "Nombre non valide : " + s + " attribute will get NOT_ASSIGN_VALUE value " + 0x7fffffff);
            numberformatexception.printStackTrace();
        }
        value = s;
    }

    private int value3;
}
