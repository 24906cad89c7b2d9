/*
 * Wraps a model node (the reference) as an execution actor that owns one media player, and answers
 * media, content type, overlay and style queries by casting that reference to MediaElement2 or
 * AnchoredProperties. Two collaborators are set from outside: the ExecInterval listener, which
 * receives player events and schedules the actor, and the ExecutionSpatialElement mouseListener,
 * onto which visual players are mapped and which receives their mouse events. createPlayer builds
 * the player lazily and registers it with both, and releasePlayer undoes those registrations
 * before destroying it. unSynchronize and destroyNode release the player and then drop both
 * collaborators.
 */
package VN.tellazo.tienthinh.Eman.Controls.Execution;

import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.LayoutRegion;
import VN.tellazo.tienthinh.Eman.Models.Document.LinkElement;
import VN.tellazo.tienthinh.Eman.Models.Document.MediaElement2;
import VN.tellazo.tienthinh.Eman.Models.Document.base.BaseElement;
import VN.tellazo.tienthinh.Eman.Models.Document.styles.AnchoredProperties;
import VN.tellazo.tienthinh.Eman.Models.Document.timing.elements.TemporalElement;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Media;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.MediaPlayerBase;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.MediaPlayerFactory;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerControls;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerModel;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.VisualPlayer;
import VN.tellazo.tienthinh.Eman.util.errors.ErrorReporter;

import java.awt.Component;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class ExecActor
  extends BaseElement
  implements AttributeHandler, PlayerModel
{
  /**
   * Stays null until createPlayer runs, and returns to null after releasePlayer or when the
   * factory throws NoClassDefFoundError.
   */
  protected PlayerControls player = null;
  protected ExecutionSpatialElement mouseListener;
  protected ExecInterval listener;
  
   public ExecActor(Document document)
  {
    super(document, "ExecActor");
  }

    @Override
    public final Media getMedia()
    {
      // Requires the reference to be a MediaElement2; any other node type fails the cast here and
      // in getContentType and getOverlay.
      return ((MediaElement2)getReference()).getMedia();
    }

    @Override
    public final String getContentType()
    {
      return ((MediaElement2)getReference()).getContentType();
    }

    public final ExecutionSpatialElement getMouseListener()
    {
      return mouseListener;
    }

    public final ExecInterval getListener()
    {
      return listener;
    }

    @Override
    public final LinkElement getOverlay()
    {
      return ((MediaElement2)getReference()).getTimeline();
    }
    
    public final PlayerControls getPlayer()
    {
      return player;
    }

    @Override
    public final LayoutRegion getSpatial()
    {
      // Amounts to returning mouseListener, so the result is null until setMouseListener has been
      // called.
      if (mouseListener != null) {
        return mouseListener;
      }
      return null;
    }

    public final int getPlayerState()
    {
      // Requires a player to exist; call createPlayer or mapPlayer first.
      return player.getState();
    }
    
    @Override
    public final AnchoredProperties getStyle()
    {
      return ((AnchoredProperties)getReference());
    }

    public final TemporalElement getTable()
    {
      // Requires a listener to have been set through setListener.
      return listener.getReferenceElement();
    }

    @Override
    public final boolean isVisible()
    {
      return false;
    }
  
  @Override
  public final void handleAttr(Attr attr)
  {
    // Attribute changes are ignored while no player exists; the new values are read only when the
    // player is next built.
    if (player != null)
    {
      // Changing the player type rebuilds the player from scratch
      if (attr.getName().equals("Player"))
      {
        // A visible player with a spatial element was mapped through that element, so it is
        // unmapped there, after hiding the referenced node if the player is selected; any other
        // player unmaps itself.
        if ((player.isVisiblePlayer()) && (mouseListener != null))
        {
          if (((VisualPlayer)player).isSelected()) {
            ((ExecutionDocument)getOwnerDocument()).hideElement((BaseNode)getReference());
          }
          mouseListener.unmapPlayer(this);
        }
        else
        {
          player.unMap();
        }
        player.Destroy();
        player = null;
        // createPlayer only builds when player is null, which is why the field is cleared on the
        // line before.
        player = createPlayer();
        // If the factory could not load the player class, the actor is left with no player and is
        // not remapped.
        if (player == null) {
          return;
        }
        player.Load();
        // With a listener, the interval maps the actor and plays it from time 0; without one,
        // mapPlayer maps it on the spatial element. In both cases the new player ends up paused.
        if (listener != null) {
          ExecInterval.mapActor(this, 0);
          listener.playActorAt(this, 0);
        } else {
          mapPlayer();
        }
        player.Pause();
        return;
      }
      // Any other attribute is passed to the existing player by its node name.
      player.updatePlayer(attr.getNodeName());
    }
  }
  
  @Override
  public final void attachNode(Node node)
  {
    setReference(node);
  }
  
  @Override
  public final void unSynchronize()
  {
    // The player is released before the collaborators are cleared, because releasePlayer needs
    // both of them to deregister it.
    releasePlayer();
    listener = null;
    mouseListener = null;
    super.unSynchronize();
  }
   public final void setMouseListener(ExecutionSpatialElement mouseListener)
  {
    this.mouseListener = mouseListener;
  }
    protected final void setListener(ExecInterval listener)
  {
    this.listener = listener;
  }
    
    /**
     * Matches by identity against the scroll pane view when the player is wrapped in a scroll
     * pane, and against the visual component otherwise; non-visual players never match.
     */
    protected final boolean containsComponent(Component component)
  {
    if ((player == null) || (!player.isVisiblePlayer())) {
      return false;
    }
    if (((MediaPlayerBase)player).isScrollPane())
    {
      if (component == ((MediaPlayerBase)player).getScrollPaneView()) {
        return true;
      }
      return false;
    }
    if (component == ((VisualPlayer)player).getComponent()) {
      return true;
    }
    return false;
  }
    
  protected final PlayerControls createPlayer()
  {
    // An existing player is returned unchanged. An empty or absent "Player" attribute (DOM
    // getAttribute then returns "") selects the factory's default player, and any other value
    // selects a player by that name.
    if (player == null)
    {
      if (getReference() == null) {
        System.out.println("Player Local of ");
      }
      String playerName = ((Element)getReference()).getAttribute("Player");
      try
      {
        if (playerName.length() > 0) {
          player = MediaPlayerFactory.createPlayer(this, playerName);
        } else {
          player = MediaPlayerFactory.createPlayer(this);
        }
        if (listener != null) {
          player.addPlayerListener(listener);
        }
        // Only visual players are given the mouse listener, matching the check in releasePlayer.
        if ((player.isVisiblePlayer()) && (mouseListener != null)) {
          ((VisualPlayer)player).addMousePlayerListener(mouseListener);
        }
      }
      catch (NoClassDefFoundError error)
      {
        player = null;
      }
    }
    return player;
  }
  
/**
 * Undoes createPlayer: removes the actor from its interval and the player listener, removes the
 * mouse listener, then unmaps and destroys. A mapped player is assumed to have been mapped through
 * mouseListener.
 */
private void releasePlayer()
  {
    if (player != null)
    {
      if (listener != null)
      {
        listener.removeActor(this);
        player.removePlayerListener(listener);
      }
      if ((player.isVisiblePlayer()) && (mouseListener != null)) {
        ((VisualPlayer)player).removeMousePlayerListener(mouseListener);
      }
      if (player.isMapped()) {
        mouseListener.unmapPlayer(this);
      }
      player.Destroy();
      player = null;
    }
  }
  
  protected final void mapPlayer()
  {
    // Acts only for actors without an interval; actors with one are mapped by their interval, as
    // handleAttr does. The player is created and loaded on demand and mapped at time 0 only if it
    // is not already mapped.
    if (listener == null) {
      try
      {
        if (player == null)
        {

          createPlayer();
          player.Load();
        }
        if ((mouseListener != null) && (!player.isMapped())) {
          mouseListener.mapPlayer(this, 0);
        }
      }
      catch (NullPointerException e)
      {
        // A NullPointerException here is printed and reported through ErrorReporter instead of
        // propagating.
        e.printStackTrace();
        ErrorReporter.report(this, "mapATemporalActor()", 0, " This Bug is Known ! but isn't resolved yet !");
      }
    }
  }
  
  protected final void notifyMapped()
  {
    // Lets the interval prepare this actor's player once it has been mapped; without a listener
    // nothing happens.
    if (listener != null) {
      listener.preparePlayer(this);
    }
  }
  
  @Override
  public final void destroyNode()
  {
    // Does the same cleanup as unSynchronize but ends with the node's destroyNode.
    if (player != null) {
      releasePlayer();
    }
    listener = null;
    mouseListener = null;
    super.destroyNode();
  }
}
