/*
 * Edits the timing attributes of one TemporalElement: begin, duration and end in milliseconds,
 * transition mode and fill, and repeat count with a derived active duration. `setNode` binds the
 * element, adjusts the combo items and calls `refreshFields`, which copies the model into the
 * widgets while `updating` is false and the combo listeners are detached. Text-field edits reach
 * `commitField` through Enter or, for the repeat field, through focus loss. Timing commits
 * register an edit, write the text and int forms of the attribute, and read the results back. The
 * combo item listeners rewrite Begin or Duration when the user switches between definite, default
 * and indefinite. `onAttributeChanged` pushes model changes back into the view, clearing the sync
 * flags first.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute;

import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.Attributes.IntegerAttribute;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.XmlDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.EditionManager;
import VN.tellazo.tienthinh.Eman.Models.Document.temporal.TemporalContainer;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalElement;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.w3c.dom.Node;

public final class TemporalAttributePanel extends JPanel implements AttributePanel, ActionListener, FocusListener {

    /**
     * Set by `setNode`. Every listener and `commitField` read it, so none of them may run before
     * the first `setNode`.
     */
    protected TemporalElement element;
    private JTextField durField;
    private JTextField endField;
    private JTextField beginField;
    private JComboBox beginCombo;
    private JComboBox durationCombo;
    private JTextField repeatField;
    private JTextField activeDurField;
    private JComboBox modeCombo;
    private JComboBox fillCombo;

    /**
     * Put the AttributePanel in the synced mode for begin attribute. This is
     * used: when we delete an attribute from a combo box, the other attript are
     * not changed accordingly.
     */
    private boolean beginSynced = false;

    /**
     * Set the AttributePanel in the synced mode for duration attribute
     */
    private boolean durationSynced = false;

    /**
     * This listener is used to detect adding and deleting begin/duration
     * attribute in order to enable them
     */
    ItemListener beginListener;
    ItemListener durationListener;

    /**
     * False while the AttributePanel is refreshing the view, so that no events
     * are sent to the controller
     */
    private boolean updating = false;
    AttributeEditor context;

    /**
     * The context must already have an `attributeView` whose reference node is an XmlDocument,
     * because `buildUi` reads it.
     */
    public TemporalAttributePanel(AttributeEditor cont) {
        context = cont;
        buildUi();
        this.setName("attrPanel");
        this.setOpaque(true);
    }

    private void buildUi() {

        JLabel lbl;
        JPanel northPanel = new JPanel();
        // A single 60×20 preferred size is shared by the numeric fields.
        Dimension zeroSize = new Dimension(60, 20);
        beginField = new JTextField(new DigitsOnlyDocument(), null, 0);
        beginField.setPreferredSize(zeroSize);
        durField = new JTextField(new DigitsOnlyDocument(), null, 0);
        durField.setPreferredSize(zeroSize);
        endField = new JTextField(new DigitsOnlyDocument(), null, 0);
        durField.setPreferredSize(zeroSize);
        northPanel.setLayout(new GridBagLayout());
        northPanel.setBorder(new TitledBorder("Temporal properties"));
        // time BEGIN:
        GridBagConstraints gridBagConstraints;
        lbl = new JLabel("Begin:");

        /* ===== coor: 0 (0,0) ===== */
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(5, 1, 5, 1);
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.weightx = .1d;
        northPanel.add(lbl, gridBagConstraints);

        GridBagConstraints gridBagConstraints1;
        /* ===== coor: 1 (1,0) ===== */
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(5, 1, 5, 1);
        gridBagConstraints1.weightx = .1d;
        northPanel.add(beginField, gridBagConstraints1);

        GridBagConstraints gridBagConstraints2;
        JLabel lblMs = new JLabel("ms");
        /* ===== coor: 2 (2,0) ===== */
        gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints2.insets = new Insets(5, 1, 5, 1);
        gridBagConstraints2.anchor = GridBagConstraints.WEST;
        northPanel.add(lblMs, gridBagConstraints2);

        beginCombo = new JComboBox();
        beginCombo.addItem("definite");
        beginCombo.addItem("default");
        beginCombo.addItem("indefinite");
        // Reacts only to SELECTED events; a DESELECTED event just sets `beginSynced` back to true.
        // While `beginSynced` is false, a selection only restores the flag and writes nothing to
        // the element.
        beginListener = new ItemListener() {
            public final void itemStateChanged(ItemEvent event) {
                if (event.getStateChange() == ItemEvent.SELECTED) {
                    String value = element.getAttribute("Begin");
                    IntegerAttribute attributToSync = null;
                    int syncedValue = 0;
                    if (event.getItem().equals("definite")) {
                        beginField.setEnabled(true);
                        // A move to definite writes only when Begin was empty or "indefinite"; a
                        // Begin that already holds a definite value is left untouched.
                        if (!(value.equals("") || value.equals("indefinite")) || !beginSynced) {
                            beginSynced = true;
                            return;
                        }
                        if (beginField.getText().trim().equals("")) {
                            beginField.setText("0");
                        }
                        // Begin is stored as text such as "pref:250ms", and the int attribute
                        // below is given the same number.
                        element.setNamespacedAttribute(
                                "http://www.eman.example/dtd/eman",
                                "Begin", "pref:"
                                + beginField.getText() + "ms");
                        attributToSync = element.getBeginAttr();
                        // beginField only accepts digits, and an empty field is set to "0" above
                        // so parseInt succeeds here.
                        syncedValue = Integer.parseInt(beginField.getText());
                        attributToSync.setIntValue(syncedValue);
                        return;
                    } else if (event.getItem().equals("default")) {
                        beginField.setEnabled(true);
                        // A move to default writes only when Begin is not already empty. It then
                        // removes the attribute and sets the int begin to 0.
                        if (element.getAttribute("Begin").equals("") || !beginSynced) {
                            beginSynced = true;
                            return;
                        }
                        element.removeAttribute("Begin");
                        attributToSync = element.getBeginAttr();
                        syncedValue = 0;
                        attributToSync.setIntValue(syncedValue);
                        return;
                    } else if (event.getItem().equals("indefinite")) {
                        // Indefinite disables the field, stores the literal "indefinite" and sets
                        // the int begin to 0.
                        beginField.setEnabled(false);
                        element.setNamespacedAttribute(
                                "http://www.eman.example/dtd/eman",
                                "Begin", "indefinite");
                        attributToSync = element.getBeginAttr();
                        syncedValue = 0;
                        attributToSync.setIntValue(syncedValue);
                        return;
                    } else {
                        return;
                    }
                } else {
                    beginSynced = true;
                }
            }
        };
        beginCombo.addItemListener(beginListener);
        beginSynced = true;
        GridBagConstraints gridBagConstraints3;
        /* ===== coor: 3 (3,0) ===== */
        gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints3.insets = new Insets(5, 1, 5, 1);
        gridBagConstraints3.anchor = GridBagConstraints.WEST;
        northPanel.add(beginCombo, gridBagConstraints3);

        lbl = new JLabel("Dur:");
        /* ===== coor: 0 (0,1) ===== */
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(5, 1, 5, 1);
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        northPanel.add(lbl, gridBagConstraints);

        /* ===== coor: 1 (1,1) ===== */
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(5, 1, 5, 1);
        northPanel.add(durField, gridBagConstraints1);

        lblMs = new JLabel("ms");
        /* ===== coor: 2 (2,1)===== */
        gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints2.insets = new Insets(5, 1, 5, 1);
        gridBagConstraints2.anchor = GridBagConstraints.WEST;
        northPanel.add(lblMs, gridBagConstraints2);

        durationCombo = new JComboBox();
        durationCombo.addItem("definite");
        durationCombo.addItem("default");
        durationCombo.addItem("indefinite");
        // Follows the same pattern as the begin listener, with `durationSynced` as the guard. The
        // default and indefinite branches also derive the int duration from the parent.
        durationListener = new ItemListener() {
            public final void itemStateChanged(ItemEvent event) {
                IntegerAttribute attributToSync = null;
                int syncedValue = 0;
                if (event.getStateChange() == ItemEvent.SELECTED) {
                    String value = element.getAttribute("Duration");
                    if (event.getItem().equals("definite")) {
                        durField.setEnabled(true);
                        if (!(value.equals("") || value.equals("indefinite")) || !durationSynced) {
                            durationSynced = true;
                            return;
                        }
                        // The stored text and the int attribute below both take the field text.
                        element.setNamespacedAttribute(
                                "http://www.eman.example/dtd/eman",
                                "Duration", "pref:"
                                + durField.getText() + "ms");
                        attributToSync = element.getDurationAttr();
                        syncedValue = Integer.parseInt(durField.getText());
                        attributToSync.setIntValue(syncedValue);
                        return;
                    } else if (event.getItem().equals("default")) {
                        durField.setEnabled(true);
                        // Default needs an existing Duration; otherwise only the flag is restored.
                        if (value.equals("") || !durationSynced) {
                            durationSynced = true;
                            return;
                        }
                        element.removeAttribute("Duration");
                        // A detached element has no parent to derive from, so the int duration is
                        // left as it is.
                        if (element.isDetached()) {
                            return;
                        }
                        attributToSync = element.getDurationAttr();
                        // Derived duration is the parent's duration minus this element's begin.
                        // For example, a parent of 10000 and a begin of 2000 give 8000. The parent
                        // node must be a TemporalElement for this cast.
                        syncedValue = ((TemporalElement) element.getParentNode()).getDuration() - element.getBegin();
                        attributToSync.setIntValue(syncedValue);
                        return;
                    } else if (event.getItem().equals("indefinite")) {
                        durField.setEnabled(false);

                        element.setNamespacedAttribute(
                                "http://www.eman.example/dtd/eman",
                                "Duration", "indefinite");
                        if (element.isDetached()) {
                            return;
                        }
                        attributToSync = element.getDurationAttr();
                        syncedValue = ((TemporalElement) element.getParentNode()).getDuration() - element.getBegin();
                        attributToSync.setIntValue(syncedValue);
                        return;
                    } else {
                        return;
                    }
                } else {
                    durationSynced = true;
                }
            }
        };
        durationCombo.addItemListener(durationListener);
        durationSynced = true;
        GridBagConstraints gridBagConstraints7;
        /* ===== coor: 3 (3,1) ===== */
        gridBagConstraints7 = new GridBagConstraints();
        gridBagConstraints7.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints7.insets = new Insets(5, 1, 5, 1);
        gridBagConstraints7.anchor = GridBagConstraints.WEST;
        northPanel.add(durationCombo, gridBagConstraints7);

        lbl = new JLabel("End:");
        GridBagConstraints gridBagConstraints8;
        /* ===== coor: 0 (0,2) ===== */
        gridBagConstraints8 = new GridBagConstraints();
        gridBagConstraints8.insets = new Insets(5, 1, 5, 1);
        gridBagConstraints8.anchor = GridBagConstraints.EAST;
        northPanel.add(lbl, gridBagConstraints8);

        GridBagConstraints gridBagConstraints9;
        /* ===== coor: 1 (1,2) ===== */
        gridBagConstraints9 = new GridBagConstraints();
        gridBagConstraints9.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints9.insets = new Insets(5, 1, 5, 1);
        northPanel.add(endField, gridBagConstraints9);

        lblMs = new JLabel("ms");
        GridBagConstraints gridBagConstraints10;
        /* ===== coor: 2 (2,2)===== */
        gridBagConstraints10 = new GridBagConstraints();
        gridBagConstraints10.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints10.insets = new Insets(5, 1, 5, 1);
        gridBagConstraints10.anchor = GridBagConstraints.WEST;
        northPanel.add(lblMs, gridBagConstraints10);

        this.setLayout(new GridBagLayout());
        gridBagConstraints = new GridBagConstraints();
        /* ===== coor: 1 (0,0)*/
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1;
        add(northPanel, gridBagConstraints);

        northPanel = new JPanel();
        northPanel.setLayout(new GridBagLayout());
        northPanel.setBorder(new TitledBorder("Transition property"));
        /* ===== coor (0,0)*/
        lbl = new JLabel("transition mode:");
        lbl.setToolTipText("This field is only used for Transition element");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(5, 1, 5, 1);
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        northPanel.add(lbl, gridBagConstraints);

        modeCombo = new JComboBox();
        modeCombo.addItem("in");
        modeCombo.addItem("out");
        modeCombo.setEnabled(false);
        /* ===== coor: 1 (1,0) ===== */
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(5, 1, 5, 1);
        northPanel.add(modeCombo, gridBagConstraints1);

        lbl = new JLabel("fill:");
        lbl.setToolTipText("This field is only used for Transition element");
        /* ===== coor: 2 (2,0) ===== */
        gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.insets = new Insets(5, 1, 5, 1);
        gridBagConstraints2.anchor = GridBagConstraints.EAST;
        northPanel.add(lbl, gridBagConstraints2);

        fillCombo = new JComboBox();
        fillCombo.addItem("remove");
        fillCombo.addItem("freeze");
        fillCombo.addItem("hold");
        fillCombo.addItem("transition");
        fillCombo.addItem("auto");
        fillCombo.addItem("default");
        /* ===== coor: 3 (3,0) ===== */
        gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints3.insets = new Insets(5, 1, 5, 1);
        northPanel.add(fillCombo, gridBagConstraints3);

        // When the reference document's namespace prefix equals this label, the fill combo is
        // disabled.
        XmlDocument doc2 = (XmlDocument) context.attributeView.getReferenceNode();
        String t2 = doc2.getNamespacePrefix();

        if (t2.equals("Java mobile application (MIDlet)")) {
            fillCombo.setEnabled(false);
        }
        /* ===== coor: 2 (0,1) */
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.weighty = 1;
        add(northPanel, gridBagConstraints);

        northPanel = new JPanel();
        northPanel.setLayout(new GridBagLayout());
        northPanel.setBorder(new TitledBorder("Repeat property"));
        lbl = new JLabel("repeatCount:");
        /* ==== coor (0,0) ==== */
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(5, 1, 5, 1);
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.weightx = .1d;
        northPanel.add(lbl, gridBagConstraints);

        repeatField = new JTextField(new DigitsOnlyDocument(), null, 0);
        repeatField.setPreferredSize(zeroSize);
        /* ==== coor (1,0) ==== */
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(5, 1, 5, 1);
        gridBagConstraints1.weightx = .1d;
        northPanel.add(repeatField, gridBagConstraints1);

        lbl = new JLabel("activeDur:");
        /* ==== coor (2,0) ==== */
        gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.insets = new Insets(5, 1, 5, 1);
        gridBagConstraints2.anchor = GridBagConstraints.EAST;
        northPanel.add(lbl, gridBagConstraints2);

        activeDurField = new JTextField();
        activeDurField.setEditable(false);
        /* ==== coor (3,0) ==== */
        gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints3.insets = new Insets(5, 1, 5, 1);
        gridBagConstraints3.weightx = .1d;
        northPanel.add(activeDurField, gridBagConstraints3);

        /* ==== coor (0,2) ==== */
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.weighty = 1;
        add(northPanel, gridBagConstraints);

        /* ==== set the name ==== */
        durField.setName("DurPref");
        // Enter in any of these fields raises an action event that `actionPerformed` passes to
        // `commitField`.
        durField.addActionListener(this);
        endField.setName("DurPref");
        endField.addActionListener(this);
        beginField.setName("BeginPref");
        beginField.addActionListener(this);

        repeatField.setName("repeatCount");
        repeatField.addActionListener(this);
        // Only the repeat field also commits on focus loss, so `focusLost` only ever sees the
        // repeat field.
        repeatField.addFocusListener(this);
        modeCombo.setName("mode");
        modeCombo.addActionListener(this);
        fillCombo.setName("fill");
        fillCombo.addActionListener(this);

    }

    public final void actionPerformed(ActionEvent e) {

        // Events that arrive while `refreshFields` is filling the widgets are ignored, so
        // programmatic selections are not written back to the element.
        if (updating == false) {
            return;
        }
        try {
            JComponent obj = (JComponent) e.getSource();

            if (obj == durField || obj == endField || obj == beginField
                    || obj == repeatField) {
                commitField(obj);
                return;
            } else if (obj == beginCombo || obj == durationCombo) {
                /*
                 * We do handle begin and duration combo box selection
                 * elsewhere
                 */
                return;
            }
            if (obj == modeCombo) {
                // Mode is written only when the combo is enabled and differs from the stored
                // value. The combo is enabled only for elements that have a transition and a mode.
                if (modeCombo.isEnabled() && !element.getAttribute("mode").equals(modeCombo.getSelectedItem())) {
                    element.setAttributeNS(
                            "http://www.eman.example/dtd/eman",
                            "mode", (String) modeCombo.getSelectedItem(), (short) 1);
                }
            } else if (obj == fillCombo) {
                // Fill is written only when the selection differs from the stored value, which
                // avoids redundant writes when a refresh reselects the same item.
                if (!element.getAttribute("fill").equals(fillCombo.getSelectedItem())) {
                    element.setAttributeNS(
                            "http://www.eman.example/dtd/eman",
                            "fill", (String) fillCombo.getSelectedItem(), (short) 1);
                }
            }
        } catch (Exception ex) {
            // Any failure while handling the event is printed and swallowed, so the panel stays
            // usable.
            ex.printStackTrace();
        }
    }

    private void commitField(JComponent obj) {
        JTextField field = (JTextField) obj;
        EditionManager eMan = null;
        TemporalElement parent = null;
        // Blank input is shown as "0", but `value` keeps the trimmed original; the repeat branch
        // relies on that.
        String value = field.getText().trim();
        if (value == null || value.equals("")) {
            field.setText("0");
        }

        eMan = ((EmanDocument) element.getOwnerDocument()).getEditor().getEditionManager();

        // Top-level elements have no temporal parent, so the element itself is registered and
        // notified.
        if ((parent = element.getTemporalParent()) == null) {
            parent = element;
        }

        if (obj == durField) {

            // Unchanged input returns before any edit is registered.
            if (element.getDuration() == Integer.parseInt(durField.getText())) {
                return;
            }
            // The edit is registered and the parent's `onRemoved` is called before any timing
            // attribute changes.
            eMan.registerEdit(parent, "EditionManager_temporalattrs");
            parent.onRemoved();
            int newDur = 0;
            // The combo listeners are detached here and re-attached once the Duration attribute
            // has been written.
            beginCombo.removeItemListener(beginListener);
            durationCombo.removeItemListener(durationListener);
            newDur = Integer.parseInt(durField.getText());
            element.getDurationAttr().setIntValue(newDur);
            // The field is reloaded from the element, so it shows the duration the model actually
            // keeps, together with the new end.
            durField.setText(Integer.toString(element.getDuration()));
            this.endField.setText(Integer.toString(element.getEnd()));

            element.setNamespacedAttribute(
                    "http://www.eman.example/dtd/eman",
                    "Duration", "pref:" + element.getDuration() + "ms");
            beginCombo.addItemListener(beginListener);
            durationCombo.addItemListener(durationListener);
            // Active duration is the repeat count times the duration, cut to an int. For example,
            // repeat 2 and duration 1500 give 3000. An unparsable repeat resets the count to 1 and
            // copies the duration.
            double repeat = 0;

            try {
                repeat = Double.parseDouble(repeatField.getText());
                activeDurField.setText(Integer.toString((int) (repeat * element.getDuration())));

            } catch (NumberFormatException ex) {
                repeatField.setText("1");
                activeDurField.setText(durField.getText());
            }
        } else if (obj == this.endField) {
            if (element.getEnd() == Integer.parseInt(this.endField.getText())) {
                return;
            }
            eMan.registerEdit(parent, "EditionManager_temporalattrs");
            parent.onRemoved();

            // The end value is turned into a duration relative to the begin field. For example,
            // end 5000 and begin 1000 store "pref:4000ms", then `setEnd` records the end itself.
            int dur = 0, begin = 0, end = 0;
            end = Integer.parseInt(this.endField.getText());
            begin = Integer.parseInt(beginField.getText());
            dur = end - begin;
            element.setNamespacedAttribute(
                    "http://www.eman.example/dtd/eman",
                    "Duration", "pref:" + dur + "ms");
            element.setEnd(end);
            durField.setText(Integer.toString(element.getDuration()));
            this.endField.setText(Integer.toString(element.getEnd()));
        } else if (obj == beginField) {
            if (element.getBegin() == Integer.parseInt(beginField.getText())) {
                return;
            }
            eMan.registerEdit(parent, "EditionManager_temporalattrs");
            parent.onRemoved();

            // Both the text and int forms of Begin are written. All three fields are then
            // reloaded, because duration and end are read back from the element after the change.
            int begin = Integer.parseInt(beginField.getText());
            element.setNamespacedAttribute(
                    "http://www.eman.example/dtd/eman",
                    "Begin", "pref:" + begin + "ms");
            element.getBeginAttr().setIntValue(begin);

            durField.setText(Integer.toString(element.getDuration()));
            beginField.setText(Integer.toString(element.getBegin()));
            this.endField.setText(Integer.toString(element.getEnd()));

        } else if (obj == repeatField) {
            // Compared with the raw stored repeatCount text. Unlike the timing fields, repeat
            // changes do not register an edit.
            if (element.getAttribute("repeatCount").equals(repeatField.getText())) {
                return;
            }
            // An empty or zero repeat count is replaced by "1" before parsing.
            if (value.equals("") || value.equals("0")) {
                field.setText("1");
            }

            try {
                // This path shows the product as a double: repeat 2 and duration 1500 show
                // "3000.0".
                double repeat = Double.parseDouble(repeatField.getText());
                activeDurField.setText(Double.toString(repeat * element.getDuration()));
                element.setAttributeNS(
                        "http://www.eman.example/dtd/eman",
                        "repeatCount",
                        repeatField.getText(), (short) 1);
            } catch (NumberFormatException ex) {
                repeatField.setText("1");
                activeDurField.setText(durField.getText());
                element.setAttributeNS(
                        "http://www.eman.example/dtd/eman",
                        "repeatCount", "1", (short) 1);
            }
        }
    }

    public final void focusGained(FocusEvent e) {
    }

    public final void focusLost(FocusEvent e) {
        JComponent component = (JComponent) e.getSource();
        commitField(component);
    }

    /**
     * The node must be a TemporalElement. Listeners are detached before combo items change, and
     * `refreshFields` re-attaches them, so each call ends with one registration per combo.
     */
    public final void setNode(Node node) {
        element = (TemporalElement) node;
        TemporalContainer parent = element.getTemporalParent();

        beginCombo.removeItemListener(beginListener);
        durationCombo.removeItemListener(durationListener);
        // Under a forward parent the third item, "indefinite", is removed from both combos;
        // otherwise it is added back if missing.
        boolean isForward = parent != null && parent.isForward();
        if (isForward) {
            if (beginCombo.getItemCount() == 3) {
                beginCombo.removeItemAt(2);
            }
            if (durationCombo.getItemCount() == 3) {
                durationCombo.removeItemAt(2);
            }
        } else {
            if (beginCombo.getItemCount() == 2) {
                beginCombo.addItem("indefinite");
            }
            if (durationCombo.getItemCount() == 2) {
                durationCombo.addItem("indefinite");
            }
        }

        refreshFields();
    }

    private void refreshFields() {

        // Cleared for the whole refresh and set again at the end, so `actionPerformed` ignores the
        // selections made here.
        updating = false;
        durField.setText(Integer.toString(element.getDuration()));
        // Combo index follows the stored text: empty gives 1 (default), "indefinite" gives 2, and
        // anything else gives 0 (definite).
        if (element.getAttribute("Duration").equals("")) {
            durField.setEnabled(true);
            this.durationCombo.setSelectedIndex(1);
        } else if (element.getAttribute("Duration").equals("indefinite")) {
            durField.setEnabled(false);
            this.durationCombo.setSelectedIndex(2);
        } else {
            durField.setEnabled(true);
            this.durationCombo.setSelectedIndex(0);
        }
        /* Initialize beginField and its combo box */
        beginField.setText(Integer.toString(element.getBegin()));
        if (element.getAttribute("Begin").equals("")) {
            beginField.setEnabled(true);
            this.beginCombo.setSelectedIndex(1);
        } else if (element.getAttribute("Begin").equals("indefinite")) {
            beginField.setEnabled(false);
            this.beginCombo.setSelectedIndex(2);
        } else {
            beginField.setEnabled(true);
            this.beginCombo.setSelectedIndex(0);
        }
        beginCombo.addItemListener(beginListener);
        durationCombo.addItemListener(durationListener);
        endField.setText(Integer.toString(element.getEnd()));

        repeatField.setText(element.getAttribute("repeatCount"));
        if (element.getAttribute("repeatCount").equals("")) {
            activeDurField.setText(durField.getText());
        } else {
            // Uses int arithmetic: a duration of 4000 with repeatCount 3 shows 12000.
            activeDurField.setText(Integer.toString(element.getDuration() * element.getIntAttribute("repeatCount")));
        }

        // Mode is editable only when the element has a transition and already stores a mode;
        // otherwise the combo is disabled.
        if (element.hasTransition()) {
            if (!element.getAttribute("mode").equals("")) {
                modeCombo.setEnabled(true);
                modeCombo.setSelectedItem(element.getAttribute("mode"));
            } else {

                modeCombo.setEnabled(false);
            }
        } else {
            modeCombo.setEnabled(false);
        }
        if (!element.getAttribute("fill").equals("")) {
            fillCombo.setSelectedItem(element.getAttribute("fill"));
        } else {
            // Without a stored fill, the first item, "remove", is shown.
            fillCombo.setSelectedIndex(0);
        }
        updating = true;
    }

    /**
     * Called with a changed model attribute. It re-syncs the matching field and combo from the
     * element, and unknown attribute names are reported through ErrorDisplay.
     */
    public final void onAttributeChanged(BaseAttr attribute) {
        if (attribute == null) {
            return;
        }

        if (attribute.getName().equals("BeginPref")) {
            // Clearing the flag first makes a SELECTED event from the selection below restore the
            // flag and skip writing back to the element.
            beginSynced = false;
            beginField.setText(Integer.toString(element.getBegin()));
            if (element.getAttribute("Begin").equals("")) {
                beginCombo.setSelectedIndex(1);
            } else if (element.getAttribute("Begin").equals("indefinite")) {
                beginCombo.setSelectedIndex(2);
            } else {
                beginCombo.setSelectedIndex(0);
            }
        } else if (attribute.getName().equals("DurPref")) {
            durationSynced = false;
            durField.setText(Integer.toString(element.getDuration()));
            if (element.getAttribute("Duration").equals("")) {
                durationCombo.setSelectedIndex(1);
            } else if (element.getAttribute("Duration").equals("indefinite")) {
                durationCombo.setSelectedIndex(2);
            } else {
                durationCombo.setSelectedIndex(0);
            }

            // The active duration is recomputed because the duration changed. An unparsable repeat
            // count resets to 1.
            double repeat = 0;

            try {
                repeat = Double.parseDouble(repeatField.getText());
                activeDurField.setText(Double.toString(repeat * element.getDuration()));
            } catch (NumberFormatException ex) {
                repeatField.setText("1");
                activeDurField.setText(durField.getText());
            }
        } else if (attribute.getName().equals("EndPref")) {
            endField.setText(Integer.toString(element.getEnd()));
        } else {
            ErrorDisplay.reportErrorFor(this,
                    "syncWithAttr(BaseAttr vAttr)",
                    16,
                    1, " We have not implemented "
                    + "yet the synchronization for attribut "
                    + attribute.getName(), true);
        }
    }
}
