package VN.tellazo.tienthinh.Eman.Models.Document.Space;

import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;
import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanNode;

import java.util.Vector;

/**
 * Keeps track of introduced relations between regions, and detects conflicts between them and when adding new ones
 */
public final class RelationSet {

    /**
     * All relations, in insertion order; each of them is looked up by its name to find its axis.
     */
    protected Vector relations = null; //list of Constraint2

    /**
     * The list of all regions involved in horizontal relations.
     */
    protected Vector horizontalRegions = null;   //list of SpatialElement

    /**
     * The list of all regions involved in vertical relations.
     */
    protected Vector verticalRegions = null;   //list of SpatialElement

    public RelationSet() {
        relations = new Vector(5);
        horizontalRegions = new Vector(5);
        verticalRegions = new Vector(5);
    }

    /**
     * Find out whether this new relation does not create a conflict. The following checks are done:
     * - both regions are already involved in relations of the same axe
     * - a relation between the two regions already exists in the axe of this relation
     *
     * @return true if we can add this relation.
     */
    protected final boolean canAddRelation(String name, SpatialElement region1, SpatialElement region2) {

        // A relation needs two resolved regions; a missing one is rejected quietly, without a
        // warning.
        if (region1 == null ||
                region2 == null)
            return false;

        //check that we've not an equivalence for two nodes who are already related
        int axe = getAxe(name);
        if (axe == 0 && horizontalRegions.contains(region1) &&
                horizontalRegions.contains(region2))
            return false;
        // Two regions already taking part in relations on the same axis are never linked again on
        // that axis, even to each other through a new relation.
        if (axe != 0 && verticalRegions.contains(region1) &&
                verticalRegions.contains(region2))
            return false;

        //check that the two regions are not already related in the same axe
        Constraint2 exist = findRelation(region1, region2, getAxe(name));
        // A duplicate in the same axis is reported with a message code that depends on the
        // existing relation's rank.
        if (exist != null) {
            ErrorDisplay.reportWarningFor(this, "addRelation", 16,
                    exist.getRank() == 1 ? 5 : 7,
                    " " + region1.getID() + " & " + region2.getID(), true);
            return false;
        }
        return true;
    }

    /**
     * Gets the axe of this relation from the SptCau resources, or -1 if it is not defined or invalid.
     */
    private int getAxe(String name) {
        // The axis comes from the SptCau key "<name in lowercase>.axe"; a missing or non-numeric
        // value gives -1.
        String axeStr = SystemResources.getValue("SptCau", name.toLowerCase() + ".axe");
        if (axeStr != null) {
            try {
                return Integer.parseInt(axeStr);
            } catch (NumberFormatException ex) {
                ErrorDisplay.reportErrorFor(this, "getAxe", 18, 1, name + ".axe", true);
            }
        }
        return -1;
    }

    /**
     * Add this relation to the list of relations and add its two regions to the list
     * of regions involved in relations of its axe, unless they are already there.
     */
    protected final boolean addRelation(Constraint2 r) {
        relations.addElement(r);
        int axe = getAxe(r.getName());
        // Axis 0 is horizontal; any other value, including -1 for an unknown axis, goes to the
        // vertical list.
        if (axe == 0) {
            // Each region appears once per axis list, even when it takes part in several
            // relations.
            if (!horizontalRegions.contains(r.getFirst()))
                horizontalRegions.addElement(r.getFirst());
            if (horizontalRegions.contains(r.getSecond())) //it is already a handle, don't add it
                return true;
            else {
                horizontalRegions.addElement(r.getSecond());
                return true;
            }
        } else {
            if (!verticalRegions.contains(r.getFirst()))
                verticalRegions.addElement(r.getFirst());
            if (verticalRegions.contains(r.getSecond())) //it is already a handle, don't add it
                return true;
            else {
                verticalRegions.addElement(r.getSecond());
                return true;
            }
        }
    }

    /**
     * Remove this relation from the list of relations and remove its two regions from the list
     * of regions involved in relations of its axe if no other relation is concerned in the same axe.
     */
    protected final Constraint2 removeRelation(Constraint2 r) {
        //first remove this relation
        relations.removeElement(r);

        //lookup for any other relation using the two nodes
        int axe = getAxe(r.getName());
        if (axe == 0) {
            // A region stays in the axis list while any other relation on that axis still uses it;
            // the relation itself has already been removed, so it is not counted.
            if (findRelationsFor(r.getFirst(), 0).isEmpty())
                horizontalRegions.removeElement(r.getFirst());
            if (findRelationsFor(r.getSecond(), 0).isEmpty())
                horizontalRegions.removeElement(r.getSecond());
        } else {
            if (findRelationsFor(r.getFirst(), 1).isEmpty())
                verticalRegions.removeElement(r.getFirst());
            if (findRelationsFor(r.getSecond(), 1).isEmpty())
                verticalRegions.removeElement(r.getSecond());
        }
        return r;
    }

    /**
     * Returns the relations of the given axe that involve the passed node.
     */
    private Vector findRelationsFor(EmanNode n, int axe) {
        Vector res = new Vector(2);
        Constraint2 r;
        for (int i = 0; i < relations.size(); i++) {
            r = (Constraint2) relations.get(i);
            // Regions are matched by identity, not equals, in both positions.
            if (axe == r.getAxe() &&
                    (r.getFirst() == n ||
                            r.getSecond() == n))
                res.add(r);
        }
        return res;
    }

    /**
     * Find relation defined in the same axe and between the two regions regardless to the relation name
     */
    private Constraint2 findRelation(SpatialElement r1, SpatialElement r2, int axe) {
        Constraint2 r;
        for (int i = 0; i < relations.size(); i++) {
            r = (Constraint2) relations.elementAt(i);
            // Matches in either order, so A with B and B with A count as the same relation.
            if (((r.getFirst() == r1 &&
                    r.getSecond() == r2 &&
                    r.getAxe() == axe) ||
                    (r.getFirst() == r2 &&
                            r.getSecond() == r1 &&
                            r.getAxe() == axe))) {
                return r;
            }
        }
        return null;
    }
}
