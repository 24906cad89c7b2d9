/*
 * A frame of three labelled sliders for X, Y and Z rotation of a graph, laid out two columns wide.
 * resetRotations sets all three sliders to zero. start and stop manage a low-priority background
 * thread that only sleeps in 100 ms steps until it is interrupted. The animating flag is only
 * stored and returned here.
 */
package VN.tellazo.tienthinh.Eman.Controls.GraphsView;

import java.awt.AWTEvent;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.event.WindowEvent;

public final class RotationFrame extends Frame implements Runnable
{
	protected Slider xSlider = null;
	protected Slider ySlider = null;
	protected Slider zSlider = null;

	protected Graph graph = null;
	protected Thread thread;

	protected boolean animating = false;

	public RotationFrame(Graph graph)
	{
		super("Rotation Controls");

		this.graph = graph;

		// Zero rows means rows are added as needed, and each label with its slider fills one row.
		setLayout(new GridLayout(0, 2, 4, 4));

		add(new Label("X Rotation:", Label.RIGHT));
		this.xSlider = new RotationXSlider(this.graph);
		add(this.xSlider);

		add(new Label("Y Rotation:", Label.RIGHT));
		this.ySlider = new RotationYSlider(this.graph);
		add(this.ySlider);

		add(new Label("Z Rotation:", Label.RIGHT));
		this.zSlider = new DeltaTicker(this.graph);
		add(this.zSlider);
	}

	public final void onWindowEvent(AWTEvent event)
	{
		if (event.getID() == WindowEvent.WINDOW_ICONIFIED) setVisible(false);
		if (event.getID() == WindowEvent.WINDOW_CLOSING) dispose();
	}

	public final void resetRotations()
	{
		this.xSlider.setValue(0);
		this.ySlider.setValue(0);
		this.zSlider.setValue(0);
	}

	public final void run()
	{
		Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
		try
		{
			while (true) {
				Thread.sleep(100L);
			}
		} catch (InterruptedException e) {
		}
	}

	public final boolean isAnimating()
	{
		return this.animating;
	}

	public final void setAnimating(boolean animating)
	{
		this.animating = animating;
	}

	public final void start()
	{
		this.thread = new Thread(this);
		this.thread.start();
	}

	public final void stop()
	{
		// The interrupt ends the sleep loop in run, and the field is cleared so a later start
		// creates a new thread.
		if (this.thread != null)
			this.thread.interrupt();
		this.thread = null;
	}
}
