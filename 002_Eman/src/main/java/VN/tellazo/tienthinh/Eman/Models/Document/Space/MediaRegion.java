package VN.tellazo.tienthinh.Eman.Models.Document.Space;

import VN.tellazo.tienthinh.Eman.Controls.View.DocumentVisitorAdapter;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.NodeListAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.LayoutAttributeNames;
import VN.tellazo.tienthinh.Eman.Models.Document.MediaElement;
import VN.tellazo.tienthinh.Eman.Models.Document.RegionView;
import VN.tellazo.tienthinh.Eman.Models.Document.Visitor;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.MediaPlayerFactory;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerComponent;

import java.awt.Shape;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * A spatial region that holds media objects.
 */
public class MediaRegion extends SpatialElement {

    /**
     * Holds the media elements shown in this region; created in initDefaults, or lazily in
     * markSizeDirty if still null.
     */
    protected NodeListAttr mediaObjects;

    /**
     * The element's intrinsic width and height.
     * The '-1' value indicates that this element is not formatted yet so its size is not known. When
     * getting the intrinsic value of the size constraints, you should check that this is not the case.
     */
    protected int width = -1;
    /**
     * Only width carries the -1 "not formatted yet" marker; callers test width, never height, to
     * decide whether onInit must run.
     */
    protected int height;

    public MediaRegion(Document owner) {
        super(owner, "Region");
    }

    /**
     * Creates a region with the given node name.
     */
    protected MediaRegion(Document owner, String nodeName) {
        super(owner, nodeName);
    }

    /**
     * Computes the intrinsic size of this region. It defaults to 50x50 and, when the region holds
     * exactly one media object, takes the intrinsic dimension of that object's player.
     */
    @Override
    public void onInit() {

        // Reset first so that an empty region, or one holding several media objects, always ends
        // up 50x50 rather than keeping an older size.
        this.width = 50;
        this.height = 50;

        // Only a region with exactly one media object takes that object's size; zero or two or
        // more objects keep the 50x50 default.
        if (mediaObjects == null ||
                mediaObjects.getNodes() == null ||
                mediaObjects.getNodes().size() == 0 ||
                mediaObjects.getNodes().size() > 1)
            return;
        else {

            MediaElement media = (MediaElement) mediaObjects.getNodes().get(0);

            // An empty Player attribute means the factory picks the player from the media itself;
            // otherwise the named player is requested.
            String playerName = media.getAttribute("Player");
            PlayerComponent p;
            try {
                Object player = playerName.equals("") ? MediaPlayerFactory.createMediaPlayer(media.getMedia())
                        : MediaPlayerFactory.createMediaPlayerNamed(media.getMedia(), playerName);
                // A player with no component (a sound) has no size to measure, like a failed creation.
                p = player instanceof PlayerComponent ? (PlayerComponent) player : null;
            } catch (NoClassDefFoundError e) {
                // A player whose class cannot be loaded is treated like a failed creation, so the
                // region keeps its default size instead of throwing.
                p = null;
            }

            if (p != null) {

                // The spatial region and the style are set before asking for the intrinsic
                // dimension, because the player may compute its size from them.
                p.setSpatial(this);
                p.setStyle(media.getStyle());

                Shape intrinsicDim = p.getIntrinsicDimension();
                // The player is only needed to measure the media, so it is destroyed right after
                // the size is read.
                p.Destroy(); //delete useless object

                if (intrinsicDim != null) {
                    // The shape's bounds are truncated to whole pixels by the int cast, for
                    // example a width of 120.9 becomes 120.
                    this.width = (int) intrinsicDim.getBounds().getWidth();
                    this.height = (int) intrinsicDim.getBounds().getHeight();
                }
            } else
                System.out.println("Can't create " + media.getMedia().getContentType() + " player type ");
        }
    }

    @Override
    public final List getActors() {
        // Returns null, not an empty list, when the media object list was never created.
        return (mediaObjects != null ? mediaObjects.getNodes() : null);
    }

    @Override
    public final boolean isRegion() {
        return true;
    }

    /**
     * Adds the <code>MediaObject</code> element to the list of stakeholders of this region.
     */
    public final void addMediaObject(MediaElement media) {
        // The media also records this region as its presentation, keeping both sides of the link
        // in step.
        mediaObjects.addNode(media);
        media.setPresentation(this);
    }

    /**
     * Start message called to a node during the formatting process.
     */
    @Override
    public void format() {

        // Formats the first five float layout attributes, in order; the entries at 2 and 3 are the
        // width and height used elsewhere in this class.
        formatIfNeeded(LayoutAttributeNames.floatAttributeNames[0]);
        formatIfNeeded(LayoutAttributeNames.floatAttributeNames[1]);
        formatIfNeeded(LayoutAttributeNames.floatAttributeNames[2]);
        formatIfNeeded(LayoutAttributeNames.floatAttributeNames[3]);
        formatIfNeeded(LayoutAttributeNames.floatAttributeNames[4]);

    }

    /**
     * Notification received when a node is added to an object list attribute of this region.
     */
    @Override
    public void notifyObjListAdded(BaseAttr attr, Node child) {

        // A media element can belong to only one region, so it is first detached from its previous
        // region before being bound here.
        if (attr.getName().equals("MediaObject")) {
            MediaRegion oldParent = (MediaRegion) ((MediaElement) child).getPresentation();
            if (oldParent != null)
                oldParent.removeMediaObject((MediaElement) child);
            ((MediaElement) child).setPresentation(this);
            // The intrinsic size is recomputed only once the document is initialized, since adding
            // one object can switch the region between default and media size.
            if (!((EmanDocument) getOwnerDocument()).isLoading())
                onInit();
        }

        //ensure parent's behavior
        super.notifyObjListAdded(attr, child);
    }

    /**
     * Notification received when a node is removed from an object list attribute of this region.
     */
    @Override
    public void notifyObjListRemoved(BaseAttr attr, Node child) {

        if (attr.getName().equals("MediaObject")) {
            ((MediaElement) child).setPresentation((RegionView) null);
            // Removing an object can leave exactly one or none, which changes the intrinsic size,
            // so it is recomputed once the document is initialized.
            if (!((EmanDocument) getOwnerDocument()).isLoading())
                onInit();
        }

        //ensure parent's behavior
        super.notifyObjListRemoved(attr, child);
    }

    /**
     * postVisit calls visitMediaRegion and preVisit calls onMediaRegionLeave; visitors are expected to be
     * DocumentVisitorAdapter, or the cast throws.
     */
    @Override
    public void postVisit(Visitor v) {
        ((DocumentVisitorAdapter) v).visitMediaRegion(this);
    }

    @Override
    public void preVisit(Visitor v) {
        ((DocumentVisitorAdapter) v).onMediaRegionLeave(this);
    }

    /**
     * Removes the <code>MediaObject</code> element from the list of stakeholders of this region.
     */
    private void removeMediaObject(MediaElement media) {
        // Guarded because the list may not have been created yet when an element moves between
        // regions.
        if (mediaObjects != null) {
            mediaObjects.removeNode(media);
        }
    }

    /**
     * Called when this region is removed: recomputes its intrinsic size and releases its
     * width and height attributes.
     */
    @Override
    public final void onRemoved() {

        //reinit its intrinsic size
        onInit();

        //release the width and height attributes
        invalidateAttr(LayoutAttributeNames.floatAttributeNames[2]);
        // Width and height are released after onInit so they can be formatted again from the fresh
        // intrinsic size.
        invalidateAttr(LayoutAttributeNames.floatAttributeNames[3]);

        // Layout is refreshed only for an initialized document; during loading there is nothing to
        // refresh yet.
        if (!((EmanDocument) getOwnerDocument()).isLoading())
            getOwnerDocumentImpl().getDocumentModel().getSpatialElement().format();
    }

    /**
     * Formats the width or height attribute to the intrinsic size of this region, computing
     * that size first if it is not known yet. Other attributes are ignored.
     *
     * @param name the name of the attribute to format.
     */
    @Override
    public void formatIntrinsicValue(String name) {
        if (name.equals(LayoutAttributeNames.floatAttributeNames[2])) {
            // Both branches test width, because only width holds the -1 "not yet computed" marker;
            // onInit then sets both width and height.
            if (width == -1)
                onInit();

            setFormattedAttr(LayoutAttributeNames.floatAttributeNames[2], width, (short) 13, true);
        } else if (name.equals(LayoutAttributeNames.floatAttributeNames[3])) {
            if (width == -1)
                onInit();

            setFormattedAttr(LayoutAttributeNames.floatAttributeNames[3], height, (short) 13, true);
        }
    }

    /**
     * @return true for the width and height attributes, which keep their intrinsic values.
     */
    @Override
    protected final boolean isIntrinsicAttr(String name) {
        // Width and height are fixed to the intrinsic size, so these two attributes report
        // blocked; every other attribute is free.
        if (name.equals(LayoutAttributeNames.floatAttributeNames[2]) ||
                name.equals(LayoutAttributeNames.floatAttributeNames[3]))
            return true;
        else return false;
    }

    @Override
    protected void initDefaults() {
        super.initDefaults();
        // The media object list is registered as an attribute node so that list changes reach
        // notifyObjListAdded and notifyObjListRemoved.
        mediaObjects = new NodeListAttr(this, "http://www.eman.example/dtd/eman", "MediaObject", "",
                (short) 7);
        setAttributeNode(mediaObjects);
    }

    /**
     * Creates the media object list if needed and sets its origin before delegating to the parent.
     */
    @Override
    public final void markSizeDirty() {

        // Creates the list if initDefaults has not yet run, so the origin below can always be set.
        if (mediaObjects == null) {
            mediaObjects = new NodeListAttr(this, "http://www.eman.example/dtd/eman", "MediaObject", "",
                    (short) 7);
            setAttributeNode(mediaObjects);
        }

        mediaObjects.setOrigin((short) 1);

        super.markSizeDirty();
    }
}
