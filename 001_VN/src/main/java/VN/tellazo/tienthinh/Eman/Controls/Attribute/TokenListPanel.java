package VN.tellazo.tienthinh.Eman.Controls.Attribute;

import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * Subclasses define how a single token becomes a value; getValues pairs key times with values by
 * position.
 */
abstract class TokenListPanel extends JPanel {
	HashMap valueMap;

	private AnimationPropertiesPanel editor;

	TokenListPanel(AnimationPropertiesPanel editor) {
		super();
		this.editor = editor;
	}

	/**
	 * Parse the editor's key times and values into AttributeValues.
	 */
	public Vector getValues() {
		// Both fields are split on ';', and the value list must have at least as many tokens as
		// the key times, or nextToken throws NoSuchElementException.
		StringTokenizer tUp = new StringTokenizer(editor.keyTimesField.getText(), ";");
		StringTokenizer tVa = new StringTokenizer(editor.valuesField.getText(), ";");
		Vector vector = new Vector(tUp.countTokens());

		while (tUp.hasMoreTokens()) {
			// parse frame value
			float frameValue = Float.parseFloat(tUp.nextToken());

			// parse the actual value
			Object value = parseValue(tVa.nextToken());

			// create a new attribute value from frame and value
			vector.add(new AttributeEntry(editor, frameValue, value));

		}

		return vector;
	}

	/**
	 * Reset this token list.
	 */
	protected abstract void reset();

	/**
	 * Parse this string representation into the format for this token list.
	 */
	protected abstract Object parseValue(String value);

	/**
	 * Get the generic value of the currently selected option
	 */
	public abstract Object getValue();

	/**
	 * On open
	 */
	public void onOpen() {

	}

	/**
	 * On close
	 */
	public void onClose() {

	}

	/**
	 * On Update
	 */
	protected void onUpdate() {

	}

	/**
	 * On Focus
	 */
	public void onFocus() {
	}

	/**
	 * On hide
	 */
	public void onHide() {
	}
}
