package VN.tellazo.tienthinh.Eman.Models.Document.groups;

import VN.tellazo.tienthinh.Eman.Models.Document.EmanNode;

import org.w3c.dom.Document;

/**
 * Element named "V-Group"; all behaviour comes from EmanNode.
 */
final public class VGroup extends EmanNode{
	public VGroup(Document doc) {
		super(doc,"V-Group");
	}
}
