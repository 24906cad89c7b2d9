/*
 * Renders a list cell that either reads "No Background Color" or shows the chosen color as a
 * swatch labelled with its "#RRGGBB" string. It also opens a color picker that writes the chosen
 * color back to a node's "backgroundColor" attribute. selectedColor and hexValue are the shared
 * state: loadHexColor seeds them from a string, showColorDialog replaces them after the picker
 * closes, and each render of a non-zero cell paints them. Real painting goes through
 * setPaintBackground, because the public setBackground does nothing here.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute;

import VN.tellazo.tienthinh.Eman.Models.Document.EmanNode;
import VN.tellazo.tienthinh.Eman.Models.Document.Style.ColorParser;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;

final class ColorCellRenderer extends JLabel implements ListCellRenderer {
    final JColorChooser colorChooser = new JColorChooser();
    /**
     * True until the first showColorDialog call adds the palette and alpha panels to the one
     * shared chooser; it is cleared then so they are added only once.
     */
    boolean panelsAdded = true;
    Color selectedColor = Color.red;
    String hexValue = "#FF0000";

    public ColorCellRenderer() {
        this.setOpaque(true);
        this.setHorizontalAlignment(CENTER);
        this.setVerticalAlignment(CENTER);
    }

    /**
     * Left empty so that calls such as the list-background one during rendering cannot overwrite
     * the swatch.
     */
    @Override
    public void setBackground(Color color) {
    }

    // For default rendering.
    public Component getListCellRendererComponent(
            JList list, Object value, int index, boolean iss, boolean chf
    ) {
        // List values are Integer ids: 0 selects the "no color" row, and any other id shows the
        // current selection.
        int id = (Integer) value;
        this.setBackground(list.getBackground());
        this.setForeground(list.getForeground());
        if (id == 0) {
            // For color rows the selection background is set to the swatch color, so selecting the
            // row does not hide the color.
            list.setSelectionBackground(null);
            this.setPaintBackground(null);
            this.setText("No Background Color");
        } else {
            list.setSelectionBackground(this.selectedColor);
            this.setPaintBackground(this.selectedColor);
            this.setText(this.hexValue);
        }
        return this;
    }

    private void setPaintBackground(Color color) {
        super.setBackground(color);
    }

    /**
     * Keeps the string as given for the label and parses it into the color used for painting and
     * as the picker's starting value.
     */
    protected void loadHexColor(String colorString) {
        this.hexValue = colorString;
        this.selectedColor = ColorParser.parseColor(colorString);
        this.setPaintBackground(this.selectedColor);
    }

    protected void showColorDialog(final EmanNode targetNode) {
        if (this.panelsAdded) {
            this.panelsAdded = false;
            ColorPalettePanel paPanel = new ColorPalettePanel();
            this.colorChooser.addChooserPanel(paPanel);
            this.colorChooser.addChooserPanel(new AlphaChooserPanel());
        }
        // The picker opens on the current color, so reopening starts from the last accepted
        // choice.
        this.colorChooser.setColor(this.selectedColor);
        final JDialog dialog = JColorChooser.createDialog(
                ColorCellRenderer.this, "Color Picker",
                true, this.colorChooser,
                new ActionListener() {

                    // Runs only when OK is pressed; Cancel leaves selectedColor unchanged.
                    public void actionPerformed(ActionEvent e) {
                        ColorCellRenderer.this.selectedColor = colorChooser.getColor();
                    }
                },
                null
        );

        // showColorDialog returns at once; the dialog is shown and its result applied later on the
        // event thread.
        SwingUtilities.invokeLater(
                new Runnable() {
                    public void run() {
                        String hexR;
                        // The dialog is modal, so this call blocks until it closes, and the code
                        // below then sees either the OK color or the earlier one.
                        dialog.setVisible(true);
                        if (ColorCellRenderer.this.selectedColor != null) {
                            int r = ColorCellRenderer.this.selectedColor.getRed();
                            int g = ColorCellRenderer.this.selectedColor.getGreen();
                            int b = ColorCellRenderer.this.selectedColor.getBlue();
                            int len;
                            // Each component becomes two uppercase hex digits, with a one-digit
                            // value left-padded. For example, red 255, green 8 and blue 0 give
                            // "FF", "08" and "00", so the result is "#FF0800". Alpha is not
                            // encoded.
                            hexR = Integer.toString(r, 16).toUpperCase();
                            len = hexR.length();
                            if (len == 0) {
                                hexR = "00";
                            } else if (len == 1) {
                                hexR = "0" + hexR;
                            }
                            String hexG = Integer.toString(g, 16).toUpperCase();
                            len = hexG.length();
                            if (len == 0) {
                                hexG = "00";
                            } else if (len == 1) {
                                hexG = "0" + hexG;
                            }
                            String hexB = Integer.toString(b, 16).toUpperCase();
                            len = hexB.length();
                            if (len == 0) {
                                hexB = "00";
                            } else if (len == 1) {
                                hexB = "0" + hexB;
                            }

                            ColorCellRenderer.this.hexValue =
                                    "#" + hexR + hexG + hexB;
                            ColorCellRenderer.this.setPaintBackground(ColorCellRenderer.this.selectedColor);
                            ColorCellRenderer.this.setText(ColorCellRenderer.this.hexValue);
                            // The node is written only when the string differs, so an unchanged or
                            // cancelled pick leaves the attribute as it was.
                            if (!targetNode.getAttribute("backgroundColor").equals(ColorCellRenderer.this.hexValue)) {
                                targetNode.setAttribute(
                                        "backgroundColor", ColorCellRenderer.this.hexValue,
                                        (short) 1
                                );
                            }

                        }
                    }
                }
        );

        this.getBackground();
    }
}
