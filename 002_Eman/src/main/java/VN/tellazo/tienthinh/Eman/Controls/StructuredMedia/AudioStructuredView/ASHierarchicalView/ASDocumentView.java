/*
 * Document model behind the audio structured tree. Each structural edit it overrides, apart from
 * appendNode, is wrapped in start/end editing notifications on the affected parent. Its tree
 * filter keeps C-Group elements and audio content nodes. Besides single-node insert, append and
 * remove, it carries two multi-segment edits that the tree's popup menu calls with the current
 * selection. One fuses a run of sibling VideoSegment elements into one. The other moves a run into
 * a new segment and splits its former parent into before, middle and after pieces. Both return
 * without touching the DOM unless every selected segment shares the first one's parent.
 */
package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.AudioStructuredView.ASHierarchicalView;

import VN.tellazo.tienthinh.Eman.Controls.Structure.XMLHierarchicalDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.AudioContent.AudioContentBase;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.VideoContent.VideoSegment;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.XmlDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanNode;

import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.w3c.dom.events.Event;
import org.w3c.dom.traversal.NodeFilter;

/**
 * ASHierarchicalView.createDocumentView builds it, passing itself as the controller.
 */
public final class ASDocumentView extends XMLHierarchicalDocument {

    public ASDocumentView(ASHierarchicalView controller) {
        super(controller);
    }

    @Override
    public final void handleEvent(Event evt) {
        super.handleEvent(evt);
    }

    @Override
    public final void removeNode(Element n) {
        // The parent is read before the removal, so the same node opens and closes the editing
        // bracket even after n has been detached.
        Node parent=n.getParentNode();
        dispatchStartEditing(parent);
        super.removeNode(n);
        dispatchEndEditing(parent);
    }

    @Override
    protected final void insertNode(Element refElement,Element newElement,String type) {
        dispatchStartEditing(refElement);
        XmlDocument doc=(XmlDocument)refElement.getOwnerDocument();
        if(type.startsWith("#text")){
            Text textNode=doc.createTextNode("text");
            refElement.insertBefore(textNode,newElement);
        }
        else{
            EmanNode elm=(EmanNode)doc.createElement(type);
            refElement.insertBefore(elm,newElement);
        }
        dispatchEndEditing(refElement);

    }


    @Override
    public final void appendNode(Element refElement,String type) {
        XmlDocument doc=(XmlDocument)refElement.getOwnerDocument();
        if(type.startsWith("#text")){
            Text textNode=doc.createTextNode("Text");
            refElement.appendChild(textNode);
        }
        else{
            EmanNode elm=(EmanNode)doc.createElement(type);
            refElement.appendChild(elm);
        }
    }

    @Override
    public final void selectNodeInTree(Node node){
        super.selectNodeInTree(node);
    }

    @Override
    public final void selectNodeObjects(Node node) {
        super.selectNodeObjects(node);
    }

    @Override
    protected final NodeFilter createNodeFilter(){
        // The filter is built on first use and cached in the inherited field, so later calls
        // return the same instance.
        if(filter==null){
            filter = new NodeFilter(){
                public final short acceptNode(Node node){
                    // FILTER_SKIP rather than FILTER_REJECT, so the children of a skipped node are
                    // still visited and accepted descendants under other elements still appear.
                    if( node.getNodeName().equals("C-Group")  ||
                            (node instanceof AudioContentBase))
                        return NodeFilter.FILTER_ACCEPT;
                    else
                        return NodeFilter.FILTER_SKIP;
                }
            };
        }
        return filter;
    }

    /** Fuses sibling segments into one segment of the given type. */
    protected final void fuseSegments(String name,List segments) {
        // The list must be non-empty, hold VideoSegment elements in document order, and the first
        // one's parent must itself be a VideoSegment, or a cast fails.
        VideoSegment first=(VideoSegment)segments.get(0);
        VideoSegment last=(VideoSegment)segments.get(segments.size()-1);
        VideoSegment p=(VideoSegment)first.getParentNode();
        // The anchor is taken before any removal, so the fused node returns to where the run was;
        // when last is the final child it is null and insertBefore appends.
        VideoSegment nextSibling=(VideoSegment)last.getNextSibling();
        // Index 0 is skipped because p comes from the first segment.
        for(int i=1;i<segments.size();i++) {
            EmanNode   e=(EmanNode)segments.get(i);
            if(e.getParentNode()!=p) {
                System.out.println(" VSHierarchicalDocument In fusionInVideoSegement ID= " +e.getID()+ " hasn't the meme parent, so can't be fused");
                return ;
            }
        }
        dispatchStartEditing(p);
        // Every segment but the last is deselected before removal; the last is removed on its own
        // below.
        for(int i=0;i<segments.size()-1;i++) {
            VideoSegment e=(VideoSegment)segments.get(i);
            e.setSelected(false);
            super.removeNode((Element)e);
        }
        super.removeNode((Element)segments.get(segments.size()-1));
        VideoSegment n=(VideoSegment)first.getOwnerDocument().createElement("VideoSegment");
        // The removed segments still hold their attributes, so the new node spans first's
        // Start_Time to last's Stop_Time and reuses first's ID. For example, runs 0–10, 10–25 and
        // 25–40 become a single 0–40 segment of type name.
        n.setAttributeNS("http://www.eman.example/dtd/eman","Start_Time",((EmanNode)segments.get(0)).getAttribute("Start_Time"),(short)1);
        n.setAttributeNS("http://www.eman.example/dtd/eman","Stop_Time",((EmanNode)segments.get(segments.size()-1)).getAttribute("Stop_Time"),(short)1);
        n.setAttributeNS("http://www.eman.example/dtd/eman","SegmentType",name,(short)1);
        n.setAttributeNS("http://www.eman.example/dtd/eman","ID",first.getAttribute("ID"),(short)1);
        // The child nodes of every removed segment are reattached under the fused segment, keeping
        // segment order.
        for(int i=0;i<segments.size();i++){
/********transfert the segments childre****************/
            EmanNode s=(EmanNode)segments.get(i);
            if(s.hasChildNodes()){
                for(int j=0;j<s.getChildNodes().getLength();j++) {
                    n.appendChild(s.getChildNodes().item(j));
                }

            }
        }
        p.insertBefore(n,nextSibling);
        dispatchEndEditing(p);
    }

    /** Groups sibling segments into a new segment and splits their parent around it. */
    protected final void groupSegments(List segments) {
        // It has the same preconditions as fuseSegments: a non-empty list of VideoSegment elements
        // in document order under one VideoSegment parent, which must itself sit under an
        // EmanNode.
        VideoSegment first=(VideoSegment)segments.get(0);
        VideoSegment last=(VideoSegment)segments.get(segments.size()-1);
        VideoSegment p=(VideoSegment)first.getParentNode();
        for(int i=1;i<segments.size();i++) {
            EmanNode   e=(EmanNode)segments.get(i);
            if(e.getParentNode()!=p) {
                System.out.println(" In groupInVideoSegement ID= " +e.getID()+ " hasn't the meme parent, so can't be grouped");
                return ;
            }
        }
        XmlDocument doc=(XmlDocument)first.getOwnerDocument();
        // The parent's next sibling and grandparent are captured before p is detached, so the new
        // pieces take p's place; a null sib2 means append.
        EmanNode sib2=(EmanNode)p.getNextSibling();
        EmanNode p2=(EmanNode)p.getParentNode();
        Node leadingTransition=null,trailingTransition=null;
        // A Transition at either end is pulled out of both the caller's list and p, so the middle
        // piece spans only the segments between the transitions. The caller's list is shortened as
        // well.
        if(first.getSegmentType().equals("Transition")){
            leadingTransition=first;
            System.out.println(" List avant remove "+segments.size());
            p.removeChild((Node)segments.remove(0));
            System.out.println(" List Apres remove remove "+segments.size());
        }
        if(last.getSegmentType().equals("Transition")){
            trailingTransition=last;
            System.out.println(" List avant last remove "+segments.size());
            p.removeChild((Node)segments.remove(segments.size()-1));
            System.out.println(" List Apres last remove "+segments.size());
        }
        dispatchStartEditing(p2);
        p2.removeChild(p);
        VideoSegment[] videoS=new VideoSegment[3];
        videoS[1]=(VideoSegment)doc.createElement("VideoSegment");
        // The middle piece runs from the leading transition's Stop_Time, or else first's
        // Start_Time, to the trailing transition's Start_Time, or else last's Stop_Time.
        videoS[1].setAttributeNS("http://www.eman.example/dtd/eman","Start_Time",(leadingTransition!=null?((VideoSegment)leadingTransition).getAttribute("Stop_Time"):first.getAttribute("Start_Time")),(short)1);
        videoS[1].setAttributeNS("http://www.eman.example/dtd/eman","Stop_Time",(trailingTransition!=null?((VideoSegment)trailingTransition).getAttribute("Start_Time"):last.getAttribute("Stop_Time")),(short)1);
        for(int i=0;i<segments.size();i++){
            videoS[1].appendChild((Node)segments.get(i));
            p.removeChild((Node)segments.get(i));
        }
        // A DOM NodeList is live, so this list shrinks as children are moved into the new pieces.
        NodeList nodes=p.getChildNodes();
        videoS[0]=(VideoSegment)doc.createElement("VideoSegment");
        String start= (leadingTransition!=null?((VideoSegment)leadingTransition).getAttribute("Stop_Time"):first.getAttribute("Start_Time")) ;
        videoS[0].setAttributeNS("http://www.eman.example/dtd/eman","Start_Time",p.getAttribute("Start_Time"),(short)1);
        videoS[0].setAttributeNS("http://www.eman.example/dtd/eman","Stop_Time",start,(short)1);
//copy the node elements
        double time=(leadingTransition!=null?((VideoSegment)leadingTransition).getEndTime():first.getStartTime());
        for(int i=0;i<nodes.getLength();i++){
            if (time>=((VideoSegment)nodes.item(i)).getEndTime())
                videoS[0].appendChild(nodes.item(i));
        }
        // The after piece runs from the middle piece's end to p's Stop_Time and takes the children
        // that start no earlier than that point.
        videoS[2]=(VideoSegment)doc.createElement("VideoSegment");
        videoS[2].setAttributeNS("http://www.eman.example/dtd/eman","Stop_Time",p.getAttribute("Stop_Time"),(short)1);
        String end= (trailingTransition!=null?((VideoSegment)trailingTransition).getAttribute("Start_Time"):last.getAttribute("Stop_Time")) ;
        videoS[2].setAttributeNS("http://www.eman.example/dtd/eman","Start_Time",end,(short)1);
        time=(trailingTransition!=null?((VideoSegment)trailingTransition).getStartTime():last.getEndTime());
        for(int i=0;i<nodes.getLength();i++){
            if (time<=((VideoSegment)nodes.item(i)).getStartTime())
                videoS[2].appendChild(nodes.item(i));
        }
        // Only pieces with a positive duration are inserted, each with p's SegmentType. For
        // example, with p at 0–100 and a selection at 30–60 this gives 0–30, 30–60 and 60–100. A
        // selection starting at 0 leaves a zero-length before piece, which is dropped.
        for(int i=0;i<3;i++){
            if(videoS[i].getEndTime()-videoS[i].getStartTime()>0){
                videoS[i].setAttributeNS("http://www.eman.example/dtd/eman","SegmentType",p.getAttribute("SegmentType"),(short)1);
                if (sib2!=null) {
                    p2.insertBefore(videoS[i],sib2);
                }
                else {
                    p2.appendChild(videoS[i]);
                }
            }
        }
        // The peeled-off transitions are put back as siblings of the pieces in p2, directly in
        // front of the middle and after pieces.
        if(leadingTransition!=null){
            p2.insertBefore(leadingTransition,videoS[1]);
        }
        if(trailingTransition!=null){
            p2.insertBefore(trailingTransition,videoS[2]);
        }
        dispatchEndEditing(p2);
    }
}
