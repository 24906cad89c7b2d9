/*
 * Runnable that refreshes its PlaybackInfoPanel's current rate, time and image fields about five
 * times a second while the panel's processor is Started.
 */
package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia;

import javax.media.Controller;

final class TimeUpdater implements Runnable
{
	/**
	 * Constructor
	 */
	public TimeUpdater( PlaybackInfoPanel inPanel)
	{
		panel = inPanel;
		thread = null;
	}

	@Override
	public final void run()
	{
		// Checked before each pass: the thread ends once the processor stops or becomes null; an
		// interrupt is only printed.
		while (panel.processor != null &&
				   panel.processor.getState() == Controller.Started)
		{
			panel.currentRateField.setText( panel.computeRate( panel.processor));
			panel.currentTimeField.setText( PlaybackInfoPanel.formatTime( panel.processor.getMediaTime()));
			panel.currentImageField.setText( String.valueOf( (int)(panel.processor.getMediaTime().getSeconds() * panel.frameRate)));
			try
			{
				Thread.sleep( 200);
			}
			catch (InterruptedException ex) {System.err.println( ex);}
		}
	}

	Thread thread;

	private PlaybackInfoPanel panel;
}
