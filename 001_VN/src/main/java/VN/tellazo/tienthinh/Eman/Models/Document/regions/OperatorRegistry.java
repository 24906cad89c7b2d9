/*
 * Turns named spatial operators, read from a resource bundle, into Constraint2 objects linking a
 * context region with itself or its previous sibling. At construction, each operator name listed
 * under the operators key is mapped to its list of RelationSpec entries. buildOperator picks the
 * list for an element's node name, resets a shared cursor and records the context node;
 * nextOperator builds one constraint per relation from that shared state. Calls to nextOperator
 * must therefore follow a buildOperator on the same registry.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.regions;

import VN.tellazo.tienthinh.Eman.Models.Document.attributes.AnonymousFloatAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import VN.tellazo.tienthinh.Eman.util.errors.ErrorReporter;

public final class OperatorRegistry {
    private HashMap operatorsByName = new HashMap();
    /**
     * Cursor state shared by buildOperator and nextOperator; a new buildOperator call discards any
     * unfinished iteration.
     */
    private int relationIndex;
    private SpatialElement contextNode;
    private ArrayList relations;

    //***************************************
    // CONSTRUCTOR
    //***************************************
    public OperatorRegistry() {
        this.loadOperators("VN.tellazo.tienthinh.Eman.Models.Document.Space.Operators");
    }

    //***************************************
    // PROTECTED METHODS
    //***************************************
    protected final Constraint2 buildOperator(SpatialElement element, SpatialElement context) {
        // Null when the element's node name is no known operator, and nextOperator then returns
        // null at once.
        this.relations = (ArrayList) this.operatorsByName.get(element.getNodeName());
        this.relationIndex = 0;
        this.contextNode = context;
        return this.nextOperator(element);
    }

    // Builds the constraint for the next relation of the current operator, or null when none is left
    protected final Constraint2 nextOperator(SpatialElement element) {
        if (this.relations != null && this.relations.size() > this.relationIndex) {
            RelationSpec spec = (RelationSpec)this.relations.get(this.relationIndex++);
            SpatialElement first = selectRelationNode(spec.region1, this.contextNode);
            SpatialElement second = selectRelationNode(spec.region2, this.contextNode);
            String distanceAttr = spec.distance;
            BaseAttr[] parameters = new BaseAttr[3];

            Constraint2 constraint;
            if (distanceAttr != null) {
                // The distance comes from the element's integer attribute named by the spec, and
                // one AnonymousFloatAttr holding it fills all three parameter slots.
                int distance = element.getIntAttribute(distanceAttr);
                parameters[0] = new AnonymousFloatAttr(element.getOwnerDocument(), "Distance", distance);
                parameters[1] = parameters[0];
                parameters[2] = parameters[0];
            }

            // Null is also returned when a selector finds no region, e.g. prev() on a context
            // without a previous sibling, so callers cannot tell this apart from running out of
            // relations.
            if (first != null && second != null) {
                (constraint = new Constraint2(this.contextNode.getOwnerDocument(), spec.name)).setFirstRegion(first);
                constraint.setSecondRegion(second);
                constraint.setUseDistance(spec.distance != null);
                constraint.setUnitType(1);
                constraint.setOrigin((short) 1);
                if (spec.distance != null) {
                    for(int i = 0; i < parameters.length; ++i) {
                        constraint.setParameter(i, parameters[i]);
                    }
                }

                return constraint;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    protected final boolean hasOperator(String name) {
        return this.operatorsByName.get(name) != null;
    }

    //***************************************
    // PRIVATE METHODS
    //***************************************
    private void loadOperators(String bundleName) {
        // getBundle lies outside the try, so a missing bundle throws from the constructor.
        ResourceBundle bundle = ResourceBundle.getBundle(bundleName);

        try {
            // Any missing required key ends loading silently through the outer catch, keeping what
            // was stored so far, including a partly filled relation list.
            StringTokenizer tokenizer = new StringTokenizer(bundle.getString("operators"));

            while(tokenizer.hasMoreTokens()) {
                String operatorName = tokenizer.nextToken();
                // For an operator X with X.nb_relations set to 2, relations 0 and 1 are read from
                // keys X.relation0.name, X.relation0.region1 and so on.
                String countText = bundle.getString(operatorName + ".nb_relations");

                int relationCount;
                try {
                    relationCount = Integer.parseInt(countText);
                } catch (NumberFormatException ex) {
                    // A count that is not a number is reported and stops loading of every operator
                    // after it; those already loaded stay.
                    ErrorReporter.report(this, "addOperatorDesc", 1, 1, operatorName + ".nb_relations", true);
                    break;
                }

                ArrayList relationList = new ArrayList(relationCount);
                this.operatorsByName.put(operatorName, relationList);

                for(int i = 0; i < relationCount; ++i) {
                    RelationSpec spec = new RelationSpec(this);
                    String prefix = ".relation" + i;
                    spec.name = bundle.getString(operatorName + prefix + ".name");
                    spec.region1 = bundle.getString(operatorName + prefix + ".region1");
                    spec.region2 = bundle.getString(operatorName + prefix + ".region2");

                    try {
                        // distance is the only optional key; without it the constraint is built
                        // without a distance.
                        spec.distance = bundle.getString(operatorName + prefix + ".distance");
                    } catch (MissingResourceException ex) {
                        spec.distance = null;
                    }

                    relationList.add(spec);
                }
            }
        } catch (MissingResourceException ex) {
        }

    }

    /**
     * prev() selects the context's previous sibling, a dot the context itself, and any other
     * selector null.
     */
    private static SpatialElement selectRelationNode(String selector, SpatialElement context) {
        return selector.equals("prev()") ? (SpatialElement)context.getPreviousSibling() : (selector.equals(".") ? context : null);
    }
}
