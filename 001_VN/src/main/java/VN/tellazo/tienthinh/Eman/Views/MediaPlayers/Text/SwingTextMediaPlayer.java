package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Text;

import VN.tellazo.tienthinh.Eman.Application.BackgroundClassLoader;
import VN.tellazo.tienthinh.Eman.Models.Document.FontFactory;
import VN.tellazo.tienthinh.Eman.Models.Document.style.AnchoredProperties;
import VN.tellazo.tienthinh.Eman.Models.Document.style.ColorAndFontCache;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Animation.TimingListener;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Media;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.MediaPlayerBase;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerLayout;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerModel;
import VN.tellazo.tienthinh.Eman.Views.layout.ComponentBounds;
import VN.tellazo.tienthinh.Eman.util.logging.ErrorReporter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.InputMethodEvent;
import java.awt.event.InputMethodListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.CharacterIterator;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.View;

/**
 * Swing implementation of a text player. This class uses the JTextArea as the
 * render engine.
 */
public class SwingTextMediaPlayer extends MediaPlayerBase
	implements
		TimingListener,
		TextMediaSurface,
		InputMethodListener,
		KeyListener {
	// Scroll bar abstraction for MediaPlayer.
	private JScrollPane scrollPane;

	// The text to display.
	protected TextSource textModel;

	// The actual swing widget used to display and manipulate the text.
	protected JTextArea textArea;
	// Alpha value (transparency) of the selected region.

	float alpha = 1.0f;
	// Foreground color of text in the overlay.
	Color lineColor = null;
	// Saved layout parent container.
	private Container savedContainer = null;

	static {
		// Loaded early in the background so the first text player does not pay the JTextArea class
		// loading cost on the UI path.
		BackgroundClassLoader.enqueueClass("javax.swing.JTextArea");
	}

	/**
	 * Creates the player for the given model.
	 */
	public SwingTextMediaPlayer(PlayerModel model) {
		super(model);
	}
	public SwingTextMediaPlayer(Media media) {
		super(media);
	}

	/**
	 * Retrieves an AWT Component representing the player.
	 * 
	 * @return The component that is the visual representation of the media.
	 */
	@Override
	public Component getComponent() {
		return scrollPane;
	}

	public java.awt.Font getFont() {
		return null;
	}
	/**
	 * Retrieves the intrinsic dimension of the player in the form of a java
	 * Shape object.
	 * 
	 * @return The shape that describes the intrinsic size of the media.
	 */
	@Override
	public Shape getIntrinsicDimension() {
		AnchoredProperties pStyle = getModel().getStyle();
		java.awt.Font pFont = FontFactory.createFont(pStyle);

		// Return the content size assuming no line wrap.
		TextSource txtSource = (TextSource) getModel().getMedia();
		// TextArea
		JTextArea txtArea = new JTextArea();
		// A throwaway text area is used only to measure, so the live text area's wrapping and size
		// do not affect the result.
		txtArea.setText(txtSource.getText(true));

		txtArea.setFont(pFont);
		float w = txtArea.getUI().getRootView(txtArea).getPreferredSpan(
			View.X_AXIS);
		float h = txtArea.getUI().getRootView(txtArea).getPreferredSpan(
			View.Y_AXIS);
		// The measured width gets 2 extra pixels; the height is used as measured. A 100.6 x 18.2
		// span gives a 102 x 18 rectangle, since the casts truncate.
		return new Rectangle((int) w + 2, (int) h);
	}
	/**
	 * Reset alpha value to default alpha=1;
	 * 
	 */
	@Override
	protected final boolean resetAlpha() {
		alpha = 1.0f;
		return true;
	}
	/**
	 * Apply current alpha value to text area
	 */
	@Override
	protected final void applyAlphaSource() {
		// Alpha falls back to fully opaque whenever the global style is missing or its AlphaSource
		// is empty.
		alpha = 1.0f;
		if (AppContext2.getStyle() == null
			|| AppContext2.getStyle().getProperty("AlphaSource").equals("")) {
			return;
		}
		alpha = Float.parseFloat(AppContext2.getStyle().getProperty("AlphaSource"));
		// Repaint is skipped until the scroll pane is attached to a parent, because the text
		// area's parent is cast and repainted next.
		if (getComponent() == null || getComponent().getParent() == null) return;
		((JComponent) textArea.getParent()).repaint(textArea.getBounds());
	}
	/**
	 * Repaints the text area.
	 */
	@Override
	protected final void repaintTextArea() {
		textArea.repaint(0, 0, textArea.getWidth(), textArea.getHeight());
	}
	/**
	 * 
	 * @return Whether or not the player is the root of a spatial group.
	 */
	@Override
	public boolean isSpatialRoot() {
		ErrorReporter.report("Methode isSpatialRoot de la classe SwingTextMediaPlayer non implementee");
		return false;
	}
	@Override
	public void caretPositionChanged(InputMethodEvent event) {}

	@Override
	public void disabledEvent() {
		super.disabledEvent();
		if (textArea != null) textArea.removeMouseListener(this);
	}

	@Override
	public void enabledEvent() {
		super.enabledEvent();
		textArea.addMouseListener(this);
	}

	@Override
	public void inputMethodTextChanged(InputMethodEvent event) {
		// The committed input method text is inserted at the caret, one character at a time, into a
		// copy of the current text; the characters after the committed count are still composed.
		StringBuffer text = new StringBuffer(textArea.getText());
		int cursorPosition = textArea.getCaret().getDot();
		int committed = event.getCommittedCharacterCount();
		for (char c = event.getText() == null ? CharacterIterator.DONE : event.getText().setIndex(0);
			c != CharacterIterator.DONE && committed-- > 0;
			c = event.getText().next()) {
			// The insert position advances with each character, so the caret ends just after the
			// inserted text.
			text.insert(cursorPosition++, c);
		}
		// The model is updated rather than the text area; the caret is then restored to the
		// position computed above.
		textModel.setText(new String(text));
		textArea.getCaret().setDot(cursorPosition);
		event.consume();
	}
	/**
	 * Handles keyPress event for the text component.
	 * 
	 * @param keyEvent
	 *            The event that describes the key being pressed.
	 */
	@Override
	public void keyPressed(KeyEvent keyEvent) {}

	/**
	 * Handles keyReleased event for the text component.
	 * 
	 * @param keyEvent
	 *            The event that describes the key being released.
	 */
	@Override
	public void keyReleased(KeyEvent keyEvent) {
		// The model is only written when the area's text differs from the model's text, so plain
		// caret movement does not rewrite it.
		if (!textArea.getText().equals(textModel.getText(true))) {
			int cursorPosition = textArea.getCaret().getDot();
			textModel.setVariables(textArea.getText());
			// The caret position is saved and restored around the model update so that it is kept
			// in place.
			textArea.getCaret().setDot(cursorPosition);
		}
	}
	/**
	 * Handles keyTyped event for the text component.
	 * 
	 * @param keyEvent
	 *            The event that describes the key being typed.
	 */
	@Override
	public void keyTyped(KeyEvent keyEvent) {}
	// Stops editing and moves the scroll pane from the drag layer back to its
	// parent
	public void stopEditingDel() {
		super.stopEditing();
		textArea.setEditable(false);
		textArea.getCaret().setVisible(false);
		updateCursor();
		// The scroll pane is taken off the selection layer, given back its original layer and
		// re-added to the parent with the saved constraint.
		Container root = PlayerLayout.findSelectLayer(parent);
		root.remove(scrollPane);
		JLayeredPane.putLayer(scrollPane, originalLayer);
		parent.add(scrollPane, constraint);
	}
	@Override
	public void timingUpdate(double time) {}

	/**
	 * Updates the media player attributes according to the attribute name and
	 * value passed as parameters. Where the attribute name match a particular
	 * attribute modify the corresponding Swing rendering element. TextValue :
	 * update the text value. LinePaint : set the foreground color to the Color
	 * object passed as attribute value.
	 * 
	 * @param attributeName
	 *            Name of the attribute.
	 * @param attributeAdditive
	 *            Type of the animation i.e. sum, add...
	 * @param attributeValue
	 *            Value of the attribute.
	 */
	@Override
	public final void updatePlayer(String attributeName,
		String attributeAdditive, Object attributeValue) {
		if (attributeName.equals("TextValue")) {
			String str = (String) attributeValue;
			textArea.setText(str);
		} else if (attributeName.equals("LinePaint")) {
			textArea.setForeground((Color) attributeValue);
		} else super.updatePlayer(attributeName, attributeAdditive,
			attributeValue);
	}
	/**
	 * Updates the media player attributes according to the attribute name and
	 * value passed as parameters. Where the attribute name match a particular
	 * attribute modify the corresponding Swing rendering element.
	 * 
	 * @param attributeName
	 *            Name of the attribute.
	 * @param attributeAdditive
	 *            Type of the animation i.e. sum, add...
	 * @param attributeValue
	 *            Value of the attribute.
	 */
	@Override
	public final void updatePlayer(String attributeName,
		String attributeAdditive, double attributeValue) {
		if (attributeName.equals("FontSize")) {
			float fontSize = 0.0f;
			AnchoredProperties pProperties = getModel().getStyle();
			// With "sum" the value is added to the style's FontSize, so 12 plus 4.0 gives 16. With
			// "replace" it is used as is. Any other mode leaves 0.
			if (attributeAdditive.equals("sum")) {
				fontSize = (float) pProperties.getIntProperty("FontSize")
					+ (float) attributeValue;
			} else if (attributeAdditive.equals("replace"))
				fontSize = (float) attributeValue;
			Font pFont = textArea.getFont();
			pFont = pFont.deriveFont(fontSize);
			textArea.setFont(pFont);
		} else if (attributeName.equals("AlphaSource")) {
			alpha = (float) attributeValue;
			if (getComponent() == null || getComponent().getParent() == null)
				return;
			textArea.repaint(textArea.getBounds());
		} else
			super.updatePlayer(attributeName, attributeAdditive, attributeValue);
	}

	/**
	 * Analyse the input string to obtain Color object for Java.
	 * 
	 * @param pColor
	 *            String describing the color.
	 * @return Color Returned Color object.
	 */
	private static Paint parseColor(String pColor) {
		String str = pColor.trim();
		// Takes the text between "color" plus one character and the last character, so
		// "color(red)" passes "red" on. Any other prefix yields null.
		if (str.startsWith("color")) return ColorAndFontCache.parseColor(str
			.substring("color".length() + 1, str.length() - 1));
		return null;
	}

	/**
	 * Creates and initializes the text (Swing) representation of the text
	 * component.
	 */
	protected void buildComponents() {
		// Fetch the media for convenience.
		this.textModel = (TextSource) getModel().getMedia();

		// Build the text component.
		textArea = new OverlayTextArea(this);

		textArea.setDragEnabled(true);
		textArea.setEditable(false);
		// The area starts empty; updatePlayer(null) fills it from the model only while it is still
		// empty.
		textArea.setText("");
		textArea.setOpaque(false);
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
		// Create the scroll pane for the text area component.
		scrollPane = new JScrollPane(textArea);
		// Both scroll bars start hidden; HScroll and VScroll style values may turn them on later.
		scrollPane
			.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane
			.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_NEVER);
		scrollPane.setOpaque(false);
		scrollPane.getViewport().setOpaque(false);
		scrollPane.setBorder(BorderFactory.createEmptyBorder());
		scrollPane.setDoubleBuffered(true);
		updateCursor();
	}
	/**
	 * Utility method to call the individual creation and initialization methods
	 * for the text component.
	 */
	@Override
	protected void initPlayer() {
		// The components must exist before the base initialisation runs, because it may call
		// updatePlayer, which uses textArea and scrollPane.
		buildComponents();
		super.initPlayer();
		textArea.setAutoscrolls(false);
	}

	/**
	 * Moves the scroll pane onto the drag layer and makes the text area
	 * editable, unless editing is already in progress.
	 */
	@Override
	protected final void enterDragMode() {
		// The move is guarded by the editing flag so a second call does not add the component to
		// the drag layer again.
		if (!editing) {
			textArea.transferFocus();
			Container aDragLayer = PlayerLayout.findSelectLayer(parent);
			Point aLocation = PlayerLayout.getPlayerLocation(this);

			JLayeredPane.putLayer(scrollPane, JLayeredPane.DRAG_LAYER);
			// The component keeps its on-screen position and size while it sits on the drag layer.
			aDragLayer.add(getComponent(), new ComponentBounds(aLocation.x,
				aLocation.y, getComponent().getWidth(),
				getComponent().getHeight()));
			textArea.setEditable(true);
			textArea.requestFocus();
			textArea.addKeyListener(this);
			// remember the original parent while the drag layer is in use
			savedContainer = parent;
			parent = aDragLayer;
			parent.invalidate();
			parent.validate();
		}
		super.enterDragMode();
	}
	@Override
	public void stopEditingContent() {
		if (editing) {
			// The drag layer position is turned back into coordinates relative to the saved
			// container before re-adding.
			Point orig = PlayerLayout.offsetBetween(savedContainer, parent);

			// convert the component bounds coordinates relative to the saved
			// container
			constraint.cardLayout = scrollPane.getX() - orig.x;
			constraint.textField = scrollPane.getY() - orig.y;
			parent = savedContainer;
			textArea.setEditable(false);
			textArea.getCaret().setVisible(false);
			updateCursor();
			JLayeredPane.putLayer(scrollPane, originalLayer);
			parent.add(scrollPane, constraint);
			textArea.removeKeyListener(this);
			parent.invalidate();
			parent.validate();
		}
		super.stopEditingContent();
	}
	@Override
	public void updateCursor() {
		// Bit 4 of editingLevel selects the text cursor; every other level uses the base cursor.
		if ((editingLevel & 4) != 0) {
			getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
		} else {
			super.updateCursor();
		}
	}
	/**
	 * Updates the media player attributes according to the attribute name
	 * passed as parameter. This correspond to any attributes that affect the
	 * current player's rendering. The method is called by overlayed methods to
	 * refresh the player attributes once the media changes. Style attributes
	 * are only applied when the player does not use an internal style.
	 * 
	 * @param attributeName
	 *            Name of the attribute which has changed.
	 */
	@Override
	public final void updatePlayer(String attributeName) {
		// With a null name the text is loaded only into an empty area, which keeps any edits
		// already in the area.
		if ((attributeName == null && textArea.getText().equals(""))
			|| (attributeName != null && attributeName.equals("TextValue")))
			textArea.setText(textModel.getText(true));
		if (!isInternalStyle()) {
			AnchoredProperties pStyle = getModel().getStyle();
			if (attributeName == null || attributeName.equals("FontFamily")
				|| attributeName.equals("FontSize")
				|| attributeName.equals("FontStyle")) {
				java.awt.Font pFont = ColorAndFontCache.getFont(pStyle
					.getProperty("FontFamily"), FontFactory
					.parseFontStyle(pStyle.getProperty("FontStyle")), pStyle
					.getIntProperty("FontSize"));
				textArea.setFont(pFont);
			}
			// Line paint.
			if ((attributeName == null && lineColor == null)
				|| (attributeName != null && attributeName.equals("LinePaint"))) {
				lineColor = (Color) parseColor(pStyle.getProperty("LinePaint"));
				textArea.setForeground(lineColor);
			}
			// Horizontal scrolling.
			if (attributeName == null || attributeName.equals("HScroll")) {
				// Values other than "true" or "false" leave the scroll bar policy unchanged.
				if (pStyle.getProperty("HScroll").equals("true"))
					scrollPane
						.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
				if (pStyle.getProperty("HScroll").equals("false"))
					scrollPane
						.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			}
			// Vertical scrolling.
			if (attributeName == null || attributeName.equals("VScroll")) {
				if (pStyle.getProperty("VScroll").equals("true"))
					scrollPane
						.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
				if (pStyle.getProperty("VScroll").equals("false"))
					scrollPane
						.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_NEVER);
			}

			// Transparency
			if ((attributeName == null || attributeName.equals("AlphaSource"))) {
				alpha = 1.0f;
				if (AppContext2.getStyle() != null
					&& !AppContext2.getStyle().getProperty("AlphaSource").equals("")) {
					alpha = Float.parseFloat(AppContext2.getStyle().getProperty(
						"AlphaSource"));
					if (getComponent() != null
						&& getComponent().getParent() != null) {
						((JComponent) textArea.getParent()).repaint(textArea.getBounds());
					}
				}
			}
		}

		// The base update runs after the local style has been applied.
		super.updatePlayer(attributeName);
	}

	/**
	 * Applies the overide styles to the player when selected
	 */
	@Override
	public void setFocusedState() {
		AnchoredProperties pStyle;
		pStyle = getModel().getStyle();
		// Empty focus properties leave the current colour and text untouched.
		if (!pStyle.getProperty("FocusLinePaint").equals("")) {
			lineColor = (Color) parseColor(pStyle.getProperty("FocusLinePaint"));
			textArea.setForeground(lineColor);
		}
		if (!pStyle.getProperty("FocusTexteValue").equals("")) textArea
			.setText(pStyle.getProperty("FocusTexteValue"));
	}
	/**
	 * Reverts style to previous when focus lost
	 */
	@Override
	public void lostFocusedState() {
		AnchoredProperties pStyle;
		pStyle = getModel().getStyle();
		// On focus loss only the colour is restored; focus text stays until the next TextValue
		// update.
		lineColor = (Color) parseColor(pStyle.getProperty("LinePaint"));
		textArea.setForeground(lineColor);
	}
	@Override
	public void Pause() {
		super.Pause();
		// The text can be edited only while paused; Play and Resume lock it again.
		textArea.setEditable(true);
	}
	@Override
	public void Play() {
		super.Play();
		textArea.setEditable(false);
	}
	@Override
	public void Resume() {
		super.Resume();
		textArea.setEditable(false);
	}

}
