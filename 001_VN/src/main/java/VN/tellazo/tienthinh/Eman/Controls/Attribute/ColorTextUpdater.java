/*
 * Shows the color dialog, then applies the result to the node's backgroundColor attribute as
 * "#AARRGGBB" text. The owner's document, stagno and alpha fields remember what was applied
 * before. When no new color applies and the attribute is empty, a white "No Background Color"
 * placeholder is shown.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute;

import java.awt.Color;

import javax.swing.JDialog;

import VN.tellazo.tienthinh.Eman.Models.Document.EmanNode;

final class ColorTextUpdater implements Runnable {
    private JDialog dialog;
    private EmanNode node;
    private ColorCellRenderer owner;

    ColorTextUpdater(ColorCellRenderer owner, JDialog dialog, EmanNode node) {
        this.owner = owner;
        this.dialog = dialog;
        this.node = node;
    }

    public final void run() {
        dialog.setVisible(true);
        // A color is applied only if one exists and either the node differs from the last one
        // handled or its RGB or transparency differs from the stored stagno and alpha values.
        if (owner.color != null && (owner.document != node || owner.stagno != owner.color.getRGB() || owner.alpha != owner.color.getTransparency())) {
            int alphaVal = owner.color.getAlpha();
            int redVal = owner.color.getRed();
            int greenVal = owner.color.getGreen();
            int blueVal = owner.color.getBlue();
            // Build the color text as #AARRGGBB with two hex digits per component
            String alpha = Integer.toString(alphaVal, 16).toUpperCase();
            int len = alpha.length();
            // One-digit values get a leading zero, so alpha 10 gives "A" and then "0A", keeping
            // every component two characters wide.
            if (len == 0)
                alpha = "00";
            else if (len == 1)
                alpha = "0" + alpha;
            String red = Integer.toString(redVal, 16).toUpperCase();
            len = red.length();
            if (len == 0)
                red = "00";
            else if (len == 1)
                red = "0" + red;
            String green = Integer.toString(greenVal, 16).toUpperCase();
            len = green.length();
            if (len == 0)
                green = "00";
            else if (len == 1)
                green = "0" + green;
            String blue = Integer.toString(blueVal, 16).toUpperCase();
            len = blue.length();
            if (len == 0)
                blue = "00";
            else if (len == 1)
                blue = "0" + blue;
            owner.text = "#" + alpha + red + green + blue;
            owner.applyColor(owner.color);
            owner.setText(owner.text);
            // The attribute is written only when the formatted text differs from it.
            if (!node.getAttribute("backgroundColor").equals(owner.text))
                node.setAttribute("backgroundColor", owner.text, (short)1);
        }
        else {
            if (node.getAttribute("backgroundColor").equals("")) {
                owner.applyColor(Color.WHITE);
                owner.setForeground(Color.black);
                owner.setText("No Background Color");
                owner.invalidate();
                owner.repaint();
            }
        }
        // Remembered so the next run can tell whether it is handling the same node.
        owner.document = node;
    }
}
