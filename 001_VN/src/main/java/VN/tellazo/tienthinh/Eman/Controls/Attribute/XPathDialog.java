/*
 * Dialog for picking a parent node by XPath and describing a node to add under it: its name, its
 * attributes as a1:v1;a2:v2 pairs, and its text content. Each actionPerformed builds a new
 * always-on-top frame. The frame has the XPath field on top, a card panel in the middle showing
 * either a no-selection label or the node form, and Ok and Cancel below. It then registers the
 * inherited state, with xpathField as its text component, as the attribute document's handler.
 * Values given to setNodeName, setAttributes and setTextContent fill the form when the frame
 * opens; refresh clears it, and getFieldValues reads it back.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute;


import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public final class XPathDialog extends TextInputDialog {
	private JLabel instructionLabel;
	private JLabel nameLabel;
	private JLabel attributesLabel;
	private JLabel textContentLabel;
	
    /**
     * These values are copied into the form when the frame opens, so set them before
     * actionPerformed runs.
     */
    private String nodeName;
    private String attributes;
    private String textContent;
    
	private JPanel mainPanel;
	private JPanel cardPanel;
	
	private JTextField xpathField;
	private JTextField nameField;
	private JTextField attributesField;
	private JTextField textContentField;
	
	private JPanel headerPanel;
	private JLabel noSelectionLabel;
	private JPanel stringPanel;

	/**
	 * Created once and reused by every frame, while cardPanel is replaced on each actionPerformed.
	 */
	private CardLayout cardLayout = new CardLayout(10, 10);

	public XPathDialog(String title, String sUrl, AttributePanel panel,
			AttributeHost host, int type) {
		super(title, sUrl, panel, host, 3);

	}

	public final void actionPerformed(ActionEvent ac) {
		JFrame frame = new JFrame(this.title);
		frame.setAlwaysOnTop(true);

		Toolkit toolkit = Toolkit.getDefaultToolkit();
		java.awt.Dimension size = toolkit.getScreenSize();

		mainPanel = new JPanel();
		headerPanel = new JPanel();
		xpathField  = new JTextField();
		// The field starts from the inherited text, and the inherited state is pointed at it
		// before being registered on the attribute document.
		xpathField.setText(text);
		state.textComponent = xpathField;
		host.getAttributeView().getAttributeDocument()
				.setHandler(state);

		instructionLabel = new JLabel();
		cardPanel = new JPanel();
		noSelectionLabel = new JLabel();
		textContentLabel = new JLabel();
		JLabel jLabel4 = new JLabel();
		JTextField jTextField4 = new JTextField();
		stringPanel = new JPanel();
		nameLabel = new JLabel();
		attributesField = new JTextField();
		attributesLabel = new JLabel();
		textContentField = new JTextField();
		nameField = new JTextField();

		frame.getContentPane().setLayout(new BorderLayout(10, 10));

		mainPanel.setLayout(new BorderLayout());

		JPanel buttonPanel = new JPanel();
		JButton okButton = new JButton("Ok");

		// okFactory.bind ties Ok to this frame and field, while the shared cancelListener is
		// repointed to the newest frame.
		okButton.addActionListener(okFactory.bind(frame,xpathField));
		JButton cancelButton = new JButton("Cancel");

		cancelListener.frame = frame;
		cancelButton.addActionListener(cancelListener);
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		frame.getContentPane().add(buttonPanel, BorderLayout.SOUTH);

		// With a null layout, the header's children are placed by the setBounds calls below, and
		// its preferred height of 60 sets the header's height.
		headerPanel.setLayout(null);

		headerPanel.setMaximumSize(new java.awt.Dimension(1000, 50));
		headerPanel.setMinimumSize(new java.awt.Dimension(338, 50));
		headerPanel.setOpaque(false);

		headerPanel.setPreferredSize(new java.awt.Dimension(100, 60));

		xpathField.setMaximumSize(new java.awt.Dimension(1000, 20));

		xpathField.setPreferredSize(new java.awt.Dimension(600, 19));

		headerPanel.add(xpathField);

		// The field at y 40 sits under the instruction label at y 10; both are 610 wide.
		xpathField.setBounds(new java.awt.Rectangle(10, 40, 610, 19));

		instructionLabel.setHorizontalAlignment(SwingConstants.LEFT);

		instructionLabel
				.setText("<html><body><p>Let's choose a XML instance on the [XModel] structure of your project, then use XPath to specify a parent node</p></body></html>");
		instructionLabel.setVerticalAlignment(SwingConstants.BOTTOM);

		instructionLabel.setMaximumSize(new java.awt.Dimension(1000, 14));

		instructionLabel.setPreferredSize(new java.awt.Dimension(610, 20));

		headerPanel.add(instructionLabel);

		instructionLabel.setBounds(new java.awt.Rectangle(10, 10, 610, 20));

		mainPanel.add(headerPanel, BorderLayout.NORTH);

		cardPanel.setLayout(cardLayout);

		noSelectionLabel.setFont(new java.awt.Font("Tahoma", 1, 24));

		noSelectionLabel.setText("No selected node");
		// The keys no_sel_var_card and string_var_card are what cardLayout.show uses; the first
		// card added is shown until showStringCard switches.
		cardPanel.add(noSelectionLabel, "no_sel_var_card");

		noSelectionLabel.getAccessibleContext().setAccessibleName(
				"no_var_jLabel");

		stringPanel.setLayout(new GridBagLayout());

		stringPanel.setBorder(BorderFactory
				.createTitledBorder("Added Node Definition"));

		nameLabel.setText("Name");
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new java.awt.Insets(10,10,10,10);

		stringPanel.add(nameLabel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(10,10,10,10);

		stringPanel.add(nameField, gridBagConstraints);

		attributesLabel.setText("Attributes (a1:v1;a2:v2;...)");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new java.awt.Insets(0,10,10,10);
		stringPanel.add(attributesLabel, gridBagConstraints);

		attributesField.setText("jTextField3");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new java.awt.Insets(0,10,10,10);
		stringPanel.add(attributesField, gridBagConstraints);

		textContentLabel.setText("Node Text Content");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new java.awt.Insets(0,10,10,10);
		stringPanel.add(textContentLabel, gridBagConstraints);

		textContentField.setText("jTextField3");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new java.awt.Insets(0,10,10,10);
		stringPanel.add(textContentField, gridBagConstraints);

		cardPanel.add(stringPanel, "string_var_card");

		mainPanel.add(cardPanel, BorderLayout.CENTER);
		frame.getContentPane().add(mainPanel, BorderLayout.CENTER);
		frame.setPreferredSize(new java.awt.Dimension(660, 320));
		frame.pack();

		// Centering uses the packed content pane size. For example, a 650x290 pane on a 1920x1080
		// screen gives an origin of (635, 395).
		frame.setBounds((size.width - frame.getContentPane().getWidth()) / 2,
				(size.height - frame.getContentPane().getHeight()) / 2, frame
						.getContentPane().getWidth(), frame.getContentPane()
						.getHeight());
		frame.setResizable(false);

		// Shows the form with the preset values at once, but only if a reference node and a
		// non-blank XPath exist.
		showStringCard(true);
		// Hands the finished frame to FrameShowTask on the event queue and registers this dialog
		// as its window listener.
		SwingUtilities.invokeLater(new FrameShowTask(this,frame));
		frame.addWindowListener(this);
	}

	@Override
	public final void refresh() {
		// Switches to the form with all three fields cleared, under the same guard as opening.
		showStringCard(false);
	}

	private void showStringCard(boolean flag) {
		EmanDocument outerNode;

		// With no reference node or a blank XPath, returns without switching cards, so the current
		// card and field text stay.
		if (((outerNode = (EmanDocument) host.getAttributeView()
				.getReferenceNode()) == null)
				|| (xpathField.getText().trim().equals(""))) {
			return;
		}

		try {
			// Any exception while switching or filling is printed and logged as a warning rather
			// than thrown.
			cardLayout.show(cardPanel, "string_var_card");

			if (flag) {
				nameField.setText(nodeName);
				attributesField.setText(attributes);
				textContentField.setText(textContent);
			} else {
				nameField.setText("");

				attributesField.setText("");
				textContentField.setText("");
			}
		} catch (Exception e) {

			e.printStackTrace();
			ErrorDisplay.logError("Warning: " + e);
		}
	}
	
	public final void setNodeName(String name) {
	    this.nodeName = name;
	}
	
	public final void setAttributes(String value) {
	    this.attributes = value;
	}
	
	public final void setTextContent(String value) {
	    this.textContent = value;
	}
	
	public final String[] getFieldValues(){
	    // Returns name, attributes and text content in that order, read from the fields at call
	    // time; call it only after actionPerformed has built them.
	    String[] result = new String[3];
	    result[0] = nameField.getText();
	    result[1] = attributesField.getText();
	    result[2] = textContentField.getText();
	    return result;
	}
}
