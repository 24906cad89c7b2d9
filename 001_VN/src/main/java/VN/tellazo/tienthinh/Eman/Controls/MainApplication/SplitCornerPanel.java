package VN.tellazo.tienthinh.Eman.Controls.MainApplication;

import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;
import VN.tellazo.tienthinh.Eman.Controls.Execution.ExecutionWindow;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JScrollPane;

/**
 * == Class properties descriptions ==
 * 
 * This is a light weight panel for the corner components of the
 * presentation central SplitPane. It holds the execution panel and
 * adds the show/hide buttons to its corners.
 */
final class SplitCornerPanel extends JComponent {
	/**
	 * Divider location of mainSplit, saved when the right pane is hidden.
	 */
	int savedLocation;

	/**
	 * Divider location of leftSplit, saved when the content pane is hidden.
	 */
	int savedBottomLocation;

	final MainApplicationPanel mainPanel;

	/**
	 * Creates the corner panel for the given workspace
	 */
	protected SplitCornerPanel(MainApplicationPanel mainPanel) {
		super();
		this.mainPanel = mainPanel;
		this.setLayout(new BorderLayout());
		this.setOpaque(true);
	}

	/**
	 * Adds the execution panel and its show/hide buttons
	 */
	@Override
	public final Component add(Component comp) {
		// Any component added here becomes the workspace's executionPanel; a non-ExecutionWindow
		// throws ClassCastException.
		this.add(comp, BorderLayout.CENTER);
		this.mainPanel.executionPanel = (ExecutionWindow) comp;

		// Add the listeners and icons
		ImageIcon icon = SystemResources
				.getIcon("Fix_hautD.gif");
		// Every call creates three new corner buttons, each with its own listener bound to this
		// panel.
		JButton button = new JButton(icon);
		button.addActionListener(new ToggleRightPaneListener(this));
		this.mainPanel.executionPanel.setCornerButton(
			JScrollPane.UPPER_RIGHT_CORNER, button);
		// Bottom
		button = new JButton(SystemResources
				.getIcon("Fix_basG.gif"));
		// The lower left button toggles the divider, and the lower right button toggles both
		// panes.
		button.addActionListener(new DividerToggleListener(this));
		this.mainPanel.executionPanel.setCornerButton(
			JScrollPane.LOWER_LEFT_CORNER, button);
		// Bottom right -- both
		button = new JButton(SystemResources
				.getIcon("Fix_basD.gif"));
		button.addActionListener(new TogglePanesListener(this));
		this.mainPanel.executionPanel.setCornerButton(
			JScrollPane.LOWER_RIGHT_CORNER, button);

		return comp;
	}
}
