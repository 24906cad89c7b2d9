package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Shape;

import static org.junit.Assert.assertEquals;

import VN.tellazo.tienthinh.Eman.Environment.Events.TextEventListener;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.DefaultPlayerModel;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Media;

import java.net.URL;

import org.junit.Test;

/** The shape player, as the timeline draws its bars with it. */
public class VmsiShapeMediaPlayerTest {

    /** A shape media with no file. */
    static final class ShapeMedia implements Media {
        public int getMediaType() { return 15; }
        public String getContentType() { return "image/shape"; }
        public void addMediaListener(TextEventListener listener) { }
        public void removeMediaListener(TextEventListener listener) { }
        public String getAbsoluteFileName() { return ""; }
        public String getURLFileName() { return ""; }
        public URL getURL() { return null; }
    }

    /** Editing a shape that is not selected, at a level that moves or resizes it, grants it every move and resize bit (0x3f2). */
    @Test
    public void editingAnUnselectedShapeGrantsItEveryMoveAndResizeBit() {
        VmsiShapeMediaPlayer player = new VmsiShapeMediaPlayer(new DefaultPlayerModel(new ShapeMedia(), null, null));
        player.startEditing(1012);
        assertEquals(1012 | 0x3f2, player.getEditingLevel());
    }

    /** The composite that wraps a timeline bar's shape grants the same bits when it is edited unselected. */
    @Test
    public void editingAnUnselectedCompositeGrantsItEveryMoveAndResizeBit() {
        VmsiCompositeShapeMediaPlayer player = new VmsiCompositeShapeMediaPlayer(new DefaultPlayerModel(new ShapeMedia(), null, null));
        player.setShapeNumber(1);
        player.startEditing(1012);
        assertEquals(1012 | 0x3f2, player.getEditingLevel());
    }
}
