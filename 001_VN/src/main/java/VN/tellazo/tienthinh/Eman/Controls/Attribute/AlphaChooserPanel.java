package VN.tellazo.tienthinh.Eman.Controls.Attribute;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.colorchooser.AbstractColorChooserPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Extra colour-chooser tab that edits only the alpha of the selected colour and keeps its RGB.
 */
public final class AlphaChooserPanel extends AbstractColorChooserPanel
		implements ActionListener, ChangeListener {

	/**
	 * Contains the slider for the alpha value.
	 */
	private JSlider alphaSlider;

	/**
	 * Contains the alpha percentage value.
	 */
	private JTextField percentField;

	/**
	 * Constructs a new AlphaChooserPanel object.
	 */
	public AlphaChooserPanel() {
		// setup up the layout of the panel
		this.setLayout(new GridLayout(0, 1));

		// Slider min and max cover the 0-255 alpha range
		alphaSlider = new JSlider(JSlider.HORIZONTAL, 0, 255, 255);
		alphaSlider.addChangeListener(this);

		// setup the explanation
		add(new JLabel("Pick your alpha:", JLabel.CENTER));

		// setup the scale
		JPanel scalePane = new JPanel();
		scalePane.add(new JLabel("Transparency"));
		scalePane.add(alphaSlider);
		scalePane.add(new JLabel("Opaque"));
		add(scalePane);

		// setup the percentage
		JPanel percentPane = new JPanel();
		// The field shows transparency, not opacity: 0% is alpha 255 and 100% is alpha 0.
		percentField = new JTextField("0", 3);
		percentField.setHorizontalAlignment(JTextField.RIGHT);
		percentField.addActionListener(this);
		percentPane.add(percentField);
		percentPane.add(new JLabel("%"));
		add(percentPane);
	}

	/**
	 * Nothing to build here; the panel is set up in the constructor.
	 */
	protected void buildChooser() {
	}

	/**
	 * Updates this color chooser to the values in the model.
	 */
	public void updateChooser() {
		Color color = getColorSelectionModel().getSelectedColor();
		// Setting the slider triggers stateChanged, which writes the colour back and updates the
		// percentage.
		alphaSlider.setValue(color.getAlpha());
	}

	/**
	 * Returns the text for this color chooser display.
	 * 
	 * @return the display name
	 */
	public String getDisplayName() {
		return "Alpha Value";
	}

	/**
	 * Gets a small icon to display for this color chooser.
	 * 
	 * @return the small icon
	 */
	public Icon getSmallDisplayIcon() {
		return null;
	}

	/**
	 * Gets a large icon to display for this color chooser.
	 * 
	 * @return the large icon
	 */
	public Icon getLargeDisplayIcon() {
		return null;
	}

	/**
	 * Applies the slider's alpha to the selected color.
	 * 
	 * @param e
	 *            Change occurred in the slider
	 */
	public void stateChanged(ChangeEvent e) {
		Color color = getColorSelectionModel().getSelectedColor();
		getColorSelectionModel().setSelectedColor(
				new Color(color.getRed(), color.getGreen(), color.getBlue(),
						alphaSlider.getValue()));

		// Update the percentage on valueChange
		percentField.setText(""
				+ (100 - (int) Math.round(alphaSlider.getValue() / 2.55)));
	}

	/**
	 * @param e
	 *            Action from the percentage field
	 */
	public void actionPerformed(ActionEvent e) {
		// Inverse of the slider mapping, for example 40% transparency gives alpha (int)(60*2.55) =
		// 153. Non-numeric text throws NumberFormatException, and values outside 0-100 give an
		// alpha outside 0-255, which Color rejects.
		int alpha = 100 - Integer.parseInt(e.getActionCommand());
		Color color = getColorSelectionModel().getSelectedColor();
		getColorSelectionModel().setSelectedColor(
				new Color(color.getRed(), color.getGreen(), color.getBlue(),
						(int) (alpha * 2.55)));
	}
}
