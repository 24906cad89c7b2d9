/*
 * Browse button handler for a ParamsDialog: it opens a file chooser in the application's current
 * directory and writes the chosen file's absolute path into the dialog's text field. It also moves
 * the current directory to the chosen file's parent, so the next chooser opens there.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JTextField;

import VN.tellazo.tienthinh.Eman.Application.ApplicationManager;
import VN.tellazo.tienthinh.Eman.Views.Window.WindowManager;

final class FileChooserListener implements ActionListener {

    private ParamsDialog dialog;

    FileChooserListener(ParamsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        JFileChooser chooser = new JFileChooser(ApplicationManager.currentDirectory);
        int option = chooser.showOpenDialog(WindowManager.getInstance().getFocusedWindow());
        if (option == JFileChooser.APPROVE_OPTION) {
            File file = chooser.getSelectedFile();
            if (file != null) {
                ((JTextField) dialog.inputComponent).setText(file.getAbsolutePath());
                // A choice of C:/work/a.smil makes C:/work the next starting directory.
                ApplicationManager.currentDirectory = file.getParentFile();
            }
        }
        // Runs after every outcome, including cancel, to keep the dialog above other windows.
        dialog.setAlwaysOnTop(true);
    }
}
