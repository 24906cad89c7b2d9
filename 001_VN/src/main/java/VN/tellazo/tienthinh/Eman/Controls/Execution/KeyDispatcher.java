package VN.tellazo.tienthinh.Eman.Controls.Execution;

import VN.tellazo.tienthinh.Eman.Views.frames.ViewFrame;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;

/**
 * 
 *  Class that handles the key event dispatching.
 */
final class KeyDispatcher implements KeyListener {

	// The view
	private ViewFrame view;
	// The handlers list
	private ArrayList handlers;

	/** Public constructor. */
	public  KeyDispatcher(ViewFrame view) {
		super();
		this.view = view;
		this.view.addKeyListener(this);
		handlers = new ArrayList();
	}

	public final void keyTyped(KeyEvent arg0) {
		// void on purpose
	}

	/**
	 * Handles a key event.
	 * 
	 * @param evt The event to handle
	 */
	public final void keyPressed(KeyEvent evt) {
		int size;

		// Handlers are tried from the most recently added backwards, and the first one that
		// consumes the event stops the dispatch.
		for(int i = (size = handlers.size()) - 1; i >= 0; i--) {
			((ExecutionNavigator) handlers.get(i)).handleKeyEvent(evt);
			if(evt.isConsumed()) // The event was dispatched to the right handler.
				break;
		}
	}

	public final void keyReleased(KeyEvent arg0) {
		// void on purpose
	}

	/**
	 * Adds a key handler.
	 * 
	 * @param navigator - The key handler to be added.
	 */
	protected final void addHandler(ExecutionNavigator navigator) {
		view.requestFocus();
		if(handlers.contains(navigator))
			return;
		// A disabled navigator goes just below the top so it does not take precedence. An enabled
		// one, or the first one, goes on top.
		if(handlers.size() == 0 || navigator.isEnabled())
			handlers.add(navigator);
		else handlers.add(handlers.size() - 1, navigator);
	}

	/**
	 * Removes a key handler
	 * 
	 * @param navigator - The key handler to be removed
	 */
	protected final void removeHandler(ExecutionNavigator navigator) {
		handlers.remove(navigator);
	}

	/** Cleans up the key dispatcher. */
	protected final void release() {
		view.removeKeyListener(this);
		handlers.clear();
		// The dispatcher cannot be reused after this; any later call throws a
		// NullPointerException.
		handlers = null;
		view = null;
	}

	/**
	 * Puts a key handler at the end of the list.
	 *
	 * @param navigator - The key handler to be added.
	 * @param active - Activation flag
	 */
	public final void setActive(ExecutionNavigator navigator, boolean active) {
		if(!handlers.contains(navigator)) // Return if the navigator isn't registered in this class.
			return;
		// Activation moves the navigator to the end of the list, which keyPressed tries first.
		if(handlers.size() > 1 && active) {
			handlers.remove(navigator);
			handlers.add(navigator);
		}
		navigator.setEnabled(active);
	}

}
