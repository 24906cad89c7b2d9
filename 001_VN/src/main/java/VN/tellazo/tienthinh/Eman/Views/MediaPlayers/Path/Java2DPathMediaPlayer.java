package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Path;

import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Media;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerModel;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.ShapeComponent;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.ShapePlayer;

/**
 * This class is used for displaying vector shapes.
 * <br>It provides an implementation of Java2d player by extending the {@link ShapePlayer} class.
 */
public class Java2DPathMediaPlayer extends ShapePlayer
{
    private ShapePanel view;

    /**
     * Class constructor
     *
     * @param v the <code>PlayerModel</code> created by system
     */
    public Java2DPathMediaPlayer(PlayerModel v)
    {
        super(v);
    }

    /**
     * Class constructor
     *
     * @param obj the <code>Media</code> object
     */
    public Java2DPathMediaPlayer(Media obj)
    {
        super(obj);
    }

    /**
     * {@inheritDoc}
     */
    protected final ShapeComponent getShapeComponent()
    {
        return this.view;
    }

    /**
     * {@inheritDoc}
     */
    protected void initPlayer()
    {
        // The view must exist before super.initPlayer, which may ask for it through
        // getShapeComponent.
        this.view = new ShapePanel(this);
        super.initPlayer();
    }

    /**
     * {@inheritDoc}
     */
    protected final boolean refresh()
    {
        // refresh always reports success after resetting the view.
        this.view.reset();
        return true;
    }

    /**
     * {@inheritDoc}
     */
    protected final void clearView()
    {
        if(this.view != null)
        {
            this.view.loadAlphaFromModel();
        }
    }

    /**
     * {@inheritDoc}
     */
    public void Destroy()
    {
        super.Destroy();
        // The view is kept while the model is visible so it can be shown again; it is disposed
        // only for hidden models.
        if( ! this.model.isVisible())
        {
            if(this.view != null)
            {
                this.view.dispose();
                this.view = null;
            }
        }
    }
}
