/*
 * Lets the user edit the animation settings of a media element (animated attribute, additive,
 * fill, calc mode, motion path type, key times, values and curve points) and writes each edit back
 * to that element through setAttribute with flag (short)1. The constructor builds a titled
 * GridBagLayout form and registers this panel as the action listener of every combo box. setNode
 * picks the element, fills the attribute-name choices from its content type, loads the stored
 * values, and only then sets updating to true. Until setNode has run, animation is null and no
 * edit is written. actionPerformed writes just the attribute whose combo box fired. applyChanges
 * writes every attribute that differs from the form.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute;

import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;
import VN.tellazo.tienthinh.Eman.Models.Document.ActorDefElement;
import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.MediaElement;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanNode;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.w3c.dom.Node;

public final class AnimationPropertiesPanel extends JPanel implements AttributeEditor, ActionListener {
    JComboBox attrNameBox;
    JComboBox calcModeBox;
    JComboBox additiveBox;
    private JComboBox fillBox;
    /**
     * The element being edited: the media of an ActorDefElement, or the node itself. setNode sets
     * it, and actionPerformed and applyChanges dereference it.
     */
    MediaElement animation;
    /**
     * Kept so that setNode can remove the previous path listener before adding a new one. Without
     * this, listeners would pile up on pathButton, one per node shown.
     */
    private AnimationEditorListener pathListener;
    private JButton pathButton;
    JComboBox motionPathTypeBox;
    JTextField valuesField;
    JTextField curvePointsField;
    JTextField keyTimesField;
    /**
     * Gate for actionPerformed. It is false while setNode fills the widgets, because JComboBox
     * fires action events on addItem and setSelectedItem, and those events must not be written
     * back to the element.
     */
    private boolean updating = false;
    static final Dimension preferredSize = new Dimension(800, 25);
    Vector curveList;
    AttributeEntry pointList;
    int index;
    TokenListPanel handler;
    SliderCanvas pathNode;
    JButton keyTimesButton;
    JButton valuesButton;
    JFrame frame;
    static final Stroke thickStroke = new BasicStroke(2);
    static final Stroke thinStroke = new BasicStroke(1);

    /**
     * Row 0 holds the labels and row 1 the matching combo boxes. The rows below hold the motion
     * path controls, curve points, key times and values, with the path button spanning rows 3 to 5
     * in column 4.
     */
    public AnimationPropertiesPanel() {
        setLayout(new BorderLayout());
        JPanel aniProperties = new JPanel();
        aniProperties.setLayout(new GridBagLayout());
        aniProperties.setBorder(new TitledBorder("Animation Properties"));
        JLabel label;
        GridBagConstraints gb;
        (label = new JLabel("attrName")).setToolTipText("Animated attribute");
        (gb = new GridBagConstraints()).insets = new Insets(1, 1, 0, 1);
        // Labels and boxes are aligned to the left.
        gb.anchor = GridBagConstraints.WEST;
        aniProperties.add(label, gb);
        (label = new JLabel("additive")).setToolTipText("Animation modification mode");
        (gb = new GridBagConstraints()).insets = new Insets(1, 1, 0, 1);
        gb.anchor = GridBagConstraints.WEST;
        gb.gridx = 2;
        gb.gridy = 0;
        aniProperties.add(label, gb);
        (label = new JLabel("fill")).setToolTipText("Fill mode");
        (gb = new GridBagConstraints()).insets = new Insets(1, 1, 0, 1);
        gb.anchor = GridBagConstraints.WEST;
        gb.gridx = 3;
        gb.gridy = 0;
        aniProperties.add(label, gb);
        (label = new JLabel("calcMode")).setToolTipText("Calculation mode");
        (gb = new GridBagConstraints()).gridwidth = GridBagConstraints.REMAINDER;
        gb.insets = new Insets(1, 1, 0, 1);
        gb.anchor = GridBagConstraints.WEST;
        gb.gridx = 4;
        gb.gridy = 0;
        aniProperties.add(label, gb);
        attrNameBox = new JComboBox();
        (gb = new GridBagConstraints()).gridwidth = 2;
        gb.insets = new Insets(0, 1, 1, 1);
        gb.anchor = GridBagConstraints.WEST;
        gb.gridx = 0;
        gb.gridy = 1;
        aniProperties.add(attrNameBox, gb);
        additiveBox = new JComboBox();
        additiveBox.addItem("sum");
        additiveBox.addItem("replace");
        (gb = new GridBagConstraints()).fill = GridBagConstraints.HORIZONTAL;
        gb.insets = new Insets(0, 1, 1, 1);
        gb.anchor = GridBagConstraints.WEST;
        gb.gridx = 2;
        gb.gridy = 1;
        aniProperties.add(additiveBox, gb);
        fillBox = new JComboBox();
        fillBox.addItem("hold");
        fillBox.addItem("remove");
        (gb = new GridBagConstraints()).fill = GridBagConstraints.HORIZONTAL;
        gb.insets = new Insets(0, 1, 1, 1);
        gb.anchor = GridBagConstraints.WEST;
        gb.gridx = 3;
        gb.gridy = 1;
        aniProperties.add(fillBox, gb);
        calcModeBox = new JComboBox();
        calcModeBox.addItem("discrete");
        calcModeBox.addItem("linear");
        calcModeBox.addItem("paced");
        (gb = new GridBagConstraints()).gridwidth = GridBagConstraints.REMAINDER;
        gb.insets = new Insets(0, 1, 1, 1);
        gb.anchor = GridBagConstraints.WEST;
        gb.gridx = 4;
        gb.gridy = 1;
        aniProperties.add(calcModeBox, gb);
        (label = new JLabel("motionPath")).setToolTipText("motion path");
        (gb = new GridBagConstraints()).insets = new Insets(1, 1, 1, 1);
        gb.anchor = GridBagConstraints.EAST;
        gb.gridx = 0;
        gb.gridy = 2;
        aniProperties.add(label, gb);
        motionPathTypeBox = new JComboBox();
        motionPathTypeBox.addItem("lines");
        motionPathTypeBox.addItem("curves");
        // The item listener is added on top of the action listener registered at the end of the
        // constructor. Both fire when the selection changes.
        motionPathTypeBox.addItemListener(new ComboSelectionListener2(this));
        (gb = new GridBagConstraints()).insets = new Insets(0, 1, 1, 1);
        gb.anchor = GridBagConstraints.EAST;
        gb.gridx = 0;
        gb.gridy = 3;
        aniProperties.add(motionPathTypeBox, gb);
        (label = new JLabel("keyTimes")).setToolTipText("Key Time List");
        (gb = new GridBagConstraints()).insets = new Insets(1, 1, 1, 1);
        gb.anchor = GridBagConstraints.EAST;
        gb.gridx = 0;
        gb.gridy = 4;
        aniProperties.add(label, gb);
        keyTimesField = new JTextField();
        // Read-only. Only setNode gives it text, and applyChanges compares it trimmed.
        keyTimesField.setEditable(false);
        (gb = new GridBagConstraints()).gridwidth = 3;
        gb.fill = GridBagConstraints.HORIZONTAL;
        gb.insets = new Insets(1, 1, 1, 1);
        gb.anchor = GridBagConstraints.EAST;
        gb.gridx = 1;
        gb.gridy = 4;
        // This field takes the grid's spare width and height, so the form stretches here and not
        // around the combo boxes.
        gb.weightx = 1.0D;
        gb.weighty = 1.0D;
        aniProperties.add(keyTimesField, gb);
        pathButton = new JButton();
        pathButton.setIcon(SystemResources.getIcon("stock_li.png"));
        pathButton.setFont(SystemResources.getFont(6));
        (gb = new GridBagConstraints()).gridwidth = 1;
        // Spans rows 3 to 5, so the button sits beside the curve points, key times and values
        // fields.
        gb.gridheight = 3;
        gb.fill = GridBagConstraints.BOTH;
        gb.insets = new Insets(1, 1, 1, 1);
        gb.anchor = GridBagConstraints.EAST;
        gb.gridx = 4;
        gb.gridy = 3;
        aniProperties.add(pathButton, gb);
        (label = new JLabel("keyValues")).setToolTipText("Key Values List");
        (gb = new GridBagConstraints()).insets = new Insets(1, 1, 1, 1);
        gb.anchor = GridBagConstraints.EAST;
        gb.gridx = 0;
        gb.gridy = 5;
        aniProperties.add(label, gb);
        valuesField = new JTextField();
        valuesField.setEditable(false);
        (gb = new GridBagConstraints()).gridwidth = 3;
        gb.fill = GridBagConstraints.HORIZONTAL;
        gb.insets = new Insets(1, 1, 1, 1);
        gb.anchor = GridBagConstraints.EAST;
        gb.gridx = 1;
        gb.gridy = 5;
        aniProperties.add(valuesField, gb);
        (label = new JLabel("curvePoints")).setToolTipText("Curve Point Controle");
        (gb = new GridBagConstraints()).insets = new Insets(1, 1, 1, 1);
        gb.gridwidth = 3;
        // Centred across columns 1 to 3, above the curve points field in row 3.
        gb.anchor = GridBagConstraints.CENTER;
        gb.gridx = 1;
        gb.gridy = 2;
        aniProperties.add(label, gb);
        curvePointsField = new JTextField();
        curvePointsField.setEditable(false);
        (gb = new GridBagConstraints()).fill = GridBagConstraints.HORIZONTAL;
        gb.gridwidth = 3;
        gb.insets = new Insets(1, 1, 1, 1);
        gb.anchor = GridBagConstraints.EAST;
        gb.gridx = 1;
        gb.gridy = 3;
        aniProperties.add(curvePointsField, gb);
        // Placed at "North", so the form keeps its preferred height when the panel grows.
        add(aniProperties, "North");
        // These names are what actionPerformed matches on to find which box fired. Each must equal
        // the string tested there.
        attrNameBox.setName("aniattrname");
        attrNameBox.addActionListener(this);
        additiveBox.setName("aniadditivename");
        additiveBox.addActionListener(this);
        fillBox.setName("anifillname");
        fillBox.addActionListener(this);
        motionPathTypeBox.setName("animotionpathname");
        // In actionPerformed, this box's events also write the curve points, since
        // curvePointsField has no listener in this class.
        motionPathTypeBox.addActionListener(this);
        calcModeBox.setName("anicalcmodename");
        calcModeBox.addActionListener(this);
        setName("aniabstractattrPanel");
    }

    @Override
    public final void setNode(Node node) {
        // From here until the last line, programmatic selection changes fire action events that
        // actionPerformed ignores.
        updating = false;
        EmanNode n = (EmanNode)node;
        // For an ActorDefElement, its media is edited. Any other node is cast to MediaElement
        // directly.
        if (n instanceof ActorDefElement) {
            animation = (MediaElement)((ActorDefElement)n).getMedia();
        }
        else {
            animation = (MediaElement)n;
        }
        // The content type picks the attribute-name list and whether motion path editing is on. A
        // content type containing none of "/attr", "/color" or "/motion" leaves the previous list
        // and curve state unchanged.
        if (animation.getContentType().indexOf("/attr") != -1) {
            attrNameBox.removeAllItems();
            String platform = n.getOwnerDocumentImpl().getConsumerType();
            // With the MIDlet consumer type, AlphaSource and FontSize are left out, so only Width,
            // Height and Scale are offered.
            if (!platform.equals("Java mobile application (MIDlet)")) {
                attrNameBox.addItem("AlphaSource");
                attrNameBox.addItem("FontSize");
            }
            attrNameBox.addItem("Width");
            attrNameBox.addItem("Height");
            attrNameBox.addItem("Scale");
            setCurveEnabled(false);
        }
        else if (animation.getContentType().indexOf("/color") != -1) {
            attrNameBox.removeAllItems();
            attrNameBox.addItem("LinePaint");
            attrNameBox.addItem("FillPaint");
            setCurveEnabled(false);
        }
        else if (animation.getContentType().indexOf("/motion") != -1) {
            attrNameBox.removeAllItems();
            attrNameBox.addItem("Position");
            setCurveEnabled(true);
        }
        // On a non-editable JComboBox, setSelectedItem with a value not in the list leaves the
        // current selection unchanged. For example, a stored calcMode of "spline" keeps whatever
        // was selected before.
        calcModeBox.setSelectedItem(animation.getAttribute("calcMode"));
        String attrName = animation.getAttribute("attributeName");
        attrNameBox.setSelectedItem(attrName);
        valuesField.setText(animation.getAttribute("values"));
        keyTimesField.setText(animation.getAttribute("keyTimes"));
        additiveBox.setSelectedItem(animation.getAttribute("additive"));
        fillBox.setSelectedItem(animation.getAttribute("fill"));
        // The old listener is swapped for a new one bound to this panel, so each click runs
        // exactly one AnimationEditorListener.
        pathButton.setEnabled(true);
        if (pathListener != null)
            pathButton.removeActionListener(pathListener);
        pathListener = new AnimationEditorListener(this);
        pathButton.addActionListener(pathListener);
        // Only motion animations have the path type box enabled. A stored "curves" selects index 1
        // and loads the control points, and any other value selects "lines".
        if (motionPathTypeBox.isEnabled()) {
            String pathType = animation.getAttribute("motionPathType");
            if (pathType.equals("curves")) {
                motionPathTypeBox.setSelectedIndex(1);
                curvePointsField.setText(animation.getAttribute("curveCtrlPoints"));
            }
            else
                motionPathTypeBox.setSelectedIndex(0);
        }
        // From now on, user edits in the combo boxes are written to the element.
        updating = true;
    }

    /**
     * The source's component name decides which attribute is written. Each branch writes only when
     * the selected text differs from the stored value, so choosing the value already stored causes
     * no write.
     */
    public final void actionPerformed(ActionEvent e) {
        if (!updating)
            return;
        Component c = (Component)e.getSource();
        String name = c.getName();
        if (name.equals("aniattrname")) {
            if (!animation.getAttribute("attributeName").equals(attrNameBox.getSelectedItem().toString())) {
                ((BaseNode) animation).setAttribute("attributeName", attrNameBox.getSelectedItem().toString(), (short)1);
            }
        }
        else if (name.equals("anicalcmodename")) {
            if (!animation.getAttribute("calcMode").equals(calcModeBox.getSelectedItem().toString())) {
                ((BaseNode) animation).setAttribute("calcMode", calcModeBox.getSelectedItem().toString(), (short)1);
            }
        }
        else if (name.equals("aniadditivename")) {
            if (!animation.getAttribute("additive").equals(additiveBox.getSelectedItem().toString())) {
                ((BaseNode) animation).setAttribute("additive", additiveBox.getSelectedItem().toString(), (short)1);
            }
        }
        else if (name.equals("anifillname")) {
            if (!animation.getAttribute("fill").equals(fillBox.getSelectedItem().toString())) {
                ((BaseNode) animation).setAttribute("fill", fillBox.getSelectedItem().toString(), (short)1);
            }
        }
        else if (name.equals("animotionpathname")) {
            // The motion path type is written only when the box is enabled, which means only for
            // motion content.
            if (motionPathTypeBox.isEnabled()) {
                if (!animation.getAttribute("motionPathType").equals(motionPathTypeBox.getSelectedItem().toString())) {
                    ((BaseNode) animation).setAttribute("motionPathType", motionPathTypeBox.getSelectedItem().toString(), (short)1);
                }
            }
            // The curve points go out with the motion path event because their read-only field
            // fires no events of its own.
            if (curvePointsField.isEnabled()) {
                if (!animation.getAttribute("curveCtrlPoints").equals(curvePointsField.getText())) {
                    ((BaseNode) animation).setAttribute("curveCtrlPoints", curvePointsField.getText(), (short)1);
                }
            }
        }
    }

    /**
     * Disabling also clears the curve points text, so points from an earlier motion element are
     * not shown or written for attr or color elements. Enabling leaves the text for setNode to
     * fill.
     */
    private void setCurveEnabled(boolean enabled) {
        motionPathTypeBox.setEnabled(enabled);
        if (!enabled)
            curvePointsField.setText("");
    }

    /**
     * Writes the whole form regardless of updating. Each attribute is set only when it differs
     * from the stored value.
     */
    public final void applyChanges() {
        if (!animation.getAttribute("attributeName").equals(attrNameBox.getSelectedItem().toString())) {
            ((BaseNode) animation).setAttribute("attributeName", attrNameBox.getSelectedItem().toString(), (short)1);
        }
        if (motionPathTypeBox.isEnabled()) {
            if (!animation.getAttribute("motionPathType").equals(motionPathTypeBox.getSelectedItem().toString())) {
                ((BaseNode) animation).setAttribute("motionPathType", motionPathTypeBox.getSelectedItem().toString(), (short)1);
            }
        }
        if (curvePointsField.isEnabled()) {
            if (!animation.getAttribute("curveCtrlPoints").equals(curvePointsField.getText())) {
                ((BaseNode) animation).setAttribute("curveCtrlPoints", curvePointsField.getText(), (short)1);
            }
        }
        if (!animation.getAttribute("calcMode").equals(calcModeBox.getSelectedItem().toString())) {
            ((BaseNode) animation).setAttribute("calcMode", calcModeBox.getSelectedItem().toString(), (short)1);
        }
        // The comparison uses trimmed text. A stored "0;1" and a field holding " 0;1 " therefore
        // cause no write.
        if (!animation.getAttribute("values").equals(valuesField.getText().trim())) {
            ((BaseNode) animation).setAttribute("values", valuesField.getText().trim(), (short)1);
        }
        if (!animation.getAttribute("keyTimes").equals(keyTimesField.getText().trim())) {
            ((BaseNode) animation).setAttribute("keyTimes", keyTimesField.getText().trim(), (short)1);
        }
        if (!animation.getAttribute("additive").equals(additiveBox.getSelectedItem().toString())) {
            ((BaseNode) animation).setAttribute("additive", additiveBox.getSelectedItem().toString(), (short)1);
        }
        if (!animation.getAttribute("fill").equals(fillBox.getSelectedItem().toString())) {
            ((BaseNode) animation).setAttribute("fill", fillBox.getSelectedItem().toString(), (short)1);
        }
    }

    /**
     * Empty, so attribute changes made elsewhere do not refresh this panel. Only a new setNode
     * call reloads it.
     */
    @Override
    public final void onAttributeChanged(BaseAttr attribute) {

    }
}
