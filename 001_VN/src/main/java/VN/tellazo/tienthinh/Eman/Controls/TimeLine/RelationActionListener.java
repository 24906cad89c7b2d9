/*
 * Applies the temporal relation named by the pressed button's action command between the selected
 * temporal elements. actionPerformed reads the active manager's selected DOM nodes and maps them
 * to distinct temporal elements in a list borrowed from TimeLineDocument.DEFAULT_SIZE. It then
 * checks that they all share the first element's temporal parent. Kill removes relations; the
 * other commands rewrite the Begin and Duration of the others relative to the first. The list is
 * handed back with releaseList at the end.
 */
package VN.tellazo.tienthinh.Eman.Controls.TimeLine;

import VN.tellazo.tienthinh.Eman.Models.Document.DocumentManager2;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.temporal.model.Interval;
import VN.tellazo.tienthinh.Eman.Models.Document.temporal.model.TemporalContainer;
import VN.tellazo.tienthinh.Eman.Models.Document.temporal.model.TemporalElement;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JOptionPane;

import org.w3c.dom.Node;

final class RelationActionListener implements ActionListener {
	/**
	 * Represents the View component for the holding Editor
	 */
	private TimeLineController view;

	public RelationActionListener(TimeLineController view) {
		this.view = view;
	}

	/**
	 * Applies the temporal relation named by the pressed button's action command
	 * (Kill, meets, finishes, equals, starts) between the first selected element
	 * and the other selected elements sharing its temporal parent.
	 */
	@Override
	public final void actionPerformed(ActionEvent am) {
		// The event source must be a JButton, or the cast throws.
		String query = ((JButton) am.getSource()).getActionCommand();
		DocumentManager2 viewManager = (DocumentManager2) view.getEditor().
				getViewManager().getActiveManager();

		List<Node> selectedNodes;
		if ((selectedNodes = viewManager.getSelectedNodes()) == null ||
				selectedNodes.isEmpty()) {
			return;
		}

		selectedNodes.get(0).getOwnerDocument();
        /** Fill the list with the Elements referenced in the Selection model*/
		ArrayList<TemporalElement> selection = TimeLineDocument.DEFAULT_SIZE.acquireList();
		for (int i = 0; i < selectedNodes.size(); i++) {
			Node node = selectedNodes.get(i);
			TemporalElement element = EmanDocument.getTemporalElement(node);
			// Nodes without a temporal element are skipped, and an element selected through
			// several nodes is added only once.
			if (element != null && !selection.contains(element)) {
				selection.add(element);
			}
		}

		if (selection.isEmpty()) {
			return;
		}
		boolean allRelationalNotices = true;

		// The first selected element is the reference for every relation; the parent's duration
		// caps the begin plus duration written by meets and starts.
		TemporalElement main = selection.get(0);
		TemporalContainer parent = main.getTemporalParent();
		int duration = parent.getDuration();

		for (int i = 1; i < selection.size(); i++) {
			// Parents are compared by identity; one mismatch shows the error and leaves
			// allRelationalNotices false, so nothing is changed.
			if (selection.get(i).getTemporalParent() != parent) {
				JOptionPane.showMessageDialog(null,
						"These slected Nodes have not a same composite Node !",
						"JM-Mobile: have not a same parent Node",
						JOptionPane.ERROR_MESSAGE);
				allRelationalNotices = false;

				break;
			}
		}

		if (selection.size() >= 2 && allRelationalNotices) {
			int selectionSize;
			// Kill is matched case-sensitively, while the other commands are lowercased first.
			if (query.equals("Kill")) {
				selectionSize = selection.size();

				for (int i = 1; i < selectionSize; i++) {
					parent.removeRelationsBetween(main, selection.get(i));
				}

			} else {
				int initialMainBegin = main.getBegin();
				int initialMainEnd = main.getEnd();
				int initialMainDuration = main.getDuration();
				String initialMainBeginTMXExpr = main.getAttribute("Begin");
				String initialMainDurationTMXExpr = main.getAttribute("Duration");
				TemporalElement rootElement;
				// For a linked element the begin is recomputed against its root time element, e.g.
				// absolute begin 1500 and root begin 1000 give 500, and the end becomes 500 plus
				// the duration.
				if (main.isLinked()) {
					rootElement = ((Interval) main).getRootTimeElement();

					initialMainBegin = main.getAbsoluteBegin() -
							rootElement.getAbsoluteBegin();
					initialMainEnd = initialMainDuration + initialMainBegin;
				}

				for (int i = 1; i < selection.size(); i++) {
					TemporalElement current = selection.get(i);
					// Linked targets are never rewritten.
					if (current.isLinked()) {
						continue;
					}
					current.getBegin();
					int currentDuration = current.getDuration();
					String currentBeginTMXExpr =
							current.getAttribute("Begin");
					String currentDurationTMXExpr =
							current.getAttribute("Duration");
					// "during" leaves the target unchanged.
					if (query.toLowerCase().equals("during")) {
					} else {
						if (query.toLowerCase().equals("meets")) {
							// meets needs a known end for the first element, so an indefinite
							// Duration skips this target.
							if (initialMainDurationTMXExpr.equals("indefinite")) {
								continue;
							}
							// With parent duration 10000, main end 8000 and target duration 3000,
							// 11000 exceeds 10000, so the target's duration is cut to 2000 before
							// its begin is set to 8000.
							if (initialMainEnd + currentDuration > duration) {
								if (currentDurationTMXExpr.equals("indefinite")) {
									current.setEnd(duration -
											initialMainEnd);
								} else {
									current.setAttributeNS("http://www.eman.example/dtd/eman", "Duration", "pref:" + (duration -
													initialMainEnd) + "ms",
											(short) 1);
								}
							}

							current.setAttributeNS("http://www.eman.example/dtd/eman", "Begin",
									"pref:" + initialMainEnd + "ms",
									(short) 1);
							continue;
						}

						// If main's Duration is indefinite no branch below matches "finishes", so
						// the target is left unchanged.
						if (query.toLowerCase().equals("finishes")) {

							if (!initialMainDurationTMXExpr.equals("indefinite")) {
								// Main end 1000 and target duration 3000 give a negative begin, so
								// the target starts at 0 and lasts 1000; with end 5000 and
								// duration 2000 it begins at 3000 instead.
								if (initialMainEnd - currentDuration < 0) {

									if (currentBeginTMXExpr.equals("indefinite")) {
										current.setBegin(0);
									} else {
										current.setAttributeNS("http://www.eman.example/dtd/eman", "Begin",
												"pref:0ms", (short) 1);
									}

									current.setAttributeNS("http://www.eman.example/dtd/eman",
											"Duration", "pref:" + initialMainEnd + "ms", (short) 1);
								} else {
									current.setAttributeNS("http://www.eman.example/dtd/eman",
											"Begin", "pref:" + (initialMainEnd - currentDuration) + "ms", (short) 1);
								}
								continue;
							}
						}
						// Equals copies main's begin and duration expressions, then sets the
						// duration to main's duration value.
						if (query.toLowerCase().equals("equals")) {
							// Applied only when neither of main's original Begin and Duration
							// attributes is "indefinite".
							if (!initialMainDurationTMXExpr.equals("indefinite") &&
									!initialMainBeginTMXExpr.equals("indefinite")) {
								current.setAttributeNS("http://www.eman.example/dtd/eman",
										"Duration", "pref:" + initialMainDuration + "ms", (short) 1);
								current.setAttributeNS("http://www.eman.example/dtd/eman",
										"Begin", "pref:" + initialMainBegin + "ms",
										(short) 1);
								current.setDuration(initialMainDuration);
							}
							continue;
						}

						if (query.toLowerCase().equals("starts")) {
							if (!initialMainBeginTMXExpr.equals("indefinite")) {
								// Main begin 9000, target duration 2000 and parent duration 10000
								// give 11000, so the target's duration is cut to 1000.
								if (initialMainBegin + currentDuration > duration) {
									if (currentDurationTMXExpr.equals("indefinite")) {
										current.setEnd(duration -
												initialMainBegin);
									} else {
										current.setAttributeNS("http://www.eman.example/dtd/eman",
												"Duration",
												"pref:" + (duration - initialMainBegin ) + "ms",
												(short) 1);
									}
								}
								current.setAttributeNS("http://www.eman.example/dtd/eman",
										"Begin", "pref:" + initialMainBegin + "ms", (short) 1);
							}
						}
					}
				}
			}
		}

		// Returns the borrowed list to DEFAULT_SIZE.
		TimeLineDocument.DEFAULT_SIZE.releaseList(selection);
	}
}
