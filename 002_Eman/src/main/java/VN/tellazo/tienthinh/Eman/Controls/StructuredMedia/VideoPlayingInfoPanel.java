/*
 * Shows playback figures for a JMF Processor in six text fields, arranged as label rows above
 * field rows. The constructor builds the layout, which ends by resetting every field, and creates
 * one UpdateTask. attachProcessor must come before startUpdates: it stores the processor, takes
 * the frame rate from the video track, and fills in the default rate, frame count and duration
 * once. startUpdates then runs a background loop that, every 200 ms while the processor is
 * Started, writes the measured rate, current time and current frame number. The rate measurement
 * keeps the previous media time and wall-clock time in fields between calls.
 */
package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.media.Processor;
import javax.media.Time;
import javax.media.control.TrackControl;
import javax.media.format.VideoFormat;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/** Panel to hold information during video playing.
 *  Description of the methods
 *    Constructor Method:
 *      -- VideoPlayingInfoPanel() : create attributes and their display labels
 *    Displaying Methods:
 *      -- attachProcessor() : obtain necessary information from Processor.
 *      -- startUpdates() : activate UpdateTask
 *      -- resetDisplay() : reset all attributes to their default values (zero)
 *      -- computeRate() : calculate the current playing rate of the video.
 *      -- formatTime(Time pos) : show time value in H:M:S format for a position of video.
 *      -- initLayout() : arrange video playing information layouts in the panel.
 */
public final class VideoPlayingInfoPanel extends JPanel
{
  //*************************************************************************************************
  //*******Declaration of variables
  //*************************************************************************************************
  // Video playing information fields
  //
  private JTextField defaultRateField;
  /**
   * Written by the update loop with the rate from computeRate, in frames per wall-clock second.
   */
  private JTextField currentRateField;
  private JTextField currentTimeField;
  /**
   * Set once by attachProcessor from the processor's duration; the update loop never writes it.
   */
  private JTextField durationField;
  /**
   * Frame index reached: media seconds times frameRate, truncated to an int. frameRate stays 0
   * until attachProcessor finds a video track, so this shows 0 until then.
   */
  private JTextField currentImageField;
  /**
   * Total frame count, set by attachProcessor; it keeps its earlier text when no video track is
   * found.
   */
  private JTextField numberImageField;
  // Label in viewer
  //
  private JLabel defaultRateLabel;
  private JLabel currentRateLabel;
  private JLabel currentTimeLabel;
  private JLabel durationLabel;
  private JLabel currentImageLabel;
  private JLabel numberImageLabel;
  // Video playing information update task
  //
  protected UpdateTask updateTask = null;
  // Video playing information values
  //
  protected float frameRate = 0.0F;
  /**
   * Media time in seconds at the previous computeRate call. It starts at 0, so the first
   * measurement runs from the start of the media.
   */
  protected double lastMediaSeconds = 0.0;
  /**
   * Wall-clock seconds at the previous computeRate call. It starts at 0 rather than the current
   * time, so the first rate divides by billions of seconds since the epoch and shows a value near
   * zero.
   */
  protected double lastWallTime = 0.0;
  // Processor in operating
  //
  protected Processor processor = null;

  //*************************************************************************************************
  //*******Constructor Method
  //*************************************************************************************************
  // Constructor
  //
  public VideoPlayingInfoPanel()
  {
    // Initiate parent component
    //
    super() ;
    // Create the layouts
    //
    initLayout() ;
    // Create UpdateTask
    //
    updateTask = new UpdateTask() ;
  }

  //*************************************************************************************************
  //*******Method to start video playing information viewer and its function
  //*************************************************************************************************
  /**
   * A class that continuously updates the rate, time and image displays.
   */
  private final class UpdateTask implements Runnable
  {
	  /**
	   * Replaced by each start call, so only the newest thread is referenced; an earlier loop
	   * keeps running until its own exit condition holds.
	   */
	  Thread thread = null ;
	  
	  public final void start()
	  {
	    thread = new Thread(this) ;
	     
	    thread.start() ;
	  }
	  
	  /**
	   * The condition reads the panel's processor field on every pass, so the loop ends once the
	   * processor leaves the Started state or the field is null. If startUpdates runs before a
	   * processor is attached and started, the loop exits at once without writing anything.
	   */
	  public final void run()
	  {
	    // The update loop.
	    //
		  while (processor != null && processor.getState() == Processor.Started) 
	    {
			  currentRateField.setText(computeRate(processor));
			  currentTimeField.setText(formatTime(processor.getMediaTime()));
			  // Example: a media time of 12.5 s at 25 fps gives 312.5, truncated to frame 312.
			  currentImageField.setText(Integer.toString((
					  (int)(processor.getMediaTime().getSeconds()*frameRate))));
			  
		    try 
	      {
		      // The 200 ms pause gives about five refreshes per second, and it is also roughly the
		      // wall-clock interval that computeRate divides by.
		      Thread.sleep(200);
		    } catch (InterruptedException exc) {
		    	// An interrupt is only printed and the loop keeps polling, so interrupting the
		    	// thread does not stop it.
		    	System.err.println(exc);
		    }
		  }
	  }
  }
  
  //*************************************************************************************************
  //*******Method to format a media position to a NN:NN:NN format.
  //*************************************************************************************************
  public static String formatTime(Time pos)
  {
    double tsec = pos.getSeconds() ;  // Get time in second
    // The % operator on a double keeps the fraction, so 3725.5 seconds gives "5.5".
    String mts = String.valueOf(tsec%60) ;
    // The cast applies to tsec before dividing, so integer division yields whole minutes: 3725.5
    // becomes 3725, then 62.
    int tmin = (int)tsec/60 ;
    // Hours are tmin/60 and minutes are tmin%60, with no zero padding, so 3725.5 s becomes
    // "1:2:5.5".
    String mt = String.valueOf(tmin/60) + ":" +String.valueOf(tmin%60) + ":" + mts ;
    // Return no more than 11 characters
    //
    if (mt.length() < 11) return mt ;
    // Long fractions are cut, not rounded: if the seconds print as 1.123456..., the string
    // "0:1:1.123456..." becomes "0:1:1.12345". Hours with more digits leave fewer characters for
    // the seconds.
    return mt.substring(0, 11) ;
  }
  
  //*************************************************************************************************
  //*******Method to obtain information from Processor.
  //*************************************************************************************************
  public final boolean attachProcessor(Processor processor)
  {
  	// The field is set before the track check, so it holds the new processor even when this method
  	// returns false.
  	this.processor = processor ;
  	// Obtain processor controls
  	//
    TrackControl tracks[] = processor.getTrackControls();
		// Is there TrackControl
		//
    if (tracks == null) 
    {
      System.err.println("Failed to obtain track controls from the processor.");
      // On false, no display field is updated and frameRate keeps its previous value.
      return false;
    }

    // Search for the track control for the video track.
    //
    for (int i = 0; i < tracks.length; i++) 
    {
      // Every video track found overwrites frameRate and the three fields, so with several video
      // tracks the last one wins. Non-video tracks change nothing.
      if (tracks[i].getFormat() instanceof VideoFormat) 
      {
        // Get frame rate for video track
        //
        frameRate = ((VideoFormat)tracks[i].getFormat()).getFrameRate();
        defaultRateField.setText(String.valueOf(frameRate));
        // Example: a 60 s duration at 25 fps gives 1500 frames.
        numberImageField.setText(Integer.toString((
          (int)(processor.getDuration().getSeconds()*frameRate))));
        durationField.setText(formatTime(processor.getDuration()));
      }
      else
      tracks[i].getFormat();
    }
    // Returns true whenever track controls exist, even if no track had a VideoFormat and nothing
    // was displayed.
    return true;

	}

	/**
	 * Each call starts another thread on the same UpdateTask, so calling it twice gives two loops
	 * writing the same fields.
	 */
	public final void startUpdates()
  {
    updateTask.start() ;
  }
  
	/**
	 * The rate is media seconds advanced times frameRate, divided by wall seconds elapsed since
	 * the previous call: frames shown per real second. Example: 0.2 s of media in 0.2 s of wall
	 * time at 25 fps gives 25.0, and half-speed playback gives 12.5. Storing the new times
	 * afterwards makes each call measure only the interval since the last one.
	 */
	protected final String computeRate(Processor processor)
	{
		String rt ;
		double curtime = processor.getMediaTime().getSeconds() ;
	  double curwall = System.currentTimeMillis()/1000.0 ;
	  // If frameRate is 0 the result is 0. If two calls fall in the same millisecond, the divisor
	  // is 0 and the result prints as NaN or Infinity.
	  double frate = (curtime - lastMediaSeconds)*frameRate/(curwall - lastWallTime) ;
	  
	  lastMediaSeconds = curtime ;
	  lastWallTime = curwall ;
	  // Return no more than 4 characters
    //
	  rt = String.valueOf(frate) ;
		if (rt.length() < 4) return rt ;
	  // Cut to four characters, not rounded: "24.87" becomes "24.8" and "125.3" becomes "125.".
	  return rt.substring(0, 4) ;
 	} 

	//*************************************************************************************************
  //*******Method to reset displays of video playing information.
  //*************************************************************************************************
  public final void resetDisplay()
  {
    // Only the text changes. frameRate and the last media and wall times keep their values, so the
    // next computeRate still measures from the previous call.
    defaultRateField.setText("00.0") ;
    currentTimeField.setText("00:00:00.00") ;
    durationField.setText("00:00:00.00") ;
    currentRateField.setText("00.0") ;
    currentImageField.setText("00000") ;
    numberImageField.setText("00000") ;
  }
 
  //*************************************************************************************************
  //*******Method to create layouts of video playing information components.
  //*************************************************************************************************
  private void initLayout()
  {
		// GridBagLayout is used to arrange components in panel
		//
		this.setLayout(new GridBagLayout());	
    this.setBorder(new TitledBorder("Video Playing Info.")) ;
    // Create components of video playing information
    //
    defaultRateLabel = new JLabel() ;
    // All twelve components must exist before resetDisplay runs at the end of this method.
    currentTimeLabel = new JLabel() ;
    durationLabel = new JLabel() ;
    defaultRateField = new JTextField() ;
    currentTimeField = new JTextField() ;
    durationField = new JTextField() ;
    currentRateLabel = new JLabel() ;
    currentImageLabel = new JLabel() ;
    numberImageLabel = new JLabel() ;
    currentRateField = new JTextField() ;
    currentImageField = new JTextField() ;
    numberImageField = new JTextField() ;
	  // Create layouts of video playing information
    // currentRate
    //
    currentRateLabel.setText("Current Rate") ;
    currentRateLabel.setFont(new Font("Dialog", Font.BOLD, 11)) ;
    // With gridx and gridy left at RELATIVE, this first component lands in cell (0,0); every later
    // component sets its cell explicitly.
    GridBagConstraints gridBagConstraints = new GridBagConstraints() ;
    gridBagConstraints.fill = GridBagConstraints.BOTH ;
    gridBagConstraints.insets = new Insets(0,4,0,3) ;
    gridBagConstraints.anchor = GridBagConstraints.WEST ;
    add(currentRateLabel, gridBagConstraints);
    // currentTime
    //
    currentTimeLabel.setText("Current Time") ;
    currentTimeLabel.setFont(new Font("Dialog", Font.BOLD, 11)) ;
    // A fresh constraints object returns every setting to its default, so gridwidth or anchor from
    // the previous component does not carry over.
    gridBagConstraints = new GridBagConstraints() ;
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    // A top inset of 10 separates the time pair from the rate fields above; the row 4 labels use
    // the same gap.
    gridBagConstraints.insets = new Insets(10,4,0,3);
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    add(currentTimeLabel, gridBagConstraints);
    // duration
    //
    durationLabel.setToolTipText("Image Current") ;
    durationLabel.setText("Duration") ;
    durationLabel.setFont(new Font("Dialog", Font.BOLD, 11)) ;
    gridBagConstraints = new GridBagConstraints() ;
    // The right column starts at gridx 2 because each field spans two columns, 0–1 or 2–3.
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    // Right-column items use a left inset of 3 and a right inset of 8, against the left column's 4
    // and 3.
    gridBagConstraints.insets = new Insets(10,3,0,8);
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    add(durationLabel, gridBagConstraints);
    // currentRate
    //
    currentRateField.setBackground(Color.black);
    currentRateField.setForeground(Color.yellow);
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    // A gridwidth of 2 makes the field cover columns 0 and 1 under its label.
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.insets = new Insets(0,4,0,3);
    add(currentRateField, gridBagConstraints);
    // currentTime
    //
    currentTimeField.setBackground(Color.black);
    currentTimeField.setForeground(Color.yellow);
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 3;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.insets = new Insets(0,4,0,3);
    add(currentTimeField, gridBagConstraints);
    // duration
    //
    durationField.setBackground(Color.black);
    durationField.setForeground(Color.yellow);
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 3;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.insets = new Insets(0,3,0,8);
    add(durationField, gridBagConstraints);
    // defaultRate
    //
    defaultRateLabel.setText("Default Rate");
    defaultRateLabel.setFont(new Font("Dialog", Font.BOLD, 11));
    gridBagConstraints = new GridBagConstraints();
    // Default Rate shares row 0 with Current Rate, so rows 0–1, 2–3 and 4–5 pair measured values
    // on the left with fixed values on the right.
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.insets = new Insets(0,3,0,8);
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    add(defaultRateLabel, gridBagConstraints);
    // currentImage
    //
    currentImageLabel.setText("Current Image") ;
    currentImageLabel.setFont(new Font("Dialog", Font.BOLD, 11)) ;
    gridBagConstraints = new GridBagConstraints() ;
    gridBagConstraints.gridx = 0 ;
    gridBagConstraints.gridy = 4 ;
    gridBagConstraints.fill = GridBagConstraints.BOTH ;
    gridBagConstraints.insets = new Insets(10,4,0,3) ;
    gridBagConstraints.anchor = GridBagConstraints.WEST ;
    add(currentImageLabel, gridBagConstraints);
    // numberImage
    //
    numberImageLabel.setText("Number Image") ;
    numberImageLabel.setFont(new Font("Dialog", Font.BOLD, 11)) ;
    gridBagConstraints = new GridBagConstraints() ;
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 4;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.insets = new Insets(10,3,0,8);
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    add(numberImageLabel, gridBagConstraints);
    // defaultRate
    //
    defaultRateField.setBackground(Color.black);
    defaultRateField.setForeground(Color.yellow);
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.insets = new Insets(0,3,0,8);
    add(defaultRateField, gridBagConstraints);
    // currentImage
    //
    currentImageField.setBackground(Color.black);
    currentImageField.setForeground(Color.yellow);
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 5;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.insets = new Insets(0,4,0,3);
    add(currentImageField, gridBagConstraints);
    // numberImage
    //
    numberImageField.setBackground(Color.black);
    numberImageField.setForeground(Color.yellow);
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 5;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.insets = new Insets(0,3,0,8);
    add(numberImageField, gridBagConstraints) ;
    // Reset value of components to zero
    //
    resetDisplay() ;
  }
} // class VideoPlayingInfoPanel
