/*
 * A Swing dialog for editing the face name and small, medium and large sizes of three mobile font
 * faces, stored under /preferences/mobile-font in the "User" document. buildUi builds the
 * controls, reads that element and copies each face's values into fontSettings, a working map of
 * String[4] arrays. Picking a face in the list calls showFontSettings, which pushes the face's
 * array into the combos. Combo changes write back into that array through setFontValue and refresh
 * the preview labels. showDialog blocks until the dialog closes; on OK it copies the arrays into
 * the DOM and saves the document, so a cancel discards edits only from the DOM's point of view.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import VN.tellazo.tienthinh.Eman.Application.ResourceManager;
import VN.tellazo.tienthinh.Eman.Views.windows.WindowManager;

public final class FontSettingsPanel implements ActionListener, KeyListener, ListSelectionListener
{
    private JPanel panel;
    private DefaultListModel listModel;
    private JList fontList;
    private JComboBox faceCombo;
    private JComboBox smallCombo;
    private JComboBox mediumCombo;
    private JComboBox largeCombo;
    
    private Element fontPrefs;
    private JTextArea previewArea;
    private JLabel smallLabel;
    private JLabel mediumLabel;
    private JLabel largeLabel;
    private JComboBox styleCombo;
    private JButton defaultButton;
    /**
     * Starts false, so combo events are ignored until showFontSettings has run once;
     * showFontSettings also drops it while it sets combos itself, so that its own setSelectedItem
     * calls do not come back through actionPerformed as user edits.
     */
    private boolean eventsEnabled = false;
    /**
     * Face key to String[4] {face name, small, medium, large}, all as strings; edits change these
     * arrays in place, so the map always holds the current working values.
     */
    private HashMap fontSettings;

    /**
     * Same key and array layout as fontSettings; read only by the Default button, which copies the
     * elements out.
     */
    private static final HashMap DEFAULT_FONTS = new HashMap(3);

    static
    {
        // the value array contains: name, small, medium, large
        DEFAULT_FONTS.put("FACE_MONOSPACE",    new String[]{"monospaced", "9", "11", "14"});
        DEFAULT_FONTS.put("FACE_PROPORTIONAL", new String[]{"sansserif", "9", "11", "14"});
        DEFAULT_FONTS.put("FACE_SYSTEM",       new String[]{   "serif", "9", "11", "14"});
    }

    public FontSettingsPanel()
    {
        this.buildUi();
    }

    public final boolean showDialog()
    {
        boolean flag = false;
        JOptionPane pane;
        (pane = new JOptionPane()).setMessage(new Object[]{panel});
        // 2 is JOptionPane.OK_CANCEL_OPTION.
        pane.setOptionType(2);

        // A dialog from createDialog is modal, so setVisible(true) does not return until the user
        // closes it.
        JDialog dialog = pane.createDialog(WindowManager.getInstance().getFocusedWindow(), "Mobile font setting...");
        dialog.setVisible(true);

        Object value;
        int selectedValue;
        // getValue is null when the dialog is closed without a choice; only an Integer equal to
        // OK_OPTION (0) counts as confirmation.
        if ((value = pane.getValue()) != null && (value instanceof Integer) && (selectedValue = (Integer) value) == JOptionPane.OK_OPTION)
        {
            flag = true;
            // fontPrefs is null when the User document has no mobile-font element; then nothing is
            // written, but the document is still saved below.
            if (this.fontPrefs != null)
            {
                this.saveFontsToDocument("FACE_MONOSPACE");
                this.saveFontsToDocument("FACE_PROPORTIONAL");
                this.saveFontsToDocument("FACE_SYSTEM");
            }

            ResourceManager.getInstance().saveDocument("User");
        }
        
        return flag;    
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent)
    {
        // Drops events fired while showFontSettings fills the combos, or before any face has been
        // shown.
        if (!this.eventsEnabled)
        {
            return;
        }

        Object source;

        if ((source = actionEvent.getSource()) == this.faceCombo)
        {
            // Index 0 is the face name; faceCombo is editable, so this may be typed text rather
            // than a listed font.
            this.setFontValue(0, (String) this.faceCombo.getSelectedItem());    return;
        }
        else if (source == this.smallCombo)
        {
            // Size combos hold Integer items, so they are stored as strings like the rest of the
            // array.
            this.setFontValue(1, this.smallCombo.getSelectedItem().toString());  return;
        }
        else if (source == this.mediumCombo)
        {
            this.setFontValue(2, this.mediumCombo.getSelectedItem().toString());  return;
        }
        else if (source == this.largeCombo)
        {
            this.setFontValue(3, this.largeCombo.getSelectedItem().toString());   return;
        }
        else if (source == this.styleCombo)
        {
            // Style is not kept in fontSettings; it only changes the preview.
            this.updatePreviewFonts();  return;
        }
        else if (source == this.defaultButton)
        {
            String selectedValue;

            if (this.fontPrefs != null)
            {
                if ((selectedValue = (String) this.fontList.getSelectedValue()) != null)
                {
                    String[] value, defaultVal;
                    // Only a well-formed four-element working array is reset; the same key always
                    // exists in DEFAULT_FONTS, since both maps use the three face keys.
                    if ((value = (String[]) this.fontSettings.get(selectedValue)) != null && value.length == 4)
                    {
                        // restore default value
                        defaultVal = (String[]) DEFAULT_FONTS.get(selectedValue);
                        // Element copy rather than array assignment, so later edits change the
                        // working array and never the shared default array.
                        for (int i = 0; i < value.length; i++)
                        {
                            value[i] = defaultVal[i];
                        }

                        // show changes
                        this.showFontSettings(selectedValue);
                        this.updatePreviewFonts();
                    }
                }
            }
        }
    }

    private void updatePreviewFonts()
    {
        String selectedItem = (String) this.faceCombo.getSelectedItem();
        // The style name comes from styleCombo and is turned into a Font style by
        // FontStyles.getFontStyle.
        int fontStyle       = FontStyles.getFontStyle((String) this.styleCombo.getSelectedItem());

        // just set name and style and keep same size
        Font font = new Font(selectedItem, fontStyle, ((Integer) this.smallCombo.getSelectedItem()).intValue());
        this.smallLabel.setFont(font);

        font = new Font(selectedItem, fontStyle, ((Integer) this.mediumCombo.getSelectedItem()).intValue());
        this.mediumLabel.setFont(font);

        font = new Font(selectedItem, fontStyle, ((Integer) this.largeCombo.getSelectedItem()).intValue());
        this.largeLabel.setFont(font);
    }

    /**
     * Writes one slot of the selected face's working array (0 face, 1 small, 2 medium, 3 large);
     * it does nothing without prefs, without a selected face or with a malformed array.
     */
    private void setFontValue(int index, String value)
    {
        String selectedValue;
        if (this.fontPrefs != null)
        {
            if ((selectedValue = (String) this.fontList.getSelectedValue()) != null)
            {
                String[] stringArray;
                if ((stringArray = (String[]) this.fontSettings.get(selectedValue)) != null && stringArray.length == 4)
                {
                    stringArray[index] = value;
                    this.updatePreviewFonts();
                }
            }
        }
    }

    /**
     * Copies one face's working array into the first element with that tag under fontPrefs;
     * callers must ensure fontPrefs is not null. The face name goes into its font attribute, and
     * the same three sizes go onto each of its plain, italic, bold and bold-italic children, so
     * {"serif","9","11","14"} gives every such child SMALL=9, MEDIUM=11, LARGE=14.
     */
    private void saveFontsToDocument(String fontName)
    {
        Element element;
        NodeList nodeList;
        if ((nodeList = this.fontPrefs.getElementsByTagName(fontName)) != null && nodeList.getLength() > 0)
        {
            element = (Element) nodeList.item(0);
            String[] stringArray;
            if ((stringArray = (String[]) this.fontSettings.get(fontName)) != null && stringArray.length == 4)
            {
                // font name
                element.setAttribute("font", stringArray[0]);

                // sizes for each style
                int length, i;
                NodeList nodeList2;
                String nodeName;

                // Only direct children are checked; text nodes fail the name test, so only the
                // matching elements are cast.
                length = ((nodeList2 = element.getChildNodes()).getLength());
                for (i = 0; i < length; i++)
                {
                    if ((nodeName = nodeList2.item(i).getNodeName()).equals("plain") ||
                            nodeName.equals("italic") ||
                            nodeName.equals("bold-italic") || nodeName.equals("bold"))
                    {
                        ((Element) nodeList2.item(i)).setAttribute("SMALL", stringArray[1]);
                        ((Element) nodeList2.item(i)).setAttribute("MEDIUM", stringArray[2]);
                        ((Element) nodeList2.item(i)).setAttribute("LARGE", stringArray[3]);
                    }
                }

            }
        }
    }

    @Override
    public final void keyPressed(KeyEvent keyEvent)
    {
    }

    @Override
    public final void keyReleased(KeyEvent keyEvent)
    {
        // Runs on key release, when the area's text already includes the typed key, and mirrors it
        // into all three preview labels.
        String text = this.previewArea.getText();
        this.smallLabel.setText(text);
        this.mediumLabel.setText(text);
        this.largeLabel.setText(text);
    }

    @Override
    public final void keyTyped(KeyEvent keyEvent)
    {
    }

    private void buildUi()
    {
        this.panel = new JPanel();
        this.panel.setLayout(new GridBagLayout());
        this.panel.setPreferredSize(new Dimension(480, 250));

        this.listModel = new DefaultListModel();
        this.listModel.addElement("FACE_MONOSPACE");
        this.listModel.addElement("FACE_PROPORTIONAL");
        this.listModel.addElement("FACE_SYSTEM");

        this.fontList = new JList(this.listModel);
        // 1 is single-interval selection; the code only ever reads the first selected value or
        // index.
        this.fontList.setSelectionMode(1);
        this.fontList.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY, 2));
        GridBagConstraints constraints;
        (constraints = new GridBagConstraints()).gridheight = 7;
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.fill = 1;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        this.panel.add(this.fontList, constraints);

        this.defaultButton = new JButton("Default");
        // Disabled until a face is selected, since it acts on the selected face.
        this.defaultButton.setEnabled(false);
        constraints.fill = 0;
        // 10 is CENTER.
        constraints.anchor = 10;
        constraints.gridheight = 2;
        constraints.gridx = 0;
        constraints.gridy = 7;
        this.panel.add(this.defaultButton, constraints);

        this.faceCombo = new JComboBox();
        // Lists the installed font names; being editable, the combo also accepts any typed name.
        Font[] fonts = GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts();
        this.faceCombo.setEditable(true);
        for (Font font : fonts)
        {
            this.faceCombo.addItem(font.getName());
        }

        constraints.fill = 2;
        // 13 is EAST; fill 2 is HORIZONTAL and gridwidth 0 is REMAINDER, so the face combo spans
        // the rest of row 0.
        constraints.anchor = 13;
        constraints.gridwidth = 0;
        constraints.insets = new Insets(2, 10, 15, 0);
        constraints.gridheight = 1;
        constraints.gridx = 2;
        constraints.gridy = 0;
        this.panel.add(this.faceCombo, constraints);

        this.styleCombo = new JComboBox();
        this.styleCombo.addItem("plain");
        this.styleCombo.addItem("italic");
        this.styleCombo.addItem("bold");
        this.styleCombo.addItem("bold italic");
        constraints.fill = 2;
        // The same constraints object is reused for every control, so any field not reset here
        // keeps its last value; fill ends at 0 (NONE) and 17 is WEST.
        constraints.anchor = 17;
        constraints.fill = 0;
        constraints.fill = 0;
        constraints.insets = new Insets(2, 10, 15, 0);
        constraints.weightx = 0.0;
        constraints.gridwidth = 2;
        constraints.gridx = 2;
        constraints.gridy = 1;
        this.panel.add(this.styleCombo, constraints);

        JLabel label = new JLabel("Small");
        constraints.gridwidth = 1;
        constraints.insets = new Insets(0, 10, 0, 3);
        constraints.gridx = 2;
        constraints.gridy = 2;
        this.panel.add(label, constraints);

        // Each preview label sits in column 3 over two rows, beside its caption and size combo in
        // column 2.
        this.smallLabel = new JLabel("small text SMALL TEXT");
        this.smallLabel.setVerticalAlignment(0);
        this.smallLabel.setHorizontalAlignment(0);
        this.smallLabel.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY, 1));
        constraints.insets = new Insets(0, 0, 5, 3);
        constraints.fill = 1;
        constraints.gridwidth = 0;
        constraints.weightx = 1.0;
        constraints.gridheight = 2;
        constraints.gridx = 3;
        this.panel.add(this.smallLabel, constraints);

        this.smallCombo = new JComboBox();
        // Sizes 6 to 30, 25 items; a stored size outside this range matches no item, and
        // setSelectedItem on this uneditable combo leaves the selection as it was.
        for (int i = 6; i <= 30; i++)
        {
            this.smallCombo.addItem(Integer.valueOf(i));
        }

        constraints.insets = new Insets(0, 10, 5, 3);
        constraints.fill = 2;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.weightx = 0.0;
        constraints.gridx = 2;
        constraints.gridy = 3;
        this.panel.add(this.smallCombo, constraints);

        JLabel label2 = new JLabel("Medium");
        constraints.insets = new Insets(0, 10, 0, 3);
        constraints.fill = 0;
        constraints.weightx = 0.0;
        constraints.gridx = 2;
        constraints.gridy = 4;
        this.panel.add(label2, constraints);

        this.mediumLabel = new JLabel("medium text MEDIUM TEXT");
        this.mediumLabel.setVerticalAlignment(0);
        this.mediumLabel.setHorizontalAlignment(0);
        this.mediumLabel.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY, 1));
        constraints.insets = new Insets(0, 0, 5, 3);
        constraints.fill = 1;
        constraints.gridwidth = 0;
        constraints.weightx = 1.0;
        constraints.gridheight = 2;
        constraints.gridx = 3;
        this.panel.add(this.mediumLabel, constraints);

        this.mediumCombo = new JComboBox();
        for (int i = 6; i <= 30; i++)
        {
            this.mediumCombo.addItem(Integer.valueOf(i));
        }

        constraints.insets = new Insets(0, 10, 5, 3);
        constraints.fill = 2;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.weightx = 0.0;
        constraints.gridx = 2;
        constraints.gridy = 5;
        this.panel.add(this.mediumCombo, constraints);

        JLabel label3 = new JLabel("Large");
        constraints.insets = new Insets(0, 10, 0, 3);
        constraints.fill = 0;
        constraints.weightx = 0.0;
        constraints.gridx = 2;
        constraints.gridy = 6;
        this.panel.add(label3, constraints);

        this.largeLabel = new JLabel("large text LARGE TEXT");
        this.largeLabel.setVerticalAlignment(0);
        this.largeLabel.setHorizontalAlignment(0);
        this.largeLabel.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY, 1));
        constraints.insets = new Insets(0, 0, 15, 3);
        constraints.weightx = 1.0;
        constraints.fill = 1;
        constraints.gridwidth = 0;
        constraints.gridheight = 2;
        constraints.gridx = 3;
        this.panel.add(this.largeLabel, constraints);

        this.largeCombo = new JComboBox();
        for (int i = 6; i <= 30; i++)
        {
            this.largeCombo.addItem(Integer.valueOf(i));
        }
        constraints.insets = new Insets(0, 10, 15, 3);
        constraints.fill = 2;
        constraints.weightx = 0.0;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.gridx = 2;
        constraints.gridy = 7;
        this.panel.add(this.largeCombo, constraints);

        this.previewArea = new JTextArea();
        this.previewArea.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY, 1));
        constraints.insets = new Insets(0, 10, 0, 3);
        constraints.fill = 1;
        constraints.gridwidth = 0;
        // gridheight 0 is REMAINDER; the text area takes row 8 down to the bottom.
        constraints.gridheight = 0;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.gridx = 1;
        constraints.gridy = 8;
        this.panel.add(this.previewArea, constraints);

        // All editing controls stay disabled until valueChanged sees a selection; the list itself
        // stays usable.
        this.setControlsEnabled(false);

        // Listeners are added only after every combo is filled, so filling them notifies nobody.
        this.fontList.addListSelectionListener(this);

        this.previewArea.addKeyListener(this);

        this.faceCombo.addActionListener(this);
        this.smallCombo.addActionListener(this);
        this.mediumCombo.addActionListener(this);
        this.largeCombo.addActionListener(this);
        this.styleCombo.addActionListener(this);
        this.defaultButton.addActionListener(this);

        // Read font data.
        this.fontPrefs = (Element) ResourceManager.getInstance().selectNodes("User", "/preferences/mobile-font").nextNode();

        // Working copy of the font settings, keyed by face.
        this.fontSettings = new HashMap(3);
        // Must run after fontPrefs is read, since loadFontSettings reads from it; with no prefs
        // element each array holds four nulls.
        String[] stringArray = this.loadFontSettings("FACE_MONOSPACE");
        this.fontSettings.put("FACE_MONOSPACE", stringArray);
        stringArray = this.loadFontSettings("FACE_PROPORTIONAL");
        this.fontSettings.put("FACE_PROPORTIONAL", stringArray);
        stringArray = this.loadFontSettings("FACE_SYSTEM");
        this.fontSettings.put("FACE_SYSTEM", stringArray);
    }

    /**
     * Builds a String[4] for one face: the face from its font attribute, the sizes from its first
     * plain descendant only. A missing element leaves nulls, and a missing attribute gives an
     * empty string; showFontSettings then falls back to the default sizes.
     */
    private String[] loadFontSettings(String faceName)
    {
        String[] stringArray = new String[4];

        NodeList nodeList;
        Element element;

        if (this.fontPrefs != null && (nodeList = this.fontPrefs.getElementsByTagName(faceName)) != null && nodeList.getLength() > 0)
        {
            stringArray[0] = (element = (Element) nodeList.item(0)).getAttribute("font");
            if ((nodeList = element.getElementsByTagName("plain")) != null && nodeList.getLength() > 0)
            {
                element = (Element) nodeList.item(0);
                stringArray[1] = element.getAttribute("SMALL");
                stringArray[2] = element.getAttribute("MEDIUM");
                stringArray[3] = element.getAttribute("LARGE");
            }
        }

        return stringArray;
    }

    @Override
    public final void valueChanged(ListSelectionEvent listSelectionEvent)
    {
        // Skips the intermediate events fired while a selection is still being dragged.
        if (listSelectionEvent.getValueIsAdjusting())
        {
            return;
        }

        int selectedIndex;
        // -1 means the selection was cleared, so editing is turned off.
        if ((selectedIndex = this.fontList.getSelectedIndex()) == -1)
        {
            this.setControlsEnabled(false);
            return;
        }

        if (this.listModel != null)
        {
            this.setControlsEnabled(true);
            // The list index maps straight to the face key, since the model holds exactly the
            // three keys.
            this.showFontSettings((String) this.listModel.getElementAt(selectedIndex));
        }
    }

    /**
     * Pushes one face's working values into the combos and previews with events off, then turns
     * events back on, also when the key has no usable array. Sizes that do not parse as integers,
     * such as null, "" or "abc", fall back to 9, 11 and 14, the default sizes; the array itself
     * keeps the original string.
     */
    private void showFontSettings(String stringFont)
    {
        this.eventsEnabled = false;
        Integer integer;
        String[] stringArray;

        Font font;

        if ((stringArray = (String[]) this.fontSettings.get(stringFont)) != null && stringArray.length == 4)
        {
            this.faceCombo.setSelectedItem(stringArray[0]);

            // Uses whichever style is currently shown, because style is not stored per face.
            int fontStyle = FontStyles.getFontStyle((String) this.styleCombo.getSelectedItem());
            String selectedItem = (String) this.faceCombo.getSelectedItem();

            // Small
            try
            {
                // Autoboxed to Integer so setSelectedItem can match the combo's Integer items by
                // equals.
                integer = Integer.parseInt(stringArray[1]);
            }
            catch (Exception e)
            {
                integer = 9;
            }
            font = new Font(selectedItem, fontStyle, integer);
            this.smallLabel.setFont(font);
            this.smallCombo.setSelectedItem(integer);

            // Medium
            try
            {
                integer = Integer.parseInt(stringArray[2]);
            }
            catch (Exception e)
            {
                integer = 11;
            }
            font = new Font(selectedItem, fontStyle, integer);
            this.mediumLabel.setFont(font);
            this.mediumCombo.setSelectedItem(integer);

            // Large
            try
            {
                integer = Integer.parseInt(stringArray[3]);
            }
            catch (Exception e)
            {
                integer = 14;
            }
            font = new Font(selectedItem, fontStyle, integer);
            this.largeLabel.setFont(font);
            this.largeCombo.setSelectedItem(integer);
        }

        this.eventsEnabled = true;
    }

    /**
     * Switches every editing control together; the face list is left out so a face can always be
     * chosen.
     */
    private void setControlsEnabled(boolean b)
    {
        this.faceCombo.setEnabled(b);
        this.smallCombo.setEnabled(b);
        this.mediumCombo.setEnabled(b);
        this.largeCombo.setEnabled(b);
        this.previewArea.setEnabled(b);
        this.styleCombo.setEnabled(b);
        this.defaultButton.setEnabled(b);
    }

}
