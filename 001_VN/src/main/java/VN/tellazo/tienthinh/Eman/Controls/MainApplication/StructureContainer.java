package VN.tellazo.tienthinh.Eman.Controls.MainApplication;

import VN.tellazo.tienthinh.Eman.Controls.Structure.StructureTreePanel;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JComponent;

/**
 * Holds the structure tree; anything added fills the centre and becomes the workspace's
 * structurePanel.
 */
final class StructureContainer extends JComponent
{

    private MainApplicationPanel panel;

    protected StructureContainer(MainApplicationPanel mainPanel)
    {
        this.panel = mainPanel;
        setLayout(new BorderLayout());
        setOpaque(true);
    }

    /**
     * Widget must be a StructureTreePanel, or the cast throws after it has already been added.
     */
    public final Component add(Component widget)
    {
        add(widget, BorderLayout.CENTER);
        panel.structurePanel = (StructureTreePanel)widget;
        return widget;
    }

}
