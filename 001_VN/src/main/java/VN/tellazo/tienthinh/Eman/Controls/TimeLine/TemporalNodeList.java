/*
 * Growable list of TemporalElement items kept in insertion order, with access by index and to the
 * last item.
 */
package VN.tellazo.tienthinh.Eman.Controls.TimeLine;

import java.util.ArrayList;

import VN.tellazo.tienthinh.Eman.Models.Document.timing.temporal.TemporalElement;

public final class TemporalNodeList {

	ArrayList items = null;

	public TemporalNodeList() {
		items = new ArrayList(10);
	}

	protected final TemporalElement getItem(int index) {
		return (TemporalElement) items.get(index);
	}

	/**
	 * Returns null on an empty list instead of throwing, unlike getItem, which throws for an index
	 * out of range.
	 */
	protected final TemporalElement getLast() {
		if (items.size() == 0)
			return null;
		return (TemporalElement) items.get(items.size() - 1);
	}

	protected final void addItem(TemporalElement item) {
		items.add(item);
	}
}
