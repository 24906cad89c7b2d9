package VN.tellazo.tienthinh.Eman.Controls.TimeLine;

import VN.tellazo.tienthinh.Eman.Application.ApplicationManager;
import VN.tellazo.tienthinh.Eman.Models.Document.ActorGroup;
import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.MediaElement;
import VN.tellazo.tienthinh.Eman.Models.Document.temporal.elements.TemporalElement;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

//Representation of temporal elements in the timeline notation
public abstract class TimeLineNode extends ActorGroup 
{
    //The actor's X-coordinate
    public abstract int getX();
    //The actor's Y-coordinate
    public abstract int getY();
    //The actor's basic height
    public abstract int getHeight();
    //The actor's basic width
    public abstract int getWidth2();
    
    /**
     * Row sets the vertical position through getLeftPosition; column holds the span returned by
     * computeDepth.
     */
    private int row=0;
    private int column=0;
    /**
     * Pooled list; setLayoutGroups and unSynchronize hand the old list back to
     * TimeLineDocument.DEFAULT_SIZE, so it must not be kept anywhere else.
     */
    private ArrayList layoutGroups;
    
    private MediaElement segmentInfo;
    protected TimeLineMedia shape;
    protected boolean expanded=false;
    /**
     * Remembered so that layoutChildren can reapply the last display state to a newly created
     * shape.
     */
    private int colorCase=0;
    private int depth = 0;
    
    public TimeLineNode(Document owner)
    {
        super(owner);
    }

    //Recursively computes parent nodes offset
    protected final double getAncestorOffset()
    {
        double value=0;
        // Walks up while the grandparent is still a timeline node, so the topmost timeline
        // ancestor is never added. Assumes a parent exists; otherwise x is null.
        for(Node x=this.getParentNode();x.getParentNode() instanceof TimeLineNode;x=x.getParentNode())
        {
            // An ancestor's begin counts if that ancestor is composite, or for every ancestor if
            // this element is linked.
            if(((TemporalElement)(((TimeLineNode)x).getReference())).isComposite()
                    ||((TemporalElement)(this.getReference())).isLinked())
                    value+=((TemporalElement)(((TimeLineNode)x).getReference())).getBegin();
        }
        return value;
    }
    
    //Gets a list of children nodes
    protected final ArrayList getChildList()
    {
        // The returned list comes from the pool; callers must recycle it into
        // TimeLineDocument.DEFAULT_SIZE, as layoutChildren and detachShape do.
        ArrayList list=TimeLineDocument.DEFAULT_SIZE.obtain();
        if(this.getChildNodes()!=null)
        {
            NodeList childList=this.getChildNodes();
            for(int i=0;i<childList.getLength();i++)
            {
                // Every child must be a TimeLineNode or this cast throws.
                TimeLineNode node2=(TimeLineNode)childList.item(i);
                ArrayList vector=ApplicationManager.defaultSize.obtain();
                vector.add(node2);
                for(Iterator it=((List)vector).iterator();it.hasNext();)
                    list.add(it.next());
                ApplicationManager.defaultSize.recycle(vector);
            }
        }
        return list;
    }
    
    protected final int getDepth(){
        return depth;
    }
    
    //Finds parent node group
    protected final TimeLineElementComposite findParentGroup(){
        // Returns the nearest TimeLineElementComposite ancestor by Java type, or null when the
        // timeline chain ends before one is found.
        if(this.getParentNode() instanceof TimeLineElementComposite)
            return (TimeLineElementComposite) this.getParentNode();
        else if(this.getParentNode() instanceof TimeLineNode)
            return ((TimeLineNode)this.getParentNode()).findParentGroup();
        return null;
    }
    
    //Adds the node to the pane's container
    public final void showInPanel(Component comp,int index,int index2){
        ((TimeLineView)getTimeLineView()).getContentPanel().addNode(comp,this,index,index2);
    }
    
    //Finds closest group node
    public final TimeLineElementComposite findGroupAncestor(){
        // Unlike findParentGroup, this tests the referenced element's isComposite(), and the cast
        // assumes any such parent is a TimeLineElementComposite.
        if(this.getParentNode() instanceof TimeLineNode
                &&((TemporalElement)((TimeLineNode) this.getParentNode()).getReference()).isComposite())
            return (TimeLineElementComposite) this.getParentNode();
        else if(this.getParentNode() instanceof TimeLineNode)
            return ((TimeLineNode)this.getParentNode()).findGroupAncestor();
        return null;
    }
    
    //Gets the associated segment
    protected final MediaElement getSegment()
    {
        return this.segmentInfo;
    }
    
    protected int getDefaultSize()
    {
        return 22;
    }
    
    //Gets the node column
    protected final int getColumn()
    {
        return column;
    }
    
    //Gets the time unit width
    protected final int getUnitWidth()
    {
        // The zoom factor is truncated, so zoom 22.7 gives a unit of 22 pixels.
        return (int) this.getTimeLineView().getZoomFactor();
    }
    
    //Gets the starting time of the node
    protected double getStartTime()
    {
        // Start is in model time plus ancestor offsets, then scaled: (4 + 6) * 2.0 = 20.0.
        return (((TemporalElement)this.getReference()).getBegin()+getAncestorOffset())*(this.getTimeLineView().getTimeScale());
    }
    
    //Computes the left position of the node
    protected final int getLeftPosition()
    {
        // Row 2 with unit 22 gives 45; the +1 keeps a one-pixel gap from the row edge.
        return this.row*this.getUnitWidth()+1;
    }

    //Gets node's width (duration * timescale)
    protected final double getWidthValue()
    {
        return ((TemporalElement)this.getReference()).getDuration()*this.getTimeLineView().getTimeScale();
    }
    
    //Gets node's shape
    public final TimeLineMedia getShape()
    {
        return shape;
    }

    //Creates a new shape using mediaPlayer
    public abstract TimeLineMedia createShape();
    
    //Creates shapes for all descendant nodes starting from startingDepth
    protected void layoutChildren(int startingDepth)
    {
        depth=startingDepth;
        // "Fictif" nodes get no shape but are still walked, so their children are laid out.
        if(!((TemporalElement)this.getReference()).getNodeName().equals("Fictif")){
            TimeLineMedia player=createShape();
            this.shape=player;
            // Reapplies the stored color case, because a new shape starts without it.
            this.setColorCase(this.colorCase);
            this.shape.addToContent();
            this.updateShapeBounds();
        }
        // Collapsed nodes keep their children unshown.
        if(this.hasChildNodes()&&expanded)
        {
            ArrayList children=getChildList();
            for(Iterator it=children.iterator();it.hasNext();)
            {
                TimeLineNode child=(TimeLineNode) it.next();
                // Transition children are placed two depth levels down and other children one
                // level down.
                if(((TemporalElement)child.getReference()).getReference()!=null
                        &&((Element)((TemporalElement)child.getReference()).getReference()).getAttribute("SegmentType").equals("Transition"))
                    child.layoutChildren(depth+2);
                else
                    child.layoutChildren(depth+1);
            }
            TimeLineDocument.DEFAULT_SIZE.recycle(children);
        }
    }

    //Updates shape flag value and decoration
    protected void updateIndicator(int flag, boolean visible){
        
    }
        
    public abstract void updateBounds();
    
    //Removes a child node and destroys its shape
    public Node removeChild(Node node)
    {
        // The child's shape is detached after it leaves the DOM, so the whole subtree's views
        // leave the content panel.
        super.removeChild(node);
        ((TimeLineNode)node).detachShape();
        return node;
    }
    
    //Detaches shape from view's container
    protected void detachShape()
    {
        // Children are handled only when expanded, which mirrors layoutChildren, where only
        // expanded nodes show children.
        if(this.getChildNodes()!=null&&expanded)
        {
            ArrayList children=getChildList();
            for(Iterator it=children.iterator();it.hasNext();)
            {
                TimeLineNode node=(TimeLineNode) it.next();
                node.detachShape();
            }
            TimeLineDocument.DEFAULT_SIZE.recycle(children);
        }
        // Clearing shape to null makes the later shape checks skip this node until it is laid out
        // again.
        if(!((TemporalElement)this.getReference()).getNodeName().equals("Fictif")&&shape!=null)
        {
            shape.removeFromContent();
            shape=null;
        }
    }
    
    //Recursively refreshes node's shape and all its descendant's shapes
    protected void refreshShape()
    {
        if(this.hasChildNodes())
        {
            ArrayList children=getChildList();
            for(Iterator it=children.iterator();it.hasNext();)
            {
                TimeLineNode child=(TimeLineNode) it.next();
                child.refreshShape();
            }
            TimeLineDocument.DEFAULT_SIZE.recycle(children);
        }
    }
            
    //Sets the display state of the node
    protected void setColorCase(int index)
    {
        this.colorCase=index;
    }
    
    //Refreshs the shape text
    protected void refreshText()
    {
    }
    
    //Updates the node (resize,move,..etc)
    abstract void updateShapeBounds();
    
    //Attempts to update shape bounds
    protected void resizeShape()
    {
        // Resizes only when the view width differs from getWidth2()+1, which avoids repeat
        // resizes.
        if(this.shape!=null&&this.shape.getPlayerView().getWidth()!=this.getWidth2()+1)
            this.shape.getPlayerView().setSize(getWidth2(),getHeight());
    }
    
    //Updates shape bounds if loaded
    final void refreshIfShaped()
    {
        if(this.shape!=null)
            this.updateShapeBounds();
    }
    
    //Set/get the layout groups
    final ArrayList getLayoutGroups(){
        return layoutGroups;
    }
    final void setLayoutGroups(ArrayList value){
        // The previous list goes back to the pool before it is replaced; passing the same list
        // again would recycle a list still in use.
        if(layoutGroups!=null)
            TimeLineDocument.DEFAULT_SIZE.recycle(layoutGroups);
        layoutGroups=value;
    }
    //Expanded or not
    final boolean isExpanded(){
        return expanded;
    }
    final void setExpanded(boolean value){
        expanded=value;
    }
    //Column
    final void setColumn(int value){
        column=value;
    }
    //Row
    final void setRow(int value){
        row=value;
    }

    //Gets the container timeline view
    public final TimeLineView getTimeLineView()
    {
        return (TimeLineView)((TimeLineDocument)this.getOwnerDocument()).getView();
    }
    
    //Detecting if the actor node is a transition or not
    abstract boolean isTransition();
    
    //Recursively tells all descendant nodes to update
    void updateChildren()
    {
        if(this.hasChildNodes())
        {
            ArrayList children=getChildList();
            for(Iterator it=children.iterator();it.hasNext();)
            {
                TimeLineNode child=(TimeLineNode) it.next();
                child.updateChildren();
            }
            TimeLineDocument.DEFAULT_SIZE.recycle(children);
        }
    }
    
    @Override
    protected final void onSynchronized(BaseNode synchronizedNode)
    {
        super.onSynchronized(synchronizedNode);
        // Stores the source media element of the synchronized temporal element; getSegment and the
        // segment color rules read it.
        segmentInfo=((TemporalElement)synchronizedNode).getSourceElem();
    }
    @Override
    public void unSynchronize()
    {
        super.unSynchronize();
        // The field is cleared after recycling, so a later setLayoutGroups does not recycle the
        // same list again.
        if(layoutGroups!=null)
            TimeLineDocument.DEFAULT_SIZE.recycle(layoutGroups);
        layoutGroups=null;
    }
}
