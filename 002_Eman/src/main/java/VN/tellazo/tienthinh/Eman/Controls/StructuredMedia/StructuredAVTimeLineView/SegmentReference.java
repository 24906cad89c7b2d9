/*
 * Contract for a segment whose start and stop times and selection flag are read and written by the
 * timeline's temporal nodes when they copy solved timing back into the segment.
 */
package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredAVTimeLineView;

public interface SegmentReference 
{
    public double getStartTime();
    
    public double getEndTime();
    
    public void setStartTime(double pStartTime);
    
    public void setStopTime(double pStopTime);
    
    public void setSelected(boolean pSelected);
}
