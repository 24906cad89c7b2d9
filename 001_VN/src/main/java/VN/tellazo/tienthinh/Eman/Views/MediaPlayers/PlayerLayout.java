/*
 * Converts a player's position between its own container and the nearest ancestor container named
 * "selectLayer", so that the selection border can be placed in that layer's coordinates.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers;

import VN.tellazo.tienthinh.Eman.Models.Document.LayoutRegion;
import VN.tellazo.tienthinh.Eman.Views.geometry.ComponentBounds;

import java.awt.Component;
import java.awt.Container;
import java.awt.Insets;
import java.awt.Point;

public final class PlayerLayout {
	/**
	 * Starts from the child's location inside its own parent, then adds the location of each
	 * ancestor above that, stopping before parent. For example, a child at (10,5) inside a panel
	 * at (20,30) that sits in parent gives (30,35). If parent is not an ancestor, the sum runs up
	 * to the root.
	 */
	public static Point offsetBetween( Container child, Container parent ) {
		if ( child == parent ) return new Point( 0, 0 );
		Point offset = new Point( child.getLocation() );
		for ( Container current = child.getParent(); current != null
				&& current != parent; current = current.getParent() ) {
			offset.x += current.getX();
			offset.y += current.getY();
		}
		return offset;
	}

	/**
	 * Walks up the parent chain and returns the first container named "selectLayer", or null if
	 * there is none.
	 */
	public static Container findSelectLayer( Container current ) {

		while ( current != null
				&& ( current.getName() == null || !current.getName().equals(
						"selectLayer" ) ) )
			current = current.getParent();
		return current;
	}

	/**
	 * An attached player inside a select layer gets its container's offset plus the region's left
	 * and top; otherwise it gets the component's location in its parent.
	 */
	public static Point getPlayerLocation( MediaPlayerBase player ) {
		Container con = player.container;
		Container selectLayer = findSelectLayer( con );
		LayoutRegion region = player.getModel().getSpatial();
		if ( selectLayer != null && player.attached ) {
			Point loc = offsetBetween( con, selectLayer );
			loc.x += region.getLeft();
			loc.y += region.getTop();
			return loc;
		} else {
			return player.getComponent().getLocation();
		}
	}

	/**
	 * Grows the component's rectangle by the selection border insets. For example, a component at
	 * (5,5) sized 100x50 with 2-pixel insets gives (3,3,104,54).
	 */
	public static void updateBounds( MediaPlayerBase player ) {
		Insets insets = player.selectionBorder.getInsets();
		Container con = player.container;
		Container selectLayer = findSelectLayer( con );
		Component c = player.getComponent();
		int top,
		left,
		width,
		height;
		left = c.getX();
		top = c.getY();
		width = c.getWidth();
		height = c.getHeight();
		if ( selectLayer != null && player.attached ) {
			int offx, offy;
			Point loc = offsetBetween( con, selectLayer );
			loc.x += left;
			loc.y += top;
			offx = loc.x;
			offy = loc.y;
			// The bounds object is created once and then updated in place.
			if ( player.bounds == null )
				player.bounds = new ComponentBounds( offx - insets.left, offy
						- insets.top, width + insets.left + insets.right,
						height + insets.top + insets.bottom );
			else {
				player.bounds.x = offx - insets.left;
				player.bounds.y = offy - insets.top;
				player.bounds.width = width + insets.left + insets.right;
				player.bounds.height = height + insets.top + insets.bottom;
			}
			player.selectionBorder.setBounds( offx - insets.left, offy
					- insets.top, width + insets.left + insets.right, height
					+ insets.top + insets.bottom );
		} else {
			player.selectionBorder.setBounds( left - insets.left, top
					- insets.top, width + insets.left + insets.right, height
					+ insets.top + insets.bottom );
		}
	}
}
