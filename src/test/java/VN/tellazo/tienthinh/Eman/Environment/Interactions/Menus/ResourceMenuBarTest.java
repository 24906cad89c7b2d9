/*
 * Builds the File menu of a ResourceMenuBar after registering a menu definition under the key
 * listrecentfile. It then checks the label, the accelerator and the action commands of the menu's
 * items. Registration comes before build so that the Recent files submenu is filled from the
 * definition's list. The test later grows that list and reloads the submenu with refreshSubmenus.
 */
package VN.tellazo.tienthinh.Eman.Environment.Interactions.Menus;

import static org.junit.Assert.assertEquals;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

import org.junit.Test;

public class ResourceMenuBarTest {

    /**
     * Returns the item with exactly this label. It skips null entries, which JMenu.getItem gives
     * for non-item components such as separators, and fails the test if no item matches.
     */
    private static JMenuItem item(JMenu menu, String label) {
        for (int i = 0; i < menu.getItemCount(); i++) {
            if (menu.getItem(i) != null && label.equals(menu.getItem(i).getText())) {
                return menu.getItem(i);
            }
        }
        throw new AssertionError("no item " + label);
    }

    @Test
    public void aMenuIsBuiltFromItsDefinitionsWithTheRegisteredItems() {
        final List recent = new ArrayList(Arrays.asList(new String[] {"file:/tmp/a.eman"}));
        ResourceMenuBar.registerDefinition(new MenuDefinition() {
            public String getKey() {
                return "listrecentfile";
            }

            public List getItems() {
                // Returns the live list, so items added later show up once the bar refreshes.
                return recent;
            }
        });
        final List commands = new ArrayList();
        ResourceMenuBar bar = new ResourceMenuBar();
        bar.build("file", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                commands.add(e.getActionCommand());
            }
        });
        JMenu file = bar.getMenu(0);
        assertEquals("File", file.getText());
        JMenuItem quit = item(file, "Quit");
        assertEquals(KeyStroke.getKeyStroke('Q', InputEvent.CTRL_MASK), quit.getAccelerator());
        quit.doClick();
        // a recent file is listed under the menu's prefix, so the command names what to reopen
        item((JMenu) item(file, "Recent files"), "file:/tmp/a.eman").doClick();
        assertEquals("[file.quit, file.reopen.file:/tmp/a.eman]", commands.toString());

        // a changed list shows after a refresh
        recent.add("file:/tmp/b.eman");
        bar.refreshSubmenus();
        // The submenu is rebuilt from the grown list, so two recent files give two items.
        assertEquals(2, ((JMenu) item(file, "Recent files")).getItemCount());
    }
}
