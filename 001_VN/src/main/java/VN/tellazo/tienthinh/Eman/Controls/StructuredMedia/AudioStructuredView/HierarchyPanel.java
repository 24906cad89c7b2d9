package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.AudioStructuredView;

import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.AudioStructuredView.ASHierarchicalView.ASHierarchicalPanel;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JComponent;

/**
 * Container for the hierarchical view; every component added to it is assumed to be an
 * ASHierarchicalPanel.
 */
final class HierarchyPanel extends JComponent {
    private StructuredEditorPanel editor;

    /**
     * Keeps the parent window and uses a border layout.
     */
    protected HierarchyPanel(StructuredEditorPanel parentWindow) {
        super();
        this.editor = parentWindow;
        this.setLayout(new BorderLayout());
    }

    /**
     * Adds each new component as the kaomi hierarchical panel.
     */
    @Override
    public final Component add(Component comp) {
        // The two-argument add is used, so this override is not re-entered and the component fills
        // the center.
        this.add(comp, BorderLayout.CENTER);
        this.editor.hierarchicalPanel = (ASHierarchicalPanel) comp;
        return comp;
    }
}
