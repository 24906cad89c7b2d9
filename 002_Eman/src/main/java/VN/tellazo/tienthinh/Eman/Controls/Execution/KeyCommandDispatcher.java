/*
 * Maps named keys to execution intervals and turns key presses into player events for the
 * scheduler. bind and unbind translate names such as "FIRE" or "KEY_NUM3" into AWT key codes.
 * While the controller is in state 2, keyPressed looks up the pressed code, consumes the event and
 * sends a node event for the bound interval to the engine's scheduler. dispose drops the map and
 * all references.
 */
package VN.tellazo.tienthinh.Eman.Controls.Execution;

import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.NodeEvent;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.HashMap;

public final class KeyCommandDispatcher implements KeyListener {
	private ExecutionController host;

	/**
	 * Key code to interval. Each code holds at most one interval, so a second bind of the same
	 * name replaces the first.
	 */
	private HashMap bindKey;
	private ExecTimeContainer machine;
	private NodeEvent playerEvent;

	public KeyCommandDispatcher(ExecutionController parent) {
		super();
		host = parent;
		bindKey = new HashMap();
	}

	public final void bind(String keyName, ExecInterval exec) {
		int keyCode = keyCodeFor(keyName);
		bindKey.put(keyCode, exec);
	}

	public final void unbind(String keyName, ExecInterval model) {
		int code = keyCodeFor(keyName);
		// Removes the binding only if the given interval is the one bound. This stops one interval
		// from unbinding another's key.
		if (bindKey.get(code) == model) {
			bindKey.remove(code);
		}
	}

	// Unknown key names fall back to KeyEvent.VK_0.
	private static int keyCodeFor(String keyName) {
		// Any unknown name ends up with the same code as KEY_NUM0, so two such names share one
		// binding.
		int n = KeyEvent.VK_0;
		if (keyName.equals("FIRE")) {
			n = KeyEvent.VK_ENTER;
			return n;
		}
		if (keyName.equals("LEFT")) {
			n = KeyEvent.VK_LEFT;
			return n;
		}
		if (keyName.equals("RIGHT")) {
			n = KeyEvent.VK_RIGHT;
			return n;
		}
		if (keyName.equals("DOWN")) {
			n = KeyEvent.VK_DOWN;
			return n;
		}
		if (keyName.equals("UP")) {
			n = KeyEvent.VK_UP;
			return n;
		}
		if (keyName.equals("KEY_NUM0")) {
			n = KeyEvent.VK_0;
			return n;
		}
		if (keyName.equals("KEY_NUM1")) {
			n = KeyEvent.VK_1;
			return n;
		}
		if (keyName.equals("KEY_NUM2")) {
			n = KeyEvent.VK_2;
			return n;
		}
		if (keyName.equals("KEY_NUM3")) {
			n = KeyEvent.VK_3;
			return n;
		}
		if (keyName.equals("KEY_NUM4")) {
			n = KeyEvent.VK_4;
			return n;
		}
		if (keyName.equals("KEY_NUM5")) {
			n = KeyEvent.VK_5;
			return n;
		}
		if (keyName.equals("KEY_NUM6")) {
			n = KeyEvent.VK_6;
			return n;
		}
		if (keyName.equals("KEY_NUM7")) {
			n = KeyEvent.VK_7;
			return n;
		}
		if (keyName.equals("KEY_NUM8")) {
			n = KeyEvent.VK_8;
			return n;
		}
		if (keyName.equals("KEY_NUM9")) {
			n = KeyEvent.VK_9;
			return n;
		}
		if (keyName.equals("KEY_STAR")) {
			n = 42;
			return n;
		}
		if (keyName.equals("KEY_POUND")) {
			n = 35;
			return n;
		}
		return n;
	}

	public final void keyPressed(KeyEvent keyEvent) {
		// Presses are ignored unless the controller is in state 2, and unbound keys are not
		// consumed.
		if (host.getCurrentState() == 2) {
			ExecInterval exec = (ExecInterval) bindKey.get(keyEvent
					.getKeyCode());
			if (exec != null) {
				keyEvent.consume();
				// The engine is read from the controller on the first bound press and cached after
				// that.
				if (machine == null) {
					machine = host.engine;
				}

				// One NodeEvent is created once and then re-pointed at each new interval, so the
				// scheduler receives the same object every time.
				if (playerEvent == null) {
					playerEvent = new NodeEvent(exec, NodeEvent.eventId);
				} else {
					playerEvent.setNode(exec);
				}
				machine.getScheduler()
						.notifyPlayerEvent(playerEvent);
			}
		}
	}

	public final void keyTyped(KeyEvent keyEvent) {
	}

	public final void keyReleased(KeyEvent keyEvent) {
	}

	protected final void dispose() {
		// Empties and drops the binding map and clears the controller, engine and event
		// references.
		if (bindKey != null) {
			bindKey.clear();
			bindKey = null;
		}
		host = null;
		machine = null;
		playerEvent = null;
	}
}
