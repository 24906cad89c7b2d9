/*
 * Holds a media duration as the text content of its element. getDuration2 parses it as a double,
 * and setDuration writes it back, adding a text child when there is none. MediaSegment reads it
 * through MediaTime to compute end times.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.movie.region.time;

import VN.tellazo.tienthinh.Eman.Models.Document.dom.CharacterDataNode;
import VN.tellazo.tienthinh.Eman.Models.Document.movie.region.VideoSegment2;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

// duration value is double
public final class MediaDuration extends VideoSegment2
{
    public MediaDuration(Document doc, String URI)
    {
        super(doc, URI);
    }
    public final double getDuration2()
    {
        double duration;
        
        duration = 0;
        // With several text children the last one wins, and with none the result is 0. Non-numeric
        // text throws NumberFormatException.
        for(int i=0; i<getChildNodes().getLength(); i++){
            if(getChildNodes().item(i).getNodeType() == Node.TEXT_NODE){
                duration = Double.parseDouble(((CharacterDataNode)getChildNodes().item(i)).getData());
            }
        }
        return duration;
    }
    public final void setDuration(double newDuration)
    {
        // Changes the existing text children; with none a text child is added to hold the value.
        boolean stored = false;
        // Every text child gets the new value; for example, 2.5 is written as "2.5".
        for(int i=0; i<getChildNodes().getLength(); i++){
            if(getChildNodes().item(i).getNodeType() == Node.TEXT_NODE){
                ((CharacterDataNode)getChildNodes().item(i)).setData(String.valueOf(newDuration));
                stored = true;
            }
        }
        if(!stored)
            appendChild(getOwnerDocument().createTextNode(String.valueOf(newDuration)));
    }
}
