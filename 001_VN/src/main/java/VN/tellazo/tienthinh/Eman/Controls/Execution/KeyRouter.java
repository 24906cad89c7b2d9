/*
 * Routes key presses during execution to listeners registered per AWT key code. addKeyBinding and
 * removeKeyBinding take symbolic key names and translate them to codes, while addKeyCodeListener
 * and removeKeyCodeListener take the code itself; all four edit the same map of per-code lists.
 * keyPressed acts only while the owner document reports state 2, and it offers each press to the
 * most recently added listener for that code. An ExecInterval listener gets the code turned back
 * into a name, looked up in its reference element's key bindings and sent as a MediaEvent to the
 * scheduler's player; a KeyListener simply receives the event. Nothing may be called after
 * release, since the map and owner are gone.
 */
package VN.tellazo.tienthinh.Eman.Controls.Execution;

import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.CompositePlayer.SchedulingMachine;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.MediaEvent;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.HashMap;
import java.util.Vector;

public final class KeyRouter implements KeyListener {
	/**
	 * Document whose getState gates keyPressed and whose scheduler receives the resulting media
	 * events.
	 */
	private ExecutionDocument owner;
	/**
	 * Maps an autoboxed Integer key code to a Vector of listeners in the order they were added;
	 * the last one added is the one keyPressed serves.
	 */
	private HashMap listeners;
	/**
	 * Fetched from owner on the first routed key press and cached until release.
	 */
	private ExecTimeGroup exec;
	
	/**
	 * One MediaEvent is reused for every press: it is built on first use, then retargeted with
	 * setNodeAndData instead of being allocated again.
	 */
	private MediaEvent mediaPlayer;
	
	/**
	 * Only owner and the map are set here; exec and mediaPlayer stay null until keyPressed first
	 * needs them.
	 */
	public KeyRouter(ExecutionDocument ed) {
		owner = ed;
		listeners = new HashMap();
	}

	/**
	 * Translates format to a key code and adds node to the list for that code. SOFT1 and VK_F11
	 * both give VK_F11, and SOFT2 and VK_F12 both give VK_F12, so each of those name pairs shares
	 * one list. A null format throws inside the try and is only printed.
	 */
	public final void addKeyBinding(String format, Object node) {
		try {
			int keyCode;
			
			// Names are tested one by one with equals, e.g. "LEFT" gives VK_LEFT and "KEY_NUM5"
			// gives VK_5.
			if (format.equals("FIRE")) {
				keyCode = KeyEvent.VK_ENTER;
			}
			else if (format.equals("SOFT1")) {
				keyCode = KeyEvent.VK_F11;
			}
			else if (format.equals("SOFT2")) {
				keyCode = KeyEvent.VK_F12;
			}
			else if (format.equals("LEFT")) {
				keyCode = KeyEvent.VK_LEFT;
			}
			else if (format.equals("RIGHT")) {
				keyCode = KeyEvent.VK_RIGHT;
			}
			else if (format.equals("DOWN")) {
				keyCode = KeyEvent.VK_DOWN;
			}
			else if (format.equals("UP")) {
				keyCode = KeyEvent.VK_UP;
			}
			else if (format.equals("KEY_STAR")) {
				// KEY_STAR and KEY_POUND map to VK_ASTERISK and VK_NUMBER_SIGN, which keyPressed
				// maps back to the same names.
				keyCode = KeyEvent.VK_ASTERISK;
			}
			else if (format.equals("KEY_POUND")) {
				keyCode = KeyEvent.VK_NUMBER_SIGN;
			}
			else if (format.equals("VK_Z")) {
				keyCode = KeyEvent.VK_Z;
			}
			else if (format.equals("VK_Y")) {
				keyCode = KeyEvent.VK_Y;
			}
			else if (format.equals("VK_X")) {
				keyCode = KeyEvent.VK_X;
			}
			else if (format.equals("VK_W")) {
				keyCode = KeyEvent.VK_W;
			}
			else if (format.equals("VK_V")) {
				keyCode = KeyEvent.VK_V;
			}
			else if (format.equals("VK_U")) {
				keyCode = KeyEvent.VK_U;
			}
			else if (format.equals("VK_T")) {
				keyCode = KeyEvent.VK_T;
			}
			else if (format.equals("VK_S")) {
				keyCode = KeyEvent.VK_S;
			}
			else if (format.equals("VK_R")) {
				keyCode = KeyEvent.VK_R;
			}
			else if (format.equals("VK_Q")) {
				keyCode = KeyEvent.VK_Q;
			}
			else if (format.equals("VK_P")) {
				keyCode = KeyEvent.VK_P;
			}
			else if (format.equals("VK_O")) {
				keyCode = KeyEvent.VK_O;
			}
			else if (format.equals("VK_N")) {
				keyCode = KeyEvent.VK_N;
			}
			else if (format.equals("VK_M")) {
				keyCode = KeyEvent.VK_M;
			}
			else if (format.equals("VK_L")) {
				keyCode = KeyEvent.VK_L;
			}
			else if (format.equals("VK_K")) {
				keyCode = KeyEvent.VK_K;
			}
			else if (format.equals("VK_J")) {
				keyCode = KeyEvent.VK_J;
			}
			else if (format.equals("VK_I")) {
				keyCode = KeyEvent.VK_I;
			}
			else if (format.equals("VK_H")) {
				keyCode = KeyEvent.VK_H;
			}
			else if (format.equals("VK_G")) {
				keyCode = KeyEvent.VK_G;
			}
			else if (format.equals("VK_F")) {
				keyCode = KeyEvent.VK_F;
			}
			else if (format.equals("VK_E")) {
				keyCode = KeyEvent.VK_E;
			}
			else if (format.equals("VK_D")) {
				keyCode = KeyEvent.VK_D;
			}
			else if (format.equals("VK_C")) {
				keyCode = KeyEvent.VK_C;
			}
			else if (format.equals("VK_B")) {
				keyCode = KeyEvent.VK_B;
			}
			else if (format.equals("VK_A")) {
				keyCode = KeyEvent.VK_A;
			}
			else if (format.equals("KEY_NUM0")) {
				keyCode = KeyEvent.VK_0;
			}
			else if (format.equals("KEY_NUM1")) {
				keyCode = KeyEvent.VK_1;
			}
			else if (format.equals("KEY_NUM2")) {
				keyCode = KeyEvent.VK_2;
			}
			else if (format.equals("KEY_NUM3")) {
				keyCode = KeyEvent.VK_3;
			}
			else if (format.equals("KEY_NUM4")) {
				keyCode = KeyEvent.VK_4;
			}
			else if (format.equals("KEY_NUM5")) {
				keyCode = KeyEvent.VK_5;
			}
			else if (format.equals("KEY_NUM6")) {
				keyCode = KeyEvent.VK_6;
			}
			else if (format.equals("KEY_NUM7")) {
				keyCode = KeyEvent.VK_7;
			}
			else if (format.equals("KEY_NUM8")) {
				keyCode = KeyEvent.VK_8;
			}
			else if (format.equals("KEY_NUM9")) {
				keyCode = KeyEvent.VK_9;
			}
			else if (format.equals("VK_NUMPAD0")) {
				// Number-row and numpad digits stay distinct: KEY_NUM3 uses VK_3, VK_NUMPAD3 uses
				// VK_NUMPAD3, and keyPressed names them back the same way.
				keyCode = KeyEvent.VK_NUMPAD0;
			}
			else if (format.equals("VK_NUMPAD1")) {
				keyCode = KeyEvent.VK_NUMPAD1;
			}
			else if (format.equals("VK_NUMPAD2")) {
				keyCode = KeyEvent.VK_NUMPAD2;
			}
			else if (format.equals("VK_NUMPAD3")) {
				keyCode = KeyEvent.VK_NUMPAD3;
			}
			else if (format.equals("VK_NUMPAD4")) {
				keyCode = KeyEvent.VK_NUMPAD4;
			}
			else if (format.equals("VK_NUMPAD5")) {
				keyCode = KeyEvent.VK_NUMPAD5;
			}
			else if (format.equals("VK_NUMPAD6")) {
				keyCode = KeyEvent.VK_NUMPAD6;
			}
			else if (format.equals("VK_NUMPAD7")) {
				keyCode = KeyEvent.VK_NUMPAD7;
			}
			else if (format.equals("VK_NUMPAD8")) {
				keyCode = KeyEvent.VK_NUMPAD8;
			}
			else if (format.equals("VK_NUMPAD9")) {
				keyCode = KeyEvent.VK_NUMPAD9;
			}
			else if (format.equals("VK_F1")) {
				keyCode = KeyEvent.VK_F1;
			}
			else if (format.equals("VK_F2")) {
				keyCode = KeyEvent.VK_F2;
			}
			else if (format.equals("VK_F3")) {
				keyCode = KeyEvent.VK_F3;
			}
			else if (format.equals("VK_F4")) {
				keyCode = KeyEvent.VK_F4;
			}
			else if (format.equals("VK_F5")) {
				keyCode = KeyEvent.VK_F5;
			}
			else if (format.equals("VK_F6")) {
				keyCode = KeyEvent.VK_F6;
			}
			else if (format.equals("VK_F7")) {
				keyCode = KeyEvent.VK_F7;
			}
			else if (format.equals("VK_F8")) {
				keyCode = KeyEvent.VK_F8;
			}
			else if (format.equals("VK_F9")) {
				keyCode = KeyEvent.VK_F9;
			}
			else if (format.equals("VK_F10")) {
				keyCode = KeyEvent.VK_F10;
			}
			else if (format.equals("VK_F11")) {
				keyCode = KeyEvent.VK_F11;
			}
			else if (format.equals("VK_F12")) {
				keyCode = KeyEvent.VK_F12;
			}
			else {
			    // Unrecognised names fall back to VK_0, so for example "HOME" lands in the same
			    // list as KEY_NUM0.
			    keyCode = KeyEvent.VK_0;
			}
		
			Vector vector;
		
			// The list is created on first use for a code; the int is boxed to Integer both here
			// and in get, so both find the same entry.
			if ((vector = (Vector)listeners.get(keyCode)) == null) {
				vector = new Vector();
				listeners.put(keyCode, vector);
			}
		
			// Vector.contains uses equals, so re-adding a node that is already bound leaves its
			// place unchanged; it is not moved to the end, where keyPressed looks.
			if (!vector.contains(node)) {
				vector.add(node);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Uses the same name-to-code translation as addKeyBinding, including the VK_0 fallback, so any
	 * name removes from the list it was added to.
	 */
	public final void removeKeyBinding(String format, Object node) {
		try {
			int keyCode;
			
			if (format.equals("FIRE")) {
				keyCode = KeyEvent.VK_ENTER;
			}
			else if (format.equals("SOFT1")) {
				keyCode = KeyEvent.VK_F11;
			}
			else if (format.equals("SOFT2")) {
				keyCode = KeyEvent.VK_F12;
			}
			else if (format.equals("LEFT")) {
				keyCode = KeyEvent.VK_LEFT;
			}
			else if (format.equals("RIGHT")) {
				keyCode = KeyEvent.VK_RIGHT;
			}
			else if (format.equals("UP")) {
				keyCode = KeyEvent.VK_UP;
			}
			else if (format.equals("DOWN")) {
				keyCode = KeyEvent.VK_DOWN;
			}
			else if (format.equals("KEY_NUM1")) {
				keyCode = KeyEvent.VK_1;
			}
			else if (format.equals("KEY_NUM2")) {
				keyCode = KeyEvent.VK_2;
			}
			else if (format.equals("KEY_NUM3")) {
				keyCode = KeyEvent.VK_3;
			}
			else if (format.equals("KEY_NUM4")) {
				keyCode = KeyEvent.VK_4;
			}
			else if (format.equals("KEY_NUM5")) {
				keyCode = KeyEvent.VK_5;
			}
			else if (format.equals("KEY_NUM6")) {
				keyCode = KeyEvent.VK_6;
			}
			else if (format.equals("KEY_NUM7")) {
				keyCode = KeyEvent.VK_7;
			}
			else if (format.equals("KEY_NUM8")) {
				keyCode = KeyEvent.VK_8;
			}
			else if (format.equals("KEY_NUM9")) {
				keyCode = KeyEvent.VK_9;
			}
			else if (format.equals("KEY_NUM0")) {
				keyCode = KeyEvent.VK_0;
			}
			else if (format.equals("KEY_POUND")) {
				keyCode = KeyEvent.VK_NUMBER_SIGN;
			}
			else if (format.equals("KEY_STAR")) {
				keyCode = KeyEvent.VK_ASTERISK;
			}
			else if (format.equals("VK_Z")) {
				keyCode = KeyEvent.VK_Z;
			}
			else if (format.equals("VK_Y")) {
				keyCode = KeyEvent.VK_Y;
			}
			else if (format.equals("VK_X")) {
				keyCode = KeyEvent.VK_X;
			}
			else if (format.equals("VK_W")) {
				keyCode = KeyEvent.VK_W;
			}
			else if (format.equals("VK_V")) {
				keyCode = KeyEvent.VK_V;
			}
			else if (format.equals("VK_U")) {
				keyCode = KeyEvent.VK_U;
			}
			else if (format.equals("VK_T")) {
				keyCode = KeyEvent.VK_T;
			}
			else if (format.equals("VK_S")) {
				keyCode = KeyEvent.VK_S;
			}
			else if (format.equals("VK_R")) {
				keyCode = KeyEvent.VK_R;
			}
			else if (format.equals("VK_Q")) {
				keyCode = KeyEvent.VK_Q;
			}
			else if (format.equals("VK_P")) {
				keyCode = KeyEvent.VK_P;
			}
			else if (format.equals("VK_O")) {
				keyCode = KeyEvent.VK_O;
			}
			else if (format.equals("VK_N")) {
				keyCode = KeyEvent.VK_N;
			}
			else if (format.equals("VK_M")) {
				keyCode = KeyEvent.VK_M;
			}
			else if (format.equals("VK_L")) {
				keyCode = KeyEvent.VK_L;
			}
			else if (format.equals("VK_K")) {
				keyCode = KeyEvent.VK_K;
			}
			else if (format.equals("VK_J")) {
				keyCode = KeyEvent.VK_J;
			}
			else if (format.equals("VK_I")) {
				keyCode = KeyEvent.VK_I;
			}
			else if (format.equals("VK_H")) {
				keyCode = KeyEvent.VK_H;
			}
			else if (format.equals("VK_G")) {
				keyCode = KeyEvent.VK_G;
			}
			else if (format.equals("VK_F")) {
				keyCode = KeyEvent.VK_F;
			}
			else if (format.equals("VK_E")) {
				keyCode = KeyEvent.VK_E;
			}
			else if (format.equals("VK_D")) {
				keyCode = KeyEvent.VK_D;
			}
			else if (format.equals("VK_C")) {
				keyCode = KeyEvent.VK_C;
			}
			else if (format.equals("VK_B")) {
				keyCode = KeyEvent.VK_B;
			}
			else if (format.equals("VK_A")) {
				keyCode = KeyEvent.VK_A;
			}
			else if (format.equals("KEY_NUM0")) {
				keyCode = KeyEvent.VK_0;
			}
			else if (format.equals("KEY_NUM1")) {
				keyCode = KeyEvent.VK_1;
			}
			else if (format.equals("KEY_NUM2")) {
				keyCode = KeyEvent.VK_2;
			}
			else if (format.equals("KEY_NUM3")) {
				keyCode = KeyEvent.VK_3;
			}
			else if (format.equals("KEY_NUM4")) {
				keyCode = KeyEvent.VK_4;
			}
			else if (format.equals("KEY_NUM5")) {
				keyCode = KeyEvent.VK_5;
			}
			else if (format.equals("KEY_NUM6")) {
				keyCode = KeyEvent.VK_6;
			}
			else if (format.equals("KEY_NUM7")) {
				keyCode = KeyEvent.VK_7;
			}
			else if (format.equals("KEY_NUM8")) {
				keyCode = KeyEvent.VK_8;
			}
			else if (format.equals("KEY_NUM9")) {
				keyCode = KeyEvent.VK_9;
			}
			else if (format.equals("VK_NUMPAD0")) {
				keyCode = KeyEvent.VK_NUMPAD0;
			}
			else if (format.equals("VK_NUMPAD1")) {
				keyCode = KeyEvent.VK_NUMPAD1;
			}
			else if (format.equals("VK_NUMPAD2")) {
				keyCode = KeyEvent.VK_NUMPAD2;
			}
			else if (format.equals("VK_NUMPAD3")) {
				keyCode = KeyEvent.VK_NUMPAD3;
			}
			else if (format.equals("VK_NUMPAD4")) {
				keyCode = KeyEvent.VK_NUMPAD4;
			}
			else if (format.equals("VK_NUMPAD5")) {
				keyCode = KeyEvent.VK_NUMPAD5;
			}
			else if (format.equals("VK_NUMPAD6")) {
				keyCode = KeyEvent.VK_NUMPAD6;
			}
			else if (format.equals("VK_NUMPAD7")) {
				keyCode = KeyEvent.VK_NUMPAD7;
			}
			else if (format.equals("VK_NUMPAD8")) {
				keyCode = KeyEvent.VK_NUMPAD8;
			}
			else if (format.equals("VK_NUMPAD9")) {
				keyCode = KeyEvent.VK_NUMPAD9;
			}
			else if (format.equals("VK_F1")) {
				keyCode = KeyEvent.VK_F1;
			}
			else if (format.equals("VK_F2")) {
				keyCode = KeyEvent.VK_F2;
			}
			else if (format.equals("VK_F3")) {
				keyCode = KeyEvent.VK_F3;
			}
			else if (format.equals("VK_F4")) {
				keyCode = KeyEvent.VK_F4;
			}
			else if (format.equals("VK_F5")) {
				keyCode = KeyEvent.VK_F5;
			}
			else if (format.equals("VK_F6")) {
				keyCode = KeyEvent.VK_F6;
			}
			else if (format.equals("VK_F7")) {
				keyCode = KeyEvent.VK_F7;
			}
			else if (format.equals("VK_F8")) {
				keyCode = KeyEvent.VK_F8;
			}
			else if (format.equals("VK_F9")) {
				keyCode = KeyEvent.VK_F9;
			}
			else if (format.equals("VK_F10")) {
				keyCode = KeyEvent.VK_F10;
			}
			else if (format.equals("VK_F11")) {
				keyCode = KeyEvent.VK_F11;
			}
			else if (format.equals("VK_F12")) {
				keyCode = KeyEvent.VK_F12;
			}
			else {
			    keyCode = KeyEvent.VK_0;
			}
		
			Vector vector;
			// No list means nothing was bound. Removing the last node leaves an empty list in the
			// map; keyPressed skips empty lists, and only its retry path deletes map entries.
			if ((vector = (Vector)listeners.get(keyCode)) != null) {
				vector.remove(node);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Raw-code form of addKeyBinding with no translation; it shares lists with bindings made by
	 * name and always returns 0.
	 */
	public final int addKeyCodeListener(int keyCode, Object listener) {
		Vector vector;
		if ((vector = (Vector)listeners.get(keyCode)) == null) {
			vector = new Vector();
			listeners.put(keyCode, vector);
		}
		
		// Same duplicate rule as addKeyBinding: an object already listed keeps its place.
		if (!vector.contains(listener)) {
			vector.add(listener);
		}
		
		return 0;
	}
	
	/**
	 * Unlike the add path, this never creates a list, and an emptied list stays in the map.
	 */
	public final void removeKeyCodeListener(int keyCode, Object listener) {
		Vector vector;
		
		if ((vector = (Vector)listeners.get(keyCode)) != null) {
			vector.remove(listener);
		}
	}
	
	@Override
	public final void keyPressed(KeyEvent e) {
		// Presses in any other state are ignored and left unconsumed.
		if (owner.getState() == 2) {
			int keyCode = e.getKeyCode();
			
			Vector vector;
			// A missing list and an empty one are treated alike: the press passes through
			// untouched.
			if ((vector = (Vector)listeners.get(keyCode)) != null &&
				vector.size() > 0) {
				Object h;
				// Only the last listener in the list is offered the press; if it is neither an
				// ExecInterval nor a KeyListener, the press does nothing.
				if ((h = vector.lastElement()) instanceof ExecInterval) {
					ExecInterval node = (ExecInterval)h;
					
					// The event is consumed before the binding lookup, so it stays consumed even
					// when the interval turns out to have no binding.
					e.consume();
						
					// Cached on first need; later presses keep using the scheduler read the first
					// time.
					if (exec == null) {
						exec = owner.getScheduler();
					}
						
					String key;
					// Reverse of the add translation. VK_ENTER gives FIRE, and VK_F11 and VK_F12
					// give SOFT1 and SOFT2, never VK_F11 or VK_F12; codes with no branch here
					// leave key null.
					if (keyCode == KeyEvent.VK_ENTER) {
						key = "FIRE";
					}
					else if (keyCode == KeyEvent.VK_F11) {
						key = "SOFT1";
					} 
					else if (keyCode == KeyEvent.VK_F12) {
						key = "SOFT2";
					} 
					else if (keyCode == KeyEvent.VK_LEFT) {
						key = "LEFT";
					} 
					else if (keyCode == KeyEvent.VK_RIGHT) {
						key = "RIGHT";
					} 
					else if (keyCode == KeyEvent.VK_DOWN) {
						key = "DOWN";
					} 
					else if (keyCode == KeyEvent.VK_UP) {
						key = "UP";
					}
					else if (keyCode == KeyEvent.VK_Z) {
						key = "VK_Z";
					}
					else if (keyCode == KeyEvent.VK_Y) {
						key = "VK_Y";
					}
					else if (keyCode == KeyEvent.VK_X) {
						key = "VK_X";
					}
					else if (keyCode == KeyEvent.VK_W) {
						key = "VK_W";
					}
					else if (keyCode == KeyEvent.VK_V) {
						key = "VK_V";
					}
					else if (keyCode == KeyEvent.VK_U) {
						key = "VK_U";
					}
					else if (keyCode == KeyEvent.VK_T) {
						key = "VK_T";
					}
					else if (keyCode == KeyEvent.VK_S) {
						key = "VK_S";
					}
					else if (keyCode == KeyEvent.VK_R) {
						key = "VK_R";
					}
					else if (keyCode == KeyEvent.VK_Q) {
						key = "VK_Q";
					}
					else if (keyCode == KeyEvent.VK_P) {
						key = "VK_P";
					}
					else if (keyCode == KeyEvent.VK_O) {
						key = "VK_O";
					}
					else if (keyCode == KeyEvent.VK_N) {
						key = "VK_N";
					}
					else if (keyCode == KeyEvent.VK_M) {
						key = "VK_M";
					}
					else if (keyCode == KeyEvent.VK_L) {
						key = "VK_L";
					}
					else if (keyCode == KeyEvent.VK_K) {
						key = "VK_K";
					}
					else if (keyCode == KeyEvent.VK_J) {
						key = "VK_J";
					}
					else if (keyCode == KeyEvent.VK_I) {
						key = "VK_I";
					}
					else if (keyCode == KeyEvent.VK_H) {
						key = "VK_H";
					}
					else if (keyCode == KeyEvent.VK_G) {
						key = "VK_G";
					}
					else if (keyCode == KeyEvent.VK_F) {
						key = "VK_F";
					}
					else if (keyCode == KeyEvent.VK_E) {
						key = "VK_E";
					}
					else if (keyCode == KeyEvent.VK_D) {
						key = "VK_D";
					}
					else if (keyCode == KeyEvent.VK_C) {
						key = "VK_C";
					}
					else if (keyCode == KeyEvent.VK_B) {
						key = "VK_B";
					}
					else if (keyCode == KeyEvent.VK_A) {
						key = "VK_A";
					}
					else if (keyCode == KeyEvent.VK_0) {
						key = "KEY_NUM0";
					}
					else if (keyCode == KeyEvent.VK_1) {
						key = "KEY_NUM1";
					}
					else if (keyCode == KeyEvent.VK_2) {
						key = "KEY_NUM2";
					}
					else if (keyCode == KeyEvent.VK_3) {
						key = "KEY_NUM3";
					}
					else if (keyCode == KeyEvent.VK_4) {
						key = "KEY_NUM4";
					}
					else if (keyCode == KeyEvent.VK_5) {
						key = "KEY_NUM5";
					}
					else if (keyCode == KeyEvent.VK_6) {
						key = "KEY_NUM6";
					}
					else if (keyCode == KeyEvent.VK_7) {
						key = "KEY_NUM7";
					}
					else if (keyCode == KeyEvent.VK_8) {
						key = "KEY_NUM8";
					}
					else if (keyCode == KeyEvent.VK_9) {
						key = "KEY_NUM9";
					}
					else if (keyCode == KeyEvent.VK_ASTERISK) {
						key = "KEY_STAR";
					}
					else if (keyCode == KeyEvent.VK_NUMBER_SIGN) {
						key = "KEY_POUND";
					}
					else if (keyCode == KeyEvent.VK_NUMPAD0) {
						key = "VK_NUMPAD0";
					}
					else if (keyCode == KeyEvent.VK_NUMPAD1) {
						key = "VK_NUMPAD1";
					}
					else if (keyCode == KeyEvent.VK_NUMPAD2) {
						key = "VK_NUMPAD2";
					}
					else if (keyCode == KeyEvent.VK_NUMPAD3) {
						key = "VK_NUMPAD3";
					}
					else if (keyCode == KeyEvent.VK_NUMPAD4) {
						key = "VK_NUMPAD4";
					}
					else if (keyCode == KeyEvent.VK_NUMPAD5) {
						key = "VK_NUMPAD5";
					}
					else if (keyCode == KeyEvent.VK_NUMPAD6) {
						key = "VK_NUMPAD6";
					}
					else if (keyCode == KeyEvent.VK_NUMPAD7) {
						key = "VK_NUMPAD7";
					}
					else if (keyCode == KeyEvent.VK_NUMPAD8) {
						key = "VK_NUMPAD8";
					}
					else if (keyCode == KeyEvent.VK_NUMPAD9) {
						key = "VK_NUMPAD9";
					}
					else if (keyCode == KeyEvent.VK_F1) {
						key = "VK_F1";
					} 
					else if (keyCode == KeyEvent.VK_F2) {
						key = "VK_F2";
					} 
					else if (keyCode == KeyEvent.VK_F3) {
						key = "VK_F3";
					} 
					else if (keyCode == KeyEvent.VK_F4) {
						key = "VK_F4";
					} 
					else if (keyCode == KeyEvent.VK_F5) {
						key = "VK_F5";
					} 
					else if (keyCode == KeyEvent.VK_F6) {
						key = "VK_F6";
					} 
					else if (keyCode == KeyEvent.VK_F7) {
						key = "VK_F7";
					} 
					else if (keyCode == KeyEvent.VK_F8) {
						key = "VK_F8";
					} 
					else if (keyCode == KeyEvent.VK_F9) {
						key = "VK_F9";
					} 
					else if (keyCode == KeyEvent.VK_F10) {
						key = "VK_F10";
					} 
					else {
						// A null key is still passed to getKeyBinding; whether that yields a
						// binding is up to the reference element.
						key = null;
					}
					
					// A non-null result means this interval handles the key, and the string
					// becomes the event's data.
					String format = node.getReferenceElement().getKeyBinding(key);
					
					if (format != null) {
						// The scheduler's player must be a SchedulingMachine, or the cast below
						// throws.
						if (mediaPlayer == null) {
							mediaPlayer = new MediaEvent(node,
								MediaEvent.EVENT_CODE,
								format);
						}
						else {
							// This is the same event object as on the previous press, now pointing
							// at this node and binding.
							mediaPlayer.setNodeAndData(node, format);
						}
							
						((SchedulingMachine)exec.getPlayer()).
							notifyPlayerEvent(mediaPlayer);
					}
					else {
						// An interval with no binding for this key is dropped from the list and
						// the press is retried against the new last listener. The recursion ends
						// once a listener takes the key or the list empties, and an emptied list
						// has its map entry removed.
						vector.remove(node);
						
						if (!vector.isEmpty()) {
							keyPressed(e);
						}
						else {
							// Removal uses the same boxed key as the lookup, so later presses of
							// this code stop at the null check.
							listeners.remove(keyCode);
						}
					}
				}
				else if (h instanceof KeyListener) {
					((KeyListener)h).keyPressed(e);
				}
			}
		}
	}
        
	/**
	 * Clears and drops the map and every reference; keyPressed or any binding call made afterwards
	 * fails on the nulled fields.
	 */
	protected final void release() {
		if (listeners != null) {
			listeners.clear();
			listeners = null;
		}
		
		owner = null;
		exec = null;
		mediaPlayer = null;
	}
        
	/*
	 * These methods are implemented from the KeyListener interface but they
	 * aren't used here.
	 */
	@Override
	public final void keyTyped(KeyEvent e) {
	}

	@Override
	public final void keyReleased(KeyEvent e) {
	}
}
