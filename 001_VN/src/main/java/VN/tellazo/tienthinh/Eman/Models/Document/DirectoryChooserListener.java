/*
 * Lets the user pick a single folder in a Swing chooser that opens at the shared
 * ApplicationManager.currentDirectory. On approval it writes that folder's absolute path into the
 * text field given at construction and moves the shared current directory, so the next chooser
 * opens where this one finished.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

import VN.tellazo.tienthinh.Eman.Application.ApplicationManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JTextField;

final class DirectoryChooserListener implements ActionListener
{
    private JTextField pathField;

    /**
     * The handler argument is not kept; only the target text field is stored.
     */
    DirectoryChooserListener(EmanDocHandler emanDocHandler, JTextField path)
    {
        this.pathField = path;
    }


    @Override
    public final void actionPerformed(ActionEvent actionEvent)
    {
        JFileChooser jFileChooser = new JFileChooser(ApplicationManager.currentDirectory);
        jFileChooser.setMultiSelectionEnabled(false);
        jFileChooser.setDialogTitle("Choose destination directory for slideshow images");
        // Only folders can be picked.
        jFileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        jFileChooser.setDragEnabled(false);

        // Cancelling or closing the dialog leaves both the field and the shared directory
        // unchanged.
        if (JFileChooser.APPROVE_OPTION == jFileChooser.showDialog(null, "Select directory"))
        {
            File file = jFileChooser.getSelectedFile();

            if (file != null)
            {
                this.pathField.setText(file.getAbsolutePath());
                // This stores the folder the chooser was browsing, which can be the parent of the
                // folder actually selected.
                ApplicationManager.currentDirectory = jFileChooser.getCurrentDirectory();
            }
        }
    }
}
