/*
 * Models a layout region that holds media objects and derives its intrinsic width and height from
 * the one media object it holds. It measures that object by creating a player for it, reading the
 * player's intrinsic dimension and then destroying the player. The result is cached in width and
 * height and written out when the two intrinsic attributes are formatted. Adding a media object to
 * the MediaObject list detaches it from its previous region and points its node info at this
 * region. Both adding and removing trigger a new measurement while the owner document's layout is
 * active.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.regions;

import VN.tellazo.tienthinh.Eman.Controls.View.ViewVisitor;
import VN.tellazo.tienthinh.Eman.Models.Document.AttributeNames;
import VN.tellazo.tienthinh.Eman.Models.Document.LayoutRegion;
import VN.tellazo.tienthinh.Eman.Models.Document.MediaElement2;
import VN.tellazo.tienthinh.Eman.Models.Document.Visitor;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.NodeListAttr;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.MediaPlayerFactory;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.VisualPlayer;

import java.awt.Shape;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class MediaRegion extends SpatialElement {

    /**
     * List attribute of attached media objects, created by onUnsynchronized or lazily by
     * invalidateSize; attachMediaObject needs one of those to have run first.
     */
    private NodeListAttr mediaObject;

    /**
     * -1 marks that no measurement has been taken yet, and formatIntrinsicValue measures on first
     * request when it sees it.
     */
    private int width = -1;
    private int height;

    public MediaRegion(Document document) {
        super(document, "Region");
    }

    protected MediaRegion(Document document, String tagName) {
        super(document, tagName);
    }

    @Override
    public void onLayoutChanged() {
        // The 50 by 50 default remains whenever measurement is skipped or fails, e.g. for an empty
        // region or one holding two media objects.
        width = 50;
        height = 50;

        // The intrinsic size is only computed for a region holding exactly one media object
        if (mediaObject == null || mediaObject.getNodes() == null || mediaObject.getNodes().size() == 0 || mediaObject.getNodes().size() > 1)
            return;

        VisualPlayer mediaPlayer;
        MediaElement2 mediaObject = (MediaElement2)this.mediaObject.getNodes().get(0);
        String player = mediaObject.getAttribute("Player");

        try {
            // An empty Player attribute lets the factory choose a player from the media alone;
            // otherwise the named player is requested.
            if (player.equals(""))
                mediaPlayer = (VisualPlayer) MediaPlayerFactory.createPlayer(mediaObject.getMedia());
            else
                mediaPlayer = (VisualPlayer) MediaPlayerFactory.createPlayer(mediaObject.getMedia(), player);
        }
        catch (NoClassDefFoundError ex) {
            // A player whose classes cannot be loaded is treated like no player: the message below
            // is printed and the 50 by 50 default is kept.
            mediaPlayer = null;
        }

        Shape rectangle = null;
        if (mediaPlayer != null) {
            // The player gets this region and the object's style before being asked for its size,
            // and is destroyed right after because it serves only this measurement.
            mediaPlayer.setSpatial(this);
            mediaPlayer.setStyle(mediaObject.getHandlerState());
            rectangle = mediaPlayer.getIntrinsicDimension();
            mediaPlayer.Destroy();
        }
        else {
            System.out.println("Can't create " + mediaObject.getMedia().getContentType() + " player type ");
            return;
        }

        if (rectangle != null) {
            // Bounds are truncated to int, so a shape 120.7 wide gives a width of 120; a null
            // shape leaves the defaults.
            width = (int)rectangle.getBounds().getWidth();
            height = (int)rectangle.getBounds().getHeight();
        }
    }

    @Override
    public final List getActors() {
        // Null when no list attribute exists yet.
        return mediaObject != null ? mediaObject.getNodes() : null;
    }

    @Override
    public final boolean isRegion() {
        return true;
    }

    public final void attachMediaObject(MediaElement2 object) {
        mediaObject.addNode(object);
        object.setNodeInfo(this);
    }

    @Override
    public void format() {
        // Formats the first five entries of AttributeNames.names in order; entries 2 and 3 are the
        // ones isIntrinsicAttr reports.
        formatAttr(AttributeNames.names[0]);
        formatAttr(AttributeNames.names[1]);
        formatAttr(AttributeNames.names[2]);
        formatAttr(AttributeNames.names[3]);

        formatAttr(AttributeNames.names[4]);
    }

    @Override
    protected void onUnsynchronized() {
        super.onUnsynchronized();

        // Starts a fresh empty list, so media objects listed before are no longer held by this
        // region.
        mediaObject = new NodeListAttr(this, "http://www.mediadocs.example/dtd/presentation", "MediaObject", "", (short) 7);
        setAttributeNode(mediaObject);
    }

    @Override
    public void notifyObjListAdded(BaseAttr attr, Node node) {
        if (attr.getName().equals("MediaObject")) {
            // Detach the media object from the region that held it before
            MediaRegion previousRegion;
            // A media object belongs to one region at a time, so it is removed from the list of
            // the region its node info points to before this region claims it.
            if ((previousRegion = (MediaRegion) ((MediaElement2)node).getNodeInfo()) != null) {
                MediaElement2 element = (MediaElement2)node;
                if (previousRegion.mediaObject != null) {
                    previousRegion.mediaObject.removeNode(element);
                }
            }

            ((MediaElement2)node).setNodeInfo(this);
            // Remeasures only while layout is active; otherwise the cached size keeps its last
            // value.
            if (this.getOwnerDocumentImpl().isLayoutActive()) {
                this.onLayoutChanged();
            }
        }

        super.notifyObjListAdded(attr, node);
    }

    @Override
    public void notifyObjListRemoved(BaseAttr attr, Node node) {
        if (attr.getName().equals("MediaObject")) {
            ((MediaElement2) node).setNodeInfo((LayoutRegion)null);
            // The removed object no longer counts, so the region is remeasured, falling back to 50
            // by 50 once it holds no single object.
            if (this.getOwnerDocumentImpl().isLayoutActive()) {
                this.onLayoutChanged();
            }
        }

        super.notifyObjListRemoved(attr, node);
    }

    @Override
    public final void invalidateSize() {
        if (mediaObject == null) {
            // Ensures the list exists before its origin is set and the superclass invalidates the
            // size.
            mediaObject = new NodeListAttr(this, "http://www.mediadocs.example/dtd/presentation", "MediaObject", "", (short) 7);
            setAttributeNode(mediaObject);
        }
        mediaObject.setOrigin((short)1);

        super.invalidateSize();
    }

    @Override
    public void postVisit(Visitor visitor) {
        ((ViewVisitor) visitor).postVisitRegion(this);

    }

    @Override
    public void preVisit(Visitor visitor) {
        ((ViewVisitor) visitor).preVisitRegion(this);
    }

    @Override
    public final void onReset() {
        // The size is remeasured before attributes 2 and 3 are invalidated, so their reformatting
        // picks up the new width and height.
        this.onLayoutChanged();
        this.invalidateAttr(AttributeNames.names[2]);
        this.invalidateAttr(AttributeNames.names[3]);
        if (this.getOwnerDocumentImpl().isLayoutActive()) {
            this.getOwnerDocumentImpl().updateLayout();
        }
    }

    @Override
    protected final boolean isIntrinsicAttr(String name) {
        // Only entries 2 and 3 of AttributeNames.names take their values from the measured size.
        return name.equals(AttributeNames.names[2]) || name.equals(AttributeNames.names[3]);
    }

    @Override
    public void formatIntrinsicValue(String name) {
        if (name.equals(AttributeNames.names[2])) {
            // Measures on first use; both branches test width because one measurement sets width
            // and height together.
            if (width == -1) {
                this.onLayoutChanged();
            }

            this.setSpatialAttribute(AttributeNames.names[2], width, (short) 13, true);
        } else {
            if (name.equals(AttributeNames.names[3])) {
                if (width == -1) {
                    this.onLayoutChanged();
                }

                this.setSpatialAttribute(AttributeNames.names[3], height, (short) 13, true);
            }

        }
    }
}
