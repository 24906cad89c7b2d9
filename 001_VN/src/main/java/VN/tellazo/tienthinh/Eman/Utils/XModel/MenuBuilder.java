/*
 * Turns a tree of MenuNode entries into Swing menus. Nodes with children are built recursively
 * into submenus, and each leaf becomes an item bound to the Action stored under its command string
 * in actionList. A leaf with no matching action is still shown but disabled, and a submenu that
 * ends up with no components is left out.
 */
package VN.tellazo.tienthinh.Eman.Utils.XModel;

import java.util.Hashtable;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

final class MenuBuilder {
    // Returns null when no item could be added to the menu.
    public final static JMenu buildMenu(String label, MenuNode[] nodeList,
                                        Hashtable actionList) {
        MenuNode node;

        JMenu menu = new JMenu(label);

        for (int i=0, n=nodeList.length; i<n; i++) {
            node = nodeList[i];
            if (node.hasChildren()) {
                JMenu submenu = buildMenu(node.getName(), node.getChildren(),
                                          actionList);
                // A null result means the branch produced no items at all, for example a node
                // whose children array is empty, so nothing is added for it.
                if (submenu!=null)
                    menu.add(submenu);
            } else {
                // Hashtable rejects null keys, so a leaf whose action command is null makes this
                // lookup throw NullPointerException.
                Action action = (Action)actionList.get(node.getActionCommand());
                JMenuItem item = menu.add(node.getName());
                if (action != null)
                    item.addActionListener(action);
                else
                    item.setEnabled(false);
            }
        }
        // Leaves always add an item, so this is reached only when nodeList is empty or every child
        // branch returned null.
        if (menu.getMenuComponentCount()==0)
            menu = null;
        return menu;
    }

}
