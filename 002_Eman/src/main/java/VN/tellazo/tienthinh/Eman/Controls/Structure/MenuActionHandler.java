/*
 * Routes popup-menu commands to the structure tree that last opened its popup, which is the static
 * currentTree set while the menu is built. One shared instance serves as the listener on every
 * menu item. Each command string names one tree operation.
 */
package VN.tellazo.tienthinh.Eman.Controls.Structure;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MenuActionHandler implements ActionListener {
    protected static MenuActionHandler INSTANCE;

    static {
        INSTANCE = new MenuActionHandler();
    }

    /**
     * Matches the item's action command against the fixed strings and ignores any other command.
     * Exceptions from the tree operation are printed rather than passed back to Swing's event
     * thread.
     */
    public final void actionPerformed(ActionEvent evt) {
        try {
            String command = evt.getActionCommand();
            
            if (command.equals("import.powerpoint")) {
                StructureTree.currentTree.importPowerPoint();
            }
            else if (command.equals("copy")) {
                StructureTree.currentTree.copySelected();
            }
            else if (command.equals("paste.before")) {
                StructureTree.currentTree.pasteBefore();
            }
            else if (command.equals("paste.as-child")) {
                StructureTree.currentTree.pasteAsChild();
            }
            else if (command.equals("delete")) {
                StructureTree.currentTree.deleteSelected();
            }
            else if (command.equals("play")) {
                StructureTree.currentTree.postEvent();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static MenuActionHandler getInstance() {
        return INSTANCE;
    }
}
