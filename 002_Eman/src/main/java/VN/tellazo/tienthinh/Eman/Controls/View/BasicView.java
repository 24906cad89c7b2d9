package VN.tellazo.tienthinh.Eman.Controls.View;

import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;
import VN.tellazo.tienthinh.Eman.Controls.Execution.ExecClock;
import VN.tellazo.tienthinh.Eman.Controls.Execution.TimeListener;
import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import VN.tellazo.tienthinh.Eman.Environment.Events.EventDispatcher;
import VN.tellazo.tienthinh.Eman.Environment.Events.EventProcessor;
import VN.tellazo.tienthinh.Eman.Environment.Events.SelectMergeEvent;
import VN.tellazo.tienthinh.Eman.Environment.Events.EmanEvent;
import VN.tellazo.tienthinh.Eman.Environment.Events.ValueEvent;
import VN.tellazo.tienthinh.Eman.Environment.Events.SelectEvent;
import VN.tellazo.tienthinh.Eman.Environment.Events.TimeSelectEvent;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.XmlDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.MousePlayerEvent;
import VN.tellazo.tienthinh.Eman.Views.Window.MainWindow;

import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.ImageEncoder;
import com.sun.media.jai.codec.PNGEncodeParam;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Vector;

import org.w3c.dom.Node;

/**
 * Base of every view: owns an event dispatcher, a reference node and a panel, and turns panel
 * input into framework events.
 */
public abstract class BasicView implements EventProcessor
{
    /**
     * Two flags read by isDereference, index 0 temporal and index 1 spatial as set in
     * updateDereference; both start true.
     */
    private boolean[]			   dereferenceFlags;
	protected ViewPanel				kaomiPanel;
	protected ViewManager		    viewManager = null;

	private boolean			firstDrag = true;
	
	protected DocumentView			  documentView = null;
	protected EventDispatcher		 eventManager = null;
	protected Node				  referenceNode = null;
	private TreeEventListener 		synchronizer;

	private int			 viewType;
	
	protected boolean	editingMode;
    
	private String snapshotPrefix = "SnapShot";
	protected static int snapshotCount= 0;
	protected MainWindow window;
	
    /**
     * The panel is built last, through the overridable createKaomiPanel, so a subclass override
     * runs before its own fields are initialised.
     */
    public BasicView(ViewManager manager)
    {
		viewManager = manager;
    	eventManager = new EventDispatcher(this); 
		editingMode = false;
        dereferenceFlags = new boolean[2];
        dereferenceFlags[0] = true;
        dereferenceFlags[1] = true;
        
        setKaomiPanel(createKaomiPanel());
    }

    
    /**
     * nType must be 0 or 1; any other index throws ArrayIndexOutOfBoundsException.
     */
    public void setDereference(int nType, boolean value)
    {
        dereferenceFlags[nType] = value;
    }

  
    public void setKaomiPanel(ViewPanel panel)
    {
        kaomiPanel = panel;
    }

    
	public final void setViewManager(ViewManager manager) 
	{ viewManager = manager; }

	
	public DocumentView getDocumentView() 
    { return documentView; }
    
	public final EventDispatcher getEventManager() 
	{ return eventManager; }

	public final ViewPanel getKaomiPanel() 
	{ return kaomiPanel; }
	
	
	/**
	 * Retourne la liste des documents ouverts dans le view Manager
	 */
	public List getLastURLs()
	{
		return getViewManager().getDocumentList();
	}

	/**
	 * Looks up "view<type>.doctype.<doctype>.<name>" in RegViews, so it needs a reference node
	 * whose owner document is an XmlDocument.
	 */
	public final String getProperty(String propertyName)
	{
		String document = ((XmlDocument)(getReferenceNode().getOwnerDocument())).getDocumentHandler().getTypeName();
		return SystemResources.getValue("RegViews", "view" + viewType + ".doctype." + document + "." + propertyName);
	}
    
    
    public final Node getReferenceNode() 
    { return referenceNode; }
    
    public List getSelectedNodes()
    { return viewManager.getDocumentItems();}
    
	public final ViewManager getViewManager() 
	{ return viewManager; }
	
	
	
	public String getViewName()
	{
        return SystemResources.getValue("RegViews", "view" + viewType + ".name");
	}

	
	public int getViewType()
	{ return viewType; }
    
    public boolean isDereference(int nType)
    { return dereferenceFlags[nType]; }
    
	public final boolean isEditingMode() 
	{ return editingMode; }
	

    public boolean isNodeSelected(Node node)
    {
        List selNodes = viewManager.getDocumentItems();
        
        // Compares by identity, not equals, so an equal but distinct node counts as unselected.
        for (Object selNode : selNodes) {
	    	if (selNode == node)
				return true;
		}
        return false;
    }
    
    public boolean isVisible()
    {
        if (kaomiPanel != null) 
			return true;
		return false;
    }
    
    /**
     * With a synchronizer, it is stopped; without one, the document view is unsynchronized
     * instead.
     */
    public void Close()
    {
		disabledEvents();
		if (hasSynchronizer()) {
			if (synchronizer != null) {
				synchronizer.stop();
			}
		}
		else {
			if (getDocumentView() != null) {
				getDocumentView().unSynchronize();
			}
		}
    }
    

    public void CloseDocument()
    {
    }

    
    /**
     * Files are named SnapShot0.png, SnapShot1.png and so on; the counter is static, so numbering
     * is shared by all views and only resets when the class is reloaded.
     */
    public void MakeSnapshot()
    {
    	/*
    	 * Make a snapshot of the MainWindow
    	 */
    	if (window==null)
    	{
    		// The window is fetched lazily from the panel the first time a snapshot is taken.
    		System.out.println("Iwindow = null");
    		window = this.getKaomiPanel().getWindow();
    	}
    	final BufferedImage bufferedImage = new BufferedImage(window.getWidth(), window.getHeight(), BufferedImage.TYPE_INT_ARGB);
    	bufferedImage.createGraphics(); 
    	Graphics2D gg = (Graphics2D)bufferedImage.getGraphics();    
    	
	    window.paint(gg);
    	System.out.println("Fin du paint");
	    System.out.println("Debut de la sauvegarde");
	    try
	    {
		    // the document's path from its URL as a file, so that a space in it is not %20
		    String docref = ((EmanDocument)referenceNode.getOwnerDocument()).getLocalFile().toURI().getPath();
		    //on se place sr le dernier slash
		    int indexslash=docref.lastIndexOf("/");
		    String directory="./"; //sans slash
		    if (indexslash>=0)
		    	directory=docref.substring(0,indexslash+1); //avec slash
		    
		    System.out.println("Creation de : "+directory+ "/Snapshots");
		    File snapshotsFolder=new File(directory+ "/Snapshots");
		    snapshotsFolder.mkdir();
		    System.out.println("Creation de : "+directory+ "/Snapshots/" +snapshotPrefix+snapshotCount+".png");
		    File snapshotFile=new File(directory+ "/Snapshots/" +snapshotPrefix+snapshotCount+".png");
		    // The counter advances before the write, so a failed write still uses up that number.
		    snapshotCount++;

	      FileOutputStream fos = new FileOutputStream(snapshotFile);
	      try
	      {
			    ImageEncoder enc = ImageCodec.createImageEncoder("PNG",fos,PNGEncodeParam.getDefaultEncodeParam(bufferedImage));
			    enc.encode(bufferedImage);
			    fos.close();
	      }
	      catch(IOException e)
	      {
	    	  System.out.println("A problem writing test.png to harddisk");
	      }
	    System.out.println("Fin du encode");

	    }
	    catch(Exception e)
	    {
	      System.out.println("write permissions on images/test.jpg?"+e);
	      // Drawing here only marks the off-screen image, which is not saved again after the
	      // failure.
	      gg.setColor(Color.red);
	      gg.drawString("write permissions on images/test.jpg?",5,5);
	    }
    }
    /**
     * Mode 1, a 10000 tick interval and a 100000 duration; if those are milliseconds, this takes
     * about ten snapshots, one every ten seconds.
     */
    public void MakeSnapshots()
    {
    	/*
    	 * Make a snapshot of the MainWindow at each tick
    	 */
    	TimeListener timerListener = new TimeListener()
        {
        	
            public final void notifyEndOfTime()
            {
            	System.out.println("[View MakeSnapShot] NotifyEndOfTime()");
            }
    
            
            public final void notifyTick() 
            {
            	System.out.println("[View MakeSnapShot] NotifyTick()");
            	BasicView.this.MakeSnapshot();
            }
        };
        ExecClock timer = new ExecClock(timerListener);
    	timer.setMode(1);
        timer.setTickInterval(10000);
		timer.initDuration(100000);
		timer.play();
    }
    
    /*-----------------[ Les differents elements d'un Objet View ]----------------------*/
	protected final void addParentManagerListener(EventDispatcher manager) 
	{ eventManager.addParent(manager); }
    
	protected final void disabledEvents()
	{
	}
	
	protected final void enabledEvents()
	{
	}
	
	public void extendMenuBar(String tooltb)
	{
		getKaomiPanel().addToolbarGroup(tooltb);
	}
	
	
	/**
	 * Dans les evenements AWThandler, on se contente de construire 
	 * l'event IEman correspondant et de le deposer dans le gestionnaire d'evenements.
	 * @param e Evenement AWT
	 * @param doc Document sur lequel a porte l'evenement
	 * @return true si l'evenement a ete transmis
	 */
	public boolean notifyAWTEvent(AWTEvent e, BaseNode doc)
	{
		// Each view subclass decides which AWT events map to framework events; a null result means
		// the event is ignored.
		EmanEvent manageEvent = decodeAWTEvent(e);
    	
		if (manageEvent != null) 
		{
			if (doc != null) 
			{
				// A copied document node is replaced by the node it refers to, so handlers always
				// see the reference document.
				if (doc.isReference()) 
					manageEvent.setDocument(doc);
				else 
					manageEvent.setDocument((BaseNode)doc.getReference());
			}
			manageEvent.setSourceEvent(e);
			eventManager.enqueue(manageEvent, (short) 0);
			return true;
		}
		
		// Media events that were not turned into a framework event go back to their pool here.
		if (e instanceof MousePlayerEvent)
		{
			MousePlayerEvent.recycle((MousePlayerEvent)e);
		}

		return false;
	}
	
	
	
	/**
	 * Permet de déposer un evenement dans le gestionnaire d'evenements de la vue<br>
	 * Ex : util pour notifier un menu ou une action autre que par l'AWT
	 * @param e L'evenement à deposer
	 */
	public final void notifyEvent(EmanEvent e)
	{
		eventManager.enqueue(e, (short) 0);
	}
	
	
	/**
	 * Traite les evenements recus par la vue selon leur identifiant.
	 * @param event L'Evenement recu
	 */
	public void processEvent(EmanEvent event)
	{
		// Event IDs are raw numbers shared with the event classes; each cast assumes the ID
		// matches that event type.
		switch (event.getID())
		{

		case 2007: // selection
			selectNode(((SelectEvent)event).getNode());
			break;

		case 2009: // deselection
			unselectNode(((SelectEvent)event).getNode());
			break;

		case 2021: // menu
			if (processMenuItem((ValueEvent)event))
				event.cancelDispatch();
			break;

		case 2041: // selection multiple
			selectMultiNode(((SelectEvent)event).getNodes());
			event.cancelDispatch();
			break;

		case 20099: // deselection globale
			unselectNode(null);
			break;

		case 2012: // temps
			processTimeEvent((TimeSelectEvent)event);
			break;

		case 2026: // drag
			// The first drag after a release is dropped when it has no document; later drags in
			// the same gesture are forwarded even without one.
			if (firstDrag)
			{
				firstDrag = false;
				if (event.getDocument() == null)
					break;
			}
			// fire a new event carrying the document and the source event
			EmanEvent e2 = EmanEvent.obtain(eventManager, 2017);
			e2.setDocument(event.getDocument());
			e2.setSourceEvent(event.getSourceEvent());
			eventManager.enqueue(e2, (short) 1);
			break;

		case 2030: // evenement AWT redirige
			if (notifyAWTEvent(event.getSourceEvent(), event.getDocument()))
				event.cancelDispatch();
			break;

		case 2013: // action hierarchique
			processHierarchicalAction((SelectMergeEvent)event);
			break;

		default:
			break;
		}

	}
    
	/**
	 * Methode liee a la selection multiple
	 * (non definie, a reecrire selon besoin)
	 * @param nodes Les noeuds selectionnees
	 */
	protected void selectMultiNode(List nodes)
	{
	}
	
	/**
	 * C'est dans cette methode qu'on implente le comportement a avoir
	 * a reception de l'evenement issu d'un menu.
	 * @param menuEvent L'evenement
	 * @return true si on est capable de le gerer et que l'evenement
	 * ne doit pas etre distribué a une autre partie du soft
	 */
	public boolean processMenuItem(ValueEvent menuEvent)
	{
		String action = menuEvent.getValue();
		// Returning true cancels further dispatch of the menu event; unknown actions fall through
		// to return false.
		if (action.equals("snapshot"))
		{
			MakeSnapshot();
		}
		else if (action.equals("snapshots"))
		{
			MakeSnapshots();
		}
		else
			return false;
		return true;
	}
	
	
	public boolean processTimeEvent(TimeSelectEvent timeEvent)
	{
		return false;
	}
	
	
	/**
	 * Permet d'enlever un manager<br>
	 * Peut etre util pour couper le lien entre 2 vues
	 */
	protected final void removeParentManagerListener(EventDispatcher manager)
	{ eventManager.removeParent(manager); }
	
	
	/**
	 * Change de document de reference.<br>
	 * @param node Le nouveau documentNode de référence
	 */
	protected void setReferenceDocument(Node node)
	{
		// tricks for multiple document synchronization 
		if (hasSynchronizer()) 
		{
			if (synchronizer != null) 
			{
				synchronizer.stop();
				getKaomiPanel().onLayoutChanged();
			}
			else 
				synchronizer = createSynchronizer();
			referenceNode = node;
			documentView = synchronizer.start(this, node);
		}
		else 
		{
			// Without a synchronizer, the existing document view is unsynchronized and then
			// rebound to the new node; it is only created when none exists.
			if (documentView != null) 
			{
				documentView.unSynchronize();
				referenceNode = node;
				getKaomiPanel().onLayoutChanged();
			}
			else
			{
				referenceNode = node;
				documentView = createDocumentView();
			}
			if (documentView != null && node != null) 
				documentView.bindDocument(node);
		}
		// Reads the dereference properties, so the reference node must already be set.
		updateDereference();
		if (getKaomiPanel() != null)
			getKaomiPanel().refreshToolbars();
		enabledEvents();
	}
	
	protected final void setViewType(int nType)
	{ viewType = nType; }    	

    /*-----------------[ Les differentes modifications d'un objet View ]------------------*/
    protected DocumentView createDocumentView()
    {  return null; }
    
	
	/** 
	 * Doit etre surchargee pour creer le panel de la vue.
	 * @return Un nouveau ViewPanel lié à la vue courante
	 */
    protected ViewPanel createKaomiPanel()
    {   
    	// Subclasses must override this; the default logs an error and leaves the view with no
    	// panel.
    	ErrorDisplay.traceMessage(this, "createKaomiPanel", 0, "MUST BE ABSTRACT : OVERRIDE THIS METHOD !!");
    	return null;
    }

	
	protected TreeEventListener createSynchronizer()
	{  return null; }

	
	/**
	 * Chaque classe derivee de BasicView doit implementer le systeme de filtre
	 * c'est a dire l'equivalence entre le systeme d'evenement vers les evenements
	 * primaires du framework Eman.<br>
	 * @param e Evenement AWT
	 * @return L'evenement
	 */
	protected EmanEvent decodeAWTEvent(AWTEvent e)
	{
		EmanEvent managerEvent = null;
		switch (e.getID())
		{

		case MouseEvent.MOUSE_PRESSED:				
			// Matches the exact modifier combination, so any extra key held down makes the press
			// unmapped.
			switch (((MouseEvent)e).getModifiers())
			{
			    case InputEvent.BUTTON3_MASK | InputEvent.CTRL_MASK:
				    managerEvent = EmanEvent.obtain(eventManager, 2025);
				    break;
			    case InputEvent.BUTTON1_MASK:
				    managerEvent = SelectEvent.poolObtain((Object) eventManager, 2008, (Node) null);
				    break;
		        case InputEvent.BUTTON1_MASK | InputEvent.SHIFT_MASK:
				    managerEvent = SelectEvent.poolObtain((Object) eventManager, 2041, (Node) null);
				    break;
			    case InputEvent.BUTTON1_MASK | InputEvent.CTRL_MASK:
				    managerEvent = SelectEvent.poolObtain((Object) eventManager, 2008, (Node) null);
				    break;
				default:
					break;
			}
			break;

		case MouseEvent.MOUSE_DRAGGED:
	    	System.out.println("BUG: ATTENTION------------------[View]decodeAWTEvent:case=MouseEvent.MOUSE_DRAGGED");
			managerEvent = EmanEvent.obtain(eventManager, 2026);
			break;
	
		case MouseEvent.MOUSE_RELEASED:
			// A release resets firstDrag so the next drag gesture is filtered again.
			firstDrag = true;
			break;
			
		// IDs 3000 and 3001 are media events; 3000 is treated like a drag.
		case 3000: // redirect media event
			managerEvent = EmanEvent.obtain(eventManager, 2026);
			break;
			
		case 3001: // redirect media event
			managerEvent = EmanEvent.obtain(eventManager, 2033);
			break;

		default:
			break;
		}

		return managerEvent;
	}
	
	
	protected void enterEditingMode()
	{ editingMode = true; }
	

	protected void exitEditingMode()
	{ editingMode = false; }


	/**
	 * Definir un menu ou rajouter des objets spécifiques
	 * a votre vue !
	 */
	protected void extendMenuBar()
	{
		// Registers the view and then adds the toolbar groups for the current document type; needs
		// a reference node.
		getViewManager().registerView(this);
		extendMenuBarForDocType();
	}
	
	/**
	 * On récupère les groupes à activer, les groupes à
	 * désactiver, et on invoque la méthode addGroup|removeToolbarGroup sur
	 * chaque élément de la liste
	 */
	protected void extendMenuBarForDocType()
	{
		// Groups are activated first and then deactivated, so a group in both lists ends up
		// removed.
		XmlDocument xmlDoc = (XmlDocument)referenceNode.getOwnerDocument();
		// on recupère les groupes à activer
		Vector hitToolbars = xmlDoc.getDocumentHandler().getActivatedGroups();
		// initialisation de la toolbar
		for (int k = 0; k < hitToolbars.size(); k++)
			getKaomiPanel().addGroup((String)hitToolbars.elementAt(k));
		
		// on désactive par exemple certains boutons mal adaptés à un certain type de doc (aide au travail)
		Vector toDel = xmlDoc.getDocumentHandler().getContextMenuItems();
		for (int k = 0; k < toDel.size(); k++)
			getKaomiPanel().removeToolbarGroup((String)toDel.elementAt(k));
	}
	
	
	/**
	 * Methode appelée juste avant de mettre la vue
	 */
	protected void extendToolBar()
	{
		getKaomiPanel().addSecondaryGroupIfAbsent("main");

		getViewManager().unregisterView(this);
	}
	
	
	protected boolean hasSynchronizer()
	{  return false; }
	

	/**
	 * Traitement des actions hierarchiques
	 * @param pEvent L'evenement hierarchique a traiter
	 */
	protected void processHierarchicalAction(SelectMergeEvent pEvent)
	{
        System.out.println("[VIEW]Vous utilisez une methode que vous n'avez pas surchargée : processHierarchicalAction : " + getViewName());
	}


	protected abstract void selectNode(Node node);
	
	protected abstract void unselectNode(Node node);
	
    
    protected void updateDereference()
    {
		String temp;
		// A missing property leaves the flag unchanged; any value other than "true" clears it.
		if ((temp = getProperty("defer_temporal")) != null)
			setDereference(0, temp.equals("true"));
		if ((temp = getProperty("defer_spatial")) != null)
			setDereference(1, temp.equals("true"));
    }
    
    
    /**
     * Utilisée pour bien pouvoir redescendre l'information
     * sur la vue principale d'application
     */
    public Rectangle getTransBoundsForFullScreenPanel()
    {
    	return null;	    	
    }
    

    /**
     * Vrai uniquement pour les vues principales d'une application
     */
    public boolean isMainApplicationView()
    {
    	return false;
    }

    
	
	public void setReferenceNode(Node referenceNode) 
	{ setReferenceDocument(referenceNode); }
	
	
	/*--------------------[ Methodes a destination du Traducteur ]------------------------*/
    protected void Reset()
    {
		CloseDocument();
	}

	public void setWindows(MainWindow window)
	{
		this.window =  window;
	}

	protected boolean extendToolBarForPanel() 
	{	return false; }

}
