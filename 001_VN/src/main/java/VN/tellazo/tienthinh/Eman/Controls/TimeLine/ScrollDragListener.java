package VN.tellazo.tienthinh.Eman.Controls.TimeLine;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/**
 * 
 * Zooms the timeline view by the change of the zoom slider while it is dragged.
 *
 */
final class ScrollDragListener extends MouseMotionAdapter {

	ScrollDragListener(TimeLineController pView) {
		super();
		this.view = pView;
	}

	/**
	 * Applies only the change since the last stored slider value, then stores the new value so the
	 * next drag or release does not apply it again. For example, going from 40 to 43 calls
	 * zoomBy(3).
	 */
	public final void mouseDragged(MouseEvent e) {
		view.getTimeLineView().zoomBy(view.zoomSlider.getValue()-view.sliderValue);		
		view.sliderValue=view.zoomSlider.getValue();
	}

	private TimeLineController view;
}
