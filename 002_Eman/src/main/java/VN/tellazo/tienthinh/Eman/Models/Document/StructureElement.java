/*
 * Root element of an Eman document. appendChild sorts each appended child into one slot: the
 * spatial region, the temporal model, or the A-, C-, E- or L-Group by node name. The getters and
 * findChildByPath read those slots. Changes to logicProfile or platformStyle make the owner
 * document's model loader load the matching model. A size stored by loadDefaultSize reaches the
 * spatial region only if it is stored before that region is appended.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

import VN.tellazo.tienthinh.Eman.Controls.View.DocumentVisitorAdapter;
import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import VN.tellazo.tienthinh.Eman.Models.Document.Attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.LogicStructure.LogicGroup;
import VN.tellazo.tienthinh.Eman.Models.Document.Space.SpatialElement;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalElement;
import VN.tellazo.tienthinh.Eman.Models.H2ml.Document.TTranDocument;
import VN.tellazo.tienthinh.Eman.Application.ResourceManager;

import java.util.StringTokenizer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.traversal.NodeIterator;

public final class StructureElement extends EmanNode {

    //******* Fields *********/
    protected GroupNode aGroup;

    protected ContainerGroupElement cGroup;

    protected EventGroupElement eGroup;

    protected LogicGroup lGroup;

    protected SpatialElement spatialRegion;

    protected TemporalElement temporalModel;
  
    private String defaultWidth = null;
    private String defaultHeight = null;

    private void setSpatialRegion(SpatialElement region) {
      spatialRegion  = region;
      // Both sizes must be present; they are then cleared, so they apply to the first region
      // appended after loadDefaultSize and to no later one.
      if ((defaultHeight != null) && (defaultWidth != null)) {
          spatialRegion.setAttributeNS("http://www.eman.example/dtd/eman", "Width", defaultWidth, (short) 1);
          spatialRegion.setAttributeNS("http://www.eman.example/dtd/eman", "Height", defaultHeight, (short) 1);
          defaultWidth  = null;
          defaultHeight = null;
      }
    }

    public final GroupNode getAGroup() {
        return aGroup;
    }

    public final org.w3c.dom.NamedNodeMap getAttributes() {
        return super.getAttributes();
    }

    public final ContainerGroupElement getCGroup() {
        return cGroup;
    }

    public final EventGroupElement getEGroup() {
        return eGroup;
    }

    public final SpatialElement getSpatialRegion() {
        return spatialRegion;
    }

    // Resolves a dot-separated path of IDs, starting from the C-Group
    public final EmanNode findChildByPath(String path) {
        // For "a.b", the C-Group's child with ID "a" is found, then that child's child with ID
        // "b"; a missing segment or a null C-Group gives null, and an empty path returns the
        // C-Group itself. Every child is cast to EmanNode, so a child of any other type throws
        // ClassCastException.
        StringTokenizer st = new StringTokenizer(path, ".");
        Element current = cGroup;
        while ((current != null) && st.hasMoreTokens()) {
          EmanNode child = null;
          String tag = st.nextToken();
          int count = current.getChildNodes().getLength();
          for (int i = 0; i < count; i++) {
            child = (EmanNode) current.getChildNodes().item(i);
            if (tag.equals(child.getID())) {
              break;
            } else {
              child = null;
            }
          }
          current = child;
        }
        return (EmanNode) current;
    }

    public final String getTagName() {
        // Owners of type TTranDocument see the tag name "Eman" instead of the node's own name.
        return getOwnerDocument() instanceof TTranDocument ?
               "Eman" : super.getTagName();
    }

    public final TemporalElement getTemporalModel() {
        return temporalModel;
    }

    public final org.w3c.dom.Node appendChild(org.w3c.dom.Node newChild) {
        // The child is attached first, and the checks that follow only record a reference to it.
        // Spatial and temporal kinds are tested before the ignore check and the name checks. A
        // later child of the same kind replaces the stored one, and children with other names are
        // attached but not tracked.
        org.w3c.dom.Node retstruct = super.appendChild(newChild);
        BaseNode ch = (BaseNode) newChild;
        if (ch.isSpatialElement()) {
          setSpatialRegion((SpatialElement)newChild);
        } else if (ch.isTemporalElement()) {
          temporalModel = (TemporalElement) newChild;
        } else if (!EmanDocument.isIgnoredNode(
            newChild)) {
          if (newChild.getNodeName().equals("A-Group")) {
            aGroup = (GroupNode) newChild;
          } else if (newChild.getNodeName().equals("C-Group")) {
            cGroup = (ContainerGroupElement) newChild;
          } else if (newChild.getNodeName().equals("E-Group")) {
            eGroup = (EventGroupElement)newChild;
          } else if (newChild.getNodeName().equals("L-Group")) {
            lGroup = (LogicGroup)newChild;
          }
        }
        return retstruct;
    }


    public final void postVisit(Visitor t) {
        ((DocumentVisitorAdapter) t).visitStructure(this);
    }

    public final void preVisit(Visitor t) {
        ((DocumentVisitorAdapter) t).onStructureLeave(this);
    }

    public final LogicGroup getLGroup() {
        return lGroup;
    }

    public final void notifyAttrModified(BaseAttr attr,
                                         String oldValue) {
        if (attr.getName().equals("logicProfile")) {
            // The logic structure is loaded with the current platformStyle as its profile, or
            // "default" when that attribute is empty; neither of these two attributes is passed on
            // to the superclass.
            String profile  = getAttribute("platformStyle");
            if (profile.equals(""))
               profile = "default";
            getOwnerDocumentImpl().getModelLoader().loadModel(
                    "LogicStructure", attr.getNodeValue(), profile);
        }
        else if (attr.getName().equals("platformStyle")) {
          getOwnerDocumentImpl().getModelLoader().loadModel(
              "MediaStyleModel", attr.getNodeValue(), null);
        } else
          super.notifyAttrModified(attr, oldValue);
    }

    protected final void loadDefaultSize(String view) {
      // Only this view name triggers the lookup. The user preferences are queried with $viewname
      // bound to it, and only the first app_view match is used, so no match leaves the stored
      // defaults as they were.
      if (view.equals("Java mobile application (MIDlet)")) {
        ResourceManager.getInstance().setVariable("viewname", view);
        NodeIterator ni = ResourceManager.getInstance().queryDocument("User",  "/preferences/authoring/platform[$viewname=@name]/app_view");
        Node n = ni.nextNode();
        if (n != null) {
          try {
            defaultWidth = ((Element) n).getAttribute("width");
            defaultHeight = ((Element) n).getAttribute("height");
          } catch (NumberFormatException e) {
            ErrorDisplay.traceMessage(this, "setDefaultRoot",
                                      0,
                                      "Erreur : " + e.toString());
            defaultWidth  = null;
            defaultHeight = null;
          }
        }
      }
    }

    public final boolean isStructureElement() {
       return true;
    }

    public StructureElement(org.w3c.dom.Document owner) {
        super(owner, "StructureElement");
        // declare the Eman namespace on the root element
        setAttributeNS("http://www.eman.example/dtd/eman", "xmlns", "http://www.eman.example/dtd/eman", org.w3c.dom.Attr.ELEMENT_NODE);
        // A rule transformer is installed on the owner document only when the document reports
        // that it needs one.
        if (getOwnerDocumentImpl().needsRuleTransformer())
          getOwnerDocumentImpl().setRuleTransformer(new RuleTransformer( (EmanDocument)getOwnerDocumentImpl()));
    }

    public final void destroyNode() {
        // The temporal model and E-Group are destroyed as well as dropped. The L-Group reference
        // is only cleared, and the A- and C-Group references and the spatial region are kept.
        if (temporalModel != null) {
          temporalModel.destroyNode();
          temporalModel = null;
        }
        if (eGroup != null) {
          eGroup.destroyNode();
          eGroup  = null;
        }
        lGroup = null;
    }
}
