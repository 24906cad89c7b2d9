/*
 * A Swing frame that hosts one or more BasicViewPanel views, with the menus and toolbars their
 * groups request. setView installs the first view, makes it the action listener, and builds menus
 * through addToolBars and toolbars through createToolBars, which map each group to a toolbar name
 * from the Toolbars bundle loaded when the class initialises. addView and removeView keep
 * windowViews in step with the containers they touch. enterFullScreen and exitFullScreen work as a
 * pair: entering saves bounds and layout, hides the menu and toolbars and iconifies the other
 * WindowManager frames, and leaving restores them. Closing the window only asks each view to close
 * through a view event.
 */
package VN.tellazo.tienthinh.Eman.Views.windows;

import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;
import VN.tellazo.tienthinh.Eman.Application.Eman;
import VN.tellazo.tienthinh.Eman.Controls.Execution.ExecutionDocument;
import VN.tellazo.tienthinh.Eman.Controls.Structure.StructureTreeView;
import VN.tellazo.tienthinh.Eman.Controls.View.BasicViewPanel;
import VN.tellazo.tienthinh.Eman.core.errors.ErrorReporter;
import VN.tellazo.tienthinh.Eman.core.events.ViewEvent;
import VN.tellazo.tienthinh.Eman.core.gui.bars.ExecutionControl;
import VN.tellazo.tienthinh.Eman.core.gui.bars.MenuBar;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

/**
 * Fenêtre contenant une ou plusieurs vues, avec sa barre de menu et ses
 * toolbars.
 */
public final class ViewFrame extends JFrame implements ActionListener, WindowListener {
    static {
        // Registers the bundle under the key "Toolbars", which createToolBars queries for
        // "<group>.toolbar" entries; it must be loaded before any frame builds toolbars.
        SystemResources.loadBundle("Toolbars", "VN.tellazo.tienthinh.Eman.Environment.Interactions.Menus.Toolbars_mobile");
    }

    /**
     * Receives the events relayed by actionPerformed; setView replaces it with the first view
     * shown.
     */
    private ActionListener          listener;       // écouteur
    /**
     * Order matters: the full-screen code treats the element at index 0 as the main panel.
     */
    private ArrayList				windowViews;	// vues/onglets affichés
    private MenuBar                 menuBar = null; // barre de menu
    /**
     * Maps toolbar name to ExecutionControl; filled by createToolBars and emptied by replaceView.
     */
    private HashMap                 toolBars = null;// toolbars
    /**
     * Package-visible so that WindowActivationListener can resume it on the next activation and
     * then clear it.
     */
    protected ExecutionDocument		execution = null;
    /**
     * Captured by enterFullScreen just before disposal and reapplied by exitFullScreen.
     */
    private Rectangle savedBounds;
	private boolean fullScreen;
	/**
	 * Set only when the first view supplies full-screen bounds, so exitFullScreen restores the
	 * layout only in that case.
	 */
	private LayoutManager savedLayout;

    /**
	 * Réaliser: Constructeur de ViewFrame.
	 * 
     *
     * @param listener  l'écouteur à associer.
     */
    public ViewFrame(ActionListener listener) {
        this.listener = listener;
        // Focus is needed for the Escape key listener added in full screen to receive key events.
        setFocusable(true);
        this.toolBars = new HashMap(10);
        this.windowViews = new ArrayList(5);
        this.setSize(Toolkit.getDefaultToolkit().getScreenSize());
        addWindowListener(this);
        // The close button therefore runs only windowClosing, which goes to closeViews; the frame
        // is neither hidden nor disposed here.
        this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        menuBar = new MenuBar();
        setJMenuBar(menuBar);
        this.fullScreen = false;
        this.addWindowListener(new WindowActivationListener(this));
        this.setIconImage(SystemResources.getIcon("3TMANLogo.png").getImage());
        // The frame is first sized to the whole screen, so it already fills the display if
        // maximising is not honoured.
        this.setExtendedState(Frame.MAXIMIZED_BOTH);
    }

    public final void setExecution(ExecutionDocument execution) {
    	this.execution = execution;
    }

    /**
     * Renvoie la toolbar portant le nom donné.
     *
     * @param name	nom de la toolbar.
     * @return		la toolbar, null si non existante.
     */
    public final ExecutionControl getToolBar(String name) {
        // Returns null for an unknown name, which createToolBars relies on to decide whether to
        // build a new toolbar.
        return (ExecutionControl)this.toolBars.get(name);
    }

    /**
     * Détermine si la fenêtre contient encore une vue donnée.
     */
    public final boolean containsView(BasicViewPanel view) {
        return this.windowViews.contains(view);
    }

    /**
     * Détermine si la fenêtre ne contient plus aucune vue.
     */
    public final boolean hasNoViews() {
        return this.windowViews.isEmpty();
    }

    /**
     * Relaie les notifications d'action au listener associé.
     *
     * @param e	évènement.
     */
    public final void actionPerformed(ActionEvent e) {
        // Events arriving before a listener is set (the constructor may receive null) are dropped.
        if (this.listener != null)
            this.listener.actionPerformed(e);
    }

    /**
     * Ajoute une vue dans un composant existant.
     */
    public final void addView(BasicViewPanel view, Container cont) {
        // Unlike setView, this leaves the menus, toolbars, title and listener unchanged; it only
        // records the view and binds it to this frame.
        cont.add(view);
        this.windowViews.add(view);
        view.getView().setWindows(this);
        invalidate();
        validate();
    }

    /**
     * Returns the live list, so changes made by callers affect this frame's own bookkeeping.
     */
    public final ArrayList getViews() {
		return windowViews;
	}

	/**
     * Affiche la vue si la fenêtre n'en contient encore aucune, avec ses
     * menus et toolbars.
     */
    public final void setView(BasicViewPanel view) {
        // Only the first view is installed; later calls on a frame that already holds a view do
        // nothing.
        if (this.windowViews.size() == 0) {
            getContentPane().add(view);
            this.windowViews.add(view);
            this.listener = view;
            setTitle(view.getWindowTitle());
            addToolBars(view.getMenuGroups());
            this.createToolBars(view.getToolbarGroups());
			Rectangle rect;
			// A view with default bounds, for example 100,100,640x480, gets that exact rectangle;
			// NORMAL state is set so the maximised state from the constructor does not override
			// it.
			if ((rect = view.getDefaultBounds()) != null) {
				this.setBounds(rect);
				this.setExtendedState(JFrame.NORMAL);	// Pour redimensionner la vue.
			}
            view.setPanelMode(true);
            view.getView().setWindows(this);
        }
    }

    /**
     * Ferme les vues de la fenêtre.
     */
    public final void closeViews() 
    {
        // Parcourt une copie de la liste des vues.
        for(Object  o : windowViews.toArray())
        {
            // The loop runs over an array copy because handling the event may remove the view from
            // windowViews during iteration.
            BasicViewPanel view = (BasicViewPanel)o;
            // Each view gets an event built from its own event manager and dispatches it itself.
            ViewEvent e = new ViewEvent(view.getView().getEventManager(), view.getView(), false);
            view.getView().notifyEvent(e);
        }
    }

    /**
     * Supprime un composant.
     */
    public final void removeView(BasicViewPanel view) {
        // invalidate and validate then re-lay out the content pane without the panel.
        getContentPane().remove(view);
        windowViews.remove(view);
        invalidate();
        validate();
    }

    /**
     * Remplace l'onglet/vue affiché, position les menus du groupe.
     */
    public final void replaceView(BasicViewPanel view) {
        // A frame with no toolbars yet gets the view's menus and toolbars; otherwise the old
        // toolbars are replaced by the new view's and the menu bar is reset.
        if (this.toolBars.isEmpty()) {
            addToolBars(view.getMenuGroups());
            createToolBars(view.getToolbarGroups());

        }else {
            // Every existing toolbar is taken off the content pane before the map is cleared;
            // otherwise the old components would stay on screen without being tracked.
            for(Iterator iterator = this.toolBars.keySet().iterator(); iterator.hasNext(); ) {
                String name;

                name = (String)iterator.next();
                getContentPane().remove(getToolBar(name));
            }
            this.toolBars.clear();
            createToolBars(view.getToolbarGroups());
            // The menu bar is reset rather than repopulated in this branch.
            menuBar.reset();
        }
    }
    
    public final boolean isFullScreen() {
    	return this.fullScreen;
    }
    
	public final void exitFullScreen() {
		// Does nothing unless enterFullScreen succeeded.
		if(this.fullScreen) {
        	// Puts back the pointer that enterFullScreen hid.
        	if (Eman.noCursor) setCursor(Cursor.getDefaultCursor());
			// Restores iconified windows
			ViewFrame window;
			// Reverses the iconification done on entry, for every other frame that is still
			// iconified.
			Vector windows = WindowManager.getExistingInstance().getWindows();
			for(Iterator iWindows = windows.iterator(); iWindows.hasNext();) {
				if((window = (ViewFrame)iWindows.next()).getState() == Frame.ICONIFIED)
					if(window != this)
						window.setState(Frame.NORMAL);
			}
			// Full screen handling
			GraphicsEnvironment gd1 =
				GraphicsEnvironment.getLocalGraphicsEnvironment();
			GraphicsDevice gd = gd1.getDefaultScreenDevice();

			// The frame leaves full-screen mode before disposal; dispose makes it non-displayable,
			// which setUndecorated(false) requires.
			gd.setFullScreenWindow(null);
			this.dispose();
			// Deactivate panels
			for(Iterator viewPanels = windowViews.iterator(); viewPanels.hasNext();)
				((BasicViewPanel)viewPanels.next()).onDeactivate();
			// Restore layout
			BasicViewPanel viewPanel;
			// Reinstalls the layout only when entering full screen swapped in a BoundsLayout.
			if(((viewPanel = (BasicViewPanel)windowViews.get(0)) != null) && (this.savedLayout != null))
				getContentPane().setLayout(this.savedLayout);
			setUndecorated(false);
			// Show menu bar
			this.menuBar.setVisible(true);
			// Show toolbars
			for(Object toolBar : toolBars.values())
				((ExecutionControl)toolBar).setVisible(true);
			// Clearing the black background makes the pane inherit its colour again.
			getContentPane().setBackground(null);
			getContentPane().invalidate();
			getContentPane().validate();
			// pack makes the frame displayable again, and setBounds then replaces the packed size
			// with the bounds saved on entry.
			pack();
			setBounds(this.savedBounds);
			this.setVisible(true);
	        this.fullScreen = false;
		}
	}
    
	public final void enterFullScreen() {
		if (!this.fullScreen) {
			// Full screen handling
			GraphicsEnvironment gd1 =
				GraphicsEnvironment.getLocalGraphicsEnvironment();
			GraphicsDevice gd = gd1.getDefaultScreenDevice();

			// Without device support the frame stays windowed, and the fullScreen flag stays
			// false.
			if (gd.isFullScreenSupported()) {
				// Minimizes windows
				ViewFrame window;
				// The other frames are iconified so that only this one shows.
				Vector windows = WindowManager.getExistingInstance().getWindows();
				for(Iterator iWindows = windows.iterator(); iWindows.hasNext();) {
					if((window = (ViewFrame)iWindows.next()).getState() != Frame.ICONIFIED)
						if(window != this)
							window.setState(Frame.ICONIFIED);
				}
				// Saved before dispose and before undecorating, so the windowed geometry can be
				// restored.
				this.savedBounds = getBounds();
				// Disposal makes the frame non-displayable, which setUndecorated(true) requires.
				this.dispose();
				setUndecorated(true);
				// Deactivate menus
				this.menuBar.setVisible(false);
				// Deactivate toolbars
				for(Object toolBar : toolBars.values())
					((Component)toolBar).setVisible(false);
				// Activate panels
				for(Iterator viewPanels = windowViews.iterator(); viewPanels.hasNext();)
					((BasicViewPanel)viewPanels.next()).onActivate();
				// Full screen layout
				BasicViewPanel viewPanel;
				Rectangle location;
				// The panel was added under the earlier layout, so the new BoundsLayout holds no
				// constraint for it; layoutContainer therefore leaves alone the bounds set on it
				// here.
				if(((viewPanel = (BasicViewPanel)windowViews.get(0)) != null) && ((location = viewPanel.getView().getTransBoundsForFullScreenPanel()) != null)){
					this.savedLayout = getContentPane().getLayout();
					getContentPane().setLayout(new BoundsLayout());
					viewPanel.setBounds(location);
				}
				this.getContentPane().invalidate();
				// The black background fills the screen around a panel given smaller bounds.
				this.getContentPane().setBackground(Color.BLACK);
				gd.setFullScreenWindow(this);
				this.validate();
		        this.fullScreen = true;
				// Escape leaves full screen
				this.addKeyListener(new EscapeKeyListener(this));
				// The pointer is hidden by using a new, fully transparent 3x3 image as the cursor.
				if (Eman.noCursor) setCursor(getToolkit().createCustomCursor(
					new BufferedImage( 3, 3, BufferedImage.TYPE_INT_ARGB),
					new Point( 0, 0), "null"));
			} else {
				System.err.println("full screen not supported");
			}
		}
	}
	
	/**
	 * Returns the first hosted view that is a StructureTreeView, or null if there is none.
	 */
	public final StructureTreeView getStructureView() {
		BasicViewPanel basicViewPanel;
		for(Iterator panels = this.windowViews.iterator();
				panels.hasNext();)
			if((basicViewPanel = (BasicViewPanel)panels.next()) instanceof
					StructureTreeView)
				return (StructureTreeView)basicViewPanel;
		return null;
	}

    /**
     * Ajoute à la barre de menu les menus des groupes donnés.
     */
    private void addToolBars(ArrayList groups) {
        // Despite the name, this adds menu groups to the menu bar.
        for(Iterator iterator = groups.iterator(); iterator.hasNext(); ) {
            String group;

            group = (String)iterator.next();
            menuBar.addGroup(group, this);
        }
        invalidate();
        validate();
    }

    /**
     * Ajoute les toolbars des groupes donnés, en créant celles qui
     * n'existent pas encore.
     */
    private void createToolBars(ArrayList groups) {
        for(Iterator iterator = groups.iterator(); iterator.hasNext(); ) {
            String group, name;
            ExecutionControl toolBar;

            group = (String)iterator.next();

            // A group with no toolbar entry is reported and skipped; the other groups are still
            // processed.
            if ((name = SystemResources.getValue("Toolbars", group + ".toolbar")) == null) {
                ErrorReporter.report("Erreur lors de la création d'une toolbar : " +
                                    "le groupe de component " + group + " n'a pas de nom de toolbar à qui le rattacher");
            }
            else {
                try {


                    // Several groups can share one toolbar: if groups A and B both map to name T,
                    // A creates the toolbar and B is added to the same one.
                    if ((toolBar = getToolBar(name)) == null) {
                        toolBar = new ExecutionControl(name);
                        toolBar.setBorderPainted(true);
                        toolBar.setFloatable(true);
                        getContentPane().add(toolBar, toolBar.getConstraints());
                        this.toolBars.put(name, toolBar);
                    }
                    toolBar.addGroup(group, this);
                    invalidate();
                    validate();
                }
                catch(Exception ex) {
                    // A failure for one group is printed and the loop goes on with the next group.
                    ex.printStackTrace();
                }
            }
        }
    }
    
    public final void windowActivated(WindowEvent arg0) {
	}

	public final void windowClosed(WindowEvent arg0) {
	}

	public final void windowClosing(WindowEvent arg0) {
		// Each view is asked to close, and frame teardown is left to the view-closing path.
		this.closeViews();	
	}

	public final void windowDeiconified(WindowEvent arg0) {
	}

	public final void windowIconified(WindowEvent arg0) {
	}

	public final void windowOpened(WindowEvent arg0) {
	}

	public final void windowDeactivated(WindowEvent e) {
	}

    public final void maximize() {
		// Same sizing sequence as the constructor, for frames that are later resized or restored.
		this.setSize(Toolkit.getDefaultToolkit().getScreenSize());
        this.setExtendedState(Frame.MAXIMIZED_BOTH);
    }
}
