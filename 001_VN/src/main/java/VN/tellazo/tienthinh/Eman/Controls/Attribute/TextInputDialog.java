package VN.tellazo.tienthinh.Eman.Controls.Attribute;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;

/**
 * Builds a small non-modal frame with a read-only field; NodeTextUpdater pushes document changes
 * into it while it is open.
 */
public class TextInputDialog implements Refreshable, ActionListener,
		WindowListener {
	/**
	 * The size of the labels.
	 */
	private static final Dimension dialogSize = new Dimension(400, 25);

	/**
	 * Title
	 */
	String title = "";

	/**
	 * String
	 */
	private String message = "";

	/**
	 * The parent panel that opened this dialog.
	 */
	AttributePanel host;

	/**
	 * Settings
	 */
	AttributeHost settings;

	/**
	 * Updates text
	 */
	NodeTextUpdater state;

	/**
	 * Text
	 */
	protected String text = "";

	/**
	 * OK factory
	 */
	protected SearchActionListener okFactory;

	/**
	 * Cancel listener
	 */
	protected FrameCloseListener cancelListener;

	/**
	 * Creates a new document text panel
	 */
	public TextInputDialog(String title, String message, AttributePanel host,
			AttributeHost settings) {
		// The dialog opens only once a host is set, either here or through setHost.
		this.title = title;

		this.message = message;

		this.host = host;

		this.settings = settings;

		// initialize state and register
		state = new NodeTextUpdater(this);

		// ok factory
		okFactory = new SearchActionListener(this);

		cancelListener = new FrameCloseListener(this);
	}

	/**
	 * Creates a new document text panel with number filtering
	 */
	public TextInputDialog(String title, String message, AttributePanel host,
			AttributeHost settings, int mode) {
		this(title, message, host, settings);
		// Passes the mode to NodeTextUpdater before any frame opens.
		setColumnCount(mode);
	}

	/**
	 * sets the mode of the document in state
	 */
	public final void setColumnCount(int mode) {
		state.setMode(mode);
	}

	/**
	 * Opens the input frame when the action is triggered
	 */
	public void actionPerformed(ActionEvent e) {
		// With no host there is no document to register against, so nothing opens.
		if (host == null)
			return;

		JFrame frame = new JFrame(title);
		Dimension paneSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres the 400x120 frame, e.g. on a 1920x1080 screen at (760, 480).
		frame.setBounds((paneSize.width - 400) / 2,
				(paneSize.height - 120) / 2,
				400, 120);
		frame.getContentPane().setLayout(new BorderLayout());
		frame.setAlwaysOnTop(true);

		// doc label
		JLabel docName = new JLabel(message);
		docName.setPreferredSize(dialogSize);
		docName.setMinimumSize(dialogSize);
		docName.setMaximumSize(dialogSize);
		docName.setVerticalAlignment(SwingConstants.CENTER);
		frame.getContentPane().add(docName, BorderLayout.NORTH);

		// doc textfield
		JTextField textField = new JTextField();
		// The field is read-only; its content comes from text and from the registered updater.
		textField.setEditable(false);
		frame.getContentPane().add(textField, BorderLayout.CENTER);

		// set current data to state
		textField.setText(text);
		// The updater must hold the new field before registration so its first update targets this
		// frame.
		state.textComponent = textField;

		// add the doc listener to the document doc
		host.getAttributeView().getAttributeDocument().setHandler(state);

		// create the OK / CANCEL buttons
		JPanel buttonpanel = new JPanel();

		JButton okLoad = new JButton("Ok");
		okLoad.addActionListener(okFactory.bind(frame, textField));

		JButton cancelLoad = new JButton("Cancel");
		// One cancel listener is shared across opens, so it closes only the most recently opened
		// frame.
		cancelListener.frame = frame;
		cancelLoad.addActionListener(cancelListener);

		buttonpanel.add(okLoad);
		buttonpanel.add(cancelLoad);

		// add button panel
		frame.getContentPane().add(buttonpanel, BorderLayout.SOUTH);

		frame.setResizable(false);

		// Showing is deferred to the event queue after the frame is fully built.
		SwingUtilities.invokeLater(new FrameShower2(this, frame));

		frame.addWindowListener(this);
	}

	/**
	 * Sets the attribute panel pane to push to
	 */
	public final void setHost(AttributePanel panel) {
		this.host = panel;
	}

	/**
	 * sets the doc name value
	 */
	public final void setMessage(String name) {
		this.message = name;
	}

	/**
	 * sets the docLoad title
	 */
	public final void setTitle(String name) {
		this.title = name;
	}

	/**
	 * sets the state flag; the argument is not used
	 */
	public final void enableFlag(int flag) {
		// The argument is ignored; any call sets scope mode 1.
		state.scopeMode = 1;
	}

	/**
	 * sets the document ref
	 */
	public final void setDocument(BaseNode doc) {
		state.scopeNode = doc;
	}

	/**
	 * Specify the text shown in the text field
	 * @param text initial text
	 */
	public final void setText(String text) {
		this.text = text;
	}

	/**
	 * Nothing to refresh.
	 */
	public void refresh() {

	}

	/**
	 * Occurs the first time the dialog becomes visible
	 */
	public void windowOpened(WindowEvent e) {
	}

	/**
	 * Occurs when the dialog's red x is pressed to close it
	 */
	public void windowClosing(WindowEvent e) {
		// Closing by the window button goes through the same path as Cancel.
		cancelListener.actionPerformed(null);
	}

	/**
	 * Occurs when the dialog is closed
	 */
	public void windowClosed(WindowEvent e) {

	}

	/**
	 * Occurs when the dialog is iconified
	 */
	public void windowIconified(WindowEvent e) {
	}

	/**
	 * Occurs when the dialog is un-iconified
	 */
	public void windowDeiconified(WindowEvent e) {
	}

	/**
	 * Occurs when the dialog is activated
	 */
	public void windowActivated(WindowEvent e) {
	}

	/**
	 * Occurs when the dialog is deactivated
	 */
	public void windowDeactivated(WindowEvent e) {
	}
}
