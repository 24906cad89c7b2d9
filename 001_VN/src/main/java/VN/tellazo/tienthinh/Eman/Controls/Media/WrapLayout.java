/*
 * Places every child of a container in a fixed-size cell, left to right, wrapping to a new row,
 * and reports a size derived from the child count and the current width so a scroll pane can show
 * every row. Through the public constructor cells are 50 by 50 with 5-pixel gaps, and at most 10
 * columns are counted for the preferred width.
 */
package VN.tellazo.tienthinh.Eman.Controls.Media;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

/**
 * Lays out components in cells of a fixed size, row by row, starting a new
 * row when the next cell would pass the container width.
 */
public final class WrapLayout implements LayoutManager {
    private int horizontalGap;
    private int verticalGap;
    private Dimension cellSize;
    private int maxColumns;

    public WrapLayout() {
        this(50, 50);
    }

    private WrapLayout(int w, int h) {
        this(50, 50, 5, 5);
    }

    private WrapLayout(int w, int h, int hGap, int vGap) {
        cellSize = new Dimension(w, h);
        horizontalGap = 5;
        verticalGap = 5;
        maxColumns = 10;
    }

    @Override
    public final void addLayoutComponent(String name, Component comp) {
    }


    @Override
    public final void layoutContainer(Container parent) {
        // Wraps once the next cell would pass the inner width; with width 200, cells start at 0,
        // 55 and 110, and the next start 165 plus 50 exceeds 200, so a row holds three.
        int componentNo = parent.getComponentCount();
        Component currentComponent;
        int maxXPos = parent.getWidth() - parent.getInsets().left - parent.getInsets().right;
        int toP = parent.getInsets().top;
        int leFT = parent.getInsets().left;

        for (int k = 0; k < componentNo; k++) {
            currentComponent = parent.getComponent(k);
            currentComponent.setBounds(leFT, toP, cellSize.width, cellSize.height);
            leFT += cellSize.width + horizontalGap;
            if (leFT + cellSize.width > maxXPos) {
                leFT = parent.getInsets().left;
                toP += cellSize.height + verticalGap;
            }
        }
    }

    @Override
    public final Dimension minimumLayoutSize(Container parent) {
        return preferredLayoutSize(parent);
    }

    @Override
    public final Dimension preferredLayoutSize(Container parent) {
        int maxXPos = parent.getWidth() - parent.getInsets().left - parent.getInsets().right;
        int columnNo = parent.getComponentCount();
        // Counts whole cells plus gaps that fit; 200 divided by 55 gives 3.63, truncated to 3
        // columns.
        int columns = (int) ((float) maxXPos / (float) (cellSize.width + horizontalGap));
        if (columns > maxColumns) {
            columns = maxColumns;
            maxXPos = (cellSize.width + horizontalGap) * maxColumns;
        }
        // at least one column, also for a container narrower than one cell
        if (columns < 1) {
            columns = 1;
        }
        // Rounds up so a partly filled last row still counts; 7 children in 3 columns give 3 rows
        // and a height of 165.
        int xo = (int) Math.ceil((float) columnNo / columns);
        int height = xo * (cellSize.height + verticalGap);
        return new Dimension(maxXPos, height);
    }

    @Override
    public final void removeLayoutComponent(Component comp) {
    }
}
