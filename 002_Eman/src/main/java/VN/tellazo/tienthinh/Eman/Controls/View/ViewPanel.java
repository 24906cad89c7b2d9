package VN.tellazo.tienthinh.Eman.Controls.View;

import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;
import VN.tellazo.tienthinh.Eman.Application.ResourceManager;
import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import VN.tellazo.tienthinh.Eman.Environment.Events.EventDispatcher;
import VN.tellazo.tienthinh.Eman.Environment.Events.EmanEvent;
import VN.tellazo.tienthinh.Eman.Environment.Events.ValueEvent;
import VN.tellazo.tienthinh.Eman.Environment.Events.ViewEvent;
import VN.tellazo.tienthinh.Eman.Environment.Interactions.Dialog.MemoryUsageDialog;
import VN.tellazo.tienthinh.Eman.Environment.Interactions.Menus.ToolbarGroup;
import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Views.Window.MainWindow;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;

import javax.swing.JComponent;

import org.w3c.dom.Node;
import org.w3c.dom.traversal.NodeIterator;

/**
 * Swing panel of a view: forwards mouse input to the view and builds toolbars from group names.
 */
public abstract class ViewPanel extends JComponent implements ActionListener, MouseListener, MouseMotionListener 
{
    /**
     * Standalone panels rebuild the window menu and toolbars; the others only get child toolbars
     * for their secondary groups.
     */
    protected boolean	standalone = false;	// controls if the panel have a toolbar for itself
	
	protected EventDispatcher            eventManager = null;
	protected BasicView	      	view = null;

	
	protected ArrayList		toolbarGroups;	// permet de remplir les groupes de toolbars de la vue
	protected ArrayList     secondaryGroups; // representent une organisation particuliere de la fenetre

	protected ViewPanel()
	{
		toolbarGroups = new ArrayList(10);
		secondaryGroups = new ArrayList(2);
	}

	
	/**
	 * Needs a view whose dispatcher exists already; buildUI runs last so subclasses can use the
	 * view and dispatcher.
	 */
	public ViewPanel(BasicView view)
	{
        this();
        setView(view);
		eventManager = view.getEventManager();
		setLayout(new BorderLayout());
		setOpaque(true);
		buildUI();
	}
	
	
	protected void setView(BasicView view)
	{ this.view = view; }
	
	public final boolean isStandalone()
	{ return standalone; }

	public final void setStandalone(boolean standalone)
	{ this.standalone = standalone; }
	
	/**
	 * Lit la position et la taille de la vue dans les preferences utilisateur
	 * @return les bornes lues, ou null si elles sont absentes
	 */
	public Rectangle getDefaultBounds()
	{
        NodeIterator iteratorTop, iteratorLeft, iteratorWidth, iteratorHeight;
        Node topNode, leftNode, widthNode, heightNode;

		// Clears shared resource variables before the query; the XPath below uses $screensize and
		// $viewname.
		ResourceManager.getInstance().clearVariables();
        ResourceManager.getInstance().setVariable("screensize", SystemResources.getScreenResolution());
        ResourceManager.getInstance().setVariable("viewname", getView().getViewName());

	    iteratorTop = ResourceManager.getInstance().queryDocument("User", "/preferences/desktop[$screensize=@screensize]/view[@name=$viewname]/@top");
	    iteratorLeft = ResourceManager.getInstance().queryDocument("User", "/preferences/desktop[$screensize=@screensize]/view[@name=$viewname]/@left");
	    iteratorWidth = ResourceManager.getInstance().queryDocument("User", "/preferences/desktop[$screensize=@screensize]/view[@name=$viewname]/@width");
	    iteratorHeight = ResourceManager.getInstance().queryDocument("User", "/preferences/desktop[$screensize=@screensize]/view[@name=$viewname]/@height");

	    topNode = iteratorTop.nextNode();
	    leftNode = iteratorLeft.nextNode();
	    widthNode = iteratorWidth.nextNode();
	    heightNode = iteratorHeight.nextNode();
		// All four attributes must be present, or the method returns null.
		if (topNode == null || leftNode == null || widthNode == null || heightNode == null)
        	return null;
        else
        {
	        // If a value fails to parse, the fields set before it stay parsed and the rest keep 0,
	        // 0, 100, 200.
	        Rectangle panelBounds = new Rectangle(0, 0, 100, 200);
	        try
	        {
	            panelBounds.x = Integer.parseInt(leftNode.getNodeValue());
	            panelBounds.y = Integer.parseInt(topNode.getNodeValue());
	            panelBounds.width = Integer.parseInt(widthNode.getNodeValue());
	            panelBounds.height = Integer.parseInt(heightNode.getNodeValue());
	        }
	        catch (NumberFormatException nfe)
	        { ErrorDisplay.traceMessage(this, "getDefaultBounds", 0, "Erreur : " + nfe.toString()); }

	        return panelBounds;
        }
	}
	
	public final EventDispatcher getEventManager() { return eventManager; }
	
	
	public final MainWindow getWindow()
	{ return view.window; }

	public final ArrayList getToolbarGroups()
    { return toolbarGroups; }

	/**
	 * Get the Title for the view if it's standalone
	 */
	public String getTitle()
	{
        String title = SystemResources.getValue("I8", getView().getViewName() + ".title");
        if (title == null)
        	title = "Default Title : override ViewPanel.getTitle() to have your own title or add ViewName.Title property in I8 family";
        return title;
	}
	public final ToolbarGroup findMenu(String title) 
	{
		try
		{
			// A null window gives a NullPointerException, caught here so the method returns null.
			return getWindow().getToolBar(title);
		}
		catch (NullPointerException e)
		{
		}
		return null;
	}

	public final ArrayList getSecondaryGroups()
    { return secondaryGroups; }

 	public final BasicView getView() 
	{ return view; }

    
	public void actionPerformed(ActionEvent a)
    {
        // Full screen and system info are handled right here; any other command becomes a
        // ValueEvent on the view's dispatcher.
        if (a.getActionCommand().equals("execution.fullscreen"))
	    {
		    getWindow().enterFullScreen();
        }
        else if (a.getActionCommand().equals("edit.sysinfos"))
	    {
		    MemoryUsageDialog.getInstance().setVisible(true);
        }
        else
	    {
		    EmanEvent menuEvent = new ValueEvent(a.getSource(), a.getActionCommand());
            menuEvent.setSourceEvent(a);
	        // Ne mettre qu'un document uniquement dans les donnees !
	        menuEvent.setDocument((BaseNode) getView().getViewManager().getDocument().getDom());
	        // The application opens, reopens and reloads into the document of the window.
	        menuEvent.setState(getView().getViewManager().getDocument());

	        view.getEventManager().enqueue(menuEvent, (short) 0);
        }
	}
	

	
	
	/**
	 * Rajoute des attributs aux groupes
	 * @param group Nom du groupe
	 */
	public final void addToolbarGroup(String group)
	{ toolbarGroups.add(group); }

    
	/**
	 * Returns true only when the group was not already listed.
	 */
	public final boolean addSecondaryGroupIfAbsent(String group)
	{
		if (secondaryGroups.contains(group) == false)
		{
			secondaryGroups.add(group);
            return true;
		}
        return false;
	}
	
	
	public final void clearToolbarGroups()
    { toolbarGroups.clear(); }

	public final void clearSecondaryGroups()
	{ secondaryGroups.clear(); }

	/**
	 * Signale qu'on a fini de changer de layout
	 */
	public final void notifyViewChanged()
	{
		ViewEvent event = new ViewEvent(getView().getEventManager(), getView(), false);
		getView().notifyEvent(event);
	}

    
	/**
	 * Should be called when activated
	 */
    public void onActivate()
    { }
	
	/**
	 * Should be called when deactivated
	 */
    public void onDeactivate()
    { }

	/**
	 * Should be called when loaded to perform event inits after creation.
	 */
	public void onLoad()
	{ }
		
	
	/**
	 * Unlike secondary groups, toolbar groups can be added twice.
	 */
	public final void addGroup(String group)
	{
		addToolbarGroup(group);
	}
	
    public final void addSecondaryGroup(String group)
	{
		addSecondaryGroupIfAbsent(group);
	}
    
	public void mouseClicked(MouseEvent event)
	{
		dispatchAWTEvent(event, null);
	}
	
	public void mouseDragged(MouseEvent event)
	{
		dispatchAWTEvent(event, null);
	}
	
	public void mouseEntered(MouseEvent event)
	{
		dispatchAWTEvent(event, null);
	}
	public void mouseExited(MouseEvent event)
	{
		dispatchAWTEvent(event, null);
	}
	
	public void mouseMoved(MouseEvent event)
	{
		dispatchAWTEvent(event, null);
	}
	public void mousePressed(MouseEvent event)
	{
		dispatchAWTEvent(event, null);
	}
	public void mouseReleased(MouseEvent event)
	{
		dispatchAWTEvent(event, null);
	}
		
		
	public final void removeToolbarGroup(String group)
	{ toolbarGroups.remove(group); }

	protected abstract void buildUI();
	
	/**
	 * <B>refreshToolbars()</B> est appele lorsque l'on change de vue
	 * Il faut alors redessiner les toolBars.
	 */
	protected void refreshToolbars() 
	{
		// Both group lists are emptied before the view refills them.
		clearToolbarGroups();
		clearSecondaryGroups();
        if (standalone) 
        {
		    // extendMenuBar registers the view and extendToolBar unregisters it; this order must
		    // be kept.
		    getView().extendMenuBar();
            getView().extendToolBar();
		    if (getWindow() != null)
		    	getWindow().activateView(this);
        }
		else if (getView().extendToolBarForPanel())
		{
			processSecondaryGroups();
		}
	}
	
	
	/**
	 * Traiter les groupes secondaires.<br>
	 * On cree une child toolbar pour chacun d'eux
	 */
	private void processSecondaryGroups()
	{
		createTabs(getSecondaryGroups());
	}
	
	private void createTabs(ArrayList groups)
	{
		String currentGroup;
		for (Object group : groups) {
			currentGroup = (String) group;
			addToolbar(currentGroup);
		}
	}

	/**
	 * Ajoute a partir du registration properties le menu approprie
	 * a la view
	 * @param group
	 */
	private void addToolbar(String group)
	{
		String menuName;

		// A group with no ".toolbar" entry in Toolbars is logged and skipped.
		if ((menuName = SystemResources.getValue("Toolbars", group + ".toolbar")) == null)
		{
			ErrorDisplay.logError("Erreur lors de la création d'une toolbar : le groupe de component " + group + " n'a pas de nom de toolbar à qui le rattacher");
			return;
		}
		
		try
		{
			ToolbarGroup toolbar = findToolbar(menuName);

			// A toolbar is made only when findToolbar returns none; the default here always
			// returns null.
			if (toolbar == null)
			{
				// create it !
				toolbar = new ToolbarGroup(menuName);

				toolbar.setBorderPainted(false);
				toolbar.setFloatable(true);

				// Ajout au panel
				add(toolbar, toolbar.getDirection());
				
				// Notification de l'ajout
				onToolbarAdded(menuName, toolbar);
			}

			// Ajout des items à la toolbar
			toolbar.addItems(group, this);

			// Marks the layout as invalid so the new toolbar is laid out.
			invalidate();
		}
		catch (Exception e)
		{
			// Any failure while building a toolbar is printed and skipped, so one bad group does
			// not stop the others.
			e.printStackTrace();
		}
	}
	
	
	protected void onToolbarAdded(String toolbarName, ToolbarGroup toolbar) { }
	
	/**
	 * Doit être refonde pour recuperer une toolbar
	 * cette entité est sensé connaitre ses toolbars associees
	 * @param menuName
	 * @return la toolbar trouvee, ou null
	 */
	protected ToolbarGroup findToolbar(String menuName)
	{ return null; }
	
	/**
	 * Every mouse event goes to the view with no document; the view decides which to keep.
	 */
	protected final void dispatchAWTEvent(AWTEvent e, BaseNode doc)
	{
		view.notifyAWTEvent(e, doc);
	}
	
	/**
	 * This method is called regarding to changes on the panel layout
	 */
	public void onLayoutChanged()
	{ }
	
}
