/*
 * Builds and edits an Eman document through the DOM. It inserts actors with their content,
 * interval and region, as well as temporal relations and operators. It removes nodes together with
 * their dependents, and it pastes or moves logic elements along with their temporal and spatial
 * counterparts. Abstract objects are built from entity descriptions in the AbstractObjects
 * resource: insertAbstractObject collects parameters, ParamsDialog calls createNode, and
 * applyElementNode hands each child tag to a generator. New nodes go into the contexts held by the
 * override fields, which fall back to the document model's groups, or before the pending insertion
 * points. batchSize and batchCount pair each startInsertLogicElement with one
 * endInsertLogicElement across nested insertions.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

import VN.tellazo.tienthinh.Eman.Application.ResourceManager;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.ElementRefAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.IntAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.BaseElement;
import VN.tellazo.tienthinh.Eman.Models.Document.Relations.TemporalRelations.IntervalRelation;
import VN.tellazo.tienthinh.Eman.Models.Document.LogicStructure.LogicNodeFactory;
import VN.tellazo.tienthinh.Eman.Models.Document.LogicStructure.LinkedLogicElement;
import VN.tellazo.tienthinh.Eman.Models.Document.LogicStructure.LogicElement;
import VN.tellazo.tienthinh.Eman.Models.Document.LogicStructure.SceneContainer;
import VN.tellazo.tienthinh.Eman.Models.Document.Space.MediaRegion;
import VN.tellazo.tienthinh.Eman.Models.Document.Space.SpatialElement;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalInterval;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.SubInterval;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalElement2;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalElement;
import VN.tellazo.tienthinh.Eman.Utils.FileUtils;
import VN.tellazo.tienthinh.Eman.Utils.PowerPointImporter;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Media;
import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;

import com.sun.org.apache.xerces.internal.xs.XSTypeDefinition;
import com.sun.org.apache.xpath.internal.XPathAPI;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.xml.transform.TransformerException;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.traversal.NodeIterator;
import org.xml.sax.helpers.AttributesImpl;

/**
 * This class provides a EMAN - Document Handler. Its goals is to transform a
 * ACE Abstract structure into Eman document element.
 */
public class EmanDocHandler extends DocumentHandler implements LogicNodeFactory {
  /**
   * Contains the flags necessary to deal with all dependencies
   */
  public static final boolean[] fullDependency = new boolean[]{true, true, true, true};
  /**
   * Flags used when removing the actors of a region
   */
  private static boolean[] ACTOR_FLAGS = new boolean[]{true, false, true, true};
  /**
   * Flags used when removing the sub intervals of a list container
   */
  private static boolean[] LIST_FLAGS = new boolean[]{false, true, true, true};
  /**
   * Flags that remove no dependency
   */
  private static boolean[] NO_FLAGS = new boolean[]{false, false, false, false};

  /**
   * Overrides of the current contexts
   */
  private BaseElement elementOverride;
  /**
   * Overrides of the current contexts
   */
  private ContainerGroupElement cgroupOverride;
  /**
   * Overrides of the current contexts
   */
  private LogicElement logicOverride;
  /**
   * The handled document
   */
  protected EmanDocument document;
  /**
   * Overrides of the current contexts
   */
  private TemporalElement temporalOverride;
  /**
   * offfset
   */
  private double leftOffset = 0.0;
  /**
   * offfset
   */
  private double topOffset = 0.0;
  /**
   * contains instance attributes for the current operation
   */
  private AttributesImpl attributesBuffer;
  /**
   * Spatial context for new regions and spatial operators. When it is null, resolveSpatial falls
   * back to the document model's spatial element. insertOperatorNode sets it to each spatial
   * operator it creates, so the entity's later children are placed inside that operator.
   */
  protected SpatialElement spatialOverride;
  /**
   * Insertion point for the next spatial node. insertAbstractObjectInto sets it, and the first
   * actor region or spatial operator inserted before it clears it. A top-level notified
   * insertAbstractObject also resets it.
   */
  private SpatialElement pendingSpatial = null;
  /**
   * Temporal counterpart of pendingSpatial: the next actor interval or temporal operator is
   * inserted before this node. Each consumer clears it after one use, so only the first node built
   * for an abstract object goes before the host.
   */
  private TemporalElement pendingTemporal = null;
  /**
   * Shared buffer for building XPath strings. Each user empties it first, so its content is only
   * valid until the next applyStyle, applyStyleFrom or createNode call.
   */
  private StringBuffer nameBuffer = new StringBuffer();
  /**
   * Number of createNode calls expected before the logic insertion opened with
   * startInsertLogicElement is closed. It starts at 1 and grows through countNestedRefs and
   * through the elemRef counting in applyIf, applySwitch and parseListForeach. createNode resets
   * it to 1 when a batch ends, and dispose resets it as well.
   */
  private int batchSize = 1;
  /**
   * createNode calls completed in the current batch. When it reaches batchSize, the insertion is
   * closed and both counters are reset.
   */
  private int batchCount = 0;
  /**
   * Created on the first abstract object whose description selects parameters, then reused.
   * Requests are queued on it while it is busy, and run at once otherwise.
   */
  ParamsDialog paramsDialog;

  /**
   * Logic element recorded by the latest notified createNode. It is selected in the document
   * manager near the end of a batch.
   */
  private Element batchElement;

  /**
   * Constructor method
   */
  public EmanDocHandler(EmanDocument document) {
    // Every context fallback and every edit made by this handler goes through this document.
    this.document = document;
    // Buffer filled by addAttribute and emptied by clearAttributes.
    attributesBuffer = new AttributesImpl();
  }

  // ------------------------------------------------------------------------
  // OVERRIDES CONTEXT METHODS
  // ------------------------------------------------------------------------

  /**
   * Setter Method for the host context
   */
  public final void setElementOverride(BaseElement pElement) {
    // A null value restores the fallback in resolveElement, which is the document model's actor
    // group.
    elementOverride = pElement;
  }

  /**
   * This method calls the Dom's setAttribute()
   */
  @Override
  public void setAttrValue(Attr pAttr, String pValue) {
    // The document is marked modified for every attribute change, not only for ID changes.
    document.markModified(true);
    pAttr.setValue(pValue);
    // Only an ID change on one of the listed media element names, compared without case, is
    // mirrored. The actor that refers to that content stores the new id in its Content attribute,
    // so this keeps the reference in step with the content's ID.
    if (pAttr.getNodeName().equalsIgnoreCase("ID")) {
      if (pAttr.getOwnerElement().getNodeName().equalsIgnoreCase("Image")
          || pAttr.getOwnerElement().getNodeName().equalsIgnoreCase("Text")
          || pAttr.getOwnerElement().getNodeName().equalsIgnoreCase("Variable")
          || pAttr.getOwnerElement().getNodeName().equalsIgnoreCase("Audio")
          || pAttr.getOwnerElement().getNodeName().equalsIgnoreCase("Video")
          || pAttr.getOwnerElement().getNodeName().equalsIgnoreCase("Html")
          || pAttr.getOwnerElement().getNodeName().equalsIgnoreCase("HtmlContent")
          || pAttr.getOwnerElement().getNodeName().equalsIgnoreCase("TextContent")
          || pAttr.getOwnerElement().getNodeName().equalsIgnoreCase("AudioContent")
          || pAttr.getOwnerElement().getNodeName().equalsIgnoreCase("VideoContent")) {
        // The owner is cast to MediaNode, so each element name in the list above must be backed by
        // a MediaNode subclass.
        MediaNode vMedia = (MediaNode) pAttr.getOwnerElement();

        // findChildByNode looks up the actor of the content in the document\'s actor group.
        ActorDefElement vActor = (ActorDefElement) document.getDocumentModel().getActorGroup().findChildByNode(vMedia);
        // If no actor refers to the content, only a console line is written and the content keeps
        // its new ID.
        if (vActor != null) {
          vActor.getAttributeNode("Content").setValue(pValue);
        } else {
          System.out.println(" TTT KaomiHandld setAttribute echec !!!");
        }
      }
    }
  }

  /**
   * Setter Method for the compositeGroup context
   */
  public final void setCgroupOverride(ContainerGroupElement pCgroup) {
    // A null value makes resolveCgroup fall back to the document model's content group.
    cgroupOverride = pCgroup;
  }

  /**
   * Sets the default offsets
   */
  public final void setOffsets(double pLeft, double pTop) {
    // New regions take these values as their Left and Top attributes. clearOverrides sets both
    // back to 0.0.
    leftOffset = pLeft;
    topOffset = pTop;
  }

  /**
   * Setter Method for the logik context
   */
  public final void setLogicOverride(LogicElement logicElement) {
    // resolveLogic also caches its result in this field, so the value stays until it is set again.
    // clearOverrides does not reset this field.
    logicOverride = logicElement;
  }

  /**
   * Sets the spatial override
   */
  public void setSpatialOverride(SpatialElement pSpatial) {
    // createNode, doCommand and insertOperatorNode also write this field while an abstract object
    // is being built.
    spatialOverride = pSpatial;
  }

  /**
   * Setter Method for the temporal context
   */
  public final void setTemporalOverride(TemporalElement pTemp) {
    // resolveTemporal also stores the context it discovers here, so that context persists until
    // the field is set again or cleared.
    temporalOverride = pTemp;
  }

  /**
   * Updates all actions attribute matchin the old name with a new one.
   *
   * @param pOld The old element name
   * @param pNew The new element name
   * @param pMode Update mode (0 for the whole attribute, 1 for the
   * substituteString)
   */
  public final void updateActionAttr(final String pOld, final String pNew,
                                     final int pMode) {
    // DefEvent elements live in the extension group. Without an extension group nothing is
    // updated.
    EventGroupElement vDefEvents = document.getDocumentModel().getExtensionGroup();
    if (vDefEvents != null) {
      // Mode 0 matches actions whose ActionAttr equals pOld exactly. Mode 1 matches an ActionAttr
      // that contains pOld inside parentheses. Any other mode runs the mode 0 query but changes
      // nothing, because the loop's switch has no branch for it. pOld is placed into the XPath
      // literal exactly as given.
      String vXPath = ".//:DefEvent/:Actions/:*[@:ActionAttr='" + pOld + "']";

      switch (pMode) {
        case 1:
          vXPath = ".//:DefEvent/:Actions/:*[contains(@:ActionAttr,'(" + pOld + ")')]";
          break;
      }

      try {
        // vDefEvents is both the context node of the query and the namespace node used to resolve
        // the prefixes in the expression.
        NodeIterator vIterator = XPathAPI.selectNodeIterator(vDefEvents, vXPath, vDefEvents);
        Element ele;
        while ((ele = (Element) vIterator.nextNode()) != null) {
          switch (pMode) {
            case 0:
              ele.setAttribute("ActionAttr", pNew);
              break;
            case 1:
              // Example: with pOld img1 and pNew img2, ActionAttr show(img1) becomes show(img2),
              // and the rest of the value is kept. pOld is also read as part of a regular
              // expression here.
              String vActionAttr = ele.getAttribute("ActionAttr");
              vActionAttr = vActionAttr.replaceAll("\\(" + pOld + "\\)", "(" + pNew + ")");
              ele.setAttribute("ActionAttr", vActionAttr);
          }
        }
      }
      catch (Exception e) {
        // An XPath error only prints its stack trace. Elements already changed before the error
        // keep their new value.
        e.printStackTrace();
      }
    }
  }

  /**
   * Updates all event's target matching the old name with a new one.
   */
  public final void updateTarget(final String pOld, final String pNew) {
    EventGroupElement vDefEvents = document.getDocumentModel().getExtensionGroup();
    if (vDefEvents != null) {
      // Any element directly under a DefEvent whose Target equals pOld gets pNew.
      String vXPath = ".//:DefEvent/:*[@:Target='" + pOld + "']";

      try {
        NodeIterator vIterator = XPathAPI.selectNodeIterator(vDefEvents, vXPath, vDefEvents);
        Element ele;
        while ((ele = (Element) vIterator.nextNode()) != null) {
          ele.setAttribute("Target", pNew);
        }
      }
      catch (Exception e) {
        e.printStackTrace();
      }
      // Actions whose whole ActionAttr equals the old name are renamed too, in mode 0. The
      // parenthesised form is left to a separate call with mode 1.
      updateActionAttr(pOld, pNew, 0);
    }
  }

  /**
   * Return the structuredDocument TypeName
   */
  @Override
  public String getTypeName() {
    return "Eman";
  }

  // ------------------------------------------------------------------------
  // GETTER METHODS
  // ------------------------------------------------------------------------

  /**
   * Getter Method for the host element
   *
   * @return the element context
   */
  private BaseElement resolveElement() {
    // Actors, definition maps and links are appended here: to elementOverride when it is set,
    // otherwise to the actor group.
    if (elementOverride != null) {
      return elementOverride;
    } else {
      return document.getDocumentModel().getActorGroup();
    }
  }

  /**
   * Getter Method for the compositeGroup context
   *
   * @return the compositeGroup context
   */
  private ContainerGroupElement resolveCgroup() {
    // New contents go into cgroupOverride when it is set, otherwise into the document model's
    // content group.
    if (cgroupOverride != null) {
      return cgroupOverride;
    } else {
      return document.getDocumentModel().getContentGroup();
    }
  }

  /**
   * Getter Method for the spatial context
   *
   * @return the spatial context
   */
  public final SpatialElement resolveSpatial() {
    if (spatialOverride != null) {
      return spatialOverride;
    } else {
      return document.getDocumentModel().getSpatialElement();
    }
  }

  /**
   * Getter Method for the temporal context
   *
   * @return the temporal context
   */
  public final TemporalElement resolveTemporal() {
    if (temporalOverride != null) {
      return temporalOverride;
    } else {
      // Without an override, the first TemporalElement among getNodes() becomes the context. If it
      // is not a TemporalElement2, its parent is used instead. The result is cached in
      // temporalOverride, so later calls skip this scan. Only when getNodes() holds no temporal
      // element is the document model's temporal element used, and that fallback is not cached.
      for (Object o : getNodes()) {
        if (o instanceof TemporalElement) {
          temporalOverride = (TemporalElement) o;
          if (!(o instanceof TemporalElement2)) {
            temporalOverride = (TemporalElement) temporalOverride.getParentNode();
          }
          return temporalOverride;
        }
      }
    }
    return document.getDocumentModel().getTemporalElement();
  }

  /**
   * Getter Method for the logik context
   *
   * @return the logik context
   */
  public final LogicElement resolveLogic() {
    if (logicOverride != null) {
      return logicOverride;
    } else {
      BaseNode vLogic;
      // Same scheme as resolveTemporal: the first logic element among getNodes() is cached in
      // logicOverride. Each entry is cast to BaseNode before it is tested, so every entry must be
      // a BaseNode.
      for (Object n : getNodes()) {
        vLogic = (BaseNode) n;
        if (vLogic.isLogicElement()) {
          logicOverride = (LogicElement) vLogic;
          return logicOverride;
        }
      }
      // The logic group fallback is returned without being cached.
      return document.getDocumentModel().getLogicGroup();
    }
  }

  /**
   * Adds a new attribute
   */
  public final void addAttribute(final String pUri, final String pLocalName, final String pQName,
                                 final String pType, final String pValue) {
    // The pType argument is not used; the buffer stores a null type.
    attributesBuffer.addAttribute(pUri, pLocalName, pQName, null, pValue);
  }

  /**
   * Clears the context Overrides
   */
  public void clearOverrides() {
    // logicOverride, the pending insertion points and the batch counters are not reset here.
    spatialOverride = null;
    temporalOverride = null;
    elementOverride = null;
    cgroupOverride = null;
    leftOffset = 0.0;
    topOffset = 0.0;
  }

  /**
   * Clears the attributes buffer
   */
  public final void clearAttributes() {
    attributesBuffer.clear();
  }

  /**
   * Records the removal of a Node and removes it with its dependencies.
   *
   * @param pNode the concerned Node
   * @param pDependency the dependency flags
   */
  @Override
  public final void readNodeFlags(final Node pNode, final boolean[] pDependency) {
    // The removal is recorded in the document state before applyNodeFlags detaches the node.
    document.getEditRecord().getDocumentState().recordEdit(pNode, "EditionManager_remove");
    applyNodeFlags(pNode, pDependency);
  }

  /**
   * Removes a logic Node, its children and their dependencies.
   *
   * @param pNode the concerned Node
   * @param pDependency the dependency flags
   */
  @Override
  public final void applyNodeFlags(final Node pNode, final boolean[] pDependency) {
    // Only logic elements other than the XH2ML and SCENEs roots are removed. Any other node is
    // ignored without a message.
    if (pNode instanceof LogicElement && !pNode.getNodeName().equals("XH2ML") && !pNode.getNodeName().equals("SCENEs")) {
      // removeLogicNode cuts the dependents of the node and of its descendants but leaves the
      // logic element itself in the tree. That is why the node is detached from its parent here,
      // after the cut.
      removeLogicNode((LogicElement) pNode, pDependency, true);
      pNode.getParentNode().removeChild(pNode);

      // List must be updated and new one selected if current pNode does not exists anymore
      List vList = getSupportedNodes();
      if (vList != null && vList.contains(pNode)) {
        vList.remove(pNode);
        if (vList.isEmpty()) {
          setLogicList((List) null);
        }
      }

      // A read-only edit record is not marked dirty.
      if (!document.getEditRecord().isReadOnly()) {
        document.getEditRecord().setDirty(true);
      }
    }
  }

  /**
   * Removes the logic Node and Its temporal node
   */
  private void removeLogicNode(final LogicElement pLogic, final boolean[] pDependency, final boolean pRoot) {
    // Children are handled before their parent, and each child must be a LogicElement. The logic
    // branch of cutNode does not detach the element it cuts, so the child list keeps its length
    // while this loop runs.
    if (pLogic.hasChildNodes()) {
      NodeList vChildren = pLogic.getChildNodes();
      int len = vChildren.getLength();
      for (int i = 0; i < len; ++i) {
        removeLogicNode((LogicElement) vChildren.item(i), pDependency, false);
      }
    }
    //
    // BEGIN ANNOUNCE PROTECTED CHANGE
    //
    if (pRoot) {
      // Only the outermost call opens and closes the editing bracket, so the cuts for the whole
      // subtree run inside a single beginEditing and endEditing pair.
      document.beginEditing();
    }
    cutNode(pLogic, pDependency);
    //
    // END ANNOUNCE PROTECTED CHANGE
    //
    if (pRoot) {
      document.endEditing();
    }
  }

  /**
   * Installs a new Actor for the parametered MediaContent. Also Installs a new
   * MadeusElement, a Spatial Region, a Spatial Binding and a SubInterval.
   */
  public final ActorDefElement insertActorByName(final String pContentType) {
    // Returns null when the content type cannot be created or attached; no actor is created then.
    MediaNode vContent = insertContent(pContentType);
    if (vContent != null) {
      return insertActorFor(vContent);
    }
    return null;
  }

  /**
   * Installs a new Actor for the parametered MediaContent. Also Installs a new
   * MadeusElement, a Spatial Region, a Spatial Binding and a SubInterval.
   */
  public final ActorDefElement insertActorIn(final String pContentType, final TemporalInterval pInterval) {
    // A null pInterval gives the actor a new interval of its own. Otherwise the actor is added to
    // pInterval.
    MediaNode vContent = insertContent(pContentType);
    if (vContent != null) {
      return insertActorInLogic(vContent, pInterval);
    }

    return null;
  }

  /**
   * Installs a new Actor for the parametered MediaContent. Also Installs a new
   * MadeusElement, a Spatial Region, a Spatial Binding and a SubInterval.
   */
  public final ActorDefElement insertActorFor(final MediaNode pContent) {
    // A null content returns null without opening an editing bracket.
    if (pContent != null) {
      //
      // BEGIN ANNOUNCE PROTECTED CHANGE
      //
      document.beginEditing();

      // The actor's ID and Content attributes get origin 1. Origin 1 is used for every node and
      // attribute this handler generates.
      ActorDefElement vActor = (ActorDefElement) document.createElement("DefActor");
      vActor.setContent((Media) pContent);
      ((BaseAttr) vActor.getAttributeNode("ID")).setOrigin((short) 1);
      ((BaseAttr) vActor.getAttributeNode("Content")).setOrigin((short) 1);
      resolveElement().appendChild(vActor);

      // The new interval refers to the actor through its MediaObject attribute.
      TemporalInterval vInterval = (TemporalInterval) document.createElement("Interval");
      vInterval.setOrigin((short) 1);
      ((BaseAttr) vInterval.getAttributeNode("ID")).setOrigin((short) 1);
      vInterval.addMediaItem(vActor);
      ((BaseAttr) vInterval.getAttributeNode("MediaObject")).setOrigin((short) 1);
      // Only a TemporalElement2 context accepts timed children. With any other context an error is
      // reported, and the interval is never attached while the actor stays in the element context.
      TemporalElement vTemp = resolveTemporal();
      if ((vTemp instanceof TemporalElement2)) {
        vTemp.appendTimed(vInterval);
      } else {
        ErrorDisplay.reportErrorFor(
            this,
            "insertActor(MediaNode pContent)",
            16,
            1,
            " Insert a subinterval",
            true);
      }

      // Only visible content gets a region, placed at the current offsets. If the spatial context
      // is itself a region, the new region becomes its sibling rather than its child, so regions
      // are not nested.
      if (pContent.isVisible()) {
        MediaRegion vRegion = new MediaRegion(document);
        vRegion.addMediaObject(vActor);
        ((BaseAttr) vRegion.getAttributeNode("MediaObject")).setOrigin((short) 1);
        vRegion.setAttributeNS("http://www.eman.example/dtd/eman", "Left", String.valueOf(leftOffset),
                               (short) 1);
        vRegion.setAttributeNS("http://www.eman.example/dtd/eman", "Top", String.valueOf(topOffset),
                               (short) 1);

        SpatialElement vSpatial = resolveSpatial();
        if (vSpatial.isRegion()) {
          vSpatial.getParentNode().appendChild(vRegion);
        } else {
          vSpatial.appendChild(vRegion);
        }
      } else {
        // Invisible content gets an actor and an interval but no spatial element.
        System.out.println(" +++ EmanDocHandler insertActor(MediaNode pContent) is Not visible =" + pContent);
      }
      //
      // END ANNOUNCE PROTECTED CHANGE
      //
      document.endEditing();

      return vActor;
    }

    return null;
  }

  /**
   * Installs a new Actor for the parametered MediaContent. Also Installs a new
   * MadeusElement, a Spatial Region, a Spatial Binding and a SubInterval.
   *
   * @param pContent A MEDIACONTENT instance
   * @param pRefTime Paste this node before this interval (can be null)
   * @param pRegion The current spatial region (can be null)
   * @return The associated actor
   */
  private ActorDefElement insertActorInto(final MediaNode pContent, final TemporalElement pRefTime,
                                       final SpatialElement pRegion) {
    // Builds the same nodes as insertActorFor but opens no editing bracket, because its caller
    // insertActorNode already holds one. The interval is placed before pRefTime and the region
    // before pRegion, instead of both being appended.
    if (pContent != null) {
      ActorDefElement vActor = (ActorDefElement) document.createElement("DefActor");
      vActor.setContent((Media) pContent);
      ((BaseAttr) vActor.getAttributeNode("ID")).setOrigin((short) 1);
      ((BaseAttr) vActor.getAttributeNode("Content")).setOrigin((short) 1);
      resolveElement().appendChild(vActor);

      TemporalInterval vInterval = (TemporalInterval) document.createElement("Interval");
      vInterval.setOrigin((short) 1);
      ((BaseAttr) vInterval.getAttributeNode("ID")).setOrigin((short) 1);
      vInterval.addMediaItem(vActor);
      ((BaseAttr) vInterval.getAttributeNode("MediaObject")).setOrigin((short) 1);

      TemporalElement vTemp = resolveTemporal();
      if ((vTemp instanceof TemporalElement2)) {
        // insertTimed places the interval before pRefTime inside the temporal context.
        vTemp.insertTimed(vInterval, pRefTime);
      } else {
        ErrorDisplay.reportErrorFor(
            this,
            "insertActor(MediaNode pContent)",
            16,
            1,
            " Insert a subinterval",
            true);
      }
      if (pContent.isVisible()) {
        MediaRegion vRegion = new MediaRegion(document);
        vRegion.addMediaObject(vActor);
        ((BaseAttr) vRegion.getAttributeNode("MediaObject")).setOrigin((short) 1);
        vRegion.setAttributeNS("http://www.eman.example/dtd/eman", "Left", String.valueOf(leftOffset),
                               (short) 1);
        vRegion.setAttributeNS("http://www.eman.example/dtd/eman", "Top", String.valueOf(topOffset),
                               (short) 1);

        SpatialElement vSpatial = resolveSpatial();
        Node vNodeParent;
        // The parent is chosen as in insertActorFor. A given pRegion must be a child of that
        // parent; otherwise the DOM insertBefore call fails.
        if (vSpatial.isRegion()) {
          vNodeParent = vSpatial.getParentNode();
        } else {
          vNodeParent = vSpatial;
        }
        if (pRegion == null) {
          vNodeParent.appendChild(vRegion);
        } else {
          vNodeParent.insertBefore(vRegion, pRegion);
        }
      } else {
        System.out.println(" +++ EmanDocHandler insertActor(MediaNode pContent) is Not visible =" + pContent);
      }
      return vActor;
    }
    return null;
  }

  /**
   * Installs a new Actor for the parametered MediaContent. Also Installs a new
   * MadeusElement, a Spatial Region, a Spatial Binding and a SubInterval.
   *
   * @param pContent A MEDIACONTENT instance
   * @param pIntoInterval Add this MediaContent to this interval (can be null)
   * @return The associated actor
   */
  private ActorDefElement insertActorInLogic(final MediaNode pContent, final TemporalInterval pIntoInterval) {
    // This method also opens no editing bracket. The actor is attached to the element context
    // before its interval is chosen.
    if (pContent != null) {
      ActorDefElement vActor = (ActorDefElement) document.createElement("DefActor");
      vActor.setContent((Media) pContent);
      ((BaseAttr) vActor.getAttributeNode("ID")).setOrigin((short) 1);
      ((BaseAttr) vActor.getAttributeNode("Content")).setOrigin((short) 1);
      resolveElement().appendChild(vActor);

      TemporalInterval subInterval;
      // A null pIntoInterval creates and appends a new interval. Otherwise the actor is added to
      // pIntoInterval as one more media item, which lets several actors share one interval.
      if (pIntoInterval == null) {
        subInterval = (TemporalInterval) document.createElement("Interval");
        subInterval.setOrigin((short) 1);
        ((BaseAttr) subInterval.getAttributeNode("ID")).setOrigin((short) 1);
        subInterval.addMediaItem(vActor);
        ((BaseAttr) subInterval.getAttributeNode("MediaObject")).setOrigin((short) 1);
        TemporalElement vTemp = resolveTemporal();
        if ((vTemp instanceof TemporalElement2)) {
          vTemp.appendTimed(subInterval);
        } else {
          // The failure is traced against the context and also reported to the user.
          ErrorDisplay.traceMessage(
              vTemp,
              "insertActor(MediaNode pContent, IntervalElem pIntoInterval)",
              16,
              " Insert a subinterval");
          ErrorDisplay.reportErrorFor(
              this,
              "insertActor(MediaNode pContent, IntervalElem pIntoInterval)",
              16,
              1,
              " Insert a subinterval",
              true);
        }
      } else {
        subInterval = pIntoInterval;
        subInterval.addMediaItem(vActor);
      }
      if (pContent.isVisible()) {
        MediaRegion vRegion = new MediaRegion(document);
        vRegion.addMediaObject(vActor);
        ((BaseAttr) vRegion.getAttributeNode("MediaObject")).setOrigin((short) 1);
        vRegion.setAttributeNS("http://www.eman.example/dtd/eman", "Left", String.valueOf(leftOffset),
                               (short) 1);
        vRegion.setAttributeNS("http://www.eman.example/dtd/eman", "Top", String.valueOf(topOffset),
                               (short) 1);
        // The region is placed as in insertActorFor: as a sibling of a region context, otherwise
        // as a child of the context.
        if (resolveSpatial().isRegion()) {
          resolveSpatial().getParentNode().appendChild(vRegion);
        } else {
          resolveSpatial().appendChild(vRegion);
        }
      } else {
        System.out.println(" +++ EmanDocHandler insertActor(MediaNode pContent) is Not visible =" + pContent);
      }
      return vActor;
    }

    return null;
  }

  /**
   * Installs a new CompositeContent that can be retrieved using
   * <CODE>resolveContent method</CODE>
   *
   * @param pContentType the type of content
   * @return the created content or null
   */
  public final MediaNode insertContent(final String pContentType) {
    // createTypedElement returns null for an unknown type, and that null is returned as it is.
    MediaNode vContent = EmanDocument.createTypedElement(document, pContentType);
    // createTypedElement returns null for an unknown type, and that null is returned unchanged.
    if (vContent != null) {
      try {
        resolveCgroup().appendChild(vContent);
      } catch (NullPointerException e) {
        ErrorDisplay.traceMessage(this, "insertContent(String pContentType)",
            0,
            "Warnig: " + e);
        return null;
      }
    }
    return vContent;
  }

  /**
   * Installs new temporal relations between the first interval and each of the
   * other ones
   *
   * @param pType the type of relation
   * @param pUids UIDIntervals
   */
  public final void insertRelations(final String pType, final String[] pUids) {
    // Fewer than two ids give no pair, so nothing is created and no editing bracket is opened.
    if (pUids.length < 2) {
      return;
    }
    document.beginEditing();
    // The temporal context is cast to TemporalElement2, so it must be one.
    TemporalElement2 vContext = (TemporalElement2) resolveTemporal();
    // The same three IntAttr objects are passed to every relation created in the loop.
    IntAttr vDelay[] = new IntAttr[3];
    vDelay[0] = new IntAttr(document, "Delay1", 0);
    vDelay[1] = new IntAttr(document, "Delay2", 0);
    vDelay[2] = new IntAttr(document, "Delay3", 0);
    // The first id is paired with each of the others. Ids a, b and c give the relations (a, b) and
    // (a, c), each with rank 1 and origin 1.
    for (int i = 1; i < pUids.length; i++) {
      IntervalRelation vRel = new IntervalRelation(document, pType.toLowerCase());
      vRel.setAttributeNS("http://www.eman.example/dtd/eman", "Interval1", pUids[0], (short) 1);
      vRel.setAttributeNS("http://www.eman.example/dtd/eman", "Interval2", pUids[i], (short) 1);
      // Only during, overlaps and before carry a parameter, written as the Delay1 attribute. The
      // type is compared in lower case, so During also matches.
      if (pType.toLowerCase().equals("during") ||
          pType.toLowerCase().equals("overlaps") || pType.toLowerCase().equals("before")) {
        vRel.setWithParam(true);
        vRel.setAttributeNS("http://www.eman.example/dtd/eman", "Delay1", "pref:iDistance.getText()ms",
                            (short) 1);
        vDelay[0].setIntValue(Integer.parseInt("0"));
      } else {
        vRel.setWithParam(false);
      }
      vRel.setRank(1);
      vRel.setOrigin((short) 1);
      for (int j = 0; j < 3; j++) {
        vRel.setParam(j, vDelay[j]);
      }

      // Each relation is appended to the temporal context as a timed child.
      vContext.appendTimed(vRel);
    }
    document.endEditing();
  }

  /**
   * Installs a new Operator (Temporal or Spatial) that can be retrieved using
   * <CODE>resolveOperator method</CODE>
   *
   * @param pOperatorName the name of the new operator
   * @return the created operator or null
   */
  public final Element insertOperator(final String pOperatorName) {
    // The operator name decides the kind. A temporal operator name gives a new temporal element in
    // the temporal context, and a spatial name gives a spatial element in the spatial context. Any
    // other name prints a message and returns null; the editing bracket is closed in all three
    // cases.
    document.beginEditing();
    BaseElement vOperator = null;
    if (EmanDocument.isTemporalOperatorName(pOperatorName)) {
      TemporalElement vTemp = document.newTemporalElement(pOperatorName);
      vTemp.setOrigin((short) 1);
      // The temporal operator is added with appendChild, not with appendTimed as intervals are.
      resolveTemporal().appendChild(vTemp);
      vOperator = vTemp;
    } else if (SpatialElement.isSpatialAttr(pOperatorName)) {
      SpatialElement vSpat = (SpatialElement) document.createElement(pOperatorName);
      resolveSpatial().appendChild(vSpat);
      vOperator = vSpat;
    } else {
      System.out.println("BUG : method insertOperator must have a  spatial or temporal context.");
    }
    document.endEditing();
    return vOperator;
  }

  /**
   * Creates a XMLSerializer using the supplied outputstream.
   *
   * @param pOs output stream
   * @param pFormat output format
   */
  @Override
  protected final XMLSerializer createSerializer(final OutputStream pOs, final OutputFormat pFormat) {
    return new XMLSerializer(pOs, pFormat);
  }

  /**
   * Removes the indicated node
   *
   * @param pNode <CODE>Node</CODE> to be removed
   * @param pDependency boolean[] : {<CODE>temporal</CODE>,
   * <CODE>spatial</CODE>, <CODE>children</CODE>, <CODE>content</CODE>}
   */
  private void cutNode(final Node pNode, final boolean[] pDependency) {
    // Indexes of pDependency are 0 temporal, 1 spatial, 2 children (a region's actors or an
    // interval's sub intervals) and 3 content. The branches are tested in this order: actor,
    // region, interval, other temporal node, spatial node, logic element, anything else. A node
    // that matches several tests is cut by the first matching branch.
    BaseNode baseNode = (BaseNode) pNode;

    // An actor is detached first. Its content, interval and region follow only when the matching
    // flag is set. The interval and region are cut with NO_FLAGS, so cutting them does not reach
    // back into actors.
    if (baseNode.isActorElement()) {
      pNode.getParentNode().removeChild(pNode);
      MediaNode vContent;
      TemporalInterval vTime;
      SpatialElement vSpat;

      vContent = (MediaNode) ((ActorDefElement) pNode).getMedia();
      if (vContent != null && pDependency[3]) {
        vContent.getParentNode().removeChild(vContent);
      }

      vTime = ((ActorDefElement) pNode).getTemporalModel();
      if (vTime != null && pDependency[0]) {
        cutNode(vTime, NO_FLAGS);
      }

      vSpat = ((ActorDefElement) pNode).getSpace();
      if (vSpat != null && pDependency[1]) {
        cutNode(vSpat, NO_FLAGS);
      }

    } else if (EmanDocument.isRegionNode(pNode)) {
      // The loop ends only because each recursive cut detaches item(0) from the live child list,
      // so that list shrinks until it is empty.
      NodeList vList = pNode.getChildNodes();
      while (vList.getLength() > 0) {
        cutNode(vList.item(0), pDependency);
      }

      List vSubActors;
      // With the children flag set, the region's actors are cut with ACTOR_FLAGS. Their interval
      // and content are removed too, but not their space, which is this region and is about to be
      // detached.
      if (pDependency[2]) {
        vSubActors = ((MediaRegion) pNode).getActors();
        if (vSubActors != null) {
          Iterator it = vSubActors.iterator();
          while (it.hasNext()) {
            cutNode((Node) it.next(), ACTOR_FLAGS);
          }
        }
      }
      // The region itself is detached last, after its children and actors.
      pNode.getParentNode().removeChild(pNode);
    } else if (pNode instanceof TemporalInterval) { // list container
      // An interval is cut the same way: nested children first, then, with the children flag set,
      // its sub intervals. The sub intervals are cut with LIST_FLAGS, which leave the temporal
      // flag off.
      NodeList vList = pNode.getChildNodes();
      while (vList.getLength() > 0) {
        cutNode(vList.item(0), pDependency);
      }

      List vSubInterval;
      if (pDependency[2]) {
        vSubInterval = ((TemporalInterval) pNode).getSubIntervalList();
        if (vSubInterval != null) {
          Iterator it = vSubInterval.iterator();
          while (it.hasNext()) {
            cutNode((Node) it.next(), LIST_FLAGS);
          }
        }
      }
      pNode.getParentNode().removeChild(pNode);
    } else if (EmanDocument.isTemporalNode(pNode)) {
      // A temporal child that has a temporal parent is cut, and the scan restarts at index 0
      // because the live list has changed. Children without a temporal parent, and children that
      // are not temporal, are stepped over.
      NodeList vList = pNode.getChildNodes();
      int j = 0;
      BaseNode vNodeBase;
      while (vList.getLength() > j) {
        vNodeBase = (BaseNode) vList.item(j);

        if (vNodeBase.isTemporalElement()) {
          TemporalElement vTemp = (TemporalElement) vList.item(j);
          if ((vTemp.getTemporalParent() == null)) {
            ++j;
          } else {
            cutNode(vTemp, pDependency);
            j = 0;
          }
        } else {
          ++j;
        }
      }

      // A node without a temporal parent counts as a root. It is reported and left in place.
      if ((((TemporalElement) pNode).getTemporalParent() == null)) {
        ErrorDisplay.reportErrorFor(this, "internalCutNode(Node pNode, boolean[] pDependency)",
            16, 11,
            " this not(" + pNode.getNodeName() +
            ") cannot be deleted, because it is a root node" +
            ", we cannot delete a root", true);
      } else {
        pNode.getParentNode().removeChild(pNode);
      }
    } else if (((BaseNode) pNode).isSpatialElement()) {
      // Spatial children are cut one by one, and the scan restarts after each cut. Other children
      // are skipped.
      NodeList vList = pNode.getChildNodes();
      BaseNode vNodeBase;
      int j = 0;
      while (vList.getLength() > j) {
        vNodeBase = (BaseNode) vList.item(j);
        if (vNodeBase.isSpatialElement()) {
          cutNode(vList.item(j), pDependency);
          j = 0;
        } else {
          ++j;
        }
      }
      // A spatial root is reported and kept in the tree.
      if (((SpatialElement) pNode).isSpatialRoot()) {
        ErrorDisplay.reportErrorFor(this, "internalCutNode(Node pNode, boolean[] pDependency)",
            16, 11,
            " this not(" + pNode.getNodeName() +
            ") cannot be deleted, because it is a root node" +
            ", we cannot delete a root", true);
      } else {
        pNode.getParentNode().removeChild(pNode);
      }
    } else if (baseNode.isLogicElement()) {
      LogicElement vLElem = (LogicElement) pNode;
      // The XH2ML root logic element is reported, and nothing is removed.
      if (vLElem.isXH2MLNode()) {
        ErrorDisplay.reportErrorFor(this, "internalCutNode(Node pNode, boolean[] pDependency)",
            16, 11,
            " : This node(" + pNode.getNodeName() +
            ") cannot be deleted, because it is a root logic node, we cannot delete a root", true);
      } else {
        // Event definitions registered on the element are detached from their parent.
        if (vLElem.hasEventList()) {
          List vSubLogic = vLElem.getEventList();
          for (Object o : vSubLogic) {
            Node vNode = (Node) o;
            vNode.getParentNode().removeChild(vNode);
          }
        }
        if ((vLElem instanceof LinkedLogicElement)) {
          LinkedLogicElement vLink = (LinkedLogicElement) pNode;
          // An actor cut with fullDependency also takes its content, interval and region. Only when
          // there is no actor is the temporal node cut on its own, and only for a SubInterval or a
          // TimeInterval link.
          if (vLink.getContentElement() != null) {
            cutNode(vLink.getContentElement(), fullDependency);
          } else if (vLink.getTemporalElement() != null
              && (vLink.getTemporalElement() instanceof SubInterval
              || vLink.getName().equals("TimeInterval"))) {
            cutNode(vLink.getTemporalElement(), fullDependency);
          }

          // The scene reference, link element and element reference are each cut with
          // fullDependency as well. The logic element itself is not detached here; for a removal,
          // applyNodeFlags detaches the root afterwards.
          if (((LinkedLogicElement) pNode).getSceneRef() != null) {
            cutNode(((LinkedLogicElement) pNode).getSceneRef(), fullDependency);
          }

          if (vLink.getLinkElement() != null) {
            cutNode(vLink.getLinkElement(), fullDependency);
          }

          if (vLink.getElementRef() != null) {
            cutNode(vLink.getElementRef(), fullDependency);
          }
        } else {
          // A logic element that is not linked cuts the temporal and spatial elements it finds.
          // Each is cut with NO_FLAGS, and only when the matching flag is set.
          TemporalElement vTemp = vLElem.findTemporalElement();
          if (vTemp != null && pDependency[0]) {
            cutNode(vTemp, NO_FLAGS);
          }

          SpatialElement vSpat = vLElem.findSpaceElement();
          if (vSpat != null && pDependency[1]) {
            cutNode(vSpat, NO_FLAGS);
          }
        }
      }
    } else {
      // Any other node is simply detached from its parent.
      pNode.getParentNode().removeChild(pNode);
    }
  }

  /**
   * Inserts a new time element
   */
  protected final TemporalElement insertTimeInside(final String pTimeName,
                                                   final TemporalElement pTimeParent) {
    // pTimeName must name a temporal element type, because the created element is cast to
    // TemporalElement. The new element goes into the resolved temporal context, and only when that
    // context is a TemporalElement2; otherwise the error is reported and the element is returned
    // unattached.
    TemporalElement vTime = (TemporalElement) document.createElement(pTimeName);
    if (vTime != null) {
      //
      // BEGIN ANNOUNCE PROTECTED CHANGE
      //
      document.beginEditing();

      vTime.setOrigin((short) 1);
      ((BaseAttr) vTime.getAttributeNode("ID")).setOrigin((short) 1);
      TemporalElement vTemp = resolveTemporal();
      if ((vTemp instanceof TemporalElement2)) {
        vTemp.appendTimed(vTime);
      } else {
        ErrorDisplay.reportErrorFor(
            this,
            "insertTimeInside(String pTimeName, TemporalElement pTimeParent)",
            16,
            1,
            " Insert a subinterval",
            true);
      }
      //
      // END ANNOUNCE PROTECTED CHANGE
      //
      document.endEditing();
    }

    return vTime;
  }

  /**
   * Inserts an abstract object, i.e. a predefined set of ACE elements.
   *
   * @param pType Type of abstract object
   * @param pHost The abstract object will be inserted before pHost
   * @return The root element of the inserted abstract object or null on error.
   */
  public final LogicElement insertAbstractObjectInto(final String pType, final LogicElement pHost, final boolean pReset,
                                                         final HashMap pParams) {
    // Both insertion points come from the host. The temporal one is the host's temporal element.
    // The spatial one is the host's spatial element or, failing that, the spatial element of the
    // nearest following sibling that has one. insertAbstractObject at depth 1 keeps these values,
    // because it resets them only at depth 0.
    pendingTemporal = pHost.getTemporalElement();
    pendingSpatial = pHost.findSpaceElement();
    if (pendingSpatial == null) {
      // Each following sibling is cast to LogicElement, so all siblings must be logic elements.
      LogicElement n = (LogicElement) pHost.getNextSibling();
      while (n != null) {
        if (n.findSpaceElement() != null) {
          break;
        }
        n = (LogicElement) n.getNextSibling();
      }
      if (n != null) {
        pendingSpatial = n.findSpaceElement();
      }
    }
    // Depth 1 means the new object is inserted before pHost, inside pHost's parent.
    return insertAbstractObject(pHost, pType, null, 1, pParams, true);
  }

  /**
   * Inserts an abstract object, i.e. a predefined set of ACE elements.
   *
   * @param pType Type of abstract object
   * @param pHost The abstract object will be inserted as child of pHost
   * @return The root element of the inserted abstract object or null on error
   */
  public final LogicElement insertAbstractObject(final Element pHost,
                                                     final String pType,
                                                     final Attr pAttr,
                                                     final int pInDepth,
                                                     HashMap pParams,
                                                     final boolean pDoNotify) {

    // Restricted license editions refuse certain entity types. In that case the user is told in a
    // dialog and null is returned before anything changes.
    String edition = document.getEditRecord().getContext().getLicense().getEdition();
    String unsupportedEntities = null;
    if (edition.equals("Familial Edition")) {
      unsupportedEntities = "#XInstance#XMenuTemplate#XTimedTextTemplate#DMenuTemplate#PluginScene#";
    } else if (edition.equals("Limited Edition")) {
      unsupportedEntities = "#RectIcon#RoundRectIcon#FlowLayoutMenu#AbsLayoutMenu#XInstance#XMenuTemplate#XTimedTextTemplate#DMenuTemplate#PluginScene#";
    }
    if (unsupportedEntities != null && unsupportedEntities.indexOf(pType) != -1) {
      String msg = "The Element " +
        "[" + pType + "] isn't supported by this Edition. \n" +
        "Please upgrade to the Professional Edition if you want to use this Element.";
      JOptionPane.showMessageDialog(null,
        new Object[]{msg},
        "Element isn't supported",
        JOptionPane.INFORMATION_MESSAGE);
      return null;
    }

    LogicElement vReferenceElement = null;

    // -- end edition test

    if (pInDepth == 0 && pDoNotify == true) {
      // A top-level notified insertion starts with no pending insertion points. Nested calls and
      // depth 1 calls keep the current ones.
      pendingTemporal = null;
      pendingSpatial = null;
    }

    try {
      // There are three paths. A structured type is built by the document manager. A known type
      // gets a new logic element. An unknown type reuses the current logic context as the
      // reference element.
      XSTypeDefinition vType = EmanDocument.getLogicBaseType(document, pType);
      if (vType != null && vType.getName().equals("BasicLogicStructuredElementType")) {
        // - this is a structured entity
        ((DocumentManager) document.getEditRecord()).createFineGrainedNode(pHost, pType, pInDepth, pDoNotify);
      } else {
        if (vType != null) {
          // Only notified insertions open the logic insertion and set the batch size. Nested calls
          // run inside the batch of the outer insertion.
          if (pDoNotify) {
            document.startInsertLogicElement();
            String vTypeName = vType.getName();
            // The base type chain is climbed until one of four names is reached. anyType stops the
            // climb for types outside the logic hierarchy.
            while (!vTypeName.equals("anyType")
                && !vTypeName.equals("BasicLogicCompositeType")
                && !vTypeName.equals("BasicLogicElementType")
                && !vTypeName.equals("BasicLogicSubElementType")) {
              vType = vType.getBaseType();
              vTypeName = vType.getName();
            }
            // Sub element types and anyType leave batchSize unchanged.
            if (vType.getName().equals("BasicLogicCompositeType")
              || vType.getName().equals("BasicLogicElementType")) {

              // The batch size must be known before any nested insertion runs, so that
              // endInsertLogicElement in buildNode fires only after the last nested object.
              batchSize = countNestedRefs(pType, batchSize);
            }
          }
          // createLogicElement may return null; the insertion opened above is then closed further
          // down.
          vReferenceElement = EmanDocument.createLogicElement(document, pType);
        } else {
          vReferenceElement = resolveLogic();
        }

        if (vReferenceElement != null) {

          // vNameMatch selects the entity's description. createNode later extends it to select the
          // entity's children.
          String vNameMatch = "//entities/entity[@name='" + pType + "']";
          String vXPath;
          // Parameters already supplied are excluded from the list to prompt for. Keys carry a
          // leading $, which substring(1) removes. For example, keys $Src and $Dur give " and
          // @name!='Src' and @name!='Dur'", and substring(5) drops the first " and ". An empty map
          // selects every param.
          if (pParams != null) {
            String params = "";
            Object[] p = pParams.keySet().toArray();
            for (Object param : p) {
              params += " and @name!='" + ((String) param).substring(1) + "'";
            }
            if (p.length > 0) {
              vXPath = "//entities/entity[@name='" + pType + "']/param[" + params.substring(5) + "]";
            } else {
              vXPath = "//entities/entity[@name='" + pType + "']/param";
            }
          } else {
            vXPath = "//entities/entity[@name='" + pType + "']/param";
          }

          // The iterator lists the parameters that still have to be asked for.
          NodeIterator includeNI = ResourceManager.getInstance().selectNodes(
              "AbstractObjects", vXPath);
          // A null iterator means nothing is built, but the reference element is still returned.
          if (includeNI != null) {
            if (paramsDialog == null) {
              paramsDialog = new ParamsDialog(this);
            }
            // When an attribute is given, the iterator is emptied first, so the dialog receives no
            // parameter to ask for.
            if (pAttr != null) {
              while (includeNI.nextNode() != null) ; // exhaust the Iterator
            }
            // add a local $LogicContext variable to the parameter HashMap
            if (pParams == null) {
              pParams = new HashMap(3);
            }
            // $LogicContext gives if tests a node to evaluate XPath against; applyIf runs tests
            // that begin with this key from that node.
            pParams.put("$LogicContext", resolveLogic());
            // If the dialog is busy with another object, this one is queued with the contexts
            // resolved now. Otherwise the prompt starts immediately with the same arguments.
            if (paramsDialog.isNested()) {

              paramsDialog.enqueueJob(new ParseContext(
                  pHost, vReferenceElement, vNameMatch, pAttr,
                  resolveTemporal(), resolveSpatial(), pInDepth, pDoNotify, includeNI, pParams));
            } else {
              paramsDialog.startPrompt(
                  pHost, vReferenceElement, vNameMatch, pAttr,
                  resolveTemporal(), resolveSpatial(), pInDepth, pDoNotify, includeNI, pParams);
            }
          }
        } else {
          // With no reference element, the logic insertion is closed here.
          document.endInsertLogicElement();
        }
      }
    } catch (DOMException e) {
      // A DOM error makes the method return null after printing the stack trace.
      vReferenceElement = null;
      e.printStackTrace();
    }
    return vReferenceElement;
  }

  /**
   * Counts, depth first, every entity reached from objectName through the pathRef of its direct
   * elemRef and if children. One is added per selected entity, and the new total is returned.
   * Example: starting at 1, two elemRefs that each select one entity with no references of their
   * own give 3. The references must not form a cycle, since each selected entity is recursed into.
   */
  private int countNestedRefs(String objectName, int nbRefs) {

    String vXPath =
        "//entities/entity[@name='" + objectName + "']/" +
        "*[local-name()='elemRef' or local-name()='if']";
    Node vNode;
    Element ele;

    NodeIterator vISE =
        ResourceManager.getInstance().selectNodes("AbstractObjects", vXPath);
    while ((vNode = vISE.nextNode()) != null) {
      ele = (Element) vNode;

      // Children without a pathRef add nothing. The pathRef is evaluated as written, with no
      // parameter substitution.
      String val = ele.getAttribute("pathRef");
      if (!val.equals("")) {
        NodeIterator pNI = ResourceManager.getInstance().selectNodes(
            "AbstractObjects", val);
        Node param;
        while ((param = pNI.nextNode()) != null) {
          // Each selected node must have a name attribute.
          String nameRef = param.getAttributes().getNamedItem("name").getNodeValue();
          nbRefs++;
          nbRefs = countNestedRefs(nameRef, nbRefs);
        }
      }

    }
    return nbRefs;
  }

  /**
   * Inserts an abstract nodes, i.e. a predefined set of ACE elements.
   *
   * @param pHostElement The abstarct object will be inserted to this element
   * (if it has one)
   * @param pHostLogic The abstract node will be append/insert to this logic
   * element
   * @param pNameMatch Xpath name match string
   * @param pAttr associated Attr
   * @param pTime The current temporal context
   * @param pSpat The current spatial context
   * @param pIndepth insertion deep isChild: 0, isparent: 1
   * @return always null
   */
  @Override
  public final Node createNode(final Element pHostElement,
                              final Element pHostLogic,
                              final String pNameMatch,
                              final Attr pAttr,
                              final TemporalElement pTime,
                              final SpatialElement pSpat,
                              final int pIndepth,
                              final boolean pDoNotify, final HashMap params) {

    try {
      LogicElement vHostLogic = (LogicElement) pHostLogic;

      // When host and reference element differ, the reference element is placed first. At depth 0
      // it is appended under the host, and the host's temporal and spatial elements become the
      // contexts. At depth 1 it is inserted before the host, and the parent's elements become the
      // contexts. When they are the same node, nothing is placed.
      if (pHostElement != pHostLogic) {
        if (pIndepth == 0) {
          pHostElement.appendChild(pHostLogic);
          setLogicOverride(vHostLogic);
          setTemporalOverride(((LogicElement) pHostElement).getTemporalElement());
          setSpatialOverride(((LogicElement) pHostElement).getSpaceElement());
        } else if (pIndepth == 1) {
          LogicElement vParent = (LogicElement) pHostElement.getParentNode();
          vParent.insertBefore(pHostLogic, pHostElement);
          setLogicOverride(vHostLogic);
          setTemporalOverride(vParent.getTemporalElement());
          setSpatialOverride(vParent.getSpaceElement());
        }
        // Only notified insertions are recorded as edits.
        if (pDoNotify) {
          document.getEditRecord().getDocumentState().recordEdit(pHostLogic, "EditionManager_insert");
        }
      }
      //
      // <entity>
      //
      nameBuffer.delete(0, nameBuffer.length());
      nameBuffer.append(pNameMatch).append("/*[local-name()!='param']");
      String pNameMatch2 = nameBuffer.toString();
      NodeIterator pNI = ResourceManager.getInstance()
          .selectNodes("AbstractObjects", pNameMatch2);
      Node param;

      while ((param = pNI.nextNode()) != null) {
        // applyElementNode may insert nested abstract objects. When those are built during this
        // loop, their createNode calls are counted before this one.
        applyElementNode(param, pHostElement, pHostLogic, pNameMatch, pAttr, pIndepth, params);
      }

      // Example: batchSize 3 from two nested references. If both nested calls finish during the
      // loop, they bring batchCount to 1 and 2, and this call brings it to 3. That ends the
      // insertion, marks the record dirty and resets the counters to 1 and 0.
      batchCount++;
      if (batchCount >= batchSize) {
        document.endInsertLogicElement();
        batchSize = 1;
        batchCount = 0;
        document.getEditRecord().setDirty(true);
      }

      // The timing of the reference element is updated after all of its children exist.
      vHostLogic.updateTiming();

      // Save the first inserted element to select it at the end of the batch
      if (pDoNotify) {
        batchElement = pHostLogic;
      }

      // The selection happens when batchCount reaches batchSize - 1. This includes right after a
      // reset, where 0 >= 0 holds, so the recorded element is selected once the insertion closes.
      if (batchCount >= batchSize - 1) {

        if (batchElement != null) {
          DocumentManager dm = ((DocumentManager) document.getEditRecord());
          dm.deselectNode(null);
          dm.selectNode(batchElement);
        }

        if (batchCount > batchSize - 1) {
          batchElement = null;
        }
      }
    } catch (Exception e) {
      // Any exception is printed and then swallowed. Batch counters that were already changed keep
      // their values.
      e.printStackTrace();
    }

    return null;
  }

  @Override
  public final void dispose() {
    // Closes the logic insertion and clears the batch state, so the next insertion starts a fresh
    // count.
    document.endInsertLogicElement();
    batchSize = 1;
    batchCount = 0;
    batchElement = null;

  }

  /**
   * Dispatches one child of an entity description by its tag name. The description nodes come from
   * the ResourceManager tree and are selected again by later insertions. For that reason, each
   * branch that puts pAttr, or a style, on the node restores the node afterwards. The relation tag
   * and unknown tags are ignored.
   */
  private void applyElementNode(Node pHostNode, Element pHostElement, Element pHostLogic,
                                String pNameMatch, Attr pAttr, int pIndepth, HashMap params) {

    String tmpValue = null;

    // The elem and strElem tags each become an actor, built by insertActorNode.
    if (pHostNode.getNodeName().equals("elem") || pHostNode.getNodeName().equals("strElem")) {

      String preserveAttr = null;
      boolean deleteAttr = false;
      // pAttr replaces the attribute of the same name, with the old value saved in tmpValue, or is
      // added when the node has none.
      if (pAttr != null) {
        if (pHostNode.getAttributes().getNamedItem(pAttr.getName()) != null) {
          tmpValue = pHostNode.getAttributes().getNamedItem(pAttr.getName()).getNodeValue();
          pHostNode.getAttributes().getNamedItem(pAttr.getName()).setNodeValue(pAttr.getNodeValue());
        } else {
          ((Element) pHostNode).setAttribute(pAttr.getNodeName(), pAttr.getNodeValue());
        }
      } else {
        // if the element has attribute "class", apply the associated style values as attributes
        if (((Element) pHostNode).getAttributeNode("class") != null) {
          // A class attribute merges the named style's values into attrs. The node's own attrs is
          // saved so it can be restored, or deleteAttr marks it for removal when there was none.
          Attr styleAttr = ((Element) pHostNode).getAttributeNode("class");
          // preserve attribute "attrs" if it exists
          if (((Element) pHostNode).getAttributeNode("attrs") != null) {
            preserveAttr = ((Element) pHostNode).getAttribute("attrs");
          } else {
            deleteAttr = true;
          }
          applyStyle(styleAttr);
        }
      }

      // insertActorNode returns the new actor, or null when none was created.
      ActorDefElement vActor = (ActorDefElement) insertActorNode(pHostNode, params, null);
      // restore attribute attrs
      if (pAttr != null) {
        // A null tmpValue means pAttr was added above, so it is removed again.
        if (tmpValue != null) {
          ((Element) pHostNode).setAttribute(pAttr.getName(), tmpValue);
        } else {
          ((Element) pHostNode).removeAttribute(pAttr.getName());
        }
      }

      if (preserveAttr != null) {
        ((Element) pHostNode).setAttribute("attrs", preserveAttr);
      } else {
        if (deleteAttr) {
          ((Element) pHostNode).removeAttribute("attrs");
        }
      }


      // A linked logic element is bound to the new actor: the actor becomes its content, the
      // actor's interval (renamed to the logic element's label) its temporal element, and the
      // actor's region its space.
      LogicElement vLogic = resolveLogic();
      if ((vLogic instanceof LinkedLogicElement)) {
        if (vActor != null) {
          LinkedLogicElement vLink = (LinkedLogicElement) resolveLogic();
          vLink.setContentElement(vActor);
          TemporalInterval vMadeus = vActor.getTemporalModel();
          // Example: a logic element labelled intro gives its actor's interval the ID intro.
          vMadeus.setAttribute("ID", vLink.getAttribute("label"));
          vLink.bindTemporalElement(vMadeus);
          vLink.bindSpaceElement(vActor.getSpace());
        } else {
          // Without an actor, the reference element is taken out of the tree again. It is removed
          // from the host at depth 0, or from the host's parent at depth 1, which mirrors where
          // createNode put it.
          System.out.println("BUG: EmanDocHandler.AffectInsertAbstractObject(...) fail to create an actor for logic element");
          if (pIndepth == 0) {
            pHostElement.removeChild(pHostLogic);
          } else if (pIndepth == 1) {
            LogicElement vHostNode = (LogicElement) pHostElement.getParentNode();
            vHostNode.removeChild(pHostLogic);
          }
        }
      }
    }
    //
    // END process element
    //
    else if (pHostNode.getNodeName().equals("event")) {
      //
      // BEGIN process event
      //

      if (pAttr != null) {
        if (pHostNode.getAttributes().getNamedItem(pAttr.getName()) != null) {
          tmpValue = pHostNode.getAttributes().getNamedItem(pAttr.getName()).getNodeValue();
          pHostNode.getAttributes().getNamedItem(pAttr.getName()).setNodeValue(pAttr.getNodeValue());
        } else {
          ((Element) pHostNode).setAttribute(pAttr.getNodeName(), pAttr.getNodeValue());
        }
      }

      // The event is generated immediately only when the dialog has no pending work. Otherwise the
      // dialog keeps it as a NodeEntry.
      if (paramsDialog == null || !paramsDialog.hasPending()) {
        generateEvent((LogicElement) pHostLogic, pHostNode, params);
      } else {
        paramsDialog.enqueueAction(new NodeEntry(
            (LogicElement) pHostLogic, pHostNode, params));
      }

      if (pAttr != null) {
        if (tmpValue != null) {
          ((Element) pHostNode).setAttribute(pAttr.getName(), tmpValue);
        } else {
          ((Element) pHostNode).removeAttribute(pAttr.getName());
        }
      }
      //
      // END process event
      //
    } else if (pHostNode.getNodeName().equals("elemRef")) {
      //
      // BEGIN process elemRef
      //

      if (pAttr != null) {
        if (pHostNode.getAttributes().getNamedItem(pAttr.getName()) != null) {
          tmpValue = pHostNode.getAttributes().getNamedItem(pAttr.getName()).getNodeValue();
          pHostNode.getAttributes().getNamedItem(pAttr.getName()).setNodeValue(pAttr.getNodeValue());
        } else {
          ((Element) pHostNode).setAttribute(pAttr.getNodeName(), pAttr.getNodeValue());
        }
      }

      // Each entity selected by pathRef is inserted under pHostLogic as a nested abstract object.
      generateElemRef(pHostLogic, pHostNode, params);

      if (pAttr != null) {
        if (tmpValue != null) {
          ((Element) pHostNode).setAttribute(pAttr.getName(), tmpValue);
        } else {
          ((Element) pHostNode).removeAttribute(pAttr.getName());
        }
      }
      //
      // END process elemRef
      //
    } else if (pHostNode.getNodeName().equals("composite")) {
      //
      // BEGIN process composite
      //

      if (pAttr != null) {
        if (pHostNode.getAttributes().getNamedItem(pAttr.getName()) != null) {
          tmpValue = pHostNode.getAttributes().getNamedItem(pAttr.getName()).getNodeValue();
          pHostNode.getAttributes().getNamedItem(pAttr.getName()).setNodeValue(pAttr.getNodeValue());
        } else {
          ((Element) pHostNode).setAttribute(pAttr.getNodeName(), pAttr.getNodeValue());
        }
      }

      // insertOperatorNode also makes the new operator the matching context, so the entity's later
      // children are placed inside it.
      insertOperatorNode(pHostNode, params);

      if (pAttr != null) {
        if (tmpValue != null) {
          ((Element) pHostNode).setAttribute(pAttr.getName(), tmpValue);
        } else {
          ((Element) pHostNode).removeAttribute(pAttr.getName());
        }
      }
      //
      // END process composite
      //
    } else if (pHostNode.getNodeName().equals("var_elem")) {
      //
      // BEGIN process var_elem
      //
      applyVarElem((LogicElement) pHostLogic, pHostNode, params);
    } else if (pHostNode.getNodeName().equals("c_elem")) {
      //
      // BEGIN process c_elem
      //
      applyCElem((LogicElement) pHostLogic, pHostNode);
    } else if (pHostNode.getNodeName().equals("relation")) {
      // relations are not processed here
    } else if (pHostNode.getNodeName().equals("defmap")) {
      //
      // BEGIN process defmap
      //

      applyDefmap(pHostNode, params);
    } else if (pHostNode.getNodeName().equals("link")) {
      //
      // BEGIN process link
      //

      if (pAttr != null) {
        if (pHostNode.getAttributes().getNamedItem(pAttr.getName()) != null) {
          tmpValue = pHostNode.getAttributes().getNamedItem(pAttr.getName()).getNodeValue();
          pHostNode.getAttributes().getNamedItem(pAttr.getName()).setNodeValue(pAttr.getNodeValue());
        } else {
          ((Element) pHostNode).setAttribute(pAttr.getNodeName(), pAttr.getNodeValue());
        }
      }

      applyLink(pHostNode, params);

      if (pAttr != null) {
        if (tmpValue != null) {
          ((Element) pHostNode).setAttribute(pAttr.getName(), tmpValue);
        } else {
          ((Element) pHostNode).removeAttribute(pAttr.getName());
        }
      }
      //
      // END process link
      //
    } else if (pHostNode.getNodeName().equals("ani")) {
      //
      // BEGIN process ani
      //

      if (pAttr != null) {
        if (pHostNode.getAttributes().getNamedItem(pAttr.getName()) != null) {
          tmpValue = pHostNode.getAttributes().getNamedItem(pAttr.getName()).getNodeValue();
          pHostNode.getAttributes().getNamedItem(pAttr.getName()).setNodeValue(pAttr.getNodeValue());
        } else {
          ((Element) pHostNode).setAttribute(pAttr.getNodeName(), pAttr.getNodeValue());
        }
      }

      generateAni(pHostNode, params);

      if (pAttr != null) {
        if (tmpValue != null) {
          ((Element) pHostNode).setAttribute(pAttr.getName(), tmpValue);
        } else {
          ((Element) pHostNode).removeAttribute(pAttr.getName());
        }
      }
      //
      // END process ani
      //
    } else if (pHostNode.getNodeName().equals("variable")) {
      //
      //register variable values into params
      //
      params = evalVariable((Element) pHostNode, params);

    } else if (pHostNode.getNodeName().equals("if")) {
      //
      // BEGIN process if
      //

      applyIf(pHostNode, pHostElement, pHostLogic, pNameMatch, pAttr, pIndepth, params);
    } else if (pHostNode.getNodeName().equals("changeContext")) {
      //
      // BEGIN process changeContext
      //

      doCommand(pHostNode);
    } else if (pHostNode.getNodeName().equals("for-each")) {
      //
      // BEGIN process for-each
      //

      applyForEach(pHostNode, params);
    } else if (pHostNode.getNodeName().equals("switch")) {
      //
      // BEGIN process switch
      //

      applySwitch(pHostLogic, pHostNode, params, pNameMatch);
    }
  }

  // Evaluates a variable tag and stores its value into params
  private HashMap evalVariable(Element variable, HashMap params) {
    // The key is $ followed by the variable's name. With child nodes, the value is the
    // concatenated result of each switch child; without children, it is the select attribute.
    // params must not be null.
    String tmpValue = "";
    String key = "$" + variable.getAttributes().getNamedItem("name").getNodeValue();
    if (variable.hasChildNodes()) {
      NodeList ls = variable.getChildNodes();
      for (int i = 0; i < ls.getLength(); i++) {
        Node vItem = ls.item(i);
        if (vItem.getNodeName().equals("switch")) {
          tmpValue += this.evalSwitch(vItem, params);
        }
      }
    } else {
      // The select value is stored as written, not evaluated.
      tmpValue = variable.getAttributes().getNamedItem("select").getNodeValue();
    }
    // The map is changed in place, so later siblings processed with the same map can read the
    // variable.
    params.put(key, tmpValue);
    return params;
  }


  private String evalSwitch(Node pVars, HashMap params) {
    String result = "";
    // select may name a parameter, written $x, or may be name(Spatial) or name(Temporal), which
    // give the node name of the current context; substring(5, length - 1) turns name(Temporal)
    // into Temporal. Any other value is used literally.
    String value = ((Attr) pVars.getAttributes().getNamedItem("select")).getValue();
    String resolvedValue = value;

    if (value.startsWith("$")) {
      resolvedValue = (String) params.get(value);
    } else if (value.startsWith("name(")) {
      String vXpathValue = value.substring(5, value.length() - 1);
      if (vXpathValue.equals("Spatial")) {
        resolvedValue = resolveSpatial().getNodeName();
      } else if (vXpathValue.equals("Temporal")) {
        resolvedValue = resolveTemporal().getNodeName();
      }
    }

    // The first case whose value matches supplies the nodes; otherwise the first default does.
    // Only text children contribute, each through its first child's value, concatenated in order.
    // No match gives an empty string.
    String vXPath = "./case[@value='" + resolvedValue + "']/*";
    NodeIterator it =
        ResourceManager.getInstance().selectNodesWithNamespace(pVars, vXPath, pVars);
    Node vNode = it.nextNode();
    if (vNode == null) {
      vXPath = "./default[1]/*";
      it = ResourceManager.getInstance().selectNodesWithNamespace(pVars, vXPath, pVars);
      vNode = it.nextNode();
    }
    if (vNode != null) {
      do {
        if (vNode.getNodeName().equals("text")) {
          result += vNode.getFirstChild().getNodeValue();
        }
      } while ((vNode = it.nextNode()) != null);
    }
    return result;
  }

  @Override
  public final void linkNodes(LogicElement node, Node child, HashMap params) {
    // Only event children are linked here; other tags are ignored.
    String nodeName = child.getNodeName();
    if (nodeName.equals("event")) {
      generateEvent(node, child, params);
    }
  }

  private void doCommand(Node vCommand) {
    if ("changeContext".equals(vCommand.getNodeName())) {
      String vContextType = vCommand.getAttributes().getNamedItem("ContextType").getNodeValue();
      String vNewContext = vCommand.getAttributes().getNamedItem("NewContext").getNodeValue();
      // A ContextType other than Spatial or Temporal changes nothing.
      if (!vContextType.equals("Spatial")) {
        if (vContextType.equals("Temporal")) {
          TemporalElement vNParent = resolveTemporal();
          // NewContext is a path separated by slashes, walked from the current context. A .. step
          // goes to the parent, and any other step looks up an element by ID from the current
          // node. Example: ../seq2 moves to the parent, then to the element with ID seq2.
          StringTokenizer vPath = new StringTokenizer(vNewContext, "/");
          while (vPath.hasMoreTokens()) {
            String vIdValue = vPath.nextToken();
            if (vIdValue.equals("..")) {
              vNParent = (TemporalElement) vNParent.getParentNode();
            } else {
              vNParent = (TemporalElement) vNParent.findElementByID(vIdValue);
            }
          }
          setTemporalOverride(vNParent);
        }
      } else {
        SpatialElement vNParent = resolveSpatial();
        StringTokenizer vPath = new StringTokenizer(vNewContext, "/");
        while (vPath.hasMoreTokens()) {
          String vIdValue = vPath.nextToken();
          if (vIdValue.equals("..")) {
            vNParent = (SpatialElement) vNParent.getParentNode();
          } else {
            vNParent = (SpatialElement) vNParent.findElementByID(vIdValue);
          }
        }
        setSpatialOverride(vNParent);
      }
    } else {
      System.out.println("BUG: doCommand(Node pCommandNode): Command is not implemented yet " + vCommand.getNodeName());
    }
  }

  private synchronized void generateElemRef(Element pHostLogic, Node pNode, HashMap pParams) {
    String val = (((Element) pNode).getAttribute("pathRef"));
    if (!val.equals("")) {

      // Each pass replaces the first {key} with the quoted parameter value, until no $ is left, so
      // every $ must sit inside a pair of braces. Example: //entity[@name={$Kind}] with $Kind set
      // to Slide becomes //entity[@name='Slide'].
      while (val.indexOf('$') != -1) {
        String pos = val.substring(val.indexOf('{') + 1,
            val.indexOf('}'));
        Object param = pParams.get(pos);
        val = val.substring(0, val.indexOf('{')) + "'" +
            param + "'" + val.substring(val.indexOf('}') + 1);
      }

      // A class attribute merges style values into attrs before attrs is read below. The node's
      // own attrs is then restored, or removed when it had none.
      Attr StyleAttrValue = ((Element) pNode).getAttributeNode("class");
      String preserveAttr = null;

      if (StyleAttrValue != null) {
        // preserve attribute "attrs" if it exists
        if (((Element) pNode).getAttributeNode("attrs") != null) {
          preserveAttr = ((Element) pNode).getAttribute("attrs");
        }

        applyStyle(StyleAttrValue);
      }

      // vAttr is the node's attrs attribute node. It is passed as pAttr to each nested insertion,
      // where applyElementNode puts it on the nested elements for the duration of their build.
      Attr vAttr = ((Element) pNode).getAttributeNode("attrs");

      if (preserveAttr != null) {
        ((Element) pNode).setAttribute("attrs", preserveAttr);
      } else {
        ((Element) pNode).removeAttribute("attrs");
      }

      NodeIterator vISE = ResourceManager.getInstance().
          selectNodes("AbstractObjects", val);
      Node vNode;

      // One nested abstract object is inserted for each entity the pathRef selects.
      while ((vNode = vISE.nextNode()) != null) {
        String vType =
            vNode.getAttributes().getNamedItem("name").getNodeValue();

        HashMap params = null;
        NodeList l = pNode.getChildNodes();
        int len = l.getLength();

        // Each nested object gets its own copy of the parameters, so setParan values do not leak
        // to its siblings or back to the caller.
        if (pParams != null) {
          params = new HashMap(pParams);
        } else {
          params = new HashMap(4);
        }

        for (int k = 0; k < len; k++) {
          Node child = l.item(k);
          // setParan children define parameters for the nested object. A value starting with $ is
          // looked up in the caller's map.
          if (child.getNodeName().equals("setParan")) {
            String value =
                child.getAttributes().getNamedItem("value").getNodeValue();
            if (value.startsWith("$")) {
              value =
                  (String) pParams.get(value);
            }

            params.put("$" + child.getAttributes().getNamedItem("name").getNodeValue(), value);
          }
        }
        // Inserted at depth 0 without notification, so the nested object is appended under
        // pHostLogic and runs inside the outer insertion and its batch.
        insertAbstractObject(pHostLogic, vType, vAttr, 0, params, false);
      }

    } else {
      System.out.println("BUG: generateElemRef: elemRef must have a ref attribute");
    }
  }

  private void applyStyle(Attr pStyleAttr) {

    String presentationType = document.getConsumerType();
    nameBuffer.delete(0, nameBuffer.length());

    String vStyleXPath;
    if ("".equals(presentationType)) {
      vStyleXPath = nameBuffer.append("//default/style[@name='").
          append(pStyleAttr.getValue()).append("']").toString();
    } else {
      vStyleXPath = nameBuffer.append("//*[@name='").append(presentationType).append("']/").
          append("style[@name='").append(pStyleAttr.getValue()).append("']").toString();
    }
    applyStyleFrom(pStyleAttr, vStyleXPath);
  }

  /**
   * Apply style to an element looking for the style tag with given xpath.
   */
  private void applyStyleFrom(Attr pStyleAttr, String vStyleXPath) {
    Node vStyleNode;

    // Only the first matching style node is used, and its first text child holds the style value.
    NodeIterator nIt = ResourceManager.getInstance().selectNodes("StyleObjects", vStyleXPath);

    if ((vStyleNode = nIt.nextNode()) != null) {
      NodeList vChildren = vStyleNode.getChildNodes();
      int len = vChildren.getLength();
      String attrsValue;

      for (int i = 0; i < len; i++) {
        if (vChildren.item(i).getNodeType() == Node.TEXT_NODE) {
          attrsValue = vChildren.item(i).getNodeValue();
          // append old attributes to the style ones
          String oldAttributes =
              pStyleAttr.getOwnerElement().getAttribute("attrs");

          // The element's own values follow the style values after a ; separator. Tokens are
          // applied in order and a later token overwrites an earlier one with the same name, so
          // the element's own value wins.
          if (!oldAttributes.equals("")) {
            attrsValue = attrsValue + ";" + oldAttributes;
          }

          pStyleAttr.getOwnerElement().setAttribute("attrs", attrsValue);
          break;
        }
      }
    } else {
      // A style missing for the consumer type is retried once among the defaults. Because the
      // default expression contains the default marker, the retry does not repeat.
      if (vStyleXPath.indexOf("//default/style[@name='") == -1) {
        nameBuffer.delete(0, nameBuffer.length());
        vStyleXPath = nameBuffer.
            append("//default/style[@name='").append(pStyleAttr.getValue()).
            append("']").toString();
        applyStyleFrom(pStyleAttr, vStyleXPath);
      }
    }
  }

  /**
   * Applies the same pathRef substitution as generateElemRef. Each selected entity is looked up
   * among TEMPLATES, and its params are passed to the dialog with no host, no contexts and no
   * parameters.
   */
  private void generateLogicRefs(Node pNode, HashMap pParams) {
    String val = (((Element) pNode).getAttribute("pathRef"));
    if (!val.equals("")) {
      while (val.indexOf('$') != -1) {
        String pos = val.substring(val.indexOf('{') + 1,
            val.indexOf('}'));
        Object param = pParams.get(pos);
        val = val.substring(0, val.indexOf('{')) + "'" +
            param + "'" + val.substring(val.indexOf('}') + 1);
      }
      NodeIterator iMenu = ResourceManager.getInstance().
          selectNodes("AbstractObjects", val);

      Node vNode;

      while ((vNode = iMenu.nextNode()) != null) {
        String vType = ((Element) vNode).getAttribute("name");

        String vXPathValue = "//entities[@name='TEMPLATES']/entity[@name='" + vType + "']/param";
        NodeIterator includeNI = ResourceManager.getInstance().selectNodes(
            "AbstractObjects", vXPathValue);
        System.out.println("Add logic object name ====>" + vType);
        if (includeNI != null) {
          if (paramsDialog == null) {
            paramsDialog = new ParamsDialog(this);
          }
          // The request is queued while the dialog still holds pending work, and started
          // otherwise.
          if (paramsDialog.pending.size() > 0) {
            paramsDialog.enqueueJob(new ParseContext(null, null, null, null, null, null, 0, false, includeNI, null));
          } else {
            paramsDialog.startPrompt(null, null, null, null, null, null, 0, false, includeNI, null);
          }
        }
      }

    } else {
      System.out.println("BUG: generateElemRef: elemRef must have a ref attribute");
    }
  }

  /**
   * An entity event with an empty name produces nothing, and null is returned.
   */
  private Node generateEvent(LogicElement pLogical, Node pNode, HashMap pParams) {
    Node nEvent = null;
    String val;
    Element ele = (Element) pNode;
    String nameValue = ele.getAttribute("name");
    if (nameValue.equals("")) {
      return nEvent;
    }

    // The new DefEvent goes into the extension group and is registered on the logic element.
    // cutNode and appendLogicNode later find it through the logic element's event list.
    nEvent = document.createElement("DefEvent");
    document.getDocumentModel().getExtensionGroup().appendChild(nEvent);
    pLogical.addEventNode(nEvent);


    nameValue = ele.getAttribute("name");
    if (nameValue.indexOf("$") != -1) {
      nameValue = (String) pParams.get(nameValue);
    }
    // The first child is named after the event, with a $ name resolved through pParams; the
    // Actions child follows it. cloneDocumentNode depends on this order: it reads the name from
    // the first child and the ActionAttr from the first child of the last child.
    Element eventName = document.createElement(nameValue);
    nEvent.appendChild(eventName);
    Element actionName = document.createElement("Actions");
    nEvent.appendChild(actionName);
    Attr vAttr = null;
    Element vAction = null;
    // attrs holds name:value pairs separated by ;, or a $param standing for the whole string.
    // Example: Target:Spatial;Actions:Show;ActionAttr:$Dest. In each value, the first occurrence
    // of every parameter key is replaced by that key's value.
    if ((vAttr = (Attr) pNode.getAttributes().getNamedItem("attrs")) != null) {
      val = vAttr.getValue();
      if (val.startsWith("$")) {
        val = (String) pParams.get(val);
      }
      StringTokenizer attr = new StringTokenizer(val, ";");
      BaseElement vInfluence = null;
      while (attr.hasMoreTokens()) {
        String token = attr.nextToken();
        int pos = token.indexOf(":");
        if (pos != -1) {
          String name = token.substring(0, pos);
          if (name.indexOf("$") != -1) {
            name = (String) pParams.get(name);
          }
          String value = token.substring(pos + 1);
          if (value.indexOf("$") != -1) {
            Object[] p = pParams.keySet().toArray();
            for (Object param : p) {
              if (value.indexOf((String) param) != -1) {
                String toRemove = (String) param;
                String toReplace = (String) pParams.get(param);
                value = value.substring(0, value.indexOf(toRemove)) +
                    toReplace + value.substring(value.indexOf(toRemove) +
                    toRemove.length());
              }
            }
          }

          //DefEvents
          if (name.equals("Target")) {
            // A Target of the form id/Spatial or id/Temporal points at the spatial or temporal
            // element of the logic element with that ID. A plain Spatial or Temporal uses
            // pLogical's own element.
            if (value.indexOf("/") != -1) {
              String idValue = value.substring(0, value.indexOf("/"));
              String subValue = value.substring(value.indexOf("/") + 1);
              vInfluence = document.getDocumentModel().getLogicGroup().findElementByID(idValue);
              if (vInfluence != null && vInfluence instanceof LogicElement) {
                if (subValue.equals("Spatial")) {
                  ((BaseElement) eventName).setAttributeNS("http://www.eman.example/dtd/eman",
                      "Target",
                      ((LogicElement) vInfluence).getSpaceElement().getID(), (short) 1);
                } else if (subValue.equals("Temporal")) {
                  ((BaseElement) eventName).setAttributeNS("http://www.eman.example/dtd/eman",
                      "Target",
                      ((LogicElement) vInfluence).getTemporalElement().getID(), (short) 1);
                } else {
                  System.out.println("BUG : Value must be Temporal or Spatial");
                }
              } else {
                System.out.println("BUG : Node must be a logicelement vTarget=" + value);
              }
            } else if (value.equals("Spatial")) {
              ((BaseElement) eventName).setAttributeNS("http://www.eman.example/dtd/eman",
                  "Target",
                  pLogical.getSpaceElement().getID(), (short) 1);
            } else if (value.equals("Temporal")) {
              ((BaseElement) eventName).setAttributeNS("http://www.eman.example/dtd/eman",
                  "Target",
                  pLogical.getTemporalElement().getID(), (short) 1);
            }
          } else if (name.equals("Actions")) {
            // Each Actions token adds one action element. ActionAttr tokens that follow apply to
            // the most recent one, so an ActionAttr must come after an Actions token.
            vAction = document.createElement(value);
            actionName.appendChild(vAction);
          } else if (name.equals("ActionAttr")) {
            // A value containing : is an XPath run from pLogical, and the value of its first
            // result is copied.
            if (value.indexOf(":") != -1) {
              try {
                NodeIterator vISE = XPathAPI.selectNodeIterator(pLogical, value, document);
                Node vValue;
                if ((vValue = vISE.nextNode()) != null) {
                  ((BaseElement) vAction).setAttributeNS("http://www.eman.example/dtd/eman", name, vValue.getNodeValue(),
                                               (short) 1);
                }
              }
              catch (TransformerException e) {
                e.printStackTrace();
                ErrorDisplay.reportErrorFor(this, "generateEvent(...)",
                    0, 0, "BUG!!! : Can not generate Interval attribute for " +
                    ele.getAttribute("Actions") + " Element", true);
              }
            } else {
              // A .. value stores the ID of the parent of pLogical's temporal element.
              // nextSibling() and previousSibling() are stored as suffixes of its temporal ID, for
              // example t1.nextSibling().
              if (value.equals("..")) {
                BaseElement el = (BaseElement) pLogical.getTemporalElement().getParentNode();
                ((BaseElement) vAction).setAttributeNS("http://www.eman.example/dtd/eman", name, el.getID(), (short) 1);
              } else if (value.equals("nextSibling()") || value.equals(
                  "previousSibling()")) {
                ((BaseElement) vAction).setAttributeNS("http://www.eman.example/dtd/eman", name,
                    pLogical.getTemporalElement().getID() +
                    "." + value, (short) 1);
              } else {
                // These remaining forms apply only when the original, unsubstituted token
                // contained a $. An id/.. value gives the parent of that logic element's spatial
                // element. A value containing execution. is stored as written. A plain id gives
                // that logic element's temporal ID.
                if (token.indexOf("$") != -1) {

                  if (value.indexOf("/") != -1) {
                    String idValue = value.substring(0, value.indexOf("/"));
                    String subValue = value.substring(value.indexOf("/") + 1);
                    vInfluence = document.getDocumentModel().getLogicGroup().findElementByID(idValue);
                    if (vInfluence != null && vInfluence instanceof LogicElement) {
                      if (subValue.equals("..")) {
                        BaseElement vNParent = ((LogicElement) vInfluence).getSpaceElement();
                        ((BaseElement) vAction).setAttributeNS("http://www.eman.example/dtd/eman",
                            name, ((BaseElement) vNParent.getParentNode()).getID(),
                            (short) 1);
                      } else {
                        System.out.println("BUG : vSubValue must be .. vSubValue=" + subValue);
                      }
                    } else {
                      System.out.println("BUG : Node must be a logicelement vIdValue=" + idValue);
                    }
                  } else if (value.indexOf("execution.") != -1) {
                    ((BaseElement) vAction).setAttributeNS("http://www.eman.example/dtd/eman", "ActionAttr", value,
                                                 (short) 1);
                  } else {
                    vInfluence = document.getDocumentModel().getLogicGroup().findElementByID(value);
                    if (vInfluence != null && vInfluence instanceof LogicElement) {
                      ((BaseElement) vAction).setAttributeNS("http://www.eman.example/dtd/eman", name,
                          ((LogicElement) vInfluence).getTemporalElement().getID(), (short) 1);
                    }
                  }
                }
              }
            }
          }
        } else {
          // A token without : is reported and skipped; the remaining tokens are still processed.
          ErrorDisplay.reportErrorFor(this, "generateEvent", 0, 0, " Error!!! lack a \":\" character =>" +
              token, true);
        }
      }
    }

    return nEvent;
  }

  //
  // Generate the logic Descrition (ActorDefElement + Madeus )  + subinteval
  //
  protected final Node insertActorNode(Node pNode, HashMap pParams, TemporalInterval pClientInterval) {
    // Opens its own editing bracket, because insertActorInto and insertActorInLogic, which it
    // calls, open none.
    ActorDefElement actor = null;
    document.beginEditing();

    Attr attr;
    // The content attribute names a parameter that holds an existing content ID. When that content
    // is found, it gets a new actor instead of new content being created. Example: content=$Img
    // with $Img set to pic3 selects id('pic3').
    if ((attr = (Attr) pNode.getAttributes().getNamedItem("content")) != null) {
      String vCId = attr.getValue();
      String idRef = "id('" + (String) pParams.get(vCId) + "')";

      NodeIterator vNI =
          ResourceManager.getInstance().selectNodesWithNamespace(document, idRef, document);
      Node vContentNode;
      if ((vContentNode = vNI.nextNode()) != null) {
        // The pending insertion points are used once: the first actor goes before them and then
        // clears them.
        if (pendingTemporal == null) {
          actor = insertActorInLogic((MediaNode) vContentNode, (TemporalInterval) null);
        } else {
          // default, add the actor before the indicated pendingContext interval
          actor = insertActorInto((MediaNode) vContentNode, pendingTemporal, pendingSpatial);
          pendingTemporal = null;
          pendingSpatial = null;
        }
      }
    }
    // Without a content match, new content of the type given by the name attribute is created.
    if (actor == null) {
      if (pendingTemporal == null) {
        actor = insertActorIn(((Element) pNode).getAttribute("name"), (TemporalInterval) null);
      } else {
        String vType = ((Element) pNode).getAttribute("name");
        // insertContent may return null, and insertActorInto then returns null too.
        actor = insertActorInto(insertContent(vType), pendingTemporal, pendingSpatial);
        pendingTemporal = null;
        pendingSpatial = null;
      }
    }

    // apply stored attribute from abstractObject xml file to the actor
    attr = (Attr) pNode.getAttributes().getNamedItem("attrs");

    // attrs tokens are routed by name. Layout names go to the actor's region, timing names to its
    // interval, names the media already has to the media, and all other names to the actor.
    // Example: Left:10 goes to the region.
    if (actor != null && attr != null) {
      String value = attr.getValue();
      if (value.startsWith("$")) {
        value = (String) pParams.get(value);
      }
      StringTokenizer tokens = new StringTokenizer(value, ";");
      while (tokens.hasMoreTokens()) {
        String token = tokens.nextToken();
        int pos = token.indexOf(":");
        if (pos != -1) {

          String name = token.substring(0, pos);
          String val = token.substring(pos + 1);
          if (val.indexOf("$") != -1) {

            Object[] p = pParams.keySet().toArray();
            for (Object param : p) {
              if (val.indexOf((String) param) != -1) {
                String toRemove = (String) param;
                String toReplace = (String) pParams.get(param);
                val = val.substring(0, val.indexOf(toRemove)) +
                    toReplace + val.substring(val.indexOf(toRemove) +
                    toRemove.length());
              }
            }
          }

          if (SpatialElement.isLayoutAttr(name)) {
            actor.getSpace().setAttributeNS("http://www.eman.example/dtd/eman", name, val, (short) 1);
          } else {
            if (TemporalElement.isTimingAttrName(name)) {
              actor.getTemporalModel().setAttributeNS("http://www.eman.example/dtd/eman", name, val, (short) 1);
            } else if (((Element) actor.getMedia()).hasAttribute(name)) {
              ((BaseElement) actor.getMedia()).setAttributeNS("http://www.eman.example/dtd/eman", name, val, (short) 1);
            } else {
              actor.setAttributeNS("http://www.eman.example/dtd/eman", name, val, (short) 1);
            }
          }
        }
      }
    }

    document.endEditing();
    return actor;
  }

  private Node generateAni(Node pNode, HashMap pParams) {

    // Creates an animation content and a SubInterval. The attrs names BeginPref, DurPref, EndPref,
    // Duration, Begin, repeatCount and mode go to the sub interval; all other names go to the
    // content.
    document.beginEditing();
    MediaNode content =
        EmanDocument.createTypedElement(document, ((Element) pNode).getAttribute("name"));
    content.setOrigin((short) 1);
    ((BaseAttr) content.getAttributeNode("ID")).
        setOrigin((short) 1);
    SubInterval subInterval = (SubInterval) document.createElement("SubInterval");
    subInterval.setOrigin((short) 1);
    ((BaseAttr) subInterval.getAttributeNode("ID")).
        setOrigin((short) 1);
    Attr attr = (Attr) pNode.getAttributes().getNamedItem("attrs");

    if (content != null && attr != null) {
      String value = attr.getValue();
      StringTokenizer tokens = new StringTokenizer(value, ";");
      while (tokens.hasMoreTokens()) {
        String token = tokens.nextToken();
        int pos = token.indexOf(":");
        if (pos != -1) {
          String val = token.substring(pos + 1);
          if (val.indexOf("$") != -1) {
            Object[] p = pParams.keySet().toArray();
            for (Object param : p) {
              if (val.indexOf((String) param) != -1) {
                String toRemove = (String) param;
                String toReplace = (String) pParams.get(param);
                val = val.substring(0, val.indexOf(toRemove)) +
                    toReplace + val.substring(val.indexOf(toRemove) +
                    toRemove.length());
              }
            }
          }
          String attrName = token.substring(0, pos);
          if (attrName.equals("BeginPref")
              || attrName.equals("DurPref")
              || attrName.equals("EndPref")
              || attrName.equals("Duration")
              || attrName.equals("Begin")
              || attrName.equals("repeatCount")
              || attrName.equals("mode")) {
            subInterval.setAttributeNS("http://www.eman.example/dtd/eman", token.substring(0, pos), val,
                                       (short) 1);
          } else {
            content.setAttributeNS("http://www.eman.example/dtd/eman", token.substring(0, pos), val,
                                   (short) 1);
          }
        }
      }
    }

    resolveCgroup().appendChild(content);

    TemporalElement vTime = resolveTemporal();
    // The temporal context must be an interval. Begin is then set to pref: plus the context's
    // duration and ms, replacing any Begin from attrs; a duration of 4000 gives pref:4000ms.
    if ((vTime instanceof TemporalInterval)) {
      subInterval.setAttribute("Begin", "pref:" + vTime.getDuration() + "ms");
      vTime.appendTimed(subInterval);

      // Animate links the sub interval to the content by ID, and the sub interval takes the logic
      // element's label as its ID.
      subInterval.setAttributeNS("http://www.eman.example/dtd/eman", "Animate", content.getAttribute("ID"),
                                 (short) 1);
      LogicElement logic = resolveLogic();
      subInterval.setAttribute("ID", logic.getAttribute("label"));
      logic.bindTemporalElement(subInterval);
      ((LinkedLogicElement) resolveLogic()).setContentElement((ActorDefElement) subInterval.getMediaItem());
    } else {
      // Outside an interval, the content is still in the content group but the sub interval is not
      // attached.
      ErrorDisplay.reportErrorFor(this, "generateAni(Node pNodeElem, HashMap pParams)",
          16, 1, " Temporal Context must be an Interval", true);
    }
    document.endEditing();

    return content;
  }

  protected final Node insertOperatorNode(final Node pNode, HashMap pParams) {
    String type = pNode.getAttributes().getNamedItem("name").getNodeValue();
    Node vParent = pNode.getAttributes().getNamedItem("parent");
    document.beginEditing();
    Element vOperator = null;
    if (EmanDocument.isTemporalOperatorName(type)) {
      vOperator = document.newTemporalElement(type);
      ((BaseNode) vOperator).setOrigin((short) 1);
      // With a parent attribute, a value of .. places the operator in the parent of the temporal
      // context, and any other value places it in the context itself; the operator is not bound to
      // the logic element. Without a parent attribute, the operator joins the context, is bound to
      // the logic element and takes its label as ID.
      if (vParent != null) {
        TemporalElement2 vTemp;
        if (vParent.getNodeValue().equals("..")) {
          vTemp = (TemporalElement2) resolveTemporal().getParentNode();
        } else {
          vTemp = (TemporalElement2) resolveTemporal();
        }
        if (pendingTemporal == null) {
          vTemp.appendTimed(vOperator);
        } else {
          vTemp.insertTimed(vOperator, pendingTemporal);
          pendingTemporal = null;
        }
      } else {
        // append this operator to the current context
        TemporalElement2 vTemp = (TemporalElement2) resolveTemporal();
        if (pendingTemporal == null) {
          vTemp.appendTimed(vOperator);
        } else {
          vTemp.insertTimed(vOperator, pendingTemporal);
          pendingTemporal = null;
        }
        // add an intermediate logicElem at the current context
        LogicElement logic = resolveLogic();
        vOperator.setAttribute(
            "ID",
            logic.getAttribute("label"));
        logic.bindTemporalElement(vOperator);
      }
      // The operator becomes the temporal context, so the entity's later children are placed
      // inside it.
      temporalOverride = (TemporalElement) vOperator;
    } else if (SpatialElement.isSpatialAttr(type)) {
      vOperator = document.createElement(type);

      // Spatial operators follow the same rules, with pendingSpatial as the insertion point, and
      // then become the spatial context.
      if (vParent != null) {
        Node vSpParent;
        if (vParent.getNodeValue().equals("..")) {
          vSpParent = resolveSpatial().getParentNode();
        } else {
          vSpParent = resolveSpatial();
        }
        if (pendingSpatial == null) {
          vSpParent.appendChild(vOperator);
        } else {
          vSpParent.insertBefore(vOperator, pendingSpatial);
          pendingSpatial = null;
        }
      } else {
        Node vSpParent = resolveSpatial();
        if (pendingSpatial == null) {
          vSpParent.appendChild(vOperator);
        } else {
          vSpParent.insertBefore(vOperator, pendingSpatial);
          pendingSpatial = null;
        }

        resolveLogic().bindSpaceElement(vOperator);
      }
      setSpatialOverride((SpatialElement) vOperator);
    } else {
      System.out.println("BUG : method insertOperator must have a  spatial or temporal context.");
      return null;
    }

    // attr children set operator attributes. A $name parameter takes precedence and is removed
    // from pParams so it is used only once. Otherwise the value attribute is used, itself resolved
    // when it starts with $.
    if (pNode.hasChildNodes()) {
      NodeList l = pNode.getChildNodes();
      int len = l.getLength();
      for (int i = 0; i < len; i++) {
        Node child = l.item(i);
        if (child.getNodeName().equals("attr")) {
          String attrName = child.getAttributes().getNamedItem("name").getNodeValue();
          String value = ((String) pParams.get("$" + attrName));
          if (value == null) {
            value = child.getAttributes().getNamedItem("value").getNodeValue();
            if (value.startsWith("$")) {
              value = (String) pParams.get(value);
            }
          } else {
            pParams.remove("$" + attrName);
          }
          // An ID starting with _ is prefixed with the parent's ID: parent seq1 and value _a give
          // seq1_a.
          if (attrName.equals("ID") && value.startsWith("_")) {
            BaseElement parent = (BaseElement) vOperator.getParentNode();
            value = parent.getID() + value;
          }
          ((BaseElement) vOperator).setAttributeNS("http://www.eman.example/dtd/eman", attrName,
              value, (short) 1);
        }
      }
    }
    document.endEditing();
    return vOperator;
  }


  private void applyIf(Node pNode, Element pHostElement, Element pHostLogic, String pNameMatch, Attr pAttr,
                       int pIndepth, HashMap params) {
    String test = ((Attr) pNode.getAttributes().getNamedItem("test")).getValue();
    boolean condition = false;

    // String parameters found in test are replaced by their quoted values. A Node parameter is
    // used only when test starts with its key. In that case, the text after the key and one
    // separator character is an XPath run from that node, and the condition holds if the XPath
    // selects anything. Example: $LogicContext/Scene runs Scene from the logic context.
    int pos = test.indexOf("$");
    if (pos != -1) {
      Object[] p = params.keySet().toArray();
      for (Object param : p) {
        if (test.indexOf((String) param) != -1) {
          String toRemove = (String) param;
          if (params.get(param) instanceof String) {
            String toReplace = (String) params.get(param);
            test = test.substring(0, test.indexOf(toRemove)) + "'" +
                toReplace + "'" +
                test.substring(test.indexOf(toRemove) +
                toRemove.length());
          } else {
            if (pos == 0 && params.get(param) instanceof Node) {
              Node context = (Node) params.get(param);
              String vXPath = test.substring(toRemove.length() + 1);

              NodeIterator nIt =
                  ResourceManager.getInstance().selectNodes(context, vXPath);

              condition = nIt != null;
              if (condition) {
                condition = nIt.nextNode() != null;
              }
            }
          }
        }
      }
    }
    // Otherwise the test is parsed as a comparison. != is tried before =, and >= and <= before <
    // and >, so two-character operators are not split. != and = compare trimmed text; the other
    // operators parse both sides as doubles. Example: 'Slide' = 'Slide' holds. A test with no
    // operator is false.
    if (!condition) {
      if (test.indexOf("!=") != -1) {
        String left = test.substring(0, test.indexOf("!=")).trim();
        String right = test.substring(test.indexOf("!=") + 2).trim();
        condition = !left.equals(right);

      } else if (test.indexOf(">=") != -1) {
        String left = test.substring(0, test.indexOf(">=")).trim();
        String right = test.substring(test.indexOf(">=") + 2).trim();
        condition = Double.parseDouble(left) >= Double.parseDouble(right);
      } else if (test.indexOf("<=") != -1) {
        String left = test.substring(0, test.indexOf("<=")).trim();
        String right = test.substring(test.indexOf("<=") + 2).trim();
        condition = Double.parseDouble(left) <= Double.parseDouble(right);
      } else if (test.indexOf("<") != -1) {
        String left = test.substring(0, test.indexOf("<")).trim();
        String right = test.substring(test.indexOf("<") + 1).trim();
        condition = Double.parseDouble(left) < Double.parseDouble(right);
      } else if (test.indexOf(">") != -1) {
        String left = test.substring(0, test.indexOf(">")).trim();
        String right = test.substring(test.indexOf(">") + 1).trim();
        condition = Double.parseDouble(left) > Double.parseDouble(right);
      } else if (test.indexOf("=") != -1) {
        String left = test.substring(0, test.indexOf("=")).trim();
        String right = test.substring(test.indexOf("=") + 1).trim();
        condition = left.equals(right);
      }
    }
    if (condition) {
      final NodeList childNodes = pNode.getChildNodes();
      // Element children pass through applyElementNode only when the condition holds. An elemRef
      // among them first adds its selected entities, and their nested references, to batchSize, so
      // the batch ends after the last nested object.
      for (int i = 0, j = childNodes.getLength(); i < j; ++i) {
        Node item = childNodes.item(i);
        if (item.getNodeType() == Node.ELEMENT_NODE) {
          // count the nested elemRef first so that the batch size matches the
          // number of recorded modifications
          if (item.getNodeName().equals("elemRef")) {
            String val = (((Element) item).getAttribute("pathRef"));
            if (!val.equals("")) {

              NodeIterator vISE = ResourceManager.getInstance().
                  selectNodes("AbstractObjects", val);
              Node vNode;
              while ((vNode = vISE.nextNode()) != null) {
                String vType =
                    vNode.getAttributes().getNamedItem("name").getNodeValue();
                batchSize++;
                batchSize = countNestedRefs(vType, batchSize);
              }
            }
          }
          applyElementNode(item, pHostElement, pHostLogic, pNameMatch, pAttr, pIndepth, params);
        }
      }
    }
  }

  private void applySwitch(Element pHostLogic, Node pNode, HashMap pParams, String pNameMatch) {
    // select is resolved as in evalSwitch: a parameter, the node name of a context, or literal
    // text.
    String val = ((Attr) pNode.getAttributes().getNamedItem("select")).getValue();
    String value = val;
    if (val.startsWith("$")) {
      value = (String) pParams.get(val);
    } else if (val.startsWith("name(")) {
      String vXpathValue = val.substring(5, val.length() - 1);
      if (vXpathValue.equals("Spatial")) {
        value = resolveSpatial().getNodeName();
      } else if (vXpathValue.equals("Temporal")) {
        value = resolveTemporal().getNodeName();
      }
    }
    NodeIterator vISE;
    // If no case matches the value, the lookup falls back twice. First it tries the case matching
    // the select attribute of the param named after the $ in select; then it takes the first case.
    String vXpath = pNameMatch + "/switch/case[@value='" + value + "']/*";
    vISE =
        ResourceManager.getInstance().selectNodes("AbstractObjects", vXpath);
    Node vNode = vISE.nextNode();
    if (vNode == null) {
      vXpath = pNameMatch + "/param[@name='" + val.substring(val.indexOf("$") + 1) + "']";
      Node vNode2 = null;
      vISE = ResourceManager.getInstance().selectNodes("AbstractObjects", vXpath);
      if ((vNode2 = vISE.nextNode()) != null &&
          vNode2.getAttributes().getNamedItem("select") != null) {
        vXpath = pNameMatch + "/switch/case[@value='" +
            vNode2.getAttributes().getNamedItem("select").getNodeValue() + "']/*";
        vISE =
            ResourceManager.getInstance().selectNodes("AbstractObjects", vXpath);
        vNode = vISE.nextNode();
      } else {
        vNode = null;
      }
      if (vNode == null) {
        vXpath = pNameMatch + "/switch/case[1]/*";
        vISE = ResourceManager.getInstance().selectNodes("AbstractObjects", vXpath);
        vNode = vISE.nextNode();
      }
    }

    // The switch must have at least one case child, because vNode is used without a null check.
    // Children of the chosen case are dispatched like entity children, with elemRef counted into
    // batchSize first. A nested switch receives vXpath as its name match.
    do {
      if (vNode.getNodeName().equals("elem") || vNode.getNodeName().equals("strElem")) {

        insertActorNode(vNode, pParams, null);

      } else if (vNode.getNodeName().equals("elemRef")) {
        String pathRef = (((Element) vNode).getAttribute("pathRef"));
        if (!pathRef.equals("")) {
          NodeIterator vISE2 = ResourceManager.getInstance().
              selectNodes("AbstractObjects", pathRef);
          Node vNode2;
          // count nested refs
          while ((vNode2 = vISE2.nextNode()) != null) {
            String vType2 =
                vNode2.getAttributes().getNamedItem("name").getNodeValue();
            batchSize++;
            batchSize = countNestedRefs(vType2, batchSize);
          }
        }
        generateElemRef(pHostLogic, vNode, pParams);
      } else if (vNode.getNodeName().equals("tempRef")) {
        generateLogicRefs(vNode, pParams);
      } else if (vNode.getNodeName().equals("composite")) {
        insertOperatorNode(vNode, pParams);
      } else if (vNode.getNodeName().equals("relation")) {
        // relations are not processed here
      } else if (vNode.getNodeName().equals("event")) {
        generateEvent((LogicElement) pHostLogic, vNode, pParams);
      } else if (vNode.getNodeName().equals("var_elem")) {
        //
        // BEGIN process var_elem
        //
        applyVarElem((LogicElement) pHostLogic, vNode, pParams);
      } else if (vNode.getNodeName().equals("c_elem")) {
        //
        // BEGIN process c_elem
        //
        applyCElem((LogicElement) pHostLogic, vNode);
      } else if (vNode.getNodeName().equals("defmap")) {
        //
        // BEGIN process defmap
        //

        applyDefmap(vNode, pParams);
      } else if (vNode.getNodeName().equals("link")) {
        //
        // BEGIN process link
        //

        applyLink(vNode, pParams);
      } else if (vNode.getNodeName().equals("ani")) {
        //
        // BEGIN process ani
        generateAni(vNode, pParams);
      } else if (vNode.getNodeName().equals("for-each")) {
        //
        // BEGIN process for-each
        //

        applyForEach(vNode, pParams);
      } else if (vNode.getNodeName().equals("switch")) {
        //
        // BEGIN process switch
        //
        applySwitch(pHostLogic, vNode, pParams, vXpath);
      }
    } while ((vNode = vISE.nextNode()) != null);
  }

  /**
   * The host must be a LinkedLogicElement, and the new content becomes its scene reference. If no
   * content could be created, nothing changes.
   */
  private void applyCElem(LogicElement pHostLogicElem, Node pNode) {
    MediaNode vContent =
        insertContent(((Attr) pNode.getAttributes().getNamedItem("name")).getValue());
    if (vContent != null) {
      ((LinkedLogicElement) pHostLogicElem).setSceneRef((Element) vContent);
    }
  }

  /**
   * Creates a Variable content and makes it the scene reference of the linked logic element.
   */
  private void applyVarElem(LogicElement logicLink, Node pNode, HashMap params) {
    MediaNode vContent = insertContent("Variable");
    if (vContent != null) {
      Attr attr = (Attr) pNode.getAttributes().getNamedItem("attrs");

      if (attr != null) {
        String value = attr.getValue();
        if (value.startsWith("$")) {

          value = (String) params.get(value);
        }
        StringTokenizer tokens = new StringTokenizer(value, ";");
        while (tokens.hasMoreTokens()) {
          String token = tokens.nextToken();
          int pos = token.indexOf(":");
          if (pos != -1) {
            String name = token.substring(0, pos);

            String val = token.substring(pos + 1);

            if (val.indexOf("$") != -1) {
              Object[] p = params.keySet().toArray();
              for (Object param : p) {
                if (val.indexOf((String) param) != -1) {
                  String toRemove = (String) param;
                  String toReplace = (String) params.get(param);
                  val = val.substring(0, val.indexOf(toRemove)) +
                      toReplace + val.substring(val.indexOf(toRemove) +
                      toRemove.length());

                }
              }
            }

            // Only attributes the Variable content already has are set; other names are dropped.
            if (vContent.hasAttribute(name)) {
              ((BaseElement) vContent).setAttributeNS(
                  "http://www.eman.example/dtd/eman", name, val, (short) 1);

            }
          }
        }
      }
      ((LinkedLogicElement) logicLink).setSceneRef((Element) vContent);
    }
  }


  /**
   * The name attribute, or the parameter it names, gives the element type to create, which is cast
   * to DefMapElement. The element is appended to the element context, set as the element reference
   * of the linked logic context, and each attrs value is expanded by expandVariables.
   */
  private Node applyDefmap(Node pNode, HashMap params) {
    String val = pNode.getAttributes().getNamedItem("name").getNodeValue();
    if (val.startsWith("$")) {

      val = (String) params.get(val);
    }
    DefMapElement defmap = (DefMapElement) document.createElement(val);
    Attr vAttr = (Attr) pNode.getAttributes().getNamedItem("attrs");
    resolveElement().appendChild(defmap);
    ((LinkedLogicElement) resolveLogic()).setElementRef(defmap);

    if (defmap != null && vAttr != null) {
      String value = vAttr.getValue();
      if (value.startsWith("$")) {
        value = (String) params.get(value);
      }
      StringTokenizer tokens = new StringTokenizer(value, ";");
      while (tokens.hasMoreTokens()) {
        String token = tokens.nextToken();
        int pos = token.indexOf(":");
        if (pos != -1) {
          String name = token.substring(pos + 1);
          name = expandVariables(name, params);
          defmap.setAttributeNS("http://www.eman.example/dtd/eman", token.substring(0, pos), name,
                                (short) 1);
        }
      }
    }
    return defmap;
  }


  private Node applyLink(Node pNode, HashMap params) {
    String val = pNode.getAttributes().getNamedItem("name").getNodeValue();
    if (val.startsWith("$")) {

      val = (String) params.get(val);
    }
    LinkElement link = (LinkElement) document.createElement(val);
    // The ID is link_from_, then the element context's ID, then _, then the link's internal ID;
    // for example link_from_act1_42.
    link.setAttribute("ID", "link_from_" + resolveElement().getID() + "_" + link.getInternalID());

    Attr vAttr = (Attr) pNode.getAttributes().getNamedItem("attrs");
    resolveElement().appendChild(link);
    ((LinkedLogicElement) resolveLogic()).setLinkElement(link);

    if (vAttr != null) {
      String value = vAttr.getValue();
      if (value.startsWith("$")) {
        value = (String) params.get(value);
      }
      StringTokenizer tokens = new StringTokenizer(value, ";");
      while (tokens.hasMoreTokens()) {
        String token = tokens.nextToken();
        int pos = token.indexOf(":");
        if (pos != -1) {
          String name = token.substring(pos + 1);
          name = expandVariables(name, params);
          link.setAttributeNS("http://www.eman.example/dtd/eman", token.substring(0, pos), name,
                              (short) 1);
        }
      }
    }
    return link;
  }

  private String expandVariables(String value, HashMap params) {
    // A and B are the positions of the braces enclosing an xpath expression
    if (value.indexOf("$") != -1) {
      Object[] p = params.keySet().toArray();
      int A, B;
      A = value.indexOf("{");
      B = value.indexOf("}");
      int pos;
      for (Object param : p) {
        if ((pos = value.indexOf((String) param)) != -1) {
          String toRemove = (String) param;
          String toReplace = (String) params.get(param);
          if (A != -1 && B != -1) {
            if ((A <= pos) && (B >= pos)) {
              toReplace = "'" + toReplace + "'";
            }
          }
          value = value.substring(0, value.indexOf(toRemove)) +
              toReplace + value.substring(value.indexOf(toRemove) +
              toRemove.length());
        }
      }
    }

    // evaluate subexpressions
    while (value.indexOf("{") != -1 && value.indexOf("}") != -1) {
      // Each pass takes the first pair of braces and evaluates its content from the logic group.
      // The resulting value is prepended to the text after the closing brace, and any text before
      // the opening brace is not kept. A lookup with no result prints a message and keeps only the
      // text after the brace.
      String vXpath = value.substring(value.indexOf("{") + 1, value.indexOf("}"));
      value = value.substring(value.indexOf("}") + 1);
      try {
        Node pNode = document.getDocumentModel().getLogicGroup();
        NodeIterator iterator = XPathAPI.selectNodeIterator(pNode, vXpath, document);
        Node vValue;
        if ((vValue = iterator.nextNode()) != null) {
          value = vValue.getNodeValue() + value;
        } else {
          System.out.println("BUG : vXpath not good = " + vXpath);
        }
      }
      catch (TransformerException e) {
        e.printStackTrace();
      }
    }
    return value;
  }

  /**
   * Puts a logic element back at child index pIndex of its parent, or at the end when the index is
   * past the last child. It then reattaches the element's dependents. The node must still have its
   * parent.
   */
  @Override
  protected final void reAppendNode(Node pNode, int pIndex) {
    if (pNode instanceof LogicElement) {
      Node vRefNode;
      LogicElement vRefLogic = null;
      document.startInsertLogicElement();
      // The node at pIndex also becomes the reference for placing the temporal and spatial
      // elements.
      if (pNode.getParentNode().getChildNodes().getLength() > pIndex) {
        vRefLogic = (LogicElement) pNode.getParentNode().getChildNodes().item(pIndex);
        vRefNode = pNode.getParentNode().insertBefore(pNode, vRefLogic);
      } else {
        vRefNode = pNode.getParentNode().appendChild(pNode);
      }
      //
      // BEGIN ANNOUNCE PROTECTED CHANGE
      //
      document.beginEditing();
      appendLogicNode((LogicElement) vRefNode, vRefLogic);
      //
      // END ANNOUNCE PROTECTED CHANGE
      //
      document.endEditing();
      document.endInsertLogicElement();
    }
  }

  /**
   * Each appendChild here moves an existing node to the end of its current parent.
   */
  private void appendLogicNode(LogicElement logicElem, LogicElement leRef) {
    if ((logicElem instanceof LinkedLogicElement)) {
      LinkedLogicElement vLink = (LinkedLogicElement) logicElem;
      ActorDefElement vMRef = vLink.getContentElement();

      if (vMRef != null) {
        BaseNode vContent = (BaseNode) vMRef.getMedia();
        vContent.getParentNode().appendChild(vContent);
        // An actor with origin 5 is not moved; its content still is.
        if (vMRef.getOrigin() != 5) {
          vMRef.getParentNode().appendChild(vMRef);
        }
      } else {
        System.out.println(
            " appendLogicNode vMRef== null or Origin()==BaseNodeFORMATTED Name=" + logicElem.getNodeName());
      }

      if (vLink.getLinkElement() != null) {
        LinkElement vLinkElem = vLink.getLinkElement();
        vLinkElem.getParentNode().appendChild(vLinkElem);
      }

      if (vLink.getElementRef() != null) {
        BaseElement vDefMapElem = vLink.getElementRef();
        vDefMapElem.getParentNode().appendChild(vDefMapElem);
      }
    }

    TemporalElement vTemp = logicElem.getTemporalElement();

    // Only a temporal element with position -1 is placed again. It is expected to have no children
    // by now; one with children is reported, but it is still placed.
    if (vTemp != null && vTemp.getPosition() == -1) {
      if (vTemp.hasChildNodes()) {
        ErrorDisplay.reportErrorFor(this, "appendLogicNode(...)",
            0, 0,
            " Error! a temporal element has not been properly cleaned !",
            true);
      }
      vTemp.setAttribute("editing", 18, (short) 7);

      // The element goes before the temporal element of leRef, or is appended when there is no
      // reference.
      if (leRef != null) {
        ((TemporalElement) vTemp.getParentNode()).
            insertTimed(vTemp, leRef.getTemporalElement());
      } else {
        ((TemporalElement) vTemp.getParentNode()).appendTimed(vTemp);
      }
      vTemp.onAdded();
      // A sub interval with an Animate value gets its animation set again, and its media item is
      // bound back to the logic element as content.
      if ((vTemp instanceof SubInterval) && !vTemp.getAttribute("Animate").equals("")) {
        ((SubInterval) vTemp).setAnimate(vTemp.getAttribute("Animate"));
        ((LinkedLogicElement) logicElem).setContentElement((ActorDefElement) ((SubInterval) vTemp).getMediaItem());
      }
    }

    SpatialElement vSpat = logicElem.getSpaceElement();
    // A spatial element with position -1 goes before the space of leRef, or before the space of
    // leRef's nearest following sibling that has one, or at the end.
    if (vSpat != null && vSpat.getPosition() == -1) {
      if (leRef != null) {
        SpatialElement vRefSpat = leRef.findSpaceElement();
        if (vRefSpat == null) {
          LogicElement lElem = (LogicElement) leRef.getNextSibling();
          while (lElem != null) {
            if (lElem.findSpaceElement() != null) {
              break;
            }
            lElem = (LogicElement) lElem.getNextSibling();
          }
          if (lElem != null) {
            vRefSpat = lElem.findSpaceElement();
          }
        }
        if (vRefSpat != null) {
          vSpat.getParentNode().insertBefore(vSpat, vRefSpat);
        } else {
          vSpat.getParentNode().appendChild(vSpat);
        }
      } else {
        vSpat.getParentNode().appendChild(vSpat);
      }
    }

    // The element's events are moved to the end of their parent and formatted.
    List vList = logicElem.getEventList();
    if (vList != null && !vList.isEmpty()) {
      int nNbList = vList.size();
      BaseNode vNode;
      for (int j = 0; j < nNbList; j++) {
        vNode = (BaseNode) vList.get(j);
        vNode.getParentNode().appendChild(vNode);
        ((BaseElement) vNode).format();
      }
    }

    // Children are handled recursively with no reference, so their dependents are appended.
    for (int i = 0; i < logicElem.getChildNodes().getLength(); i++) {
      appendLogicNode((LogicElement) logicElem.getChildNodes().item(i), (LogicElement) null);
    }
  }

  /**
   * Inserts a temporal group with its actors.
   */
  private BaseElement insertTemporalGroup(final Node pNode, HashMap pParams) {
    // The time element is named by the node's name attribute and created in the current temporal
    // context.
    final String vTimeName = ((Element) pNode).getAttribute("name");
    TemporalElement vTemp = insertTimeInside(vTimeName, (TemporalElement) null);
    if (vTemp != null && pNode.hasChildNodes()) {
      // The current context is saved, replaced by the new element while its elem children become
      // actors, and restored at the end.
      TemporalElement vOldTime = resolveTemporal();
      setTemporalOverride(vTemp);
      NodeList vStruct = pNode.getChildNodes();
      for (int i = 0; i < vStruct.getLength(); i++) {
        String type = vStruct.item(i).getNodeName();
        if (type.equals("elem")) {
          ActorDefElement vFather;
          vFather = insertActorByName(((Element) vStruct.item(i)).getAttribute("name"));
          // ref holds name:value pairs, or a $param standing for them. They are routed to the
          // region, the interval or the actor, as attrs is in insertActorNode, but without routing
          // to the media and without parameter substitution inside the values.
          if (vFather instanceof ActorDefElement &&
              !((Element) vStruct.item(i)).getAttribute("ref").equals("")) {
            String vRef = ((Element) vStruct.item(i)).getAttribute("ref");
            if (vRef.startsWith("$")) {
              vRef = (String) pParams.get(vRef);
            }
            StringTokenizer vParam = new StringTokenizer(vRef, ";");
            while (vParam.hasMoreTokens()) {
              String ref = vParam.nextToken();
              int pos = ref.indexOf(":");
              if (pos != -1) {
                if (SpatialElement.isLayoutAttr(ref.substring(0, pos))
                    && (vFather instanceof ActorDefElement)) {
                  vFather.getSpace().setAttributeNS(
                      "http://www.eman.example/dtd/eman", ref.substring(0, pos), ref.substring(pos + 1),
                      (short) 1);
                } else if (TemporalElement.isTimingAttrName(ref.substring(0, pos))
                    && (vFather instanceof ActorDefElement)) {
                  vFather.getTemporalModel().setAttributeNS(
                      "http://www.eman.example/dtd/eman", ref.substring(0, pos), ref.substring(pos + 1),
                      (short) 1);
                } else {
                  vFather.setAttributeNS(
                      "http://www.eman.example/dtd/eman", ref.substring(0, pos), ref.substring(pos + 1),
                      (short) 1);
                }
              }
            }
          }
        } else if (type.equals("time")) {
          // time children are not processed
        } else if (type.equals("space")) {
          // space children are not processed
        }
      }
      setTemporalOverride(vOldTime);
    }
    return vTemp;
  }

  /**
   * The list is stored as the edit context's layouts, which refreshBefore and refreshAfter paste
   * from.
   */
  public final void setLogicList(List nodes) {
    document.getEditRecord().getContext().setLayouts(nodes);
  }

  @Override
  public final List getSupportedNodes() {
    return document.getEditRecord().getContext().getLayouts();
  }

  /**
   * Move a scene element to another location in document tree
   *
   * @param pMovedNode : node to be inserted before another
   * @param pReferencedNode : node which will be followed by <code>pMoveNode</code>
   */
  public final void moveBefore(Node pMovedNode, Node pReferencedNode) {
    // Both nodes must be SceneContainers and neither may be a scene root; otherwise nothing
    // happens.
    if (pMovedNode instanceof SceneContainer && pReferencedNode instanceof SceneContainer) {
      SceneContainer vSceneElement = (SceneContainer) pMovedNode;
      SceneContainer vRefNode = (SceneContainer) pReferencedNode;

      if (vSceneElement.isSceneRoot() || vRefNode.isSceneRoot()) {
        // only possible child can be moved
        return;
      }
      document.beginEditing();
      SceneContainer vParent = (SceneContainer) vSceneElement.getParentNode();
      document.startInsertLogicElement();
      // The logic move is mirrored in time: the moved scene's temporal element is inserted before
      // the reference scene's temporal element, inside the reference's temporal parent.
      TemporalElement vMovedTime = vSceneElement.findTemporalElement();
      TemporalElement vRef = vRefNode.findTemporalElement();
      vParent.moveBefore(vSceneElement, vRefNode);
      ((TemporalElement) vRef.getParentNode()).insertTimed(vMovedTime, vRef);
      document.endInsertLogicElement();
      document.endEditing();
      // The record is marked dirty unless read-only, and the moved scene is selected.
      DocumentModel vHost = document.getEditRecord();
      if (vHost != null) {
        if (!vHost.isReadOnly()) {
          vHost.setDirty(true);
        }
      }

      ((DocumentManager) document.getEditRecord()).deselectNode(null);
      ((DocumentManager) document.getEditRecord()).selectNode(vSceneElement);
    }
  }

  /**
   * Move a scene element to another location in document tree
   *
   * @param pMovedNode : node to be appended as child
   */
  public final void appendNode(Node pMovedNode) {
    // Moves the scene to the end of its parent. Its temporal element is then placed with a null
    // reference within its own temporal parent.
    if (pMovedNode instanceof SceneContainer) {
      SceneContainer vSceneElement = (SceneContainer) pMovedNode;
      if (vSceneElement.isSceneRoot()) {
        // only possible child can be moved
        return;
      }
      document.beginEditing();
      SceneContainer vParent = (SceneContainer) vSceneElement.getParentNode();
      document.startInsertLogicElement();
      TemporalElement vMovedTime = vSceneElement.findTemporalElement();
      vParent.moveBefore(vSceneElement, null);
      ((TemporalElement) vMovedTime.getParentNode()).insertTimed(vMovedTime, null);
      document.endInsertLogicElement();
      document.endEditing();
      DocumentModel vHost = document.getEditRecord();
      if (vHost != null) {
        if (!vHost.isReadOnly()) {
          vHost.setDirty(true);
        }
      }

      ((DocumentManager) document.getEditRecord()).deselectNode(null);
      ((DocumentManager) document.getEditRecord()).selectNode(vSceneElement);
    }
  }

  /**
   * Pastes the layout list before n. First, the FWith attributes of the parent's spatial element
   * are invalidated; n's parent must be a LogicElement.
   */
  public final void refreshBefore(Node n) {
    List vList = document.getEditRecord().getContext().getLayouts();
    if (vList != null && n instanceof LogicElement) {
      LogicElement vCInstance = (LogicElement) n.getParentNode();
      vCInstance.getSpaceElement().invalidateFAttrs(vCInstance, "FWith");
      pasteNodes((LogicElement) n, vList, false);
    }
  }

  /**
   * Pastes the layout list as children of vNode, after invalidating the FWith attributes of its
   * spatial element.
   */
  public final void refreshAfter(Node vNode) {
    List vList = document.getEditRecord().getContext().getLayouts();

    if (vList != null && ((BaseNode) vNode).isLogicElement()) {
      LogicElement pNode = (LogicElement) vNode;
      pNode.getSpaceElement().invalidateFAttrs(pNode, "FWith");
      pasteNodes(pNode, vList, true);
    }
  }

  /**
   * Clones each supported element of vList and places it before pNode, or under pNode when vChild
   * is true. The whole paste runs as one logic insertion.
   */
  private void pasteNodes(LogicElement pNode, List vList, boolean vChild) {
    document.startInsertLogicElement();

    Object vObject;
    for (Object o : vList) {
      vObject = o;

      // Carefull about unsupported elements..
      if (vObject instanceof LogicElement) {
        String nodeName = ((LogicElement) vObject).getNodeName();
        // Restricted license editions skip the entity types they do not support, without a message
        // here.
        String edition = document.getEditRecord().getContext().getLicense().getEdition();
        String unsupportedEntities = null;
        if (edition.equals("Familial Edition")) {
          unsupportedEntities = "#XInstance#XMenuTemplate#XTimedTextTemplate#PluginScene#";
        }
        if (edition.equals("Limited Edition")) {
          unsupportedEntities = "#RectIcon#RoundRectIcon#FlowLayoutMenu#AbsLayoutMenu#XInstance#XMenuTemplate#XTimedTextTemplate#PluginScene#";
        }
        if (unsupportedEntities != null && unsupportedEntities.indexOf(nodeName) != -1) {
          continue;
        }
      }
      // end carefull


      /* logic part */
      if (vObject instanceof LinkedLogicElement) {
        // Each linked element is deep cloned and given an ID made of cp_, its name, _ and the
        // created-instance count; for example cp_Photo_57.
        LinkedLogicElement vLogicNode = (LinkedLogicElement) ((Node) vObject).cloneNode(true);

        vLogicNode.setAttribute(
            "ID",
            "cp_" +
            vLogicNode.getName() +
            "_" + BaseNode.getNbOfCreatedInstance());

        // elements for which copy and paste is not available
        final String exceptElement =
            "#HyperLink#Map#Area#EventBehaviour#KeyAccess#ItemSelection#InteractionCommand#BeginEventBehaviour#EndEventBehaviour#PtPressedEventBehaviour#PtReleasedEventBehaviour#PtClickedEventBehaviour###############";
        String name = vLogicNode.getNodeName();
        // Types in exceptElement are refused with a message and skipped.
        if (exceptElement.indexOf("#" + name + "#") != -1) {
          String msg = "Sorry ! Copy and Paste a " + name + " is not implemented yet";
          JOptionPane.showMessageDialog(null, msg, "EMAN", JOptionPane.INFORMATION_MESSAGE);
          continue;
        }
        // When an ordinary element is pasted as a child, the schema may name the child it must
        // precede. It is then inserted before that child, and cloneDocumentNode places its
        // dependents before that child's. Without such an index, the clone is appended.
        if (!(EmanDocument.isAnimationName(name)) && !(EmanDocument.isTransitionFilter((LinkedLogicElement) vObject))) {
          boolean child = vChild;
          LogicElement where = pNode;
          if (vChild) {
            int index;
            if ((index = pNode.validateAgainstSchema(document, vLogicNode.getNodeName())) >= 0) {
              where = (LogicElement) pNode.getChildNodes().item(index);
              child = false; // in order to tell paste that it follows a node
              pNode.insertBefore(vLogicNode, where);
            } else {
              pNode.appendChild(vLogicNode);
            }
          } else {
            pNode.getParentNode().insertBefore(vLogicNode, pNode);
          }
          cloneDocumentNode(where, vLogicNode, child);
          document.getEditRecord().getDocumentState().recordEdit(vLogicNode, "EditionManager_insert");
        } else {
          // Animations and transition filters are pasted through pasteAnimation with the original
          // position flag.
          if (vChild) {
            pNode.appendChild(vLogicNode);
          } else {
            pNode.getParentNode().insertBefore(vLogicNode, pNode);
          }
          pasteAnimation((LinkedLogicElement) pNode, vLogicNode, vChild);
        }
      } else if (vObject instanceof SceneContainer) {
        // Scene containers use the same placement rules, and cloneCompositeElement gives them
        // their dependents.
        SceneContainer vLogicNode = (SceneContainer) ((LogicElement) vObject).cloneNode(true);
        vLogicNode.setAttribute(
            "ID",
            "cp_" +
            vLogicNode.getName() +
            "_" + BaseNode.getNbOfCreatedInstance());

        boolean child = vChild;
        LogicElement where = pNode;
        if (vChild) {
          int index;
          if ((index = pNode.validateAgainstSchema(document, vLogicNode.getNodeName())) >= 0) {
            where = (LogicElement) pNode.getChildNodes().item(index);
            child = false; // in order to tell paste that it follows a node
            pNode.insertBefore(vLogicNode, where);
          } else {
            pNode.appendChild(vLogicNode);
          }
        } else {
          pNode.getParentNode().insertBefore(vLogicNode, pNode);
        }
        cloneCompositeElement(pNode, where, vLogicNode, child);

      }
    }


    // The pasted node is selected: the host's last child after a child paste, and the host's
    // previous sibling otherwise.
    document.endInsertLogicElement();
    ((DocumentManager) document.getEditRecord()).deselectNode(null);
    if (vChild) {
      ((DocumentManager) document.getEditRecord()).selectNode(pNode.getLastChild());
    } else {
      ((DocumentManager) document.getEditRecord()).selectNode(pNode.getPreviousSibling());
    }
  }

  /**
   * Gives a pasted clone dependents of its own. The clone's ClonedFrom reference leads to the
   * source, whose content, actor, interval and region are cloned shallowly with Copied_ IDs and
   * wired to the clone. vAfter true places them inside pWhere's elements; false places them before
   * those elements.
   */
  private void cloneDocumentNode(LogicElement pWhere,
                                 LinkedLogicElement vLogicNode,
                                 boolean vAfter) {
    LinkedLogicElement vCloned = (LinkedLogicElement)
        ((ElementRefAttr) vLogicNode.getAttributeNode("ClonedFrom")).getElement();
    TemporalElement vSubTopCloned = vCloned.findTemporalElement();
    SpatialElement vSubSpace = vCloned.findSpaceElement();
    ActorDefElement vSubCloned = vCloned.getContentElement();
    if (document != vLogicNode.getOwnerDocument()) {
      vLogicNode.setOwnerDocument(document);
    }

    MediaNode vOriginalContent;
    // With an actor and its media, the content goes to the content group and the actor to the
    // actor group, followed by the interval and the region.
    if (vSubCloned != null && (vOriginalContent = (MediaNode) vSubCloned.getMedia()) != null) {
      MediaNode vCloneContent = (MediaNode) cloneShallow(vOriginalContent, false);

      vCloneContent.setAttribute(
          "ID",
          "Copied_" +
          vCloneContent.getName() +
          "_" + BaseNode.getNbOfCreatedInstance());
      resolveCgroup().appendChild(vCloneContent);

      ActorDefElement vActorCloned = (ActorDefElement) cloneShallow(vSubCloned, false);
      vActorCloned.setContent((Media) vCloneContent);
      vActorCloned.setAttribute("ID", "Copied_" + vActorCloned.getName() + "_" +
          BaseNode.getNbOfCreatedInstance());
      document.getDocumentModel().getActorGroup().appendChild(vActorCloned);

      vLogicNode.setContentElement(vActorCloned);

      if (vSubTopCloned != null) {
        insertClonedInterval(vSubTopCloned, vLogicNode, vActorCloned, pWhere, vAfter);
      }

      if (vSubSpace != null) {
        MediaRegion vRegionCloned =
            (MediaRegion) cloneShallow(vSubSpace, false);

        vRegionCloned.setAttribute(
            "ID",
            "Copied_" +
            vRegionCloned.getName() +
            "_" + BaseNode.getNbOfCreatedInstance());

        vRegionCloned.markSizeDirty();
        vRegionCloned.addMediaObject(vActorCloned);

        // When placing after, the region is appended in pWhere's space. When placing before, it
        // goes before the space of pWhere or of its nearest following sibling that has one. If
        // there is none, it is appended unless pWhere's space is a region, and that space's F
        // attribute at index 2 of F_ATTRIBUTE_NAMES is invalidated.
        SpatialElement vSpace = pWhere.getSpaceElement();
        if (vAfter) {
          vSpace.appendChild(vRegionCloned);
        } else {
          LogicElement vPrev = pWhere;
          vSubSpace = vPrev.findSpaceElement();
          while (vSubSpace == null) {
            vPrev = (LogicElement) vPrev.getNextSibling();
            if (vPrev == null) {// is parent
              break;
            } else {
              vSubSpace = vPrev.findSpaceElement();
            }
          }
          if (vSubSpace != null) {
            vSubSpace.getParentNode().insertBefore(vRegionCloned, vSubSpace);
          } else {
            if (!vSpace.isRegion()) {
              vSpace.appendChild(vRegionCloned);
            }
            vSpace.invalidateFAttrs(vSpace, AttributeNames.F_ATTRIBUTE_NAMES[2]);
          }
        }
        vLogicNode.bindSpaceElement(vRegionCloned);
      }
    } else {
      // Without an actor, the source's scene reference is cloned instead. Only a source with an
      // interval and with neither space nor actor gets just a cloned interval.
      MediaNode vContentCloned = vCloned.getSceneRef();
      if (vContentCloned != null) {
        vContentCloned = (MediaNode) cloneShallow(vContentCloned, false);
        vContentCloned.setAttribute(
            "ID",
            "Copied_" +
            vContentCloned.getName() +
            "_" + BaseNode.getNbOfCreatedInstance());
        resolveCgroup().appendChild(vContentCloned);
        vLogicNode.setSceneRef((Element) vContentCloned);
      } else {
        if (vSubTopCloned != null && vSubSpace == null && vSubCloned == null) {
          insertClonedInterval(vSubTopCloned, vLogicNode, null, pWhere, vAfter);
        }
      }
    }

    // Children in the except list are collected and removed after the loop, so the loop index
    // stays valid. The other children are pasted as animations inside the clone.
    if (vLogicNode.hasChildNodes()) {
      NodeList l = vLogicNode.getChildNodes();
      int len = l.getLength();
      // elements for which copy and paste is not available
      final String exceptElement =
          "#HyperLink#Map#Area#EventBehaviour#KeyAccess#ItemSelection#InteractionCommand#BeginEventBehaviour#EndEventBehaviour#PtPressedEventBehaviour#PtReleasedEventBehaviour#PtClickedEventBehaviour###############";
      List toRemove = new ArrayList(3);
      for (int i = 0; i < len; i++) {
        LinkedLogicElement child = (LinkedLogicElement) l.item(i);
        if (exceptElement.indexOf("#" + child.getNodeName() + "#") != -1) {
          toRemove.add(child);
        } else {
          pasteAnimation(vLogicNode, (LinkedLogicElement) l.item(i), true);
        }
      }
      if (!toRemove.isEmpty()) {
        for (int i = 0; i < toRemove.size(); i++) {
          vLogicNode.removeChild((Node) toRemove.get(i));
        }
      }

    }

    // clone events.
    String vXpath = "//entities[@name='COMPOSITE OBJECTS']/entity[@name='" +
        vLogicNode.getNodeName() + "']/event";

    Node vDefEvent;
    // Events are regenerated from the entity description. For an attrs value with $ whose name
    // contains execution., the source's event of the same name supplies its ActionAttr as the
    // parameter value.
    NodeIterator iDef = ResourceManager.getInstance().selectNodes("AbstractObjects", vXpath);
    while ((vDefEvent = iDef.nextNode()) != null) {
      Attr vAttr = (Attr) vDefEvent.getAttributes().getNamedItem("attrs");
      HashMap map = null;
      if (vAttr != null) {
        String value = vAttr.getValue();
        StringTokenizer tokens = new StringTokenizer(value, ";");
        while (tokens.hasMoreTokens()) {
          String token = tokens.nextToken();
          int pos = token.indexOf(":");
          if (pos != -1) {
            final String name = token.substring(0, pos);
            String val = token.substring(pos + 1);
            if (val.indexOf("$") != -1) {
              if (map == null) {
                map = new HashMap(1);
              }
              if (name.indexOf("execution.") != -1) {
                String eventName =
                    ((Attr) vDefEvent.getAttributes().getNamedItem("name")).getValue();
                List fils = vCloned.getEventList();
                DefaultEvent vDef = null;
                for (Object o : fils) {
                  vDef = (DefaultEvent) o;
                  if (vDef.getFirstChild().getNodeName().equals(eventName)) {
                    break;
                  }
                  vDef = null;
                }
                if (vDef != null) {
                  Attr vAction =
                      ((Attr) vDef.getLastChild().getFirstChild().getAttributes().
                       getNamedItem("ActionAttr"));
                  map.put(val, vAction.getValue());
                }
              }
            }
          }
        }
      }
      generateEvent(vLogicNode, vDefEvent, map);
    }
    // ClonedFrom is removed once the clone is wired.
    vLogicNode.removeAttribute("ClonedFrom");
  }

  /**
   * The content comes from the source actor's media or, when there is no actor, from its scene
   * reference. The content and the top temporal element are cloned. The interval is appended
   * inside the host's temporal element when vAfter is true, and inserted before it otherwise.
   */
  private void pasteAnimation(LinkedLogicElement pHost,
                              LinkedLogicElement vLogicNode, boolean vAfter) {
    LinkedLogicElement vCloned = (LinkedLogicElement)
        ((ElementRefAttr) vLogicNode.getAttributeNode("ClonedFrom")).getElement();
    TemporalElement vSubTopCloned = vCloned.findTemporalElement();
    MediaNode vSubCloned;
    ActorDefElement vActorCloned = vCloned.getContentElement();
    if (vActorCloned != null) {
      vSubCloned = (MediaNode) vActorCloned.getMedia();
    } else {
      vSubCloned = vCloned.getSceneRef();
    }

    if (document != vLogicNode.getOwnerDocument()) {
      vLogicNode.setOwnerDocument(document);
    }

    if (vSubCloned != null) {
      //
      // BEGIN ANNOUNCE PROTECTED CHANGE
      //
      document.beginEditing();

      // clone media
      MediaNode vCloneContent = (MediaNode) cloneShallow(vSubCloned, false);

      vCloneContent.setAttribute(
          "ID",
          "Copied_" +
          vCloneContent.getName() +
          "_" + BaseNode.getNbOfCreatedInstance());
      resolveCgroup().appendChild(vCloneContent);

      // clone top temporal
      if (vSubTopCloned != null) {
        TemporalInterval vClonedInterval = (TemporalInterval) cloneShallow(vSubTopCloned, false);


        vClonedInterval.setAttribute("ID", "Copied_" + vClonedInterval.getName() + "_" + BaseNode.getNbOfCreatedInstance());

        vClonedInterval.setOrigin((short) 1);
        TemporalElement vTemporal = pHost.getTemporalElement();

        // The host's temporal element must be a TemporalInterval; otherwise the problem is
        // reported and the cloned content is left unbound.
        if ((vTemporal instanceof TemporalInterval)) {
          if (vAfter) {
            vTemporal.appendTimed(vClonedInterval);
          } else {
            TemporalElement vTempParent = (TemporalElement) vTemporal.getParentNode();
            vTempParent.insertTimed(vClonedInterval, vTemporal);
          }
          // associate content
          vClonedInterval.setAttributeNS(
              "http://www.eman.example/dtd/eman", "Animate", vCloneContent.getAttribute("ID"), (short) 1);

          // affect subinterval to new TDG
          vLogicNode.bindTemporalElement(vClonedInterval);
          vLogicNode.setContentElement((ActorDefElement) vClonedInterval.getMediaItem());
        } else {
          ErrorDisplay.reportErrorFor(this, "pasteAnimation(BasicLogicElement pBasicLElem, BasicLogicElement pCopiedAniLogicElement)",
              16, 1, " Temporal Context must be an Interval", true);
        }
      }
      //
      // END ANNOUNCE PROTECTED CHANGE
      //
      document.endEditing();
    }
    vLogicNode.removeAttribute("ClonedFrom");
  }


  /**
   * Gives a pasted scene container its own temporal and spatial elements, then handles its
   * children and regenerates its events.
   */
  private void cloneCompositeElement(LogicElement pHost,
                                     LogicElement pNode,
                                     SceneContainer vLogicNode,
                                     boolean vAfter) {

    SceneContainer vCloned = (SceneContainer)
        ((ElementRefAttr) vLogicNode.getAttributeNode("ClonedFrom")).getElement();
    TemporalElement vSubTopCloned = vCloned.findTemporalElement();
    SpatialElement vSubSpace = vCloned.findSpaceElement();
    if (document != vLogicNode.getOwnerDocument()) {
      vLogicNode.setOwnerDocument(document);
    }

    if (vSubTopCloned != null) {
      TemporalElement vClonedInterval = (TemporalElement) cloneShallow(vSubTopCloned, false);
      vClonedInterval.setAttribute("ID", "Copied_" + vClonedInterval.getName() + "_" + BaseNode.getNbOfCreatedInstance());

      // The cloned temporal element goes inside pNode's temporal element when vAfter is true, or
      // before it otherwise. A source without a temporal element leaves the clone without one.
      TemporalElement vPrevTop = pNode.getTemporalElement();
      if (vAfter) {
        vPrevTop.appendTimed(vClonedInterval);
      } else {
        TemporalElement vTempParent = (TemporalElement) vPrevTop.getParentNode();
        vTempParent.insertTimed(vClonedInterval, vPrevTop);
      }

      // affect interval to new TDG
      vLogicNode.bindTemporalElement(vClonedInterval);
    } else {
      vLogicNode.bindTemporalElement(null);
    }

    if (vSubSpace != null) {
      SpatialElement vClonedSubSpace = (SpatialElement) cloneShallow(vSubSpace, false);

      vClonedSubSpace.setAttribute(
          "ID",
          "Copied_" +
          vClonedSubSpace.getName() +
          "_" + BaseNode.getNbOfCreatedInstance());
      SpatialElement vSpace = pNode.getSpaceElement();
      vClonedSubSpace.markSizeDirty();

      // the spatial location is given by the "changeContext" tags of the entity,
      // possibly guarded by an "if" tag testing $LogicContext
      String vXpath = "//entities[@name='COMPOSITE OBJECTS']/entity[@name='" +
          vLogicNode.getNodeName() + "']//changeContext[@ContextType='Spatial']";

      NodeIterator iDef =
          ResourceManager.getInstance().selectNodes("AbstractObjects", vXpath);

      String vContextValue = null;
      Node vDef;
      // The first applicable Spatial changeContext decides where the clone goes. ../.. moves to
      // the grandparent of pNode's space and .. to its parent; other values let the loop continue.
      // A changeContext guarded by an if applies only when its $LogicContext test selects
      // something from pHost. Example: $LogicContext/Scene runs Scene from pHost.
      while ((vDef = iDef.nextNode()) != null) {
        vContextValue = vDef.getAttributes().getNamedItem("NewContext").getNodeValue();
        Node vIfNode;
        if ((vIfNode = vDef.getParentNode()).getNodeName().equals("if")) {
          final String condition = vIfNode.getAttributes().getNamedItem("test").getNodeValue();
          // only test $LogicContext
          boolean conditionHolds = false;
          if (condition.startsWith("$LogicContext")) {
            String vCondXPath = condition.substring("$LogicContext".length() + 1);
            NodeIterator nIt =
                ResourceManager.getInstance().selectNodes(pHost, vCondXPath);

            if (nIt != null) {
              conditionHolds = nIt.nextNode() != null;
            }
          }
          // continue loop
          if (!conditionHolds) {
            continue;
          }
        }

        // stop loop
        if (vContextValue.equals("../..")) {
          vSpace = (SpatialElement) vSpace.getParentNode().getParentNode();
          break;
        } else if (vContextValue.equals("..")) {
          vSpace = (SpatialElement) vSpace.getParentNode();
          break;
        }

      }

      // With vAfter, the clone is appended in the chosen space; otherwise it goes before that
      // space.
      if (vAfter) {
        vSpace.appendChild(vClonedSubSpace);
      } else {
        vSpace.getParentNode().insertBefore(vClonedSubSpace, vSpace);
      }

      vLogicNode.bindSpaceElement(vClonedSubSpace);
    } else {
      vLogicNode.bindSpaceElement(null);
    }

    if (vLogicNode.hasChildNodes()) {
      NodeList vChildren = vLogicNode.getChildNodes();
      int n = vChildren.getLength();
      LogicElement vRemove = null;
      for (int i = 0; i < n; i++) {
        LogicElement pNodeSub = (LogicElement) vChildren.item(i);
        // Child scene roots recurse as composites, and other children not in the except list are
        // cloned as document nodes. An excepted child is removed after the loop.
        if (pNodeSub.isSceneRoot()) {
          cloneCompositeElement(vLogicNode, vLogicNode, (SceneContainer) pNodeSub, true);
        } else if ("#HyperLink#Map#Area#EventBehaviour#KeyAccess#ItemSelection#InteractionCommand#BeginEventBehaviour#EndEventBehaviour#PtPressedEventBehaviour#PtReleasedEventBehaviour#PtClickedEventBehaviour###############".indexOf("#" + pNodeSub.getNodeName() + "#") == -1) {
          cloneDocumentNode(vLogicNode, (LinkedLogicElement) pNodeSub, true);

        } else {
          vRemove = pNodeSub;
        }
      }
      if (vRemove != null) {
        vLogicNode.removeChild(vRemove);
      }
    }

    // clone events.
    final String vXpath = "//entities[@name='COMPOSITE OBJECTS']/entity[@name='" +
        vLogicNode.getNodeName() + "']/event";

    Node vDefEvent;
    NodeIterator iDef = ResourceManager.getInstance().selectNodes("AbstractObjects", vXpath);
    while ((vDefEvent = iDef.nextNode()) != null) {
      // Events are regenerated from the entity description, without parameters.
      generateEvent(vLogicNode, vDefEvent, null);
    }

    vLogicNode.removeAttribute("ClonedFrom");
  }

  /**
   * Copies the node without its children, and sets this document as the owner when the node comes
   * from another document.
   */
  private Node cloneShallow(Node pNode, boolean vDeep) {
    Node vClonedNode = pNode.cloneNode(false);
    if (document != pNode.getOwnerDocument()) {
      ((BaseNode) vClonedNode).setOwnerDocument(document);
    }
    return vClonedNode;
  }

  /**
   * Parse a map list and apply it to a forLoop tag.
   */
  private void applyForEach(Node pNode, HashMap pParams) {

    String entity;
    // select names a parameter whose value decides the mode: a String is an XPath, a List is a
    // list of items, and any other value does nothing.
    Object selection = pParams.get(((Attr) pNode.getAttributes().getNamedItem("select")).getValue());

    // A String selection is an XPath over the content group. Each selected content drives one pass
    // over the for-each children.
    if (selection instanceof String) {
      entity = ((String) selection);

      NodeIterator vISE =
          ResourceManager.getInstance().selectNodesWithNamespace(document.getDocumentModel().getContentGroup(), entity, document);
      NodeList nl = pNode.getChildNodes();
      {
        Node vNode;
        while ((vNode = vISE.nextNode()) != null) {
          String vName = ((Element) vNode).getAttribute("ID");
          // Prefixed with the temporal interval ID of the entity's actor (bound to the logic element
          // being built), for example "t1.seg3", to name the relation's first interval.
          vName = resolveLogic().getTemporalElement().getID() + "." + vName;
          BaseElement nPrev = null;
          // elem children form a chain. The first creates an actor with its own interval, and each
          // following one joins the previous actor's interval. ref values are applied as in
          // insertTemporalGroup.
          for (int i = 0; i < nl.getLength(); i++) {
            String name = nl.item(i).getNodeName();
            if (name.equals("elem")) {
              if (nPrev == null) {
                nPrev = insertActorByName(((Element) nl.item(i)).getAttribute("name"));
              } else {
                if (nPrev instanceof ActorDefElement) {
                  nPrev = insertActorIn(((Element) nl.item(i)).getAttribute("name"), ((ActorDefElement) nPrev).getTemporalModel());
                } else if (nPrev instanceof TemporalInterval) {
                  nPrev = insertActorIn(((Element) nl.item(i)).getAttribute("name"), (TemporalInterval) nPrev);
                }
              }
              if (nPrev instanceof ActorDefElement &&
                  !((Element) nl.item(i)).getAttribute("ref").equals("")) {
                String vRef = ((Element) nl.item(i)).getAttribute("ref");
                if (vRef.startsWith("$")) {
                  vRef = (String) pParams.get(vRef);
                }
                StringTokenizer vParam = new StringTokenizer(vRef, ";");
                while (vParam.hasMoreTokens()) {
                  String ref = vParam.nextToken();
                  int p = ref.indexOf(":");
                  if (p != -1) {
                    if (SpatialElement.isLayoutAttr(ref.substring(0, p))
                        && (nPrev instanceof ActorDefElement)) {
                      ((ActorDefElement) nPrev).getSpace().setAttributeNS(
                          "http://www.eman.example/dtd/eman", ref.substring(0, p),
                          ref.substring(p + 1), (short) 1);
                    } else if (TemporalElement.isTimingAttrName(ref.substring(0, p))
                        && (nPrev instanceof ActorDefElement)) {
                      ((ActorDefElement) nPrev).getTemporalModel().setAttributeNS(
                          "http://www.eman.example/dtd/eman", ref.substring(0, p), ref.substring(p + 1), (short) 1);
                    } else {
                      nPrev.setAttributeNS(
                          "http://www.eman.example/dtd/eman", ref.substring(0, p), ref.substring(p + 1), (short) 1);
                    }
                  }
                }
              }
            } else if (name.equals("elemRef")) {
              // An elemRef's selected entity becomes a temporal group, and the group's element
              // replaces nPrev.
              String pathRef = ((Element) nl.item(i)).getAttribute("pathRef");
              if (!pathRef.equals("")) {
                String pathContext = pathRef.substring(pathRef.indexOf('{') + 1,
                    pathRef.indexOf('}'));
                pathRef = pathRef.substring(0, pathRef.indexOf('{')) + "'" +
                    pParams.get(pathContext) + "'" +
                    pathRef.substring(pathRef.indexOf('}') + 1);
                NodeIterator vISE2 = ResourceManager.getInstance().selectNodes("AbstractObjects", pathRef);
                Node vParam2;
                while ((vParam2 = vISE2.nextNode()) != null) {
                  System.out.println("  *Name ====>" + vParam2.getNodeName());
                  nPrev = insertTemporalGroup(vParam2, pParams);
                }
              }
            } else if (name.equals("relation") && nPrev != null) {
              String nodeId = "";
              if (nPrev instanceof ActorDefElement) {
                nodeId = ((ActorDefElement) nPrev).getTemporalModel().getID();
              } else if (nPrev instanceof TemporalElement) {
                nodeId = nPrev.getID();
              }
              if (((Element) nl.item(i)).getAttribute("type").equals("time")
                  && !nodeId.equals("")) {

                String type = ((Element) nl.item(i)).getAttribute("name");
                ((EmanDocHandler) document.getDocumentHandler()).insertRelations(
                    type, new String[]{vName, nodeId});
              } else if (((Element) nl.item(i)).getAttribute("type").equals("space")) {
                // spatial relations are not created
              }
              nPrev = null;
            }
          }
        }
        return;
      }

    } else if (selection instanceof List) {
      List nameList = (List) selection;
      parseListForeach(resolveLogic(), pNode, nameList, pParams);
    }

  }

  /**
   * For each list item, every elemRef child is counted into batchSize, copied with its
   * placeholders filled in, and inserted through generateElemRef.
   */
  private void parseListForeach(Element pHostLogic, Node pNode, List nameList, HashMap pParams) {
    String nodeName;
    NodeList nl = pNode.getChildNodes();
    for (Object o : nameList) {
      nodeName = (String) o;
      for (int i = 0; i < nl.getLength(); i++) {
        String name = nl.item(i).getNodeName();
        if (name.equals("elemRef")) {
          Element vFather = (Element) nl.item(i);
          String pathRef = ((Element) nl.item(i)).getAttribute("pathRef");
          if (!pathRef.equals("")) {
            NodeIterator vISE2 = ResourceManager.getInstance().selectNodes("AbstractObjects", pathRef);
            Node vNode;
            // count nested refs
            while ((vNode = vISE2.nextNode()) != null) {
              String vType =
                  vNode.getAttributes().getNamedItem("name").getNodeValue();
              batchSize++;
              batchSize = countNestedRefs(vType, batchSize);
            }

            // The elemRef is cloned so that substitutions stay off the description node.
            Element vRef = (Element) vFather.cloneNode(true);
            // Each {key} in pathRef becomes the quoted value of that parameter.
            if (pathRef.indexOf("{") != -1) {
              while (pathRef.indexOf("{") != -1) {
                String pathContext = pathRef.substring(pathRef.indexOf('{') + 1,
                    pathRef.indexOf('}'));
                pathRef = pathRef.substring(0, pathRef.indexOf('{')) + "'" +
                    pParams.get(pathContext) + "'" +
                    pathRef.substring(pathRef.indexOf('}') + 1);
              }
              vRef.setAttribute("pathRef", pathRef);
            }

            // attrs parsing
            String val = vRef.getAttribute("attrs");
            // In attrs, {$key} becomes the parameter's value without quotes, {.} becomes the
            // current list item, and any other braces become empty. Example: with the item
            // FileName:a.png;Player:swing, attrs {.} becomes that string.
            if (!val.equals("") && val.indexOf("{") != -1) {
              while (val.indexOf("{") != -1) {
                String pos = val.substring(val.indexOf('{') + 1,
                    val.indexOf('}'));
                String param = "";
                if (pos.startsWith("$")) {
                  param = (String) pParams.get(pos);
                } else if (pos.equals(".")) {
                  param = nodeName;
                }
                val = val.substring(0, val.indexOf('{')) + param +
                    val.substring(val.indexOf('}') + 1);
              }
              vRef.setAttribute("attrs", val);
            }

            // The filled-in copy is processed like an ordinary elemRef, under pHostLogic.
            generateElemRef(pHostLogic, vRef, pParams);
          } else {
            ErrorDisplay.reportErrorFor(this, "parseListForeach(...)",
                0, 0, " Cannot ... ", true);
          }
        }
      }
    }
  }

  /**
   * Inserts a logic element of the given type and builds its abstract object.
   *
   * @param pType Type of abstract object
   * @param pHost The abstract object will be inserted as child of pHost
   * @return The root element of the inserted abstract object or null on error
   */
  private LogicElement insertLogicElementNamed(final Element pHost, final String pType,
                                                   final Attr pAttr, final int pInDepth, final boolean pDoNotify,
                                                   HashMap pParams) {

    // Works like insertAbstractObject but without the dialog. pType must be a known logic type,
    // because vType is used without a null check. The insertion opened here is closed by
    // createNode's batch or by the else branch.
    XSTypeDefinition vType = EmanDocument.getLogicBaseType(document, pType);
    document.startInsertLogicElement();
    String vTypeName = vType.getName();
    while (!vTypeName.equals("anyType")
        && !vTypeName.equals("BasicLogicCompositeType")
        && !vTypeName.equals("BasicLogicElementType")
        && !vTypeName.equals("BasicLogicSubElementType")) {
      vType = vType.getBaseType();
      vTypeName = vType.getName();
    }

    if (vType.getName().equals("BasicLogicCompositeType")
      || vType.getName().equals("BasicLogicElementType")) {
      batchSize = countNestedRefs(pType, batchSize);
    }
    LogicElement vReferenceElement = EmanDocument.createLogicElement(document, pType);
    if (vReferenceElement != null) {
      String vXPathValue = "//entities/entity[@name='" + pType + "']/param";
      NodeIterator iMenu = ResourceManager.getInstance().selectNodes("AbstractObjects", vXPathValue);
      System.out.println("Add logic object name ====>" + pType);
      // createNode builds the object directly, at depth 0 under pHost, with notification.
      if (iMenu != null) {
        createNode(pHost, vReferenceElement, "//entities/entity[@name='" + pType + "']",
            null, resolveTemporal(), resolveSpatial(), 0, true, pParams);
      }
    } else {
      document.endInsertLogicElement();
    }
    return vReferenceElement;
  }

  /**
   * Imports the slides from a PowerPoint presentation as images.
   *
   * @param pReference the reference Logic Node
   */
  public final void importPowerPoint(Node pReference) {
    // Asks in a dialog for the presentation file and a destination directory. Nothing is imported
    // unless OK is chosen and the file exists.
    JPanel panel = new JPanel(new GridBagLayout());
    panel.setBorder(new TitledBorder("Import Microsoft PowerPoint"));
    JLabel labelPowerPoint = new JLabel("PowerPoint file:");
    GridBagConstraints gridBagCons = new GridBagConstraints();
    gridBagCons.insets = new Insets(5, 5, 5, 5);
    gridBagCons.anchor = GridBagConstraints.WEST;
    panel.add(labelPowerPoint, gridBagCons);
    JTextField urlTextField = new JTextField("");
    urlTextField.setPreferredSize(new Dimension(200, 20));
    gridBagCons = new GridBagConstraints();
    gridBagCons.fill = GridBagConstraints.HORIZONTAL;
    gridBagCons.insets = new Insets(5, 5, 5, 5);
    gridBagCons.weightx = 1.0;
    panel.add(urlTextField, gridBagCons);
    JButton chooserButton = new JButton("...");
    chooserButton.addActionListener(new PowerPointChooserListener(this, urlTextField));
    gridBagCons = new GridBagConstraints();
    gridBagCons.insets = new Insets(0, 0, 0, 0);
    gridBagCons.anchor = GridBagConstraints.WEST;
    panel.add(chooserButton, gridBagCons);
    JLabel labelDirectory = new JLabel("Destination directory:");
    gridBagCons = new GridBagConstraints();
    gridBagCons.insets = new Insets(5, 5, 5, 5);
    gridBagCons.anchor = GridBagConstraints.WEST;
    gridBagCons.gridx = 0;
    gridBagCons.gridy = 1;
    panel.add(labelDirectory, gridBagCons);
    JTextField directoryTextField = new JTextField();
    gridBagCons = new GridBagConstraints();
    gridBagCons.fill = GridBagConstraints.HORIZONTAL;
    gridBagCons.insets = new Insets(5, 5, 5, 5);
    gridBagCons.weightx = 1.0;
    gridBagCons.gridx = 1;
    gridBagCons.gridy = 1;
    panel.add(directoryTextField, gridBagCons);
    JButton directoryButton = new JButton("...");
    directoryButton.addActionListener(new DirectoryChooserListener(this, directoryTextField));
    gridBagCons = new GridBagConstraints();
    gridBagCons.insets = new Insets(0, 0, 0, 0);
    gridBagCons.anchor = GridBagConstraints.WEST;
    gridBagCons.gridx = 2;
    gridBagCons.gridy = 1;
    panel.add(directoryButton, gridBagCons);
    final String[] optionsList = new String[]{"Ok", "Cancel"};
    int reponse = JOptionPane.showOptionDialog(
        null,
        panel,
        "EMAN - Import Microsoft PowerPoint",
        JOptionPane.OK_OPTION,
        JOptionPane.QUESTION_MESSAGE,
        null,
        optionsList,
        optionsList[0]
    );
    File pptFile;
    String imgPat;
    File imgDir;
    final List imgFiles;
    if ((reponse == JOptionPane.OK_OPTION)
        && (pptFile = new File(urlTextField.getText())).exists()) {
      String dir;
      if ((dir = directoryTextField.getText().trim()).equals("")) {
        // An empty destination defaults to EmanSlides in the file's directory, and the user is
        // told.
        dir = (pptFile.getParent() + "/EmanSlides/");
        final String msg = "You haven't entered a destination for generated image slides!\n" +
            "They will be so generated by default at:\n " + dir;
        JOptionPane.showMessageDialog(null, msg, "Eman - Microsoft PowerPoint importing",
            JOptionPane.INFORMATION_MESSAGE);
      }
      final String fileName = FileUtils.getFileName(pptFile.getAbsolutePath());
      imgPat = fileName.substring(0, (fileName.indexOf(".") - 1));
      imgDir = new File(dir);
      // A missing directory is created one level deep; if that fails, a RuntimeException is
      // thrown.
      if (!imgDir.exists() && !imgDir.mkdir()) {
        throw new RuntimeException("ERROR!!!: Directory [" + FileUtils.getDisplayPath(imgDir) + "]" +
          "can not be created.");
      }
      // Let's start the job ...
      PowerPointImporter ppti = new PowerPointImporter(pptFile, imgDir, imgPat);
      // Each slide is exported as an image; the returned list holds the image files.
      imgFiles = ppti.exportSlides();
    } else {
      imgFiles = null;
    }

    if (imgFiles != null) {
      // Build the parameter list of the slide images
      final List parameters = new ArrayList(imgFiles.size());
      // Each image becomes a parameter string FileName:<path>;Player:swing, and the strings are
      // stored together as $ImageList. A for-each over $ImageList reaches parseListForeach with
      // this list.
      for (Object f : imgFiles) {
        final String pathname = f.toString();
        final String parameter = "FileName" + ":" + pathname + ";" + "Player" + ":" + "swing";
        parameters.add(parameter);
      }
      final HashMap params = new HashMap(1);
      params.put("$ImageList", parameters);
      // Set the insertion context
      setTemporalOverride(((LogicElement) pReference).getTemporalElement());
      // The contexts come from the reference node. The element context is the reference's actor
      // when the reference is linked, and the default group otherwise.
      setSpatialOverride(((LogicElement) pReference).getSpaceElement());
      if (pReference instanceof LinkedLogicElement) {
        setElementOverride(((LinkedLogicElement) pReference).getContentElement());
      } else {
        setElementOverride(null);
      }
      setLogicOverride((LogicElement) pReference);
      // Insert the images
      insertLogicElementNamed((Element) pReference, "MSPowerPoint", null, 0, true, params);
    }
  }

  /**
   * The structure tree of an Eman document shows its logic structure.
   */
  @Override
  public final Node getTreeNode() {
    return document.getDocumentModel().getLogicGroup();
  }

  @Override
  public final boolean canHandle(final Node pNode) {
    EmanDocument vDoc;
    // Two documents match when their consumer type and logic profile are equal. A node without an
    // owner document cannot be handled.
    if ((vDoc = (EmanDocument) pNode.getOwnerDocument()) != null) {
      if (vDoc.getConsumerType().equals(document.getConsumerType())
        && vDoc.getLogicProfile().equals(document.getLogicProfile())) {
        return true;
      }
    }
    return false;
  }

  /**
   * insert a clone node to a selected position in node
   *
   * @param vSubTopOrigin : origin tdg
   * @param vLogicNode : node to be inserted
   * @param vActorCloned : cloned actor attached to the interval (can be null)
   * @param pHost : where it will be appended (or inserted before)
   * @param vAfter : position
   */
  private void insertClonedInterval(TemporalElement vSubTopOrigin, LinkedLogicElement vLogicNode,
                                    ActorDefElement vActorCloned, LogicElement pHost,
                                    boolean vAfter) {
    // The clone's MediaObject is cleared before the cloned actor is added, so the clone does not
    // keep the source's reference.
    TemporalInterval vClonedInterval = (TemporalInterval) cloneShallow(vSubTopOrigin, false);

    vClonedInterval.setAttribute(
        "ID",
        "Copied_" +
        vClonedInterval.getName() +
        "_" + BaseNode.getNbOfCreatedInstance());

    if (vActorCloned != null) {
      vClonedInterval.setAttribute("MediaObject", "");
      vClonedInterval.addMediaItem(vActorCloned);
    }

    TemporalElement vPrevTop = pHost.getTemporalElement();
    // Under a TemporalElement2 host, vAfter appends the interval. Otherwise it goes before the
    // temporal element of pHost, or of pHost's nearest following sibling that has one, and is
    // appended to the host's element when none exists.
    if ((vPrevTop instanceof TemporalElement2)) {
      if (vAfter) {
        vPrevTop.appendTimed(vClonedInterval);
      } else {
        TemporalElement2 vTempParentNode;
        LogicElement pNextNode = pHost;
        TemporalElement vNextTop = pHost.findTemporalElement();
        while (vNextTop == null) {
          pNextNode = (LogicElement) pNextNode.getNextSibling();
          if (pNextNode == null) {
            break;
          }
          vNextTop = pNextNode.findTemporalElement();
        }
        if (vNextTop != null) {
          vTempParentNode = (TemporalElement2) vNextTop.getParentNode();
          vTempParentNode.insertTimed(vClonedInterval, vNextTop);
        } else {
          vPrevTop.appendTimed(vClonedInterval);
        }
      }
    } else {
      if (!vAfter) {
        TemporalElement2 vTempParentNode;
        LogicElement pNextNode = pHost;
        TemporalElement vNextTop = pHost.findTemporalElement();
        while (vNextTop == null) {
          pNextNode = (LogicElement) pNextNode.getNextSibling();
          if (pNextNode == null) {
            break;
          }
          vNextTop = pNextNode.findTemporalElement();
        }
        if (vNextTop != null) {
          vTempParentNode = (TemporalElement2) vNextTop.getParentNode();
          vTempParentNode.insertTimed(vClonedInterval, vNextTop);
        } else {
          vPrevTop.appendTimed(vClonedInterval);
        }
      }
    }
    // The logic clone is bound to the new interval whichever branch was taken.
    vLogicNode.bindTemporalElement(vClonedInterval);
  }
}
