package VN.tellazo.tienthinh.Eman.Controls.Attribute;

import javax.swing.JFrame;

/**
 * Shows the frame when run, meant to be queued on the event dispatch thread; the editor argument
 * is not kept.
 */
final class ShowFrameTask implements Runnable {
    private JFrame frame;

	ShowFrameTask(VariableAttributeEditor variableAttributeEditor, JFrame frame) {
		this.frame = frame;
	}
	
	@Override
	public final void run() {
		this.frame.setVisible(true);
    }
}
