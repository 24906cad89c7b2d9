/*
 * Loads a document with two 20x20 regions, r1 at (10,10) and r2 at (50,40), and finds them by ID
 * in the spatial group. The first two tests add relations with addConstraint, passing three float
 * attributes of value zero, and then call formatDocumentElement. The third writes a left_align
 * element in the S-Group and relies on loading alone. Each check shows that the aligned edge
 * becomes shared, while the other axis keeps its written values.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.Space;

import static org.junit.Assert.assertEquals;

import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.AnonymousFloatAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalLayoutTest;

import org.junit.Test;

/**
 * A spatial relation set on the regions of a loaded document, as the spatial relations dialog sets
 * it or as the file writes it, is solved by the document's spatial solver (SPATIAL_SOLVER keys:
 * Cassowary) and formatted back onto the regions.
 */
public class SpatialLayoutTest {

    @Test
    public void leftAlignGivesBothRegionsOneLeftAndLeavesTheirTops() throws Exception {
        EmanDocument doc = TemporalLayoutTest.load("<C-Group/><A-Group/><T-Group/><S-Group>"
                + "<Region ID=\"r1\" Left=\"10\" Top=\"10\" Width=\"20\" Height=\"20\"/>"
                + "<Region ID=\"r2\" Left=\"50\" Top=\"40\" Width=\"20\" Height=\"20\"/>"
                + "</S-Group><E-Group/><L-Group/>");
        SpatialContainer group = (SpatialContainer) doc.getDocumentModel().getSpatialElement();
        SpatialElement r1 = (SpatialElement) group.findElementByID("r1");
        SpatialElement r2 = (SpatialElement) group.findElementByID("r2");

        BaseAttr[] distance = { new AnonymousFloatAttr(doc, 0.0f), new AnonymousFloatAttr(doc, 0.0f), new AnonymousFloatAttr(doc, 0.0f) };
        group.addConstraint("left_align", r1, r2, true, distance, 1, (short) 1);
        // The assertions below read the regions only after this call, which solves the added
        // relation and writes the results onto them.
        doc.formatDocumentElement();

        // Only equality is checked, not whether the shared left is 10, 50 or something else.
        assertEquals(r1.getLeftValue(), r2.getLeftValue());
        // Tops are unchanged: 10 for r1 and 40 for r2.
        assertEquals(10, r1.getTopValue());
        assertEquals(40, r2.getTopValue());
    }

    @Test
    public void aLeftAlignBetweenTwoTopAlignedRegionsIsSolvedToo() throws Exception {
        EmanDocument doc = TemporalLayoutTest.load("<C-Group/><A-Group/><T-Group/><S-Group>"
                + "<Region ID=\"r1\" Left=\"10\" Top=\"10\" Width=\"20\" Height=\"20\"/>"
                + "<Region ID=\"r2\" Left=\"50\" Top=\"40\" Width=\"20\" Height=\"20\"/>"
                + "</S-Group><E-Group/><L-Group/>");
        SpatialContainer group = (SpatialContainer) doc.getDocumentModel().getSpatialElement();
        SpatialElement r1 = (SpatialElement) group.findElementByID("r1");
        SpatialElement r2 = (SpatialElement) group.findElementByID("r2");

        BaseAttr[] top = { new AnonymousFloatAttr(doc, 0.0f), new AnonymousFloatAttr(doc, 0.0f), new AnonymousFloatAttr(doc, 0.0f) };
        // Two relations on the same pair, top_align first; the test checks that both hold after
        // one formatting pass.
        group.addConstraint("top_align", r1, r2, true, top, 1, (short) 1);
        BaseAttr[] left = { new AnonymousFloatAttr(doc, 0.0f), new AnonymousFloatAttr(doc, 0.0f), new AnonymousFloatAttr(doc, 0.0f) };
        group.addConstraint("left_align", r1, r2, true, left, 1, (short) 1);
        doc.formatDocumentElement();

        assertEquals(r1.getTopValue(), r2.getTopValue());
        assertEquals(r1.getLeftValue(), r2.getLeftValue());
    }

    @Test
    public void aRelationWrittenInTheFileIsSolvedFromTheRegionsWrittenValues() throws Exception {
        EmanDocument doc = TemporalLayoutTest.load("<C-Group/><A-Group/><T-Group/><S-Group>"
                + "<Region ID=\"r1\" Left=\"10\" Top=\"10\" Width=\"20\" Height=\"20\"/>"
                + "<Region ID=\"r2\" Left=\"50\" Top=\"40\" Width=\"20\" Height=\"30\"/>"
                + "<left_align Region1=\"r1\" Region2=\"r2\"/></S-Group><E-Group/><L-Group/>");
        SpatialContainer group = (SpatialContainer) doc.getDocumentModel().getSpatialElement();
        SpatialElement r1 = (SpatialElement) group.findElementByID("r1");
        SpatialElement r2 = (SpatialElement) group.findElementByID("r2");

        // No formatDocumentElement call: the relation is already solved once the document has
        // loaded.
        assertEquals(r1.getLeftValue(), r2.getLeftValue());
        assertEquals(10, r1.getTopValue()); // the regions are bound to the solver while parsed
        assertEquals(40, r2.getTopValue());
        assertEquals(30, r2.getHeightValue());
    }
}
