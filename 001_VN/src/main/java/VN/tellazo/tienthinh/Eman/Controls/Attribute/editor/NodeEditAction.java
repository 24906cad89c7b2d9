/*
 * Shows a modal OK/Cancel dialog to edit the text in an AttributeCellEditor's field. The form is
 * chosen by the referenced node's attributeName attribute. "Width" gets one editable field, and
 * "Position" splits "x,y" text into two fields. Any other name is read as a decimal RGB color,
 * shown as a read-only swatch with a "..." button. That button runs ColorChooserListener2 and then
 * ColorChooserRunnable, which update valueField. On OK the fields are written back to the cell's
 * text field, and in every case the cell edit is then stopped.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute.editor;

import VN.tellazo.tienthinh.Eman.Controls.Attribute.DigitsOnlyDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Views.Window.WindowManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public final class NodeEditAction
  implements ActionListener
{
  private AttributeCellEditor cellEditor;
  /**
   * Package-visible so ColorChooserRunnable can set its text and background after a pick; reused
   * by every branch, so each branch resets its text.
   */
  JTextField valueField;
  private JTextField secondField;
  /**
   * Shared with ColorChooserListener2, which builds the picker dialog around it; it is set to the
   * cell's color before the dialog can open.
   */
  JColorChooser colorChooser = new JColorChooser();

  private JButton browseButton;

  static {
    new Dimension(400, 25);
  }

  public NodeEditAction(AttributeCellEditor cellEditor)
  {
    this.cellEditor = cellEditor;

    this.valueField = new JTextField(new DigitsOnlyDocument(), null, 0);

    this.secondField = new JTextField(new DigitsOnlyDocument(), null, 0);

    // Built once, so each action reuses the same button and its single color listener.
    this.browseButton = new JButton("...");
    this.browseButton.addActionListener(new ColorChooserListener2(this));
  }

  public final void actionPerformed(ActionEvent e) {
    String attributeName = ((BaseNode)this.cellEditor.referenceNode).getAttribute("attributeName");

    StringBuffer labelText = new StringBuffer("AttributeName: ");

    labelText.append(attributeName);
    JLabel label;
    (label = new JLabel(labelText.toString())).setVerticalAlignment(SwingConstants.CENTER);

    JPanel panel = new JPanel();
    panel.setLayout(new GridBagLayout());

    if ((attributeName.equals("Width")) || (attributeName.equals("Width")))
    {
      this.valueField.setEditable(true);
      this.valueField.setBackground(Color.white);
      this.valueField.setText(this.cellEditor.textField.getText());

      GridBagConstraints constraints = new GridBagConstraints();
      // The field stretches across the panel.
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.insets = new Insets(5, 5, 5, 5);
      constraints.weightx = 1.0D;
      panel.add(this.valueField, constraints);
    }
    else if (attributeName.equals("Position")) {
      String text = this.cellEditor.textField.getText();

      // "x,y" is split into the two fields
      String first = "";
      String second = "";
      int i;
      // Only the first comma splits: "10,20" gives "10" and "20", "1,2,3" gives "1" and "2,3", and
      // text with no comma leaves both fields empty.
      if ((i = text.indexOf(',')) != -1) {
        first = text.substring(0, i);
        second = text.substring(i + 1);
      }
      this.valueField.setEditable(true);
      this.valueField.setBackground(Color.white);
      this.valueField.setText(first);

      this.secondField.setBackground(Color.white);
      this.secondField.setText(second);

      GridBagConstraints constraints = new GridBagConstraints();
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.insets = new Insets(5, 5, 5, 5);
      constraints.weightx = 1.0D;
      panel.add(this.valueField, constraints);

      constraints = new GridBagConstraints();
      // Default constraints give the comma no fill or weight, so it keeps its own width between
      // the two stretching fields.
      panel.add(new JLabel(","), constraints);

      constraints = new GridBagConstraints();
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.insets = new Insets(5, 5, 5, 5);
      constraints.weightx = 1.0D;
      panel.add(this.secondField, constraints);
    } else {
      String text = this.cellEditor.textField.getText();
      int rgb;
      Color color;
      try
      {
        // A decimal number such as "16711680" becomes red; text like "color(...)" fails to parse
        // and falls back below.
        rgb = Integer.parseInt(text);
        color = new Color(rgb);
      } catch (Exception ex) {
        // unparsable value falls back to white
        rgb = (color = Color.white).getRGB() & 16777215;
        // The cell text is also rewritten to 16777215, white's RGB, so even a cancelled dialog
        // leaves the cell holding white.
        this.cellEditor.textField.setText(String.valueOf(rgb));
      }

      // Read-only in this branch; only the picker changes the number, keeping it a valid RGB
      // value.
      this.valueField.setEditable(false);
      this.valueField.setBackground(color);
      this.valueField.setText(String.valueOf(rgb));

      // The picker opens at the current color, and ColorChooserRunnable compares against this same
      // starting color.
      this.colorChooser.setColor(color);

      GridBagConstraints constraints = new GridBagConstraints();
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.insets = new Insets(5, 5, 5, 5);
      constraints.weightx = 1.0D;
      panel.add(this.valueField, constraints);

      constraints = new GridBagConstraints();
      panel.add(this.browseButton, constraints);
    }

    JOptionPane optionPane = new JOptionPane();
    optionPane.setMessage(new Object[] { label, panel });

    optionPane.setMessageType(JOptionPane.INFORMATION_MESSAGE);
    optionPane.setOptionType(JOptionPane.OK_CANCEL_OPTION);

    JDialog dialog = optionPane.createDialog(WindowManager.getInstance().getFocusedWindow(), "Set Animate - To attribute editing");

    // The dialog is modal, so this blocks until OK, Cancel or close.
    dialog.setVisible(true);

    Object value;
    // Only OK writes back; Cancel or closing the window returns another value or null and
    // leaves the cell text alone.
    if (((value = optionPane.getValue()) != null) && ((value instanceof Integer)) && (((Integer)value).intValue() == JOptionPane.OK_OPTION))
    {
      if (attributeName.equals("Position"))
        this.cellEditor.textField.setText(this.valueField.getText() + "," + this.secondField.getText());
      else {
        this.cellEditor.textField.setText(this.valueField.getText());
      }
    }
    // Called on every outcome, not only OK, so the cell edit always ends here.
    this.cellEditor.stopCellEditing();
  }
}
