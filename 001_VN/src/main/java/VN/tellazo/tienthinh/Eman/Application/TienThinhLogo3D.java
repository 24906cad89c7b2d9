package VN.tellazo.tienthinh.Eman.Application;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class TienThinhLogo3D extends JPanel {
	/**
	 * Dot colours, cycled in order by particle index.
	 */
	private static Color palette[] = { Color.red, Color.green, Color.white };

	/**
	 * Shift from each glyph point to its shadow copy: 5 units left and 5 up.
	 */
	private static AffineTransform offset = AffineTransform.getTranslateInstance(
			-5.0, -5.0);

	private static Font titleFont = new Font("serif.bold", Font.PLAIN, 80);

	private static Font taglineFont = new Font("serif.bold", Font.PLAIN, 18);
	private static Font copyrightFont = new Font("georgia.bold", Font.PLAIN, 18);
	private Shape taglineShape;
	private Shape shadowShape;
	private Shape highlightShape;
	private String tagline = "Multimedia Authoring for every oNe - V 1.0";
	private String copyright = "Copyright (c) 2004 Acme Studio";
	private Frame window;

	/**
	 * Number of dots drawn per paint.
	 */
	private int particleCount = 300;

	/**
	 * Places this panel in the centre of a new undecorated frame at (50, 50), sized 400 by 300,
	 * and shows it; the bevel border is set after the frame is visible.
	 */
	private TienThinhLogo3D(int width, int height) {
		setBackground(Color.black);

		window = new Frame();
		window.addWindowListener(new ApplicationExitListener(this));
		window.setUndecorated(true);
		window.add("Center", this);
		window.pack();
		window.setLocation(50, 50);
		window.setSize(new Dimension(400, 300));
		 window.setVisible(true);
		setBorder(BorderFactory.
				createRaisedBevelBorder());
	}

	@Override
	public void paint(Graphics g) {
		Dimension d = getSize();
		int dw = d.width;
		int dh = d.height;
		Graphics2D g2 = (Graphics2D) g;
		g2.setBackground(getBackground());
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setRenderingHint(RenderingHints.KEY_RENDERING,
				RenderingHints.VALUE_RENDER_SPEED);
		// Clears to the background colour so the previous paint's randomly placed dots do not
		// remain.
		g2.clearRect(0, 0, dw, dh);

		drawParticles(g2, d.width, d.height);

		FontRenderContext frc = g2.getFontRenderContext();
		Shape glyphs = glyphsFromString(titleFont, frc, "3TMAN");
		shadowShape = offset.createTransformedShape(glyphs);
		PathIterator iterator = glyphs.getPathIterator(null);
		float[] pts1 = new float[6];

		float[] pts2 = new float[6];

		// Side faces joining each outline segment to its offset copy
		GeneralPath highlight = new GeneralPath(
				GeneralPath.WIND_NON_ZERO);
		// lastX1/lastY1 track the current outline point and lastX2/lastY2 its shifted copy; the
		// move values keep the subpath start for the closing edge.
		float lastX1 = 0;

		float lastY1 = 0;

		float lastX2 = 0;

		float lastY2 = 0;

		float moveX1 = 0;

		float moveY1 = 0;

		float moveX2 = 0;

		float moveY2 = 0;
		while (!iterator.isDone()) {
			int type = iterator.currentSegment(pts1);
			switch (type) {
			case PathIterator.SEG_MOVETO:
				// Each case shifts as many points as the segment carries: one for move and line,
				// two for quad, three for cubic.
				offset.transform(pts1, 0, pts2, 0, 1);
				lastX1 = pts1[0];
				lastY1 = pts1[1];
				lastX2 = pts2[0];
				lastY2 = pts2[1];
				moveX1 = lastX1;
				moveY1 = lastY1;
				moveX2 = lastX2;
				moveY2 = lastY2;
				break;

			case PathIterator.SEG_LINETO:
				offset.transform(pts1, 0, pts2, 0, 1);
				// The sign of relativeCCW tells on which side of the edge from the current point
				// to its copy the segment's end lies. The vertex order is chosen from it so all
				// faces wind the same way and overlapping ones do not cancel under the non-zero
				// rule.
				if (Line2D.relativeCCW(lastX1, lastY1, lastX2, lastY2,
						pts1[0], pts1[1]) < 0) {
					highlight.moveTo(lastX1, lastY1);
					highlight.lineTo(pts1[0], pts1[1]);
					highlight.lineTo(pts2[0], pts2[1]);
					highlight.lineTo(lastX2, lastY2);
					highlight.lineTo(lastX1, lastY1);
				} else {
					highlight.moveTo(lastX1, lastY1);
					highlight.lineTo(lastX2, lastY2);
					highlight.lineTo(pts2[0], pts2[1]);
					highlight.lineTo(pts1[0], pts1[1]);
					highlight.lineTo(lastX1, lastY1);
				}
				lastX1 = pts1[0];
				lastY1 = pts1[1];
				lastX2 = pts2[0];
				lastY2 = pts2[1];
				break;

			case PathIterator.SEG_QUADTO:
				offset.transform(pts1, 0, pts2, 0, 2);
				if (Line2D.relativeCCW(lastX1, lastY1, lastX2, lastY2,
						pts1[2], pts1[3]) < 0) {
					highlight.moveTo(lastX1, lastY1);
					highlight.quadTo(pts1[0], pts1[1], pts1[2], pts1[3]);
					highlight.lineTo(pts2[2], pts2[3]);
					// The return curve runs backwards from the copy's end to lastX2 and reuses the
					// same control point.
					highlight.quadTo(pts2[0], pts2[1], lastX2, lastY2);
					highlight.lineTo(lastX1, lastY1);
				} else {
					highlight.moveTo(lastX1, lastY1);
					highlight.lineTo(lastX2, lastY2);
					highlight.quadTo(pts2[0], pts2[1], pts2[2], pts2[3]);
					highlight.lineTo(pts1[2], pts1[3]);
					highlight.quadTo(pts1[0], pts1[1], lastX1, lastY1);
				}
				lastX1 = pts1[2];
				lastY1 = pts1[3];
				lastX2 = pts2[2];
				lastY2 = pts2[3];
				break;

			case PathIterator.SEG_CUBICTO:
				offset.transform(pts1, 0, pts2, 0, 3);
				if (Line2D.relativeCCW(lastX1, lastY1, lastX2, lastY2,
						pts1[4], pts1[5]) < 0) {
					highlight.moveTo(lastX1, lastY1);
					highlight.curveTo(pts1[0], pts1[1], pts1[2],
							pts1[3], pts1[4], pts1[5]);
					highlight.lineTo(pts2[4], pts2[5]);
					// Going back along the shifted cubic reverses its control points, pts2[2..3]
					// before pts2[0..1].
					highlight.curveTo(pts2[2], pts2[3], pts2[0],
							pts2[1], lastX2, lastY2);
					highlight.lineTo(lastX1, lastY1);
				} else {
					highlight.moveTo(lastX1, lastY1);
					highlight.lineTo(lastX2, lastY2);
					highlight.curveTo(pts2[0], pts2[1], pts2[2],
							pts2[3], pts2[4], pts2[5]);
					highlight.lineTo(pts1[4], pts1[5]);
					highlight.curveTo(pts1[2], pts1[3], pts1[0],
							pts1[1], lastX1, lastY1);
				}
				lastX1 = pts1[4];
				lastY1 = pts1[5];
				lastX2 = pts2[4];
				lastY2 = pts2[5];
				break;
			// Closes the face between the last point and the subpath's start, the edge the
			// outline's close segment draws.
			case PathIterator.SEG_CLOSE:
				if (Line2D.relativeCCW(lastX1, lastY1, lastX2, lastY2,
						moveX1, moveY1) < 0) {
					highlight.moveTo(lastX1, lastY1);
					highlight.lineTo(moveX1, moveY1);
					highlight.lineTo(moveX2, moveY2);
					highlight.lineTo(lastX2, lastY2);
					highlight.lineTo(lastX1, lastY1);
				} else {
					highlight.moveTo(lastX1, lastY1);
					highlight.lineTo(lastX2, lastY2);
					highlight.lineTo(moveX2, moveY2);
					highlight.lineTo(moveX1, moveY1);
					highlight.lineTo(lastX1, lastY1);
				}
				lastX1 = moveX1;
				lastY1 = moveY1;
				lastX2 = moveX2;
				lastY2 = moveY2;
				break;
			}
			iterator.next();
		}
		highlightShape = highlight;
		// Resets the composite left at a random alpha by drawParticles, so the logo is drawn
		// opaque.
		g2.setComposite(AlphaComposite.SrcOver);
		Rectangle outlineBounds = glyphs.getBounds();
		// Centres the title and puts its baseline 2.1 title heights above the bottom. For a 400 by
		// 300 panel and a 250 by 60 outline, the origin moves to (75, 174).
		double logoX = (d.width * .5 - (outlineBounds.width * .5));
		g2.translate(logoX, d.height - outlineBounds.height * 2.1);

		// Layers go back to front: blue shadow, translucent white sides (alpha 200), white face,
		// light grey edge.
		g2.setColor(Color.blue);
		g2.fill(shadowShape);

		g2.setColor(new Color(255, 255, 255, 200));
		g2.fill(highlightShape);
		g2.setColor(Color.white);
		g2.fill(glyphs);
		g2.setColor(Color.lightGray);
		g2.draw(glyphs);

		taglineShape = glyphsFromString(taglineFont, frc, tagline);
		shadowShape = offset.createTransformedShape(taglineShape);
		g2.setComposite(AlphaComposite.SrcOver);
		Rectangle taglineOutlineBounds = taglineShape.getBounds();
		// Subtracting logoX undoes the title's horizontal shift, since translations add up, so the
		// tagline is centred: a 300-wide tagline starts at (400 - 300) / 2 = 50.
		double taglineX = (d.width - taglineOutlineBounds.width) / 2
				- logoX;
		// Drops the tagline 1.5 of its own heights below the title baseline.
		double tagY = taglineOutlineBounds.height * 1.5;
		g2.translate(taglineX, tagY);
		g2.setColor(Color.white);
		g2.fill(taglineShape);

		Shape copyrights = glyphsFromString(copyrightFont, frc, copyright);
		shadowShape = offset.createTransformedShape(copyrights);
		g2.setComposite(AlphaComposite.SrcOver);
		Rectangle copyrightBounds = copyrights.getBounds();
		double copyrightsx = (taglineShape.getBounds().width - copyrights
				.getBounds().width) / 2;
		double copyrightsy = (copyrights.getBounds().height / 3);
		g2.translate(copyrightsx, d.height - copyrightsy
				- (tagY + (d.height - (outlineBounds.height << 1))));
		g2.setColor(Color.blue);
		g2.fill(copyrights);
		g2.dispose();
	}

	/**
	 * Draws particleCount 2 by 2 squares at random spots in the sw by sh area, each with the next
	 * palette colour and a random opacity from 0 up to 1.
	 */
	private void drawParticles(Graphics2D g2, int sw, int sh) {
		int w = sw;
		int h = sh;
		Rectangle2D particle = new Rectangle2D.Double();
		for (int i = 0; i < particleCount; i++) {
			g2.setColor(palette[i % palette.length]);
			g2.
					setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
					(float) Math.random()));
			particle.setRect(w * Math.random(), h * Math.random(), 2, 2);
			g2.fill(particle);
		}
	}

	/**
	 * Returns the outline of s laid out from the origin on its baseline, so callers position it by
	 * translating.
	 */
	private static Shape glyphsFromString(Font font,
			FontRenderContext frc, String s) {
		return font.createGlyphVector(frc, s).getOutline();
	}

	public static void main(String args[]) {
		new TienThinhLogo3D(50, 50);
	}
}
