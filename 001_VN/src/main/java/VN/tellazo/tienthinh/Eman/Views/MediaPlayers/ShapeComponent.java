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

import VN.tellazo.tienthinh.Eman.Models.Document.ColorParser.AnchoredProperties;
import VN.tellazo.tienthinh.Eman.Models.Document.ColorParser.ColorAndFontCache;

/**
 * ShapeComponent implementations are used to draw shapes for ShapePlayers. The drawing is
 * cached in an image that is recreated after the component has been marked dirty.
 *
 * @see ShapePlayer
 */
public abstract class ShapeComponent extends JComponent {
	/**
	 * Owning player; set to null by dispose, after which painting and style updates would fail.
	 */
	protected ShapePlayer player;
	/**
	 * Starts true so the first refresh repaints.
	 */
	protected boolean dirty = true;
	private BufferedImage cache;
	protected float alpha = 1.0f;
	protected Paint linePaint;
	protected Paint fillPaint;
	protected int lineWidth = 1;
	protected BasicStroke stroke;
	protected float scaleX = 1.0f;
	protected float scaleY = 1.0f;
	protected int rotation = 0;

	protected ShapeComponent( ShapePlayer player ) {
		this.player = player;
		this.stroke = new BasicStroke( lineWidth );
	}

	/**
	 * If the component is dirty, drops the cached image and repaints the
	 * component's area in the parent.
	 */
	protected final void refreshCache() {
		// Only a dirty component drops its cache and repaints; the flag is cleared either way.
		if ( dirty ) {
			cache = null;
			if ( getParent() != null )
				( ( JComponent )getParent() ).repaint( getBounds() );
		}
		dirty = false;
	}

	/**
	 * Paints the cached image, creating it first if needed.
	 */
	protected final void paintComponent( Graphics G ) {
		if ( cache == null ) {
			Graphics2D g2 = ( Graphics2D )G;
			// The cache matches the current size. It is only rebuilt after a cache drop, so a
			// resize alone keeps the old image.
			cache = g2.getDeviceConfiguration().createCompatibleImage( getWidth(),
					getHeight(), Transparency.TRANSLUCENT );
			Graphics2D graphics = cache.createGraphics();
			// -1 means no fixed alpha; any other value overrides the component's own alpha.
			if ( player.fixedAlpha != -1.0f ) {
				if ( MediaPlayerBase.placeholderImage != null )
					graphics.drawImage( MediaPlayerBase.placeholderImage, null, 0, 0 );
				graphics.setComposite( AlphaComposite.getInstance( AlphaComposite.SRC_OVER, player.fixedAlpha ) );
			} else {
				graphics.setComposite( AlphaComposite.getInstance( AlphaComposite.SRC_OVER, alpha ) );
			}
			if ( player.offset != null ) {
				if ( MediaPlayerBase.placeholderImage != null ) {
					// Modes 0 to 3 place the placeholder one component width or height to the
					// right, left, below or above, shifted by the offset. Any other mode draws it
					// at the origin.
					switch ( player.offsetMode ) {
						case 0:
							graphics.drawImage( MediaPlayerBase.placeholderImage, null, getWidth() + ( int )player.offset.getX(), 0 );
							break;
						case 1:
							graphics.drawImage( MediaPlayerBase.placeholderImage, null, -getWidth() + ( int )player.offset.getX(), 0 );
							break;
						case 2:
							graphics.drawImage( MediaPlayerBase.placeholderImage, null, 0, getHeight() + ( int )player.offset.getY() );
							break;
						case 3:
							graphics.drawImage( MediaPlayerBase.placeholderImage, null, 0, -getHeight() + ( int )player.offset.getY() );
							break;
						default:
							graphics.drawImage( MediaPlayerBase.placeholderImage, null, 0, 0 );
							break;
					}
				}
				graphics.translate( player.offset.getX(), player.offset.getY() );
			}
			if ( player.clipShape != null ) {
				// An InternalError from clipping is swallowed so the shape still draws, unclipped.
				try {
					graphics.clip( player.clipShape );
				} catch ( InternalError e ) {
				}
			}
			graphics.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
			graphics.setRenderingHint( RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY );
			graphics.setRenderingHint( RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY );
			// Scaling is applied after the offset translate and the clip, so it does not scale
			// either of them.
			applyTransform( graphics );
			drawShape( graphics );
			graphics.dispose();
		}
		if ( cache != null )
			G.drawImage( cache, 0, 0, null );
	}

	protected void applyTransform( Graphics2D graphics ) {
		if ( scaleX != 1.0 || scaleY != 1.0 ) {
			AffineTransform transform = AffineTransform.getScaleInstance( scaleX,
					scaleY );
			graphics.transform( transform );
		}
	}

	protected abstract void drawShape( Graphics2D g2 );

	/**
	 * Applies a property value and refreshes the cached image if it changed.
	 * @param obj   The name of the property being updated.
	 * @param attr  The sub-property being updated. May be null.
	 * @param value The object value the attribute should be set to.
	 */
	public final void updateProperty( String obj, String attr, Object value ) {
		applyProperty( obj, attr, value );
		refreshCache();
	}

	/**
	 * Applies a numeric property value and refreshes the cached image if it changed.
	 * @param obj   The name of the property being updated.
	 * @param attr  The sub-property being updated. May be null.
	 * @param value The numeric value the attribute should be set to.
	 */
	public final void updateNumericProperty( String obj, String attr, double value ) {
		applyNumericProperty( obj, attr, value );
		refreshCache();
	}

	protected void applyProperty( String obj, String attr, Object value ) {
		if ( obj != null ) {
			if ( obj.equals( "LinePaint" ) ) {
				// Throws ClassCastException for any value that is not a Color.
				linePaint = ( Color )value;
				dirty = true;
			} else if ( obj.equals( "FillPaint" ) ) {
				fillPaint = ( Color )value;
				dirty = true;
			} else if ( obj.equals( "LineWidth" ) ) {
				// Expects a numeric string; anything else throws.
				lineWidth = Integer.parseInt( ( String )value );
				stroke = new BasicStroke( lineWidth );
				dirty = true;
			} else if ( obj.equals( "AlphaSource" ) ) {
				// Accepts a Double, or else a String. An unparsable value falls back to full
				// opacity, 1.0.
				try {
					alpha = ( ( Double )value ).floatValue();
				} catch ( ClassCastException e ) {
					try {
						alpha = Float.parseFloat( ( String )value );
					} catch ( NumberFormatException e2 ) {
						alpha = 1.0f;
					} catch ( Exception e2 ) {
						alpha = 1.0f;
					}
				}
				dirty = true;
			}
		}
	}

	protected void applyNumericProperty( String name, String attr, double value ) {
		if ( name != null ) {
			if ( name.equals( "AlphaSource" ) ) {
				alpha = ( float )value;
				dirty = true;
			}
		}
	}
	
	/**
	 * Resets the alpha value and drops the cached image.
	 */
	public final void reset() {
		alpha = 1.0f;
		dirty = true;
		cache = null;
	}

	public final void loadAlphaFromModel() {
        alpha = 1.0f;
		AnchoredProperties style = player.getModel().getStyle();
		if ( style != null ) {
            // An empty AlphaSource leaves alpha at 1.0 and the cache untouched. This throws if
            // getProperty returns null.
            if ( style.getProperty( "AlphaSource" ).equals("") == false ) {
                try {
                    alpha = Float.parseFloat( style.getProperty( "AlphaSource" ) );
                } catch ( NumberFormatException e ) {
                    alpha = 1.0f;
                }
                dirty = true;
            }
		}
	}

	/**
	 * Get from the inherited class the underlying shape.
	 * @return a Shape instance with the shape drawn by this component.
	 */
	protected abstract Shape getShape();

	/**
	 * Only "color(...)" yields a Paint, parsed from the text between "color(" and the final
	 * character. Example: "color(red)" parses "red". Every other value gives null.
	 */
	private static Paint parsePaint( String string ) {
		string = string.trim();
		if ( string.startsWith( "color" ) )
			return ColorAndFontCache.parseColor( string.substring( "color".length() + 1, 
                                                   string.length() - 1 ) );
		else if ( string.startsWith( "url" ) )
			return null; // pattern
		if ( string.equals( "none" ) )
			return null;
		return null; // pattern paint is not supported
    }

	protected void updateFromModel( ShapePlayer player, String name ) {
		if ( this.player.isInternalStyle() == false ) {
			if ( this.player.getModel().getStyle() != null )
				loadProperties( name );
			// Any change that dirtied the component also recomputes the scale, so scale always
			// follows the current spatial size.
			if ( name == null || name.equals( "Width" ) || dirty == true ) {
				dirty = true;
				// Scale is region size over the shape's intrinsic size. Example: width 200 over
				// shape width 100 gives 2.0. A zero or infinite result falls back to 1.0.
				scaleX = ( float )
						this.player.getModel().getSpatial().getWidth() / getShape().getBounds().width;
				if ( scaleX == 0.0f || Float.isInfinite( scaleX ) )
					scaleX = 1.0f;
			}
			if ( name == null || name.equals( "Height" ) || dirty == true ) {
				dirty = true;
				scaleY = ( float )
						this.player.getModel().getSpatial().getHeight() / getShape().getBounds().height;
				if ( scaleY == 0.0f || Float.isInfinite( scaleY ) )
					scaleY = 1.0f;
			}
			if ( name == null || name.equals( "AlphaSource" ) ) {
				float lastAlpha = alpha;
				alpha = 1.0f;
				if ( player.getModel().getStyle() != null ) {
					if ( player.getModel().getStyle().getProperty( "AlphaSource" ).equals("") == false ) {
						try {
							alpha = Float.parseFloat( player.getModel().getStyle().getProperty( "AlphaSource" ) );
						} catch ( NumberFormatException e ) {
							alpha = 1.0f;
						}
					}
				}
				// On a full reload, with a null name, an alpha change alone does not set dirty.
				if ( name != null ) {
					if ( lastAlpha != alpha )
						dirty = true;
				}
			}
			if ( dirty )
				refreshCache();
		}
	}

	/**
	 * Used to initialize the style values from the current player style.
	 * @param name The name of the style parameter to load, or null if all parameters
	 *             should be loaded.
	 */
	protected void loadProperties( String name ) {
		if ( player.isInternalStyle() == false ) {
			AnchoredProperties style =
					player.getModel().getStyle();
			if ( ( name == null || name.equals( "LinePaint" ) ) && style != null ) {
				dirty = true;
				// Like LineWidth, this path checks style for null.
				linePaint = parsePaint( style.getProperty( "LinePaint" ) );
			}
			if ( ( name == null || name.equals( "LineWidth" ) ) &&
					style != null && style.getProperty( "LineWidth" ).equals("") == false ) {
				// Throws NumberFormatException on a non-integer value.
				lineWidth = Integer.parseInt( style.getProperty( "LineWidth" ) );
				stroke = new BasicStroke( lineWidth );
				dirty = true;
			}
			if ( ( name == null || name.equals( "FillPaint" ) ) && style != null ) {
				dirty = true;
				fillPaint = parsePaint( style.getProperty( "FillPaint" ) );
			}
			if ( name == null || name.equals( "AlphaSource" ) ) {
				float lastAlpha = alpha;
				alpha = 1.0f;
				if ( style != null ) {
					if ( style.getProperty( "AlphaSource" ).equals("") == false ) {
						dirty = true;
						try {
							alpha = Float.parseFloat( style.getProperty( "AlphaSource" ) );
						} catch ( NumberFormatException e ) {
							alpha = 1.0f;
						}
					}
				}
				if ( lastAlpha != alpha )
					dirty = true;
			}
			if ( ( name == null || name.equals( "Rotation" ) ) && style != null ) {
				// An empty value resets rotation to 0.
				String it = style.getProperty( "Rotation" );
				dirty = true;
				if ( !"".equals( it ) ) {
					rotation = style.getIntProperty( "Rotation" );
				} else {
					rotation = 0;
				}
			}
		}
	}

	/**
	 * Marks the component dirty and refreshes the cached image.
	 */
	public final void markDirty() {
		dirty = true;
		refreshCache();
	}

	/**
	 * Releases the references held by this component.
	 */
	public void dispose() {
		this.fillPaint = null;
		this.player = null;
		this.cache = null;
	}
}
