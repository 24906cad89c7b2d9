/*
 * Edits a CSS color attribute in a table cell through ten integer items drawn by
 * ColorPresetRenderer: item 0 is "none", items 1 to 8 are presets and item 9 is a custom color.
 * The constructor maps the incoming CSS string to an item through applyValue and findPresetIndex
 * before it registers itself as action listener. Picking items 0 to 8 stops the cell editor at
 * once. Picking item 9 opens a modal color chooser and stops editing once the chooser closes.
 * getCssValue then turns the selection back into a CSS string.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute.AttrEditionTable;

import VN.tellazo.tienthinh.Eman.Controls.Attribute.AlphaChooserPanel;
import VN.tellazo.tienthinh.Eman.Controls.Attribute.ColorPalettePanel;
import VN.tellazo.tienthinh.Eman.Models.Document.Style.CssValueParser;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

public final class ColorEditorComboBox extends JComboBox implements ActionListener{
    /**
     * Owning editor whose stopCellEditing is called after every choice made in the box.
     */
    ColorCellEditor cellEditor;
    final JColorChooser colorChooser = new JColorChooser();
    /**
     * Stays true until the first custom pick, so the palette and alpha panels are added to the
     * chooser only once per combo box.
     */
    boolean needsPanels = true;
    /**
     * Both defaults are replaced in the constructor by applyValue; color seeds the chooser and
     * cssValue is what item 9 returns.
     */
    Color color = Color.red;
    String cssValue = "#FF0000";

    public ColorEditorComboBox(ColorCellEditor cellEditor, String cssValue) {
        super();
        this.cellEditor = cellEditor;
        this.setName("ColorAttrEditor");
        initItems();
        applyValue(cssValue);
        // Registered after applyValue, so the setSelectedIndex call made while loading the initial
        // value does not fire actionPerformed and end the edit.
        addActionListener(this);
    }

    private void initItems() {
        // Each item's value equals its index, so actionPerformed can test the value while
        // getCssValue tests the index.
        for (int i=0; i<10; i++)
            addItem(new Integer(i));
        ColorPresetRenderer cpr = new ColorPresetRenderer();
        setRenderer(cpr);
        setMaximumRowCount(10);
    }

    public final void actionPerformed(ActionEvent e) {
        Integer currentItem = (Integer)getSelectedItem();
        // the last item opens the color chooser
        if (currentItem.intValue() == 9) {
            if (needsPanels) {
                needsPanels = false;
                ColorPalettePanel palettePanel = new ColorPalettePanel();
                colorChooser.addChooserPanel(palettePanel);
                AlphaChooserPanel acp = new AlphaChooserPanel();
                colorChooser.addChooserPanel(acp);
            }
            colorChooser.setColor(color);

            // Modal dialog whose OK listener copies the chosen color; the cancel listener is null,
            // so on cancel color keeps its previous value.
            final JDialog dialog = JColorChooser.createDialog(
                this,
                "Color Picker",
                true,
                colorChooser,
                new ActionListener() {
                    public final void actionPerformed(ActionEvent ae) {
                        color = colorChooser.getColor();
                    }
                },
                null);

            // setVisible on the modal dialog blocks until it closes, and only then is cssValue
            // rebuilt. For example, opaque red becomes "color(rgba(255,0,0,255))". After a cancel
            // the string is rebuilt from the previous color.
            SwingUtilities.invokeLater(new Runnable() {
                public final void run() {
                    dialog.setVisible(true);
                    if (color != null) {
                        cssValue = new StringBuffer()
                        .append("color(rgba(")
                        .append(color.getRed())
                        .append(",")
                        .append(color.getGreen())
                        .append(",")
                        .append(color.getBlue())
                        .append(",")
                        .append(color.getAlpha())
                        .append("))")
                        .toString();
                        cellEditor.stopCellEditing();
                    }
                }
            });
        }
        else cellEditor.stopCellEditing();
    }

    /**
     * Maps the selected index back to CSS: 0 or -1 give "none", 1 to 8 give "color(name)" with
     * colorNames shifted by one, and 9 gives the stored custom string.
     */
    protected final String getCssValue() {
        int selectedIndex = getSelectedIndex();
        String ret = "none";
        if (selectedIndex > 0 && selectedIndex <9) {
            String pattern = new StringBuffer()
            .append("color(")
            .append(ColorPresetRenderer.colorNames[selectedIndex -1])
            .append(")")
            .toString();
            ret = pattern;
        }
        else if (selectedIndex == 9) {
            ret = cssValue;
        }
        return ret;
    }

    private final void applyValue(String cssValue) {
        // cssValue must not be null, since it is dereferenced by the exact, case-sensitive "none"
        // test below.
        color = CssValueParser.parseColor(cssValue);
        this.cssValue = cssValue;
        int index = 0;
        if(this.cssValue.equals("none")) {
            index = 0;
        }
        else if ((index = findPresetIndex()) != -1) {
            // A match at preset position i selects item i+1, so the first preset maps to item 1.
            index ++;
        }
        else {
            // Any other text, such as an rgba value, selects the custom item and is kept verbatim
            // for getCssValue.
            index = 9;
        }
        setSelectedIndex(index);
    }

    private int findPresetIndex() {
        // The loop runs to colors.length but reads colorNames, so colorNames needs at least that
        // many entries.
        int size = ColorPresetRenderer.colors.length;
        int ret = -1;
        if (cssValue.startsWith("color(")) {
            // Drops the 6-character prefix and the last character, so "color(abc)" yields "abc". A
            // value of exactly "color(" gives an end index below the start and throws.
            String rgb = cssValue.substring(6, cssValue.length() - 1);
            for (int i=0; i<size; i++)
                if (ColorPresetRenderer.colorNames[i].equals(rgb)) {
                    ret = i;
                    break;
                }
        }
        return ret;
    }
}
