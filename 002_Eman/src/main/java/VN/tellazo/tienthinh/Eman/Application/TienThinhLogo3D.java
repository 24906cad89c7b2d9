/*
 * Opens an undecorated 400x300 window and paints a splash screen: translucent coloured dots, then
 * a title made to look extruded, then a tagline and a footer line. The title's glyph outline is
 * copied 5 pixels up and left as a shadow, and each outline segment is joined to its shadow copy
 * by a side face, collected in one path. The constructor builds and shows the frame, and each
 * repaint runs paint, which clears the panel through prepareGraphics and then calls drawLogo.
 * drawLogo moves the Graphics2D origin step by step, so where each text lands depends on the moves
 * made before it.
 */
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
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * Creates a 3D logo but using the simpler Shape Java 2D API instead of Java 3D
 */
public class TienThinhLogo3D extends JPanel {
    // color scheme used for falling pixels
    static private Color[] colors = {Color.red, Color.green, Color.white};

    // definition of the offset for the drop-shadow
    static private AffineTransform shadowOffset = AffineTransform.getTranslateInstance(-5, -5);

    // font definition
    static private Font titleFont = new Font("serif.bold", Font.PLAIN, 80);
    /**
     * If a font name is not known to the platform, Java falls back to a default font, so these
     * still build.
     */
    static private Font subtitleFont = new Font("serif.bold", Font.PLAIN, 18);
    static private Font footerFont = new Font("georgia.bold", Font.PLAIN, 18);

    /**
     * All three are rebuilt on every paint; shadowShape is reassigned for the title, tagline and
     * footer in turn, so after a paint it holds the footer's shadow.
     */
    private Shape subtitleShape, shadowShape, highlightPath;
    protected String tagline, copyright;
    Frame frame;
    /**
     * Number of 2x2 dots drawn per paint; zero skips the dust.
     */
    protected int particleCount;

    // c'tor
    public TienThinhLogo3D(int x, int y) {
        tagline = "Multimedia Authoring for every oNe - V 1.0";
        copyright = "Copyright (c) 2004 Sample Studio";
        particleCount = 300;

        // prepareGraphics clears to this colour, so every repaint starts from black.
        setBackground(Color.black);

        // put the panel in the frame
        frame = new Frame();

        // quit when the frame is closed
        frame.addWindowListener(new WindowAdapter() {
            // Closing the window ends the whole process, not just this frame.
            public final void windowClosing(WindowEvent ev) {
                System.exit(0);
            }
        });

        // specify what it will contain
        frame.setUndecorated(true);
        // Frame's default layout is BorderLayout, so "Center" lets the panel fill the window.
        frame.add("Center", this);

        // get the frame to size it self with the add panel
        frame.pack();
        frame.setLocation(x, y);
        // Replaces the size chosen by pack, so the window is 400x300 whatever the panel prefers.
        frame.setSize(new Dimension(400, 300));
        frame.setVisible(true);

        // add a pretty border
        setBorder(BorderFactory.createRaisedBevelBorder());
    }

    /* overrides the paint method of JPanel and draws the logo directly
       on the graphics context of the panel. */
    public void paint(Graphics g) {
        // The panel's own size, which drives the dot spread and all text placement.
        Dimension dim = getSize();
        // Stays null, so prepareGraphics draws straight onto the Graphics passed to paint.
        BufferedImage bufImg = null;
        Graphics2D g2;

        g2 = prepareGraphics(dim.width, dim.height, bufImg, g);
        drawLogo(dim.width, dim.height, g2);

        g2.dispose();
    }

    /** Prepars the graphics context of Graphics class */
    private Graphics2D prepareGraphics(int width, int height, BufferedImage bufImage, Graphics g) {
        Graphics2D g2 = (bufImage != null) ? bufImage.createGraphics() : (Graphics2D) g;

        g2.setBackground(getBackground());
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // Prefers drawing speed to quality, since each repaint draws hundreds of dots.
        g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
        g2.clearRect(0, 0, width, height); // clear the drawing area.

        return g2;
    }

    /** Draws the falling pixels, but does not clear the graphics context. */
    private void drawLogo(int width, int height, Graphics2D g2) {
        Shape shape;
        Rectangle2D rec = new Rectangle2D.Double();

        // draw 'dust' of multiple colored alpha dots
        for (int i = 0; i < particleCount; i++) {
            // i % 3 cycles red, green, white; with 300 dots each colour gets 100.
            g2.setColor(colors[i % 3]);
            // Each dot gets its own random opacity in [0, 1).
            g2.setComposite(
                    AlphaComposite.getInstance(
                            AlphaComposite.SRC_OVER,
                            (float) Math.random()
                    )
            );
            // Top-left corner is random in [0, width) by [0, height).
            rec.setRect(width * Math.random(), height * Math.random(), 2, 2);
            g2.fill(rec);
        }

        // extract the outline as a shape of the text
        FontRenderContext frc = g2.getFontRenderContext();

        // The outline sits on a baseline at y = 0, so the glyphs lie mostly at negative y.
        GlyphVector gv = titleFont.createGlyphVector(frc, "3TMAN");
        shape = gv.getOutline();
        shadowShape = shadowOffset.createTransformedShape(shape);

        // coords holds up to three points (six floats), the most any PathIterator segment returns.
        PathIterator shapePI = shape.getPathIterator(null);
        float[] coords = new float[6], shadowCoords = new float[6];
        GeneralPath highlightPath = new GeneralPath(GeneralPath.WIND_NON_ZERO);
        // startX/Y is the current point on the outline, prevX/Y the same point on the shadow, and
        // initX/Y with initShadowX/Y is the start of the current subpath, needed when it closes.
        float startX = 0, startY = 0;
        float prevX = 0, prevY = 0;
        float initX = 0, initY = 0;
        float initShadowX = 0, initShadowY = 0;

        // Each segment adds one closed face to highlightPath: out along the segment, across to its
        // shadow copy, back along the shadow and home.
        while (!shapePI.isDone()) {
            int type = shapePI.currentSegment(coords);

            switch (type) {
                case PathIterator.SEG_MOVETO:
                    shadowOffset.transform(coords, 0, shadowCoords, 0, 1);
                    initX = startX = coords[0];
                    initY = startY = coords[1];
                    initShadowX = prevX = shadowCoords[0];
                    initShadowY = prevY = shadowCoords[1];
                    break;

                case PathIterator.SEG_LINETO:
                    shadowOffset.transform(coords, 0, shadowCoords, 0, 1);

                    // Which side of the line from the current point to its shadow the segment's
                    // end lies on decides the order in which the face's four corners are visited.
                    if (Line2D.relativeCCW(startX, startY, prevX
                            , prevY, coords[0], coords[1]) < 0) {
                        highlightPath.moveTo(startX, startY);
                        highlightPath.lineTo(coords[0], coords[1]);
                        highlightPath.lineTo(shadowCoords[0], shadowCoords[1]);
                        highlightPath.lineTo(prevX, prevY);
                    } else {
                        highlightPath.moveTo(startX, startY);
                        highlightPath.lineTo(prevX, prevY);
                        highlightPath.lineTo(shadowCoords[0], shadowCoords[1]);
                        highlightPath.lineTo(coords[0], coords[1]);
                    }

                    // Returns to the face's first corner so the face is closed.
                    highlightPath.lineTo(startX, startY);
                    // The segment's end and its shadow become the start of the next face.
                    startX = coords[0];
                    startY = coords[1];
                    prevX = shadowCoords[0];
                    prevY = shadowCoords[1];
                    break;

                case PathIterator.SEG_QUADTO:
                    // Transforms two points: the control point and the end point.
                    shadowOffset.transform(coords, 0, shadowCoords, 0, 2);

                    if (Line2D.relativeCCW(startX, startY, prevX
                            , prevY, coords[2], coords[3]) < 0) {
                        highlightPath.moveTo(startX, startY);
                        highlightPath.quadTo(coords[0], coords[1], coords[2], coords[3]);
                        highlightPath.lineTo(shadowCoords[2], shadowCoords[3]);
                        // The shadow curve is walked backwards with the same shadowed control
                        // point, back to the shadow of the start.
                        highlightPath.quadTo(
                                shadowCoords[0]
                                , shadowCoords[1]
                                , prevX
                                , prevY
                        );
                        highlightPath.lineTo(startX, startY);
                    } else {
                        highlightPath.moveTo(startX, startY);
                        highlightPath.lineTo(prevX, prevY);
                        highlightPath.quadTo(
                                shadowCoords[0]
                                , shadowCoords[1]
                                , shadowCoords[2]
                                , shadowCoords[3]
                        );
                        highlightPath.lineTo(coords[2], coords[3]);
                        highlightPath.quadTo(coords[0], coords[1], startX, startY);
                    }

                    startX = coords[2];
                    startY = coords[3];
                    prevX = shadowCoords[2];
                    prevY = shadowCoords[3];
                    break;

                case PathIterator.SEG_CUBICTO:
                    // Transforms three points: two control points and the end point.
                    shadowOffset.transform(coords, 0, shadowCoords, 0, 3);

                    if (Line2D.relativeCCW(startX, startY, prevX
                            , prevY, coords[4], coords[5]) < 0) {
                        highlightPath.moveTo(startX, startY);
                        highlightPath.curveTo(
                                coords[0]
                                , coords[1]
                                , coords[2]
                                , coords[3]
                                , coords[4]
                                , coords[5]
                        );
                        highlightPath.lineTo(shadowCoords[4], shadowCoords[5]);
                        // Swapping the control point order traces the shadow cubic in reverse.
                        highlightPath.curveTo(
                                shadowCoords[2], shadowCoords[3]
                                , shadowCoords[0], shadowCoords[1]
                                , prevX, prevY
                        );
                        highlightPath.lineTo(startX, startY);
                    } else {
                        highlightPath.moveTo(startX, startY);
                        highlightPath.lineTo(prevX, prevY);
                        highlightPath.curveTo(
                                shadowCoords[0], shadowCoords[1]
                                , shadowCoords[2], shadowCoords[3]
                                , shadowCoords[4], shadowCoords[5]
                        );
                        highlightPath.lineTo(coords[4], coords[5]);
                        highlightPath.curveTo(
                                coords[2], coords[3]
                                , coords[0], coords[1]
                                , startX, startY
                        );
                    }

                    startX = coords[4];
                    startY = coords[5];
                    prevX = shadowCoords[4];
                    prevY = shadowCoords[5];
                    break;

                case PathIterator.SEG_CLOSE:
                    // The closing segment runs from the current point back to the subpath's first
                    // point, so the face uses the saved initial point and its shadow.
                    if (Line2D.relativeCCW(startX, startY, prevX
                            , prevY, initX, initY) < 0) {
                        highlightPath.moveTo(startX, startY);
                        highlightPath.lineTo(initX, initY);
                        highlightPath.lineTo(initShadowX, initShadowY);
                        highlightPath.lineTo(prevX, prevY);
                    } else {
                        highlightPath.moveTo(startX, startY);
                        highlightPath.lineTo(prevX, prevY);
                        highlightPath.lineTo(initShadowX, initShadowY);
                        highlightPath.lineTo(initX, initY);
                    }

                    highlightPath.lineTo(startX, startY);
                    // Resets to the subpath start, so a segment that follows a close without a
                    // moveTo starts from there.
                    startX = initX;
                    startY = initY;
                    prevX = initShadowX;
                    prevY = initShadowY;
                    break;
            }

            shapePI.next();
        }

        this.highlightPath = highlightPath;

        // Restores full opacity; without it the title would use the last dot's random alpha.
        g2.setComposite(AlphaComposite.SrcOver);

        // place the 3D text on screen
        Rectangle bound = shape.getBounds();
        // Centres the title across the panel; for a width of 400 and a title 250 wide, tx = 200 -
        // 125 = 75.
        double tx = (width * .5) - (bound.width * .5);
        // Puts the baseline 2.1 title heights above the bottom; for height 300 and a title 60
        // high, ty = 300 - 126 = 174.
        double ty = height - (bound.height * 2.1);

        // Translations add up, so every later translate is relative to this one.
        g2.translate(tx, ty);
        // Drawn back to front: blue shadow, white band at alpha 200 of 255, white face, light grey
        // edge.
        g2.setColor(Color.blue);
        g2.fill(shadowShape);

        g2.setColor(new Color(255, 255, 255, 200));
        g2.fill(highlightPath);

        g2.setColor(Color.white);
        g2.fill(shape);

        g2.setColor(Color.lightGray);
        g2.draw(shape);

        // draw the tagline under the 3D logo
        gv = subtitleFont.createGlyphVector(frc, tagline);
        subtitleShape = gv.getOutline();
        shadowShape = shadowOffset.createTransformedShape(subtitleShape);

        // place the subtitle shape on screen
        g2.setComposite(AlphaComposite.SrcOver);

        bound = subtitleShape.getBounds();
        // Subtracts the title's tx because the move is relative; the tagline's absolute x is
        // (width - w) / 2, e.g. (400 - 300) / 2 - 75 = -25, landing at 50.
        tx = ((width - bound.width) / 2) - tx;
        // Moves the baseline down 1.5 tagline heights below the title's baseline.
        ty = bound.height * 1.5;

        g2.translate(tx, ty);

        g2.setColor(Color.white);
        g2.fill(subtitleShape);

        // draw the footer text at the bottom of the screen
        gv = footerFont.createGlyphVector(frc, copyright);
        Shape footerShape = gv.getOutline();

        shadowShape = shadowOffset.createTransformedShape(footerShape);

        g2.setComposite(AlphaComposite.SrcOver);

        bound = footerShape.getBounds();
        // Centres the footer under the tagline; since the tagline is centred, this also centres it
        // in the panel, up to integer rounding.
        tx = (subtitleShape.getBounds().width - bound.width) / 2;
        // Summing all three moves, the footer's baseline lands at height - 0.1 * title height -
        // footer height / 3; for 300, 60 and 18 that is 300 - 6 - 6 = 288.
        ty = height - bound.height / 3 - (ty + (height - shape.getBounds().height * 2));

        g2.translate(tx, ty);

        // The footer is filled in blue and its shadow is not drawn.
        g2.setColor(Color.blue);
        g2.fill(footerShape);
    } // drawLogo

    /**
     * The constructor shows the window itself, so main only needs to create the object.
     */
    public static void main(String[] args) {
        // launch the logo window at position 50,50
        TienThinhLogo3D app = new TienThinhLogo3D(50, 50);
    }
}
