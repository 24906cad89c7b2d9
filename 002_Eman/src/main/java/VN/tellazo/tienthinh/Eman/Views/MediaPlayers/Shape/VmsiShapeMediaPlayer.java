/*
 * A visible player that shows one polygon as a ShapePanel and turns mouse input on it into
 * MousePlayerEvents for registered listeners. Callers set the points, the location and the model
 * first, and Realize then builds the panel. Realize adds hatch flags when the media's timing is
 * indefinite. Most setters use the panel without a null check, so they require Realize to have
 * run. Pressing and dragging either moves the whole shape or resizes one edge, chosen by
 * hit-testing 2-pixel edge zones. Dragging is refused when the temporal element is synchronized
 * with a fixed end.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Shape;

import VN.tellazo.tienthinh.Eman.Application.ServerModeSettings;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredAVTimeLineView.VSNode;
import VN.tellazo.tienthinh.Eman.Controls.TimeLine.TimeLineMedia;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalElement;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerModel;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.MousePlayerListener;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.VisibleMediaPlayer;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.MousePlayerEvent;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.SelectionBorder;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Polygon;
import java.awt.TexturePaint;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import org.w3c.dom.Node;

public class VmsiShapeMediaPlayer extends VisibleMediaPlayer implements ServerModeSettings, ShapeEditable
{
   static
   {
      new Color(102, 0, 204);
   }

   /**
    * Created by Realize and cleared by Destroy; null outside that span.
    */
   protected ShapePanel  shape;
   /**
    * Flat x, y pairs read by Realize; it must have an even length.
    */
   protected int listOfPoints[];
   protected int locationX;
   protected int locationY;
   /**
    * Computed only by setModel; when false, mouseDragged dispatches nothing.
    */
   private boolean dragEnabled;

   /**
    * The model must be set before Realize, which reads the timing of a TimeLineMedia.
    */
   public VmsiShapeMediaPlayer(PlayerModel m)
   {
      super(m);
   }

   public void disabledEvent()
   {
      // Before Realize there is no component, so registering or removing the listener does
      // nothing.
      if (getComponent()!=null)
      {
         getComponent().removeMouseListener(this);
         getComponent().removeMouseMotionListener(this);
      }
   }

   public void enabledEvent()
   {
      if (getComponent()!=null)
      {
         getComponent().addMouseListener(this);
         getComponent().addMouseMotionListener(this);
      }
   }

   protected final boolean isHoverEnabled()
   {
      return true;
   }

   public void setBorder( boolean enable, Color c, int size )
   {
      ShapePanel.validateInput();
   }

   protected final void createSelectionBorder()
   {

   }

   public void Select()
   {
   }

   public void unSelect()
   {
   }

   protected final void getAdditive2()
   {
   }

   public void setColor(Color c)
   {
      shape.setFillColor(c);
   }

   public void shapeRefresh()
   {
      // The only panel-forwarding setter that tolerates a missing panel.
      if (shape!=null)
         shape.refreshHeader();
   }

   public void setTexture(TexturePaint tp)
   {
   }

   public void setTexture(BufferedImage tp)
   {
      shape.setImage(tp);
   }

   public void updateIndefiniteAttr( int flag, boolean status )
   {
      // Realize uses flag 8 for an indefinite begin and flag 4 for an indefinite duration; any
      // nonzero flag set shows the end hatch.
      if (status)
         shape.addFlag(flag);
      else
         shape.removeFlag(flag);
   }

   @Override
   public final void startEditing(int version)
   {
      // Bits 0x3f2 are granted only when bit 8 is clear and the player is not selected; they are
      // added to the version that editingLevel takes.
      if ((version&8)==0 && (version&0x3f2)!=0)
      {
         // For example, version 0x2 on an unselected player becomes 0x3f2, while 0xA stays 0xA
         // because bit 8 is set.
         if (!isSelected())
            version |= 0x3f2;
      }
      editingLevel = version;
      updateCursor();
   }

   public void setHandleColor( Color c )
   {
      setColorBorder(c);
   }

   protected final void removeSelectionListeners()
   {
   }

   @Override
   public void stopEditing()
   {
      if (isSelected())
      {
         editingLevel &= ~0x3f2;
         updateCursor();
         setColorBorder(null);
      }
      // Editing always ends at level 0, whatever bits were set before.
      editingLevel = 0;
      updateCursor();
      stopEditingContent();
   }

   public void setColorBorder(Color c)
   {
      // Selected players keep their current border, so hover colors from mouseEntered and
      // mouseExited do not override it.
      if (!isSelected())
         shape.setBorderColor(c);
   }

   public void setSelectionBorder(SelectionBorder selectionBorder)
   {
      this.selectionBorder = selectionBorder;
   }

   public void setListOfPoints(int[] points)
   {
      listOfPoints = points;
   }

   public void setLocation(int x, int y)
   {
      locationX = x;
      locationY = y;
   }

   public void setHeaderRectangle(int w, int h)
   {
      shape.setHeaderSize(w, h);
   }

   public void setModel(PlayerModel m)
   {
      this.model = m;
      if (model.getMedia() instanceof TimeLineMedia)
      {
         TimeLineMedia mm = (TimeLineMedia) model.getMedia();
         TemporalElement te = mm.getNode().getTemporalRef();
         // Dragging is blocked only when the element is both synchronized and end-fixed;
         // non-timeline media can always be dragged.
         dragEnabled = !(te.isSynchronized() && te.isEndFixed());
      }
      else
         dragEnabled = true;
   }

   public void setText(String s, int size)
   {
      shape.setLabel(s, size);
   }

   public Component getComponent()
   {
      return shape;
   }

   public int getWidth()
   {
      return shape.getBounds().width;
   }
   public void Realize()
   {
      Polygon poly = null;
      // Pairs are split into separate x and y arrays. For example, {0,0,100,0,100,20,0,20} yields
      // a 4-point polygon with 100x20 bounds.
      int len = listOfPoints.length;
      int xPoints[] = new int[len/2];
      int yPoints[] = new int[len/2];
      int j=0;
      // points are stored as consecutive x, y pairs
      for(int i=0; i<len; )
      {
         xPoints[j] = listOfPoints[i++];
         yPoints[j] = listOfPoints[i++];
         j++;
      }
      poly = new Polygon(xPoints,yPoints,xPoints.length);

      shape = new ShapePanel(poly);
      shape.setLocation(locationX,locationY);

      // With TimeLineMedia, Begin and Duration must not be null, or this throws.
      if (model.getMedia() instanceof TimeLineMedia)
      {
      TemporalElement te = ((TimeLineMedia)model.getMedia()).getNode().getTemporalRef();
      String begin = te.getAttribute("Begin");
      String duration = te.getAttribute("Duration");

      // Compared literally, so only the exact string "indefinite" sets a flag.
      if (begin.equals("indefinite"))
         shape.addFlag(8);
      if (duration.equals("indefinite"))
         shape.addFlag(4);
      }

      super.updatePlayer(null);
   }

   public void unMap()
   {
      super.unMap();
      shape.clearCache();
   }
   public void Destroy()
   {
      super.Destroy();
      // The null check lets Destroy run on a player that was never realized.
      if (shape!=null)
      {
         shape.reset();
         shape = null;
      }
      listOfPoints = null;
   }

   public void mouseReleased( MouseEvent e )
   {
      // For timeline media a popup trigger never reaches the listeners. The node's menu is shown
      // unless its reference is a VSNode. A media of another type raises ClassCastException and
      // falls through to normal dispatch.
      if (e.isPopupTrigger())
         try
         {
            Node o = ((TimeLineMedia)model.getMedia()).getNode().getReference();
            if (!(o instanceof VSNode))
               ((TimeLineMedia)model.getMedia()).getNode().showPopupMenu(
                  (Component)e.getSource(), e.getX(), e.getY());
            return;
         }
         catch (ClassCastException err)
         {
            // not a time line media: handled as a normal mouse event
         }
      dispatchPlayerEvent(MousePlayerEvent.obtain(this, e));
   }

   public void mouseEntered( MouseEvent e )
   {
      setColorBorder(Color.red);
      dispatchPlayerEvent(MousePlayerEvent.obtain(this, e));
   }

   public void mouseExited( MouseEvent e )
   {
      setColorBorder(null);
      dispatchPlayerEvent(MousePlayerEvent.obtain(this, e));
   }

   public void mousePressed( MouseEvent e )
   {
      dispatchPlayerEvent(MousePlayerEvent.obtain(this, e));
      // The handle and the start point are recorded here and read by mouseDragged.
      dragHandle = hitTestEdge(e.getX());
      dragStartX = e.getX();
      dragStartY = e.getY();
   }

   public void mouseClicked( MouseEvent e )
   {
      dispatchPlayerEvent(MousePlayerEvent.obtain(this, e));
   }

   public void mouseMoved( MouseEvent e )
   {
      updateEdgeCursor(e.getX(),e.getY());
      dispatchPlayerEvent(MousePlayerEvent.obtain(this, e));
   }

   public void mouseDragged( MouseEvent e )
   {
      // With no handle or with dragging disabled, the drag is ignored. A whole-shape move sends an
      // absolute x: pressing at 40 on a panel at 200 and dragging to 55 sends 215.
      if (dragHandle == -1 || !dragEnabled)
         return;
      
      // 512: the shape is moved as a whole
      if (dragHandle == 512)
         dispatchPlayerEvent(MousePlayerEvent.obtain
                             (getComponent(), this, e, 
                              e.getX()-dragStartX+getComponent().getLocation().x, 0));
      else
      {
         // An edge drag sends only the step since the last event and then resets the start point,
         // so each event carries an increment.
         dispatchPlayerEvent(MousePlayerEvent.obtain
                             (getComponent(), this, e, e.getX()-dragStartX, 0, dragHandle));
         dragStartX = e.getX();
         dragStartY = e.getY();
      }
   }

   protected final void updateEdgeCursor( int localX, int localY )
   {
      int id=-1;
      // Only the two edge zones change the cursor; the inside code 512 falls to the default.
      switch(hitTestEdge(localX))
      {
         case 16:
            id = Cursor.W_RESIZE_CURSOR;
            break;
         case 32:
            id = Cursor.E_RESIZE_CURSOR;
            break;
         default:
            id = Cursor.DEFAULT_CURSOR;
      }
      getComponent().setCursor(Cursor.getPredefinedCursor(id));
   }

   protected final void dispatchPlayerEvent(MousePlayerEvent e)
   {
      // Without listeners nothing is dispatched, not even to the superclass. Moves go straight to
      // each listener's mouseMoved; all other events use the inherited dispatch.
      if (mousePlayerListeners == null || mousePlayerListeners.size()<1)
         return;
      int len = mousePlayerListeners.size();

      switch (e.getID())
      {
         case MouseEvent.MOUSE_MOVED:
         {
            for(int i=0; i<len; i++)
               ((MousePlayerListener)(mousePlayerListeners.get(i))).mouseMoved(e);
            break;
         }
         default:
            super.dispatchPlayerEvent(e);
      }
   }

   // 16: left edge, 32: right edge, 512: inside
   protected final int hitTestEdge(int x)
   {
      // The left test runs first, so on a panel 100 pixels wide x=1 gives 16, x=98 gives 32 and
      // x=50 gives 512. On very narrow panels the left edge wins.
      if (x <= 2)
         return 16;

      if (x >= getComponent().getWidth()-2)
         return 32;

      return 512;
   }

}
