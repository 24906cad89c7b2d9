/*
 * Draws a polygon's bounding area as a filled bar, with an optional header strip, texture image,
 * centered label and hatched end markers. The drawing is cached in a translucent image, and every
 * setter that changes what is drawn sets the cache to null so that the next paint renders it
 * again. When the panel sits inside a JViewport scrolled past its left edge, the label and markers
 * shift right by a scroll offset so they stay visible.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Shape;

import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Container;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JViewport;

/**
 * A ShapePanel create the graphic for ShapeItem.
 */

public final class ShapePanel extends JPanel implements ImageObserver
{

   /**
    * A 14-pixel-wide stroke with a one-on, one-off dash pattern, so a single diagonal line becomes
    * a band of stripes.
    */
   private static Stroke hatchStroke = new BasicStroke(14.0F, BasicStroke.CAP_BUTT,
                                                BasicStroke.JOIN_MITER,
                                                10.0F, new float[] {1.0F}, 0.0F);

   // ----------------- MEMBER VARIABLES -----------------

   Color fillColor = null;
   /**
    * Horizontal shift in panel pixels used to keep the label visible while scrolled; it is
    * recomputed only when the cache is rebuilt.
    */
   private int scrollOffset = 0;
   /**
    * Rendered result of the last paint; null means it must be drawn again.
    */
   private BufferedImage cachedImage;
   Color   borderColor = null;
   Polygon polygon     = null;
   Rectangle bounds    = null;
   BufferedImage image  = null;
   /**
    * Static, so it is shared by all panels and overwritten by each constructor with the metrics of
    * font 4.
    */
   static FontMetrics fontMetrics;
   private String label;
   private Rectangle headerBounds = null;
   private boolean  showLabel = true;
   /**
    * Bit set read by drawMarkers: a nonzero value draws the end marker, and bit 8 also draws the
    * begin marker.
    */
   int flags;

   public ShapePanel(Polygon poly)
   {
      setFont(SystemResources.getFont(4));
      fontMetrics = getFontMetrics(SystemResources.getFont(4));
      this.polygon = poly;
      bounds = polygon.getBounds(); 
      // This goes through the override below, which adds another pixel. For example, polygon
      // bounds of 100x20 give setSize(101,21), a component of 102x22 and bounds of 101x21.
      setSize(bounds.width+1, bounds.height+1);
      setOpaque(false);
   }

   // always throws a NumberFormatException
   protected static void validateInput()
   {
      Double.parseDouble("");
   }
   public final void setFillColor( Color c )
   {
      fillColor = c;
      cachedImage = null;
      // The repaint starts 15 pixels left of the offset so that it covers the "<<<" hint drawn
      // there.
      repaint(scrollOffset>0?(scrollOffset-15):scrollOffset,0,getWidth(),getHeight());
   }

   public final void setBorderColor(Color c)
   {
      borderColor = c;
      setBorder( (borderColor!=null)?BorderFactory.createLineBorder(borderColor):null);
   }

   protected final void refreshHeader()
   {
      cachedImage = null;
      // Repaints from 15 pixels left of the scroll offset, where the scroll hint starts.
      repaint(scrollOffset-15,0,getWidth()-scrollOffset-15,getHeight());
   }

   protected final void addFlag( int flag )
   {
      flags |= flag;
      cachedImage = null;
      repaint();
   }

   protected final void removeFlag( int flag )
   {
      flags &= (~flag);
      cachedImage = null;
      repaint();
   }

   // ----------------- OVERRIDES -----------------

   public final void setSize( int w, int h )
   {
      // one more invisible pixel in width and height
      super.setSize(w+1,h+1);
      // Bounds keeps the requested size, one pixel less than the component in each dimension, and
      // the label fit is checked again against it.
      bounds.setSize(w,h);
      updateLabelFit(bounds);
   }

   protected final void setLabel(String label, int index)
   {
      this.label = label;
      // Fit is measured against the polygon's own bounds, not the resized bounds field.
      updateLabelFit(polygon.getBounds());
      cachedImage = null;
      repaint(0,0,getWidth(), getHeight());
   }

   protected final void setHeaderSize(int w, int h)
   {
      // The header rectangle is anchored at the origin; only its size changes.
      if (headerBounds == null)
         headerBounds = new Rectangle(w, h);
      else
         headerBounds.setSize(w , h);
   }

   protected final void paintComponent(Graphics g)
   {
      // All drawing goes into cachedImage; the component itself only blits it. With no fill color
      // the cached image stays empty.
      if (cachedImage == null)
      {
         updateScrollOffset();
         cachedImage = ((Graphics2D)g).getDeviceConfiguration().createCompatibleImage(
                                    getWidth(), getHeight(), Transparency.TRANSLUCENT);

         Graphics2D g2  = cachedImage.createGraphics();
         g2.setFont(SystemResources.getFont(4));
         Insets insets = getInsets();
         g2.translate(insets.left, insets.top);
         if (fillColor != null)
         {
            g2.setColor(fillColor);
            if (headerBounds != null)
            {
               g2.fillRect(headerBounds.x+1, headerBounds.y, headerBounds.width-1, headerBounds.height);
               if (image != null)
                  g2.drawImage(image, null, scrollOffset+headerBounds.x+1, headerBounds.y+1);
               drawMarkers(g2, headerBounds, 2);
               if (showLabel)
               {
                  g2.setColor(Color.BLACK);
                  // Baseline that centers the text. For example, a height of 20 and a font height
                  // of 12 give (20-2-12)/2+12 = 15.
                  g2.drawString(label, scrollOffset+20, (headerBounds.height-2-fontMetrics.getHeight())/2+fontMetrics.getHeight());
                  if (scrollOffset>0)
                     g2.drawString("<<<",(scrollOffset-15), (headerBounds.height-2-fontMetrics.getHeight())/2+fontMetrics.getHeight());
               }
               // A header as tall as the whole panel gets a small gray box with a plus sign made
               // of a horizontal line and a vertical line.
               if (headerBounds.getHeight() == bounds.getHeight())
               {
                  g2.setColor(Color.LIGHT_GRAY);
                  g2.fillRect(scrollOffset+headerBounds.x+3, 2, 7, 7);
                  g2.setColor(Color.BLACK);
                  g2.drawLine(scrollOffset+headerBounds.x+4,5,scrollOffset+headerBounds.x+8,5);
                  g2.drawLine(scrollOffset+headerBounds.x+6,3,scrollOffset+headerBounds.x+6,7);
               }
            }
            else
            {
               // Without a header the whole bounds is filled, markers get no inset and the label
               // starts 3 pixels in.
               g2.fillRect(bounds.x+1, bounds.y, bounds.width-1, bounds.height);
               drawMarkers(g2, bounds, 0);
               if (showLabel)
               {
                  g2.setColor(Color.BLACK);
                  g2.drawString(label, scrollOffset+3, (bounds.height-2-fontMetrics.getHeight())/2+fontMetrics.getHeight());
                  if (scrollOffset>0)
                     g2.drawString("<<<",(scrollOffset-15), (bounds.height-2-fontMetrics.getHeight())/2+fontMetrics.getHeight());
               }
            }
         }
         g2.dispose();
      }
      g.drawImage(cachedImage, 0, 0, null);
   }

   private void updateScrollOffset()
   {
      Container c = getParent();

      // Walks up to the nearest JViewport ancestor. If there is none, the previous offset is kept
      // for the comparison below.
      while ((c != null) && !(c instanceof JViewport))
         c = c.getParent();

      if (c != null)
         scrollOffset = ((JViewport)c).getViewPosition().x;

      // Converts the viewport's x into panel coordinates plus a 15-pixel margin. For example, a
      // view at 300 and a panel at 250 give 65. Any view position at or left of the panel gives 0.
      scrollOffset = (scrollOffset>getLocation().x) ? (scrollOffset-getLocation().x+15) : 0;
   }

   // flag 8 hatches the begin side; the end side is always hatched
   private void drawMarkers( Graphics2D g2, Rectangle bounds, int ofsx )
   {
      if (flags!=0)
      {
         // Stroke, color and clip are saved and restored so the label drawn afterwards is
         // unaffected.
         Stroke storedStroke = g2.getStroke();
         Color  storedColor  = g2.getColor();
         g2.setStroke(hatchStroke);
         g2.setColor(Color.DARK_GRAY);
         
         Rectangle clip = g2.getClipBounds();
         int h = (int)bounds.getHeight();
         int w = (int)bounds.getWidth();

         if ((flags & 8) != 0)
         {
            // Each marker is clipped to a 21-pixel strip, so the wide dashed diagonal appears as
            // hatching at that edge only.
            g2.setClip(scrollOffset, 0, 21, h);
            g2.drawLine(scrollOffset+ofsx+10,-7,scrollOffset+ofsx-4,h+7);
         }

         // The end marker is placed relative to the width and moves in by ofsx, which is 2 in
         // header mode.
         g2.setClip(w-ofsx-21, 0, 21, h);
         g2.drawLine(w-ofsx+4,-7,w-ofsx-10,h+7);
         
         g2.setClip(clip);

         g2.setStroke(storedStroke);
         g2.setColor(storedColor);
      }
   }

   private void updateLabelFit(Rectangle bounds)
   {
      if (label != null)
      {
         showLabel = true;
         // Header mode reserves 22 pixels, for the plus box and the label inset, instead of 4.
         int headerOffset = 4;
         if (headerBounds != null)
            headerOffset = 22;

         // When the text plus the reserve exceeds the width, the label is hidden and moved into
         // the tooltip. For example, an 80-pixel label in header mode needs 102 and is hidden at
         // width 100.
         if (fontMetrics.stringWidth(label)+headerOffset > bounds.width)
         {
            showLabel = false;
            setToolTipText(label.trim());
         }
         cachedImage = null;
      }
   }

   protected final void setImage(BufferedImage bufferedImage)
   {
      this.image = bufferedImage;
      cachedImage = null;
   }

   protected final void reset()
   {
      // Drops every reference the panel holds, including the polygon and bounds, so later size or
      // paint calls have no geometry to work from.
      image       = null;
      cachedImage = null;
      polygon     = null;
      bounds      = null;
      headerBounds = null;
      fillColor   = null;
      borderColor = null;
      label       = null;
   }

   protected final void clearCache()
   {
      cachedImage = null;
   }
}
