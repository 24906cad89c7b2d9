package VN.tellazo.tienthinh.Eman.Models.Document.Space;

import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;
import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanNode;
import VN.tellazo.tienthinh.Eman.Models.Document.Relations.Relation;

import org.w3c.dom.Document;

/**
 * A spatial relation between two regions, optionally with a distance.
 */
public final class Constraint2 extends Relation {

    public Constraint2(Document owner, String nodeName) {
        super(owner, nodeName);
        // position is set to -1 and the rank to 1 by default; OperatorTable also sets rank
        // 1 for constraints it builds.
        position = -1;
        rank = 1;
    }

    /**
     * Returns true if a constraint is defined for the passed relation name in the SptCau resources.
     */
    public static boolean hasConstraint(String name) {
        // Only the presence of the "<name>.constraint" key is checked, not its content.
        String rule = SystemResources.getValue("SptCau", name.toLowerCase() + ".constraint");
        if (rule != null)
            return true;
        return false;
    }

    /**
     * Get the axe of this relation from the SptCau resources, or -1 if it is not defined or invalid.
     */
    public final int getAxe() {
        // Read again on every call, so the value follows a change of the relation name.
        String axeStr = SystemResources.getValue("SptCau", getName().toLowerCase() + ".axe");
        if (axeStr != null) {
            try {
                return Integer.parseInt(axeStr);
            } catch (NumberFormatException ex) {
                ErrorDisplay.reportErrorFor(this, "getAxe", 18, 1, getName() + ".axe", true);
            }
        }
        return -1;
    }

    /**
     * Returns the first spatial node involved in this spatial relation.
     */
    @Override
    public final EmanNode getFirst() {

        String id = this.getAttribute("Region1");

        //resolve the node from its id if not done yet
        if (first == null && !id.equals("")) {
            first = (SpatialElement) ((EmanNode) getParentNode()).findElementByID(id);
        }

        return first;
    }

    /**
     * Returns the second spatial node involved in this spatial relation.
     */
    @Override
    public final EmanNode getSecond() {

        String id = this.getAttribute("Region2");

        //resolve the node from its id if not done yet
        if (second == null && !id.equals("")) {
            // Same lazy lookup as getFirst, using Region2.
            second = (SpatialElement) ((EmanNode) getParentNode()).findElementByID(id);
        }

        return second;
    }

    /**
     * Reflects the modification done on one of child attributes of this parent node.
     */
    @Override
    public final void notifyAttrModified(BaseAttr attr, String newValue) {

        super.notifyAttrModified(attr, newValue);

        String attributeName = attr.getName();

        // Names are compared by identity. Region changes are ignored here; only Distance updates
        // the first parameter.
        if (attributeName == "Region1")
            return;
        else if (attributeName == "Region2")
            return;
        else if (attributeName == "Regions")
            return;
        else if (attributeName == "Distance")
            params[0] = attr;
    }
}
