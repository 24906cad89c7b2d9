package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.analyser;

import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.analyser.effects.ShotDetector;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.optionparser.OptionHandler;
import VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.optionparser.OptionParser;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.media.Codec;
import javax.media.ConfigureCompleteEvent;
import javax.media.Controller;
import javax.media.ControllerClosedEvent;
import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.EndOfMediaEvent;
import javax.media.Manager;
import javax.media.MediaLocator;
import javax.media.PrefetchCompleteEvent;
import javax.media.Processor;
import javax.media.RealizeCompleteEvent;
import javax.media.Renderer;
import javax.media.ResourceUnavailableEvent;
import javax.media.StartEvent;
import javax.media.TransitionEvent;
import javax.media.UnsupportedPlugInException;
import javax.media.control.TrackControl;
import javax.media.format.AudioFormat;
import javax.media.format.VideoFormat;

/**
 * Analyses the contents of a media file.
 */
public final class VideoAnalyser extends Frame implements OptionHandler, ControllerListener {
    /**
     * Used to specify whether audio track should be played. "yes" by default.
     */
    private String audioOption = "yes";

    /**
     * Handles command line options and logging.
     */
    private OptionParser log = new OptionParser();

    /**
     * Codecs list
     */
    private Codec codecs[];

    /**
     * The media processor.
     */
    private Processor processor;

    /**
     * Whether the last awaited state transition succeeded.
     */
    private boolean ready = true;

    /**
     * The media's URL
     */
    private String mediaUrl = null;

    /**
     * Rate of the media
     */
    private String rate = "1.0";

    /**
     * Codec class names, each followed by its arguments.
     */
    private Vector codecArgs;

    /**
     * The video's frame rate
     */
    private float frameRate = 25F;

    /**
     * The media's duration, in seconds.
     */
    private double durationSeconds;

    /**
     * Whether to play the media's video track.
     */
    private String videoOption = "yes";

    /**
     * The video renderer
     */
    private String videoRenderer = "default";

    /**
     * Dummy object used to synchronize events and transitions
     */
    private Object lock = new Object();


    /**Constructor
     * @param url option string handed to the option parser
     */
    public VideoAnalyser(String url) {
        super("Video Analysing");
        codecArgs = new Vector();
        // Holds at most 100 codecs; codec options fill slots from index 0 in order, and later code
        // treats the first null slot as the end of the list.
        codecs = new Codec[100];

        // Turns on every AWT event type so that processEvent receives the window-closing event.
        enableEvents(~0L);
        setLayout(new BorderLayout());

        // Parses the option string now, so every field is set before startPlayback reads it.
        report(url);
    }

    /**
     * Handle options passed in through the command line.
     */
    public final boolean accept(String pkg, String val, String what) {
        if (pkg.equals("debug"))
            log.setVerbose(true);
        else if (pkg.equals("help") || pkg.equals("--help") || pkg.equals("-h")) {
            VideoAnalyser current = this;
            OptionParser.printUsage(current.getClass().getName(), "debug help noaudio novideo rate= url= videorenderer= codec= ", "java Demo \"help url=file:./bedtime_story.qt rate=0.5 codec=ShotDetector(help) codec=ColorFilter(help)\"");

        } else if (pkg.equals("noaudio"))
            audioOption = "no";
        else if (pkg.equals("novideo"))
            videoOption = "no";
        else if (pkg.equals("videorenderer"))
            videoRenderer = val;
        else if (pkg.equals("rate"))
            rate = val;
        else if (pkg.equals("url")) {
            mediaUrl = val;
        } else if (pkg.equals("codec")) {
            // We'll leave it until later to instantiate the actual codecs
            // classes.
            codecArgs.add(val);
            // Each codec takes two adjacent entries: the class name and then its argument string.
            // startPlayback reads them in pairs in the same order.
            codecArgs.add(what);
        } else
            return false;

        return true;
    }

    /**
     * Get the frame rate.
     */
    public final float getFrameRate() {
        return frameRate;
    }

    /**
     * Get duration of media
     */

    public final double getDurationSeconds() {
        // Read by startPlayback once the processor is realized: the end of the media closes it,
        // and a closed processor no longer knows its duration.
        return durationSeconds;
    }

    /**
     * Get feature array
     * Each element contains 5 elements
     * 1: timestamp, R, G, B, motif
     */

    public final double[][] getShotFeatures() {
        ShotDetector det = null;
        VideoAnalyser current = this;
        System.out.println(" getShotDetector codecs size () = " + current.codecs.length);

        // Only the first ShotDetector found is used. The loop also stops at the first empty slot,
        // so a detector placed after a gap is never found.
        for (Codec codec: current.codecs) {
            if (codec instanceof ShotDetector) {
                det = (ShotDetector) codec;
                break;
            }
            // The codec list ends at the first empty slot.
            if (codec == null) {
                break;
            }
        }
        // Returns null when no ShotDetector codec was configured, so callers must check for it.
        if (det != null) {
            return det.getFeatures();
        }
        System.out.println(" Not exist a ShotDetector codec in this analyse");
        return null;
    }

    /**
     * java.awt.Window override.
     */

    public final void addNotify() {
        super.addNotify();
        pack();
    }

    /**
     * Checks to see what the command arguments are. Set the necessary flags to
     * start accordingly.
     */
    public final void report(String urlStr) {
        log.parse(this, urlStr);

    }

    /** Controller Listener. */
    public final void controllerUpdate(ControllerEvent evt) {

        log.trace("Receiving event:\n  " + evt);

        if (evt instanceof RealizeCompleteEvent) {
            Component vc;
            if ((vc = processor.getVisualComponent()) != null && !videoRenderer.equals("none"))
                add("Center", vc);

            Component cc;
            if ((cc = processor.getControlPanelComponent()) != null) {
                add(cc, "South");
            }

            // A wakeup sets ready to true and lets waitForState check the processor state again.
            // The same holds for the configure, prefetch and start events below.
            synchronized (lock) {
                ready = true;
                lock.notifyAll();
            }
        } else if (evt instanceof ConfigureCompleteEvent || evt instanceof PrefetchCompleteEvent) {
            synchronized (lock) {
                ready = true;
                lock.notifyAll();
            }
        } else if (evt instanceof StartEvent) {
            synchronized (lock) {
                ready = true;
                lock.notifyAll();
            }
        } else if (evt instanceof ResourceUnavailableEvent) {
            // Setting ready to false releases every waiter, and waitForState then reports failure.
            synchronized (lock) {
                ready = false;
                lock.notifyAll();
            }
        } else if (evt instanceof EndOfMediaEvent) {
            // End of media clears ready, so any later waitForState returns false straight away.
            synchronized (lock) {
                ready = false;
                lock.notifyAll();
            }

            VideoAnalyser current = this;
            // Deallocates first and waits for Unrealized before closing, so the processor releases
            // its resources in order.
            current.processor.deallocate();
            current.waitForState(Controller.Unrealized);
            current.processor.close();
            current.dispose();
        } else if (evt instanceof ControllerClosedEvent) {
            log.trace("Closed down\n");
        } else if (evt instanceof TransitionEvent) {
        } else {
            log.trace("Did not handle event:\n  " + evt);
        }
    }

    /**
     * Start media file playback with the configured options.
     */
    public final boolean startPlayback() {
        TrackControl tc[], videoTrack = null, audioTrack = null;
        MediaLocator ml;

        // Building the locator needs a url= option, and then the message shows "null".
        if (mediaUrl == null) {
            OptionParser.fail("Cannot build media locator from: " + mediaUrl);
        }

        ml = new MediaLocator(mediaUrl);

        try {
            processor = Manager.createProcessor(ml);
        } catch (Exception ex) {
            OptionParser.fail("Failed to create a processor from the given url: " + ex);
        }

        // The listener has to be registered before configure(), or the completion events that
        // waitForState depends on could be missed.
        processor.addControllerListener(this);

        // Put the Processor into configured state so we can set
        // some processing options on the processor.
        processor.configure();
        // Track controls and the codec chain can only be changed in the Configured state, so this
        // wait has to come before any track setup.
        if (!waitForState(Processor.Configured))
            OptionParser.fail("Failed to configure the processor.");

        // So I can use it as a player.
        processor.setContentDescriptor(null);

        // Obtain the track controls.
        tc = processor.getTrackControls();

        if (tc == null) {
            OptionParser.fail("Failed to obtain track controls from the processor.");
        }
        /** ********************************************************************* */
        /** ***************************** VIDEO TRACK ***************************** */
        /** ********************************************************************* */

        // Search for the video track.
        for (TrackControl tctl: tc) {
            // Only the first video track is handled; any other video tracks keep their default
            // processing.
            if (tctl.getFormat() instanceof VideoFormat) {
                videoTrack = tctl;
                break; //-------------------> BREAK
            }
        }

        if (videoTrack == null)
            log.trace("The input media does not contain a video track.");
        else {
            log.trace("Video format: " + videoTrack.getFormat());

            // Records the stream's frame rate, replacing the default of 25, for getFrameRate.
            frameRate = ((VideoFormat) videoTrack.getFormat()).getFrameRate();

            if (videoOption.equals("no")) {
                log.trace("Disabling video track");
                videoTrack.setEnabled(false);
            } else {
                // Instantiate and set the frame access codec to the data flow
                // path.
                Class cls = null;
                OptionHandler efh = null;

                // Loop through the codecs. The codecs will actually do their
                // works
                // in the order in which they are created here. So if
                // ColorFilter comes before GainChange the colour filtering will
                // happen first etc.
                for (int index = 0; index < codecArgs.size() - 1; index += 2) {
                    try {
                        cls = ClassLoader.getSystemClassLoader().loadClass((String) codecArgs.elementAt(index));
                    } catch (ClassNotFoundException ex) {
                        OptionParser.fail("" + ex);
                    }
                    String parms = (String) codecArgs.elementAt(index + 1);

                    // Instantiate the codec classes and initialise them with
                    // their respective command args.

                    try {
                        // A codec class has to implement OptionHandler and Codec, or this cast or
                        // the one below fails.
                        efh = (OptionHandler) cls.newInstance();
                        // Options are applied before the codec is put in the chain, so settings
                        // such as threshold are in place for the first frame.
                        efh.report(parms);
                    } catch (IllegalAccessException ex) {
                        OptionParser.fail("" + ex);
                    } catch (InstantiationException ex) {
                        OptionParser.fail("" + ex);
                    }

                    codecs[index / 2] = (Codec) efh;

                    log.trace("Inserting codec: " + efh + " arg: " + parms);
                }

                // Insert the created codec into the dataflow pipeline.
                try {

                    // Only the filled slots are passed, one per codec option.
                    Codec chain[] = new Codec[codecArgs.size() / 2];
                    System.arraycopy(codecs, 0, chain, 0, chain.length);
                    videoTrack.setCodecChain(chain);
                } catch (UnsupportedPlugInException ex) {
                    OptionParser.fail("" + ex);
                }

                // Set any user-specified renderer
                if (!videoRenderer.equals("default") && !videoRenderer.equals("none")) {
                    try {
                        Renderer r = (Renderer) ClassLoader.getSystemClassLoader().loadClass(videoRenderer).newInstance();
                        videoTrack.setRenderer(r);
                    } catch (Exception ex) {
                        OptionParser.fail("" + ex);
                    } catch (Error err) {
                        OptionParser.fail("" + err);
                    }
                }
            }
        }

        /***********************************************************************
         * ***************************** AUDIO TRACK ****************************
         **********************************************************************/

        // Search for the audio track.
        for (TrackControl tctl: tc) {
            // Only the first audio track is handled, and it is only ever disabled, never changed.
            if (tctl.getFormat() instanceof AudioFormat) {
                audioTrack = tctl;
                break; //-------------------> BREAK
            }
        }

        if (audioTrack == null)
            log.trace("The input media does not contain an audio track.");
        else {
            log.trace("\nAudio format: " + audioTrack.getFormat());

            // Either enable/disable audio depending on the users choice.
            if (audioOption.equals("no")) {
                log.trace("Disabling audio track");
                audioTrack.setEnabled(false);
            }
        }

        /***********************************************************************
         * ************************** END OF AUDIO **************************
         **********************************************************************/

        // Realize the processor for diplaying video.
        processor.realize();
        // Realizing has to come after the codec chain is set; after this the chain can no longer
        // be changed.
        if (!waitForState(Processor.Realized))
            OptionParser.fail("Failed to realize the processor.");
        durationSeconds = processor.getDuration().getSeconds();

        // Can set the playback rate.
        float actlRate = processor.setRate(Float.parseFloat(rate));
        log.trace("setRate() returned:" + actlRate);

        processor.prefetch();
        if (!waitForState(Processor.Prefetched))
            OptionParser.fail("Failed to realize the processor.");

        // Start playback and wait until it has started.
        processor.start();
        // If start() has already reached Started, the wait is skipped, since no further event
        // would wake it.
        if (processor.getState() != Controller.Started)
            waitForState(Controller.Started);

        // Set this window to visible. JMF's control panel, added on realize, asks for its peer by a
        // method the JDK no longer has (a LinkageError when it is shown): it is then left out.
        try {
            setVisible(true);
        } catch (LinkageError e) {
            remove(processor.getControlPanelComponent());
            setVisible(true);
        }

        // This waits while the state differs from Prefetched and ready is true. It returns when
        // end of media clears ready, or at once if the state is already Prefetched.
        waitForState(Processor.Prefetched);

        return true;
    }

    /**
     * Closes the processor and exits when the window is closed.
     */
    protected final void processEvent(AWTEvent evt) {
        switch (evt.getID()) {
            case WindowEvent.WINDOW_CLOSING:
                log.trace("processEvent() " + evt);

                VideoAnalyser current = this;
                current.log.trace("\n\nClosing down ...");
                if (current.processor != null) {
                    current.processor.close();
                }
                // Closing the window ends the whole JVM with status 1. Other events are consumed
                // here and never passed to super.
                System.exit(1);
        }
    }

    /**
     * Block until the processor has transitioned to the given state. Return
     * false if the transition failed.
     */
    private boolean waitForState(int state) {
        synchronized (lock) {
            try {
                // Loops to guard against spurious wakeups. It leaves when the target state is
                // reached, or when a listener event has set ready to false.
                while (processor.getState() != state && ready) {
                    lock.wait();
                }
            } catch (Exception e) {
            }
        }
        // Interrupts and other exceptions are swallowed, so the result is just the last ready
        // value.
        return ready;
    }
}
