/*
 * Builds, on first use, a frame for editing an attribute's animation as a list of keys, each an
 * AttributeEntry holding a time offset and a value, and supplies static helpers that insert,
 * remove and write out those keys. The frame, the value editor (handler), the key list and the
 * selected index all live on the shared AnimationPropertiesPanel, so the helpers read and change
 * that panel's state. The helpers also use the scroll pane and Auto check box created in
 * actionPerformed, so they can run only after the frame has been built. Applying turns the key
 * list into two semicolon-separated strings and hands them to the panel.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

/**
 * Holds the panel it works on, plus the two components created with the frame that the static
 * helpers read later.
 */
final class AnimationEditorListener implements ActionListener {

    final AnimationPropertiesPanel owner;
    /**
     * Created in actionPerformed; the helpers invalidate it after each change so the viewport lays
     * out the editor again.
     */
    JScrollPane keyValuesPane;
    /**
     * When selected, adding or removing a key respaces the inner key times evenly instead of
     * keeping the user's times.
     */
    JCheckBox autoCheckBox;

    AnimationEditorListener(final AnimationPropertiesPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(final ActionEvent actionEvent) {
        // The frame is built only while the panel has none, so further clicks while one exists do
        // nothing here.
        if (this.owner.frame == null) {
            // The attribute chosen in the panel's combo box both titles the frame and picks the
            // value editor below.
            final String attrName = this.owner.attrNameBox.getSelectedItem().toString();
            this.owner.frame = new JFrame(attrName + " animation editor");
            //create layout
            final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            // Centres a 400x450 frame: on a 1920x1080 screen x = (1920-400)/2 = 760 and y =
            // (1080-450)/2 = 315.
            owner.frame.setBounds((screenSize.width - 400) / 2,
                    (screenSize.height - 450) / 2, 400, 450);
            owner.frame.getContentPane().setLayout(new BorderLayout());
            owner.frame.setAlwaysOnTop(true);

            // This GridBagLayout replaces the BorderLayout set just above; each section below uses
            // gridwidth REMAINDER, so it takes a row of its own.
            owner.frame.getContentPane().setLayout(new GridBagLayout());
            //create counter button
            this.owner.valuesButton = new JButton("+");
            // Both counter buttons start disabled, and nothing in this method enables them.
            this.owner.valuesButton.setEnabled(false);
            this.owner.valuesButton.addActionListener(new FirstActionListener(this));
            this.owner.keyTimesButton = new JButton("-");
            this.owner.keyTimesButton.addActionListener(new SecondActionListener(this));
            this.owner.keyTimesButton.setEnabled(false);
            JPanel buttonPanel = new JPanel();
            buttonPanel.add(owner.valuesButton);
            buttonPanel.add(owner.keyTimesButton);
            GridBagConstraints constraints = new GridBagConstraints();
            constraints.gridwidth = GridBagConstraints.REMAINDER;
            constraints.insets = new Insets(5, 1, 5, 1);
            constraints.weightx = 1;
            owner.frame.getContentPane().add(buttonPanel, constraints);
            //create key values panel
            this.keyValuesPane = new JScrollPane();
            this.keyValuesPane.getViewport().setScrollMode(JViewport.BACKINGSTORE_SCROLL_MODE);
            this.keyValuesPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
            this.keyValuesPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
            this.keyValuesPane.setBorder(BorderFactory.createTitledBorder("key values"));
            constraints = new GridBagConstraints();
            constraints.gridwidth = GridBagConstraints.REMAINDER;
            constraints.fill = GridBagConstraints.BOTH;
            constraints.insets = new Insets(5, 1, 5, 1);
            constraints.weightx = 1;
            // Only the key values row gets vertical weight and BOTH fill, so it absorbs all extra
            // height when the frame is resized.
            constraints.weighty = 1;
            owner.frame.getContentPane().add(this.keyValuesPane, constraints);
            //create key time panel
            final JPanel keyTimesPanel = new JPanel(new BorderLayout());
            keyTimesPanel.setBorder(BorderFactory.createTitledBorder("key times"));
            this.autoCheckBox = new JCheckBox("Auto");
            // Auto spacing is on by default.
            this.autoCheckBox.setSelected(true);
            keyTimesPanel.add(this.autoCheckBox, BorderLayout.WEST);
            // The slider canvas is stored on the panel as pathNode; addKeyFrame and removeKeyFrame
            // read its model for the key list and the selected index.
            this.owner.pathNode = new SliderCanvas(owner);
            keyTimesPanel.add(this.owner.pathNode, BorderLayout.CENTER);
            constraints = new GridBagConstraints();
            constraints.gridwidth = GridBagConstraints.REMAINDER;
            constraints.insets = new Insets(5, 1, 5, 1);
            constraints.weightx = 1;
            owner.frame.getContentPane().add(keyTimesPanel, constraints);
            //create action buttons
            final JButton okButton = new JButton("Ok");
            okButton.addActionListener(new DisposeActionListener(this));
            final JButton applyButton = new JButton("Apply");
            applyButton.addActionListener(new DialogListener(this));
            final JButton cancelButton = new JButton("Cancel");
            cancelButton.addActionListener(new CloseDialogListener(this));
            owner.frame.addWindowListener(new CloseDialogAdapter(this));
            buttonPanel = new JPanel();
            buttonPanel.add(okButton);
            buttonPanel.add(applyButton);
            buttonPanel.add(cancelButton);
            constraints = new GridBagConstraints();
            constraints.gridwidth = GridBagConstraints.REMAINDER;
            constraints.insets = new Insets(5, 1, 5, 1);
            owner.frame.getContentPane().add(buttonPanel, constraints);
            //************************
            //assign appropriate editor
            //************************
            if (attrName.equals("AlphaSource")) {
                owner.handler = new FloatSliderEditor(owner);
            } else if (attrName.equals("FontSize")) {
                owner.handler = new IntegerComboEditor(owner);
            } else if (attrName.equals("Width") || attrName.equals("Height")) {
                owner.handler = new TextValuePanel(owner);
            } else if (attrName.equals("Scale")) {
                owner.handler = new FloatFieldEditor(owner);
            } else if (attrName.equals("LinePaint") || attrName.equals("FillPaint")) {
                owner.handler = new ColorListPanel(owner);
            } else if (attrName.equals("Position")) {
                owner.handler = new PositionAttrEditor(owner);
            }
            // The key list is taken from the new editor before reset is called on it.
            owner.curveList = owner.handler.getValues();
            owner.handler.reset();
            // The position editor is not placed in the pane; a label there tells the user to drag
            // points in the execution window instead.
            if (!(owner.handler instanceof PositionAttrEditor)) {
                this.keyValuesPane.getViewport().add(owner.handler);
            } else {
                this.keyValuesPane.getViewport().add(
                        new JLabel("<html><body><center>Manipulate directly on execution window<br> for editing animation</center><b><ul><li>Draging on a point to modify this point</li><li>Shift+Draging to move all points</li></ul></b></body></html>")
                );
            }

            // Display is queued on the event dispatch thread, so it runs after this handler has
            // finished building the layout.
            SwingUtilities.invokeLater(new ShowDialogTask(this));
        }
    }

    /**
     * Inserts a new key right after the selected one, using the editor's current value; nothing
     * happens while no key is selected (pointList null).
     */
    static void addKeyFrame(final AnimationEditorListener listener) {
        if (listener.owner.pointList != null) {
            final SliderCanvas canvas = listener.owner.pathNode;
            final boolean auto = listener.autoCheckBox.isSelected();
            float time;
            if (auto) {
                // spread the keys evenly, leaving a slot after the selected key
                final int size = canvas.model.curveList.size();
                // Example with 4 keys and selected index 1: step is 0.25, key 1 keeps 0.25, key 2
                // moves to 0.75, and the new key gets time 0.5. Only inner keys are rewritten; the
                // first and last keep their offsets.
                final float step = 1.0F / size;
                for (int i = 1; i < size - 1; i++) {
                    if (i > canvas.model.index) {
                        ((AttributeEntry) canvas.model.curveList.elementAt(i)).offset = step * (i + 1);
                    } else {
                        ((AttributeEntry) canvas.model.curveList.elementAt(i)).offset = step * i;
                    }
                }
                time = step * (canvas.model.index + 1);
            } else {
                // halfway between the selected key and the next one
                time = (((AttributeEntry) canvas.model.curveList.elementAt(canvas.model.index)).offset
                        + ((AttributeEntry) canvas.model.curveList.elementAt(canvas.model.index + 1)).offset) / 2.0F;
            }
            final Object value = listener.owner.handler.getValue();
            final AttributeEntry key = new AttributeEntry(listener.owner, time, value);
            // After insertion the new key becomes the selection, so a second add places the next
            // key after it.
            listener.owner.curveList.add(listener.owner.index + 1, key);
            listener.owner.index = listener.owner.index + 1;
            listener.owner.pointList = key;
            // The editor gets onHide, onOpen and then reset, in that order, after the list has
            // changed.
            listener.owner.handler.onHide();
            listener.owner.handler.onOpen();
            listener.owner.handler.reset();
            // Invalidating both containers and repainting the canvas and the editor shows the
            // change at once.
            listener.keyValuesPane.invalidate();
            listener.owner.frame.getContentPane().invalidate();
            listener.owner.pathNode.repaint();
            listener.owner.handler.repaint();
        }
    }

    /**
     * Removes the selected key and clears the selection, so a further call does nothing until
     * pointList is set again.
     */
    static void removeKeyFrame(final AnimationEditorListener listener) {
        if (listener.owner.pointList != null) {
            listener.owner.curveList.remove(listener.owner.index);
            // onFocus runs right after the removal, before any respacing.
            listener.owner.handler.onFocus();
            final SliderCanvas canvas = listener.owner.pathNode;
            final boolean auto = listener.autoCheckBox.isSelected();
            if (auto) {
                // spread the remaining keys evenly
                final int last = canvas.model.curveList.size() - 1;
                // Example: 4 keys left gives last 3 and step 1/3, so keys 1 and 2 get about 0.333
                // and 0.667. With one key left, last is 0, the float division yields Infinity
                // without error and the loop does not run.
                final float step = 1.0F / last;
                for (int i = 1; i < last; i++) {
                    ((AttributeEntry) canvas.model.curveList.elementAt(i)).offset = step * i;
                }
            }
            listener.owner.pointList = null;
            listener.owner.handler.reset();
            listener.keyValuesPane.invalidate();
            listener.owner.frame.getContentPane().invalidate();
            listener.owner.pathNode.repaint();
            listener.owner.handler.repaint();
        }
    }

    /**
     * Writes key times and values as text separated by semicolons, then updates the attribute;
     * the handler's onUpdate runs first so the current edits are included.
     */
    static void applyKeyFrames(final AnimationEditorListener listener) {
        listener.owner.handler.onUpdate();
        final int size = listener.owner.curveList.size();
        String keyTimes = null;
        String keyValues = null;
        // The offsets stay 0 unless the handler is the position editor.
        int offsetX = 0;
        int offsetY = 0;
        // positions are written relative to the position editor's origin
        if (listener.owner.handler instanceof PositionAttrEditor) {
            final PositionAttrEditor editor = (PositionAttrEditor) listener.owner.handler;
            // Point values are shifted by the editor's offset plus its origin; e.g. point (120,80)
            // with a total offset of (20,30) is written as "100,50".
            offsetX = editor.offsetX + editor.origin[0];
            offsetY = editor.offsetY + editor.origin[1];
        }
        for (int i = 0; i < size; i++) {
            final AttributeEntry key = (AttributeEntry) listener.owner.curveList.elementAt(i);
            // The null check avoids a leading semicolon; three keys give e.g. "0.0;0.5;1.0". With
            // an empty key list both strings remain null.
            if (keyTimes == null) {
                keyTimes = "" + key.offset;
            } else {
                keyTimes = keyTimes + ";" + key.offset;
            }
            String valueText = key.value.toString();
            if (key.value instanceof Color) {
                final Color color = (Color) key.value;
                // A red Color is written as "rgb(255,0,0)"; alpha is dropped.
                valueText = "rgb(" + color.getRed() + "," + color.getGreen() + "," + color.getBlue() + ")";
            } else if (key.value instanceof Point) {
                final Point point = (Point) key.value;
                valueText = "" + (point.x - offsetX) + "," + (point.y - offsetY);
            }
            if (keyValues == null) {
                keyValues = valueText;
            } else {
                keyValues = keyValues + ";" + valueText;
            }
        }
        listener.owner.keyTimesField.setText(keyTimes);
        listener.owner.valuesField.setText(keyValues);
        // Both text fields are set before applyChanges runs.
        listener.owner.applyChanges();
    }
}
