/*
 * AWT panel holding content bounds and two scrollbars for a scrollable graph view. The constructor
 * fixes the preferred size from the initial bounds. Each setBounds pushes the current bounds and
 * viewport size into the scrollbars, and resetScroll returns both bars to the stored origin.
 */
package VN.tellazo.tienthinh.Eman.Controls.GraphsView;

import java.awt.Dimension;
import java.awt.Panel;
import java.awt.Scrollbar;

public class ScrollableGraphPanel extends Panel {

	protected Scrollbar horizontalBar, verticalBar;
    /**
     * The origin is where resetScroll goes, and min/max are the scroll limits. The range fields
     * are set once in the constructor and size the panel.
     */
    protected int originX, originY, rangeX, rangeY, minX, maxX, minY, maxY;
    protected int preferredExtent = 400;

    public ScrollableGraphPanel(int originX, int originY, int rangeX, int rangeY) {
        this.originX = originX;
        this.minX = originX;
        // The third and fourth arguments are taken as maximum coordinates. Origin -50 with 50
        // gives a range of 100.
        this.maxX = rangeX;
        this.originY = originY;
        this.minY = originY;
        this.maxY = rangeY;

        this.rangeX = maxX - minX;
        this.rangeY = maxY - minY;
    }

    @Override
    public void setBounds(int x, int y, int width, int height) {
        // The scrollbars are refreshed before resizing, so setScrollbars must be called before the
        // first layout.
        updateScrollbars(width, height);
        super.setBounds(x, y, width, height);
    }

    @Override
    public Dimension getMinimumSize() {
        // Each side is the smaller of 400 and the range. A range of 100 by 900 gives 100 by 400.
        return new Dimension(Math.min(preferredExtent, rangeX),
                             Math.min(preferredExtent, rangeY));
    }

    @Override
    public Dimension getPreferredSize() {
        return new Dimension(Math.min(preferredExtent, rangeX),
                             Math.min(preferredExtent, rangeY));
    }

    protected final void setScrollbars(Scrollbar verticalScrollbar,
                                       Scrollbar horizontalScrollbar) {
        this.verticalBar = verticalScrollbar;
        this.horizontalBar = horizontalScrollbar;
    }

    protected void updateScrollbars(int width, int height) {
        // The visible amount equals the viewport size, and one block scroll moves a full page. The
        // maximum is the content end; AWT keeps the value at most the maximum minus the view size.
        horizontalBar.setValues(horizontalBar.getValue(), width, minX, maxX);
        horizontalBar.setBlockIncrement(width);

        verticalBar.setValues(verticalBar.getValue(), height, minY, maxY);
        verticalBar.setBlockIncrement(height);
    }

    protected final void resetScroll() {
        // Only the horizontal bar is checked, on the assumption that setScrollbars sets both
        // together.
        if (horizontalBar != null) {
            horizontalBar.setValue(originX);
            verticalBar.setValue(originY);
        }
    }
}
