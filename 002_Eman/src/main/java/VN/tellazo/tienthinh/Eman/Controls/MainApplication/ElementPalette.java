/*
 * Builds a palette of collapsible sections whose buttons are the element types declared in the
 * document's LogicStructure schema, grouped by each declaration's base type. buildPalette gathers
 * names into pooled lists through collectEntityNames. It looks up each name in the AbstractObjects
 * resource document for an icon, a label and a menu category, and lays the buttons out through
 * PaletteToolBar. Icons found along the way go into SystemResources.appCache under the entity
 * name. All section toggles share one ButtonGroup, so expanding one section collapses the one
 * expanded before. Dragging a button hands its entity name to the execution view's drag-and-drop
 * manager as a template name.
 */
package VN.tellazo.tienthinh.Eman.Controls.MainApplication;

import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;
import VN.tellazo.tienthinh.Eman.Application.ResourceManager;
import VN.tellazo.tienthinh.Eman.Application.ApplicationManager;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.LogicStructure.SceneContainer;

import com.sun.org.apache.xerces.internal.xs.XSConstants;
import com.sun.org.apache.xerces.internal.xs.XSElementDeclaration;
import com.sun.org.apache.xerces.internal.xs.XSModel;
import com.sun.org.apache.xerces.internal.xs.XSNamedMap;
import com.sun.org.apache.xerces.internal.xs.XSObject;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.datatransfer.StringSelection;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.InvalidDnDOperationException;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.traversal.NodeIterator;

public final class ElementPalette extends JComponent {
    /**
     * Owning panel. It is read while building, for the schema lookup, and again at drag time to
     * reach the execution view, so it must stay set for the palette's lifetime.
     */
    MainApplicationPanel panel;

    // Palette UI
    private PaletteSection scenesSection,
                           compositesSection,
                           eventsSection,
                           mediaSection,
                           structuredSection;
    /**
     * Shared by the palette and every PaletteSection; each section reads its own constraints back
     * from it when it expands or collapses.
     */
    private GridBagLayout layout;
    /**
     * Zero margins shared by every palette button and toolbar; never changed after creation.
     */
    private static final Insets noInsets = new Insets(0, 0, 0, 0);

    /**
     * The layout must be installed before buildPalette runs, because sections are added with
     * GridBagConstraints and later look up their constraints in this same layout object.
     */
    public ElementPalette(MainApplicationPanel panel) {
        layout = new GridBagLayout();
        setLayout(layout);
        this.panel = panel;
        buildPalette();
    }

    /**
     * Returns six lists borrowed from ApplicationManager.defaultSize, and the caller must give
     * them back with release. They are indexed 0 scenes, 1 composites, 2 basic objects, 3
     * subobjects, 4 structured objects and 5 dependent composites. Each element declaration is
     * placed by the name of its type definition's base type, and a declaration with any other base
     * type is dropped. When there is no LogicStructure model, or it declares no elements, all six
     * lists come back empty.
     */
    private ArrayList[] collectEntityNames() {
        ArrayList[] groups = new ArrayList[6];
        ArrayList scenes = groups[0] = ApplicationManager.defaultSize.obtain(),
                  composite = groups[1] = ApplicationManager.defaultSize.obtain(),
                  basic = groups[2] = ApplicationManager.defaultSize.obtain(),
                  subobject = groups[3] = ApplicationManager.defaultSize.obtain(),
                  structured = groups[4] = ApplicationManager.defaultSize.obtain(),
                  depcomposite = groups[5] = ApplicationManager.defaultSize.obtain();
        XSModel model = ((EmanDocument)panel.getView().
                                  getViewManager().
                                  getDocument().getDom()).
                                  getSchema().getModel("LogicStructure");
        XSNamedMap components;
        int length;
        if ( (model != null) &&
            ( (length = (components = model.getComponents(XSConstants.ELEMENT_DECLARATION)).getLength()) !=
             0)) {
            // For example, a declaration whose type derives from BasicSceneType lands in
            // groups[0], and one deriving from DependentLogicCompositeType lands in groups[5].
            for (int i = 0; i < length; i++) {
                XSObject next = components.item(i);
                String base = ( (XSElementDeclaration) next).
                              getTypeDefinition().getBaseType().getName();
                String name = next.getName();
                if (base.equals("BasicLogicElementType")) { // basic objects
                    basic.add(name);
                } else if (base.equals("BasicLogicCompositeType")) { //composite objects
                    composite.add(name);
                } else if (base.equals("BasicSceneType")) { //scenes
                    scenes.add(name);
                } else if (base.equals("BasicLogicSubElementType")) { //subobjects
                    subobject.add(name);
                } else if (base.equals("BasicLogicStructuredElementType")) { //fine grained interactions
                    structured.add(name);
                } else if (base.equals("DependentLogicCompositeType")) { //dependent composite
                    depcomposite.add(name);
                }
            }
        };
        return groups;
    }

    protected final void buildPalette() {
        // Clears any previous content, so calling buildPalette again rebuilds the palette instead
        // of stacking a second set of sections.
        if (getComponents().length > 0) removeAll();
        ArrayList[] groups = collectEntityNames();
        ImageIcon genericElementIcon = SystemResources.loadIcon(
                "JTreeView/LeafIcon.png");
        // One constraints object is reused for every section. GridBagLayout keeps its own copy on
        // add, so addToGrid only has to reset the grid position and size before each call.
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.NORTH;
        constraints.weightx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        // All section toggles join this group, so selecting one deselects the other, and that
        // toggle's itemStateChanged collapses its section.
        ButtonGroup selectionGroup = new ButtonGroup();
        /**
         * Scenes
         */
        scenesSection = new PaletteSection(layout);
        compositesSection = new PaletteSection(layout);
        mediaSection = new PaletteSection(layout);
        eventsSection = new PaletteSection(layout);
        JToggleButton toggle = new JToggleButton("Scenes");
        // Each section is added to the grid before its toggle is attached, because
        // itemStateChanged needs both a parent and a registered constraints entry.
        addToGrid(this, scenesSection, constraints, 0, 0, 1);
        selectionGroup.add(toggle);
        scenesSection.setToggle(toggle);
        //Composite Objects
        toggle = new JToggleButton("Composites");
        addToGrid(this, compositesSection, constraints, 0, 1, 1);
        selectionGroup.add(toggle);
        compositesSection.setToggle(toggle);

        //Media
        toggle = new JToggleButton("Media");
        addToGrid(this, mediaSection, constraints, 0, 2, 1);
        selectionGroup.add(toggle);
        mediaSection.setToggle(toggle);

        //Events, Actions, Anis, Transitions
        toggle = new JToggleButton("Events-Actions-Anis-Transitions");
        addToGrid(this, eventsSection, constraints, 0, 3, 1);
        selectionGroup.add(toggle);
        eventsSection.setToggle(toggle);
        String xpath;
        PaletteToolBar NONEtoolbar;

        //Scenes
        NONEtoolbar = new PaletteToolBar();
        NONEtoolbar.setOpaque(true);
        NONEtoolbar.setFloatable(false);
        int limit = groups[0].size();
        int ncolumns = 0;
        NONEtoolbar.setColumns(3);
        // Caches fixed icons under WelcomeScene, SlideShowScene, MenuScene, XH2ML, the scenes tag
        // and GenericScene; it runs on every rebuild and overwrites those entries.
        registerIcons();
        NONEtoolbar.setMargin(noInsets);
        // {$entity_name} is a placeholder that addPaletteButtons replaces with each entity name
        // before it queries.
        xpath = "//entities[@name='COMPOSITE OBJECTS' or @name='IMPORTED DOCUMENT']/entity[@name='{$entity_name}']";
        // false means scene icons are shown on the buttons but are not put into appCache.
        addPaletteButtons(groups[0], xpath, NONEtoolbar, genericElementIcon, false);
        // Content starts hidden and appears only when the section's toggle becomes selected.
        scenesSection.setContent(NONEtoolbar, false);

        //Composite Objects
        NONEtoolbar = new PaletteToolBar();
        NONEtoolbar.setOpaque(true);
        NONEtoolbar.setFloatable(false);
        limit = groups[1].size();
        ncolumns = 0;
        NONEtoolbar.setColumns(4);
        NONEtoolbar.setMargin(noInsets);
        xpath = "//entities[@name='COMPOSITE OBJECTS' or @name='IMPORTED DOCUMENT']/entity[@name='{$entity_name}']";
        addPaletteButtons(groups[1], xpath, NONEtoolbar, genericElementIcon, true);
        compositesSection.setContent(NONEtoolbar, false);


        //Basic Objects (Atoms)
        NONEtoolbar = new PaletteToolBar();
        NONEtoolbar.setOpaque(true);
        NONEtoolbar.setFloatable(false);
        limit = groups[2].size();
        ncolumns = 0;
        NONEtoolbar.setColumns(4);
        NONEtoolbar.setMargin(noInsets);
        xpath = "//entities[@name='BASIC OBJECTS']/entity[@name='{$entity_name}']";
        addPaletteButtons(groups[2], xpath, NONEtoolbar, genericElementIcon, true);
        mediaSection.setContent(NONEtoolbar, false);

        //Subobjects, Animations, Transitions, Actions (All the structures that are subelements)
        NONEtoolbar = new PaletteToolBar();
        NONEtoolbar.setOpaque(true);
        NONEtoolbar.setFloatable(false);
        limit = groups[3].size();
        ncolumns = 0;
        NONEtoolbar.setColumns(4);
        NONEtoolbar.setMargin(noInsets);
        xpath = "//entities[@name='SUBOBJECTS' or @name='ANIMATION OBJECTS']/entity[@name='{$entity_name}']";
        addPaletteButtons(groups[3], xpath, NONEtoolbar, genericElementIcon, true);
        eventsSection.setContent(NONEtoolbar, false);

        //Structured Objects
        NONEtoolbar = new PaletteToolBar();
        NONEtoolbar.setOpaque(true);
        NONEtoolbar.setFloatable(false);
        // The structured section exists only when the schema declares at least one structured
        // element, and it takes grid row 4; otherwise structuredSection is not assigned here.
        if ( (limit = groups[4].size()) > 0) {
            structuredSection = new PaletteSection(layout);
            toggle = new JToggleButton("Structured Media");
            addToGrid(this, structuredSection, constraints, 0, 4, 1);
            selectionGroup.add(toggle);
            structuredSection.setToggle(toggle);
            NONEtoolbar.setColumns(4);
            NONEtoolbar.setMargin(noInsets);
            xpath = "//entities[@name='STRUCTURED OBJECTS' or @name='FINE-GRAINED INTEGRATIONS']/entity[@name='{$entity_name}']";
            addPaletteButtons(groups[4], xpath, NONEtoolbar, genericElementIcon, true);
            structuredSection.setContent(NONEtoolbar, false);
        }

        // search AbstractObjects to find icons of generated composite objects
        NodeIterator nodeIterator;
        // Dependent composites get no buttons. Only their icons are cached under the entity name,
        // read from the icon attribute of the matching COMPOSITE OBJECTS entity. A name with no
        // match, or an icon that fails to load, is skipped.
        for (int i = 0; i < groups[5].size(); i++) {
            String entryname = (String) groups[5].get(i),
                    query;
            query = "//entities[@name='COMPOSITE OBJECTS']/entity[@name='" +
                    entryname +
                    "']/@icon";
            nodeIterator = ResourceManager.getInstance().queryDocument(
                    "AbstractObjects", query);
            Node iconNode;
            ImageIcon entityIcon;
            if ( (iconNode = nodeIterator.nextNode()) != null) {
                if ( (entityIcon = SystemResources.loadIcon(
                        iconNode.getNodeValue())) != null) { // store it for later usage
                    SystemResources.appCache.put(entryname, entityIcon);
                }
            }
        }

        ArrayList grouparray;
        // Returns the six borrowed lists to the pool; groups must not be touched after this loop.
        for (int i = 0, imax = groups.length; i < imax; i++) {
            grouparray = groups[i];
            ApplicationManager.defaultSize.release(grouparray);
        }
        // Selecting the scenes toggle fires itemStateChanged, which expands that section. This
        // runs last because the section needs its toggle and content in place.
        scenesSection.setExpanded(true);
    }

    /**
     * Creates one button per entity name, in list order, and files it in the toolbar under its
     * menu category, then lays the toolbar out once at the end. The first element in
     * AbstractObjects matching the name supplies the icon, an optional menu_category and an
     * optional label. Without a match, the label is the entity name and the category is null,
     * which the toolbar files under default. When produceIcons is true and an icon loaded, it is
     * cached under the entity name.
     */
    private static void addPaletteButtons(ArrayList buttons, String xpath,
                                          PaletteToolBar NONEtoolbar, ImageIcon icon,
                                          boolean produceIcons) {
        int limit = buttons.size();
        String localpath;
        for (int i = 0; i < limit; i++) {
            String entitytype = (String) buttons.get(i);
            // The regex matches the punctuation around entity_name, so for the name MenuScene,
            // entity[@name='{$entity_name}'] becomes entity[@name='MenuScene'].
            localpath = xpath.replaceFirst("\\p{Punct}\\p{Punct}entity_name\\p{Punct}",entitytype);
            NodeIterator nodeIterator = ResourceManager.getInstance().queryDocument(
                    "AbstractObjects", localpath);
            Element selection;
            ImageIcon entityIcon = null;
            String category = null,
                    label = entitytype;
            if ( (selection = (Element) nodeIterator.nextNode()) != null) {
                entityIcon = SystemResources.loadIcon(
                        selection.getAttribute("icon"));
                if (produceIcons && entityIcon != null) { // store it for later usage
                    SystemResources.appCache.put(entitytype, entityIcon);
                }
                if (selection.getAttributeNode("menu_category") != null) {
                    category = selection.getAttribute("menu_category");
                }
                if (selection.getAttributeNode("label") != null) {
                    label = selection.getAttribute("label");
                }
            }
            // Falls back to the shared generic icon when no icon was found or its image failed to
            // load.
            if (entityIcon == null || entityIcon.
                getImage() == null) entityIcon = icon;
            // A trailing Icon suffix is dropped from the visible text, so the label VideoIcon
            // shows as Video, and a label that is just Icon becomes empty.
            String buttonlabel = (label.endsWith("Icon")) ? label.substring(0,
                    label.length() - 4) : label;
            JButton pw = new JButton(buttonlabel, entityIcon);
            pw.setMargin(noInsets);
            // The tooltip carries the raw entity type, not the display label.
            // dragGestureRecognized reads it back as the template name, so it must stay the entity
            // type.
            pw.setToolTipText(entitytype);
            pw.setVerticalTextPosition(SwingConstants.BOTTOM);
            pw.setHorizontalTextPosition(SwingConstants.CENTER);
            pw.setFont(SystemResources.getFont(4));
            NONEtoolbar.addButton(pw, category);
        }
        // Must follow every addButton call, because layoutButtons consumes and discards the
        // collected groups.
        NONEtoolbar.layoutButtons();
    }

    /**
     * Each icon is stored only when it loads, so a missing image file leaves its key absent rather
     * than mapped to null.
     */
    private static void registerIcons() {
        ImageIcon image;

        if ( (image = SystemResources.loadIcon("JTreeView/welcomescene0.png")) !=
            null) {
            SystemResources.appCache.put("WelcomeScene", image);
        }
        ImageIcon slideshowscene = SystemResources.loadIcon(
                "JTreeView/slideshowscene0.png");
        if (slideshowscene != null) {
            SystemResources.appCache.put("SlideShowScene", slideshowscene);
        }
        ImageIcon menuscene = SystemResources.loadIcon(
                "JTreeView/menuscene0.png");
        if (menuscene != null) {
            SystemResources.appCache.put("MenuScene", menuscene);
        }
        ImageIcon document = SystemResources.loadIcon("JTreeView/world.gif");
        if (document != null) {
            SystemResources.appCache.put("XH2ML", document);
        }
        ImageIcon scenes = SystemResources.loadIcon("JTreeView/cascade.gif");
        if (scenes != null) {
            SystemResources.appCache.put(SceneContainer.scenesTag, scenes);
        }
        ImageIcon genericScene = SystemResources.loadIcon("JTreeView/blob.gif");
        if (genericScene != null) {
            SystemResources.appCache.put("GenericScene", genericScene);
        }
    }

    /**
     * REMAINDER makes each section span the whole row, so the sections stack one per row at the
     * given y.
     */
    private static void addToGrid(Container grid,
                                  Component component,
                                  GridBagConstraints constraints,
                                  int x, int y, int height) {
        constraints.gridx = x;
        constraints.gridy = y;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = height;
        grid.add(component, constraints);
    }

    /**
     * A collapsible section with a toggle at the top and a content component in the center, shown
     * only while the toggle is selected. It must receive setToggle and setContent before any
     * selection change. It must also already sit in a parent laid out by the given GridBagLayout,
     * since itemStateChanged uses all three.
     */
    final class PaletteSection extends JComponent implements ItemListener {
        JComponent content;
        GridBagLayout sectionLayout;
        JToggleButton toggle;

        protected PaletteSection(GridBagLayout layout) {
            super();
            setLayout(new BorderLayout());
            sectionLayout = layout;
        }

        /**
         * The weight is updated by re-adding the section to its parent with changed constraints.
         * getConstraints returns a copy, and adding a component already in a container moves it
         * and applies the new constraints. A weight of 0.1 gives the expanded section a share of
         * the spare vertical space, and 0.0 shrinks a collapsed one to its toggle.
         */
        public final void itemStateChanged(ItemEvent e) {
            if (toggle.isSelected()) {
                GridBagConstraints constraints = sectionLayout.getConstraints(
                        this);
                constraints.weighty = 0.1;
                getParent().add(this, constraints);
                content.setVisible(true);
            } else {
                GridBagConstraints constraints = sectionLayout.getConstraints(
                        this);
                constraints.weighty = 0.0;
                getParent().add(this, constraints);
                content.setVisible(false);
            }
        }

        public final void setToggle(JToggleButton toggle) {
            toggle.addItemListener(this);
            this.toggle = toggle;
            add(toggle, BorderLayout.NORTH);
        }

        /**
         * visible sets only the initial state; buildPalette passes false and lets the toggle
         * reveal the content.
         */
        protected final void setContent(JComponent component, boolean visible) {
            content = component;
            content.setVisible(visible);
            add(component, BorderLayout.CENTER);
        }

        /**
         * Selection goes through the toggle, so itemStateChanged does the layout work; setting the
         * state the toggle already has fires no event.
         */
        protected final void setExpanded(boolean state) {
            toggle.setSelected(state);
        }
    }

    /**
     * A toolbar that lays its buttons out in a grid with a set number of columns. Each menu
     * category gets its own block with a separator line after it. Every button it lays out can
     * start a copy drag.
     */
    final class PaletteToolBar extends JToolBar implements DragGestureListener {
        private final Dimension separatorSize = new Dimension(100, 1);
        /**
         * Each laid-out button gets a drag gesture recognizer from this source, with this toolbar
         * as the listener.
         */
        private DragSource dragSource = new DragSource();
        /**
         * Maps a category name to its list of buttons; addButton creates it lazily and
         * layoutButtons drops it.
         */
        private HashMap buttonGroups;
        /**
         * Buttons per row; it is read only in layoutButtons, so it must be set before that call.
         */
        private int columns = 2;

        public PaletteToolBar() {
            super();
            setRollover(false);
            setLayout(new GridBagLayout());
        }

        /**
         * The drag payload is the button's tooltip, which holds the entity type. It is first given
         * to the execution view's drag-and-drop manager as the template name, then carried as
         * plain text. A null cursor lets the platform choose the drag cursor. If the drag cannot
         * start, the exception is printed and the gesture is ignored.
         */
        public final void dragGestureRecognized(DragGestureEvent ev) {
            try {
                JButton pw = (JButton) ev.getComponent();
                String st = pw.getToolTipText();
                panel.executionPanel.getExecutionView().getDnDManager().setTemplateName(st);

                ev.startDrag(null, new StringSelection(st));
            } catch (InvalidDnDOperationException err) {
                err.printStackTrace();
            }
        }

        protected final void addButton(JButton button, String group) {
            if (buttonGroups == null) {
                buttonGroups = new HashMap(3);
            }
            // Null and empty categories share the default group.
            if (group == null || group.equals("")) group = "default";
            ArrayList groupname = (ArrayList) buttonGroups.get(group);
            if (groupname == null) {
                groupname = new ArrayList(4);
                buttonGroups.put(group, groupname);
            }
            groupname.add(button);
        }

        /**
         * Each group fills rows of columns buttons, then a separator spans the rest of the row,
         * and the next group starts on a new row. Example with columns 4 and six buttons: cells
         * (0,0) to (3,0), then (0,1) and (1,1), a separator on row 2, and the next group from row
         * 3. Groups come in HashMap key order, not insertion order. After a separator the insets
         * keep a 5-pixel top gap, so each later group's first row is spaced off; wrapping to a new
         * row resets them to zero. The map is cleared and nulled at the end, so a second call does
         * nothing until new buttons are added.
         */
        protected final void layoutButtons() {
            if (buttonGroups != null) {
                Insets noInsets = new Insets(0, 0, 0, 0);
                Insets endInsets = new Insets(5, 0, 0, 0);
                GridBagConstraints constraints = new GridBagConstraints();
                constraints.fill = GridBagConstraints.BOTH;
                constraints.insets = noInsets;
                constraints.anchor = GridBagConstraints.EAST;
                constraints.weightx = 1.0;
                constraints.gridx = 0;
                constraints.gridy = 0;

                Object[] groups;
                for (int i = 0, imax = (groups = buttonGroups.keySet().toArray()).
                                       length; i < imax; i++) {
                    ArrayList buttons = (ArrayList) buttonGroups.get(groups[i]);
                    for (int j = 0, jmax = buttons.size(); j < jmax; j++) {
                        if (j == 0 || j % columns == 0) {
                            constraints.gridx = 0;
                            if (j > 0) {
                                constraints.gridy++;
                                constraints.insets = noInsets;
                            }
                        } else {
                            constraints.gridx++;
                        }
                        dragSource.
                                createDefaultDragGestureRecognizer( (JButton)
                                buttons.get(j),
                                DnDConstants.ACTION_COPY, this);
                        add( (JButton) buttons.get(j), constraints);
                    }
                    // separator line after each group
                    constraints.gridy++;
                    constraints.gridx = 0;
                    constraints.gridwidth = GridBagConstraints.REMAINDER;
                    constraints.insets = endInsets;
                    JLabel separator = new JLabel();
                    separator.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));
                    separator.setPreferredSize(separatorSize);
                    add(separator, constraints);
                    constraints.gridy++;
                    constraints.gridwidth = 1;
                    constraints.insets = endInsets;
                }
                buttonGroups.clear();
                buttonGroups = null;
            }
        }

        protected final void setColumns(int ncolumns) {
            columns = ncolumns;
        }
    }
}
