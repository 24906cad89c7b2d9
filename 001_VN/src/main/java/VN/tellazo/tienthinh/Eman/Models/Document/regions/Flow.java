/*
 * Lays its children out as a chain along the Direction attribute, horizontal or otherwise
 * vertical, by joining each pair of neighbouring children with a layout-solver constraint whose
 * parameter variable holds the Inset value. The link list mirrors the child order: entry i joins
 * child i to child i+1. addConstraintsFor appends, addConstraintsBetween splices a new child into
 * the chain, and removeChildNode unlinks a child and bridges its neighbours. Each later child of a
 * new link gets formatting state 1 and a left or top attribute with state 1 and origin 11. An
 * Inset change rewrites every link variable at once.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.regions;

import VN.tellazo.tienthinh.Eman.Controls.View.ViewVisitor;
import VN.tellazo.tienthinh.Eman.Models.Document.AttributeNames;
import VN.tellazo.tienthinh.Eman.Models.Document.DocumentHost;
import VN.tellazo.tienthinh.Eman.Models.Document.Visitor;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.nodes.NodeArrayList;

import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Flow element.
 */
public final class Flow extends SpatialContainer {
	// Each link holds the inset variable and the id of the constraint between
	// two neighbouring children.
	private Vector constraintLinks = new Vector(5);

	public Flow(Document ownerDoc) {
		super(ownerDoc, "Flow");
	}

	@Override
	public final boolean isFloating() {
		return true;
	}

	/**
	 * The index argument is not the child position; the position is looked up as mindex. Only an
	 * element with neighbours on both sides, e.g. N at 1 in [A, N, B], changes anything. Its
	 * follower B gets its left attribute marked when the flow is horizontal and index is 2, or its
	 * top attribute marked when index is 3.
	 */
	@Override
	public final void onElementAdded(int index, SpatialElement newElement) {
		NodeArrayList children = (NodeArrayList) getChildNodes();
		int last = children.size() - 1;
		if (last > 0) {
			int mindex = children.indexOf(newElement);
			if (mindex > 0 && mindex < last) {
				SpatialElement mNextElement = (SpatialElement) getChildNodes()
						.item(mindex + 1);
				if (getAttribute("Direction").equals("horizontal")
						&& index == 2) {
					mNextElement.setFormattingState((short) 1);
					mNextElement.getLeftAttr()
							.setFormattingState((short) 1);
					mNextElement.getLeftAttr().setOrigin((short) 11);
				} else if (index == 3) {
					mNextElement.setFormattingState((short) 1);
					mNextElement.getTopAttr()
							.setFormattingState((short) 1);
					mNextElement.getTopAttr().setOrigin((short) 11);
				}
			}
		}
	}

	/**
	 * Children are read before the superclass removes the child, so positions still include it.
	 * With [A, B, C] and links [A-B, B-C], removing B drops the link at 1 and then the one at 0,
	 * so the lower position stays valid, and a new A-C link is inserted at 0. Removing the first
	 * or last child drops only its one link and bridges nothing. A lone child has no links.
	 */
	@Override
	public final Node removeChildNode(Node child) {
		NodeArrayList children = (NodeArrayList) getChildNodes();
		int last = children.size() - 1;
		if (last > 0) {
			int index = children.indexOf((SpatialElement) child);
			int prevIndex = index - 1;
			if (index < last) {
				solver
						.removeConstraint(((int[]) constraintLinks
								.get(index))[1]);
				constraintLinks.removeElementAt(index);
			}

			if (prevIndex >= 0) {
				solver
						.removeConstraint(((int[]) constraintLinks
								.get(prevIndex))[1]);
				constraintLinks.removeElementAt(prevIndex);
			}

			if (index > 0 && index < last) {
				SpatialElement prevElement = (SpatialElement) getChildNodes()
						.item(prevIndex);
				SpatialElement nextElement = (SpatialElement) getChildNodes()
						.item(index + 1);

				int[] link = new int[2];
				// Horizontal links join offset 6 of the earlier child to offset 0 of the later
				// one; vertical links use offsets 5 and 1.
				if (getAttribute("Direction").equals("horizontal")) {
					int[] vars = new int[3];
					vars[0] = solver.createVariable("param",
							getIntAttribute("Inset"), 3);
					link[0] = vars[0];
					vars[1] = prevElement.getOffset(6);
					vars[2] = nextElement.getOffset(0);
					link[1] = solver.insertConstraint(vars, 3, 0);

					nextElement.setFormattingState((short) 1);
					nextElement.getLeftAttr()
							.setFormattingState((short) 1);
					nextElement.getLeftAttr().setOrigin((short) 11);
				} else {
					int[] vars = new int[3];
					vars[0] = solver.createVariable("param",
							getIntAttribute("Inset"), 3);
					link[0] = vars[0];
					vars[1] = prevElement.getOffset(5);
					vars[2] = nextElement.getOffset(1);
					link[1] = solver.insertConstraint(vars, 3, 0);

					nextElement.setFormattingState((short) 1);
					nextElement.getTopAttr().setFormattingState(
							(short) 1);
					nextElement.getTopAttr().setOrigin((short) 11);
				}

				// Inserted at prevIndex so it takes the place of the two removed links.
				constraintLinks.insertElementAt(link, prevIndex);
			}
		}

		return super.removeChildNode(child);
	}

	/**
	 * The first child only gets origin 11 on its leading attribute. Any later child is joined to
	 * the child before it and its link is appended, which keeps the list aligned only when that
	 * child is the last one.
	 */
	@Override
	protected final void addConstraintsFor(SpatialElement child) {
		NodeArrayList children = (NodeArrayList) getChildNodes();
		int index = children.indexOf(child);
		if (index == 0) {
			if (getAttribute("Direction").equals("horizontal"))
				child.getLeftAttr().setOrigin((short) 11);
			else
				child.getTopAttr().setOrigin((short) 11);
			return;
		}

		// The solver is found and both elements are registered before any variable is created or
		// any offset is read.
		findLayoutSolver();
		SpatialElement prevElement = (SpatialElement) getChildNodes().item(
				index - 1);
		registerElement(prevElement);
		registerElement(child);

		int[] link = new int[2];
		if (getAttribute("Direction").equals("horizontal")) {
			int[] vars = new int[3];
			vars[0] = solver.createVariable("param",
					getIntAttribute("Inset"), 3);
			link[0] = vars[0];
			vars[1] = prevElement.getOffset(6);
			vars[2] = child.getOffset(0);
			link[1] = solver.insertConstraint(vars, 3, 0);

			child.setFormattingState((short) 1);
			child.getLeftAttr().setFormattingState((short) 1);
			child.getLeftAttr().setOrigin((short) 11);
		} else {
			int[] vars = new int[3];
			vars[0] = solver.createVariable("param",
					getIntAttribute("Inset"), 3);
			link[0] = vars[0];
			vars[1] = prevElement.getOffset(5);
			vars[2] = child.getOffset(1);
			link[1] = solver.insertConstraint(vars, 3, 0);

			child.setFormattingState((short) 1);
			child.getTopAttr().setFormattingState((short) 1);
			child.getTopAttr().setOrigin((short) 11);
		}

		constraintLinks.add(link);
	}

	/**
	 * visElement is treated as the child right after newElement. With [A, N, B] and links [A-B],
	 * the link at 0 is removed and replaced by A-N, then N-B is inserted at 1, giving [A-N, N-B].
	 * When N is first, only N-B is inserted, at 0.
	 */
	@Override
	protected final void addConstraintsBetween(SpatialElement newElement,
			SpatialElement visElement) {
		NodeArrayList children = (NodeArrayList) getChildNodes();

		int index = children.indexOf(newElement);
		findLayoutSolver();
		if (index == 0) {
			if (getAttribute("Direction").equals("horizontal"))
				newElement.getLeftAttr().setOrigin((short) 11);
			else
				newElement.getTopAttr().setOrigin((short) 11);
		} else {
			SpatialElement prevElement = (SpatialElement) getChildNodes()
					.item(index - 1);
			solver.removeConstraint(((int[]) constraintLinks
					.get(index - 1))[1]);
			constraintLinks.removeElementAt(index - 1);

			registerElement(prevElement);
			registerElement(newElement);

			int[] link = new int[2];
			if (getAttribute("Direction").equals("horizontal")) {
				int[] vars = new int[3];
				vars[0] = solver.createVariable("param",
						getIntAttribute("Inset"), 3);
				link[0] = vars[0];
				vars[1] = prevElement.getOffset(6);
				vars[2] = newElement.getOffset(0);
				link[1] = solver.insertConstraint(vars, 3, 0);

				newElement.setFormattingState((short) 1);
				newElement.getLeftAttr().setFormattingState(
						(short) 1);
				newElement.getLeftAttr().setOrigin((short) 11);
			} else {
				int[] vars = new int[3];
				vars[0] = solver.createVariable("param",
						getIntAttribute("Inset"), 3);
				link[0] = vars[0];
				vars[1] = prevElement.getOffset(5);
				vars[2] = newElement.getOffset(1);
				link[1] = solver.insertConstraint(vars, 3, 0);

				newElement.setFormattingState((short) 1);
				newElement.getTopAttr().setFormattingState((short) 1);
				newElement.getTopAttr().setOrigin((short) 11);
			}

			constraintLinks.insertElementAt(link, index - 1);
		}

		// This link joins newElement to visElement in both branches above.
		registerElement(newElement);
		registerElement(visElement);

		int[] link = new int[2];
		if (getAttribute("Direction").equals("horizontal")) {
			int[] vars = new int[3];
			vars[0] = solver.createVariable("param",
					getIntAttribute("Inset"), 3);
			link[0] = vars[0];
			vars[1] = newElement.getOffset(6);
			vars[2] = visElement.getOffset(0);
			link[1] = solver.insertConstraint(vars, 3, 0);

			visElement.setFormattingState((short) 1);
			visElement.getLeftAttr().setFormattingState((short) 1);
			visElement.getLeftAttr().setOrigin((short) 11);
		} else {
			int[] vars = new int[3];
			vars[0] = solver.createVariable("param",
					getIntAttribute("Inset"), 3);
			link[0] = vars[0];
			vars[1] = newElement.getOffset(5);
			vars[2] = visElement.getOffset(1);
			link[1] = solver.insertConstraint(vars, 3, 0);

			visElement.setFormattingState((short) 1);
			visElement.getTopAttr().setFormattingState((short) 1);
			visElement.getTopAttr().setOrigin((short) 11);
		}

		constraintLinks.insertElementAt(link, index);
	}

	/**
	 * Falls back to a vertical chain with inset 1, both values set with origin code 7.
	 */
	@Override
	protected final void onUnsynchronized() {
		super.onUnsynchronized();
		setAttribute("Direction", "vertical", (short) 7);
		setAttribute("Inset", 1, (short) 7);
	}

	@Override
	public final void notifyAttrModified(BaseAttr attr, String oldValue,
			int oldBundle) {
		String name = attr.getName();
		// An Inset change is handled here alone and is never passed to the superclass. With no
		// links, nothing changes.
		if (name.equals("Inset")) {
			if (constraintLinks != null && !constraintLinks.isEmpty()) {
				for (Iterator i = constraintLinks.iterator(); i.hasNext();) {
					int[] link = (int[]) i.next();
					// Each link's parameter variable gets the new inset, so every gap in the chain
					// takes the same value.
					solver.setValue(link[0], attr.getFloatValue());
				}

				// Non-empty links mean at least two children, so the second child exists. It is
				// shifted by the inset difference: position 20 with oldBundle 1 and a new inset of
				// 4 becomes 23.
				SpatialElement nextElement = (SpatialElement) getFirstChild()
						.getNextSibling();
				// Index 1 of the position names is used for vertical flows and index 0 for
				// horizontal ones.
				String attrName = AttributeNames.POSITION_NAMES[1];
				if (getAttribute("Direction").equals("horizontal"))
					attrName = AttributeNames.POSITION_NAMES[0];
				int size = nextElement.getAttr(attrName)
						.getIntValue()
						- oldBundle + attr.getIntValue();
				nextElement.unformatAttr(attrName, size, (short) 1);

				DocumentHost docHost = ownerDocument.getDocumentHost();
				// The document is marked modified only when it is not already marked and the
				// change has origin 1.
				if (docHost != null && !docHost.isModified() && 
            attr.getOrigin() == 1) {
					docHost.setModified(true);
				}
			}
		} else
			super.notifyAttrModified(attr, oldValue, oldBundle);
	}

	@Override
	public final boolean isFixedSize() {
		return true;
	}

	/**
	 * The visitor must be a ViewVisitor, or the cast throws.
	 */
	public final void preVisit(Visitor visitor) {
		((ViewVisitor) visitor).beginVisit(this);
	}

	public final void postVisit(Visitor visitor) {
		((ViewVisitor) visitor).endVisit(this);
	}
}
