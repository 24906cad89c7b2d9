/*
 * Media player that shows an ObjectLabel with the object's source path instead of playing the
 * object. initPlayer builds the label from the model's media URL, and updatePlayer(String)
 * rewrites the label text when the file name changes, so initPlayer must run before that update.
 * getComponent returns null until initPlayer has created the label, and it stays null if the model
 * has no media.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Object;

import VN.tellazo.tienthinh.Eman.Models.Document.ObjectMedia;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Media;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerModel;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.MediaPlayerBase;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Shape;
import java.net.URL;

import javax.swing.SwingConstants;

/**
 * Placeholder media player for {@link ObjectMedia} objects; it shows the
 * object's source in a label.
 */
public class ObjectMediaPlayer extends MediaPlayerBase
{
    private ObjectMedia source;
    private ObjectLabel label;

    /**
     * Class constructor
     *
     * @param view the <code>PlayerModel</code> object created by system
     */
    public ObjectMediaPlayer(PlayerModel view)
    {
        super(view);
    }

    /**
     * Class constructor
     *
     * @param obj the <code>Media</code> object
     */
    public ObjectMediaPlayer(Media obj)
    {
        super(obj);
    }

    /**
     * {@inheritDoc}
     */
    public Component getComponent()
    {
        return this.label;
    }

    /**
     * {@inheritDoc}
     */
    public Shape getIntrinsicDimension()
    {
        // A fixed 160x100 size, used no matter what the URL is.
        return new Rectangle(160, 100);
    }

    /**
     * {@inheritDoc}
     */
    public void updatePlayer(String layerSection, String property, Object value)
    {
        super.updatePlayer(layerSection, property, value);
    }

    /**
     * {@inheritDoc}
     */
    protected void initPlayer()
    {
        // The model's media must be an ObjectMedia; any other type makes this cast throw
        // ClassCastException.
        this.source = (ObjectMedia)getModel().getMedia();
        if(this.source != null)
        {
            URL url = getModel().getMedia().getURL();
            String text = "Obiect's source not found";
            // Without a URL the label shows the plain not-found message; with one it shows an HTML
            // heading followed by the URL's file part.
            if(url != null)
            {
                text = "<html><center><h1 style=\"font-size:13;font-weight: bold;color: #FF0000;\">OBJECT" +
                    " (Flash/Applet)</h1><div style=\"font-size:10;color: #BB7144\">" + url.getFile() +
                    "</div></center></html>";
            }
            // The label is created only when the model has media.
            label = new ObjectLabel(this, text);
            label.setHorizontalAlignment(SwingConstants.CENTER);
        }
        super.initPlayer();
    }

    /**
     * {@inheritDoc}
     */
    public void updatePlayer(String property)
    {
        // The text is rebuilt only for an unshared model whose property is the "FileName" string,
        // compared by reference with ==.
        if( ! isModelShared() && property == "FileName")
        {
            URL url = getModel().getMedia().getURL();
            String text = "Obiect's source not found";
            if(url != null)
            {
                text = "<html><center><h1 style=\"font-size:13;font-weight: bold;color: #FF0000;\">OBJECT" +
                    " (Flash/Applet)</h1><div style=\"font-size:10;color: #BB7144\">" + url.getFile() +
                    "</div></center></html>";
            }
            this.label.setText(text);
        }
        super.updatePlayer(property);
    }
}
