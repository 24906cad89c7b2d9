/*
 * Read-only attribute that prints as label(argument): label offset with argument 5 prints
 * offset(5). setValue ignores its input and Extend returns the attribute itself.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel;

import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;

public final class TemporalAttributeValue extends BaseAttr
{
    protected String label;
    protected String argument;

    @Override
    public final void setValue(String pValue)
    {
        // the value cannot be set
    }

    @Override
    public final BaseNode Extend()
    {
        return this;
    }

    @Override
    public final String toString()
    {
        return label + "(" + argument + ")";
    }
}
