/*
 * Drives an optional scroll pane around the player's view from the model's layout region: its
 * layout manager, scroll bar policies and size. updatePlayer applies each of these only when its
 * property name, or null, is passed.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.scroll;

import VN.tellazo.tienthinh.Eman.Models.Document.LayoutRegion;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerListener;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerModel;

import java.awt.Component;
import java.awt.Container;
import java.awt.LayoutManager;

import javax.swing.JScrollPane;

public class ScrollPanePlayer extends ScrollablePlayerBase implements PlayerListener {

    public ScrollPanePlayer( PlayerModel model ) {
        super( model );
    }

    public ScrollPanePlayer() {
        super();
    }

    public void setHorizontalPolicy( int policy ) {
        // Has no effect when the view was not wrapped; policy is a JScrollPane scroll bar
        // constant.
        if( isScrollPane() ) {
            ( ( JScrollPane )view ).setHorizontalScrollBarPolicy( policy );
        }
    }

    public void setVerticalPolicy( int policy ) {
        if( isScrollPane() ) {
            ( ( JScrollPane )view ).setVerticalScrollBarPolicy( policy );
        }
    }

    @Override
    public void Destroy() {
        super.Destroy();
    }

    @Override
    public final void onPlayerEvent() {
    }

    @Override
    public Component getBackground() {
        // A plain empty Container is the default background; ScrollDragPlayer overrides this with
        // its own layer.
        return new Container();
    }

    @Override
    public void updatePlayer( String name ) {
        super.updatePlayer( name );
        // Players with an internal spatial skip every region-driven setting below.
        if( !isInternalSpatial() ) {
            LayoutRegion info = getModel().getSpatial();

            if( name == null || name.equals( "layout" ) ) {
                LayoutManager layout = ( getModel().getSpatial() ).getLayout();

                ScrollPanePlayer layer = this;

                // The layout goes to the component inside the viewport when the view is wrapped,
                // otherwise to the view itself.
                if( isScrollPane() ) {
                    ( ( Container )( ( JScrollPane )layer.view ).getViewport().getView() ).setLayout( layout );
                } else {
                    ( ( Container )layer.view ).setLayout( layout );
                }
            }

            if( name == null || name.equals( "HScroll" ) ) {
                setHorizontalPolicy( info.getHScrollbarPolicy() );
            }

            if( name == null || name.equals( "VScroll" ) ) {
                setVerticalPolicy( info.getVScrollbarPolicy() );
            }

            if( name == null || name.equals( "ViewportWidth" ) || name.equals( "ViewportHeight" ) ) {
                // With the horizontal bar NEVER or AS_NEEDED, the region's full width and height
                // are used; with any other policy, the viewport size is used. Calling super skips
                // any subclass setSize override, such as the one that grows ScrollDragPlayer's
                // cached bounds.
                if( info.getHScrollbarPolicy() == JScrollPane.HORIZONTAL_SCROLLBAR_NEVER || info.getHScrollbarPolicy() == JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED ) {
                    super.setSize( info.getWidth(), info.getHeight() );
                } else {
                    super.setSize( info.getViewportWidth(), info.getViewportHeight() );
                }
            }
        }
    }
}
