/*
 * Tracks which focusable spatial element of one execution group has focus and moves it on key
 * input. The group registers and unregisters elements, and addFocusChild keeps the list in
 * document order. Arrow keys either step through that list with wrap-around or follow each
 * element's left/right/up/down references, depending on the gesture mode. activate registers the
 * navigator with the controller and listens to the group's synchronized interval, and deactivate
 * undoes both. The list, the index and the focused element are shared by all of these paths.
 */
package VN.tellazo.tienthinh.Eman.Controls.Execution;

import VN.tellazo.tienthinh.Eman.Application.ResourceManager;
import VN.tellazo.tienthinh.Eman.Models.Document.LogicStructure.LogicElement;
import VN.tellazo.tienthinh.Eman.Models.Document.RegionView;
import VN.tellazo.tienthinh.Eman.Models.Document.Space.SpatialElement;

import java.awt.event.KeyEvent;
import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.traversal.NodeIterator;

public class FocusNavigator {

	/**
	 * Focus order for stepping. Index 0 is first, and addFocusChild keeps entries in the order of
	 * the UIML file.
	 */
	private Vector focusables = new Vector(2);
	private ExecutionSpatialElement focusedElement = null;
	/**
	 * Position of the focused element in focusables. It is -1 once the list has been emptied by
	 * removals.
	 */
	private int focusIndex = 0;
	private ExecutionGroup owner;
	private ExecInterval syncNode;

	/**
	 * Starts at 2, so all four arrows follow the directional references until setMode changes it.
	 */
	private int mode = 2;

	public FocusNavigator(ExecutionGroup parent) {
		owner = parent;
	}

	/**
	 * Gesture compatible mode: 0 = compatible with only horizontal gestures 1 =
	 * compatible with only vertical gestures 2 = compatible with all gestures
	 * 
	 * @param mode
	 *            See descriptions for accepted values
	 */
	public final void setMode(int mode) {
		this.mode = mode;
	}

	protected final void activate() {
		((ExecutionController) owner.getOwnerDocument()).addFocusNavigator(this);
		// Clamps a stale index to the last entry. On an empty list this gives -1, the focused
		// element is left as it is, and no listener is added.
		if (focusIndex >= focusables.size()) {
			focusIndex = focusables.size() - 1;
		}
		if (focusIndex >= 0) {
			focusedElement = (ExecutionSpatialElement) focusables
					.get(focusIndex);

			// The synchronized interval is looked up once through the group's spatial owner and
			// then reused on later activations.
			if (syncNode == null) {
				syncNode = (ExecInterval) ((LogicElement) ((SpatialElement) owner
						.getSpatial()).getOwner())
						.getTemporalElement().getSynchronizedNode(
								owner.getOwnerDocument());
			}
			if (syncNode != null) {
				syncNode.addListener(this);
			}
		}
	}

	protected final void deactivate() {
		focusedElement = null;
		((ExecutionController) owner.getOwnerDocument()).removeFocusNavigator(this);
		if (syncNode != null) {
			syncNode.removeListener(this);
		}
	}

	protected final void addFocusable(ExecutionSpatialElement pFocusable) {
		focusables.add(pFocusable);
	}

	/**
	 * When a child gets added to its parent.
	 */
	protected final void addFocusChild(ExecutionSpatialElement pFocusable) {
		System.out
				.println("SpatialNavigationElement.addFocusChild pFocusable.getID()= "
						+ pFocusable.getID());

		// Insertion point is chosen in this order: after a focusable previous sibling, then before
		// a focusable next sibling, then by counting focusable groups in the file.
		int nIndex = 0;
		Node n;
		// try to add right after the previous sibling
		if ((n = pFocusable.getPreviousSibling()) != null
				&& ((ExecutionSpatialElement) n).isFocusable()) {
			// If the previous sibling is focusable but not in the list, indexOf gives -1, and the
			// new element goes to the front at index 0.
			nIndex = focusables.indexOf(n);
			nIndex++;
			focusables.add(nIndex, pFocusable);
			return;
		} else if ((n = pFocusable.getNextSibling()) != null
				&& ((ExecutionSpatialElement) n).isFocusable()) {
			// try to add right before the next sibling
			nIndex = focusables.indexOf(n);
			focusables.add(nIndex, pFocusable);
			return;
		} else {
			// add at the correct location (the order in uiml file)
			NodeIterator iterator = ResourceManager.getInstance()
					.selectNodesWithContext(owner.getSpatial(),
							".//:S-Group[@:Focusable='true']",
							owner.getSpatial().getOwnerDocument());
			RegionView uimlNode = pFocusable.getSpatial();
			// Counts the focusable S-Group nodes that come before this element's node in document
			// order. For example, being the third such group gives 2.
			while ((n = iterator.nextNode()) != null) {
				if (n == uimlNode) {
					break;
				} else {
					nIndex++;
				}
			}
			// The count is capped at the list size. If the element is third in the file but only
			// one entry is registered, index 2 becomes 1, which is the end of the list.
			focusables.add(Math.min(nIndex, focusables.size()), pFocusable);
			return;
		}
	}

	protected final void removeFocusable(ExecutionSpatialElement pFocusable) {
		focusables.remove(pFocusable);
		// Keeps the index inside the shrunken list. Removing the last entry leaves -1.
		if (focusIndex >= focusables.size()) {
			focusIndex = focusables.size() - 1;
		}
	}

	private void focusPrevious() {
		if (focusables.isEmpty()) {
			return;
		}
		// Wraps from the first element to the last.
		if (focusIndex <= 0) {
			focusIndex = focusables.size();
		}
		if (focusedElement != null) {
			focusedElement.isDraggable();
		}
		focusIndex--;
		focusedElement = (ExecutionSpatialElement) focusables.get(focusIndex);
		focusedElement.handleFocusRequest();
	}

	private void focusNext() {
		if (focusables.isEmpty()) {
			return;
		}
		// With 3 entries and index 2, the index is set to -1 and then incremented to 0, the first
		// entry.
		if (focusIndex >= focusables.size() - 1) {
			focusIndex = -1;
		}
		if (focusedElement != null) {
			focusedElement.isDraggable();
		}
		focusIndex++;
		focusedElement = (ExecutionSpatialElement) focusables.get(focusIndex);
		focusedElement.handleFocusRequest();
	}

	protected final void handleKey(KeyEvent event) {
		// Keys are handled only when unconsumed, when an owner exists and when the document state
		// is 2. Otherwise the method returns before the switch.
		if (!event.isConsumed() && owner != null) {
			if (owner.getExecDocument().getCurrentState() != 2) {
				return;
			}
		} else {
			return;
		}

		// Mode 0 steps the list with LEFT/RIGHT only, and mode 1 with UP/DOWN only. Mode 2 follows
		// directional references for all arrows. Any key that is not acted on is left unconsumed
		// for other listeners.
		switch (event.getKeyCode()) {
		case KeyEvent.VK_ENTER: {
			if (focusedElement != null) {
				event.consume();
				focusedElement.requestDefaultAction();
			}
			break;
		}
		case KeyEvent.VK_LEFT:
			if (mode == 0) {
				event.consume();
				focusPrevious();
			} else if (mode == 2) {
				event.consume();
				moveFocus(KeyEvent.VK_LEFT);
			}
			break;
		case KeyEvent.VK_RIGHT:
			if (mode == 0) {
				event.consume();
				focusNext();
			} else if (mode == 2) {
				event.consume();
				moveFocus(KeyEvent.VK_RIGHT);
			}
			break;
		case KeyEvent.VK_UP:
			if (mode == 1) {
				event.consume();
				focusPrevious();
			} else if (mode == 2) {
				event.consume();
				moveFocus(KeyEvent.VK_UP);
			}
			break;
		case KeyEvent.VK_DOWN:
			if (mode == 1) {
				event.consume();
				focusNext();
			} else if (mode == 2) {
				event.consume();
				moveFocus(KeyEvent.VK_DOWN);
			}
			break;
		}
	}

	private void moveFocus(int direction) {
		if (focusedElement != null) {
			ExecutionSpatialElement focusable = null;
			// Each arrow reads a named reference from the focused element. If there is no focused
			// element or no reference, focus stays where it is.
			switch (direction) {
			case KeyEvent.VK_LEFT:
				focusable = focusedElement
						.getReferencedElement("left_elem");
				break;
			case KeyEvent.VK_UP:
				focusable = focusedElement
						.getReferencedElement("up_elem");
				break;
			case KeyEvent.VK_RIGHT:
				focusable = focusedElement
						.getReferencedElement("right_elem");
				break;
			case KeyEvent.VK_DOWN:
				focusable = focusedElement
						.getReferencedElement("down_elem");
				break;
			}

			if (focusable != null) {
				if (focusedElement != null) {
					focusedElement.isDraggable();
				}
				// Directional moves do not update focusIndex, so a later list step continues from
				// the last listed position.
				focusedElement = focusable;
				focusedElement.handleFocusRequest();
			}
		}
	}

	protected final void requestFocus(ExecutionSpatialElement pElement) {
		if (pElement != focusedElement) {
			if (focusedElement != null && focusedElement.hasMappedPlayer()) {
				focusedElement.isDraggable();
			}
			// Focus moves only if the element accepts the request. The index becomes -1 when the
			// element is not in the list.
			if (pElement.handleFocusRequest()) {
				focusIndex = focusables.indexOf(pElement);
				focusedElement = pElement;
			}
		}
	}

	protected final void toggleFocus(ExecutionSpatialElement pElement) {
		// Toggling the focused element releases it, fires its default action and clears focus. Any
		// other element fires the old element's default action, then its own, and takes focus
		// without touching the index.
		if (pElement == focusedElement && focusedElement != null) {
			releaseFocus(pElement);
			pElement.requestDefaultAction();
			focusedElement = null;
		} else {
			if (focusedElement != null) {
				focusedElement.requestDefaultAction();
			}
			assert (pElement != null);
			pElement.requestDefaultAction();
			focusedElement = pElement;
		}
	}

	/**
	 * Moves the focus to the previous focusable child, wrapping around.
	 */
	protected final void focusPreviousChild() {
		// Same wrap-around as focusPrevious but with no empty check, so callers need a non-empty
		// list.
		if (focusIndex <= 0) {
			focusIndex = focusables.size();
		}
		if (focusedElement != null) {
			focusedElement.isDraggable();
		}
		focusIndex--;
		focusedElement = (ExecutionSpatialElement) focusables.get(focusIndex);
		focusedElement.handleFocusRequest();
	}

	/**
	 * Moves the focus to the next focusable child, wrapping around.
	 */
	protected final void focusNextChild() {
		// Same wrap-around as focusNext. With no empty check, the list has to be non-empty here
		// too.
		if (focusIndex >= focusables.size() - 1) {
			focusIndex = -1;
		}
		if (focusedElement != null) {
			focusedElement.isDraggable();
		}
		focusIndex++;
		focusedElement = (ExecutionSpatialElement) focusables.get(focusIndex);
		focusedElement.handleFocusRequest();
	}

	/**
	 * Clears the focus if the given element holds it and gives it up.
	 */
	protected final void releaseFocus(ExecutionSpatialElement element) {
		if (element == focusedElement) {
			// Focus is cleared only if the element's isDraggable call returns true. Otherwise it
			// stays focused.
			if (element.isDraggable()) {
				focusedElement = null;
			}
		}
	}

	public final void refocus() {
		// Re-sends the focus request to the current element without changing the index, as long as
		// the index is not -1.
		if (focusIndex >= 0) {
			if (focusedElement != null) {
				focusedElement.handleFocusRequest();
			}
		}
	}
}
