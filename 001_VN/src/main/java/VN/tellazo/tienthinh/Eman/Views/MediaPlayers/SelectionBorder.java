/*
 * Draws a dashed selection rectangle with up to eight square resize handles, and maps mouse
 * positions to those handles and to resize cursors. Rendering goes into cachedImage, which
 * paintComponent builds only when it is null. Anything that changes the look must null it, as
 * setBounds, setBorderColor and clearHandles do, and as HotspotEditor does before repainting. A
 * LayoutManager3 set as handler paints its own content into that image after the handles, and
 * handleFlags decides which handles are drawn and hit-tested and, through updateInsets, how far
 * the rectangle is inset.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers;

import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

public final class SelectionBorder extends JComponent {
    private Color borderColor;
    /**
     * Painted into the cached image after the handles; HotspotEditor is one implementation.
     */
    private LayoutManager3 handler;
    /**
     * Only stored and returned here.
     */
    private MediaPlayerBase listener;

    // a handle square is handleSize * 4 pixels wide
    private int handleSize = 4;
    // Handle bits: 0x2 top-left, 0x4 top-center, 0x8 top-right, 0x10 middle-left, 0x20 middle-right,
    // 0x40 bottom-left, 0x80 bottom-center, 0x100 bottom-right; hitTest returns 512 when no handle is hit
    private int handleFlags;
    /**
     * Each inset is handleSize when any handle sits on that side, else 0; updateInsets sets them.
     */
    private int insetLeft;
    private int insetTop;
    private int insetRight;
    private int insetBottom;
    private Color shapeColor;
    private BasicStroke normalStroke;
    private BasicStroke selectedStroke;
    private GradientPaint gradientPaint;
    /**
     * Public so other classes can null it to force a redraw; null makes paintComponent rebuild it.
     */
    public BufferedImage cachedImage;

    private float dashes[] = {1.0F};

    public SelectionBorder() {
        // 511 sets every bit from 0x1 to 0x100, so all eight handles are on.
        this(Color.lightGray, 511);
    }

    public SelectionBorder(Color shapeColor, int handleFlags, int handleSize) {
        // handleSize goes in as the last argument too, and the private constructor takes the
        // handle size from that last argument.
        this(shapeColor, handleFlags, handleSize, handleSize);
    }

    private SelectionBorder(Color shapeColor, int handleFlags) {
        new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, dashes, 0.0f);
        this.normalStroke = new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0.0f, new float[]{1, 1}, 0.0f);
        this.selectedStroke = new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0.0f, new float[]{1, 1}, 0.0f);
        this.gradientPaint = new GradientPaint(0.0f, 0.0f, Color.red, 1.0f, 1.0f, new Color(0, 0, 0, 0), true);
        this.borderColor = Color.darkGray;
        this.handleFlags = 511;
        this.shapeColor = shapeColor;
        this.gradientPaint = new GradientPaint(0f, 0f, shapeColor, 1f, 1f, new Color(0, 0, 0, 0), true);
        // Insets depend on handleFlags and handleSize, so they are computed after both are set.
        this.updateInsets();
        this.setName("EMAN_JComponent_Select_Border");
    }

    private SelectionBorder(Color shapeColor, int handleFlags, int handleSize, int handleRadius) {
        new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, dashes, 0.0f);
        this.normalStroke = new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0.0f, new float[]{1, 1}, 0.0f);
        this.selectedStroke = new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0.0f, new float[]{1, 1}, 0.0f);
        this.gradientPaint = new GradientPaint(0.0f, 0.0f, Color.red, 1.0f, 1.0f, new Color(0, 0, 0, 0), true);
        this.shapeColor = shapeColor;
        this.borderColor = Color.red;
        this.handleFlags = handleFlags;
        this.handleSize = handleRadius;
        // Replaces the normal stroke set above with a square-capped dash of one pixel on, one off.
        this.normalStroke = new BasicStroke(1.0f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 1.0f, new float[]{1, 1}, 0.0f);
        this.gradientPaint = new GradientPaint(0f, 0f, shapeColor, 1f, 1f, new Color(0, 0, 0, 0), true);
        this.updateInsets();
        setFont(SystemResources.getFont(6));
        this.setName("EMAN_JComponent_Select_Border");
    }

    /**
     * Compared by reference, so only a different Color object drops the cache.
     */
    public final void setBorderColor(Color color) {
        if (this.borderColor != color) {
            this.cachedImage = null;
            this.borderColor = color;
        }
    }

    /**
     * The cache is built at the component's size, so any bounds change invalidates it.
     */
    @Override
    public final void setBounds(int x, int y, int w, int h) {
        this.cachedImage = null;
        super.setBounds(x, y, w, h);
    }

    /**
     * For example, clearHandles(0x52) removes the whole left column, and updateInsets then sets
     * insetLeft to 0.
     */
    public final void clearHandles(int handles) {
        this.handleFlags &= ~handles;
        this.updateInsets();
        this.cachedImage = null;
    }

    /**
     * Each inset is doubled: with handleSize 4 on every side this gives Insets(8,8,8,8).
     */
    public final Insets getHandleInsets() {
        return new Insets(insetLeft << 1, insetTop << 1, insetRight << 1, insetBottom << 1);
    }

    /**
     * Only ORs the bits in; unlike clearHandles it neither recomputes insets nor drops
     * cachedImage.
     */
    public final void addHandles(int handles) {
        this.handleFlags |= handles;
    }

    /**
     * Maps the bit from hitTest to the resize cursor for that handle's direction; 512 gives the
     * move cursor and any other value the default cursor.
     */
    public final void updateCursor(MouseEvent event) {
        int x = event.getX();
        int y = event.getY();
        Cursor cursor = null;
        switch (this.hitTest(x, y)) {
            case 2:
                cursor = Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR);
                break;
            case 4:
                cursor = Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR);
                break;
            case 8:
                cursor = Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR);
                break;
            case 16:
                cursor = Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR);
                break;
            case 32:
                cursor = Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);
                break;
            case 64:
                cursor = Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR);
                break;
            case 128:
                cursor = Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR);
                break;
            case 256:
                cursor = Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR);
                break;
            case 512:
                cursor = Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);
                break;
            default:
                cursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
        }
        this.setCursor(cursor);
    }

    /**
     * Rebuilds cachedImage only when it is null, then copies it to the screen at the origin.
     */
    @Override
    public final void paintComponent(Graphics graphics) {
        if (this.cachedImage == null) {
            Graphics2D g2D = (Graphics2D) graphics;
            int width = this.getWidth();
            int height = this.getHeight();
            GraphicsConfiguration config = g2D.getDeviceConfiguration();
            // Type 3 is Transparency.TRANSLUCENT, so pixels left unpainted stay see-through over
            // what lies beneath.
            cachedImage = config.createCompatibleImage(getWidth(), getHeight(), 3);
            Graphics2D imageGraphics = this.cachedImage.createGraphics();
            Color oldColor = imageGraphics.getColor();
            Stroke oldStroke = imageGraphics.getStroke();
            imageGraphics.setClip(this.getVisibleRect());
            if (MediaPlayerBase.plainSelectionBorder) {
                imageGraphics.setColor(Color.darkGray);
                imageGraphics.setStroke(this.selectedStroke);
                imageGraphics.drawRect(this.insetLeft << 1, this.insetTop << 1, width - 2 * this.insetLeft - 2 * this.insetLeft, height - 2 * this.insetTop - 2 * this.insetTop);
            } else {
                imageGraphics.setColor(this.shapeColor);
                imageGraphics.setStroke(this.normalStroke);
                Paint oldPaint = imageGraphics.getPaint();
                imageGraphics.setPaint(this.gradientPaint);
                // The rectangle sits one pixel inside the insets: with width 200 and all insets 4
                // it runs from x 5 to x 194.
                imageGraphics.drawRect(this.insetLeft + 1, this.insetTop + 1, width - this.insetLeft - this.insetRight - 3, height - this.insetTop - this.insetBottom - 3);
                imageGraphics.setStroke(oldStroke);
                imageGraphics.setPaint(oldPaint);
                // Handles and handler content are drawn only when borderColor is non-null.
                if (this.borderColor != null) {
                    if ((this.handleFlags & 2) != 0) {
                        this.drawHandle(imageGraphics, 1, 1);
                    }

                    if ((this.handleFlags & 4) != 0) {
                        // Centred handles start at the midline less half the handle width (2 *
                        // handleSize), and right and bottom handles end one pixel inside the edge.
                        // With width 200 and handleSize 4 the top-right handle starts at x 183.
                        this.drawHandle(imageGraphics, width / 2 - 2 * this.handleSize, 1);
                    }

                    if ((this.handleFlags & 8) != 0) {
                        this.drawHandle(imageGraphics, width - 4 * this.handleSize - 1, 1);
                    }

                    if ((this.handleFlags & 0x10) != 0) {
                        this.drawHandle(imageGraphics, 1, height / 2 - 2 * this.handleSize);
                    }

                    if ((this.handleFlags & 0x20) != 0) {
                        this.drawHandle(imageGraphics, width - 4 * this.handleSize - 1, height / 2 - 2 * this.handleSize);
                    }

                    if ((this.handleFlags & 0x40) != 0) {
                        this.drawHandle(imageGraphics, 1, height - 4 * this.handleSize - 1);
                    }

                    if ((this.handleFlags & 0x80) != 0) {
                        this.drawHandle(imageGraphics, width / 2 - 2 * this.handleSize, height - 4 * this.handleSize - 1);
                    }

                    if ((this.handleFlags & 0x100) != 0) {
                        this.drawHandle(imageGraphics, width - 4 * this.handleSize - 1, height - 4 * this.handleSize - 1);
                    }

                    imageGraphics.setColor(oldColor);
                    if (this.handler != null) {
                        // drawHandle leaves the clip on the last handle, so the clip is widened to
                        // the whole component before the handler paints.
                        imageGraphics.setClip(0, 0, this.getWidth(), this.getHeight());
                        this.handler.paint(imageGraphics);
                    }
                }
            }

            imageGraphics.dispose();
        }

        if (cachedImage != null) {
            graphics.drawImage(this.cachedImage, 0, 0, null);
        }

    }

    /**
     * Returns the bit of the enabled handle under (x,y), or 512. Columns are checked left, centre,
     * right and rows top, middle, bottom, each zone being handleSize * 4 wide or centred on the
     * midline. With handleSize 4 on a 200 by 100 component, (5,50) falls in the left column and
     * the middle band 42..58, giving 16, and (100,5) falls in the centre column 92..108 and the
     * top band, giving 4.
     */
    public final int hitTest(int x, int y) {
        int handleArea = this.handleSize << 2;
        // The left column is tested first, so on a very narrow component it claims points that
        // also fall in the other columns.
        if (x <= handleArea) {
            if (y <= handleArea && (this.handleFlags & 2) != 0) {
                return 2;
            } else if (y >= this.getHeight() / 2 - handleArea / 2 && y <= this.getHeight() / 2 + handleArea / 2 && (this.handleFlags & 0x10) != 0) {
                return 16;
            } else {
                return y >= this.getHeight() - handleArea && (this.handleFlags & 0x40) != 0 ? 64 : 512;
            }
        } else if (x >= this.getWidth() / 2 - handleArea / 2 && x <= this.getWidth() / 2 + handleArea / 2) {
            // Top handles in the centre and right columns accept the full handle height, as the
            // left column does.
            if (y <= handleArea && (this.handleFlags & 4) != 0) {
                return 4;
            } else {
                return y >= this.getHeight() - handleArea && (this.handleFlags & 0x80) != 0 ? 128 : 512;
            }
        } else if (x >= this.getWidth() - handleArea) {
            if (y <= handleArea && (this.handleFlags & 8) != 0) {
                return 8;
            } else if (y >= this.getHeight() / 2 - handleArea / 2 && y <= this.getHeight() / 2 + handleArea / 2 && (this.handleFlags & 0x20) != 0) {
                return 32;
            } else {
                return y >= this.getHeight() - handleArea && (this.handleFlags & 0x100) != 0 ? 256 : 512;
            }
        } else {
            return 512;
        }
    }

    /**
     * Each mask picks one side's handles: 82 is 0x2|0x10|0x40 (left column), 296 is 0x8|0x20|0x100
     * (right), 14 is 0x2|0x4|0x8 (top) and 448 is 0x40|0x80|0x100 (bottom).
     */
    private void updateInsets() {
        insetLeft = (this.handleFlags & 82) == 0 ? 0 : this.handleSize;
        insetRight = (this.handleFlags & 296) == 0 ? 0 : this.handleSize;
        insetTop = (this.handleFlags & 14) == 0 ? 0 : this.handleSize;
        insetBottom = (this.handleFlags & 448) == 0 ? 0 : this.handleSize;
    }

    /**
     * Fills a square of handleSize * 4 less 2 pixels in borderColor, starting one pixel past
     * (x,y); the clip it sets is not restored, so the caller resets it.
     */
    private void drawHandle(Graphics2D g, int x, int y) {
        Color oldColor = g.getColor();
        g.setColor(this.borderColor);
        g.setClip(x + 1, y + 1, this.handleSize << 2, this.handleSize << 2);
        g.fillRect(x + 1, y + 1, (this.handleSize << 2) - 2, (this.handleSize << 2) - 2);
        g.setColor(oldColor);
    }

    /**
     * Takes effect at the next rebuild of cachedImage.
     */
    public final void setHandler(LayoutManager3 handler) {
        this.handler = handler;
    }

    public final void setListener(MediaPlayerBase listener) {
        this.listener = listener;
    }

    public final MediaPlayerBase getListener() {
        return this.listener;
    }
}
