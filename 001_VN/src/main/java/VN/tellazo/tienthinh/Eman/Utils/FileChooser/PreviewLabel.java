package VN.tellazo.tienthinh.Eman.Utils.FileChooser;

import java.awt.Dimension;
import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JLabel;

/**
 * Aperçu de l'image sélectionnée dans un JFileChooser
 */
public final class PreviewLabel extends JLabel implements PropertyChangeListener {
    /**
     * One shared label; every chooser passed to attach drives this same instance.
     */
    private static PreviewLabel instance = new PreviewLabel();

    public PreviewLabel() {
        super();
        this.setVerticalAlignment(CENTER);
        this.setHorizontalAlignment(CENTER);
        this.setPreferredSize(new Dimension(150, 120));
    }

    /**
     * Lors d'un changement d'état le label est rafraichi en fonction du fichier
     */
    public static void attach(JFileChooser chooser) {
        // Removes child components only; listeners added to earlier choosers stay attached.
        instance.removeAll();
        chooser.addPropertyChangeListener(instance);
    }

    public static PreviewLabel getInstance() {
        return instance;
    }

    /**
     * Le principe est de créer une ImageIcon à partir du fichier. Si celle_ci est plus grande
     * que la surface disponible alors on fait un resize de l'image.
     */
    public final void propertyChange(PropertyChangeEvent e) {
        String prop = e.getPropertyName();
        if (prop.equals(JFileChooser.SELECTED_FILE_CHANGED_PROPERTY)) {
            File selectedFile = (File) e.getNewValue();

            // A null selection keeps the previous preview.
            if (selectedFile != null) {
                // A file that is not an image gives an icon with size -1, so it is not scaled.
                ImageIcon icon = new ImageIcon(selectedFile.getPath());
                // Scales to 150 wide keeping the ratio, then to 120 high if still too tall. For
                // example, 600x800 gives 150x200, then 90x120. An image that is only too tall is
                // not scaled.
                if (icon.getIconWidth() > 150)
                {
                    icon = new ImageIcon(icon.getImage().getScaledInstance(150, -1, Image.SCALE_DEFAULT));
                    if (icon.getIconHeight() > 120)
                        icon = new ImageIcon(icon.getImage().getScaledInstance(-1, 120, Image.SCALE_DEFAULT));
                }
                setIcon(icon);
            }
        }
    }
}
