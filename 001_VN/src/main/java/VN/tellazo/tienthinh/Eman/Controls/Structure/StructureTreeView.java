/*
 * Shows a DOM document as a Swing tree and turns tree gestures into document edits and application
 * events. User selection changes become ActorEvent broadcasts through the view's event dispatcher,
 * while selectPaths, selectNodes and deselectPaths detach the selection listener so code-driven
 * selection does not echo back. A popup trigger stores the node in selectedNode and rebuilds the
 * popup from the schema model named by getModelName. Its items route to this class, to the insert
 * listeners or to MenuCommandHandler, and the static helpers at the end act on selectedNode. The
 * XMLTreeBuilder in controller owns the tree model and performs the structural edits.
 */
package VN.tellazo.tienthinh.Eman.Controls.Structure;






import VN.tellazo.tienthinh.Eman.Environment.Events.ValueEvent;
import VN.tellazo.tienthinh.Eman.Environment.Events.EventDispatcher;
import VN.tellazo.tienthinh.Eman.Models.Document.DocumentModel;
import VN.tellazo.tienthinh.Eman.Controls.View.ViewPanel;
import VN.tellazo.tienthinh.Eman.Controls.View.BasicView;
import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;
import VN.tellazo.tienthinh.Eman.Application.ApplicationManager;
import VN.tellazo.tienthinh.Eman.Models.Document.ActionListenerFactory;
import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.DocumentHandler;
import VN.tellazo.tienthinh.Eman.Models.Document.DocumentManager;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocumentHandler;
import VN.tellazo.tienthinh.Eman.Models.Document.XmlMenuBuilder;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.NodeTransferable;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.XmlDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.logic.LogicLinkElement;
import VN.tellazo.tienthinh.Eman.Models.Document.temporal.NavigableElement;
import VN.tellazo.tienthinh.Eman.Models.Document.logic.SceneElement;
import VN.tellazo.tienthinh.Eman.events.base.ActorEvent;
import VN.tellazo.tienthinh.Eman.events.base.CommandEvent;
import com.sun.org.apache.xerces.internal.xs.XSModel;

import java.awt.Color;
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
import java.util.HashMap;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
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

public class StructureTreeView extends ViewPanel implements ActionListenerFactory, DragGestureListener,
	DragSourceListener, ActionListener, MouseListener, TreeSelectionListener
{
	/**
	 * Rebuilt from scratch on every popup trigger by showContextMenu, and shown only when it ends
	 * up with items.
	 */
	protected JPopupMenu popupMenu;

	/**
	 * Set to the view whose context menu was built most recently.
	 */
	static StructureTreeView instance;

	protected DragSource dragSource;

	/**
	 * Supplies the tree model through setController and carries out inserts, removals, copies and
	 * select notifications.
	 */
	public XMLTreeBuilder controller;

	protected XmlTreeCellRenderer cellRenderer;

	/**
	 * Node under the last popup trigger; the context menu and the static helpers act on it, not on
	 * the tree selection.
	 */
	public Node selectedNode;

	protected JTree tree;

	private XmlMenuBuilder menuBuilder;

	/**
	 * Maps a child action id to the schema element it came from; cleared each time the context
	 * menu is rebuilt.
	 */
	private HashMap menuElements;

	private ActionListener insertBeforeListener;

	private ActionListener insertAfterListener;

	public StructureTreeView(BasicView ownerView)
	{
		super(ownerView);
		menuBuilder = new XmlMenuBuilder();
		menuElements = new HashMap();
		insertBeforeListener = new InsertBeforeAction(this);
		insertAfterListener = new InsertAfterAction(this);
		// Runs after the menu helpers exist; it attaches this view as the tree's selection
		// listener.
		onRefresh();
	}

	public final void setCompactView(boolean flag)
	{
		cellRenderer.setCompactView(flag);
		// The renderer flag shows only after the controller refreshes the tree.
		controller.refreshTree();
	}

	public final void setHideAttributes(boolean flag)
	{
		cellRenderer.setHideAttributes(flag);
		controller.refreshTree();
	}

	protected final void expandSelectedPaths(boolean flag)
	{
		// Makes selection paths added later expand their ancestors, so selectNodes can reveal
		// deeply nested nodes.
		tree.setExpandsSelectedPaths(true);
	}

	protected final void setController(XMLTreeBuilder treeBuilder)
	{
		controller = treeBuilder;
		TreeModel treemodel = controller.getTreeModel();
		tree.setModel(treemodel);
		int i = 10;
		// Expands the first ten rows; each expansion can add rows, so getRowCount is checked again
		// on every pass.
		for (int j = 0; j < tree.getRowCount() && j < 10; j++)
			tree.expandRow(j);

		// Re-lays out the enclosing container so the new model's size is reflected.
		tree.getParent().invalidate();
		tree.getParent().validate();
	}

	public final TreePath[] getSelectedPaths()
	{
		return tree.getSelectionPaths();
	}

	protected final void selectPaths(TreeNode atreenode[])
	{
		try
		{
			// The listener is detached while selecting from code so valueChanged does not
			// broadcast a selection event back.
			tree.removeTreeSelectionListener(this);
			// The array must be a full root-first path for the TreePath to match a row.
			TreePath treepath = new TreePath(atreenode);
			tree.addSelectionPath(treepath);
			tree.scrollPathToVisible(treepath);
			tree.expandPath(treepath);
			tree.addTreeSelectionListener(this);
			tree.getParent().invalidate();
			tree.getParent().validate();
			tree.getParent().repaint();
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
	}

	public final void selectNodes(NodeIterator nodeiterator)
	{
		Node node = null;
		TreePath treepath = null;
		TreeNode atreenode[] = null;
		// Detached for the whole batch, so none of these additions fires selection events.
		tree.removeTreeSelectionListener(this);
		expandSelectedPaths(true);
		do
		{
			// Stops when the iterator is exhausted; each returned node is added to the existing
			// selection rather than replacing it.
			if ((node = nodeiterator.nextNode()) == null)
				break;
			// Searches from the builder's root for the tree node wrapping this DOM node, then
			// turns it into a root-first path.
			DefaultMutableTreeNode defaultmutabletreenode = controller.findTreeNodeFor(controller.rootNode, node);
			atreenode = controller.treeModel.getPathToRoot(defaultmutabletreenode);
			treepath = new TreePath(atreenode);
			tree.addSelectionPath(treepath);
			tree.scrollPathToVisible(treepath);
			tree.expandPath(treepath);
		} while (true);
		tree.addTreeSelectionListener(this);
		tree.getParent().invalidate();
		tree.getParent().validate();
		tree.getParent().repaint();
		return;
	}

	@Override
	public void dragDropEnd(DragSourceDropEvent dragsourcedropevent)
	{
	}

	@Override
	public void dragEnter(DragSourceDragEvent dragsourcedragevent)
	{
	}

	@Override
	public void dragExit(DragSourceEvent dragsourceevent)
	{
	}

	@Override
	public void dragGestureRecognized(DragGestureEvent draggestureevent)
	{
		// A drag starts only when no cell is being edited and something is selected; the DOM node
		// of the first selected path is the payload.
		if (!tree.isEditing() && tree.getSelectionCount() > 0)
		{
			Node node = (Node) ((DefaultMutableTreeNode) tree.getSelectionPath().getLastPathComponent())
					.getUserObject();
			if (node != null)
				dragSource.startDrag(draggestureevent, null, new NodeTransferable(node), this);
		}
	}

	@Override
	public void dragOver(DragSourceDragEvent dragsourcedragevent)
	{
	}

	@Override
	public void dropActionChanged(DragSourceDragEvent dragsourcedragevent)
	{
	}

	@Override
	public final void onRefresh()
	{
		super.onRefresh();
		// Subscribes the view to its own tree's selection; this happens on every refresh.
		tree.addTreeSelectionListener(this);
	}

	@Override
	public void mouseClicked(MouseEvent mouseevent)
	{
	}

	@Override
	public void mouseEntered(MouseEvent mouseevent)
	{
	}

	@Override
	public void mouseExited(MouseEvent mouseevent)
	{
	}

	@Override
	public void mousePressed(MouseEvent mouseevent)
	{
		mouseReleased(mouseevent);
	}

	@Override
	public void mouseReleased(MouseEvent mouseevent)
	{
		// Popup check is done here; mousePressed passes its event here too, so platforms that
		// trigger popups on press also get the menu.
		if (mouseevent.isPopupTrigger())
		{
			try
			{
				Node node = null;
				// Nothing happens when the trigger hits no row.
				if ((node = XmlTreeCellRenderer.getNodeAt(tree, mouseevent.getX(), mouseevent.getY())) != null)
				{
					// Stored before the menu is built, because showContextMenu reads the owner
					// document from selectedNode.
					selectedNode = node;
					showContextMenu(node, mouseevent);
					if (popupMenu.getComponentCount() > 0)
						popupMenu.show(tree, mouseevent.getX(), mouseevent.getY());
				}
			}
			catch (Exception exception)
			{
				exception.printStackTrace();
			}
			return;
		}
	}

	protected final void deselectPaths(Object aobj[])
	{
		tree.removeTreeSelectionListener(this);
		// Removes the path without valueChanged firing an event for it.
		tree.removeSelectionPath(new TreePath(aobj));
		tree.addTreeSelectionListener(this);
	}

	public final void revalidateTree()
	{
		tree.getParent().invalidate();
		tree.getParent().validate();
		tree.getParent().repaint();
	}

	@Override
	public void valueChanged(TreeSelectionEvent treeselectionevent)
	{
		// At most one event is fired per selection change; it is created from the first added
		// path.
		ActorEvent dominvoker = null;
		EventDispatcher basemanager = controller.view.getEventManager();
		// This is the count after the change, and it decides between a single and a multiple
		// event.
		int j = tree.getSelectionCount();
		for (int k = 0, l = treeselectionevent.getPaths().length; k < l; k++)
		{
			TreePath treepath = treeselectionevent.getPaths()[k];
			BaseNode node = (BaseNode)((DefaultMutableTreeNode)
					treepath.getLastPathComponent()).getUserObject();
			refreshNode(node);
			if (treeselectionevent.isAddedPath(treepath))
			{
				// Example: a plain click moving the selection from A to B gives A removed and B
				// added with j = 1, so B gets a single event and A goes to fireSelectEvent;
				// ctrl-clicking a third node gives j = 3 and a multiple event holding just that
				// added node.
				if (j > 1)
				{
					if (dominvoker == null)
						dominvoker = ActorEvent.createMultiple(basemanager);
					dominvoker.addNode(node);
				} else
				if (dominvoker == null)
					dominvoker = ActorEvent.createSingle(basemanager, node);
			} else
			{
				// Removed paths are reported to the builder and repainted at once.
				controller.fireSelectEvent(node);
				((DefaultTreeModel) tree.getModel()).nodeChanged((TreeNode) treepath.getLastPathComponent());
			}
		}

		if (dominvoker != null)
			basemanager.fireEvent(dominvoker, (short) 0);

		TreePath atreepath[];
		// repaint every node that is still selected
		if ((atreepath = tree.getSelectionPaths()) != null)
		{
			TreePath atreepath1[] = atreepath;
			int i1 = atreepath.length;
			for (int j1 = 0; j1 < i1; j1++)
			{
				TreePath treepath1 = atreepath1[j1];
				DefaultMutableTreeNode defaultmutabletreenode = (DefaultMutableTreeNode) treepath1
						.getLastPathComponent();
				refreshNode((Node) defaultmutabletreenode.getUserObject());
				((DefaultTreeModel) tree.getModel()).nodeChanged(defaultmutabletreenode);
			}

		}
		revalidateTree();
		return;
	}

	private ArrayList getSelectedObjects()
	{
		ArrayList arraylist = null;
		TreePath atreepath[] = tree.getSelectionPaths();
		// Returns null, not an empty list, when nothing is selected; otherwise returns the user
		// objects in selection-path order.
		if (atreepath != null)
		{
			arraylist = new ArrayList(atreepath.length);
			TreePath atreepath1[] = atreepath;
			int j = atreepath.length;
			for (int k = 0; k < j; k++)
			{
				TreePath treepath = atreepath1[k];
				Object obj = ((DefaultMutableTreeNode)
						treepath.getPath()[treepath.getPath().length - 1]).getUserObject();
				arraylist.add(obj);
			}

		}
		return arraylist;
	}

	@Override
	public final ActionListener createActionListener(String actionId, Element xmleluiment)
	{
		if (xmleluiment != null)
		{
			// Every item built this way shares this view as listener, and actionPerformed finds
			// the element again by the item's text, so an entry matches only when actionId equals
			// the label.
			menuElements.put(actionId, xmleluiment);
		}
		return this;
	}

	@Override
	public void actionPerformed(ActionEvent actionevent)
	{
		String s;
		// Commands that are null or contain a dot go to the parent panel; any other item text is
		// treated as an element name to append under selectedNode.
		if ((s = actionevent.getActionCommand()) == null || s.indexOf(".") != -1)
		{
			super.actionPerformed(actionevent);
		} else
		{
			Object obj = actionevent.getSource();
			String s1 = ((JMenuItem) obj).getText();
			org.w3c.dom.Element xmlelement = (org.w3c.dom.Element) menuElements.get(s1);
			System.out.println((new StringBuilder("actionPerformed =")).append(s1).append(" size ").append(
					menuElements.size()).toString());
			// With a recorded schema element the child is built from the schema; otherwise only
			// the name is passed.
			if (xmlelement != null)
			{
				controller.appendChildFromSchema((org.w3c.dom.Element) selectedNode, xmlelement, s1);
			}
			else
			{
				controller.appendChild2((org.w3c.dom.Element) selectedNode, s1);
			}
		}
	}

	protected void showContextMenu(Node xmlnode, MouseEvent mouseevent)
	{
		// The document is read from selectedNode, so callers must set it first; its handler later
		// decides which supported nodes can be pasted.
		XmlDocument xmldocument = (XmlDocument) selectedNode.getOwnerDocument();
		DocumentHandler hostdocument = xmldocument.getDocumentHandler();
		ArrayList arraylist = null;
		ArrayList arraylist1 = null;
		popupMenu.removeAll();
		instance = this;
		String s = getModelName();
		XSModel xsmodel = null;
		// A schema model is looked up only for EmanDocument editors; without one the insert menus
		// are skipped and both paste targets end up disabled.
		if (getView().getViewManager().getActiveEditor().getDocument() instanceof EmanDocument)
			xsmodel = ((EmanDocument) getView().getViewManager().getActiveEditor().getDocument()).getSchemaManager()
					.getModel(s);
		// Cleared so that ids from an earlier menu cannot match.
		menuElements.clear();
		if (xsmodel != null)
		{
			// Type 1 is ELEMENT_NODE; insert menus apply only to elements, and Add before/after
			// also need an element parent.
			if (xmlnode.getNodeType() == 1)
			{
				JMenu jmenu;
				(jmenu = new JMenu("Add as child")).setIcon(SystemResources.getIcon("new.gif"));
				popupMenu.add(jmenu);
				// The returned list holds the child names allowed here; it later gates Paste As
				// child.
				arraylist1 = XmlMenuBuilder.buildChildMenu(xsmodel, (org.w3c.dom.Element) xmlnode, jmenu, this);
				if (xmlnode.getParentNode() != null
						&& xmlnode.getParentNode().getNodeType() == 1)
				{
					JMenu jmenu1;
					(jmenu1 = new JMenu("Add before")).setIcon(SystemResources.getIcon("new.gif"));
					popupMenu.add(jmenu1);
					// The before list is kept to gate Paste Before; the after list is released
					// right away.
					arraylist = XmlMenuBuilder.buildContextMenu(xsmodel, (org.w3c.dom.Element) xmlnode.getParentNode(),
							xmlnode, jmenu1, insertBeforeListener, true);
					JMenu jmenu2;
					(jmenu2 = new JMenu("Add after")).setIcon(SystemResources.getIcon("new.gif"));
					popupMenu.add(jmenu2);
					ArrayList arraylist2 = XmlMenuBuilder.buildContextMenu(xsmodel, (org.w3c.dom.Element) xmlnode
							.getParentNode(), xmlnode, jmenu2, insertAfterListener, false);
					ApplicationManager.defaultSize.release(arraylist2);
				}
			}
			popupMenu.addSeparator();
		}
		if (xmlnode instanceof SceneElement && ((SceneElement) xmlnode).isScene())
		{
			SceneElement scenenode = (SceneElement) xmlnode;
			SceneElement temporalnode = (SceneElement) scenenode.getParentNode();
			int i = temporalnode.getChildNodes().getLength();
			JMenuItem jmenuitem12 = new JMenuItem("Move Scene up", SystemResources.getIcon("up.gif"));
			popupMenu.add(jmenuitem12);
			// Up is disabled for the first child and down for the last, and both are disabled when
			// the parent has one child.
			if (temporalnode.isFirstChild((BaseNode)xmlnode) || i <= 1)
			{
				jmenuitem12.setEnabled(false);
			} else
			{
				jmenuitem12.addActionListener(MenuCommandHandler.getInstance());
				jmenuitem12.setActionCommand("move_scene_up_id");
				jmenuitem12.setEnabled(true);
			}
			JMenuItem jmenuitem13 = new JMenuItem("Move Scene down", SystemResources.getIcon("down.gif"));
			popupMenu.add(jmenuitem13);
			if (temporalnode.isLastChild((BaseNode)xmlnode) || i <= 1)
			{
				jmenuitem13.setEnabled(false);
			} else
			{
				jmenuitem13.addActionListener(MenuCommandHandler.getInstance());
				jmenuitem13.setActionCommand("move_scene_down_id");
				jmenuitem13.setEnabled(true);
			}
			popupMenu.addSeparator();
		}
		JMenuItem jmenuitem = new JMenuItem("Import PowerPoint", SystemResources.getIcon("mspowerpoint3.png"));
		popupMenu.add(jmenuitem);
		// Import is wired only for GenericScene nodes.
		if (selectedNode.getNodeName().equals("GenericScene"))
		{
			jmenuitem.addActionListener(MenuCommandHandler.getInstance());
			jmenuitem.setActionCommand("import.powerpoint");
		} else
		{
			jmenuitem.setEnabled(false);
		}

		popupMenu.addSeparator();
		JMenuItem jmenuitem1 = new JMenuItem("Copy", SystemResources.getIcon("copy.gif"));
		popupMenu.add(jmenuitem1);
		ArrayList arraylist3 = null;
		// Copy is enabled only when the node under the popup trigger is part of the current
		// selection.
		if ((arraylist3 = getSelectedObjects()) != null && arraylist3.contains(selectedNode))
		{
			jmenuitem1.addActionListener(MenuCommandHandler.getInstance());
			jmenuitem1.setActionCommand("copy");
			jmenuitem1.setEnabled(true);
		} else
		{
			jmenuitem1.setEnabled(false);
		}
		JMenu jmenu3 = new JMenu("Paste");
		List list = hostdocument.getSupportedNodes();
		// Paste needs a non-empty list of supported nodes from the document handler.
		jmenu3.setEnabled(list != null && !list.isEmpty());
		jmenu3.setIcon(SystemResources.getIcon("paste.gif"));
		popupMenu.add(jmenu3);
		if (jmenu3.isEnabled())
		{
			JMenuItem jmenuitem2 = new JMenuItem("Before");
			jmenu3.add(jmenuitem2);
			assert list != null;
			for (int l = 0, i1 = list.size(); l < i1; l++)
			{
				Node node1 = (Node) list.get(l);
				// Paste Before stays enabled only if every supported node can be handled and its
				// name may be inserted before this node; one failure disables it.
				if (arraylist == null || !hostdocument.canHandle(node1) || !arraylist.contains(node1.getNodeName()))
				{
					jmenuitem2.setEnabled(false);
					break;
				}
			}

			if (jmenuitem2.isEnabled())
			{
				jmenuitem2.addActionListener(MenuCommandHandler.getInstance());
				jmenuitem2.setActionCommand("paste.before");
			}
			if (arraylist != null)
				ApplicationManager.defaultSize.release(arraylist);
			JMenuItem jmenuitem3 = new JMenuItem("As child");
			jmenu3.add(jmenuitem3);
			for (int j1 = 0, k1 = list.size(); j1 < k1; j1++)
			{
				Node node2 = (Node) list.get(j1);
				if (arraylist1 == null || !hostdocument.canHandle(node2) || !arraylist1.contains(node2.getNodeName()))
				{
					jmenuitem3.setEnabled(false);
					break;
				}
			}

			if (arraylist1 != null)
				ApplicationManager.defaultSize.release(arraylist1);
			if (jmenuitem3.isEnabled())
			{
				jmenuitem3.addActionListener(MenuCommandHandler.getInstance());
				jmenuitem3.setActionCommand("paste.as-child");
			}
		}
		JMenuItem jmenuitem4 = new JMenuItem("Delete", SystemResources.getIcon("cut.gif"));
		popupMenu.add(jmenuitem4);


		// Delete is offered only for nodes with an element parent that stays valid against the
		// schema without this node.
		if (xmlnode.getParentNode() != null
				&& xmlnode.getParentNode() instanceof org.w3c.dom.Element
				&& XmlMenuBuilder.isValidAfterRemoval(xsmodel, (org.w3c.dom.Element) xmlnode.getParentNode(),
						xmlnode))
		{
			jmenuitem4.addActionListener(MenuCommandHandler.getInstance());
			jmenuitem4.setActionCommand("delete");
		} else
		{
			jmenuitem4.setEnabled(false);
		}
		popupMenu.addSeparator();
		JMenuItem jmenuitem5 = new JMenuItem("Rename");
		popupMenu.add(jmenuitem5);
		jmenuitem5.addActionListener(new TreePopupListener(this, mouseevent));
		// XInstance links get a file item labelled Open when the scene reference has a non-empty
		// FileName and New otherwise; showXmlFile applies the same test.
		if (xmlnode instanceof LogicLinkElement
				&& xmlnode.getLocalName().equals("XInstance"))
		{
			LogicLinkElement temporalcontainer = (LogicLinkElement) xmlnode;
			String s1 = null;
			String s2;
			if (temporalcontainer.getSceneRef() != null
					&& (s2 = temporalcontainer.getSceneRef().getAttribute("FileName")) != null
					&& !s2.equals(""))
				s1 = temporalcontainer.castToURL(s2).toString();
			JMenuItem jmenuitem6;
			if (s1 == null)
				jmenuitem6 = new JMenuItem("New XML File");
			else
				jmenuitem6 = new JMenuItem("Open XML File");
			popupMenu.add(jmenuitem6);
			jmenuitem6.addActionListener(new ShowXmlFileListener(this, xmlnode));
		}
		if (selectedNode instanceof SceneElement)
		{
			popupMenu.addSeparator();
			JMenuItem jmenuitem7 = new JMenuItem("Play", SystemResources.getIcon("play.gif"));
			popupMenu.add(jmenuitem7);
			jmenuitem7.addActionListener(MenuCommandHandler.getInstance());
			jmenuitem7.setActionCommand("play");
		}
	}

	protected final void showXmlFile(LogicLinkElement temporalcontainer)
	{
		String s = null;
		String s1;
		// Resolves the same URL the menu label was based on; without a FileName the shared
		// new-document URL is used.
		if (temporalcontainer.getSceneRef() != null
				&& (s1 = temporalcontainer.getSceneRef().getAttribute("FileName")) != null
				&& !s1.equals(""))
			s = temporalcontainer.castToURL(s1).toString();
		if (s == null)
			s = DocumentManager.newDocumentUrl.toString();
		// The target travels inside the command string as the prefix xfile.show. followed by the
		// URL, with no host document set.
		ValueEvent docmenuevent;
		(docmenuevent = new ValueEvent(this, (new StringBuilder("xfile.show.")).append(s).toString()))
				.setHost((DocumentModel) null);
		getView().notifyEvent(docmenuevent);
	}

	/**
	 * Subclasses override this to choose the schema model that the context menu is built from.
	 */
	protected String getModelName()
	{
		return "LogicStructure";
	}

	/**
	 * Delete goes through this hook, so subclasses can change how an element is removed.
	 */
	protected void editElement(org.w3c.dom.Element xmleluiment)
	{
		controller.removeElement2(xmleluiment);
	}

	@Override
	protected void buildPanel()
	{
		tree = new JTree();
		tree.setShowsRootHandles(true);
		tree.putClientProperty("JTree.lineStyle", "Angled");
		tree.setUI(createTreeUI());
		// The renderer is created before the editor because the editor takes it, and it must be an
		// XmlTreeCellRenderer because of this cast.
		cellRenderer = (XmlTreeCellRenderer) createCellRenderer();
		tree.setCellRenderer(cellRenderer);
		tree.setCellEditor(createCellEditor());
		tree.setEditable(true);
		tree.setRowHeight(20);
		tree.setOpaque(true);
		// SoftBevelBorder type 1 is LOWERED.
		JScrollPane jscrollpane;
		(jscrollpane = new JScrollPane(tree)).setBorder(new SoftBevelBorder(1));
		jscrollpane.setOpaque(true);
		// 32 and 22 are the ALWAYS policies, so both scroll bars are always shown.
		jscrollpane.setHorizontalScrollBarPolicy(32);
		jscrollpane.setVerticalScrollBarPolicy(22);
		setOpaque(true);
		tree.addMouseListener(this);
		add(jscrollpane);
		popupMenu = new JPopupMenu();
		popupMenu.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		dragSource = new DragSource();
		// Action 3 is ACTION_COPY_OR_MOVE; dragGestureRecognized decides whether a drag actually
		// starts.
		dragSource.createDefaultDragGestureRecognizer(tree, 3, this);
		tree.setFocusable(false);
	}

	protected TreeCellEditor createCellEditor()
	{
		return new NodeCellEditor(tree, cellRenderer);
	}

	protected TreeCellRenderer createCellRenderer()
	{
		return new XmlTreeCellRenderer(tree);
	}

	protected TreeUI createTreeUI()
	{
		return new XmlTreeUI();
	}

	protected final void refreshNode(Node xmlnode)
	{
		cellRenderer.invalidateLayout(xmlnode);
	}

	static void importPowerPoint(StructureTreeView view)
	{
		// Assumes the owner document is an EmanDocument whose handler is an EmanDocumentHandler.
		EmanDocumentHandler handler = (EmanDocumentHandler) ((EmanDocument) view.selectedNode.getOwnerDocument())
				.getDocumentHandler();
		handler.importPowerPoint(view.selectedNode);
	}

	static void copySelection(StructureTreeView view)
	{
		ArrayList selection = view.getSelectedObjects();
		int size = selection.size();
		// Keeps only top-level nodes so that no subtree is copied twice. Example: a selection of
		// A, A/b and C gives roots A and C; each node is compared only with the last kept root, so
		// this relies on descendants following their ancestor.
		ArrayList roots = new ArrayList(size);
		if (size > 0)
		{
			roots.add(selection.get(0));
			for (int i = 1; i < size; i++)
			{
				BaseNode node = (BaseNode) selection.get(i);
				// skip nodes that lie inside the last kept node
				if (!node.isDescendantOf((Node) roots.get(roots.size() - 1)))
				{
					roots.add(node);
				}
			}
		}
		view.controller.copyNodes(roots);
	}

	static void pasteBefore(StructureTreeView view)
	{
		EmanDocumentHandler handler = (EmanDocumentHandler) ((EmanDocument) view.selectedNode.getOwnerDocument())
				.getDocumentHandler();
		handler.pasteBefore(view.selectedNode);
	}

	static void pasteAsChild(StructureTreeView view)
	{
		EmanDocumentHandler handler = (EmanDocumentHandler) ((EmanDocument) view.selectedNode.getOwnerDocument())
				.getDocumentHandler();
		handler.pasteAsChild(view.selectedNode);
	}

	static void deleteSelected(StructureTreeView view)
	{
		// Routes through editElement, so overrides apply.
		view.editElement((Element) view.selectedNode);
	}

	static void play(StructureTreeView view)
	{
		CommandEvent event = new CommandEvent(view.getCurrentDocument(), CommandEvent.PLAY, 0);
		// Fires a PLAY command for the current document through the view's event manager.
		view.getView().getEventManager().fireEvent(event, (short) 0);
	}

	static void showNavigationId(StructureTreeView view)
	{
		if (view.selectedNode instanceof NavigableElement
				&& ((NavigableElement) view.selectedNode).getNavigationInfo() != null)
		{
			String id = ((NavigableElement) view.selectedNode).getNavigationInfo().getID();
			// The text is pre-selected so the ID can be copied; message type -1 is PLAIN_MESSAGE,
			// and the dialog has no parent.
			JTextField field;
			(field = new JTextField(id)).selectAll();
			JOptionPane pane = new JOptionPane();
			pane.setMessage(new Object[] { new JLabel("Navigation ID:"), field });
			pane.setMessageType(-1);
			JDialog dialog;
			(dialog = pane.createDialog(null, "Navigation ID Showing")).setVisible(true);
		}
	}

	static void moveScene(StructureTreeView view, boolean up)
	{
		EmanDocumentHandler handler = (EmanDocumentHandler) ((EmanDocument) view.selectedNode.getOwnerDocument())
				.getDocumentHandler();
		BaseNode target = null;
		SceneElement parentNode = (SceneElement) view.selectedNode.getParentNode();
		// Moving up inserts the node before its previous sibling.
		int index = parentNode.getIndexOfChild((BaseNode) view.selectedNode);
		if (up)
		{
			index--;
			target = (BaseNode) parentNode.getChildNodes().item(index);
		} else
		{
			// the node is inserted before the sibling two places further on
			index += 2;
			// Example: with children s0, s1 and s2, moving s0 down gives index 2, so s0 goes
			// before s2; moving s1 down gives index 3, past the end, so it is moved to the end.
			if (index < parentNode.getChildNodes().getLength())
			{
				target = (BaseNode) parentNode.getChildNodes().item(index);
			}
		}
		if (target != null)
		{
			handler.moveBefore(view.selectedNode, target);
			return;
		}
		handler.moveToEnd(view.selectedNode);
	}
}
