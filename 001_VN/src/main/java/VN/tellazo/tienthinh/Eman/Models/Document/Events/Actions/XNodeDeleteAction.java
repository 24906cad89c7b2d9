/*
 * Action node that deletes nodes from a named XML data document. ActionAttr has the form
 * document(name)xpath: the name is looked up in XmlDataMediaElement's static registry, the XPath
 * is resolved and evaluated against that document's root, and every selected node is removed.
 * Listeners of the data media are notified once if anything was removed; problems are sent to
 * ErrorDisplay.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.Events.Actions;

import VN.tellazo.tienthinh.Eman.Models.Document.XmlDataMediaElement;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import VN.tellazo.tienthinh.Eman.Environment.Events.EmanEvent;

import com.sun.org.apache.xpath.internal.XPathAPI;
import com.sun.org.apache.xpath.internal.objects.XObject;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.traversal.NodeIterator;

public class XNodeDeleteAction extends ActionBase {

	/**
	 * Position of a string operator in VarModify's shared array, or -1 if it is not listed.
	 */
	public int getStringOperator(String varOperator) {
		int i, ret = -1;
		
		for(i=0; i< VarModify.stringOperators.length; i++) {
			if(varOperator.equals(VarModify.stringOperators[i])) {
				ret = i;
				break;
			}
		}
		
		return ret;
	}
	
	/**
	 * Same lookup over VarModify's number operators, -1 when absent.
	 */
	public int getNumberOperator(String varOperator) {
		int i, ret = -1;
		
		for(i=0; i< VarModify.numberOperators.length; i++) {
			if(varOperator.equals(VarModify.numberOperators[i])) {
				ret = i;
				break;
			}
		}
		
		return ret;
	}
	
	public XNodeDeleteAction(Document d) {
		super(d, "XNodeDeleteAction");
	}

	public XNodeDeleteAction(Document d, String name) {
		super(d, name);	
	}

	@Override
	public EmanEvent createEvent() {
        return null;
	}


	/**
	 * Returns true when at least one node was removed, false otherwise, including on every error
	 * path.
	 */
	public boolean doAction() {
		boolean isModified = false;
		String attr = getAttribute("ActionAttr");
		NodeIterator nodes;
		
		// Any other ActionAttr form is ignored and yields false.
		if (!attr.equals("") && attr.startsWith("document(")){
			Document xmlDataDoc = null;
			Element xmlDataDocElt = null;
			XmlDataMediaElement xmlDataMedia = null;
			int index = -1;
			// Without a closing parenthesis nothing happens and no error is reported.
			if ((index = attr.indexOf(")")) != -1) {
				// attribute form: document(name)xpath
				String xmlDocName = attr.substring("document(".length(), index);
				String newXpath = attr.substring(index+1);
				
				if(XmlDataMediaElement.xmlDataByName.get(xmlDocName)!=null) {
					xmlDataMedia = ((XmlDataMediaElement) XmlDataMediaElement.xmlDataByName.get(xmlDocName));
					xmlDataDoc = xmlDataMedia.getXmlDocument();
					if (xmlDataDoc!=null) xmlDataDocElt = xmlDataDoc.getDocumentElement();		
				}
				
				if (xmlDataDoc!=null && xmlDataDocElt!=null && newXpath!=null && !newXpath.equals("")) {
					// Variables are substituted first, then index expressions.
					String xpath = resolveXIndex(resoluteVariable(newXpath, null), null);			
					try {
						// XPath 1.0 does not accept a predicate directly on ".", so ".[" is
						// rewritten to the equivalent "self::node()[" step.
						xpath = xpath.replaceAll("\\.\\[", "self::node()[");
						XObject object = XPathAPI.eval(xmlDataDocElt, xpath, xmlDataDoc);
						// Results that are not node-sets are silently ignored.
						if(object.getType()==XObject.CLASS_NODESET){
							int count = object.nodelist().getLength();
							Node n;
							if (count>0) {
								nodes = object.nodeset();
								// Nodes are collected before any removal, so deleting them does
								// not change the tree while the iterator is still being read.
								List<Node> toDelete = new ArrayList<Node>();
								while((n=nodes.nextNode())!=null) {
									toDelete.add(n);
								}
								for (Node node : toDelete) {
									// DOM attributes have no parent node, so they must be removed
									// through their owner element.
									if (node.getNodeType()==Node.ATTRIBUTE_NODE) {
										Attr a = (Attr) node;
										if (a.getOwnerElement()!=null) {
											a.getOwnerElement().removeAttributeNode(a);
											// Counts each removed node as a modification.
											isModified = true;
										}
									}
									else if (node.getParentNode()!=null) {
										// Nodes without a parent are skipped.
										node.getParentNode().removeChild(node);
										isModified = true;
									}
								}
							
								// One notification after all deletions, and only if something was
								// removed.
								if(isModified) {
									xmlDataMedia.notifyListeners();
								}

								}
							else {
								// An empty node-set is reported as a missing path.
								ErrorDisplay.reportErrorFor(null, "doXNodeModifyAction", 1, 7, "The XPath "+xpath+" of the document "+xmlDocName+" doesn't exist", true);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						// Any exception during evaluation or removal, such as a malformed XPath,
						// is printed and reported here.
						ErrorDisplay.reportErrorFor(null, "doXNodeModifyAction", 1, 7, "The XPath "+xpath+" isn't valide", true);
					}
				}
				else {
					// Separates an unknown or empty document from an empty XPath.
					if (xmlDataDoc==null || xmlDataDocElt==null) {
						ErrorDisplay.reportErrorFor(null, "doXNodeModifyAction", 1, 7, "Problem of the XML docment name ["+xmlDocName+ "]", true);
					}
					else {
						ErrorDisplay.reportErrorFor(null, "doXNodeModifyAction", 1, 7, "The XPath is null", true);
					}
				}
			}
		}	
		return isModified; 
	} 
	
	@Override
	public void notifyAttrModified(BaseAttr attr, String value) {
		super.notifyAttrModified(attr, value);
	}
	
	@Override
	protected final void detachChildren(){}
	
	@Override
	public boolean isNodeAddAction() {
		// Restates the base default: this action deletes nodes and is not an add action.
		return false;
	}
	
}
