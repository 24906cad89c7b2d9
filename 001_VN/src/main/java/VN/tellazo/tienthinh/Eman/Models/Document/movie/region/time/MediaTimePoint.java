/*
 * Holds a time point as the text content of its element. getTimePoint parses it as a double and
 * setValue2 writes it back. MediaSegment uses this value as its start time.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.movie.region.time;

import VN.tellazo.tienthinh.Eman.Models.Document.dom.CharacterDataNode;
import VN.tellazo.tienthinh.Eman.Models.Document.movie.region.VideoSegment2;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

// timePoint value is double
public final class MediaTimePoint extends VideoSegment2
{
    public MediaTimePoint(Document doc, String URI)
    {
        super(doc, URI);
    }
    public final double getTimePoint()
    {
        double timePoint;
        
        timePoint = 0;
        // The last text child wins, and with none the result is 0. Non-numeric text throws
        // NumberFormatException.
        for(int i=0; i<getChildNodes().getLength(); i++){
            if(getChildNodes().item(i).getNodeType() == Node.TEXT_NODE){
                timePoint = Double.parseDouble(((CharacterDataNode)getChildNodes().item(i)).getData());
            }
        }
        return timePoint;
    }
    public final void setValue2(double newTimePoint)
    {
        // Without a text child one is added to hold the new time point.
        boolean stored = false;
        // All text children receive the same value; for example, 12.0 is written as "12.0".
        for(int i=0; i<getChildNodes().getLength(); i++){
            if(getChildNodes().item(i).getNodeType() == Node.TEXT_NODE){
                ((CharacterDataNode)getChildNodes().item(i)).setData(String.valueOf(newTimePoint));
                stored = true;
            }
        }
        if(!stored)
            appendChild(getOwnerDocument().createTextNode(String.valueOf(newTimePoint)));
    }
    
}
