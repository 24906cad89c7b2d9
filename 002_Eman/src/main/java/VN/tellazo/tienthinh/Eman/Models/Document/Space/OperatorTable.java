package VN.tellazo.tienthinh.Eman.Models.Document.Space;

import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.AnonymousFloatAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

/**
 * Creates spatial constraints from the operator descriptions of the Operators resource bundle.
 */
public final class OperatorTable {

    /**
     * Description of one relation of an operator.
     */
    private static class RelationDescriptor {
        /**
         * Region names are "." for the context node or "prev()" for its previous sibling; distance
         * names an attribute of the operator, or is null when absent.
         */
        public String name;
        public String firstRegion;
        public String secondRegion;
        public String distance;
    }

    /**
     * HashMap key = string operator name, value = ArrayList of RelationDescriptor
     */
    protected HashMap operatorsByName;

    /**
     * The relation descriptors of the operator currently being resolved.
     */
    protected ArrayList candidates; //of RelationDescriptor

    /**
     * The node against which the region names of the descriptors are resolved.
     */
    protected SpatialElement contextNode;

    /**
     * The index of the next candidate descriptor.
     */
    protected int index;

    public OperatorTable() {
        operatorsByName = new HashMap();
        // The operator descriptions are loaded once, when the table is constructed.
        loadOperators("VN.tellazo.tienthinh.Eman.Models.Document.Space.Operators");
    }

    /**
     * Returns true if the passed name represents a supported Operator.
     *
     * @param name the node name of the operator.
     * @return true if the corresponding operator is registered.
     */
    protected final boolean hasOperator(String name) {
        if (operatorsByName.get(name) != null)
            return true;

        return false;
    }

    /**
     * Opens the descriptors of the passed operator and returns the constraint built from the first one.
     */
    protected final Constraint2 createConstraint(SpatialElement operator, SpatialElement context) {

        //and open the visited operator in the map
        candidates = (ArrayList) operatorsByName.get(operator.getNodeName());

        //initialize pointer to first candidate
        index = 0;

        //keep track of the context to resolve its regions
        contextNode = context;

        // candidates, index and contextNode are shared state, so one table can walk only one
        // operator at a time through nextConstraint.
        return nextConstraint(operator);
    }

    /**
     * Returns the constraint built from the next candidate descriptor.
     * If there is no other candidate, null is returned.
     */
    protected final Constraint2 nextConstraint(SpatialElement operator) {

        // Advances the index even if buildConstraint returns null, so an unresolved descriptor is
        // skipped rather than retried.
        if (candidates != null && candidates.size() > index)
            return buildConstraint((RelationDescriptor) candidates.get(index++), operator, contextNode);

        //we have no next candidate
        return null;
    }

    /**
     * Read operators descriptions from a property file and load them in an internal table.
     *
     * @param propertyName the name of the ressource bundle to load.
     */
    private void loadOperators(String propertyName) {
        //load the bundle
        ResourceBundle rb = ResourceBundle.getBundle(propertyName);
        // A missing key stops loading, but operators read before it stay registered; the one in
        // progress may be left with only part of its relations.
        try {
            //first parse through the operator list.
            StringTokenizer st = new StringTokenizer(rb.getString("operators"));
            String operator;

            while (st.hasMoreTokens()) {
                operator = st.nextToken();

                //parse though all his relations
                String relationNb = rb.getString(operator + ".nb_relations");
                int nbRelations;
                try {
                    nbRelations = Integer.parseInt(relationNb);
                } catch (NumberFormatException ex) {
                    ErrorDisplay.reportErrorFor(this, "addOperatorDesc", 1, 1,
                            operator + ".nb_relations", true);
                    // A non-numeric relation count aborts all loading of the remaining operators,
                    // not just this one.
                    return;
                }

                //add the descriptor to the operator descriptor list
                ArrayList relationInfos = new ArrayList(nbRelations);
                // The list is registered before it is filled.
                operatorsByName.put(operator, relationInfos);

                for (int i = 0; i < nbRelations; i++) {

                    RelationDescriptor mrd = new RelationDescriptor();
                    String indice = ".relation" + i;

                    mrd.name = rb.getString(operator + indice + ".name");
                    mrd.firstRegion = rb.getString(operator + indice + ".region1");
                    mrd.secondRegion = rb.getString(operator + indice + ".region2");

                    try {
                        // Distance is optional; an absent key means the relation takes no
                        // parameters.
                        mrd.distance = rb.getString(operator + indice + ".distance");
                    } catch (MissingResourceException ex) {
                        mrd.distance = null;
                    }

                    relationInfos.add(mrd);
                }
            }
        } catch (MissingResourceException ex) {
            //stop loading on a missing entry
        }
    }

    /**
     * Build up a new constraint from a relation descriptor of an operator.
     *
     * @param descriptor     the description of the relation to build.
     * @param operator       the node holding the distance attribute of the operator.
     * @param context        the node against which the region names are resolved.
     * @return               the corresponding constraint, or null if one of its regions can't be resolved.
     */
    private Constraint2 buildConstraint(RelationDescriptor descriptor, SpatialElement operator,
                                        SpatialElement context) {

        // Distances are built even when a region fails to resolve and null is returned.
        SpatialElement first = resolveRegion(descriptor.firstRegion, context), second = resolveRegion(descriptor.secondRegion, context);
        BaseAttr param[] = buildDistances(descriptor.distance, operator);

        //check that we have all needed nodes
        if (first == null || second == null)
            return null;

        //now build the constraint according to the rule
        Constraint2 c = new Constraint2(context.getOwnerDocument(), descriptor.name);
        c.setFirst(first);
        c.setSecond(second);
        boolean hasParams = (descriptor.distance != null);
        c.setWithParam(hasParams);  //the new relation has parameters??
        c.setRank(1); //operators have always this rank
        c.setOrigin((short) 1);
        // The three parameter slots are filled only when a distance is given; otherwise the array
        // is left all null.
        if (hasParams) {
            for (int i = 0; i < param.length; i++)
                c.setParam(i, param[i]);
        }

        return c;
    }

    /**
     * Build up the distances that will be used with the operator constraint. The passed string
     * indicates in which node attribute we should get the distance. Then, we build a list
     * of three entries sharing the same attribute.
     *
     * @param distance   the atribut name containing the distance.
     * @param n          the node where we can find this attribute.
     * @return           an array of three BaseAttr entries, empty when no distance is given.
     */
    private static BaseAttr[] buildDistances(String distance, SpatialElement n) {

        BaseAttr[] res = new BaseAttr[3];
        if (distance != null) {

            //get the distance from the requested node
            int value = n.getIntAttribute(distance);

            // All three entries share one attribute instance, so they always hold the same value.
            res[0] = new AnonymousFloatAttr(n.getOwnerDocument(), "Distance", value);
            res[1] = res[0];
            res[2] = res[0];
        }
        return res;
    }

    /**
     * Given a region name (either '.' or prev()), we return the corresponding node. The '.'
     * string indicates the given <code>context</code> node, prev() its previous sibling.
     * Any other name resolves to null.
     *
     * @param name the reference to resolve to get the document node.
     * @param context the object from wich we should resolve this reference.
     * @return a reference to a node that should be used as a subject of the relation.
     */
    private static SpatialElement resolveRegion(String name, SpatialElement context) {
        SpatialElement region;

        // Any name other than "prev()" or "." gives null; on the first child, "prev()" gives null
        // as well.
        region = (name.equals("prev()") ?
                (SpatialElement) context.getPreviousSibling() :
                (name.equals(".") ? context : null)
        );

        return region;
    }
}
