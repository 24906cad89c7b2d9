/*
 * Holds a fixed offset and size that BoundsLayout uses to place a component; a width or height of
 * -1 means the component's own preferred or minimum size.
 */
package VN.tellazo.tienthinh.Eman.Views.Window;

import java.io.Serializable;

public final class WindowBounds implements Serializable
{
    static final long serialVersionUID = 5261460716622152494L;

    public int offsetX;
    public int offsetY;
    /**
     * For example, new WindowBounds(10, 20, -1, 50) is placed at (10, 20), 50 high and as wide as
     * the component's preferred width.
     */
    public int width = -1;
    public int height = -1;

    public WindowBounds(final int offsetX, final int offsetY, final int width, final int height)
    {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.width = width;
        this.height = height;
    }

    @Override
    public final String toString()
    {
        return super.toString() + " [x=" + this.offsetX + ", y=" + this.offsetY + ", width=" + this.width + ", height=" + this.height + "]";
    }

}
