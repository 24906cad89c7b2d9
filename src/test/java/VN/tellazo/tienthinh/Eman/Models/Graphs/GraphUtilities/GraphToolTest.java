package VN.tellazo.tienthinh.Eman.Models.Graphs.GraphUtilities;

import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;
import org.junit.Test;

/** The graph tool's buttons, pressed as its window's buttons send them. */
public class GraphToolTest {

    private static String press(GraphTool tool, String button) {
        tool.actionPerformed(new ActionEvent(tool, ActionEvent.ACTION_PERFORMED, button));
        return tool.outputArea.getText();
    }

    @Test
    public void pc2ChecksAGraphMadeInTheToolWhichHasNoDocument() {
        GraphTool tool = new GraphTool();
        assertTrue(press(tool, "GraphOut").endsWith("No graph choosen"));
        press(tool, "New Graph");

        assertTrue(press(tool, "PC2 Check").contains("CONSISTENT GRAPH..."));
    }
}
