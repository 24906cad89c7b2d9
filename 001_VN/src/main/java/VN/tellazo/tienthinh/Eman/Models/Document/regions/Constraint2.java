/*
 * Relates two spatial elements that it finds by ID through its Region1 and Region2 attributes,
 * looking them up in its parent node and caching each result in the inherited interval fields. Its
 * axis, and whether it has a constraint file, come from the SptCau configuration, keyed by the
 * lowercased element name. A Distance attribute change is kept as the first parameter.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.regions;

import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;
import VN.tellazo.tienthinh.Eman.Models.Document.ResolvableElement;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.intervals.IntervalElement;
import VN.tellazo.tienthinh.Eman.diagnostics.errors.ErrorReporter;

import org.w3c.dom.Document;

/**
 * Relation between two spatial elements.
 */
public final class Constraint2 extends IntervalElement {
  public Constraint2(Document ownerDoc, String name) {
    super(ownerDoc, name);
    // Starts with index -1 and mode 1. RelationRegistry.canRelate reads the mode to choose which
    // duplicate warning it logs.
    index = -1;
    mode = 1;
  }

  public static boolean hasConstraintFile(String eleName) {
    return SystemResources.getValue("SptCau", eleName.toLowerCase() + ".constraint") != null;
  }
  
  /**
   * Reads the constrainer axe.
   */
  public final int getAxis() {
    // An element named Gap reads the key gap.axe. A missing key gives -1, and so does a
    // non-integer value, but only after an error report.
    String ret = SystemResources.getValue("SptCau", getName().toLowerCase() + ".axe");
    if (ret != null) {
      try {
        return Integer.parseInt(ret);
      } catch (NumberFormatException ex) {        
        ErrorReporter.reportError(this, "getAxe", 18, 1, getName() + ".axe", true);
      }
    }
    
    return -1;
  }

  @Override
  public final ResolvableElement getFirstInterval() {
    // The lookup runs only while the field is null, so an empty Region1 or an unknown ID is tried
    // again on the next call. The cast throws if the ID names a non-spatial element.
    if (firstInterval == null) {
      String firstRef = getAttribute("Region1");
      if (!firstRef.equals("")) {
        firstInterval = (SpatialElement)((ResolvableElement)getParentNode()).findElementByID(firstRef);
      }
    }
    
    return firstInterval;
  }

  @Override
  public final ResolvableElement getSecondInterval() {
    if (secondInterval == null) {
      String secondRef = getAttribute("Region2");
      if (!secondRef.equals(""))
        secondInterval = (SpatialElement)((ResolvableElement)getParentNode()).findElementByID(secondRef);
    }
    
    return secondInterval;
  }
  
  @Override
  public final void notifyAttrModified(BaseAttr attr, String oldValue) {
    super.notifyAttrModified(attr, oldValue);
    String name = attr.getName();
    if (name == null)
      return;
        
    // Only Distance has an effect here: the attribute is stored in parameters[0]. Region1, Region2
    // and Regions changes go no further than the superclass.
    if (!(name.equals("Region1") || name.equals("Region2"))) {
      if (name.equals("Regions")) {
        ;
      } else if (name.equals("Distance")) {
        parameters[0] = attr;
      }
    }
  }
}
