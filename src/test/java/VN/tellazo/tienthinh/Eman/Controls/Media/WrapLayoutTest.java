/*
 * Checks WrapLayout on a JPanel of JLabels given a fixed width and a height of 400, reading back
 * the positions and sizes doLayout gives and the preferred size the panel asks for. The last test
 * opens a document through BehindTheCheck, shows it in a ContentView, removes one media on the
 * event thread and counts the thumbnails that remain.
 */
package VN.tellazo.tienthinh.Eman.Controls.Media;

import static org.junit.Assert.assertEquals;

import VN.tellazo.tienthinh.Eman.Application.BehindTheCheck;
import VN.tellazo.tienthinh.Eman.Models.Document.DocumentManager;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerControl;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The thumbnail container of the media views lays its 50x50 thumbnails out in rows with WrapLayout.
 */
public class WrapLayoutTest {

    private static JPanel thumbnails(int count, int width) {
        JPanel panel = new JPanel(new WrapLayout());
        for (int i = 0; i < count; i++) {
            panel.add(new JLabel("m" + i));
        }
        panel.setSize(width, 400);
        return panel;
    }

    @Test
    public void thumbnailsFillARowThenWrap() {
        // Cells are 55 apart across and down (50 plus a gap of 5), so at width 200 columns start
        // at 0, 55 and 110. A fourth would end at 215, so each row holds 3, and the 7 labels fill
        // rows at y 0, 55 and 110.
        JPanel panel = thumbnails(7, 200);
        panel.doLayout();

        assertEquals(new Point(0, 0), panel.getComponent(0).getLocation());
        assertEquals(new Point(110, 0), panel.getComponent(2).getLocation());
        assertEquals(new Point(0, 55), panel.getComponent(3).getLocation());
        assertEquals(new Point(0, 110), panel.getComponent(6).getLocation());
        assertEquals(new Dimension(50, 50), panel.getComponent(6).getSize());
    }

    @Test
    public void preferredHeightCoversTheRowsThatAreLaidOut() {
        assertEquals(new Dimension(200, 3 * 55), thumbnails(7, 200).getPreferredSize());
        // At width 215 a fourth cell starting at 165 ends exactly on 215, so 4 fit per row and 8
        // labels take 2 rows.
        assertEquals("a last cell may end on the edge", new Dimension(215, 2 * 55), thumbnails(8, 215).getPreferredSize());
        // Width 900 has room for 16 cells, but the width asked for is only 10 x 55 = 550, on one
        // row.
        assertEquals("at most ten columns are asked for", new Dimension(550, 55), thumbnails(10, 900).getPreferredSize());
    }

    @Test
    public void aPanelNotYetSizedAsksForARowPerThumbnail() {
        // At width 0 no cell fits a row, so each of the 3 labels gets a row of its own: 3 x 55
        // high.
        assertEquals(new Dimension(0, 3 * 55), thumbnails(3, 0).getPreferredSize());
    }

    /** The content view's thumbnail panel, behind the licence check: a media removed from the content group loses its thumbnail. */
    @Test
    public void aMediaRemovedFromTheContentGroupLosesItsThumbnail() throws Exception {
        BehindTheCheck.start();
        File image = File.createTempFile("content", ".gif");
        image.deleteOnExit();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "gif", image);
        // Both Image elements name the temp GIF written just above. The S-Group gives the stage
        // its size, and the other groups are left empty.
        DocumentManager document = (DocumentManager) BehindTheCheck.open(BehindTheCheck.write("<C-Group><Image ID=\"m1\" FileName=\"" + image.getName()
                + "\"/><Image ID=\"m2\" FileName=\"" + image.getName() + "\"/></C-Group><A-Group/><T-Group/><S-Group Width=\"320\" Height=\"240\"/><E-Group/><L-Group/>"));
        Document doc = (Document) document.getDocument();
        ContentView view = new ContentView(document.getViewManager());
        // The reference document is set and m1 is removed in a single event-thread task, and this
        // finishes before the thumbnail list is read.
        SwingUtilities.invokeAndWait(() -> {
            view.setReferenceDocument(doc);
            Element m1 = doc.getElementById("m1");
            m1.getParentNode().removeChild(m1);
        });
        ThumbnailPanel panel = (ThumbnailPanel) view.getKaomiPanel();
        assertEquals(1, panel.thumbnails.size());
        assertEquals(doc.getElementById("m2"), ((PlayerControl) panel.thumbnails.get(0)).getModel().getMedia());
    }
}
