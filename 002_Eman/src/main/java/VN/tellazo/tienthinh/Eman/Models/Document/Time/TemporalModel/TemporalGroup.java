/*
 * Temporal element whose isCompound is fixed at true. It is built either with only a name or with
 * begin, end and duration values. When visited it hands itself to a DocumentVisitorAdapter through
 * hooks that subclasses may override.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel;

import VN.tellazo.tienthinh.Eman.Controls.View.DocumentVisitorAdapter;
import VN.tellazo.tienthinh.Eman.Models.Document.Visitor;

import org.w3c.dom.Document;

public class TemporalGroup extends TemporalElement2
{


    public TemporalGroup(Document doc, String name)
    {
        super(doc, name);
    }

    public TemporalGroup(Document doc, String name, int begin, int end , int duration )
    {
        super(doc, name, begin, end, duration );
    }

    @Override
    public final boolean isCompound()
    {
        return true;
    }

    @Override
    public void postVisit(Visitor visitor)
    {
        ((DocumentVisitorAdapter)visitor).visitAttributeHolder(this);
    }

    @Override
    public void preVisit(Visitor visitor)
    {
        this.getAttributeNS("", "");
        ((DocumentVisitorAdapter)visitor).onTemporalNodeDone(this);
    }


}
