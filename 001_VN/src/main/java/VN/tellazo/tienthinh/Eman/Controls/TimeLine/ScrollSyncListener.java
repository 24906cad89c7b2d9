package VN.tellazo.tienthinh.Eman.Controls.TimeLine;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

/**
 * Keeps the root node's shape in step with scrolling.
 */
final class ScrollSyncListener implements AdjustmentListener{

	/**
	 * Default constructor of which the enclosing class is the TimeLineController view.
	 * @param pView the owner view of this listener.
	 */
	ScrollSyncListener(TimeLineController pView) {
		super();
		this.view = pView;
	}
	/**
	 * Refreshes the shape of the root timeline node when the scroll value changes.
	 */
	public final void adjustmentValueChanged(AdjustmentEvent e) {
		// Scroll events can arrive before a document or root node exists; they are ignored then.
		if (view.getTimeLineView().getTimeLineDocument()!=null
		   &&view.getTimeLineView().getTimeLineDocument().getRootNode()!=null)
		       view.getTimeLineView().getTimeLineDocument().getRootNode().refreshShape();
	}

	private TimeLineController view;

}
