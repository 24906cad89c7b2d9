/*
 * Draws the time ruler: ticks labelled with times, the playhead mark with its time, and, while the
 * element preview is visible, the begin and end of its element. When notified as an Observer it
 * repaints, only a strip near the playhead while the time line is playing. Pressing within 3
 * pixels of the playhead starts a drag that moves it and stores the dragged time in view.offset.
 * Releasing then asks the time line view to play from this ruler's offset plus that time.
 */
package VN.tellazo.tienthinh.Eman.Controls.TimeLine;

import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;
import VN.tellazo.tienthinh.Eman.Models.Document.temporal.model.TemporalElement;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JComponent;
import javax.swing.SwingConstants;

/**
 * Ruler at the top of the time line. A playhead cursor can be dragged along it.
 * It is done as a lightweight component.
 */
final class TimeRuler extends JComponent implements MouseListener, MouseMotionListener, Observer, SwingConstants {
    /** Ruler width */
    int width;
    /** Content offset value to apply for a temporal begin positionning */
    int offset = 0;
    int anchor;
    FontMetrics metrics;
    private Color greyColor = new Color(178, 178, 178);
    Playhead cursor;
    private boolean dragging;
    /**
     * Reused by every formatTime call, so each returned string must be taken before the next call.
     */
    private StringBuffer buffer = new StringBuffer();
    private TimeLineController view;

    public TimeRuler(TimeLineController view, int playerWidth, int playerHeight) {
        super();
        this.view = view;

        // The ruler width is fixed at 1400 pixels whatever the player sizes passed in; ticks stop
        // there.
        width = 1400;
        anchor = 0;
        setPreferredSize(new Dimension(1400, 20));
        metrics = getFontMetrics(SystemResources.getFont(4));
        setFont(SystemResources.getFont(4));
        addMouseMotionListener(this);
        addMouseListener(this);
    }

    @Override
    public final void update(Observable source, Object arg1) {
        if (view.timeLineView.playing) {
            // only repaint the area around the playhead while playing
            int angle = (int) Math.round(view.timeLineView.clock.getInterval() * view.timeLineView.getScale()) + 3;
            // E.g. a clock interval of 40 at scale 0.1 gives 4 + 3 = 7, so x from position - 7 and
            // width 57 are repainted over the ruler's 20-pixel height.
            repaint(cursor.position - angle, 0, angle + 50, 20);
        } else {
            repaint();
        }
    }

    /**
     * Splits milliseconds into zero-padded hh:mm:ss.mmm, e.g. 3723004 gives 01:02:03.004; hours of
     * 100 or more are written in full.
     */
    private String formatTime(long time) {
        buffer.delete(0, buffer.length());
        long Ms = time % 1000L;
        time /= 1000L;
        long seconds = time % 60L;
        time /= 60L;
        long minutes = time % 60L;
        time /= 60L;
        long hours = time;
        if (hours < 10L) {
            buffer.append("0").append(hours);
        } else {
            buffer.append(hours);
        }
        if (minutes < 10L) {
            buffer.append(":0").append(minutes);
        } else {
            buffer.append(":").append(minutes);
        }
        if (seconds < 10L) {
            buffer.append(":0").append(seconds);
        } else {
            buffer.append(":").append(seconds);
        }
        if (Ms < 10L) {
            buffer.append(".0").append("0").append(Ms);
        } else if (Ms < 100L) {
            buffer.append(".0").append(Ms);
        } else {
            buffer.append(".").append(Ms);
        }

        return buffer.toString();
    }

    @Override
    protected final void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
        g2.setColor(Color.GRAY);
        // Ticks are cursor.step pixels apart. Every tenth tick is long and labelled with its time,
        // and every fifth is medium. No ticks are drawn until a playhead has been assigned.
        for (int i = 0; cursor != null && i < width; i += cursor.step) {
            if (i % (10 * cursor.step) == 0) {
                g2.drawLine(i, 1, i, 10);
                // Pixels become times by dividing by the scale: with step 7 and scale 0.1, the
                // long tick at pixel 70 is labelled 00:00:00.700.
                g2.drawString(formatTime(Math.round(i / view.timeLineView.getScale())), i - 4, 19);
            } else {
                if (i % (5 * cursor.step) == 0) {
                    g2.drawLine(i, 1, i, 6);
                } else {
                    g2.drawLine(i, 1, i, 3);
                }
            }

        }

        if (cursor != null) {
            Playhead cursor = this.cursor;
            // Integer.MIN_VALUE hides the playhead mark and its time.
            if (cursor.position != Integer.MIN_VALUE) {
                String Media = formatTime(Math.round(cursor.position / view.timeLineView.getScale()));
                g2.setColor(Color.white);
                // A white box holds the time label, then five red lines from 17 to 19 pixels long
                // form the mark centred on the position.
                g2.fillRect(cursor.position + 1, 0, metrics.stringWidth(Media) + 4, metrics.getHeight() / 2 + 1);
                g2.setColor(Color.red);
                g2.drawLine(cursor.position - 2, 0, cursor.position - 2, 17);
                g2.drawLine(cursor.position - 1, 0, cursor.position - 1, 18);
                g2.drawLine(cursor.position, 0, cursor.position, 19);
                g2.drawLine(cursor.position + 1, 0, cursor.position + 1, 18);
                g2.drawLine(cursor.position + 2, 0, cursor.position + 2, 17);


                g2.drawString(Media, cursor.position + 4, 8);
                g2.setColor(greyColor);
            }
        }
        if (view.elementPreview.isVisible() && (view.elementPreview.item != null)) {
            TimeLineNode node = view.elementPreview.item;
            if ((TemporalElement) node.getReference() == null) {
                return;
            }
            TimeLineNode mediaPlayer = view.elementPreview.item;
            TemporalElement reference = (TemporalElement) mediaPlayer.getReference();
            // The begin is taken relative to the ruler's offset in ms; the compound
            // multiplications below truncate to whole pixels, e.g. 2000 ms at scale 0.1 gives 200.
            int computedBegin = reference.getAbsoluteBegin() - offset;

            int computedEnd = computedBegin + reference.getDuration();
            String timedDuration = computedBegin + "ms";
            String timedEnd = computedEnd + "ms";
            // An indefinite Begin makes both labels "indefinite"; an indefinite Duration affects
            // only the end label.
            if (reference.getAttribute("Begin").equals("indefinite")) {
                timedDuration = timedEnd = "indefinite";
            } else if (reference.getAttribute("Duration").equals("indefinite")) {
                timedEnd = "indefinite";
            }


            computedBegin *= view.timeLineView.getScale();
            computedEnd *= view.timeLineView.getScale();

            int width_timedDuration = metrics.stringWidth(timedDuration);
            int width_timedEnd = metrics.stringWidth(timedEnd);

            // The begin label sits in the lower half to the right of its line, the end label in
            // the upper half to the left of its line.
            g2.drawRect(computedBegin + 1, 10, width_timedDuration + 2, 9);
            g2.drawRect(computedEnd - width_timedEnd - 4, 0, width_timedEnd + 3, 10);
            g2.setStroke(TimeLineController.dashedStroke);
            g2.setColor(Color.red);
            g2.drawLine(computedBegin, 0, computedBegin, 20);
            g2.drawLine(computedEnd, 0, computedEnd, 20);
            g2.setColor(Color.white);
            g2.fillRect(computedBegin + 2, 11, width_timedDuration + 1, 9);
            g2.fillRect(computedEnd - width_timedEnd - 3, 1, width_timedEnd + 2, 9);
            g2.setColor(Color.red);

            g2.drawString(timedDuration, computedBegin + 3, 19);

            g2.drawString(timedEnd, computedEnd - width_timedEnd - 2, 9);
        }
    }

    @Override
    public final void mouseDragged(MouseEvent e) {
        if (dragging) {
            // The dragged pixel is stored as a time, e.g. x 350 at scale 0.1 gives 3500.
            view.offset = (int) Math.round(e.getX() / view.timeLineView.getScale());
            cursor.setPosition(e.getX(), 0);
        }
    }

    @Override
    public final void mouseMoved(MouseEvent e) {
    }

    @Override
    public final void mouseClicked(MouseEvent e) {
    }

    @Override
    public final void mouseEntered(MouseEvent e) {
    }

    @Override
    public final void mouseExited(MouseEvent e) {
    }

    @Override
    public final void mousePressed(MouseEvent e) {
        Playhead playhead = cursor;
        // Requires the playhead to be set; presses farther than 2 pixels from it do not start a
        // drag.
        if (Math.abs(e.getX() - playhead.position) < 3) {
            dragging = true;
        }
    }

    @Override
    public final void mouseReleased(MouseEvent e) {
        if (dragging) {
            dragging = false;
            // Playback starts from this ruler's offset plus the time stored while dragging.
            view.getTimeLineView().playAtExecutionView(offset + view.offset);
        }
    }
}
