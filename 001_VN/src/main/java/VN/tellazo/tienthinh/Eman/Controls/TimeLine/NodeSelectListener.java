package VN.tellazo.tienthinh.Eman.Controls.TimeLine;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends the referenced document node, not the timeline node, as a timeline view event.
 */
final class NodeSelectListener implements ActionListener {

	/**
	 * Parameterized constructor.
	 * @param pView the calling view.
	 * @param pNode the node associated to this event.
	 */
	NodeSelectListener(TimeLineController pView, TimeLineNode
      			 pNode) {
		this.view = pView;
		this.node = pNode;
	}

	public final void actionPerformed(ActionEvent e) {
	   view.getTimeLineView().notifyTimelineView(node.getReference());
	}

	private TimeLineController view;
	private TimeLineNode node;

}
