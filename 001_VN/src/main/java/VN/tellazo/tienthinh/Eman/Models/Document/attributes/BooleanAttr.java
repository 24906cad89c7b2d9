package VN.tellazo.tienthinh.Eman.Models.Document.attributes;

import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;

import org.w3c.dom.Element;

public final class BooleanAttr extends BaseAttr
{

    public BooleanAttr(Element element, String name, boolean flag1, short subtype)
    {
        super(element, name, (short)7);
        value4 = flag1;
    }

    private BooleanAttr(BooleanAttr booleanattr)
    {
        super(booleanattr);
        value4 = booleanattr.value4;
    }

    /**
     * Clearing value makes getValue rebuild "true" or "false" from the new flag.
     */
    public final void setBooleanValue(boolean newflag)
    {
        if(isReference())
        {
            boolean flag1 = newflag;
            BooleanAttr booleanattr = this;
            booleanattr.value4 = flag1;
            booleanattr.value = null;
            return;
        } else
        {
            ((BaseAttr)getReference()).setBooleanValue(newflag);
            return;
        }
    }

    /**
     * Any nonzero float, NaN included, counts as true.
     */
    public final void setFloatValue(float f)
    {
        setBooleanValue(f != 0.0F);
    }

    public final void setIntValue(int i)
    {
        setBooleanValue(i != 0);
    }

    public final boolean getFlag()
    {
        return value4;
    }

    public final boolean getBooleanValue()
    {
        return value4;
    }

    /**
     * False maps to 0 and true maps to 1.
     */
    public final float getFloatValue()
    {
        return !value4 ? 0.0F : 1.0F;
    }

    public final int getIntValue()
    {
        return !value4 ? 0 : 1;
    }

    /**
     * The cached text is rebuilt only after it has been cleared.
     */
    public final String getValue()
    {
        if(value == null)
            value = value4 ? "true" : "false";
        return value;
    }

    public final BaseNode Extend()
    {
        return new BooleanAttr(this);
    }

    private boolean value4;
}
