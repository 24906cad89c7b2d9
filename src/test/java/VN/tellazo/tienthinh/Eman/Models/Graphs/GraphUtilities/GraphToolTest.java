package VN.tellazo.tienthinh.Eman.Models.Graphs.GraphUtilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import VN.tellazo.tienthinh.Eman.Models.Graphs.AbstractArc;
import java.awt.event.ActionEvent;
import org.junit.Test;

/** The graph tool's buttons, pressed as its window's buttons send them. */
public class GraphToolTest {

    /** Presses a button and gives what it wrote. */
    private static String press(GraphTool tool, String button) {
        int before = tool.outputArea.getText().length();
        tool.actionPerformed(new ActionEvent(tool, ActionEvent.ACTION_PERFORMED, button));
        return tool.outputArea.getText().substring(before);
    }

    /** New Graph (Begin->End), then New Node the given times (Begin->X, X->End each). */
    private static GraphTool toolWithNodes(int nodes) {
        GraphTool tool = new GraphTool();
        press(tool, "New Graph");
        for (int i = 0; i < nodes; i++) press(tool, "New Node");
        return tool;
    }

    /** Types the durations of the graph's arcs, in their order, as the user does; null skips one. */
    private static void setDurations(GraphTool tool, String... durations) {
        for (int i = 0; i < durations.length; i++) {
            if (durations[i] == null) continue;
            press(tool, "arc " + ((AbstractArc) tool.graph.getArcs().elementAt(i)).groupId);
            tool.durationField2.setText(durations[i]);
            press(tool, "Set Duration");
        }
    }

    private static void assertDurations(GraphTool tool, int... durations) {
        for (int i = 0; i < durations.length; i++)
            assertEquals(durations[i], ((AbstractArc) tool.graph.getArcs().elementAt(i)).getDurationValue());
    }

    @Test
    public void pc2ChecksAGraphMadeInTheToolWhichHasNoDocument() {
        GraphTool tool = new GraphTool();
        assertTrue(press(tool, "GraphOut").endsWith("No graph choosen"));
        press(tool, "New Graph");

        assertTrue(press(tool, "PC2 Check").contains("CONSISTENT GRAPH..."));
    }

    @Test
    public void getNameOfANodeIdThatMatchesNoNodeSaysSo() {
        GraphTool tool = toolWithNodes(1);
        tool.node1Field.setText("999");
        assertTrue(press(tool, "Get Name").contains("No node 999 found."));
    }

    @Test
    public void pc2CheckFindsBeginToEnd8ConsistentWithBeginA5AndAEnd3And7Not() {
        GraphTool tool = toolWithNodes(1);
        setDurations(tool, "7", "5", "3");
        assertTrue(press(tool, "PC2 Check").contains("Pc2 returned false"));

        setDurations(tool, "8");
        assertTrue(press(tool, "PC2 Check").contains("Pc2 returned true"));
    }

    @Test
    public void pc2FormatGivesTheUnboundedArcsFiniteDurations() {
        GraphTool tool = toolWithNodes(2);
        setDurations(tool, "8", "+oo", "3", "+oo", "-oo");

        assertTrue(press(tool, "PC2 Format").contains("Pc2Format returned true"));
        assertDurations(tool, 8, 5, 3, 0, 8);
    }

    @Test
    public void pc2ArcsBetweenTheSameNodesMustAgreeAndAnUnboundedOneTakesTheValueOfTheOther() {
        GraphTool tool = toolWithNodes(1);
        tool.node1Field.setText("" + tool.graph.getStartNode().getUid());
        tool.node2Field.setText("" + ((AbstractArc) tool.graph.getArcs().elementAt(1)).end.getUid());
        press(tool, "New Arc");
        setDurations(tool, "8", "5", "3", "6");
        assertTrue(press(tool, "PC2 Check").contains("Pc2 returned false"));

        setDurations(tool, null, "+oo", null, "5");
        assertTrue(press(tool, "PC2 Format").contains("Pc2Format returned true"));
        assertDurations(tool, 8, 5, 3, 5);
    }

    @Test
    public void pc2FormatGivesADelayArcWithNoDurationWhatTheOtherArcsLeaveIt() {
        // Begin->End 8, Begin->A 5; A->End a delay (state 1234, as the causality graph marks
        // delays) with no duration yet.
        GraphTool tool = toolWithNodes(1);
        setDurations(tool, "8", "5");
        ((AbstractArc) tool.graph.getArcs().elementAt(2)).state = 1234;

        assertTrue(press(tool, "PC2 Format").contains("Pc2Format returned true"));
        assertDurations(tool, 8, 5, 3);
    }

    @Test
    public void aGraphMendedAfterAFailedCheckChecksConsistent() {
        // Begin->End unbounded; A->End 4 disagrees with Begin->A 5, Begin->C 2, C->End 6. The
        // check links C and A itself, from the wrong value, before it finds the disagreement.
        GraphTool tool = toolWithNodes(2);
        setDurations(tool, "+oo", "5", "4", "2", "6");
        assertTrue(press(tool, "PC2 Check").contains("Pc2 returned false"));
        assertEquals(5, tool.graph.getArcs().size());

        setDurations(tool, null, null, "3");
        assertTrue(press(tool, "PC2 Check").contains("Pc2 returned true"));
    }
}
