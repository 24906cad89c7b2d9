/*
 * Places timeline nodes in rows and answers whether a temporal element overlaps its neighbours.
 * layoutSiblings runs groupSiblings over each root tree. groupSiblings packs each node's children
 * into lists whose elements do not overlap in time, and records each element's list in a static
 * map shared by all instances; isOverlapping reads that map. layoutSegment then assigns rows
 * through computeDepth, which reads the groups set by groupSiblings, so grouping must run first.
 * It then walks each node's graph through layoutGraph to refresh and resize child shapes.
 */
package VN.tellazo.tienthinh.Eman.Controls.TimeLine;

import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.MediaTypes;
import VN.tellazo.tienthinh.Eman.Models.Document.temporal.elements.TemporalElement;
import VN.tellazo.tienthinh.Eman.Models.Graphs.Arc;
import VN.tellazo.tienthinh.Eman.Models.Graphs.DefaultNode;
import VN.tellazo.tienthinh.Eman.Models.Graphs.Graph;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.NodeList;

public final class TimeLineLayout implements MediaTypes{
    private int maxDepth=0;
    protected final int getMaxDepth(){
        return maxDepth;
    }
    
    private static HashMap<TemporalElement, TemporalNodeList> groupByReference = new HashMap<TemporalElement, TemporalNodeList>();
    
    /**
     * Compares elem, found by identity, with its next and previous neighbours in its group.
     * Example: for the group [A 0-10, B 8-20], B has no next neighbour, but A ends at 10, after
     * B's begin of 8, so the result is true. Elements with no recorded group give false.
     */
    public final boolean isOverlapping(TemporalElement elem){
        boolean overlapping=false;
        TemporalNodeList parallelGroup=groupByReference.get(elem);
        if(parallelGroup!=null){
            TemporalElement siblingNode=null;
            // The bound stops at size-1 so that i+1 is always a valid index; the last element has
            // no next neighbour.
            for(int i=0;i< parallelGroup.items.size()-1;i++)
                if(parallelGroup.items.get(i)== elem){
                    siblingNode=(TemporalElement) parallelGroup.items.get(i+1);
                    break;
                }
            if(siblingNode !=null)
                overlapping=siblingNode.getBegin()< elem.getEnd();
            
            if(!overlapping){
                siblingNode  =null;
                for(int i=1;i< parallelGroup.items.size();i++)
                    if(parallelGroup.items.get(i)== elem){
                        siblingNode=(TemporalElement) parallelGroup.items.get(i-1);
                        break;
                    }
                if(siblingNode !=null)
                    overlapping=siblingNode.getEnd()> elem.getBegin();
            }
        }
        return overlapping;
    }

    public TimeLineLayout()
    {
    }

    public TimeLineLayout(EmanDocument document)
    {
        this();
    }
    
    //Layouts the document and positions the actor nodes 
    public final void layoutSegment(TimeLineNode elem,int from){
        // The maximum is reset because computeDepth only ever raises it.
        maxDepth=0;
        // A node's column holds the number of rows its subtree spans, as returned by computeDepth.
        elem.setColumn(computeDepth(elem, 0));
        layoutTree(elem);
        if(((TemporalElement)(elem.getReference())).getDuration()==0)
            elem.resizeShape();
        else
            elem.resizeShape();
    }

    public final void layoutSiblings(ArrayList rootLayoutGroups)
    {
        for (int i = 0; i < rootLayoutGroups.size(); i++) {
            this.groupSiblings((TimeLineNode) rootLayoutGroups.get(i));
        }
        // The passed list goes back to the pool, so callers must not use it after this call.
        TimeLineDocument.DEFAULT_SIZE.recycle(rootLayoutGroups);
    }

    private void layoutTree(TimeLineNode elem){
        if((elem.hasChildNodes())){
            Graph graph=(Graph) ((TemporalElement)(elem.getReference())).getGraphNode();
            // A node without a graph returns before its children are visited.
            if(graph==null)
                return;
            layoutGraph(elem,(DefaultNode) graph.getStartNode(),(DefaultNode) graph.getEndNode(),0);
            NodeList childList=elem.getChildNodes();
            for(int i=0,icount=childList.getLength();i<icount;i++){
                TimeLineNode child=(TimeLineNode) childList.item(i);
                layoutTree(child);
            }
        }
    }
    
    private void groupSiblings(TimeLineNode elem){
        if(elem.hasChildNodes()){
            ArrayList parallelGroupsX=TimeLineDocument.DEFAULT_SIZE.obtain();
            NodeList childList=elem.getChildNodes();
            int icount=childList.getLength();
            // Children of a sequence start in one shared list; otherwise each child starts in its
            // own list and is merged below.
            if(((TemporalElement) elem.getReference()).isSequenceElement()){
                TemporalNodeList parallelGroup= new TemporalNodeList();
                for(int i=0;i<icount;i++){
                    TimeLineNode child=(TimeLineNode) childList.item(i);
                    parallelGroup.addItem((TemporalElement) child.getReference());
                }
                parallelGroupsX.add(parallelGroup);
            }
            else
                for(int i=0;i<icount;i++){
                    TemporalNodeList parallelGroup=new TemporalNodeList();
                    TimeLineNode child=(TimeLineNode) childList.item(i);
                    parallelGroup.addItem((TemporalElement) child.getReference());
                    parallelGroupsX.add(parallelGroup);
                }
            // Two groups merge when one ends at or before the other's first element begins, and
            // the later group is appended to the earlier one. After each merge the scan restarts.
            // Example: A 0-5, B 5-9 and C 3-7 become [A,B] and [C], since C overlaps both 0-9
            // ends.
            for(int i=0;i<parallelGroupsX.size();i++)
                for(int j=0;j<parallelGroupsX.size();j++){
                    if(j==i) continue;
                    if(((TemporalNodeList)parallelGroupsX.get(i)).getLast().getEnd()<=((TemporalNodeList)parallelGroupsX.get(j)).getItem(0).getBegin()){
                        TemporalNodeList itemG2=(TemporalNodeList) parallelGroupsX.get(j);
                        for(int k=0;k<itemG2.items.size();k++)
                            ((TemporalNodeList)parallelGroupsX.get(i)).addItem(((TemporalNodeList)parallelGroupsX.get(j)).getItem(k));
                        parallelGroupsX.remove(j);
                        i=0;j=0;
                        continue;
                    }
                    if(((TemporalNodeList)parallelGroupsX.get(j)).getLast().getEnd()<=((TemporalNodeList)parallelGroupsX.get(i)).getItem(0).getBegin()){
                        TemporalNodeList itemG2=(TemporalNodeList) parallelGroupsX.get(i);
                        for(int k=0;k<itemG2.items.size();k++)
                            ((TemporalNodeList)parallelGroupsX.get(j)).addItem(((TemporalNodeList)parallelGroupsX.get(i)).getItem(k));
                        parallelGroupsX.remove(i);
                        i=0;j=0;
                        continue;
                    }
                }
            // Each element is mapped to its final group, and later calls replace earlier entries
            // for the same element.
            for(int i=0;i<parallelGroupsX.size();i++){
                TemporalNodeList itemG2=(TemporalNodeList) parallelGroupsX.get(i);
                for(int k=0;k<itemG2.items.size();k++)
                    groupByReference.put(itemG2.getItem(k), itemG2);
            }
            // setLayoutGroups returns any previous group list to the pool before storing this one.
            elem.setLayoutGroups(parallelGroupsX);
            NodeList subList=elem.getChildNodes();
            for(int i=0,icount2=subList.getLength();i<icount2;i++){
                TimeLineNode child=(TimeLineNode) subList.item(i);
                groupSiblings(child);
            }
        }else{
            // Leaves get null groups, which computeDepth counts as a one-row span.
            elem.setLayoutGroups(null);
            return;
        }
    }

    /**
     * Sets this node's row to from and returns the rows its subtree needs. Groups are stacked
     * below the node: each group starts at from+1+totalSpan and is as tall as its tallest member,
     * because members of a group do not overlap and can share rows. Example: with two groups whose
     * tallest spans are 2 and 1, the first starts at row from+1, the second at from+3, and the
     * result is 4.
     */
    private int computeDepth(TimeLineNode elem,int from){
        if(maxDepth<from)
            maxDepth=from;
        elem.setRow(from);
        ArrayList grouplist=elem.getLayoutGroups();
        // Elements whose ID starts with "Fictif" take no rows of their own.
        if(((TemporalElement)elem.getReference()).getID().startsWith("Fictif"))
            return 0;
        if(grouplist==null)
            return 1;
        if(elem.hasChildNodes()&&!elem.isExpanded())
            return 1;
        int totalSpan=0;
        for(int i=0;i<grouplist               .size();i++){
            ArrayList list1 = TimeLineDocument.DEFAULT_SIZE.obtain();
            TemporalNodeList listTmp=(TemporalNodeList) grouplist.get(i);
            for(int j=0;j<listTmp.items.size();j++)
                list1.add(listTmp.getItem(j));
            int maxSpan=0;
            for(int j=0;j<list1.size();j++){
                // Maps the element back to its timeline node in this document; elements with no
                // node are skipped.
                TimeLineNode node=(TimeLineNode) ((TemporalElement)list1.get(j)).getSynchronizedNode(elem.getOwnerDocument());
                if(node==null) continue;
                int span=this.computeDepth(node,from+1+totalSpan);
                node.setColumn(span);
                maxSpan=(maxSpan<span)?span:maxSpan;
            }
            totalSpan+=maxSpan;
            TimeLineDocument.DEFAULT_SIZE.recycle(list1);
        }
        return totalSpan+1;
    }
    
    /**
     * Walks every path of arcs from begin until it reaches end, by identity. childOffset
     * accumulates along each path: it adds the element's duration for arcs bound to a node, and
     * otherwise the arc's weight.
     */
    private void layoutGraph(TimeLineNode elem,DefaultNode begin,DefaultNode end,double childOffset){
        if(begin!=end){
            DefaultNode child=(DefaultNode) begin;
            ArrayList ways=child.getOutgoingArcs();
            for(int y=0,ycount=ways.size();y<ycount;y++){
                Arc way=(Arc) ways.get(y);
                //Arcs of this type are not laid out
                if(way.getType()==1232) continue;
                TimeLineNode childNode=null;
                if(elem!=null&&way.getElement()!=null)
                    childNode=(TimeLineNode) way.getElement().getSynchronizedNode(elem.getOwnerDocument());
                double propagatedOffset;
                if(way.getElement()!=null&&childNode!=null){
                    double v=((TemporalElement)way.getElement()).getBegin();
                    // Offsets of 20 or less are treated as 0. Example: with an accumulated offset
                    // of 30, an element beginning at 25 gets its bounds refreshed.
                    if(childOffset<=20)
                        childOffset=0;
                    if(v<childOffset)
                        childNode.refreshIfShaped();
                    propagatedOffset=((TemporalElement)way.getElement()).getDuration();
                    childNode.resizeShape();
                }else
                    propagatedOffset=way.getWeight().getValue();
                layoutGraph(childNode,(DefaultNode)way.getTarget(),end,childOffset+propagatedOffset);
            }
        }
    }
}
