/*
 * Renders a TextLineBreakMediaPlayer's text into a cached translucent image. buildLayouts splits
 * the text into lines and stores attributed strings, index ranges and LineBreakMeasurers on the
 * player. It then drops the buffer and requests a repaint. paintComponent rebuilds the buffer only
 * when it is null, applying the transition offset, clip and alpha. It then wraps each line to the
 * component width and places it by alignment. buildLayouts must run before the first paint,
 * because painting reads the arrays it fills.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Text;

import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.VisibleMediaPlayer;

import java.awt.AlphaComposite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.font.ImageGraphicAttribute;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.image.BufferedImage;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.HashMap;
import java.util.StringTokenizer;

import javax.swing.JComponent;

final class TextLayoutComponent
  extends JComponent
{
    /**
     * The player whose text, font, image, alignment, alpha and transition fields are read here and
     * whose layout arrays buildLayouts writes.
     */
    TextLineBreakMediaPlayer componentView;
  /**
   * Cached rendering; null forces a full redraw on the next paint.
   */
  protected BufferedImage buffer;
  
  public TextLayoutComponent(TextLineBreakMediaPlayer player)
  {
    this.componentView = player;
  }
  
  protected final void buildLayouts()
  {
    StringTokenizer tokenizer;
    String[] lines;
    int i;
    String line;
    

    // Blank lines are skipped, because StringTokenizer drops empty tokens.
    String separator = System.getProperty("line.separator", "\n");
    tokenizer = new StringTokenizer(this.componentView.textModel.getText(), separator);
    lines = new String[i = tokenizer.countTokens()];
    for (int j = 0; j < i; j++) {
      // leave room for the replacement image at the start of each line
      if (this.componentView.backgroundImage != null) {
    	  line = "  " + tokenizer.nextToken();
      } else {
    	  line = tokenizer.nextToken();
      }
      lines[j] = line;
    }
    HashMap attributes = new HashMap();
    attributes.put(TextAttribute.FONT, this.componentView.font);
    
    this.componentView.attributedText = new AttributedString[i];
    this.componentView.lineStarts = new int[i];
    this.componentView.lineEnds = new int[i];
    this.componentView.lineMeasurers = new LineBreakMeasurer[i];
    for (int k = 0; k < i; k++)
    {
      this.componentView.attributedText[k] = new AttributedString(lines[k], attributes);
      if (this.componentView.backgroundImage != null)
      {
        // Alignment -1 is GraphicAttribute.TOP_ALIGNMENT. CHAR_REPLACEMENT over the range 0 to 1
        // draws the image in place of the first prepended space.
        ImageGraphicAttribute imageAttribute = new ImageGraphicAttribute(this.componentView.backgroundImage, -1);
        this.componentView.attributedText[k].addAttribute(TextAttribute.CHAR_REPLACEMENT, imageAttribute, 0, 1);
      }
      AttributedCharacterIterator iterator = this.componentView.attributedText[k].getIterator();
      // Begin and end indices are kept so painting can rewind each measurer and know when a line
      // is used up.
      this.componentView.lineStarts[k] = iterator.getBeginIndex();
      this.componentView.lineEnds[k] = iterator.getEndIndex();
      this.componentView.lineMeasurers[k] = new LineBreakMeasurer(iterator, Java2DTextView.fontRenderContext);
    }
    this.buffer = null;
    

    repaint(0, 0, getWidth(), getHeight());
  }
  
  @Override
  protected final void paintComponent(Graphics graphics)
  {
    if (this.buffer == null)
    {
      Graphics2D graphics2D = (Graphics2D)graphics;
      // A translucent buffer, so undrawn areas stay transparent.
      this.buffer = graphics2D.getDeviceConfiguration().createCompatibleImage(getWidth(), getHeight(), Transparency.TRANSLUCENT);
      
      Graphics2D bufferGraphics = this.buffer.createGraphics();
      bufferGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      bufferGraphics.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
      
      bufferGraphics.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
      
      bufferGraphics.setColor(this.componentView.lineColor);
      // A transition point shifts the whole rendering. transType 0 to 3 first draws
      // transitionImage one component width or height to one side, plus the point's offset; for
      // example, type 0 with width 400 and x -100 draws it at x 300. Other types draw the image at
      // the origin.
      if (this.componentView.transPoint != null)
      {
        if (VisibleMediaPlayer.transitionImage != null) {
          switch (this.componentView.transType)
          {
          case 0: 
            bufferGraphics.drawImage(VisibleMediaPlayer.transitionImage, null, getWidth() + (int)this.componentView.transPoint.getX(), 0);
            break;
          case 1: 
            bufferGraphics.drawImage(VisibleMediaPlayer.transitionImage, null, -getWidth() + (int)this.componentView.transPoint.getX(), 0);
            break;
          case 2: 
            bufferGraphics.drawImage(VisibleMediaPlayer.transitionImage, null, 0, getHeight() + (int)this.componentView.transPoint.getY());
            break;
          case 3: 
            bufferGraphics.drawImage(VisibleMediaPlayer.transitionImage, null, 0, -getHeight() + (int)this.componentView.transPoint.getY());
            break;
          default: 
            bufferGraphics.drawImage(VisibleMediaPlayer.transitionImage, null, 0, 0);
          }
        }
        bufferGraphics.translate(this.componentView.transPoint.getX(), this.componentView.transPoint.getY());
      }
      if (this.componentView.clip != null) {
        bufferGraphics.clip(this.componentView.clip);
      }
      // An alpha of -1 means unset; then sourceAlpha applies, but only when below full opacity.
      if (this.componentView.alpha != -1.0F) {
        bufferGraphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, this.componentView.alpha));
      } else if (this.componentView.sourceAlpha < 1.0F) {
        bufferGraphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, this.componentView.sourceAlpha));
      }
      Dimension size = getSize();
      float width = size.width;
      float y = 0.0F;
      
      int i = this.componentView.attributedText.length;
      for (int j = 0; j < i; j++)
      {
    	// The measurers are reused on every rebuild, so each one is rewound to its line start
    	// first.
    	this.componentView.lineMeasurers[j].setPosition(this.componentView.lineStarts[j]);
        while (this.componentView.lineMeasurers[j].getPosition() < this.componentView.lineEnds[j])
        {
          // Wraps to the current component width; y accumulates ascent, then descent and leading,
          // across all lines.
          TextLayout layout = this.componentView.lineMeasurers[j].nextLayout(width);
          
          y += layout.getAscent();
          float x = 0.0F;
          // Code 0 starts at x=0. Code 2 centres by the visual bounds width. Codes 1 and 3, and
          // any other code, align the advance to the right edge: width 400 and advance 150 give
          // x=250.
          switch (this.componentView.alignment.getValue())
          {
          case 0: 
            x = 0.0F;
            break;
          case 1: 
            x = width - layout.getAdvance();
            break;
          case 2: 
            x = (float)(width - layout.getBounds().getWidth()) / 2.0F;
            break;
          case 3: 
            x = width - layout.getAdvance();
            break;
          default: 
            x = width - layout.getAdvance();
          }
          layout.draw(bufferGraphics, x, y);
          
          y += layout.getDescent() + layout.getLeading();
        }
      }
      bufferGraphics.dispose();
    }
    // Later paints reuse this image without laying out the text again until the buffer is cleared.
    graphics.drawImage(this.buffer, 0, 0, null);
  }
}
