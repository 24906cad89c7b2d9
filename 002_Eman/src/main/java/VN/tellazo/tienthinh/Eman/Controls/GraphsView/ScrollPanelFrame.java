/*
 * Frame that lays out a given panel with a vertical scrollbar to its right, a horizontal scrollbar
 * below it, and a button in the corner. It reuses one GridBagConstraints object, overwriting its
 * fields before each setConstraints call. GridBagLayout stores a copy on each call, so every
 * component keeps its own settings. Clicks on the corner button reach actionPerformed, which does
 * nothing here.
 */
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

	public ScrollPanelFrame(String title, Panel panel)
	{
		super(title);
		GridBagLayout gridbaglayout = new GridBagLayout();
		GridBagConstraints gridbagconstraints = new GridBagConstraints();
		setLayout(gridbaglayout);
		// The panel takes all extra space through its weights of 1.
		gridbagconstraints.fill = GridBagConstraints.BOTH;
		gridbagconstraints.anchor = GridBagConstraints.CENTER;
		gridbagconstraints.weightx = 1.0D;
		gridbagconstraints.weighty = 1.0D;
		// RELATIVE width and height make the panel next-to-last in its row and column, leaving the
		// last column for the vertical bar and the last row for the horizontal bar.
		gridbagconstraints.gridwidth = GridBagConstraints.RELATIVE;
		gridbagconstraints.gridheight = GridBagConstraints.RELATIVE;
		gridbaglayout.setConstraints(panel, gridbagconstraints);
		add(panel);
		// The REMAINDER gridwidth ends the first row after this bar.
		gridbagconstraints.fill = GridBagConstraints.VERTICAL;
		gridbagconstraints.weightx = 0.0D;
		gridbagconstraints.weighty = 0.0D;
		gridbagconstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridbagconstraints.gridheight = GridBagConstraints.RELATIVE;
		// Value, visible, min and max all start at 1 until sized.
		verticalScrollbar = new Scrollbar(Scrollbar.VERTICAL, 1, 1, 1, 1);
		verticalScrollbar.setUnitIncrement(1);
		// A block scroll moves by the panel's full height, read from its size when passed in,
		// before this frame is packed.
		verticalScrollbar.setBlockIncrement(panel.getSize().height);
		gridbaglayout.setConstraints(verticalScrollbar, gridbagconstraints);
		add(verticalScrollbar);
		// The REMAINDER gridheight puts this bar in the last row.
		gridbagconstraints.fill = GridBagConstraints.HORIZONTAL;
		gridbagconstraints.weightx = 0.0D;
		gridbagconstraints.weighty = 0.0D;
		gridbagconstraints.gridwidth = GridBagConstraints.RELATIVE;
		gridbagconstraints.gridheight = GridBagConstraints.REMAINDER;
		horizontalScrollbar = new Scrollbar(Scrollbar.HORIZONTAL, 1, 1, 1, 1);
		horizontalScrollbar.setUnitIncrement(1);
		// The block increment is likewise the panel's width at construction time.
		horizontalScrollbar.setBlockIncrement(panel.getSize().width);
		gridbaglayout.setConstraints(horizontalScrollbar, gridbagconstraints);
		add(horizontalScrollbar);
		// With no fill, the corner button keeps its preferred size.
		gridbagconstraints.fill = GridBagConstraints.NONE;
		gridbagconstraints.weightx = 0.0D;
		gridbagconstraints.weighty = 0.0D;
		// REMAINDER in both directions puts the button in the bottom-right cell, where the two
		// bars meet.
		gridbagconstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridbagconstraints.gridheight = GridBagConstraints.REMAINDER;
		cornerButton = new Button();
		cornerButton.setBackground(Color.white);
		gridbaglayout.setConstraints(cornerButton, gridbagconstraints);
		add(cornerButton);
		// The class is not final and the handler is public, so a subclass can override
		// actionPerformed to react to the button.
		cornerButton.addActionListener(this);
	}

	public void actionPerformed(ActionEvent e)
	{
	}

	protected Button cornerButton;
	protected Scrollbar horizontalScrollbar;
	protected Scrollbar verticalScrollbar;
}
