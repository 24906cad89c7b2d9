/*
 * A boolean attribute that keeps the flag as a field and caches its text form. Float and int
 * setters reduce to zero versus nonzero. The getters turn the flag back into 0 or 1.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.attributes;

import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;

import org.w3c.dom.Element;

public final class BooleanAttr extends BaseAttr
{

    /**
     * The origin passed to the superclass is always 7. The last parameter is not used.
     */
    public BooleanAttr(Element element, String name, boolean initialValue, short ignoredOrigin)
    {
        super(element, name, (short)7);
        booleanValue = initialValue;
    }

    private BooleanAttr(BooleanAttr original)
    {
        super(original);
        booleanValue = original.booleanValue;
    }

    /**
     * When isReference() is true, the flag is stored here and the cached text is cleared so
     * getValue rebuilds it. Otherwise the call goes to the attribute returned by getReference().
     */
    public final void setBooleanValue(boolean newflag)
    {
        if(isReference())
        {
            booleanValue = newflag;
            value = null;
            return;
        } else
        {
            ((BaseAttr)getReference()).setBooleanValue(newflag);
            return;
        }
    }

    /**
     * Any nonzero float, NaN included, is stored as true.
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
        return booleanValue;
    }

    public final boolean getBooleanValue()
    {
        return booleanValue;
    }

    public final float getFloatValue()
    {
        return !booleanValue ? 0.0F : 1.0F;
    }

    public final int getIntValue()
    {
        return !booleanValue ? 0 : 1;
    }

    /**
     * The text is built once and stays in value until a set clears it.
     */
    public final String getValue()
    {
        if(value == null)
            value = booleanValue ? "true" : "false";
        return value;
    }

    /**
     * Returns a copy made by the private constructor, carrying the same flag.
     */
    public final BaseNode Extend()
    {
        return new BooleanAttr(this);
    }

    private boolean booleanValue;
}
