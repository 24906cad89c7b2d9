/*
 * Presents shapes as one media player, although setShapeNumber builds exactly one
 * CompositeShapeItem, whose inner VmsiShapeMediaPlayer does the drawing, editing and mouse work.
 * Commands travel down: realize, map, move, size, text, colour, texture and selection calls go to
 * item 0's inner player whatever indent they carry. Mouse events travel up: the inner player fires
 * them to this composite as a registered listener, and the handlers relabel them with this
 * composite as player and refire them. Methods that read shapeItems[0] need setShapeNumber to have
 * run first.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Shape;

import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredAVTimeLineView;
import VN.tellazo.tienthinh.Eman.Controls.TimeLine.TimeLineMedia;
import VN.tellazo.tienthinh.Eman.Core.Events.MediaEvent;
import VN.tellazo.tienthinh.Eman.Core.Events.MediaListener;
import VN.tellazo.tienthinh.Eman.Core.Logging.DebugLog;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Indentable;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.MediaPlayerBase;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.MediaPlayerEvent;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.MediaPlayerListener;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerModel;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Animation.Animate;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.ArrayList;

import org.w3c.dom.Node;

public class VmsiCompositeShapeMediaPlayer extends MediaPlayerBase implements
		MultiShapePlayer, MediaPlayerListener, Indentable {

	
	/**
	 * Read by getIndent and getHeight; setShapeNumber, unMap and Destroy leave it at their last
	 * loop index, which is 0 with one item, and the three-argument setSize resets it to 0.
	 */
	private int indent;

	public VmsiCompositeShapeMediaPlayer(PlayerModel model) {
		super(model);
	}

	public void setBorder(int pIndent, boolean pBool) {
		
	}
	private CompositeShapeItem shapeItems[];
	
	/**
	 * Stays 0 until setShapeNumber sets it to 1, so unMap and Destroy loop over nothing before
	 * then.
	 */
	private int shapeCount;
	/**
	 * The media must implement ShapeHeightProvider or this cast throws ClassCastException; both
	 * getHeight here and each item's getHeight come through it.
	 */
	protected final int shapeHeight(int index) {
		return ((ShapeHeightProvider) getMedia()).heightOf(index);
	}
	
	
	protected final boolean isCustomShape() {
		return true;
	}

	public final void startEditing(int mode) {
		CompositeShapeItem e_tmp = null;
			// Example: when unselected, mode 2 passes (bit 8 clear, 2 within 0x3f2), so item 0
			// starts editing with 2 and editMode becomes 0x3f2; mode 10 fails on bit 8, so item 0
			// is not started and editMode stays 10.
			if (((mode & 8)==0) && ((mode & 0x3f2)!=0) && (!isSelected())) {
					e_tmp = shapeItems[0];
					e_tmp.player.startEditing(mode);
					mode|= 0x3f2;
			}
			// editMode takes mode with the 0x3f2 bits just ORed in.
			editMode = mode;
			updateCursor();

	}
	
	public int getIndent() {
		return this.indent;
	}

	/**
	 * When selected, the 0x3f2 bits are masked off, item 0 is stopped and the cursor updated with
	 * that masked mode; editMode then ends at 0 in every case.
	 */
	public void stopEditing() {
		CompositeShapeItem e_tmp = null;
		if (isSelected()) {
			editMode &= (~(0x3f2));
			e_tmp = shapeItems[0];
			e_tmp.player.stopEditing();
			updateCursor();
		}
		editMode = 0;
		updateCursor();
		stopEditingContent();
	}
	
	public void setColor(int indent, Color color) {
		CompositeShapeItem e_tmp = null;
		
		if (color != null) {
			e_tmp = shapeItems[0];
			e_tmp.player.setColor(color);
		}
	}
	
	public void shapeRefresh() {
		CompositeShapeItem e_tmp = null;
		e_tmp = shapeItems[0];
		e_tmp.player.shapeRefresh();
	}
	
	/**
	 * Skipped while this composite is selected, so the red and null colours sent by the hover
	 * handlers leave a selected shape's border alone.
	 */
	public void setColorBorder(int indent, Color color) {
		CompositeShapeItem e_tmp = null;
			
		if (!isSelected()) {
			e_tmp = shapeItems[0];
			e_tmp.player.setColorBorder(color);
		}
	
	}
	
	/**
	 * Keeps one selection border for composite and item 0: if the inner player has none, the base
	 * class creates one here and it is handed down; otherwise the inner player's border is adopted
	 * as this one's.
	 */
	protected final void createSelectionBorder() {
		CompositeShapeItem item = shapeItems[0];
		
		if (item.player.getSelectionBorder()==null){
			super.createSelectionBorder();
			item = shapeItems[0];
			item.player.setSelectionBorder(getSelectionBorder());
		}
		else {
			selectionBorder= item.player.getSelectionBorder();
		}
		
	}
	
	
	public void setHandleColor (Color c) {
		CompositeShapeItem e_tmp = null;
		e_tmp = shapeItems[0];
		e_tmp.player.setHandleColor(c);
	}
	
	public void setListOfPoints(int[] listOfPts, int indent) {
		CompositeShapeItem e_tmp = null;
		e_tmp = shapeItems[0];
		e_tmp.player.setListOfPoints(listOfPts);
	}
	
	public void setShapeNumber(int pNum) {
		int i;
		CompositeShapeItem e;
		
		// a single shape is used whatever number is requested
		this.shapeCount = 1;
		this.shapeItems = new CompositeShapeItem[shapeCount];
		for (i=0; i<shapeCount; i++) {
			indent = i;
			e = this.shapeItems[i] = new CompositeShapeItem(i,this);
			// This registration is what brings the inner player's mouse events into the handlers
			// at the end of this class.
			e.player.addMousePlayerListener(this);
		}
	}
	
	/**
	 * Nothing is sent without listeners; mouse-moved events (id 503) go to each listener's
	 * mouseMoved in list order, and every other id is left to the base class.
	 */
	protected final void fireMediaEvent(MediaPlayerEvent mediaEvent) {
		if (listeners != null && listeners.size()!=0) {
			MediaPlayerListener tabListener;
			int k,numberPlayer;
			
			numberPlayer = listeners.size();
			switch (mediaEvent.getID()) {
				case 503 : // mouse moved
					for (k=0; k<numberPlayer; k++) {
						tabListener = (MediaPlayerListener) listeners.get(k);
						tabListener.mouseMoved(mediaEvent);
					}
					break;
				default:
					super.fireMediaEvent(mediaEvent);
					break;
			}
		}
	}
	
	/**
	 * This overload passes the indent on to the inner player's two-argument setSize together with
	 * the width, rather than choosing an item with it.
	 */
	public void setSize(int indent, int pWidth) {
		CompositeShapeItem e_tmp = null;
		e_tmp = this.shapeItems[0];
		e_tmp.player.setSize(indent,pWidth);
	}
	
	
	public void setSize(int indent, int pHeight, int pWidth) {
		this.indent = 0;
		CompositeShapeItem e_tmp = this.shapeItems[this.indent];
		e_tmp.player.setSize(pHeight, pWidth);
	}
	
	
	public void setHeaderSize(int pLeft, int pWidth) {
		CompositeShapeItem e_tmp = null;
		e_tmp = this.shapeItems[0];
		e_tmp.player.setHeaderRectangle(pLeft,pWidth);
	}
	
	public void setText(String pContent, int indent) {
		CompositeShapeItem e_tmp = null;
		e_tmp = this.shapeItems[0];
		e_tmp.player.setText(pContent, indent);
	}
	
	public void setTexture(BufferedImage texture) {
		CompositeShapeItem e_tmp = null;
		e_tmp = this.shapeItems[0];
		e_tmp.player.setTexture(texture);
	}
	
	public void updateIndefiniteAttr(int attributeId, boolean begin) {
		CompositeShapeItem e_tmp = null;
		e_tmp = this.shapeItems[0];
		e_tmp.player.updateIndefiniteAttr(attributeId, begin);
	}
	
	
	public String getAbsoluteFileName() {
		return "";
	}
	
	public String getAdditive(Animate pAnimate) {
		return null;
	}

	
	public Animate[] getAnimations() {
		return null;
	}
	
	
	public String getAttributeName(Animate pAnimate) {
		return null;
	}
	
	
	public double getByValue(Animate pAnimate) {
		return 0.0;
	}

	public int getCalcMode(Animate pAnimate) {
		return 0;
	}
	
	
	/**
	 * Returns item 0's ShapeComponent, or null when setShapeNumber has not run, item 0 or its
	 * player is missing, or the inner player is not yet realized.
	 */
	public Component getComponent() {
		if (shapeItems!=null) {
			CompositeShapeItem tabPlayer[] = shapeItems;
			CompositeShapeItem e_tmp;
			
			e_tmp = tabPlayer[0];
			if (e_tmp!=null) {
				if (e_tmp.player!=null)
					return e_tmp.player.getComponent();
				else 
					return null;
			} else 
				return null;
		} else 
			return null;
	}
	
	public String getContentType() {
		return "";
	}
	
	
	public Object getFromValue(Animate pAnimate) {
		return null;
	}

	public int getHeight() {
		return shapeHeight(this.indent);
	}

	public double[] getKeyTimes(Animate pAnimate) {
		return null;
	}
	
	protected final int firstShapeLeft() {
		CompositeShapeItem e_tmp = null;
		
		e_tmp = this.shapeItems[0];
		return e_tmp.player.getLeft();
	}
	
	public int getLeft() {
		return firstShapeLeft();
	}

	
	public String getFit() {
		return "hidden";
	}

	public int getMediaType() {
		return -1;
	}

	public Point getPositionAt(double pBeginClock) {
		return null;
	}
	
	public Object getToValue(Animate pAnimate) {
		return null;
	}
	
	public int getTop() {
		getMedia();
		return 0;
	}
	
	public URL getURL() {
		return null;
	}

	public String getURLFileName() {
		return "";
	}
	
	public Object getValueAt(Animate pAnimate, double pClock) {
		return null;
	}
	
	public ArrayList getValues(Animate pAnimate) {
		return null;
	}
	
	/**
	 * The inner width is its ShapeComponent's bounds width, so item 0 must be realized before this
	 * or CompositeShapeItem.getWidth is called.
	 */
	protected final int firstShapeWidth() {
		CompositeShapeItem e_tmp = null;
		e_tmp = this.shapeItems[0];
		return e_tmp.player.getWidth();
	}
	
	public int getWidth() {
		return firstShapeWidth();
	}

	public boolean isKeepRelationDuringAnimation() {
		return false;
	}

	public boolean isMediaAnimated() {
		return false;
	}

	
	public boolean isSpatialTemporal() {
		return false;
	}
	
	public void Map(Container pContainer) {
		CompositeShapeItem e_tmp = null;
		e_tmp = this.shapeItems[0];
		e_tmp.player.Map(pContainer);
	}

	public void MoveTo(int indent, int pX, int pY) {
		CompositeShapeItem e_tmp = null;
		e_tmp = this.shapeItems[0];
		e_tmp.player.MoveTo(pX,pY);
	}

	/**
	 * Item 0 must already have its points from setListOfPoints, since the inner Realize builds its
	 * polygon from them.
	 */
	public void Realize() {
		CompositeShapeItem tabPlayer[] = this.shapeItems;
		CompositeShapeItem e_tmp;
		
		e_tmp = tabPlayer[0];
		e_tmp.player.Realize();
	}

	public void Select() {
		CompositeShapeItem e_tmp = null;
		e_tmp = this.shapeItems[0];
		e_tmp.player.Select();
	}

	public void addMediaListener(MediaListener l) {
	}
	
	public void disabledEvent() {
		CompositeShapeItem e_tmp = null;
		e_tmp = this.shapeItems[0];
		e_tmp.player.disabledEvent();
	}

	public void dispatchMediaEvent(MediaEvent mEvt) {
	}

	public void enabledEvent() {
		CompositeShapeItem e_tmp = null;
		e_tmp = this.shapeItems[0];
		e_tmp.player.enabledEvent();
	}

	/**
	 * The source becomes the inner component and the player this composite, so listeners see the
	 * composite as the origin; resizeEvent relabels the same way.
	 */
	public void moveEvent(MediaPlayerEvent e) {
		e.setPosition(e.getLeft(),e.getTop());
		e.setSource(getComponent());
		fireMediaEvent(e.withPlayer(this));
	}

	public void removeMediaListener(MediaListener l) {
	}

	public void resizeEvent(MediaPlayerEvent e) {
		e.setPosition(e.getLeft(),e.getTop());
		e.setExtent(e.getExtent());
		e.setSource(getComponent());
		fireMediaEvent(e.withPlayer(this));
	}
	
	public void unMap() {
		int numberPlayer, i;
		CompositeShapeItem e_tmp = null;
		
		numberPlayer = shapeCount;
		for (i=0; i<numberPlayer; i++) {
			indent = i;
			e_tmp = shapeItems[i];
			e_tmp.player.unMap();
		}
	}

	/**
	 * Each inner player disposes its component and drops its points; the item array and shapeCount
	 * are kept.
	 */
	public void Destroy() {
		int numberPlayer, i;
		CompositeShapeItem e_tmp = null;
		
		numberPlayer = shapeCount;
		for (i=0; i<numberPlayer; i++) {
			indent = i;
			e_tmp = shapeItems[i];
			e_tmp.player.Destroy();
		}
	}

	public void unSelect() {
		CompositeShapeItem e_tmp = null;
		e_tmp = this.shapeItems[0];
		e_tmp.player.unSelect();
	}
	
	public void updatePlayer(String pFileName) {
		
	}

	//Events received from internal player
	public void mouseEntered(MediaPlayerEvent mEvt) {
		// The border turns red on hover through setColorBorder, which leaves it alone while
		// selected, before the event goes on to listeners.
		setColorBorder(0,Color.red);
		fireMediaEvent(mEvt.withPlayer(this));
	}

	
	public void mouseExited(MediaPlayerEvent mEvt) {
		setColorBorder(0, null);
		fireMediaEvent(mEvt.withPlayer(this));
	}
	
	
	public void mouseClicked(MediaPlayerEvent mEvt) {
		DebugLog.trace(this,"mouseClicked(MouseEvent pEvent)", 0,"pEvent: " + mEvt);
		fireMediaEvent(mEvt.withPlayer(this));
	}

	
	public void mousePressed(MediaPlayerEvent e) {
		fireMediaEvent(e.withPlayer(this));
	}

	
	public void mouseReleased(MediaPlayerEvent e) {
		// Popup triggers show the timeline item's popup menu at the event point unless the
		// referenced node is a StructuredNode, and are not passed to listeners; media that is not
		// a TimeLineMedia makes the cast fail, which is logged.
		if (e.isPopupTrigger()) {
			
				try {
					Node eventContent = ((TimeLineMedia) playerModel.getMedia()).getItem().getReference();
					if ((eventContent instanceof StructuredAVTimeLineView.StructuredNode)!=true)
						((TimeLineMedia) playerModel.getMedia()).getItem().showPopupMenu((Component) e.getSource() , e.getX(), e.getY());
					
				}
				catch (ClassCastException event) {
					DebugLog.log(this,"mouseReleased(MouseEvent pEvent)", 16, 2," cannot treat the content "+ playerModel.getMedia(), true);
				}
		} else {
			fireMediaEvent(e.withPlayer(this));
		}
	}

	public void mouseDragged(MediaPlayerEvent event) {
	}


	public void mouseMoved(MediaPlayerEvent e) {
		fireMediaEvent(e.withPlayer(this));
	}


}
