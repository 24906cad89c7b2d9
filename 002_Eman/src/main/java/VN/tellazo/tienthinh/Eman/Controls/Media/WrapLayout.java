/*
 * Lays out children in a grid of fixed 50 by 50 cells with 5-pixel gaps, left to right, starting a
 * new row when the next cell would pass the inner width. preferredLayoutSize gives the height the
 * rows need at the current width, with at most ten columns, and the minimum size equals the
 * preferred size. Components are not tracked by name, so the add and remove callbacks do nothing.
 */
package VN.tellazo.tienthinh.Eman.Controls.Media;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

public final class WrapLayout implements LayoutManager
{
	protected Dimension cellSize;
	protected int hGap;
	protected int vGap;
	protected int maxColumns;
	
	public WrapLayout() {
		this(50, 50);
	}
	
	private WrapLayout(int width, int height) {
		this(width, height, 5, 5);
	}
	
	private WrapLayout(int width, int height, int hGap, int vGap)
	{
		cellSize = new Dimension(width, height);
	
		this.hGap = hGap;
		this.vGap = vGap;
		
		maxColumns = 10;
	}
	
	public final void addLayoutComponent(String name, Component comp) { }
	
	public final void layoutContainer(Container parent)
	{
		int parentWidth;
		int compCount;
		Component item;
		int x, y;
		int index;
		
		parentWidth = parent.getWidth() - parent.getInsets().left - parent.getInsets().right;
		compCount = parent.getComponentCount();
		x = parent.getInsets().left;
		y = parent.getInsets().top;
		
		for (index = 0; index < compCount; index++)
		{
			item = parent.getComponent(index);
			
			// Every child gets the cell size, whatever its own preferred size.
			item.setBounds(x, y, cellSize.width, cellSize.height);
			
			x += cellSize.width + hGap;
			// Example: with width 200, cells go at x = 0, 55 and 110; x then becomes 165, and 165
			// + 50 > 200, so the fourth cell starts a new row.
			if (x + cellSize.width > parentWidth)
			{
				x = parent.getInsets().left;
				y += cellSize.height + vGap;
			}
		}
	}
	
	public final Dimension minimumLayoutSize(Container parent) {
		return preferredLayoutSize(parent);
	}
	  
	public final Dimension preferredLayoutSize(Container parent)
	{
		int parentWidth;
		int compCount;
		int colCount, rowCount;
		
		parentWidth = parent.getWidth() - parent.getInsets().left - parent.getInsets().right;
		compCount = parent.getComponentCount();
		
		// A row holds n cells and the n-1 gaps between them, as layoutContainer places them, so a
		// width of 200 gives (200+5)/55 = 3 columns.
		colCount = (int)((float)(parentWidth + hGap) / (cellSize.width + hGap));
		
		// With the cap, the reported width is only what ten columns need, 55 × 10 = 550, even in a
		// wider parent.
		if (colCount > maxColumns) {
			colCount = maxColumns;
			parentWidth = (cellSize.width + hGap) * maxColumns;
		}
		
		// When the inner width is 0 or less, colCount is held at 1 so the row count stays finite.
		if (colCount < 1) {
			colCount = 1;
		}
		// Example: 7 components in 3 columns need ceil(7/3) = 3 rows, so a height of 3 × 55 = 165.
		rowCount = (int)Math.ceil((float)compCount / colCount);
		
		return new Dimension(
			parentWidth, 
			rowCount * (cellSize.height + vGap));
	}
	
	public final void removeLayoutComponent(Component comp) { }
}
