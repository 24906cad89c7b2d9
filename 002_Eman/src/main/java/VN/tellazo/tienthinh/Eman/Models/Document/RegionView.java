package VN.tellazo.tienthinh.Eman.Models.Document;

import java.awt.LayoutManager;
import java.util.List;

import org.w3c.dom.Node;

/**
 * Interface <code>RegionView</code> defines a set of methods that represent 
 * additional attribute map for region element node in Presentation Document. 
 */
public interface RegionView extends Node
{
	/**
	 * Return the Left value in this region.
	 * @return the Left value expressed as an integer
	 */
	public int getLeft();
	
	/**
	 * Return the Top value in this region.
	 * @return the Top value expressed as an integer
	 */
	public int getTop();
	
	/**
	 * Return the Width value in this region.
	 * @return the Width value expressed as an integer
	 */
	public int getWidth();
	
	/**
	 * Return the Height value in this region.
	 * @return the Height value expressed as an integer
	 */
	public int getHeight();
	
	/**
	 * Return the ViewportWidth value in this region.
	 * @return the ViewportWidth value expressed as an integer
	 */
	public int getViewportWidth();
	
	/**
	 * Return the ViewportHeight value in this region.
	 * @return the ViewportHeight value expressed as an integer
	 */
	public int getViewportHeight();
	
	/**
	 * Return the HScrollbarPolicy value in this region.
	 * @return the HScrollbarPolicy value expressed as an integer
	 */
	public int getHScrollbarPolicy();
	
	/**
	 * Return the VScrollbarPolicy value in this region.
	 * @return the VScrollbarPolicy value expressed as an integer
	 */
	public int getVScrollbarPolicy();
	
	/**
	 * Return the depth value in this region.
	 * @return the depth value expressed as an integer
	 */
	public int getDepth();
	
	/**
	 * Return the show value in this region.
	 * @return the show constant
	 */
	public short getShow();
	
	/**
	 * Return the frame title of this region.
	 * @return the frame title
	 */
	public String getFrameTitle();
	
	/**
	 * Return the maximum width value of the components in this region.
	 * @return the maximum width value expressed as an integer 
	 */
	public int getMaxWidth();
	
	/**
	 * Return true if this object is a region element node.
	 * @return true if this object is a region element node
	 */
	public boolean isRegion();
	
	/**
	 * Return a List of actors which participate in the 
	 * description of this region element node.
	 * @return a List of actors which participate in the 
	 * description of this region element node
	 */
	public List getActors();

	/**
	 * Return true if this region element node is a spatialRoot element node.
	 * @return true if this region element node is a spatialRoot element node
	 */
	public boolean isSpatialRoot();

	/**
	 * Return the LayoutManager object related to this region object.
	 * @return the LayoutManager object related to this region object
	 */
	public LayoutManager getLayout();
	
	/**
	 * Return true if the region object which is associated with
	 * this RegionView node is in editing mode, false otherwise.
	 * @return true if the region object which is associated with
	 * this RegionView node is in editing mode, false otherwise
	 */
	public boolean isEditing();
	
	/**
	 * Return a String object representing the state of fitting a visible 
	 * window and a video window within this RegionView object.
	 * @return a String object representing the state of fitting a visible 
	 * window and a video window within this RegionView object
	 */
	public String getFit();
}
