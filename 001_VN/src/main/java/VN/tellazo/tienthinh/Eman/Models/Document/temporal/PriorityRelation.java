/*
 * Temporal container flagged as a priority container, with public tag names for its priority-class
 * markup and view-visitor hooks on entry and exit.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.temporal;

import VN.tellazo.tienthinh.Eman.Models.Document.Visitor;
import VN.tellazo.tienthinh.Eman.Controls.View.ViewVisitor;

import org.w3c.dom.Document;

public final class PriorityRelation extends TemporalContainer {

    public static String priorityClassTag = "priorityClass";
    public static String classTag = "class";
    public static String peersTag = "peers";
    public static String lowerTag = "lower";
    public static String higherTag = "higher";
    public static String pauseDisplayTag = "pauseDisplay";

    public PriorityRelation(Document doc, String name) {
        super(doc, name);
    }
    /**
     * The visitor must be a ViewVisitor in both hooks, or the cast throws ClassCastException.
     */
    @Override
    public final void postVisit(Visitor visitor) {
        ((ViewVisitor)visitor).leavePriorityRelation(this);
    }
    @Override
    public final void preVisit(Visitor visitor) {
        ((ViewVisitor)visitor).enterPriorityRelation();
    }
    @Override
    public final boolean isPriorityContainer() {
        return true;
    }

    @Override
    protected final void adjustDuration(TemporalElement modified) {

        // A child without a Begin attribute gets Begin set to indefinite in the eman namespace
        // before the base adjustment runs, so that adjustment sees the value.
        if(modified.getAttributeNode("Begin")==null)
            modified.setEmanAttribute("http://www.eman.example/dtd/eman", "Begin", "indefinite");

        super.adjustDuration(modified);
    }
}
