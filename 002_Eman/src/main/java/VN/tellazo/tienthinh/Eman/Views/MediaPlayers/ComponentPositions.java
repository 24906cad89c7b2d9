package VN.tellazo.tienthinh.Eman.Views.MediaPlayers;

import VN.tellazo.tienthinh.Eman.Models.Document.RegionView;
import VN.tellazo.tienthinh.Eman.Views.Window.WindowBounds;

import java.awt.Component;
import java.awt.Container;
import java.awt.Insets;
import java.awt.Point;

/**
 * Static utility methods for modifying component positions 
 * in order to work in the window play back window layout.
 */
public final class ComponentPositions 
{

	/**
	 * Find the position of a component inside its parent container.  This
	 * is necessary when the component is visible media player that could
	 * be floating inside an absolute layout.
	 * @param subject Component to find location of.
	 * @param parent Parent container.
	 */
	public static Point relativeLocation(Container subject, Container parent)
	{
		// Gives the subject's offset from parent by adding up the locations of each ancestor below
		// parent.
		if (subject == parent)
			return new Point(0, 0);
		
		Point result = new Point(subject.getLocation());
		Container cur = subject;
		Container next;
		
		// If parent is not an ancestor, the walk goes up to the root and the sum is relative to
		// the top-level container.
		while ( ((next = cur.getParent()) != null) && (next != parent) )
		{
			cur = next;
			result.x += cur.getX();
			result.y += cur.getY();
		}
		return result;
	}
	
	/**
	 * Find the nearest container named "selectLayer", starting at the given one.
	 * @param subject The container to start the search from.
	 */
	public static Container findSelectLayer(Container subject)
    {
		Container cur = subject;
		while (cur != null)
		{
			// an unnamed container (null name) is passed over, as in the 001 copy (PlayerLayout)
			if ("selectLayer".equals(cur.getName()))
				return cur;
			cur = cur.getParent();
		}
		// Reached only when no ancestor matched, so the result is null.
		return cur;		
    }

	/**
	 * If in the Window layout, get the location of the top-left corner
	 * of the passed in player's model.
	 */
	public static Point screenLocation(VisibleMediaPlayer vp)
	{
		Container container = vp.container;
		Container selectLayer = findSelectLayer(container);
		RegionView model;

        model = vp.getModel().getContent();

		if ((selectLayer != null) && (vp.inWindowLayout))
		{
			Point result = relativeLocation(container, selectLayer);

			// In the window layout the region's left and top are added onto the container's offset
			// within the select layer.
			result.x += model.getLeft();
			result.y += model.getTop();
			
			return result;
		}
		else
		{
			return vp.getComponent().getLocation();
		}
	}

	        
    /**
     * Sets the bounds of the SelectionBorder given the selected media.
     * The SelectionBorder should lie on top of the media's visual view.  Its
     * bounds should be the same and it should have enough blank edge space
     * to draw the selection border without overlapping the media's view.
     * 
     * <p> The selection border component's bounds are gotten by taking the
     * visual view's location and adding and subtracting the insets.
     */
    public static void updateSelectionBounds(VisibleMediaPlayer vp)
    {
        SelectionBorder border = vp.selectionBorder;
        Insets insets = border.computeInsets();                      
        Container container = vp.container;
		Container selectLayer = findSelectLayer(container);
		Component comp = vp.getComponent();
		
		int x = comp.getX();
		int y = comp.getY();
		int width = comp.getWidth();
		int height = comp.getHeight();

        if ((selectLayer != null) && (vp.inWindowLayout))
        {
            Point pt = ComponentPositions.relativeLocation(container, selectLayer);
            pt.x += x;
            pt.y += y;

            // The constraints object is created once and then updated in place, so any holder of
            // it sees the new bounds.
            if (vp.selectionConstraints == null)
            {
            	vp.selectionConstraints = new WindowBounds(
                    pt.x - insets.left, pt.y - insets.top, 
                    width + insets.left + insets.right, 
                    height + insets.top + insets.bottom
				);
            }
            else
            {
            	vp.selectionConstraints.offsetX = pt.x - insets.left;
            	vp.selectionConstraints.offsetY = pt.y - insets.top;
            	vp.selectionConstraints.width = width + insets.left + insets.right;
            	vp.selectionConstraints.height = height + insets.top + insets.bottom;            	
            }
            
            // The border is bigger than the media component by its insets on every side, so the
            // selection frame is drawn outside the media.
            border.setBounds(pt.x - insets.left, pt.y - insets.top, 
            		width + insets.left + insets.right, 
                    height + insets.top + insets.bottom);
        }
		else
		{
			border.setBounds(
				x - insets.left, 
				y - insets.top, 
				width + insets.left + insets.right,
				height + insets.top + insets.bottom);
		}
    }    
}
