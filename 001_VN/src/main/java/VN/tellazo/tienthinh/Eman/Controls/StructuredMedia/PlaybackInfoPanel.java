/*
 * Swing panel showing playback figures for a JMF Processor: default and current rate, current time
 * and duration, current and total image counts. loadProcessor comes first: it stores the
 * processor, takes the frame rate from its video track and fills the fixed fields. startUpdater
 * then runs a TimeUpdater thread that, while the processor is Started, reads processor, frameRate
 * and the package-visible fields and refreshes the current rate, time and image through
 * computeRate and formatTime.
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

/**
 *  Playing status informations panel.
 */
public final class PlaybackInfoPanel extends JPanel
{
	/**
	 * Lays out six label and field pairs on a GridBagLayout: labels on even rows, each field on
	 * the row below spanning two columns, current values in column 0 and defaults or totals in
	 * column 2.
	 */
	public PlaybackInfoPanel()
	{
		super();

		GridBagConstraints gridBagCons;

		setLayout( new GridBagLayout());
		this.setBorder( new TitledBorder( "Video Playing Info."));

		this.defaultRateLabel	= new JLabel();
		this.currentTimeLabel	= new JLabel();
		this.durationLabel		= new JLabel();
		this.defaultRateField	= new JTextField();
		this.currentTimeField	= new JTextField();
		this.durationField		= new JTextField();
		this.currentRateLabel	= new JLabel();
		this.currentImageLabel	= new JLabel();
		this.numberImageLabel	= new JLabel();
		this.currentRateField	= new JTextField();
		this.currentImageField	= new JTextField();
		this.numberImageField	= new JTextField();

		// currentRateLabel
		currentRateLabel.setText( "Current Rate");
		currentRateLabel.setFont( new Font( "Dialog", Font.BOLD, 11));
		gridBagCons = new GridBagConstraints();
		gridBagCons.fill = GridBagConstraints.BOTH;
		gridBagCons.insets = new Insets(0,4,0,3);
		gridBagCons.anchor = GridBagConstraints.WEST;
		// No gridx or gridy is set, so as the first component added it lands in cell 0,0, beside
		// defaultRateLabel at column 2.
		add( currentRateLabel, gridBagCons);

		// currentTimeLabel
		currentTimeLabel.setText( "Current Time");
		currentTimeLabel.setFont( new Font( "Dialog", Font.BOLD, 11));
		gridBagCons = new GridBagConstraints();
		gridBagCons.gridx = 0;
		gridBagCons.gridy = 2;
		gridBagCons.fill = GridBagConstraints.BOTH;
		// A top inset of 10 separates this label pair from the fields above; the row-0 labels use
		// 0.
		gridBagCons.insets = new Insets(10,4,0,3);
		gridBagCons.anchor = GridBagConstraints.WEST;
		add( currentTimeLabel, gridBagCons);

		// durationLabel
		durationLabel.setToolTipText( "Image Current");
		durationLabel.setText( "Duration");
		durationLabel.setFont( new Font( "Dialog", Font.BOLD, 11));
		gridBagCons = new GridBagConstraints();
		gridBagCons.gridx = 2;
		gridBagCons.gridy = 2;
		gridBagCons.fill = GridBagConstraints.BOTH;
		gridBagCons.insets = new Insets(10,3,0,8);
		gridBagCons.anchor = GridBagConstraints.WEST;
		add( durationLabel, gridBagCons);

		// currentRateField
		currentRateField.setBackground( Color.black);
		currentRateField.setForeground( Color.yellow);
		gridBagCons = new GridBagConstraints();
		gridBagCons.gridx = 0;
		gridBagCons.gridy = 1;
		gridBagCons.gridwidth = 2;
		gridBagCons.fill = GridBagConstraints.BOTH;
		gridBagCons.insets = new Insets(0,4,0,3);
		add( currentRateField, gridBagCons);

		// currentTimeField
		currentTimeField.setBackground( Color.black);
		currentTimeField.setForeground( Color.yellow);
		gridBagCons = new GridBagConstraints();
		gridBagCons.gridx = 0;
		gridBagCons.gridy = 3;
		gridBagCons.gridwidth = 2;
		gridBagCons.fill = GridBagConstraints.BOTH;
		gridBagCons.insets = new Insets(0,4,0,3);
		add( currentTimeField, gridBagCons);

		// durationField
		durationField.setBackground( Color.black);
		durationField.setForeground( Color.yellow);
		gridBagCons = new GridBagConstraints();
		gridBagCons.gridx = 2;
		gridBagCons.gridy = 3;
		gridBagCons.gridwidth = 2;
		gridBagCons.fill = GridBagConstraints.BOTH;
		gridBagCons.insets = new Insets(0,3,0,8);
		add( durationField, gridBagCons);

		// defaultRateLabel
		defaultRateLabel.setText( "Default Rate");
		defaultRateLabel.setFont( new Font( "Dialog", Font.BOLD, 11));
		gridBagCons = new GridBagConstraints();
		gridBagCons.gridx = 2;
		gridBagCons.gridy = 0;
		gridBagCons.fill = GridBagConstraints.BOTH;
		gridBagCons.insets = new Insets(0,3,0,8);
		gridBagCons.anchor = GridBagConstraints.WEST;
		add( defaultRateLabel, gridBagCons);

		// currentImageLabel
		currentImageLabel.setText( "Current Image");
		currentImageLabel.setFont( new Font( "Dialog", Font.BOLD, 11));
		gridBagCons = new GridBagConstraints();
		gridBagCons.gridx = 0;
		gridBagCons.gridy = 4;
		gridBagCons.fill = GridBagConstraints.BOTH;
		gridBagCons.insets = new Insets(10,4,0,3);
		gridBagCons.anchor = GridBagConstraints.WEST;
		add( currentImageLabel, gridBagCons);

		// numberImageLabel
		numberImageLabel.setText( "Number Image");
		numberImageLabel.setFont( new Font( "Dialog", Font.BOLD, 11));
		gridBagCons = new GridBagConstraints();
		gridBagCons.gridx = 2;
		gridBagCons.gridy = 4;
		gridBagCons.fill = GridBagConstraints.BOTH;
		gridBagCons.insets = new Insets(10,3,0,8);
		gridBagCons.anchor = GridBagConstraints.WEST;
		add( numberImageLabel, gridBagCons);

		// defaultRateField
		defaultRateField.setBackground( Color.black);
		defaultRateField.setForeground( Color.yellow);
		gridBagCons = new GridBagConstraints();
		gridBagCons.gridx = 2;
		gridBagCons.gridy = 1;
		gridBagCons.gridwidth = 2;
		gridBagCons.fill = GridBagConstraints.BOTH;
		gridBagCons.insets = new Insets(0,3,0,8);
		add( defaultRateField, gridBagCons);

		// currentImageField
		currentImageField.setBackground( Color.black);
		currentImageField.setForeground( Color.yellow);
		gridBagCons = new GridBagConstraints();
		gridBagCons.gridx = 0;
		gridBagCons.gridy = 5;
		gridBagCons.gridwidth = 2;
		gridBagCons.fill = GridBagConstraints.BOTH;
		gridBagCons.insets = new Insets(0,4,0,3);
		add( currentImageField, gridBagCons);

		 // numberImageField
		numberImageField.setBackground( Color.black);
		numberImageField.setForeground( Color.yellow);
		gridBagCons = new GridBagConstraints();
		gridBagCons.gridx = 2;
		gridBagCons.gridy = 5;
		gridBagCons.gridwidth = 2;
		gridBagCons.fill = GridBagConstraints.BOTH;
		gridBagCons.insets = new Insets(0,3,0,8);
		add( numberImageField, gridBagCons);

		// Zero placeholders show until a processor is loaded.
		resetFields();

		// The updater exists from construction, but no thread runs until startUpdater.
		updater = new TimeUpdater( this);
	}

	/**
	 * Builds h:m:s without zero padding and cuts the text to 11 characters. Example: 3725.5 s
	 * gives seconds 3725.5 % 60 = 5.5, minutes (int)3725.5 / 60 = 62 then 62 % 60 = 2, hours 62 /
	 * 60 = 1, so 1:2:5.5; 10.123456789 s gives 0:0:10.123456789, cut to 0:0:10.1234.
	 */
	public static String formatTime( Time time)
	{
		String result;
		String seconds;
		String minutes;
		String hours;
		double secs;
		int mins;
		int hrs;

		secs = time.getSeconds();
		seconds = String.valueOf( secs%60.0);

		mins = (int)secs / 60;
		minutes =  String.valueOf (mins % 60);

		hrs = (mins / 60);
		hours =  String.valueOf(hrs);

		result = (hours + ":" + minutes + ":" + seconds);

		if( result.length()< 11)
			return result;
		else
			return result.substring( 0, 11);
	}

	/**
	 * Given a processor, find the frame rate
	 */
	public final boolean loadProcessor( Processor p)
	{
		// Stored before the track check, so the updater sees this processor even when false is
		// returned.
		processor = p;
		TrackControl [] tracks = p.getTrackControls();

		// The only false return; with no video track the result is still true and frameRate and
		// the rate, count and duration fields keep their earlier values.
		if (tracks == null)
		{
			System.err.println( "Failed to obtain track controls from the processor.");
			return false;
		}

		// Determine the frame rate from the video track
		for ( int i = 0; i < tracks.length; i++)
		{
			if ( tracks[i].getFormat() instanceof VideoFormat )
			{
				// Each video track overwrites these values, so with several the last wins. Image
				// count is duration times frame rate, truncated: 10 s at 25 fps gives 250.
				frameRate = ((VideoFormat)tracks[i].getFormat()).getFrameRate();
				defaultRateField.setText( String.valueOf( frameRate));
				numberImageField.setText( String.valueOf( (int)(p.getDuration().getSeconds() * frameRate)));
				durationField.setText( formatTime( p.getDuration()));
			} else {
				tracks[i].getFormat();
			}
		}

		return true;
	}

	// Begin the thread that updates the playback fields.
	public final void startUpdater()
	{
		// Call only once the processor is Started, or the loop ends at once; each call starts
		// another thread and replaces the stored reference.
		updater.thread  = new Thread( updater);
		updater.thread.start();
	}

	/**
	 * Rate is frameRate scaled by media seconds advanced over wall seconds elapsed since the
	 * previous call, whose pair is then replaced. Example: at 25 fps, 0.1 media s over 0.2 wall s
	 * gives 12.5; text is cut to 4 characters, so 12.345 shows as 12.3.
	 */
	protected final String computeRate( Processor p)
	{
		double rate;

		double m2 = p.getMediaTime().getSeconds();
		double w2 = System.currentTimeMillis()/1000.0;

		double m1 = lastMediaSeconds;
		double w1 = lastWallSeconds;

		double rt = frameRate;

		rate = rt * (m2-m1) / (w2-w1);

		lastMediaSeconds = m2;
		lastWallSeconds = w2;

		String result = String.valueOf( rate);
		if( result.length()< 4)
			return result;
		else
			return result.substring( 0, 4);
	}

	/**
	 * Only text is reset; frameRate, processor and the last rate sample keep their values.
	 */
	public final void resetFields()
	{
		this.defaultRateField.setText( "00.0");
		this.currentTimeField.setText( "00:00:00.00");
		this.durationField.setText( "00:00:00.00");
		this.currentRateField.setText( "00.0");
		this.currentImageField.setText( "00000");
		this.numberImageField.setText( "00000");
	}

	/**
	 * Set by loadProcessor; TimeUpdater multiplies media time by it for the current image number.
	 */
	protected float frameRate = 0.0f;
	/**
	 * Media and wall-clock seconds seen at the previous computeRate call.
	 */
	private double lastMediaSeconds = 0.0;
	private double lastWallSeconds = 0.0;
	/**
	 * Set by loadProcessor and polled by the updater thread, whose loop ends while it is null.
	 */
	protected Processor processor = null;
	private JLabel defaultRateLabel;
	private JLabel currentTimeLabel;
	private JLabel durationLabel;
	private JLabel currentRateLabel;
	private JLabel currentImageLabel;
	private JLabel numberImageLabel;
	/**
	 * Package-visible so TimeUpdater writes the current rate, time and image fields directly.
	 */
	JTextField currentRateField;
	JTextField currentTimeField;
	private JTextField defaultRateField;
	private JTextField durationField;
	JTextField currentImageField;
	private JTextField numberImageField;

	/** The updater that refreshes the playback fields.
	 */
	private TimeUpdater updater = null;
}
