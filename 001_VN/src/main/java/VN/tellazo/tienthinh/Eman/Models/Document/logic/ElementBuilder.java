package VN.tellazo.tienthinh.Eman.Models.Document.logic;

import VN.tellazo.tienthinh.Eman.Models.Document.Space.SpatialElement;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalElement;

import java.util.HashMap;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * 
 * XML Element Builder
 * 
 */
public interface ElementBuilder {
	
	/**
	 * Dịch kết thúc
	 */
	public void finish();
	/**
	 * Xây dựng node từ DOM Element
	 * @param sourceElement Source Element
	 * @param targetNode Target Node
	 * @param qualifiedName QualifiedName
	 * @param attr Attr
	 * @param attrStart Temporal Element
	 * @param attrLength Spatial Element
	 * @param lineNumber Line Number
	 * @param lastElement Last Element
	 * @param queryList Query List
	 * @return Node
	 */
	public Node buildNode(Element sourceElement,Element targetNode,String qualifiedName,Attr attr,TemporalElement attrStart,SpatialElement attrLength,int lineNumber,boolean lastElement,HashMap queryList);
	/**
	 * 
	 * @param target
	 * @param elements
	 * @param queryList
	 */
	public void bindChildren(ReferenceElement target,Node elements,HashMap queryList);

} // end interface
