/*
 * Adds an alpha tab to a JColorChooser, with a slider from 0 (transparent) to 255 (opaque) and a
 * text field that shows and accepts transparency as a percentage. Either control writes a new
 * Color back into the shared color selection model, keeping the current red, green and blue and
 * using the chosen alpha. The model's change notice comes back through updateChooser, which moves
 * the slider, and the slider's change in turn refreshes the percent field.
 */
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
import javax.swing.SwingConstants;
import javax.swing.colorchooser.AbstractColorChooserPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A color chooser panel, to add transparency support
 */
public final class AlphaChooserPanel extends AbstractColorChooserPanel implements ChangeListener, ActionListener {
    JSlider alphaSlider;
    JTextField percentField;

    public AlphaChooserPanel() {
        setLayout(new GridLayout(0, 1));
        // Starts at 255, so a new panel is fully opaque, which matches the percent field's initial
        // text of 0.
        alphaSlider = new JSlider(SwingConstants.HORIZONTAL, 0, 255, 255);
        alphaSlider.addChangeListener(this);
        add(new JLabel("Pick your alpha:", SwingConstants.CENTER));
        JPanel row = new JPanel();
        row.add(new JLabel("Transparency"));
        row.add(alphaSlider);
        row.add(new JLabel("Opaque"));
        add(row);
        row = new JPanel();
        percentField = new JTextField("0", 3);
        percentField.setHorizontalAlignment(SwingConstants.RIGHT);
        percentField.addActionListener(this);
        row.add(percentField);
        row.add(new JLabel("%"));
        add(row);
    }

    @Override
	protected final void buildChooser() {
    }
    /**
     * Here we listen for color value changes in the model and
     * update the alpha slider accordingly
     */
    @Override
	public final void updateChooser() {
        Color color = getColorSelectionModel().getSelectedColor();
        // Only the slider follows the model here; the percent field is updated by stateChanged
        // when the slider value moves.
        alphaSlider.setValue(color.getAlpha());
    }

    @Override
	public final String getDisplayName() {
        return "Alpha Value";
    }

    @Override
	public final Icon getSmallDisplayIcon() {
        return null;
    }

    @Override
	public final Icon getLargeDisplayIcon() {
        return null;
    }
    /**
     * Take the alpha component and set it in the color model
     */
    public final void stateChanged(ChangeEvent e) {
        Color color = getColorSelectionModel().getSelectedColor();
        getColorSelectionModel().setSelectedColor(
            new Color(
                color.getRed(),
                color.getGreen(),
                color.getBlue(),
                alphaSlider.getValue()));
        // The field shows transparency, not opacity: alpha 255 gives 100 - round(100) = 0, alpha 0
        // gives 100, and alpha 128 gives 100 - round(50.196) = 50.
        percentField.setText(""
            + (100
                - (int) Math.round(alphaSlider.getValue() / 2.55)));
    }

    public final void actionPerformed(ActionEvent e) {
        // The typed value is a transparency percent, and parseInt throws on non-numeric text. For
        // example, 40 gives percent 60 and alpha (int)(60 * 2.55) = 153. Entries above 100 or
        // below 0 give an alpha outside 0..255, which the Color constructor rejects.
        int percent = 100 - Integer.parseInt(e.getActionCommand());
        Color color = getColorSelectionModel().getSelectedColor();
        getColorSelectionModel().setSelectedColor(
            new Color(
                color.getRed(),
                color.getGreen(),
                color.getBlue(),
                (int) (percent * 2.55)));
    }
}
