package VN.tellazo.tienthinh.Eman.Models.Document.Exports;

import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * Frame that displays progress information while an application is
 * being exported.
 */
@SuppressWarnings("serial")
public class ExportProcessJFrame extends JFrame {
    protected JLabel titleLabel;
    private JPanel mainPanel;
    private JTextArea infoArea;
    private JProgressBar progressBar;
    private JScrollPane scrollPane;
    private JTextArea progressInfoArea;
    private JButton cancelButton;  
	boolean cancelled;

    /**
     * Builds a frame with a title, an info area, a progress bar, a scrolling log and a Cancel
     * button.
     */
    public ExportProcessJFrame() {
	super();

	titleLabel = new javax.swing.JLabel();
	mainPanel = new javax.swing.JPanel();
	infoArea = new javax.swing.JTextArea();
	progressBar = new javax.swing.JProgressBar();
	scrollPane = new javax.swing.JScrollPane();
	progressInfoArea = new javax.swing.JTextArea();
	cancelButton = new javax.swing.JButton();
	
	setTitle("Application Exporting");
	setName("jmmAppExportJF");
	// Closing the window goes through handleWindowClosing, which stops any running export process.
	addWindowListener(new ExportFrameCloseListener(this));

	titleLabel.setFont(new java.awt.Font("Tahoma", 1, 18 ));
	titleLabel.setHorizontalAlignment(JLabel.CENTER);
	titleLabel.setText("Android Application Export");
	titleLabel.setName("appExportTitleJLB");
	getContentPane().add(titleLabel, BorderLayout.PAGE_START);

	mainPanel.setName("jPanel1");
	mainPanel.setLayout(new java.awt.GridBagLayout());

	infoArea.setBackground(UIManager.getDefaults().getColor("Button.light"));
	infoArea.setColumns(20);
	infoArea.setEditable(false);
	infoArea.setLineWrap(true);
	infoArea.setRows(3);
	infoArea.setToolTipText("application export info");
	infoArea.setName("appExportInfoJTArea");
	
	GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
	gridBagConstraints.gridwidth = java.awt.GridBagConstraints.REMAINDER;
	gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
	gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
	gridBagConstraints.weightx = 1.0;
	mainPanel.add(infoArea, gridBagConstraints);

	progressBar.setName("appExportJPB");
	GridBagConstraints gridBagConstraints_1 = new java.awt.GridBagConstraints();
	gridBagConstraints_1.gridwidth = java.awt.GridBagConstraints.REMAINDER;
	gridBagConstraints_1.fill = java.awt.GridBagConstraints.HORIZONTAL;
	mainPanel.add(progressBar, gridBagConstraints_1);

	scrollPane.setName("jScrollPane1");

	progressInfoArea.setColumns(20);
	progressInfoArea.setEditable(false);
	progressInfoArea.setLineWrap(true);
	progressInfoArea.setRows(5);
	progressInfoArea.setName("appExportProgressInfoJTArea");
	scrollPane.setViewportView(progressInfoArea);
	
	GridBagConstraints gridBagConstraints_2 = new java.awt.GridBagConstraints();
	// REMAINDER in both directions lets the log fill the rest of the panel and take the extra
	// space.
	gridBagConstraints_2.gridwidth = java.awt.GridBagConstraints.REMAINDER;
	gridBagConstraints_2.gridheight = java.awt.GridBagConstraints.REMAINDER;
	gridBagConstraints_2.fill = java.awt.GridBagConstraints.BOTH;
	gridBagConstraints_2.weightx = 1.0;
	gridBagConstraints_2.weighty = 1.0;
	mainPanel.add(scrollPane, gridBagConstraints_2);

	getContentPane().add(mainPanel, BorderLayout.CENTER);

	cancelButton.setText("Cancel");
	cancelButton.setName("appExportCancelJButton");
	getContentPane().add(cancelButton, BorderLayout.PAGE_END);

	// pack runs before setBounds, so the fixed 600x500 size below replaces the packed size.
	pack();
	setIconImage(SystemResources.getIcon("3TMANLogo.png").getImage());
	setTitle("Application Exporting");
	
    Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
	// Centres the frame; for example, a 1920x1080 screen gives position (660, 290).
	int iposx = (screenDim.width - 600) / 2;
	int iposy = (screenDim.height - 500) / 2;
	setBounds(iposx, iposy, 600, 500);
	
	
	// Done after pack so the info area takes on the label's background colour.
	infoArea.setBackground(titleLabel.getBackground());

	cancelButton.addActionListener(new CancelButtonListener(this));
    }

    /**
     * This resets the display to original blank state for reuse.
     */
    private void resetDisplay() {
    	infoArea.setText("");
    	// The bar restarts at 1, not 0.
    	progressBar.setValue(1);
    	progressInfoArea.setText("Starting...");
    	titleLabel.setText("");
    }

    public static void main(String args[]) {
    	EventQueue.invokeLater(new ExportProcessLauncher()); 
    }

    
    /**
     * Used to append progress messages to the progress message area. If the
     * progressValue is >= 0, update the progress bar to the new value.
     * @param text - String to be appended
     * @param progressValue - int percentage value
     */
    protected final void appendMessage(String text, int progressValue) {
    	// Null or blank text still appends a newline, so each call adds one line to the log.
    	if (text != null && !text.trim().equals("")) {
    		progressInfoArea.append("\n " + text);
    	}
    	else
    		progressInfoArea.append("\n");
    	// Negative values leave the progress bar unchanged, so text can be logged alone.
    	if (progressValue >= 0)
    		progressBar.setValue(progressValue);
    	// Scrolls to the bottom 1x1 pixel so the newest line is visible.
    	progressInfoArea.scrollRectToVisible(
    			new Rectangle(0,progressInfoArea.getHeight()-2,1,1)); 
    }

    /**
     * Used to show progress when file size not available.
     */
    protected final void appendProgressDot() {
    	// Adds the dot to the current line, with no newline.
    	progressInfoArea.append(".");
    	progressInfoArea.scrollRectToVisible(
    			new Rectangle(0,progressInfoArea.getHeight()-2,1,1)); 
    }

    /**
     * Hide the frame
     */
    protected final void hideDialog() {
    	resetDisplay();
    	setVisible(false);
    }
    
    
    /**
     * Display the frame
     */
    protected final void showDialog() {
    	// The flag must be cleared before showing, or a cancel from an earlier run would carry
    	// over.
    	cancelled = false;
    	resetDisplay();
    	setVisible(true);
    }
    
    /**
     * Returns whether the user canceled the export process.
     * @return true if the export was cancelled
     */
    protected final boolean isCancelled() {
    	return cancelled;
    }
    
    /**
     * Sets the text of the information area
     * @param text - String
     */
    protected final void setInfoText(String text) {
    	infoArea.setText(text);
    }

    /**
     * Stops a running export process, marks the export as cancelled
     * and hides the frame when the window is closed.
     * @param event - the closing event
     */
    void handleWindowClosing(WindowEvent event) {
    	// Destroys the shared export process and clears it, so a second close does nothing to it.
    	if (XSLTBasedExport.runningProcess != null) {
    		XSLTBasedExport.runningProcess.destroy();
    		XSLTBasedExport.runningProcess = null;
    	}
    	// Set before hiding, so isCancelled reports true to the export code once the frame is
    	// gone.
    	cancelled = true;
    	hideDialog();
    }
}
