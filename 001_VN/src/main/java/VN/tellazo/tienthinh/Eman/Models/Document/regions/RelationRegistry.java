/*
 * Records spatial relations together with per-axis sets of the elements they bind, and keeps the
 * three collections in step as relations are added and removed. Axis 0 maps to the horizontal set
 * and every other axis value to the vertical set. The axis is read from the SptCau key for the
 * constraint's lowercased name.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.regions;

import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;
import VN.tellazo.tienthinh.Eman.Models.Document.ResolvableElement;
import VN.tellazo.tienthinh.Eman.diagnostics.errors.ErrorReporter;

import java.util.Vector;

/**
 * Keeps track of the registered spatial relations and of the elements bound
 * by them on each axis, so that two candidate elements can be checked for a
 * new spatial relation without looking up all relations in the container.
 */
public final class RelationRegistry {
  /**
   * Every Constraint2 added and not yet removed, in insertion order.
   */
  private Vector nodes = null;
  /**
   * Elements bound by at least one axis-0 relation, each held once.
   */
  private Vector horizontalNodes = null;
  private Vector verticalNodes = null;

  public RelationRegistry() {
    nodes = new Vector(5);
    horizontalNodes = new Vector(5);
    verticalNodes = new Vector(5);
  }

  protected final Vector getNodes() {
    return nodes;
  }

  /**
   * Refuses null elements. It also refuses two elements that are both already bound on the same
   * axis, even by other relations, and a pair already joined on the same axis in either order. In
   * that last case it logs warning 5 when the existing relation's mode is 1, and warning 7
   * otherwise.
   */
  protected final boolean canRelate(String name, SpatialElement element1, SpatialElement element2) {
    if (element1 == null || element2 == null)
      return false;

    if (horizontalNodes.contains(element1) && horizontalNodes.contains(element2))
      return false;
    if (verticalNodes.contains(element1) && verticalNodes.contains(element2))
      return false;

    // The candidate's axis comes from its name, while each stored relation reports its own axis
    // through getAxis.
    int axis = readAxe(name);
    Constraint2 relchild = null;
    for (int i = 0; i < nodes.size(); i++) {
      Constraint2 child = (Constraint2)nodes.elementAt(i);
      if ((child.getFirstInterval() == element1 && child.getSecondInterval() == element2 && child
          .getAxis() == axis)
          || (child.getFirstInterval() == element2 && child.getSecondInterval() == element1 && child
              .getAxis() == axis)) {
        relchild = child;
        break;
      }
    }

    if (relchild != null) {
      if (relchild.getMode() == 1)
        ErrorReporter.reportWarning(this, "addRelation", 16, 5, " "
            + element1.getID() + " & " + element2.getID(), true);
      else
        ErrorReporter.reportWarning(this, "addRelation", 16, 7, " "
            + element1.getID() + " & " + element2.getID(), true);
      return false;
    } else
      return true;
  }

  /**
   * Reads the constrainer axe.
   * 
   * @param name
   *          Name of the spatial construct.
   */
  private int readAxe(String name) {
    // Same lookup as Constraint2.getAxis but from a given name. A missing key gives -1, and so
    // does a non-integer value, but only after an error report.
    String ret = SystemResources.getValue("SptCau", name.toLowerCase() + ".axe");
    if (ret != null) {
      try {
        return Integer.parseInt(ret);
      } catch (NumberFormatException ex) {        
        ErrorReporter.reportError(this, "getAxe", 18, 1, name + ".axe", true);
      }
    }
    
    return -1;
  }
  
  /**
   * Always returns true and does not call canRelate.
   */
  protected final boolean addRelation(Constraint2 constraint) {
    nodes.addElement(constraint);

    int axis = readAxe(constraint.getName());
    // Axis 0 records both intervals as horizontal; any other value, -1 included, records them as
    // vertical. The contains checks store each element at most once.
    if (axis == 0) {
      if (!horizontalNodes.contains(constraint.getFirstInterval()))
        horizontalNodes.addElement(constraint.getFirstInterval());

      if (!horizontalNodes.contains(constraint.getSecondInterval()))
        horizontalNodes.addElement(constraint.getSecondInterval());
    } else {
      if (!verticalNodes.contains(constraint.getFirstInterval()))
        verticalNodes.addElement(constraint.getFirstInterval());

      if (!verticalNodes.contains(constraint.getSecondInterval()))
        verticalNodes.addElement(constraint.getSecondInterval());
    }
    
    return true;
  }
  
  /**
   * The relation leaves the list first, so findRelations no longer counts it. An interval stays in
   * its axis set only while another relation on that axis still uses it.
   */
  protected final Constraint2 removeRelation(Constraint2 constraint) {
    nodes.removeElement(constraint);

    int axis = readAxe(constraint.getName());
    if (axis == 0) {
      Vector children = findRelations(constraint.getFirstInterval(), 0);
      if (children.isEmpty())
        horizontalNodes.removeElement(constraint.getFirstInterval());

      children = findRelations(constraint.getSecondInterval(), 0);
      if (children.isEmpty())
        horizontalNodes.removeElement(constraint.getSecondInterval());
    } else {
      Vector children = findRelations(constraint.getFirstInterval(), 1);
      if (children.isEmpty())
        verticalNodes.removeElement(constraint.getFirstInterval());

      children = findRelations(constraint.getSecondInterval(), 1);
      if (children.isEmpty())
        verticalNodes.removeElement(constraint.getSecondInterval());
    }
    
    return constraint;
  }
    
	/**
	 * Returns, in list order, every relation on the given axis whose first or second interval is
	 * the very object ref. An empty Vector means there are none.
	 */
	private Vector findRelations(ResolvableElement ref, int axis) {
		Vector found = new Vector(2);
		Constraint2 child = null;
		for (int i = 0; i < nodes.size(); i++) {
			child = (Constraint2) nodes.get(i);
			if (axis == child.getAxis() 
					&& (child.getFirstInterval() == ref || child.getSecondInterval() == ref)) {
				found.add(child);
			}
		}
		return found;
	}
}
