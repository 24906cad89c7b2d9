package VN.tellazo.tienthinh.Eman.Models.Document.groups;

import VN.tellazo.tienthinh.Eman.Models.Document.ResolvableElement;

import org.w3c.dom.Document;

/**
 * Element named "V-Group"; all behaviour comes from ResolvableElement.
 */
final public class VGroup extends ResolvableElement{
	public VGroup(Document doc) {
		super(doc,"V-Group");
	}
}
