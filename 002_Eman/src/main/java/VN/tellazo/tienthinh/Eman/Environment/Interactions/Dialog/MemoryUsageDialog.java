/*
 * Shows the JVM's heap use in a small non-modal window reached through a lazily created shared
 * instance. Construction builds the layout, fills the bar once and starts a repeating Swing timer
 * whose ticks call actionPerformed, which redraws the bar and label from Runtime figures. A
 * Garbage button requests collection and refreshes at once; Close disposes the window. Window
 * events stop the timer when the window is closed or iconified and restart it on deiconify.
 */
package VN.tellazo.tienthinh.Eman.Environment.Interactions.Dialog;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.Timer;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

final public class MemoryUsageDialog extends JDialog
	implements ActionListener
{
	/**
	 * Created on the first getInstance call with no parent frame; later calls return the same
	 * dialog.
	 */
	static protected MemoryUsageDialog instance = null;
	protected JProgressBar memoryBar;
	protected JLabel       memoryLabel;
	protected Timer        refreshTimer;
	
	static public MemoryUsageDialog getInstance()
	{
		if (instance == null)
			instance = new MemoryUsageDialog(null, false);
		return instance;
	}

	private MemoryUsageDialog(JFrame parent, boolean modal)
	{
		super(parent, "System informations", modal);
		
		buildLayout();
		updateMemoryUsage();

		// Each 2000 ms tick arrives on the Swing event thread and calls actionPerformed, so
		// refreshes touch components from that thread.
		refreshTimer = new Timer(2000, this);
		refreshTimer.setRepeats(true);
		refreshTimer.start();
	}

	private void buildLayout()
	{
		Box box = Box.createVerticalBox();

		JPanel p = new JPanel();
		p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));
		p.setBorder(
			new TitledBorder(
				LineBorder.createBlackLineBorder(),
				"Memory usage"));

		memoryBar = new JProgressBar();
		p.add(memoryBar);
		memoryLabel = new JLabel();
		memoryLabel.setAlignmentX(JLabel.CENTER_ALIGNMENT);
		p.add(memoryLabel);
		box.add(p);

		box.add(Box.createVerticalStrut(5));

		p = new JPanel();
		p.setLayout(new FlowLayout(FlowLayout.CENTER));

		JButton b = new JButton("Garbage");
		b.addActionListener(new ActionListener()
		{public void actionPerformed(ActionEvent e){ System.gc();updateMemoryUsage();}});
		p.add(b);

		b = new JButton("Close");
		b.addActionListener(new ActionListener()
		{public void actionPerformed(ActionEvent e){dispose();}});
		p.add(b);

		box.add(p);

		getContentPane().add(box);
		setLocationRelativeTo(null);
		setResizable(false);
		addWindowListener(new WindowAdapter() {
			public final void windowClosed(WindowEvent e)
			{refreshTimer.stop();}

			public final void windowDeiconified(WindowEvent e)
			{refreshTimer.restart();}

			public final void windowIconified(WindowEvent e)
			{refreshTimer.stop();}
		});
	}

	protected final void updateMemoryUsage()
	{
		// Both figures are KB truncated by integer division; e.g. total 262144 KB and free 65536
		// KB set the bar to 196608 of 262144 and the text to "196608KB of 262144KB".
		int total =(int)(Runtime.getRuntime().totalMemory()/1024);
		int free  =(int)(Runtime.getRuntime().freeMemory() /1024);

		memoryBar.setMinimum(0);
		memoryBar.setMaximum(total);
		memoryBar.setValue(total-free);
		memoryLabel.setText((total-free)+"KB of "+total+"KB");
		// Repacks because the label's width changes with the figures.
		pack();
	}

	final public void actionPerformed(ActionEvent e)
	{
		updateMemoryUsage();
	}
}
