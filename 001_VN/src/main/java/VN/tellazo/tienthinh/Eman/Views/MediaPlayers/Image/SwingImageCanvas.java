/*
 * Paints a SwingImageMediaPlayer's image into an off-screen buffer held by the player, then copies
 * that buffer onto the component. Building the buffer applies these inputs in order: the optional
 * tile image and translation, the clip shape, the alpha composite, and the player's fill or fit
 * mode. All of them are read from package-private player fields. The player discards the buffer
 * whenever one of those inputs changes, so any other paint is a single drawImage of the cached
 * result.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Image;

import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.MediaPlayerBase;

import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;

import javax.swing.JComponent;

final class SwingImageCanvas extends JComponent {
    /**
     * Every drawing input is read from here, and cachedImage is the only field the canvas writes
     * back.
     */
    private SwingImageMediaPlayer player;

    SwingImageCanvas(SwingImageMediaPlayer player) {
        this.player = player;
    }

    @Override
    protected final void paintComponent(Graphics g) {
        // The image is rendered once into an off-screen buffer, rebuilt only after the player clears it.
        if (this.player.cachedImage == null && this.player.image != null) {
            Graphics2D g2d = (Graphics2D) g;
            // Type 3 is Transparency.TRANSLUCENT, so areas the image does not cover stay
            // transparent. The buffer takes the canvas's current size, and a later size change
            // does not rebuild it until the player clears it.
            this.player.cachedImage = g2d.getDeviceConfiguration().createCompatibleImage(getWidth(), getHeight(), 3);
            Graphics2D tg2d = this.player.cachedImage.createGraphics();
            if (this.player.translation != null) {
                if (MediaPlayerBase.tileImage != null) {
                    // The tile image is placed one canvas width or height away on the side chosen
                    // by wrapMode, shifted by the translation. For example, with a 300-pixel-wide
                    // canvas and a translation x of -50, case 0 draws it at x 250. Any other
                    // wrapMode draws it at the origin.
                    switch (this.player.wrapMode) {
                        case 0:
                            tg2d.drawImage(MediaPlayerBase.tileImage, null, getWidth() + ((int) this.player.translation.getX()), 0);
                            break;
                        case 1:
                            tg2d.drawImage(MediaPlayerBase.tileImage, null, (-getWidth()) + ((int) this.player.translation.getX()), 0);
                            break;
                        case 2:
                            tg2d.drawImage(MediaPlayerBase.tileImage, null, 0, getHeight() + ((int) this.player.translation.getY()));
                            break;
                        case 3:
                            tg2d.drawImage(MediaPlayerBase.tileImage, null, 0, (-getHeight()) + ((int) this.player.translation.getY()));
                            break;
                        default:
                            tg2d.drawImage(MediaPlayerBase.tileImage, null, 0, 0);
                            break;
                    }
                }
                // The translation is applied after the tile is drawn, so it moves the image and
                // later drawing but not the tile.
                tg2d.translate(this.player.translation.getX(), this.player.translation.getY());
            }
            if (this.player.clipShape != null) {
                tg2d.clip(this.player.clipShape);
            }
            // -1 means no override. Rule 3 is AlphaComposite.SRC_OVER, which blends the image over
            // the buffer at the chosen alpha.
            if (this.player.alphaOverride != -1.0f) {
                tg2d.setComposite(AlphaComposite.getInstance(3, this.player.alphaOverride));
            } else {
                tg2d.setComposite(AlphaComposite.getInstance(3, this.player.alpha));
            }
            tg2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
            // Any fillMode other than empty or "hidden" takes precedence over fitMode. "fill"
            // stretches the image by scaleX and scaleY, and other values draw it unscaled at the
            // origin.
            if (!this.player.fillMode.equals("") && !this.player.fillMode.equals("hidden")) {
                if (this.player.fillMode.equals("fill")) {
                    if (!(this.player.scaleX == 1.0d && this.player.scaleY == 1.0d)) {
                        tg2d.transform(AffineTransform.getScaleInstance(this.player.scaleX, this.player.scaleY));
                    }
                    if (this.player.image != null) {
                        tg2d.drawImage(this.player.image, 0, 0, this);
                    }
                } else if (this.player.image != null) {
                    tg2d.drawImage(this.player.image, 0, 0, this);
                }
            } else {
                int iconWidth = 0;
                int width = getWidth();
                int height = getHeight();
                // The image is non-null here, because the buffer is built only when it is.
                int imageWidth = this.player.image.getWidth(null);
                int imageHeight = this.player.image.getHeight(null);
                // Scrolling applies only when the image is larger than the canvas on both axes and
                // a scroll listener exists. The image is then shifted up and left by the player's
                // offsets, and paintScrollBar runs for each axis whose dragging flag is set.
                if (imageHeight > height && imageWidth > width && this.player.scrollBarListener != null) {
                    tg2d.drawImage(this.player.image, -this.player.offsetX, -this.player.offsetY, this);
                    if (this.player.scrollBarListener.isDraggingX()) {
                        this.player.scrollBarListener.paintScrollBar(imageHeight, width, height, tg2d, 0);
                    }
                    if (this.player.scrollBarListener.isDraggingY()) {
                        this.player.scrollBarListener.paintScrollBar(imageWidth, width, height, tg2d, 1);
                    }
                } else {
                    switch (this.player.fitMode) {
                        case 1:
                            // Mode 1 repeats the image in rows and columns from the top-left until
                            // the canvas is covered. For example, a 100x80 image on a 250x200
                            // canvas is drawn 3 by 3 times, with the last row and column clipped.
                            while (iconWidth < width) {
                                int iconHeight = 0;
                                while (iconHeight < height) {
                                    tg2d.drawImage(this.player.image, iconWidth, iconHeight, this);
                                    iconHeight += imageHeight;
                                }
                                iconWidth += imageWidth;
                            }
                            break;
                        case 2:
                            // Mode 2 stretches each axis independently by the player's scale
                            // factors.
                            if (!(this.player.scaleX == 1.0d && this.player.scaleY == 1.0d)) {
                                tg2d.transform(AffineTransform.getScaleInstance(this.player.scaleX, this.player.scaleY));
                            }
                            if (this.player.image != null) {
                                tg2d.drawImage(this.player.image, 0, 0, this);
                            }
                            break;
                        case 3:
                            // Mode 3 draws the image at natural size from the top-left, cropping
                            // it on the right and bottom.
                            tg2d.drawImage(this.player.image, 0, 0, this);
                            break;
                        case 4: {
                            int left = 0;
                            int top = 0;
                            // Mode 4 scales both axes by the smaller factor and centres the image
                            // along the other axis. The offset is divided by that factor because
                            // it is applied after the transform. For example, a 100x100 image with
                            // scaleX 4 and scaleY 2 on a 400x200 canvas is scaled by 2, and left =
                            // (400 - 200) / 2 / 2 + 0.5 truncates to 50, which lands at x 100 on
                            // screen.
                            if (!(this.player.scaleX == 1.0d && this.player.scaleY == 1.0d)) {
                                AffineTransform transform;
                                if (this.player.scaleX > this.player.scaleY) {
                                    transform = AffineTransform.getScaleInstance(this.player.scaleY, this.player.scaleY);
                                    left = (int) ((width - imageWidth * this.player.scaleY) / 2.0f / this.player.scaleY + 0.5f);
                                } else {
                                    transform = AffineTransform.getScaleInstance(this.player.scaleX, this.player.scaleX);
                                    top = (int) ((height - imageHeight * this.player.scaleX) / 2.0f / this.player.scaleX + 0.5f);
                                }
                                tg2d.transform(transform);
                            }
                            if (this.player.image != null) {
                                tg2d.drawImage(this.player.image, left, top, this);
                            }
                            break;
                        }
                        default:
                            // Any other mode, including 0, centres the image at natural size. A
                            // negative offset, such as (300 - 500) / 2 = -100, crops a larger
                            // image evenly on both sides.
                            tg2d.drawImage(this.player.image, (width - imageWidth) / 2, (height - imageHeight) / 2, this);
                            break;
                    }
                }
            }
            tg2d.dispose();
        }
        // Runs on every paint, whether or not the buffer was rebuilt, so the buffer is what gets
        // copied to the screen.
        g.drawImage(this.player.cachedImage, 0, 0, null);
    }
}
