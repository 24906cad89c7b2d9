package VN.tellazo.tienthinh.Eman.Controls.Attribute;

import java.awt.Color;
import java.awt.GridLayout;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.colorchooser.AbstractColorChooserPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Extra colour-chooser tab that edits the selected colour by hue, saturation and value
 * (brightness) and keeps its alpha. Added beside AlphaChooserPanel by the colour pickers of the
 * attribute view.
 */
public final class HsvChooserPanel extends AbstractColorChooserPanel
		implements ChangeListener {

	/**
	 * Hue in degrees (0-360), saturation and value in percent (0-100).
	 */
	private JSlider hueSlider;
	private JSlider saturationSlider;
	private JSlider valueSlider;

	/**
	 * True while the sliders are set from the model, so that their change events do not write
	 * the rounded colour back.
	 */
	private boolean updating = false;

	/**
	 * Constructs a new HsvChooserPanel object.
	 */
	public HsvChooserPanel() {
		this.setLayout(new GridLayout(0, 1));
		add(new JLabel("Pick your hue, saturation and value:", JLabel.CENTER));
		hueSlider = addSlider("Hue", 360);
		saturationSlider = addSlider("Saturation", 100);
		valueSlider = addSlider("Value", 100);
	}

	private JSlider addSlider(String name, int max) {
		// Starts at 0; updateChooser sets the real values from the model.
		JSlider slider = new JSlider(JSlider.HORIZONTAL, 0, max, 0);
		slider.addChangeListener(this);
		JPanel pane = new JPanel();
		pane.add(new JLabel(name));
		pane.add(slider);
		add(pane);
		return slider;
	}

	/**
	 * Nothing to build here; the panel is set up in the constructor.
	 */
	protected void buildChooser() {
	}

	/**
	 * Updates the sliders to the colour of the model.
	 */
	public void updateChooser() {
		Color color = getColorSelectionModel().getSelectedColor();
		// RGBtoHSB gives hue, saturation and brightness each in 0.0-1.0, scaled here to the slider
		// ranges. Example: hue 0.5 gives 180 on the 0-360 slider. Alpha is not read here.
		float[] hsv = Color.RGBtoHSB(color.getRed(), color.getGreen(), color.getBlue(), null);
		// Reset in finally, so an exception from setValue cannot leave updating true, which would
		// make stateChanged ignore every later slider move.
		updating = true;
		try {
			hueSlider.setValue(Math.round(hsv[0] * 360));
			saturationSlider.setValue(Math.round(hsv[1] * 100));
			valueSlider.setValue(Math.round(hsv[2] * 100));
		} finally {
			updating = false;
		}
	}

	public String getDisplayName() {
		return "HSV";
	}

	public Icon getSmallDisplayIcon() {
		return null;
	}

	public Icon getLargeDisplayIcon() {
		return null;
	}

	/**
	 * Applies the sliders to the selected colour, keeping its alpha.
	 */
	public void stateChanged(ChangeEvent e) {
		if (updating) {
			return;
		}
		Color color = getColorSelectionModel().getSelectedColor();
		// Hue 360 maps to 1.0, the same colour as 0. The alpha byte of the HSB result is masked
		// off below and the old alpha is used instead.
		int rgb = Color.HSBtoRGB(hueSlider.getValue() / 360f,
				saturationSlider.getValue() / 100f, valueSlider.getValue() / 100f);
		getColorSelectionModel().setSelectedColor(
				new Color((rgb >> 16) & 0xFF, (rgb >> 8) & 0xFF, rgb & 0xFF, color.getAlpha()));
	}
}
