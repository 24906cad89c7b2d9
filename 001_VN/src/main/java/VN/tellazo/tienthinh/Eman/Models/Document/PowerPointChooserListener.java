/*
 * Opens a Swing open-file chooser filtered to .ppt files. It starts at the shared
 * ApplicationManager.currentDirectory and is parented to the window WindowManager reports as
 * focused. On approval, the chosen file's absolute path goes into the text field given at
 * construction. The shared current directory then moves to the folder the chooser was browsing, so
 * the next chooser starts there.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

import VN.tellazo.tienthinh.Eman.Application.ApplicationManager;
import VN.tellazo.tienthinh.Eman.Utils.FileChooser.ExtensionFileFilter;
import VN.tellazo.tienthinh.Eman.Utils.FileChooser.ExtensionFileView;
import VN.tellazo.tienthinh.Eman.Views.Window.WindowManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

final class PowerPointChooserListener implements ActionListener
{
    private JTextField pathField;

    /**
     * The handler argument is not kept; only the target text field is stored.
     */
    PowerPointChooserListener(EmanDocHandler emanDocHandler, JTextField path)
    {
        this.pathField = path;
    }


    @Override
    public final void actionPerformed(ActionEvent actionEvent)
    {
        JFileChooser jFileChooser = new JFileChooser(ApplicationManager.currentDirectory);
        (jFileChooser).setDialogType(JFileChooser.OPEN_DIALOG);
        jFileChooser.setDialogTitle("Open a Microsoft PowerPoint");
        // The filter object comes from getInstance() and is configured here for the "ppt"
        // extension; the returned filter is the one installed.
        FileFilter extensionFileFilter =
                ExtensionFileFilter.getInstance().
                        configure(new String[]{"ppt"}, "Microsoft PowerPoint");
        jFileChooser.setFileFilter(extensionFileFilter);
        jFileChooser.setFileView(new ExtensionFileView(".ppt"));

        int result = jFileChooser.showOpenDialog(WindowManager.getInstance().getFocusedWindow());
        // A cancelled or closed dialog leaves the field and the shared directory untouched.
        if (JFileChooser.APPROVE_OPTION == result) {
            File file = jFileChooser.getSelectedFile();

            if (file != null) {
                pathField.setText(file.getAbsolutePath());
                ApplicationManager.currentDirectory = jFileChooser.getCurrentDirectory();
            }
        }
    }
}
