/*
 * A video segment element in a tree of nested segments whose Start_Time and Stop_Time attributes
 * hold times in seconds as text. The getters parse those attributes into doubles, and the relative
 * getters subtract the parent segment's start. promptAutoAnalysis asks whether to run a
 * shot-detecting analyser on the video. On OK it sets this segment to the analysed duration and
 * hands the analyser down the first-child chain to buildSegmentsFromAnalysis, which appends Shot,
 * Transition, Event and Scene elements. On Cancel or on failure it takes the duration from the
 * parent class, and initSegmentTimes gives the first-descendant chain the same span.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.movie.region;

import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.SegmentElement;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.StructuredAVTimeLineView.TimedReference;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.analyser.VideoAnalyser;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.ResolvableElement;
import VN.tellazo.tienthinh.Eman.Models.Document.registry.tree.node.SegmentTreeNode;
import VN.tellazo.tienthinh.Eman.common.errors.ErrorReporter;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.w3c.dom.Document;

public class VideoSegment extends VideoSegment2
    implements TimedReference, SegmentElement, SegmentTreeNode {
    /**
     * Order matters here. getKeyFrameCount returns a type's index in this array, and
     * isCliskToUnselectNode tests indices 4 to 6, so inserting or reordering entries changes both.
     */
    private static String[] SEGMENT_TYPES = new String[] {
                                                    "VideoComplete",
                                                    "Sequence", "Scene",
                                                    "Shot", "Transition",
                                                    "Event", "Occurrence"};
    /**
     * Set through setSelected and read by isSelected2. A new segment starts selected.
     */
    private boolean selected = true;

    public VideoSegment(Document pDoc, String pName) {
        super(pDoc, pName);
    }

    
    /**
     * Returns the raw SegmentType text, which getKeyFrameCount matches against SEGMENT_TYPES.
     */
    public final String getSegmentType() {
        return getAttribute("SegmentType");
    }

    /**
     * Returns the index of this segment's type in SEGMENT_TYPES, or -1.
     */
    @Override
    public final int getKeyFrameCount() {
        // The match is case-sensitive. "Shot" gives 3, while "shot" or any unlisted type gives -1.
        String vSegmentType = getAttribute("SegmentType");

        for (int i = 0; i < SEGMENT_TYPES.length; i++) {
            if (vSegmentType.equals(SEGMENT_TYPES[i])) {
                return i;
            }
        }

        return -1;
    }


    /**
     * Climbs recursively while the parent is a VideoSegment. The result is the topmost segment of
     * an unbroken chain of VideoSegment ancestors, and a segment whose parent is some other node
     * is its own root.
     */
    public final VideoSegment getRoot() {
        if (getParentNode() instanceof VideoSegment) {
            return ((VideoSegment) getParentNode()).getRoot();
        }

        return this;
    }

    
    public final String getStartTime() {
        return getAttribute("Start_Time");
    }

    @Override
    public final double getStartValue() {
        // 1 is the fallback when Start_Time can't be parsed. The stack trace is printed and
        // nothing is thrown to the caller.
        double v_l_Start_Time = 1;

        try {
            v_l_Start_Time = Double.parseDouble(getAttribute("Start_Time"));
        } catch (NumberFormatException vNFE) {
            vNFE.printStackTrace();
        }

        return v_l_Start_Time;
    }

    /**
     * Start time relative to the parent segment's start.
     */
    @Override
    public final double getDuration3() {
        // A child starting at 12.5 under a parent starting at 10.0 gives 2.5. Without a
        // VideoSegment parent, the absolute start is returned.
        double v_l_Start_Time = getStartValue();

        if (getParentNode() instanceof VideoSegment) {
            v_l_Start_Time -= ((VideoSegment) getParentNode()).getStartValue();
        }

        return v_l_Start_Time;
    }

    @Override
    public final double getStopValue() {
        // Unlike getStartValue there is no fallback: text that isn't a number makes
        // Double.parseDouble throw NumberFormatException to the caller.
        return Double.parseDouble(getAttribute("Stop_Time"));
    }

    /**
     * Stop time relative to the parent segment's start.
     */
    @Override
    public final double getScale() {
        // A stop of 20.0 under a parent starting at 10.0 gives 10.0. It subtracts the parent's
        // start, not the parent's stop.
        double v_l_Stop_Time = getStopValue();

        if (getParentNode() instanceof VideoSegment) {
            v_l_Stop_Time -= ((VideoSegment) getParentNode()).getStartValue();
        }

        return v_l_Stop_Time;
    }

    @Override
    public final void setStartValue(double pTime) {
        // The time is stored as Java's decimal text for the double, so 3.5 becomes "3.5", without
        // the millisecond truncation of formatTime.
        setAttribute("Start_Time", String.valueOf(pTime), (short) 1);
    }

    @Override
    public final void setStopValue(double pTime) {
        setAttribute("Stop_Time", String.valueOf(pTime), (short) 1);
    }

    

    @Override
    public final void setSelected(boolean pIsSelected) {
        selected = pIsSelected;
    }

    public final boolean isSelected2() {
        return selected;
    }

    @Override
    public final double[][] getTimeValues() {
        // Two rows of one column: row 0 holds the start and row 1 the stop, as parsed by the value
        // getters. An unparsable Stop_Time makes this throw.
        double vValues[][] = new double[2][1];
        vValues[0][0] = getStartValue();
        vValues[1][0] = getStopValue();

        return vValues;
    }

    public final String getStopTime() {
        return getAttribute("Stop_Time");
    }

    public final void promptAutoAnalysis(final String pVideoPath) {
        JOptionPane vOptPane = new JOptionPane();
        String vMessage =
            "Would you like to try to automatically analyse the video \n [" +
            pVideoPath + "] ? \n" +
            " ATTENTION ! this function is not very stable, \n it can cause a system error and exit automatically the system.\n" +
            " We strongly recommande that your document should be saved before activating this function.";
        vOptPane.setMessage(vMessage);
        vOptPane.setMessageType(JOptionPane.QUESTION_MESSAGE);
        vOptPane.setOptionType(JOptionPane.OK_CANCEL_OPTION);

        // createDialog gives a modal dialog, so setVisible blocks until the user answers or closes
        // it. getValue then holds the chosen option as an Integer, or null when the window was
        // closed, in which case no attribute is changed.
        JDialog vDialog = vOptPane.createDialog(null,
                                                "Would you like to try to automatically analyse");
        vDialog.setVisible(true);
        double vDuration;

        Object selectedValue = vOptPane.getValue();

        if (selectedValue != null) {
            if (selectedValue instanceof Integer) {
                int option = ((Integer) selectedValue).intValue();

                if (option == JOptionPane.OK_OPTION) {
                    try {
                        String vCodecName =
                            "VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.VideoAnalyseTools.dmj.media.effect.video.ShotDetector";

                        // The locator string carries the file path, the shot detector class as
                        // codec and that codec's parameters. VideoAnalyser receives it as one
                        // string.
                        String vMRL = "help url=file:" + pVideoPath + " codec=" +
                            vCodecName + "(help indication=0.0 threshold=1)";

                        VideoAnalyser vVideoTool = new VideoAnalyser(vMRL);
                        System.out.println("initDefaultContent(String pVideoFileName) BEGIN BEGIN BEGIN");

                        vVideoTool.startPlayback();

                        System.out.println("initDefaultContent(String pVideoFileName) in if (vVideoTool.open())");
                        // This segment spans from 0 to the analyser's duration in seconds,
                        // truncated to milliseconds by formatTime.
                        setAttributeNS("http://www.eman.example/dtd/eman", "Start_Time",
                                       "0", (short) 1);
                        setAttributeNS("http://www.eman.example/dtd/eman", "Stop_Time",
                                       formatTime(vVideoTool.getDurationSeconds()),
                                       (short) 1);

                        // Only the first child gets the analyser. buildSegmentsFromAnalysis keeps
                        // descending through first children until it reaches a segment with no
                        // children and builds there. The cast assumes the first child is a
                        // VideoSegment.
                        if (hasChildNodes()) {
                            ((VideoSegment) getFirstChild()).buildSegmentsFromAnalysis(vVideoTool);
                        }
                    } catch (Exception vE) {
                        // Any exception from the analyser or from tree building is reported. The
                        // same fallback as Cancel is then applied, so the segment still gets
                        // times.
                        ErrorReporter.reportError(this,
                                                  "initDefaultContent(String pVideoFileName)",
                                                  0, 0,
                                                  " Warning: " + vE +
                                                  " can't analyse this video",
                                                  true);
                        // getDurationMillis is in milliseconds, and dividing by 1000 gives
                        // seconds: 95500 ms becomes "95.5".
                        vDuration = super.getDurationMillis();

                        setAttributeNS("http://www.eman.example/dtd/eman", "Start_Time",
                                       "0", (short) 1);
                        setAttributeNS("http://www.eman.example/dtd/eman", "Stop_Time",
                                       formatTime(vDuration / 1000),
                                       (short) 1);

                        if (hasChildNodes()) {
                            ((VideoSegment) getFirstChild()).initSegmentTimes(formatTime(vDuration /
                                                                                     1000));
                        }
                    }
                } else {
                    // Cancel path: the times come from the parent class's duration, and no
                    // analysis is run.
                    vDuration = super.getDurationMillis();

                    setAttributeNS("http://www.eman.example/dtd/eman", "Start_Time", "0",
                                   (short) 1);
                    setAttributeNS("http://www.eman.example/dtd/eman", "Stop_Time",
                                   formatTime(vDuration / 1000), (short) 1);

                    if (hasChildNodes()) {
                        ((VideoSegment) getFirstChild()).initSegmentTimes(formatTime(vDuration /
                                                                                 1000));
                    }
                }
            }
        }
    }


    /**
     * Gives this segment and each segment down its first-child chain the span 0 to pStopTime,
     * leaving siblings unchanged. The recursion into the first child runs before a Scene appends
     * its new Shot, so that Shot is not visited. A Scene always gets one extra Shot covering its
     * whole span, even when it already has children.
     */
    private void initSegmentTimes(String pStopTime) {
        this.setAttributeNS("http://www.eman.example/dtd/eman", "Start_Time", "0",
                                   (short) 1);
                this.setAttributeNS("http://www.eman.example/dtd/eman", "Stop_Time",
                                    pStopTime, (short) 1);

                if (this.hasChildNodes()) {
                    ((VideoSegment)this.getFirstChild()).initSegmentTimes(pStopTime);
                }

                // The test uses the element's node name, not the SegmentType attribute. The new
                // Shot gets its type and both times set explicitly.
                if (getNodeName().equals("Scene")) {
                    EmanDocument thisDoc = (EmanDocument) getOwnerDocument();
                    VideoSegment vNewShot = (VideoSegment) thisDoc.createElement("Shot");
                    vNewShot.setAttributeNS("http://www.eman.example/dtd/eman", "SegmentType", "Shot", (short) 1);
                    vNewShot.setAttributeNS("http://www.eman.example/dtd/eman", "Start_Time", "0", (short) 1);
                    vNewShot.setAttributeNS("http://www.eman.example/dtd/eman", "Stop_Time", pStopTime, (short) 1);
                    this.appendChild(vNewShot);
                }

    }


    @Override
    protected final void fillResolvedElement(ResolvableElement pResolvedElem) {
        super.fillResolvedElement(pResolvedElem);

        // Each of the five attributes is copied only where the resolved element has no attribute
        // node of that name. Values already on the resolved element therefore take precedence over
        // this segment's.
        if (pResolvedElem.getAttributeNode("SegmentType") == null) {
            pResolvedElem.setAttribute("SegmentType",
                                       this.getAttribute("SegmentType"));
        }

        if (pResolvedElem.getAttributeNode("Start_Time") == null) {
            pResolvedElem.setAttribute("Start_Time", this.getAttribute("Start_Time"));
        }

        if (pResolvedElem.getAttributeNode("Stop_Time") == null) {
            pResolvedElem.setAttribute("Stop_Time", this.getAttribute("Stop_Time"));
        }

        if (pResolvedElem.getAttributeNode("KeyFrame") == null) {
            pResolvedElem.setAttribute("KeyFrame", this.getAttribute("KeyFrame"));
        }

        if (pResolvedElem.getAttributeNode("Comment") == null) {
            pResolvedElem.setAttribute("Comment", this.getAttribute("Comment"));
        }
    } // end fillResolvedElement(ResolvableElement)


    /**
     * Sets this segment to span 0 to the analysed duration, then descends through first children
     * to a segment with no children. That leaf is filled with Shot, Transition and Event elements
     * from the shot features, and a dissolve can open new Scene siblings.
     */
    private void buildSegmentsFromAnalysis(VideoAnalyser pVideoAnalyser) {

        setAttributeNS("http://www.eman.example/dtd/eman", "Start_Time",
                       "0", (short) 1);
        setAttributeNS("http://www.eman.example/dtd/eman", "Stop_Time",
                       formatTime(pVideoAnalyser.getDurationSeconds()),
                       (short) 1);

 if (!hasChildNodes()) {
         // Each row is read as one entry. Column 0 is used as its time in seconds, and column 4 is
         // the score tested against 10 for a cut and against 70 for a dissolve that opens a new
         // scene.
         double[][] featuresShotFeatures = pVideoAnalyser.getShotFeatures();

            // Row index of the latest cut. It starts at 0, and the cut test below treats 0 as
            // having no earlier cut to measure from.
            int intLastCut = 0;
            
            // Counts cuts that came too soon after the previous cut to close a shot. More than one
            // makes the next transition a span instead of a point.
            int vShotChangesBetweenTransitions = 0;


            // Number of consecutive non-cut rows whose gap to the next row was too short to end an
            // event.
            int vEventQuietTime = 0;
            // The thresholds are frame periods in seconds. With getFrameRate2 returning 25, four
            // frames give 0.16 s for events and ten frames give 0.4 s for scenes.
            float vMinEventQuietTime = 4.0F * (1.0F / pVideoAnalyser.getFrameRate2());

            float vMinSceneQuietTime = 10.0F * (1.0F / pVideoAnalyser.getFrameRate2());

            EmanDocument thisDoc = (EmanDocument) getOwnerDocument();
            // thisElem receives new shots and transitions. It starts as this segment and moves to
            // each new Scene after a dissolve.
            VideoSegment thisElem = this;
            // The open shot is created ahead of time and is appended only when the cut that ends
            // it is found, or after the loop.
            VideoSegment vCurrentShot = (VideoSegment) thisDoc.createElement("Shot");
            vCurrentShot.setAttributeNS("http://www.eman.example/dtd/eman", "SegmentType", "Shot", (short) 1);
            vCurrentShot.setAttributeNS("http://www.eman.example/dtd/eman", "Start_Time","0", (short) 1);
            for (int vCurrentShotIndex = 0; vCurrentShotIndex < featuresShotFeatures.length; vCurrentShotIndex++) {

                if (featuresShotFeatures[vCurrentShotIndex][4] > 10) // Cut FOUND
                {
                    // A cut within vMinSceneQuietTime of the previous cut only counts as a shot
                    // change. At 25 frames per second, cuts at 2.00 s and 2.20 s are 0.2 s apart,
                    // below 0.4 s, so the second one increments the counter instead of closing the
                    // shot.
                    if ((intLastCut !=
                         0) &&
                        !((featuresShotFeatures[vCurrentShotIndex][0] -
                           featuresShotFeatures[intLastCut][0]) >
                          vMinSceneQuietTime)) {
                        vShotChangesBetweenTransitions = vShotChangesBetweenTransitions + 1;
                    } else {
                        // A transition is inserted only when thisElem already has a child. The
                        // first shot of this segment, or of a new Scene, therefore has no
                        // transition before it.
                        if (thisElem.getLastChild() != null) {
                            VideoSegment vLastTransition = (VideoSegment)
                                thisDoc.createElement("Transition");
                            vLastTransition.setAttributeNS("http://www.eman.example/dtd/eman",
                                                                  "SegmentType"
                                                                  ,
                                                                  "Transition",
                                                                  (short) 1);
                            // The transition starts where the shot being closed started.
                            vLastTransition.setAttributeNS("http://www.eman.example/dtd/eman",
                                                               "Start_Time",
                                                               vCurrentShot.getAttribute(
                                                                       "Start_Time"),
                                                               (short) 1);

                            // With more than one rapid shot change, the transition and thisElem's
                            // last child both end at the latest cut's time.
                            if (vShotChangesBetweenTransitions > 1) { // BUILD SPLIT TRANSITION
                                vLastTransition.setAttributeNS("http://www.eman.example/dtd/eman",
                                                                   "Stop_Time",
                                                                   formatTime(featuresShotFeatures[intLastCut][0]),
                                                                   (short) 1);
                                VideoSegment vLastSegment = (VideoSegment)thisElem.getLastChild();
                                vLastSegment.setAttributeNS("http://www.eman.example/dtd/eman",
                                                                   "Stop_Time",
                                                                   formatTime(featuresShotFeatures[intLastCut][0]),
                                                                   (short) 1);
                            } else { // IMEDIATE CUT
                                // Otherwise the transition ends where it starts, giving it zero
                                // length.
                                vLastTransition.setAttributeNS("http://www.eman.example/dtd/eman",
                                                                   "Stop_Time",
                                                                   vCurrentShot.getAttribute(
                                                                           "Start_Time"),
                                                                   (short) 1);
                            }
                            thisElem.appendChild(vLastTransition);
                        }

                        // Continue - IF SHOT CHANGE
                        thisElem.appendChild(vCurrentShot);
                        // The closed shot ends at this cut's time and the next shot starts at that
                        // same time, so consecutive shots meet without a gap.
                        vCurrentShot.setAttributeNS("http://www.eman.example/dtd/eman", "Stop_Time",
                                                    formatTime(featuresShotFeatures[vCurrentShotIndex][0]),
                                                    (short) 1);
                        vCurrentShot = (VideoSegment) thisDoc.createElement("Shot");
                        vCurrentShot.setAttributeNS("http://www.eman.example/dtd/eman", "SegmentType", "Shot", (short) 1);
                        vCurrentShot.setAttributeNS("http://www.eman.example/dtd/eman", "Start_Time",
                                                    formatTime(featuresShotFeatures[vCurrentShotIndex][0]),
                                                    (short) 1);
                        
                        
                        // Row 0 never opens a scene. The current segment ends at the dissolve
                        // time, and the new Scene is added as its sibling under the same parent.
                        // Later shots, including the one just started, go into the Scene.
                        if((vCurrentShotIndex > 0) && (featuresShotFeatures[vCurrentShotIndex][4] > 70)) { //CUT DISSOLVE

                            VideoSegment newScene = (VideoSegment)thisDoc.createElement("Scene");
                            newScene.setAttributeNS("http://www.eman.example/dtd/eman", "SegmentType", "Scene", (short)1);
                            newScene.setAttributeNS("http://www.eman.example/dtd/eman", "Start_Time", formatTime(featuresShotFeatures[vCurrentShotIndex][0]), (short) 1);

                            thisElem.setAttributeNS("http://www.eman.example/dtd/eman", "Stop_Time", formatTime(featuresShotFeatures[vCurrentShotIndex][0]), (short)1);


                            thisElem.getParentNode().appendChild(newScene);
                            thisElem = newScene;
                        }


                        // Both counters restart after a shot is closed.
                        vEventQuietTime = 0;
                        vShotChangesBetweenTransitions = 0;
                    }
                    // This runs for every cut, including cuts only counted as rapid changes, so
                    // the next comparison measures from the latest cut.
                    intLastCut = vCurrentShotIndex;
                } else {
                    // EVENT SEARCHING OR STILL CUT SEARCH
                    if ((vCurrentShotIndex + 1 <
                         featuresShotFeatures.length) &&
                        (((featuresShotFeatures[vCurrentShotIndex + 1][0] -
                           featuresShotFeatures[vCurrentShotIndex][0]) >
                          vMinEventQuietTime))) {
                        // IF EVENT SPLIT SHOT INTO SHOT EVENTS

                        VideoSegment vLastEvent = (VideoSegment)thisDoc.createElement("VideoSegment");
                        // A gap to the next row larger than vMinEventQuietTime produces an Event
                        // inside the open shot. The last row never produces one because it has no
                        // next row. The element is created with the name "VideoSegment" and its
                        // type is set to Event.
                        vLastEvent.setAttributeNS("http://www.eman.example/dtd/eman", "SegmentType", "Event", (short)1);
                        vCurrentShot.appendChild(vLastEvent);

                        // After q short-gap rows, the event starts q rows back. Short gaps after
                        // rows 5 and 6 give q = 2, so a long gap after row 7 makes an event from
                        // row 5's time to row 7's time. With no short gaps before it, the event
                        // spans from this row's time to the next row's time.
                        if (vEventQuietTime > 0) { // BEGIN EVENT

                            vLastEvent.setAttributeNS("http://www.eman.example/dtd/eman", "Start_Time",
                                                      formatTime(featuresShotFeatures[vCurrentShotIndex -
                                                             vEventQuietTime][0]), (short) 1);
                            vLastEvent.setAttributeNS("http://www.eman.example/dtd/eman", "Stop_Time",
                                                      formatTime(featuresShotFeatures[vCurrentShotIndex][0]), (short) 1);
                            vEventQuietTime = 0;
                            // END THE EVENT
                        } else {
                            vLastEvent.setAttributeNS("http://www.eman.example/dtd/eman", "Start_Time", formatTime(featuresShotFeatures[vCurrentShotIndex][0]),
                                                                   (short) 1);

                            vLastEvent.setAttributeNS("http://www.eman.example/dtd/eman", "Stop_Time",
                                                               formatTime(featuresShotFeatures[vCurrentShotIndex +
                                                                1][0]),
                                                               (short) 1);
                        }
                    } else {
                        // Short gap: no event yet, and this row joins the run that sets the next
                        // event's start.
                        vEventQuietTime = vEventQuietTime + 1;
                    }
                }
            }

            // END WITH LAST SHOT OR TRANSITION
            if (thisElem.getLastChild() != null) {
                // After the loop, the open shot is closed the same way as at a cut: a transition
                // comes first if thisElem has children, then the shot.
                VideoSegment vLastTransition = (VideoSegment) thisDoc.createElement(
                        "Transition");
                vLastTransition.setAttributeNS("http://www.eman.example/dtd/eman",
                                                               "SegmentType",
                                                               "Transition",
                                                               (short) 1);
                vLastTransition.setAttributeNS("http://www.eman.example/dtd/eman",
                                                   "Start_Time",
                                                   vCurrentShot.getAttribute(
                                                           "Start_Time"),
                                                   (short) 1);

                if (vShotChangesBetweenTransitions > 1) { // BUILD SPLIT TRANSITION
                    vLastTransition.setAttributeNS("http://www.eman.example/dtd/eman",
                                                                   "Stop_Time",
                                                                   formatTime(featuresShotFeatures[intLastCut][0]),
                                                                   (short) 1);
                    VideoSegment vLastSegment = (VideoSegment)
                        thisElem.getLastChild();
                    vLastSegment.setAttributeNS("http://www.eman.example/dtd/eman",
                                                                   "Stop_Time",
                                                                   formatTime(featuresShotFeatures[intLastCut][0]),
                                                                   (short) 1);

                } else { // IMEDIATE CUT
                    vLastTransition.setAttributeNS("http://www.eman.example/dtd/eman",
                                                                   "Stop_Time",
                                                                   vCurrentShot.getAttribute(
                                                                           "Start_Time"),
                                                                   (short) 1);
                }

                thisElem.appendChild(vLastTransition);

            }

            thisElem.appendChild(vCurrentShot);

            // The current segment, possibly the last Scene opened, and the final shot both end at
            // the analysed duration.
            thisElem.setAttributeNS("http://www.eman.example/dtd/eman", "Stop_Time", formatTime(pVideoAnalyser.getDurationSeconds()), (short)1);
            vCurrentShot.setAttributeNS("http://www.eman.example/dtd/eman", "Stop_Time", formatTime(pVideoAnalyser.getDurationSeconds()), (short)1);
        }
        else {
            ((VideoSegment) getFirstChild()).buildSegmentsFromAnalysis(pVideoAnalyser);
        }
    }


    @Override
    protected void onUnsynchronized() {
        super.onUnsynchronized();
    }

    
    /**
     * Truncates toward zero to whole milliseconds and returns Java's decimal text. 12.3456 gives
     * "12.345", 5 gives "5.0" and -1.2345 gives "-1.234". Times above 2147483.647 s saturate the
     * int cast and give that value.
     */
    public static String formatTime(double pTime) {
                return String.valueOf(((int)(pTime*1000))/1000.000);
    }


    
    @Override
    public boolean isCliskToUnselectNode() {
        // Relies on the order of SEGMENT_TYPES. An unknown type (-1) returns true.
        int vKeyFrameCount = getKeyFrameCount();
        if (vKeyFrameCount == 4 || vKeyFrameCount == 5 || vKeyFrameCount == 6) { // Transition, Event or Occurrence
            return false;
        }
        return true;
    }

    @Override
    public String getTreeName() {
        // The tree label is the raw SegmentType text.
        return getAttribute("SegmentType");
    }

    @Override
    public boolean isVideoSegment() {
        return true;
    }
}
