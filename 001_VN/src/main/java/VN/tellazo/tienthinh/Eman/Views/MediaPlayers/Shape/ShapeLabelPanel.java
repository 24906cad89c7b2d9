/*
 * Draws a shape's label as a filled bar inside a scrollable view, rendering into a cached
 * translucent image that is rebuilt only after something sets cachedImage to null. The setters for
 * fill, flags, label, icon and size store state and clear that cache. paintComponent then reads
 * the horizontal position of the enclosing JViewport so text, icon and arrows follow the scroll,
 * draws into a new cache and copies it to the screen. updateTextFit hides text that does not fit
 * and offers it as a tooltip instead.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Shape;

import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Container;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JViewport;

public final class ShapeLabelPanel extends JPanel implements ImageObserver {

    /**
     * Shared by all instances and reassigned by every constructor; used to measure text width for
     * the fit check and to centre text vertically.
     */
    private static FontMetrics fontMetrics;

    /**
     * Width-14 stroke with butt caps, miter joins and a 1-unit on/off dash, so one drawn line
     * becomes a band of thin stripes; drawArrows clips it to a 21-pixel strip to make hatched
     * ends.
     */
    private static Stroke dashStroke = new BasicStroke(14.0f, 0, 0, 10.0f,
            new float[] {1.0f}, 0.0f);

    private Polygon shape;
    private Rectangle bounds;

    private Rectangle labelBounds;
    private Color backgroundColor;
    private Color borderColor;

    private BufferedImage icon;
    private String text;
    private int flags;

    private boolean textVisible;

    /**
     * Holds the whole rendered panel; null means stale and makes the next paintComponent redraw
     * everything.
     */
    private BufferedImage cachedImage;

    /**
     * Distance in panel coordinates from the panel's left edge to the viewport's visible left
     * edge, plus 15; zero when the panel's left edge is visible.
     */
    private int scrollOffset;

    public ShapeLabelPanel(Polygon shape) {
        backgroundColor = null;
        borderColor = null;

        this.shape = null;
        bounds = null;
        icon = null;
        labelBounds = null;

        textVisible = true;

        this.setFont(SystemResources.getFont(4));

        fontMetrics = getFontMetrics(SystemResources.getFont(4));

        scrollOffset = 0;

        this.shape = shape;
        // bounds must be set before setSize, because the overridden setSize writes into it; with
        // that override adding one again, a 100x20 shape gives a 102x22 component and bounds of
        // 101x21.
        bounds = this.shape.getBounds();
        this.setSize(bounds.width + 1, bounds.height + 1);

        this.setOpaque(false);
    }

    protected static void warmUp() {
        Double.parseDouble("");
    }

    public final void setFillColor(Color color) {
        backgroundColor = color;

        cachedImage = null;
        // When scrolled, the repaint area starts 15 pixels left of the offset so the "<<<" marker
        // drawn there is refreshed too.
        repaint(scrollOffset > 0 ? (scrollOffset - 15) : scrollOffset, 0,
                getWidth(), getHeight());
    }

    public final void setBorderColor(Color color) {
        borderColor = color;

        if (borderColor != null) {
            // A line border adds insets, which paintComponent uses to shift its drawing.
            this.setBorder(BorderFactory.createLineBorder(borderColor));
        } else {
            this.setBorder(null);
        }
    }

    protected final void refreshScroll() {
        cachedImage = null;
        repaint(scrollOffset - 15, 0, this.getWidth() - scrollOffset - 15,
                this.getHeight());
    }

    protected final void addFlags(int flags) {
        // Flags form a bit set: any non-zero value makes drawArrows draw the right-hand band, and
        // the bit with value 8 also draws the left one.
        this.flags |= flags;

        cachedImage = null;
        repaint();
    }

    protected final void removeFlags(int flags) {
        this.flags &= ~flags;

        cachedImage = null;
        repaint();
    }

    @Override
    public final void setSize(int width, int height) {
        // The component is one pixel wider and taller than the stored bounds, and the fit check
        // then uses the new bounds width.
        super.setSize(width + 1, height + 1);
        bounds.setSize(width, height);

        updateTextFit(bounds);
    }

    protected final void setLabel(String text, int justification) {
        this.text = text;
        // Fits against the shape's own bounds rather than the resized bounds field.
        updateTextFit(shape.getBounds());

        cachedImage = null;
        repaint(0, 0, this.getWidth(), this.getHeight());
    }

    protected final void setLabelSize(int width, int height) {
        // Once set, labelBounds switches painting to the label layout: text starts 20 pixels in
        // instead of 3, and the fit check reserves 22 pixels instead of 4. A new rectangle sits at
        // 0,0.
        if (labelBounds == null) {
            labelBounds = new Rectangle(width, height);
        } else {
            labelBounds.setSize(width, height);
        }
    }

    @Override
    protected final void paintComponent(Graphics g) {
        if (cachedImage == null) {
            // we don't need to do buffer each time repaint is called

            Container container = this.getParent();

            // Walks up the parent chain to the nearest JViewport; if there is none, scrollOffset
            // keeps its previous value for the comparison below.
            while (container != null && !(container instanceof JViewport)) {
                container = container.getParent();
            }

            if (container != null) {
                scrollOffset = ((JViewport) container).getViewPosition().x;
            }

            // Example: view x 300 and panel x 200 give 300 - 200 + 15 = 115, so label-layout text
            // is drawn at 135 and "<<<" at 100.
            if (scrollOffset > this.getLocation().x) {
                scrollOffset = scrollOffset - this.getLocation().x + 15;
            } else {
                scrollOffset = 0;
            }

            cachedImage = ((Graphics2D) g).getDeviceConfiguration().createCompatibleImage(
                    this.getWidth(), this.getHeight(), Transparency.TRANSLUCENT);

            Graphics2D cachedGraph = cachedImage.createGraphics();
            cachedGraph.setFont(SystemResources.getFont(4));

            Insets in = this.getInsets();
            // Drawing starts inside the border insets.
            cachedGraph.translate(in.left, in.top);

            // With no fill colour nothing is drawn at all, not even the text, and the cached image
            // stays fully transparent.
            if (backgroundColor != null) {
                cachedGraph.setColor(backgroundColor);

                if (labelBounds != null) {
                    cachedGraph.fillRect(labelBounds.x + 1, labelBounds.y,
                            labelBounds.width - 1, labelBounds.height);

                    if (icon != null) {
                        cachedGraph.drawImage(icon, null,
                                scrollOffset + labelBounds.x + 1,
                                labelBounds.y + 1);
                    }

                    drawArrows(cachedGraph, labelBounds, 2);

                    if (textVisible == true) {
                        cachedGraph.setColor(Color.BLACK);
                        // The baseline centres text in the bar height less two: height 20 and font
                        // height 14 give (20 - 2 - 14) / 2 + 14 = 16.
                        cachedGraph.drawString(text, scrollOffset + 20,
                                (labelBounds.height - 2 - fontMetrics.getHeight()) / 2 + fontMetrics.getHeight());
                        if (scrollOffset > 0) {
                            cachedGraph.drawString("<<<", scrollOffset - 15,
                                    (labelBounds.height - 2 - fontMetrics.getHeight()) / 2 + fontMetrics.getHeight());
                        }
                    }

                    // Only when the label bar is as tall as the whole shape, a 7x7 light grey
                    // square with a black plus sign is drawn at the left of the visible part.
                    if (labelBounds.getHeight() == bounds.getHeight()) {
                        cachedGraph.setColor(Color.LIGHT_GRAY);
                        cachedGraph.fillRect(scrollOffset + labelBounds.x + 3, 2, 7, 7);

                        cachedGraph.setColor(Color.BLACK);
                        cachedGraph.drawLine(scrollOffset + labelBounds.x + 4, 5,
                                scrollOffset + labelBounds.x + 8, 5);
                        cachedGraph.drawLine(scrollOffset + labelBounds.x + 6, 3,
                                scrollOffset + labelBounds.x + 6, 7);
                    }
                } else {
                    // Without label bounds the whole shape bounds are filled, and arrows get no
                    // left inset.
                    cachedGraph.fillRect(bounds.x + 1, bounds.y, bounds.width - 1, bounds.height);

                    drawArrows(cachedGraph, bounds, 0);

                    if (textVisible == true) {
                        cachedGraph.setColor(Color.BLACK);
                        cachedGraph.drawString(text, scrollOffset + 3,
                                (bounds.height - 2 - fontMetrics.getHeight()) / 2 + fontMetrics.getHeight());
                        if (scrollOffset > 0) {
                            cachedGraph.drawString("<<<", scrollOffset - 15,
                                    (bounds.height - 2 - fontMetrics.getHeight()) / 2 + fontMetrics.getHeight());
                        }
                    }
                }
            }

            cachedGraph.dispose();
        }

        // The cache is reused unchanged until a setter or invalidateBuffer clears it, so a new
        // scroll position shows only after such a call.
        g.drawImage(cachedImage, 0, 0, null);
    }

    private void drawArrows(Graphics2D g2, Rectangle bounds, int leftOffset) {
        // Stroke, colour and clip are saved here and restored at the end, so later drawing on the
        // same Graphics2D is unaffected.
        if (flags != 0) {
            Stroke stroke = g2.getStroke();
            Color strokeColor = g2.getColor();

            g2.setStroke(dashStroke);
            g2.setColor(Color.DARK_GRAY);

            Rectangle clip = g2.getClipBounds();

            int height = (int) bounds.getHeight();
            int width = (int) bounds.getWidth();

            if ((flags & 8) != 0) {
                g2.setClip(scrollOffset, 0, 21, height);
                // The line runs from 7 above to 7 below the bar, so its thick dashed stroke,
                // clipped to the strip, covers the full height as a slanted band.
                g2.drawLine(scrollOffset + leftOffset + 10, -7, scrollOffset + leftOffset - 4, height + 7);
            }

            // The right-hand band is drawn for any non-zero flags, inset from the right edge by
            // leftOffset.
            g2.setClip(width - leftOffset - 21, 0, 21, height);
            g2.drawLine(width - leftOffset + 4, -7, width - leftOffset - 10, height + 7);

            g2.setClip(clip);
            g2.setStroke(stroke);
            g2.setColor(strokeColor);
        }
    }

    private void updateTextFit(Rectangle bounds) {
        if (text != null) {
            int offset;
            textVisible = true;

            if (labelBounds == null) {
                offset = 4;
            } else {
                offset = 22;
            }

            // Example: in the label layout a text 90 pixels wide needs 112, so a bar 100 wide
            // hides it and shows it as a tooltip.
            if (fontMetrics.stringWidth(text) + offset > bounds.width) {
                textVisible = false;
                this.setToolTipText(text.trim());
            }

            cachedImage = null;
        }
    }

    protected final void setIcon(BufferedImage bufferedImage) {
        icon = bufferedImage;
        // Clears the cache but does not repaint; the icon appears on the next paint.
        cachedImage = null;
    }

    protected final void reset() {
        // Clears drawing state; flags and scrollOffset are kept.
        cachedImage = null;
        icon = null;
        shape = null;
        bounds = null;
        labelBounds = null;
        backgroundColor = null;
        borderColor = null;
        text = null;
    }

    protected final void invalidateBuffer() {
        cachedImage = null;
    }

}
