/*
 * AWT panel with a fixed content rectangle from the minimum to the maximum corner, scrolled
 * through scrollbars it is given rather than ones it creates. Subclasses pass the bars in through
 * setScrollbars. Each setBounds then resizes the bars' visible amount and block increment to the
 * new size. restoreScrollPosition moves the bars back to the stored scroll values, which start at
 * the content's minimum corner.
 */
package VN.tellazo.tienthinh.Eman.Controls.layout;

import java.awt.Dimension;
import java.awt.Panel;
import java.awt.Scrollbar;

/**
 * A usual panel with support for scrolling of it's content.
 */
public class ScrollablePanel extends Panel
{
   protected int scrollValueX;
   protected int scrollValueY;
   private int contentWidth, contentHeight;
   protected int maxX, maxY;
   protected int minX, minY;
   protected Scrollbar horizontalBar;
   protected Scrollbar verticalBar;
   private int maxPreferredSize; // Largest allowed preferred size
   /**
    * Constructor.
    *
    */
   public ScrollablePanel(final int minX1, final int minY1, final int maxX1, final int maxY1)
   {
      maxPreferredSize = 400;
      scrollValueX = minX1;
      minX = minX1;
      maxX = maxX1;
      scrollValueY = minY1;
      minY = minY1;
      maxY = maxY1;
      contentWidth = maxX - minX;
      contentHeight = maxY - minY;
   }
   public void setBounds(final int x, final int y, final int w, final int h)
   {
      // The bars are resized before the panel itself. setScrollbars must have run first, because
      // updateScrollbars uses both bars without a null check.
      updateScrollbars(w, h);
      super.setBounds(x, y, w, h);
   }
   public Dimension getMinimumSize()
   {
      // Each side is capped at 400, so content of 1000 by 250 asks for 400 by 250.
      return new Dimension(Math.min(maxPreferredSize, contentWidth), Math.min(maxPreferredSize, contentHeight));
   }
   public Dimension getPreferredSize()
   {
      return new Dimension(Math.min(maxPreferredSize, contentWidth), Math.min(maxPreferredSize, contentHeight));
   }
   /**
    * set control's scrollbars.
    */
   protected final void setScrollbars(final Scrollbar vertical, final Scrollbar horizontal)
   {
      verticalBar = vertical;
      horizontalBar = horizontal;
   }
   protected void updateScrollbars(final int width, final int height)
   {
      // The scrollbar maximum here is the content end; AWT subtracts the view width, e.g. content
      // 0..1000 with width 300 scrolls up to a value of 700.
      horizontalBar.setValues(horizontalBar.getValue(), width, minX, maxX);
      horizontalBar.setBlockIncrement(width);
      verticalBar.setValues(verticalBar.getValue(), height, minY, maxY);
      verticalBar.setBlockIncrement(height);
   }
   protected final void restoreScrollPosition()
   {
      // Only the horizontal bar is checked, since setScrollbars assigns both bars together.
      if(horizontalBar != null)
      {
         horizontalBar.setValue(scrollValueX);
         verticalBar.setValue(scrollValueY);
      }
   }
}
