package VN.tellazo.tienthinh.Eman.Models.Document;

import VN.tellazo.tienthinh.Eman.Application.ResourceManager;
import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import VN.tellazo.tienthinh.Eman.Models.Document.Attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.DOM.BaseElement;
import VN.tellazo.tienthinh.Eman.Models.Document.DOM.ChildNodeList;
import VN.tellazo.tienthinh.Eman.Models.Document.DOM.NodeMap;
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

	  /**
	   * Ids come from a shared counter that only grows, without synchronization.
	   */
	  static int idCounter = 0;
	  /*
	   * A cache for resolved URLs
	   */
	  protected static HashMap urlCache = new HashMap(20);
	  protected int internalId = 0;


	  public EmanNode(Document doc, String namespaceURI, String name) {
	        super(doc, namespaceURI, name);
	        internalId = idCounter++;
	        initDefaults();
	  }

	  public EmanNode(Document doc, String name) {
		  this(doc, "http://www.eman.example/dtd/eman", name);
	  }

	/**
	 * The copy gets a fresh id and empty attribute and child collections instead of the source's.
	 */
	protected EmanNode(BaseNode src) {
		    super(src);
			internalId = idCounter++;
		    attributeMap = new NodeMap();
		    childList = new ChildNodeList();
	  }

	@Override
	protected final boolean allowAttrChange(BaseAttr attr, String newVal) {
		boolean result = true;
		if (getFormattingManager() != null) {
			result = getFormattingManager().isAttrChangeAllowed(attr, newVal);
		}
		return result;
	}

	  @Override
	  public String getInheritedAttribute(String name) {
	    // An empty string counts as unset, so an explicitly empty attribute still inherits from
	    // the parent.
	    if (!getAttribute(name).equals("")){
	      	return getAttribute(name);
	    }
	    else if (parentNode != null) {
	      	return parentNode.getInheritedAttribute(name);
	    } else {
	    	return "";
	    }
	  }

	  @Override
	  public int getInheritedIntAttribute(String name) {
	    // -1 means unset and makes the lookup go to the parent.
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
	   * Returns the nearest ancestor-or-self named "StructureElement", or null.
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

	  public Node getPreviousSiblingType() {
		Node result = null;
		Node ps = getPreviousSibling();
		while (ps != null) {
			// Temporal elements named "default" whose ID starts with "delay relation" are skipped;
			// every non-temporal node is skipped too.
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

	  @Override
	  public Node appendChild(Node newChild) {
	    return insertNode(newChild);
	  }

	  @Override
	  public Node removeChild(Node oldChild) {
	    removeNode(oldChild);
	    return oldChild;
	  }

	  /**
	   * Returns an existing path, or null for a blank name or a file that cannot be found; only a
	   * null name is reported as an error.
	   */
	  protected final String getAbsoluteFileName2(String fName) {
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
				File temp = new File(fName);
				if (temp.isAbsolute()) {
					return (temp.exists() ? fName : (String)null);
				}
				else {
					EmanDocument doc = (EmanDocument)getOwnerDocument();
					String s = doc.getLocation().getPath();
					// Keeps the document folder with its trailing slash, then adds another slash;
					// example "/d/doc.xml" and "a.png" give "/d//a.png".
					s = s.substring(0, s.lastIndexOf("/") + 1);
					s = s + "/" + fName;
					temp = new File(s);
					boolean result = temp.exists() && temp.isFile();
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
					        	// An href with no drive-style ":/" or ":\" is taken relative to
					        	// the application base path.
					        	useRelPath = (altFileName.indexOf(":/") == -1) && (altFileName.indexOf(":\\") == -1);
					        	temp = (useRelPath ? new File(ResourceManager.getInstance().getBasePath() + "/" + altFileName) : new File(altFileName));
					        	if (temp.exists() && temp.isFile()) {
					        		return temp.getPath();
					        	}

					        	altFileName = mbFileName + "/images/" + fName;
					        	temp = (useRelPath ? new File(ResourceManager.getInstance().getBasePath() + "/" + altFileName) : new File(altFileName));
					        	if (temp.exists() && temp.isFile()) {
					        		return temp.getPath();
					        	}

					        	altFileName = mbFileName + "/videos/" + fName;
					        	temp = (useRelPath ? new File(ResourceManager.getInstance().getBasePath() + "/" + altFileName) : new File(altFileName));
					        	if (temp.exists() && temp.isFile()) {
					        		return temp.getPath();
					        	}

					        	altFileName = mbFileName + "/audios/" + fName;
					        	temp = (useRelPath ? new File(ResourceManager.getInstance().getBasePath() + "/" + altFileName) : new File(altFileName));
					        	if (temp.exists() && temp.isFile()) {
					        		return temp.getPath();
					        	}

					      	}
					    }
					}
					return result ? s : (String)null;
				}
			}
		}

	  /**
	   * The event is sent after the node is attached, so listeners see its new parent; any failure
	   * is only printed.
	   */
	  protected Node insertNode(Node nNode) {
		  try {
			childList.appendUnique(nNode);
			((BaseNode)nNode).setParentNode(this);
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
		  // call.
		  URL temp = (URL)urlCache.get(fName);
		  if (temp != null) {
			  return temp;
		  }
		  temp = ResourceManager.getInstance().resolveUrl(fName);
		  if (temp == null) {
			  try {
				  	String s = getAbsoluteFileName2(fName);
				  	if (s != null) {
						temp = (new File(s)).toURL();
					}
				} catch(MalformedURLException exc) {
					ErrorDisplay.reportWarning(1, 5, new Object[]{getAbsoluteFileName2(fName)});
				}
		  }
		  if (temp != null) {
			  urlCache.put(fName, temp);
		  }
		  return temp;
	  }

	  /**
	   * The removal event is sent before the node leaves the list, so listeners still see it
	   * attached.
	   */
	  protected Node removeNode(Node nNode) {
		    Event event = new org.apache.xerces.dom.events.MutationEventImpl(); 
		    ((MutationEventImpl)event).initMutationEvent("DOMNodeRemoved", true, false, this, null, null, null, MutationEvent.REMOVAL);
		    ((EventTarget)nNode).dispatchEvent(event);
	    childList.removeNode(nNode);
	    ((EmanNode)nNode).detachChildren();
		return nNode;
	  }

	  /**
	   * Only recurses; no node here does more than visit its children.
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

	  @Override
	  protected void onSynchronized(BaseNode newNode) {
		  super.onSynchronized(newNode);
		  // A null ID from the synchronized node leaves this node's ID attribute unchanged.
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

}
