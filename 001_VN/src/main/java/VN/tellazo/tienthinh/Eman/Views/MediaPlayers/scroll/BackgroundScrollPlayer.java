/*
 * Adds to the scroll pane player a content component, which is the one that carries opacity and
 * background color. It also copies the layout-style properties of the model's media onto the outer
 * component. Subclasses route background color and opacity through setBackgroundColor and
 * setOpaqueAndRepaint, so they can block these calls.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.scroll;

import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerModel;

import java.awt.Color;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

public abstract class BackgroundScrollPlayer extends ScrollPanePlayer {

    public BackgroundScrollPlayer( PlayerModel model ) {
        super( model );
    }

    public BackgroundScrollPlayer() {
        super();
    }

    // The component inside the scroll pane's viewport, or the view itself
    final public JComponent getContentComponent() {
        // The content is the viewport's view when view is a scroll pane, otherwise view itself;
        // either one must be a JComponent or the cast throws.
        if( isScrollPane() ) {
            return ( JComponent )( ( JScrollPane )view ).getViewport().getView();
        } else {
            return ( JComponent )view;
        }
    }

    public void setOpaqueAndRepaint( boolean state ) {
        getContentComponent().setOpaque( state );

        Rectangle newLocation = view.getBounds();

        if( getContentComponent().getParent() != null ) {
            // Repaints the view's bounds, grown by one pixel on every side, in the content's
            // parent; nothing is repainted while the content has no parent.
            getContentComponent().getParent().repaint( newLocation.x - 1, newLocation.y - 1, newLocation.width + 2, newLocation.height + 2 );
        }
    }

    @Override
    public void updatePlayer( String name ) {
        super.updatePlayer( name );
        JComponent player = ( JComponent )getComponent();

        if( !isModelShared() ) {
            // The model's media must also implement ComponentLayoutStyle, else this cast throws; a
            // null name applies every property, any other name only the matching one.
            ComponentLayoutStyle spatial = ( ComponentLayoutStyle )style;

            if( name == null || name.equals( "alignmentX" ) ) {
                player.setAlignmentX( spatial.getAlignmentX() );
            }

            if( name == null || name.equals( "alignmentY" ) ) {
                player.setAlignmentY( spatial.getAlignmentY() );
            }

            if( name == null || name.equals( "debugGraphicsOptions" ) ) {
                player.setDebugGraphicsOptions( spatial.getDebugGraphicsOptions() );
            }

            if( name == null || name.equals( "maximumSize" ) ) {
                player.setMaximumSize( spatial.getMaximumSize() );
            }

            if( name == null || name.equals( "minimumSize" ) ) {
                player.setMinimumSize( spatial.getMinimumSize() );
            }

            if( name == null || name.equals( "preferredSize" ) ) {
                player.setPreferredSize( spatial.getPreferredSize() );
            }

            if( name == null || name.equals( "toolTipText" ) ) {
                player.setToolTipText( spatial.getToolTipText() );
            }

            if( name == null || name.equals( "doubleBuffered" ) ) {
                player.setDoubleBuffered( spatial.isDoubleBuffered() );
            }

            if( name == null || name.equals( "opaque" ) ) {
                player.setOpaque( spatial.isOpaque() );
            }
        }
    }

    public void setBackgroundColor( Color bg ) {
        getContentComponent().setBackground( bg );
    }
}
