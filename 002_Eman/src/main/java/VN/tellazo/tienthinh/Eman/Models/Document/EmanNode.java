/*
 * Base element for Eman documents. It numbers each instance, reads attribute values inherited from
 * ancestors, turns file names into paths and URLs, and expands templated attribute text. Children
 * are added and removed through insertNode and removeNode, which dispatch DOM mutation events on
 * the child. getUpdatedText first replaces index(...) forms through resolveXIndex, then in each
 * pass replaces one {$name} form, or, when none is left, a count(...) form, then a sub-string(...)
 * form. The value comes from XPath over the document's content group or a loaded XML data
 * document. resoluteVariable and resolveXIndex replace $name and index(name) inside those
 * expressions, and each lookup can register the given listener on the element that supplied the
 * value.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

import VN.tellazo.tienthinh.Eman.Models.StatefulNode;
import com.sun.org.apache.xpath.internal.XPathAPI;
import com.sun.org.apache.xpath.internal.objects.XObject;
import VN.tellazo.tienthinh.Eman.Application.ResourceManager;
import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.BaseElement;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.NodeArrayList;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.NamedNodeMapImpl;
import VN.tellazo.tienthinh.Eman.Models.Document.LogicStructure.LogicElement;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalElement;
import VN.tellazo.tienthinh.Eman.Utils.Solvers.Solver;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Vector;

import org.apache.xerces.dom.events.MutationEventImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventTarget;
import org.w3c.dom.events.MutationEvent;
import org.w3c.dom.traversal.NodeIterator;

public class EmanNode extends BaseElement implements EmanElement {

	  static int idCounter = 0;
	  /*
	   * A cache for resolved URLs
	   */
	  protected static HashMap urlCache = new HashMap(20);
	  /**
	   * Set from idCounter in every constructor and returned by getInternalID. The copy
	   * constructor also takes a fresh number, so a copy never shares its source's number.
	   */
	  protected int internalId = 0;


	  /**
	   * The number is taken before initDefaults and onUnsynchronized run, so any use of
	   * getInternalID inside them already sees it.
	   */
	  public EmanNode(Document doc, String namespaceURI, String name) {
	        super(doc, namespaceURI, name);
	        internalId = idCounter++;
	        initDefaults();
	        onUnsynchronized();
	  }

	  public EmanNode(Document doc, String name) {
		  this(doc, "http://www.eman.example/dtd/eman", name);
	  }

	/**
	 * Unlike the public constructors, this skips initDefaults and onUnsynchronized. It also
	 * replaces the attribute map and child list with new empty ones, so the copy has no attributes
	 * or children of its own after construction.
	 */
	protected EmanNode(BaseNode src) {
		    super(src);
			internalId = idCounter++;
		    attributeMap = new NamedNodeMapImpl();
		    childList = new NodeArrayList();
	  }

	/**
	 * The formatting manager decides whether an attribute change goes ahead, given the attribute
	 * and its new value. With no formatting manager, every change is allowed.
	 */
	@Override
	protected final boolean canNotify(BaseAttr attr, String newVal) {
		boolean result = true;
		if (getFormattingManager() != null) {
			result = getFormattingManager().applyAttribute(attr, newVal);
		}
		return result;
	}

	  /**
	   * Walks up the parent chain until some element has a non-empty value. An empty string counts
	   * as unset, so a node can't hide an ancestor's value with "". Returns "" when no ancestor
	   * sets it.
	   */
	  @Override
	  public String getInheritedAttribute(String name) {
	    if (!getAttribute(name).equals("")){
	      	return getAttribute(name);
	    }
	    else if (parentNode != null) {
	      	return parentNode.getInheritedAttribute(name);
	    } else {
	    	return "";
	    }
	  }

	  /**
	   * -1 marks an unset value, so a node whose own value is -1 takes its parent's. The root
	   * returns -1 when nothing up the chain is set.
	   */
	  @Override
	  public int getInheritedIntAttribute(String name) {
	    if (getIntAttribute(name) != -1){
	      return getIntAttribute(name);
	    }
	    else if (parentNode != null) {
	      return parentNode.getInheritedIntAttribute(name);
	    } else {
	    	return -1;
	    }
	  }

	  public int getInternalID() { return internalId; }

	  /**
	   * Checks this node first, then each ancestor, and returns the nearest one whose node name is
	   * StructureElement, or null once the top of the tree is passed.
	   */
	  public final StructureElement getMadeusElement() {
		Node node = this;
		while (node != null) {
			if (!node.getNodeName().equals("StructureElement")) {
				node = node.getParentNode();
			}
			else return (StructureElement)node;
		}
		return null;
	  }

	  /**
	   * Returns the nearest previous sibling that is a TemporalElement and not a delay relation,
	   * or null when there is none.
	   */
	  public Node getPreviousSiblingType() {
		Node result = null;
		Node ps = getPreviousSibling();
		while (ps != null) {
			// lk is true for a sibling to step over: any node that is not a TemporalElement, and
			// any TemporalElement named default whose ID starts with "delay relation".
			boolean lk = (ps instanceof TemporalElement) ? ps.getNodeName().equals("default") && ((TemporalElement)ps).getID().startsWith("delay relation") : true;
		    if (lk) {
		    	ps = ps.getPreviousSibling();
		    }
		    else {
		    	result = ps;
		    	ps = null;
		    }
		}
		return result;
	  }
	  
	  public Vector getRelations() { return null; }

	  public Solver getSolver() { return null; }

	  /**
	   * Goes through insertNode, so a DOMNodeInserted event is dispatched. An exception inside is
	   * printed, and the child is still returned.
	   */
	  @Override
	  public Node appendChild(Node newChild) {
	    return insertNode(newChild);
	  }

	  /**
	   * Goes through removeNode, which fires DOMNodeRemoved before the child leaves the list.
	   */
	  @Override
	  public Node removeChild(Node oldChild) {
	    removeNode(oldChild);
	    return oldChild;
	  }

	  /**
	   * Tries an absolute name first, then the document's own folder, then each mediabase
	   * reference in the User preferences. For each reference it tries the name directly and under
	   * its images, videos and audios subfolders. Returns the first existing path, or null.
	   */
	  public final String getAbsFileName(String fName) {
		  	// A null name is treated as a caller error and reported. A blank name returns null
		  	// without a report.
		  	if (fName == null) {
				  ErrorDisplay.reportErrorFor(this, "getAbsFileName(String pFileName)", 1,
					  3,
					  " File name == NULL!!! Attribute FileName on " + getNodeName() + " must be specified or invalid call of getAbsoluteFileName.",
					  true);
				  return null;
			}
			else if (fName.trim().equals("")) {
				return null;
			}
			else {
				File file = new File(fName);
				// An absolute name is returned unchanged only if it exists; it is never searched
				// for elsewhere.
				if (file.isAbsolute()) {
					return (file.exists() ? fName : null);
				}
				else {
					EmanDocument doc = (EmanDocument)getOwnerDocument();
					// The document's path from its URL as a file, so that a space in it is not %20.
					String s = doc.getLocalFile().toURI().getPath();
					// Keeps everything up to and including the last slash, that is, the document's
					// folder.
					s = s.substring(0, s.lastIndexOf("/") + 1);
					s = s + "/" + fName;
					file = new File(s);
					boolean result = file.exists() && file.isFile();
					// The mediabase search runs only when the name is not a file beside the
					// document.
					if (!result) {
						// search the media base directories listed in the user preferences
						NodeIterator i = ResourceManager.getInstance().queryDocument("User", "/preferences/mediabase/ref");
						if (i != null) {
					    	Node mb;
					    	while ((mb = i.nextNode()) != null) {
					        	String mbFileName = ((Element)mb).getAttribute("href");
					        	String altFileName;
					        	boolean useRelPath;
					        	altFileName = mbFileName + "/" + fName;
					        	// An href with neither ":/" nor ":\" is taken as relative to the
					        	// resource manager's base path. For href "media" and name "a.png",
					        	// the first try is the base path followed by "/media/a.png".
					        	useRelPath = (altFileName.indexOf(":/") == -1) && (altFileName.indexOf(":\\") == -1);
					        	file = (useRelPath ? new File(ResourceManager.getInstance().getBasePath() + "/" + altFileName) : new File(altFileName));
					        	if (file.exists() && file.isFile()) {
					        		return file.getPath();
					        	}

					        	// Next tries the same name under images, then videos, then audios;
					        	// the first existing file is returned at once.
					        	altFileName = mbFileName + "/images/" + fName;
					        	file = (useRelPath ? new File(ResourceManager.getInstance().getBasePath() + "/" + altFileName) : new File(altFileName));
					        	if (file.exists() && file.isFile()) {
					        		return file.getPath();
					        	}

					        	altFileName = mbFileName + "/videos/" + fName;
					        	file = (useRelPath ? new File(ResourceManager.getInstance().getBasePath() + "/" + altFileName) : new File(altFileName));
					        	if (file.exists() && file.isFile()) {
					        		return file.getPath();
					        	}

					        	altFileName = mbFileName + "/audios/" + fName;
					        	file = (useRelPath ? new File(ResourceManager.getInstance().getBasePath() + "/" + altFileName) : new File(altFileName));
					        	if (file.exists() && file.isFile()) {
					        		return file.getPath();
					        	}

					      	}
					    }
					}
					// Each mediabase hit has already returned, so here s is the path beside the
					// document, given back only if that file exists.
					return result ? s : null;
				}
			}
		}

	  /**
	   * The parent is set before the event is dispatched, so listeners see the child already
	   * attached. The child must be both a BaseNode and an EventTarget; a failed cast is caught
	   * and printed like any other exception.
	   */
	  protected Node insertNode(Node nNode) {
		  try {
			childList.addReplacing(nNode);
			((BaseNode)nNode).setParentNode(this);
		    // The event bubbles, can't be cancelled, and carries this node as its related node.
		    Event event = new org.apache.xerces.dom.events.MutationEventImpl(); 
		    ((MutationEventImpl)event).initMutationEvent("DOMNodeInserted", true, false, this, null, null, null, MutationEvent.ADDITION);
		    ((EventTarget)nNode).dispatchEvent(event);

		} catch (Exception ex) {
			ex.printStackTrace();
		  }
	    return nNode;
	  }

	  public URL castToURL(String fName) {
		  // Only successful resolutions are cached; a null result is looked up again on the next
		  // call. The cache is static and keyed on the document URL and the name, so a relative
		  // name resolves against the folder of each document.
		  String cacheKey = ((EmanDocument)getOwnerDocument()).getDocumentUrl() + "|" + fName;
		  URL url = (URL)urlCache.get(cacheKey);
		  if (url != null) {
			  return url;
		  }
		  // On a cache miss, the resource manager is asked first. Only if it finds nothing is
		  // getAbsFileName used, and the path it finds is turned into a file URL.
		  url = ResourceManager.getInstance().resolveUrl(fName);
		  if (url == null) {
			  try {
				  	String s = getAbsFileName(fName);
				  	if (s != null) {
						// A MalformedURLException from toURL is reported as a warning and leaves
						// url null, so nothing is cached.
						url = (new File(s)).toURL();
					}
				} catch(MalformedURLException exc) {
					ErrorDisplay.reportWarning(1, 5, new Object[]{getAbsFileName(fName)});
				}
		  }
		  if (url != null) {
			  urlCache.put(cacheKey, url);
		  }
		  return url;
	  }

	  /**
	   * The event is dispatched while the child is still in the list, so listeners see it in
	   * place. Then it is removed and its subtree visited through detachChildren. The child must
	   * be an EmanNode.
	   */
	  protected Node removeNode(Node nNode) {
		    Event event = new org.apache.xerces.dom.events.MutationEventImpl(); 
		    ((MutationEventImpl)event).initMutationEvent("DOMNodeRemoved", true, false, this, null, null, null, MutationEvent.REMOVAL);
		    ((EventTarget)nNode).dispatchEvent(event);
	    childList.remove(nNode);
	    ((EmanNode)nNode).detachChildren();
		return nNode;
	  }

	  /**
	   * Visits every descendant depth-first. Each child must be an EmanNode for the cast to
	   * succeed.
	   */
	  protected void detachChildren() {
	    if (hasChildNodes()) {
	      NodeList list = getChildNodes();
	      int len = list.getLength();
	      for (int i = 0; i < len; i++) {
	    	  ((EmanNode)list.item(i)).detachChildren();
			}
	    }
	  }

	  /**
	   * After the base synchronisation, copies the new node's ID onto this node's ID attribute
	   * when that ID is not null.
	   */
	  @Override
	  protected void onSynchronized(BaseNode newNode) {
		  super.onSynchronized(newNode);
		  String nID = ((EmanNode)newNode).getID();
		  if (nID != null) {
			  setAttribute("ID", ((EmanNode)newNode).getID());
		  }
	  }

	  public void unSecletedNode() {}
	  public void secletedNode() {}
	  public void setOwnerLogicElement(LogicElement logic) {}

	public void setNotifiedEvent(String attrName, Node notify) {
		setAttribute(attrName, (Element)notify);
	}

	public void removeNotifiedEvent(String attrName) {
		removeAttribute(attrName);
	}

	public String getTreeName() {
		return getNodeName();
	}

    /**
     * Retourner la valeur de l'attribut qui peut avoir la forme par resemple : -
     * 5pt - {$ValueText} - {$ValueText} {$ExtenText}
     */
    @Override
    public String getUpdatedText(String attrValue, StatefulNode listener, Node context)
    {
        // test, posExit and posXPath are the positions of "{$", "count(" and "sub-string(". The
        // loop condition looks for them in that order and stops at the first one found, so in each
        // pass a {$ form is taken before count(, and count( before sub-string(.
        int test = 0;
        String text = attrValue;
        int testTo = -1, lastPos = -1;
        int posExit = -1; // position de "count("
        int posXPath = -1;// position de "sub-string("
        // Length of the marker before the expression: 2 for "{$", 6 for "count(", 11 for
        // "sub-string(". It gives where the expression starts and also tells later code which kind
        // of form is being resolved.
        int firstIndexSubString = 2;
        StringBuffer buffer = new StringBuffer();

        // le document qui est conteneur de cette feuille
        Document document = getOwnerDocument();
        // Default XPath context: the content group of the owning document's model. count( and
        // XPath: forms may switch both document and context to a loaded XML data document.
        Element finalElement = ((EmanDocument) document).getDocumentModel().getContentGroup();

        // résoudre d'abord les fonctions index(..)
        if(text.indexOf("index(") != -1)
            text = resolveXIndex(attrValue, listener);

        // Each pass replaces one form and rebuilds text. A value that itself holds a form is
        // resolved on a later pass.
        while(((test = text.indexOf("{$")) != -1) || ((posExit = text.indexOf("count(")) != -1) || ((posXPath = text.indexOf("sub-string(")) != -1))
        {
            if(test != -1)
            {
                lastPos = test;
                // If no closing brace follows, testTo is -1 and the resolution stops, leaving
                // the remaining text as it is.
                testTo = text.indexOf("}", test + 2);
            } else
            {
                lastPos = (posExit != -1) ? posExit : posXPath;

                // On cherche la position finale de la fonction donc la position
                // de la parenthèse fermante
                firstIndexSubString = (posExit != -1) ? "count(".length() : "sub-string(".length();
                int i = lastPos + firstIndexSubString - 1;
                boolean parentheseOuverante = true;
                int counterPar = 1; // compteur des parenthese
                testTo = -1;
                // Counting starts at 1 for the opening parenthesis. The index starts on "(" and
                // is incremented before it is read, so scanning begins right after it. For
                // "count(a(b))" with lastPos 0, the closing parenthesis at index 10 brings the
                // count to 0 and sets testTo to 10.
                while(i + 1 < text.length() && parentheseOuverante)
                {
                    i++;
                    if(text.charAt(i) == '(')
                        counterPar++;
                    else
                        if(text.charAt(i) == ')')
                            counterPar--;
                    if(counterPar == 0)
                    {
                        testTo = i;
                        parentheseOuverante = false;
                    }
                }
            }
            // An unclosed form ends the resolution and the remaining text is returned as is.
            if(testTo == -1)
                break;
            if(lastPos != -1 && testTo != -1)
            {
                // The expression between the marker and the closing brace or parenthesis. For
                // "Width {$w}pt", lastPos is 6, testTo is 9 and the variable is "w".
                String variable = text.substring(lastPos + firstIndexSubString, testTo);

                int firstSubStringPosition = -1;
                int lastSubStringPosition = -1;

                // --- sub-string .........
                if(firstIndexSubString == "sub-string(".length())
                {
                    try
                    {
                        int firstVirgule = variable.indexOf(',');
                        // The expected form is "sub-string(start,end,expr)", with two integer
                        // bounds before the expression. For "sub-string(1,3,abc)" the bounds are 1
                        // and 3 and the expression is "abc". The end bound is clamped to the
                        // length of the resolved expression.
                        firstSubStringPosition = Integer.parseInt(variable.substring(0, firstVirgule));
                        int lastVirgule = variable.indexOf(',', firstVirgule + 1);
                        lastSubStringPosition = Integer.parseInt(variable.substring(firstVirgule + 1, lastVirgule));
                        variable = variable.substring(lastVirgule + 1);

                        // essaye de resolu cette variable
                        variable = getUpdatedText(variable, listener, context);
                        if(lastSubStringPosition >= variable.length())
                            lastSubStringPosition = variable.length();
                    } catch(Exception e)
                    {
                        e.printStackTrace();
                        ErrorDisplay.reportErrorFor(this, "getUpdatedText", 1, 7, "Error while resolu sub-tring function " + variable, true);
                        // A malformed sub-string form gives an empty replacement, because both
                        // bounds become 0.
                        firstSubStringPosition = 0;
                        lastSubStringPosition = 0;
                    }
                }

                String typeFinal = "";

                // The replacement comes from exactly one source: the sub-string slice, a system
                // variable, or an XPath lookup.
                if(firstIndexSubString == "sub-string(".length())
                {
                    // substring
                    typeFinal = variable.substring(firstSubStringPosition, lastSubStringPosition);
                } else if(SystemVariables.isSystemVariable(variable))
                {
                    // variable système
                    typeFinal = ((EmanDocument) ownerDocument).getSystemVariables().resolveValue(variable, listener);
                } else
                {
                    String XPath = "";
                    String xpathReturnValue = "";
                    boolean countValue = false; // vrai pour une expression
                                                // XPath: ou count(..)
                    XmlDataMediaElement xmlObject = null;

                    // XPath: and count( forms are evaluated against an XML data document, with the
                    // "XPath:" prefix stripped. Any other name is looked up as a Variable element
                    // in this document.
                    if(variable.startsWith("XPath:") || firstIndexSubString == "count(".length())
                    {
                        countValue = true;
                        if(firstIndexSubString != "count(".length()) // in case
                                                                        // not
                                                                        // count
                                                                        // function
                            variable = variable.substring("XPath:".length());

                        // look for document
                        if(variable.startsWith("document("))
                        {
                            // With document(uri), the XML data element registered under that uri
                            // is used, and the XPath is whatever follows the closing parenthesis.
                            // For an unknown uri, the context stays on the content group.
                            int indexClose;
                            if((indexClose = variable.indexOf(")")) != -1)
                            {
                                // get name uri
                                String uri = variable.substring("document(".length(), indexClose);
                                xpathReturnValue = variable.substring(indexClose + 1);
                                // registre listener (contexte) pour les xml file
                                if(XmlDataMediaElement.xmlDataByName.get(uri) != null)
                                {
                                    xmlObject = (XmlDataMediaElement) XmlDataMediaElement.xmlDataByName.get(uri);
                                    document = xmlObject.getXmlDocument();
                                    if(document != null)
                                    {
                                        finalElement = document.getDocumentElement();
                                    }
                                }
                            }
                        } else
                        // document non spécifié
                        {
                            // use the first xml File
                            xpathReturnValue = variable;
                            // Without a document( prefix, the first XML data element from the
                            // registry's enumeration is used. With none registered, the context
                            // stays on the content group.
                            if(XmlDataMediaElement.xmlDataByName.size() > 0)
                            {
                                xmlObject = (XmlDataMediaElement) XmlDataMediaElement.xmlDataByName.elements().nextElement();
                                document = xmlObject.getXmlDocument();
                                if(document != null)
                                {
                                    // set document root as the context
                                    finalElement = document.getDocumentElement();
                                }
                            }
                        }

                        // resolu la valeur del variable comme "$status"
                        // Replace all ".[" by "self::node()[" pour la resolution avec XPath
                        XPath = resoluteVariable(xpathReturnValue, listener);
                        // Variables are replaced first, so a variable whose value holds an
                        // index(...) form is then resolved by resolveXIndex.
                        XPath = resolveXIndex(XPath, listener);
                        XPath = XPath.replaceAll("\\.\\[", "self::node()[");
                    } else
                    {
                        // A plain name becomes a search for the Variable element whose name
                        // attribute matches, starting from the content group. The listener is
                        // registered under that name only if it reports itself ready.
                        XPath = ".//:Variable[@:name='" + variable + "']";

                        // le document qui est conteneur de cette feuille
                        document = getOwnerDocument();
                        finalElement = ((EmanDocument) document).getDocumentModel().getContentGroup();
                        // commencer l'entregistrement

                        if(listener != null && listener.isReady())
                        {
                            VariableElement.registerListener(variable, listener);
                        }
                    }
                    // essaye de resolu les valeurs dans des objets media
                    try
                    {
                        // With a context node, the XPath is evaluated relative to it and only the
                        // first match is used: an attribute's value, otherwise its first child's
                        // value, or "" when it has no children.
                        if(context != null)
                        {
                            NodeList result = XPathAPI.selectNodeList(context, XPath);
                            if(result != null && result.getLength() > 0)
                            {
                                if(result.item(0).getNodeType() == Node.ATTRIBUTE_NODE)
                                    typeFinal = result.item(0).getNodeValue();
                                else if(result.item(0).getFirstChild() != null)
                                    typeFinal = result.item(0).getFirstChild().getNodeValue();
                                else
                                    typeFinal = "";
                            }
                        } else
                        {
                            // Without a context, a node-set result supplies its first node. Any
                            // other result type, such as a number or string, is turned into its
                            // string value.
                            XObject resultObject = XPathAPI.eval(finalElement, XPath, document);
                            if(resultObject.getType() == XObject.CLASS_NODESET)
                            {
                                // get an list of node
                                int nomberResult = resultObject.nodelist().getLength();
                                NodeIterator iterator = resultObject.nodeset();

                                Node valueNodeName;
                                if((valueNodeName = iterator.nextNode()) != null)
                                {
                                    // For count( the replacement is the number of nodes. For
                                    // XPath: it is the first node's attribute value or first
                                    // child's value. The listener is then added to the XML data
                                    // element.
                                    if(countValue)
                                    {
                                        // if find count()
                                        if(firstIndexSubString == "count(".length())
                                            typeFinal = String.valueOf(nomberResult);
                                        else
                                        {
                                            // get first value in result
                                            typeFinal = (valueNodeName.getNodeType() == Node.ATTRIBUTE_NODE) ? valueNodeName.getNodeValue() : valueNodeName.getFirstChild().getNodeValue();
                                        }
                                        // register listener for XMLData
                                        if(listener != null)
                                            xmlObject.addListener(listener);
                                    } else
                                    {
                                        // In the Variable branch, the first match must be a
                                        // VariableElement. Its value attribute is the replacement,
                                        // and the listener is added to it.
                                        VariableElement vElem = (VariableElement) valueNodeName;
                                        // commencer l'entregistrement
                                        typeFinal = vElem.getAttribute("value");
                                        if(listener != null)
                                        {
                                            vElem.addListener(listener);
                                        }
                                    }
                                } else
                                {
                                    // An empty node set gives "0" for count( and leaves "" for the
                                    // other forms.
                                    if(countValue && (firstIndexSubString == "count(".length()))
                                    {
                                        typeFinal = "0";
                                    }

                                }

                            } else
                            {
                                typeFinal = resultObject.str();
                            }
                        }
                    } catch(Exception e)
                    {
                        System.err.println("[getUpdatedText] Error while resolu " + variable);
                        e.printStackTrace();
                        // Any XPath or cast failure prints the expression and leaves an empty
                        // replacement, so the rest of the text is still resolved.
                        typeFinal = "";
                    }
                }
                // Rebuilds text from the prefix, the value and whatever follows the closing brace
                // or parenthesis. For "Width {$w}pt" with w set to 5, this gives "Width 5pt".
                buffer.append(text.substring(0, lastPos)).append(typeFinal);
                String remainsValue = (testTo + 1 < text.length()) ? text.substring(testTo + 1) : "";
                text = buffer.append(remainsValue).toString();
                buffer.delete(0, buffer.length());
            }
        }
        return text;
    }

    /**
     * Replaces each exist(...) with "0" after passing its argument through getUpdatedText with no
     * context. That value is discarded; only the listener registration its lookups make remains.
     * For "a exist({$x}) b" the argument is "{$x}" and the result is "a 0 b".
     */
    public String resolveExist(String pChain, StatefulNode listener)
    {
        int test = 0;
        String val = pChain;
        StringBuffer newVal = new StringBuffer();

        while((test = val.indexOf("exist(")) != -1)
        {
            // Stops at the first exist( that has no ")" after it, keeping the rest of the text
            // unchanged.
            if(val.indexOf(")", test + "exist(".length()) != -1 && test + 1 < val.length())
            {
                int firstParent = test + "exist(".length() - 1;
                // A ")" is known to exist after the argument start, so lastParent is never -1
                // here.
                int lastParent = findClosingParenthesis(val, firstParent + 1);
                String varName = val.substring(firstParent + 1, lastParent);
                getUpdatedText(varName, listener, null);
                newVal.append(val.substring(0, test)).append("0");
                val = (lastParent < val.length()) ? val.substring(lastParent + 1) : "";
            } else
            break;
        }
        newVal.append(val);
        return newVal.toString();
    }

    /**
     * Scans from startIndex with the count already at 1 for an opening parenthesis just before it,
     * and returns the index where the count reaches 0. If it never does, the last ")" seen is
     * returned; -1 means none was found or startIndex is past the end. For "exist(a(b))" from 6,
     * the result is 10.
     */
    private static int findClosingParenthesis(String pVal, int startIndex)
    {
        int endIndex = -1;

        if(pVal != null && pVal.length() > startIndex)
        {
            int length = pVal.length();
            int nbPar = 1;
            for(int i = startIndex; i < length; i++)
            {
                if(pVal.charAt(i) == '(')
                    nbPar++;
                else
                    if(pVal.charAt(i) == ')')
                {
                    nbPar--;
                    endIndex = i;
                }
                if(nbPar == 0)
                {
                    break;
                }
            }
        }
        return endIndex;
    }

    /**
     * Replaces each index(name) with the index string of the first DynamicMenu or DynamicTimedText
     * element with that name. It uses "1" when nothing matches or the lookup fails, and adds the
     * listener to the element found.
     */
    public String resolveXIndex(String pChain, StatefulNode listener)
    {
        int test = 0;
        String val = pChain;
        int testTo;
        StringBuffer newVal = new StringBuffer();

        String index = "index(";
        // le document qui est conteneur de cette feuille
        Document document = getOwnerDocument();
        ContainerGroupElement docRoot = ((EmanDocument) document).getDocumentModel().getContentGroup();

        // The argument ends at the first ")" after index(, so it can't contain parentheses. The
        // loop stops at an index( with no ")" after it.
        while(((test = val.indexOf(index)) != -1) && ((testTo = val.indexOf(")", test + index.length())) != -1) && (test + 1 < val.length()))
        {
            // The argument may be a variable, as in "index($m)", which is replaced by m's value
            // before the search.
            String mediaName = resoluteVariable(val.substring(test + index.length(), testTo), listener);
            String XPath = ".//:DynamicMenu[@:name='" + mediaName + "'] | " + ".//:DynamicTimedText[@:name='" + mediaName + "']";
            String value = "1";
            try
            {
                NodeIterator vNode = XPathAPI.selectNodeIterator(docRoot, XPath, document);
                Node node;
                if((node = vNode.nextNode()) != null)
                {
                    TextMedia textMedia = (TextMedia) node;
                    value = textMedia.getIndexString();
                    if(listener != null)
                        textMedia.addListener(listener);
                }
            } catch(Exception e)
            {
                e.printStackTrace();
            }
            newVal.append(val.substring(0, test)).append(value);
            val = (testTo < val.length()) ? val.substring(testTo + 1) : "";
        }
        newVal.append(val);
        return newVal.toString();
    }

    // remplacer chaque $nom par la valeur de la variable correspondante
    public String resoluteVariable(String val, StatefulNode listener)
    {
        // The name runs up to the next operator, bracket, brace, quote, space or newline. For
        // "$a+1" with a set to 2, the name is "a" and the result is "2+1".
        int test = 0;
        int testTo;
        StringBuffer newVal = new StringBuffer();

        // le document qui est conteneur de cette feuille
        Document document = getOwnerDocument();
        ContainerGroupElement docRoot = ((EmanDocument) document).getDocumentModel().getContentGroup();

        // A "$" as the last character ends the loop and is kept as it is.
        while(((test = val.indexOf("$")) != -1) && ((test + 1) < val.length()))
        {
            testTo = findNameEnd(val, test + 1);
            String name = val.substring(test + 1, testTo);
            String variableValue = ""; // valeur par défaut : vide
            // System variables are resolved by the document's SystemVariables. Other names take
            // the value of the first Variable element with a matching name under the content
            // group.
            if(SystemVariables.isSystemVariable(name))
            {
                // System Variable
                variableValue = ((EmanDocument) ownerDocument).getSystemVariables().resolveValue(name, listener);
            } else
            {
                // Varriable/Global Var/GlobalMetric
                String XPath = ".//:Variable[@:name='" + name + "']";
                // Registration by name happens before the search, so the listener is recorded even
                // when no Variable element matches.
                if(listener != null && listener.isReady())
                    VariableElement.registerListener(name, listener);
                try
                {
                    NodeIterator vNode = XPathAPI.selectNodeIterator(docRoot, XPath, document);
                    Node node;
                    if((node = vNode.nextNode()) != null)
                    {
                        VariableElement vElem = (VariableElement) node;
                        // commencer l'entregistrement
                        variableValue = vElem.getAttribute("value");
                        if(listener != null)
                        {
                            vElem.addListener(listener);
                        }
                    } else
                    {
                        // A missing variable becomes "", and it is reported only when
                        // ownerDocument.isModified() is true.
                        if(ownerDocument.isModified())
                            ErrorDisplay.reportErrorFor(null, "resoluteVariable", 1, 7, "The Variable " + name + " not found", true);
                    }
                } catch(Exception e)
                {
                    e.printStackTrace();
                    ErrorDisplay.reportErrorFor(null, "resoluteVariable", 1, 7, "The XPath " + XPath + " not valide", true);
                }
            }
            newVal.append(val.substring(0, test)).append(variableValue);
            // Unlike resolveXIndex, the rest starts at the delimiter itself, since that character
            // belongs to the surrounding expression.
            val = (testTo < val.length()) ? val.substring(testTo) : "";
        }
        newVal.append(val);
        return newVal.toString();
    }

    /**
     * Returns the index of the first delimiter at or after startFrom, or the string's length when
     * there is none.
     */
    private static int findNameEnd(String pVal, int startFrom)
    {
        int testTo = startFrom;
        String caract = "+-*/)([]=! ><{}\'\n";
        while(testTo < pVal.length() && caract.indexOf(pVal.charAt(testTo)) == -1)
            testTo++;
        return testTo;
    }
}
