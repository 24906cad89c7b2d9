package VN.tellazo.tienthinh.Eman.Controls.TimeLine;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Listens to the popup menu but takes no action on any of its events. The controller passed in is
 * not kept.
 */
final class EmptyPopupMenuListener implements PopupMenuListener{

	/**
	 * Invoked when the popup menu is canceled. This method will be called
	 * before popupMenuWillBecomeInvisible when the menu item is selected and an
	 * item is activated.
	 */
	public final void popupMenuCanceled(PopupMenuEvent e) {
		
	}

	/**
	 * Invoked when the PopupMenu is no longer visible.
	 */
	public final void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
		
	}

	/**
	 * Invoked when the PopupMenu becomes visible.
	 * 
	 * @param e
	 *            The popup menu event
	 */
	public final void popupMenuWillBecomeVisible(PopupMenuEvent e) {
		
	}

	/**
	 * The controller argument is ignored.
	 */
	EmptyPopupMenuListener(TimeLineController pView) {
		super();
	}

}
