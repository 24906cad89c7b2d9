package VN.tellazo.tienthinh.Eman.Models.Document.Space;

import VN.tellazo.tienthinh.Eman.Controls.View.DocumentVisitorAdapter;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.NodeArrayList;
import VN.tellazo.tienthinh.Eman.Models.Document.LayoutAttributeNames;
import VN.tellazo.tienthinh.Eman.Models.Document.Visitor;

import java.util.Vector;

import org.w3c.dom.Document;

/**
 * A container that lines its children up one after another, horizontally or vertically, separated
 * by the Inset gap, using constraint solver equations.
 */
public final class Flow extends SpatialContainer {

    /**
     * Holds references to solver parameters that represents gaps between couples of SpatialElements of this
     * flow, so that the Inset value can later be changed by looping this list.
     */
    private Vector insets = new Vector(5);   //couple of int (param + constraint index)

    public Flow(Document owner) {
        super(owner, "Flow");
    }

    public final String getDirection() {
        return getAttribute("Direction");
    }

    public final int getInset() {
        return getIntAttribute("Inset");
    }

    @Override
    public final void postVisit(Visitor v) {
        ((DocumentVisitorAdapter) v).visitHandle(this);
    }

    @Override
    public final void preVisit(Visitor v) {
        ((DocumentVisitorAdapter) v).onSpaceHandleLeave(this);
    }

    @Override
    public final boolean isDetached() {
        return true;
    }

    /**
     * Adds the relation between the passed element and its previous brother onto the constraint solver.
     * The first element only gets the origin of its left/top attribute set.
     */
    @Override
    protected final void addConstraintsFor(SpatialElement n) {

        NodeArrayList children = (NodeArrayList) getChildNodes();
        int pos = children.indexOf(n);

        // The first child has no previous sibling to hang on, so it only gets its left or top
        // origin set and no equation.
        if (pos == 0) {
            if (getDirection().equals("horizontal"))
                n.getLeftAttr().setOrigin((short) 11);
            else
                n.getTopAttr().setOrigin((short) 11);
        } else {

            createSolver();

            //register the brother
            SpatialElement brother = (SpatialElement) getChildNodes().item(pos - 1);
            // Both nodes must be registered with the solver before their indices are read for the
            // equation.
            registerNode(brother);
            registerNode(n);

            int[] ins = new int[2]; //couple of int (param + constraint index)

            int coord[];
            BaseAttr attr;

            if (getDirection().equals("horizontal")) {
                coord = new int[3];
                // Each gap gets its own solver parameter, so a later Inset change can update every
                // gap through the insets list.
                coord[0] = solver.solveByName("param", getInset(), 3);
                ins[0] = coord[0];  //insets need to keep track of their free variable of the solver
                coord[1] = brother.getIndex(6);
                coord[2] = n.getIndex(0);
                ins[1] = ensureSolver().solveIndexed(coord, 3, 0);
                //the rule is: Left = Brother.Right + Inset

                //mark the left attr of the new node as a critical attr
                n.setFormattingState((short) 1);
                n.getLeftAttr().setFormattingState((short) 1);

                attr = n.getLeftAttr();
            } else {
                //if we're in vertical flow
                coord = new int[3];
                coord[0] = solver.solveByName("param", getInset(), 3);
                ins[0] = coord[0];    //insets need to keep track of their free variable of the solver
                coord[1] = brother.getIndex(5);
                coord[2] = n.getIndex(1);
                ins[1] = ensureSolver().solveIndexed(coord, 3, 0);
                //the rule is: Top = Brother.Bottom + Inset

                //mark the top attr of the new node as a critical attr
                n.setFormattingState((short) 1);
                n.getTopAttr().setFormattingState((short) 1);

                attr = n.getTopAttr();
            }

            // Marks the left or top position as produced by the flow rather than set by the user.
            attr.setOrigin((short) 11);

            //add it's insets to our insets list
            insets.add(ins);
        }
    }

    /**
     * Adds the relations between the first element and its previous brother, replacing the former one,
     * and between the two passed elements onto the constraint solver.
     */
    @Override
    protected final void addConstraintsBetween(SpatialElement n, SpatialElement next) {

        NodeArrayList children = (NodeArrayList) getChildNodes();
        int pos = children.indexOf(n);

        // addConstraintsFor creates the solver only when pos is not 0; here it is always created,
        // because the equation between n and next is always added.
        createSolver();

        //apply the relations between the first node and it's previous brother
        if (pos == 0) {
            if (getDirection().equals("horizontal"))
                n.getLeftAttr().setOrigin((short) 11);
            else
                n.getTopAttr().setOrigin((short) 11);
        } else {
            //get the brother
            SpatialElement brother = (SpatialElement) getChildNodes().item(pos - 1);

            //remove the former constraint and its inset
            ensureSolver().clearSlot(((int[]) insets.get(pos - 1))[1]);
            insets.removeElementAt(pos - 1);            //remove it from our inset list

            //register the nodes
            registerNode(brother);
            registerNode(n);

            int[] ins = new int[2]; //couple of int (param + constraint index)

            int coord[];
            BaseAttr attr;

            if (getDirection().equals("horizontal")) {
                coord = new int[3];
                coord[0] = solver.solveByName("param", getInset(), 3);
                ins[0] = coord[0];    //insets need to keep track of their free variable of the solver
                coord[1] = brother.getIndex(6);
                coord[2] = n.getIndex(0);
                ins[1] = ensureSolver().solveIndexed(coord, 3, 0);
                //the rule is: Left = Brother.Right + Inset

                //mark the left attr of the new node as a critical attr
                n.setFormattingState((short) 1);
                n.getLeftAttr().setFormattingState((short) 1);

                attr = n.getLeftAttr();

            } else {
                coord = new int[3];
                coord[0] = solver.solveByName("param", getInset(), 3);
                ins[0] = coord[0];    //insets need to keep track of their free variable of the solver
                coord[1] = brother.getIndex(5);
                coord[2] = n.getIndex(1);
                ins[1] = ensureSolver().solveIndexed(coord, 3, 0);
                //the rule is: Top = Brother.Bottom + Inset

                //mark the top attr of the new node as a critical attr
                n.setFormattingState((short) 1);
                n.getTopAttr().setFormattingState((short) 1);

                attr = n.getTopAttr();
            }

            attr.setOrigin((short) 11);

            //add it's insets to our insets list
            insets.insertElementAt(ins, pos - 1);
        }

        //register current nodes
        registerNode(n);
        registerNode(next);
        int ins[] = new int[2];   //couple of int (param + constraint index)
        int[] solverIndex = new int[3];
        BaseAttr attr;

        // The gap between n and next goes at index pos, just after the gap before n.
        if (getDirection().equals("horizontal")) {
            solverIndex[0] = solver.solveByName("param", getInset(), 3);
            ins[0] = solverIndex[0];    //insets need to keep track of their free variable of the solver
            solverIndex[1] = n.getIndex(6);
            solverIndex[2] = next.getIndex(0);
            ins[1] = ensureSolver().solveIndexed(solverIndex, 3, 0);
            //the rule is: next.left = n.right + inset

            //mark the left attr of the new node as a critical attr
            next.setFormattingState((short) 1);
            next.getLeftAttr().setFormattingState((short) 1);

            attr = next.getLeftAttr();
        } else {
            solverIndex = new int[3];
            solverIndex[0] = solver.solveByName("param", getInset(), 3);
            ins[0] = solverIndex[0];    //insets need to keep track of their free variable of the solver
            solverIndex[1] = n.getIndex(5);
            solverIndex[2] = next.getIndex(1);
            ins[1] = ensureSolver().solveIndexed(solverIndex, 3, 0);
            //the rule is: next.top = n.bottom + inset

            //mark the top attr of the new node as a critical attr
            next.setFormattingState((short) 1);
            next.getTopAttr().setFormattingState((short) 1);

            attr = next.getTopAttr();
        }

        attr.setOrigin((short) 11);

        //insert it's insets to our insets list
        insets.insertElementAt(ins, pos);
    }

    /**
     * Sets the default direction and inset.
     */
    @Override
    protected final void initDefaults() {
        super.initDefaults();
        // A new flow lays out vertically, with a gap of 1.
        setAttribute("Direction", "vertical", (short) 7);
        setAttribute("Inset", 1, (short) 7);
    }

    /**
     * If the inset is changing, change the constraints' parameter values and reformat the second
     * child. Other attributes are handled by the parent.
     */
    @Override
    public final void notifyAttrModified(BaseAttr attr, String newValue, int newInt) {
        // Compared with == instead of equals, so this relies on the attribute name being the same
        // interned String.
        if (attr.getName() == "Inset") {
            if (insets != null &&
                    !insets.isEmpty()) {
                //change params of insets involved in this handle
                for (int i = 0; i < insets.size(); i++) {
                    // Every gap parameter in this flow gets the same new inset value.
                    int index = ((int[]) insets.get(i))[0];
                    solver.setValue(index, attr.getFloatValue());
                }

                //resolve the sibling by replacing the old inset with the new one
                SpatialElement se = (SpatialElement) getFirstChild().getNextSibling();

                // Float attribute 1 is used for vertical flows and attribute 0 for horizontal
                // ones.
                String id = LayoutAttributeNames.floatAttributeNames[1];
                if (getDirection().equals("horizontal"))
                    id = LayoutAttributeNames.floatAttributeNames[0];

                se.unformatAttr(id, (se.getAttributeImpl(id).getIntValue() - newInt) + attr.getIntValue(), (short) 1);
            }
        } else
            super.notifyAttrModified(attr, newValue, newInt);
    }
}
