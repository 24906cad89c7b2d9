/*
 * Models a positioned node in a DOM document tree whose coordinates are an integer attribute plus
 * the integer result of an XPath expression attribute. Reads combine the two (getResolvedLeft and
 * the like, with getAbsoluteLeft/Top summing over ancestors). Writes go through unformatAttr and
 * setSpatialAttribute, which also push the offset to the nearest layout solver found by walking up
 * the parents. Attribute changes enter through notifyAttrModified, which marks attributes as
 * needing formatting, invalidates the parent and reformats from the root solver while the document
 * is editing; formatAttr later recomputes each dirty attribute. The undoable setters record the
 * old attribute values before changing them and commit them as one undo step.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.regions;

import VN.tellazo.tienthinh.Eman.Models.Document.ResolvableElement;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.AttributeNames;
import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.StructureElement;
import VN.tellazo.tienthinh.Eman.Models.Document.UndoManager2;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.NodeListAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.elements.BaseElement;
import VN.tellazo.tienthinh.Eman.Models.Document.ElementType;
import VN.tellazo.tienthinh.Eman.util.diagnostics.ErrorReporter;

import com.sun.org.apache.xpath.internal.XPathAPI;
import com.sun.org.apache.xpath.internal.objects.XObject;

import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JScrollPane;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A spatialized element.<p>
 */
public class SpatialElement
        extends ResolvableElement implements ElementType {
    /**
     * Returned by isEditing; clearEditing sets it back to false.
     */
    protected boolean editing2 = false;
    /**
     * Reference element stored by setRefElement and returned by both getRefElement and
     * getRefLogicElem.
     */
    private ResolvableElement editing;

    /**
     * offsets table.
     */
    protected int[] offsets;

    /**
     * False from construction; exposed through isReady.
     */
    protected boolean ready;

    /**
     * Maps an owner Document to the BaseNode registered for it by onReferenced; at most one node
     * per document, a later registration replacing the earlier one.
     */
    private HashMap synchronizedNodes = new HashMap(3);

    public SpatialElement(Document ownerDoc, String name) {
        super(ownerDoc, name);
        ready = false;
    }

    /**
     * Sets the flag to false whatever the argument is.
     */
    public final void clearEditing(boolean isEditing) {
        editing2 = false;
    }

    /**
     * Delegates the name check to the solver's constraint builder.
     */
    public static boolean isKnownName(String attributeName) {
        // Delegates to the static constraint builder held by SpatialContainer, so the answer is
        // the same for every instance.
        return SpatialContainer.constraintBuilder.isKnownName(attributeName);
    }

    /**
     * Returns false for a NodeListAttr or for a node named exactly one of the three event
     * attribute names, and true for everything else; the name is only read when the node is not a
     * NodeListAttr.
     */
    protected final boolean handleAttr(Node node) {
        String s;
        if (!(node instanceof NodeListAttr) &&
            !(s = node.getNodeName()).equals("inboundseventelemattr") &&
            !s.equals("outofboundseventelemattr") &&
            !s.equals("activateEventelemattr")
            )
            return true;
        else
            return false;
    }

    public void onLayoutChanged() {
    }

    /**
     * Removes the child first, then tells the solver: a spatial child loses all its constraints,
     * while any other child is cast to Constraint2, so a non-spatial child of another type throws
     * ClassCastException after it has already been detached.
     */
    public Node removeChildNode(Node pNode) {
        super.removeChildNode(pNode);

        SpatialContainer solver = this.findSolver();
        if (((BaseNode) pNode).isSpatialElement()) {
            solver.removeConstraintsOf( (SpatialElement) pNode);
        } else {
            solver.unregisterConstraint( (Constraint2) pNode);
        }
        return pNode;
    }

    /**
     * Recurses up through parents until isSolverRoot returns true; every parent passed on the way
     * must be a SpatialElement, and running out of parents throws NullPointerException.
     */
    private SpatialContainer findSolver() {
        if (isSolverRoot()) {
            return (SpatialContainer) this;
        } else
            return ( ( (SpatialElement) this.getParentNode()).findSolver());
    }

    public List getActors() {
        return null;
    }

    /**
     * @return the depth value.
     */
    public int getDepth() {
        // Truncates the float "Depth" attribute toward zero, so 4.9 gives 4; getDepthAttr reads a
        // different attribute name as an int.
        return (int) this.getFloatAttribute("Depth");
    }

    /**
     * Example: resolved top 10 and resolved height 40 give 50.
     */
    protected final int getBottom() {
        return getResolvedTop() + getResolvedHeight();
    }

    public final int getDepthAttr() {
        return getIntAttribute(AttributeNames.i[4]);
    }

    /**
     * Adds the integer attribute stored under AttributeNames.i[3] to the evaluated HeightExpr; for
     * example 100 plus an expression yielding 20 gives 120, while an empty or failing expression
     * adds 0.
     */
    public final int getResolvedHeight() {
        int offset = getIntAttribute(AttributeNames.i[3]);
        int expr = evalExpr("HeightExpr");
        return (offset + expr);
    }

    /**
     * Same pattern as getResolvedHeight, using AttributeNames.i[0] and LeftExpr.
     */
    public final int getResolvedLeft() {
        int offset = getIntAttribute(AttributeNames.i[0]);
        int expr = evalExpr("LeftExpr");
        return (offset + expr);
    }

    /**
     * Adds the resolved left of this node and of every ancestor up to, but not including, the
     * first StructureElement or the top of the tree. Example: 5 in a parent at 10 in a grandparent
     * at 20 whose parent is a StructureElement gives 35. Every ancestor crossed must be a
     * SpatialElement or the cast fails.
     */
    public final int getAbsoluteLeft() {
        int absLeft = getResolvedLeft();
        Node parent = getParentNode();
        while ( (!(parent instanceof StructureElement)) && (parent != null)) {
            absLeft += ( (SpatialElement) parent).getResolvedLeft();
            parent = parent.getParentNode();
        }
        return absLeft;
    }

    /**
     * BaseAttr gatherer.
     *
     * @return BaseAttr
     */
    public final BaseAttr getLeftAttr() {
        return (BaseAttr) getAttributeNode(AttributeNames.i[0]);
    }

    /**
     * Example: resolved left 30 and resolved width 200 give 230.
     */
    public final int getRight() {
        return getResolvedLeft() + getResolvedWidth();
    }

    /**
     * Same pattern as getResolvedHeight, using AttributeNames.i[1] and TopExpr.
     */
    public final int getResolvedTop() {
        int offset = getIntAttribute(AttributeNames.i[1]);
        int expr = evalExpr("TopExpr");
        return (offset + expr);
    }

    /**
     * BaseAttr gatherer.
     *
     * @return BaseAttr
     */
    public final BaseAttr getTopAttr() {
        return (BaseAttr) getAttributeNode(AttributeNames.i[1]);
    }

    /**
     * Same pattern as getResolvedHeight, using AttributeNames.i[2] and WidthExpr.
     */
    public final int getResolvedWidth() {
        return (getIntAttribute(AttributeNames.i[2]) +
                evalExpr("WidthExpr"));
    }

    /**
     * @return the frame title.
     */
    public String getFrameTitle() {
        return getAttribute("FrameTitle");
    }

    /**
     * Maps the three accepted strings to the JScrollPane constants; matching is case-sensitive, so
     * "Never" or an empty value falls to the default branch.
     */
    public final int getHScrollbarPolicy() {
        String vs;

        vs = getAttribute("HScroll");

        if (vs.equals("never")) {
            return JScrollPane.HORIZONTAL_SCROLLBAR_NEVER;
        } else if (vs.equals("always")) {
            return JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS;
        } else if (vs.equals("asneeded")) {
            return JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED;
        } else
            // default value is never
            return JScrollPane.HORIZONTAL_SCROLLBAR_NEVER;
    }

    /**
     * Unlike getResolvedHeight, this reads the literal "Height" attribute as a float; the sum is
     * truncated, so 10.7 plus an expression of 3 gives 13.
     */
    public int getHeight() {
        return (int) (getFloatAttribute( "Height") + evalExpr(
                "HeightExpr"));
    }

    public final BaseAttr getHeightNode() {
        return (BaseAttr) getAttributeNode("Height");
    }

    /**
     * Reads the name stored in AttributeNames.i[3], whereas getHeightNode reads the literal
     * "Height"; the two can hold different values.
     */
    public final BaseAttr getHeightAttr() {
        return (BaseAttr) getAttributeNode(AttributeNames.i[3]);
    }

    public LayoutManager getLayout() {
        return null;
    }

    /**
     * Float "Left" plus LeftExpr, truncated toward zero like getHeight.
     */
    public int getLeft() {
        return (int) (getFloatAttribute( "Left") + evalExpr(
                "LeftExpr"));
    }

    /**
     * Returns 0 when the attribute is absent or empty, or when variable resolution leaves an empty
     * string. Otherwise the expression is evaluated as XPath with this node as context, its string
     * form is parsed as a double and truncated. Any exception along the way is printed and yields
     * 0, so callers never see an evaluation failure.
     */
    public final int evalExpr(String attr) {
        String s = getAttribute(attr);
        int result = 0;
        try {
            Double offset = null;
            if ((s != null) && (!s.equals(""))) {
                // Index references are resolved before variables; both steps take a null second
                // argument.
                String expression = resolveXIndex(s, null);
                if (!(expression = resoluteVariable(expression,
                        null)).equals("")) {
                    // The "%" and "/" operators are rewritten to the XPath names "mod" and "div"
                    // because XPath does not accept them as operators. Every "%" is replaced,
                    // including any inside string literals. A "/" is replaced only when followed
                    // by a number or "(", or surrounded by spaces, so path steps are kept.
                    expression = expression.replaceAll("%", " mod ");
                    // Example: "10/4" becomes "10 div 4", which evaluates to 2.5 and is truncated
                    // to 2; "7 % 3" becomes "7 mod 3", giving 1; in "a/b" the slash is followed by
                    // a letter and not surrounded by spaces, so it stays a path step.
                    expression = expression.replaceAll("/(?=\\s*[\\d(])|(?<=\\s)/(?=\\s)", " div ");
                    // This node is passed both as context node and as the node whose namespaces
                    // resolve prefixes in the expression.
                    XObject object = XPathAPI.eval(this, expression, this);
                    if (object != null) {
                        // Only results whose string form parses as a number succeed; a boolean
                        // result such as "true" throws NumberFormatException and ends in the catch
                        // block, giving 0.
                        offset = Double.
                                 parseDouble(object.str());
                        // The cast truncates toward zero, so -2.7 becomes -2, and a NaN result
                        // becomes 0.
                        result = (int) offset.doubleValue();
                    }
                }
            }
        } catch (Exception e) {
            result = 0;
            e.printStackTrace();
        }
        return result;
    }

    public String getFit() {
        return getAttribute("fit");
    }

    public int getMaxWidth() {
        return getIntAttribute("MaxWidth");
    }

    public short getShow() {
        return (short) getIntAttribute("Show");
    }

    /**
     * get Offset by index.
     * @param i int
     * @return int
     */
    public final int getOffset(int i) {
        // Indexes the array directly; an index outside it throws ArrayIndexOutOfBoundsException.
        return offsets[i];
    }

    /**
     * Returns null at a spatial root, that is when there is no parent or the parent's node name is
     * "StructureElement"; otherwise the parent must be a SpatialElement.
     */
    public final SpatialElement getParentSpatial() {
        SpatialElement spatial = !isSpatialRoot() ?
                                 (SpatialElement) getParentNode() : null;

        return spatial;
    }

    /**
     * Climbs until isSpatialRoot holds; that root must be a SpatialContainer or the final cast
     * throws ClassCastException.
     */
    public SpatialContainer getRootSolver() {
        SpatialElement spatialElement = this;
        while (!spatialElement.isSpatialRoot()) {
            spatialElement = (SpatialElement) spatialElement.getParentNode();
        }

        return (SpatialContainer) spatialElement;
    }

    /**
     * @see SpatialElement#getRight
     * @see SpatialElement#getBottom
     */
    public int getTop() {
        // Float "Top" plus TopExpr, truncated; see getHeight for the difference from
        // getResolvedTop.
        return (int) (getFloatAttribute("Top") +
                              evalExpr("TopExpr"));
    }

    /**
     * Same accumulation as getAbsoluteLeft, using resolved tops.
     */
    public final int getAbsoluteTop() {
        int absTop = getResolvedTop();
        Node parent = getParentNode();
        while ( (!(parent instanceof StructureElement)) && (parent != null)) {
            absTop += ( (SpatialElement) parent).getResolvedTop();
            parent = parent.getParentNode();
        }

        return absTop;
    }

    /**
     * Same mapping as getHScrollbarPolicy, read from "VScroll" and returning the vertical
     * constants.
     */
    public final int getVScrollbarPolicy() {
        String vs;

        vs = getAttribute("VScroll");

        if (vs.equals("never")) {
            return JScrollPane.VERTICAL_SCROLLBAR_NEVER;
        } else if (vs.equals("always")) {
            return JScrollPane.VERTICAL_SCROLLBAR_ALWAYS;
        } else if (vs.equals("asneeded")) {
            return JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED;
        } else
            // default value is never
            return JScrollPane.VERTICAL_SCROLLBAR_NEVER;
    }

    /**
     * The float value is truncated toward zero; the same holds for getViewportWidth.
     */
    public int getViewportHeight() {
        return (int)getFloatAttribute ("ViewportHeight");
    }

    public int getViewportWidth() {
        return (int)getFloatAttribute ("ViewportWidth");
    }

    /**
     * Both parts are added as floats before truncation, so 99.6 plus an expression of 0 gives 99.
     */
    public int getWidth() {
        float widthExpr = getFloatAttribute( "Width");
        float evalExpr = evalExpr(
                "WidthExpr");
        float result = widthExpr + evalExpr;

        return (int) result;
    }

    public final BaseAttr getWidthNode() {
        return (BaseAttr) getAttributeNode("Width");
    }

    public final BaseAttr getWidthAttr() {
        return (BaseAttr) getAttributeNode(AttributeNames.i[2]);
    }

    public final boolean isReady() {
        return ready;
    }

    /**
     * Exact, case-sensitive match on the element's node name.
     */
    public boolean isRegion() {
        if(getNodeName().equals("Region") ||
           getNodeName().equals("SubRegion"))
           return true;
        else
           return false;
    }

    /**
     * findSolver stops only where this returns true; here it is false, so the search moves on to
     * the parent.
     */
    public boolean isSolverRoot() {
        return false;
    }

    /**
     * True for exactly ten names: the five literal geometry names, the four expression names and
     * "AppScreenSizeMode"; notifyAttrModified uses this to decide whether an attribute change
     * affects layout.
     */
    public static boolean isGeometryAttr(Attr attr) {
        String s;
        if ((!(s = attr.getName()).equals("Left")) &&
            (!s.equals("Top")) &&
            (!s.equals("Width")) &&
            (!s.equals("Height")) &&
            (!s.equals("Depth")) &&
            (!s.equals("LeftExpr")) &&
            (!s.equals("TopExpr")) &&
            (!s.equals("WidthExpr")) &&
            (!s.equals("HeightExpr")) &&
            (!s.equals("AppScreenSizeMode")))
            return false;
        else
            return true;
    }

    /**
     * Differs from isGeometryAttr: it accepts "fit", "Focusable" and the first four
     * AttributeNames.i entries, but not the expression names or "AppScreenSizeMode".
     */
    public static boolean isSpatialName(String s) {
        if ((!s.equals("Left")) &&
            (!s.equals("Top")) &&
            (!s.equals("Width")) &&
            (!s.equals("Height")) &&
            (!s.equals("Depth")) &&
            (!s.equals("fit")) &&
            (!s.equals(AttributeNames.i[0])) &&
            (!s.equals(AttributeNames.i[1])) &&
            (!s.equals(AttributeNames.i[2])) &&
            (!s.equals(AttributeNames.i[3])) &&
            (!s.equals("Focusable")))
            return false;
        else
            return true;
    }

    /**
     * Compares the parent's node name as a string, whereas getAbsoluteLeft tests instanceof
     * StructureElement; a parentless node counts as a root here.
     */
    public boolean isSpatialRoot() {
        Node parent;
        if ( ( (parent = getParentNode()) == null) ||
            (parent.getNodeName().equals("StructureElement")))
            return true;
        else
            return false;
    }

    /**
     * Same test as isSpatialRoot except that a node with no parent gives false.
     */
    protected final boolean hasStructureElementParent() {
        Node parent;
        if ( ( (parent = getParentNode()) != null) &&
            (parent.getNodeName().equals("StructureElement")))
            return true;
        else
            return false;
    }

    // *************************************
    //  OBSERVATION
    // *************************************

    public void notifyAttrModified(BaseAttr attr, String oldValue) {
        // The superclass is notified first, then unspecified or non-geometry attributes are
        // ignored.
        super.notifyAttrModified(attr, oldValue);

        if (attr.isSpecified() && isGeometryAttr( (Attr) attr)) {
            String name = attr.getName();
            if (hasStructureElementParent()) {
                // Rescaling happens only when the parent is a StructureElement, the owner
                // document's getCount() is true and there was a previous value. Example: Width
                // changing from 200 to 300 gives factor 1.5, so a resolved left of 40 becomes 60.
                // A non-numeric old value throws NumberFormatException out of this method.
                if (getOwnerDocumentImpl().getCount() &&
                    (!oldValue.equals(""))) {
                    if (name.equals("Width")) {
                        double factor = attr.getIntValue() / Double.parseDouble(oldValue);
                        adaptLeft(factor);
                        adaptWidth(factor);
                    } else if (name.equals("Height")) {
                        double factor = attr.getIntValue() / Double.parseDouble(oldValue);
                        adaptTop(factor);
                        adaptHeight(factor);
                    }
                }
            }

            // Geometry names are mapped through AttributeNames.h to the entry at the same index in
            // AttributeNames.i; an unknown name is reported and yields null.
            name = resolveAttrName(name);
            // State 1 marks the attribute for formatAttr, which sets it back to 0 once recomputed.
            getBaseAttr(name).setFormattingState((short) 1);
            if (getParentNode() != null) {
                if (!isSpatialRoot()) {
                    // A non-root element first lets its parent invalidate the attributes that
                    // depend on this child, then the whole tree is reformatted from the root
                    // solver.
                    getParentSpatial().invalidateFAttrs(this, name);
                }
                // Reformatting runs only while the owner document reports that it is editing;
                // otherwise the attributes just stay marked until formatting happens by another
                // path.
                if (this.getOwnerDocumentImpl().isEditing()) {
                    getRootSolver().format();
                }
            }
        }
    }

    /**
     *
     * @param autoadapting String
     * @param autoadaptingValue String
     */
    public final void setAutoAdaptingAttr(String autoadapting,
                                          String autoadaptingValue) {
        // Only the four autoadapting names are accepted; any other name returns without changing
        // anything.
        if (!((autoadapting.equals("leftAutoadapting") ||
               autoadapting.equals("topAutoadapting") ||
               autoadapting.equals("widthAutoadapting") ||
               autoadapting.equals("heightAutoadapting"))))
            return;

        setAttribute(autoadapting, autoadaptingValue, (short) 1);
        // The base applyAttribute repeats the same set; an override can attach its own side
        // effects here.
        applyAttribute(autoadapting, autoadaptingValue);

        // Only "true" spreads to ancestors, so setting "false" on a child leaves parents that were
        // set to "true" unchanged.
        if (autoadaptingValue.equals("true")) {
            propagateAutoAdapting(autoadapting, autoadaptingValue);
        }
    }

    /**
     * Applies the modified attribute.
     *
     * @param attrName String
     * @param value String
     */
    protected void applyAttribute(String attrName, String value) {
        setAttribute(attrName, value, (short) 1);
    }

    /**
     * Sets the same attribute on each ancestor in turn, stopping at the spatial root, where
     * getParentSpatial returns null.
     */
    private void propagateAutoAdapting(String attrName, String value) {
        SpatialElement parent = getParentSpatial();
        if (parent != null) {
            parent.setAttribute(attrName, value, (short) 1);
            parent.propagateAutoAdapting(attrName, value);
        }
    }

    /**
     * Applies when the flag is unset (empty) or "true"; any other value, such as "false", keeps
     * the current position. Example: resolved left 33 and factor 1.5 give 49.5, rounded to 50 and
     * written to "Left".
     */
    protected void adaptLeft(double factor) {
        String v = getAttribute("leftAutoadapting");
        if (v.equals("") || v.equals("true")) {
            setAttribute("Left", (int) Math.round(getResolvedLeft() * factor),
                    (short) 1);
        }
    }

    /**
     * Same rule as adaptLeft for width; for example 200 times 1.5 is written as 300.
     */
    protected void adaptWidth(double factor) {
        String v = getAttribute("widthAutoadapting");
        if (v.equals("") || v.equals("true")) {
            setAttribute("Width", (int) Math.round(getResolvedWidth() * factor),
                    (short) 1);
        }
    }

    /**
     * Same rule as adaptLeft, applied to the resolved top and written to "Top".
     */
    protected void adaptTop(double factor) {
        String v = getAttribute("topAutoadapting");
        if (v.equals("") || v.equals("true")) {
            setAttribute("Top", (int) Math.round(getResolvedTop() * factor),
                    (short) 1);
        }
    }

    /**
     * Same rule as adaptLeft, applied to the resolved height and written to "Height".
     */
    protected void adaptHeight(double factor) {
        String v = getAttribute("heightAutoadapting");
        if (v.equals("") || v.equals("true")) {
            setAttribute("Height", (int) Math.round(getResolvedHeight() * factor),
                    (short) 1);
        }
    }

    /**
     * Same invalidation sequence as the end of notifyAttrModified, but pAttr is used as given,
     * without name resolution; it must name an existing attribute node, or setFormattingState is
     * called on null.
     */
    public final void invalidateAttr2(String pAttr) {
        getBaseAttr(pAttr).setFormattingState((short) 1);
        if (getParentNode() != null) {
            if (!isSpatialRoot()) {
                getParentSpatial().invalidateFAttrs(this, pAttr);
            }
            if (this.getOwnerDocumentImpl().isEditing()) {
                getRootSolver().format();
            }
        }
    }

    /**
     * Only marks the two size attributes; unlike invalidateAttr2 it neither informs the parent nor
     * triggers formatting.
     */
    public void invalidateSize() {
        getBaseAttr(AttributeNames.i[2]).setFormattingState((short) 1);
        getBaseAttr(AttributeNames.i[3]).setFormattingState((short) 1);
    }

    /**
     * Variant that ignores oldOffset and never rescales; it only marks the resolved attribute,
     * invalidates the parent and reformats while editing.
     */
    public void notifyAttrModified(BaseAttr attr, String oldValue,
                                   int oldOffset) {
        super.notifyAttrModified(attr, oldValue);

        if (attr.isSpecified()) {
            if (isGeometryAttr( (Attr) attr)) {
                String name = resolveAttrName(attr.getName());

                BaseAttr baseAttr = getBaseAttr(name);
                baseAttr.setFormattingState((short) 1);

                if (getParentNode() != null) {
                    if (!isSpatialRoot()) {
                        getParentSpatial().invalidateFAttrs(this, name);
                    }
                    if (this.getOwnerDocumentImpl().isEditing()) {
                        getRootSolver().format();
                    }
                }
            }
        }
    }

    /**
     * @param attrName String
     * @param value int
     * @param origin short
     */
    public void unformatAttr(String attrName, int value, short origin) {
        // Behaviour depends on the attribute's current origin. For origins 1, 7, 13, 14 and 15 it
        // writes the name minus its first character with the given origin, then writes attrName
        // itself keeping its old origin. For origin 11 it does both writes in the reverse order
        // and keeps origin 11. Any other origin changes nothing.
        BaseAttr spatialAttr = this.getBaseAttr(attrName);
        switch (spatialAttr.getOrigin()) {
        case 1:
        case 7:
        case 13:
        case 14:
        case 15:
            setAttribute(attrName.substring(1), value, origin);
            setSpatialAttribute(attrName, value, spatialAttr.getOrigin(), true);
            break;
        case 11:
            setSpatialAttribute(attrName, value, (short) 11, true);
            setAttribute(attrName.substring(1), value, origin);
            break;
        default:

            break;
        }
    }

    public void onReset() {
    }

    /**
     * With invalidate set, a non-root element passes value plus the expression offset to the
     * nearest layout solver. Example: value 40 with a LeftExpr yielding 10 sends 50.
     */
    protected final void setSpatialAttribute(String attrName, int value,
                                             short origin,
                                             boolean invalidate) {
        setAttribute(attrName, value, origin);
        if (invalidate) {
            if (!isSpatialRoot()) {
                findLayoutSolver().updateConstraintOffset(this, attrName,
                        value + getExprOffset(attrName));
            }
        }
    }

    /**
     * Checks the first four AttributeNames.i entries in order, using endsWith, and evaluates the
     * matching expression; the first match wins and no match gives 0.
     */
    protected final int getExprOffset(String attrName) {
        int offset = 0;

        if (AttributeNames.i[0].endsWith(attrName)) {
            offset = evalExpr("LeftExpr");
        } else if (AttributeNames.i[1].endsWith(attrName)) {
            offset = evalExpr("TopExpr");
        } else if (AttributeNames.i[2].endsWith(attrName)) {
            offset = evalExpr("WidthExpr");
        } else if (AttributeNames.i[3].endsWith(attrName)) {
            offset = evalExpr("HeightExpr");
        }
        return offset;
    }

    /**
     * @return int
     */
    protected static int indexOfAttr(String name) {
        // Loops over the length of AttributeNames.i but compares AttributeNames.h, so h must be at
        // least as long as i; returns the first matching index, or -1.
        int index = -1;
        for (int i = 0; i < AttributeNames.i.length; i++) {
            if (AttributeNames.h[i].equals(name)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Base answer for every spatial element; overrides decide otherwise.
     */
    public boolean isFloating() {
        return false; //default implemenetation is false...
    }

    protected final BaseAttr getBaseAttr(String name) {
        return ( (BaseAttr) getAttributeNode(name));
    }

    /**
     * @return int
     */
    protected static int indexOfAttrName(String name) {
        // Same search as indexOfAttr, but matches against AttributeNames.i itself.
        int index = -1;

        for (int i = 0; i < AttributeNames.i.length; i++) {
            if (AttributeNames.i[i].equals(name)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Walks up to the nearest parent that has a solver or is the spatial root.
     */
    private SpatialContainer findLayoutSolver() {
        // The parent is returned if it has a solver or is a spatial root, otherwise the search
        // continues from the parent; the chosen parent must be a SpatialContainer. Only reached
        // from non-root elements, so a parent always exists here.
        SpatialContainer result = ( ( (SpatialElement) getParentNode()).
                                   getSolver() != null) ?
                                  (SpatialContainer) getParentNode() :
                                  ( ( (SpatialElement) getParentNode()).
                                   isSpatialRoot() ?
                                   (SpatialContainer) getParentNode() :
                                   ( ( (SpatialElement) getParentNode()).
                                    findLayoutSolver()));
        return result;
    }

    /**
     * @param pAttr String
     */
    protected final void formatAttr(String pAttr) {
        // Does nothing unless the attribute is marked for formatting; pAttr must name an existing
        // attribute. The specification attribute is the name minus its first character. Branches
        // are tried in order: solver-computed (origin 11), specified value (origin 1), format
        // attribute, intrinsic attribute, then default value.
        BaseAttr pAttribute = (BaseAttr) getAttributeNode(pAttr);

        if (pAttribute.isNeedToBeFormatted()) {
            SpatialElement that = this;
            BaseAttr pSpecAttr = (BaseAttr) getAttributeNode(pAttr.substring(1));

            if (pAttribute.getOrigin() == 11) {
                // invalidate is false because the value comes from the solver, so it is not sent
                // back to it.
                that.setSpatialAttribute(pAttr,
                        that.findLayoutSolver().computeOffset(that, pAttr),
                        (short) 11, false);
            } else if ((pSpecAttr != null) && (pSpecAttr.getOrigin() == 1)) {
                String specName = pSpecAttr.getNodeName();
                // A value such as "parent().Width" gives "Width", which is resolved and looked up
                // on the parent spatial. It is copied only when the parent's attribute exists and
                // is already formatted; otherwise the attribute is marked again so that a later
                // pass picks it up.
                if (pSpecAttr.getValue().startsWith("parent()")) {
                    // Value taken from the parent's formatted attribute
                    String parentAttrName = that.resolveAttrName(
                            pSpecAttr.getValue().substring("parent().".length()));
                    BaseAttr parentAttr;
                    if (((parentAttr = that.getParentSpatial().getBaseAttr(parentAttrName)) != null) &&
                        !parentAttr.isNeedToBeFormatted()) {
                        // The parent's float value is truncated and stored with origin 15, which
                        // also updates the layout solver.
                        that.setSpatialAttribute("F" + specName,
                                (int) parentAttr.getFloatValue(), (short) 15, true);
                        that.setSpatialAttribute("F" + specName,
                                (int) parentAttr.getFloatValue(), (short) 15, true);
                        that.getBaseAttr("F" + specName).setFormattingState((short) 0);
                    } else {
                        that.getBaseAttr("F" + specName).setFormattingState((short) 1);
                    }
                } else {
                    String fAttrName = that.resolveAttrName(specName);
                    float floatValue;
                    // This branch runs when getFloatValue yields Float.MAX_VALUE. "Center" on a
                    // spatial root centers against the screen: a screen 1920 wide and a width of
                    // 800 give (1920 - 800) / 2 = 560. A non-root "Center", or a root "Center" on
                    // an attribute other than Left or Top, keeps Float.MAX_VALUE, which the int
                    // cast at the store turns into Integer.MAX_VALUE.
                    if ((floatValue = pSpecAttr.getFloatValue()) == Float.MAX_VALUE) {
                        if (pSpecAttr.getValue().equals("Center")) {
                            if (that.isSpatialRoot()) {
                                Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                                if (specName.equals("Left")) {
                                    floatValue = (screenSize.width - that.getWidth()) / 2;
                                } else if (specName.equals("Top")) {
                                    floatValue = (screenSize.height - that.getHeight()) / 2;
                                }
                            }
                        } else {
                            // After reporting, the exception leaves formatAttr before the final
                            // state reset, so the attribute stays marked for formatting.
                            ErrorReporter.report(that,
                                    "formatSpecAttr(String pAttrName, BaseAttr pSpecAttr)", 0,
                                    " Attr : " + pSpecAttr.getName() + "  invalide value : " + pSpecAttr.getValue());
                            // Always throws a NumberFormatException
                            Double.parseDouble("");
                        }
                    }
                    // The literal value is stored with origin 15, passed on to the solver, and
                    // marked as formatted.
                    that.setSpatialAttribute(fAttrName, (int) floatValue, (short) 15, true);
                    that.getBaseAttr(fAttrName).setFormattingState((short) 0);
                }
            } else if (that.isFormatAttr(pAttr)) {
                that.onAttributeChanged(pAttr);
            } else if (that.isIntrinsicAttr(pAttr)) {
                that.formatIntrinsicValue(pAttr);
            } else {
                // Without a declared default, a fixed placeholder is written for each type code,
                // and an unlisted code, including 2, leaves the attribute as it is. With a
                // declared default, the string is parsed according to the type code. A malformed
                // default throws NumberFormatException from the parse and skips the final state
                // reset.
                String pAttribute1 = (pAttr);
                BaseElement elem = that;
                String pDefaultValue;
                if ((pDefaultValue = BaseElement.getDefaultValue(
                        pAttribute1)) == null) {
                    switch (BaseElement.getTypeFromName(pAttribute1)) {
                    case 1:
                        // This setAttribute overload takes no origin, unlike the other cases,
                        // which pass origin 7.
                        elem.setAttribute(pAttribute1, 0);
                        break;
                    case 3:
                        elem.setAttribute(pAttribute1, "", (short) 7);
                        break;
                    case 4:
                        elem.setAttribute(pAttribute1, "true",
                                (short) 7);
                        break;
                    case 5:
                        elem.setAttribute(pAttribute1, 1.0f,
                                (short) 7);
                        break;
                    case 6:
                        elem.setAttribute(pAttribute1, 1.0f,
                                (short) 7);
                        break;
                    case 7:
                        elem.setAttribute(pAttribute1, "a",
                                (short) 7);
                        break;
                    case 8:
                        elem.setAttribute(pAttribute1, 1,
                                (short) 7);
                        break;
                    case 9:
                        elem.setAttribute(pAttribute1, "a",
                                (short) 7);
                        break;
                    default:
                        break;
                    }
                } else {
                    switch (BaseElement.getTypeFromName(
                            pAttribute1)) {
                    case 1:
                        elem.setAttribute(pAttribute1,
                                Integer.parseInt(pDefaultValue),
                                (short) 7);
                        break;
                    case 2:
                        elem.setAttribute(pAttribute1,
                                Float.parseFloat(pDefaultValue),
                                (short) 7);
                        break;
                    case 3:
                        elem.setAttribute(pAttribute1, pDefaultValue,
                                (short) 7);
                        break;
                    case 4:
                        elem.setAttribute(pAttribute1, pDefaultValue,
                                (short) 7);
                        break;
                    case 5:
                        elem.setAttribute(pAttribute1,
                                Float.parseFloat(pDefaultValue),
                                (short) 7);
                        break;
                    case 6:
                        // The default is parsed in radix 10.
                        elem.setAttribute(pAttribute1,
                                Long.parseLong(pDefaultValue));
                        break;
                    case 7:
                        elem.setAttribute(pAttribute1, pDefaultValue,
                                (short) 7);
                        break;
                    case 8:
                        elem.setAttribute(pAttribute1,
                                Short.parseShort(pDefaultValue),
                                (short) 7);
                        break;
                    case 9:
                        elem.setAttribute(pAttribute1, pDefaultValue,
                                (short) 7);
                        break;
                    default:
                        break;
                    }
                }
            }
            // Clears the state of pAttr whichever branch ran, as long as no exception left the
            // method.
            pAttribute.setFormattingState((short) 0);
        }
    }

    /**
     * Add and intialize attribute for spatialElement.
     */
    protected void onUnsynchronized() {
        // Each of the first five AttributeNames.i entries gets an initial value with origin 7 (1,
        // 1, 100, 100, 10) and is marked for formatting, so the first formatting pass recomputes
        // it.
        super.onUnsynchronized();
        setAttribute(AttributeNames.i[0], 1, (short) 7);
        getBaseAttr(AttributeNames.i[0]).setFormattingState((short) 1);

        setAttribute(AttributeNames.i[1], 1, (short) 7);
        getBaseAttr(AttributeNames.i[1]).setFormattingState((short) 1);

        setAttribute(AttributeNames.i[2], 100, (short) 7);
        getBaseAttr(AttributeNames.i[2]).setFormattingState((short) 1);

        setAttribute(AttributeNames.i[3], 100, (short) 7);
        getBaseAttr(AttributeNames.i[3]).setFormattingState((short) 1);

        setAttribute(AttributeNames.i[4], 10, (short) 7);
        getBaseAttr(AttributeNames.i[4]).setFormattingState((short) 1);

        setAttribute("MaxWidth", 1600, (short) 7);

        // Example: the third created instance of an element named "Region" gets ID "Region_3".
        setAttribute("ID", getNodeName() + "_" + getNbOfCreatedInstance(),
                     (short) 1);
    }

    /**
     * @return String
     */
    private String resolveAttrName(String name) {
        // The search runs twice on success; an unknown name is reported and null is returned,
        // which callers then pass to getBaseAttr.
        if (indexOfAttr(name) >= 0)
            return AttributeNames.i[indexOfAttr(name)];
        else {
            ErrorReporter.reportError("Unknow attribute " + name);
            return null;
        }
    }

    public final boolean isEditing() {
        return editing2;
    }

    /**
     * Returns null when no node is registered for that document.
     */
    public BaseNode getSynchronizedNode(Document doc) {
        return (BaseNode) synchronizedNodes.get(doc);
    }

    /**
     * Keyed by the node's owner document, so the last node registered for a document wins.
     */
    public final void onReferenced(BaseNode node) {
        synchronizedNodes.put(node.getOwnerDocument(), node);
    }

    /**
     * The two-argument Map.remove removes the entry only while it still maps to this same node, so
     * a newer node registered for that document survives; null is ignored.
     */
    public final void onReferenceCleared(BaseNode node) {
        if (node != null) {
            synchronizedNodes.remove(node.getOwnerDocument(), node);
        }
    }

    /**
     * @param newX int
     * @param newY int
     * @param origin short
     */
    public final void setPosition(int newX, int newY, short origin) {
        // The expression offset is subtracted so that the stored value plus the expression equals
        // the target. Example: newX 120 with a LeftExpr yielding 20 stores 100. The origin
        // argument is not used; 1 is passed.
        unformatAttr(AttributeNames.i[0], newX - evalExpr("LeftExpr"),
                     (short) 1);
        unformatAttr(AttributeNames.i[1], newY - evalExpr("TopExpr"),
                     (short) 1);
    }

    /**
     * @param newX int
     * @param newY int
     * @param origin short
     */
    public final void setPositionUndoable(int newX, int newY, short origin) {
        // The list comes from a shared pool. It either goes to commitSaveNodes or must be released
        // back, which is why both branches at the end are needed.
        ArrayList nodes = UndoManager2.listPool.obtainList();
        boolean save = false;
        UndoManager2 undoManager = ( (EmanDocument) getOwnerDocument()).
                                   getEditionManager().getUndoManager();
        Attr attr;
        if (getResolvedLeft() != newX) {
            attr = getAttributeNode(AttributeNames.i[0]);
            // The save node captures the current attribute value before unformatAttr overwrites
            // it, so undo restores the previous position.
            nodes.add(undoManager.newSaveNode(attr, attr.getValue()));
            save = true;
            unformatAttr(AttributeNames.i[0], newX - evalExpr("LeftExpr"),
                         (short) 1);
        }
        if (getResolvedTop() != newY) {
            attr = getAttributeNode(AttributeNames.i[1]);
            nodes.add(undoManager.newSaveNode(attr, attr.getValue()));
            unformatAttr(AttributeNames.i[1], newY - evalExpr("TopExpr"),
                         (short) 1);
            save = true;
        }

        // One undo step covers both coordinates; when neither changed, nothing is recorded and the
        // list goes back to the pool.
        if (save) {
            undoManager.commitSaveNodes(nodes,
                                        "EditionManager_spatialattrs");
        } else {
            UndoManager2.listPool.releaseList(nodes);
        }
    }

    /**
     * Top-only version of setPositionUndoable with the same pooling and save-before-change order.
     */
    protected final void setTopUndoable(int newY, short origin) {
        ArrayList nodes = UndoManager2.listPool.obtainList();
        boolean save = false;
        UndoManager2 undoManager = ( (EmanDocument) getOwnerDocument()).
                                   getEditionManager().getUndoManager();
        Attr attr;

        if (getResolvedTop() != newY) {
            attr = getAttributeNode(AttributeNames.i[1]);
            nodes.add(undoManager.newSaveNode(attr, attr.getValue()));
            unformatAttr(AttributeNames.i[1], newY - evalExpr("TopExpr"),
                         (short) 1);
            save = true;
        }

        if (save) {
            undoManager.commitSaveNodes(nodes,
                                        "EditionManager_spatialattrs");
        } else {
            UndoManager2.listPool.releaseList(nodes);
        }
    }

    /**
     * Left-only version of setPositionUndoable with the same pooling and save-before-change order.
     */
    protected final void setLeftUndoable(int newX, short origin) {
        ArrayList nodes = UndoManager2.listPool.obtainList();
        boolean save = false;
        UndoManager2 undoManager = ( (EmanDocument) getOwnerDocument()).
                                   getEditionManager().getUndoManager();
        Attr attr;
        if (getResolvedLeft() != newX) {
            attr = getAttributeNode(AttributeNames.i[0]);
            nodes.add(undoManager.newSaveNode(attr, attr.getValue()));
            save = true;
            unformatAttr(AttributeNames.i[0], newX - evalExpr("LeftExpr"),
                         (short) 1);
        }

        if (save) {
            undoManager.commitSaveNodes(nodes,
                                        "EditionManager_spatialattrs");
        } else {
            UndoManager2.listPool.releaseList(nodes);
        }
    }

    /**
     * Each of the four values is compared with its resolved value on its own, and only the changed
     * ones are saved and written, all under one undo label.
     */
    public final void setBoundsUndoable(int newX, int newY, int newWidth,
                                        int newHeight, short origin) {
        ArrayList nodes = UndoManager2.listPool.obtainList();
        boolean save = false;
        UndoManager2 undoManager = ( (EmanDocument) getOwnerDocument()).
                                   getEditionManager().getUndoManager();
        Attr attr;
        if (getResolvedLeft() != newX) {
            attr = getAttributeNode(AttributeNames.i[0]);
            nodes.add(undoManager.newSaveNode(attr, attr.getValue()));
            save = true;
            unformatAttr(AttributeNames.i[0], newX - evalExpr("LeftExpr"),
                         (short) 1);
        }
        if (getResolvedTop() != newY) {
            attr = getAttributeNode(AttributeNames.i[1]);
            nodes.add(undoManager.newSaveNode(attr, attr.getValue()));
            unformatAttr(AttributeNames.i[1], newY - evalExpr("TopExpr"),
                         (short) 1);
            save = true;
        }
        if (getResolvedWidth() != newWidth) {
            attr = getAttributeNode(AttributeNames.i[2]);
            nodes.add(undoManager.newSaveNode(attr, attr.getValue()));
            unformatAttr(AttributeNames.i[2], newWidth - evalExpr("WidthExpr"),
                         (short) 1);
            save = true;
        }
        if (getResolvedHeight() != newHeight) {
            attr = getAttributeNode(AttributeNames.i[3]);
            nodes.add(undoManager.newSaveNode(attr, attr.getValue()));
            unformatAttr(AttributeNames.i[3],
                         newHeight - evalExpr("HeightExpr"),
                         (short) 1);
            save = true;
        }
        if (save) {
            undoManager.commitSaveNodes(nodes,
                                        "EditionManager_spatialattrs");
        } else {
            UndoManager2.listPool.releaseList(nodes);
        }
    }

    //Bound Stuff
    public final void setBounds (final int x,
                                 final int y,
                                 final int width,
                                 final int height,
                                 final short origin
        ) {
        // Same per-coordinate comparison as setBoundsUndoable but without undo records; unchanged
        // values skip unformatAttr and so cause no solver updates.
        if ( getResolvedLeft () != x ) {
            unformatAttr (AttributeNames.i[0], x - evalExpr ("LeftExpr"), (short) 1);
        }
        if ( getResolvedTop () != y ) {
            unformatAttr (AttributeNames.i[1], y - evalExpr ("TopExpr"), (short) 1);
        }
        if ( getResolvedWidth () != width ) {
            unformatAttr (AttributeNames.i[2], width - evalExpr ("WidthExpr"), (short) 1);
        }
        if ( getResolvedHeight () != height ) {
            unformatAttr (AttributeNames.i[3], height - evalExpr ("HeightExpr"), (short) 1);
        }
    }

    public final void setRefElement(ResolvableElement el) {
        editing = el;
    }

    public final ResolvableElement getRefElement() {
        return this.editing;
    }

    public boolean isSpatialElement() {
        return true;
    }

    /**
     * Numbers the subtree in preorder. Example: a node given 0 with two leaf children gets FZIndex
     * 0, the children get 1 and 2, FLastZIndex becomes 2, and 3 is returned. A leaf returns its
     * own index, while a node with children returns one past its last descendant.
     */
    public final int assignZIndex (int index) {
        int zIndex = index;

        setAttribute ("FZIndex", zIndex, (short) 7);

        if (this.hasChildNodes()) {
            NodeSorter sorter = new NodeSorter();
            NodeList children = this.getChildNodes();

            SpatialElement[] nodes;
            // When the child nodes contain no spatial elements, the loop is skipped, FLastZIndex
            // equals the node's own index and index plus 1 is returned.
            if (((nodes = sorter.sortSpatialElements(children)) != null) &&
                (nodes.length > 0)) {
                for (SpatialElement child : nodes) {
                    zIndex = child.assignZIndex (++ zIndex);
                }
            }

            setAttribute ("FLastZIndex", zIndex, (short) 7);
            zIndex ++;
        }

        return zIndex;
    }

    public boolean isFixedSize() {
        return false;
    }

    public SpatialElement getLinkedElement() {
        return null;
    }
    
    /**
     * Returns the same field as getRefElement.
     */
    public BaseNode getRefLogicElem () {
        SpatialElement spatialElement = this;
        return editing;
    }
}
