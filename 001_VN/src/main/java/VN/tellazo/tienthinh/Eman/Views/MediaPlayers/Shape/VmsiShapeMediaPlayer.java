/*
 * Draws one polygon shape and turns AWT mouse input on it into media player events. Realize builds
 * a ShapeComponent from the point list and location stored beforehand, and most other methods then
 * forward to that component. Mouse handlers, attached by enabledEvent, colour the border on hover,
 * show a popup menu on popup triggers, and turn drags into move or resize events according to
 * where the press landed. Selection methods do nothing here; the selection border is supplied from
 * outside through setSelectionBorder.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Shape;

import VN.tellazo.tienthinh.Eman.Application.MouseHandler;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredAVTimeLineView;
import VN.tellazo.tienthinh.Eman.Controls.TimeLine.TimeLineMedia;
import VN.tellazo.tienthinh.Eman.Models.Document.Nodes.Timed.MediaNode;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.MediaPlayerBase;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.MediaPlayerEvent;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.MediaPlayerListener;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerModel;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.SelectionBorder;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Polygon;
import java.awt.TexturePaint;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import org.w3c.dom.Node;

public class VmsiShapeMediaPlayer extends MediaPlayerBase
		implements MouseHandler, ShapeMediaContract {
	
	static {
		// purple border colour, created but not used
		new Color(102, 0, 204);
	}
	

	/**
	 * Null until Realize and again after Destroy; most forwarding methods use it without a null
	 * check.
	 */
	private ShapeComponent shapeComponent;

	/**
	 * Together with top, applied to the component only in Realize; a later setLocation just stores
	 * the values.
	 */
	private int left;

	private int top;

	/**
	 * Flat x,y pairs and must hold an even number of values, e.g. {0,0, 20,0, 20,10} describes a
	 * three-vertex polygon.
	 */
	private int[] points;

	private boolean dragEnabled;
	
	public VmsiShapeMediaPlayer(PlayerModel model) {
		super(model);
	}
	
	public void disabledEvent() {
		if (getComponent()!=null) {
			getComponent().removeMouseListener(this);
			getComponent().removeMouseMotionListener(this);
		}
	}

	/**
	 * Listeners are attached only once a component exists, so calling this before Realize attaches
	 * nothing.
	 */
	public void enabledEvent() {
		if (getComponent()!=null) {
			getComponent().addMouseListener(this);
			getComponent().addMouseMotionListener(this);
		}
	}
	
	protected final boolean isCustomShape() {
		return true;
	}

	
	public void setBorder(boolean pBool, Color pColor, int pIndent) {
		ShapeComponent.resetBorder();
	}
	
	protected final void createSelectionBorder() {
	}
	
	public void Select() {
	}
	
	public void unSelect() {
	}
	
	protected final void updateSelectionBorder() {
	}

	public void setColor(Color color) {
		shapeComponent.setFillColor(color);
	}
	
	public void shapeRefresh() {
		if (shapeComponent!=null) {
			shapeComponent.refresh();
		}
	}

	public void setTexture(TexturePaint texture) {
	}

	public void setTexture(BufferedImage texture) {
		shapeComponent.setTexture(texture);
	}

	/**
	 * Realize also adds ids 8 and 4 itself from the node's Begin and Duration attributes.
	 */
	public void updateIndefiniteAttr(int pIdentifier, boolean begin) {
		if (begin)
			shapeComponent.addIndefinite(pIdentifier);
		else
			shapeComponent.removeIndefinite(pIdentifier);
	}
	
	public final void startEditing(int mode) {
		// Same bit test as the composite; the granted bits are added to the mode that editMode
		// takes.
		if (((mode & 8) == 0)
				&& ((mode & 0x3f2) != 0) && (!isSelected())) {
				mode |= 0x3f2;
		}
		// Example: unselected, mode 0x10 becomes 0x3f2; mode 0x18 keeps its value because bit 8 is
		// set.
		editMode = mode;
		updateCursor();
	}

	public void setHandleColor(Color c) {
		setColorBorder(c);
	}

	protected final void layoutSelectionBorder() {}

	public void stopEditing() {
		if (isSelected()) {
			editMode &= (~(0x3f2));
			updateCursor();
			setColorBorder(null);
		}
		editMode = 0;
		updateCursor();
		stopEditingContent();
	}
	
	public void setColorBorder(Color color) {
		if (!isSelected()) {
			shapeComponent.setBorderColor(color);
		}
		
	}
	
	public void setSelectionBorder(SelectionBorder pBorder) {
		selectionBorder = pBorder;
	}

	public void setListOfPoints(int[] listOfPts) {
		this.points = listOfPts;
	}

	public void setLocation(int pLeft, int pTop) {     
			this.left=pLeft;
			this.top=pTop;
	}

	public void setHeaderRectangle(int pLeft, int pTop) {
		shapeComponent.setHeaderRectangle(pLeft,pTop);
	}
	
	/**
	 * For timeline media the node must be a MediaNode or the cast throws; e.g. a locked position
	 * with an unlocked length still leaves dragging on. Media of any other kind always enables
	 * dragging.
	 */
	public void setModel(PlayerModel model) {
		playerModel=model;
		if (playerModel.getMedia() instanceof TimeLineMedia) {
			MediaNode aMediaNode = (MediaNode) ((TimeLineMedia) playerModel.getMedia()).getItem().getReference();
			// dragging stays possible unless both locks are set
			if (!aMediaNode.isPositionLocked() || !aMediaNode.isLengthLocked()) {
				dragEnabled=true;
				
			}
			else {
				dragEnabled=false;
			}
		}
		else {
				dragEnabled=true;
		}
	}
	
	public void setText(String pContent, int indent) {
		shapeComponent.setText(pContent, indent);
	}
	
	public Component getComponent() {
		return shapeComponent;
	}

	public int getWidth() {
		return shapeComponent.getBounds().width;
	}

	/**
	 * Splits the pairs, e.g. {0,0, 20,0, 20,10} gives x {0,20,20} and y {0,0,10}, builds the
	 * component at (left, top), then for timeline media adds indefinite id 8 when Begin is
	 * "indefinite" and id 4 when Duration is; both attributes must be non-null since equals is
	 * called on them.
	 */
	public void Realize() {
		int[] xPts, yPts;
		int i,j;
		int lengthTab = points.length;
		xPts = new int[lengthTab/2];
		yPts = new int[lengthTab/2];
		i = 0;
		j=0;
		// the point list alternates x and y coordinates
		for (;i<lengthTab;) {
			xPts[j] = points[i++];
			yPts[j] = points[i++];
			j++;
		}
		Polygon shape = new Polygon(xPts,yPts,xPts.length);
		shapeComponent = new ShapeComponent(shape);
		shapeComponent.setLocation(left,top);
			
		if (playerModel.getMedia() instanceof TimeLineMedia) {
		MediaNode reference = (MediaNode) ((TimeLineMedia) playerModel.getMedia()).getItem().getReference();
		String begin = reference.getAttribute("Begin");
		String duration = reference.getAttribute("Duration");
		if (begin.equals("indefinite")) {
			shapeComponent.addIndefinite(8);
			}
		if (duration.equals("indefinite"))
		{
			shapeComponent.addIndefinite(4);
			}
		}
		super.updatePlayer(null);
	}

	public void unMap() {
		super.unMap();
		shapeComponent.unmap();
	}
	
	/**
	 * Releases the shape component and the point list.
	 */
	public void Destroy() {	
		super.Destroy();
		if (shapeComponent!=null) {
			shapeComponent.dispose();
			shapeComponent = null;
		}
		
		points = null;
	}
	
	
	////Mouse Event handling////	
	   
	public void mouseReleased(MouseEvent e) {
		// A popup trigger on timeline media shows the popup menu unless the node is a
		// StructuredNode and returns without firing; for other media the ClassCastException is
		// swallowed and the release is fired as an ordinary event.
		if (e.isPopupTrigger()) {
			try {
				Node eventContent = ((TimeLineMedia) playerModel.getMedia()).getItem().getReference();
				if ((eventContent instanceof StructuredAVTimeLineView.StructuredNode)!=true)
					((TimeLineMedia) playerModel.getMedia()).getItem().showPopupMenu((Component) e.getSource() , e.getX(), e.getY());
				return;
			}
			catch (ClassCastException event) {
			}
		}
		fireMediaEvent(MediaPlayerEvent.fromMouse(this,e));
	}
	
	public void mouseExited(MouseEvent mev) {
		setColorBorder(null);
		fireMediaEvent(MediaPlayerEvent.fromMouse(this,mev));
	}

	public void mouseEntered(MouseEvent mev) {
		setColorBorder(Color.red);
		fireMediaEvent(MediaPlayerEvent.fromMouse(this,mev));
	}
	
	/**
	 * The event is fired first; the hit zone and press point are then kept as the origin
	 * mouseDragged works from.
	 */
	public void mousePressed(MouseEvent e) {
		fireMediaEvent(MediaPlayerEvent.fromMouse(this,e));
		int pos = e.getX();
		int y = e.getY();
		dragZone = hitZone(pos);	
		lastX = e.getX();
		lastY = e.getY();	
	}

	public void mouseClicked(MouseEvent e) {
		fireMediaEvent(MediaPlayerEvent.fromMouse(this,e));
	}
	
	public void mouseMoved(MouseEvent e) {
		int pos = e.getX();
		int y = e.getY();
		switch (hitZone(pos)) {
			case 16	:	// left edge
						getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
						break;
			case 32	:	// right edge
						getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
						break;
			default	:	getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
						break;
		}
		fireMediaEvent(MediaPlayerEvent.fromMouse(this,e));
	}

	/**
	 * Body drags send an absolute x and return before updating lastX, so each is measured from the
	 * press point: press at 10 with the component at 50, drag to 25, gives x 65. Edge drags send
	 * the change since the previous event and then advance lastX: press at 99, drag to 104 gives
	 * 5, then to 106 gives 2.
	 */
	public void mouseDragged(MouseEvent e) {
	if ((dragZone !=-1) && (dragEnabled==true)) {
		if (dragZone == 512) {
			// the body moves the whole shape
			int posX = e.getX()-lastX+getComponent().getLocation().x;	
			MediaPlayerEvent event = MediaPlayerEvent.forMove(getComponent(),this,e,posX, 0);
			fireMediaEvent(event);
			return;
		}
		else {
			// an edge resizes the shape
			int posX = e.getX()-lastX;	
			MediaPlayerEvent event = MediaPlayerEvent.forResize(getComponent(),this,e,posX, 0,dragZone);
			fireMediaEvent(event);
		}
		lastX=e.getX();	
		lastY = e.getY();	
		}	
	}

	
	protected final void fireMediaEvent(MediaPlayerEvent pEvent) {
		if (listeners != null && listeners.size()!=0) {
			MediaPlayerListener e_tmp;
			int k,numberPlayer;
			
			numberPlayer = listeners.size();
			switch (pEvent.getID()) {
				case 503 : // mouse moved
					for (k=0; k<numberPlayer; k++) {
						e_tmp = (MediaPlayerListener)listeners.get(k);
						e_tmp.mouseMoved(pEvent);
					}
					break;
				default:
					super.fireMediaEvent(pEvent);
					break;
			}
		}
	}
	
	/**
	 * Only x counts: within 2 pixels of a side is an edge, e.g. width 100 gives left for x up to 2
	 * and right from 98. On a component narrower than 5 pixels the left test wins where both
	 * apply.
	 */
	private int hitZone(int position) {
		if (position<=2)
			return 16; // left edge
		else 
		if (position>= getComponent().getWidth()-2)
			return 32; // right edge
		
		else 
			return 512; // body
	}
	

}
