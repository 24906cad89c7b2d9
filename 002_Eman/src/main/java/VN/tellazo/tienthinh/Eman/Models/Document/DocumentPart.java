/*
 * Declares no members of its own, so a DocumentPart is simply a RegionView.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

public abstract interface DocumentPart extends RegionView {}
