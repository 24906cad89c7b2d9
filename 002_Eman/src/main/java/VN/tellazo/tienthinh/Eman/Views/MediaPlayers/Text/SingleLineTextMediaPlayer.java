/*
 * Shows one line of text from a TextModel in a Swing label, styled from the node's style
 * properties and changed over time by animations. initPlayer builds the label and its custom
 * painting. updatePlayer(String) then pulls text, font, colour, alignment and opacity from the
 * model and style, while the two value overloads apply animated values directly. timingUpdate
 * turns elapsed time into a rate and feeds each animated attribute through updatePlayer. The
 * sourceAlpha field is shared by these update paths and the label's paint routine.
 * editMediaContent opens a modal editor and records an edit when the text changes.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Text;

import VN.tellazo.tienthinh.Eman.Application.BackgroundClassLoader;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.DocumentNode;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanNode;
import VN.tellazo.tienthinh.Eman.Models.Document.Space.SpatialElement;
import VN.tellazo.tienthinh.Eman.Models.Document.Style.CssValueParser;
import VN.tellazo.tienthinh.Eman.Models.Document.Style.StyleProperties;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Animation.AnimatedValue;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Animation.Timeable;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Media;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerModel;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.VisibleMediaPlayer;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;

public class SingleLineTextMediaPlayer extends VisibleMediaPlayer implements TextPlayerContract, Timeable{

	/**
	 * Assigned in initPlayer, so timingUpdate, updatePlayer(String) and editMediaContent rely on
	 * initPlayer having run first.
	 */
	protected TextModel textModel;
	/**
	 * Empty by default, so timingUpdate applies nothing until this array is filled.
	 */
	protected AnimatedValue[] animations = new AnimatedValue[0];
	protected JLabel textLabel;
	
	static {
		// Registers the JLabel class name with BackgroundClassLoader once, when this class is
		// initialized.
		BackgroundClassLoader.addClass("javax.swing.JLabel");
	}
	
	public SingleLineTextMediaPlayer (PlayerModel model) {
		super(model);
	}
	
	public SingleLineTextMediaPlayer (Media model) {
		super(model);
	}

	public Component getComponent () {return textLabel;}

	
	public Shape getIntrinsicDimension ()
	{
		// Measures with a throwaway label built from the style's font and the model's text, so it
		// does not depend on textLabel and works before initPlayer; a preferred size of 120x16
		// yields a 122x16 rectangle.
		StyleProperties styleProperties = getModel().getStyle();
		Font font = new Font (styleProperties.getProperty("FontFamily"),
							  DocumentNode.parseFontStyle(styleProperties.getProperty("FontStyle")),
							  styleProperties.getIntProperty("FontSize"));
		TextModel textModel = (TextModel) getModel().getMedia();
		JLabel label = new JLabel();
		label.setText (textModel.getText());
		label.setFont (font);
		float  width = label.getPreferredSize().width;
		float height = label.getPreferredSize().height;
		return new Rectangle ((int)width+2, (int)height);
	}
	
	public void stopEditing ()
	{
		super.stopEditing();
	}

	
	public final void timingUpdate (double actualTime)
	{
		// Elapsed time over the duration, capped at 1; for example 1 second of 4 gives 0.25, and 3
		// seconds of 2 gives 1.5, capped to 1.0.
		double rate = actualTime / attributes.getSeconds();
		if (rate > 1.0) rate = 1.0;
		
		for (AnimatedValue attName: animations) {
			// A null value at this rate leaves that attribute untouched.
			Object attValue = textModel.getValueAt(attName, rate);
			if (attValue != null)
				updatePlayer (textModel.getAttributeName(attName), textModel.getAdditive(attName), attValue);
		}
	}

	/**
	 * Handles TextValue, LinePaint, FontSize and AlphaSource here, then always passes the same
	 * arguments to the superclass, even when textLabel is null or the name is not one of these.
	 */
	public final void updatePlayer (String attributeName ,String additive, Object attributeValue)
	{
		if (textLabel != null)
		{
			if (attributeName.equals("TextValue"))
			{
				if (textLabel != null && !textLabel.getText ().equals (attributeValue))
					textLabel.setText((String) attributeValue);
			}
			else if (attributeName.equals("LinePaint")) {
				if (!textLabel.getForeground().equals(attributeValue))
					textLabel.setForeground ((Color) attributeValue);

			}
			else if (attributeName.equals("FontSize")) {
				float value;
				try {
					// A Double, as a linear animation gives, is taken as it is; a value that is not
					// numeric text falls back to a 10-point font instead of failing the update.
					if (attributeValue instanceof Double)
						value = ((Double) attributeValue).floatValue();
					else
						value = Float.parseFloat((String) attributeValue);
				}
				catch (NumberFormatException nfe) {
					value = 10.0f;
				}
				Font font = textLabel.getFont ().deriveFont (value);
				textLabel.setFont (font);
			}
			else if (attributeName.equals("AlphaSource")) {
				try {
					// A Double is used directly; any other value is cast to String and parsed, and
					// a failed parse or a non-String value falls back to full opacity.
					sourceAlpha = ((Double)attributeValue).floatValue();
				}
				catch (ClassCastException ce ) {
					try {
						sourceAlpha = Float.parseFloat((String)attributeValue);
					}
					catch (NumberFormatException nfe) {
						sourceAlpha = 1.0f;
					}
					catch (Exception e) {
						sourceAlpha = 1.0f;
					}
				}
				// Keeps sourceAlpha within 0 to 1; for example 1.3 becomes 1.0 and -0.2 becomes
				// 0.0.
				if (sourceAlpha > 1.0f)
					sourceAlpha = 1.0f;
				else if (sourceAlpha < 0.0f)
					sourceAlpha = 0.0f;
				// Repaints only the label's area in its parent, and only when the label is
				// attached.
				if (getComponent() != null && getComponent().getParent() != null)
					((JComponent)textLabel.getParent()).repaint(textLabel.getBounds());
				
			}
		}
		super.updatePlayer (attributeName ,additive, attributeValue);
	}

	
	public final void updatePlayer (String attributeName, String additive, double attributeValue)
	{
		if (textLabel != null)
		{
			if (attributeName.equals("FontSize")) {
				float value = 0.0f;
				StyleProperties styleProperties = getModel().getStyle();
				// With "sum" the animated amount is added to the style's base size, for example 12
				// + 4.0 gives 16; "replace" uses the amount as is; any other additive leaves the
				// value at 0.
				if (additive.equals("sum"))
					value = styleProperties.getIntProperty(attributeName) + (float)attributeValue;
				else if (additive.equals("replace"))
					value = (float)attributeValue;
				// The font's integer size is compared with the float target, so a fractional
				// target always derives a new font.
				if (textLabel.getFont().getSize() != value) {
					Font font = textLabel.getFont().deriveFont(value);
					textLabel.setFont (font);
				}
			}
			else if (attributeName.equals("AlphaSource")) {
				sourceAlpha = (float)attributeValue;
				if (sourceAlpha > 1.0f)
					sourceAlpha = 1.0f;
				else if (sourceAlpha < 0.0f)
					sourceAlpha = 0.0f;
				if (getComponent() != null && getComponent().getParent() != null)
					((JComponent)textLabel.getParent()).repaint(textLabel.getBounds());
			}
		}
		super.updatePlayer (attributeName, additive, attributeValue);
	}
	
	/**
	 * Accepts only text of the form color(...): it drops "color", the character after it and the
	 * last character, so "color(red)" passes "red" to CssValueParser; any other text yields null.
	 */
	protected static Paint parseColor (String colorStr)
	{
		Paint paint = null;
		String sourceString = colorStr.trim();
		if (sourceString.startsWith("color"))
		{
			colorStr = sourceString.substring("color".length()+1, sourceString.length()-1);
			paint = CssValueParser.parseColor(colorStr);
		}
		return paint;
	}
	
	/**
	 * Kept within 0 to 1 by every writer and read by the label's paint routine.
	 */
	private float sourceAlpha = 1.0f;
	
	protected void initPlayer ()
	{
		textModel = (TextModel) getModel().getMedia();
		// While a clip is set, the transition image is drawn offset by transType (0 right of the
		// label, 1 left, 2 below, 3 above, otherwise at the origin) plus transPoint, and the
		// label's own text is then shifted by transPoint.
		textLabel = new JLabel () {
			protected final void paintComponent(Graphics g) {
				Graphics2D g2 = (Graphics2D) g;

				if (clip != null)
				{
					g2.clip (clip);
					if (transPoint != null) {
						if (transitionImage != null)
							switch (transType)
							{
							case 0 :
								g2.drawImage(transitionImage, null, getWidth()+(int)transPoint.getX(), 0);
								break;
							case 1 : 
								g2.drawImage(transitionImage, null, -getWidth()+(int)transPoint.getX(), 0);
								break;
							case 2 : 
								g2.drawImage(transitionImage, null, 0, getHeight()+(int)transPoint.getY());
								break;
							case 3 : 
								g2.drawImage(transitionImage, null, 0, -getHeight()+(int)transPoint.getY());
								break;
							default :
								g2.drawImage(transitionImage, null, 0, 0);
								break;
							}
						g2.translate(transPoint.getX(), transPoint.getY());
					}
				}
				// An alpha of -1 selects the label's own sourceAlpha instead.
				if (alpha != -1.0f)
					g2.setComposite(AlphaComposite.getInstance (AlphaComposite.SRC_OVER, alpha));
				else
					g2.setComposite(AlphaComposite.getInstance (AlphaComposite.SRC_OVER, sourceAlpha));
				
				super.paintComponent(g2);	
			}
		};
		textLabel.setVerticalAlignment (SwingConstants.TOP);
		// The model and label are assigned before the superclass initialization runs.
		super.initPlayer ();
	}



	public void initAnimate ()
	{
		textLabel.setDoubleBuffered(true);
	}

	public void initOffAnimate ()
	{
		textLabel.setDoubleBuffered(false);
	}		

	/**
	 * A null name refreshes every attribute; otherwise only the named one is refreshed.
	 */
	public final void updatePlayer (String attributeName)
	{ 
		if (attributeName == null || attributeName.equals("TextValue"))
			textLabel.setText (textModel.getText());
				
		// Font and colour come from the style only when the style is not internal.
		if (!isInternalStyle ()) {
			StyleProperties styleProperties = getModel().getStyle();
			if (attributeName == null ||
				attributeName.equals("FontFamily") ||
				attributeName.equals("FontSize") ||
				attributeName.equals("FontStyle")) {
				Font font = new Font (styleProperties.getProperty("FontFamily"),
						  DocumentNode.parseFontStyle(styleProperties.getProperty("FontStyle")),
						  styleProperties.getIntProperty("FontSize"));
				textLabel.setFont (font);
			}
			if (attributeName == null || attributeName.equals("LinePaint")) 
				textLabel.setForeground ((Color) parseColor(styleProperties.getProperty("LinePaint")));
		}

		if ((attributeName == null || attributeName.equals("Alignment")) && model.getStyle() != null) {
			String alignment = model.getStyle().getProperty("Alignment");
			
			// Matches "Center" and "right" ignoring case; any other value aligns left.
			if (alignment.equalsIgnoreCase("Center"))
				textLabel.setHorizontalAlignment (SwingConstants.CENTER);
			else
				if (alignment.equalsIgnoreCase("right"))
					textLabel.setHorizontalAlignment (SwingConstants.RIGHT);
				else 
					textLabel.setHorizontalAlignment (SwingConstants.LEFT);
		}

		if (attributeName == null || attributeName.equals("AlphaSource")) {
			sourceAlpha = 1.0f; // default value
			// An empty AlphaSource keeps full opacity; "0.5" gives 0.5 and "2" is capped to 1.0.
			if (model.getStyle() != null && !model.getStyle().getProperty("AlphaSource").equals(""))
				sourceAlpha = Float.parseFloat(model.getStyle().getProperty("AlphaSource"));
			if (sourceAlpha > 1.0f)
				sourceAlpha = 1.0f;
			else if (sourceAlpha < 0.0f)
				sourceAlpha = 0.0f;
			// If attributeName == null it means it was just initialization, so skip this fallowing
			if (attributeName != null && getComponent() != null && getComponent().getParent() != null)
				((JComponent)textLabel.getParent()).repaint(textLabel.getBounds());
		}
		
		super.updatePlayer (attributeName);
	}
	
	protected final void onAppearanceChanged ()
	{
		// Repaints the label's whole area, from (0,0) to its current width and height.
		textLabel.repaint (0,0, textLabel.getWidth(), textLabel.getHeight());
	}

	public void editMediaContent()
	{
		String oldText = textModel.getText();
		// The editor works on textModel directly, so the text read after the dialog closes is the
		// edited text.
		TextEditorPanel editor = new TextEditorPanel(textModel,
													 (SpatialElement)((BaseNode)getModel().getContent   ()).getReference());
		JOptionPane pane = new JOptionPane();
		pane.setMessage  (new Object[] {editor});
		pane.setMessageType (JOptionPane.PLAIN_MESSAGE);
		JDialog dialog = pane.createDialog (null, "Text Editor Form");
		// The dialog from createDialog is modal, so this call blocks until it closes and the
		// comparison below sees the final text.
		dialog.setVisible (true);
		String newText = textModel.getText();		
		// Record the previous text so the change can be reverted
		if (!newText.equals(oldText))
			((EmanDocument)((EmanNode)textModel).getOwnerDocument()).getEditRecord().getDocumentState().recordEdit(((EmanNode)textModel).getAttributeNode("TextValue"), oldText);
	}	


}
