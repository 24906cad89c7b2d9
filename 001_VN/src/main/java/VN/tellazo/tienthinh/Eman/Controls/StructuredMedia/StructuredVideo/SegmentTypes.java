/*
 * Builds and maintains a timeline of temporal elements that mirrors a tree of video segments and
 * summary nodes, and sends segment selections to the editor's attribute controls. A tree walk
 * calls startWalk, then pushChildElement and popNode for each node, then endWalk. pushChildElement
 * creates an element for each segment, summary or key clip and pushes it on the shared nodeStack,
 * so that children are appended under it, and popNode removes that entry again. After the build,
 * handleEvent receives DOM mutation and editing events from the segment tree and patches the
 * timeline: inserted segments get derived times and new elements, removed ones are detached, and
 * time edits are passed to the Cassowary solver as begin and duration preferences.
 */
package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredVideo;

import VN.tellazo.tienthinh.Eman.Application.ApplicationManager;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.ControlsProvider;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.EditorControlsHost;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.MediaElement;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.MpegSchemaConstants;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredAVTimeLineView.GroupElement;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredAVTimeLineView.ReferencedElement;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredAVTimeLineView.TransitionElement;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredAVTimeLineView.VideoTransition;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.attributeeditor.AttributeColumnModel;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.attributeeditor.AttributeTable;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.attributeeditor.AttributeTableModel;
import VN.tellazo.tienthinh.Eman.Controls.TimeLine.TimeLineDocument;
import VN.tellazo.tienthinh.Eman.Controls.View.BaseView;
import VN.tellazo.tienthinh.Eman.Controls.View.DocumentView;
import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.ResolvableElement;
import VN.tellazo.tienthinh.Eman.Models.Document.StructureElement;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.BaseElement;
import VN.tellazo.tienthinh.Eman.Models.Document.movie.region.VideoSegment;
import VN.tellazo.tienthinh.Eman.Models.Document.movie.region.VideoSegment2;
import VN.tellazo.tienthinh.Eman.Models.Document.movie.region.summary.KeyClipSegments;
import VN.tellazo.tienthinh.Eman.Models.Document.movie.region.summary.SummarySegments;
import VN.tellazo.tienthinh.Eman.Models.Document.movie.region.summary.TimedSegment;
import VN.tellazo.tienthinh.Eman.Models.Document.movie.region.time.MediaSegment;
import VN.tellazo.tienthinh.Eman.Models.Document.temporal.elements.TemporalContainer;
import VN.tellazo.tienthinh.Eman.Models.Document.temporal.elements.TemporalElement;
import VN.tellazo.tienthinh.Eman.Utils.Solvers.GlobalSolvers.CassowarySolver;
import VN.tellazo.tienthinh.Eman.util.debug.ERR;
import VN.tellazo.tienthinh.Eman.util.events.ActionEvent2;
import VN.tellazo.tienthinh.Eman.util.events.EventSource;

import java.util.ArrayList;
import java.util.Stack;

import org.apache.xerces.dom.events.MutationEventImpl;
import org.w3c.dom.DOMError;
import org.w3c.dom.DOMErrorHandler;
import org.w3c.dom.Node;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;
import org.w3c.dom.traversal.NodeFilter;
import org.w3c.dom.traversal.TreeWalker;

public final class SegmentTypes extends EmanDocument implements ControlsProvider, DocumentView, 
                                               EventSource, DOMErrorHandler, EventListener {
  /**
   * Set only while still null: by the first node named videocontent (any case) passed to
   * startWalk, or by the first node named exactly C-Group passed to pushChildElement.
   */
  private BaseNode contentRoot = null;  
  /**
   * The element built for the first video segment pushed in any walk. insertChild dispatches
   * StartEditing and EndEditing on it around every insertion.
   */
  protected BaseNode firstElement = null;
  /**
   * The RootOfSummaryTimeLine element created for the first Summary node met by pushChildElement.
   * Later Summary nodes still get elements but do not replace it.
   */
  protected BaseNode summaryRoot = null;
  /**
   * Created lazily by createNodeFilter and reused by every later walk, including the partial walks
   * in endNodeModify and insertChild.
   */
  private StructureElementFilter filter;
  
  /**
   * Its panel is cast to EditorControlsHost for controls and to VideoEditorView to reach the
   * timeline, so the panel must be both.
   */
  private VideoStructuredView structuredView = null;
  
  /**
   * The new document holds a single VSElement root. startWalk and endNodeModify put it at the base
   * of nodeStack, so every top-level timeline element built by a walk is appended under it.
   */
  public SegmentTypes(VideoStructuredView pVideoStructuredView) {
    super();
    structuredView = pVideoStructuredView;
    final ResolvableElement root = new ResolvableElement(this, "VSElement");
    appendChild(root);
  }
  
  /**
   * Returns the index of the element name in the schema element names, ignoring case, or -1
   */
  public static int findElementIndex(String pName) {
    // Both sides are lowercased before comparing, so "shot" and "Shot" match the same entry. The
    // loop returns the first match, and a null name throws NullPointerException once the array has
    // an entry. selectNode switches on this index, so the order of elementNames decides which
    // attribute set a node gets.
    for (int i = 0; i < MpegSchemaConstants.elementNames.length; i++) {
      if (MpegSchemaConstants.elementNames[i].toLowerCase().equals(pName.toLowerCase())) {
        return i;
      }
    }
    return -1;
  }

  protected final BaseNode getContentRoot()
  {
    return contentRoot;
  }
  protected final BaseNode getFirstElement() {
    return firstElement;
  }
  /**
   * Returns the host to use when adding Structured Media Controls
   */
  @Override
  public final EditorControlsHost getControls() {
    // Throws ClassCastException if the view's panel does not implement EditorControlsHost.
    return (EditorControlsHost)structuredView.getKaomiPanel();
  }
  @Override
  public final StructureElement getStructureElement() { 
    // Always reports an error and returns null, so callers must not use the result.
    ERR.report(this, "getStructureElement()", 8, 1,
        " ERROR: this methode is not used in VideoStructuredDocument, let use the methode getVStructureElement()", false);
    return null; 
  }

  /**
   * Climbs recursively while the parent is still a VideoSegment and returns the highest segment in
   * that chain. For a Shot in a Scene in a Sequence whose parent is not a segment, the result is
   * the Sequence. The argument must not be null.
   */
  private VideoSegment findRootSegment(VideoSegment pVideoSegment) {
    if (!(pVideoSegment.getParentNode() instanceof VideoSegment)) return pVideoSegment;
    return findRootSegment((VideoSegment) pVideoSegment.getParentNode());
  }
 
  public final BaseView getView() {
    return structuredView;
  }
  /**
   * Enables batch mode for this document
   */
  @Override
  public final void runSolverBatch() {
    // Only raises the inherited batchMode flag. No solver work is started here.
    batchMode = true;
  }  
  /**
   * Handles the select and unselect events.
   */
  @Override
  public final void actionPerformed(ActionEvent2 pActionEvent2) {
    ERR.trace(this, "VideoStructuredDocument.actionPerformed", 2, "");
    // The printed messages mark ID 2014 as select and 2015 as unselect. Every other ID is ignored.
    switch (pActionEvent2.getID()) {
      case 2014:
        System.out.println("VideoStructuredDocument ActionPerformaned PLEIADE_EVENT_SELECT");
        selectNode( (Node)(pActionEvent2.getSourceNode()) );
        break;
      case 2015:
        System.out.println("VideoStructuredDocument ActionPerformaned PLEIADE_EVENT_UNSELECT");
        unselectNode(pActionEvent2.getSourceNode());
        break;
      default:
        break;
    } 
  }

  private ReferencedElement createReferencedElement(VideoSegment pVideoSegment) {
    ReferencedElement referencedParent = null;
    
    // Times are converted from seconds to whole milliseconds by truncation. Begin comes from the
    // offset, not the start time: start 2.5, stop 4.0 and offset 2.5 give dur 1500, begin 2500 and
    // end 4000.
    int dur = (int) ((pVideoSegment.getStopTime() - pVideoSegment.getStartTime())* 1000) ;
    int begin = (int) (pVideoSegment.getOffset() * 1000);
    String VSType = pVideoSegment.getAttribute("SegmentType");
    // VideoComplete, Sequence and Scene become VideoTransition containers and Shot becomes a
    // GroupElement. Any other SegmentType, including an empty one, becomes an Interval
    // TransitionElement whose Media attribute holds the segment itself.
    if (VSType.equals("VideoComplete") || VSType.equals("Sequence") || VSType.equals("Scene") ) {
      referencedParent =  new VideoTransition(this, begin,dur, begin + dur);
      if (VSType.equals("VideoComplete")){
              // Only the VideoComplete type gets Edit set to Fix; Sequence and Scene containers do
              // not.
              referencedParent.setAttributeNS("http://www.eman.example/dtd/eman",
                                                  "Edit",
                                                  "Fix");
      }
    } else if (VSType.equals("Shot")) {  
           referencedParent = new GroupElement(this, begin,dur, begin + dur); 
    } else {
           referencedParent = new TransitionElement(this, "Interval", begin, dur, begin + dur);
                ((TransitionElement)referencedParent).setAttribute("Media", pVideoSegment);
    }
    ((TemporalElement)referencedParent).getBeginConstraint().setOrigin((short) 1);
    // Duration mode 0 finishes the element. Any other mode marks the duration constraint with
    // origin 1 instead. The begin constraint gets origin 1 in both cases.
    if (pVideoSegment.getDurationMode() == 0) {
        referencedParent.finish();
    }  else {
        ((TemporalElement)referencedParent).getDurationConstraint().setOrigin((short) 1);
    }
    ((ResolvableElement) referencedParent).setAttributeNS("http://www.eman.example/dtd/eman", "ID",
            "VSIntervalFor" + pVideoSegment.getID(), (short) 1);
    // The element ID is "VSIntervalFor" plus the segment ID, and the label is the bare segment ID.
    // attributeModify keeps the label in line when the segment's ID attribute changes.
    referencedParent.setAttribute("label", pVideoSegment.getID());
    ((TemporalElement)referencedParent).Synchronize(pVideoSegment);
    return referencedParent;
  }
  
  /*
   * Mirrors changes of the referenced video structure in this document
   */
  @Override
  public final void handleEvent(Event pEvent) {
    // Under DOM mutation events the target of DOMNodeInserted and DOMNodeRemoved is the node that
    // moved and the related node is its parent. For DOMAttrModified the related node is the
    // changed Attr.
    if (pEvent.getType() == "DOMNodeInserted"){
      final Node relatedNode = ((MutationEventImpl)pEvent).getRelatedNode();
      final Node targetNode = (Node)pEvent.getTarget();
      insertChild(targetNode, relatedNode);
    }
    else if (pEvent.getType() == "DOMNodeRemoved"){
      final Node relatedNode = ((MutationEventImpl)pEvent).getRelatedNode();
      final BaseNode targetNode = (BaseNode)pEvent.getTarget();
      removeChild(targetNode, relatedNode);
    }
    else if (pEvent.getType() == "DOMCharacterDataModified") {
    }
    else if (pEvent.getType() == "DOMAttrModified"){
      // Attribute changes are mirrored only for VideoSegment targets that report isSelected2(),
      // and only for attributes whose origin is 1. All other attribute events are dropped.
      if ( !(pEvent.getTarget() instanceof VideoSegment) || !( ((VideoSegment)pEvent.getTarget()).isSelected2()) ) return;
        final BaseAttr pAttr = (BaseAttr)((MutationEventImpl)pEvent).getRelatedNode();
        if (pAttr.getOrigin() == 1) {
          attributeModify((BaseNode)pEvent.getTarget(), pAttr);
        }
    } else if (pEvent.getType() == "EndNodeModify") {
          final Node targetNode = (Node) pEvent.getTarget();
          endNodeModify(this, targetNode);
    } else if (pEvent.getType() == "StartEditing") {
          pEvent.getTarget();
    }
    else if (pEvent.getType() == "EndEditing") {
          final Node targetNode = (Node) pEvent.getTarget();
          endEditing(targetNode);
    }
  }  

  /**
   * Rebuilds the whole timeline branch for the top-level segment that contains the edited node,
   * instead of patching a single element. The old branch is unsynchronized and removed first, the
   * root segment's branch is walked again, and then the timeline view is pointed
   * back at this document so it picks up the new branch.
   */
  private static void endNodeModify(final SegmentTypes pSegmentTypes, final Node pNode) {
          // The target must be a VideoSegment. The element found for its root segment is assumed
          // to be a direct child of the document element, because it is removed from there.
          final VideoSegment rootSegment = pSegmentTypes.findRootSegment((VideoSegment)pNode);
          final BaseNode rootTree = pSegmentTypes.findNodeFromReference(rootSegment);
          rootTree.unSynchronize();
          ((ResolvableElement) pSegmentTypes.getDocumentElement()).removeChild(rootTree);
          TreeWalker treeWalker = pSegmentTypes.createTreeWalker(rootSegment,
                  SegmentTypes.whatToShow,
                  pSegmentTypes.createNodeFilter(),
                  false);
          // A fresh stack with the document element at its base means the rebuilt branch is
          // appended at the end of the document element's children, not at its former position.
          pSegmentTypes.nodeStack = new Stack<>();
          pSegmentTypes.nodeStack.push((ResolvableElement) pSegmentTypes.getDocumentElement());
          // The tree walker visits only the descendants of rootSegment, so the root itself is
          // pushed and popped by hand around walkChildren.
          pSegmentTypes.pushChildElement(rootSegment);
          pSegmentTypes.walkChildren(treeWalker);
          pSegmentTypes.popNode(rootSegment);
          // Clearing the stack matches endWalk. Stack-based methods need a new stack before the
          // next walk.
          pSegmentTypes.nodeStack = null;
          ((VideoEditorView) pSegmentTypes.structuredView.getKaomiPanel()).getTimeLine().getDocumentView().setReferenceDocument(pSegmentTypes);    
  }

  private void endEditing(Node targetNode) {
    // Only VideoSegment targets cause a refresh; other nodes that fire EndEditing are ignored.
    if (targetNode instanceof VideoSegment)
      ((VideoEditorView) structuredView.getKaomiPanel()).getTimeLine().getDocumentView().getContentDocument().refreshView();
  }

  private void attributeModify(BaseNode pBaseNode, final BaseAttr pAttr) {
    if (pBaseNode instanceof VideoSegment) {
      ERR.trace(this, "attributeModify", 0, "getName = " + pAttr.getName() 
              + " pNode = " + ((ResolvableElement)pBaseNode).getID()
              + " Value = " + pAttr.getValue());
      // Looks up the timeline element built for this segment. A segment without one makes the
      // later calls fail.
      final TemporalElement desElement = (TemporalElement) findNodeFromReference(pBaseNode);
      // BeginPref is the new start relative to the parent segment, in ms. A parent Scene starting
      // at 10 s and a new Start_Time of "12.5" give 2500. A segment whose parent is not a
      // VideoSegment uses parent start 0. A non-numeric value throws NumberFormatException.
      if ( pAttr.getName() == "Start_Time" ) {
          final double parentStart = (pBaseNode.getParentNode() instanceof VideoSegment)
                  ? ((VideoSegment)pBaseNode.getParentNode()).getStartTime() : 0;
          // The change goes through beginEdit and endEdit on constraint variable 1 of the
          // element's solver. When no solver is set, the fallback solver and bound variable 1 are
          // used instead.
          if (desElement.getSolver() != null) {
                  ((CassowarySolver)desElement.getSolver()).beginEdit(desElement.getConstraints().getVariable(1));
                  desElement.setAttribute("BeginPref", (int) ((Double.parseDouble(pAttr.getValue()) 
                                                          - parentStart)*1000));
                  ((CassowarySolver)desElement.getSolver()).endEdit(); 
          } else {
                ((CassowarySolver)desElement.getFallbackSolver()).beginEdit(desElement.getConstraints().getBoundVariable(1));
                desElement.setAttribute("BeginPref", (int) ((Double.parseDouble(pAttr.getValue()) 
                                                          - parentStart)*1000));
                ((CassowarySolver)desElement.getFallbackSolver()).endEdit(); 
          }
      }
      else if ( pAttr.getName() == "Stop_Time" ) {
          // DurPref is the new stop minus the segment's current start, in ms, edited on variable
          // 0. A start of 12.5 and a new Stop_Time of "15" give 2500. The start is read from the
          // segment, so it must already be numeric.
          if (desElement.getSolver() != null) {
                  ((CassowarySolver)desElement.getSolver()).beginEdit(desElement.getConstraints().getVariable(0));
                  desElement.setAttribute("DurPref", (int) ((Double.parseDouble(pAttr.getValue())
                                                          - ((VideoSegment)pBaseNode).getStartTime())*1000));
                  ((CassowarySolver)desElement.getSolver()).endEdit(); 

          } else {
                ((CassowarySolver)desElement.getFallbackSolver()).beginEdit(desElement.getConstraints().getBoundVariable(0));
                desElement.setAttribute("DurPref", (int) ((Double.parseDouble(pAttr.getValue())
                                                          - ((VideoSegment)pBaseNode).getStartTime())*1000));
                ((CassowarySolver)desElement.getFallbackSolver()).endEdit(); 
          }
          
      }
      else if ( pAttr.getName() == "ID" ) {
            // Only the label follows an ID change. The element's own VSIntervalFor ID keeps the
            // old segment ID.
            desElement.setAttribute("label", pAttr.getValue());
      } 
    }
  }  
  
  private void removeChild(BaseNode pBaseNode, final Node pRelatedNode) {
      // Only VideoSegments have mirrored elements, so removals of any other node are ignored.
      if (!(pBaseNode instanceof VideoSegment)) return;
        // Both DOMAttrModified listeners, this document's and the timeline content document's, are
        // detached while the element is removed and re-added afterwards in reverse order.
        // Attribute events fired on those reference nodes during the removal therefore reach
        // neither listener.
        final ReferencedElement referencedChild =(ReferencedElement)findNodeFromReference(pBaseNode);
        ((EventTarget)structuredView.getReferenceNode()).removeEventListener("DOMAttrModified", this, false);
        ((EventTarget)((VideoEditorView) structuredView.getKaomiPanel()).getTimeLine().getDocumentView().getReferenceNode())
                .removeEventListener("DOMAttrModified",
                        ((VideoEditorView) structuredView.getKaomiPanel()).getTimeLine().getDocumentView().getContentDocument(), false);
        referencedChild.getParentNode().removeChild(referencedChild);
        ((EventTarget)((VideoEditorView) structuredView.getKaomiPanel()).getTimeLine().getDocumentView().getReferenceNode())
                .addEventListener("DOMAttrModified",
                        ((VideoEditorView) structuredView.getKaomiPanel()).getTimeLine().getDocumentView().getContentDocument(), false);
        ((EventTarget)structuredView.getReferenceNode()).addEventListener("DOMAttrModified", this, false);
  }

  /**
   * pParentNode is the event target, which is the inserted node itself. relatedNode is its new
   * parent.
   */
  private void insertChild(Node pParentNode, Node relatedNode) {
      if (!(pParentNode instanceof VideoSegment)) return;
      final VideoSegment childNode = (VideoSegment)pParentNode;
      ERR.trace(this, "insertChild", 0, " ... " );
      // Paired with dispatchEndEditing at the end, so that listeners on firstElement see the whole
      // insertion as one edit.
      dispatchStartEditing(firstElement);
      // Derive missing time attributes from the siblings or the parent segment
      if ( ((VideoSegment)childNode).getAttribute("Start_Time").equals( "" ) ) {
        String stopTime = "0";
        String startTime = "0";
        String segmentType = "";
        // Under a VideoDescription, Sequence or Scene parent, the start comes from the previous
        // sibling's Stop_Time (its Start_Time if it is a Transition) or else from the parent's
        // Start_Time. The stop comes from the next sibling's Start_Time (its Stop_Time if it is a
        // Transition) or else from the parent's Stop_Time. A previous Shot ending at 5.0 and a
        // next one starting at 8.0 give 5.0 to 8.0.
        if ( !((VideoSegment)childNode).hasChildNodes() ) {
            String parentname =  relatedNode.getNodeName();
            if ( parentname.equals("VideoDescription") 
                    || parentname.equals("Sequence")
                    || parentname.equals("Scene") ) {
                  VideoSegment siblingSeg;          
                  // Siblings must be VideoSegments, or this cast throws ClassCastException.
                  siblingSeg = (VideoSegment) childNode.getPreviousSibling();
                  if (siblingSeg != null) {
                      if ( ((BaseNode)siblingSeg).getNodeName().equals("Transition") ) {
                            startTime = siblingSeg.getAttribute("Start_Time");
                      } else {
                            startTime = siblingSeg.getAttribute("Stop_Time");
                      }
                      segmentType = siblingSeg.getAttribute("SegmentType");
                  } else {
                          if (relatedNode instanceof VideoSegment) {
                              startTime = ((VideoSegment)relatedNode).getAttribute("Start_Time");
                          }
                  }
                  siblingSeg = (VideoSegment) childNode.getNextSibling();
                  if (siblingSeg != null) {
                          if ( ((BaseNode)siblingSeg).getNodeName().equals("Transition") ) {
                              stopTime = siblingSeg.getAttribute("Stop_Time");
                          } else {
                              stopTime = siblingSeg.getAttribute("Start_Time");
                          }
                          // When both siblings exist, SegmentType is taken from the next sibling,
                          // because its assignment comes last.
                          segmentType = siblingSeg.getAttribute("SegmentType");
                  } else {
                      if (relatedNode instanceof VideoSegment) {
                              stopTime = ((VideoSegment)relatedNode).getAttribute("Stop_Time");
                   }
                }
             } else  if ( relatedNode.getNodeName().equals("Shot") ) {
                 startTime = ((VideoSegment)relatedNode).getAttribute("Start_Time");
                 stopTime = ((VideoSegment)relatedNode).getAttribute("Stop_Time");
             }

          // All derived values must be numeric strings. An empty sibling or parent attribute
          // throws NumberFormatException here.
          double stopTimeDouble = Double.parseDouble(stopTime);
          double startTimeDouble = Double.parseDouble(startTime);
          ((VideoSegment)childNode).setEventsEnabled(false);
          // An empty or reversed span is widened to one second. Start 5 and stop 5 give start
          // "4.0". Start 0 and stop 0 give stop "1.0", because stop is below 1.
          if ( startTimeDouble >= stopTimeDouble ) {
                  if (stopTimeDouble >= 1)
                      startTime = String.valueOf(stopTimeDouble-1);
                  else
                          stopTime = String.valueOf(startTimeDouble+1);
          }
          ((VideoSegment)childNode).setAttributeNS("http://www.eman.example/dtd/eman"
                                  , "Start_Time", startTime, (short) 1);
          ((VideoSegment)childNode).setAttributeNS("http://www.eman.example/dtd/eman"
                                  , "Stop_Time", stopTime, (short) 1);
          // A SegmentType already present on the new segment is kept; the one derived from its
          // siblings is used only if it is empty.
          if (((VideoSegment)childNode).getSegmentType().equals("")) {
                          ((VideoSegment)childNode).setAttributeNS("http://www.eman.example/dtd/eman"
                                          , "SegmentType", segmentType, (short) 1);
          }
                ((VideoSegment)childNode).setEventsEnabled(true);
        }
      }
      ReferencedElement  referencedNode;
      // A segment that arrives with children gets its whole branch built by a partial walk. A leaf
      // gets a single element from createReferencedElement.
      if ( ((VideoSegment)childNode).hasChildNodes() ) {
              final Node documentFragment = childNode;
              final SegmentTypes videoStructuredDocument = this;
              // The scratch BaseElement is the stack base, so pushChildElement appends the new
              // branch under it rather than into the document. Its first child is then taken as
              // the branch root.
              BaseElement pBaseElement = new BaseElement(null);
              pBaseElement.setReference(documentFragment.getParentNode());
              videoStructuredDocument.nodeStack = new Stack<>();
              videoStructuredDocument.nodeStack.push(pBaseElement);
              TreeWalker treeWalker = videoStructuredDocument.createTreeWalker(documentFragment,
                                              SegmentTypes.whatToShow,
                                              videoStructuredDocument.createNodeFilter(),
                                              false);
              videoStructuredDocument.pushChildElement(documentFragment);
              videoStructuredDocument.walkChildren(treeWalker);
              videoStructuredDocument.popNode(documentFragment);
              videoStructuredDocument.nodeStack = null;
              final Node rootNode =  (Node) pBaseElement.getFirstChild();
              referencedNode = (ReferencedElement)rootNode;
      } else {
          referencedNode = createReferencedElement(childNode);
      }
      // The parent segment must already have a timeline element, and it must be a
      // ReferencedElement.
      final ReferencedElement parentReferencedNode = (ReferencedElement) findNodeFromReference(relatedNode);

       // When the segment was appended last, its element is appended too and the parent container
       // refreshes its children. Otherwise it is inserted before the element of the next sibling,
       // so the timeline keeps the order of the segments.
       if ( relatedNode.getLastChild() == childNode ){
            if (parentReferencedNode.getNodeName().equals("videotrans")) {
                final ReferencedElement preLastVSTE = (ReferencedElement)findNodeFromReference(childNode.getPreviousSibling());
                preTreatementAppendChild((VideoTransition)parentReferencedNode, preLastVSTE);
            }  
            parentReferencedNode.appendChild(referencedNode);
            if (parentReferencedNode.getNodeName().equals("videotrans")) {
                postTreatementAppendChild((VideoTransition)parentReferencedNode, referencedNode);
            }
            ((TemporalContainer)parentReferencedNode).refreshChildren();
      } else {
            final ReferencedElement nextReferencedNode = (ReferencedElement) findNodeFromReference(childNode.getNextSibling());
            parentReferencedNode.insertBefore(referencedNode, nextReferencedNode);
      }
      // Runs for both paths, after the element is attached to its parent.
      TransitionElement.updateTimeAttributes(referencedNode);
      dispatchEndEditing(firstElement);
  }
  private void preTreatementAppendChild(final VideoTransition pVideoTransition, final ReferencedElement pVSTE) {
                System.out.println(" VSTemporalElement preTreatementAppendChild Nombre Children = " + pVideoTransition.getChildNodes().getLength()
                        );
                if (pVideoTransition.getNodeName().equals("videotrans")
                        && pVideoTransition.getChildNodes().getLength() >= 2) {
                    if (pVSTE.getReference().getNodeName().equals("Transition")) {
                            
                    } else {
                            
                    }
                }
  }
  private void postTreatementAppendChild(final VideoTransition pVideoTransition, final Node pLastVSTE) {
    System.out.println(" VSTemporalElement postTreatementAppendChild(VSTemporalElement pLastVSTE) Children = " + ((ReferencedElement)pLastVSTE).getNodeName() 
                         );
    if (pVideoTransition.getNodeName().equals("videotrans")) {
        if (((ReferencedElement)pLastVSTE).getReference().getNodeName().equals("Transition")) {
                            
        } else {
                            
        }
     }
  }

  @Override
  public final void bindReference(Node pNode) {
    // The node must be a BaseNode. The player host then listens to the whole owner document, not
    // only to this node.
    super.Synchronize((BaseNode) pNode);
    getControls().getPlayerHost().listenTo((EventTarget) pNode.getOwnerDocument());
  }

  @Override
  public final void unSynchronize() {
    super.unSynchronize();
  }

  /*
   * Returns the structure element filter, created on first use
   */
  @Override
  protected final NodeFilter createNodeFilter() {
    // The filter is created once, with this document, and the same instance is returned by every
    // later call.
    if (filter == null) {
      // Create a filter
      filter = new StructureElementFilter(this);
    }
    return filter;
  }
  /*
   * Drops the node stack and enables batch mode
   */
  @Override
  protected final void endWalk() {
    // Walk cleanup: the node stack is released, and batchMode stays set after any completed walk.
    nodeStack = null;
    batchMode = true;
  }

  /*
   * Pops the timeline element pushed for a video segment or summary node
   */
  @Override
  protected final void popNode(Node pNode) {
    // Mirrors the branches of pushChildElement, so each node that pushed an element pops exactly
    // one. Video segments, Summary, HierarchicalSummary, SequentialSummary and key clip types pop;
    // any other node, including C-Group, pops nothing.
    if (isVideoSegmentNode(pNode)) {
      final ReferencedElement referencedNode = (ReferencedElement) nodeStack.pop();
      ((VideoSegment) pNode).getAttribute("SegmentType").equals("VideoComplete");
      VideoTransition videoTransition;
      if ((referencedNode.getNodeName().equals("videoseq") || referencedNode.getNodeName().equals("videotrans"))
              && pNode.hasChildNodes()
              && ((videoTransition = (VideoTransition) referencedNode).getNodeName().equals("videoseq")
                  || videoTransition.getNodeName().equals("videotrans"))
              && videoTransition.getReference().hasChildNodes()) {
        videoTransition.getReference().getLastChild().getNodeName().equals("Transition");
      }
      return;
    }
    if (SummarySegments.isSummaryType(pNode.getNodeName())) {
      if (pNode.getNodeName().equals("Summary")) {
        nodeStack.pop();
        return;
      }
      if (pNode.getNodeName().equals("HierarchicalSummary") || pNode.getNodeName().equals("SequentialSummary")) {
        nodeStack.pop();
        return;
      }
      if (KeyClipSegments.isKeyClipType(pNode.getNodeName())) {
        nodeStack.pop();
      }
    }
  }

  protected final void selectNode(Node pNode) {
      if (isAbstractElementNode(pNode)){
          // A timeline element is mapped back to its source segment, so that selecting on either
          // side shows the same properties.
          pNode = ((TemporalElement) pNode).getSourceElem();
      }
      if (pNode instanceof VideoSegment2) {
          ERR.trace(this, "selectNode", 2, " 2 in IF Name=" + pNode.getNodeName());
          String[][] specifiedAttrs = null;
          // The schema index picks one attribute array; index 9, for example, selects shotAttrs.
          // An unknown name is reported. An index above 15 leaves specifiedAttrs null without a
          // report.
          switch (findElementIndex(pNode.getNodeName())) {
              case -1:
                  ERR.report(this, "selectVideoDesElement(BaseNodepNode)", 8, 1,
                          " : Havn't type " + pNode.getNodeName(), false);
                  break;
              case 0:
                  specifiedAttrs = MpegSchemaConstants.videoContentAttrs;
                  break;
              case 1:
                  specifiedAttrs = MpegSchemaConstants.metaInfoAttrs;
                  break;
              case 2:
                  specifiedAttrs = MpegSchemaConstants.mediaInfoAttrs;
                  break;
              case 3:
                  specifiedAttrs = MpegSchemaConstants.videoSummaryAttrs;
                  break;
              case 4:
                  specifiedAttrs = MpegSchemaConstants.structureAttrs;
                  break;
              case 5:
                  specifiedAttrs = MpegSchemaConstants.semanticAttrs;
                  break;
              case 6:
                  specifiedAttrs = MpegSchemaConstants.thesaurusAttrs;
                  break;
              case 7:
                  specifiedAttrs = MpegSchemaConstants.sequenceAttrs;
                  break;
              case 8:
                  specifiedAttrs = MpegSchemaConstants.sceneAttrs;
                  break;
              case 9:
                  specifiedAttrs = MpegSchemaConstants.shotAttrs;
                  break;
              case 10:
                  specifiedAttrs = MpegSchemaConstants.eventAttrs;
                  break;
              case 11:
                  specifiedAttrs = MpegSchemaConstants.transitionAttrs;
                  break;
              case 12:
                  specifiedAttrs = MpegSchemaConstants.classAttrs;
                  break;
              case 13:
                  specifiedAttrs = MpegSchemaConstants.occurrenceAttrs;
                  break;
              case 14:
                  specifiedAttrs = MpegSchemaConstants.segmentAttrs;
                  break;
              case 15:
                  specifiedAttrs = MpegSchemaConstants.movingRegionAttrs;
                  break;
              default:
                  break;
          }

          ArrayList attributeTables = null;
          // Each row of the chosen array becomes one AttributeTable bound to the node. With no
          // array, null is passed on to showProperties.
          if (specifiedAttrs != null) {
              attributeTables = ApplicationManager.defaultSize.obtain();
              for (int i = 0; i < specifiedAttrs.length; i++) {
                  final AttributeTableModel atm = new AttributeTableModel(pNode, specifiedAttrs[i]);
                  final AttributeColumnModel acm = new AttributeColumnModel();
                  final AttributeTable attrTable = new AttributeTable(atm, acm, this);
                  attributeTables.add(attrTable);
              }
          }
          // Properties, player media and editor selection are all updated for the same node. The
          // MediaElement cast requires VideoSegment2 to implement it.
          getControls().getPlayerHost().setProperties(getControls().showProperties(attributeTables));
          getControls().getPlayerHost().setMedia((MediaElement)(VideoSegment2)pNode);
          getControls().getEditorControls().select((VideoSegment2)pNode);
      }
  }
  
  /*
   * Starts a walk with the document element on the node stack
   */
  @Override
  protected final void startWalk(Node pNode) {
    // The videocontent check ignores case, while pushChildElement matches C-Group exactly.
    // Whichever is met first sets contentRoot.
    if (pNode.getNodeName().equalsIgnoreCase("videocontent") && contentRoot == null) {
      contentRoot = (BaseNode)pNode;
    }
    // Every walk starts a new stack whose base is the document element, so top-level elements land
    // under the VSElement root.
    nodeStack = new Stack<>();
    nodeStack.push((ResolvableElement)getDocumentElement());
  }
  /**
   * Add the element to the document
   */
  @Override
  protected final void pushChildElement(Node pNode) {
    if (pNode.getNodeName().equals("C-Group") && contentRoot == null) {
      contentRoot = (BaseNode)pNode;
    }
    final Node pCurNode = pNode;
    final SegmentTypes videoStructuredDocument = this;
    // The element on top of the stack is the parent for whatever this node creates. Each element
    // is pushed afterwards, so the node's descendants nest under it.
    final BaseNode pCurParentElem = (BaseNode) nodeStack.peek();
    if (isVideoSegmentNode(pCurNode)) {
          final ReferencedElement referencedNode = videoStructuredDocument.createReferencedElement((VideoSegment)pCurNode);
          pCurParentElem.appendChild(referencedNode);
          // Containers are initialized only after being attached to their parent.
          if (referencedNode instanceof TemporalContainer) 
              ((TemporalContainer) referencedNode).initialize();
          videoStructuredDocument.nodeStack.push(referencedNode);
          // Only the first segment pushed, across all walks, becomes firstElement.
          if (videoStructuredDocument.firstElement == null) {
              videoStructuredDocument.firstElement = (TemporalElement) referencedNode;
          }
    } else if (SummarySegments.isSummaryType(pCurNode.getNodeName())) {
        if (pCurNode.getNodeName().equals("Summary")) {
                ResolvableElement rootSummaryElement = new ResolvableElement(videoStructuredDocument, "RootOfSummaryTimeLine");
                // The Summary node gets a plain RootOfSummaryTimeLine element with no times of its
                // own.
                rootSummaryElement.Synchronize((BaseNode)pCurNode);
                pCurParentElem.appendChild(rootSummaryElement);
                videoStructuredDocument.nodeStack.push(rootSummaryElement);
                if (videoStructuredDocument.summaryRoot == null) {
                    videoStructuredDocument.summaryRoot = rootSummaryElement;
                }
        } else if (pCurNode.getNodeName().equals("HierarchicalSummary") || pCurNode.getNodeName().equals("SequentialSummary")) {
                TimedSegment hierSummary = (TimedSegment) pCurNode;
                GroupElement summaryElement = new GroupElement(videoStructuredDocument);
                summaryElement.finish();
                ((ResolvableElement) summaryElement).setAttributeNS("http://www.eman.example/dtd/eman", "ID",
                        "T-GroupFor" + ((ResolvableElement) hierSummary).getID(),(short)1);
                int dur = (int) (hierSummary.getSegment().getMediaTime().getDuration().toSeconds()*1000);
                ((TemporalElement) summaryElement).setEnd(dur);
                ((TemporalElement) summaryElement).setDuration(dur);
                ((TemporalElement) summaryElement).getDurationConstraint().setOrigin((short) 1);
                ((TemporalElement) summaryElement).Synchronize((BaseNode)hierSummary);
                pCurParentElem.appendChild(summaryElement);
                videoStructuredDocument.nodeStack.push(summaryElement);
         } else if (KeyClipSegments.isKeyClipType(pCurNode.getNodeName())) {
                MediaSegment mediaSegment = (MediaSegment) pCurNode;
                TransitionElement transition = new TransitionElement(videoStructuredDocument, "Interval");
                ((ResolvableElement) transition).setAttributeNS("http://www.eman.example/dtd/eman",
                            "ID", "VSIntervalFor" + 
                                ((ResolvableElement) mediaSegment).getID(),(short)1);
                // A key clip begins at its time point and ends at its time point plus its
                // duration. For example, a time point of 10 s and a duration of 2 s give begin
                // 10000, end 12000 and duration 2000.
                int dur = (int) (mediaSegment.getMediaTime().getDuration().toSeconds() * 1000);
                int begin = (int) (mediaSegment.getMediaTime().getTimePoint().getSeconds() * 1000);
                ((TemporalElement) transition).setEnd(begin + dur);
                ((TemporalElement) transition).getDurationConstraint().setOrigin((short) 1);
                ((TemporalElement) transition).setBegin(begin);
                ((TemporalElement) transition).getBeginConstraint().setOrigin((short) 1);
                ((TemporalElement) transition).setDuration(dur);
                ((TemporalElement) transition).Synchronize((BaseNode)mediaSegment);
                pCurParentElem.appendChild(transition);
                videoStructuredDocument.nodeStack.push(transition);
        }
    }
  }
  /**
   * Listens to the structure changes of the node
   */
  @Override
  protected final void addListeners(BaseNode node) {
    super.addListeners(node);
    // Registers for the seven event types that handleEvent branches on. dispose removes the same
    // seven from the view's reference node.
    node.addEventListener("DOMNodeInserted", this, false);
    node.addEventListener("DOMNodeRemoved", this, false);
    node.addEventListener("DOMCharacterDataModified", this, false);
    node.addEventListener("DOMAttrModified", this, false);
    node.addEventListener("EndNodeModify", this, false);
    node.addEventListener("EndEditing", this, false);
    node.addEventListener("StartEditing", this, false);
  }
  /**
   * Removes the timeline elements and stops listening to the referenced view
   */
  @Override
  protected final void dispose() {
    // The children are removed from last to first, so the indexes still to be visited are not
    // shifted by each removal.
    super.dispose();
    final ResolvableElement documentElement = (ResolvableElement) getDocumentElement();
    for (int i = documentElement.getChildNodes().getLength() - 1; i >= 0; i--) {
      documentElement.removeChild(documentElement.getChildNodes().item(i));
    }
    ((EventTarget)structuredView.getReferenceNode()).removeEventListener("DOMNodeInserted", this, false);
    ((EventTarget)structuredView.getReferenceNode()).removeEventListener("DOMNodeRemoved", this, false);
    ((EventTarget)structuredView.getReferenceNode()).removeEventListener("DOMCharacterDataModified", this, false);
    ((EventTarget)structuredView.getReferenceNode()).removeEventListener("DOMAttrModified", this, false);
    ((EventTarget)structuredView.getReferenceNode()).removeEventListener("EndNodeModify", this, false);
    ((EventTarget)structuredView.getReferenceNode()).removeEventListener("EndEditing", this, false);
    ((EventTarget)structuredView.getReferenceNode()).removeEventListener("StartEditing", this, false);
  }

  /*
   * Clears the attribute view when a segment is unselected
   */
  protected final void unselectNode(Node pUnselectedNode) {
    // Only VideoSegment2 nodes clear the player host, the same type that selectNode fills it for.
    if (pUnselectedNode  instanceof  VideoSegment2 ){
      getControls().getPlayerHost().clear();
    }
  }

  /**
   * Prints the DOM errors and warnings
   */
  public final boolean handleError(final DOMError domError) {
    // Severity 1 is printed as an error and 0 as a warning. Other severities print nothing.
    // Returning true lets DOM processing go on after every error.
    final short severity = domError.getSeverity();
    if (severity == 1) {
      System.out.println("[xs-error]: " + domError.getMessage());
    }
    if (severity == 0) {
      System.out.println("[xs-warning]: " + domError.getMessage());
    }
    return true;
  }
  /**
   * Returns the time line document where the VS document is synchronized
   */
  public final TimeLineDocument getTimeLineDocument() {
    // Reaches the same timeline content document that endEditing refreshes, through a
    // VideoEditorView panel.
    return  ((VideoEditorView)structuredView.getKaomiPanel()).getTimeLine().getDocumentView().getContentDocument();
  }
}
