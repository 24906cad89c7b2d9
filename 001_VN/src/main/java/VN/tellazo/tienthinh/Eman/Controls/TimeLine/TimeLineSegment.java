/*
 * Draws a timeline node as a rectangle. Its x comes from the start time, its y from its row, its
 * width from duration times the time scale, and its height from the zoom unit. createShape builds
 * a shape player with that rectangle and a label. setColorCase colors it: case 0 picks a color
 * from the element and segment type, and cases 1 to 4 use fixed highlight colors.
 */
package VN.tellazo.tienthinh.Eman.Controls.TimeLine;

import VN.tellazo.tienthinh.Eman.Models.Document.temporal.elements.SubInterval;
import VN.tellazo.tienthinh.Eman.Models.Document.temporal.elements.TemporalElement;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Shape.VmsiShapeMediaPlayer;

import java.awt.Color;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class TimeLineSegment extends TimeLineNode
{
    /**
     * A fixed palette shared by all segments; transparentGreenColor has alpha 175.
     */
    private static Color grayColor=new Color(210,210,210);
    private static Color greenColor=new Color(168,225,168);
    private static Color transparentGreenColor=new Color(168,225,168,175);
    private static Color orangeColor=new Color(208,124,0);
    private static Color lightGreenColor=new Color(209,255,164);
    private static Color peachColor=new Color(255,221,187);
    private static Color brightGreenColor=new Color(0,255,0);
    
    public TimeLineSegment(Document document)
    {
        super(document);
    }
    //Returns the height of the widget
    public int getHeight() 
    {
        // One unit minus 2 pixels leaves a gap between rows; a zoom factor of 25 gives a height of
        // 23.
        if(((TemporalElement) this.getReference()).getReference() != null 
                &&((Element) ((TemporalElement) this.getReference()).getReference()).getAttribute("SegmentType").equals("Transition"))
            return this.getUnitWidth()-2;
        else
            return this.getUnitWidth()-2;

    }
    
    //Returns the x position of the widget
    public int getX() 
    {
        // Begin plus ancestor offset, times the time scale, truncated. Example: begin 2, offset 3
        // and scale 10 give x = 50.
        return (int)(this.getStartTime());
    }  

    //Returns the y position of the widget
    public int getY()
    {
        // The row sets the vertical position: row*unit+1, so row 2 with unit 25 gives y = 51.
        return this.getLeftPosition();
    }

    //Returns the width of the widget
    public int getWidth2() 
    {
        // Truncated, so a duration of 1.25 at scale 10 gives 12 pixels.
        return (int)getWidthValue();
    }
    
    //Creates the new shape using mediaNode as creator
    public final TimeLineMedia createShape()
    {
        MediaNode mediaNode = new MediaNode(getOwnerDocument(), this);
        VmsiShapeMediaPlayer player=(VmsiShapeMediaPlayer)mediaNode.createPlayer();
        // The four corners of the rectangle relative to the shape's own origin, as x,y pairs in
        // clockwise order.
        player.setListOfPoints(new int[]{0,0,this.getWidth2(),0,this.getWidth2(),this.getHeight(),0,this.getHeight()});
        player.setLocation(getX(), getY());
        player.Realize();
        String label=((TemporalElement)this.getReference()).getAttribute("label");
        // An empty label attribute falls back to the element ID; refreshText applies the same
        // rule.
        if(label.equals(""))
            label=((TemporalElement)this.getReference()).getID();
        player.setText(label,3);
        player.enabledEvent();
        return mediaNode;
    }

    //Refreshes the text of the shape
    protected final void refreshText()
    {
        if(this.getShape()!=null)
        {
            String label=((TemporalElement)this.getReference()).getAttribute("label");
            if(label.equals(""))
                label=((TemporalElement)this.getReference()).getID();
            ((VmsiShapeMediaPlayer) this.getShape().getPlayerView()).setText(label,3);
        }
    }

    //Updates the indicator according to the new values
    protected final void updateIndicator(int indicatorFlag, boolean flag)
    {
        if(this.getShape()!=null){
            ((VmsiShapeMediaPlayer) this.getShape().getPlayerView()).updateIndefiniteAttr(indicatorFlag, flag);
            // After an indicator change the shape returns to its type-based color.
            this.setColorCase(0);
        }
    }

    //Updates the shape size and location
    public void updateBounds()
    {
        if(this.getShape()!=null)
        {
            this.getShape().getPlayerView().MoveTo(getX(), getY());
            this.getShape().getPlayerView().setSize(getWidth2(),getHeight());
        }
    }

    //Gets the color of the segment, depending on its reference and segment type
    private Color getSegmentColor()
    {
        // SubInterval is checked first (orange), then linked elements (gray), then a MovingRegion
        // segment (light green) or a Transition segment (peach); anything else stays green.
        Color c=greenColor;
        if((TemporalElement)this.getReference() instanceof SubInterval)
        {
            c=orangeColor;
        }
        else if(((TemporalElement)this.getReference()).isLinked()){
            c=grayColor;
        }
        else if(this.getSegment()!=null&&this.getSegment().getAttribute("SegmentType").equals("MovingRegion"))
        {
                c=lightGreenColor;
        }
        else if(this.getSegment()!=null&&this.getSegment().getAttribute("SegmentType").equals("Transition"))
        {
            c=peachColor;
        }
        
        // An indefinite duration overrides every earlier choice with translucent green.
        if(((TemporalElement)this.getReference()).getAttribute("Duration").equals("indefinite")){
            c=transparentGreenColor;
        }
        return c;
    }

    //Sets the display state and color of the shape
    protected final void setColorCase(int colorCase)
    {
        super.setColorCase(colorCase);
        // Every case except an unlisted index uses the shape, so a shape must exist first; an
        // index outside 0 to 4 is only recorded. In case 0, a segment or an ID containing
        // "Interval_" uses getSegmentColor, a transition reference uses orange, and anything else
        // uses bright green.
        switch(colorCase)
        {
            case 0:
                if(this.getSegment()!=null)
                {
                this.getSegment().getMediaType();
                ((VmsiShapeMediaPlayer)this.getShape().getPlayerView()).setColor(this.getSegmentColor());
                }else if(((TemporalElement)this.getReference()).getID().indexOf("Interval_")!=-1){
                    ((VmsiShapeMediaPlayer)this.getShape().getPlayerView()).setColor(this.getSegmentColor());
                }else if(((TemporalElement)this.getReference()).isTransition()){
                    ((VmsiShapeMediaPlayer)this.getShape().getPlayerView()).setColor(orangeColor);
                }
                else{
                    ((VmsiShapeMediaPlayer)this.getShape().getPlayerView()).setColor(brightGreenColor);
                }
                break;
            case 1:
                ((VmsiShapeMediaPlayer)this.getShape().getPlayerView()).setColor(new Color(0,0,255));
                break;
            case 2:
                ((VmsiShapeMediaPlayer)this.getShape().getPlayerView()).setColor(new Color(0,180,0));
                break;
            case 3:
                ((VmsiShapeMediaPlayer)this.getShape().getPlayerView()).setColor(new Color(0,255,0));
                break;
			 case 4:
                ((VmsiShapeMediaPlayer)this.getShape().getPlayerView()).setColor(new Color(255,0,0));
				break;
        }
    }
    
    final boolean isTransition() {
        return false;
    }

    //Recursively refreshes node's shape and all its descendant's shapes
    protected final void refreshShape()
    {
        // A node without a shape does not refresh its descendants either.
        if(this.getShape()!=null)
        {
            ((VmsiShapeMediaPlayer) this.getShape().getPlayerView()).shapeRefresh();
            super.refreshShape();
        }
    }

    //Updates the node (resize,move,..etc)
    final void updateShapeBounds()
    {
        // The move happens only when the left edge differs from getX(). The resize uses the same
        // width test as resizeShape, comparing against getWidth2()+1.
        if(this.getShape()!=null&&this.getShape().getPlayerView().getLeft()!=this.getX())
            this.getShape().getPlayerView().MoveTo(getX(), getY());
        if(this.getShape()!=null&&this.getShape().getPlayerView().getWidth()!=this.getWidth2()+1)
            this.getShape().getPlayerView().setSize(getWidth2(),getHeight());
    }
}
