package VN.tellazo.tienthinh.Eman.Views.Window;

import VN.tellazo.tienthinh.Eman.Controls.View.ViewPanel;

import java.awt.Container;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public final class WindowManager {

	private static WindowManager instance;

	/**
	 * List primary windows.
	 * @clientCardinality 1
	 * @supplierCardinality 1..*
	 * @label *
	 */
	private java.util.Vector windows = null;

	public WindowManager() {
		this.windows = new java.util.Vector();
		// Each new instance replaces the static one, so getInstance returns the last one created,
		// or null before any.
		WindowManager.instance = this;
		try {
			// Failure to set the system look and feel is ignored and the default one stays in use.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (final UnsupportedLookAndFeelException noLookAndFeel) {
			// ignore exception
		} catch (final IllegalAccessException e) {
			// ignore exception
		} catch (final InstantiationException e) {
			// ignore exception
		} catch (final ClassNotFoundException e) {
			// ignore exception
		}
	}

	public static WindowManager getInstance() {
		return WindowManager.instance;
	}

	protected static WindowManager getCurrentInstance() {
		return WindowManager.instance;
	}

	public final MainWindow findWindow(final ViewPanel elementManagerPanel) {
	    MainWindow window = null;
        MainWindow tempWindow;
        
		// Stops at the first window holding the view; returns null when none does.
		for (final java.util.Enumeration enumeration = this.windows.elements(); enumeration.hasMoreElements() && window == null;) {
			if (((tempWindow = (MainWindow) (enumeration.nextElement())).containsView(elementManagerPanel))) {
				window = tempWindow;
			}
		}
		return window;
	}

	public final Vector getWindows() {
	    return this.windows;
	}

	/**
	 * Returns the window that has the focus, the first window when none has it, null when there
	 * is no window. With a single window that window is returned without checking focus.
	 */
	public final MainWindow getFocusedWindow() {
	    MainWindow res = null;
	    if ((windows != null) && (windows.size() > 0)) {
	        res = (MainWindow) windows.get(0);
	        if (windows.size() > 1) {
	            for (final java.util.Iterator iterator = windows.iterator(); iterator.hasNext(); ) {
	                final MainWindow window = (MainWindow) iterator.next();
	                if (window.isFocused()) {
	                    res = window;
	                    break;
	                }
	            }
	        }
	    }
	    return res;
	}
	
	private void createWindow(final ViewPanel elementManagerPanel) {
	    // A null panel creates no window.
	    if (elementManagerPanel != null) {
		    final MainWindow window = new MainWindow(null);
		    this.windows.add(window);
		    window.showView(elementManagerPanel);
			// The windows list above is the only window tracker: no controller in either part keeps
			// one, so the window is registered there alone.
		}
	}

	public final void display(final ViewPanel elementManagerPanel, final MainWindow window, final Container container) {
		if (window == null) {
			this.createWindow(elementManagerPanel);
		} else {
		    if (container == null) {
			    window.showView(elementManagerPanel);
			} else {
			    window.addView(elementManagerPanel, container);
			}
		}
	}

	public final MainWindow newWindow(final ActionListener actionListener) {
	    final MainWindow window = new MainWindow(actionListener);
	    this.windows.add(window);
	    return window;
	}

	public final void close(final ViewPanel elementManagerPanel) {
	    final MainWindow window;
		if ((window = this.findWindow(elementManagerPanel)) != null) {
		    window.removeView(elementManagerPanel);
            // Only a window left empty is hidden, dropped from the list and disposed; one that
            // still holds other views stays shown.
            if (window.hasNoViews()) {
                window.setVisible(false);
                this.windows.remove(window);
                window.removeAll();
                window.dispose();
            }
	    }
	}

}
