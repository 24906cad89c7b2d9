/*
 * Wraps one numbered item of a VmsiCompositeShapeMediaPlayer so that it can act as a PlayerModel
 * and drive its own VmsiShapeMediaPlayer. The item takes its media, content and style from the
 * composite's model. Its height and top come from the composite, looked up by this item's index.
 * Most other model queries return fixed null, empty, -1 or false values, and the listener methods
 * do nothing.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Shape;

import VN.tellazo.tienthinh.Eman.Environment.Events.TextEventListener;
import VN.tellazo.tienthinh.Eman.Models.Document.RegionView;
import VN.tellazo.tienthinh.Eman.Models.Document.LinkElement;
import VN.tellazo.tienthinh.Eman.Models.Document.Style.StyleProperties;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Animation.AnimatedValue;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Media;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerModel;

import java.awt.Point;
import java.net.URL;

/**
 * An item of a composite shape player.
 */
public final class ShapeItem implements ShapeComponent, PlayerModel
{
   // -------------- MEMBERS VARIABLES  -----------------

   VmsiCompositeShapeMediaPlayer composite;
   VmsiShapeMediaPlayer          shapePlayer;

   //a shapeItem = shapeComponent + shape position
   int index;

   // -------------- CONSTRUCTOR  -----------------

   public ShapeItem( int index, VmsiCompositeShapeMediaPlayer composite )
   {
      // The composite and the index are stored before the player is built, because the player
      // receives this item as its model.
      this.composite = composite;
      this.index = index;
      shapePlayer = new VmsiShapeMediaPlayer(this);
   }

   // -------------- IMPLEMENTS PlayerModel  -----------------

   public final String getAbsoluteFileName()
   {
      return "";
   }
   
   public final String getAdditive( AnimatedValue v )
   {
      return null;
   }

   public final String getAttributeName( AnimatedValue v )
   {
      return null;
   }

   public final Media getMedia() 
   {
      // Media is shared: every item of the same composite returns the media of the composite's own
      // model.
      return composite.getModel().getMedia();
   }

   public final String getContentType()
   {
      return "";
   }

   public final int getHeight()
   {
      // Height and top are per item and come from the composite by index; the left position is not
      // looked up by index.
      return composite.getMediaHeight(index);
   }

   public final int getLeft() {
		// Left position comes from composite.getShapeLeft, not from index.
		return composite.getShapeLeft();
	}

   public final LinkElement getDocument()
   {
      return null;
   }

   public final int getMediaType()
   {
      return -1;
   }

   protected final VmsiShapeMediaPlayer getPlayer()
   {
      // The single player created in the constructor; it is never replaced.
      return shapePlayer; 
   }

   public final Point getPositionAt(double ts)
   {
      return null;
   }

   public final RegionView getContent()
   {
      return composite.getModel().getContent();
   }

   public final StyleProperties getStyle()
   {
      return composite.getModel().getStyle();
   }

   public final int getTop()
   {
      return composite.getMediaTop(index);
   }

   public final URL getURL()
   {
      return null;
   }

   public final String getURLFileName()
   {
      return "";
   }

   public final Object getValueAt( AnimatedValue v, double t )
   {
      return null;
   }

   public final int getWidth()
   {
      return composite.syncBounds();
   }

   public final boolean isKeepRelationDuringAnimation()
   {
      return false;
   }

   public final boolean isSpatialTemporal()
   {
      return false;
   }

   public final void addMediaListener( TextEventListener listener )
   {
   }

   public final void removeMediaListener( TextEventListener listener )
   {
   }

   public final boolean isAvailable()
   {
      return false;
   }

}
