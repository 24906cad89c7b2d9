/*
 * A scrolling frame titled Graph Embedding that shows the canvas and toggles the embedding
 * controls window on each action: it either starts that window's thread and shows it, or stops the
 * thread and sends it a closing event.
 */
package VN.tellazo.tienthinh.Eman.Controls.GraphsView;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowEvent;

public final class EmbeddingToggle extends ScrollPanelFrame
	implements ActionListener
{
	protected EmbeddingControlsFrame window;

	public EmbeddingToggle(Graph graph, GraphCanvas canvas, EmbeddingControlsFrame controlsFrame)
	{
		super("Graph Embedding", canvas);
		// The canvas scrolls with the scrollbars this frame inherits.
		canvas.setScrollbars(this.verticalScrollbar, this.horizontalScrollbar);
		this.window = controlsFrame;
		this.window.pack();
	}

	@Override
	public final void actionPerformed(ActionEvent event)
	{
		if (!this.window.getRunning())
		{
			this.window.startThread();
			this.window.show();
			this.window.setRunning(true);
		} else {
			this.window.setRunning(false);
			this.window.stopThread();
			this.window.handleWindowEvent(new ComponentEvent(this.window, WindowEvent.WINDOW_CLOSING));
		}
	}
}
