package VN.tellazo.tienthinh.Eman.Controls.layout;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * <b>Slider Canvas.</b>
 */
public class SliderCanvas extends Canvas implements MouseListener
{
   private Font font;
   private Color headerColor;
   private Color thumbColor;
   private Color trackColor;
   private Color lineColor;
   private Color textColor;
   private int minValue = 1;
   private int maxValue = 100;
   int value; // current slider value
   private int thumbX;
   private int trackStart;
   private int trackEnd;
   /**
    * Constructor.
    */
   public SliderCanvas()
   {
      setSize(100, 33);
      font =  new Font("TimesRoman", Font.PLAIN, 12 );
      headerColor = Color.lightGray;
      thumbColor = Color.lightGray;
      trackColor = Color.lightGray.darker();
      lineColor = Color.black;
      textColor = Color.black;
      setValue(1);
      addMouseListener(this);
   }
   public final void setMaximum(final int maximum)
   {
      maxValue = maximum;
      // Check maximum and minimum values order.
      if(maxValue < minValue)
      {
         final int temp = minValue;
         minValue = maxValue;
         maxValue = temp;
      }
      // Re-clamps the current value and moves the thumb into the new range.
      setValue(value); 
   }
   public final void setMinimum(final int minimum)
   {
      minValue = minimum;
      // Check maximum and minimum values order.
      if(maxValue < minValue)
      {
         final int temp = minValue;
         minValue = maxValue;
         maxValue = temp;
      }
      setValue(value); 
   }
   public final void setValue(final int newValue)
   {
      value = newValue;
      if(this.value < minValue)
      {
         value = minValue;   
      }
      else if(this.value > maxValue)
      {
         value = maxValue;
      }
      // Only the minimum case is special-cased; when min equals max, value equals min, so the
      // division by zero is never reached.
      if(this.value != minValue)
      {
         // Maps value linearly onto the track, e.g. min 0, max 100, value 50, track 16..83 gives
         // thumbX 16 + round(0.5 * 67) = 50.
         thumbX = (int)(trackStart
         + Math.round(Math.abs((value - minValue)/(double)(maxValue - minValue)) * (trackEnd - trackStart)));  
      }
      else
      {
         thumbX = trackStart;
      }
      repaint();
   }
   public final void setWidth(final int width)
   {
      // The width argument is ignored; the width is always reset to 100.
      setSize(100, getSize().height);
      repaint();
   }
   public void setBounds(final int x, final int y, final int w, final int h)
   {
      super.setBounds(x, y, w, h);
      // Track bounds are set only here, so before the first layout both are 0 and setValue puts
      // the thumb at 0.
      trackStart = 16;
      // The right end leaves 14 px for half the thumb plus 3 px of edge, so a 200 px wide slider
      // gets a track of 16..183.
      trackEnd = w - 14 - 2 - 1 /*border*/;
      if(value != minValue)
      {
         thumbX =  (int)(trackStart
         + Math.round(Math.abs((value - minValue)/(double)(maxValue - minValue)) * (trackEnd - trackStart)));
      }
      else
      {
         thumbX = trackStart;
      }
   }
   /**
    * Tạo ra một sự kiện, khi người dùng nhấn phím chuột.
    */
   public void onPressed() {}
   /**
    * Tạo ra một sự kiện, khi người dùng nhả phím chuột.
    */
   public void onReleased() {}
   // Các phương thức trên giao diện MouseListener. 
   public void mouseClicked(final MouseEvent param){}
   public void mouseEntered(final MouseEvent param){}
   public void mouseExited(final MouseEvent param){}
   public void mousePressed(final MouseEvent param)
   {
      moveThumb(param.getX());
      onPressed();
   }
   public void mouseReleased(final MouseEvent param)
   {
      moveThumb(param.getX());      
      onReleased();
   }
   public void paint(Graphics g)
   {
      // Kích thước của thành phần.
      final int w = getSize().width, h = getSize().height;
      final int headerH = 18; // Chiều cao của đầu đề.
      // Vẽ đầu đề.
      g.setColor(headerColor);
      g.fillRect(0, 0, w, headerH);
      // Vẽ đường ray.
      g.setColor(trackColor);
      g.fill3DRect(0, headerH, w, h - headerH, false);
      // Vẽ khối.
      g.setColor(thumbColor);
      // The thumb is 29 px wide, centred on thumbX, with 14 px on each side of the centre line.
      g.fill3DRect(thumbX-14, headerH + 2, 29, h - 4 - headerH, true);
      // Vẽ ở giữa khối là một đường thẳng.
      g.setColor(lineColor);
      g.drawLine(thumbX, headerH + 3, thumbX, h - 4);
      // vẽ nhãn tương ứng.
      g.setColor(textColor);
      g.setFont(font);      
      final String strValue = String.valueOf(value);
      // The label is centred on the thumb line and drawn at baseline 15, inside the 18 px header.
      g.drawString(strValue,
         thumbX - getFontMetrics(font).stringWidth(strValue)/2, 15);
   }
   public void processMouseMotionEvent(final MouseEvent param)
   {
      // Dragging is handled like a press, so the listener gets onPressed for every motion event.
      moveThumb(param.getX());
      onPressed();
   }
   /**
    * Moves the thumb to the given x position and updates the value.
    */
   private void moveThumb(final int x)
   {
      // Clamps x to the track before the value is worked out, so the value never leaves min..max.
      thumbX = (int)Math.max(x, trackStart);
      thumbX = (int)Math.min(thumbX, trackEnd);
      double value;
      if(thumbX != trackStart)
      {
         value = (double)(thumbX - trackStart)/(double)(trackEnd - trackStart);   
      }
      else
      {
         value = 0;
      }
      // Inverse of the mapping in setValue, e.g. thumbX 50 on track 16..83 with range 0..100 gives
      // round(34/67 * 100) = 51.
      this.value = (int)Math.round(value * (maxValue - minValue))
         + minValue;
      // Paints at once instead of calling repaint, so the thumb follows the mouse during a drag.
      paint(getGraphics());
   }
}
