/*
 * A timed segment whose start and end come from its MediaTime child. The start is the
 * MediaTimePoint value and the end is the start plus the MediaDuration value. Setting the end
 * stores a duration relative to the current start, so the start should be set first.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.movie.region.time;

import VN.tellazo.tienthinh.Eman.Models.Document.movie.region.VideoSegment2;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredAVTimeLineView.TimedReference;

import org.w3c.dom.Document;

public final class MediaSegment extends VideoSegment2 implements TimedReference
{
    public MediaSegment(Document doc, String URI)
    {
        super(doc, URI);
    }
    
    public final MediaTime getMediaTime()
    {
        // The first child named MediaTime is returned, or null if there is none.
        for(int i=0; i<getChildNodes().getLength(); i++){
            if(getChildNodes().item(i).getNodeName().equals("MediaTime")){
                return (MediaTime) getChildNodes().item(i);
            }
        }
        return null;
    }
    
    //TimedReference interface methods.
    //------------------------------------------------------------------
    @Override
    public final double getStartTime()
    {
        return getMediaTime().getMediaTimePoint().getTimePoint();
    }
    @Override
    public final double getEndTime()
    {
        // For example, time point 10 and duration 2.5 give an end of 12.5.
        return getStartTime() + getMediaTime().getMediaDuration().getDuration2();
    }
    @Override
    public final void setStartTime(double startTime)
    {
        getMediaTime().getMediaTimePoint().setValue2(startTime);
    }
    /**
     * With start 10, setEndTime(15) stores duration 5. A later setStartTime(12) then moves the end
     * to 17.
     */
    @Override
    public final void setEndTime(double endTime)
    {
        // This value is calculated from (<endTime> - <startTime>)
        getMediaTime().getMediaDuration().setDuration(endTime - getStartTime());
    }
    @Override
    public final void setSelected(boolean state)
    {
      
    }
    @Override
    public final double[][] getTimeRange()
    {
    double[][] timeRange;
        
        // Row 0 holds the start and row 1 the end, each in a single column.
        timeRange = new double[2][1];
        timeRange[0][0] = getStartTime();
        timeRange[1][0] = getEndTime();
        return timeRange;
    }
}
