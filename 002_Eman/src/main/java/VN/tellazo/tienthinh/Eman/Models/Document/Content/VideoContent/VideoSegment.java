/*
 * A video segment node in a tree of nested segments, holding SegmentType, Start_Time and Stop_Time
 * as text attributes with times in seconds. Time getters parse those attributes, and getX and getY
 * express them relative to the parent segment's start. analyseVideo asks the user whether to run
 * automatic analysis. On OK it starts a VideoAnalyser, and buildShots goes down the chain of first
 * children to its deepest segment and fills it with Shot, Transition, Event and Scene nodes from
 * the detected cuts. On Cancel, or when analysis throws, the same chain is instead given the full
 * duration from the superclass, and one Shot is added under each Scene in it.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.Content.VideoContent;

import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredAVTimeLineView.SegmentReference;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredMediaSegment;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.analyser.VideoAnalyser;
import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanNode;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.Mpeg7Interface.ContentDescription.ContentDescriptor;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.w3c.dom.Document;

public class VideoSegment extends VideoContentNode implements SegmentReference, StructuredMediaSegment, ContentDescriptor
{
	/**
	 * Position matters: getIndex returns it, and isCliskToUnselectNode treats indices 4 to 6
	 * (Transition, Event, Occurrence) specially.
	 */
	public final static String[] SEGMENT_TYPES = {
		"VideoComplete", 
		"Sequence",
		"Scene",
		"Shot",
		"Transition",
		"Event",
		"Occurrence"
		};
	/**
	 * Selection state kept only in memory, not as an attribute. It starts true, and only
	 * setSelected changes it.
	 */
	protected boolean selected = true;

	public VideoSegment(Document pOwnerDocument, String pNodeName)
	{
			super(pOwnerDocument, pNodeName);
	}

	public final String getSegmentType()
	{
		return getAttribute("SegmentType");
	}

	/**
	 * Case-sensitive match against SEGMENT_TYPES, e.g. "Shot" gives 3. An empty or unknown type
	 * gives -1.
	 */
	public final int getIndex()
	{
		String theSegmentType = getAttribute("SegmentType");
		for (int i = 0; i < SEGMENT_TYPES.length; i++)
			if (theSegmentType.equals(SEGMENT_TYPES[i]))
				return i;
		return -1;
	}

	/**
	 * Climbs while the parent is a VideoSegment, so it returns the topmost segment of a nested
	 * run.
	 */
	public final VideoSegment getRootSegment()
	{
		if (getParentNode() instanceof VideoSegment)
			return ((VideoSegment) getParentNode()).getRootSegment();

		return this;
	}

	public final String getStartTimeText()
	{
		return getAttribute("Start_Time");
	}

	/**
	 * An unparseable Start_Time prints the stack trace and yields 1 rather than failing.
	 */
	public final double getStartTime()
	{
		try
		{
			return Double.parseDouble(getAttribute("Start_Time"));
		}
		catch (NumberFormatException pException)
		{
			pException.printStackTrace();
		}
		return 1;
	}

	/**
	 * Start relative to a VideoSegment parent's start, e.g. start 12.5 under a parent starting at
	 * 10 gives 2.5. A segment without such a parent returns its absolute start.
	 */
	public final double getX()
	{
		double theStartTime = getStartTime();

		if (getParentNode() instanceof VideoSegment)
			theStartTime -= ((VideoSegment) getParentNode()).getStartTime();

		return theStartTime;
	}

	/**
	 * Has no catch, so an unparseable Stop_Time throws NumberFormatException to the caller.
	 */
	public final double getEndTime()
	{
		return Double.parseDouble(getAttribute("Stop_Time"));
	}

	/**
	 * Also subtracts the parent's start rather than its end, e.g. end 15 under a parent starting
	 * at 10 gives 5.
	 */
	public final double getY()
	{
		double theEndTime = getEndTime();

		if (getParentNode() instanceof VideoSegment)
			theEndTime -= ((VideoSegment) getParentNode()).getStartTime();

		return theEndTime;
	}

	public final void setStartTime(double pStartTime)
	{
		setAttribute("Start_Time", String.valueOf(pStartTime), (short) 1);
    }

	public final void setStopTime(double pStopTime)
	{
		setAttribute("Stop_Time", String.valueOf(pStopTime), (short) 1);
    }

	public final void setSelected(boolean pSelected)
	{
		selected = pSelected;
	}

	public final boolean isSegmentSelected()
	{
		return selected;
	}

	/**
	 * A 2x1 array with absolute times: row 0 is the start and row 1 is the end.
	 */
	public final double[][] getValues()
	{
		double[][] theValues = new double[2][1];
		theValues[0][0] = getStartTime();
		theValues[1][0] = getEndTime();
		return theValues;
	}

	public final String getStopTimeText()
	{
		return getAttribute("Stop_Time");
	}

	public final void analyseVideo(String pVideoFile)
	{
		JOptionPane theMessageDialog = new JOptionPane();
		theMessageDialog.setMessage("Would you like to try to automatically analyse the video \n"
				+ " [" + pVideoFile + "] ? \n"
				+ " ATTENTION ! this function is not very stable, \n"
				+ " it can cause a system error and exit automatically the system.\n"
				+ " We strongly recommande that your document should be saved before activating this function.");
		theMessageDialog.setMessageType(JOptionPane.QUESTION_MESSAGE);
		theMessageDialog.setOptionType(JOptionPane.OK_CANCEL_OPTION);
		JDialog theDialog = theMessageDialog.createDialog(null, "Would you like to try to automatically analyse");
		theDialog.show();
		Object theSelectedValue = theMessageDialog.getValue();

		// Only an Integer answer leads anywhere; any other value leaves the segment unchanged.
		if ((theSelectedValue != null) && (theSelectedValue instanceof Integer))
		{
			int theAnswer = ((Integer) theSelectedValue).intValue();
			// OK runs the analyser. Any other button answer skips to the duration fallback below.
			if (theAnswer == JOptionPane.OK_OPTION)
			{
				try
				{
					String theCodec = "help url=file:" + pVideoFile + " codec="
							+ "VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.analyser.effects.ShotDetector"
							+ "(help indication=0.0 threshold=1)";
					VideoAnalyser theVideoTool = new VideoAnalyser(theCodec);
					System.out.println("initDefaultContent(String pVideoFileName) BEGIN BEGIN BEGIN");
					// When playback starts, this segment spans 0 to the detected duration and
					// buildShots works down the first-child chain. The first child is cast to
					// VideoSegment, so another node type there throws and lands in the catch.
					if (theVideoTool.startPlayback())
					{
						System.out.println("initDefaultContent(String pVideoFileName) in if (vVideoTool.open())");
						setAttributeNS("http://www.eman.example/dtd/eman", "Start_Time", "0", (short) 1);
						setAttributeNS("http://www.eman.example/dtd/eman", "Stop_Time",
								formatTime( theVideoTool.getDurationSeconds()), (short) 1);
						if (hasChildNodes())
							((VideoSegment) getFirstChild()).buildShots(theVideoTool);
					}
					// Leaves whether or not playback started, so the fallback runs only after an
					// exception or a non-OK answer.
					return;
				}
				catch (Exception e)
				{
					ErrorDisplay.reportErrorFor(this, "initDefaultContent(String pVideoFileName)",
							0, 0, " Warning: " + e + " can't analyse this video", true);
				}
			}

			// get the video duration
			double theDuration = super.getDuration();
			// super.getDuration() is divided by 1000, so it is treated as milliseconds, e.g. 65432
			// becomes "65.432" seconds.
			setAttributeNS("http://www.eman.example/dtd/eman", "Start_Time", "0", (short) 1);
			setAttributeNS("http://www.eman.example/dtd/eman", "Stop_Time",
					formatTime(theDuration / 1000), (short) 1);
			if (hasChildNodes())
				((VideoSegment) getFirstChild()).setStopTimeRecursive(formatTime(theDuration / 1000));
		}
    }

    /**
     * Resets this segment to 0 through pStopTime, then does the same for its first child and so on
     * down. The recursion runs before the Shot is appended below, so the new Shot is never visited
     * itself. The check uses the element name "Scene", not SegmentType.
     */
    private void setStopTimeRecursive(String pStopTime)
    {
		setAttributeNS("http://www.eman.example/dtd/eman", "Start_Time", "0", (short) 1);
		setAttributeNS("http://www.eman.example/dtd/eman", "Stop_Time", pStopTime, (short) 1);
		if (hasChildNodes())
			((VideoSegment) getFirstChild()).setStopTimeRecursive(pStopTime);
		if (getNodeName().equals("Scene"))
		{
			EmanDocument theOwnerDocument = (EmanDocument) getOwnerDocument();
			VideoSegment theNewShot = (VideoSegment) theOwnerDocument.createElement("Shot");
			theNewShot.setAttributeNS("http://www.eman.example/dtd/eman", "SegmentType", "Shot", (short) 1);
			theNewShot.setAttributeNS("http://www.eman.example/dtd/eman", "Start_Time", "0", (short) 1);
			theNewShot.setAttributeNS("http://www.eman.example/dtd/eman", "Stop_Time", pStopTime, (short) 1);
			appendChild(theNewShot);
		}
	}

	/**
	 * Runs after the superclass copy and fills only the attributes the target node lacks, so
	 * values already on the target are kept. Each missing one takes this node's value, including
	 * empty ones.
	 */
	protected final void copyAttributesTo(EmanNode pSourceNode)
	{
		super.copyAttributesTo(pSourceNode);

		if (pSourceNode.getAttributeNode("SegmentType") == null)
			pSourceNode.setAttribute("SegmentType", getAttribute("SegmentType"));

		if (pSourceNode.getAttributeNode("Start_Time") == null)
			pSourceNode.setAttribute("Start_Time", getAttribute("Start_Time"));

		if (pSourceNode.getAttributeNode("Stop_Time") == null)
			pSourceNode.setAttribute("Stop_Time", getAttribute("Stop_Time"));

		if (pSourceNode.getAttributeNode("KeyFrame") == null)
			pSourceNode.setAttribute("KeyFrame", getAttribute("KeyFrame"));

		if (pSourceNode.getAttributeNode("Comment") == null)
			pSourceNode.setAttribute("Comment", getAttribute("Comment"));
	}

	// Builds shots, transitions, events and scenes below the deepest first child from the detected cuts
	private void buildShots(VideoAnalyser pVideoTool)
	{
		// Every segment on the first-child chain gets the span 0 to the detected duration. Only
		// the deepest one, which has no children, runs the cut detection below.
		setAttributeNS("http://www.eman.example/dtd/eman", "Start_Time", "0", (short) 1);
		setAttributeNS("http://www.eman.example/dtd/eman", "Stop_Time",
				formatTime( pVideoTool.getDurationSeconds()), (short) 1);
		if (hasChildNodes())
		{
			((VideoSegment) getFirstChild()).buildShots(pVideoTool);
			return;
		}

		// Per row, column 0 is used as a time in seconds and column 4 as the cut strength.
		double[][] theShotVector = pVideoTool.getShotFeatures();
		// Minimum lengths of 4 and 10 frames in seconds, e.g. 0.16 s and 0.4 s at 25 frames per
		// second.
		float theEventDurationMin = 4.0F * (1.0F / pVideoTool.getFrameRate());
		float theShotDurationMin = 10.0F * (1.0F / pVideoTool.getFrameRate());
		// Row index of the latest cut. 0 doubles as "no cut yet", so a cut at row 0 is never
		// treated as close to the next one.
		int theLastShotBegin = 0;
		// Counts cuts folded into the current position because they came too soon after the
		// previous cut.
		int theCutsAtPosition = 0;
		// Counts consecutive non-cut rows that have not yet become part of an event.
		int theCurrentEvents = 0;
		EmanDocument theOwnerDocument = (EmanDocument) getOwnerDocument();
		// The container that receives shots; it starts as this segment and switches to each new
		// Scene.
		VideoSegment theCurrentNode = this;

		// The pending shot starts at 0. It is appended only when a later accepted cut, or the end
		// of the loop, closes it.
		VideoSegment theNewShot = (VideoSegment) theOwnerDocument.createElement("Shot");
		theNewShot.setAttributeNS("http://www.eman.example/dtd/eman", "SegmentType", "Shot", (short) 1);
		theNewShot.setAttributeNS("http://www.eman.example/dtd/eman", "Start_Time", "0", (short) 1);
		for (int i = 0; i < theShotVector.length; i++)
		{
			// a value above 10 marks a cut
			if (theShotVector[i][4] > 10)
			{
				// A cut no more than theShotDurationMin after the last cut is merged instead of
				// ending a shot. For example, with a 0.4 s minimum, cuts at 3.0 s and 3.2 s merge.
				if (theLastShotBegin != 0
						&& !(theShotVector[i][0] - theShotVector[theLastShotBegin][0] > theShotDurationMin))
					theCutsAtPosition++;
				else
				{
					// A Transition goes before every shot except the container's first. It is
					// zero-length at the pending shot's start unless more than one cut was merged.
					// In that case it ends at the last merged cut, and the container's previous
					// last child is given the same Stop_Time.
					if (theCurrentNode.getLastChild() != null)
					{
						VideoSegment theNewTransition = (VideoSegment) theOwnerDocument.createElement("Transition");
						theNewTransition.setAttributeNS("http://www.eman.example/dtd/eman", "SegmentType",
								"Transition", (short) 1);
						theNewTransition.setAttributeNS("http://www.eman.example/dtd/eman", "Start_Time",
								theNewShot.getAttribute("Start_Time"), (short) 1);
						if (theCutsAtPosition > 1)
						{
							theNewTransition.setAttributeNS("http://www.eman.example/dtd/eman", "Stop_Time",
									formatTime(theShotVector[theLastShotBegin][0]), (short) 1);
							((VideoSegment) theCurrentNode.getLastChild()).setAttributeNS(
									"http://www.eman.example/dtd/eman", "Stop_Time",
									formatTime(theShotVector[theLastShotBegin][0]), (short) 1);
						}
						else
							theNewTransition.setAttributeNS("http://www.eman.example/dtd/eman", "Stop_Time",
									theNewShot.getAttribute("Start_Time"), (short) 1);
						theCurrentNode.appendChild(theNewTransition);
					}
					// The pending shot ends at this cut, and its successor starts at the same
					// time, so shots tile the timeline.
					theCurrentNode.appendChild(theNewShot);
					theNewShot.setAttributeNS("http://www.eman.example/dtd/eman", "Stop_Time",
							formatTime(theShotVector[i][0]), (short) 1);

					theNewShot = (VideoSegment) theOwnerDocument.createElement("Shot");
					theNewShot.setAttributeNS("http://www.eman.example/dtd/eman", "SegmentType", "Shot", (short) 1);
					theNewShot.setAttributeNS("http://www.eman.example/dtd/eman", "Start_Time",
							formatTime(theShotVector[i][0]), (short) 1);

					// a strong cut above 70 also starts a new scene
					if (i > 0 && theShotVector[i][4] > 70)
					{
						VideoSegment theNewScene = (VideoSegment) theOwnerDocument.createElement("Scene");
						theNewScene.setAttributeNS("http://www.eman.example/dtd/eman", "SegmentType", "Scene", (short) 1);
						theNewScene.setAttributeNS("http://www.eman.example/dtd/eman", "Start_Time",
								formatTime(theShotVector[i][0]), (short) 1);
						theCurrentNode.setAttributeNS("http://www.eman.example/dtd/eman", "Stop_Time",
								formatTime(theShotVector[i][0]), (short) 1);
						theCurrentNode.getParentNode().appendChild(theNewScene);
						theCurrentNode = theNewScene;
					}
					// An accepted cut clears both counters.
					theCurrentEvents = 0;
					theCutsAtPosition = 0;
				}
				// Updated for merged and accepted cuts alike, so each cut in a run of close cuts
				// is measured against the one before it.
				theLastShotBegin = i;
			}
			else if (i + 1 < theShotVector.length && theShotVector[i + 1][0] - theShotVector[i][0] > theEventDurationMin)
			{
				// A non-cut row followed by a gap longer than theEventDurationMin becomes an Event
				// inside the pending shot. After skipped rows, it spans from the first skipped row
				// to row i; otherwise it spans rows i to i+1. For example, with times 1.0, 1.04,
				// 1.08 and 1.5 and a 0.16 s minimum, rows 0 and 1 are skipped, and row 2 yields an
				// Event from 1.0 to 1.08.
				VideoSegment theNewEvent = (VideoSegment) theOwnerDocument.createElement("VideoSegment");
				theNewEvent.setAttributeNS("http://www.eman.example/dtd/eman", "SegmentType", "Event", (short) 1);
				theNewShot.appendChild(theNewEvent);
				if (theCurrentEvents > 0)
				{
					theNewEvent.setAttributeNS("http://www.eman.example/dtd/eman", "Start_Time",
							formatTime(theShotVector[i - theCurrentEvents][0]), (short) 1);
					theNewEvent.setAttributeNS("http://www.eman.example/dtd/eman", "Stop_Time",
							formatTime(theShotVector[i][0]), (short) 1);
					theCurrentEvents = 0;
				}
				else
				{
					theNewEvent.setAttributeNS("http://www.eman.example/dtd/eman", "Start_Time",
							formatTime(theShotVector[i][0]), (short) 1);
					theNewEvent.setAttributeNS("http://www.eman.example/dtd/eman", "Stop_Time",
							formatTime(theShotVector[i + 1][0]), (short) 1);
				}
			}
			else
				theCurrentEvents++;
		}

		// Closes the last pending shot with the same transition rule. With no feature rows, the
		// container gets a single Shot from 0 to the duration.
		if (theCurrentNode.getLastChild() != null)
		{
			VideoSegment theNewTransition = (VideoSegment) theOwnerDocument.createElement("Transition");
			theNewTransition.setAttributeNS("http://www.eman.example/dtd/eman", "SegmentType", "Transition", (short) 1);
			theNewTransition.setAttributeNS("http://www.eman.example/dtd/eman", "Start_Time",
					theNewShot.getAttribute("Start_Time"), (short) 1);
			if (theCutsAtPosition > 1)
			{
				theNewTransition.setAttributeNS("http://www.eman.example/dtd/eman", "Stop_Time",
						formatTime(theShotVector[theLastShotBegin][0]), (short) 1);
				((VideoSegment) theCurrentNode.getLastChild()).setAttributeNS("http://www.eman.example/dtd/eman",
						"Stop_Time", formatTime(theShotVector[theLastShotBegin][0]), (short) 1);
			}
			else
				theNewTransition.setAttributeNS("http://www.eman.example/dtd/eman", "Stop_Time",
						theNewShot.getAttribute("Start_Time"), (short) 1);
			theCurrentNode.appendChild(theNewTransition);
		}
		theCurrentNode.appendChild(theNewShot);
		// The container, which may be the last Scene, and the final shot both end at the full
		// video duration.
		theCurrentNode.setAttributeNS("http://www.eman.example/dtd/eman", "Stop_Time",
				formatTime( pVideoTool.getDurationSeconds()), (short) 1);
		theNewShot.setAttributeNS("http://www.eman.example/dtd/eman", "Stop_Time",
				formatTime(pVideoTool.getDurationSeconds()), (short) 1);
	}

	protected void initDefaults()
	{
		super.initDefaults();
	}

	// Truncates a time in seconds to whole milliseconds
	static public String formatTime(double pSecondsPerMillis)
	{
		// The int cast drops sub-millisecond digits toward zero, e.g. 12.3456 gives 12345 ms and
		// "12.345". A result beyond the int range saturates.
		int theMilliseconds = (int) (pSecondsPerMillis *1000);
		double theTime = theMilliseconds / 1000d;
		return String.valueOf(theTime);
	}

   /**
    * False for Transition, Event and Occurrence and true for every other index, including -1 for
    * an unknown type.
    */
   public boolean isCliskToUnselectNode()
	{
		int theIndex = getIndex();

		return !((theIndex == 4) || (theIndex == 5) || (theIndex == 6));
	}

   /**
    * The tree shows the raw SegmentType text, which may be empty.
    */
   public String getTreeName()	{ return getAttribute("SegmentType"); }

   @Override
   public boolean isVideoSegment()	{ return true; }

}
