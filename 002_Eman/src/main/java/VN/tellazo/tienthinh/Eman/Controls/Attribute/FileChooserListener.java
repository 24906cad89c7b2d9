package VN.tellazo.tienthinh.Eman.Controls.Attribute;

import VN.tellazo.tienthinh.Eman.Application.ApplicationManager;
import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import VN.tellazo.tienthinh.Eman.Utils.FileChooser.FilePreview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

/**
 * Opens a file chooser and writes the selected path into a text field.
 */
public final class FileChooserListener implements ActionListener {
    JTextField textField;
    String fileTypes = "*.jpg, *.jpeg, *.png, *.gif, *.bmp";
    private int dialogType;
    private String dialogTitle;
    private boolean reportDescription;

    /**
     * Constructs a FileChooserListener for the given field
     *
     * @param textField text field that receives the selected path
     */
    public FileChooserListener(JTextField textField, String fileTypes, int dialogType, String dialogTitle) {
        this.textField = textField;
        this.fileTypes = fileTypes;
        this.dialogType = dialogType; // JFileChooser.OPEN_DIALOG or JFileChooser.SAVE_DIALOG
        this.dialogTitle = dialogTitle;
        this.reportDescription = false;
    }

    /**
     * Constructs a FileChooserListener for the given field
     *
     * @param textField         text field that receives the selected path
     * @param reportDescription True if the description of the chosen file filter should be set
     *                          as the source of the forwarded action event.
     */
    public FileChooserListener(JTextField textField, String fileTypes, int dialogType, String dialogTitle, boolean reportDescription) {
        this(textField, fileTypes, dialogType, dialogTitle);
        this.reportDescription = reportDescription;
    }

    /**
     * Shows the file chooser and stores the selected path in the text field.
     *
     * @param action action
     */
    public final void actionPerformed(ActionEvent action) {
        /* Instantiate the JFileChooser dialog using the
         * Dialog's current directory
         */
        JFileChooser jfc = new JFileChooser(ApplicationManager.currentDirectory);

        /* Set the type of dialog, either open dialog or save dialog */
        jfc.setDialogType(dialogType);

        /* Set the Dialog's Title */
        jfc.setDialogTitle(dialogTitle);

        /* Add appropriate file filters */
        FileFilter filter;
        if (fileTypes == "create_text_file") {
            jfc.addChoosableFileFilter(TextFileFilter.getInstance());
            filter = RealtextFileFilter.getInstance();
        } else {
            filter = new FileFilter() {
                @Override
                public final boolean accept(File file) {
                    // Directories are always accepted so the user can still navigate into folders
                    // while the filter is active.
                    if (file.isDirectory()) {
                        return true;
                    }
                    int extindex;
                    if ((extindex = file.getName().lastIndexOf('.')) != -1) {
                        String ext = file.getName().substring(extindex + 1).toLowerCase();
                        // The extension is accepted if it occurs anywhere in the fileTypes text.
                        // For example, "png" is found in "*.jpg, *.jpeg, *.png, *.gif, *.bmp", so
                        // "photo.PNG" passes after lowercasing.
                        if (fileTypes.indexOf(ext) != -1) {
                            return true;
                        }
                    } else {
                        // A name with no dot has no extension, so a non-directory file without one
                        // is never accepted.
                        return false;
                    }
                    return false;
                }

                @Override
                public final String getDescription() {
                    // The filter's description is the raw fileTypes text. This is the value
                    // reported at line 145 when this filter is chosen.
                    return fileTypes;
                }
            };
        }
        jfc.addChoosableFileFilter(filter);

        /* If the jfc is used for selecting images, show a preview.  */
        if (fileTypes == "*.jpg, *.jpeg, *.png, *.gif, *.bmp") {
            FilePreview.attachTo(jfc);
            jfc.setAccessory(FilePreview.getInstance());
        }

        int returnVal = -1;
        if ((returnVal = jfc.showDialog(null, null)) == JFileChooser.APPROVE_OPTION) {
            /* Display the selected file in the FileName Box */
            File file = jfc.getSelectedFile();
            if (file != null) {
                try {
                    // The canonical path can throw IOException. In that case the catch below runs,
                    // and neither the text field nor the saved directory changes.
                    String path = file.getCanonicalPath();
                    // The description is read from the filter active when the dialog closed. It
                    // drives both the extension appending and the reported event source.
                    String description = jfc.getFileFilter().getDescription();
                    if (dialogType == JFileChooser.SAVE_DIALOG) {
                        if (!file.exists()) { // append appropriate extension to file path
                            // An extension is only appended when the file does not exist yet.
                            // Existing files keep their exact name.
                            if (description == "Realtext file format (*.rt)") {
                                if (!path.endsWith(".rt")) {
                                    path += ".rt";
                                }
                            } else if (description == "Plain text (*.txt)") {
                                if (!path.endsWith(".txt")) {
                                    path += ".txt";
                                }
                            }
                        }
                        /* Display confirmation-dialog if file exists */
                        if (new File(path).exists()) {
                            int n = JOptionPane.showConfirmDialog(null,
                                    "Attention, the file exists!\n" + path + "\n" +
                                            " Would you like to overwrite it?", "JM-Mobile",
                                    JOptionPane.YES_NO_OPTION);
                            // Any answer other than yes, including closing the confirm dialog,
                            // stops processing.
                            if (n != JOptionPane.YES_OPTION) {
                                return;
                            }
                        }
                    }

                    // Set the text of the assigned Textfield
                    // Replace file separator for compatibility (E.g. in windows, path uses filebacklash)
                    this.textField.setText(path.replace(File.separatorChar, '/'));

                    // Report the filter description as the event source if requested
                    if (reportDescription) {
                        // This replaces the original event source with the description String.
                        // Listeners receiving the event must then expect a String source, not a
                        // component.
                        action.setSource(description);
                    }
                    // Forward the event to the text field's first action listener
                    ActionListener caller;
                    // Only the first registered listener on the text field is invoked, and the
                    // others never receive this event. It runs after setText, so it sees the new
                    // path.
                    if (textField.getActionListeners().length > 0) {
                        if ((caller = textField.getActionListeners()[0]) != null) {
                            if (!reportDescription) {
                                action.setSource(textField);
                            }
                            caller.actionPerformed(action);
                        }
                    }

                    /* Save the current directory (needed if the dialog is re-opend!) */
                    ApplicationManager.currentDirectory = jfc.getCurrentDirectory();
                } catch (IOException e) {
                    ErrorDisplay.traceMessage(this, "openDocument", 0,
                            e.toString());
                }
            }
        }
    }

    /**
     * Sets a list of the available filetypes in this filter
     *
     * @param fileTypes list of filetypes
     */
    protected final void setFileTypes(String fileTypes) {
        this.fileTypes = fileTypes;
    }
}
