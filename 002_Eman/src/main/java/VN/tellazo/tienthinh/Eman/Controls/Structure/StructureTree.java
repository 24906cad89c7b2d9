/*
 * Shows an XML document as an editable Swing tree and turns user actions on it into document edits
 * and application events. Selection changes become SelectEvents queued on the view's event
 * manager. A right-click popup is rebuilt for the node under the cursor and offers schema-driven
 * insertion, PowerPoint import, copy/paste, delete, rename and play. The popup's commands come
 * back through the shared MenuActionHandler, which calls the package-private operations on
 * currentTree. The field selectedNode is the shared target of all of them, so it must be set
 * before the menu is built.
 */
package VN.tellazo.tienthinh.Eman.Controls.Structure;

import VN.tellazo.tienthinh.Eman.Application.ApplicationManager;
import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;
import VN.tellazo.tienthinh.Eman.Controls.View.BasicView;
import VN.tellazo.tienthinh.Eman.Controls.View.ViewPanel;
import VN.tellazo.tienthinh.Eman.Environment.Events.EventDispatcher;
import VN.tellazo.tienthinh.Eman.Environment.Events.SelectEvent;
import VN.tellazo.tienthinh.Eman.Environment.Events.TimeSelectEvent;
import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocHandler;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.MenuBuilder;
import VN.tellazo.tienthinh.Eman.Models.Document.DOM.NodeTransferable;
import VN.tellazo.tienthinh.Eman.Models.Document.LogicStructure.SceneContainer;

import com.sun.org.apache.xerces.internal.xs.XSModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.border.SoftBevelBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.plaf.TreeUI;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.traversal.NodeIterator;

public class StructureTree extends ViewPanel implements TreeSelectionListener, MouseListener, DragGestureListener, DragSourceListener {
    protected JPopupMenu popupMenu;
    /**
     * Set to this tree every time a popup is built. MenuActionHandler's commands act on whichever
     * tree last showed its menu.
     */
    static StructureTree currentTree;
    protected DragSource dragSource;

    /**
     * Supplies the tree model and root node, performs the node inserts, appends, removes and
     * copies, and fires deselection notices.
     */
    protected XMLHierarchicalDocument controller;
    protected XmlNodeTreeCellRenderer renderer;

    /**
     * The node under the last popup trigger, which every menu action and insert listener reads. It
     * is set only in handlePopupTrigger and is unrelated to the JTree selection.
     */
    protected Node selectedNode;
    protected JTree tree;
    
    MenuBuilder builder = new MenuBuilder();

    public StructureTree(BasicView view) {
        super(view);
        onLoad();
    }

    /**
     * Both display toggles change only the renderer, so the controller refreshes the tree
     * afterwards to repaint the rows with the new setting.
     */
    public final void setShowSelection(boolean showSelection) {
      renderer.setShowDefaultAttributes(showSelection);

      controller.refreshTree();
    }

    public final void setHighlightSelection(boolean showSelection) {
      renderer.setShowSpecifiedAttributes(showSelection);

      controller.refreshTree();
    }

    protected final void setExpandsSelected(boolean b) {
      tree.setExpandsSelectedPaths(b);
    }

    protected final void setController(XMLHierarchicalDocument hierarchicalController) {
      this.controller = hierarchicalController;
      this.setModel(this.controller.treeModel);
    }

    /**
     * Expands at most the first ten visible rows of the new model so that the upper levels open
     * without unfolding the whole document.
     */
    protected final void setModel(TreeModel model) {
        tree.setModel(model);

        this.expandRows(10);
    }
    public final TreePath[] getSelectedPaths() {
        return tree.getSelectionPaths();
    }

    /**
     * The selection listener is detached while the path is added, so that this programmatic
     * selection does not run valueChanged and enqueue a SelectEvent. The new path is added to the
     * existing selection rather than replacing it.
     */
    protected final void selectPath(TreeNode[] paths) {
        tree.removeTreeSelectionListener(this);

        TreePath path = new TreePath(paths);
        tree.addSelectionPath(path);
        tree.scrollPathToVisible(path);
        tree.expandPath(path);

        tree.addTreeSelectionListener(this);
        tree.invalidate();
        tree.validate();
        tree.repaint();
    }

    /**
     * Maps each DOM node from the iterator to its tree node by searching from the root, then
     * selects, reveals and expands its path. The listener is detached as in selectPath, so no
     * selection events are sent.
     */
    public final void selectNodes(NodeIterator nl) {
      tree.removeTreeSelectionListener(this);
      this.setExpandsSelected(true);
      Node node;
      while ((node = nl.nextNode()) != null) {
        DefaultMutableTreeNode foundNode = this.controller.findTreeNode(this.controller.rootNode, node);

        TreeNode[] treeNodes = this.controller.treeModel.getPathToRoot(foundNode);
        TreePath tp = new TreePath(treeNodes);
        tree.addSelectionPath(tp);
        tree.scrollPathToVisible(tp);
        tree.expandPath(tp);
      }
      tree.addTreeSelectionListener(this);
      tree.invalidate();
      tree.validate();
      tree.repaint();
    }

    public void dragDropEnd(DragSourceDropEvent dsde) { }

    public void dragEnter(DragSourceDragEvent dsde) { }

    public void dragExit(DragSourceEvent dse) { }

    /**
     * Ignores the gesture while a cell is being edited or nothing is selected. Only the first
     * selected path's node is wrapped for the drag, even when several rows are selected.
     */
    public void dragGestureRecognized(DragGestureEvent dge) {
        if (tree.isEditing() || tree.getSelectionCount() <= 0) {
            return;
        }

        DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode)tree.getSelectionPath().getLastPathComponent();
        Node nod = (Node)treeNode.getUserObject();

        if (nod != null) {
            this.dragSource.startDrag(dge, null, new NodeTransferable(nod), this);
        }
    }

    public void dragOver(DragSourceDragEvent dsde) { }

    public void dropActionChanged(DragSourceDragEvent dsde) { }
    @Override
    public final void onLoad() {
        super.onLoad();
        tree.addTreeSelectionListener(this);
    }

    @Override
    public void mouseClicked(MouseEvent mouseevent) { }

    @Override
    public void mouseEntered(MouseEvent mouseevent) { }

    @Override
    public void mouseExited(MouseEvent mouseevent) { }

    @Override
    public void mousePressed(MouseEvent mouseevent) {
        this.handlePopupTrigger(mouseevent);
    }

    @Override
    public void mouseReleased(MouseEvent mouseevent) {
        this.handlePopupTrigger(mouseevent);
    }

    /**
     * Detaches the listener for the same reason as selectPath, so removing the path sends no
     * event.
     */
    protected final void deselectPaths(Object[] paths) {
      tree.removeTreeSelectionListener(this);
      tree.removeSelectionPath(new TreePath(paths));
      tree.addTreeSelectionListener(this);
    }

    public final void refreshTree() {
      tree.invalidate();
      tree.validate();
      tree.repaint();
    }

    /**
     * Handles each path in the change. Added paths share one SelectEvent when more than one row is
     * now selected, with every added node passed to setDocument; with a single selection, a
     * deselect event is built for that node. Removed paths are reported through
     * controller.fireSelectEvent and their rows are marked changed.
     */
    public void valueChanged(TreeSelectionEvent treeselectionevent) {

      SelectEvent selEvent = null;
      EventDispatcher manager = controller.hierarchicalView.getEventManager();
      // This is the selection size after the change, not the number of paths in this event. For
      // example, a shift-click that takes the selection from one row to three gives a count of
      // three for every added path.
      int count = tree.getSelectionCount();
      TreePath[] paths = treeselectionevent.getPaths();
      int i = 0;
      int length = paths.length;
      while (i < length) {
        TreePath path = paths[i];
        DefaultMutableTreeNode nod = (DefaultMutableTreeNode) path.getLastPathComponent();
        BaseNode userNode = (BaseNode) nod.getUserObject();
        this.refreshNode(userNode);
        if (treeselectionevent.isAddedPath(path)) {
          if (count > 1) {
            if (selEvent == null) {
              selEvent = SelectEvent.obtainEmpty(manager);
            }
            selEvent.setDocument(userNode);
          } else if (selEvent == null) {
            selEvent = SelectEvent.obtainDeselect(manager, userNode);
          }
        }
        else {
          this.controller.fireSelectEvent(userNode);
          DefaultTreeModel treeModel = (DefaultTreeModel)this.tree.getModel();
          treeModel.nodeChanged((TreeNode) path.getLastPathComponent());
        }
        ++i;
      }
      // At most one event is queued per selection change, however many paths changed.
      if (selEvent != null) {
        manager.enqueue(selEvent, (short) 0);

      }
      // Renderer layout is invalidated again for every row still selected, including rows not in
      // the event, so that all selected rows are redrawn with fresh layout.
      TreePath[] paths1 = this.tree.getSelectionPaths();
      if (paths1 != null) {
          paths = paths1;
          length = paths1.length;
          i = 0;
          while (i < length) {
              TreePath path = paths[i];
              DefaultMutableTreeNode tNode = (DefaultMutableTreeNode) path.getLastPathComponent();
              this.refreshNode((Node) tNode.getUserObject());
              DefaultTreeModel treeModel = (DefaultTreeModel)this.tree.getModel();
              treeModel.nodeChanged(tNode);
            ++i;
          }
      }
    }

    /**
     * Returns null, not an empty list, when nothing is selected. Otherwise it holds one user
     * object per selected path, in the order JTree reports them.
     */
    protected final ArrayList getSelectedUserObjects() {
        TreePath[] paths = tree.getSelectionPaths();
        ArrayList nodes = null;
        if (paths != null) {
            nodes = new ArrayList(paths.length);
            TreePath[] pathArray = paths;
            int i = 0;
            int j = paths.length;
            while (i < j) {
                TreePath path = pathArray[i];
                DefaultMutableTreeNode lastNode = (DefaultMutableTreeNode) path.getPath()[(path.getPath().length - 1)];
                nodes.add(lastNode.getUserObject());

                ++i;
            }
        }
        return nodes;
    }

    // Keeps each node unless it lies below the node kept last
    protected static ArrayList createTabs(ArrayList nodes) {
        // Each node is compared only with the most recently kept node, so the filter relies on
        // descendants following their ancestor. For example, with input [A, A/b, A/c, D], A is
        // kept, A/b and A/c are dropped as descendants of A, and D is kept, giving [A, D]. It
        // assumes every element is a BaseNode apart from the first.
        int count = nodes.size();
        ArrayList result = new ArrayList(count);
        if (count > 0) {
            Node lastNode = (Node) nodes.get(0);
            result.add(lastNode);
            for (int i = 1; i < count; i++) {
                BaseNode nod = (BaseNode) nodes.get(i);
                if (!(nod.isDescendantOf(lastNode))) {
                    result.add(nod);
                    lastNode = nod;
                }
            }
        }
        return result;
    }

    /**
     * Given a null element, the listener appends a new child at the end of selectedNode. Otherwise
     * it inserts the child before the given element. In both cases the clicked menu item's text is
     * passed as the new node's name.
     */
    public final ActionListener createInsertListener(final Element element) {
        if (element == null) {
            return new ActionListener() {
                public final void actionPerformed(ActionEvent evt) {
                    StructureTree.this.controller.appendNode((Element)StructureTree.this.selectedNode,
                            ((JMenuItem)evt.getSource()).getText());
                }
            };
        }
        return new ActionListener() {
            public final void actionPerformed(ActionEvent evt) {
                StructureTree.this.controller.insertNode((Element)StructureTree.this.selectedNode,
                        element, ((JMenuItem)evt.getSource()).getText());
            }
        };
    }

    /**
     * Inserts the new node into selectedNode's parent, directly before selectedNode.
     */
    private ActionListener addBeforeListener = new ActionListener() {
        public final void actionPerformed(ActionEvent evt) {
            StructureTree.this.controller.insertNode((Element)StructureTree.this.selectedNode.getParentNode(),
                    (Element)StructureTree.this.selectedNode, ((JMenuItem)evt.getSource()).getText());
        }
    };

    /**
     * Inserting after is done by inserting before the next sibling. When selectedNode is the last
     * child, the new node is appended to the parent instead.
     */
    private ActionListener addAfterListener = new ActionListener() {
        public final void actionPerformed(ActionEvent evt) {
            Node nex = StructureTree.this.selectedNode.getNextSibling();
            if (nex != null) {
                StructureTree.this.controller.insertNode((Element)StructureTree.this.selectedNode.getParentNode(), (Element)nex,
                        ((JMenuItem)evt.getSource()).getText());
            }
            else {
                StructureTree.this.controller.appendNode((Element)StructureTree.this.selectedNode.getParentNode(), ((JMenuItem)evt.getSource()).getText());
            }
        }
    };

    /**
     * The menu is rebuilt from scratch on every popup. Schema-driven items appear only when a
     * schema exists for the group name. beforeNames and childNames stay null when there is no
     * schema or the node is not an element, and the paste checks then leave that paste item
     * disabled.
     */
    protected void buildPopupMenu(Node selectedNode, final MouseEvent event) {
        // The field is read here instead of the parameter. The two are the same node because
        // handlePopupTrigger assigns the field just before calling this method.
        EmanDocument rootDocument = (EmanDocument)this.selectedNode.getOwnerDocument();
        EmanDocHandler documentHandler = (EmanDocHandler)rootDocument.getDocumentHandler();

        JMenuItem subMenu2;
        ArrayList beforeNames = null;
        ArrayList childNames = null;
        JMenu subMenu4;

        popupMenu.removeAll();
        StructureTree.currentTree = this;
        // The group name chooses which schema model drives the add and paste items. Subclasses can
        // override processSecondaryGroups to use another group.
        String groupName = this.processSecondaryGroups();
        XSModel testSchema = ((EmanDocument)this.getView().getViewManager().getDocument().getDom()).getSchema().getModel(groupName);
        if (testSchema != null) {
            if (selectedNode.getNodeType() == Node.ELEMENT_NODE) {
                subMenu4 = new JMenu("Add as child");
                subMenu4.setIcon(SystemResources.loadIcon("new.gif"));
                popupMenu.add(subMenu4);
                // The element names the schema allows as children are kept to decide later whether
                // "Paste > As child" is enabled.
                childNames = builder.buildTreeChildMenuItems(testSchema, (Element)selectedNode, subMenu4, this);

                if ((selectedNode.getParentNode() != null)
                        && (selectedNode.getParentNode().getNodeType() == Node.ELEMENT_NODE)) {
                    JMenu beforeMenu = new JMenu("Add before");
                    beforeMenu.setIcon(SystemResources.loadIcon("new.gif"));
                    popupMenu.add(beforeMenu);
                    // The before and after menus are built from the parent's schema rules relative
                    // to selectedNode, with the final flag choosing the before or after position.
                    // Only the before names are kept for the paste check.
                    beforeNames = builder.buildChildMenuItems(testSchema, (Element)selectedNode.getParentNode(), selectedNode,
                            beforeMenu, addBeforeListener, true);

                    JMenu afterMenu = new JMenu("Add after");
                    afterMenu.setIcon(SystemResources.loadIcon("new.gif"));
                    popupMenu.add(afterMenu);
                    ArrayList afterNames = builder.buildChildMenuItems(testSchema, (Element)selectedNode.getParentNode(), selectedNode,
                            afterMenu, addAfterListener, false);
                    // The after names serve only the menu, so they are handed back at once.
                    ApplicationManager.defaultSize.release(afterNames);
                }
            }
            popupMenu.addSeparator();
        }

        subMenu2 = new JMenuItem("Import PowerPoint", SystemResources.loadIcon("mspowerpoint3.png"));
        popupMenu.add(subMenu2);
        // PowerPoint import is enabled only on nodes named GenericScene.
        boolean bool = this.selectedNode.getNodeName().equals("GenericScene");
        if(bool){
            subMenu2.addActionListener(MenuActionHandler.getInstance());
            subMenu2.setActionCommand("import.powerpoint");
        }
        else {
            subMenu2.setEnabled(false);
        }
        
        popupMenu.addSeparator();

        subMenu2 = new JMenuItem("Copy", SystemResources.loadIcon("copy.gif"));
        popupMenu.add(subMenu2);
        ArrayList arr = this.getSelectedUserObjects();
        // Copy is enabled only when the right-clicked node is also part of the JTree selection,
        // because copySelected copies the selection rather than the clicked node.
        bool = (arr != null) && (arr.contains(this.selectedNode));
        if (bool) {
            subMenu2.addActionListener(MenuActionHandler.getInstance());
            subMenu2.setActionCommand("copy");
        }
        JMenu subMenu3;
        subMenu2.setEnabled(bool);
        subMenu3 = new JMenu("Paste");
        // The paste submenu is enabled only when the document handler reports at least one node on
        // its clipboard.
        List clipList = documentHandler.getSupportedNodes();
        subMenu3.setEnabled((clipList != null) && (!clipList.isEmpty()));
        subMenu3.setIcon(SystemResources.loadIcon("paste.gif"));
        popupMenu.add(subMenu3);
        if (subMenu3.isEnabled()) {
            subMenu2 = new JMenuItem("Before");
            subMenu3.add(subMenu2);

            assert clipList != null;
            int i = 0;
            int length = clipList.size();
            // Paste before is allowed only if every clipboard node can be handled and its name is
            // one the schema accepts before selectedNode. The first failure disables the item and
            // stops the scan.
            while (i < length) {
                Node nod = (Node) clipList.get(i);
                if ((beforeNames == null) || (!documentHandler.canHandle(nod))
                        || (!beforeNames.contains(nod.getNodeName()))) {
                    subMenu2.setEnabled(false);
                    break;
                }
                ++i;
            }
            if (subMenu2.isEnabled()) {
                subMenu2.addActionListener(MenuActionHandler.getInstance());
                subMenu2.setActionCommand("paste.before");
            }
            
            if (beforeNames != null)
                ApplicationManager.defaultSize.release(beforeNames);
            subMenu2 = new JMenuItem("As child");
            subMenu3.add(subMenu2);

            i = 0;
            // The same all-or-nothing check against the allowed child names decides "As child".
            while (i < length) {
                Node nod = (Node) clipList.get(i);
                if ((childNames == null) || (!documentHandler.canHandle(nod))
                        || (!childNames.contains(nod.getNodeName()))) {
                    subMenu2.setEnabled(false);
                    break;
                }
                ++i;
            }
            if (childNames != null)
                ApplicationManager.defaultSize.release(childNames);
            if (subMenu2.isEnabled()) {
                subMenu2.addActionListener(MenuActionHandler.getInstance());
                subMenu2.setActionCommand("paste.as-child");
            }
        }

        subMenu2 = new JMenuItem("Delete", SystemResources.loadIcon("cut.gif"));

        popupMenu.add(subMenu2);
        // Delete is enabled only for a node with an element parent whose schema rules allow
        // removing it.
        if ((selectedNode.getParentNode() instanceof Element)
                && MenuBuilder.canRemoveChild(testSchema, (Element)selectedNode
                .getParentNode(), selectedNode)) {
            subMenu2.addActionListener(MenuActionHandler.getInstance());
            subMenu2.setActionCommand("delete");
        }
        else {
            subMenu2.setEnabled(false);
        }
        popupMenu.addSeparator();

        // Rename has no command of its own. It only hands a synthetic press to the tree, so the
        // tree's editor decides whether editing starts.
        subMenu2 = new JMenuItem("Rename           Ctrl+Click");
        popupMenu.add(subMenu2);
        subMenu2.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent evt) {
                // Replays the click as a Ctrl+click press so the tree starts editing
                MouseEvent me = new MouseEvent((Component)event.getSource(), MouseEvent.MOUSE_PRESSED, System
                        .currentTimeMillis(), 1170, event.getX(), event
                        .getY(), 1, false, MouseEvent.BUTTON1);
                Container cntr = (Container) event.getSource();
                cntr.dispatchEvent(me);
            }
        });

        // Play is offered only for nodes that are SceneContainers.
        if ((this.selectedNode instanceof SceneContainer)) {
            popupMenu.addSeparator();
            subMenu2 = new JMenuItem("Play", SystemResources.loadIcon("play.gif"));
            popupMenu.add(subMenu2);
            subMenu2.addActionListener(MenuActionHandler.getInstance());
            subMenu2.setActionCommand("play");
        }
    }

    protected String processSecondaryGroups() {
        return "LogicStructure";
    }

    protected void removeElement(Element element) {
        this.controller.removeNode(element);
    }

    protected final void pasteNodes(ArrayList nodes) {
        this.controller.copyNodes(createTabs(nodes));
    }

    @Override
    protected void buildUI() {
      // The custom UI, renderer and editor come from factory methods that subclasses can override.
      // The renderer must be an XmlNodeTreeCellRenderer, because the cast fails for any other
      // type.
      tree = new JTree();
      tree.setShowsRootHandles(true);
      tree.putClientProperty("JTree.lineStyle", "Angled");
      tree.setUI(this.createTreeUI());
      renderer = (XmlNodeTreeCellRenderer)(this.createCellRenderer());
      tree.setCellRenderer(renderer);
      tree.setCellEditor(this.createCellEditor());
      tree.setEditable(true);
      tree.setRowHeight(20);
      tree.setOpaque(true);

      JScrollPane scrollPane = new JScrollPane(this.tree);
      scrollPane.setBorder(new SoftBevelBorder(SoftBevelBorder.LOWERED));
      scrollPane.setOpaque(true);
      scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
      scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
      this.setOpaque(true);
      this.add(scrollPane);

      this.popupMenu = new JPopupMenu();
      this.popupMenu.setBorder(BorderFactory.createLineBorder(Color.BLACK));
      tree.addMouseListener(this);
      this.dragSource = new DragSource();
      // Drags may copy or move, and the gesture recognizer reports them to dragGestureRecognized.
      this.dragSource.createDefaultDragGestureRecognizer(this.tree, DnDConstants.ACTION_COPY_OR_MOVE, this);
      tree.setFocusable(false);
    }

    protected final void handlePopupTrigger(MouseEvent evt) {
        // Called on press and on release: the platform marks one of them as the popup trigger.
        if (evt.isPopupTrigger()) {
            try {
                // The node is found from the click point, not the JTree selection, so
                // right-clicking an unselected row targets that row. If no node lies at the point,
                // nothing is shown.
                Node seletedNode = XmlNodeTreeCellRenderer.getNodeAt(this.tree, evt.getX(), evt.getY());
                if (seletedNode != null) {
                  this.selectedNode = seletedNode;

                  this.buildPopupMenu(seletedNode, evt);
                  // The menu is shown only when building it added at least one item.
                  if (this.popupMenu.getComponentCount() > 0) {
                      this.popupMenu.show(this.tree, evt.getX(), evt.getY());
                  }
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected TreeCellEditor createCellEditor() {
        return new StructureNodeEditor(this.tree, renderer);
    }

    protected TreeCellRenderer createCellRenderer() {
        return new XmlNodeTreeCellRenderer(this.tree);
    }

    protected TreeUI createTreeUI() {
        return new StructureTreeUI();
    }

    protected final void expandRows(int rowCount) {
        int i = 0;
        // The row count is read again on each pass because expanding a row adds rows after it. For
        // example, a collapsed root with three children has one row; expanding row 0 gives four
        // rows, and rows 1 to 3 are then expanded in turn, up to the limit.
        while ((i < tree.getRowCount())
                && (i < rowCount)) {
            tree.expandRow(i);
            ++i;
        }
    }

    protected final void refreshNode(Node nod) {
        renderer.invalidateLayout(nod);
    }


    void postEvent(){
        // A range-mode TimeSelectEvent with argument 0 is built on this panel's event manager, but
        // it is queued on the view's manager.
        TimeSelectEvent event = new TimeSelectEvent(getEventManager(), TimeSelectEvent.MODE_RANGE, 0);
        getView().getEventManager().enqueue(event, (short) 0);
    }

    void deleteSelected(){
        // The cast fails if the clicked node is not an Element. The Delete item is enabled only
        // after checking the node's parent, not the node itself.
        this.removeElement((Element)selectedNode);
    }

    final void pasteAsChild() {
        final EmanDocument rootDocument = (EmanDocument)this.selectedNode.getOwnerDocument();
        final EmanDocHandler documentHandler = (EmanDocHandler)rootDocument.getDocumentHandler();
        // Paste as child is delegated to the document handler's refreshAfter, with the clicked
        // node as the target.
        documentHandler.refreshAfter(this.selectedNode);
    }

    final void pasteBefore() {
        final EmanDocument rootDocument2 = (EmanDocument)this.selectedNode.getOwnerDocument();
        final EmanDocHandler documentHandler2 = (EmanDocHandler)rootDocument2.getDocumentHandler();
        // Paste before is delegated to the document handler's refreshBefore, with the clicked node
        // as the target.
        documentHandler2.refreshBefore(this.selectedNode);
    }

    final void copySelected() {
        // The whole current selection is copied after nested nodes are dropped, not just the
        // clicked node.
        pasteNodes(this.getSelectedUserObjects());
    }

    final void importPowerPoint() {
        final EmanDocument rootDocument = (EmanDocument)this.selectedNode.getOwnerDocument();
        final EmanDocHandler documentHandler = (EmanDocHandler)rootDocument.getDocumentHandler();
        // The import is delegated to the document handler, with the clicked GenericScene node as
        // the target.
        documentHandler.importPowerPoint(this.selectedNode);
    }
}
