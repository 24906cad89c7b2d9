/*
 * Adapts a TimeLineNode to the media, region and player-model interfaces so that a player
 * component can be built for it and placed in the timeline view. Geometry calls go straight to the
 * node, so the player follows the node's layout. Most other interface methods return fixed values
 * such as empty names, null URLs, no style and zero viewport size. createPlayer builds the player
 * through MediaPlayerFactory and keeps it. addToContentPanel and removeFromContentPanel attach and
 * detach this proxy in the node's content panel, and the latter also drops the player. The shape
 * textures are loaded when the class is first initialized.
 */
package VN.tellazo.tienthinh.Eman.Controls.TimeLine;

import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import VN.tellazo.tienthinh.Eman.Environment.Events.TextEventListener;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanNode;
import VN.tellazo.tienthinh.Eman.Models.Document.LinkElement;
import VN.tellazo.tienthinh.Eman.Models.Document.MediaTypes;
import VN.tellazo.tienthinh.Eman.Models.Document.RegionView;
import VN.tellazo.tienthinh.Eman.Models.Document.Style.StyleProperties;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.AnimatableMedia;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Animation.AnimatedValue;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Media;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.MediaPlayerFactory;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerComponent;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerModel;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Shape.ShapeTexture;

import java.awt.LayoutManager;
import java.awt.Point;
import java.net.URL;
import java.util.List;

import org.w3c.dom.Document;

/**
 : Media proxy of a timeline node. It reports the geometry of its node
 : to the player component that is created for it.
 */

public abstract class TimeLineMedia extends EmanNode implements AnimatableMedia, RegionView, PlayerModel {
  /**
   * Set by createPlayer and cleared by removeFromContentPanel. It is null before a player is built
   * and after detachment.
   */
  protected PlayerComponent mediaPlayer = null;

  /**
   * Owning node; every geometry getter reads from it, so it must be set for those calls.
   */
  protected TimeLineNode node = null;

  public TimeLineMedia(Document mediaDocument, TimeLineNode parentNode) {
    // Creates the element under the name Player in the given document.
    super(mediaDocument, "Player");
    node = parentNode;
  }

  public String getAbsoluteFileName() {
    return "";
  }

  public String getAdditive(AnimatedValue value) {
    return null;
  }

  public List getActors() {
    ErrorDisplay.logError("Methode getActor de la classe TimeLineMedia non implementee");
    return null;
  }

  public String getAttributeName(AnimatedValue value) {
    return null;
  }

  /**
   * The proxy serves as its own media and, through getContent, as its own region view.
   */
  public final Media getMedia() {
    return this;
  }

  public String getContentType() {
    return MediaTypes.typeConstants[node.getDefaultHeight()];
  }

  /**
   * Returns the row given to the node by its most recent layoutAt.
   */
  public int getDepth() {
    return node.depth;
  }

  public String getFit() {
    return "hidden";
  }

  public String getFrameTitle() {
    return "";
  }

  public final int getHScrollbarPolicy() {
    return 31;
  }

  public int getHeight() {
    return node.getHeight();
  }

  public LayoutManager getLayout() {
    return null;
  }

  public int getLeft() {
    // Position and size come from the node's getLeft, getTop, getWidth and getHeight, so the
    // player follows the node's layout.
    return node.getLeft();
  }

  public final LinkElement getDocument() {
    return null;
  }

  public int getMaxWidth() {
    return 50;
  }

  public final PlayerComponent getPlayer() {
    return mediaPlayer;
  }

  public Point getPositionAt(double time) {
    return null;
  }

  public short getShow() {
    return 0;
  }

  public final RegionView getContent() {
    return this;
  }

  public final StyleProperties getStyle() {
    return null;
  }

  public final boolean isAvailable() {
    return false;
  }

  public final TimeLineNode getNode() {
    return node;
  }

  public int getTop() {
    return node.getTop();
  }

  public URL getURL() {
    return null;
  }

  public String getURLFileName() {
    return "";
  }

  public final int getVScrollbarPolicy() {
    return 21;
  }

  public Object getValueAt(AnimatedValue value, double time) {
    return null;
  }

  public int getViewportHeight() {
    return 0;
  }

  public int getViewportWidth() {
    return 0;
  }

  public int getWidth() {
    return node.getWidth();
  }

  public boolean isKeepRelationDuringAnimation() {
    return false;
  }

  public boolean isRegion() {
    ErrorDisplay
      .logError("Methode isRegion de la classe TimeLineMedia non implementee");
    return true;
  }

  public boolean isSpatialRoot() {
    ErrorDisplay
      .logError("Methode isSpatialRoot de la classe TimaLineMedia non implementee");
    return false;
  }

  public boolean isSpatialTemporal() {
    return false;
  }

  public boolean isEditing() {
    return false;
  }

  public void addMediaListener(TextEventListener listener) {
  }

  /**
   * Each call builds a new player and replaces the stored one. The factory result is cast, so it
   * must be a PlayerComponent.
   */
  public final PlayerComponent createPlayer() {
    mediaPlayer = (PlayerComponent) MediaPlayerFactory
      .createPlayer((PlayerModel) this);
    return mediaPlayer;
  }

  public void removeMediaListener(TextEventListener listener) {
  }

  final void addToContentPanel() {
    // Requires the node's owner to be a TimeLineDocument whose view is a TimeLineView, because
    // getTimeLineView casts both.
    node.getTimeLineView().getContentPanel().attachPlayer(this);
  }

  final void removeFromContentPanel() {
    node.getTimeLineView().getContentPanel().detachPlayer(this);
    // After detaching, getPlayer returns null until createPlayer runs again.
    mediaPlayer = null;
  }

  static {
    // Runs once, when the class is initialized, before any timeline media of this class can be
    // built.
    ShapeTexture.loadTextures();
  }
}
