package VN.tellazo.tienthinh.Eman.Controls.Execution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import VN.tellazo.tienthinh.Eman.Application.BehindTheCheck;
import VN.tellazo.tienthinh.Eman.Models.Document.DocumentManager;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.Space.SpatialElement;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalElement;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalElement2;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Node;

public class RelationsAndLayoutTest {
    private static DocumentManager document;
    private static EmanDocument doc;

    @BeforeClass
    public static void openDocument() throws Exception {
        BehindTheCheck.start();
        File image = File.createTempFile("rel", ".gif");
        image.deleteOnExit();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "gif", image);
        File f = BehindTheCheck.write("<C-Group><Image ID=\"m1\" FileName=\"" + image.getName() + "\"/><Image ID=\"m2\" FileName=\"" + image.getName() + "\"/><Text ID=\"m3\" TextValue=\"Hello\"/></C-Group>"
                + "<A-Group><DefActor ID=\"a1\" Content=\"m1\"/><DefActor ID=\"a2\" Content=\"m2\"/><DefActor ID=\"a3\" Content=\"m3\"/></A-Group>"
                + "<T-Group ID=\"tg\"><Interval ID=\"i1\" MediaObject=\"a1\" Duration=\"pref:1000ms\"/>"
                + "<Interval ID=\"i2\" MediaObject=\"a2\" Duration=\"pref:2000ms\"/>"
                + "<Interval ID=\"i3\" MediaObject=\"a3\" Duration=\"pref:3000ms\"/></T-Group>"
                + "<S-Group ID=\"sg\" Width=\"320\" Height=\"240\"><Region ID=\"r1\" MediaObject=\"a1\" Left=\"150\" Top=\"20\" Width=\"100\" Height=\"50\"/>"
                + "<Region ID=\"r2\" MediaObject=\"a2\" Left=\"10\" Top=\"100\" Width=\"80\" Height=\"40\"/>"
                + "<Region ID=\"r3\" MediaObject=\"a3\" Left=\"200\" Top=\"150\" Width=\"100\" Height=\"50\"/></S-Group><E-Group/>"
                + "<L-Group sref=\"sg\" tref=\"tg\"><ImageIcon ID=\"ic1\" sref=\"r1\" tref=\"i1\" mref=\"a1\" cref=\"m1\"/><ImageIcon ID=\"ic2\" sref=\"r2\" tref=\"i2\" mref=\"a2\" cref=\"m2\"/><TextIcon ID=\"ic3\" sref=\"r3\" tref=\"i3\" mref=\"a3\" cref=\"m3\"/></L-Group>");
        document = (DocumentManager) BehindTheCheck.open(f);
        doc = (EmanDocument) document.getDocument();
        BehindTheCheck.showWindow();
    }

    private static JFrame frame(String title) throws InterruptedException {
        for (int i = 0; i < 100; i++, Thread.sleep(100))
            for (Window w : Window.getWindows())
                if (w instanceof JFrame && w.isShowing() && title.equals(((JFrame) w).getTitle())) return (JFrame) w;
        return null;
    }

    private static void select(String... ids) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            document.deselectNode(null);
            for (String id : ids) document.selectNode(doc.getElementById(id));
        });
    }

    /** The first component of a kind in a container. */
    private static Component first(Container c, Class<?> kind) {
        for (Component k : c.getComponents()) {
            Component found = kind.isInstance(k) ? k : k instanceof Container ? first((Container) k, kind) : null;
            if (found != null) return found;
        }
        return null;
    }

    /** Closes the message dialogs shown until interrupted and keeps their messages. */
    private static Thread closeMessages(final List<Object> shown) {
        Thread closer = new Thread(() -> {
            for (int n = 0; n < 400; n++) {
                for (Window w : Window.getWindows())
                    if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
                        shown.add(((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).getMessage());
                        w.dispose();
                    }
                try { Thread.sleep(50); } catch (InterruptedException e) { return; }
            }
        });
        closer.setDaemon(true);
        closer.start();
        return closer;
    }

    /** Selects the media of the icons, opens Edit > Temporal relations and applies the relation with the delay. */
    private static void relate(String relation, String delay, String... icons) throws Exception {
        select(icons);
        assertTrue(BehindTheCheck.click("edit.temporal"));
        JFrame dialog = frame("Temporal relations");
        SwingUtilities.invokeAndWait(() -> {
            ((JTextField) first(dialog, JTextField.class)).setText(delay);
            BehindTheCheck.find(dialog, relation).doClick(0);
            BehindTheCheck.find(dialog, "apply").doClick(0);
        });
    }

    @Test
    public void theTemporalDialogRelatesTwoMediaOnceWithItsDelayAndRefusesACycleOnce() throws Exception {
        List<Object> shown = new Vector<>();
        Thread closer = closeMessages(shown);
        TemporalElement2 group = (TemporalElement2) doc.getElementById("tg");
        TemporalElement first = (TemporalElement) doc.getElementById("i1");
        TemporalElement second = (TemporalElement) doc.getElementById("i2");
        TemporalElement third = (TemporalElement) doc.getElementById("i3");

        relate("Meets", "0", "ic1", "ic2");
        assertEquals(0, shown.size());
        assertEquals(1, group.getRelations2().getRelations().size());
        assertEquals(first.getEnd(), second.getBegin());
        assertEquals(1000, second.getBegin());

        relate("Before", "500", "ic2", "ic3");
        assertEquals(2, group.getRelations2().getRelations().size());
        assertEquals(second.getEnd() + 500, third.getBegin());

        relate("Meets", "0", "ic3", "ic1");
        closer.interrupt();
        assertEquals(shown.toString(), 1, shown.size());
        assertEquals(2, group.getRelations2().getRelations().size());
    }

    @Test
    public void theSpatialDialogsLeftAlignGivesTheSecondRegionTheFirstsLeftAndBothKeepTheirSizes() throws Exception {
        select("ic1", "ic2");
        assertTrue(BehindTheCheck.click("edit.spatial"));
        JFrame dialog = frame("Spatial relations");
        SwingUtilities.invokeAndWait(() -> {
            BehindTheCheck.find(dialog, "apply").doClick(0); // no operator chosen yet: nothing to apply
            BehindTheCheck.find(dialog, "Left_align").doClick(0);
            BehindTheCheck.find(dialog, "apply").doClick(0);
        });
        SpatialElement first = (SpatialElement) doc.getElementById("r1");
        SpatialElement second = (SpatialElement) doc.getElementById("r2");
        assertEquals(150, first.getLeftValue());
        assertEquals(150, second.getLeftValue());
        assertEquals(100, first.getWidthValue());
        assertEquals(80, second.getWidthValue());
        int relations = 0;
        for (Node n = doc.getElementById("sg").getFirstChild(); n != null; n = n.getNextSibling())
            if (n.getNodeName().equals("left_align")) relations++;
        assertEquals(1, relations);
    }
}
