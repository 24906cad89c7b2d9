/*
 * Panel that shows a list of AttributeTable objects as tabs of a JTabbedPane, or a No Properties
 * label when given no list.
 */
package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia;

import VN.tellazo.tienthinh.Eman.Application.ApplicationManager;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.attributeeditor.AttributeTable;

import java.awt.BorderLayout;
import java.awt.Font;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.EtchedBorder;

public final class PropertiesPanel extends JPanel
{
	/**
	 * Constructor
	 */
	public PropertiesPanel()
	{
		super();

		setLayout( new BorderLayout());

		setBorder( new EtchedBorder());

		JLabel noPropsLabel = new JLabel( "<No Properties>");
		noPropsLabel.setHorizontalAlignment( JLabel.CENTER);
		noPropsLabel.setFont( new Font( "Dialog", Font.BOLD | Font.ITALIC, 26));
		add( noPropsLabel, BorderLayout.CENTER);
	}

	/**
	 * Disposes every AttributeTable in the tabbed panes now shown, clears the panel, then adds one
	 * tab per entry titled by getElementName and returns that pane; null gives the label and a
	 * null result. Each entry must be an AttributeTable or the cast fails, and an empty list still
	 * yields an empty tabbed pane rather than the label.
	 */
	public final JTabbedPane showProperties( ArrayList inPropertiesList)
	{
		// dispose the attribute tables of the previous tabs
		for ( int i = 0; i < getComponentCount(); i++)
		{
			if ( getComponent( i) instanceof JTabbedPane)
			{
				JTabbedPane tabbedPane = (JTabbedPane)getComponent( i);
				for ( int j = 0; j < tabbedPane.getComponentCount(); j++)
					if ( tabbedPane.getComponent( j) instanceof AttributeTable)
					{
						AttributeTable tab = (AttributeTable)tabbedPane.getComponent( j);
						tab.dispose();
					}
			}
		}
		removeAll();
		invalidate();
		validate();
		if ( inPropertiesList != null)
		{
			JTabbedPane tabbedPane = new JTabbedPane();
			for ( int i = 0; i < inPropertiesList.size(); i++)
			{
				AttributeTable attTable = (AttributeTable)inPropertiesList.get( i);
				tabbedPane.addTab( attTable.getElementName(), attTable);
			}
			add( tabbedPane, BorderLayout.CENTER);
			validate();
			// The list reaches release only on this path, after its tables are placed in tabs.
			ApplicationManager.defaultSize.release( inPropertiesList);
			return tabbedPane;
		} else {
			JLabel noProps = new JLabel( "<No Properties>");
			noProps.setFont( new Font( "Dialog", Font.BOLD | Font.ITALIC, 26));
			noProps.setHorizontalAlignment( JLabel.CENTER);
			add( noProps, BorderLayout.CENTER);
			validate();
		}
		return null;
	}

}
