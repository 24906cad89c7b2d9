/*
 * Shows an undecorated 400 by 300 frame at the given screen position, painting a bundled image
 * scaled to fill it; close hides and releases the frame. The constructor makes the frame visible
 * at once, and closing its window exits the JVM.
 */
package VN.tellazo.tienthinh.Eman.Application;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public final class SplashScreen extends JPanel {
	
	private Frame mf;
	
	private ImageIcon image= new ImageIcon(getClass().getClassLoader().getResource("jmmobileflash.jpg"));
	
	/**
	 * Create the splash frame at the given position and show it
	 */
	public SplashScreen(int x, int y) {
		mf = new Frame();
		mf.addWindowListener(new WindowExitListener(this));
		mf.add(this);
		mf.setUndecorated(true);					
		mf.pack();
		mf.setLocation(x, y);
		mf.setSize(new Dimension(400, 300));
		mf.setVisible(true);		
	}
	
	/**
	 * Hide and dispose the frame
	 */
	public final void close() {
		mf.setVisible(false);
		mf.dispose();
	}
	
	public final void paint(Graphics g) {
		g.drawImage(image.getImage(), 0, 0, 400, 300, this);
	}
}
