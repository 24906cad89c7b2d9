package VN.tellazo.tienthinh.Eman.Views.MediaPlayers;

import VN.tellazo.tienthinh.Eman.Models.Document.LayoutRegion;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Shape;
import java.awt.dnd.DropTargetListener;

/**
 * VisualPlayer interface defines the base methods needed for a player of something that has spatial presence.
 */
public interface VisualPlayer extends PlayerControls {
	/** Unsets any active selection made on the component. */
	void unSelect();

	/** Sets the component selected. */
	void Select();

	void disabledEvent();

	void enabledEvent();

	/** Adds a PlayerMouseListener that listens for mouse events. */
	void addMousePlayerListener( PlayerMouseListener listener );

	/** Removes a PlayerMouseListener that was previously added to listen for mouse events. */
	void removeMousePlayerListener( PlayerMouseListener listener );

	/**
	 * measurement is passed through to whatever handles the drop target.
	 */
	void setDropTarget( int measurement, DropTargetListener listener );

	/** Moves the component to the given location. */
	void MoveTo( int x, int y );

	/** Sets the size of the component.*/
	void setSize( int width, int height );

	/**
	 * Returns the left position of the player.
	 */
	int getLeft();

	int getWidth();

	/** Returns the intrinsic shape of the player. */
	Shape getIntrinsicDimension();

	/** Maps the player into the given container. */
	void Map( Container container );

	/**
	 * Same as Map(container), plus the sequence time at which mapping happens.
	 */
	void Map( Container container, long sequenceTime );

	/**
	 * Access to whether the component is selected.
	 * @return true if the component is selected, false otherwise.
	 */
	boolean isSelected();

	/** Return the actual component itself. */
	Component getComponent();

	/** Return the selection border component of the player. */
	SelectionBorder getSelectionBorder();

	/** Return the container this player has been mapped to. */
	Container getContainer();

	/**
	 * Set the spatial presence of the component.
	 * @param spatial The layout region for the player.
	 */
	void setSpatial( LayoutRegion spatial );

	/** Sets the color of the resize handles. */
	void setHandleColor( Color color );
}
