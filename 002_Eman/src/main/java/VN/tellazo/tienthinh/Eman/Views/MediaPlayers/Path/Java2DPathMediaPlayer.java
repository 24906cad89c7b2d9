/*
 * Plays a path media by drawing its shape through a PathRenderer made in initPlayer, which the
 * ShapePlayer base reaches through hasModelSource. Before each image is made the renderer is
 * reset, and afterwards its alpha is reloaded. Destroy disposes of the renderer only once the
 * model is no longer available.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Path;

import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Media;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerModel;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.StyledShapeComponent;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.ShapePlayer;

public class Java2DPathMediaPlayer extends ShapePlayer {
    
    protected PathRenderer painter;

    public Java2DPathMediaPlayer(PlayerModel player) {
        super(player);
    }

    public Java2DPathMediaPlayer(Media media) {
        super(media);
    }

    @Override
    protected final StyledShapeComponent hasModelSource() {
        return painter;
    }

    @Override
    protected void initPlayer() {
        painter = new PathRenderer(this);
        super.initPlayer();
    }
    
    @Override
    protected final boolean canMakeImage() {
        // Unlike onImageMade, this does not check painter for null, so initPlayer must have run
        // first.
        painter.reset();
        return true;
    }
    
    @Override
    protected final void onImageMade() {
        if(painter!=null) {
            painter.loadAlpha();
        }
    }
    
    @Override
    public void Destroy() {
        super.Destroy();
        // While the model is still available, the renderer is kept after Destroy.
        if(!model.isAvailable()) {
            if(painter!=null) {
                painter.dispose();
                painter = null;
            }
        }
    }

}
