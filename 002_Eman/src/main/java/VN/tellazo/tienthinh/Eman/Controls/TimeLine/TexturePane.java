/*
 * Paints the pane's whole area with a repeating tile: a white rectangle five cells wide and one
 * row tall, outlined in light gray, so stacked tiles read as ruled rows. setRowHeight rebuilds the
 * tile at the new height and repaints.
 */
package VN.tellazo.tienthinh.Eman.Controls.TimeLine;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;

import javax.swing.JLayeredPane;

final class TexturePane
    extends JLayeredPane {

  public TexturePane() {
    createTexture();
  }

  private void createTexture() {
    int imageWidth = cellSize * 5;

    BufferedImage image = new BufferedImage(imageWidth, rowHeight,
                                            BufferedImage.TYPE_INT_RGB);
    Graphics2D g2 = image.createGraphics();

    image = new BufferedImage(imageWidth, rowHeight,
                              BufferedImage.TYPE_INT_RGB);
    g2 = image.createGraphics();
    g2.setColor(Color.WHITE);
    g2.fillRect(0, 0, imageWidth, rowHeight);
    g2.setColor(Color.LIGHT_GRAY);
    g2.drawRect(0, 0, imageWidth, rowHeight);

    // The anchor rectangle matches the image, so the tile repeats every 70 pixels across and every
    // rowHeight pixels down (70 by 25 with the defaults).
    texturePaint = new TexturePaint(image, new Rectangle(0, 0, imageWidth,
        rowHeight));
  }

  public final void setRowHeight(int pRowHeight) {
    rowHeight = pRowHeight;
    createTexture();
    repaint();
  }

  @Override
  public final void paintComponent(Graphics pGraphics) {
    clipRect.setSize(getWidth(), getHeight());
    Graphics2D g2 = (Graphics2D) pGraphics;
    g2.setPaint(texturePaint);
    g2.fill(clipRect);
  }

  /**
   * Static, so every instance paints with the tile built by the latest createTexture call.
   */
  private static TexturePaint texturePaint;
  static int cellSize = 14;
  protected int rowHeight = 25;
  static Rectangle clipRect = new Rectangle();
}
