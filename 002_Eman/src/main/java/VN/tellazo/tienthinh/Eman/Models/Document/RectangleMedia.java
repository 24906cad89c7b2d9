/*
 * Rectangle shape element whose geometry is a Rectangle2D.Float kept in step with its Width and
 * Height attributes. initDefaults builds a 150x150 shape and sets matching attributes. Each later
 * Width or Height change resizes the shape and sets sizeChanged before the base class is notified.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;

import VN.tellazo.tienthinh.Eman.Controls.View.DocumentVisitorAdapter;
import VN.tellazo.tienthinh.Eman.Models.Document.Attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Path.PathShapeContent;

public class RectangleMedia extends ShapeElement implements PathShapeContent
{
   public RectangleMedia( org.w3c.dom.Document doc )
   {
      super( doc, "Rectangle" );
   }

   public RectangleMedia( org.w3c.dom.Document doc, String str )
   {
      super( doc, str );
   }

   @Override
   public int getMediaType()
   {
      return 34;
   }

   /**
    * Reads the Height attribute; setWidth uses it to keep the current height.
    */
   public int getHeight3()
   {
      return getIntAttribute( "Height" );
   }

   @Override
   public int getWidth()
   {
      return getIntAttribute( "Width" );
   }

   @Override
   public void notifyAttrModified( BaseAttr attr, String oldValue )
   {
      // The shape is resized before super is notified, so base handling sees the new geometry.
      if ( attr.getName() == "Width" )
      {
         setWidth( attr.getIntValue() );
         sizeChanged = true;
      } else if ( attr.getName() == "Height" )
      {
         setHeight( attr.getIntValue() );
         sizeChanged = true;
      }
      super.notifyAttrModified( attr, oldValue );
   }

   @Override
   public void postVisit( Visitor view )
   {
      ( (DocumentVisitorAdapter)view ).visitFrame( this );
   }

   @Override
   public void preVisit( Visitor handler )
   {
      ( (DocumentVisitorAdapter)handler ).onFrameLeave( this );
   }

   @Override
   protected void initDefaults()
   {
      super.initDefaults();
      // The shape is created before Width and Height are set, because setWidth and setHeight cast
      // and resize it.
      shape = createShape();
      setAttribute( "MIMEType", "image/rectangle" );
      setAttribute( "Width", "150" );
      setAttribute( "Height", "150" );
      setAttribute( "LineWidth", 1 );
   }

   protected Shape createShape()
   {
      //By default a 150x150 rectangle.
      return new Rectangle2D.Float( 0, 0, 150, 150 );
   }

   /**
    * The origin stays at 0,0 and the height comes from the attribute: width 200 with Height 150
    * gives a 200x150 rectangle. A createShape override returning another Shape type makes this
    * cast throw.
    */
   public void setWidth( int width )
   {
      ( (Rectangle2D.Float)shape ).setRect( 0, 0, width, getHeight3() );
   }

   public void setHeight( int height )
   {
      ( (Rectangle2D.Float)shape ).setRect( 0, 0, getWidth(),
                                                  height );
   }
}
