package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia;

import static org.junit.Assert.assertTrue;

import VN.tellazo.tienthinh.Eman.Application.BehindTheCheck;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.AudioStructuredView.ASHierarchicalView.ASHierarchicalView;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.AudioStructuredView.AudioStructuredView;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredAVTimeLineView.VSTimeLineView;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredVideo.VSHierarchical.VSHierarchicalView;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredVideo.VideoStructuredView;
import VN.tellazo.tienthinh.Eman.Controls.View.BasicView;
import VN.tellazo.tienthinh.Eman.Controls.View.ViewManager;
import VN.tellazo.tienthinh.Eman.Environment.Events.ContainerNodeEvent;
import VN.tellazo.tienthinh.Eman.Models.Document.DocumentManager;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The structured video and audio views, opened as contentdesmedia.video / contentdesmedia.audio
 * open them on a content node: a movie or sound that JMF cannot decode, or that is missing, is
 * reported and the views still open.
 */
public class StructuredViewsTest {

    private static DocumentManager manager;
    private static EmanDocument doc;

    @BeforeClass
    public static void open() throws Exception {
        BehindTheCheck.start();
        File movie = File.createTempFile("clip", ".mpg"); // beside the document, and no movie
        movie.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(movie)) {
            out.write("not a movie".getBytes("UTF-8"));
        }
        manager = (DocumentManager) BehindTheCheck.open(BehindTheCheck.write("<C-Group>"
                + "<VideoContent ID=\"vc1\" FileName=\"" + movie.getName() + "\"><VideoDescription ID=\"vd1\" SegmentType=\"VideoComplete\" Start_Time=\"0\" Stop_Time=\"10\">"
                + "<Sequence ID=\"sq1\" SegmentType=\"Sequence\" Start_Time=\"0\" Stop_Time=\"10\"><Scene ID=\"sc1\" SegmentType=\"Scene\" Start_Time=\"0\" Stop_Time=\"10\">"
                + "<Shot ID=\"sh1\" SegmentType=\"Shot\" Start_Time=\"0\" Stop_Time=\"10\"/></Scene></Sequence></VideoDescription></VideoContent>"
                + "<AudioContent ID=\"ac1\" FileName=\"missing.wav\"><AudioSegment ID=\"as1\" SegmentType=\"AudioComplete\" Start_Time=\"0\" Stop_Time=\"10\">"
                + "<AudioSegment ID=\"as2\" SegmentType=\"AudioSegment\" Start_Time=\"0\" Stop_Time=\"10\"/></AudioSegment></AudioContent>"
                + "</C-Group><A-Group/><T-Group/><S-Group Width=\"320\" Height=\"240\"/><E-Group/><L-Group/>"));
        doc = (EmanDocument) manager.getDocument();
        BehindTheCheck.showWindow();
        waitFor(() -> manager.getViewManager().getViews().size() > 0);
        openView("video_structured_view", "vc1");
        openView("audio_structured_view", "ac1");
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** What DocumentManager does for contentdesmedia.video / .audio once it has the content node. */
    private static void openView(String name, String contentId) {
        BasicView main = (BasicView) manager.getViewManager().getViews().elementAt(0);
        main.notifyEvent(new ContainerNodeEvent(main, ViewManager.indexOfView(name), doc.getElementById(contentId), null, null));
    }

    private static boolean hasView(Class<?> kind) {
        for (Object view : manager.getViewManager().getViews()) {
            if (kind.isInstance(view)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void anUndecodableMovieAndAMissingSoundStillOpenTheirStructuredHierarchicalAndTimelineViews() throws Exception {
        waitFor(() -> hasView(VideoStructuredView.class) && hasView(VSHierarchicalView.class) && hasView(VSTimeLineView.class)
                && hasView(AudioStructuredView.class) && hasView(ASHierarchicalView.class));
    }
}
