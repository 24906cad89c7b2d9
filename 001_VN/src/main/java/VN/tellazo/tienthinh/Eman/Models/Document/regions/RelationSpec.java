/*
 * Holds one relation of an operator as loaded by OperatorRegistry: constraint name, two region
 * selectors and an optional distance attribute name.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.regions;

final class RelationSpec {

    public String region1;
    public String region2;
    public String distance;
    public String name;

    //***************************************
    // CONSTRUCTOR
    //***************************************
    RelationSpec(OperatorRegistry registry) {
    }

}
