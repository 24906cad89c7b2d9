/*
 * Constant tables of attribute names: layout names with their expression variants, a table of
 * F-prefixed names, and three preference names for begin, end and duration. Both layout tables
 * hold 13 names in matching order. The last four F names repeat the first four, so LeftExpr and
 * Left both line up with FLeft.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

/**
 * Table of attributes names<br>
 */
public interface AttributeNames
{
  /**
   * layout attribute names, followed by their expression variants
   */
  public static final String []       ATTRIBUTE_NAMES   = 
  {
      "Left",
      "Top",
      "Width",
      "Height",
      "Depth",
      "Bottom",
      "Right",
      "VMed",
      "HMed",
      "LeftExpr",
      "TopExpr",
      "WidthExpr",
      "HeightExpr" };

  /**
   * AttributeNames without expression
   */
  public static final String []       F_ATTRIBUTE_NAMES = {
      "FLeft",
      "FTop",
      "FWidth",
      "FHeight",
      "FDepth",
      "FBottom",
      "FRight",
      "FVMed",
      "FHMed",
      "FLeft",
      "FTop",
      "FWidth",
      "FHeight"
  };

  public static final String []       PREF_ATTRIBUTE_NAMES = {
      "BeginPref",
      "EndPref",
      "DurPref"
  };
}
