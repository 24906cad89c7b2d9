/*
 * Gives typed access to its MediaTimePoint and MediaDuration children, which MediaSegment uses for
 * start and end times.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.movie.region.time;

import VN.tellazo.tienthinh.Eman.Models.Document.movie.region.VideoSegment2;

import org.w3c.dom.Document;

public final class MediaTime extends VideoSegment2
{
    public MediaTime(Document doc, String URI)
    {
        super(doc, URI);
    }
    
    public final MediaTimePoint getMediaTimePoint()
    {
        // Lookup is by node name and the first match wins, or null if none matches. The cast needs
        // that child to be a MediaTimePoint.
        for(int i=0; i<getChildNodes().getLength(); i++){
            if(getChildNodes().item(i).getNodeName().equals("MediaTimePoint")){
                return (MediaTimePoint) getChildNodes().item(i);
            }
        }
        return null;
    }
    public final MediaDuration getMediaDuration()
    {
        // Same lookup by name; the matching child must be a MediaDuration.
        for(int i=0; i<getChildNodes().getLength(); i++){
            if(getChildNodes().item(i).getNodeName().equals("MediaDuration")){
                return (MediaDuration) getChildNodes().item(i);
            }
        }
        return null;
    }
    
}
