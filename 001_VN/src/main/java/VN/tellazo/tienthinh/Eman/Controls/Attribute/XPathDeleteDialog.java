/*
 * On each action, builds and opens a new fixed-size, always-on-top window with a help label and
 * one text field for the XPath of a node to delete, plus Ok and Cancel buttons. The field becomes
 * the text component of the inherited state, which is then set as the handler of the attribute
 * view's document. Ok goes through okFactory, bound to this frame and field, and Cancel through
 * the shared cancelListener. FrameShower3 shows the frame later on the event thread, and this
 * dialog listens to its window events.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public final class XPathDeleteDialog extends TextInputDialog {
	private JLabel					helpLabel;
	private JPanel 					contentPanel;
	private JPanel 					inputPanel;
	private JTextField				pathField;
		    
	public XPathDeleteDialog(final String helpText, final String listTitle, final AttributePanel host,
			final AttributeHost attributeHost, final int cols) {
		// The parent always receives 3 columns, whatever cols is given.
		super(helpText, listTitle, host, attributeHost, 3);
	}
	
	@Override
	public final void actionPerformed(final ActionEvent evt) {
		final JFrame frame = new JFrame(title);
	    frame.setAlwaysOnTop(true);
		final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	    contentPanel = new JPanel();
	    inputPanel = new JPanel();	
	    pathField = new JTextField();
	    pathField.setText(text);
	    state.textComponent = pathField;
	    host.getAttributeView().getAttributeDocument().setHandler(state);
        helpLabel = new JLabel();
        JTextField nameField = new JTextField();
        JTextField uriField = new JTextField();
        JTextField prefixField = new JTextField();
        frame.getContentPane().setLayout(new BorderLayout(10,10));
        contentPanel.setLayout(new BorderLayout());
		final JPanel okCancelPanel = new JPanel();
		final JButton okButton = new JButton("Ok");
		okButton.addActionListener(okFactory.bind(frame, pathField));
		final JButton cancelButton = new JButton("Cancel");
		// cancelListener is a shared field, so each opening points it at the newest frame.
		cancelListener.frame = frame;
		cancelButton.addActionListener(cancelListener);
		okCancelPanel.add(okButton);
		okCancelPanel.add(cancelButton);
	    frame.getContentPane().add(okCancelPanel, "South");
	    // With a null layout, the field and label are placed only by their setBounds calls below;
	    // their preferred sizes do not position them inside this panel.
	    inputPanel.setLayout(null);
	    inputPanel.setMaximumSize(new Dimension(1000, 50));
	    inputPanel.setMinimumSize(new Dimension(338, 50));
	    inputPanel.setOpaque(false);
	    inputPanel.setPreferredSize(new Dimension(100, 60));

	    pathField.setMaximumSize(new Dimension(1000, 20));
	    pathField.setPreferredSize(new Dimension(600, 19));
	    inputPanel.add(pathField);
        pathField.setBounds(10, 40, 610, 19);

        helpLabel.setHorizontalAlignment(SwingConstants.LEFT);
	    helpLabel.setText("<html><body><p>Let's choose a XML instance on the [XModel] structure of your project, then use XPath to specify a node to delete</p></body></html>");
	    helpLabel.setVerticalAlignment(SwingConstants.BOTTOM);
	    helpLabel.setMaximumSize(new Dimension(1000, 14));
	    helpLabel.setPreferredSize(new Dimension(610, 20));
	    
	    inputPanel.add(helpLabel);
        helpLabel.setBounds(10, 10, 610, 20);	    		
	    
        contentPanel.add(inputPanel, "North");
	    frame.getContentPane().add(contentPanel, "Center");
	    frame.setPreferredSize(new Dimension(660,320));
	    frame.pack();
	    // Centres the frame by its content pane's size after pack, e.g. a 1920 by 1080 screen and
	    // a 650 by 290 content pane give x 635 and y 395.
	    frame.setBounds((screenSize.width - frame.getContentPane().getWidth()) / 2, 
    			(screenSize.height - frame.getContentPane().getHeight()) / 2, frame.getContentPane().getWidth(), 
    			frame.getContentPane().getHeight());
	    frame.setResizable(false);
        // Action events arrive on the event thread, so the queued showing runs after this method
        // returns, when the window listener below is already registered.
        SwingUtilities.invokeLater(new FrameShower3(this, frame));
        frame.addWindowListener(this);
	}

	@Override
	public final void refresh() {
	}
}
