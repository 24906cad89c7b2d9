/*
 * Switches the execution panel between sharing the window and filling it, from one corner button.
 * When the owner's parent split pane has a right component, a click removes rightSplit from
 * mainSplit, and contentPanel from leftSplit if it is there, first storing each divider position
 * on the owner. The next click adds them back and restores those positions. savedLocation is also
 * written by ToggleRightPaneListener. Each branch resets the icons of all three corner buttons.
 */
package VN.tellazo.tienthinh.Eman.Controls.MainApplication;

import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JSplitPane;

/**
 * == Listener properties descriptions ==
 * 
 * This class is used for implementing the "Toggle panes" action listener
 * (corner button of the execution panel).
 */
final class TogglePanesListener implements ActionListener {
	// The owner splitCornerPanel
	private SplitCornerPanel owner;
	/**
	 * Creates the listener for the given corner panel
	 */
	TogglePanesListener(SplitCornerPanel splitCornerPanel) {
		this.owner = splitCornerPanel;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		JSplitPane main_splitter = this.owner.mainPanel.mainSplit;

		JSplitPane left_splitter = this.owner.mainPanel.leftSplit;

		if (((JSplitPane) this.owner.getParent()).getRightComponent() != null) {
			// Read before the removal, since removing the pane moves the divider.
			this.owner.savedLocation = main_splitter.getDividerLocation();
			// Hide the rightSplit pane
			main_splitter.remove(this.owner.mainPanel.rightSplit);
			if (left_splitter.getRightComponent() != null) {
				this.owner.savedBottomLocation = left_splitter
						.getDividerLocation();
				left_splitter.remove(this.owner.mainPanel.contentPanel);
			}

			// The source is the lower-right corner button that SplitCornerPanel registered this
			// listener on.
			JButton button = (JButton) e.getSource();
			button.setIcon(SystemResources
					.getIcon("Fix_hautG.gif"));

			((JButton) this.owner.mainPanel.executionPanel
					.getScrollPane().getCorner("LOWER_LEFT_CORNER"))
					.setIcon(SystemResources
							.getIcon("Fix_hautD.gif"));

			((JButton) this.owner.mainPanel.executionPanel
					.getScrollPane().getCorner("UPPER_RIGHT_CORNER"))
					.setIcon(SystemResources
							.getIcon("Fix_hautG.gif"));
		} else {
			main_splitter.add(this.owner.mainPanel.rightSplit);
			// Set only after the add; if nothing was saved yet, the field is still 0 and the
			// divider goes to 0.
			main_splitter.setDividerLocation(this.owner.savedLocation);
			// Only re-added when absent, so the same component is never added twice.
			if (left_splitter.getRightComponent() == null) {
				left_splitter.add(this.owner.mainPanel.contentPanel);
				left_splitter.setDividerLocation(this.owner.savedBottomLocation);
			}

			JButton button = (JButton) e.getSource();
			button.setIcon(SystemResources
					.getIcon("Fix_basD.gif"));

			((JButton) this.owner.mainPanel.executionPanel
					.getScrollPane().getCorner("LOWER_LEFT_CORNER"))
					.setIcon(SystemResources
							.getIcon("Fix_basG.gif"));

			((JButton) this.owner.mainPanel.executionPanel
					.getScrollPane().getCorner("UPPER_RIGHT_CORNER"))
					.setIcon(SystemResources
							.getIcon("Fix_hautD.gif"));
		}

	}

}
