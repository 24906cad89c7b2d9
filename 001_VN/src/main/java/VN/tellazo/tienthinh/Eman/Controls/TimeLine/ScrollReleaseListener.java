package VN.tellazo.tienthinh.Eman.Controls.TimeLine;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * 
 * 
 * Zooms the timeline view by the change of the zoom slider when it is released.
 *
 */
final class ScrollReleaseListener extends MouseAdapter{

	/**
	 * 
	 * @param pView the owner controller.
	 */
	ScrollReleaseListener(TimeLineController pView) {
		super();
		this.view = pView;
	}
	
/**
 * Shares the stored slider value with the drag listener, so a release after drags applies only
 * what remains. If nothing moved, it calls zoomBy(0).
 */
public final void mouseReleased(MouseEvent e) {
	view.getTimeLineView().zoomBy(view.zoomSlider.getValue()-view.sliderValue);
	view.sliderValue=view.zoomSlider.getValue();
}


private TimeLineController view;
}
