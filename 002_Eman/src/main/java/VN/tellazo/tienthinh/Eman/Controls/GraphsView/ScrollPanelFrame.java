package VN.tellazo.tienthinh.Eman.Controls.GraphsView;

import java.awt.Button;
import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ScrollPanelFrame extends Frame
	implements ActionListener
{

	/**
	 * Lays out the panel, a right-hand vertical bar, a bottom horizontal bar and a corner button
	 * in a 2x2 grid.
	 */
	public ScrollPanelFrame(String paramString, Panel paramPanel)
	{
		super(paramString);
		GridBagLayout gridbaglayout = new GridBagLayout();
		GridBagConstraints gridbagconstraints = new GridBagConstraints();
		setLayout(gridbaglayout);
		// fill 1 is BOTH and anchor 10 is CENTER; the panel takes all extra space through its
		// weights of 1.
		gridbagconstraints.fill = 1;
		gridbagconstraints.anchor = 10;
		gridbagconstraints.weightx = 1.0D;
		gridbagconstraints.weighty = 1.0D;
		gridbagconstraints.gridwidth = -1;
		gridbagconstraints.gridheight = -1;
		gridbaglayout.setConstraints(paramPanel, gridbagconstraints);
		add(paramPanel);
		// fill 3 is VERTICAL; gridwidth 0 (REMAINDER) ends the first row after this bar.
		gridbagconstraints.fill = 3;
		gridbagconstraints.weightx = 0.0D;
		gridbagconstraints.weighty = 0.0D;
		gridbagconstraints.gridwidth = 0;
		gridbagconstraints.gridheight = -1;
		// Orientation 1 is VERTICAL; value, visible, min and max all start at 1 until sized.
		verticalScrollbar = new Scrollbar(1, 1, 1, 1, 1);
		verticalScrollbar.setUnitIncrement(1);
		// Page step equals the panel height read now, so it is 0 if the panel has not been sized
		// yet.
		verticalScrollbar.setBlockIncrement(paramPanel.getSize().height);
		gridbaglayout.setConstraints(verticalScrollbar, gridbagconstraints);
		add(verticalScrollbar);
		// fill 2 is HORIZONTAL; gridheight 0 puts this bar in the last row.
		gridbagconstraints.fill = 2;
		gridbagconstraints.weightx = 0.0D;
		gridbagconstraints.weighty = 0.0D;
		gridbagconstraints.gridwidth = -1;
		gridbagconstraints.gridheight = 0;
		// Orientation 0 is HORIZONTAL.
		horizontalScrollbar = new Scrollbar(0, 1, 1, 1, 1);
		horizontalScrollbar.setUnitIncrement(1);
		horizontalScrollbar.setBlockIncrement(paramPanel.getSize().width);
		gridbaglayout.setConstraints(horizontalScrollbar, gridbagconstraints);
		add(horizontalScrollbar);
		// fill 0 is NONE, so the corner button keeps its preferred size.
		gridbagconstraints.fill = 0;
		gridbagconstraints.weightx = 0.0D;
		gridbagconstraints.weighty = 0.0D;
		gridbagconstraints.gridwidth = 0;
		gridbagconstraints.gridheight = 0;
		cornerButton = new Button();
		cornerButton.setBackground(Color.white);
		gridbaglayout.setConstraints(cornerButton, gridbagconstraints);
		add(cornerButton);
		cornerButton.addActionListener(this);
	}

	public void actionPerformed(ActionEvent paramActionEvent)
	{
	}

	protected Button cornerButton;
	protected Scrollbar horizontalScrollbar;
	protected Scrollbar verticalScrollbar;
}
