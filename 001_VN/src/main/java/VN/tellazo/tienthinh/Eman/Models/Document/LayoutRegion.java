package VN.tellazo.tienthinh.Eman.Models.Document;

import java.awt.LayoutManager;
import java.util.List;

import org.w3c.dom.Node;

/**
 * SMIL Layout region interface.
 *
 */
public interface LayoutRegion extends Node {

	/**
	 * Left coordinate of the region.
	 */
	public int getLeft();

	/**
	 * Top coordinate of the region.
	 */
	public int getTop();

	/**
	 * Region width.
	 */
	public int getWidth();

	/**
	 * Region height.
	 */
	public int getHeight();

	/**
	 * Width of the viewport ; the part of the region aperture.
	 */
	public int getViewportWidth();

	/**
	 * Height of the viewport ; the part of the region aperture.
	 */
	public int getViewportHeight();

	/**
	 * Horizontal scrollbar policy.
	 */
	public int getHScrollbarPolicy();

	/**
	 * Vertical scrollbar policy.
	 */
	public int getVScrollbarPolicy();

	/**
	 * Depth value.
	 */
	public int getDepth();

	/**
	 * Show policy
	 */
	public short getShow();

	/**
	 * Title of the frame.
	 */
	public String getFrameTitle();

	/**
	 * Maximum width of the region.
	 */
	public int getMaxWidth();

	/**
	 * Return true if the node is of type 'region'
	 */
	public boolean isRegion();

	/**
	 * Returns the actors shown in this region.
	 */
	List getActors();

	/**
	 * Does it represent the highest level
	 */
	public boolean isSpatialRoot();

	/**
	 * Returns the AWT layout manager used to arrange this region's contents.
	 */
	public LayoutManager getLayout();

	/**
	 * Tells whether the region is currently being edited.
	 */
	public boolean isEditing();

	/**
	 * Returns the fit policy as a string.
	 */
	public String getFit();
}
