/*
 * Runnable that makes the given frame visible when run. The dialog argument is not kept.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute;

import javax.swing.JFrame;

/** 
 * Shows the given frame when run.
 */
final class FrameShowTask implements Runnable{

	private  JFrame frame;

	FrameShowTask(XPathDialog dialog, JFrame frame){
		this.frame = frame;
	}

	public final void run() {
		this.frame.setVisible(true);
	}


}
