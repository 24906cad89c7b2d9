/*
 * Opens a JFileChooser when its action fires, writes the chosen canonical path with forward
 * slashes into a target text field, and then runs the field's first action listener so that the
 * field's owner applies the value. The filter string sets the mode: "create_text_file" offers the
 * text and Realtext filters, "DIR_ONLY" allows directories only, and any other value uses an
 * ExtensionFileFilter built with a reference to this action. The two image filter strings add a
 * preview accessory. Save dialogs add a missing extension and ask before overwriting. After each
 * successful choice the current directory is stored in ApplicationManager for the next dialog.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute;


import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import VN.tellazo.tienthinh.Eman.Application.ApplicationManager;
import VN.tellazo.tienthinh.Eman.Utils.FileChooser.PreviewLabel;
import VN.tellazo.tienthinh.Eman.Views.Window.WindowManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

public final class FileChooserAction implements ActionListener {
    private JTextField targetField;
    /**
     * The constructors overwrite this default; it is still compared literally when deciding
     * whether to show the image preview.
     */
    String filter = "*.jpg, *.jpeg, *.png, *.gif, *.bmp";
    private int dialogType;
    private String dialogTitle;
    /**
     * True only for instances built with the five-argument constructor; it makes the forwarded
     * event carry the filter description as its source.
     */
    private boolean sourceOverride;
    /**
     * Created during field initialisation, before the constructor body sets filter, so it keeps
     * only a reference to this action.
     */
    private ExtensionFileFilter customFilter = new ExtensionFileFilter(this);

    public FileChooserAction(final JTextField textField, final String extension, final int dialogType, final String dialogTitle) {
        super();
        this.targetField = textField;
        this.filter = extension;
        this.dialogType = dialogType;
        this.dialogTitle = dialogTitle;
        this.sourceOverride = false;
    }

    public FileChooserAction(final JTextField textField, final String extension, final int dialogType, final String dialogTitle, final boolean typeFlag) {
        this(textField, extension, dialogType, dialogTitle);
        this.sourceOverride = true;
    }

    public final void setDialogTitle(final String title) {
        this.dialogTitle = title;
    }

    @Override
    public final void actionPerformed(final ActionEvent event) {
        // Each dialog starts in the directory remembered from the last successful choice.
        JFileChooser fileChooser = new JFileChooser(ApplicationManager.currentDirectory);
        fileChooser.setDialogType(this.dialogType);
        fileChooser.setDialogTitle(this.dialogTitle);
        // The filter string is either a special mode keyword or a list of extensions.
        if (this.filter.equals("create_text_file")) {
            fileChooser.addChoosableFileFilter(TextFileFilter.getInstance());
            fileChooser.addChoosableFileFilter(RealtextFileFilter.getInstance());
        } else {
            if (this.filter.equals("DIR_ONLY")) {
                fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                fileChooser.setAcceptAllFileFilterUsed(false);
            } else {
                fileChooser.addChoosableFileFilter(this.customFilter);
            }
        }
        // The preview appears only for the exact default image list or exactly "*.png"; for
        // example, "*.png, *.gif" gets no preview.
        if (this.filter.equals("*.jpg, *.jpeg, *.png, *.gif, *.bmp") || this.filter.equals("*.png")) {
            PreviewLabel.attach(fileChooser);
            fileChooser.setAccessory(PreviewLabel.getInstance());
        }

        int selection;
        // A null approve text leaves the button text chosen by the dialog type; cancel or error
        // leaves the field untouched.
        if ((selection = fileChooser.showDialog(WindowManager.getInstance().getFocusedWindow(), null)) == JFileChooser.APPROVE_OPTION) {
            File selectedFile;
            if ((selectedFile = fileChooser.getSelectedFile()) != null) {
                try {
                    String path = selectedFile.getCanonicalPath();
                    // The active filter's description decides the appended extension, matched
                    // against the exact descriptions below; with any other filter, such as
                    // accept-all, the path stays as typed.
                    FileFilter filter = fileChooser.getFileFilter();
                    String extension = "";
                    if (filter != null) {
                        extension = filter.getDescription();
                    }
                    if (this.dialogType == JFileChooser.SAVE_DIALOG) {
                        // An existing file keeps the path as typed, without the extension added
                        // below.
                        if (!selectedFile.exists() && extension.equals("Realtext file format (*.rt)")) {
                            if (!path.endsWith(".rt")) {
                                // For example, a new file named "/docs/notes" saved under the
                                // Realtext filter becomes "/docs/notes.rt" before the existence
                                // check.
                                path = path.concat(".rt");
                            }
                        } else if (!selectedFile.exists() && extension.equals("Plain text (*.txt)")) {
                            if (!path.endsWith(".txt")) {
                                path = path.concat(".txt");
                            }
                        }
                        // Any answer but yes, closing the question too, aborts without touching
                        // the field.
                        if (new File(path).exists() && (selection = JOptionPane.showConfirmDialog(null, "Attention, the file exists!\n" + path + "\n Would you like to overwrite it?", "JM-Mobile", JOptionPane.YES_NO_OPTION)) != JOptionPane.YES_OPTION) {
                            return;
                        }
                    }
                    // On Windows, "C:\docs\a.rt" is stored as "C:/docs/a.rt".
                    this.targetField.setText(path.replace(File.separatorChar, '/'));
                    if (this.sourceOverride) {
                        event.setSource(extension);
                    }
                    // setText fires no action event, so the value reaches the field's owner only
                    // through this explicit call, and only the first listener is called.
                    if (this.targetField.getActionListeners().length > 0) {
                        ActionListener actionListener;
                        if ((actionListener = this.targetField.getActionListeners()[0]) != null) {
                            if (!this.sourceOverride) {
                                event.setSource(this.targetField);
                            }
                            actionListener.actionPerformed(event);
                        }
                    }
                    // Skipped when getCanonicalPath throws; the error is reported and the field
                    // keeps its text.
                    ApplicationManager.currentDirectory = fileChooser.getCurrentDirectory();
                } catch (IOException ioException) {
                    ErrorDisplay.traceMessage(this, "openDocument", 0, ioException.toString());
                }
            }
        }
    }

    /**
     * Affects the next dialog only; the preview check and the mode keywords read this value each
     * time the action fires.
     */
    public final void setFilter(final String filter) {
        this.filter = filter;
    }
}
