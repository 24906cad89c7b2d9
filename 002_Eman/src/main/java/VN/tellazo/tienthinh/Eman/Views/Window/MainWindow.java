/*
 * Hosts one or more ViewPanel views in a Swing frame, builds their menus and toolbars from group
 * names, and switches the frame into and out of exclusive full-screen mode. Action events reaching
 * the frame are forwarded to actionListener, which showView replaces with the first view shown.
 * Toolbars are kept in a map keyed by toolbar name, so several groups naming the same toolbar fill
 * one ToolbarGroup. Entering full screen saves the windowed bounds and possibly the content-pane
 * layout; exitFullScreen restores both, so it relies on state that only enterFullScreen sets.
 */
package VN.tellazo.tienthinh.Eman.Views.Window;

import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;
import VN.tellazo.tienthinh.Eman.Controls.Execution.ExecutionController;
import VN.tellazo.tienthinh.Eman.Controls.Structure.StructureTree;
import VN.tellazo.tienthinh.Eman.Controls.View.ViewPanel;
import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import VN.tellazo.tienthinh.Eman.Environment.Interactions.Menus.ResourceMenuBar;
import VN.tellazo.tienthinh.Eman.Environment.Interactions.Menus.ToolbarGroup;

import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public final class MainWindow extends javax.swing.JFrame implements ActionListener, WindowListener {

    static {

        // Runs once when the class loads, before any window exists; addToolBar reads the
        // "<group>.toolbar" keys from this bundle.
        SystemResources.loadBundle("Toolbars", "VN.tellazo.tienthinh.Eman.Environment.Interactions.Menus.Toolbars_mobile");
    }

    /**
     * The listener may be null, as WindowManager.createWindow passes; actionPerformed then drops
     * events until showView installs a view as the target.
     */
    public MainWindow(final ActionListener actionListener) {
        super();
        this.actionListener = actionListener;
        this.setFocusable(true);
        this.toolBars = new HashMap(10);
        this.views = new ArrayList(5);
        this.initialize();
        this.fullScreen = false;
        // Plays a pending execution on the first activation after setPendingExecution, then clears
        // it so later activations do not replay it.
        this.addWindowListener(new java.awt.event.WindowAdapter() {
            @Override
            public final void windowActivated(final java.awt.event.WindowEvent event) {
                if (pendingExecution != null) {
                    pendingExecution.play();
                    pendingExecution = null;
                }
            }
        });

        this.setIconImage(SystemResources.loadIcon("3TMANLogo.png").getImage());
        // Each window opens at the screen size, maximized where the window manager allows it.
        this.setSize(java.awt.Toolkit.getDefaultToolkit().getScreenSize());
        this.setExtendedState(MAXIMIZED_BOTH);
    }

    /**
     * Replaces any controller set earlier that has not yet been played by the activation listener.
     */
    public final void setPendingExecution(final ExecutionController pendingExecution) {
        this.pendingExecution = pendingExecution;
    }

    public final ToolbarGroup getToolBar(final String name) {
        return (ToolbarGroup) this.toolBars.get(name);
    }

    public final boolean containsView(final ViewPanel view) {
        return this.views.contains(view);
    }

    public final boolean hasNoViews() {
        return this.views.isEmpty();
    }

    /**
     * The frame is passed as the listener when menus and toolbars are built, so their events reach
     * the active view through here.
     */
    @Override
    public final void actionPerformed(final ActionEvent event) {
        if (this.actionListener != null) {
            this.actionListener.actionPerformed(event);
        }
    }

    /**
     * Adds the view inside the given container and to views, so containsView and
     * WindowManager.findWindow find this window. Unlike showView, it leaves the title, action
     * target, menus and toolbars unchanged.
     */
    public final void addView(final ViewPanel view, final java.awt.Container position) {
        position.add(view);
        this.views.add(view);
        view.getView().setWindows(this);
        this.invalidate();
        this.validate();
    }

    /**
     * Returns the live list, not a copy; changes made by a caller change this window's views.
     */
    public final ArrayList getViews() {
        return this.views;
    }

    /**
     * Acts only on a window with no views; on a window that already holds one, the call does
     * nothing.
     */
    public final void showView(final ViewPanel view) {
        if (this.views.size() == 0) {
            this.getContentPane().add(view);
            this.views.add(view);
            this.setActiveView(view);

            this.addMenus(view.getToolbarGroups());
            this.addToolBars(view.getSecondaryGroups());
            final java.awt.Rectangle bounds;
            if ((bounds = view.getDefaultBounds()) != null) {
                this.setBounds(bounds);
                // Maximized, the window would not take the bounds set above.
                this.setExtendedState(NORMAL);
            }

            view.setStandalone(true);
            view.getView().setWindows(this);
        }
    }

    /**
     * Loops over a toArray copy, so the loop is unaffected if the views list changes while views
     * are notified.
     */
    public final void closeViews() {
        ViewPanel view;
        for (Object b : this.views.toArray()) {
            view = (ViewPanel) b;
            view.notifyViewChanged();
        }
    }

    private void addMenu(final String name) {
        this.menuBar.build(name, this);
    }

    /**
     * A group with no toolbar name in the bundle is logged and skipped. The first group naming a
     * toolbar creates it, placed at its own direction; later groups add items to the same one.
     * Exceptions are printed rather than thrown, so addToolBars goes on with the remaining groups.
     */
    private void addToolBar(final String name) {
        String toolBarName;
        if ((toolBarName = SystemResources.getValue("Toolbars", name + ".toolbar")) == null) {
            ErrorDisplay.logError("Erreur lors de la création d'une toolbar : le groupe de component " + name + " n'a pas de nom de toolbar à qui le rattacher");
        } else {
            try {
                ToolbarGroup toolBar = null;
                if ((toolBar = this.getToolBar(toolBarName)) == null) {
                    toolBar = new ToolbarGroup(toolBarName);
                    toolBar.setBorderPainted(true);
                    toolBar.setFloatable(true);
                    this.getContentPane().add(toolBar, toolBar.getDirection());
                    this.toolBars.put(toolBarName, toolBar);

                }
                toolBar.addItems(name, this);
                this.invalidate();
                this.validate();
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only visibility changes, so the same toolbars come back when full screen ends.
     */
    private void showToolBars() {
        for (ToolbarGroup toolBar : (Collection<ToolbarGroup>) this.toolBars.values()) {
            toolBar.setVisible(true);
        }
    }

    private void hideToolBars() {
        for (ToolbarGroup toolBar : (Collection<ToolbarGroup>) this.toolBars.values()) {
            toolBar.setVisible(false);
        }
    }

    /**
     * Leaves the action target and toolbars as they were, even when the removed view was the
     * active one.
     */
    public final void removeView(final ViewPanel panel) {
        this.getContentPane().remove(panel);
        this.views.remove(panel);
        this.invalidate();
        this.validate();
    }

    public final void activateView(final ViewPanel view) {
        // A window with no toolbars yet gets the view's menus and toolbars; otherwise its toolbars
        // are replaced by the view's and the submenus refreshed.
        if (this.toolBars.isEmpty()) {
            this.addMenus(view.getToolbarGroups());
            this.addToolBars(view.getSecondaryGroups());
        } else {
            for (String s : (java.util.Set<String>) this.toolBars.keySet()) {
                this.getContentPane().remove(this.getToolBar(s));
            }
            // Without clearing, getToolBar would hand back the removed toolbars and addToolBars
            // would fill them instead of new ones.
            this.toolBars.clear();
            this.addToolBars(view.getSecondaryGroups());
            this.menuBar.refreshSubmenus();
        }
    }

    public final boolean isFullScreen() {
        return this.fullScreen;
    }

    /**
     * Does nothing unless the window is in full screen.
     */
    public final void exitFullScreen() {
        if (this.isFullScreen()) {
            // restore the other iconified main windows
            for (Object window : WindowManager.getCurrentInstance().getWindows()) {
                // Undoes the minimizing done on entering full screen.
                if (((MainWindow) window).getState() == java.awt.Frame.ICONIFIED && window != this) {
                    ((MainWindow) window).setState(java.awt.Frame.NORMAL);
                }
            }

            final java.awt.GraphicsDevice device = java.awt.GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
            device.setFullScreenWindow(null);
            // dispose makes the frame non-displayable, which setUndecorated at the later step
            // requires; on a displayable frame it throws IllegalComponentStateException.
            this.dispose();

            for (ViewPanel v : (ArrayList<ViewPanel>) this.views) {
                v.onDeactivate();
            }

            // Both full-screen methods read the first view, so they expect the window to hold at
            // least one.
            final ViewPanel panel = (ViewPanel) this.views.get(0);
            if (panel != null) {
                // savedLayout is set only when the view supplied full-screen bounds on entry;
                // otherwise the layout was never changed.
                if (this.savedLayout != null) {
                    this.getContentPane().setLayout(this.savedLayout);
                }
            }

            this.setUndecorated(false);
            this.setResizable(true);
            this.menuBar.setVisible(true);
            this.showToolBars();

            // A null background makes the content pane take its parent's background again, undoing
            // the black set on entry.
            this.getContentPane().setBackground(null);

            this.getContentPane().invalidate();
            this.getContentPane().validate();
            this.pack();
            // Restores the bounds saved on entry, after pack, which sets the preferred size.
            this.setBounds(windowedBounds);
            this.setVisible(true);
            this.fullScreen = false;
        }
    }

    /**
     * Does nothing if already in full screen; if the default screen device lacks full-screen
     * support, only a message is printed and no state changes.
     */
    public final void enterFullScreen() {
        if (!this.isFullScreen()) {
            java.awt.GraphicsDevice device;
            if ((device = java.awt.GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()).isFullScreenSupported()) {
                // minimize all other main windows
                for (Object window : WindowManager.getCurrentInstance().getWindows()) {
                    if (((MainWindow) window).getState() != java.awt.Frame.ICONIFIED && window != this) {
                        ((MainWindow) window).setState(java.awt.Frame.ICONIFIED);
                    }
                }

                // Saved before dispose and undecorating so exitFullScreen can put the window back
                // where it was.
                this.windowedBounds = this.getBounds();

                // Disposing first is required for setUndecorated, as on exit.
                this.dispose();
                this.setUndecorated(true);
                this.setResizable(false);
                this.menuBar.setVisible(false);
                this.hideToolBars();

                for (ViewPanel v : (ArrayList<ViewPanel>) this.views) {
                    v.onActivate();
                }

                final ViewPanel current = (ViewPanel) this.views.get(0);
                final java.awt.Rectangle bounds;
                if (current != null) {
                    // The new BoundsLayout holds no constraint for the view added earlier, so its
                    // layoutContainer does not move it and the bounds set here stay.
                    if ((bounds = current.getView().getTransBoundsForFullScreenPanel()) != null) {
                        this.savedLayout = this.getContentPane().getLayout();
                        this.getContentPane().setLayout(new BoundsLayout());
                        current.setBounds(bounds);
                    }
                }

                this.getContentPane().invalidate();
                this.getContentPane().setBackground(java.awt.Color.BLACK);

                device.setFullScreenWindow(this);
                this.validate();

                this.fullScreen = true;
                // A new listener is added on each entry; it removes itself before exiting so
                // repeated full-screen sessions do not pile up listeners. The frame is made
                // focusable in the constructor so it can receive the key.
                this.addKeyListener(new java.awt.event.KeyAdapter() {
                    @Override
                    public final void keyPressed(final java.awt.event.KeyEvent keyEvent) {
                        if (java.awt.event.KeyEvent.VK_ESCAPE == keyEvent.getKeyCode()) {
                            removeKeyListener(this);
                            exitFullScreen();
                        }
                    }
                });
            } else {
                System.err.println("full screen not supported");
            }
        }
    }

    private void setActiveView(final ViewPanel view) {
        this.actionListener = view;
        this.setTitle(view.getTitle());
    }

    /**
     * Returns the first view that is a StructureTree, or null if none is.
     */
    public final StructureTree getStructureView() {
        for (ViewPanel v : (ArrayList<ViewPanel>) this.views) {
            if (v instanceof StructureTree) {
                return (StructureTree) v;
            }
        }
        return null;
    }

    /**
     * Validates once after all groups, whereas addToolBar validates after each toolbar.
     */
    private void addMenus(final ArrayList groups) {
        for (String s : (ArrayList<String>) groups) {
            this.addMenu(s);
        }
        this.invalidate();
        this.validate();
    }

    private void addToolBars(final ArrayList name) {
        for (String s : (ArrayList<String>) name) {
            this.addToolBar(s);
        }
    }

    /**
     * With DO_NOTHING_ON_CLOSE the close box only triggers windowClosing, which notifies the
     * views; the frame is not hidden or disposed here.
     */
    private void initialize() {
        this.addWindowListener(this);
        this.setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        this.menuBar = new ResourceMenuBar();
        this.setJMenuBar(this.menuBar);
    }

    @Override
    public final void windowActivated(final java.awt.event.WindowEvent event) {
    }

    @Override
    public final void windowClosed(final java.awt.event.WindowEvent event) {
    }

    @Override
    public final void windowClosing(final java.awt.event.WindowEvent event) {
        this.closeViews();
    }

    @Override
    public final void windowDeiconified(final java.awt.event.WindowEvent event) {
    }

    @Override
    public final void windowIconified(final java.awt.event.WindowEvent event) {
    }

    @Override
    public final void windowOpened(final java.awt.event.WindowEvent event) {
    }

    @Override
    public final void windowDeactivated(final java.awt.event.WindowEvent event) {
    }

    /**
     * Repeats the sizing done in the constructor.
     */
    public final void maximize() {
        this.setSize(java.awt.Toolkit.getDefaultToolkit().getScreenSize());
        this.setExtendedState(MAXIMIZED_BOTH);
    }

    protected ActionListener actionListener;

    /**
     * Ordered views; the first one is the one used by the full-screen methods.
     */
    protected ArrayList views;

    protected ResourceMenuBar menuBar = null;

    /**
     * Maps toolbar names from the bundle to their ToolbarGroup; emptiness decides which branch
     * activateView takes.
     */
    protected HashMap toolBars = null;

    protected ExecutionController pendingExecution = null;

    /**
     * Set only on entering full screen and read on exit.
     */
    protected Rectangle windowedBounds;

    protected boolean fullScreen;

    private LayoutManager savedLayout;
}
