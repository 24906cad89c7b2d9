/*
 * Audio segment element for timeline views, storing Start_Time and Stop_Time as seconds in string
 * attributes. From these it derives the duration in milliseconds, positions relative to the parent
 * segment, and the root of a nested segment chain. resetTimes spreads one duration over a segment
 * and its direct children. copyAttributesTo passes the segment fields down to a child without
 * overwriting values the child already has.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.Content.AudioContent;

import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredMediaSegment;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredAVTimeLineView.SegmentReference;
import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanNode;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.Mpeg7Interface.ContentDescription.ContentDescriptor;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.VideoContent.VideoSegment;

import org.w3c.dom.Document;

public final class AudioSegment extends AudioContentBase
implements StructuredMediaSegment, SegmentReference,ContentDescriptor {

	public AudioSegment(Document d, String name) {
		super(d,"http://www.eman.example/dtd/eman", name);
	}
	
	// ////////////////////////////////////////////////////////////////////////////
	// implementing the Segment Interface
	// ///////////////////////////////////////////////////////////
	protected boolean enabled = true;

	public final void setSelected(boolean b) {
		// Only this flag changes. It starts as true, and isEnabled reads it back.
		enabled = b;
	}

	public final boolean isEnabled() {
		return enabled;
	}
	/**
	 * Return the duration in milliseconds
	 */
	@Override
	public final double getDuration()
	{
		// For example, Start_Time "1.5" and Stop_Time "4" give 2500 ms.
		return (Double.parseDouble(getAttribute("Stop_Time"))-Double.parseDouble(getAttribute("Start_Time")))*1000;
	}
	@Override
	public final double[][] getSamples() {
		// The array has two rows of one column: row 0 holds the start time and row 1 holds the end
		// time, both in seconds.
		double[][] data = new double[2][1];
		data[0][0] = getStartTime();
		data[1][0] = getEndTime();
		return data;
	}
	@Override
	public final void chooseFile(){}
	@Override
	public final boolean isAudioSegment(){return true;}
	@Override
	public final int getMediaType() { return 59; }

	// ///////////////////////////////////////////////////////
	// Timeline methods
	// ///////////////////////////////////////////////////////

	public final AudioSegment getRootSegment() {
		// The method climbs while the parent is an audio segment and returns the topmost segment
		// whose parent is not one. The parent must be non-null and a BaseNode.
		if (((BaseNode) getParentNode()).isAudioSegment())
			return ((AudioSegment) getParentNode()).getRootSegment();
		else
			return this;
	}

	// Not yet implemented!!!
	public final int getIndex() {
		return -1;
	}


	/** Start time in seconds. */
	public final double getStartTime()  {

		return Double.parseDouble(getAttribute("Start_Time"));
	}

	/** Stop time in seconds. */
	public final double getEndTime() {
		return Double.parseDouble(getAttribute("Stop_Time"));
	}

	public final double getX()
	{
		double left = getStartTime();
		if (((BaseNode) getParentNode()).isAudioSegment())
			left = left - ((AudioSegment) getParentNode()).getStartTime();

		return left;
	}

	public final double getY()
	{
		double right = getEndTime();
		if (((BaseNode) getParentNode()).isAudioSegment())
			right = right - ((AudioSegment) getParentNode()).getStartTime();

		return right;
	}

	// //////////////////////////////////
	// SegmentReference manipulation
	// // /////////////////////////////////

	/**
	 * Sets the start time attribute
	 * @param time time to be set
	 */
	public final void setStartTime(double time)
	{
		setAttributeNS("http://www.eman.example/dtd/eman", "Start_Time",String.valueOf(time), (short) 1); 
	}

	/**
	 * Sets the stop time attribute
	 * @param time time to be set
	 */
	public final void setStopTime(double time) {
		setAttributeNS("http://www.eman.example/dtd/eman", "Stop_Time", String.valueOf(time),(short) 1);
	}

	/**
	 * reset the start time and stop time of the root and the sub segments.
	 */
	protected final void resetTimes() {
		// The duration comes from the superclass, not from the difference of this segment's
		// attributes. It is divided by 1000 before formatting to match the seconds stored in
		// Start_Time and Stop_Time.
		double duree = super.getDuration();
		setAttributeNS("http://www.eman.example/dtd/eman", "Start_Time", "0",(short) 1);
		String time = VideoSegment.formatTime(duree / 1000);
		setAttributeNS("http://www.eman.example/dtd/eman", "Stop_Time", time,(short) 1);

		if (hasChildNodes()) {
			// Only direct children are reset, each to the same span from 0 to the duration. Deeper
			// descendants keep their times.
			for (int i = 0; i < getChildNodes().getLength(); i++) {
				((EmanNode) getChildNodes().item(i)).setAttributeNS("http://www.eman.example/dtd/eman", "Start_Time","0",(short) 1);
				time = VideoSegment.formatTime(duree / 1000);
				((EmanNode) getChildNodes().item(i)).setAttributeNS("http://www.eman.example/dtd/eman","Stop_Time", time, (short) 1);
			}
		}
	}


	public final String getSegmentType() { return getAttribute("SegmentType"); } 

	@Override
	protected final void copyAttributesTo(EmanNode child) {
		super.copyAttributesTo(child);
		// Each field is copied only when the child lacks that attribute, so any value the child
		// already holds is kept.
		if (child.getAttributeNode("SegmentType") == null)
			child.setAttribute("SegmentType", getAttribute("SegmentType"));
		if (child.getAttributeNode("Start_Time") == null)
			child.setAttribute("Start_Time", getAttribute("Start_Time"));
		if (child.getAttributeNode("Stop_Time") == null)
			child.setAttribute("Stop_Time", getAttribute("Stop_Time"));
		if (child.getAttributeNode("Comment") == null)
			child.setAttribute("Comment", getAttribute("Comment"));
	}

	@Override
	protected final void initDefaults() {
		super.initDefaults();
	}
	
}
