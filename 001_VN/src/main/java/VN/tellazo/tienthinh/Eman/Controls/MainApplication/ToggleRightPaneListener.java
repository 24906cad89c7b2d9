package VN.tellazo.tienthinh.Eman.Controls.MainApplication;

import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JSplitPane;

/**
 * == Listener properties descriptions ==
 * 
 * This class is used for implementing action listener of the "toggle right pane
 * showing" corner button of the execution panel.
 */
final class ToggleRightPaneListener implements ActionListener {
	// The owner splitCornerPanel
	private SplitCornerPanel owner;
	/**
	 * Creates the listener for the given corner panel
	 */
	ToggleRightPaneListener(SplitCornerPanel splitCornerPanel) {
		this.owner = splitCornerPanel;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		JSplitPane main_splitter = this.owner.mainPanel.mainSplit;

		// The right pane counts as shown while mainSplit holds a right component; the branch taken
		// flips the icons between the two states.
		if (this.owner.mainPanel.mainSplit.getRightComponent() != null) {
			// Saved before removal so the else branch can restore the same divider position when
			// the pane comes back.
			this.owner.savedLocation = main_splitter.getDividerLocation();
			// Hide the rightSplit pane
			Container temp = this.owner.mainPanel.rightSplit.getParent();
			temp.remove(this.owner.mainPanel.rightSplit);
			JButton button = (JButton) e.getSource();
			button.setIcon(SystemResources
					.getIcon("Fix_hautG.gif"));
			((JButton) this.owner.mainPanel.executionPanel
					.getScrollPane().getCorner("LOWER_RIGHT_CORNER"))
					.setIcon(SystemResources
							.getIcon("Fix_hautG.gif"));
		} else {
			// JSplitPane.add fills the empty slot, which is the right one here because only
			// rightSplit was removed.
			main_splitter.add(this.owner.mainPanel.rightSplit);
			main_splitter.setDividerLocation(this.owner.savedLocation);
			JButton button = (JButton) e.getSource();
			button.setIcon(SystemResources
					.getIcon("Fix_hautD.gif"));

			((JButton) this.owner.mainPanel.executionPanel
					.getScrollPane().getCorner("LOWER_RIGHT_CORNER"))
					.setIcon(SystemResources
							.getIcon("Fix_basD.gif"));
		}

	}

}
