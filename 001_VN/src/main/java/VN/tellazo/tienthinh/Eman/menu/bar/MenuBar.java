package VN.tellazo.tienthinh.Eman.menu.bar;

import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;
import VN.tellazo.tienthinh.Eman.core.log.ErrorReporter;

import java.awt.Color;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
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
 * 
 * Build a JMenuBar from configuration information.
 * 
 */
public final class MenuBar extends JMenuBar {

	public static Color background = Color.LIGHT_GRAY;

	// Reusable item groups, keyed by "$" followed by their name.
	private static HashMap sharedItems;

	static {
		// The bundle must be loaded before any lookup, because every key below is read from
		// "Menus". Doing it in the static block covers every instance.
		SystemResources.loadBundle("Menus",
				"VN.tellazo.tienthinh.Eman.Environment.Interactions.Menus.Menus_mobile");
		sharedItems = new HashMap();
	}

	// A map of any ButtonGroup instances that need to be created, indexed by
	// their group names.
	private HashMap buttonGroups;
	/**
	 * Maps each built key to its JMenu, or to its JMenuItem for leaves. Later builds extend
	 * existing menus through it instead of creating them again.
	 */
	private HashMap menusByPath;
	/**
	 * Prefix for default action commands. It is "" at top level, and the referencing menu's key
	 * plus "." while shared items are added.
	 */
	private String menuPrefix;
	private ActionListener listener;
	// Menus holding shared items, keyed by prefix + "::" + shared token.
	private HashMap popupMenus = new HashMap(3);

	public MenuBar() {
		super();
		menusByPath = new HashMap();
	}

	public static void registerSharedItem(StopAtTimeTask p_item) {
		// Registering a name again replaces the earlier group. A group registered after build
		// still appears on the next refresh, because the referencing menu is recorded even when
		// the lookup finds nothing.
		sharedItems.put("$" + p_item.getName(), p_item);
	}

	public final void build(String p_startKey, ActionListener p_listener) {
		listener = p_listener;
		// With an empty prefix, a top-level item's default action is its own key.
		menuPrefix = "";
		addEntry(this, p_startKey);
	}

	public final void removeAll() {
		super.removeAll();
		// Clearing the map makes the next build create fresh menus rather than find ones no longer
		// on the bar.
		menusByPath.clear();
		invalidate();
		validate();
		repaint();
	}

	// Returns the configured insertion index, or -1 if none or not a number.
	private static int getIndex(String p_rootName) {
		String theIndexStr;
		if ((theIndexStr = SystemResources.getValue("Menus", p_rootName
				+ ".index")) == null) {
			return -1;
		}

		try {
			// A configured "-1" behaves the same as no index.
			return Integer.parseInt(theIndexStr);
		} catch (NumberFormatException theException) {
			return -1;
		}
	}

	// -------- construction utility methods --------

	// from a String key, return the value for the items key in the menu bundle,
	// or null if the key has no items.
	private static String getItems(String p_key) {
		return SystemResources.getValue("Menus", p_key + ".items");
	}

	private static String getLabel(String p_key) {
		// All items have an explicit label or default to their key.
		String theLabel;
		// Without a label the key itself is shown, e.g. "File.open".
		if ((theLabel = SystemResources.getValue("Menus", p_key + ".label")) == null) {
			theLabel = p_key;
		}
		return theLabel;
	}

	private void addMenuItem(JComponent p_parent, String p_rootName) {
		String theClassName;
		JMenuItem theItem;

		// What kind of menu item do we need?
		if ((theClassName = SystemResources.getValue("Menus", p_rootName
				+ ".class")) != null
				&& theClassName.equals("javax.swing.JCheckBoxMenuItem")) {
			// Only these two exact class names are recognised; any other value gives a plain
			// JMenuItem.
			theItem = new JCheckBoxMenuItem();

			String theStateStr;
			// Only the exact string "true" preselects; "TRUE" or "yes" leave the item unset.
			if ((theStateStr = SystemResources.getValue("Menus", p_rootName
					+ ".state")) != null
					&& theStateStr.equals("true")) {
				((JCheckBoxMenuItem) theItem).setState(true);
			}
		} else if (theClassName != null
				&& theClassName.equals("javax.swing.JRadioButtonMenuItem")) {
			theItem = new JRadioButtonMenuItem();

			// Is it preselected?
			String theStateStr;
			if ((theStateStr = SystemResources.getValue("Menus", p_rootName
					+ ".state")) != null
					&& theStateStr.equals("true")) {
				theItem.setSelected(true);
			}

			// Which group is it in? We need to build its group
			// if it doesn't exist.
			String theGroupName = SystemResources.getValue("Menus", p_rootName
					+ ".group");

			if (buttonGroups == null) {
				buttonGroups = new HashMap();
			}

			ButtonGroup theGroup;
			// A missing .group gives a null name. HashMap accepts null keys, so all ungrouped
			// radio items share one group.
			if ((theGroup = (ButtonGroup) buttonGroups.get(theGroupName)) == null) {
				theGroup = new ButtonGroup();
				buttonGroups.put(theGroupName, theGroup);
			}

			theGroup.add(theItem);
		} else {
			// Plain old JMenuItems are the fallthrough default.
			theItem = new JMenuItem();
		}

		String theToolTip;

		// Set a tooltip if there is one
		if ((theToolTip = SystemResources.getValue("Menus", p_rootName + ".tip")) != null) {
			theItem.setToolTipText(theToolTip);
		}

		JMenuItem theJMenu = theItem;

		// All menu items have labels.
		theItem.setText(getLabel(p_rootName));

		// Only set an accelerator if one is defined.
		String theAccStr;
		char theAccChar;
		int theAccModByte;

		if ((theAccStr = SystemResources.getValue("Menus", p_rootName
				+ ".accKeyChar")) == null) {
			theAccChar = ' ';
		} else {
			if (theAccStr.equals("VK_ENTER")) {
				theAccChar = KeyEvent.VK_ENTER;
			} else if (theAccStr.equals("VK_TAB")) {
				theAccChar = KeyEvent.VK_TAB;
			} else if (theAccStr.equals("VK_SPACE")) {
				theAccChar = KeyEvent.VK_SPACE;
			} else {
				// Any other value uses only its first character, so "Q" and "Quit" both give 'Q'.
				theAccChar = theAccStr.charAt(0);
			}

		}

		if (theAccChar != ' ') {
			String theMod;

			// Modifiers are found by substring, so any separator works: "CTRL_MASK+SHIFT_MASK"
			// gives CTRL_MASK | SHIFT_MASK.
			if ((theMod = SystemResources.getValue("Menus", p_rootName
					+ ".accModifier")) == null) {
				theAccModByte = 0;
			} else {
				theAccModByte = 0;

				if (theMod.indexOf("SHIFT_MASK") != -1) {
					theAccModByte |= KeyEvent.SHIFT_MASK;
				}

				if (theMod.indexOf("CTRL_MASK") != -1) {
					theAccModByte |= KeyEvent.CTRL_MASK;
				}

				if (theMod.indexOf("META_MASK") != -1) {
					theAccModByte |= KeyEvent.META_MASK;
				}

				if (theMod.indexOf("ALT_MASK") != -1) {
					theAccModByte |= KeyEvent.ALT_MASK;
				}
			}

			// The char widens to an int key code, so letters need upper case: 'Q' equals
			// KeyEvent.VK_Q.
			theJMenu.setAccelerator(KeyStroke.getKeyStroke(theAccChar,
					theAccModByte));
		}

		String theAction;

		if ((theAction = SystemResources.getValue("Menus", p_rootName
				+ ".action")) == null) {
			// Inside a shared group the prefix makes commands distinct per menu, e.g. "Edit." +
			// "copy" gives "Edit.copy".
			theAction = menuPrefix + p_rootName;
		}

		// Interned so that equal commands share one String instance.
		theJMenu.setActionCommand(theAction.intern());
		theJMenu.addActionListener(listener);

		int theIndex;

		// An index inserts into a JMenu parent, or at that position on the bar; past the end, as
		// JMenu.insert, it appends.
		if ((theIndex = getIndex(p_rootName)) == -1) {
			p_parent.add(theJMenu);
		} else if (p_parent instanceof JMenu) {
			((JMenu) p_parent).insert(theJMenu, theIndex);
		} else {
			p_parent.add(theJMenu, Math.min(theIndex, p_parent.getComponentCount()));
		}

		// Leaves are stored here too, so findMenu can meet a JMenuItem under a key.
		menusByPath.put(p_rootName, theJMenu);
	}

	// Adds the entry for a key: a submenu with its items if the key has items,
	// otherwise a separator or a menu item.
	private void addEntry(JComponent p_parent, String p_rootName) {
		// Now there are two cases. Number one, the key represents a
		// submenu of items.
		if (getItems(p_rootName) != null) {
			JMenu theParentMenu;

			if ((theParentMenu = findMenu(p_rootName)) == null) {
				theParentMenu = ensureMenuPath(p_parent, p_rootName);
			}

			addSubmenuItems(theParentMenu, p_rootName);
			return;
		}

		// failing the .items test, it is a leaf node under the menu named by
		// the key's prefix. Keys without a dot, or ending in .eman or .xml,
		// are added directly to the parent.
		int theLastDot;

		// Keys ending in ".eman" or ".xml" count as whole names, not as paths.
		if ((theLastDot = p_rootName.lastIndexOf(".")) != -1
				&& !p_rootName.endsWith(".eman")
				&& !p_rootName.endsWith(".xml")) {
			JMenu theMenu;

			if ((theMenu = findMenu(p_rootName.substring(0, theLastDot))) == null) {
				theMenu = ensureMenuPath(p_parent, p_rootName.substring(0,
						theLastDot));
			}

			String theLastToken;
			// A last token starting with "SEP", e.g. "File.SEP1", becomes a separator, placed by
			// its own key's index.
			if ((theLastToken = p_rootName.substring(theLastDot + 1))
					.startsWith("SEP")) {
				addSeparatorItem(theMenu, p_rootName);
			} else {
				addMenuItem((JComponent) theMenu, p_rootName);
			}
		} else {
			// This is something of a toplevel JMenuItem.
			addMenuItem(p_parent, p_rootName);
		}
	}

	private void addSubmenuItems(JMenu p_parent, String p_rootName) {
		// There are some submenu items so loop thru them.
		String theItemsStr = getItems(p_rootName);
		// The default delimiters split on whitespace; an empty items value adds nothing.
		StringTokenizer theTokenizer = new StringTokenizer(theItemsStr);

		String theToken;
		JMenu theMenu;

		while (theTokenizer.hasMoreTokens()) {
			theToken = theTokenizer.nextToken();

			// The symbol $ marks a reference to a shared item group.
			if (theToken.charAt(0) == '$') {
				// StringTokenizer never returns empty tokens, so charAt(0) always exists.
				String theSavePrefix;
				// The prefix is saved and restored so that only the shared items get this menu's
				// prefix.
				theSavePrefix = menuPrefix;
				menuPrefix = p_rootName + ".";
				addSharedItems(p_parent, theToken);
				// Records the menu for refresh under e.g. "Edit.::$clip", which refresh splits
				// back into "Edit." and "$clip".
				popupMenus.put(menuPrefix + "::" + theToken, p_parent);
				menuPrefix = theSavePrefix;
				continue;
			}

			// Otherwise, add the information using a recursive call and prefix
			// it with its parent string tag, for unique disambiguation.
			String theChildRootName = p_rootName + "." + theToken;
			String theFollowingItems;

			if ((theFollowingItems = getItems(theChildRootName)) == null) {

				// It's a leaf node, presumably.
				if (theToken.startsWith("SEP")) {
					addSeparatorItem(p_parent, theChildRootName);
				} else {
					addMenuItem(p_parent, theChildRootName);
				}

				// That's it for this guy - go to next child in loop.
				continue;
			}

			// It's a submenu that we have to create and fill.
			if ((theMenu = findMenu(theChildRootName)) == null) {
				// A new submenu is filled before it is attached; an existing one just gets the new
				// items appended.
				theMenu = createMenu(theChildRootName);

				// Add a menu item to its parent then a lower hierarchy of
				// menus for its children.
				addSubmenuItems(theMenu, theChildRootName);
				p_parent.add(theMenu);
			} else {
				addSubmenuItems(theMenu, theChildRootName);
			}
		}
	}

	private void addSharedItems(JMenu p_parent, String p_staticToken) {
		StopAtTimeTask theSharedMenuItem;
		// An unregistered token adds nothing.
		if ((theSharedMenuItem = (StopAtTimeTask) sharedItems.get(p_staticToken)) != null) {
			List theList = theSharedMenuItem.getChildren();
			Object theChild;

			for (Iterator theIter = theList.iterator(); theIter.hasNext();) {
				theChild = theIter.next();

				// Recursive call for each child, now shared.
				if (theChild instanceof String) {
					// String children are keys built like any other entry. JLabel children are
					// framed by separators. Anything else is ignored.
					addEntry(p_parent, (String) theChild);
				} else if (theChild instanceof JLabel) {
					p_parent.addSeparator();
					JLabel theLabel = (JLabel) theChild;
					p_parent.add(theLabel);
					p_parent.addSeparator();
				}
			}
		}
	}

	// Rebuilds every menu that holds shared items, so that changes to the
	// shared items show up in them.
	public final void refresh() {
		if (popupMenus.isEmpty()) {
			return;
		}

		int theLength = popupMenus.size();
		Object[] theKeys = popupMenus.keySet().toArray();
		JMenu theActualMenu;
		int theSeparatorIndex;
		String theKeyStr;

		for (int i = 0; i < theLength; i++) {
			theActualMenu = (JMenu) popupMenus.get((String) theKeys[i]);
			// This empties the whole menu, so only the shared items come back, not entries built
			// into it from its own key.
			theActualMenu.removeAll();

			// Get the key and param for the current object.
			theKeyStr = (String) theKeys[i];
			theSeparatorIndex = theKeyStr.indexOf("::");

			// Use the prefix the shared items were first added with.
			menuPrefix = theKeyStr.substring(0, theSeparatorIndex);

			addSharedItems(theActualMenu, theKeyStr.substring(theSeparatorIndex
					+ 2));
		}

		// Restores the top-level prefix that build uses.
		menuPrefix = "";
	}

	private void addSeparatorItem(JMenu p_parent, String p_rootName) {
		// If it isn't specified, it goes at the end of the jmenu.
		int theSeparatorIndex;

		if ((theSeparatorIndex = getIndex(p_rootName)) == -1) {
			p_parent.addSeparator();
		} else {
			p_parent.insertSeparator(theSeparatorIndex);
		}
	}

	private JMenu createMenu(String p_rootName) {
		JMenu theMenu = new JMenu(getLabel(p_rootName));
		// A heavyweight popup can show above heavyweight AWT components.
		theMenu.getPopupMenu().setLightWeightPopupEnabled(false);
		menusByPath.put(p_rootName, theMenu);
		return theMenu;
	}

	// Make sure the menus exist to the child key passed in - they may include
	// empty
	// levels that have not yet been created.
	private JMenu ensureMenuPath(JComponent p_root, String p_path) {
		// For "A.B.C" this finds or creates "A", "A.B" and "A.B.C", each inside the previous one.
		// A path with no tokens returns null.
		StringTokenizer theTokenizer = new StringTokenizer(p_path, ".");
		StringBuffer theBuffer = new StringBuffer();
		JMenu theMenu = null;

		while (theTokenizer.hasMoreTokens()) {
			theBuffer.append(theTokenizer.nextToken());

			if ((theMenu = findMenu(theBuffer.toString())) == null) {
				theMenu = createMenu(theBuffer.toString());
				int theIndex;

				if ((theIndex = getIndex(theBuffer.toString())) == -1) {
					p_root.add(theMenu);
				} else if (p_root instanceof JMenu) {
					((JMenu) p_root).insert(theMenu, theIndex);
				} else {
					p_root.add(theMenu, Math.min(theIndex, p_root.getComponentCount()));
				}
			}

			theBuffer.append(".");
			p_root = theMenu;
		}

		return theMenu;
	}

	// O(1)
	private JMenu findMenu(String p_rootName) {
		// A key naming a leaf holds a JMenuItem; the failed cast is reported and treated as no
		// menu.
		try {
			return (JMenu) menusByPath.get(p_rootName);
		} catch (ClassCastException theClassCastException) {
			ErrorReporter.report(this, "findMenu", 17, 2,
					p_rootName, true);
		}

		return null;
	}
}
