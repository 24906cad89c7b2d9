/*
 * Asks for a screen size in a modal message dialog with read-only text and an editable combo of
 * preset WIDTHxHEIGHT values, then parses the chosen or typed value into a Rectangle.
 */
package VN.tellazo.tienthinh.Eman.Utils.SwingUtils;

import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public final class ResolutionDialog {

    /**
     * Show a resolution choice dialog
     * Return the selected size as a rectangle
     */
    public static Shape showResolutionDialog(String message,String	title){
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel,BoxLayout.Y_AXIS));
        JTextArea ta = new JTextArea(message);
        ta.setMargin(new Insets(5,5,5,5));
        ta.setEditable(false);
        // Matching the panel background makes the text area read like a label.
        ta.setBackground(panel.getBackground());
        panel.add(ta);
        JComboBox resolutionCombo = new JComboBox();
        resolutionCombo.addItem("120x88");
        resolutionCombo.addItem("156x112");
        resolutionCombo.addItem("160x120");
        resolutionCombo.addItem("253x190");
        resolutionCombo.addItem("320x240");
        resolutionCombo.addItem("352x288");
        resolutionCombo.addItem("384x288");
        resolutionCombo.addItem("500x330");
        resolutionCombo.addItem("512x342");
        resolutionCombo.addItem("460x480");
        resolutionCombo.addItem("720x576");
        resolutionCombo.addItem("800x600");
        resolutionCombo.addItem("832x624");
        resolutionCombo.addItem("1024x768");
        resolutionCombo.addItem("1280x1024");
        resolutionCombo.addItem("1400x1050");
        resolutionCombo.addItem("1600x1200");
        // Editable, so any size can be typed; the presets are only suggestions.
        resolutionCombo.setEditable(true);
        panel.add(resolutionCombo);
        // The message dialog offers only OK and blocks until closed; the combo is read however the
        // dialog was closed.
        JOptionPane.showMessageDialog(null,panel,title,JOptionPane.INFORMATION_MESSAGE);
        // The value must be written as WIDTHxHEIGHT; a value without an "x" or with non-digits
        // cannot be read and null is returned.
        String standardScale = (String)resolutionCombo.getSelectedItem();
        int x;
        int y;
        try {
            // Example: "800x600" gives 800 and 600; "800" has no "x", so substring(0,-1) throws
            // and null is returned; "800x" leaves an empty height, which fails parsing.
            x = Integer.parseInt(standardScale.substring(0, standardScale.indexOf("x")));
            y = Integer.parseInt(standardScale.substring(standardScale.indexOf("x")+1));
        } catch (NumberFormatException e) {
            return null;
        } catch (StringIndexOutOfBoundsException e) {
            return null;
        }
        // Rectangle(width, height) places the size at origin 0,0.
        return new Rectangle(x,y);
    }
}
