/*
 * Binds a SegmentTypes document view to a VideoEditorView panel and keeps the two in step with the
 * shared selection. Setting a reference document loads it into the panel. It then fires view
 * events that open a hierarchical view of the root and a timeline view for each top-level Summary
 * or VideoSegment child. Selecting a node routes it by kind: video segments go to the main
 * timeline, Subject and Name text to a card, summary nodes to a second timeline built from their
 * key clips, and some other tags only rebuild the toolbar. Unselecting reverses this, keeping key
 * clips that another selected summary node still covers.
 */
package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredVideo;

import VN.tellazo.tienthinh.Eman.Application.ResourceManager;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.MediaElement;
import VN.tellazo.tienthinh.Eman.Controls.TimeLine.TimeLineController;
import VN.tellazo.tienthinh.Eman.Controls.View.BaseView;
import VN.tellazo.tienthinh.Eman.Controls.View.BasicViewPanel;
import VN.tellazo.tienthinh.Eman.Controls.View.DocumentView;
import VN.tellazo.tienthinh.Eman.Controls.View.ViewManager;
import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.ResolvableElement;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.BaseElement;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.CharacterDataNode;
import VN.tellazo.tienthinh.Eman.Models.Document.movie.region.VideoSegment;
import VN.tellazo.tienthinh.Eman.Models.Document.movie.region.VideoSegment2;
import VN.tellazo.tienthinh.Eman.Models.Document.movie.region.metadata.MetaInfoBlock;
import VN.tellazo.tienthinh.Eman.Models.Document.movie.region.timeline.KeyClipSegments;
import VN.tellazo.tienthinh.Eman.Models.Document.movie.region.timeline.SummarySegments;
import VN.tellazo.tienthinh.Eman.Models.Document.temporal.element.TemporalElement;
import VN.tellazo.tienthinh.Eman.core.debug.ErrorReporter;
import VN.tellazo.tienthinh.Eman.core.event.EventManager;
import VN.tellazo.tienthinh.Eman.core.event.MenuEvent;
import VN.tellazo.tienthinh.Eman.core.event.ViewEvent2;

import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class VideoStructuredView extends BaseView {

    /**
     * IDs of the top-level children that received a timeline view event in the last
     * setReferenceDocument call, in document order; the vector is replaced on every call.
     */
    protected Vector nodeIds;

    /**
     * The MediaContentModel document is loaded only when the resource cache lacks it, so later
     * views reuse the cached copy.
     */
    public VideoStructuredView(ViewManager pManager) {
        super(pManager);

        // Caching media content model
        if (ResourceManager.getInstance().getCachedDocument("MediaContentModel") == null) {
            ResourceManager.getInstance().loadDocument("MediaContentModel");
        }
    }

    @Override
    public void setReferenceDocument(Node pDocument) {
        // The base class takes the new reference first; every getVideoStructuredDocument() call
        // below reads the document view it manages.
        super.setReferenceDocument(pDocument);

        ((VideoEditorView)getKaomiPanel()).loadDocument(getVideoStructuredDocument());

        EventManager event_manager = getEventManager();

        // The hierarchical view event goes out before any timeline event and targets the panel's
        // display panel, with the document's root node as its subject.
        notifyEvent (new ViewEvent2 (event_manager,
                                ViewManager.getViewIndex ("vs_hierarchical_view"),
                                getVideoStructuredDocument().getRootNode(),
                                ((VideoEditorView) getKaomiPanel()).getPanel(),
                                ((VideoEditorView) getKaomiPanel()).getDisplayPanel()
                                ));


        SegmentTypes kaomiDocument = getVideoStructuredDocument();
        ResolvableElement vDocumentElement = (ResolvableElement) kaomiDocument.getDocumentElement();
        NodeList nodeList = vDocumentElement.getChildNodes();

        // Sized to the child count, but only the children matched below add an ID, so the final
        // size can be smaller.
        nodeIds = new Vector(nodeList.getLength());

        for (int i = 0; i < nodeList.getLength(); i++) {
            BaseNode vNode = (BaseNode) nodeList.item(i);

            // The Summary name test runs before the VideoSegment test, so a reference named
            // Summary opens a summary timeline view even if it is also a VideoSegment; both kinds
            // target the card panel.
            if (vNode.getReference().getNodeName().equals("Summary")) {
                nodeIds.add(((ResolvableElement) vNode).getID());

                EventManager event_manager2 = getEventManager();
                notifyEvent (new ViewEvent2 (event_manager2,
                                ViewManager.getViewIndex ("vs_summary_timeline_view"),
                                nodeList.item(i),
                                ((VideoEditorView) getKaomiPanel()).getPanel(),
                                ((VideoEditorView) getKaomiPanel()).getCardPanel()
                                ));

            } else if (vNode.getReference() instanceof VideoSegment) {
                nodeIds.add(((ResolvableElement) vNode).getID());

                EventManager event_manager1 = getEventManager();
                notifyEvent (new ViewEvent2 (event_manager1,
                                ViewManager.getViewIndex ("vs_timeline_view"),
                                nodeList.item(i),
                                ((VideoEditorView) getKaomiPanel()).getPanel(),
                                ((VideoEditorView) getKaomiPanel()).getCardPanel()
                                ));
            } else {
                // Any other child is only logged: it gets no ID and no view.
                System.out.println("BUG: In [StructuredMedia.setReferenceDocument]  vNode="+vNode.getName()+" RefNode="+vNode.getReference().getNodeName());
            }
        }
    }

    @Override
    public void Reset(){
		// Only rebinds this view through the static VideoEditorView.setView; unlike setWindow it
		// does not reload the document.
		VideoEditorView.setView(this);
	}

    public final void setWindow( VideoEditorView pWindow ) {
        pWindow.setView(this);

        // The document is loaded only when one exists, so a window attached before
        // setReferenceDocument stays empty until that call loads it.
        if (getVideoStructuredDocument() != null)
            pWindow.loadDocument(getVideoStructuredDocument());
    }

    public final SegmentTypes getVideoStructuredDocument() {
        // The cast holds because createDocumentView builds a SegmentTypes; setWindow guards
        // against a null result.
        return (SegmentTypes) getDocumentView();
    }

    @Override
    public void Close(){

        ((VideoEditorView) getKaomiPanel()).releaseResources();

        // Panel resources are released before the base close runs; the gc call afterwards is only
        // a request to the JVM.
        super.Close();

        // Request garbage collection once the view is closed
        Runtime rt = Runtime.getRuntime();
        rt.gc();
	}

    public void addActionMenuItem() {
    }

    @Override
    public boolean processMenuItem( MenuEvent pEvent ) {

        // Handled options return true. Names containing "timeline." anywhere, such as
        // "view.timeline.zoom", go to the main timeline view, whose answer is returned. Anything
        // else falls back to the base class.
        String vActionName = pEvent.getActionName();
        // Every action name is logged before dispatch.
        ErrorReporter.report (this, "processMenuItem", 0, "vActionName = " + vActionName);
        if (vActionName.equals("options.show_attr")) {
            ((JCheckBoxMenuItem)pEvent.getSource()).getState();
            int vState = 0;
            VideoEditorView vPanel = (VideoEditorView) getKaomiPanel();
        } else if (vActionName.indexOf("timeline.") != -1) {
            return ((VideoEditorView) getKaomiPanel()).getTimeLine().getTimeLineView().processMenuItem(pEvent);
        }else if(vActionName!=null && vActionName.equals("options.show_specified")){
            // The check box state is passed unchanged: a checked show_specified calls
            // setHideAttributes(true), and a checked show_default calls setCompactView(true).
            boolean showSpecified=((JCheckBoxMenuItem)pEvent.getSource()).getState() ;
            ((VideoEditorView) getKaomiPanel()).getHierarchy().setHideAttributes(showSpecified);

        }else if(vActionName!=null && vActionName.equals("options.show_default")){
            boolean showDefault=((JCheckBoxMenuItem)pEvent.getSource()).getState() ;
            ((VideoEditorView) getKaomiPanel()).getHierarchy().setCompactView(showDefault);
        } else {
            return super.processMenuItem(pEvent);
        }

        return true;
    }

    /**
     * The casts to SegmentTypes and VideoEditorView throughout this class depend on these two
     * factory methods.
     */
    @Override
    protected DocumentView createDocumentView(){
        return new SegmentTypes( this );
    }

    @Override
    protected BasicViewPanel createKaomiPanel(){
        return new VideoEditorView(this);
    }

    @Override
    protected void extendMenuBar(){
    }

    @Override
    protected void extendToolBar(){
        // Adds the av_str_edit toolbar group to the panel.
        getKaomiPanel().addToolbarGroup( "av_str_edit" );
    }

    @Override
    protected void selectNode(Node pNode){
        // Nothing happens unless the structured document mirrors pNode. If it does, the reference
        // is selected and the first matching case wins: video segment, then Subject or Name, then
        // summary type, then meta-info tag, then VideoSegment2.
        BaseNode vNode = null;
        if((vNode=getVideoStructuredDocument().findNodeFromReference( pNode ))!=null){
            getVideoStructuredDocument().selectReference( pNode );

            // For a video segment, the toolbar is rebuilt under the ID of the segment's root, and
            // the returned controller becomes the panel's main timeline. Its timeline document's
            // reference is stored on the structured document before the mirrored TemporalElement
            // is selected in that timeline.
            if (EmanDocument.isVideoSegmentNode(pNode)) {
                ((VideoEditorView) getKaomiPanel()).timeLine = (TimeLineController) ((VideoEditorView) getKaomiPanel()).createToolBar((((VideoSegment) pNode).getRoot()).getID());
                System.out.println("selectNode getNodeName = "+pNode.getNodeName() + " Show cartname ="+(((VideoSegment) pNode).getRoot()).getID() + " iVSTLPanel==null? " + (((VideoEditorView) getKaomiPanel()).timeLine == null));
                getVideoStructuredDocument().timeLineDocument = (BaseNode) ((VideoEditorView) getKaomiPanel()).timeLine.getTimeLineView().getTimeLineDocument().getReference();

                TemporalElement vElem = (TemporalElement) getVideoStructuredDocument().findNodeFromReference( pNode );
                ((VideoEditorView) getKaomiPanel()).getTimeLine().getTimeLineView().selectNode(vElem);
                return;
            }

            // Subject and Name show their text in a JTextField card. The data of each direct text
            // child (node type 3 is Node.TEXT_NODE) is concatenated in order, so text "Ab", then
            // an element, then text "c" gives "Abc"; no text children gives an empty string.
            boolean vTagType = (pNode.getNodeName().equals("Subject") || pNode.getNodeName().equals("Name")) ? true : false;

            if (vTagType) {
                String vValue = "";
                for (int i = 0; i < pNode.getChildNodes().getLength(); i++) {
                    if ((pNode.getChildNodes().item(i)).getNodeType() == 3) {
                        vValue += ((CharacterDataNode) pNode.getChildNodes().item(i)).getData();
                    }
                }

                ((VideoEditorView) getKaomiPanel()).showCard("JTextField", vValue);
                return;
            }

            // Summary nodes get a second timeline keyed by the ID of the node that
            // SummarySegments.findSummaryAncestor returns, and every key clip below pNode is
            // selected in it. Meta-info tags and VideoSegment2 nodes only rebuild the toolbar, and
            // the result is not kept.
            if (SummarySegments.isSummaryType(pNode.getNodeName())) {
                ((VideoEditorView) getKaomiPanel()).secondTimeLine = (TimeLineController) ((VideoEditorView) getKaomiPanel()).createToolBar(SummarySegments.findSummaryAncestor((MediaElement) pNode).getID());
                getVideoStructuredDocument().secondTimeLineDocument = (BaseNode) ((VideoEditorView) getKaomiPanel()).secondTimeLine.getTimeLineView().getTimeLineDocument().getReference();
                TemporalElement[] vElemArr = getStructureElements(pNode);

                for (int i = 0; i < vElemArr.length; i++) {
                    ((VideoEditorView) getKaomiPanel()).getSecondTimeLine().getTimeLineView().selectNode(vElemArr[i]);
                }
            }else if(MetaInfoBlock.isMetaInfoTag(pNode.getNodeName())){
                System.out.println("selectNode getNodeName = "+pNode.getNodeName());
                ((VideoEditorView) getKaomiPanel()).createToolBar("vs_meta_info_view");
            }else if(pNode instanceof VideoSegment2){
                ((VideoEditorView) getKaomiPanel()).createToolBar("NoKey");
            }
        }
    }

    /**
     * Collects the key-clip nodes under pNode and maps each one, in the same order, to the
     * TemporalElement that mirrors it in the structured document.
     */
    private TemporalElement[] getStructureElements( Node pNode ){
        Vector vResult = new Vector();

        collectStructureNodes( pNode, vResult );

        TemporalElement[] vElemArr = new TemporalElement[ vResult.size() ];

        for( int i=0; i < vResult.size(); i++ ){
            Node vTmpNode = (Node)( vResult.elementAt(i) );
            vElemArr[i] = (TemporalElement) (getVideoStructuredDocument().findNodeFromReference( vTmpNode ));
        }

        return vElemArr;
    }

    private void collectStructureNodes( Node pNode, Vector pList ){
        // Pre-order walk: a key-clip node is added and its children are not searched, so key clips
        // nested inside another key clip are never collected.
        boolean bStructType = KeyClipSegments.isKeyClipType(pNode.getNodeName());

        if( bStructType ){
            pList.add( pNode );
        } else if( pNode.hasChildNodes() ){
            for( int i=0; i < pNode.getChildNodes().getLength(); i++ ){
                collectStructureNodes( pNode.getChildNodes().item(i), pList );
            }
        }
    }

    @Override
    protected void unselectNode(Node pNode) {
        // The reference is deselected first, then the matching timeline entries are unselected;
        // only video segment and summary nodes touch a timeline.
        try {
            getVideoStructuredDocument().deselectReference(pNode);
            if (EmanDocument.isVideoSegmentNode(pNode)) {
                TemporalElement vElem = (TemporalElement) getVideoStructuredDocument().findNodeFromReference(pNode);
                ((VideoEditorView) getKaomiPanel()).getTimeLine().getTimeLineView().unselectNode(vElem);
            } else if (SummarySegments.isSummaryType(pNode.getNodeName())) {
                TemporalElement[] vElemArr;
                // Find the selected summary node
                int j = 0;
                Node vTmpNode = null;
                Node vSelectedNode = null;
                // When several summary nodes are selected, the last one in getSelectedNodes is
                // used.
                for (j = 0; j < getSelectedNodes().size(); j++) {
                    if (SummarySegments.isSummaryType(((Node) getSelectedNodes().get(j)).getNodeName())) {
                        vSelectedNode = (Node) getSelectedNodes().get(j);
                    }
                }
                Vector vResult = new Vector();
                // Key clips covered by another still-selected summary must stay selected. First,
                // pNode's siblings, pNode included, are searched for one whose subtree holds the
                // selected node's ID. If that sibling is pNode itself, everything under pNode
                // except the selected node's subtree is collected; if it is another sibling, all
                // of pNode's key clips are collected.
                if (vSelectedNode != null) {
                    /** Kiem tra xem no co cung parent node voi vSelectedNode khong */
                    Node pParent = pNode;
                    Node pChild = vSelectedNode;
                    boolean vHasParent = false;
                    int k = 0;
                    for (k = 0; k < pParent.getParentNode().getChildNodes().getLength(); k++) {

                        // Every child of pNode's parent must be a BaseElement for this cast to
                        // succeed.
                        if (((BaseElement) pParent.getParentNode().getChildNodes().item(k)).findElementByID(((BaseElement) pChild).getID()) != null) {
                            vHasParent = true;
                            if ((pParent.getParentNode().getChildNodes().item(k)) == pParent) {
                                collectStructureNodesExcept(pParent, vResult, pChild);
                            } else {
                                collectStructureNodes(pParent, vResult);
                            }
                            break;
                        }
                    }
                    // If no sibling of pNode holds the selected node, pChild's siblings are
                    // searched for pNode's ID. A hit in a sibling other than pChild collects all
                    // of pNode's key clips. A hit in pChild itself, meaning pNode lies inside the
                    // selected node, collects nothing. No hit at all collects everything.
                    if (vHasParent == false && (k == pParent.getParentNode().getChildNodes().getLength())) {
                        for (k = 0; k < pChild.getParentNode().getChildNodes().getLength(); k++) {
                            if (((BaseElement) pChild.getParentNode().getChildNodes().item(k)).findElementByID(((BaseElement) pParent).getID()) != null) {
                                if ((pChild.getParentNode().getChildNodes().item(k)) != pChild) {
                                    collectStructureNodes(pParent, vResult);
                                }
                                break;
                            }
                        }

                        if (k == pChild.getParentNode().getChildNodes().getLength() && vResult.size() == 0) {
                            collectStructureNodes(pParent, vResult);
                        }

                    }
                } else {
                    // With no other summary selected, every key clip under pNode is unselected.
                    collectStructureNodes(pNode, vResult);
                }

                vElemArr = new TemporalElement[vResult.size()];
                for (j = 0; j < vResult.size(); j++) {
                    vTmpNode = (Node) (vResult.elementAt(j));
                    vElemArr[j] = (TemporalElement) (getVideoStructuredDocument().findNodeFromReference(vTmpNode));
                }

                // The second timeline is only touched when the panel has one.
                if (((VideoEditorView) getKaomiPanel()).getSecondTimeLine() != null) {
                    for (j = 0; j < vElemArr.length; j++) {
                        ((VideoEditorView) getKaomiPanel()).getSecondTimeLine().getTimeLineView().unselectNode(vElemArr[j]);
                    }
                }
            }
        } catch (NullPointerException ee) {
            // A NullPointerException anywhere above stops the rest of the unselect once it is
            // printed and reported; the deselectReference call at the start has already taken
            // effect.
            ee.printStackTrace();
            ErrorReporter.report(this, "unselectNode(Node pNode)", 0, "This code is known but isn't resoved yet!");
        }
    }

    // Collects structure nodes below pNode, skipping the subtree rooted at pChild
    private void collectStructureNodesExcept(Node pNode, Vector pList, Node pChild) {
        boolean bStructType = KeyClipSegments.isKeyClipType(pNode.getNodeName());

        if (bStructType) {
            pList.add(pNode);
        } else if (pNode.hasChildNodes()) {
            for (int i = 0; i < pNode.getChildNodes().getLength(); i++) {
                // pChild is matched by identity at each level, so only that exact subtree is
                // skipped. pNode itself is never compared, and a key-clip pNode is added without
                // its children being searched.
                if ((pNode.getChildNodes().item(i)) != pChild) {
                    collectStructureNodesExcept(pNode.getChildNodes().item(i), pList, pChild);
                }
            }
        }
    }
}
