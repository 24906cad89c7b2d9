package VN.tellazo.tienthinh.Eman.Views.MediaPlayers;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

import VN.tellazo.tienthinh.Eman.Models.Document.Style.CssValueParser;
import VN.tellazo.tienthinh.Eman.Models.Document.Style.StyleProperties;

/**
 * Renders its shape once into an off-screen image and reuses that image on every repaint until
 * clearCache discards it; the dirty flag decides when that happens.
 */
public abstract class StyledShapeComponent extends JComponent {
	private BufferedImage cachedImage;

	/**
	 * Over-all alpha value.
	 */
	protected float alpha = 1.0f;

	/**
	 * Stroke color of this component.
	 */
	protected Paint linePaint;

	/**
	 * Stroke width of this component.
	 */
	protected int lineWidth = 1;

	/**
	 * Fill color of this component.
	 */
	protected Paint fillPaint;

	/**
	 * Rotation in whatever unit the style's "Rotation" property carries; 0 when that property is
	 * empty.
	 */
	protected int rotation;

	/**
	 * Scaling factor for the X-axis.
	 */
	protected float scaleX = 1.0f;

	/**
	 * Scaling factor for the Y-axis.
	 */
	protected float scaleY = 1.0f;

	/**
	 * Kept in step with lineWidth: each place that changes the width also rebuilds this stroke.
	 */
	protected BasicStroke stroke;

	/**
	 * Indicate whether the component is dirty or not.
	 * */
	protected boolean dirty = true;

	/**
	 * The player that owns this shape component.
	 */
	protected ShapePlayer owner;

	/**
	 * Creates a <i>StyledShapeComponent</i> instance.
	 *
	 * @param owner the player that owns this shape component.
	 */
	protected StyledShapeComponent(ShapePlayer owner) {
		this.owner = owner;
		// Built from the default width of 1 so a stroke exists before any style is loaded.
		stroke = new BasicStroke(lineWidth);
	}

	/**
	 * Clears the cache of this component if its state is dirty.
	 * */
	protected final void clearCache() {
		// Only a dirty component drops its image and asks the parent to repaint its bounds; a
		// clean one keeps the cached image.
		if (dirty) {
			cachedImage = null;
			if (getParent() != null)
				((JComponent) getParent()).repaint(getBounds());
		}
		// Cleared even when nothing was dirty, so a second call without new changes does nothing.
		dirty = false;
	}

	/**
	 * Paints this component on the specified graphics.
	 *
	 * @param comGraphics the specified strategy of rendering shapes, text and images on a component
	 */
	@Override
	protected final void paintComponent(Graphics comGraphics) {
		// The image is rebuilt only after clearCache or reset set it to null; otherwise the cached
		// pixels are drawn as they are.
		if (cachedImage == null) {
			final Graphics2D cg2 = (Graphics2D) comGraphics;
			/* Create a new cached image which is compatible with the specified
			 * device, width, height, and transparency. */
			cachedImage = cg2.getDeviceConfiguration().createCompatibleImage
					(getWidth(), getHeight(), Transparency.TRANSLUCENT);

			/* Obtain an graphic context for the cached image. */
			final Graphics2D imgGraphics = cachedImage.createGraphics();

			/* With the player's own alpha, the transition image is drawn underneath first. */
			if (owner.alpha != -1 && owner.transitionImage != null)
				imgGraphics.drawImage(owner.transitionImage, null, 0, 0);

			/* Draw over-alpha using a AlphaComposite. */
			imgGraphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
					(owner.alpha != -1) ? owner.alpha : alpha));

			/* If there is any transition. */
			if (owner.transPoint != null) {
				// Each case draws the transition image one component width or height away from the
				// transition point, beside the shape. With width 200 and transPoint.x of -50, type
				// 0 draws it at x = 150.
				if (owner.transitionImage != null)
					switch (owner.transType) {
						case 0:
							imgGraphics.drawImage(owner.transitionImage, null,
									((int) owner.transPoint.getX()) + getWidth(), 0);
							break;
						case 1:
							imgGraphics.drawImage(owner.transitionImage, null,
									((int) owner.transPoint.getX()) - getWidth(), 0);
							break;
						case 2:
							imgGraphics.drawImage(owner.transitionImage, null,
									0, ((int) owner.transPoint.getY()) + getHeight());
							break;
						case 3:
							imgGraphics.drawImage(owner.transitionImage, null,
									0, ((int) owner.transPoint.getY()) - getHeight());
							break;
						default:
							imgGraphics.drawImage(owner.transitionImage, null, 0, 0);
							break;
					}

				// Moves the origin so the shape content that follows is drawn offset by the
				// transition point.
				imgGraphics.translate(owner.transPoint.getX(), owner.transPoint.getY());
			}

			/* If there is any defined clipping region. */
			try {
				// Any InternalError raised by the clip is swallowed, and drawing goes on without
				// the clip.
				if (owner.clip != null) imgGraphics.clip(owner.clip);
			} catch (InternalError e) {
				// If the defined clipping region leads to internal error.
				// Then it should be leaved out.
			}

			/* Turn on the anti-aliasing flag. */
			imgGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);

			/* Define some parameters for the alpha used in for anti-aliasing. */
			imgGraphics.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION,
					RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);

			/* Use to guide the choice of rendering algorithms when drawing
			 * geometric shapes through the use of the strategy specified by drawing
			 * resources. */
			imgGraphics.setRenderingHint(RenderingHints.KEY_RENDERING,
					RenderingHints.VALUE_RENDER_QUALITY);

			// Apply the scale, if any, to the graphics.
			applyScale(imgGraphics);
			// Draw the content.
			drawContent(imgGraphics);

			// Only the image's own graphics is disposed; the component graphics belongs to Swing.
			imgGraphics.dispose();
		}

		// Always true at this point, since the image was either present or just created above.
		if (cachedImage != null) {
			// Draw the cached image.
			comGraphics.drawImage(cachedImage, 0, 0, null);
		}
	}

	/**
	 * Skips the transform when both factors are 1, so an unscaled shape keeps the identity
	 * transform.
	 */
	protected void applyScale(Graphics2D g2) {
		if (scaleX != 1.0 || scaleY != 1.0) {
			// Apply scaling factors.
			AffineTransform affineTransform = AffineTransform.getScaleInstance(scaleX, scaleY);
			g2.transform(affineTransform);
		}
	}

	/**
	 * Draws the content of this shape onto the given graphics.
	 *
	 * @param theGraphic the graphics of the cached image
	 */
	protected abstract void drawContent(Graphics2D theGraphic);

	/**
	 * Applies the change and refreshes the cache only if applyProperty marked the component dirty.
	 */
	public final void setProperty(String attributeName, String attributeValue, Object value) {
		applyProperty(attributeName, attributeValue, value);
		clearCache();
	}

	public final void setNumericProperty(String attributeName, String attributeValue, double value) {
		applyNumericProperty(attributeName, attributeValue, value);
		clearCache();
	}

	/**
	 * Prepare properties specified by the PlayerModel object.
	 *
	 * @param attributeName  the name of the property.
	 * @param attributeValue follow-up information of the property.
	 * @param value          the value determined by the specified property and its subsequent parameter.
	 */
	protected void applyProperty(String attributeName, String attributeValue, Object value) {
		// LinePaint and FillPaint values must be Color instances; any other type throws
		// ClassCastException.
		if (attributeName.equals("LinePaint")) {
			linePaint = (Color) value;
			dirty = true;
		} else if (attributeName.equals("FillPaint")) {
			fillPaint = (Color) value;
			dirty = true;
		} else if (attributeName.equals("LineWidth")) {
			// LineWidth comes as a String here and must parse as an int, or NumberFormatException
			// escapes.
			lineWidth = Integer.parseInt((String) value);
			stroke = new BasicStroke(lineWidth);
			dirty = true;
		} else if (attributeName.equals("AlphaSource")) {
			// Alpha may come as a Double or as a String; an unparsable String or any other type
			// falls back to 1.0.
			try {
				alpha = ((Double) value).floatValue();
			} catch (ClassCastException cce) {
				try {
					alpha = Float.parseFloat((String) value);
				} catch (NumberFormatException nfe) {
					alpha = 1.0f;
				} catch (Exception e) {
					alpha = 1.0f;
				}
			}
			dirty = true;
		}
	}

	protected void applyNumericProperty(String attributeName, String attributeValue, double value) {
		if (attributeName.equals("AlphaSource")) {
			alpha = (float) value;
			dirty = true;
		}
	}

	/**
	 * Forces a rebuild on the next paint without asking for a repaint.
	 */
	public final void reset() {
		alpha = 1.0f;
		dirty = true;
		cachedImage = null;
	}

	/**
	 * Reset transparent value of this component.
	 */
	public final void loadAlpha() {
		alpha = 1.0f;
		final StyleProperties style = owner.getModel().getStyle();
		// An empty "AlphaSource" leaves alpha at 1.0 and the dirty flag unchanged.
		if (style != null && !style.getProperty("AlphaSource").equals("")) {
			try {
				alpha = Float.parseFloat(style.getProperty("AlphaSource"));
			} catch (NumberFormatException nfe) {
				alpha = 1.0f;
			}
			dirty = true;
		}
	}

	/**
	 * This method should return the java shape which corresponds
	 * to the receiving shape component.
	 * */
	protected abstract Shape createShape();

	protected static Paint parsePaint(String paintStr) {
		paintStr = paintStr.trim();
		// Expects "color(...)": the text between the first '(' and the last character goes to the
		// color parser. A "url" value, "none" and anything else all give no paint.
		if (paintStr.startsWith("color")) {
			return CssValueParser.parseColor(paintStr
					.substring("color".length() + 1, paintStr.length() - 1));
		} else if (paintStr.startsWith("url")) {
			return null;
		} else if (paintStr.equals("none")) {
			return null;
		}
		return null;
	}

	/**
	 * Applies a change of the model's property named <i>attributeName</i>,
	 * or of all properties when it is null.
	 *
	 * @param player        the player whose model style supplies the alpha value
	 * @param attributeName the name of the changed property, or null
	 */
	protected void applyModelChange(ShapePlayer player, String attributeName) {
		// Do not process changes if the shape is created from/by its parent shape
		if (owner.isInternalStyle())
			return;
		/* Active the overloaded method for the given attributeName, if any. */
		if (owner.getModel().getStyle() != null) loadStyle(attributeName);

		// Width scale = model content width / natural shape width. Content width 300 over a shape
		// 100 wide gives scaleX 3.0; a media in no region keeps its natural size.
		if (attributeName == null || attributeName.equals("Width") || dirty) {
			dirty = true;
			Shape currentShape = createShape();
			scaleX = (currentShape != null && owner.getModel().getContent() != null)
					? ((float) (owner.getModel().getContent().getWidth()) / (currentShape.getBounds().width))
					: 1;
		}

		// Height is handled like width above. Once the width step sets dirty, this step always
		// runs too.
		if (attributeName == null || attributeName.equals("Height") || dirty) {
			dirty = true;
			Shape currentShape = createShape();
			scaleY = (currentShape != null && owner.getModel().getContent() != null)
					? ((float) (owner.getModel().getContent().getHeight()) / (currentShape.getBounds().height))
					: 1;
		}
		// Alpha is reread from the player passed in, which may differ from owner.
		if (attributeName == null || attributeName.equals("AlphaSource")) {
			float oldAlpha = alpha;
			/* Reset transparent value of this component. */
			alpha = 1.0f;
			if (player.getModel().getStyle() != null && !player.getModel().getStyle().getProperty("AlphaSource").equals("")) {
				try {
					alpha = Float.parseFloat(player.getModel().getStyle().getProperty("AlphaSource"));
				} catch (NumberFormatException nfe) {
					alpha = 1.0f;
				}
			}
			// With a null name, a changed alpha does not set dirty here; loadStyle and the width
			// step have usually set it already.
			if (attributeName != null) {
				if (oldAlpha != alpha) dirty = true;
			}
		}

		if (dirty) clearCache();
	}

	/**
	 * Loads the style property named <i>attributeName</i> from the model's style,
	 * or all of them when it is null.
	 *
	 * @param attributeName is one of the POSSIBLE_ATTRIBUTES,
	 *                      represents each kind of style that this player can have.
	 */
	protected void loadStyle(String attributeName) {
		// Do not process changes if the shape is created from/by its parent shape
		if (!owner.isInternalStyle()) {
			final StyleProperties style = owner.getModel().getStyle();
			String str;

			// Like LineWidth and AlphaSource, every branch needs a style to be present.
			if ((attributeName == null || attributeName.equals("LinePaint")) && style != null) {
				dirty = true;
				linePaint = parsePaint(style.getProperty("LinePaint"));
			}

			// An empty LineWidth keeps the previous width and stroke.
			if ((attributeName == null || attributeName.equals("LineWidth")) && style != null && !style.getProperty("LineWidth").equals("")) {
				lineWidth = Integer.parseInt(style.getProperty("LineWidth"));
				stroke = new BasicStroke(lineWidth);
				dirty = true;
			}

			if ((attributeName == null || attributeName.equals("FillPaint")) && style != null) {
				dirty = true;
				fillPaint = parsePaint(style.getProperty("FillPaint"));
			}

			if (attributeName == null || attributeName.equals("AlphaSource")) {
				float oldAlpha = alpha;
				alpha = 1.0f;
				if (style != null && !style.getProperty("AlphaSource").equals("")) {
					dirty = true;
					try {
						alpha = Float.parseFloat(style.getProperty("AlphaSource"));
					} catch (NumberFormatException nfe) {
						alpha = 1.0f;
					}
				}
				if (oldAlpha != alpha) dirty = true;
			}

			if ((attributeName == null || attributeName.equals("Rotation")) && style != null) {
				str = style.getProperty("Rotation");
				dirty = true;
				// An empty Rotation gives 0 without calling getIntProperty.
				rotation = ("".equals(str)) ? 0 : style.getIntProperty("Rotation");
			}
		}
	}

	/**
	 * This method is call when a request to repaint this component is received, but it is not
	 * immediately repaint, there is only single flag is set to reflect the dirty state of this component.
	 */
	public final void requestRepaint() {
		// Sets dirty first so that clearCache really drops the image and repaints.
		dirty = true;
		clearCache();
	}

	public void dispose() {
		fillPaint = null;
		// After this call, painting or applying model changes throws on the null owner.
		owner = null; // This play is destroyed when cleaned up.
		cachedImage = null;
	}
}
