/*
 * Maps a temporal element onto a composite time-line shape, and drives interactive edits of it and
 * its children through a constraint solver. Position and size come from the element's begin time,
 * the time-line scale factor and the indent level of the composite shape player; createShape,
 * updateBounds and updateShapeBounds push them to the player. An edit runs in a fixed order.
 * applyChildEdit or beginSelfEdit detaches the owner document as a DOMAttrModified listener,
 * writes missing Begin or Duration attributes, may record a bound in the shared limit field and
 * opens a solver edit. Then updateIndicator, setChildEditingValue or setEditingPosition feed
 * mouse-derived values, and finishEdit commits the final value, ends the solver edit, refreshes
 * shapes and re-attaches the listener. The time-line document's selected index carries which kind
 * of edit is running from the begin step to finishEdit.
 */
package VN.tellazo.tienthinh.Eman.Controls.TimeLine;

import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.temporal.elements.SolverBinding;
import VN.tellazo.tienthinh.Eman.Models.Document.temporal.elements.TemporalElement;
import VN.tellazo.tienthinh.Eman.Utils.Solvers.GlobalSolvers.CassowarySolver;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Shape.VmsiCompositeShapeMediaPlayer;

import java.awt.Color;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;

/**
 * An Eman Scenario, Sequence, Scene or Shot.
 */

public final class TimeLineElementComposite extends TimeLineNode {
    /**
     * Shared palette used by selectColor and setColorCase; the two translucent variants add an
     * alpha of 175 and are picked only for elements whose duration is indefinite.
     */
    private static Color grayColor = new Color(160, 160, 160);
    private static Color lightGrayColor = new Color(180, 180, 180);
    private static Color paleGrayColor = new Color(200, 200, 200);
    private static Color pinkColor = new Color(200, 100, 160);
    private static Color greenColor = new Color(168, 225, 168);
    private static Color tealColor = new Color(50, 150, 150);
    private static Color defaultColor = new Color(168, 225, 168);
    private static Color translucentGreenColor = new Color(168, 225, 168, 175);
    private static Color blueColor = new Color(132, 132, 255);
    private static Color translucentBlueColor = new Color(132, 132, 255, 175);
    /**
     * limit defines start-time limit for editing operation.
     */
    private int limit;

    /**
     * The limit bound starts at 0 and is only overwritten by the edit-starting methods.
     */
    public TimeLineElementComposite(Document owner) {
        super(owner);
        limit = 0;
    }

    /**
     * Gets the top offset of the time-line element.
     * It depends on indention levels.
     *
     * @return top offset in pixel
     */
    @Override
    public final int getTopOffset() {
        // The composite player's indent decides the offset: with indent 0 the full body height is
        // used, otherwise only the column-based indent offset.
        return getHeightForIndent(((VmsiCompositeShapeMediaPlayer) getShape().getPlayer())
                .getIndent());
    }

    /**
     * Gets the height for indents.
     *
     * @param indents number of indents
     * @return height for indents
     */
    protected final int getHeightForIndent(int indents) {
        // Example: with unit width 20 and column 3, indent 0 gives the body height 58, while any
        // other indent gives the indent offset 40.
        if (indents == 0) {
            return getBodyHeight();
        }
        return getIndentOffset();
    }

    /**
     * Gets the indent value for time-line element.
     *
     * @return indent offset in pixel
     */
    private int getIndentOffset() {
        // Grows by one unit width per column after the first, so column 1 gives 0 and column 3
        // with unit width 20 gives 40.
        return getUnitWidth() * (getColumn() - 1);
    }

    /**
     * Gets height of body shape for composite.
     * It depends on indention level.
     *
     * @return height for body shape in pixel
     */
    private int getBodyHeight() {
        // The header takes the unit width minus 2 pixels, and the body adds the indent offset
        // below it; unit width 20 at column 3 gives 18 + 40 = 58.
        return getUnitWidth() - 2 + getIndentOffset();
    }

    /**
     * Gets the left position of element.
     *
     * @return an integer value of left position, in pixels
     */
    @Override
    public final int getLeftPosition() {
        // Truncates the scaled start time toward zero, so 150.7 becomes 150 pixels.
        return (int) getStartTime();
    }

    /**
     * Gets the begin time of element.
     *
     * @return a time instant in double value, computed from time-line root
     */
    @Override
    protected final double getStartTime() {
        try {
            // The root node of the content document always starts at the left edge.
            if (this == getTimeLine().getContentDocument().getRootNode()) {
                return 0;
            }
            // Begin is relative to the parent, so the ancestor offset is added before scaling;
            // begin 1000 with offset 500 at scale 0.1 gives 150.
            return (((TemporalElement) getReference()).getBegin() + getAncestorOffset())
                    * getTimeLine().getScaleFactor();
        }
        catch (NullPointerException error) {
            // Any null along the time-line, reference or scale chain makes the element fall back
            // to position 0 rather than failing.
            error.printStackTrace();
        }
        return 0;
    }

    /**
     * Updates bounds of shape for element.
     */
    @Override
    protected final void resizeShape() {
        // A player whose width is one pixel more than the computed width counts as current, so
        // resizing is skipped; otherwise both body and header are reset to the new width.
        if (getShape() != null &&
                getShape().getPlayer().getWidth() !=
                        (int) getWidthValue() + 1) {
            getShape().getPlayer().setSize((int)
                            getWidthValue(),
                    getBodyHeight());
            ((VmsiCompositeShapeMediaPlayer) getShape().getPlayer()).setHeaderSize((int)
                            getWidthValue(),
                    getUnitWidth() - 2);
        }
    }

    /**
     * Gets default element width.
     *
     * @return int
     */
    @Override
    protected final int getDefaultSize() {
        // Fixed default width in pixels for composites.
        return 46;
    }

    /**
     * Gets the bottom position of element.
     *
     * @return int
     */
    @Override
    public final int getBottom() {
        // An element with indent 0 contributes no body height below its top, so its bottom equals
        // its top.
        if (((VmsiCompositeShapeMediaPlayer) getShape().getPlayer()).getIndent() == 0) {
            return getTop();
        }
        return getTop() + getBodyHeight();
    }

    /**
     * Gets the width of the element.
     *
     * @return int
     */
    @Override
    public final int getWidth() {
        // Truncates the fractional width the same way as the left position, so shapes line up at
        // whole pixels.
        return (int) getWidthValue();
    }

    /**
     * Begins an edit on a child element in the node structure.
     *
     * @param node  a triggered time-line element
     * @param trait Type of edit
     */
    protected final void applyChildEdit(TimeLineNode node, int trait) {
        ((EventTarget) ((TimeLineDocument)
            getOwnerDocument()).getReference()).
                removeEventListener("DOMAttrModified",
        (EventListener) getOwnerDocument(),
                        false);
        // Records the element's temporal attributes with the undo manager before anything changes;
        // a null anywhere in that chain is ignored so the edit still starts without undo support.
        try {
            ((EmanDocument) ((TimeLineDocument) getOwnerDocument()).getReference().
                    getOwnerDocument()).getEditionManager().getUndoManager().
                    registerEdit((TemporalElement)
                            getReference(),
                            "EditionManager_temporalattrs");
            ((TemporalElement) getReference()).onClose();
        }
        catch (NullPointerException error) {
            // ignored
        }
        // Acts as a flag: it rises above 2 only for a reversed node with children, growing by 2
        // per child, so three children give 8.
        int incrementalOffset = 2;
        if (node.hasChildNodes() && ((TemporalElement) node.getReference()).
                isReverse()) {
            incrementalOffset += 2 *
                    node.getChildNodes().getLength();
        }
        // Collects the solver variable indices that beginEdit will treat as edit variables for
        // this edit.
        ArrayList variables = new ArrayList(4);
        switch (trait) {
            // Trait 0 edits the begin of the node, and the variables of its children as well when
            // the node is reversed; it does not touch limit.
            case 0:
                if (incrementalOffset > 2) {
                    NodeList children = node.getChildNodes();
                    for (int i = 0; i < children.getLength(); i++) {
                        TimeLineNode child = (TimeLineNode) children.item(i);
                        // Children without constraints are skipped, so only solver-bound children
                        // move together with the node.
                        if (((TemporalElement) child.getReference()).getConstraints() != null) {
                            variables.add(new Integer(((TemporalElement)
                                    child.getReference()).getConstraints().
                                    getSolverVar(0)));
                            variables.add(new Integer(((TemporalElement)
                                    child.getReference()).getConstraints().
                                    getSolverVar(2)));
                        }
                    }
                }
                // The node's own variables 0 and 2 are always added, after any children's.
                variables.add(new Integer(((TemporalElement) node.getReference()).
                        getConstraints().
                        getSolverVar(0)));
                variables.add(new Integer(((TemporalElement) node.getReference()).
                        getConstraints().
                        getSolverVar(2)));
                ((TemporalElement) getReference()).
                        collectConstraints(variables, (TemporalElement) node.getReference());
                ((CassowarySolver) ((TemporalElement) getReference()).
                        getLocalSolver()).beginEdit(variables);
                ((TimeLineDocument) getOwnerDocument()).
                        setSelectedIndex(0);
                // Pins the current begin as a preferred value so the edited element keeps an
                // explicit Begin; a begin of 1200 is written as "pref:1200ms".
                if (((TemporalElement) node.getReference()).
                        isAttributeMissing("Begin")) {
                    ((TemporalElement) node.getReference()).setEmanAttribute(
                            "http://www.eman.example/dtd/eman",
                            "Begin", "pref:" + ((TemporalElement) node.getReference()).getBegin() + "ms");
                }
                break;
            // Trait 2 sets an upper bound for the begin in limit, writes a missing Begin, and then
            // deliberately falls through into trait 1 to share its Duration and solver setup.
            case 2:
                // Bound derived from the node's end minus computeMaxEnd(0, 0) plus
                // computeMinBegin; setChildEditingValue clamps begins above this value.
                limit = ((TemporalElement) node.getReference()).getEnd()
                        - ((TemporalElement) node.getReference()).computeMaxEnd(0, 0) +
                        ((TemporalElement) node.getReference()).computeMinBegin();
                ((TimeLineDocument) getOwnerDocument()).
                        setSelectedIndex(2);
                if (((TemporalElement) node.getReference()).isAttributeMissing("Begin")) {
                    ((TemporalElement) node.getReference()).setEmanAttribute(
                            "http://www.eman.example/dtd/eman",
                            "Begin", "pref:" +
                                    ((TemporalElement) node.getReference()).getBegin() + "ms");
                }
            // Trait 1, also reached from trait 2, edits variables 1 and 0 of the node after making
            // sure Duration has an explicit preferred value.
            case 1:
                if (((TemporalElement) node.getReference()).isAttributeMissing("Duration")) {
                    ((TemporalElement) node.getReference()).setEmanAttribute(
                            "http://www.eman.example/dtd/eman",
                            "Duration", "pref:" +
                                    ((TemporalElement) node.getReference()).getDuration() + "ms");
                }
                variables.add(new Integer(((TemporalElement) node.getReference()).
                        getConstraints().
                        getSolverVar(1)));
                variables.add(new Integer(((TemporalElement) node.getReference()).
                        getConstraints().
                        getSolverVar(0)));
                ((TemporalElement) getReference()).
                        collectConstraints(variables, (TemporalElement) node.getReference());
                ((CassowarySolver) ((TemporalElement) getReference()).
                        getLocalSolver()).beginEdit(variables);
                // Only a pure trait 1 edit replaces limit and the selected index, so the bound and
                // index set by trait 2 survive the fall-through.
                if (trait == 1) {
                    ((TimeLineDocument) getOwnerDocument()).
                            setSelectedIndex(1);
                    // The lower bound for the end value is computeMaxEnd(0, 0) plus the node's
                    // begin; setChildEditingValue clamps values below it.
                    limit = ((TemporalElement) node.getReference()).computeMaxEnd(0, 0) +
                            ((TemporalElement) node.getReference()).getBegin();
                }
        }
    }

    /**
     * Begins editing if this element is about to change its size
     * via <code>modify begin/end/duration</code> operations.
     */
    protected final void beginSelfEdit() {
        ((EventTarget) ((TimeLineDocument) getOwnerDocument()).
                getView().getReferenceNode()).
                removeEventListener("DOMAttrModified",
        (EventListener) getOwnerDocument(),
                        false);
        // Detaches the owner document from the view's reference node first, so the Duration
        // attribute written below does not reach its DOMAttrModified handler.
        try {
            // An empty Duration attribute is replaced by the computed duration as a preferred
            // value, for example "pref:500ms".
            if (((TemporalElement) getReference()).
                    getAttribute("Duration").equals("")) {
                ((TemporalElement) getReference()).
                        setEmanAttribute(
                                "http://www.eman.example/dtd/eman",
                                "Duration", "pref:" +
                                        ((TemporalElement) getReference()).getDuration() + "ms");
            }
            // At most two variables are needed because only this element's own variables are
            // edited.
            ArrayList variables = new ArrayList(2);

            ((TimeLineDocument) getOwnerDocument()).
                    setSelectedIndex(3);
            // Lower bound for setEditingPosition: computeMaxEnd(0, 0) minus the absolute begin
            // plus the local begin; with 900, 400 and 100 it is 600.
            limit = ((TemporalElement) getReference()).computeMaxEnd(0, 0) -
                    ((TemporalElement) getReference()).getAbsoluteBegin() +
                    ((TemporalElement) getReference()).getBegin();
            // An indefinite element edits its own bind variables in its own local solver, with no
            // particular child passed to collectConstraints.
            if (((TemporalElement) getReference()).isIndefinite()) {
                variables.add(new Integer(((TemporalElement) getReference()).
                        getConstraints().
                        getBindVar(0)));
                variables.add(new Integer(((TemporalElement) getReference()).
                        getConstraints().
                        getBindVar(2)));
                ((TemporalElement) getReference()).
                        collectConstraints(variables, (TemporalElement) null);
                ((CassowarySolver) ((TemporalElement) getReference()).
                        getLocalSolver()).beginEdit(variables);
            }
            else {
                // Otherwise the element's solver variables live in the parent's solver, so the
                // parent collects the constraints and opens the edit.
                TemporalElement parent = (TemporalElement)
                        ((TemporalElement) getReference()).getParentNode();
                variables.add(new Integer(((TemporalElement) getReference()).
                        getConstraints().
                        getSolverVar(0)));
                variables.add(new Integer(((TemporalElement) getReference()).
                        getConstraints().
                        getSolverVar(2)));
                parent.collectConstraints(variables, (TemporalElement) getReference());
                ((CassowarySolver) parent.getLocalSolver()).
                        beginEdit(variables);
            }
        }
        catch (ClassCastException error) {
            // Cast and null failures are reported and swallowed, which can leave the solver
            // without an open edit for this element.
            error.printStackTrace();
        }
        catch (NullPointerException error) {
            error.printStackTrace();
            System.out.println("BUG: at "
                    + "TimeLineElementComposite.beginSelfEdit() : NullPointerException "
                    + "is treated but must be reviewed !!!!");
        }
    }

    /**
     * Creates shape of type <code>TimedShapeNode</code> to act as a
     * time-line element.
     *
     * @return a new instance of <code>TimedShapeNode</code>
     */
    @Override
    public final TimeLineMedia createShape() {
        // Builds the composite shape and stores it in the shape field before the player is
        // configured, so later getShape calls return it.
        VmsiCompositeShapeMediaPlayer shapePlayer;
        TimedShapeNode shapeNode = new TimedShapeNode(getOwnerDocument(), this);
        shape = shapeNode;
        (shapePlayer =
                (VmsiCompositeShapeMediaPlayer)
                        shapeNode.getShapePlayer()).setShapeNumber(1);
        // Eight coordinates give a rectangle as four x,y corners clockwise from the origin; width
        // 100 and body height 58 give (0,0), (100,0), (100,58), (0,58).
        int[] points = new int[8];
        points[0] = 0;
        points[1] = 0;
        points[2] = (int) getWidthValue();
        points[3] = 0;
        points[4] = (int) getWidthValue();
        points[5] = getBodyHeight();
        points[6] = 0;
        points[7] = getBodyHeight();
        shapePlayer.setListOfPoints(points, 0);
        // The outline must be set before Realize; the header size is applied after it.
        shapePlayer.Realize();
        ((VmsiCompositeShapeMediaPlayer) shapePlayer).setHeaderSize((int)
                        getWidthValue(),
                getUnitWidth() - 2);
        String label = ((TemporalElement)
                getReference()).getAttribute("label");
        // Any label ending in "entry" is shown as the fixed text "scenario entry".
        if (label.endsWith("entry")) {
            label = "scenario entry";
        }
        // An empty label falls back to the element's ID, the same rule refreshText uses.
        if (label.equals("")) {
            label = ((TemporalElement) getReference()).getID();
        }
        shapePlayer.setText(label, 3);
        shapePlayer.setTexture(shapeNode.getStateIcon());
        // Enable events on the shape player
        shapePlayer.enabledEvent();
        return shapeNode;
    }

    /**
     * Updates on screen the interval of elements that has temporal
     * attributes who refer an elements that is modified in its interval.
     *
     * @param edit          An edit action that occurs on a element
     * @param mousePosition The mouse position in pixel
     */
    protected final void updateIndicator(TimeLineNode edit, int mousePosition) {
        // Turns the mouse position into a pixel offset relative to the shape's left edge before it
        // is converted to time.
        int left = mousePosition - getShape().getPlayer().getLeft();
        TemporalElement editElement = (TemporalElement) edit.getReference();
        TemporalElement element = (TemporalElement) getReference();
        CassowarySolver solver = (CassowarySolver)
                element.getLocalSolver();
        // Dividing by the scale factor converts pixels to time; an offset of 300 at scale 0.5
        // becomes 600.
        double scaleFactor = ((TimeLineDocument) getOwnerDocument()).getTimeLineView().getScaleFactor();
        // A reversed element with children moves each constrained child with it, keeping the
        // child's offset from the edited element's begin.
        if (edit.hasChildNodes() && editElement.isReverse()) {
            NodeList children = edit.getChildNodes();
            for (int i = 0; i < children.getLength(); i++) {
                TimeLineNode node = (TimeLineNode) children.item(i);
                // Children without constraints have no solver variables to move and are left
                // alone.
                if (((TemporalElement) node.getReference()).getConstraints() == null) {
                    continue;
                }
                TemporalElement child = (TemporalElement)
                        node.getReference();
                // The parent bind variable is passed as -1 when the edited element has no temporal
                // parent.
                solver.setValueForSubTimeLine(
                        editElement.getConstraints().getSolverVar(0),
                        (int) (left / scaleFactor),
                        editElement.getConstraints().getSolverVar(2),
                        ((editElement.getTemporalParent() == null)
                                ? -1 : editElement.getTemporalParent().
                                getConstraints().getBindVar(2)),
                        child.getConstraints().getSolverVar(0),
                        (int) (left / scaleFactor + child.getBegin() -
                                editElement.getBegin()));
            }
        }
        // The edited element's begin variable always receives the new time, after any child values
        // are set.
        solver.setEditingValue(editElement.getConstraints().
                getSolverVar(0),
                (int) (left / scaleFactor));
        // Relayout applies the solver result before the edited node's shape is moved to match it.
        element.relayout();
        edit.updateShapeBounds();
    }

    /**
     * Sets the editing value for the begin or the duration of a child
     * element, bounded by the edit limit.
     *
     * @param trait  Type of edit
     * @param node   the edited time-line element
     * @param offset offset added to the begin of the edited element
     */
    protected final void setChildEditingValue(int trait, TimeLineNode node, int offset) {
        // Uses the same variable indices that applyChildEdit put into the edit: 0 for trait 2 and
        // 1 otherwise.
        SolverBinding binding = ((TemporalElement) node.getReference()).getConstraints();
        TemporalElement element = (TemporalElement) getReference();
        // For trait 2 limit is an upper bound: begin 300 with offset 50 and limit 320 gives 320.
        if (trait == 2) {
            int value;
            if ((value = ((TemporalElement) node.getReference()).getBegin() + offset) > limit) {
                value = limit;
            }
            ((CassowarySolver) element.getLocalSolver()).setEditingValue(binding.getSolverVar(0), value);
        }
        else {
            // For other traits limit is a lower bound: begin 300 with offset -50 and limit 280
            // gives 280.
            int value;
            if ((value = ((TemporalElement) node.getReference()).getBegin() + offset) < limit) {
                value = limit;
            }
            ((CassowarySolver) element.getLocalSolver()).setEditingValue(binding.getSolverVar(1), value);
        }
        // Relayout must run after the solver value changes, or the node's bounds would reflect the
        // old interval.
        element.relayout();
        node.updateShapeBounds();
    }

    /**
     * Refreshes bounds of element, its shape and its descendants.
     */
    protected final void refreshChildren() {
        ((TemporalElement) getReference()).relayout();
        // The child count is read once, so the loop assumes no child is added or removed while it
        // runs.
        int length = getChildNodes().getLength();
        for (int i = 0; i < length; i++) {
            // Composite children are only moved when their left or width is stale, and then their
            // whole subtree is refreshed; other nodes are always updated and resized.
            if (getChildNodes().item(i) instanceof TimeLineElementComposite) {
                TimeLineMedia shape;
                TimeLineElementComposite composite = (TimeLineElementComposite)
                        getChildNodes().item(i);
                if ((shape = composite.getShape()) != null &&
                        (shape.getPlayer().getLeft() != composite.getLeftPosition() ||
                        shape.getPlayer().getWidth()
                                != (int) composite.getWidthValue() + 1)) {
                    composite.updateShapeBounds();
                    composite.refreshDescendants();
                }
                continue;
            }
            TimeLineNode node = (TimeLineNode) getChildNodes().item(i);
            node.updateShapeBounds();
            node.resizeShape();
        }
        // This element's own shape is corrected last, and its ancestors then follow it.
        if (getShape() != null && (getShape().getPlayer().getLeft()
                != getLeftPosition() ||
                getShape().getPlayer().getWidth()
                        != (int) getWidthValue() + 1)) {
            updateShapeBounds();
            refreshAncestors();
        }
    }

    /**
     * Changes the position of the related element.
     * After completing the move the other nodes are updated.
     *
     * @param mousePosition The mouse position in pixel
     */
    protected final void setEditingPosition(int mousePosition) {
        // The position is floored at the limit set by beginSelfEdit, so the value never drops
        // below it.
        if (mousePosition < limit) {
            mousePosition = limit;
        }
        TemporalElement element = (TemporalElement) getReference();
        CassowarySolver solver;
        // Same split as beginSelfEdit: an indefinite element writes its own bind variable 2 in its
        // own solver.
        if (((TemporalElement) getReference()).isIndefinite()) {
            solver = (CassowarySolver)
                    element.getLocalSolver();
            solver.setEditingValue(element.getConstraints().
                    getBindVar(2),
                    mousePosition);
        }
        else {
            // Otherwise variable 2 of this element is written in the parent's solver, and the
            // parent is relaid out instead.
            TemporalElement parent = (TemporalElement)
                    ((TemporalElement) getReference()).
                            getParentNode();
            solver = (CassowarySolver) parent.getLocalSolver();
            solver.setEditingValue(((TemporalElement) getReference()).
                    getConstraints().
                    getSolverVar(2),
                    mousePosition);
            element = parent;
        }
        element.relayout();
        updateShapeBounds();
    }

    /**
     * Finishes the edits on elements in the time-line node structure.
     * When these edits are finished, this method will update bounds of
     * shapes for all concerning elements.
     *
     * @param edit A edit action that occurs on a element
     */
    protected final void finishEdit(TimeLineNode edit) {
        // var and value hold the solver variable and final value committed when the edit ends.
        int var;
        double value;
        TimeLineDocument timeLineDoc = (TimeLineDocument) getOwnerDocument();
        TemporalElement element = (TemporalElement) getReference();
        // Selected index 1 was set by a trait 1 edit and commits the edited node's end through
        // variable 1.
        if (timeLineDoc.getSelectedIndex() == 1) {
            var = ((TemporalElement) edit.getReference()).
                    getConstraints().
                    getSolverVar(1);
            value = ((TemporalElement) edit.getReference()).getEnd();
        }
        else if (timeLineDoc.getSelectedIndex() == 3) {
            if (element.isIndefinite()) {
                var = element.getConstraints().
                        getBindVar(2);
                value = element.getDuration();
            }
            else {
                // For a definite element, the variable and the solver belong to the parent, so
                // element switches to the parent node to match beginSelfEdit.
                var = element.getConstraints().
                        getSolverVar(2);
                value = element.getDuration();
                element = (TemporalElement)
                        element.getParentNode();
            }
        }
        else {
            // Every other index, including 0 and 2, commits the edited node's begin through
            // variable 0.
            var = ((TemporalElement) edit.getReference()).
                    getConstraints().
                    getSolverVar(0);
            value = ((TemporalElement) edit.getReference()).getBegin();
        }
        // Without a group ancestor the layout is refreshed from this element downward; otherwise
        // the whole group is refreshed.
        TimeLineElementComposite group = edit.findGroupAncestor();
        if (group == null) {
            TimeLineElementComposite composite;
            TemporalElement temporal;
            if (((TemporalElement) getReference()).isIndefinite()) {
                temporal = (TemporalElement)
                        getReference();
            }
            else {
                temporal = (TemporalElement)
                        ((TemporalElement) getReference()).
                                getParentNode();
            }
            // Relayout happens on the element that owns the edited variables before any shape
            // reads the new values.
            temporal.relayout();
            int length = getChildNodes().getLength();
            for (int j = 0; j < length; j++) {
                if (!(getChildNodes().item(j) instanceof TimeLineElementComposite)) {
                    TimeLineNode node = (TimeLineNode) getChildNodes().item(j);
                    node.updateShapeBounds();
                    node.resizeShape();
                    continue;
                }
                // Assumes every composite child already has a shape; only stale ones are moved and
                // their descendants refreshed.
                if ((composite = (TimeLineElementComposite) getChildNodes().item(j)).
                        getShape().getPlayer().getLeft() != composite.getLeftPosition() ||
                        composite.getShape().getPlayer().getWidth()
                                != (int) composite.getWidthValue() + 1) {
                    composite.updateShapeBounds();
                    composite.refreshDescendants();
                }
            }
            // The root is relaid out last so the whole document reflects the change.
            temporal.relayoutRoot();
        }
        else {
            TimeLineElementComposite composite;
            ((TemporalElement) getReference()).relayout();
            // Group children are refreshed unconditionally, unlike the check-first approach in the
            // branch above.
            int j = group.getChildNodes().getLength();
            for (int i = 0; i < j; i++) {
                if (group.getChildNodes().item(i) instanceof TimeLineElementComposite) {
                    (composite = (TimeLineElementComposite)
                            group.getChildNodes().item(i)).updateShapeBounds();
                    composite.refreshDescendants();
                }
                else {
                    TimeLineNode node = (TimeLineNode) group.getChildNodes().item(i);
                    node.updateShapeBounds();
                    node.resizeShape();
                }
            }
            // The group's own shape is only corrected when its left or width is stale, and its
            // ancestors then follow it.
            if (group.getShape().getPlayer().getLeft() != group.getLeftPosition() ||
                    group.getShape().getPlayer().getWidth() !=
                            (int) group.getWidthValue() + 1) {
                group.updateShapeBounds();
                group.refreshAncestors();
            }
        }
        ((CassowarySolver) element.getLocalSolver()).
                setEditingValue(var, value);
        ((CassowarySolver) element.getLocalSolver()).endEdit();
        // Once the edit is closed, this element's children and shape are refreshed again from the
        // final solver state.
        TimeLineElementComposite timeLineElement = this;
        int size = timeLineElement.getChildNodes().getLength();
        // Only the shape of this element is read here, and it must already exist.
        TimeLineMedia media = null;
        for (int i = 0; i < size; i++) {
            if (!(timeLineElement.getChildNodes().item(i) instanceof TimeLineElementComposite)) {
                TimeLineNode node = (TimeLineNode) timeLineElement.
                        getChildNodes().item(i);
                node.updateShapeBounds();
                node.resizeShape();
            }
            else if (timeLineElement.getChildNodes().item(i) instanceof TimeLineElementComposite) {
                TimeLineElementComposite composite = (TimeLineElementComposite)
                        timeLineElement.getChildNodes().item(i);
                composite.updateShapeBounds();
                composite.refreshDescendants();
            }
        }
        // Same one-pixel width tolerance as updateShapeBounds when deciding whether to move and
        // propagate upward.
        if ((media = timeLineElement.getShape()).getPlayer().getLeft() != timeLineElement.getLeftPosition() ||
                media.getPlayer().getWidth()
                        != (int) timeLineElement.getWidthValue() + 1) {
            timeLineElement.updateShapeBounds();
            timeLineElement.refreshAncestors();
        }
        ((EventTarget) timeLineDoc.getReference()).
                addEventListener("DOMAttrModified",
                        (EventListener) getOwnerDocument(), false);
        // Resetting the index to -1 marks that no edit is running, so a later finishEdit does not
        // reuse the old kind.
        timeLineDoc.setSelectedIndex(-1);
        // Releases editing state for the edited node's element on the element whose solver was
        // used.
        element.releaseEditing((TemporalElement) edit.getReference());
    }

    /**
     * Refreshes text on header of VmsiCompositeShapeMediaPlayer.
     */
    @Override
    protected final void refreshText() {
        // Uses the label, or the element ID when the label is empty, but without the "scenario
        // entry" rewrite that createShape applies.
        String label = ((TemporalElement)
                getReference()).getAttribute("label");
        if (label.equals("")) {
            label = ((TemporalElement) getReference()).getID();
        }

        // The shape may not be created yet
        if (getShape() != null && getShape().getPlayer() != null) {
            ((VmsiCompositeShapeMediaPlayer) getShape().getPlayer()).
                    setText(label, 3);
        }
    }

    /**
     * Updates the indefinite state of an attribute on the shape.
     *
     * @param attributeType The value that determines which attribute to be updated.
     * @param isIndefinite  A boolean value that indicates whether support for the indefinite
     *                      value is enabled.
     */
    @Override
    protected final void updateIndefiniteAttribute(int attributeType, boolean isIndefinite) {
        // Skipped when no shape exists yet; setColorCase below needs a shape to color.
        if (getShape() != null) {
            ((VmsiCompositeShapeMediaPlayer) getShape().getPlayer()).
                    updateIndefiniteAttr(attributeType, isIndefinite);
            // Case 0 recomputes the normal color, which depends on whether Duration is indefinite.
            setColorCase(0);
        }
    }

    /**
     * Updates bounds of shape of element, using the its interval.
     */
    @Override
    public final void updateBounds() {
        // Unlike updateShapeBounds, this always moves and resizes the shape, even when nothing
        // changed.
        try {
            VmsiCompositeShapeMediaPlayer shapePlayer = ((VmsiCompositeShapeMediaPlayer)
                    getShape().getPlayer());
            shapePlayer.MoveTo(0, getLeftPosition(), getTop());
            shapePlayer.setSize(0, (int) getWidthValue(), getBodyHeight());
            shapePlayer.setHeaderSize((int) getWidthValue(),
                    getUnitWidth() - 2);
        }
        catch (NullPointerException error) {
            // A missing shape or player is reported and skipped, so the children below are still
            // laid out.
            error.printStackTrace();
            System.out.println("********************************************************************************************************");
            System.out.println("* !!! TimeLineElementComposite.updateTimeLineElement():633 "
                    + "This bug is detected but not resolved yet ! *");
            System.out.println("********************************************************************************************************");
        }
        // Children are only laid out while the element is expanded; the shared childLayout then
        // arranges the updated list.
        if (hasChildNodes() && expanded) {
            ArrayList element = getChildList();
            for (int i = 0; i < element.size(); i++) {
                ((TimeLineNode) element.get(i)).updateBounds();
            }
            TimeLineDocument.childLayout.arrange(element);
        }
    }

    /**
     * Refreshes the bound properties of element's descendants.
     */
    private void refreshDescendants() {
        // Walks the subtree depth first, relaying out each composite before its children's shapes
        // read the new values.
        int length;
        if (hasChildNodes()) {
            ((TemporalElement) getReference()).relayout();
            length = getChildNodes().getLength();

            for (int i = 0; i < length; i++) {
                TimeLineNode node = (TimeLineNode) getChildNodes().item(i);
                node.updateShapeBounds();
                // Composites recurse instead of being resized, so their own subtree is refreshed
                // before the loop continues.
                if (getChildNodes().item(i) instanceof TimeLineElementComposite) {
                    ((TimeLineElementComposite) getChildNodes().
                            item(i)).refreshDescendants();
                }
                else {
                    node.resizeShape();
                }
            }
        }
    }

    /**
     * Selects proper color according to the SegmentType property
     * and <code>Duration</code> attribute.
     *
     * @param segmentType The media type of the segment
     * @param isIndefinite A boolean value that indicates whether support for the indefinite
     *                      value is enabled.
     * @return A <code>Color</code> with the specified RGB color
     */
    private Color selectColor(int segmentType, boolean isIndefinite) {
        // The numeric media types are compared as they are given; only linked elements of types 25
        // and 59 look at the segment's SegmentType string.
        switch (segmentType) {
            case 25:
            case 59:
                if (((TemporalElement) getReference()).
                        isLinked()) {
                    // Sequence, Scene and Shot or AudioSegment map to progressively lighter grays;
                    // any other value is printed and drawn pink.
                    if (getSegment().getAttribute("SegmentType").
                            equals("Sequence")) {
                        return grayColor;
                    }
                    else if (getSegment().getAttribute("SegmentType").
                            equals("Scene")) {
                        return lightGrayColor;
                    }
                    else if (getSegment().getAttribute("SegmentType").
                            equals("Shot") ||
                            getSegment().getAttribute("SegmentType").equals("AudioSegment")) {
                        return paleGrayColor;
                    }
                    else {
                        System.out.println("[TimeLineElementComposite] SegmentType :" + getSegment().getAttribute("SegmentType"));
                        return pinkColor;
                    }
                }
                // Unlinked elements of these two types are green whatever their duration.
                return greenColor;
            case 32:
                return tealColor;
            default:
                // All other types keep the default green, made translucent for an indefinite
                // duration.
                if (isIndefinite) return translucentGreenColor;
                return defaultColor;
        }
    }

    /**
     * Update the body height of ancestors' shape.
     */
    private void refreshAncestors() {
        // Climbs one group at a time; when there is no parent group, only this element's own
        // bounds are updated, which ends the recursion.
        TimeLineElementComposite parentGroup = findParentGroup();
        if (parentGroup == null) {
            updateShapeBounds();
            return;
        }
        // The parent group is relaid out and every child refreshed, composites through their whole
        // subtree.
        if (parentGroup.hasChildNodes()) {
            ((TemporalElement) parentGroup.getReference()).relayout();
            for (int i = 0; i < parentGroup.getChildNodes().getLength(); i++) {
                TimeLineNode node = (TimeLineNode) parentGroup.
                        getChildNodes().item(i);
                node.updateShapeBounds();
                if (parentGroup.getChildNodes().item(i) instanceof TimeLineElementComposite) {
                    ((TimeLineElementComposite)
                            parentGroup.getChildNodes().item(i)).refreshDescendants();
                }
                else {
                    node.resizeShape();
                }
            }
        }
        // Recurses upward until an element without a parent group is reached.
        parentGroup.refreshAncestors();
    }

    /**
     * Refreshes the shape of the object.
     */
    @Override
    protected final void refreshShape() {
        // Does nothing, not even the superclass refresh, until a shape and player exist.
        if (getShape() != null && getShape().getPlayer() != null) {
            ((VmsiCompositeShapeMediaPlayer) getShape().getPlayer()).shapeRefresh();
            super.refreshShape();
        }
    }

    /**
     * Sets color of shape, according to the study case.
     *
     * @param studyCase One of the study cases where the shape colors are changed.
     */
    @Override
    protected final void setColorCase(int studyCase) {
        // The superclass handling runs first, then this class overrides color 0 of the composite
        // player.
        super.setColorCase(studyCase);
        boolean isIndefinite;
        switch (studyCase) {
            // Case 0 picks the normal color: from the segment when there is one, otherwise blue,
            // translucent when Duration is exactly "indefinite".
            case 0:
                isIndefinite = ((TemporalElement) getReference()).
                        getAttribute("Duration").equals("indefinite");
                if (getSegment() != null) {
                    if (isIndefinite) {
                        ((VmsiCompositeShapeMediaPlayer) getShape().getPlayer()).
                                setColor(0,
                                        selectColor(getSegment().getMediaType(), true));
                    }
                    else {
                        ((VmsiCompositeShapeMediaPlayer) getShape().getPlayer()).
                                setColor(0,
                                        selectColor(getSegment().getMediaType(), false));
                    }
                }
                else {
                    if (isIndefinite) {
                        ((VmsiCompositeShapeMediaPlayer) getShape().getPlayer()).
                                setColor(0, translucentBlueColor);
                    }
                    else {
                        ((VmsiCompositeShapeMediaPlayer) getShape().getPlayer()).
                                setColor(0, blueColor);
                    }
                }
                ((VmsiCompositeShapeMediaPlayer) getShape().getPlayer()).
                        setColor(1, null);
                break;
            // Cases 1 to 4 use fixed colors; any other study case only gets the superclass
            // handling. A shape must exist for every listed case.
            case 1:
                ((VmsiCompositeShapeMediaPlayer) getShape().getPlayer()).
                        setColor(0, new Color(100, 100, 255));
                break;
            case 2:
                ((VmsiCompositeShapeMediaPlayer) getShape().getPlayer()).
                        setColor(0, new Color(0, 180, 0));
                break;
            case 3:
                ((VmsiCompositeShapeMediaPlayer) getShape().getPlayer()).
                        setColor(0, new Color(100, 255, 100));
                break;
            case 4:
                ((VmsiCompositeShapeMediaPlayer) getShape().getPlayer()).
                        setColor(0, new Color(255, 100, 100));
        }
    }

    /**
     * Gets transition flag for elements.
     *
     * @return A boolean <code>true</code> value
     */
    @Override
    final boolean isTransition() {
        // Composites always report true.
        return true;
    }

    /**
     * Update bounds in non-refreshing context.
     */
    @Override
    final void updateShapeBounds() {
        // Does nothing before the shape and player exist, so it is safe to call during
        // construction.
        if (getShape() != null &&
                getShape().getPlayer() != null) {
            TimeLineMedia shape = getShape();
            // Moves only when the left edge differs, avoiding needless repaints.
            if (shape.getPlayer().getLeft() != getLeftPosition()) {
                ((VmsiCompositeShapeMediaPlayer) getShape().getPlayer()).
                        MoveTo(0, getLeftPosition(),
                                getTop());
            }
            // Resizes body and header only when the width differs from the computed width plus one
            // pixel, the same test used by the refresh methods.
            if (shape.getPlayer().getWidth()
                    != (int) getWidthValue() + 1) {
                ((VmsiCompositeShapeMediaPlayer) getShape().getPlayer())
                        .setSize(0, (int) getWidthValue(),
                                getBodyHeight());
                ((VmsiCompositeShapeMediaPlayer) getShape().getPlayer()).setHeaderSize((int)
                                getWidthValue(),
                        getUnitWidth() - 2);
            }
            // When the root element changes size, the document's content area is resized to follow
            // it.
            if (((TimeLineDocument) getOwnerDocument()).getRootNode() == this) {
                ((TimeLineDocument) getOwnerDocument()).resizeContent();
            }
        }
    }
}
