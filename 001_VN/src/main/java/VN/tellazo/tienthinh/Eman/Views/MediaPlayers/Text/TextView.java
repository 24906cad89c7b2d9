/*
 * Builds one vector outline of the player's text and draws it as a stroked and filled shape.
 * layoutText splits the text into lines, and layoutLines wraps them with LineBreakMeasurer, stacks
 * the glyph outlines downward, shifts them for alignment, rotates them and merges them into one
 * GeneralPath. That path is stored in shape, and the horizontal alignment shift is stored in
 * offset. Property changes in loadProperties and updateFromModel null the cached shape so it is
 * rebuilt later, while FontSize changes rebuild it at once. drawShape reads shape directly, so it
 * relies on getShape or a rebuild having set it first.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Text;

import VN.tellazo.tienthinh.Eman.Application.ApplicationManager;
import VN.tellazo.tienthinh.Eman.Models.Document.FontFactory;
import VN.tellazo.tienthinh.Eman.Models.Document.LayoutRegion;
import VN.tellazo.tienthinh.Eman.Models.Document.ResolvableElement;
import VN.tellazo.tienthinh.Eman.Models.Document.style.AnchoredProperties;
import VN.tellazo.tienthinh.Eman.Models.Document.style.ColorAndFontCache;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Image.ImageLoader;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.ShapeComponent;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.ShapePlayer;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.net.URL;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

public final class TextView extends ShapeComponent {
    /**
     * Shared with TextLineComponent: identity transform, antialiased text, and integer rather than
     * fractional metrics.
     */
    protected final static FontRenderContext fontRenderContext = new FontRenderContext(null, true, false);
    private Image fillImage;
    private Font font;
    private Shape shape;
    /**
     * Horizontal shift left by the last alignment pass and added to x in drawShape; it is zero for
     * alignments 0 and 3.
     */
    private double offset = 0;
    /**
     * When false, lines are never broken, whatever the width.
     */
    private boolean wrapText;

    public TextView(Java2DTextMediaPlayer player2D) {
        super(player2D);
        // Scale starts at 1, so outlines are drawn at the font's own size.
        this.scaleX = 1.0F;
        this.scaleY = 1.0F;
    }

    private Shape layoutText(String text, Font font, float width,
                             TextAlignment alignment) {
        String NL = System.getProperty("line.separator", "\n");
        // StringTokenizer treats each character of the separator as a delimiter and skips empty
        // tokens. Blank lines therefore vanish, a \r\n separator splits at either character, and
        // empty text yields no lines and an empty path.
        StringTokenizer st = new StringTokenizer(text, NL);
        int numLines = st.countTokens();
        String[] lines = new String[numLines];
        for (int j = 0; j < numLines; j++)
            lines[j] = st.nextToken();
        Map<TextAttribute, Object> map = new HashMap<TextAttribute, Object>();
        map.put(TextAttribute.FONT, font);
        AttributedString[] attrStr = new AttributedString[numLines];
        for (int i = 0; i < attrStr.length; i++) {
            attrStr[i] = new AttributedString(lines[i], map);
        }
        Shape s = layoutLines(attrStr, width, alignment);
        return s;
    }

    private Shape layoutLines(AttributedString[] text, float width,
                              TextAlignment alignment) {

        int N = text.length;
        AffineTransform at = new AffineTransform();

        // These lists come from a shared pool and go back to it once their contents are copied
        // into arrays.
        ArrayList<Shape> shapes = ApplicationManager.ListPool.obtain();
        int origWidth = (int) width;
        ArrayList<Rectangle> shapeBounds = ApplicationManager.ListPool.obtain();

        // A zero or negative width, or wrapping turned off, makes the break width unbounded so
        // each line stays one layout; origWidth keeps the real width for alignment.
        if (width <= 0 || !wrapText)
            width = Float.MAX_VALUE;

        float y = 0;

        for (int i = 0; i < N; i++) {
            AttributedString attributedText = text[i];
            // The justification attribute is set per paragraph; getJustifiedLayout below only
            // stretches lines whose text asks for full justification.
            if (alignment.equals(TextAlignment.JUSTIFY)) {
                attributedText.addAttribute(TextAttribute.JUSTIFICATION,
                        TextAttribute.JUSTIFICATION_FULL);
            } else
                attributedText.addAttribute(TextAttribute.JUSTIFICATION,
                        TextAttribute.JUSTIFICATION_NONE);

            AttributedCharacterIterator paragraph = attributedText.getIterator();
            LineBreakMeasurer measurer = new LineBreakMeasurer(paragraph, fontRenderContext);
            int paragraphEnd = paragraph.getEndIndex();
            ArrayList<TextLayout> list = ApplicationManager.ListPool.obtain();

            // Each line is cut into layouts no wider than width.
            while (measurer.getPosition() < paragraphEnd) {
                list.add(measurer.nextLayout(width));
            }

            TextLayout layout;

            // the transform accumulates, so y only holds the gap below the previous line
            int p = list.size();
            // Every layout except a paragraph's last goes through getJustifiedLayout, so the final
            // line of a justified paragraph stays ragged.
            for (int j = 0; j < p - 1; j++) {
                layout = (TextLayout) list.get(j);
                TextLayout tl2 = layout.getJustifiedLayout(width);
                // For example, a previous line with descent 4 and leading 1 followed by a line
                // with ascent 12 moves the baseline 17 lower. y carries over between paragraphs,
                // so spacing stays continuous across them.
                at.translate(0, tl2.getAscent() + y);
                Shape s = tl2.getOutline(at);
                shapes.add(s);
                shapeBounds.add(s.getBounds());
                y = tl2.getDescent() + tl2.getLeading();
            }

            if (p > 0) {
                layout = (TextLayout) list.get(p - 1);
                at.translate(0, layout.getAscent() + y);
                Shape s = layout.getOutline(at);
                shapes.add(s);
                shapeBounds.add(s.getBounds());
                y = layout.getDescent() + layout.getLeading();
            }

            ApplicationManager.ListPool.release(list);
        }

        Shape[] shapeArray = new Shape[shapes.size()];
        Rectangle[] boundsArray = new Rectangle[shapes.size()];
        shapeBounds.toArray(boundsArray);
        shapes.toArray(shapeArray);
        ApplicationManager.ListPool.release(shapes);
        ApplicationManager.ListPool.release(shapeBounds);

        offset = 0;
        switch (alignment.getValue()) {
            case 0:
            case 3:
                break;
            case 1://right
                offset = Double.MAX_VALUE;
                for (int i = 0; i < shapeArray.length; i++) {
                    double dif = origWidth - boundsArray[i].width;
                    at.setToTranslation(dif, 0);
                    double diff2 = dif - this.lineWidth;
                    if (diff2 < offset)
                        offset = diff2;
                    shapeArray[i] = at.createTransformedShape(shapeArray[i]);
                }
                break;
            case 2://center
                // Centre alignment shifts each line by half its spare width, and offset keeps the
                // smallest half-shift.
                offset = Double.MAX_VALUE;
                for (int i = 0; i < shapeArray.length; i++) {
                    double dif = (origWidth - boundsArray[i].width) / 2.0;
                    at.setToTranslation(dif, 0);
                    if (dif < offset)
                        offset = dif;
                    shapeArray[i] = at.createTransformedShape(shapeArray[i]);
                }
                break;
            default:
                // Any other alignment value throws, and the exception reaches the caller of
                // layoutText.
                throw new IllegalArgumentException("Illegal alignment: " +
                        alignment);
        }

        if (rotation != 0) {
            for (int i = 0; i < shapeArray.length; i++) {
                // rotation is in degrees. Because of the negation and Java 2D's downward y axis, a
                // positive rotation turns each line counterclockwise on screen about the origin,
                // after alignment.
                at.setToRotation(-this.rotation * Math.PI / 180);
                Shape s = at.createTransformedShape(shapeArray[i]);
                shapeArray[i] = s;
            }
        }

        GeneralPath path = new GeneralPath();
        for (int i = 0; i < shapeArray.length; i++) {
            // false keeps each outline a separate subpath instead of joining it to the previous
            // one.
            path.append(shapeArray[i], false);
        }

        return path;
    }

    @Override
    public final Shape getShape() {
        if (shape == null)
            rebuildShape();

        // Returns a rectangle at the origin sized to the outline's bounds plus stroke width and
        // small margins, not the outline itself; bounds of 100 by 30 at y 2 with lineWidth 2 give
        // 105 by 35.
        Rectangle shapeBounds = shape.getBounds();

        return new Rectangle(shapeBounds.width + this.lineWidth + 3,
                shapeBounds.height + this.lineWidth + 1 + shapeBounds.y);
    }

    @Override
    protected final void drawShape(Graphics2D g) {
        // The origin moves so the outline's left bound lands at the left inset plus half the
        // stroke, shifted by offset.
        Rectangle rBounds = shape.getBounds();

        //move coordinates at the right point:
        double x = this.getInsets().left + lineWidth / 2.0 - rBounds.x + offset,
                y = this.getInsets().top + lineWidth / 2.0;
        g.translate(x, y);

        //if it has a line description
        if (linePaint != null) {
            // The outline is stroked before the clip area is applied, so that clip limits only the
            // fill.
            g.setPaint(linePaint);
            Stroke initialStroke = g.getStroke();
            g.setStroke(stroke);
            g.draw(shape);
            g.setStroke(initialStroke);
        }

        //applies clip path if not null
        if (player.clipArea != null) {
            // clipArea is in untranslated component coordinates, so the origin is undone while it
            // is applied.
            g.translate(-x, -y);
            g.clip(player.clipArea);
            g.translate(x, y);
        }

        //Start drawing
        if (fillImage != null) {
            // The fill image is clipped to the glyph outlines and stretched over their bounds, so
            // it shows only through the letters.
            g.setClip(shape);
            g.drawImage(fillImage, rBounds.x, rBounds.y, rBounds.width,
                    rBounds.height, this);
        } else if (fillPaint != null) {
            g.setPaint(fillPaint);
            g.fill(shape);
        }

        //restore origin coodinates
        g.translate(-x, -y);

    }

    @Override
    protected final void updateFromModel(ShapePlayer mediaPlayer, String propertyName) {
        // Anchored properties load only for non-internal styles, and a dirty result from loading
        // drops the cached shape.
        if (!player.isInternalStyle() && player.getModel().getAnchoredProperties() != null) {
            loadProperties(propertyName);
            if (dirty)
                shape = null;
        }

        // Changes to text, size or alignment make the outline stale.
        if (propertyName != null &&
                (propertyName.equals("TextValue") ||
                        propertyName.equals("Width") ||
                        propertyName.equals("MaxWidth") ||
                        propertyName.equals("Height") ||
                        propertyName.equals("Alignment")))
            shape = null;

        // A null property name means a full update. AlphaSource is parsed as a float, and an empty
        // or non-numeric value gives 1.
        if (propertyName == null || propertyName.equals("AlphaSource")) {
            float oldAlpha = alpha;
            alpha = 1F;

            if (mediaPlayer.getModel().getAnchoredProperties() != null &&
                    !mediaPlayer.
                            getModel().getAnchoredProperties().getProperty("AlphaSource").equals(""))
                try {
                    alpha = Float.parseFloat(mediaPlayer.getModel().getAnchoredProperties().
                            getProperty("AlphaSource"));
                } catch (NumberFormatException e) {
                    alpha = 1F;
                }

            if (oldAlpha != alpha)
                shape = null;
        }

        // The outline is rebuilt here unless the player is editing; either way the view is marked
        // dirty and refreshed.
        if (shape == null && mediaPlayer.getModel().getAnchoredProperties() != null) {
            if (!player.isEditing())
                rebuildShape();

            dirty = true;
            this.refresh();
        }
    }

    @Override
    protected final void applyProperty(String propertyName, String operation,
                                       Object value) {
        // FontSize accepts a Double or a numeric String; any other type, or text that will not
        // parse, falls back to 10.
        if (propertyName.equals("FontSize")) {
            AnchoredProperties aInfo = player.getModel().getAnchoredProperties();
            float newValue;

            try {
                if (value instanceof Double)
                    newValue = ((Double) value).floatValue();
                else
                    newValue = Float.parseFloat((String) value);
            } catch (Exception e) {
                newValue = 10.0F;
            }


            font = font.deriveFont(newValue);

            TextSource ts = (TextSource) player.getModel().getSource();

            String alignString = aInfo.getProperty("Alignment");

            LayoutRegion lRegion = player.getModel().getLayoutRegion();
            // The layout width is the smaller of max width and width; for example, 300 and 250
            // give 250.
            float w = lRegion.getMaxWidth();
            if (lRegion.getWidth() < w)
                w = lRegion.getWidth();

            // Lays the text out again at once, using the Alignment property as stored, without the
            // left default that rebuildShape applies.
            shape = layoutText(ts.getText(true), font, w, TextAlignment.fromString(alignString));
            dirty = true;
        } else
            super.applyProperty(propertyName, operation, value);
    }

    @Override
    protected final void applyNumericProperty(String propertyName,
                                              String operation, final double value) {

        if (propertyName.equals("FontSize")) {
            float newValue = 0;
            AnchoredProperties aInfo = player.getModel().getAnchoredProperties();
            // sum adds to the stored FontSize property rather than the current font size, and any
            // operation other than sum or replace leaves the size at 0.
            if (operation.equals("sum"))
                newValue = (aInfo.getIntProperty("FontSize") + (float) value);
            else if (operation.equals("replace")) {
                newValue = (float) value;
            }

            font = font.deriveFont(newValue);

            TextSource ts = (TextSource) player.getModel().getSource();

            String alignString = aInfo.
                    getProperty("Alignment");

            LayoutRegion lRegion = player.getModel().getLayoutRegion();

            float w = lRegion.getMaxWidth();
            if (lRegion.getWidth() < w)
                w = lRegion.getWidth();

            shape = layoutText(ts.getText(true), font, w, TextAlignment.fromString(alignString));
            dirty = true;
        } else
            super.applyNumericProperty(propertyName, operation, value);
    }

    private void rebuildShape() {
        AnchoredProperties aInfo = player.getModel().getAnchoredProperties();
        LayoutRegion lRegion;

        // Without anchored properties or a layout region, the shape is left as it was.
        if (aInfo != null &&
                (lRegion = player.getModel().getLayoutRegion()) != null) {
            TextSource ts = (TextSource) player.getModel().getSource();

            // An empty Alignment defaults to left.
            String alignString = aInfo.getProperty("Alignment").
                    equals("") ? "left" :
                    aInfo.getProperty("Alignment");

            float w = lRegion.getMaxWidth();
            if (lRegion.getWidth() < w)
                w = lRegion.getWidth();

            shape = layoutText(ts.getText(true), font, w, TextAlignment.fromString(alignString));
        }
    }

    @Override
    protected final void loadProperties(String propertyName) {
        super.loadProperties(propertyName);
        AnchoredProperties aInfo = player.getModel().getAnchoredProperties();

        if (propertyName == null || propertyName.equals("FontFamily") ||
                propertyName.equals("FontSize") ||
                propertyName.equals("FontStyle")) {
            // The font comes from the shared cache, keyed by family, parsed style and integer
            // size.
            font = ColorAndFontCache.getFont(
                    aInfo.getProperty("FontFamily"),
                    FontFactory.parseStyle(
                            aInfo.getProperty("FontStyle")),
                    aInfo.getIntProperty("FontSize"));

            shape = null;
        }

        if (propertyName == null || propertyName.equals("Wrap")) {
            String auxVar = aInfo.getProperty("Wrap");
            // Only the exact value "false" turns wrapping off; a missing Wrap property keeps it
            // on.
            if (auxVar != null && auxVar.equals("false"))
                wrapText = false;
            else
                wrapText = true;
            shape = null;
        }

        if (propertyName == null || propertyName.equals("FillImage")) {
            final String fillURL = aInfo.
                    getProperty("FillImage");

            // A non-empty FillImage is resolved as a URL against the properties element and loaded
            // with this view as image observer; an empty value clears the image.
            if (!"".equals(fillURL)) {
                URL fillImageURL = ((ResolvableElement) aInfo).castToURL(fillURL);

                fillImage = ImageLoader.loadImage(fillImageURL, this);
            } else
                fillImage = null;

            shape = null;
        }

        // WrapWidth only drops the outline, because rebuildShape takes the width from the layout
        // region.
        if (propertyName != null && propertyName.equals("WrapWidth"))
            shape = null;
    }
}
