/*
 * Runnable that, when run, makes the frame passed to its constructor visible.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute;

import javax.swing.JFrame;

/// runnable that shows the frame
final class FrameShower3 implements Runnable {
  	private JFrame frame;
  	FrameShower3(XPathDeleteDialog caller,JFrame frame){
  	   this.frame=frame;
  	   
  	}
  	
  @Override
  public final void run(){
  	frame.setVisible(true);
  }
  
  }
