package VN.tellazo.tienthinh.Eman.Models.Document.dom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.events.EventTarget;
import org.w3c.dom.events.MutationEvent;

/**
 * DOM mutation events of the model: an attribute change of an element reaches the listeners of
 * its ancestors as a DOMAttrModified event carrying the attribute name, old and new value.
 */
public class MutationEventsTest {

    @Test
    public void attributeChangesBubbleUpAsDomAttrModified() {
        EmanDocument doc = new EmanDocument();
        Element root = doc.createElement("Eman");
        doc.appendChild(root);
        Element group = doc.createElement("C-Group");
        root.appendChild(group);
        Element link = doc.createElement("Link");
        group.appendChild(link);

        // The listener sits on the root, two levels above the link, and uses the bubbling phase
        // (useCapture false). An event only reaches it by travelling up from the link.
        final List<MutationEvent> seen = new ArrayList<MutationEvent>();
        ((EventTarget) root).addEventListener("DOMAttrModified", e -> seen.add((MutationEvent) e), false);

        link.setAttribute("Title", "first");
        link.setAttribute("Title", "second");

        // Only the last event is checked, and the event count is not asserted. The second set is
        // the one with a previous value, "first".
        MutationEvent last = seen.get(seen.size() - 1);
        assertEquals("Title", last.getAttrName());
        assertEquals("first", last.getPrevValue());
        assertEquals("second", last.getNewValue());
        assertSame(link, last.getTarget());
    }
}
