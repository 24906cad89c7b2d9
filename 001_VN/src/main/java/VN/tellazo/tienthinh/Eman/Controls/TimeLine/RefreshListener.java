/*
 * Action listener that asks the owning controller's timeline view to refresh, which redraws the
 * timeline document through its refreshView call.
 */
package VN.tellazo.tienthinh.Eman.Controls.TimeLine;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshListener implements ActionListener{

	/**
	 * 
	 * @param pView the owner controller.
	 */
	RefreshListener(TimeLineController pView) {
		super();
		this.view = pView;
	}

	public final void actionPerformed(ActionEvent e) {
		view.getTimeLineView().refresh();
	}

	private TimeLineController view;
}
