/*
 * Root element of the Eman document model; it keeps direct references to its main parts as they
 * are appended, which other code reads through the getters. These parts are the spatial and
 * temporal elements and the actor, content, extension and logic groups. applyPlatformDimensions
 * reads platform dimensions from user preferences and holds them as pending width and height until
 * a spatial element is appended, so that call must come first for the values to reach it. Changes
 * to logicProfile or platformStyle load platform models through the document schema, and attribute
 * changes with origin 1 mark the edit record dirty.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

import VN.tellazo.tienthinh.Eman.Application.ResourceManager;
import VN.tellazo.tienthinh.Eman.Controls.View.DocumentVisitorAdapter;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.LogicStructure.LogicGroup;
import VN.tellazo.tienthinh.Eman.Models.Document.Space.SpatialElement;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalElement;
import VN.tellazo.tienthinh.Eman.Models.H2ml.Document.TTranDocument;
import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;

import java.util.StringTokenizer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.traversal.NodeIterator;

public final class StructureElement extends EmanNode
{

    private GroupNode actorGroup;
    private ContainerGroupElement contentGroup;
    private EventGroupElement extensionGroup;
    private LogicGroup logicGroup;
    private SpatialElement spatialElement;
    private TemporalElement temporalElement;
    /**
     * Pending Width and Height values from applyPlatformDimensions; both are cleared once they are
     * copied onto a spatial element.
     */
    private String width;
    private String height;

    public StructureElement(Document document)
    {
        super(document, "StructureElement");
        width = null;
        height = null;
        setAttributeNS("http://www.eman.example/dtd/eman", "xmlns",
                "http://www.eman.example/dtd/eman", (short) 1);
        // A rule-transformer handler is installed only when the owner document has an XSL transform.
        if(getOwnerDocumentImpl().hasXslTransform())
            getOwnerDocumentImpl().setDocumentHandler(new RuleTransformer((EmanDocument)getOwnerDocumentImpl()));
    }

    public final GroupNode getActorGroup()
    {
        return actorGroup;
    }

    @Override
    public final NamedNodeMap getAttributes()
    {
          return super.getAttributes();
    }

    public final ContainerGroupElement getContentGroup()
    {
        return contentGroup;
    }

    public final EventGroupElement getExtensionGroup()
    {
        return extensionGroup;
    }

    public final SpatialElement getSpatialElement()
    {
        return spatialElement;
    }

    // Resolves a dot-separated path of IDs, starting from the content group.
    public final EmanNode findElementByPath(String cpath)
    {
		// Each token selects the child of the current element with that ID. For "a.b" it finds
		// child a of the content group, then a's child b. A missing ID or a null content group
		// yields null, and an empty path returns the content group itself.
		StringTokenizer tokenizer = new StringTokenizer(cpath, ".");
		Element resolvableElement = contentGroup;
		for (; (resolvableElement != null) && (tokenizer.hasMoreTokens());) {
			EmanNode element = null;
			String id = tokenizer.nextToken();
			int len = resolvableElement.getChildNodes().getLength();
			for (int i = 0; i < len; i++) {
				// Every child is cast to EmanNode, so a child of another type throws
				// ClassCastException.
				element =(EmanNode) resolvableElement.getChildNodes().item(i);
				if(id.equals(element.getID())) break;
				element = null;
			}
			// A miss leaves element null, which ends the outer loop and makes the result null.
			resolvableElement  = element;
		}
    	return  (EmanNode) resolvableElement;
	}

     @Override
     public final String getTagName()
     {
          // For a TTranDocument owner the tag name is "Eman"; any other owner gets the superclass
          // tag.
          if(getOwnerDocument() instanceof TTranDocument)
             return "Eman";
          return super.getTagName();
      }


    public final TemporalElement getTemporalElement()
    {
        return temporalElement;
    }

    @Override
    public final Node appendChild(Node newChild)
    {
        Node node;
        // The child is attached before any field is set, so if the superclass call throws, the
        // fields stay unchanged.
        node = super.appendChild(newChild);
        // Children are routed in this order: spatial, then temporal, then, unless the child is a
        // temporal operator node, by node name A-Group, C-Group, E-Group or L-Group. An unmatched
        // child is appended but not tracked, and a child that is not a BaseNode throws
        // ClassCastException.
        if(((BaseNode) newChild).isSpatialElement())
        {
            spatialElement = (SpatialElement)newChild;
	    // Dimensions are copied only when both are pending, then cleared so that a later spatial
	    // element does not receive them.
	    if(height != null && width != null) {
		    spatialElement.setAttributeNS("http://www.eman.example/dtd/eman", "Width", width, (short) 1);
		    spatialElement.setAttributeNS("http://www.eman.example/dtd/eman", "Height", height, (short) 1);
		    height = null;
		    width = null;
	    }
        }
        else
        if(((BaseNode) newChild).isTemporalElement())
        {
            temporalElement = (TemporalElement)newChild;
        }
        else
        if(!EmanDocument.isTemporalOperatorNode(newChild))
            if(newChild.getNodeName().equals("A-Group"))
                actorGroup = (GroupNode)newChild;
            else
            if(newChild.getNodeName().equals("C-Group"))
                contentGroup = (ContainerGroupElement)newChild;
            else
            if(newChild.getNodeName().equals("E-Group"))
                extensionGroup = (EventGroupElement)newChild;
            else
            if(newChild.getNodeName().equals("L-Group"))
                logicGroup = (LogicGroup)newChild;
        return node;
    }

    @Override
    public final void postVisit(Visitor visitor)
    {
        ((DocumentVisitorAdapter)visitor).visitSpatialDocument(this);
    }

    @Override
    public final void preVisit(Visitor visitor)
    {
        ((DocumentVisitorAdapter)visitor).onSpatialDocumentLeave(this);
    }

    public final LogicGroup getLogicGroup()
    {
        return logicGroup;
    }

    @Override
    public final void notifyAttrModified(BaseAttr attr, String oldValue)
    {
        // logicProfile and platformStyle are handled here without calling the superclass; all
        // other attributes go to it.
        if(attr.getName().equals("logicProfile"))
        {
            String platformStyle = getAttribute("platformStyle");
            // An empty platformStyle falls back to "default".
            if(platformStyle.equals(""))
                platformStyle = "default";
           getOwnerDocumentImpl().getSchema().loadPlatformModel("LogicStructure", attr.getNodeValue(), platformStyle);
                   
        } else
        if(attr.getName().equals("platformStyle"))
        {
            getOwnerDocumentImpl().getSchema().loadPlatformModel("MediaStyleModel", attr.getNodeValue(), null);
        } else
        {
            super.notifyAttrModified(attr, oldValue);
        }
   		// Runs for every attribute, including the two above; only changes with origin 1 on a model
   		// that is not read-only set the dirty flag.
   		DocumentModel documentModel = getOwnerDocumentImpl().getEditRecord();
                
        if(documentModel!=null && !documentModel.isReadOnly())
        {
            if(attr.getOrigin() == 1)
                documentModel.setDirty(true);
        }
    }

    protected final void applyPlatformDimensions(String platformName)
    {
        // Only the MIDlet platform name has dimensions; any other name returns without touching
        // the pending values.
        if(!platformName.equals("Java mobile application (MIDlet)"))
            return;
        // The viewname variable feeds the $viewname test in the query below, so it must be set
        // first.
        ResourceManager.getInstance().putVariable("viewname", platformName);
        NodeIterator nodes;
	Node node;
	nodes = ResourceManager.getInstance().selectNodes("User",
                            "/preferences/authoring/platform[$viewname=@name]/app_view");
        // Only the first matching app_view node is used; its width and height are strings, empty
        // if the attribute is absent.
        node = nodes.nextNode();
        if(node!=null) {
        	try {
        		width = ((Element)node).getAttribute("width");
        		height = ((Element)node).getAttribute("height");
   			} catch(NumberFormatException e){
      			ErrorDisplay.traceMessage(this, "setDefaultRoot", 0, "Erreur : " + e.toString());
      			width = null;
      			height = null;
   		}
        }
    }

    @Override
    public final boolean isStructureElement()
    {
        return true;
    }

    @Override
    public final void destroyNode()
    {
        // The temporal and extension children are destroyed and their references dropped; the
        // logic group reference is only cleared.
        if(temporalElement!=null) {
            temporalElement.destroyNode();
	        temporalElement = null;
        }
        if(extensionGroup!=null) {
            extensionGroup.destroyNode();
	        extensionGroup = null;
        }
        logicGroup = null;
    }
}
