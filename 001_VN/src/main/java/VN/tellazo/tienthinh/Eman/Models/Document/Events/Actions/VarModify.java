/*
 * Action node that finds a named Variable element in the document's content group and changes its
 * value attribute. Number variables take an arithmetic expression from the Value attribute,
 * evaluate it as XPath and apply sub, plus or set; string variables take concat, replace or
 * cutLastChar. The operator chosen is the position of the Operator attribute in the two public
 * operator arrays, which XNodeDeleteAction also reads.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.Events.Actions;

import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.VariableElement;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Environment.Events.EmanEvent;

import com.sun.org.apache.xpath.internal.XPathAPI;
import com.sun.org.apache.xpath.internal.objects.XObject;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.traversal.NodeIterator;

public class VarModify extends ActionBase {
	private EmanEvent event;
	
	/**
	 * Array order is the operator code: doAction's switch cases 0, 1 and 2 map to these positions,
	 * so reordering or inserting entries changes what each operator does.
	 */
	public static final String[] numberOperators = { "sub", "plus", "set" };
	public static final String[] stringOperators = { "concat", "replace", "cutLastChar" };

	/**
	 * Linear scan; returns -1 for an unknown name, which falls to the switch's default branch and
	 * leaves the variable untouched.
	 */
	private static int indexOfStringOperator(String varOperator) {
		int i, ret = -1;
		
		for(i=0; i< stringOperators.length; i++) {
			if(varOperator.equals(stringOperators[i])) {
				ret = i;
				break;
			}
		}
		
		return ret;
	}
	
	private static int indexOfNumberOperator(String varOperator) {
		int i, ret = -1;
		
		for(i=0; i< numberOperators.length; i++) {
			if(varOperator.equals(numberOperators[i])) {
				ret = i;
				break;
			}
		}
		
		return ret;
	}
	
	public VarModify(Document d) {
		super(d, "VarModifyAction");
		initEvent();
	}

	public VarModify(Document d, String name) {
		super(d, name);	
		initEvent();
	}

	private void initEvent() {
		// One event per node; createEvent returns this same object each time.
		event = new EmanEvent(this, 2047);
	}

	@Override
	public boolean isVarModifyAction() {
		return true;
	}
	
	@Override
	public EmanEvent createEvent() {
		return event;
	}

	
	/**
	 * Does nothing when ActionAttr is empty; otherwise edits the variable in place and returns
	 * isModified, which is never set and so is always false.
	 */
	public boolean doAction() {
		boolean isModified = false;
		String varName = getAttribute("ActionAttr");
		
		if(!varName.equals("")) {
			EmanDocument sourceDoc = (EmanDocument)this.getOwnerDocument();
			try {
				// Selects Variable elements anywhere under the content group whose name attribute
				// equals varName; the owner document resolves the empty prefix.
				NodeIterator nodes = XPathAPI.selectNodeIterator(sourceDoc.getDocumentModel().getContentGroup(), ".//:Variable[@:name='" + varName + "']", sourceDoc);

				// Only the first match is used; with no match nothing changes.
				Node n = nodes.nextNode();
				if(n != null) {
					VariableElement varElt = (VariableElement)n;
				
					String varOperator = getAttribute("Operator");
					String varValue = getAttribute("Value");
								
					// Types other than number and string are left unchanged.
					String varType = varElt.getAttribute("type");
	
					if(varType.equals("number")) {
						// Text updates, variable references and index expressions are resolved
						// before evaluation, so the expression holds only literals.
						varValue = getUpdatedText(varValue, null, null);
						varValue = resoluteVariable(varValue, null);
						varValue = this.resolveXIndex(varValue, null);
	
						double doubleVal;
						// Stays 0 when Value is empty or evaluation fails, so sub and plus then
						// leave the value as it was and set stores 0.
						int intVal = 0;
						
						int op = indexOfNumberOperator(varOperator);
						int varEltVal = varElt.getIntAttribute("value");
						if(!varValue.equals("")) {
							// turn the expression into XPath arithmetic syntax
							varValue = varValue.replaceAll("%", " mod ");
							varValue = varValue.replaceAll("/", " div ");
							varValue = varValue.replaceAll("\\{", "(");
							varValue = varValue.replaceAll("\\}", ")");
							
							XObject object = null;
							try {
								// Evaluated with this action node as context; an exception is
								// printed and object stays null.
								object = XPathAPI.eval(this, varValue, this);
							}
							catch(Exception ex) {
								ex.printStackTrace();
							}
							
							if(object != null) {
								doubleVal = Double.parseDouble(object.str());
								
								// The cast truncates toward zero, e.g. "7 div 2" gives 3.5 and so
								// 3, and -3.5 gives -3.
								intVal = (int)doubleVal;
					
							}
						}
	
						
						// Example: value 10 with operator "sub" and an expression giving 3 stores
						// "7"; "plus" stores "13"; "set" stores "3".
						switch(op) {
						case 0:
							varElt.setAttribute("value", String.valueOf(varEltVal - intVal));
							break;
						case 1:
							varElt.setAttribute("value", String.valueOf(varEltVal + intVal));
							break;
						
						case 2:
							varElt.setAttribute("value", String.valueOf(intVal));
							break;
	
						default:
							System.out.println(" Unknown number operator");
						}
					}
					else if(varType.equals("string")) {
						// Unlike numbers, string values are only text-updated, not evaluated.
						varValue = getUpdatedText(varValue, null, null);
						
						int op = indexOfStringOperator(varOperator);
						int len;
						String varEltVal = varElt.getAttribute("value");
						
						switch(op) {
						case 0:
							// Example: "ab" concat "c" stores "abc".
							varElt.setAttribute("value", varEltVal + varValue);
							
							break;
						
						case 1:
							varElt.setAttribute("value", varValue);
							break;
						
						case 2:
							// An empty value is left as it is; "abc" becomes "ab".
							len = varEltVal.length();
							if(len > 0) {
								varEltVal = varEltVal.substring(0, len-1);
								varElt.setAttribute("value", varEltVal);
							}
							break;

						default:
							System.out.println(" Unknown string operator");
							break;
						}
					}
	
				}
	
			}
			catch(TransformerException ex) {
				// A failed variable lookup is printed and the variable is left unchanged.
				ex.printStackTrace();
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
}
