/*
 * Draws a geometric form chosen by the "formType" attribute as a Java2D Shape held in the
 * inherited shape field. The attribute's text is looked up in formTypes, and its index picks both
 * the prototype built by createShape, always 50 by 50, and the branch each resize method takes.
 * setWidth, setHeight and getShape then rewrite the coordinates of that one shape object in place.
 * Their casts need a shape of the class that createShape builds for the current formType. getShape
 * returns the very object it mutates.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Path.PathShapeSource;

import java.awt.Dimension;
import java.awt.Polygon;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

import org.w3c.dom.Document;

public final class GeoFormMedia extends RectangleMedia implements PathShapeSource
{
  // form type names; the index of a name is its form type
  private static String []   formTypes = {  "rectangle",
                                            "",
                                            "ellipse",
                                            "lineLU_RB",
                                            "lineRU_LB",
                                            "lineUM_BM",
                                            "lineLM_RM",
                                            "triangleB",
                                            "triangleU",
                                            "triangleR",
                                            "triangleL",
                                            "diamond"
                                        };
  /**
   * Index into formTypes, starting at 0 (rectangle); the empty entry maps to 1, which like any
   * unmatched index falls to the rectangle branches.
   */
  private int formType;

  public GeoFormMedia(Document document)
  {
    super(document, "GeoForm");
  }
  public final void notifyAttrModified(BaseAttr pAttr, String pOldValue)
  {
    if (pAttr.getName().equals("formType"))
    {
          final String xNewFormTypeName = pAttr.getValue();
          // Stays -1 when no name matches, e.g. "circle", and the default branches then treat the
          // form as a rectangle.
          int xNewFormType = -1;
          for (int i = 0; i < formTypes.length; i++)
          {
            if (xNewFormTypeName.equals(formTypes[i]))
            {
              xNewFormType = i;
              break;
            }
          }
          // The shape is rebuilt only when the index really changes, so setting the same form
          // again keeps the current size.
          if (formType != xNewFormType)
          {
            formType = xNewFormType;
            // createShape reads formType, so the assignment above must come first; the new 50 by
            // 50 prototype is resized by the next two calls.
            shape = createShape();
            // apply the current width and height to the new shape
            setWidth(getWidth());
            setHeight(getHeightAttribute());
            // Lets consumeChanged report the form change once.
            changed = true;
          }
    }
    super.notifyAttrModified(pAttr, pOldValue);
  }
  public final int getMediaType()
  {
    return 3;
  }
  /**
   * Resize methods later move the points by index, so they rely on the vertex order set here, such
   * as the diamond going left, top, right, bottom.
   */
  protected final Shape createShape()
  {
    switch(formType)
    {
      case 2: // ellipse
        return new Ellipse2D.Float(0,0,50,50);
      case 3: // line from upper left to lower right
        return new Line2D.Float(0,0,50,50);
      case 4:  // line from upper right to lower left
        return new Line2D.Float(50,0,0,50);
      case 5:  // vertical line through the middle
        return new Line2D.Float(25,0,25,50);
      case 6:  // horizontal line through the middle
        return new Line2D.Float(0,25,50,25);
      case 7: // triangle pointing down
        return new Polygon(new int[]{0,50,25}, new int[]{0,0,50}, 3);
      case 8: // triangle pointing up
        return new Polygon(new int[]{0,25,50}, new int[]{50,0,50}, 3);
      case 9: // triangle pointing right
        return new Polygon(new int[]{0,50,0}, new int[]{0,25,50}, 3);
      case 10: // triangle pointing left
        return new Polygon(new int[]{0,50,50}, new int[]{25,0,50}, 3);
      case 11: // diamond
        return new Polygon(new int[]{0,25,50,25}, new int[]{25,0,25,50}, 4);
      case 0:  // rectangle
      default:
        return new Rectangle2D.Float(0,0,50,50);
    }
  }
  /**
   * Only width-dependent x coordinates change; the ellipse and rectangle instead reset their whole
   * frame using the stored height attribute.
   */
  public final void setWidth(int width)
  {
    switch (formType)
    {
      case 2:  // ellipse
        ((Ellipse2D.Float)shape).setFrame(0,0,width,getHeightAttribute());
        break;
      case 3:  // line from upper left to lower right
        ((Line2D.Float)shape).x2  = width;
        break;
      case 4:  // line from upper right to lower left
        ((Line2D.Float)shape).x1  = width;
        break;
      // Integer division keeps the line on a whole column: width 31 gives x = 15.
      case 5:  // vertical line through the middle
        ((Line2D.Float)shape).x1  = width / 2;
        ((Line2D.Float)shape).x2  = width / 2;
        break;
      case 6: // horizontal line through the middle
        ((Line2D.Float)shape).x1 = 0;
        ((Line2D.Float)shape).x2 = width;
        ((Line2D.Float)shape).y1 = getHeightAttribute() / 2;
        ((Line2D.Float)shape).y2 = getHeightAttribute() / 2;
        break;
      case 7:  // triangles
      case 8:
      case 9:
      case 10:
        setPolygonWidth(width);
        break;
      case 11:  // diamond
      {
        // The arrays are read before reset, which per the Polygon docs keeps the arrays but sets
        // the point count to zero. Re-adding the points through addPoint also refreshes the cached
        // bounds that direct array edits would leave stale.
        final int[] xPoints = ((Polygon)shape).xpoints;
        final int[] yPoints = ((Polygon)shape).ypoints;
        ((Polygon)shape).reset();
        // For width 80 the diamond's x values become 0, 40, 80, 40.
        xPoints[1] = width / 2;
        xPoints[2] = width;
        xPoints[3] = width /2;
        ((Polygon)shape).addPoint(xPoints[0], yPoints[0]);
        ((Polygon)shape).addPoint(xPoints[1], yPoints[1]);
        ((Polygon)shape).addPoint(xPoints[2], yPoints[2]);
        ((Polygon)shape).addPoint(xPoints[3], yPoints[3]);
      }
      break;
      case 0:  // rectangle
      default:
        ((Rectangle2D.Float)shape).setRect(0,0,width,getHeightAttribute());
        break;
      
    }
  }
  
  /**
   * Update the triangle width
   */
  private void setPolygonWidth(int width)
  {
    // Each triangle keeps its own vertex order from createShape, so the indexes moved differ per
    // case: width 60 for triangleB gives x = 0, 60, 30.
    final int[] xPoints = ((Polygon)shape).xpoints;
    final int[] yPoints = ((Polygon)shape).ypoints;
    ((Polygon)shape).reset();
    switch (formType)
    {
      case 7: // triangle pointing down
        xPoints[1] = width;
        xPoints[2] = width / 2;
      break;
      case 8: // triangle pointing up
        xPoints[1] = width / 2;
        xPoints[2] = width;
      break;
      case 9: // triangle pointing right
        // For the right-pointing triangle only the tip moves; the two left vertices stay at x 0.
        xPoints[1] = width;
      break;
      case 10: // triangle pointing left
        xPoints[1] = width;
        xPoints[2] = width;
      break;
    }
    ((Polygon)shape).addPoint(xPoints[0], yPoints[0]);
    ((Polygon)shape).addPoint(xPoints[1], yPoints[1]);
    ((Polygon)shape).addPoint(xPoints[2], yPoints[2]);
  }

  /**
   * Update the triangle height
   */
  private void setPolygonHeight(int height)
  {
    // For triangleB, height 40 sets the tip y to 40, so after setPolygonWidth(60) the points are
    // (0,0), (60,0), (30,40).
    final int[] xPoints = ((Polygon)shape).xpoints;
    final int[] yPoints = ((Polygon)shape).ypoints;
    ((Polygon)shape).reset();
    switch (formType)
    {
      case 7: // triangle pointing down
        yPoints[2] = height;
      break;
      case 8: // triangle pointing up
        yPoints[0] = height;
        yPoints[2] = height;
      break;
      case 9: // triangle pointing right
        // The tip is centred vertically: height 50 gives y 25.
        yPoints[1] = height / 2;
        yPoints[2] = height;
      break;
      case 10: // triangle pointing left
        yPoints[0] = height / 2;
        yPoints[2] = height;
      break;
    }
    ((Polygon)shape).addPoint(xPoints[0], yPoints[0]);
    ((Polygon)shape).addPoint(xPoints[1], yPoints[1]);
    ((Polygon)shape).addPoint(xPoints[2], yPoints[2]);
  }

  /**
   * Mirrors setWidth for y coordinates; the diagonal and vertical lines move only y2, leaving y1
   * at 0.
   */
  public final void setHeight(int height)
  {
    switch (formType)
    {
      case 2:  // ellipse
          ((Ellipse2D.Float)shape).setFrame(0,0,getWidth(),height);
        break;
      case 3:  // line from upper left to lower right
          ((Line2D.Float)shape).y2  = height;
        break;
      case 4:  // line from upper right to lower left
          ((Line2D.Float)shape).y2  = height;
        break;
      case 5:  // vertical line through the middle
          ((Line2D.Float)shape).y2  = height;
        break;
      case 6: // horizontal line through the middle
        ((Line2D.Float)shape).y1 = height / 2;
        ((Line2D.Float)shape).y2 = height / 2;
        break;
      case 7:  // triangles
      case 8:
      case 9:
      case 10:
        setPolygonHeight(height);
        break;
      case 11:  // diamond
      {
        final int[] xPoints = ((Polygon)shape).xpoints;
        final int[] yPoints = ((Polygon)shape).ypoints;
        ((Polygon)shape).reset();
        // Height 60 puts the side vertices at y 30 and the bottom vertex at y 60; the top vertex
        // stays at y 0.
        yPoints[0] = height / 2;
        yPoints[2] = height / 2;
        yPoints[3] = height;
        ((Polygon)shape).addPoint(xPoints[0], yPoints[0]);
        ((Polygon)shape).addPoint(xPoints[1], yPoints[1]);
        ((Polygon)shape).addPoint(xPoints[2], yPoints[2]);
        ((Polygon)shape).addPoint(xPoints[3], yPoints[3]);
      }
      break;
      case 0:  // rectangle
      default:
        ((Rectangle2D.Float)shape).setRect(0,0,getWidth(),height);
      break;
    }
  }

  /**
   * Resize the shape to pNodeRect and return it
   * 
   * @param pNodeRect the new size
   */
  public final Shape getShape(Dimension pNodeRect)
  {
    // Applies both dimensions in one call; apart from the ellipse and rectangle, which take the
    // doubles directly, values are truncated to whole numbers.
    switch (formType)
    {
      case 2:  // ellipse
        ((Ellipse2D.Float)shape).setFrame(0,0,pNodeRect.getWidth(),pNodeRect.getHeight());
        break;
      case 3:  // line from upper left to lower right
        ((Line2D.Float)shape).x2  = (int)pNodeRect.getWidth();
        ((Line2D.Float)shape).y2  = (int)pNodeRect.getHeight();
        break;
      case 4:  // line from upper right to lower left
        ((Line2D.Float)shape).x1  = (int)pNodeRect.getWidth();
        ((Line2D.Float)shape).y2  = (int)pNodeRect.getHeight();
        break;
      case 5:  // vertical line through the middle
        ((Line2D.Float)shape).y2  = (int)pNodeRect.getHeight();
        ((Line2D.Float)shape).x1  = (int)(pNodeRect.getWidth() / 2);
        ((Line2D.Float)shape).x2  = (int)(pNodeRect.getWidth() / 2);
        break;
      case 6: // horizontal line through the middle
        ((Line2D.Float)shape).y1 = (int)(pNodeRect.getHeight() / 2);
        ((Line2D.Float)shape).y2 = (int)(pNodeRect.getHeight() / 2);
        ((Line2D.Float)shape).x1 = 0;
        ((Line2D.Float)shape).x2 = (int)pNodeRect.getWidth();
        break;
      case 7:  // triangles
      case 8:
      case 9:
      case 10:
        // Each helper rebuilds the polygon from the same arrays, so the x changes from the first
        // call survive into the second.
        setPolygonWidth((int)pNodeRect.getWidth());
        setPolygonHeight((int)pNodeRect.getHeight());
        break;
      case 11:  // diamond
      {
        final int[] xPoints = ((Polygon)shape).xpoints;
        final int[] yPoints = ((Polygon)shape).ypoints;
        ((Polygon)shape).reset();
        // Dividing by 2.0D before truncating: width 81 gives 40 for the top and bottom vertices.
        xPoints[1] = (int)(pNodeRect.getWidth() / 2.0D);
        xPoints[2] = (int)(pNodeRect.getWidth());
        xPoints[3] = (int)(pNodeRect.getWidth() / 2.0D);
        yPoints[0] = (int)(pNodeRect.getHeight() / 2.0D);
        yPoints[2] = (int)(pNodeRect.getHeight() / 2.0D);
        yPoints[3] = (int)(pNodeRect.getHeight());
        ((Polygon)shape).addPoint(xPoints[0], yPoints[0]);
        ((Polygon)shape).addPoint(xPoints[1], yPoints[1]);
        ((Polygon)shape).addPoint(xPoints[2], yPoints[2]);
        ((Polygon)shape).addPoint(xPoints[3], yPoints[3]);
      }
      break;
      case 0:  // rectangle
      default:
        ((Rectangle2D.Float)shape).setRect(0,0,pNodeRect.getWidth(),pNodeRect.getHeight());
        break;
    }
    // The caller gets the node's own shape object, which later resize calls will change again.
    return shape;
  }
   
}
