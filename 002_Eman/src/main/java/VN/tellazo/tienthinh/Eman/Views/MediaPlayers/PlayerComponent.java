/*
 * Extends PlayerControl for players shown as AWT components, adding mouse listeners, enabling and
 * disabling of events, a drop target, position and size, and mapping into a Container. It also
 * covers the spatial region, selection state and handle color.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers;

import VN.tellazo.tienthinh.Eman.Models.Document.RegionView;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Shape;
import java.awt.dnd.DropTargetListener;

public interface PlayerComponent extends PlayerControl {
	
   
     
	 void disabledEvent();
	 void enabledEvent();
	 void addMousePlayerListener(MousePlayerListener listener);

	void removeMousePlayerListener(MousePlayerListener listener);
		
	void setDropTarget(int operation, DropTargetListener dropTargetListener);
		
	void MoveTo(int x, int y);

	void setSize(int width, int height);

	int getLeft();

	
	int getWidth();

	Shape getIntrinsicDimension();

	 public void Map(Container container);
	/**
	 * Takes a container plus a media time, whereas BasePlayer's Map(long) takes an offset alone.
	 */
	public void Map(Container container,long medialTime);
	 
	 Container getContainer();
	 
	 Component getComponent();
	 
	SelectionBorder getSelectionBorder();
	

	void setSpatial(RegionView spatial);
	void setHandleColor(Color c);
	 boolean isSelected();

	 void Select();
	 
	 void unSelect();
}
