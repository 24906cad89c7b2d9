/*
 * Lays out a container's child regions through a constraint solver. A child whose name
 * Constraint2.hasConstraint accepts goes through attachConstraint: for rank-1 constraints
 * applyCausality obtains the solver, registers both end regions with registerNode, which gives
 * them solver variables for edges, sizes, depth and medians, and solves the relation that
 * buildCausalities builds from the "SptCau" resources; every attached constraint then joins the
 * RelationSet. Other children take constraints from the shared OperatorTable and mark this
 * container's size attributes for reformatting up to the spatial root. format() later copies
 * solved values into each registered child and formats this container's own attributes;
 * formatRight and formatBottom derive its right and bottom from the spatial children.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.Space;

import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;
import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import VN.tellazo.tienthinh.Eman.Models.Document.DocumentPart;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.LayoutAttributeNames;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.AnonymousFloatAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.BaseElement;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.Causality;
import VN.tellazo.tienthinh.Eman.Utils.Solvers.Solver;
import VN.tellazo.tienthinh.Eman.Utils.Solvers.HierarchicalSolvers.HierarchicalSolver;
import VN.tellazo.tienthinh.Eman.Views.Window.BoundsLayout;

import java.awt.LayoutManager;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class SpatialContainer extends SpatialElement implements DocumentPart
{
    /**
     * Copies solved values back into a registered node's layout attributes, truncating each to
     * int. With a null attrName, entry i of floatAttributeNames is paired with node.indices[i], so
     * both must keep the same order; missing attributes are skipped and each present one has its
     * formatting state reset to 0. With a name, only that attribute is written, tagged with the
     * same short 11 that buildCausalities uses.
     */
    private void applyAttrs(SpatialElement node, String attrName)
    {
        // Guards the reads of node.indices below; registerNode fills those indices before setting
        // the node's dirty field.
        if (!node.isDirty())
        {
            return;
        }

        // A node whose editing flag is set keeps its current attribute values; the solver does not
        // overwrite them here.
        if (node.editing)
        {
            return;
        }

        int value;

        if (attrName == null)
        {
            for (int i = 0; i < LayoutAttributeNames.floatAttributeNames.length; i++)
            {
                // The cast truncates toward zero, so a solved 12.7 becomes 12 and -3.9 becomes -3.
                value = (int) solver.getValue(node.indices[i]);

                BaseAttr attr = (BaseAttr) node.getAttributeNode(LayoutAttributeNames.floatAttributeNames[i]);

                if (attr == null)
                {
                    continue;
                }

                // The attribute is written only when the value differs, while the formatting state
                // below is reset either way.
                if (value != attr.getIntValue())
                {
                    attr.setIntValue(value);
                }

                attr.setFormattingState((short) 0);
            }
        }
        else
        {
            value = (int) solver.getValue(node.indices[indexOfAttr(attrName)]);

            node.setAttribute(attrName, value, (short) 11);
        }
    }

    private void applyCausality(Constraint2 cons)
    {
        // Only rank-1 constraints, the ones addConstraint creates with t == 1 and
        // removeFixedConstraintsFor removes, reach the solver; others are still added to the
        // relation set by attachConstraint but never solved.
        if (cons.getRank() != 1)
        {
            return;
        }

        // Lazy solver creation, like createSolver without its detached branch: a region node
        // shares its parent's solver, anything else starts one from the document's hierarchical
        // solver for code 2, loading it when the manager has none yet.
        if (solver == null)
        {
            if (EmanDocument.isRegionNode(this))
            {
                solver = ((SpatialElement) getParentNode()).getSolver();
            }
            else
            {
                HierarchicalSolver hierarchicalSolver =
                        ((EmanDocument) getOwnerDocument()).getSolver().getSolver((short) 2);

                if (hierarchicalSolver == null)
                {
                    hierarchicalSolver = ((EmanDocument)
                            getOwnerDocument()).getSolver().loadSolver((short) 2);
                }

                solver = hierarchicalSolver.start();
            }
        }

        SpatialElement a = (SpatialElement) cons.getFirst();
        SpatialElement b = (SpatialElement) cons.getSecond();

        // Both ends are registered first so they hold solver variables before buildCausalities
        // looks up their indexes; registering an already registered end does nothing.
        registerNode(a);
        registerNode(b);

        // Null means buildCausalities already reported an error, so nothing is solved and no
        // attribute is marked.
        Vector causalities = buildCausalities(cons);

        if (causalities != null)
        {
            int i;
            int j = 0;

            int[] indices = new int[4];

            // Each causality's indexes are copied into the four-slot buffer and solved as one
            // relation; the value solveIndexed returns is stored on the constraint as its
            // position.
            for (i = 0; i < causalities.size(); i++)
            {
                Causality c = (Causality) causalities.elementAt(i);

                for (; j < c.indexCount(); j++)
                {
                    indices[j] = c.getIndex(j);
                }

                cons.setPosition(solver.solveIndexed(indices, c.getType(), 0));
            }

            // State 1 marks the first end's first float attribute for reformatting, the same state
            // invalidateFAttrs gives size attributes; getAttributeNode must find that attribute
            // here.
            BaseAttr attr = (BaseAttr) a.getAttributeNode(LayoutAttributeNames.floatAttributeNames[0]);
            attr.setFormattingState((short) 1);
        }
    }

    /**
     * Shared by every container. addConstraintsFor and addConstraintsBetween read it as a cursor:
     * createConstraint returns the first constraint for a node and nextConstraint(this) the
     * following ones until it returns null.
     */
    public static OperatorTable finder = new OperatorTable();

    /**
     * The solver used to solve layout constraints.
     */
    protected Solver solver;

    /**
     * The relations (constraints) defined on this container.
     */
    protected RelationSet constraints = null;

    /**
     * The relation set starts empty; the solver stays null until ensureSolver, createSolver or
     * applyCausality sets it.
     */
    public SpatialContainer(Document doc, String name)
    {
        super(doc, name);
        constraints = new RelationSet();
    }

    // Returns the solver of this container, creating it when missing.
    protected final Solver ensureSolver()
    {
        if (solver == null)
        {
            solver = createSolver();
        }

        return solver;
    }

    /**
     * Unlike ensureSolver, this never creates a solver and can return null before the first
     * constraint is attached.
     */
    @Override
    public Solver getSolver()
    {
        return solver;
    }

    // Accessor: returns the layout manager of this container.
    @Override
    public LayoutManager getLayout()
    {
        return layout;
    }

    // Accessor: find the root container in the hierarchy.
    @Override
    public final SpatialContainer findSpatialRoot()
    {
        // Walks up parent nodes until one reports isSpatialRoot. Every ancestor on the way must be
        // a SpatialContainer and a root must exist, otherwise the cast fails or the null parent is
        // dereferenced.
        SpatialContainer n = this;

        while (!n.isSpatialRoot())
        {
            n = (SpatialContainer) n.getParentNode();
        }

        return n;
    }

    /**
     * Returns the live list of nodes registered with the solver by registerNode, not the DOM child
     * list; it is null until the first registration.
     */
    public final List getChildren()
    {
        return children;
    }

    @Override
    public final boolean isRegion()
    {
        return false;
    }

    // Adds a constraint to this container.
    public final Constraint2 addConstraint(String name,
                                          SpatialElement a,
                                          SpatialElement b,
                                          boolean absolute,
                                          BaseAttr[] args,
                                          int t,
                                          short origin)
    {
        // canAddRelation sees the name in its given case; only afterwards is it lowercased for the
        // new node. When the relation set refuses, nothing is added and null is returned.
        if (constraints.canAddRelation(name, a, b))
        {
            name = name.toLowerCase();

            Constraint2 c = new Constraint2(getOwnerDocument(), name);

            c.setFirst(a);
            // Region1 and Region2 store the end IDs, and each end's ID attribute gets origin 1.
            c.setAttribute("Region1", a.getID(), (short) 1);

            BaseAttr attr = (BaseAttr) a.getAttributeNode("ID");
            attr.setOrigin((short) 1);

            c.setSecond(b);
            c.setAttribute("Region2", b.getID(), (short) 1);

            attr = (BaseAttr) b.getAttributeNode("ID");
            attr.setOrigin((short) 1);

            c.setWithParam(absolute);
            // t becomes the rank; only rank 1 is solved by applyCausality.
            c.setRank(t);

            c.setOrigin(origin);

            // args must not be null; each entry becomes the parameter at its position, so args[0]
            // is what buildCausalities reads for a Param variable.
            for (int i = 0; i < args.length; i++)
            {
                c.setParam(i, args[i]);
            }

            // appendChild checks Constraint2.hasConstraint on the node name; when it matches, the
            // constraint is attached and, if rank 1, solved.
            appendChild(c);
            return c;
        }

        return null;
    }

    // Removes a constraint from this container.

    protected final void removeConstraint(Constraint2 cons)
    {
        // A null constraint is ignored. A solver slot of -1 means nothing was stored, so only a
        // real slot is cleared before the relation leaves the set; the DOM node itself is not
        // removed here.
        if (cons == null)
        {
            return;
        }

        if (cons.getSolverSlot() != -1)
        {
            solver.clearSlot(cons.getSolverSlot());
        }

        constraints.removeRelation(cons);
    }

    // Removes all the constraints that involve a specified region.
    protected final void removeConstraintsFor(SpatialElement e)
    {
        // Matches constraints with e as either end. Matches are collected first and removed in a
        // second pass, so the relations list is not modified while it is being scanned.
        List relations = constraints.relations;
        ArrayList toRemove = new ArrayList(1);

        for (int i = 0; i < relations.size(); i++)
        {
            Constraint2 cons =
                    (Constraint2) relations.get(i);

            if (cons.getFirst() == e ||
                    cons.getSecond() == e)
            {
                toRemove.add(cons);
            }
        }

        for (int i = 0; i < toRemove.size(); i++)
        {
            removeChild((Node) toRemove.get(i));
        }
    }

    // Removes all the fixed constraints that involve a specified region.
    public final void removeFixedConstraintsFor(SpatialElement e)
    {
        // Same two-pass removal, limited to rank-1 constraints, the ones applyCausality solved.
        List relations = constraints.relations;
        ArrayList toRemove = new ArrayList(2);

        for (int i = 0; i < relations.size(); i++)
        {
            Constraint2 cons =
                    (Constraint2) relations.get(i);

            if ((cons.getFirst() == e ||
                    cons.getSecond() == e) &&
                    cons.getRank() == 1)
            {
                toRemove.add(cons);
            }
        }

        for (int i = 0; i < toRemove.size(); i++)
        {
            removeChild((Node) toRemove.get(i));
        }
    }

    // Remove all the constraints between two specified regions.
    public final void removeConstraintsBetween(SpatialElement a,
                                              SpatialElement b)
    {
        // A constraint matches when a and b are each one of its ends, in either order; if a and b
        // are the same element, every constraint touching it matches.
        List relations = constraints.relations;
        ArrayList toRemove = new ArrayList(1);

        for (int i = 0; i < relations.size(); i++)
        {
            Constraint2 cons =
                    (Constraint2) relations.get(i);

            if ((cons.getFirst() == a ||
                    cons.getSecond() == a) &&
                    (cons.getFirst() == b ||
                    cons.getSecond() == b))
            {
                toRemove.add(cons);
            }
        }

        for (int i = 0; i < toRemove.size(); i++)
        {
            removeChild((Node) toRemove.get(i));
        }
    }

    // Attaches a constraint and produce the causalities.
    protected final Constraint2 attachConstraint(Constraint2 relation)
    {
        // Solving comes first, and the relation is added to the set even when applyCausality
        // skipped it or buildCausalities reported an error.
        applyCausality(relation);
        constraints.addRelation(relation);

        return relation;
    }

    protected void addConstraintsFor(SpatialElement node)
    {
        // Pulls constraints for the new node from the shared finder and attaches each until the
        // finder returns null.
        Constraint2 c = finder.createConstraint(this, node);

        while (c != null)
        {
            attachConstraint(c);
            c = finder.nextConstraint(this);
        }
    }

    protected void addConstraintsBetween(SpatialElement source,
                                        SpatialElement destination)
    {
        // Asks the finder with source, in the same loop as addConstraintsFor.
        Constraint2 c = finder.createConstraint(this, source);

        while (c != null)
        {
            attachConstraint(c);
            c = finder.nextConstraint(this);
        }
    }

    // Register a node in a solver.
    protected final void registerNode(SpatialElement node)
    {
        // The dirty flag makes registration happen once per node, so its variables and its entry
        // in children are not duplicated. The solver must already exist; applyCausality ensures
        // that before calling here.
        if (node.dirty)
        {
            return;
        }
        // A node bound while its file is parsed is not formatted yet: format its written values
        // first, so that the solver does not start from the defaults.
        node.format();

        // Slots: 0 left, 1 top, 2 width, 3 height, 4 depth, 5 bottom, 6 right, 7 vmed, 8 hmed, so
        // sizeAttributeNames needs at least nine entries; applyAttrs pairs these slots with
        // floatAttributeNames by position.
        node.indices =
                new int[LayoutAttributeNames.sizeAttributeNames.length];
        int[] i = new int[3];

        // An explicit Left attribute wins: a non-empty value is read through getLeft, otherwise
        // getLeftValue supplies the value.
        int left = (node.getAttribute("Left").length() > 0) ? node.getLeft() : node.getLeftValue();

        node.indices[0] = solver.solveByName("left", left, 4);
        node.indices[1] = solver.solveByName("top", node.getTopValue(), 4);
        node.indices[6] = solver.solveByName("right", node.getRight(), 4);
        node.indices[5] = solver.solveByName("bottom", node.getBottom(), 4);
        node.indices[2] = solver.solveByName("width", node.getWidthValue(), 4);
        node.indices[3] = solver.solveByName("height", node.getHeightValue(), 3);
        node.indices[4] = solver.solveByName("depth", node.getDepthValue(), 3);
        node.indices[7] = solver.solveByName("vmed", node.getCenterX(), 3);
        node.indices[8] = solver.solveByName("hmed", node.getCenterY(), 3);
        // Ties width, left and right in one horizontal relation of type 3, then height, top and
        // bottom in a vertical one; the buffer i is refilled before each call.
        i[0] = node.indices[2];
        i[1] = node.indices[0];
        i[2] = node.indices[6];
        solver.solveIndexed(i, 3, 0);
        i[0] = node.indices[3];
        i[1] = node.indices[1];
        i[2] = node.indices[5];
        solver.solveIndexed(i, 3, 0);
        // Center.
        i[0] = node.indices[2];
        // Type 4 relations link width and left to the vertical median, then height and top to the
        // horizontal median.
        i[1] = node.indices[0];
        i[2] = node.indices[7];
        solver.solveIndexed(i, 4, 0);
        i[0] = node.indices[3];
        i[1] = node.indices[1];
        i[2] = node.indices[8];
        solver.solveIndexed(i, 4, 0);

        // Set only after all variables and relations exist; children is created lazily with room
        // for one node.
        node.dirty = true;

        if (children == null)
        {
            children = new ArrayList(1);
        }
        children.add(node);
    }

    // Builds the causalities for a constraint.
    protected final Vector buildCausalities(Constraint2 cons)
    {
        // Resources in the "SptCau" group are keyed by the lowercased constraint name:
        // "<type>.constraint" names the solver relation, and "<type>.var0", "<type>.var1" and so
        // on name its variables, as many as getSlotState reports. Any missing or unknown entry is
        // reported with ErrorDisplay and null is returned.
        final String type = cons.getName().toLowerCase();
        Vector causalities = new Vector(1);

        String relationConstraint =
                SystemResources.getValue("SptCau",
                type +
                ".constraint");

        if (relationConstraint == null)
        {
            ErrorDisplay.reportErrorFor(this, "buildCausalities",
                    18,
                    3,
                    type,
                    true);
            return null;
        }

        // -1 means the solver has no relation under that name.
        final int relationConstID = solver.getIdByName(relationConstraint);

        if (relationConstID == -1)
        {
            ErrorDisplay.reportErrorFor(this, "buildCausalities",
                    18,
                    4,
                    relationConstraint,
                    true);
            return null;
        }

        Causality c = new Causality(cons.getFirst(),
                cons.getSecond(),
                solver.getIdByName(relationConstraint),
                cons.getRank() == 1,
                1, cons);
        // The slot count from the solver decides how many var entries are read; zero reads none
        // and leaves the causality without indexes.
        int slots = solver.getSlotState(c.getType());

        for (int j = 0; j < slots; j++)
        {
            String var =
                    SystemResources.getValue("SptCau",
                    type +
                    ".var" +
                    j);

            String name;
            String suffix;

            try
            {
                // The last character is the end suffix and the one before it is dropped: a value
                // such as "Width_B" yields name "Width" and suffix "B". A value shorter than two
                // characters makes substring throw, which is reported.
                name = var.substring(0, var.length() - 2);
                suffix = var.substring(var.length() - 1);
            }
            catch (IndexOutOfBoundsException e)
            {
                ErrorDisplay.reportErrorFor(this, "buildCausalities",
                        18,
                        1,
                        var,
                        true);
                return null;
            }

            BaseAttr attr;

            if (name.equals("Param"))
            {
                // For SUBC the first parameter is negated as a float, so a parameter of 12.5
                // enters the solver as -12.5; other relations pass its int value.
                if (relationConstraint.equals("SUBC"))
                {
                    c.addIndex(solver.solveByName("param",
                            -((AnonymousFloatAttr) cons.getParam(0)).getFloatValue(),
                            3));
                }
                else
                {
                    c.addIndex(solver.solveByName("param",
                            cons.getParam(0).getIntValue(),
                            3));
                }
            }
            else
            {
                int index =
                        indexOfLookupName(name);

                if (index == -1)
                {
                    ErrorDisplay.reportErrorFor(this, "buildCausalities",
                            18,
                            1,
                            name,
                            true);
                    return null;
                }

                // Suffix "A" selects the first end; any other suffix selects the second.
                SpatialElement n =
                        (SpatialElement) (suffix.equals("A") ? cons.getFirst() : cons.getSecond());
                c.addIndex(n.getIndex(index));

                // When the element has no "F" + name attribute, the plain name is written as 0
                // with origin 11; otherwise the existing F attribute only has its origin set to
                // 11.
                if ((attr =
                        (BaseAttr) n.getAttributeNode("F" +
                        name)) == null)
                {
                    n.setAttribute(name, 0, (short) 11);
                }
                else
                {
                    attr.setOrigin((short) 11);
                }
            }
        }

        // The returned vector always holds exactly this one causality.
        causalities.addElement(c);
        return causalities;
    }

    // Override formatting.
    @Override
    public void format()
    {
        // Runs the inherited formatting first, then copies solved values into every registered
        // child, then formats this container's first five float attributes and finally its
        // children, so the container's own values are computed after its children hold solved
        // values.
        super.format();

        if (children != null)
        {
            for (int i = 0; i < children.size(); i++)
            {
                applyAttrs((SpatialElement) children.get(i), null);
            }
        }

        formatIfNeeded(LayoutAttributeNames.floatAttributeNames[0]);
        formatIfNeeded(LayoutAttributeNames.floatAttributeNames[1]);

        formatIfNeeded(LayoutAttributeNames.floatAttributeNames[2]);
        formatIfNeeded(LayoutAttributeNames.floatAttributeNames[3]);

        formatIfNeeded(LayoutAttributeNames.floatAttributeNames[4]);

        formatChildren();
    }

    // Marks this container's size attributes for reformatting and notifies the parent.
    @Override
    public void invalidateFAttrs(BaseElement sender, String name)
    {
        // Names are compared by identity, so only the String objects from floatAttributeNames
        // match; an equal string built elsewhere is ignored. A change in any of the first four
        // attributes marks attributes 2 and 3 with state 1 and repeats the call on each ancestor
        // until the spatial root.
        if (name == LayoutAttributeNames.
                floatAttributeNames[2] ||
                name == LayoutAttributeNames.
                floatAttributeNames[3] ||
                name == LayoutAttributeNames.
                floatAttributeNames[1] ||
                name == LayoutAttributeNames.
                floatAttributeNames[0])
        {
            BaseAttr attr;

            attr = getAttributeImpl(LayoutAttributeNames.
                    floatAttributeNames[2]);
            attr.setFormattingState((short) 1);

            attr = getAttributeImpl(LayoutAttributeNames.
                    floatAttributeNames[3]);
            attr.setFormattingState((short) 1);

            if (!isSpatialRoot())
            {
                getParentSpatial().invalidateFAttrs(this,
                        LayoutAttributeNames.floatAttributeNames[2]);
                getParentSpatial().invalidateFAttrs(this,
                        LayoutAttributeNames.floatAttributeNames[3]);
            }
        }
    }

    @Override
    public String toString()
    {
        return getNodeName();
    }

    // Passes a value for a layout attribute of a registered node to the solver.
    protected final void setFloatAttr(SpatialElement node, String attrName, float value)
    {
        // Does nothing for a node that is not registered; otherwise the value becomes the limit of
        // that attribute's solver variable.
        if (node.isDirty())
        {
            solver.setLimit(node.getIndex(indexOfAttr(attrName)), value);
        }
    }

    protected final int getIntAttr(SpatialElement node, String attrName)
    {
        // -1 is returned for a node that is not registered; registered values are truncated to
        // int.
        if (node.isDirty())
        {
            return (int) solver.getValue(node.indices[indexOfAttr(attrName)]);
        }
        else
        {
            return -1;
        }
    }

    // isDetached() method always returns false for containers.
    @Override
    public boolean isDetached()
    {
        return false;
    }

    // Constraints are attached to the solver; other children get constraints from the operator table.
    @Override
    public Node appendChild(Node newChild)
    {
        // A node whose name Constraint2.hasConstraint accepts must be a Constraint2; it joins the
        // DOM first and is then attached.
        if (Constraint2.hasConstraint(newChild.getNodeName()))
        {
            super.appendChild(newChild);
            Constraint2 unsolved = (Constraint2)newChild;
            attachConstraint(unsolved);
        }
        else
        {
            // Any other child must be a SpatialElement, or the cast below throws. Passing the
            // exact array strings lets the identity check in invalidateFAttrs match.
            super.appendChild(newChild);

            addConstraintsFor((SpatialElement) newChild);

            // Something has changed.
            invalidateFAttrs((BaseElement) newChild,
                    LayoutAttributeNames.floatAttributeNames[2]);
            invalidateFAttrs((BaseElement) newChild,
                    LayoutAttributeNames.floatAttributeNames[3]);
        }

        return newChild;
    }
    
    // Constraints are always appended; other children are inserted when the reference child is known.
    @Override
    public Node insertBefore(Node newChild, Node refChild) {
        int index;
       
        // Constraints ignore refChild and go to the end, as in appendChild.
        if (Constraint2.hasConstraint(newChild.getNodeName())) {
            super.appendChild(newChild);
            Constraint2 unsolved = (Constraint2)newChild;
            attachConstraint(unsolved);
           
        }
        else if ((index = childList.indexOf(refChild)) >= 0) {
            // Runs only when refChild is in childList; the new child gets its finder constraints,
            // and both it and refChild mark the size attributes.
            super.insertBefore(newChild, refChild);
            
            addConstraintsBetween((SpatialElement) newChild,
                    (SpatialElement) refChild);
            
            // Something has changed.
            invalidateFAttrs((BaseElement) newChild,
                    LayoutAttributeNames.floatAttributeNames[2]);
            invalidateFAttrs((BaseElement) newChild,
                    LayoutAttributeNames.floatAttributeNames[3]);
            
            // Something has also changed with the reference element.
            invalidateFAttrs((BaseElement) refChild,
                    LayoutAttributeNames.floatAttributeNames[2]);
            invalidateFAttrs((BaseElement) refChild,
                    LayoutAttributeNames.floatAttributeNames[3]);
        } else {
            // A refChild that is null or not a child of this container falls back to appendChild,
            // so the node still ends up last.
            return appendChild(newChild);
        }
        return newChild;
    }

    /**
     * Sets and returns the solver of this region: a detached region that is not
     * the spatial root uses the root's solver; otherwise the parent's solver or a
     * solver from the document's solver manager is used.
     */
    protected final Solver createSolver()
    {
        // The detached branch makes a non-root region share the spatial root's solver, creating it
        // there if needed; every branch also stores the result in this container's field.
        if (isDetached() && !isSpatialRoot())
        {
            solver = findSpatialRoot().ensureSolver();
        }
        else if (EmanDocument.isRegionNode(this))
        {
            solver = ((SpatialElement) getParentNode()).getSolver();
        }
        else
        {
            HierarchicalSolver hierarchicalSolver =
                    ((EmanDocument) getOwnerDocument()).getSolver().getSolver((short) 2);

            if (hierarchicalSolver == null)
            {
                hierarchicalSolver = ((EmanDocument)
                        getOwnerDocument()).getSolver().loadSolver((short) 2);
            }

            solver = hierarchicalSolver.start();
        }

        
        return solver;
    }

    @Override
    protected final void onAttributeChanged(String name)
    {
        // Identity comparison again: attribute 2 recomputes the right edge, attribute 3 the bottom
        // edge; other names do nothing.
        if (name == LayoutAttributeNames.floatAttributeNames[2])
        {
            formatRight();
            return;
        }

        if (name == LayoutAttributeNames.floatAttributeNames[3])
        {
            formatBottom();
        }
    }

    // Updates the bottom coordinate of this container.
    protected final void formatBottom()
    {
        String attrName = LayoutAttributeNames.floatAttributeNames[3];
        // With no child nodes the bottom is 50. Otherwise it is the largest getBottom among
        // spatial children, starting from 0: bottoms 120 and 80 give 120, and a container holding
        // only constraint nodes gets 0.
        int val = 50;
        int bottommost = 0;
        SpatialElement child;

        // Adjust the height of this region.
        int listSize = getChildNodes().getLength();

        if (listSize == 0)
        {
            setFormattedAttr(attrName, val, (short) 14, true);
        }
        else
        {
            for (int i = 0; i < listSize; i++)
            {
                Node node = getChildNodes().item(i);

                if (node instanceof SpatialElement)
                {
                    child = (SpatialElement) node;

                    if (child.getBottom() > bottommost)
                    {
                        bottommost = child.getBottom();
                    }
                }
            }

            setFormattedAttr(attrName, bottommost, (short) 14, true);
        }

        BaseAttr attr =
                getAttributeImpl(LayoutAttributeNames.
                floatAttributeNames[3]);
        // State 0 records the attribute as formatted, the reverse of the state 1 set by
        // invalidateFAttrs.
        attr.setFormattingState((short) 0);
    }

    // Updates the right coordinate of this container.
    protected final void formatRight()
    {
        String attrName = LayoutAttributeNames.floatAttributeNames[2];
        int val = 50;
        // Unlike formatBottom, the maximum starts at 50, so rights of 30 and 40 still give 50
        // while 130 gives 130.
        int rightmost = 50;
        SpatialElement child;

        // Adjust the width of this region.
        int listSize = getChildNodes().getLength();

        if (listSize == 0)
        {
            setFormattedAttr(attrName, val, (short) 14, true);
        }
        else
        {
            for (int i = 0; i < listSize; i++)
            {
                Node node = getChildNodes().item(i);

                if (node instanceof SpatialElement)
                {
                    child = (SpatialElement) node;

                    if (child.getRight() > rightmost)
                    {
                        rightmost = child.getRight();
                    }
                }
            }

            setFormattedAttr(attrName, rightmost, (short) 14, true);
        }

        // We have formatted the right coordinate, so mark it.
        BaseAttr attr =
                getAttributeImpl(LayoutAttributeNames.
                floatAttributeNames[2]);
        attr.setFormattingState((short) 0);
    }

    /**
     * Is the value of an attribute locked?
     *
     * @param name the name of attribute
     * @return true if the attribute is locked
     */
    @Override
    protected final boolean isFormatAttr(String name)
    {
        // True only for attributes 2 and 3, matched by identity; these are the attributes that
        // formatRight and formatBottom compute.
        if (name == LayoutAttributeNames.
                floatAttributeNames[2] ||
                name == LayoutAttributeNames.
                floatAttributeNames[3])
        {
            return true;
        }

        return false;
    }

    @Override
    public final boolean isRootContainer()
    {
        return true;
    }

    // Sets the defaults of this region.
    @Override
    protected void initDefaults()
    {
        // Viewport sizes default to 100 with origin 7. getLayout returns the layout field, which
        // stays null until this runs.
        super.initDefaults();

        setAttribute("ViewportHeight", 100, (short) 7);
        setAttribute("ViewportWidth", 100, (short) 7);

        layout = new BoundsLayout();
    }

    // The default layout of this region.
    protected LayoutManager layout;

    /**
     * Nodes registered with the solver, in registration order; filled only by registerNode and
     * read by format to copy solved values back.
     */
    protected List children;

    /**
     * Moves or resizes dest relative to src by key. Position keys write dest's Left or Top with
     * integer arithmetic: for Center_v with src left 10, width 100 and dest width 40, Left becomes
     * 10 + (100 - 40) / 2 = 40. The equals keys copy a size through unformatAttr with origin 1. An
     * unknown key changes nothing.
     */
    public static void applyAlignment(String key,
                                     SpatialElement src,
                                     SpatialElement dest)
    {
        if (key.equals("Left_align"))
        {                       // Align on the left edge.

            dest.setAttribute("Left", src.getLeftValue());
        }
        else if (key.equals("Center_v"))
        {             // Center horizontally.

            dest.setAttribute("Left",
                    src.getLeftValue() + (src.getWidthValue() -
                    dest.getWidthValue()) / 2);
        }
        else if (key.equals("Center_h"))
        {
         // Center vertically.

            dest.setAttribute("Top",
                    src.getTopValue() + (src.getHeightValue() -
                    dest.getHeightValue()) / 2);
        }
        else if (key.equals("Right_align"))
        {                  // Align on the right edge.

            // Right edges meet: src left 10, width 100 and dest width 40 give Left 70.
            dest.setAttribute("Left",
                    src.getLeftValue() + src.getWidthValue() -
                    dest.getWidthValue());
        }
        else if (key.equals("Top_align"))
        {           // Align on the top edge.

            dest.setAttribute("Top", src.getTopValue());
        }
        else if (key.equals("Bottom_align"))
        {        // Align on the bottom edge.

            // Bottom edges meet: src top 20, height 60 and dest height 30 give Top 50.
            dest.setAttribute("Top",
                    src.getTopValue() + src.getHeightValue() -
                    dest.getHeightValue());
        }
        else if (key.equals("vequals_align"))
        {     // Horizontal size is the same.

            dest.unformatAttr(LayoutAttributeNames.
                    floatAttributeNames[2], src.getWidthValue(),
                    (short) 1);
        }
        else if (key.equals("hequals_align"))
        {   // Vertical size is the same.

            dest.unformatAttr(LayoutAttributeNames.
                    floatAttributeNames[3], src.getHeightValue(),
                    (short) 1);
        }
    }
}
