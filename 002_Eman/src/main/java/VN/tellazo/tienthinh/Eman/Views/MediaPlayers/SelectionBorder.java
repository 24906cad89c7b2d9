/*
 * Swing component that paints a selection frame with up to eight square handles and maps mouse
 * positions to resize or move cursors. The bit mask handleFlags decides which handles exist, and
 * the same bits drive painting, hit testing in getHandleAt and the insets from updateInsets.
 * Painting copies cachedImage, which is rebuilt only after it is set to null; setBounds and a
 * changed handle color do that. The frame drawn depends on VisibleMediaPlayer.dragging at the
 * moment the cache is built.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers;

import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.Transparency;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

public final class SelectionBorder extends JComponent {  
	/**
	 * This is half the side of a handle's hit square. Stroke width and insets are derived from it
	 * only in the constructors, so a later change to this public field alters hit testing and
	 * handle painting but not those.
	 */
	public int handleSize = 4;
	protected Color handleColor;
	/**
	 * Bits per handle: 0x2 top left, 0x4 top centre, 0x8 top right, 0x10 middle left, 0x20 middle
	 * right, 0x40 bottom left, 0x80 bottom centre, 0x100 bottom right. The value 511 sets all of
	 * them.
	 */
	protected int handleFlags;
	protected int insetTop, insetLeft, insetBottom, insetRight;
	protected Color selectionColor;
	float dashPattern[] = {1};
	{
		/* stroke is built but never kept */
		new BasicStroke (1.0f,
			BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, dashPattern, 0.0f);
	}
	/**
	 * Field initializers run before the constructor body, so this stroke uses the default
	 * handleSize of 4 and is 6 wide. The four-argument constructor rebuilds it from the handleSize
	 * it receives.
	 */
	protected BasicStroke borderStroke = new BasicStroke ( (handleSize - 1) * 2,
		BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0.0f, new float[] {1f, 1f},
		0.0f);
	protected BasicStroke dragStroke = new BasicStroke (1f,
		BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0.0f, new float[] {1f, 1f}, 
			0.0f);
	protected GradientPaint borderPaint = new GradientPaint (0.0f, 0.0f, Color.red,
		1.0f, 1.0f, new Color (0, 0, 0, 0), true);
	private Drawable overlay;
	private VisibleMediaPlayer settings;
	public BufferedImage cachedImage;

	public SelectionBorder () {
		this (Color.lightGray, 511);
	}

	public SelectionBorder (Color color, int type, int handleSize) {
		this (color, 511, type, handleSize);
	}

	private SelectionBorder (Color color, int handleFlags) {
		selectionColor = color;
		handleColor = Color.darkGray;
		this.handleFlags = handleFlags;
		borderPaint = new GradientPaint (0.0f, 0.0f, selectionColor,
			1.0f, 1.0f, new Color (0, 0, 0, 0), true);
		updateInsets ();
		setName ("EMAN_JComponent_Select_Border");
	}

	private SelectionBorder (Color color, int handleFlags, int type, int handleSize) {
		selectionColor = color;
		handleColor = Color.red;
		this.handleFlags = handleFlags;
		this.handleSize = handleSize;
		borderStroke = new BasicStroke ( (this.handleSize - 1) * 2,
			BasicStroke.CAP_SQUARE, BasicStroke.JOIN_BEVEL, 0.0f, new float[] {1f, 1f},
				0.0f);
		borderPaint = new GradientPaint (0.0f, 0.0f, selectionColor,
			1.0f, 1.0f, new Color (0, 0, 0, 0), true);
		updateInsets ();
		setFont (SystemResources.getFont (6));
		setName ("EMAN_JComponent_Select_Border");
	}

	/**
	 * Colors are compared by reference, so an equal but distinct Color still clears the cache. A
	 * null color makes painting skip the handles and the overlay.
	 */
	public final void setHandleColor (Color handleColor) {
		if (this.handleColor != handleColor) {
			cachedImage = null;
			this.handleColor = handleColor;
		}
	}

	@Override
	public final void setBounds (int x, int y, int width, int height) {
		cachedImage = null;
		super.setBounds (x, y, width, height);
	}

	/**
	 * Only stores the mask. The insets keep their constructor values and the cached image is kept,
	 * so changed handles appear after the cache is next cleared.
	 */
	public final void setHandleFlags (int handleFlags) {
		this.handleFlags = handleFlags;
	}

	/**
	 * Each inset is doubled; with all handles set and handleSize 4 this gives 8 on every side.
	 */
	public final Insets computeInsets () {
		return new Insets (insetTop * 2, insetLeft * 2, insetBottom * 2, insetRight * 2);
	}

	public final void addHandleFlag (int value) {
		handleFlags |= value;
	}

	public final void updateCursorFor (MouseEvent me) {
		updateCursor (me.getX (), me.getY ());
	}

	@Override
	public final void paintComponent (Graphics g) {
		int width, height;

		if (cachedImage == null) {
			width = getWidth ();
			height = getHeight ();

			Graphics2D g2D = (Graphics2D) g;
			cachedImage = g2D.getDeviceConfiguration ().
								createCompatibleImage (getWidth (), getHeight (),
				                        Transparency.TRANSLUCENT);
			g2D = cachedImage.createGraphics ();

				Color oldColor = g2D.getColor ();
				Stroke oldStroke;
				oldStroke = g2D.getStroke ();

				g2D.setClip (getVisibleRect ());
				if (VisibleMediaPlayer.dragging) {
					g2D.setColor (Color.darkGray);
					g2D.setStroke (dragStroke);
					// Draws a thin dashed dark gray rectangle inside the handles. For a 100 by 60
					// frame with all insets 4, it spans x 8 to 92 and y 8 to 52.
					g2D.drawRect (insetTop * 2, insetLeft * 2,
					              width - insetTop * 2 - (insetTop * 2),
					              height - insetLeft * 2 - (insetLeft * 2));
				}
				else {
					g2D.setColor (selectionColor);
					g2D.setStroke (borderStroke);
					Paint oldPaint = g2D.getPaint ();
					g2D.setPaint (borderPaint);
					// The wide dashed border is centred on a rectangle one pixel inside the
					// insets. For 100 by 60 with insets 4, that rectangle is (5, 5, 90, 50).
					g2D.drawRect (insetTop + 1, insetLeft + 1,
					              width - insetTop - insetBottom - 2,
					              height - insetLeft - insetRight - 2);
					g2D.setStroke (oldStroke);
					g2D.setPaint (oldPaint);
					// Handles sit one pixel from the near edges and 2 * handleSize + 1 from the
					// far edges. For width 100 and handleSize 4, the top row is at x 1, 46 and 91.
					if (handleColor != null) {
						if ( (handleFlags & 0x2) != 0) {
							drawHandle (g2D, 1, 1);
						}

						if ( (handleFlags & 0x4) != 0) {
							drawHandle (g2D, width / 2 - handleSize, 1);
						}

						if ( (handleFlags & 0x8) != 0) {
							drawHandle (g2D, width - handleSize * 2 - 1, 1);
						}

						if ( (handleFlags & 0x10) != 0) {
							drawHandle (g2D, 1, height / 2 - handleSize);
						}

						if ( (handleFlags & 0x20) != 0) {
							drawHandle (g2D, width - handleSize * 2 - 1,
							            height / 2 - handleSize);
						}

						if ( (handleFlags & 0x40) != 0) {
							drawHandle (g2D, 1, height - handleSize * 2 - 1);
						}

						if ( (handleFlags & 0x80) != 0) {
							drawHandle (g2D, width / 2 - handleSize,
							            height - handleSize * 2 - 1);
						}

						if ( (handleFlags & 0x100) != 0) {
							drawHandle (g2D, width - handleSize * 2 - 1,
							            height - handleSize * 2 - 1);
						}

						g2D.setColor (oldColor);

						// drawHandle leaves the clip narrowed to the last handle drawn, so the
						// clip is widened to the whole component before the overlay draws.
						if (overlay != null) {
							g2D.setClip (0, 0, getWidth (), getHeight ());
							overlay.draw (g2D);
						}
					}
				}

			g2D.dispose ();
		}

		if (cachedImage != null) {
			g.drawImage (cachedImage, 0, 0, null);
		}

	}

	private void updateCursor (int x, int y) {
		switch (getHandleAt (x, y)) {
			default: {
				setCursor (Cursor.getPredefinedCursor (
									Cursor.DEFAULT_CURSOR));
				break;
			}

			case 128: {
				setCursor (Cursor.getPredefinedCursor (
					Cursor.S_RESIZE_CURSOR));
				break;
			}

			case 64: {
				setCursor (Cursor.getPredefinedCursor (
					Cursor.SW_RESIZE_CURSOR));
				break;
			}

			case 256: {
				setCursor (Cursor.getPredefinedCursor (
					Cursor.SE_RESIZE_CURSOR));
				break;
			}

			case 16: {
				setCursor (Cursor.getPredefinedCursor (
					Cursor.W_RESIZE_CURSOR));
				break;
			}

			case 32: {
				setCursor (Cursor.getPredefinedCursor (
					Cursor.E_RESIZE_CURSOR));
				break;
			}

			case 4: {
				setCursor (Cursor.getPredefinedCursor (
					Cursor.N_RESIZE_CURSOR));
				break;
			}

			case 2: {
				setCursor (Cursor.getPredefinedCursor (
					Cursor.NW_RESIZE_CURSOR));
				break;
			}

			case 8: {
				setCursor (Cursor.getPredefinedCursor (
					Cursor.NE_RESIZE_CURSOR));
				break;
			}
			case 512: {
				setCursor (Cursor.getPredefinedCursor (
					Cursor.MOVE_CURSOR));
				break;
			}
		}
	}

	/**
	 * The hit test checks columns first, then rows. The left column is x up to 2 * handleSize, the
	 * centre column is width / 2 plus or minus handleSize, and the right column starts at width -
	 * 2 * handleSize; rows use the same bands on y. A point on an enabled handle returns that
	 * handle's bit, and anything else returns 512. For example, at 100 by 60 with handleSize 4,
	 * the point (3, 30) returns 16 when 0x10 is set.
	 */
	public final int getHandleAt (int x, int y) {
		int cursor;

		if (x <= handleSize * 2) {
			if ( (y <= handleSize * 2) &&
				(handleFlags & 0x2) != 0) {

				cursor = 2;
			}
			else {
				if ( (y >= getHeight () / 2 - handleSize &&
					y <= getHeight () / 2 + handleSize) &&
					(handleFlags & 0x10) !=
					0) {
					cursor = 16;
				}
				else {
					if ( (y >= getHeight () - handleSize * 2) &&
						(handleFlags & 0x40)
						!= 0) {
						cursor = 64;
					}
					else
						cursor = 512;
				}
			}
		}
		else {
			if (x >= getWidth () / 2 - handleSize &&
				x <= getWidth () / 2 + handleSize) {
				// Top handles in the centre and right columns hit within handleSize * 2 rows,
				// the same height as the top-left test.
				if (y <= handleSize * 2 &&
					(handleFlags & 0x4) !=
					0) {
					cursor = 4;
				}
				else {
					if (y >= getHeight () - handleSize * 2 &&
						(handleFlags & 0x80) != 0) {
						cursor = 128;
					}
					else
						cursor = 512;
				}
			}
			else {
				if (x >= getWidth () - handleSize * 2) {
					if (y <= handleSize * 2 &&
						(handleFlags & 0x8) != 0) {
						cursor = 8;
					}
					else {
						if (y >= getHeight () / 2 - handleSize &&
							y <= getHeight () / 2 + handleSize &&
							(handleFlags & 0x20) !=
							0) {
							cursor = 32;
						}
						else {
							if (y >= getHeight () - handleSize * 2 &&
								(handleFlags & 0x100) != 0) {
								cursor = 256;
							}
							else
								cursor = 512;
						}
					}
				}
				else
					cursor = 512;
			}
		}
		return cursor;
	}

	/**
	 * An inset becomes handleSize when any bit of its mask is set. insetTop uses 0x2, 0x10 and
	 * 0x40; insetBottom uses 0x8, 0x20 and 0x100; insetLeft uses 0x2, 0x4 and 0x8; insetRight uses
	 * 0x40, 0x80 and 0x100.
	 */
	private void updateInsets () {
		insetTop = (handleFlags & 0x52) == 0 ?
						0 : handleSize;
		insetBottom = (handleFlags & 0x128) == 0 ?
						  0 : handleSize;
		insetLeft = (handleFlags & 0xe) == 0 ?
						 0 : handleSize;
		insetRight = (handleFlags & 0x1c0) == 0 ?
						 0 : handleSize;
	}

	/**
	 * Fills a square of side 2 * handleSize - 2 one pixel in from (xPos, yPos), which is 6 pixels
	 * for handleSize 4. It restores the color but leaves the clip set to the handle.
	 */
	private void drawHandle (Graphics2D g2D, int xPos, int yPos) {
		Color oldColor = g2D.getColor ();

		g2D.setColor (handleColor);
		g2D.setClip (xPos + 1, yPos + 1, handleSize * 2, handleSize * 2);
		g2D.fillRect (xPos + 1, yPos + 1, handleSize * 2 - 2,
		              handleSize * 2 - 2);
		g2D.setColor (oldColor);
	}

	/**
	 * The overlay is drawn into the cached image, so a new overlay shows only after the cache is
	 * cleared.
	 */
	public final void setOverlay (Drawable drawable) {
		overlay = drawable;
	}

	public final void setSettings (VisibleMediaPlayer vmp) {
		this.settings = vmp;
	}

	public final VisibleMediaPlayer getSettings () {
		return settings;
	}

}
