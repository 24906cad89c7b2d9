/*
 * Attribute-name tables for layout and timing. The first two arrays are parallel: each float name
 * is the integer name prefixed with "F" at the same index, so index 2 holds "Width" and "FWidth".
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

public interface LayoutAttributeNames {

    String[] sizeAttributeNames = {"Left",
            "Top",
            "Width",
            "Height",
            "Depth",
            "Bottom",
            "Right",
            "VMed",
            "HMed"};

    String[] floatAttributeNames = {"FLeft",
            "FTop",
            "FWidth",
            "FHeight",
            "FDepth",
            "FBottom",
            "FRight",
            "FVMed",
            "FHMed"};

    String[] timingAttributeNames = {"BeginPref",
            "EndPref",
            "DurPref"};

}
