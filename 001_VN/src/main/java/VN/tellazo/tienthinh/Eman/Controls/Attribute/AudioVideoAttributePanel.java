/*
 * Edits the ClipBegin and ClipEnd attributes of one EmanNode: setNode copies both values into the
 * text fields, onAttributeChanged refreshes a field when the changed value differs from the
 * node's, and pressing Enter in a field writes it back only if its text contains "{$". Each field
 * has a "..." button handled by a ClipSelectionListener for picking a value, and a volume field is
 * shown disabled.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute;


import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.w3c.dom.Node;

import VN.tellazo.tienthinh.Eman.Models.Document.EmanNode;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
/**
 * Panel of the attribute view for presenting and editing the ClipBegin and ClipEnd attributes
 * of an audio or video element.
 */

public final class AudioVideoAttributePanel extends JPanel implements AttributeEditor, ActionListener {
	/**
	 * Set by setNode; onAttributeChanged and actionPerformed read it, so setNode must be called
	 * before either of them.
	 */
	protected EmanNode node;

	/**
	 * Pressing Enter in either field calls actionPerformed on this panel.
	 */
	JTextField clipBeginField ;
	JTextField clipEndField  ;

    public AudioVideoAttributePanel()
    {
    	final JPanel videoStyle = new JPanel();
        setLayout(new BorderLayout());
        videoStyle.setLayout(new GridBagLayout());
        final TitledBorder border = new TitledBorder("Audiovideo properties");
        videoStyle.setBorder(border);

        final JLabel clipBeginLabel = new JLabel("ClipBegin(ms)");
        clipBeginLabel.setToolTipText("Clip Begin");
        GridBagConstraints constraints;
        constraints = new GridBagConstraints();
        // Every cell uses the same insets: 5 pixels above and below, 1 pixel at each side.
        constraints.insets = new Insets(5, 1, 5, 1);
        constraints.anchor = GridBagConstraints.EAST;
        // With no gridx or gridy, the first row is placed by relative positioning, one cell after
        // another: label, field, button.
        videoStyle.add(clipBeginLabel, constraints);

        clipBeginField 			= new JTextField();
        clipBeginField.setPreferredSize(new Dimension(80,25));
        clipBeginField.addActionListener(this);
        constraints = new GridBagConstraints();
        constraints.insets = new Insets(5, 1, 5, 1);
        constraints.anchor = GridBagConstraints.EAST;
         constraints.fill = GridBagConstraints.HORIZONTAL;
        // weightx 1 with horizontal fill lets the text fields take any extra width while labels
        // and buttons keep their size.
        constraints.weightx = 1;
        videoStyle.add(clipBeginField, constraints);

        final JButton clipBeginButton = new JButton("...");
        // The listener gets this panel and the prompt text for its selection.
        clipBeginButton.addActionListener(new ClipSelectionListener(this, "ClipBegin selection:"));
        constraints = new GridBagConstraints();
        constraints.insets = new Insets(5, 1, 5, 1);
        constraints.anchor = GridBagConstraints.EAST;
        videoStyle.add(clipBeginButton, constraints);

        final JLabel clipEndLabel = new JLabel("ClipEnd(ms)");
        clipEndLabel.setToolTipText("Clip End");
        constraints = new GridBagConstraints();
        constraints.insets = new Insets(5, 1, 5, 1);
        constraints.anchor = GridBagConstraints.EAST;
        // The second and third rows use explicit grid positions in columns 0 to 2.
        constraints.gridx = 0;
        constraints.gridy = 1;
        videoStyle.add(clipEndLabel, constraints);

        clipEndField 			= new JTextField();
        clipEndField.setPreferredSize(new Dimension(80,25));
        clipEndField.addActionListener(this);
        constraints = new GridBagConstraints();
        constraints.insets = new Insets(5, 1, 5, 1);
        constraints.anchor = GridBagConstraints.EAST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1;
        constraints.gridx = 1;
        constraints.gridy = 1;
        videoStyle.add(clipEndField, constraints);

        final JButton clipEndButton = new JButton("...");
        clipEndButton.addActionListener(new ClipSelectionListener(this, "ClipEnd selection:"));
        constraints = new GridBagConstraints();
        constraints.insets = new Insets(5, 1, 5, 1);
        constraints.anchor = GridBagConstraints.EAST;
        constraints.gridx = 2;
        constraints.gridy = 1;
        videoStyle.add(clipEndButton, constraints);
        
        final JLabel volumeLabel = new JLabel("Volume");
        volumeLabel.setToolTipText("Sound Volume");
        constraints = new GridBagConstraints();
        constraints.insets = new Insets(5, 1, 5, 1);
        constraints.anchor = GridBagConstraints.EAST;
        constraints.gridx = 0;
        constraints.gridy = 2;
        videoStyle.add(volumeLabel, constraints);

        // Unlike the clip fields, it has no fill, no weight and no listener, and it is disabled.
        JTextField test 			= new JTextField();
        test.setEnabled(false);
        test.setPreferredSize(new Dimension(80,25));
        constraints = new GridBagConstraints();
        constraints.insets = new Insets(5, 1, 5, 1);
        constraints.anchor = GridBagConstraints.EAST;
        constraints.gridx = 1;
        constraints.gridy = 2;
        videoStyle.add(test, constraints);
        
        // The grid sits at the top of the BorderLayout, so any extra height stays below it.
        add(videoStyle, BorderLayout.NORTH);
        setName("audiovideostyleattrPanel");
    }

    @Override
    public final void setNode(final Node node) {
        // The cast throws ClassCastException for a node that is not an EmanNode.
        this.node = (EmanNode)node;
		clipBeginField.setText(this.node.getAttribute("ClipBegin"));
		clipEndField.setText(this.node.getAttribute("ClipEnd"));
    }

    @Override
    public final void onAttributeChanged(final BaseAttr  attribute) {
    	final String value = attribute.getNodeValue();
    	final String name = attribute.getNodeName();
    	// A field is updated only when the new value differs from the node's current value for
    	// that name, and only for the two clip names, e.g. a ClipBegin change to 500 sets the
    	// begin field to 500 when the node holds a different value.
    	if (!node.getAttribute(name).equals(value)) {
    		if (name.equals("ClipBegin")) {
    			this.clipBeginField.setText(value);
    		} else if (name.equals("ClipEnd")) {
    			this.clipEndField.setText(value);
    		}
    	}
    }
    
    @Override
    public final void actionPerformed(final ActionEvent event) {
    	if (event.getSource() == clipBeginField) {
    		// The edited text is stored only when it contains "{$"; a plain number such as 1500 is
    		// refused with an error that points to the button.
    		if (clipBeginField.getText().indexOf("{$") != -1) {
	    		node.setAttribute("ClipBegin", clipBeginField.getText(), (short)1);
    		} else {
    			ErrorDisplay.reportError(16, 9, new Object[] {"\nPlease use the button beside to take a real clip begin"});
    		}
        } else if (event.getSource() == clipEndField) {
        	// Same rule as for ClipBegin: text without "{$" is refused.
        	if (clipEndField.getText().indexOf("{$") != -1) {
	    		node.setAttribute("ClipEnd", clipEndField.getText(), (short)1);
        	} else {
        		ErrorDisplay.reportError(16, 9, new Object[] {"\nPlease use the button beside to take a real clip end"});
        	}
        }
    }
}
