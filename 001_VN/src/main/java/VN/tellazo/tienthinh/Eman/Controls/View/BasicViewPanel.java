/*
 * Abstract Swing component that serves as the content panel of a BaseView: the public constructor
 * links it to the view, borrows the view's event manager, sets a BorderLayout and then calls the
 * subclass's buildPanel. It holds two lists of group names. extendUserInterface clears both lists
 * and asks the view to refill menus and toolbars. Outside panel mode, it builds or reuses a
 * GroupToolBar for each toolbar group through the findToolBar/registerToolBar hooks. Action
 * commands are handled locally or wrapped as MenuEvents for the view's event manager, and every
 * mouse event is passed to the view's notifyAWTEvent.
 */
package VN.tellazo.tienthinh.Eman.Controls.View;

import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;
import VN.tellazo.tienthinh.Eman.Application.UserPreferences;
import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Views.windows.ViewFrame;
import VN.tellazo.tienthinh.Eman.core.log.ErrorReporter;
import VN.tellazo.tienthinh.Eman.core.events.ActionEvent2;
import VN.tellazo.tienthinh.Eman.core.events.EventManager;
import VN.tellazo.tienthinh.Eman.core.events.MenuEvent;
import VN.tellazo.tienthinh.Eman.core.ui.dialogs.SystemInfoDialog;
import VN.tellazo.tienthinh.Eman.core.ui.bars.GroupToolBar;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.swing.JComponent;

import org.w3c.dom.Node;
import org.w3c.dom.traversal.NodeIterator;

public abstract class BasicViewPanel extends JComponent implements ActionListener, MouseListener, MouseMotionListener {

	/**
	 * Taken from the view in the public constructor; stays null if only the protected no-argument
	 * constructor runs.
	 */
	private EventManager	eventManager	= null;
	/**
	 * Menu group names; addMenuGroup appends without checking, so the same name can appear more
	 * than once.
	 */
	protected ArrayList		menuGroups;
	/**
	 * Toolbar group names, kept unique by addToolbarGroup and iterated by extendUserInterface to
	 * build toolbars.
	 */
	protected ArrayList		toolbarGroups;
	/**
	 * Chooses the branch in extendUserInterface: true extends the view's menu bar and toolbar,
	 * false builds toolbars inside this panel.
	 */
	protected boolean		panelMode		= false;
	protected BaseView	 	view 			= null;

	/**
	 * pView must be non-null. buildPanel is called last, after the layout is set, but from this
	 * superclass constructor, so subclass field initializers have not run yet when it executes.
	 */
	public BasicViewPanel(BaseView pView) {
		this();
		setView(pView);
		eventManager = pView.getEventManager();
		setLayout(new BorderLayout());
		setOpaque(true);
		buildPanel();
	}

	protected BasicViewPanel() {
		menuGroups = new ArrayList(10);
		toolbarGroups = new ArrayList(2);
	}

	protected void setView(BaseView pView) {
		this.view = pView;
	}

	public final boolean isPanelMode() {
		return panelMode;
	}

	public final void setPanelMode(boolean isPanelMode) {
		this.panelMode = isPanelMode;
	}

	public Rectangle getDefaultBounds() {
		// UserPreferences is a shared instance, so variables left by earlier queries are cleared
		// before this lookup binds its own.
		UserPreferences ressources = UserPreferences.getInstance();
		ressources.clearVariables();
		ressources.setVariable("screensize", SystemResources.getScreenSize());
		ressources.setVariable("viewname", this.view.getViewName());
		// Each attribute is read from the view element named after this view, inside the desktop
		// element whose screensize matches the current screen.
		NodeIterator topNodes = ressources.selectNodes("User", "/preferences/desktop[$screensize=@screensize]/view[@name=$viewname]/@top");
		NodeIterator leftNodes = ressources.selectNodes("User", "/preferences/desktop[$screensize=@screensize]/view[@name=$viewname]/@left");
		NodeIterator widthNodes = ressources.selectNodes("User", "/preferences/desktop[$screensize=@screensize]/view[@name=$viewname]/@width");
		NodeIterator heightNodes = ressources.selectNodes("User", "/preferences/desktop[$screensize=@screensize]/view[@name=$viewname]/@height");

		Node topNode = topNodes.nextNode();
		Node leftNode = leftNodes.nextNode();
		Node widthNode = widthNodes.nextNode();
		Node heightNode = heightNodes.nextNode();

		// The stored geometry is used only when all four attributes exist; otherwise the code
		// falls back to the resource keys below.
		if (topNode != null && leftNode != null && widthNode != null && heightNode != null) {
			// Default values that stay in place for any field not reached. Parsing runs left, top,
			// width, height and stops at the first bad number: if width is "abc", x and y hold the
			// parsed values and the size stays 100×200.
			Rectangle rectangle = new Rectangle(0, 0, 100, 200);

			try {
				rectangle.x = Integer.parseInt(leftNode.getNodeValue());
				rectangle.y = Integer.parseInt(topNode.getNodeValue());
				rectangle.width = Integer.parseInt(widthNode.getNodeValue());
				rectangle.height = Integer.parseInt(heightNode.getNodeValue());
			} catch (NumberFormatException _ex) {
				ErrorReporter.log(this, "getDefaultBounds", 0, "Erreur : " + _ex.toString());
			}

			return rectangle;
		}

		// First fallback is a per-view "bounds" string in the User family, then a per-type
		// "default_bounds" string in RegViews.
		String defaultBounds = SystemResources.getValue("User", "view." + this.view.getViewName() + ".bounds");

		if (defaultBounds == null) {
			defaultBounds = SystemResources.getValue("RegViews", "view" + this.view.getViewType() + ".default_bounds");
		}

		// No stored or registered bounds at all gives a fixed 200×300 rectangle at (10,10).
		if (defaultBounds == null)
			return new Rectangle(10, 10, 200, 300);

		Rectangle result = new Rectangle();

		// Bounds are whitespace-separated integers in x y width height order; missing trailing
		// tokens leave zero, so "20 30 400" yields (20,30,400,0).
		StringTokenizer tokenizer = new StringTokenizer(defaultBounds);

		try {
			if (tokenizer.hasMoreTokens()) {
				result.x = Integer.parseInt(tokenizer.nextToken());
				if (tokenizer.hasMoreTokens()) {
					result.y = Integer.parseInt(tokenizer.nextToken());
					if (tokenizer.hasMoreTokens()) {
						result.width = Integer.parseInt(tokenizer.nextToken());
						if (tokenizer.hasMoreTokens())
							result.height = Integer.parseInt(tokenizer.nextToken());
					}
				}
			}
		} catch (NumberFormatException ex) {
			ErrorReporter.log(this, "getDefaultBounds", 0, "Erreur : " + ex.toString());
		}

		return result;
	}

	public final EventManager getEventManager2() {
		return eventManager;
	}

	public final ViewFrame getPanel() {
		return this.view.frame;
	}

	public final ArrayList getMenuGroups() {
		return menuGroups;
	}

	public String getTitle2() {
		String res = SystemResources.getValue("I8", view.getViewName() + ".title");
		if (res == null)
			return "Default Title : override BasicViewPanel.getTitle() to have your own title or add ViewName.Title property in I8 family";
		else
			return res;
	}

	/**
	 * The NullPointerException catch makes this return null when the view has no frame yet.
	 */
	public final GroupToolBar getToolBar(String pToolBarName) {
		try {
			return this.view.frame.getToolBar(pToolBarName);
		} catch (NullPointerException _ex) {
			return null;
		}
	}

	public final ArrayList getToolbarGroups() {
		return toolbarGroups;
	}

	public final BaseView getView() {
		return this.view;
	}

	@Override
	public void actionPerformed(ActionEvent actionevent) {
		// Two commands are served here directly; any other command goes to the event system.
		if (actionevent.getActionCommand().equals("execution.fullscreen")) {
			this.view.frame.enterFullScreen();
		} else if (actionevent.getActionCommand().equals("edit.sysinfos")) {
			SystemInfoDialog.getInstance().setVisible(true);
		} else {
			// The Swing event becomes a MenuEvent that keeps the original as its source event and
			// carries the view manager's document, so handlers can reach the document.
			ActionEvent2 ke = new MenuEvent(actionevent.getSource(), actionevent.getActionCommand());

			ke.setSourceEvent(actionevent);
			ke.setDocument(this.view.getViewManager().getDocument());
			this.view.getEventManager().dispatch(ke, (short) 0);
		}
	}

	public final void addMenuGroup(String pMenuGroupName) {
		menuGroups.add(pMenuGroupName);
	}

	public final boolean addToolbarGroup(String pToolbarGroupName) {
		// Returns false and leaves the list unchanged when the name is already present.
		if (!toolbarGroups.contains(pToolbarGroupName)) {
			toolbarGroups.add(pToolbarGroupName);
			return true;
		}

		return false;
	}

	/**
	 * Empty lifecycle hooks that subclasses override as needed.
	 */
	public void onActivate() {
	}

	public void onDeactivate() {
	}

	public void onRefresh() {
	}

	@Override
	public void mouseClicked(MouseEvent mouseevent) {
		forwardAWTEvent(mouseevent, null);
	}

	@Override
	public void mouseDragged(MouseEvent mouseevent) {
		forwardAWTEvent(mouseevent, null);
	}

	@Override
	public void mouseEntered(MouseEvent mouseevent) {
		forwardAWTEvent(mouseevent, null);
	}

	@Override
	public void mouseExited(MouseEvent mouseevent) {
		forwardAWTEvent(mouseevent, null);
	}

	@Override
	public void mouseMoved(MouseEvent mouseevent) {
		forwardAWTEvent(mouseevent, null);
	}

	@Override
	public void mousePressed(MouseEvent mouseevent) {
		forwardAWTEvent(mouseevent, null);
	}

	@Override
	public void mouseReleased(MouseEvent mouseevent) {
		forwardAWTEvent(mouseevent, null);
	}

	public final void removeMenuGroup(String pMenuGroupName) {
		menuGroups.remove(pMenuGroupName);
	}

	protected abstract void buildPanel();

	protected void extendUserInterface() {
		// Both lists are emptied first, so only group names added after this point, such as those
		// registered while the view extends its bars, are used below.
		this.menuGroups.clear();
		this.toolbarGroups.clear();

		if (this.panelMode) {
			this.view.extendMenuBar();
			this.view.extendToolBar();

			// The frame can be absent, in which case the view is extended but no frame swap
			// happens.
			if (this.view.frame != null)
				this.view.frame.replaceView(this);
		} else if (this.view.extendToolBarForPanel()) {
			Iterator iterator = this.toolbarGroups.iterator();

			while (iterator.hasNext()) {
				String s = (String) iterator.next();
				createToolBar(s);
			}

		}
	}

	private void createToolBar(String toolBarGroupName)
    {
		String toobarCmd = null;

        // The toolbar a group belongs to is named by the "<group>.toolbar" key in the Toolbars
        // family; without that key the group is skipped with an error message.
        if ((toobarCmd = SystemResources.getValue("Toolbars", toolBarGroupName + ".toolbar")) == null)
		{
			ErrorReporter.printError("Erreur lors de la création d'une toolbar : le groupe de component " + toolBarGroupName + " n'a pas de nom de toolbar à qui le rattacher");
			return;
		}

		try {
			GroupToolBar _toolBar;

            // The base findToolBar always returns null, so here each group gets a new toolbar;
            // subclasses that override findToolBar and registerToolBar let several groups share
            // one toolbar.
            if ((_toolBar = findToolBar(toobarCmd)) == null) {
				_toolBar = new GroupToolBar(toobarCmd);
				_toolBar.setBorderPainted(false);
				_toolBar.setFloatable(true);
				// The toolbar's placement is used as the BorderLayout constraint, so it decides
				// which edge of the panel it occupies.
				add(_toolBar, _toolBar.getPlacement());

                registerToolBar(toobarCmd, _toolBar);
			}
			_toolBar.addGroup(toolBarGroupName, this);
			// Marks the layout stale so the added toolbar or group is laid out on the next
			// validation.
			invalidate();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Default no-op; paired with findToolBar so a subclass can remember toolbars it has created.
	 */
	protected void registerToolBar(String toolBarName, GroupToolBar toolBar) {}

	protected GroupToolBar findToolBar(String toolBarName) {return null;}

	/**
	 * Every mouse listener method ends here, and the view receives the event with a null node.
	 */
	private void forwardAWTEvent(AWTEvent awtEvent, BaseNode node) {
		this.view.notifyAWTEvent(awtEvent, null);
	}

	public void onDispose() {
	}
}
