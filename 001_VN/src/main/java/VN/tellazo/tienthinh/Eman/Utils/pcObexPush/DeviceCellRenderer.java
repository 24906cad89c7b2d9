/*
 * Renders device-list rows by returning the ProgressPanel held in the model as the cell component
 * itself, so each row's own widgets are painted. Any other value falls back to the default label
 * with its icon cleared.
 */
package VN.tellazo.tienthinh.Eman.Utils.pcObexPush;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

final class DeviceCellRenderer extends DefaultListCellRenderer {

    DeviceCellRenderer(BTServerFrame frame) {
    }

    public final Component getListCellRendererComponent(JList list, Object value, int index,
            boolean isSelected, boolean cellHasFocus)
    {
        if (value instanceof ProgressPanel) {
            ProgressPanel prog = (ProgressPanel) value;
            prog.setFocusable(cellHasFocus);
            return prog;
        }
        Component component = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        ((JLabel) component).setIcon(null);
        return component;
    }
}
