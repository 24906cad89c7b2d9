/*
 * Checks the Eman document model through its public calls, starting each test from a fresh
 * document whose root is an "Eman" element. The tests cover which model class createElement
 * returns for each tag name, typed attribute nodes, and variable lookup under the content group.
 * They also cover text expansion in getUpdatedText, source locator times, and tree walkers going
 * back up from the last child. No state is shared between tests.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import VN.tellazo.tienthinh.Eman.Models.Document.Content.VideoContent.MediaLocators.SourceLocator;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.ElementRefAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.IntAttr;

import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.traversal.NodeFilter;
import org.w3c.dom.traversal.TreeWalker;

/**
 * The document model core: the element factory of an Eman document, the attribute kinds its
 * elements read their values through, and the variable lookup below the content group.
 */
public class EmanDocumentTest {

    /**
     * The root is appended here, so getDocumentElement and getDocumentModel already have it before
     * any test attaches or looks up other elements.
     */
    private static EmanDocument newDocument() {
        EmanDocument doc = new EmanDocument();
        doc.appendChild(doc.createElement("Eman"));
        return doc;
    }

    @Test
    public void factoryBuildsTheModelClassOfEachName() {
        EmanDocument doc = newDocument();
        // Only the root is attached to the tree; the other elements are checked straight from
        // createElement.
        assertTrue(doc.getDocumentElement() instanceof StructureElement);
        assertTrue(doc.createElement("DefActor") instanceof ActorDefElement);
        assertTrue(doc.createElement("C-Group") instanceof ContainerGroupElement);
        assertTrue(doc.createElement("A-Group") instanceof GroupNode);
        assertTrue(doc.createElement("DefEvent") instanceof DefaultEvent);
        assertTrue(doc.createElement("Link") instanceof LinkElement);
    }

    @Test
    public void elementsReadTheirAttributesThroughTheirKind() {
        EmanDocument doc = newDocument();
        ActorDefElement actor = (ActorDefElement) doc.createElement("DefActor");
        Element link = doc.createElement("Link");

        // Set through the int overload, the value is stored as an IntAttr, and that one node
        // answers both as the number 120 and as the text "120".
        actor.setAttribute("Width", 120, (short) 1);
        assertTrue(actor.getAttributeNode("Width") instanceof IntAttr);
        assertEquals(120, actor.getIntAttribute("Width"));
        assertEquals("120", actor.getAttribute("Width"));

        // Passing an Element makes an ElementRefAttr that holds that very object, as assertSame
        // checks.
        actor.setAttribute("Target", link);
        ElementRefAttr ref = (ElementRefAttr) actor.getAttributeNode("Target");
        assertSame(link, ref.getElement());
    }

    @Test
    public void findVariableLooksBelowTheContentGroupWhateverQuotesTheNameHolds() {
        EmanDocument doc = newDocument();
        Element content = doc.createElement("C-Group");
        doc.getDocumentElement().appendChild(content);
        // The C-Group is found as the content group only once it sits under the root.
        assertSame(content, doc.getDocumentModel().getContentGroup());

        // The names hold no quote, a single quote, double quotes, and both kinds, so the lookup
        // must match each one however it is quoted.
        String[] names = { "score", "it's", "say \"hi\"", "a'b\"c" };
        for (String name : names) {
            VariableElement v = (VariableElement) doc.createElement("Variable");
            v.setAttribute("name", name, (short) 1);
            content.appendChild(v);
            // The name is the failure message, so a failing run shows which quoting broke; each
            // variable is looked up with the earlier ones still present.
            assertSame(name, v, doc.findVariable(name));
        }
        // A name with no matching variable gives null.
        assertNull(doc.findVariable("missing"));
    }

    /**
     * The timeout makes an expansion that never stops on the unclosed "{$sum" fail the test
     * instead of hanging the run.
     */
    @Test(timeout = 10000)
    public void aTextWithAnUnclosedVariableIsLeftAsTyped() {
        EmanNode text = (EmanNode) newDocument().createElement("Text");
        assertEquals("Total: {$sum", text.getUpdatedText("Total: {$sum", null, null));
    }

    @Test
    public void subStringKeepsTheLastCharacterOfItsRange() {
        EmanNode text = (EmanNode) newDocument().createElement("Text");
        // Indices 0 to 5 over the five letters of "hello" give the whole word, which replaces the
        // call while the square brackets stay.
        assertEquals("[hello]", text.getUpdatedText("[sub-string(0,5,hello)]", null, null));
    }

    /** The times set on a new source locator, whose time point and duration hold no text yet, are kept. */
    @Test
    public void theTimesSetOnANewSourceLocatorAreKept() {
        EmanDocument doc = newDocument();
        SourceLocator locator = (SourceLocator) doc.createElement("SourceLocator");
        Node time = locator.appendChild(doc.createElement("MediaTime"));
        time.appendChild(doc.createElement("MediaTimePoint"));
        time.appendChild(doc.createElement("MediaDuration"));
        locator.setStartTime(12.5);
        locator.setStopTime(15.0);
        // A delta of 0.0 demands the exact values back; getEndTime reads what setStopTime wrote.
        assertEquals(12.5, locator.getStartTime(), 0.0);
        assertEquals(15.0, locator.getEndTime(), 0.0);
    }

    /** A walker that has gone past the last child is still on it, so parentNode goes back up. */
    @Test
    public void aWalkerPastTheLastChildGoesBackUpToTheParent() {
        EmanDocument doc = newDocument();
        Element root = doc.getDocumentElement();
        root.appendChild(doc.createElement("C-Group"));
        root.appendChild(doc.createElement("A-Group"));
        NodeFilter all = n -> NodeFilter.FILTER_ACCEPT;
        TreeWalker[] walkers = { doc.createTreeWalker(root, NodeFilter.SHOW_ALL, all, false),
                new DefaultTreeWalker(root, NodeFilter.SHOW_ALL, all, false) };
        // The same walk runs on the document's own walker and on a DefaultTreeWalker built
        // directly.
        for (TreeWalker walker : walkers) {
            // The empty loop only moves the walker; when nextSibling returns null, the walker
            // stays on A-Group.
            for (Node child = walker.firstChild(); child != null; child = walker.nextSibling()) {
            }
            assertSame(root, walker.parentNode());
        }
    }
}
