/*
 * Builds a Swing menu bar from keys in the "Menus" resource bundle. For a key, ".items" lists its
 * children, and ".label", ".action", ".index", ".class", ".state", ".group", ".accKeyChar" and
 * ".accModifier" tune one entry. build starts the recursion: addEntry decides between a menu and
 * an item, and addMenuItems expands each token into an item, a separator, a submenu, or a
 * $-reference to a registered MenuDefinition. Every created menu and item is recorded in
 * menusByKey, so later keys reuse an existing menu. menuReferences lets refreshSubmenus rebuild
 * menus that hold definition items, and prefix is the shared state that scopes default action
 * commands during that expansion.
 */
package VN.tellazo.tienthinh.Eman.Environment.Interactions.Menus;

import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;
import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;

import java.awt.Color;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;

/**
 * A JMenuBar whose menus are built from the "Menus" resource bundle
 */
public final class ResourceMenuBar extends JMenuBar {

    public static Color background = Color.LIGHT_GRAY;

    /**
     * Shared by every bar and filled by registerDefinition, keyed by "$" plus the definition key,
     * e.g. "$recent".
     */
    protected static HashMap definitions;
    /**
     * Created lazily by createItem; it maps a ".group" value to the ButtonGroup of its radio
     * items.
     */
    protected HashMap buttonGroups;
    /**
     * Prepended to a key when that key has no ".action" value; it is "" at the top level and
     * "menuKey." while a definition is being expanded.
     */
    protected String prefix;
    /**
     * Maps a key to its JMenu or JMenuItem; findMenu relies on it to avoid building a menu twice.
     */
    protected HashMap menusByKey;
    private ActionListener actionListener;
    /**
     * Maps "menuKey.::$def" to the JMenu that received that definition's items, e.g.
     * "File.::$recent" to the File menu.
     */
    HashMap menuReferences = new HashMap(3);

    static {
        // Runs once, when the class is initialised, so every resolve method below can read the
        // "Menus" bundle.
        SystemResources.loadBundle(
                "Menus", "VN.tellazo.tienthinh.Eman.Environment.Interactions.Menus.Menus_mobile");
        definitions = new HashMap();
    }

    /**
     * Create a menu
     */
    public ResourceMenuBar() {
        super();
        menusByKey = new HashMap();
    }

    /**
     * Registers a menu definition under its key prefixed with $.
     */
    public static void registerDefinition(MenuDefinition def) {
        definitions.put("$" + def.getKey(), def);
    }

    // the following code is used to deal with menus creation
    public final void build(String key, ActionListener actionListener) {
        // Kept so that every item created during this and later builds gets the same listener.
        this.actionListener = actionListener;
        prefix = "";

        // add entry
        addEntry(this, key);
    }
    
    /**
     * clear all menu
     */
    @Override
    public final void removeAll() {
        // Dropping the entries of menusByKey as well means a later build creates fresh menus
        // instead of finding ones that are no longer on the bar.
        super.removeAll();
        // forget all registered menus and items
        menusByKey.clear();
        
        // refresh the layout
        this.invalidate();
        // validate and repaint make the emptied bar show at once rather than on the next layout
        // pass.
        this.validate();
        this.repaint(); 
    }

    /**
     * Method resolveAction.
     *
     * @param key String
     * @return String
     */
    private String resolveAction(String key) {
        // With no ".action" value, inside the expansion of a definition under "File", a key "Open"
        // gets the command "File.Open".
        String resolve = SystemResources.getValue("Menus", key + ".action");
        if (resolve == null)
            resolve = prefix + key;
        return resolve;
    }

    /**
     * Method resolveIndex.
     *
     * @param key String
     * @return int
     */
    private static int resolveIndex(String key) {
        String resolve = SystemResources.getValue("Menus", key + ".index");
        if (resolve == null)
            return -1;
        int ret = -1;
        try {
            // Any value that does not parse, such as "x", falls back to -1 and so means "append".
            ret = Integer.parseInt(resolve);
        } catch (NumberFormatException e) {
            ret = -1;
        }
        return ret;
    }

    /**
     * Method resolveItems.
     *
     * @param key String
     * @return String
     */
    private static String resolveItems(String key) {
        return SystemResources.getValue("Menus", key + ".items");
    }

    /**
     * Method resolveLabel.
     *
     * @param key String
     * @return String
     */
    private static String resolveLabel(String key) {
        String resolve = SystemResources.getValue("Menus", key + ".label");
        if (resolve == null)
            resolve = key;
        return resolve;
    }

    /**
     * Method resolveAccKeyChar.
     *
     * @param key String
     * @return char
     */
    private static char resolveAccKeyChar(String key) {
        String resolve = SystemResources.getValue("Menus", key + ".accKeyChar");
        if (resolve == null)
            return ' ';
        // The named keys map to the characters whose codes equal VK_ENTER, VK_TAB and VK_SPACE;
        // any other value contributes only its first character.
        if (resolve.equals("VK_ENTER"))
            return '\n';
        if (resolve.equals("VK_TAB"))
            return '\t';
        if (resolve.equals("VK_SPACE"))
            return ' ';
        return resolve.charAt(0);
    }

    private static int resolveModifiers(String key) {
        String resolve = SystemResources.getValue("Menus", key + ".accModifier");
        if (resolve == null)
            return 0;
        // Each mask name is found by substring, so "CTRL_MASK+ALT_MASK" yields CTRL_MASK |
        // ALT_MASK; an unknown text yields 0.
        int acc = 0;
        if (resolve.indexOf("SHIFT_MASK") != -1)
            acc = InputEvent.SHIFT_MASK;
        if (resolve.indexOf("CTRL_MASK") != -1)
            acc |= InputEvent.CTRL_MASK;
        if (resolve.indexOf("META_MASK") != -1)
            acc |= InputEvent.META_MASK;
        if (resolve.indexOf("ALT_MASK") != -1)
            acc |= InputEvent.ALT_MASK;
        return acc;
    }

    /**
     * Method findDefinition.
     *
     * @param key String
     * @return MenuDefinition
     */
    private static MenuDefinition findDefinition(String key) {
        return (MenuDefinition) definitions.get(key);
    }

    /**
     * Method addItem.
     *
     * @param parent JComponent
     * @param key    String
     */
    private void addItem(JComponent parent, String key) {
        JMenuItem menuItem = createItem(key);
        menuItem.setText(resolveLabel(key));
        char acc = resolveAccKeyChar(key);
        if (acc != ' ') {
            // Enable accelerator
            KeyStroke ks = KeyStroke.getKeyStroke(acc, resolveModifiers(key));
            menuItem.setAccelerator(ks);
        }

        // Interned, so equal command strings share one instance.
        menuItem.setActionCommand(resolveAction(key).intern());
        menuItem.addActionListener(actionListener);

        //Determine where in the menu it should appear
        int index = resolveIndex(key);
        // A given index inserts into a JMenu parent, or at that position on the bar; past the
        // end, as JMenu.insert, it appends.
        if (index == -1)
            parent.add(menuItem);
        else if (parent instanceof JMenu)
            ((JMenu) parent).insert(menuItem, index);
        else
            parent.add(menuItem, Math.min(index, parent.getComponentCount()));

        // put a button into HashMap
        menusByKey.put(key, menuItem);
    }

    /**
     * Static helper, used by addDefinitionItems to place a JLabel heading between two separators.
     */
    private static void addLabel(JComponent parent, JLabel label) {
        parent.add(label);
    }    

    private void addEntry(JComponent parent, String key) {
        String items = resolveItems(key);

        // A key with ".items" is a menu: an existing one is reused and filled further, or its
        // dotted path is created under parent.
        if (items != null) {    //then it is a menu
            JMenu menu = findMenu(key);
            if (menu == null)
                menu = ensureMenuPath(parent, key);
            addMenuItems(menu, key);
        }
        else {
            int index = key.lastIndexOf(".");
            // Keys without a dot, and keys ending in ".eman" such as "talk.eman", are added
            // directly to parent; in any other key the text before the last dot names the menu.
            if (index == -1 || key.endsWith(".eman")) {
                addItem(parent, key);
            }
            else {
                // Ensure parent path
                JMenu menu = findMenu(key.substring(0, index));
                if (menu == null)
                    menu = ensureMenuPath(parent, key.substring(0, index));

                String item = key.substring(index + 1);
                // The last segment decides the kind, so "File.SEP1" becomes a separator in File
                // and "File.Open" an item.
                if (item.startsWith("SEP"))
                    addSeparatorItem(menu, key);
                else
                    addItem(menu, key);
            }
        }
    }

    /**
     * Method addMenuItems.
     *
     * @param menu JMenu
     * @param key  String
     */
    private void addMenuItems(JMenu menu, String key) {
        // StringTokenizer splits on whitespace and never yields an empty token, so charAt(0) is
        // always in range.
        StringTokenizer tokenizer = new StringTokenizer(resolveItems(key));
        String item;
        while (tokenizer.hasMoreTokens()) {
            item = tokenizer.nextToken();
            // Check for menu definition
            if (item.charAt(0) == '$') {
                String cached = prefix;
                // While the definition is expanded, default action commands become "key." plus the
                // item, then the caller's prefix is restored.
                prefix = key + ".";
                addDefinitionItems(menu, item);
                menuReferences.put(prefix + "::" + item, menu);
                prefix = cached;
            } else {
                String newKey = key + "." + item;
                String subItems = resolveItems(newKey);
                // Check for submenu
                if (subItems == null) {
                    if (item.startsWith("SEP"))
                        addSeparatorItem(menu, newKey);
                    else
                        addItem(menu, newKey);
                } else {
                    // An existing submenu is only filled further, not added again, so it keeps its
                    // place in the menu.
                    JMenu subMenu = findMenu(newKey);
                    if (subMenu == null) {
                        subMenu = createMenu(newKey);
                        addMenuItems(subMenu, newKey);
                        menu.add(subMenu);
                    } else
                        addMenuItems(subMenu, newKey);
                }
            }
        }
    }

    /**
     * Method addDefinitionItems.
     *
     * @param menu JMenu
     * @param key  String
     */
    private void addDefinitionItems(JMenu menu, String key) {

        // Add items based on a definition
        MenuDefinition def = findDefinition(key);
        if (def != null) {
            List items = def.getItems();
            // Strings go through addEntry with this menu as parent, and JLabels become headings
            // framed by separators; other objects and unregistered keys add nothing.
            for (Object item : items) {
                if (item instanceof String)
                    addEntry(menu, (String) item);
                else if (item instanceof JLabel) {
                    menu.addSeparator();
                    addLabel(menu, (JLabel) item);
                    menu.addSeparator();
                }
            }
        }
    }

    /**
     * Method refreshSubmenus.
     */
    public final void refreshSubmenus() {
        if (!menuReferences.isEmpty()) {
            int size = menuReferences.size();
            Object[] subMenuNames = menuReferences.keySet().toArray();
            for (int i = 0; i < size; i++) {
                JMenu menu = (JMenu) menuReferences.get(subMenuNames[i]);
                // Removing items
                menu.removeAll();
                // Adding items again
                String subMenu = (String) subMenuNames[i];
                // For "File.::$recent", index is 5, and substring(0, 4) gives "File", dropping the
                // dot that the recorded prefix ends with.
                int index = subMenu.indexOf("::");
                // Each rebuild runs the menu's whole items string under an empty prefix, as build
                // does; prefix is reset to empty afterwards.
                String menuKey = subMenu.substring(0, index - 1);
                // Removing the keys under "File." makes addMenuItems create fresh submenus and add
                // them to the emptied menu; a found old submenu would be filled but not re-added.
                for (Iterator it = menusByKey.keySet().iterator(); it.hasNext();)
                    if (((String) it.next()).startsWith(menuKey + "."))
                        it.remove();
                prefix = "";
                addMenuItems(menu, menuKey);
            }
            prefix = "";
        }
    }

    /**
     * Method addSeparatorItem.
     *
     * @param menu JMenu
     * @param key  String
     */
    private void addSeparatorItem(JMenu menu, String key) {
        int index = resolveIndex(key);
        if (index == -1)
            menu.addSeparator();
        else
            menu.insertSeparator(index);
    }

    /**
     * Method createMenu.
     *
     * @param key String
     * @return JMenu
     */
    private JMenu createMenu(String key) {
        JMenu menu = new JMenu(resolveLabel(key));

        // Heavyweight popups can show above heavyweight AWT components, which lightweight popups
        // would be drawn under.
        menu.getPopupMenu().setLightWeightPopupEnabled(false);
        // Registered at once so findMenu and ensureMenuPath see the new menu before its items are
        // added.
        menusByKey.put(key, menu);
        return menu;
    }

    /**
     * Method createItem.
     *
     * @param key String
     * @return JMenuItem
     */
    private JMenuItem createItem(String key) {
        JMenuItem menuItem;
        String selected, theClass = SystemResources.getValue("Menus", key + ".class");
        if (theClass != null && theClass.equals("javax.swing.JCheckBoxMenuItem")) {
            menuItem = new JCheckBoxMenuItem();
            selected = SystemResources.getValue("Menus", key + ".state");
            if (selected != null && selected.equals("true"))
                ((JCheckBoxMenuItem) menuItem).setState(true);

        } else if (theClass != null && theClass.equals("javax.swing.JRadioButtonMenuItem")) {
            menuItem = new JRadioButtonMenuItem();
            selected = SystemResources.getValue("Menus", key + ".state");
            if (selected != null && selected.equals("true"))
                menuItem.setSelected(true);
            // HashMap accepts a null key, so radio items without ".group" all share one group.
            String group = SystemResources.getValue("Menus", key + ".group");
            if (buttonGroups == null)
                buttonGroups = new HashMap();
            ButtonGroup bg = (ButtonGroup) buttonGroups.get(group);
            if (bg == null) {
                bg = new ButtonGroup();
                buttonGroups.put(group, bg);
            }
            bg.add(menuItem);
        } else {
            menuItem = new JMenuItem();
        }
        return menuItem;
    }

    /**
     * Method ensureMenuPath.
     *
     * @param parent JComponent
     * @param key    String
     * @return JMenu
     */
    private JMenu ensureMenuPath(JComponent parent, String key) {
        // For "View.Zoom", it looks up "View" and then "View.Zoom", creates each missing menu,
        // places it by its ".index" and makes it the parent of the next step; the deepest menu is
        // returned.
        StringTokenizer tokenizer = new StringTokenizer(key, ".");
        StringBuffer buffer = new StringBuffer();
        JMenu menu = null;
        while (tokenizer.hasMoreTokens()) {
            buffer.append(tokenizer.nextToken());
            menu = findMenu(buffer.toString());
            if (menu == null) {
                menu = createMenu(buffer.toString());
                int index = resolveIndex(buffer.toString());
                if (index == -1)
                    parent.add(menu);
                else if (parent instanceof JMenu)
                    ((JMenu) parent).insert(menu, index);
                else
                    parent.add(menu, Math.min(index, parent.getComponentCount()));
            }
            buffer.append(".");
            parent = menu;
        }
        return menu;
    }

    /**
     * Method findMenu.
     *
     * @param key String
     * @return JMenu
     */
    private JMenu findMenu(String key) {
        JMenu menu;
        try {
            // menusByKey also holds plain JMenuItems, so a key that names an item fails the cast;
            // the error is reported and null returned, and the caller then builds the menu path.
            menu = (JMenu) menusByKey.get(key);
        } catch (ClassCastException e) {
            ErrorDisplay.reportErrorFor(this, "findMenu", 17, 2, key, true);
            menu = null;
        }
        return menu;
    }
}
