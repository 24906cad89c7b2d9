package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia;

import VN.tellazo.tienthinh.Eman.Application.ApplicationManager;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.TableDescription.AttributeTable;

import java.awt.BorderLayout;
import java.awt.Font;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

	/**
	 * This Class extends JPanel and shows a list of attribute tables in a tabbed-pane,
	 * or a "<No Properties>" label when there is no list.
	 *
	 */
	 

public final class StructuredMediaPropertiesPanel
	extends JPanel {

	/**
	 * The panel starts with the "<No Properties>" label until createTabbedPane is called.
	 */
	public StructuredMediaPropertiesPanel() {
		initLayout();
	}

	/**
	 * Creates a Tabbed layout with one tab for each attribute table.
	 *
	 * @param tableList the attribute tables to show, or null
	 * @return the JTabbedPane containing the tables, or null when tableList is null
	 *
	 */

	public final JTabbedPane createTabbedPane(
		ArrayList tableList) {
		// Old tables are disposed and all children removed first, so a second call never stacks a
		// new pane or label over the old one.
		clearTabs();
		if (tableList != null) {
			JTabbedPane tabbedPane;
			tabbedPane = new JTabbedPane();
			// Tabs follow list order; each element must be an AttributeTable or the cast throws a
			// ClassCastException. An empty list gives a pane with no tabs.
			for (int i = 0; i < tableList.size(); i++) {
				AttributeTable at = (AttributeTable) tableList.get(i);
				tabbedPane.addTab(at.getElementName(), at);
			}
			add(tabbedPane, BorderLayout.CENTER);
			validate();
			// The list goes back to the pool after use, so the caller must not keep or reuse it.
			ApplicationManager.defaultSize.release(tableList);
			return tabbedPane;
		}else{
			JLabel label; 
			// Same label and font as initLayout, so a null list looks like the starting state.
			label = new JLabel("<No Properties>");
			label.setFont(new Font("Dialog", Font.BOLD | Font.ITALIC, 26));
			label.setHorizontalAlignment(SwingConstants.CENTER);
			add(label, BorderLayout.CENTER);
			validate();
			
			// Callers must check for null before using the returned pane.
			return null;
		}
	}

	private void clearTabs() {
		// Only tables held directly in a JTabbedPane are disposed; other children are just
		// removed.
		for (int i = 0; i < getComponentCount(); ++i)
			if (getComponent(i) instanceof JTabbedPane) {
				JTabbedPane tabbedPane;
				tabbedPane = (JTabbedPane) getComponent(i);
				for (int j = 0; j < tabbedPane.getComponentCount(); ++j)
					if (tabbedPane.getComponent(j) instanceof AttributeTable) {
						((AttributeTable) tabbedPane.getComponent(j)).dispose();
					}
			}
		removeAll();
		// invalidate then validate makes the container lay out again after removeAll.
		invalidate();
		validate();
	}

	private void initLayout() {
		// BorderLayout is needed because both the label and the tabbed pane are added at CENTER,
		// which replaces any earlier CENTER child.
		setLayout(new BorderLayout());
		setBorder(new EtchedBorder());
	    
	    JLabel  label = new JLabel("<No Properties>");
   	    label.setHorizontalAlignment(SwingConstants.CENTER);
        label.setFont(new Font("Dialog", Font.BOLD | Font.ITALIC, 26));
   	    add(label,BorderLayout.CENTER);
	}

}
