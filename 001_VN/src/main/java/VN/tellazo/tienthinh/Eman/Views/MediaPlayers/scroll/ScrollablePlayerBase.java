/*
 * Builds the player's Swing view. initPlayer takes the background component from the subclass,
 * wraps it when needed in a bare, transparent scroll pane, and listens to both scroll bars.
 * updatePlayer then copies the style properties of the model's media onto the outer view.
 * getComponent returns that outer view, so when the view is wrapped, style and size changes reach
 * the scroll pane rather than its content.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.scroll;

import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.MediaPlayerBase;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerModel;

import java.awt.Component;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;

public abstract class ScrollablePlayerBase extends MediaPlayerBase implements AdjustmentListener {

    protected Component view;
    /**
     * The model's media cast to ComponentStyle in initPlayer; null until then, and subclasses cast
     * it further.
     */
    protected ComponentStyle style;

    public ScrollablePlayerBase( PlayerModel model ) {
        super( model );
    }

    public ScrollablePlayerBase() {
        super();
    }

    public abstract Component getBackground();

    @Override
    public Component getComponent() {
        return view;
    }

    @Override
    protected void initPlayer() {
        Component bg = getBackground();
        style = ( ComponentStyle )getModel().getMedia();

        // wrap in a scroll pane unless both scroll bars are disabled
        if( isInternalSpatial() || getModel().getSpatial().getHScrollbarPolicy() != JScrollPane.HORIZONTAL_SCROLLBAR_NEVER || getModel().getSpatial().getVScrollbarPolicy() != JScrollPane.VERTICAL_SCROLLBAR_NEVER ) {
            JScrollPane pane = new JScrollPane( bg );
            view = pane;
            // Both bars start hidden whatever the region asks for; ScrollPanePlayer's updatePlayer
            // applies the region's policies.
            pane.setHorizontalScrollBarPolicy( JScrollPane.HORIZONTAL_SCROLLBAR_NEVER );
            pane.setVerticalScrollBarPolicy( JScrollPane.VERTICAL_SCROLLBAR_NEVER );
            pane.setName( "EMAN_Cmp_VolatileJLayeredPane" );
            pane.setOpaque( false );
            pane.setWheelScrollingEnabled( false );
            pane.getViewport().setOpaque( false );
            pane.setBorder( BorderFactory.createEmptyBorder() );
            // This player receives the bars' adjustment events, so its handlers can rely on view
            // being a JScrollPane.
            pane.getHorizontalScrollBar().addAdjustmentListener( this );
            pane.getVerticalScrollBar().addAdjustmentListener( this );
        } else {
            view = bg;
        }

        // view is assigned first, so getComponent already returns it while the superclass
        // initialises.
        super.initPlayer();
    }

    @Override
    public void updatePlayer( String name ) {
        super.updatePlayer( name );
        Component player = getComponent();

        if( !isModelShared() ) {
            ComponentStyle spatial = style;

            // A null name applies every style property; a shared model skips all of them.
            if( name == null || name.equals( "background" ) ) {
                player.setBackground( spatial.getBackground() );
            }

            if( name == null || name.equals( "font" ) ) {
                player.setFont( spatial.getFont() );
            }

            if( name == null || name.equals( "foreground" ) ) {
                player.setForeground( spatial.getForeground() );
            }

            if( name == null || name.equals( "name" ) ) {
                player.setName( spatial.getName() );
            }

            if( name == null || name.equals( "enabled" ) ) {
                player.setEnabled( spatial.isEnabled() );
            }

            if( name == null || name.equals( "visible" ) ) {
                player.setVisible( spatial.isVisible2() );
            }
        }
    }

    // Resizes, then revalidates and repaints the parent container
    @Override
    public void setSize( int width, int height ) {
        super.setSize( width, height );

        // Invalidate and validate make the parent lay out again at the new size before it
        // repaints; nothing happens while the view is not in a container.
        if( view.getParent() != null ) {
            view.getParent().invalidate();
            view.getParent().validate();
            view.getParent().repaint();
        }
    }

    @Override
    public void adjustmentValueChanged( AdjustmentEvent e ) {
        System.out.println( " to implement " );
    }
}
