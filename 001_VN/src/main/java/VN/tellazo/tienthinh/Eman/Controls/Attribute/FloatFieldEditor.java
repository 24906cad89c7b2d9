/*
 * Edits a list of float entries as a vertical column of text fields, one per entry of the owner's
 * curveList. reset rebuilds the fields and maps each entry to its field in valueMap. onUpdate
 * parses each field's text back into its entry by child position, and onOpen focuses the field of
 * the owner's current entry. getValue returns the mean of the values at owner.index and the next
 * index.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute;

import java.util.HashMap;

import javax.swing.BoxLayout;
import javax.swing.JTextField;

final class FloatFieldEditor extends TokenListPanel {
	private static final long serialVersionUID = 1L;

	final AnimationPropertiesPanel owner;

	public FloatFieldEditor(AnimationPropertiesPanel owner) {
		super(owner);
		this.owner = owner;
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
	}

	/**
	 * Text that isn't a number gives a default value of 30, which is returned as a Float.
	 */
	protected final Object parseValue(String str) {
		try {
			return new Float(str);
		} catch (NumberFormatException e) {
			return 30f;
		}
	}

	public final Object getValue() {
		Float a = (Float) ((AttributeEntry) owner.curveList.elementAt(owner.index)).value;
		Float b = (Float) ((AttributeEntry) owner.curveList
				.elementAt(owner.index + 1)).value;
		// Needs owner.index + 1 to be a valid position; for example, values 20 and 40 give 30.0.
		return (a + b) / 2;
	}

	public final void onOpen() {
		JTextField field = (JTextField) valueMap.get(owner.pointList);
		if (field != null) {
			field.requestFocus();
		}
	}

	protected final void reset() {
		removeAll();
		if ((owner.curveList != null) && (!owner.curveList.isEmpty())) {
			AttributeEntry v;
			int len = owner.curveList.size();
			valueMap = new HashMap(len);
			for (int i = 0; i < len; i++) {
				v = (AttributeEntry) owner.curveList.elementAt(i);

				JTextField field = new JTextField(new NumericDocument(0.0f, 100.0f),
						null, 0);
				field.setText(v.value.toString());

				// set external event listeners
				valueMap.put(v, field);
				field.addActionListener(new FieldActionListener(this, v));
				field.addFocusListener(new FieldFocusListener(this, v, i, len));

				field.setMaximumSize(AnimationPropertiesPanel.preferredSize);
				add(field);
			}
		}
		invalidate();
		validate();
	}

	protected final void onUpdate() {
		int numChildren = owner.curveList.size();
		valueMap = new HashMap(numChildren);
		// Child j is the field built for entry j in reset, so the order of children and the order
		// of curveList must match.
		for (int j = 0; j < numChildren; j++) {
			((AttributeEntry) owner.curveList.elementAt(j)).value = parseValue(((JTextField) getComponent(j))
					.getText());
		}
	}
}
