/*
 * Groups spatial child elements under one constraint solver and keeps their bounds in step with
 * it. Children arrive through appendChild or insertBefore: constraint nodes go to
 * registerConstraint, and any other child gets the constraints that operatorRegistry builds for
 * it, after which width and height are marked for reformatting up to the spatial root.
 * registerConstraint finds the solver on first use and calls registerElement, which gives each
 * element nine solver variables once. It then calls buildCausalities, which reads the constraint's
 * definition from the "SptCau" resources. format copies solved values back into child attributes,
 * and the remove methods find matching constraints in constraintList before removing them as
 * children.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.regions;

import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;
import VN.tellazo.tienthinh.Eman.Models.Document.AttributeNames;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.ElementType;
import VN.tellazo.tienthinh.Eman.Models.Document.UndoManager2;
import VN.tellazo.tienthinh.Eman.Models.Document.causality.Causality;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.AnonymousFloatAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.BaseElement;
import VN.tellazo.tienthinh.Eman.Utils.Solvers.ConstraintSolver;
import VN.tellazo.tienthinh.Eman.Utils.Solvers.HierarchicalSolvers.HierarchicalSolver;
import VN.tellazo.tienthinh.Eman.Views.windows.BoundsLayout;
import VN.tellazo.tienthinh.Eman.core.errors.ErrorReporter;

import java.awt.LayoutManager;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SpatialContainer extends SpatialElement implements ElementType
{
    /**
     * Shared by every container. addConstraintsFor and addConstraintsBetween call buildOperator
     * once for the new element, then call nextOperator with this container until it returns null.
     */
    public static OperatorRegistry operatorRegistry = new OperatorRegistry();
    /**
     * Null until findLayoutSolver or a kind-1 registerConstraint sets it. registerElement,
     * buildCausalities, format and solveAttribute use it directly, so one of those two must run
     * first.
     */
    protected ConstraintSolver solver;
    /**
     * Elements that registerElement has given solver variables, in registration order. The list is
     * created on the first registration and stays null before that. format walks it to copy solved
     * values back.
     */
    private List childList2;

    /**
     * Stays null until onUnsynchronized installs a BoundsLayout.
     */
    private LayoutManager layout;
    /**
     * Every constraint registered in this container, whatever its kind. addConstraint asks it
     * whether two elements may be related, and the remove methods scan its node list.
     */
    private RelationRegistry constraintList;

    public SpatialContainer(Document document, String str)
    {
        super(document, str);
        constraintList = null;
        // Each container starts with its own empty registry.
        constraintList = new RelationRegistry();
    }

    @Override
    public ConstraintSolver getSolver()
    {
        return solver;
    }

    @Override
    public LayoutManager getLayout()
    {
        return layout;
    }

    @Override
    final public SpatialContainer getRootSolver()
    {
        SpatialContainer solver;
        // Climbs parent nodes until one reports isSpatialRoot, casting each to SpatialContainer,
        // so every ancestor up to the root must be one. A root returns itself.
        for(solver = this; !solver.isSpatialRoot(); solver = (SpatialContainer)solver.getParentNode());
        return solver;
    }

    /**
     * Returns the registered element list itself, or null if no element has been registered yet.
     */
    final public List findSolver()
    {
        return childList2;
    }

    @Override
    final public boolean isRegion()
    {
        return false;
    }

    @Override
    final public SpatialElement getLinkedElement()
    {
        // When Navigable is exactly "true" the container links to itself. Otherwise it searches
        // its children depth first and returns the first non-null link, or null when there are no
        // children or none links.
        SpatialElement spatialElement = this;
        boolean flag;
        if (!(flag = getAttribute("Navigable").equals("true")))
        {
            spatialElement = null;
            if (hasChildNodes())
            {
                NodeList nodeList;
                int i = (nodeList = getChildNodes()).getLength();
                for(int j = 0; j < i && (spatialElement = ((SpatialElement)nodeList.item(j)).getLinkedElement()) == null; j++);
            }
        }
        return spatialElement;
    }

    @Override
    final protected void applyAttribute(String str, String str2)
    {
        // Forwards the attribute to every SpatialElement child, and through their overrides
        // further down. It is not set on the container itself.
        NodeList nodeList;
        int i = (nodeList = getChildNodes()).getLength();
        for(int j = 0; j < i; j++)
            if(nodeList.item(j) instanceof SpatialElement)
                ((SpatialElement)nodeList.item(j)).applyAttribute(str, str2);

    }

    @Override
    final protected void adaptLeft(double d)
    {
        // Runs only when leftAutoadapting is unset (empty) or "true". A locked container keeps its
        // own left, but its children still receive the same delta.
        String str;
        if((str = getAttribute("leftAutoadapting")).equals("") || str.equals("true"))
        {
        	if(!isAdaptingLocked())
        		super.adaptLeft(d);
            int i = getChildNodes().getLength();
            for(int j = 0; j < i; j++)
                if(getChildNodes().item(j) instanceof SpatialElement)
                    ((SpatialElement)getChildNodes().item(j)).adaptLeft(d);

        }
    }

    @Override
    final protected void adaptWidth(double d)
    {
        // Same gate as adaptLeft, using widthAutoadapting. Children are resized by d even when
        // this container's adapting is locked.
        String str;
        if((str = getAttribute("widthAutoadapting")).equals("") || str.equals("true"))
        {
        	if(!isAdaptingLocked())
        		super.adaptWidth(d);
            int i = getChildNodes().getLength();
            for(int j = 0; j < i; j++)
                if(getChildNodes().item(j) instanceof SpatialElement)
                    ((SpatialElement)getChildNodes().item(j)).adaptWidth(d);

        }
    }

    @Override
    final protected void adaptTop(double d)
    {
        // Same gate as adaptLeft, using topAutoadapting.
        String str;
        if((str = getAttribute("topAutoadapting")).equals("") || str.equals("true"))
        {
        	if(!isAdaptingLocked())
        		super.adaptTop(d);
            int i = getChildNodes().getLength();
            for(int j = 0; j < i; j++)
                if(getChildNodes().item(j) instanceof SpatialElement)
                    ((SpatialElement)getChildNodes().item(j)).adaptTop(d);

        }
    }

    @Override
    final protected void adaptHeight(double d)
    {
        // Same gate as adaptLeft, using heightAutoadapting.
        String str;
        if((str = getAttribute("heightAutoadapting")).equals("") || str.equals("true"))
        {
        	if(!isAdaptingLocked())
        		super.adaptHeight(d);
            int i = getChildNodes().getLength();
            for(int j = 0; j < i; j++)
                if(getChildNodes().item(j) instanceof SpatialElement)
                    ((SpatialElement)getChildNodes().item(j)).adaptHeight(d);

        }
    }

    /**
     * Returns null, and builds nothing, when constraintList.canRelate rejects the pair. Otherwise
     * the name is lowercased, both elements are linked with their IDs stored as Region1 and
     * Region2, and parameters are copied by index. Kind 1 is set so that appendChild sends the
     * constraint to the solver through registerConstraint.
     */
    public final Constraint2 addConstraint(String s, SpatialElement spatialelement, SpatialElement spatialelement1, boolean flag, BaseAttr parameters[], int i, short word0)
    {
        Constraint2 dmconstraint = null;
        if(constraintList.canRelate(s, spatialelement, spatialelement1))
        {
            String s1 = s.toLowerCase();
            dmconstraint = new Constraint2(getOwnerDocument(), s1);
            dmconstraint.setFirstInterval(spatialelement);
            dmconstraint.setAttribute("Region1", spatialelement.getID(), (short)1);
            ((BaseAttr)spatialelement.getAttributeNode("ID")).setOrigin((short)1);
            dmconstraint.setSecondInterval(spatialelement1);
            dmconstraint.setAttribute("Region2", spatialelement1.getID(), (short)1);
            ((BaseAttr)spatialelement1.getAttributeNode("ID")).setOrigin((short)1);
            dmconstraint.setFlag(flag);
            dmconstraint.setKind(1);
            dmconstraint.setOrigin((short)1);
            for(int j = 0; j < parameters.length; j++)
                dmconstraint.setParameter(j, (BaseAttr)parameters[j]);

            appendChild(dmconstraint);
        }
        return dmconstraint;
    }

    @Override
    public Node appendChild(Node node)
    {
        // A node is treated as a constraint when its name has a constraint file. Every other child
        // is cast to SpatialElement and BaseElement, so non-spatial nodes cannot be appended here.
        if(Constraint2.hasConstraintFile(node.getNodeName()))
        {
        	super.appendChild(node);
            registerConstraint((Constraint2)node);
        } 
        else
        {
        	super.appendChild(node);
            addConstraintsFor((SpatialElement)node);
            // Marks width and height, spatialAttrs[2] and [3], for reformatting here and in every
            // spatial ancestor.
            invalidateFAttrs((BaseElement)node, AttributeNames.spatialAttrs[2]);
            invalidateFAttrs((BaseElement)node, AttributeNames.spatialAttrs[3]);
        }
        return node;
    }

    @Override
    public Node insertBefore(Node node, Node node1)
    {
        // Constraint nodes are simply appended, since their position among the children has no
        // effect.
        if(Constraint2.hasConstraintFile(node.getNodeName()))
        {
            super.appendChild(node);
            registerConstraint((Constraint2)node);
        } 
        else
        {
            int i;
            // A reference node missing from childList, such as null, falls back to appendChild.
            // That also builds constraints for the new node alone.
            if((i = childList.indexOf(node1)) >= 0)
            {
                super.insertBefore(node, node1);
                addConstraintsBetween((SpatialElement)node, (SpatialElement)node1);
                // Both the inserted node and the reference node dirty the width and height of the
                // containers above them.
                invalidateFAttrs((BaseElement)node, AttributeNames.spatialAttrs[2]);
                invalidateFAttrs((BaseElement)node, AttributeNames.spatialAttrs[3]);
                invalidateFAttrs((BaseElement)node1, AttributeNames.spatialAttrs[2]);
                invalidateFAttrs((BaseElement)node1, AttributeNames.spatialAttrs[3]);
            } else
            {
            	appendChild(node);
            }
        }
        return node;
    }

    /**
     * Chooses the solver in three ways. A floating non-root container shares the root's solver,
     * computing it first when the root has none. A non-region container takes the document's
     * hierarchical solver of kind 2, creating that solver if it is absent. A region container uses
     * its parent's solver. This class's isFloating returns false, so the first branch runs only
     * when an override returns true.
     */
    final protected ConstraintSolver findLayoutSolver()
    {
        if(isFloating() && !isSpatialRoot())
        {
            SpatialContainer solverroot;
            if((solverroot = getRootSolver()).solver == null)
                solverroot.solver = solverroot.findLayoutSolver();
            solver = solverroot.solver;
        } else
        if(!EmanDocument.isRegionNode(this))
        {
            HierarchicalSolver hierarchicalsolver;
            if((hierarchicalsolver = ((EmanDocument)getOwnerDocument()).getSolver().getHierarchicalSolver((short)2)) == null)
                hierarchicalsolver = ((EmanDocument)getOwnerDocument()).getSolver().createHierarchicalSolver((short)2);
            solver = hierarchicalsolver.findSolver();
        } else
        {
            solver = ((SpatialElement)getParentNode()).getSolver();
        }
        return solver;
    }


    @Override
    public void format()
    {
        // Skips elements that are not solvable or have editing2 set, so their attribute values are
        // not overwritten from the solver.
        super.format();
        if(childList2 != null)
        {
            Object obj = null;
            Iterator iterator = childList2.iterator();
            do
            {
                if(!iterator.hasNext())
                    break;
                SpatialElement spatialelement = (SpatialElement)(obj = iterator.next());
                SpatialContainer spatialcontainer = this;
                if(spatialelement.isSolvable() && !spatialelement.editing2)
                {
                    // Index i maps spatialAttrs[i] to offsets[i], the order registerElement uses:
                    // left, top, width, height, depth, and so on. The loop stops at nine, the
                    // number of variables created.
                    for(int i = 0; i < AttributeNames.spatialAttrs.length && i < 9; i++)
                    {
                        // The solved value is truncated to int, then this container's expression
                        // offset is subtracted. For example, a solved left of 120 with an offset
                        // of 20 writes 100.
                        int solvedOffset = (int)spatialcontainer.solver.getValue(spatialelement.offsets[i]);
                        int leftAttrOffset = spatialcontainer.getExprOffset(AttributeNames.spatialAttrs[i]);
                        int formatValue = solvedOffset - leftAttrOffset;
                        BaseAttr attr;
                        if((attr = (BaseAttr)spatialelement.getAttributeNode(AttributeNames.spatialAttrs[i])) != null)
                        {
                            // Writes only when the value differs, but resets the formatting state
                            // to 0 in both cases.
                            if(formatValue != attr.getIntValue())
                                attr.setIntValue(formatValue);
                            attr.setFormattingState((short)0);
                        }
                    }

                }
            } while(true);
        }
        // After the solver values are copied in, the first five spatial attributes of this
        // container are formatted, then its children.
        formatAttr(AttributeNames.spatialAttrs[0]);
        formatAttr(AttributeNames.spatialAttrs[1]);
        formatAttr(AttributeNames.spatialAttrs[2]);
        formatAttr(AttributeNames.spatialAttrs[3]);
        formatAttr(AttributeNames.spatialAttrs[4]);
        formatChildren();
    }

    @Override
    public void invalidateFAttrs(BaseElement element, String attrName)
    {
        // Only the four bound attributes and the four Expr attributes cause invalidation. Any
        // other name returns at once.
        if(!attrName.equals(AttributeNames.spatialAttrs[2]) && !attrName.equals(AttributeNames.spatialAttrs[3]) && !attrName.equals(AttributeNames.spatialAttrs[1]) && !attrName.equals(AttributeNames.spatialAttrs[0]) && !attrName.equals("LeftExpr") && !attrName.equals("TopExpr") && !attrName.equals("WidthExpr") && !attrName.equals("HeightExpr"))
            return;
        // The container's own width and height are marked for formatting whichever child is
        // passed. Each ancestor then does the same, up to the spatial root.
        getAttributeImpl(AttributeNames.spatialAttrs[2]).setFormattingState((short)1);
        getAttributeImpl(AttributeNames.spatialAttrs[3]).setFormattingState((short)1);
        if(!isSpatialRoot())
        {
            getParentSpatial().invalidateFAttrs(this, AttributeNames.spatialAttrs[2]);
            getParentSpatial().invalidateFAttrs(this, AttributeNames.spatialAttrs[3]);
        }
    }

    @Override
    public String toString()
    {
        return getNodeName();
    }

    /**
     * Maps the name to a variable index and fixes that variable at value. Non-solvable elements
     * are ignored.
     */
    final protected void solveAttribute(SpatialElement spatial, String name, float value)
    {
        if(spatial.isSolvable())
            solver.Solve(spatial.getOffset(indexOfAttrName(name)), value);
    }

    /**
     * Returns -1 for non-solvable elements. Solved values are truncated toward zero, so 12.7 gives
     * 12.
     */
    final protected int getSolvedValue(SpatialElement spatial, String name)
    {
        if(spatial.isSolvable())
            return (int)solver.getValue(spatial.offsets[indexOfAttrName(name)]);
        else
            return -1;
    }

    @Override
    public boolean isFloating()
    {
        // Containers are not floating, which keeps findLayoutSolver off its first branch unless a
        // subclass overrides this.
        return false;
    }

    private Constraint2 registerConstraint(Constraint2 constraint)
    {
        Constraint2 c = constraint;
        SpatialContainer spatialcontainer = this;
        // Only kind-1 constraints reach the solver. Other kinds are only recorded in
        // constraintList.
        if(c.getKind() == 1)
        {
            // Resolves the solver like the second and third branches of findLayoutSolver, without
            // the floating case.
            if(spatialcontainer.solver == null)
            {
                if(!EmanDocument.isRegionNode(spatialcontainer))
                {
                    HierarchicalSolver hierarchicalsolver;
                    if((hierarchicalsolver = ((EmanDocument)spatialcontainer.getOwnerDocument()).getSolver().getHierarchicalSolver((short)2)) == null)
                        hierarchicalsolver = ((EmanDocument)spatialcontainer.getOwnerDocument()).getSolver().createHierarchicalSolver((short)2);
                    spatialcontainer.solver = hierarchicalsolver.findSolver();
                } else
                {
                    spatialcontainer.solver = ((SpatialElement)spatialcontainer.getParentNode()).getSolver();
                }
            }
            SpatialElement spatialelement = (SpatialElement)c.getFirstInterval();
            SpatialElement spatialelement1 = (SpatialElement)c.getSecondInterval();
            // Registering an element twice does nothing, so elements shared by several constraints
            // keep one set of variables.
            spatialcontainer.registerElement(spatialelement);
            spatialcontainer.registerElement(spatialelement1);
            Vector vector;
            // A null result means buildCausalities has already reported a configuration error. The
            // constraint is then left out of the solver but still recorded in constraintList.
            if((vector = spatialcontainer.buildCausalities(c)) != null)
            {
                // Holds up to four related variable ids for one causality. buildCausalities
                // returns exactly one causality when it succeeds, so the constraint id is the id
                // of that single insertion.
                int ai[] = new int[4];
                int i = 0;
                for(int j = 0; j < vector.size(); j++)
                {
                    Causality causality = (Causality)vector.elementAt(j);
                    for(; i < causality.getRelatedCount(); i++)
                        ai[i] = causality.getRelatedId(i);

                    c.setConstraintId(spatialcontainer.solver.insertConstraint(ai, causality.getCausalityType(), 0));
                }

                ((BaseAttr)spatialelement.getAttributeNode(AttributeNames.spatialAttrs[0])).setFormattingState((short)1);
            }
        }
        constraintList.addRelation(constraint);
        return constraint;
    }

    /**
     * These operator-built constraints are registered directly and are not added as DOM children,
     * unlike those from addConstraint.
     */
    protected void addConstraintsFor(SpatialElement spatialelement)
    {
        Constraint2 constraint = operatorRegistry.buildOperator(this, spatialelement);
        while(constraint != null)
        {
            registerConstraint(constraint);
            constraint = operatorRegistry.nextOperator(this);
        }
    }

    /**
     * Builds the same operator sequence from the inserted element that addConstraintsFor builds.
     */
    protected void addConstraintsBetween(SpatialElement spatialelement, SpatialElement spatialelement1)
    {
        Constraint2 constraint = operatorRegistry.buildOperator(this, spatialelement);
        while(constraint != null)
        {
            registerConstraint(constraint);
            constraint = operatorRegistry.nextOperator(this);
        }
    }

    // Creates the solver variables for the element's bounds and links them by the basic geometric constraints.
    final protected void registerElement(SpatialElement spatialelement)
    {
        // The ready flag makes registration happen once per element.
        if(!spatialelement.ready)
        {
            spatialelement.offsets = new int[AttributeNames.solverVars.length];
            int ai[] = new int[3];
            // Left is seeded from the raw Left value when that attribute is non-empty, otherwise
            // from the resolved left. Top, width and height always use resolved values.
            spatialelement.offsets[0] = solver.createVariable("left", spatialelement.getAttribute("Left").length() > 0 ? spatialelement.getLeft() : spatialelement.getResolvedLeft(), 4);
            spatialelement.offsets[1] = solver.createVariable("top", spatialelement.getResolvedTop(), 4);
            spatialelement.offsets[6] = solver.createVariable("right", spatialelement.getRight(), 4);
            spatialelement.offsets[5] = solver.createVariable("bottom", spatialelement.getBottom(), 4);
            spatialelement.offsets[2] = solver.createVariable("width", spatialelement.getResolvedWidth(), 4);
            spatialelement.offsets[3] = solver.createVariable("height", spatialelement.getResolvedHeight(), 3);
            spatialelement.offsets[4] = solver.createVariable("depth", spatialelement.getDepthAttr(), 3);
            // The median variables start at the integer midpoint. A left of 10 and a width of 31
            // give 10 + 15 = 25.
            spatialelement.offsets[7] = solver.createVariable("vmed", spatialelement.getResolvedLeft() + spatialelement.getResolvedWidth() / 2, 3);
            spatialelement.offsets[8] = solver.createVariable("hmed", spatialelement.getResolvedTop() + spatialelement.getResolvedHeight() / 2, 3);
            ai[0] = spatialelement.offsets[2];
            ai[1] = spatialelement.offsets[0];
            ai[2] = spatialelement.offsets[6];
            // Ties width, left and right together with constraint type 3. The next insertion does
            // the same for height, top and bottom.
            solver.insertConstraint(ai, 3, 0);
            ai[0] = spatialelement.offsets[3];
            ai[1] = spatialelement.offsets[1];
            ai[2] = spatialelement.offsets[5];
            solver.insertConstraint(ai, 3, 0);
            ai[0] = spatialelement.offsets[2];
            ai[1] = spatialelement.offsets[0];
            ai[2] = spatialelement.offsets[7];
            // Ties width and left to the vertical median with constraint type 4. The next
            // insertion ties height and top to the horizontal median.
            solver.insertConstraint(ai, 4, 0);
            ai[0] = spatialelement.offsets[3];
            ai[1] = spatialelement.offsets[1];
            ai[2] = spatialelement.offsets[8];
            solver.insertConstraint(ai, 4, 0);
            spatialelement.ready = true;
            if(childList2 == null)
                childList2 = new ArrayList(1);
            // Adding the element here is what lets format copy its solved values back.
            childList2.add(spatialelement);
        }
    }

    private Vector buildCausalities(Constraint2 c)
    {
        // Looks up "<name>.constraint" in the "SptCau" resource group to get the solver's
        // constraint key. A missing entry is reported with code 18/3 and returns null.
        String constraintName = c.getName().toLowerCase();
        Vector vector = new Vector(1);
        String s1;
        if((s1 = SystemResources.getValue("SptCau", constraintName + ".constraint")) == null)
        {
            ErrorReporter.report(this, "buildCausalities", 18, 3, constraintName, true);
            return null;
        }
        // A key the solver does not know gives -1 and is reported with code 18/4 in the else
        // branch.
        int constraintType = solver.getConstraintType(s1);
        if(constraintType != -1)
        {
        	Causality causality = new Causality(c.getFirstInterval(), c.getSecondInterval(), solver.getConstraintType(s1), c.getKind() == 1, 1, c);
        	// The solver decides how many variables this constraint type needs. Each one is read
        	// from a "<name>.varN" entry, with N counting from 0.
        	int i = solver.getNeedVars(causality.getCausalityType());
            for(int j = 0; j < i; j++)
            {
                String s3 = SystemResources.getValue("SptCau", constraintName + ".var" + j);
                String s4;
                String s5;
                try
                {
                    // An entry is split into an attribute name, which is everything but the last
                    // two characters, and a side, which is the last character. For "Left_A" that
                    // gives "Left" and "A". Entries shorter than two characters throw and are
                    // reported with code 18/1.
                    s4 = s3.substring(0, s3.length() - 2);
                    s5 = s3.substring(s3.length() - 1);
                }
                catch(IndexOutOfBoundsException indexoutofboundsexception)
                {
                    ErrorReporter.report(this, "buildCausalities", 18, 1, s3, true);
                    return null;
                }
                // "Param" creates a fresh solver variable from parameter 0, the only parameter
                // read here. For the SUBC key it holds the negated float value, and for any other
                // key the int value.
                if(s4.equals("Param"))
                    if(s1.equals("SUBC"))
                        causality.addRelatedId(solver.createVariable("param", -((AnonymousFloatAttr)c.getParameter(0)).getFloatValue(), 3));
                    else
                        causality.addRelatedId(solver.createVariable("param", c.getParameter(0).getIntValue(), 3));
                else
                {
                	BaseAttr spatialattr;
                    int i1;
                    // An unknown attribute name is reported with code 18/1 and aborts the whole
                    // build.
                    if((i1 = indexOfAttr(s4)) == -1)
                    {
                        ErrorReporter.report(this, "buildCausalities", 18, 1, s4, true);
                        return null;
                    }
                    SpatialElement spatialelement;
                    // Side "A" selects the first element. Any other letter selects the second.
                    if(s5.equals("A"))
                        spatialelement = (SpatialElement)c.getFirstInterval();
                    else
                        spatialelement = (SpatialElement)c.getSecondInterval();
                    causality.addRelatedId(spatialelement.getOffset(i1));
                    // If the element has no "F"-prefixed attribute, the plain attribute is set to
                    // 0 with origin 11. Otherwise the F attribute's origin is set to 11.
                    if((spatialattr = (BaseAttr)spatialelement.getAttributeNode("F" + s4)) == null)
                        spatialelement.setAttribute(s4, 0, (short)11);
                    else
                        spatialattr.setOrigin((short)11);
                }
            }
            vector.addElement(causality);
            return vector;
        } else
        {
            ErrorReporter.report(this, "buildCausalities", 18, 4, s1, true);
            return null;
        }
    }

    @Override
    final protected void onAttributeChanged(String str)
    {
        if(str != null)
        {
            int i;
            SpatialContainer spatialcontainer;
            if(str.equals(AttributeNames.spatialAttrs[2]))
            {
                // Width becomes the largest right edge among spatial children, but never less than
                // the starting value of 50. Right edges of 30 and 120 give 120, while 20 and 40
                // give 50. A container with no children gets 50.
                int k = 50;
                if((i = (spatialcontainer = this).getChildNodes().getLength()) == 0)
                    spatialcontainer.setSpatialAttribute(AttributeNames.spatialAttrs[2], 50, (short)14, true);
                else
                {
                    for(int j = 0; j < i; j++)
                    {
                        Node node;
                        if((node = spatialcontainer.getChildNodes().item(j)) instanceof SpatialElement)
                            k = ((SpatialElement)node).getRight() > k ? ((SpatialElement)node).getRight() : k;
                    }

                    spatialcontainer.setSpatialAttribute(AttributeNames.spatialAttrs[2], k, (short)14, true);
                }
                // The recomputed value is written with origin 14 and counts as formatted, which
                // clears the dirty state that invalidateFAttrs set.
                spatialcontainer.getAttributeImpl(AttributeNames.spatialAttrs[2]).setFormattingState((short)0);
            }
            else
            if(str.equals(AttributeNames.spatialAttrs[3]))
            {
                // Height starts from 0, so it can be below 50. Child bottoms of 20 and 35 give 35,
                // though a childless container still gets 50.
                int l = 0;
                if((i = (spatialcontainer = this).getChildNodes().getLength()) == 0)
                    spatialcontainer.setSpatialAttribute(AttributeNames.spatialAttrs[3], 50, (short)14, true);
                else
                {
                    for(int i1 = 0; i1 < i; i1++)
                    {
                        Node node1;
                        if((node1 = spatialcontainer.getChildNodes().item(i1)) instanceof SpatialElement)
                            l = ((SpatialElement)node1).getBottom() > l ? ((SpatialElement)node1).getBottom() : l;
                    }

                    spatialcontainer.setSpatialAttribute(AttributeNames.spatialAttrs[3], l, (short)14, true);
                }
                spatialcontainer.getAttributeImpl(AttributeNames.spatialAttrs[3]).setFormattingState((short)0);
            }
        }
    }

    @Override
    final protected boolean isFormatAttr(String str)
    {
        // Matches onAttributeChanged: width and height are the only attributes a container
        // computes from its children.
        return str != null && (str.equals(AttributeNames.spatialAttrs[2]) || str.equals(AttributeNames.spatialAttrs[3]));
    }

    @Override
    final public boolean isSolverRoot()
    {
        // Every container acts as a solver root, whatever its position in the tree.
        return true;
    }

    @Override
    protected void onUnsynchronized()
    {
        super.onUnsynchronized();
        // Sets a default 100 by 100 viewport with origin 7 and installs a new BoundsLayout in
        // place of any previous one.
        setAttribute("ViewportHeight", 100, (short)7);
        setAttribute("ViewportWidth", 100, (short)7);
        layout = new BoundsLayout();
    }

    final protected void unregisterConstraint(Constraint2 constraint)
    {
        if(constraint != null)
        {
            // A constraint id of -1 is not sent to the solver. The constraint is still removed
            // from the registry. A null constraint is ignored.
            if(constraint.getConstraintId() != -1)
                solver.removeConstraint(constraint.getConstraintId());
            constraintList.removeRelation(constraint);
        }
    }

    final protected void removeConstraintsOf(SpatialElement spatialelement)
    {
        // Finds every constraint that names the element on either side. Matches are removed as
        // children only after the scan ends, in case removal alters the registry's list.
        List list = constraintList.getNodes();
        ArrayList arraylist = new ArrayList(1);
        Iterator iterator = list.iterator();
        do
        {
            if(!iterator.hasNext())
                break;
            Object obj;
            Constraint2 constraint;
            if((constraint = (Constraint2)(obj = iterator.next())).getFirstInterval() == spatialelement || constraint.getSecondInterval() == spatialelement)
                arraylist.add(constraint);
        } while(true);
        Constraint2 constraint1;
        for(iterator = arraylist.iterator(); iterator.hasNext(); removeChild(constraint1))
            constraint1 = (Constraint2)iterator.next();

    }

    final public void removeRegionConstraints(SpatialElement spatialelement)
    {
        // Same as removeConstraintsOf, but only kind-1 constraints, those that reach the solver,
        // are removed.
        List list = constraintList.getNodes();
        ArrayList arraylist = new ArrayList(2);
        Iterator iterator = list.iterator();
        do
        {
            if(!iterator.hasNext())
                break;
            Object obj;
            Constraint2 constraint;
            if((constraint = (Constraint2)(obj = iterator.next())).getFirstInterval() == spatialelement || constraint.getSecondInterval() == spatialelement)
                if(constraint.getKind() == 1)
                    arraylist.add(constraint);
        } while(true);
        Constraint2 constraint1;
        for(iterator = arraylist.iterator(); iterator.hasNext(); removeChild(constraint1))
            constraint1 = (Constraint2)iterator.next();

    }

    public final void removeConstraintsBetween(SpatialElement spatialelement, SpatialElement spatialelement1)
    {
        // A constraint matches when each of the two elements is on one of its sides, in either
        // order. Passing the same element twice matches every constraint that names it.
        List list = constraintList.getNodes();
        ArrayList arraylist = new ArrayList(1);
        Iterator iterator = list.iterator();
        do
        {
            if(!iterator.hasNext())
                break;
            Object obj;
            Constraint2 constraint;
            if(((constraint = (Constraint2)(obj = iterator.next())).getFirstInterval() == spatialelement || constraint.getSecondInterval() == spatialelement) && (constraint.getFirstInterval() == spatialelement1 || constraint.getSecondInterval() == spatialelement1))
                arraylist.add(constraint);
        } while(true);
        Constraint2 constraint1;
        for(iterator = arraylist.iterator(); iterator.hasNext(); removeChild(constraint1))
            constraint1 = (Constraint2)iterator.next();

    }

    public static void alignElements(String s, SpatialElement spatialelement, SpatialElement spatialelement1)
    {
		// Moves or resizes the second element relative to the first, and names that match no
		// branch do nothing. Center_v with a left of 10, widths of 100 and 40 puts the second left
		// at 10 + (100 - 40) / 2 = 40, and Right_align puts it at 10 + 100 - 40 = 70.
		if(s.equals("Left_align"))
            spatialelement1.setLeftUndoable(spatialelement.getResolvedLeft(), (short)1);
        else if(s.equals("Center_v"))
            spatialelement1.setLeftUndoable(spatialelement.getResolvedLeft() + (spatialelement.getResolvedWidth() - spatialelement1.getResolvedWidth()) / 2, (short)1);
        else if(s.equals("Center_h"))
            spatialelement1.setTopUndoable(spatialelement.getResolvedTop() + (spatialelement.getResolvedHeight() - spatialelement1.getResolvedHeight()) / 2, (short)1);
        else if(s.equals("Right_align"))
            spatialelement1.setLeftUndoable(spatialelement.getResolvedLeft() + spatialelement.getResolvedWidth() - spatialelement1.getResolvedWidth(), (short)1);
        else if(s.equals("Top_align"))
            spatialelement1.setTopUndoable(spatialelement.getResolvedTop(), (short)1);
        else if(s.equals("Bottom_align"))
            spatialelement1.setTopUndoable(spatialelement.getResolvedTop() + spatialelement.getResolvedHeight() - spatialelement1.getResolvedHeight(), (short)1);
		else if(s.equals("vequals_align"))
        {
			int width = spatialelement.getResolvedWidth();
			// The pooled list collects undo records. It is either handed to the undo manager or
			// returned to the pool when nothing changed.
			ArrayList arraylist = UndoManager2.listPool.obtain();
		    UndoManager2 undomanager = ((EmanDocument)spatialelement1.getOwnerDocument()).getDocumentHost().getUndoManager();
		    if(spatialelement1.getResolvedWidth() != width)
		    {
		    	Attr attr;
		        arraylist.add(undomanager.newSaveNode(attr = spatialelement1.getAttributeNode(AttributeNames.spatialAttrs[2]), attr.getValue()));
		        // The stored width excludes the WidthExpr part. A target width of 100 with
		        // WidthExpr evaluating to 20 stores 80.
		        spatialelement1.unformatAttr(AttributeNames.spatialAttrs[2], width - spatialelement1.evalExpr("WidthExpr"), (short)1);
		    }
		    if(!arraylist.isEmpty())
                undomanager.registerEdits(arraylist, "EditionManager_spatialattrs");
            else
                UndoManager2.listPool.release(arraylist);
        }
        else if(s.equals("hequals_align"))
        {
			int height = spatialelement.getResolvedHeight();
			ArrayList arraylist = UndoManager2.listPool.obtain();
		    UndoManager2 undomanager = ((EmanDocument)spatialelement1.getOwnerDocument()).getDocumentHost().getUndoManager();
		    if(spatialelement1.getResolvedHeight() != height)
		    {
		    	Attr attr;
		        arraylist.add(undomanager.newSaveNode(attr = spatialelement1.getAttributeNode(AttributeNames.spatialAttrs[3]), attr.getValue()));
		        // Same as the width branch: the stored height is the target height minus the value
		        // of HeightExpr.
		        spatialelement1.unformatAttr(AttributeNames.spatialAttrs[3], height - spatialelement1.evalExpr("HeightExpr"), (short)1);
		    }
		    if(!arraylist.isEmpty())
                undomanager.registerEdits(arraylist, "EditionManager_spatialattrs");
            else
                UndoManager2.listPool.release(arraylist);
        }
    }

    /**
     * Does nothing in this class.
     */
    public void onElementAdded(int d, SpatialElement spatialelement)
    {
    }
}
