/*
 * Keeps an ordered list of focusable execution elements for one navigable execution group and
 * moves a focus cursor through it in response to arrow and Enter keys. The element losing focus
 * receives dispatchEditEvent and the one gaining it receives dispatchMoveEvent, while Enter sends
 * dispatchPlayEvent. activate registers the navigator with the document and restores the current
 * element from the saved index. deactivate undoes the registration and the interval listener but
 * keeps the index for the next activation.
 */
package VN.tellazo.tienthinh.Eman.Controls.Execution;

import VN.tellazo.tienthinh.Eman.Application.ResourceManager;
import VN.tellazo.tienthinh.Eman.Models.Document.LayoutRegion;
import VN.tellazo.tienthinh.Eman.Models.Document.references.ReferenceElement;
import VN.tellazo.tienthinh.Eman.Models.Document.regions.NavigableRegion;

import java.awt.event.KeyEvent;
import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.traversal.NodeIterator;

public class ExecutionNavigator 
{
	private Vector items;
	
	private ExecutionSpatialElement current=null;
	
	/**
	 * Position of current in items, or -1 when none has been chosen; list steps wrap around at
	 * both ends.
	 */
	private int index;
	
	private ExecutionGroup owner;

	/**
	 * Resolved from the owner's navigable region reference on the first activation with a
	 * non-empty list, and listened to while active.
	 */
	private ExecInterval root;
	
	// 0: left/right step through the list, 1: up/down step through the list,
	// 2: arrow keys follow the elements' neighbour references
	private int mode = 2;
	
	private boolean enabled;
	
public ExecutionNavigator(ExecutionGroup parent)
{
	
	items = new Vector(2);
	index= -1;
	owner = parent;
	enabled = true;
}

public final void setMode(int mode)
{
	this.mode=mode;
}

protected final void activate()
{
	((ExecutionDocument)owner.getOwnerDocument()).addNavigator(this);
	// Clamps a stale index after removals: a saved index 5 with three items becomes 2. An empty
	// list gives -1 and leaves current and root untouched.
	if (index >= items.size())
		index=items.size()-1;
	if (index >= 0)
	{
		current = (ExecutionSpatialElement)items.get(index);
		if (root == null)
			root = (ExecInterval)((ReferenceElement)((NavigableRegion)(LayoutRegion)owner.getReference())
					.getReferenceElement()).getTargetElement().getSynchronizedNode(owner.getOwnerDocument());
		if (root!= null)
			root.addListener(this);
	}
}

protected final void deactivate()
{
	current =null;
	((ExecutionDocument)owner.getOwnerDocument()).removeNavigator(this);
	if (root != null)
		root.removeListener(this);
}

protected final void addElement(ExecutionSpatialElement item)
{
	items.add(item);
}

protected final void insertElement(ExecutionSpatialElement item)
{
	Node ancestor;
	// Keeps items in layout order: a focusable previous sibling puts the item right after it,
	// otherwise a focusable next sibling puts it right before it.
	if ((ancestor = item.getPreviousSibling()) != null && ((ExecutionSpatialElement)ancestor).isFocusable())
	{
		items.add(items.indexOf(ancestor)+1,item);
		return;
	}
	if ((ancestor = item.getNextSibling()) != null && ((ExecutionSpatialElement)ancestor).isFocusable())
	{
		items.add(items.indexOf(ancestor),item);
		return;
	}
	// With no focusable neighbour, the position is the number of Focusable S-Group regions that
	// precede the item's own region in the owner's layout; two such regions before it gives index
	// 2.
	NodeIterator iterator = ResourceManager.getInstance().selectNodesWithNamespace(
			(LayoutRegion)owner.getReference(),".//:S-Group[@:Focusable='true']",
			((LayoutRegion)owner.getReference()).getOwnerDocument());
	LayoutRegion refNode = (LayoutRegion)item.getReference();
	int i=0;
	while ((ancestor = iterator.nextNode()) != null)
	{
		if (ancestor == refNode)
			break;
		i++;
	}
	items.add(i,item);
}

protected final void removeElement(ExecutionSpatialElement item)
{
	items.remove(item);
}

private void moveToPrevious()
{
	// Wraps from the first element to the last: with four items and index 0, index becomes 4 and
	// then 3.
	if (index <= 0)
		index=items.size();
	if (current != null)
		current.dispatchEditEvent();
	index--;
	current = (ExecutionSpatialElement)items.get(index);
	current.dispatchMoveEvent();
}

private void moveToNext()
{
	// Wraps from the last element to the first: with four items and index 3, index becomes -1 and
	// then 0.
	if (index >= items.size()-1)
		index=-1;
	if (current != null)
		current.dispatchEditEvent();
	index++;
	current = (ExecutionSpatialElement)items.get(index);
	current.dispatchMoveEvent();
}

protected final void handleKeyEvent(KeyEvent e)
{
	// Keys are handled only while enabled and while the document state is 2. A key is consumed
	// only when the current mode uses it, so other keys reach later listeners.
	if (enabled && !e.isConsumed()  && owner!= null &&
				((ExecutionDocument)owner.getOwnerDocument()).getState() == 2)
	{
		switch (e.getKeyCode())
		{
			case KeyEvent.VK_UP:
				if (mode == 1)
				{
					e.consume();
					moveToPrevious();
				} else if (mode == 2)
				{
					e.consume();
					moveFocus(KeyEvent.VK_UP);
				}
				break;

			case KeyEvent.VK_DOWN:
				if (mode == 1)
				{
					e.consume();
					moveToNext();
				} else if (mode == 2)
				{
					e.consume();
					moveFocus(KeyEvent.VK_DOWN);
				}
				break;

			// Enter plays the current element in every mode.
			case KeyEvent.VK_ENTER:
				System.out.println("NavigableExecutionSGroupElem KeyEvent.VK_ENTER="+e.getKeyCode());
				if (current != null)
				{
					e.consume();
					current.dispatchPlayEvent();
				}
				break;

			case KeyEvent.VK_LEFT:
				if (mode == 0)
				{
					e.consume();
					moveToPrevious();
				} else if (mode == 2)
				{
					e.consume();
					moveFocus(KeyEvent.VK_LEFT);
				}
				break;

			case KeyEvent.VK_RIGHT:
				if (mode == 0)
				{
					e.consume();
					moveToNext();
				} else if (mode == 2)
				{
					e.consume();
					moveFocus(KeyEvent.VK_RIGHT);
				}
				break;
		}
	}
}

private void moveFocus(int id)
{
	if (current != null)
	{
		ExecutionSpatialElement elem = null;
		switch (id)
		{
			case KeyEvent.VK_UP:
				elem = current.getReferencedElement("up_elem");
				break;

			case KeyEvent.VK_DOWN:
				elem = current.getReferencedElement("down_elem");
				break;
			case KeyEvent.VK_LEFT:
				elem =current.getReferencedElement("left_elem");
				break;
			case KeyEvent.VK_RIGHT:
				elem =current.getReferencedElement("right_elem");
				break;
		}
		// With no neighbour in that direction focus stays put, though the caller has already
		// consumed the key. A neighbour missing from items sets index to -1, so the next list step
		// starts again from an end.
		if (elem != null)
		{
			if (current != null)
				current.dispatchEditEvent();
			index = items.indexOf(elem);
			current = elem;
			current.dispatchMoveEvent();
		}
	}
}

protected final void focusElement(ExecutionSpatialElement ref)
{
	if (ref != current)
	{
		if (current != null && current.hasMappedPlayer())
			current.dispatchEditEvent();
		// The new element becomes current only when its dispatchMoveEvent returns true; the old
		// one gets an edit event first only if it has a mapped player.
		if (ref.dispatchMoveEvent())
		{
			index = items.indexOf(ref);
			current = ref;
		}
	}
}

protected final void toggleElement(ExecutionSpatialElement ref)
{
	// Toggling the current element plays it and then clears the focus. Toggling another element
	// plays the old current one first and then makes the new one current.
	if (ref == current && current != null)
	{
		if (ref == current && ref.dispatchEditEvent())
			current = null;
		ref.dispatchPlayEvent();
		current = null;
	}
	else
	{
		if (current != null)
			current.dispatchPlayEvent();
		assert(ref != null);
		ref.dispatchPlayEvent();
		current = ref;
	}
}

/**
 * Move to the previous element by index, wrapping around to the last one.
 *
 */
protected final void selectPrevious()
{
	if (index <= 0)
		index=items.size();
	if (current != null)
		current.dispatchEditEvent();
	index--;
	current = (ExecutionSpatialElement)items.get(index);
	current.dispatchMoveEvent();
	}

	/**
	 * Move to the next element by index, wrapping around to the first one.
	 *
	 */
	protected final void selectNext()
	{
	if (index >= items.size()-1)
		index=-1;
	if (current != null)
		current.dispatchEditEvent();
	index++;
	current = (ExecutionSpatialElement)items.get(index);
	current.dispatchMoveEvent();
	}

	/**
	 * Refresh the indexed element.
	 */
public final void refresh()
{
		// Re-sends the current element's focus state: a move event when enabled, an edit event
		// when disabled.
		if (index >= 0 && current!= null)
			if (enabled)
				current.dispatchMoveEvent();
			else
				current.dispatchEditEvent();
}

public final boolean isEnabled()
{
		return enabled;
}

public final void setEnabled(boolean enabled)
{
		this.enabled = enabled;
		// Refreshes only while the document state is 2, the same state that key handling requires.
		if (((ExecutionDocument)owner.getOwnerDocument()).getState() == 2)
			refresh();
}
}
