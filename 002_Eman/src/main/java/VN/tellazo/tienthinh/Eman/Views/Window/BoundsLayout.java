package VN.tellazo.tienthinh.Eman.Views.Window;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager2;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Places each component at the offset and size from its WindowBounds constraint; components added
 * without one never take part in layout.
 */
public final class BoundsLayout implements LayoutManager2, Serializable
{
    static final long serialVersionUID = -1919857869177070440L;

    /**
     * Keys are components, values their WindowBounds; keys compare by the component's equality.
     */
    protected Hashtable constraints = new Hashtable();

    /**
     * Not supported: components must be added with a
     * <code>WindowBounds</code> constraint.
     * 
     * @param name  The name of the component.
     * @param c     The component to be added.
     *
     * @exception IllegalArgumentException  Always.
     *
     * @see java.awt.Container#addImpl(Component, Object, int)
     * @see java.awt.LayoutManager2#addLayoutComponent(Component, Object)
     * 
     */
    public final void addLayoutComponent(final String name, final Component c)
    {
        // Rejected because a name gives no bounds to place the component with.
        throw new IllegalArgumentException();
    }

    /**
     * Removes a layout component from this layout.
     * 
     * @param c  The component to be removed.
     * @see java.awt.Container#remove(Component)
     * @see java.awt.LayoutManager#removeLayoutComponent(Component)
     */
    public final void removeLayoutComponent(final Component c)
    {
        this.constraints.remove(c);
    }

    /**
     * Returns the preferred dimensions for this layout.
     * 
     * @param parent       The component to be laid out.
     * @see java.awt.Container#getPreferredSize()
     * @see java.awt.LayoutManager#preferredLayoutSize(Container)
     */
    public final Dimension preferredLayoutSize(final Container parent)
    {
        int maxWidth = 0;
        int maxHeight = 0;
        Component com;
        WindowBounds currBounds;
        Dimension size;
        int width;
        int height;
        // The preferred size is the furthest right and bottom edge over all components, so it
        // includes their offsets; with no components it is 0 by 0.
        final Enumeration enumeration = this.constraints.keys();
        while (enumeration.hasMoreElements())
        {
            com = (Component) enumeration.nextElement();
            currBounds = (WindowBounds) this.constraints.get(com);
            size = com.getPreferredSize();
            width = currBounds.width;
            // -1 falls back to the component's preferred size; for offsetX 10 and preferred width
            // 50 the edge is at 60.
            if (width == -1)
            {
                width = size.width;
            }
            height = currBounds.height;
            if (height == -1)
            {
                height = size.height;
            }
            if (currBounds.offsetX + width > maxWidth)
            {
                maxWidth = currBounds.offsetX + width;
            }
            if (currBounds.offsetY + height > maxHeight)
            {
                maxHeight = currBounds.offsetY + height;
            }
        }
        return new Dimension(maxWidth, maxHeight);
    }

    /**
     * Returns the minimum dimensions for this layout.
     * 
     * @param parent       The component to be laid out.
     * @see java.awt.Container#getMinimumSize()
     * @see java.awt.LayoutManager#minimumLayoutSize(Container)
     */
    public final Dimension minimumLayoutSize(final Container parent)
    {
        int maxWidth = 0;
        int maxHeight = 0;
        Component com;
        WindowBounds currBounds;
        Dimension size;
        int width;
        int height;
        final Enumeration enumeration = this.constraints.keys();
        while (enumeration.hasMoreElements())
        {
            com = (Component) enumeration.nextElement();
            currBounds = (WindowBounds) this.constraints.get(com);
            // Same as the preferred size, but -1 falls back to each component's minimum size.
            size = com.getMinimumSize();
            width = currBounds.width;
            if (width == -1)
            {
                width = size.width;
            }
            height = currBounds.height;
            if (height == -1)
            {
                height = size.height;
            }
            if (currBounds.offsetX + width > maxWidth)
            {
                maxWidth = currBounds.offsetX + width;
            }
            if (currBounds.offsetY + height > maxHeight)
            {
                maxHeight = currBounds.offsetY + height;
            }
        }
        return new Dimension(maxWidth, maxHeight);
    }

    /**
     * Returns the maximum dimensions for this layout.
     * 
     * @param parent       The component to be laid out.
     * @see java.awt.Container#getMaximumSize()
     * @see java.awt.LayoutManager#maximumLayoutSize(Container)
     */
    public final Dimension maximumLayoutSize(final Container parent)
    {
        // No upper limit: components keep fixed positions whatever the container size.
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    /**
     * Returns the alignment along the x axis.  This specifies
     * how the component would like to be aligned relative to
     * other components.  The value should be a number between 0
     * and 1 where 0 represents alignment along the origin, 1 is
     * aligned the furthest away from the origin, 0.5 is centered,
     * etc.
     * 
     * @param parent       The component to be laid out.
     * @see java.awt.LayoutManager2#getLayoutAlignmentX(Container)
     */
    public final float getLayoutAlignmentX(final Container parent)
    {
        return 0;
    }

    /**
     * Returns the alignment along the y axis.  This specifies
     * how the component would like to be aligned relative to
     * other components.  The value should be a number between 0
     * and 1 where 0 represents alignment along the origin, 1 is
     * aligned the furthest away from the origin, 0.5 is centered,
     * etc.
     * 
     * @param parent       The component to be laid out.
     * @see java.awt.LayoutManager2#getLayoutAlignmentY(Container)
     */
    public final float getLayoutAlignmentY(final Container parent)
    {
        return 0;
    }

    /**
     * Indicates that the cached information the layout manager
     * has about the layout of this container is
     * no longer valid.  This layout keeps no cache.
     * 
     * @param parent       The component to be laid out.
     * @see java.awt.LayoutManager2#invalidateLayout(Container)
     */
    public final void invalidateLayout(final Container parent)
    {
    }

    /**
     * Lays out this layout.
     * 
     * @param target       The component to be laid out.
     * @see java.awt.LayoutManager#layoutContainer(Container)
     */
    public final void layoutContainer(final Container target)
    {
        Component com;
        WindowBounds currBounds;
        Dimension size;
        int width;
        int height;
        final Enumeration enumeration = this.constraints.keys();
        while (enumeration.hasMoreElements())
        {
            com = (Component) enumeration.nextElement();
            currBounds = (WindowBounds) this.constraints.get(com);
            // Layout ignores the container's size, so components outside its area are clipped
            // rather than moved.
            size = com.getPreferredSize();
            width = currBounds.width;
            if (width == -1)
            {
                width = size.width;
            }
            height = currBounds.height;
            if (height == -1)
            {
                height = size.height;
            }
            com.setBounds(currBounds.offsetX, currBounds.offsetY, width, height);
        }
    }

    /**
     * Adds a layout component to this layout.
     * 
     * @param c           The component to be added.
     * @param constraint  Specifies the bounds of the layout component.
     *
     * @exception IllegalArgumentException  If <code>constraint</code> is not of type
     *                                      <code>WindowBounds</code>.
     *
     * @see java.awt.Container#addImpl(Component, Object, int)
     * @see java.awt.LayoutManager2#addLayoutComponent(Component, Object)
     */
    public final void addLayoutComponent(final Component c, final Object constraint)
    {
        // Only WindowBounds constraints are accepted; a later add of the same component replaces
        // its bounds.
        if (!(constraint instanceof WindowBounds))
        {
            throw new IllegalArgumentException();
        }
        this.constraints.put(c, constraint);
    }

}
