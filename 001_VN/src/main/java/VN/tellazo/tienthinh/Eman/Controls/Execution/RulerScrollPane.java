/*
 * Scroll pane whose column and row headers are ruler panels sharing one RulerModel, with an
 * upper-left button that opens a dialog to change the model's X and Y scales. setModel builds the
 * headers and button once and on later calls only installs them again, which lets the owner remove
 * and restore the rulers. updateRulers then feeds each ruler the offset and length for its axis.
 */
package VN.tellazo.tienthinh.Eman.Controls.Execution;

import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

final class RulerScrollPane extends JScrollPane implements ActionListener {

	private RulerPanel columnHeader = null;
	private RulerPanel rowHeader = null;
	private JButton cornerButton = null;
	private RulerModel scaleModel;

	public RulerScrollPane(RulerModel pModel) {
		super();
		setModel(pModel);
		scaleModel = pModel;
	}

	protected final void setModel(RulerModel pModel) {
		// If any of the three parts is missing, all three are rebuilt on pModel; otherwise the
		// existing parts are installed again and pModel is not applied to them.
		if (columnHeader == null || rowHeader == null || cornerButton == null) {
			scaleModel = pModel;
			columnHeader = new RulerPanel(1400, 0);
			columnHeader.setModel(pModel);
			setColumnHeaderView(columnHeader);

			rowHeader = new RulerPanel(1050, 1);
			rowHeader.setModel(pModel);
			setRowHeaderView(rowHeader);

			cornerButton = new JButton(SystemResources.getIcon("d2scale.gif"));
			cornerButton.setToolTipText("Ruler scale");
			setCorner(ScrollPaneConstants.UPPER_LEFT_CORNER, cornerButton);
			cornerButton.addActionListener(this);

		} else {
			setColumnHeaderView(columnHeader);
			setRowHeaderView(rowHeader);
			setCorner(ScrollPaneConstants.UPPER_LEFT_CORNER, cornerButton);
		}
	}

	protected final void updateRulers(int[] pOffsets, int[] pSize) {
		// Index 1 of both arrays is the vertical axis for the row ruler, and index 0 is the
		// horizontal axis for the column ruler.
		rowHeader.setViewport(pOffsets[1], pSize[1]);
		columnHeader.setViewport(pOffsets[0], pSize[0]);
	}

	@Override
	public final void actionPerformed(ActionEvent pEvent) {
		ScaleSettingsPanel lSC;
		JOptionPane lValues;
		JDialog lDialog;
		Object lObject;
		int lVal;

		lSC = new ScaleSettingsPanel();
		// The dialog starts on the model's current scales.
		lSC.getXScaleBox().setSelectedItem(scaleModel.scaleX);
		lSC.getYScaleBox().setSelectedItem(scaleModel.scaleY);

		lValues = new JOptionPane();
		lValues.setMessage(new Object[] { "Spatial Scale Settings", lSC.getPanel() });
		lValues.setMessageType(JOptionPane.QUESTION_MESSAGE);
		lValues.setOptionType(JOptionPane.OK_CANCEL_OPTION);
		lDialog = lValues.createDialog(this, "Select Spatial Scales");
		// createDialog makes a modal dialog, so this call blocks until the user closes it.
		lDialog.setVisible(true);
		// getValue is an Integer only when a button was pressed; closing the window leaves no
		// Integer and, like Cancel, changes nothing.
		if ((lObject = lValues.getValue()) != null && lObject instanceof Integer) {
			if ((lVal = ((Integer) lObject).intValue()) == JOptionPane.OK_OPTION) {
				scaleModel.setScale((Integer) lSC.getXScaleBox().getSelectedItem(), (Integer) lSC.getYScaleBox().getSelectedItem());
			}
		}
		lDialog.dispose();
	}
}
