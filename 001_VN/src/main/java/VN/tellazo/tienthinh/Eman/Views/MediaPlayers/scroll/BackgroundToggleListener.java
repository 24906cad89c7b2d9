/*
 * Keeps the owner's content component opaque only while the toggle is on and the owner holds a
 * background image or color; the event source must be a JCheckBoxMenuItem.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.scroll;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class BackgroundToggleListener implements ChangeListener {
    
    private ScrollDragPlayer owner;
    
    BackgroundToggleListener( ScrollDragPlayer owner ) {
        this.owner = owner;
    }

    @Override
    public final void stateChanged( ChangeEvent e ) {
        boolean selected;

        if( ( selected = ( ( JCheckBoxMenuItem )e.getSource() ).isSelected() ) && ( owner.backgroundImage != null || owner.backgroundColor != null ) ) {
            owner.getContentComponent().setOpaque( true );
        } else {
            owner.getContentComponent().setOpaque( false );
        }
    }
}
