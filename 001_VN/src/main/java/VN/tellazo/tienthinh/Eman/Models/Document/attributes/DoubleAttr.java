/*
 * A double value that can be tied to a source attribute. Extend makes a copy whose source is this
 * one and registers the copy with this attribute's CancelListener. When that listener processes an
 * event, it resets the copy's amount to the source's amount. unSynchronize breaks the link.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.attributes;

import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;

public final class DoubleAttr extends BaseAttr
{

    /**
     * Starts with no source and its own empty listener list.
     */
    public DoubleAttr(double initialAmount)
    {
        amount = 0.0D;
        listenerList = null;
        source = null;
        amount = initialAmount;
        listenerList = new CancelListener();
    }

    // A copy takes the source's amount and registers with the source's listener list.
    private DoubleAttr(DoubleAttr original)
    {
        amount = 0.0D;
        listenerList = null;
        source = null;
        source = original;
        amount = source.amount;
        listenerList = new CancelListener();
        source.listenerList.addListener(this);
    }

    public final BaseNode Extend()
    {
        return new DoubleAttr(this);
    }

    protected DoubleAttr()
    {
        amount = 0.0D;
        listenerList = null;
        source = null;
        listenerList = new CancelListener();
    }

    /**
     * After this, no CancelListener run changes this amount. The own list is also replaced, so
     * copies made earlier are no longer reached through this attribute.
     */
    public final void unSynchronize()
    {
        source = null;
        listenerList = new CancelListener();
    }

    /**
     * amount and source are package-private so CancelListener can read and write them directly.
     */
    double amount;
    private CancelListener listenerList;
    DoubleAttr source;
}
