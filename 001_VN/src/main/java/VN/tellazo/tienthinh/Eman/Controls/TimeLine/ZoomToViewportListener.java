package VN.tellazo.tienthinh.Eman.Controls.TimeLine;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * 
 * 
 * The action lister is to zoom to the timeline view's viewport.
 *
 */
final class ZoomToViewportListener implements ActionListener {

	/**
	 * The parameterized constructor.
	 * @param pView the owner controller.
	 */
	ZoomToViewportListener(TimeLineController pView) {
		// Scales the timeline so the whole document fits the visible viewport width.
		super();
		this.view = pView;
	}

	public final void actionPerformed(ActionEvent e) {
		view.getTimeLineView().setScaleForWidth(view.scrollPane.
				getViewport().getViewRect().width);
        // Redrawing is needed because setScaleForWidth only sets the scale and relayouts.
        view.getTimeLineView().getTimeLineDocument().clearView();
        view.getTimeLineView().getTimeLineDocument().resizeContent();
	}
	
	private TimeLineController view;

}
