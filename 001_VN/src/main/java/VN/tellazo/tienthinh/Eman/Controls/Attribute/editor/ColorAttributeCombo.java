/*
 * Combo box whose ten items are the integers 0 to 9, drawn by ColorRenderer and used by
 * AttributeCellEditor for ColorType attributes. The constructor stores the current value, then
 * selects item 0 for "none", a palette item for "color(name)", or nothing. Choosing item 9
 * prepares a modal JColorChooser dialog handed to ColorDialogUpdater, and any other item stops
 * editing on the owner. AttributeCellEditor then turns the selected index and colorText into the
 * attribute value.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute.editor;

import VN.tellazo.tienthinh.Eman.Controls.Attribute.AlphaChooserPanel;
import VN.tellazo.tienthinh.Eman.Controls.Attribute.HsvChooserPanel;
import VN.tellazo.tienthinh.Eman.Models.Document.style.ColorAndFontCache;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

//Combo box editing a color attribute: "none", palette colors and a
//last entry that opens a color chooser.
public final class ColorAttributeCombo extends JComboBox implements ActionListener
{
    /**
     * The editor whose stopCellEditing runs when a non-custom item is picked.
     */
    AttributeCellEditor owner;
    final JColorChooser colorChooser = new JColorChooser();
    //true until the extra chooser panels have been added
    private boolean customPickerCreated = true;

    /**
     * Defaults only until the constructor replaces both from the current value.
     */
    Color color = Color.red;
    String colorText = "#FF0000";

    /**
     * currentValue must not be null, since colorText.equals is called on it.
     */
    public ColorAttributeCombo(
        AttributeCellEditor newOwner,
        String currentValue)
    {
        super();
        this.owner = newOwner;
        initializeItems();

        this.color = ColorAndFontCache.parseColor(currentValue);
        this.colorText = currentValue;
        int index;
        if (this.colorText.equals ("none"))
        {
            this.setSelectedIndex (0);
        }
        else if ((index = this.findPaletteIndex()) != -1)
        {
            // Palette name i selects item i+1 because item 0 is "none", e.g. colorNames[2] selects
            // item 3.
            this.setSelectedIndex (index+1);
        }
        else
        {
            // No selection; AttributeCellEditor answers with colorText in this case.
            this.setSelectedIndex (-1);
        }
        // Attached after the initial selection, so selecting it does not run actionPerformed.
        this.addActionListener (this);
    }
    private void initializeItems()
    {
        this.setName ("ColorAttrEditor");
        // Items are plain indexes; ColorRenderer decides how each index is drawn.
        for(int i=0; i<10; ++i)
        {
            this.addItem(i);
        }
        this.setRenderer( new ColorRenderer() );
        this.setMaximumRowCount(10);
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        Integer selected = (Integer)this.getSelectedItem();
        if (selected == null)
        {
            // No selection, so there is nothing to act on.
            return;
        }
        if (selected.intValue() == 9) //last entry selected,
        {                               //open the color chooser
                                        //extra panels are added only once
            if (this.customPickerCreated)
            {
                this.customPickerCreated = false;
                colorChooser.addChooserPanel(
                    new HsvChooserPanel());
                colorChooser.addChooserPanel(
                    new AlphaChooserPanel());
            }

            //remember current rgb value and transparency
            int alpha = color.getRGB();
            int transparency = color.getTransparency();
            colorChooser.setColor(color);

            // The dialog is only created here; ColorDialogUpdater receives it on a later
            // event-dispatch turn, with the RGB and transparency read before the chooser color was
            // set.
            JDialog dialog =
                    JColorChooser.createDialog(
                    (Component)e.getSource(),
                    "Color Picker",
                    true,  //modal
                    colorChooser,
                    new ColorChooserListener(this),
                    null);

            //handled later on the event dispatch thread
            SwingUtilities.invokeLater(
                new ColorDialogUpdater(this,dialog, alpha, transparency));
        }
        else
        {
            // Items 0 to 8 end editing at once; the owner reads the index back.
            this.owner.stopCellEditing();
        }
    }

    /**
     * Takes the text between "color(" and the last character, e.g. "color(x)" gives "x", and
     * returns its position among the first ColorRenderer.colors.length names, or -1 when the form
     * or the name does not match.
     */
    private int findPaletteIndex()
    {
        int length = ColorRenderer.colors.length;
        if (this.colorText.startsWith ("color("))
        {
            String paletteName = this.colorText.substring (6, this.colorText.length()-1);
            for(int i=0;i<length;++i)
            {
                if (ColorRenderer.colorNames[i].equals (paletteName))
                {
                    return i;
                }
            }
        }
        return -1;
    }
};
