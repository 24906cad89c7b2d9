/*
 * Paints the background of an ExecutionWindow: a grey frame and an offset grey shadow around the
 * content area, which is filled with a tiled texture or plain white. The result is cached in an
 * offscreen image. The texture is static and shared by all panes, and it is rebuilt on
 * construction and whenever an observed RulerModel notifies. update, setTextured and clearBuffer
 * drop the cache and repaint.
 */
package VN.tellazo.tienthinh.Eman.Controls.Execution;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JLayeredPane;

final class TexturedPane
  extends JLayeredPane
  implements Observer
{
  /**
   * Shared by every pane, so constructing a pane or receiving a ruler update replaces the texture
   * used by all of them.
   */
  private static TexturePaint texturePaint;
  private static Color lightColor = new Color(255, 219, 255);
  private static Color backgroundColor = new Color(234, 234, 234);
  private static Color alternateBackgroundColor = new Color(172, 168, 153);
  private ExecutionWindow source;
  private int width;
  private int height;
  private boolean textured = true;
  private BufferedImage buffer;
  
  public TexturedPane(ExecutionWindow source)
  {
    createTexture(4, 4);
    this.source = source;
    setOpaque(true);
    setBackground(alternateBackgroundColor);
  }
  
 private static void createTexture(int cellWidth, int cellHeight)
  {
    // The tile is twice the cell size: cells of 4 by 4 give an 8 by 8 tile. Filling light and then
    // white from (1,1) leaves a one-pixel light line along the tile's top and left edges, so the
    // tiles form a grid.
    BufferedImage image = new BufferedImage(cellWidth << 1, cellHeight << 1, 1);
    Graphics2D g2 = image.createGraphics();
    g2.setColor(lightColor);
    g2.fillRect(0, 0, cellWidth << 1, cellHeight << 1);
    g2.setColor(Color.WHITE);
    g2.fillRect(1, 1, (cellWidth << 1) - 1, (cellHeight << 1) - 1);
    texturePaint = new TexturePaint(image, new Rectangle(0, 0, cellWidth << 1, cellHeight << 1));
  }
  
  @Override
 protected final void paintComponent(Graphics graphics)
  {
    try
    {
      int[] contentSize = source.computeContentSize();
      int[] offset = source.getCenterOffset();
      // The background image is only rebuilt when the content size changes or it was invalidated
      if ((width != contentSize[0]) || (height != contentSize[1]) || (buffer == null))
      {
        width = contentSize[0];
        height = contentSize[1];
        // The buffer covers the whole pane, and drawing is translated by the window's center
        // offset so the content area sits centered.
        buffer = getGraphicsConfiguration().createCompatibleImage(getWidth(), getHeight(), 3);
        Graphics2D g2 = (Graphics2D)buffer.getGraphics();
        g2.translate(offset[0], offset[1]);
        g2.setColor(Color.GRAY);
        g2.drawRect(-1, -1, contentSize[0] + 1, contentSize[1] + 1);
        // The grey fill shifted by 4 pixels is left showing beside the content fill drawn next, so
        // it acts as a shadow.
        g2.fillRect(4, 4, contentSize[0], contentSize[1]);
        if (textured) {
          g2.setPaint(texturePaint);
        } else {
          g2.setColor(Color.WHITE);
        }
        g2.fillRect(0, 0, contentSize[0], contentSize[1]);
        g2.dispose();
      }
      graphics.drawImage(buffer, 0, 0, null);
    }
    catch (Exception e)
    {
      // A failure while painting is printed and nothing is drawn for that paint.
      e.printStackTrace();
    }
  }

  @Override
  public final void update(Observable observable, Object arg)
  {
    // The observable must be a RulerModel; its scales become the texture's cell size before the
    // cache is dropped.
    RulerModel rulerModel = (RulerModel)observable;
    createTexture(rulerModel.scaleX, rulerModel.scaleY);
    buffer = null;
    repaint();
  }
  
   protected final void setTextured(boolean textured)
  {
    this.textured = textured;
    buffer = null;
    repaint();
  }
  
  protected final void clearBuffer()
  {
    buffer = null;
    repaint();
  }
}
