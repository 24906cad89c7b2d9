package VN.tellazo.tienthinh.Eman.Views.windows;

import VN.tellazo.tienthinh.Eman.Controls.View.BasicViewPanel;

import java.awt.Container;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * Gestionnaire de fenêtres. Il est le point d'accès aux fenêtres de
 * l'application.
 *
 */
public final class WindowManager {

    /**
     * Created lazily by getInstance(); stays null until then, so getExistingInstance() callers may
     * receive null.
     */
    private static WindowManager instance = null;

    private Vector windows = null;	// les fenêtres

    /**
     * Renvoie l'instance de ce gestionnaire de fenêtre.
     */
    public static WindowManager getInstance() {
        // No synchronization: two threads calling this at once could each build an instance, so
        // the first call should happen on one thread.
        if (instance == null)
            instance = new WindowManager();
        return instance;
    }

    /**
     * Renvoie l'instance existante de ce gestionnaire de fenêtre,
     * si elle a déjà été créée.
     */
    public static WindowManager getExistingInstance() {
        return instance;
    }

	/**
	 * Réaliser: Constructeur de WindowManager.
	 */
    private WindowManager() {
        // The look and feel is set once here, before any ViewFrame exists through this manager; if
        // the system look and feel cannot be loaded, the failure is ignored and the default stays.
        windows = new Vector();
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (UnsupportedLookAndFeelException ex) {
        } catch (IllegalAccessException ex) {
        } catch (InstantiationException ex) {
        } catch (ClassNotFoundException ex) {
        }
    }

    /**
     * Trouve la fenêtre hébergeant une vue donnée.
     * 
     *
     * @param view  une vue
     * @return      la fenêtre hébergeant la vue donnée, null si aucune.
     */
    public final ViewFrame findFrameFor(BasicViewPanel view) {
        ViewFrame res = null;
        // Returns the first registered window holding the view; a view found in several windows
        // resolves to the earliest one added.
        for(Iterator iterator = this.windows.iterator(); iterator.hasNext(); ) {
            ViewFrame window;
            if ((window = (ViewFrame)iterator.next()).containsView(view)) {
                res = window;
                break;
            }
        }
        return res;
    }


    /**
     * Renvoie la liste des fenêtres.
     */
    public final Vector getWindows() {
        // Returns the live list, not a copy; callers that iterate it while windows are opened or
        // closed share its state.
        return windows;
    }

    /**
     * Renvoie la fenêtre ayant actuellement le focus.
     *
     * @return la fenêtre ayant le focus, la première fenêtre si aucune ne l'a,
     *         null s'il n'y a pas de fenêtre.
     */
    public final ViewFrame getFocusedWindow() {
        ViewFrame res = null;

        // With a single window that window is returned without checking focus; with several and
        // none focused, the first one is returned.
        if ((windows != null) && (windows.size() > 0)) {
            Iterator iterator;

            res = (ViewFrame)windows.get(0);
            if (windows.size() > 1) {
                for(iterator = windows.iterator(); iterator.hasNext(); ) {
                    ViewFrame window;

                    window = (ViewFrame)iterator.next();
                    System.out.println("getFocusedWindow is focused = " + window.isFocused());

                    if (window.isFocused()) {
                        res = window;
                        break;
                    }
                }
            }
        }

        return res;
    }

    /**
     * Ouvre une vue. Si aucune fenêtre n'est fournie, ouvre une nouvelle
     * fenêtre pour la vue ; sinon affiche la vue dans la fenêtre fournie,
     * dans un composant existant (cont) ou non (null).
     *
     * @param view  vue à montrer.
     * @param frame fenêtre dans laquelle la montrer, null si inconnue. 
     * @param cont  composant existant dans lequel afficher la vue, null si aucun.
     */
    public final void showView(BasicViewPanel view, ViewFrame frame, Container cont) {
        // With no frame and a null view nothing happens; a non-null view gets a new window that is
        // registered before the view is set, so findFrameFor can locate it afterwards.
        if (null == frame) {
            if (view != null) {
                frame = new ViewFrame(null);
                this.windows.add(frame);
                frame.setView(view);
                try {
                    // Any exception from the handler chain is printed and swallowed, so the window
                    // stays registered and shown even if the notification fails.
                    if (view.getView().getViewManager().getController().getFrameHandler() != null)
                        view.getView().getViewManager().getController().getFrameHandler().frameCreated(frame);
                }
                catch(Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        else {
            // A null container means the frame's content pane via setView, which only takes effect
            // while the frame holds no view yet.
            if (cont == null) {
                frame.setView(view);
            }
            else {
                frame.addView(view, cont);
            }
        }
    }
    
    /**
     * Crée une nouvelle fenêtre vide et l'enregistre. L'écouteur donné
     * n'est pas utilisé.
     */
    public final ViewFrame createWindow(ActionListener listener) {
        ViewFrame window = new ViewFrame(null);
        this.windows.add(window);
        return window;
    }

    /**
     * Demande la fermeture d'une vue.
     */
    public final void closeView(BasicViewPanel view) {
        ViewFrame frame;

        // The frame is hidden, unregistered and disposed only once its last view is gone; while
        // other views remain in it, it stays shown.
        if ((frame = findFrameFor(view)) != null) {
            frame.removeView(view);
            if (frame.hasNoViews()) {
                frame.setVisible(false);
                this.windows.remove(frame);
                frame.removeAll();
                frame.dispose();
            }
        }
    }
}
