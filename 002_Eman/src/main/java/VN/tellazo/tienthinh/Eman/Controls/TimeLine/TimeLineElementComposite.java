/*
 * Represents a grouping element on the timeline as a rectangle drawn by a composite-shape player,
 * placed from its row, scale, begin time and duration. It also drives edit sessions on a Cassowary
 * constraint solver. applyLocalEdit or beginSelfEdit opens a session: it removes the owner's
 * DOMAttrModified listener, stores a mode in the owner's selected index, sets minPosition and
 * calls beginEditVars. dragElement, resizeEdge or setEndPosition then push values while the
 * pointer moves. relocateTo commits the last value, calls endEditVars, re-adds the listener and
 * resets the mode to -1. Layout refreshes re-time the element, reattach child players and climb to
 * parent composites when this element's own bounds changed.
 */
package VN.tellazo.tienthinh.Eman.Controls.TimeLine;

import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalBehavior;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalElement;
import VN.tellazo.tienthinh.Eman.Utils.Solvers.GlobalSolvers.CassowarySolver;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Shape.VmsiCompositeShapeMediaPlayer;

import java.awt.Color;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;

public final class TimeLineElementComposite extends TimeLineNode {

	/**
	 * Segment colours used by getColorForMediaType for special elements, chosen by the SegmentType
	 * attribute; any other segment type gets UNKNOWN_SEGMENT_COLOR.
	 */
	static Color SEQUENCE_COLOR = new Color(160,160,160);
	static Color SCENE_COLOR = new Color(180,180,180);
	static Color SHOT_COLOR = new Color(200,200,200);
	static Color UNKNOWN_SEGMENT_COLOR = new Color(200, 100, 160);
	
	/**
	 * DEFAULT_ELEMENT_COLOR and NORMAL_COLOR share one RGB value; the INDEFINITE variants add
	 * alpha 175 and are picked when Duration is "indefinite", while the blue pair is used when
	 * timing is null.
	 */
	static Color DEFAULT_ELEMENT_COLOR = new Color(168,225,168);
	static Color SPECIAL_COLOR = new Color(50,150,150);
	static Color NORMAL_COLOR = new Color(168,225,168);
	static Color NORMAL_INDEFINITE_COLOR = new Color(168,225,168,175);
	static Color BLUE_COLOR = new Color(132,132,255);
	static Color INDEFINITE_BLUE_COLOR = new Color(132,132,255,175);

	// Limit used to clamp edge positions during an edit
	private int minPosition = 0;

	public TimeLineElementComposite(Document owner) {
		super(owner);
	}

	@Override
	public final int getHeight() {
		return this.getIndentOffset(((VmsiCompositeShapeMediaPlayer) this.getMediaPart().getPlayer()).getIndent());
	}

	/**
	 * Indent 0 gives the full bottom of the row (getRowBottom); any other indent, including negative
	 * ones, gives the row's top offset.
	 */
	protected final int getIndentOffset(int indent) {
		int xCoord = 0;

		switch(indent) {
		case 0:
			xCoord = this.getRowBottom();
			break;
		default:
			xCoord = this.getLowerOffset();
			break;
		}

		return xCoord;
	}
	
	private int getLowerOffset() {
		// Rows count from 1, so row 1 starts at 0. With scale 46, row 3 starts at 92.
		return this.getScale() * (this.row - 1);
	}

	private int getRowBottom() {
		// Leaves a 2-pixel gap below each row: row 1 at scale 46 ends at 44.
		return (this.getScale() - 2) + this.getLowerOffset();
	}

	@Override
	public final int getLeft() {
		// Truncates the x position toward zero.
		return new Double(this.getStartX()).intValue();
	}
	
	@Override
	protected final double getStartX() {
	    // The root item always sits at x 0. Any other element is placed at (begin + ancestor
	    // offset) × xScale; begin 1000, offset 500 and xScale 0.1 give 150. If the view, document
	    // or temporal reference is missing, the trace is printed and 0 is returned.
	    try {
	        if ( this == this.getTimeLineView().getContentDocument().getRootItem() )
	            return 0;

            return ( this.getTemporalRef().getBegin() + this.getAncestorOffset() ) * this.getTimeLineView().getXScale();
	    } catch ( NullPointerException npe ) {

	        npe.printStackTrace();
	    }
	    return 0;
	}

	@Override
	protected final void updateSize() {
		// The player's width is one pixel wider than getWidth(), so width + 1 is the "already
		// sized" test that this check and the refresh methods compare against.
		if ( (this.getMediaPart() != null) && (this.getMediaPart().getPlayer().getWidth() != this.getWidth() + 1) ) {
			// The player gets the element width and full row height, and its header gets the same
			// width and the row height less 2.
			this.getMediaPart().getPlayer().setSize(this.getWidth(), this.getRowBottom());
			((VmsiCompositeShapeMediaPlayer) this.getMediaPart().getPlayer()).setHeaderSize(this.getWidth(), this.getScale() - 2);
		}
	}

	/**
	 * Returns four (x, y) corners in order: (0,0), (w,0), (w,h), (0,h). Style 0 uses the row
	 * bottom as h; any other style uses the row's top offset. createMedia passes style 0.
	 */
	private int[] buildShapePoints(int indentStyle) {
		int[] xcoord = new int[8];

		if ( indentStyle == 0 ) {
			xcoord[0] = 0;
			xcoord[1] = 0;
			xcoord[2] = this.getPointWidth();
			xcoord[3] = 0;
			xcoord[4] = this.getPointWidth();
			xcoord[5] = this.getRowBottom();
			xcoord[6] = 0;
			xcoord[7] = this.getRowBottom();
		} else {
			xcoord[0] = 0;
			xcoord[1] = 0;
			xcoord[2] = this.getPointWidth();
			xcoord[3] = 0;
			xcoord[4] = this.getPointWidth();
			xcoord[5] = this.getLowerOffset();
			xcoord[6] = 0;
			xcoord[7] = this.getLowerOffset();
		}
		return xcoord;
	}

	@Override
	protected final int getDefaultHeight() {
		return 46;
	}

	@Override
	public final int getTop() {
		// This mirrors getHeight in reverse: indent 0 puts the top at the base offset, and any
		// other indent puts it a full row bottom lower.
		return this.getTopOffsetForIndent(((VmsiCompositeShapeMediaPlayer) this.getMediaPart().getPlayer()).getIndent());
	}

	private int getTopOffsetForIndent(int indent) {
		int yCoord = 0;
		switch (indent) {
		case 0:
			yCoord = this.getTopPosition();
			break;
		default:
			yCoord = this.getBottomPosition();
			break;
		}
		return yCoord;
	}

	private int getBottomPosition() {
		return this.getBaseOffset() + this.getRowBottom();
	}

	private int getTopPosition() {
		return this.getBaseOffset();
	}

	@Override
	public final int getWidth() {
	    // Duration is truncated toward zero. The refresh methods compare this value + 1 with the
	    // player's width to decide whether to resize.
	    return (int)this.getDuration();
	}

	private int getPointWidth() {
		return this.getWidth();
	}

	/**
	 * Opens a solver edit on targetItem. idx 0 moves the whole item, 1 drags its end edge and 2
	 * drags its begin edge. The matching drag methods and relocateTo rely on minPosition, the
	 * selected index and the edit variables set here. The DOMAttrModified listener removed below
	 * stays off until relocateTo adds it back.
	 */
	protected final void applyLocalEdit(TimeLineNode targetItem, int idx) {
		TimeLineDocument owner = (TimeLineDocument) this.getOwnerDocument();
		ArrayList items;
		
		((EventTarget) owner.getReference()).removeEventListener("DOMAttrModified", (EventListener) this.getOwnerDocument(), false);
		
		// A NullPointerException while recording the edit or calling onRemoved is ignored, and the
		// edit still starts.
		try {
		    ((EmanDocument)owner.getReference().getOwnerDocument()).getEditRecord().getDocumentState().recordEdit(this.getTemporalRef(), "EditionManager_temporalattrs");
            this.getTemporalRef().onRemoved();
        } catch ( NullPointerException npe ) {
        }
		
		// Counts two edit variables for the target plus two for each child when the target is
		// forward. In case 0 it only serves as a "has such children" test; 3 children give 8.
		int totalSize = 2;
		
		if ( targetItem.hasChildNodes() && targetItem.getTemporalRef().isForward() )
			totalSize += 2*targetItem.getChildNodes().getLength();

		// Holds solver variable indices for beginEditVars; collectConstraints appends further
		// entries to it.
		items = new ArrayList(4);
		
        switch ( idx )
        {
        // Move mode puts begin (0) and index-2 variables of every child that has solvers into the
        // list, then the target's own pair, so that children follow the target in dragElement.
        case 0:
			if ( totalSize > 2 ) {
				NodeList ls = targetItem.getChildNodes();
				TimeLineNode subItem;

				for ( int i=0;i<ls.getLength();i++ ) {

					subItem = (TimeLineNode)ls.item(i);

					if ( subItem.getTemporalRef().getSolvers() != null ) {
					    items.add(new Integer(subItem.getTemporalRef().getSolvers().getSolverIndex(0)));
					    items.add(new Integer(subItem.getTemporalRef().getSolvers().getSolverIndex(2)));
					}
				}
			}
			
			// parent timing
            items.add(new Integer(targetItem.getTemporalRef().getSolvers().getSolverIndex(0)));
            items.add(new Integer(targetItem.getTemporalRef().getSolvers().getSolverIndex(2)));
            
            this.getTemporalRef().collectConstraints(items, targetItem.getTemporalRef());
            
            ((CassowarySolver) this.getTemporalRef().getAltSolver()).beginEditVars(items);
            // Mode 0 falls to relocateTo's default branch, which commits the begin variable.
            owner.setSelectedIndex(0);

            // Set current begin time value as a default value
            // of targetItem offset, if it hasn't any.
            if ( targetItem.getTemporalRef().lacksAttribute("Begin") ) {
                // Sets a default only when absent. For example, begin 1200 becomes "pref:1200ms".
                targetItem.getTemporalRef().setNamespacedAttribute( "http://www.eman.example/dtd/eman", "Begin",
                        "pref:" + targetItem.getTemporalRef().getBegin() + "ms");
            }
            break;
        // End-edge mode: the duration gets a default, and the end (1) and begin (0) variables are
        // put under edit.
        case 1:
            // Set current duration value as a default value
            // of targetItem offset, if it hasn't any.
            if ( targetItem.getTemporalRef().lacksAttribute("Duration") ) {
                targetItem.getTemporalRef().setNamespacedAttribute( "http://www.eman.example/dtd/eman", "Duration",
                        "pref:" + targetItem.getTemporalRef().getDuration() + "ms");
            }

			items.add(new Integer(targetItem.getTemporalRef().getSolvers().getSolverIndex(1)));
			items.add(new Integer(targetItem.getTemporalRef().getSolvers().getSolverIndex(0)));
			this.getTemporalRef().collectConstraints(items, targetItem.getTemporalRef());
			((CassowarySolver) this.getTemporalRef().getAltSolver()).beginEditVars(items);
			
			if ( idx == 1 ) {
				owner.setSelectedIndex(1);
				// Lower bound for resizeEdge's end value. If computeMaxEnd(0,0) is 3000 and begin
				// is 1000, any requested end below 4000 is raised to 4000.
				minPosition = targetItem.getTemporalRef().computeMaxEnd(0,0) + targetItem.getTemporalRef().getBegin();
			}
			
			break;
		case 2:
			// Upper bound for resizeEdge's begin value. With end 5000, computeMaxEnd(0,0) 3000 and
			// computeMinStart() 200, any requested begin above 2200 is lowered to 2200.
			minPosition = targetItem.getTemporalRef().getEnd() - targetItem.getTemporalRef().computeMaxEnd(0,0) + targetItem.getTemporalRef().computeMinStart();
			owner.setSelectedIndex(2);
			
			if ( targetItem.getTemporalRef().lacksAttribute("Begin") ) {
				int defaultValue = targetItem.getTemporalRef().getBegin();

				targetItem.getTemporalRef().setNamespacedAttribute( "http://www.eman.example/dtd/eman",
						"Begin",
						"pref:" + defaultValue + "ms");

			}
			
			// don't place break at here
			
			if ( targetItem.getTemporalRef().lacksAttribute("Duration") ) {

				targetItem.getTemporalRef().setNamespacedAttribute( "http://www.eman.example/dtd/eman",
						"Duration",
						"pref:" + targetItem.getTemporalRef().getDuration() + "ms");

			}

			// Uses the same variable pair and order as the end-edge case, on this element's
			// solver.
			items.add(new Integer(targetItem.getTemporalRef().getSolvers().getSolverIndex(1)));
			items.add(new Integer(targetItem.getTemporalRef().getSolvers().getSolverIndex(0)));
			this.getTemporalRef().collectConstraints(items, targetItem.getTemporalRef());
			((CassowarySolver) this.getTemporalRef().getAltSolver()).beginEditVars(items);
			
			break;
		}
	}

	/**
	 * Opens an edit of this element's own end, to be driven by setEndPosition and committed by
	 * relocateTo in mode 3. The listener is removed from the view's reference node.
	 */
	protected final void beginSelfEdit() {
		TimeLineDocument owner = (TimeLineDocument) this.getOwnerDocument();

		((EventTarget)owner.getView().getReferenceNode()).removeEventListener("DOMAttrModified", (EventListener) this.getOwnerDocument(), false);

		try {
			// DOM getAttribute returns "" for an absent attribute, so this writes a default
			// duration only when none is set.
			if ( this.getTemporalRef().getAttribute("Duration").equals("") ) {
				
				this.getTemporalRef().setNamespacedAttribute("http://www.eman.example/dtd/eman", "Duration",
						"pref:" + this.getTemporalRef().getDuration() + "ms");
			}
	
			ArrayList items = new ArrayList(2);
			TemporalElement t;
			
			// Mode 3 makes relocateTo commit the duration through the index-2 variable.
			owner.setSelectedIndex(3);
			// Floor used by setEndPosition. With computeMaxEnd(0,0) 3000, absolute begin 1500 and
			// begin 500, n is never below 2000.
			minPosition = this.getTemporalRef().computeMaxEnd(0,0) - this.getTemporalRef().getAbsoluteBegin() + this.getTemporalRef().getBegin();
			
			// A detached element edits its inner variables in its own solver. An attached one
			// edits its own variables in its parent's solver, with constraints collected relative
			// to itself. setEndPosition and relocateTo make the same choice.
			if ( this.getTemporalRef().isDetached() ) {
				t = this.getTemporalRef();
				items.add(new Integer(t.getSolvers().getInnerSolverIndex(0)));
				items.add(new Integer(t.getSolvers().getInnerSolverIndex(2)));
				t.collectConstraints(items, null);
				((CassowarySolver) t.getAltSolver()).beginEditVars(items);				
			} else {
				t = (TemporalElement) this.getTemporalRef().getParentNode();
				items.add(new Integer(this.getTemporalRef().getSolvers().getSolverIndex(0)));
				items.add(new Integer(this.getTemporalRef().getSolvers().getSolverIndex(2)));
				t.collectConstraints(items, this.getTemporalRef());
				((CassowarySolver) t.getAltSolver()).beginEditVars(items);
			}
		} catch ( final ClassCastException cce ) {
			cce.printStackTrace();
		} catch ( final NullPointerException npe ) {
		    npe.printStackTrace();
		    System.out.println("BUG: at TimeLineElementComposite.beginSelfEdit() : NullPointerException is treated but must be reviewed !!!!");
		}
	}

	@Override
	public final TimeLineMedia createMedia() {
		// The new shape becomes this node's media before its player is built, because the player
		// is obtained from that shape.
		TimeLineShape actor = new TimeLineShape(this.getOwnerDocument(), this);
		this.media = actor;

		VmsiCompositeShapeMediaPlayer thMedia = (VmsiCompositeShapeMediaPlayer)actor.createPlayer();
		// One shape is used, with the style-0 rectangle, and it is realized before header size,
		// text and texture are set.
		thMedia.setShapeNumber(1);
		thMedia.setListOfPoints(this.buildShapePoints(0), 0);
		thMedia.Realize();
		thMedia.setHeaderSize(this.getWidth(), this.getScale()-2);
		String desc = this.getTemporalRef().getAttribute("label");
		// A label ending in "entry" is shown as "scenario entry". An empty label falls back to the
		// element ID; onAttach uses the same fallback but not the "entry" rename.
		if ( desc.endsWith("entry")) {
		    desc = "scenario entry";
		}
		if ( desc.equals("") )
			desc = this.getTemporalRef().getID();
		thMedia.setText(desc, 3);
		thMedia.setTexture(actor.getShapeImage());
		thMedia.enabledEvent();

		return actor;
	}

	protected final void dragElement(TimeLineNode targetItem, int eventX) {
		// Pointer offset in pixels from the player's current left edge. Dividing it by xScale
		// converts it to time: eventX 250, left 150 and xScale 0.1 give 1000.
		int shift = eventX - this.getMediaPart().getPlayer().getLeft();

		TemporalElement t = targetItem.getTemporalRef();
		CassowarySolver solver = (CassowarySolver) this.getTemporalRef().getAltSolver();

		double res = this.getTimeLineView().getXScale();

		// For forward targets, each child that has solvers is moved with it. The child keeps its
		// offset from the target: a child at 1400 under a target at 1000 gets shift + 400. A
		// target without a temporal parent passes -1 in place of the parent's index-2 variable.
		if ( targetItem.hasChildNodes() && t.isForward() ) {
			NodeList ls = targetItem.getChildNodes();
			TimeLineNode subItem;

			for ( int i=0;i<ls.getLength();i++ ) {

				subItem = (TimeLineNode)ls.item(i);

				if ( subItem.getTemporalRef().getSolvers() != null ) {
					TemporalElement t2 = subItem.getTemporalRef();
					solver.setSubTimeLineValue(t.getSolvers().getSolverIndex(0), (int)(shift/res), t.getSolvers().getSolverIndex(2), (t.getTemporalParent()!=null) ?
							t.getTemporalParent().getSolvers().getInnerSolverIndex(2) : -1 , t2.getSolvers().getSolverIndex(0), (int)(shift/res + t2.getBegin() - t.getBegin()));
				}
			}
		}

		// Uses this element's solver, matching the one applyLocalEdit began the edit on. Timing is
		// applied before the target's player is reattached, so the player reads the updated times.
		solver.setEditingValue(t.getSolvers().getSolverIndex(0), (int)(shift/res));

		this.getTemporalRef().applyTiming();

		targetItem.attachMedia();
	}

	/**
	 * Composite children are reattached and refreshed recursively without a check, other children
	 * are reattached and resized. This element's own player is assumed to exist. Ancestors are
	 * refreshed only when this element's own left or width no longer matches.
	 */
	private void refreshLayout() {
		int count = this.getChildNodes().getLength();
		
		for ( int i=0;i<count;i++ ) {
			if ( this.getChildNodes().item(i) instanceof TimeLineElementComposite ) {
				((TimeLineElementComposite)this.getChildNodes().item(i)).attachMedia();
				((TimeLineElementComposite)this.getChildNodes().item(i)).refreshSubtree();
			}
			else if ( !(this.getChildNodes().item(i)instanceof TimeLineElementComposite)){
				((TimeLineNode) this.getChildNodes().item(i)).attachMedia();
				((TimeLineNode) this.getChildNodes().item(i)).updateSize();
			}
		}

		if ( (this.getMediaPart().getPlayer().getLeft() != this.getLeft()) ||
				(this.getMediaPart().getPlayer().getWidth() != this.getWidth() + 1) ) {
			this.attachMedia();
			this.refreshAncestors();
		}
	}

	/**
	 * The new edge time is the target's begin + scaleFactor. With begin 1000 and scaleFactor 2000
	 * in end mode, 3000 is raised to a minPosition of 4000; in begin mode (kind 2) values above
	 * minPosition are lowered instead. Variable indices come from the target, the solver from this
	 * element.
	 */
	protected final void resizeEdge(int kind, TimeLineNode targetItem, int scaleFactor) {

		TemporalBehavior solver = targetItem.getTemporalRef().getSolvers();

		TemporalElement t = this.getTemporalRef();

		int shift = targetItem.getTemporalRef().getBegin() + scaleFactor;

		if ( kind == 2 ) {
			if ( shift > minPosition )
				shift = minPosition;

			((CassowarySolver) t.getAltSolver()).setEditingValue(solver.getSolverIndex(0), shift);

		} else {
			if ( shift < minPosition )
				shift = minPosition;

			((CassowarySolver) t.getAltSolver()).setEditingValue(solver.getSolverIndex(1), shift);
		}

		t.applyTiming();
		targetItem.attachMedia();
	}

	protected final void refreshChildLayout() {
		// Timing is applied first so that getLeft and getWidth below reflect the solved values.
		// Unlike refreshLayout, composite children are reattached only when their player is out of
		// sync, and a missing media part is skipped.
		this.getTemporalRef().applyTiming();
		
		int count = this.getChildNodes().getLength();
		
		for ( int i=0;i<count;i++ ) {
			if ( this.getChildNodes().item(i) instanceof TimeLineElementComposite ) {
				TimeLineElementComposite group = (TimeLineElementComposite)this.getChildNodes().item(i);
				TimeLineMedia part = group.getMediaPart();
				if ( (part != null) && ((part.getPlayer().getLeft() != group.getLeft()) || (part.getPlayer().getWidth() != (group.getWidth()+1 ))) ) {
					group.attachMedia();
					group.refreshSubtree();
				}
			} else {
				((TimeLineNode)this.getChildNodes().item(i)).attachMedia();
				((TimeLineNode) this.getChildNodes().item(i)).updateSize();
			}
		}

		if ( this.getMediaPart() != null && ((this.getMediaPart().getPlayer().getLeft() != this.getLeft()) || (this.getMediaPart().getPlayer().getWidth() != (this.getWidth()+1))) ) {
			this.attachMedia();
			this.refreshAncestors();
		}
	}

	/**
	 * Must follow beginSelfEdit, which sets minPosition and begins edit variables on the same
	 * solver and variable chosen here. With minPosition 2000, n = 1800 becomes 2000.
	 */
	protected final void setEndPosition(int n) {
		TemporalElement t1;
		CassowarySolver solver;
		int i;

		if ( n < minPosition )
			n = minPosition;

		if ( this.getTemporalRef().isDetached() ) {
			t1 = this.getTemporalRef();
			solver = (CassowarySolver) t1.getAltSolver();
			i = t1.getSolvers().getInnerSolverIndex(2);
		} else {
			t1 = (TemporalElement) this.getTemporalRef().getParentNode();
			solver = (CassowarySolver) t1.getAltSolver();
			i = this.getTemporalRef().getSolvers().getSolverIndex(2);
		}
	
		solver.setEditingValue(i, n);
		t1.applyTiming();
		this.attachMedia();
	}

	/**
	 * Commits and closes the edit. The mode chooses the variable and value: 1 uses the end, 3 uses
	 * this element's duration (switching to the parent's solver when attached), and 0 or 2 use the
	 * begin. t must end up as the temporal element whose solver began the edit, since endEditVars
	 * is called on it.
	 */
	protected final void relocateTo(TimeLineNode targetNode) {
		TemporalElement t;
		double d;
		int evt;
		TimeLineElementComposite current;
		TimeLineDocument owner = (TimeLineDocument) this.getOwnerDocument();
		t = this.getTemporalRef();

		if ( owner.getSelectedIndex() == 1 ) {
			evt = targetNode.getTemporalRef().getSolvers().getSolverIndex(1);
			d = (targetNode).getTemporalRef().getEnd();
		} else if ( owner.getSelectedIndex() == 3 ) {
			if ( t.isDetached() ) {
				evt = t.getSolvers().getInnerSolverIndex(2);
				d = t.getDuration();
			} else {
				evt = t.getSolvers().getSolverIndex(2);
				d = t.getDuration();
				t = (TemporalElement) t.getParentNode();
			}
		} else {
			evt = targetNode.getTemporalRef().getSolvers().getSolverIndex(0);
			d = targetNode.getTemporalRef().getBegin();
		}

		current = targetNode.findGroupAncestor();

		// With no group ancestor, the base element (this one if detached, else its parent) is
		// re-timed, children out of sync are refreshed, and siblings are updated. Otherwise the
		// group's children are all reattached, and the group climbs to its ancestors only if its
		// own bounds changed.
		if ( current == null ) {
			TemporalElement base;
			if ( this.getTemporalRef().isDetached() )
				base = this.getTemporalRef();
			else base = (TemporalElement) this.getTemporalRef().getParentNode();

			base.applyTiming();
			int max = this.getChildNodes().getLength();
			for ( int i=0; i<max; i++ ) {
				if ( this.getChildNodes().item(i) instanceof TimeLineElementComposite ) {
					TimeLineElementComposite group = ((TimeLineElementComposite)this.getChildNodes().item(i));
					if ( (group.getMediaPart().getPlayer().getLeft() != group.getLeft()) || (group.getMediaPart().getPlayer().getWidth() != (group.getWidth()+1 )) ) {
						group.attachMedia();
						group.refreshSubtree();
					}
				} else {
					((TimeLineNode)this.getChildNodes().item(i)).attachMedia();
					((TimeLineNode)this.getChildNodes().item(i)).updateSize();
				}
			}
			base.updateSiblings();
		} else {
			this.getTemporalRef().applyTiming();

			int max = current.getChildNodes().getLength();
			for ( int i=0; i<max; i++ ) {
				if ( current.getChildNodes().item(i) instanceof TimeLineElementComposite ) {
					((TimeLineElementComposite)current.getChildNodes().item(i)).attachMedia();
					((TimeLineElementComposite)current.getChildNodes().item(i)).refreshSubtree();
				} else {
					((TimeLineNode)current.getChildNodes().item(i)).attachMedia();
					((TimeLineNode)current.getChildNodes().item(i)).updateSize();
				}
			}

			if ( (current.getMediaPart().getPlayer().getLeft() != current.getLeft()) || (current.getMediaPart().getPlayer().getWidth() != (current.getWidth()+1 )) ) {
				current.attachMedia();
				current.refreshAncestors();
			}
		}

		((CassowarySolver) t.getAltSolver()).setEditingValue(evt,d);
		((CassowarySolver) t.getAltSolver()).endEditVars();

		this.refreshLayout();

		((EventTarget)owner.getReference()).addEventListener("DOMAttrModified", (EventListener) this.getOwnerDocument(), false);
		owner.setSelectedIndex(-1);

		t.clearLinkState(targetNode.getTemporalRef());
	}

	@Override
	protected final void onAttach() {
		// The label is shown, or the element ID when the label is empty. Nothing happens without a
		// media part and player.
		String body = this.getTemporalRef().getAttribute("label");

		if ( body.equals("") ) {
			body = this.getTemporalRef().getID();
		}

		if ( this.getMediaPart() != null ) {
			if ( this.getMediaPart().getPlayer() != null )
				((VmsiCompositeShapeMediaPlayer) this.getMediaPart().getPlayer()).setText(body, 3);
		}
	}
	
	@Override
	protected final void onChange(int indent, boolean isAnimated) {

	    if ( this.getMediaPart() != null ) {
	        ((VmsiCompositeShapeMediaPlayer) this.getMediaPart().getPlayer()).updateIndefiniteAttr(indent, isAnimated);
	        this.setYOffset(0);
	    }
	}
	
	@Override
	public final void refresh() {
	    try {
	        ((VmsiCompositeShapeMediaPlayer)this.getMediaPart().getPlayer()).MoveTo(0, this.getLeft(), this.getTopPosition());
	        ((VmsiCompositeShapeMediaPlayer)this.getMediaPart().getPlayer()).setSize(0, this.getWidth(), this.getRowBottom());
	        ((VmsiCompositeShapeMediaPlayer)this.getMediaPart().getPlayer()).setHeaderSize(this.getWidth(), this.getScale()-2);
	   }  catch ( final NullPointerException npe ) {
	        npe.printStackTrace();
	        System.out.println("********************************************************************************************************");
	        System.out.println("* !!! TimeLineElementComposite.updateTimeLineElement():633 This bug is detected but not resolved yet ! *");
	        System.out.println("********************************************************************************************************");
	    }

	    if ( this.hasChildNodes() && this.expanded ) {
	        final ArrayList media = this.collectChildMedia();
	        for ( int i=0;i<media.size();i++ ) {
	            ( (TimeLineNode) media.get(i) ).refresh();
	        }

	        TimeLineDocument.DEFAULT_SIZE.release(media);
	    }
	}
	
	/**
	 * Depth-first: each composite re-times itself before reattaching its children, so a child
	 * reads times already solved by its parent.
	 */
	private void refreshSubtree() {
		int max;

		if ( this.hasChildNodes() ) {
			this.getTemporalRef().applyTiming();
			max = this.getChildNodes().getLength();
			for ( int i=0; i<max; i++ ) {
				((TimeLineNode)this.getChildNodes().item(i)).attachMedia();

				if ( this.getChildNodes().item(i) instanceof TimeLineElementComposite ) {
					((TimeLineElementComposite)this.getChildNodes().item(i)).refreshSubtree();
				} else {
					((TimeLineNode)this.getChildNodes().item(i)).updateSize();
				}
			}
		}
	}

	/**
	 * Media type 32 always gets SPECIAL_COLOR. Types 25 and 59 get a segment colour when the
	 * element is special, and DEFAULT_ELEMENT_COLOR otherwise; isAnimated is ignored for all
	 * three. Every other type is translucent when isAnimated is true. An unrecognised SegmentType
	 * is printed.
	 */
	private Color getColorForMediaType(int mediaType, boolean isAnimated) {
		Color color;
		
		switch ( mediaType ) {
		case 32:
			color = SPECIAL_COLOR;
			break;
		case 25:
		case 59:
		    if ( this.getTemporalRef().isSpecial() ) {
		        if ( this.timing.getAttribute("SegmentType").equals("Sequence") ) {
		            color = SEQUENCE_COLOR;
		            break;
		        }
		        if ( this.timing.getAttribute("SegmentType").equals("Scene") ) {
                    color = SCENE_COLOR;
                    break;
                }
		        if ( this.timing.getAttribute("SegmentType").equals("Shot") ||
		                this.timing.getAttribute("SegmentType").equals("AudioSegment")) {
		            color = SHOT_COLOR;
                    break;
                }
		        System.out.println("[TimeLineElementComposite] SegmentType :" + this.timing.getAttribute("SegmentType"));
		        color = UNKNOWN_SEGMENT_COLOR;
                break;
		    }
		    
            color = DEFAULT_ELEMENT_COLOR;
            break;
		default:
			if ( isAnimated ) {
				color = NORMAL_INDEFINITE_COLOR;
			}
			else {
				color = NORMAL_COLOR;
			}
		}
		
		return color;
	}

	/**
	 * Walks up through parent composites. At each level it re-times the parent and reattaches and
	 * refreshes all of the parent's children. The topmost composite reached has no parent
	 * composite, and it only reattaches its own player. Recursion depth equals the nesting depth.
	 */
	private void refreshAncestors() {
		TimeLineElementComposite current;

		if ( (current = this.findParentComposite()) != null ) {

			if ( current.hasChildNodes() ) {
				current.getTemporalRef().applyTiming();
				for ( int i=0;i<current.getChildNodes().getLength();i++ ) {
					((TimeLineNode)current.getChildNodes().item(i)).attachMedia();
					if ( current.getChildNodes().item(i) instanceof TimeLineElementComposite )
						((TimeLineElementComposite)current.getChildNodes().item(i)).refreshSubtree();
					else
						((TimeLineNode)current.getChildNodes().item(i)).updateSize();
				}
			}

			current.refreshAncestors();
		} else {
			this.attachMedia();
		}
	}
	
	@Override
	protected final void updateChildren() {
	    if ( (this.getMediaPart() != null) && (this.getMediaPart().getPlayer() != null) ) {
	        ((VmsiCompositeShapeMediaPlayer) this.getMediaPart().getPlayer()).shapeRefresh();
	        super.updateChildren();
	    }
	}
	
	@Override
	protected final void setYOffset(int offset) {
		super.setYOffset(offset);

		boolean isIndefinite = this.getTemporalRef().getAttribute("Duration").equals("indefinite");

		switch ( offset ) {
		case 0:
		    if ( this.timing != null ) {
		        if ( isIndefinite )
		            ((VmsiCompositeShapeMediaPlayer) this.getMediaPart().getPlayer()).setColor(0, this.getColorForMediaType(this.timing.getMediaType(),true));
		        else
		            ((VmsiCompositeShapeMediaPlayer) this.getMediaPart().getPlayer()).setColor(0, this.getColorForMediaType(this.timing.getMediaType(),false));
		    }
			else {
			    if ( isIndefinite )
			        ((VmsiCompositeShapeMediaPlayer) this.getMediaPart().getPlayer()).setColor(0, INDEFINITE_BLUE_COLOR);
			    else
			        ((VmsiCompositeShapeMediaPlayer) this.getMediaPart().getPlayer()).setColor(0, BLUE_COLOR);
			}

			((VmsiCompositeShapeMediaPlayer) this.getMediaPart().getPlayer()).setColor(1, null);
			
			break;
		case 1:
			((VmsiCompositeShapeMediaPlayer) this.getMediaPart().getPlayer()).setColor(0, new Color(100,100,255));
			break;
		case 2:
			((VmsiCompositeShapeMediaPlayer) this.getMediaPart().getPlayer()).setColor(0, new Color(0,180,0));
			break;
		case 3:
			((VmsiCompositeShapeMediaPlayer) this.getMediaPart().getPlayer()).setColor(0, new Color(100,255,100));
			break;
		case 4:
			((VmsiCompositeShapeMediaPlayer) this.getMediaPart().getPlayer()).setColor(0, new Color(255,100,100));
			break;
		}
		
	}

	@Override
	final boolean isLocked() {
		return true;
	}

	@Override
	final void attachMedia() {
		if ( (this.getMediaPart() != null) && (this.getMediaPart().getPlayer() != null) ) {
			if ( this.getMediaPart().getPlayer().getLeft() != this.getLeft() )
				((VmsiCompositeShapeMediaPlayer)this.getMediaPart().getPlayer()).MoveTo(0, this.getLeft(), this.getTopPosition());
			if ( this.getMediaPart().getPlayer().getWidth() != (this.getWidth()+1) ) {
				((VmsiCompositeShapeMediaPlayer)this.getMediaPart().getPlayer()).setSize(0, this.getWidth(), this.getRowBottom());
				((VmsiCompositeShapeMediaPlayer)this.getMediaPart().getPlayer()).setHeaderSize(this.getWidth(), this.getScale()-2);
			}
			if ( (((TimeLineDocument)this.getOwnerDocument()).getRootItem() == this) )
				((TimeLineDocument)this.getOwnerDocument()).updateViewSize();
		}
	}
}
