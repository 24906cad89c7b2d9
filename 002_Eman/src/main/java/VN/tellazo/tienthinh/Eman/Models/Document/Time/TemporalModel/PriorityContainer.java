/*
 * A temporal container that reports itself as repeating and sends visitor callbacks through
 * DocumentVisitorAdapter. Before delegating begin handling to its parent class, it gives any
 * referenced element without a Begin the value indefinite. The static strings hold attribute names
 * for priority classes and their relations.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel;

import VN.tellazo.tienthinh.Eman.Controls.View.DocumentVisitorAdapter;
import VN.tellazo.tienthinh.Eman.Models.Document.Visitor;

import org.w3c.dom.Document;

public final class PriorityContainer extends TemporalElement2 {

    public static String PRIORITY_CLASS_NAME = "priorityClass";
    public static String CLASS_NAME = "class";
    public static String PEERS_NAME = "peers";
    public static String LOWER_NAME = "lower";
    public static String HIGHER_NAME = "higher";
    public static String PAUSE_DISPLAY_NAME = "pauseDisplay";

    public PriorityContainer(Document pDoc, String pNodeName) {
        super(pDoc, pNodeName);
    }

    @Override
    public final boolean isRepeating() {
        return true;
    }

    @Override
    public final void postVisit(Visitor visitor) {
        ((DocumentVisitorAdapter) visitor).onAttributeHolderLeave(this);

    }

    @Override
    public final void preVisit(Visitor visitor) {
        ((DocumentVisitorAdapter) visitor).onFinish();

    }

    @Override
    protected final void setBeginAttr(TemporalElement pRef) {
        // Only an absent Begin is filled in; an existing value is kept. An indefinite Begin is the
        // value DurationAttribute tests before it reports Integer.MAX_VALUE.
        if (pRef.getAttributeNode("Begin") == null) {
            pRef.setNamespacedAttribute("http://www.eman.example/dtd/eman", "Begin", "indefinite");
        }
        super.setBeginAttr(pRef);
    }

}
