/*
 * Shows a preview image of whatever file a JFileChooser selects, in a centred label with a
 * preferred size of 150 by 120. attachTo registers the single shared instance as a property
 * listener on the chooser, and propertyChange reacts only to selected-file changes.
 */
package VN.tellazo.tienthinh.Eman.Utils.FileChooser;

import java.awt.Dimension;
import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public final class FilePreview extends JLabel implements PropertyChangeListener {

	public final static FilePreview INSTANCE = new FilePreview();

	public FilePreview(){
            super();
	    setVerticalAlignment (SwingConstants.CENTER);
	    setHorizontalAlignment (SwingConstants.CENTER);
	    setPreferredSize (new Dimension(150, 120));
	  }

	public final static void attachTo( JFileChooser fchooser )
    {
        INSTANCE.removeAll();
        fchooser.addPropertyChangeListener (INSTANCE);
    }

    public static FilePreview getInstance() { return INSTANCE; }

  public void propertyChange ( PropertyChangeEvent e )
  {

    String prop = e.getPropertyName ();

    if ( prop.equals( JFileChooser.SELECTED_FILE_CHANGED_PROPERTY ))
    {

      File sfile = (File)e.getNewValue ();

      if ( sfile != null ) {

        ImageIcon icon = new ImageIcon (sfile.getPath ());

        // Scaling only starts when the image is wider than 150: first to width 150 with aspect
        // kept, then, if still taller than 120, to height 120. A 300 by 400 image becomes 150 by
        // 200, then 90 by 120; one 100 wide and 500 tall is left unscaled.
        if( icon.getIconWidth() > 150)
        {

            icon = new ImageIcon(icon.getImage().getScaledInstance(150, -1,
                                                         Image.SCALE_DEFAULT));
            if (icon.getIconHeight() > 120)
            {
                icon = new ImageIcon(icon.getImage().getScaledInstance(-1, 120,
                                                        Image.SCALE_DEFAULT));
            }
        }

        setIcon (icon);
        }

    }

  }
}
