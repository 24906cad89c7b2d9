/*
 * Swing container that holds one widget in its center. When it is given that widget, it stores it
 * as the main panel's attributePanel and hands it the main panel's bottomPanel as its tab host and
 * topPanel as its spatial host.
 */
package VN.tellazo.tienthinh.Eman.Controls.MainApplication;

import VN.tellazo.tienthinh.Eman.Controls.Attribute.AttributePanel;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JComponent;

final class AttributeContainer extends JComponent
{

    private MainApplicationPanel panel;

    protected AttributeContainer(MainApplicationPanel mainPanel)
    {
        this.panel = mainPanel;
        setLayout(new BorderLayout());
        setOpaque(true);
    }

    public final Component add(Component widget)
    {
        add(widget, BorderLayout.CENTER);
        // The widget must be an AttributePanel, or this cast throws after the widget has already
        // been added.
        panel.attributePanel = (AttributePanel)widget;
        panel.attributePanel.setTabHost(panel.bottomPanel);
        panel.attributePanel.setSpatialHost(panel.topPanel);
        return widget;
    }


}
