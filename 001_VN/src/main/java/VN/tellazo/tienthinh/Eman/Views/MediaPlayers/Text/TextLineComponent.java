/*
 * Paints a text player's content into a cached translucent image, either word-wrapping each
 * paragraph to the layout region's width or laying each paragraph out as one line. rebuildLayouts
 * splits the text on newlines, fills the player's layout collections for the current wrap mode and
 * empties the other mode's collections. paintComponent reads those collections under the same
 * lock, draws any transition image, background image and the lines scrolled into view through
 * drawAligned, and records the content size on the player. rebuildLayouts and invalidateBuffer
 * both null the image so the next paint redraws it; other paints just copy the image at yOffset.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Text;

import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.MediaPlayerBase;

import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.image.BufferedImage;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.JComponent;

final class TextLineComponent extends JComponent {
    private TextLineBreakMediaPlayer player;
    /**
     * Width of a space and the font's line height, refreshed by rebuildLayouts; the first pads the
     * background image inset, and the second steps text down past that image.
     */
    private int spaceWidth = 0, lineHeight = 0;
    /**
     * Guards the player's layout vectors and arrays between rebuildLayouts and paintComponent.
     */
    private final Object lock = new Object();
    /**
     * Cached rendering of the whole component; null means the next paintComponent redraws it.
     */
    protected BufferedImage buffer;
    /**
     * Vertical shift used when copying the buffer; it is set above zero only for alignments 2, 4
     * and 5 when the text is shorter than the region.
     */
    private int yOffset = 0;

    public TextLineComponent(TextLineBreakMediaPlayer player) {
        this.player = player;
    }

    protected final void rebuildLayouts() {
        // String.split drops trailing empty strings but keeps inner ones, so "a\n\nb" gives three
        // paragraphs and empty text gives one empty paragraph.
        String[] paragraphs = player.textModel.getText(player.getState() == 2).split("\n");
        int paragraphCount = paragraphs.length;
        Map<TextAttribute, Object> attributes = new HashMap<TextAttribute, Object>();
        attributes.put(TextAttribute.FONT, player.font);
        spaceWidth = this.getFontMetrics(player.font).stringWidth(" ");
        lineHeight = this.getFontMetrics(player.font).getHeight();

        synchronized (lock) {
            // The start and end arrays are reallocated in both modes, but only the wrap branch
            // fills them.
            player.lineStarts = new int[paragraphCount];
            player.lineEnds = new int[paragraphCount];
            if (player.wrap) {
                //clear layouts
                if (player.lineImages == null)
                    player.lineImages = new Vector<AttributedString>(paragraphCount);
                else
                    player.lineImages.removeAllElements();
                if (player.lines == null)
                    player.lines = new Vector<LineBreakMeasurer>(paragraphCount);
                else
                    player.lines.removeAllElements();

                for (int i = 0; i < paragraphCount; i++) {
                    // An empty paragraph becomes a single space, because AttributedString cannot
                    // carry attributes on zero-length text and TextLayout rejects an empty string;
                    // this also keeps blank lines taking vertical space.
                    if (paragraphs[i].length() == 0) paragraphs[i] = " ";
                    player.lineImages.add(new AttributedString(paragraphs[i], attributes));
                    AttributedCharacterIterator paragraph = ((AttributedString) player.lineImages.get(i)).getIterator();
                    // Begin and end indices are kept so paintComponent can rewind each reused
                    // measurer to its paragraph start.
                    player.lineStarts[i] = paragraph.getBeginIndex();
                    player.lineEnds[i] = paragraph.getEndIndex();
                    player.lines.add(new LineBreakMeasurer(paragraph, TextView.fontRenderContext));
                }
                // Emptying the single-line layouts leaves only wrap-mode data populated.
                if (player.lineBreaks != null)
                    player.lineBreaks.removeAllElements();
            } else {
                //clear layouts
                if (player.lineBreaks == null)
                    player.lineBreaks = new Vector<TextLayout>(paragraphCount);
                else
                    player.lineBreaks.removeAllElements();

                for (int i = 0; i < paragraphCount; i++) {
                    if (paragraphs[i].length() == 0) paragraphs[i] = " ";
                    player.lineBreaks.add(new TextLayout(paragraphs[i], player.font, TextView.fontRenderContext));
                }

                // The wrap-mode measurers and strings are emptied so no stale wrapped layouts
                // remain.
                if (player.lines != null)
                    player.lines.removeAllElements();
                if (player.lineImages != null)
                    player.lineImages.removeAllElements();
            }
        }
        // Dropping the buffer forces paintComponent to draw the new layouts.
        buffer = null;
        this.repaint(0, 0, getWidth(), getHeight());
    }

    protected final void invalidateBuffer() {
        buffer = null;
        this.repaint(0, 0, this.getWidth(), this.getHeight());
    }

    @Override
    protected final void paintComponent(Graphics g) {

        if (buffer == null) {
            Graphics2D g2D = (Graphics2D) g;
            // A line limit applies only when lineNumber is positive and not Integer.MAX_VALUE;
            // otherwise every line is drawn.
            boolean limitedNumberOfLines = player.lineNumber > 0 && player.lineNumber != Integer.MAX_VALUE;
            yOffset = 0;
            // The buffer matches the component's current size and is translucent, so areas without
            // text stay see-through.
            buffer = g2D.getDeviceConfiguration().createCompatibleImage(getWidth(), getHeight(), Transparency.TRANSLUCENT);

            Graphics2D bg = buffer.createGraphics();
            bg.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_ON);
            bg.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION,
                    RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
            bg.setRenderingHint(RenderingHints.KEY_RENDERING,
                    RenderingHints.VALUE_RENDER_QUALITY);
            bg.setColor(player.lineColor);

            //prepare clip and bg
            if (player.transitionOffset != null) {
                // For directions 0 to 3 the transition image sits one component width or height
                // away and moves with the offset; for example, direction 0 with width 200 and
                // offset x -50 draws it at x 150.
                if (MediaPlayerBase.transitionImage != null)
                    switch (player.transitionDirection) {
                        case 0:
                            bg.drawImage(MediaPlayerBase.transitionImage, null, getWidth() + (int) player.transitionOffset.getX(), 0);
                            break;
                        case 1:
                            bg.drawImage(MediaPlayerBase.transitionImage, null, -getWidth() + (int) player.transitionOffset.getX(), 0);
                            break;
                        case 2:
                            bg.drawImage(MediaPlayerBase.transitionImage, null, 0, getHeight() + (int) player.transitionOffset.getY());
                            break;
                        case 3:
                            bg.drawImage(MediaPlayerBase.transitionImage, null, 0, -getHeight() + (int) player.transitionOffset.getY());
                            break;
                        default:
                            bg.drawImage(MediaPlayerBase.transitionImage, null, 0, 0);
                    }
                // This translation moves everything drawn afterwards, including the clip and the
                // text, by the transition offset.
                bg.translate(player.transitionOffset.getX(), player.transitionOffset.getY());

            }

            if (player.clipRegion != null)
                bg.clip(player.clipRegion);

            // A forcedAlpha other than -1 overrides the player's alpha; otherwise an alpha below 1
            // makes the text translucent.
            if (player.forcedAlpha != -1)
                bg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, player.forcedAlpha));
            else if (player.alpha < 1)
                bg.setComposite(AlphaComposite.getInstance(
                        AlphaComposite.SRC_OVER, player.alpha));

            // Lines break at the model's layout-region width, and vertical overflow is judged
            // against its height, not the component's size.
            final float breakWidth = player.getModel().getLayoutRegion().getWidth();
            final int graphicsHeight = player.getModel().getLayoutRegion().getHeight();
            // vertical position in the whole text, including lines scrolled out of view
            float drawPosY = 0;
            // vertical position of the next line actually painted
            float paintPosY = 0;

            try {
                int backGroundWidth = 0, backGroundHeight = 0;

                if (player.backgroundImage != null) {
                    // Text beside a background image is inset by the image's width plus one space;
                    // backGroundHeight marks how far down that inset lasts.
                    backGroundWidth = player.backgroundImage.getWidth(null) + spaceWidth;
                    backGroundHeight = player.backgroundImage.getHeight(null);
                    // The image scrolls with the text and is skipped once the scroll passes its
                    // height.
                    if (player.verticalScroll <= backGroundHeight)
                        bg.drawImage(player.backgroundImage, 0, -player.verticalScroll, null);
                }
                int alignment = player.alignment.getValue();
                synchronized (lock) {
                    if (player.wrap) {
                        int paragraphCount = player.lineImages.size();
                        int lineCounter = 0;
                        // For each paragraph...
                        for (int i = 0; i < paragraphCount; i++) {
                            // Measurers are reused across paints, so each one is rewound to its
                            // paragraph start before lines are taken from it.
                            player.lines.get(i).setPosition(player.lineStarts[i]);
                            while (player.lines.get(i).getPosition() < player.lineEnds[i]) {
                                // Below the background image, lines use the full width. If the
                                // image is wider than the region, drawPosY jumps in lineHeight
                                // steps until it clears the image; for example, lineHeight 20 and
                                // image height 50 move it from 0 to 60, and painting resumes
                                // there.
                                if (drawPosY > backGroundHeight)
                                    backGroundWidth = 0;
                                else if (breakWidth - backGroundWidth < 0.0F) {
                                    backGroundWidth = 0;
                                    while (drawPosY < backGroundHeight) {
                                        drawPosY += lineHeight;
                                    }
                                    paintPosY = drawPosY;
                                }

                                TextLayout nextLayout = player.lines.get(i).nextLayout(breakWidth - backGroundWidth);

                                drawPosY += nextLayout.getAscent();
                                // Lines whose baseline is above verticalScroll only advance
                                // drawPosY. paintPosY counts painted lines alone, so the first
                                // visible line starts at the top: with ascent 15, line height 20
                                // and scroll 30, the first baseline at 15 is skipped and the
                                // second, at 35, is painted at 15.
                                if (drawPosY >= player.verticalScroll) {
                                    paintPosY += nextLayout.getAscent();
                                    drawAligned(bg, nextLayout, alignment, backGroundWidth, breakWidth, paintPosY);
                                    paintPosY += nextLayout.getDescent() + nextLayout.getLeading();
                                    lineCounter++;
                                    // The line limit counts only painted lines; this break leaves
                                    // the measurer loop, and the check after it leaves the
                                    // paragraph loop.
                                    if (limitedNumberOfLines && lineCounter >= player.lineNumber)
                                        break;
                                }
                                drawPosY += nextLayout.getDescent() + nextLayout.getLeading();
                            }

                            if (limitedNumberOfLines && lineCounter >= player.lineNumber)
                                break;
                        }
                        System.out.println("Real line number = " + lineCounter + "/" + player.lineNumber);
                        // In wrap mode contentSize is a height: the taller of the background image
                        // and the laid-out text.
                        player.contentSize = Math.max(backGroundHeight, (int) drawPosY);
                    } else {
                        int paragraphCount = player.lineBreaks.size();
                        // In single-line mode contentSize is a width: the widest line's bounds
                        // plus whatever background inset remains at the end of the loop.
                        player.contentSize = 0;

                        // Here the limit counts paragraphs from the top, including ones scrolled
                        // out of view.
                        if (limitedNumberOfLines && paragraphCount > player.lineNumber)
                            paragraphCount = player.lineNumber;

                        for (int lineCounter = 0; lineCounter < paragraphCount; lineCounter++) {
                            if (drawPosY > backGroundHeight)
                                backGroundWidth = 0;
                            else if (breakWidth - backGroundWidth < 0.0F) {
                                backGroundWidth = 0;
                                while (drawPosY < backGroundHeight) {
                                    drawPosY += lineHeight;
                                }
                                paintPosY = drawPosY;
                            }

                            TextLayout lineBreakLayout = (TextLayout) player.lineBreaks.get(lineCounter);
                            player.contentSize = Math.max(player.contentSize,
                                    (int) (lineBreakLayout.getBounds().getWidth())
                            );
                            drawPosY += lineBreakLayout.getAscent();

                            if (drawPosY >= player.verticalScroll) {
                                paintPosY += lineBreakLayout.getAscent();
                                drawAligned(bg, lineBreakLayout, alignment, backGroundWidth, breakWidth, paintPosY);
                                paintPosY += lineBreakLayout.getDescent() + lineBreakLayout.getLeading();
                            }
                            drawPosY += lineBreakLayout.getDescent() + lineBreakLayout.getLeading();
                        }
                        player.contentSize += backGroundWidth;
                    }

                    // Text taller than the region goes to the overflow handler when one is set.
                    // Shorter text with alignment 2, 4 or 5 is centred; for example, a region of
                    // 100 and text of 60 give yOffset 20.
                    if (player.overflowHandler != null && drawPosY > graphicsHeight)
                        player.overflowHandler.handleOverflow((int) drawPosY, (int) breakWidth, graphicsHeight, bg, 0);
                    else if (drawPosY < graphicsHeight && (alignment == 2 || alignment == 4 || alignment == 5))
                        yOffset = (graphicsHeight - (int) drawPosY) / 2;
                }
            } catch (Exception e) {
                // Exceptions during layout are printed, and the partly drawn buffer is still kept
                // and shown.
                e.printStackTrace();
            }
            bg.dispose();
        }
        // Later paints reuse this buffer without laying the text out again until the buffer is
        // nulled.
        g.drawImage(buffer, 0, yOffset, null);
    }

    /**
     * Chooses the x of the layout's origin from alignment, where textWidth is the left inset
     * beside a background image, then draws at baselineY. Values 0, 3 and 4 start at the inset; 1
     * and 5 end at breakWidth; 2 and 6 centre by visual bounds in the space right of the inset;
     * any other value ends textWidth short of breakWidth. Centre example: breakWidth 300, inset
     * 100 and bounds 80 give x 160.
     */
    private static void drawAligned(Graphics2D bg, TextLayout layout, int alignment, int textWidth, float breakWidth,
                                    float baselineY) {
        float positionX;

        switch (alignment) {
            case 0:
            case 4:
            {
                positionX = textWidth;
                break;
            }
            case 1:
            case 5:
            {
                positionX = breakWidth - layout.getAdvance();
                break;
            }
            case 2:
            case 6:
            {
                positionX = textWidth + (float) (breakWidth - textWidth - layout.getBounds().getWidth()) / 2.0F;
                break;
            }
            case 3:
                positionX = textWidth;
                break;
            default:
                positionX =
                        breakWidth - textWidth - layout.getAdvance();
        }

        layout.draw(bg, positionX, baselineY);
    }
}
