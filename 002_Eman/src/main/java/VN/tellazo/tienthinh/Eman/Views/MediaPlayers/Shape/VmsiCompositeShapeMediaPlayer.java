/*
 * Presents a composite shape as one VisibleMediaPlayer. Most calls are forwarded to the player of
 * its first ShapeItem, while the animation and media queries return fixed empty values.
 * setShapeNumber must run before the forwarding methods, since it creates the shapes array, always
 * of length one, and registers this object as a mouse listener on the child player. Mouse events
 * from the child return through the listener methods, are tagged with this player and are
 * dispatched to this player's own listeners. Width and left are read from the child, while height
 * and top come from the media as a ShapeModel and as an AnimatableMedia.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Shape;

import VN.tellazo.tienthinh.Eman.Controls.TimeLine.TimeLineMedia;
import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import VN.tellazo.tienthinh.Eman.Environment.Events.TextEvent;
import VN.tellazo.tienthinh.Eman.Environment.Events.TextEventListener;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.AnimatableMedia;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Animation.AnimatedValue;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.MousePlayerEvent;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.MousePlayerListener;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerModel;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.VisibleMediaPlayer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.ArrayList;

import org.w3c.dom.Node;

public class VmsiCompositeShapeMediaPlayer extends VisibleMediaPlayer implements ShapePlayerComponent, ShapeComponent, MousePlayerListener {

    public VmsiCompositeShapeMediaPlayer(PlayerModel model) {
        super(model);
    }
    /**
     * Null until setShapeNumber runs. Before that, every method that reaches shapes[0] throws
     * NullPointerException, except getComponent, which checks.
     */
    ShapeItem[] shapes;
    /**
     * Always 1 after setShapeNumber. unMap and Destroy loop up to it.
     */
    int shapeCount;

    public void setBorder(int pIndex, boolean pRoundRectangle) {
    }
    @Override
    protected final boolean isHoverEnabled() {
        return true;
    }

    @Override
    public final void startEditing(int pHandlerId) {
        // Bit 8 stops the delegation. Otherwise, if any 0x3f2 bit is requested on an unselected
        // composite, the child starts editing with the original id and the composite takes all
        // 0x3f2 bits. For example, 2 becomes 0x3f2, while 10 has bit 8 set and stays 10.
        if ((pHandlerId & 8) == 0 &&
            (pHandlerId & 0x3f2) != 0 && !isSelected()) {
            shapes[0].getPlayer().startEditing(pHandlerId);
            pHandlerId |= 0x3f2;
        }
        // Takes the handler with the bits granted just above.
        editingLevel = pHandlerId;
        updateCursor();
    }

    @Override
    public void stopEditing() {
        // A selected composite first clears its 0x3f2 bits and stops the child's editing.
        // editingLevel ends at 0 in every case, and content editing is stopped last.
        if (isSelected()) {
            editingLevel &= ~0x3f2;
            shapes[0].getPlayer().stopEditing();
            updateCursor();
        }
        editingLevel = 0;
        updateCursor();
        stopEditingContent();
    }

    /**
     * The index is ignored, and a null colour leaves the child unchanged.
     */
    public void setColor(int pIndex, Color pColor) {
        if (pColor != null) {
            shapes[0].getPlayer().setColor(pColor);
        }
    }

    public void shapeRefresh() {
        shapes[0].getPlayer().shapeRefresh();
    }

    public void setColorBorder(int pIndex, Color pColor) {
        // While selected, the child's border colour is left alone, so the hover colouring from
        // mouseEntered and mouseExited applies only when unselected.
        if (!isSelected()){
            shapes[0].getPlayer().setColorBorder(pColor);
        }
    }

    @Override
    protected final void createSelectionBorder() {
        // The child and the composite share one selection border. Whichever needs it first creates
        // it, and the other reuses it.
        if(shapes[0].getPlayer().getSelectionBorder()==null) {
            super.createSelectionBorder();
            shapes[0].getPlayer().setSelectionBorder(getSelectionBorder());
        }
        else selectionBorder = shapes[0].getPlayer().getSelectionBorder();
    }

    @Override
    public void setHandleColor(Color pColor) {
        shapes[0].getPlayer().setHandleColor(pColor);
    }

    public void setListOfPoints(int[] pPoints, int pIndex) {
        shapes[0].getPlayer().setListOfPoints(pPoints);
    }

    /**
     * Like the other media and animation queries here, returns a fixed value (empty string, null,
     * 0, -1 or false) instead of reading the media.
     */
    public String getAbsoluteFileName() {
        return "";
    }

    public String getAdditive(AnimatedValue pAnimation) {
        return null;
    }

    public AnimatedValue[] getAnimations() {
        return null;
    }

    public String getAttributeName(AnimatedValue pAnimation) {
        return null;
    }

    public double getByValue(AnimatedValue pAnimation) {
        return 0;
    }

    public int getCalcMode(AnimatedValue pAnimation) {
        return 0;
    }

    @Override
    public Component getComponent() {
        // The only forwarding method that checks for missing shapes. It returns null before
        // setShapeNumber.
        if (shapes!=null && shapes[0]!=null && shapes[0].getPlayer()!=null) {
            return shapes[0].getPlayer().getComponent();
        }else return null;
    }

    public String getContentType() {
        return "";
    }

    public Object getFromValue(AnimatedValue pAnimation) {
        return null;
    }

    /**
     * Index of the shape last visited by setShapeNumber, setSize, unMap or Destroy. It feeds
     * getHeight, getTop and getIndent, and with one shape it stays 0.
     */
    private int currentIndex;

    protected final int getMediaHeight(int pSelectedVersion) {
        // The cast assumes the media is a ShapeModel (the timeline shape), which gives the offset of each shape's track.
        return ((ShapeModel)getMedia()).getTrackOffset(pSelectedVersion);
    }

    @Override
    public int getHeight (){
            // Unlike width and left, height comes from the media's track offset and not from the
            // child player.
            return getMediaHeight(currentIndex);
        }


    public int getIndent() {
        return currentIndex;
    }

    public double[] getKeyTimes(AnimatedValue pAnimation) {
        return null;
    }

    protected final int getShapeLeft() {
        return shapes[0].getPlayer().getLeft();
    }

    @Override
    public int getLeft (){
            return  getShapeLeft();
        }


    @Override
    public String getFit() {
        return "hidden";
    }

    public int getMediaType() {
        return -1;
    }

    public Point getPositionAt(double pT) {
        return null;
    }

    public Object getToValue(AnimatedValue pAnimation) {
        return null;
    }

    // the index is not used: the document has a single top position
    protected final int getMediaTop(int pSelectedVersion) {
        return ((AnimatableMedia)getMedia()).getTop();
    }

    @Override
    public int getTop(){
        return getMediaTop(currentIndex);
    }

    public URL getURL() {
        return null;
    }

    public String getURLFileName() {
        return "";
    }

    public Object getValueAt(AnimatedValue pAnimation, double pT) {
        return null;
    }

    public ArrayList getValues(AnimatedValue pAnimation) {
        return null;
    }

    protected final int syncBounds(){
        // Width, like left, is read from the child player's current size.
        return shapes[0].getPlayer().getWidth();
    }

    @Override
    public int getWidth(){

        return syncBounds();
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

    @Override
    public void Map(Container pParent) {
        shapes[0].getPlayer().Map(pParent);
    }

    public void MoveTo(int pX, int pY, int pZ) {
        shapes[0].getPlayer().MoveTo(pY, pZ);
    }

    public void Realize() {
        shapes[0].getPlayer().Realize();
    }

    @Override
    public void Select() {
        shapes[0].getPlayer().Select();
    }

    public void addMediaListener(TextEventListener pListener) {

    }

    @Override
    public void disabledEvent() {
        shapes[0].getPlayer().disabledEvent();
    }

    public void dispatchMediaEvent(TextEvent pEvent) {

    }

    @Override
    public void enabledEvent() {
        shapes[0].getPlayer().enabledEvent();
    }

    public void moveEvent(MousePlayerEvent pVmsiMouseEvent) {
        // Resets the location to the local coordinates and makes the child's component the source,
        // then dispatches the event tagged with this player.
        pVmsiMouseEvent.withLocation(pVmsiMouseEvent.getLocalX(), pVmsiMouseEvent.getLocalY());
        pVmsiMouseEvent.setSource(getComponent());
        dispatchPlayerEvent(pVmsiMouseEvent.withPlayer(this));
    }

    public void removeMediaListener(TextEventListener pListener) {

    }

    public void resizeEvent(MousePlayerEvent pVmsiMouseEvent) {
        pVmsiMouseEvent.withLocation(pVmsiMouseEvent.getLocalX(), pVmsiMouseEvent.getLocalY());
        pVmsiMouseEvent.setDepth(pVmsiMouseEvent.getDepth());
        pVmsiMouseEvent.setSource(getComponent());
        dispatchPlayerEvent(pVmsiMouseEvent.withPlayer(this));
    }

    @Override
    public void setSize(int pW, int pH) {
        shapes[0].getPlayer().setSize(pW, pH);
    }
    /**
     * Resets currentIndex to 0 and passes only the new value and pZ to the child. pOldValue is not
     * used.
     */
    public void setSize(int pOldValue, int pNewValue , int pZ) {
        currentIndex=0;
        shapes[currentIndex].getPlayer().setSize(pNewValue,pZ);

    }

    public void setHeaderSize(int pW, int pH) {
        shapes[0].getPlayer().setHeaderRectangle(pW, pH);
    }

    public void setText(String pText, int pZ) {
        shapes[0].getPlayer().setText(pText, pZ);
    }

    public void setTexture(BufferedImage pBufImg) {
        shapes[0].getPlayer().setTexture(pBufImg);
    }

    @Override
    public void unMap() {
        // currentIndex follows the loop, so it names the child being unmapped during each call.
        for (int i = 0; i < shapeCount; i++) {
            currentIndex = i;
            shapes[i].getPlayer().unMap();
        }
    }

    @Override
    public void Destroy() {
        for (int i = 0; i < shapeCount; i++) {
            currentIndex = i;
            shapes[i].getPlayer().Destroy();
        }
    }

    @Override
    public void unSelect() {
        shapes[0].getPlayer().unSelect();
    }

    public void updateIndefiniteAttr(int pZ, boolean pValue) {
        shapes[0].getPlayer().updateIndefiniteAttr(pZ, pValue);
    }

    // the requested number is ignored: a single shape is always created
    public void setShapeNumber(int pZ) {
        this.shapeCount = 1;

        shapes = new ShapeItem[shapeCount];
        for (int i = 0; i < shapeCount; i++) {
            currentIndex = i;
            shapes[i] = new ShapeItem(i, this);
            // The child reports its mouse events to this composite, which passes them on through
            // the listener methods below.
            shapes[i].getPlayer().addMousePlayerListener(this);

        }

    }

    @Override
    public void updatePlayer(String pCustomAttrName) {
    }

    @Override
    protected final void dispatchPlayerEvent(MousePlayerEvent pEvent) {
        // With no registered listeners nothing is dispatched, not even through the superclass.
        if (mousePlayerListeners != null &&
            mousePlayerListeners.size() > 0) {
            switch (pEvent.getID()) {
            // Moves go straight to every listener, and other IDs use the superclass dispatch.
            case MouseEvent.MOUSE_MOVED:
                int n = mousePlayerListeners.size();
                for (int i = 0; i < n; i++) {
                    ((MousePlayerListener)mousePlayerListeners.get(i)).mouseMoved(pEvent);
                }
                break;
            default:
                super.dispatchPlayerEvent(pEvent);

            }
        }

    }

    /**
     * Hovering turns the child's border red, and mouseExited resets it with null. setColorBorder
     * skips both while the composite is selected.
     */
    public void mouseEntered(MousePlayerEvent pEvent) {
        setColorBorder(0,Color.red);
        dispatchPlayerEvent(pEvent.withPlayer(this));
    }

    public void mouseExited(MousePlayerEvent pEvent) {
        setColorBorder(0,null);
        dispatchPlayerEvent(pEvent.withPlayer(this));
    }

    public void mouseReleased(MousePlayerEvent pEvent) {
        // A popup trigger opens the timeline node's menu at the event position instead of being
        // dispatched, unless the node's reference is a VSNode. A media that is not a TimeLineMedia
        // is reported through ErrorDisplay.
        if (pEvent.isPopupTrigger()) {
            try {
                Node refs =
                    ((TimeLineMedia)model.getMedia()).getNode().getReference();
                if(!(refs instanceof VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredAVTimeLineView.VSNode))
                    ((TimeLineMedia)model.getMedia()).getNode().showPopupMenu((Component)(pEvent.getSource()), pEvent.getX(),pEvent.getY());
                } catch (ClassCastException e){
                    ErrorDisplay.reportErrorFor(this, "mouseReleased(MouseEvent pEvent)", 16, 2, " cannot treat the content " + model.getMedia(), true);
                }
        } else dispatchPlayerEvent(pEvent.withPlayer(this));
    }

    public void mouseClicked(MousePlayerEvent pEvent) {
        dispatchPlayerEvent(pEvent.withPlayer(this));
    }

    public void mousePressed(MousePlayerEvent pEvent) {
        dispatchPlayerEvent(pEvent.withPlayer(this));
    }

    /**
     * Drag events from the child are dropped and not passed on.
     */
    public void mouseDragged(MousePlayerEvent pEvent) {
    }

    public void mouseMoved(MousePlayerEvent pEvent) {
       dispatchPlayerEvent(pEvent.withPlayer(this));
   }
}
