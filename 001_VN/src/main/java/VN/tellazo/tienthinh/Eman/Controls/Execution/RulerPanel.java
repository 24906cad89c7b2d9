/*
 * Draws a horizontal or vertical ruler into an offscreen image and copies it to the screen. It
 * repaints whenever its RulerModel notifies it or setViewport changes the visible band. Tick
 * spacing comes from the model's scale, and offset moves the zero point, so ticks before it are
 * drawn with negative labels. setModel must be called before the first paint, because the tick
 * loops read the model's scale without a null check.
 */
package VN.tellazo.tienthinh.Eman.Controls.Execution;

import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JPanel;
import javax.swing.SwingConstants;

final class RulerPanel extends JPanel implements Observer, SwingConstants {
   private static Color GRID_COLOR= new Color(178, 178, 178);
   /**
    * Angle used to turn vertical-ruler labels so they read along the ruler.
    */
   private static double ROTATE_90 = Math.toRadians(90);

    /*
      The length of the ruler. If orientation == HORIZONTAL then this is
    * equivalent to the ruler's width, otherwise ruler's height.
    */
    private int viewLength;
    /**
     * HORIZONTAL gives a ruler along the x axis; any other value draws the vertical layout.
     */
    private int orientation;
    /**
     * Pixel position of the ruler's zero mark within the panel.
     */
    private int offset;
    /**
     * Length of the white band, starting at offset, that marks the visible area.
     */
    private int extent;
    /**
     * Created on the first paint at the panel's size at that moment and reused by every later
     * paint.
     */
    private BufferedImage buffer;
    private RulerModel model = null;
    private FontMetrics metrics;

    /**
     * The ruler is 21 pixels thick across its length. The white band initially covers the whole
     * length from zero.
     */
    public RulerPanel(int length, int orientation){
        super();
        viewLength = length;
        this.orientation = orientation;
        int width = orientation == HORIZONTAL ? length : 21;
        int height =  orientation == HORIZONTAL ? 21 : length;

        setPreferredSize(new Dimension(width, height));
        setOpaque(true);
        metrics = getFontMetrics(SystemResources.getFont(4));
        setFont(SystemResources.getFont(4));

        offset = 0;
        extent = length;
    }

    public final void setModel(RulerModel model) {
        this.model = model;
        model.addObserver(this);
    }

    /**
     * Every model change repaints the full panel, whichever value changed.
     */
    public final void update(Observable o, Object object) {
        Rectangle rc = getBounds();
        repaint(0, 0, rc.width, rc.height);
    }

    public final void paint(Graphics g) {
        // create offscreen canvas
        if (buffer == null)
            buffer = getGraphicsConfiguration().createCompatibleImage(getWidth(), getHeight());

        Graphics2D g2 = buffer.createGraphics();
        g2.setFont(SystemResources.getFont(4));

        g2.setColor(Color.LIGHT_GRAY);
        g2.fillRect(0, 0, getWidth(), getHeight());

        if( orientation == HORIZONTAL) {
            // paint the visible range
            g2.setColor(Color.WHITE);
            g2.fillRect(offset, 0, extent, getHeight());
            g2.setColor(GRID_COLOR);
            g2.translate(offset, 0);

            // With scaleX 4, a tick falls every 4 px: 3 px tall normally, 6 px at multiples of 20,
            // and 10 px with a label at multiples of 40. Labels show pixel positions, not tick
            // counts.
            for (int i = 0; i < viewLength; i+= model.scaleX) {
                if( i % (model.scaleX * 10) == 0) {
                    g2.drawLine(i, 1, i, 10);
                    g2.setColor(Color.BLACK);
                    g2.drawString("" + i, i - 4, 19);
                    g2.setColor(GRID_COLOR);
                } else if( i % (model.scaleX * 5) == 0)
                    g2.drawLine(i, 1, i, 6);
                else
                    g2.drawLine(i, 1, i, 3);
            }

            // After the translation, the zero point sits at offset, so this loop draws from -scale
            // down to the panel's left edge. Java's remainder is zero for negative multiples as
            // well, so -40 still gets a long labelled tick.
            for (int i = - model.scaleX; i > -offset; i -= model.scaleX) {
                if( i % (model.scaleX * 10) == 0) {
                    g2.drawLine(i, 1, i, 10);
                    g2.setColor(Color.BLACK);
                    g2.drawString("" + i, i - 4, 19);
                    g2.setColor(GRID_COLOR);
                } else if( i % (model.scaleX * 5) == 0)
                    g2.drawLine(i, 1, i, 6);
                else
                    g2.drawLine(i, 1, i, 3);
            }

            // draw cursor
            if( model != null) {
                if( model.cursorX != Integer.MIN_VALUE) {
                    String text = "" + model.cursorX;
                    g2.setColor(Color.white);
                    // A white box behind the number keeps tick marks from showing through it, and
                    // the label sits just right of the red line.
                    g2.fillRect(model.cursorX+1, 18 - metrics.getHeight()/2, metrics.stringWidth(text) + 1, metrics.getHeight()/2 + 1);
                    g2.setColor(Color.red);
                    g2.drawLine(model.cursorX, 1, model.cursorX, 18);
                    g2.drawString(text, model.cursorX+2, 19);
                }
            }

            // draw solid line
            g2.setColor(Color.GRAY);
            // Bottom border drawn from the panel's left edge to a fixed x of 1700 in the
            // translated coordinates.
            g2.drawLine(-offset, 20, 1700, 20);
        } else {
            // paint the visible range
            g2.setColor(Color.WHITE);
            g2.fillRect(0, offset, getHeight(), extent);
            g2.setColor(GRID_COLOR);
            g2.translate(0, offset);

            // The mid tick is chosen when the remainder equals five scale steps. With scaleY 4 and
            // i 20, 20 % 40 is 20, which matches.
            for (int i = 0; i < viewLength; i+= model.scaleY) {
                if( i % (model.scaleY * 10) == 0) {
                    g2.drawLine(1, i, 10, i);
                    g2.setColor(Color.BLACK);
                    String text  = Integer.toString(i);
                    // The label is drawn by moving to the tick, rotating by -90 degrees, drawing
                    // at the origin, and then undoing the rotation and move in reverse order, so
                    // later ticks use unrotated coordinates again.
                    g2.translate( 19, i + SystemResources.getFont(4).getSize()/2 + 1);
                    g2.rotate(-ROTATE_90);
                    g2.drawString(text, 0, 0);
                    g2.rotate(ROTATE_90);
                    g2.translate(-19, - (i + SystemResources.getFont(4).getSize()/2 + 1));
                    g2.setColor(GRID_COLOR);
                } else if( i % (model.scaleY * 10) == model.scaleY * 5)
                    g2.drawLine(1, i, 6, i);
                else
                    g2.drawLine(1, i, 3, i);
            }

            for (int i = - model.scaleY; i > -offset; i -= model.scaleY) {
                if( i % (model.scaleY * 10) == 0) {
                    g2.drawLine(1, i, 10, i);
                    g2.setColor(Color.BLACK);
                    String text  = Integer.toString(i);
                    g2.translate( 19, i + SystemResources.getFont(4).getSize()/2 + 1);
                    g2.rotate(-ROTATE_90);
                    g2.drawString(text, 0, 0);
                    g2.rotate(ROTATE_90);
                    g2.translate(-19, - (i + SystemResources.getFont(4).getSize()/2 + 1));
                    g2.setColor(GRID_COLOR);
                } else if( i % (model.scaleY * 10) == -model.scaleY * 5)
                    g2.drawLine(1, i, 6, i);
                else
                    g2.drawLine(1, i, 3, i);
            }

            // draw cursor
            if( model != null) {
                if( model.cursorY != Integer.MIN_VALUE) {
                    String text  = Integer.toString(model.cursorY);
                    g2.setColor(Color.white);
                    g2.fillRect(18 - SystemResources.getFont(4).getSize()/2 - 2, model.cursorY+1, metrics.getHeight(), metrics.stringWidth(text) + 2);
                    g2.setColor(Color.red);
                    g2.drawLine(1, model.cursorY, 18, model.cursorY);
                    // The rotated text runs upward from its origin, so starting at cursorY plus
                    // the text width plus 2 makes it end just below the red line, inside the white
                    // box filled above.
                    g2.translate( 19, model.cursorY + metrics.stringWidth(text) + 2);
                    g2.rotate(-ROTATE_90);
                    g2.drawString(text, 0, 0);
                    g2.rotate(ROTATE_90);
                    g2.translate(-19, - (model.cursorY + metrics.stringWidth(text) + 2));
                }
            }

            // draw solid line
            g2.setColor(Color.GRAY);
            // Right border drawn from the top edge down to a fixed y of 1500 in the translated
            // coordinates.
            g2.drawLine(20, -offset, 20, 1500);
        }

        // free memory
        g2.dispose();

        // draw offscreen canvas
        g.drawImage(buffer, 0, 0, null);
    }

    /**
     * Changes only the white band and the zero point; the model's cursor and scale are untouched.
     */
    protected final void setViewport(int offset, int extent) {
        this.offset = offset;
        this.extent = extent;
        repaint();
    }

}
