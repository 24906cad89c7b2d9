package VN.tellazo.tienthinh.Eman.Views.MediaPlayers;

import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Text.BitmapTextPlayer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Scrolls the text a BitmapTextPlayer draws: while vertical dragging is on, the arrow, page,
 * home and end keys and a drag on the bar move the player's scrollPosition, and the renderer
 * paints the bar through paintScrollBar. A listener the player has dropped takes itself off the
 * component at the next event.
 */
public class ScrollBarKeyListener extends KeyAdapter
{
    /** Width of the bar along the right edge. */
    private static final int BAR_SIZE = 8;
    private static final Color TRACK_COLOR = new Color(128, 128, 128, 64);
    private static final Color THUMB_COLOR = new Color(64, 64, 64, 160);

    private final BitmapTextPlayer player;
    private boolean draggingX;
    private boolean draggingY;
    /** Height of the whole text and of the view, as last painted. */
    private int contentLength;
    private int viewLength;
    /** Mouse y and scroll position when a drag on the bar began, dragStart -1 when none. */
    private int dragStart = -1;
    private int dragStartPosition;

    public ScrollBarKeyListener(BitmapTextPlayer player)
    {
        this.player = player;
        Component c = player.getComponent();
        c.addKeyListener(this);
        c.addMouseListener(barDrag);
        c.addMouseMotionListener(barDrag);
    }

    public void setDraggingX(boolean draggingX)
    {
        this.draggingX = draggingX;
    }

    public boolean isDraggingX()
    {
        return draggingX;
    }

    public void setDraggingY(boolean draggingY)
    {
        this.draggingY = draggingY;
    }

    public boolean isDraggingY()
    {
        return draggingY;
    }

    /**
     * Draws the vertical bar (orientation 0, the one the text player scrolls) at the right edge
     * of a width x height view onto content of the given length: the thumb is as long as the
     * visible share and placed at the player's scrollPosition.
     */
    public void paintScrollBar(int length, int width, int height, Graphics2D g, int orientation)
    {
        // Kept for the key and drag handlers, which have no sizes of their own.
        contentLength = length;
        viewLength = height;
        // The thumb has the view's share of the track: view 200 on text 800 gives 50, never less
        // than 8. The long product cannot overflow.
        int thumb = Math.max(BAR_SIZE, (int) ((long) height * height / length));
        // Example: position 300 of a 600 range with a 150 free track gives top 75. Math.max keeps
        // the divisor at least 1 when the text fits the view.
        int top = (int) ((long) player.scrollPosition * (height - thumb) / Math.max(1, length - height));
        g.setColor(TRACK_COLOR);
        g.fillRect(width - BAR_SIZE, 0, BAR_SIZE, height);
        g.setColor(THUMB_COLOR);
        g.fillRect(width - BAR_SIZE + 1, top, BAR_SIZE - 2, thumb);
    }

    /** Moves the scroll position, kept between the top and the last full view, and redraws. */
    private void scrollTo(int position)
    {
        // Text shorter than the view gives max 0, which pins the view to the top.
        int max = Math.max(0, contentLength - viewLength);
        player.scrollPosition = Math.max(0, Math.min(position, max));
        ((VisibleMediaPlayer) player).onAppearanceChanged();
    }

    /**
     * True while vertical dragging is on and the player still holds this listener; one the player
     * has dropped takes itself off the component.
     */
    private boolean isActive()
    {
        // The identity check means a replaced listener deregisters itself here.
        if (player.scrollListener == this)
            return draggingY;
        Component c = player.getComponent();
        c.removeKeyListener(this);
        c.removeMouseListener(barDrag);
        c.removeMouseMotionListener(barDrag);
        return false;
    }

    @Override
    public void keyPressed(KeyEvent e)
    {
        if (!isActive())
            return;
        switch (e.getKeyCode())
        {
            case KeyEvent.VK_UP:        scrollTo(player.scrollPosition - player.lineHeight); break;
            case KeyEvent.VK_DOWN:      scrollTo(player.scrollPosition + player.lineHeight); break;
            case KeyEvent.VK_PAGE_UP:   scrollTo(player.scrollPosition - viewLength); break;
            case KeyEvent.VK_PAGE_DOWN: scrollTo(player.scrollPosition + viewLength); break;
            case KeyEvent.VK_HOME:      scrollTo(0); break;
            // contentLength overshoots on purpose; scrollTo clamps it to the last full view.
            case KeyEvent.VK_END:       scrollTo(contentLength); break;
            default: return;
        }
        // Only handled keys are consumed; other keys pass on.
        e.consume();
    }

    /**
     * A press takes the keyboard focus and, on the bar, starts a drag in which the thumb follows
     * the mouse: a move of the view's height scrolls the whole text.
     */
    private final MouseAdapter barDrag = new MouseAdapter()
    {
        @Override
        public void mousePressed(MouseEvent e)
        {
            if (!isActive())
                return;
            e.getComponent().requestFocusInWindow();
            // A drag starts only in the bar strip, and only when there is text beyond the view.
            if (contentLength > viewLength && e.getX() >= e.getComponent().getWidth() - BAR_SIZE)
            {
                dragStart = e.getY();
                dragStartPosition = player.scrollPosition;
            }
        }

        @Override
        public void mouseReleased(MouseEvent e)
        {
            // A release ends any drag, even one started while inactive.
            dragStart = -1;
        }

        @Override
        public void mouseDragged(MouseEvent e)
        {
            // The thumb follows the mouse: with view 200 and text 800, a 50-pixel move scrolls by
            // 200.
            if (dragStart != -1 && isActive())
                scrollTo(dragStartPosition + (int) ((long) (e.getY() - dragStart) * contentLength / viewLength));
        }
    };
}
