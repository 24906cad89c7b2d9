/*
 * Paints the timeline background as a repeating grid. A white tile five cells wide and one row
 * high, with a light gray border, is wrapped in a TexturePaint that fills the whole component. The
 * paint is static, so the tile built most recently, by any instance, is the one every instance
 * draws.
 */
package VN.tellazo.tienthinh.Eman.Controls.TimeLine;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;

import javax.swing.JLayeredPane;

final class TimeLineBackground extends JLayeredPane{
    private static TexturePaint hatchPaint;
    /**
     * Tile width is cellSize*5, so with 14 the grid repeats every 70 pixels horizontally and every
     * cellHeight pixels vertically.
     */
    private static int cellSize=14;
    private int cellHeight=25;
    private static Rectangle bounds=new Rectangle();
    public TimeLineBackground(){
        super();
        createTexture();
    }
    private void createTexture(){
        BufferedImage bi = new BufferedImage
                (cellSize*5, cellHeight, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2d = bi.createGraphics();
        g2d = null;
        BufferedImage tileImage = new BufferedImage
                (cellSize*5, cellHeight, BufferedImage.TYPE_INT_RGB);
        g2d = tileImage.createGraphics();
        g2d.setColor(Color.WHITE);
        g2d.fillRect(0, 0, cellSize*5, cellHeight);
        g2d.setColor(Color.LIGHT_GRAY);
        g2d.drawRect(0, 0, cellSize*5, cellHeight);
        hatchPaint =
                new TexturePaint(tileImage, new Rectangle(0, 0, cellSize*5, cellHeight));
    }
    
    public final void setCellHeight(int value){
        cellHeight=value;
        // The tile must be rebuilt because its height is baked into both the image and the anchor
        // rectangle.
        createTexture();
        this.repaint();
    }
    
    public final void paintComponent(Graphics g){
        // The shared rectangle stays at origin (0,0), so the tiling is anchored to the component's
        // top-left corner.
        bounds.setSize(this.getWidth(),this.getHeight());
        Graphics2D g2d=(Graphics2D)g;
        g2d.setPaint(hatchPaint);
        g2d.fill(bounds);
    }
    
}
