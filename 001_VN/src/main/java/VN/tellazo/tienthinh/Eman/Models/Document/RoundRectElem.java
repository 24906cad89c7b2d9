/*
 * Supplies a rounded rectangle whose width, height and corner arcs come from its Width, Height,
 * ArcWidth and ArcHeight attributes. It keeps one RoundRectangle2D.Float as its shape and updates
 * it in place whenever a size or arc changes or a shape is requested.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Path.PathShapeSource;

import java.awt.Dimension;
import java.awt.Shape;
import java.awt.geom.RoundRectangle2D;

import org.w3c.dom.Document;

public final class RoundRectElem extends RectangleMedia implements PathShapeSource {
   public RoundRectElem(Document document) {
      super(document, "RoundRectangle");
   }

   @Override
   public final int getHeightAttribute() {
      return this.getIntAttribute("Height");
   }

   @Override
   public final int getWidth() {
      return this.getIntAttribute("Width");
   }

   @Override
   public final void notifyAttrModified(BaseAttr attr, String value) {
      if(attr.getName() != null) {
         // Each branch takes the new arc from the attribute itself and the other three values from
         // stored attributes. For example, ArcWidth 20 with Width 100, Height 50 and ArcHeight 30
         // gives setRoundRect(0, 0, 100, 50, 20, 30).
         if(attr.getName().equals("ArcWidth")) {
            int arcWidth = attr.getIntValue();
            ((RoundRectangle2D.Float)this.shape).setRoundRect(0.0F, 0.0F, (float)this.getWidth(), (float)this.getIntAttribute("Height"), (float)arcWidth, (float)this.getIntAttribute("ArcHeight"));
            this.changed = true;
         } else if(attr.getName().equals("ArcHeight")) {
            int arcHeight = attr.getIntValue();
            ((RoundRectangle2D.Float)this.shape).setRoundRect(0.0F, 0.0F, (float)this.getWidth(), (float)this.getIntAttribute("Height"), (float)this.getIntAttribute("ArcWidth"), (float)arcHeight);
            this.changed = true;
         }
      }

      // The superclass sees every attribute change, and it runs after the shape has been updated.
      super.notifyAttrModified(attr, value);
   }

   @Override
   protected final void onUnsynchronized() {
      super.onUnsynchronized();
      // Runs after the superclass step, so both arcs end up as "30", matching the arcs of the
      // default shape.
      this.setAttribute("ArcWidth", "30");
      this.setAttribute("ArcHeight", "30");
   }

   @Override
   protected final Shape createShape() {
      // Default shape is 150 by 150 with 30 by 30 corner arcs; the casts in this class need this
      // RoundRectangle2D.Float type.
      return new RoundRectangle2D.Float(0.0F, 0.0F, 150.0F, 150.0F, 30.0F, 30.0F);
   }

   /**
    * Only the shape is resized with the given width and the stored Height and arcs; the Width
    * attribute itself is not written here.
    */
   @Override
   public final void setWidth(int width) {
      ((RoundRectangle2D.Float)this.shape).setRoundRect(0.0F, 0.0F, (float)width, (float)this.getIntAttribute("Height"), (float)this.getIntAttribute("ArcWidth"), (float)this.getIntAttribute("ArcHeight"));
   }

   @Override
   public final void setHeight(int height) {
      ((RoundRectangle2D.Float)this.shape).setRoundRect(0.0F, 0.0F, (float)this.getWidth(), (float)height, (float)this.getIntAttribute("ArcWidth"), (float)this.getIntAttribute("ArcHeight"));
   }

   /**
    * Resizes the shared shape to size and returns that same object, so a later call or size change
    * reshapes what earlier callers hold.
    */
   @Override
   public final Shape getShape(Dimension size) {
      ((RoundRectangle2D.Float)this.shape).setRoundRect(0.0D, 0.0D, size.getWidth(), size.getHeight(), (double)this.getIntAttribute("ArcWidth"), (double)this.getIntAttribute("ArcHeight"));
      return this.shape;
   }
}
