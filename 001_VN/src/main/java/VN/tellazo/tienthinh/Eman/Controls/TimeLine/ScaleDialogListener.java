/*
 * Shows a modal OK/Cancel dialog holding the scale panel, with its combo preset to the view's
 * current time scale, and applies the chosen scale only when OK is pressed.
 */
package VN.tellazo.tienthinh.Eman.Controls.TimeLine;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * 
 * The context menu item listener for displaying a scale setting popup dialog box.
 *
 */
final class ScaleDialogListener implements ActionListener {

	private TimelineScalePanel panel;

	ScaleDialogListener(TimeLineController pView, TimelineScalePanel pPanel) {
		super();
		this.view = pView;
		this.panel = pPanel;
	}

	/**
	 * The combo items are Floats, so the current double scale is wrapped as a Float to be compared
	 * with them.
	 */
	public final void actionPerformed(ActionEvent e) {
		panel.getScaleCombo().setSelectedItem
				(new Float(view.getTimeLineView().getTimeScale()));
		JOptionPane vPane = new JOptionPane();

		vPane.setMessage(new Object[] {"",panel.getPanel()});
		vPane.setMessageType(JOptionPane.QUESTION_MESSAGE);
		vPane.setOptionType (JOptionPane.OK_CANCEL_OPTION);
		JDialog vDialog = vPane.createDialog((Component)e.getSource(), 
				"Temporal Scale Setting");
		vDialog.setVisible(true);
		Object vSelected = vPane.getValue();
		// getValue holds the pressed option as an Integer, and 0 is OK_OPTION; Cancel or closing
		// the window leave another value, so the scale stays unchanged.
		if (vSelected != null && vSelected instanceof Integer &&
				((Integer)vSelected).intValue()==0){
		   view.getTimeLineView().setTimeScale(((Float)panel.getScaleCombo().getSelectedItem()).doubleValue());
		}
	}

	private TimeLineController view;
}
