/*
 * Adapts one slot of a VmsiCompositeShapeMediaPlayer into the PlayerModel that a
 * VmsiShapeMediaPlayer needs, and creates that inner player around itself. Size, holder, clock and
 * media queries are answered by the owning composite: height by this item's index, left and width
 * from the composite's first shape. The remaining queries return fixed empty, null, -1, 0 or false
 * values, and listener registration does nothing.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Shape;

import VN.tellazo.tienthinh.Eman.Core.Events.MediaListener;
import VN.tellazo.tienthinh.Eman.Models.Document.Holder;
import VN.tellazo.tienthinh.Eman.Models.Document.MediaDescriptor;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Media;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerModel;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Animation.Animate;

import java.awt.Point;
import java.net.URL;

public final class CompositeShapeItem implements PlayerModel, ShapeItemModel {

	private int index;
	private VmsiCompositeShapeMediaPlayer owner;
	VmsiShapeMediaPlayer player;
	/**
	 * Owner and index are stored before the inner player is built with this item as its model, so
	 * any model query made while it is being constructed already sees them.
	 */
	public CompositeShapeItem(int pIndent, VmsiCompositeShapeMediaPlayer pO_3DShapeMediaPlayer){
		super();
		owner = pO_3DShapeMediaPlayer;
		index = pIndent;
		player = new VmsiShapeMediaPlayer(this);
	}

	public String getAbsoluteFileName() {
		return "";
	}


	public MediaDescriptor getDescriptor() {
		return null;
	}


	/**
	 * Goes through the owner's shapeHeight, so the owner's media must implement
	 * ShapeHeightProvider.
	 */
	public int getHeight() {
		return owner.shapeHeight(index);
	}

		
	public Holder getHolder() {
		return owner.getModel().getHolder();
	}


	public String getAttributeName(Animate pAnimate) {
		return null;
	}
	
	public String getAdditive(Animate pAnimate) {
		return null;
	}
	
	public VN.tellazo.tienthinh.Eman.Models.Document.Timing.Clock getClock() {
		return owner.getModel().getClock();
	}
	
	public int getLeft() {
		return owner.firstShapeLeft();
	}

	public int getMediaType() {
		return -1;
	}
	
	public Media getMedia() {
		return owner.getModel().getMedia();
	}
	
	public String getContentType() {
		return "";
	}
	public Point getPositionAt(double pBeginClock) {
		return null;
	}
	
	public int getTop() {
		owner.getMedia();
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
	
	public int getWidth() {
		return owner.firstShapeWidth();
	}

	public boolean isKeepRelationDuringAnimation() {
		return false;
	}


	public boolean isSpatialTemporal() {
		return false;
	}
	
	public boolean isVirtual() {
		return false;
	}
	
	public void addMediaListener(MediaListener l) {
	}

	public void removeMediaListener(MediaListener l) {
	}
}
