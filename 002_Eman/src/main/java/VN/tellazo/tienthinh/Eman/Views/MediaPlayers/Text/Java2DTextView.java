/*
 * Turns the text model's string into one vector outline and paints that outline as a stroked and
 * filled shape. Style and model changes (loadStyle, applyModelChange, applyProperty,
 * applyNumericProperty) update the font, fill image and alpha, and set textShape to null to mark
 * it stale. rebuildShape and createShape(String, ...) split the text into paragraphs and wrap them
 * at the smaller of the region's max width and width. layoutShape then stacks, aligns and rotates
 * the lines and merges them into one GeneralPath. createShape() gives the padded bounding
 * rectangle for the component, and drawContent strokes, clips and fills textShape, so textShape
 * must be built before painting.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Text;

import VN.tellazo.tienthinh.Eman.Application.ApplicationManager;
import VN.tellazo.tienthinh.Eman.Models.Document.DocumentNode;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanNode;
import VN.tellazo.tienthinh.Eman.Models.Document.RegionView;
import VN.tellazo.tienthinh.Eman.Models.Document.Style.CssValueParser;
import VN.tellazo.tienthinh.Eman.Models.Document.Style.StyleProperties;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Image.ImageCache;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.ShapePlayer;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.StyledShapeComponent;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

public final class Java2DTextView
  extends StyledShapeComponent
{
  /**
   * Identity transform, anti-aliased, no fractional metrics; TextLayoutComponent also uses it for
   * its measurers.
   */
  protected static final FontRenderContext fontRenderContext = new FontRenderContext(null, true, false);
  protected Font font;
  /**
   * Laid-out text outline; null means stale, and the next createShape() or applyModelChange
   * rebuilds it.
   */
  protected Shape textShape;
  private Image fillImage;
  /**
   * Extra horizontal shift added in drawContent. layoutShape sets it to 0 for left and justify,
   * and to the smallest per-line shift for right and center.
   */
  private double alignOffset = 0.0D;
  
  public Java2DTextView(Java2DTextMediaPlayer player)
  {
    super(player);
    
    this.scaleX = 1.0F;
    this.scaleY = 1.0F;
  }
  
  /**
   * StringTokenizer treats each character of the separator as a delimiter and skips empty tokens,
   * so blank lines produce no paragraph. Each remaining line becomes an AttributedString that
   * carries only the font.
   */
  private Shape createShape(String text, Font textFont, float wrapWidth, TextAlignment alignment)
  {
    StringTokenizer tokenizer;
    String[] lines;
    int i;
    String separator = System.getProperty("line.separator", "\n");
    tokenizer = new StringTokenizer(text, separator);
    lines = new String[i = tokenizer.countTokens()];
    for (int j = 0; j < i; j++) {
      lines[j] = tokenizer.nextToken();
    }
    HashMap attributes = new HashMap();
    attributes.put(TextAttribute.FONT, textFont);
    
    AttributedString[] paragraphs = new AttributedString[i];
    for (int j = 0; j < i; j++) {
    	paragraphs[j] = new AttributedString(lines[j], attributes);
    }
    return layoutShape(paragraphs, wrapWidth, alignment);
  }
  
  
  /**
   * Lines are stacked by one accumulating transform: each baseline sits at its ascent plus the
   * previous line's descent and leading. Example: with ascent 12, descent 3 and leading 1, the
   * first baseline is at y=12 and the second at 12+3+1+12=28.
   */
  private Shape layoutShape(AttributedString[] paragraphs, float wrapWidth, TextAlignment alignment)
  {
    int i = paragraphs.length;
    AffineTransform transform = new AffineTransform();
    // These lists come from the ApplicationManager.defaultSize pool and go back to it below, so
    // their contents are copied into arrays before release.
    ArrayList outlines = ApplicationManager.defaultSize.obtain();
    // Taken before the non-positive substitution below, so alignment uses the width as passed in.
    int j = (int)wrapWidth;
    ArrayList outlineBounds = ApplicationManager.defaultSize.obtain();
    // A non-positive width means no wrapping: with Float.MAX_VALUE each paragraph fits on one
    // line.
    if (wrapWidth <= 0.0F) {
      wrapWidth = Float.MAX_VALUE;
    }
    float f = 0.0F;
    for (int k = 0; k < i; k++)
    {
      AttributedString paragraph = paragraphs[k];
      // JUSTIFICATION_NONE keeps getJustifiedLayout from stretching the line, so only JUSTIFY
      // paragraphs are widened.
      if (alignment.equals(TextAlignment.JUSTIFY)) {
    	  paragraph.addAttribute(TextAttribute.JUSTIFICATION, TextAttribute.JUSTIFICATION_FULL);
      } else {
    	  paragraph.addAttribute(TextAttribute.JUSTIFICATION, TextAttribute.JUSTIFICATION_NONE);
      }
      AttributedCharacterIterator iterator = paragraph.getIterator();
      
      LineBreakMeasurer measurer = new LineBreakMeasurer(iterator, fontRenderContext);
      int m = iterator.getEndIndex();
      ArrayList layouts = ApplicationManager.defaultSize.obtain();
      // Breaks the paragraph into layouts no wider than wrapWidth until the iterator's end index
      // is reached.
      while (measurer.getPosition() < m) {
    	  layouts.add(measurer.nextLayout(wrapWidth));
      }
      int n = layouts.size();
      // Every line except the last is justified; the last line is placed at its natural width
      // below.
      for (int lineIndex = 0; lineIndex < n - 1; lineIndex++)
      {
        TextLayout layout = (TextLayout)layouts.get(lineIndex);
        TextLayout justifiedLayout = layout.getJustifiedLayout(wrapWidth);
        

        // the transform accumulates, so only the gap since the previous line is added
        transform.translate(0.0D, justifiedLayout.getAscent() + f);
        
        Shape outline = justifiedLayout.getOutline(transform);
        outlines.add(outline);
        outlineBounds.add(outline.getBounds());
        // Carries this line's descent and leading into the next translate, including across
        // paragraph boundaries.
        f = justifiedLayout.getDescent() + justifiedLayout.getLeading();
      }
      if (n > 0)
      {
        TextLayout lastLayout = (TextLayout)layouts.get(n - 1);
        

        transform.translate(0.0D, lastLayout.getAscent() + f);
        
        Shape outline = lastLayout.getOutline(transform);
        outlines.add(outline);
        outlineBounds.add(outline.getBounds());
        f = lastLayout.getDescent() + lastLayout.getLeading();
      }
      ApplicationManager.defaultSize.release(layouts);
    }
    int count;
    Shape[] shapes = new Shape[count = outlines.size()];
    Rectangle[] bounds = new Rectangle[count];
    // These bounds are taken before alignment and rotation, in the accumulated vertical position.
    outlineBounds.toArray(bounds);
    
    outlines.toArray(shapes);
    ApplicationManager.defaultSize.release(outlines);
    ApplicationManager.defaultSize.release(outlineBounds);
    

    this.alignOffset = 0.0D;
    double offset;
    // Codes 0 and 3 leave lines in place; 1 and 2 shift each line horizontally by its own spare
    // width.
    switch (alignment.getValue())
    {
    case 0: 
    case 3: 
      break;
    case 1: 
      this.alignOffset = Double.MAX_VALUE;
      for (int k = 0; k < count; k++)
      {
        double space = j - bounds[k].width;
        transform.setToTranslation(space, 0.0D);
        if ((offset = space - this.lineWidth) < this.alignOffset) {
          this.alignOffset = offset;
        }
        shapes[k] = transform.createTransformedShape(shapes[k]);
      }
      break;
    case 2: 
      this.alignOffset = Double.MAX_VALUE;
      for (int k = 0; k < count; k++)
      {
        double space = j - bounds[k].width;
        
        offset = space / 2.0D;
        transform.setToTranslation(offset, 0.0D);
        if (offset < this.alignOffset) {
          this.alignOffset = offset;
        }
        shapes[k] = transform.createTransformedShape(shapes[k]);
      }
      break;
    default: 
      throw new IllegalArgumentException("Illegal alignment: " + alignment);
    }
    if (this.rotation != 0) {
      for (int k = 0; k < count; k++)
      {
        // Rotation is in degrees and is negated before converting to radians; for example, 90
        // gives -π/2. Each line is rotated about the origin.
        double angle = -this.rotation * Math.PI / 180.0D;
        transform.setToRotation(angle);
        shapes[k] = transform.createTransformedShape(shapes[k]);
      }
    }
    GeneralPath path = new GeneralPath();
    for (int k = 0; k < count; k++) {
      // connect=false keeps each line as a separate subpath of the merged outline.
      path.append(shapes[k], false);
    }
    return path;
  }
  
  @Override
  public final Shape createShape()
  {
    if (this.textShape == null) {
      rebuildShape();
    }
    Rectangle bounds = this.textShape.getBounds();
    return new Rectangle(bounds.width + this.lineWidth + 3, bounds.height + this.lineWidth + 1 + bounds.y);
  }
  
  @Override
  protected final void drawContent(Graphics2D graphics)
  {
    Rectangle bounds = this.textShape.getBounds();
    
    // Moves the outline's left edge to the inset plus half the stroke so the stroke is not cut
    // off; subtracting bounds.x cancels any layout offset before alignOffset is applied.
    double dx = getInsets().left + this.lineWidth / 2.0D - bounds.x + this.alignOffset;
    double dy = getInsets().top + this.lineWidth / 2.0D;
    


    graphics.translate(dx, dy);
    if (this.linePaint != null)
    {
      graphics.setPaint(this.linePaint);
      Stroke oldStroke = graphics.getStroke();
      graphics.setStroke(this.stroke);
      graphics.draw(this.textShape);
      graphics.setStroke(oldStroke);
    }
    if (this.owner.fillBar != null)
    {
      // fillBar is in component coordinates, so the content translation is undone while clipping
      // and restored afterwards.
      graphics.translate(-dx, -dy);
      
      graphics.clip(this.owner.fillBar);
      graphics.translate(dx, dy);
    }
    if (this.fillImage != null)
    {
      // The fill image is stretched over the text bounds and shows only inside the glyph outline.
      graphics.setClip(this.textShape);
      graphics.drawImage(this.fillImage, bounds.x, bounds.y, bounds.width, bounds.height, this);

    }
    else if (this.fillPaint != null)
    {

      graphics.setPaint(this.fillPaint);
      graphics.fill(this.textShape);
    }
    // Restores the translation above.
    graphics.translate(-dx, -dy);
  }
  
  @Override
  protected final void applyModelChange(ShapePlayer player, String property)
  {
    if ((!this.owner.isInternalStyle()) && (this.owner.getModel().getStyle() != null))
    {
      loadStyle(property);
      if (this.dirty) {
        this.textShape = null;
      }
    }
    if ((property != null) && ((property.equals("TextValue")) || (property.equals("Width")) || (property.equals("MaxWidth")) || (property.equals("Height")) || (property.equals("Alignment")))) {
      this.textShape = null;
    }
    if ((property == null) || (property.equals("AlphaSource")))
    {
      float oldAlpha = this.alpha;
      this.alpha = 1.0F;
      if ((player.getModel().getStyle() != null) && 
        (!player.getModel().getStyle().getProperty("AlphaSource").equals(""))) {
        try
        {
          this.alpha = Float.parseFloat(player.getModel().getStyle().getProperty("AlphaSource"));
        }
        catch (NumberFormatException e)
        {
          this.alpha = 1.0F;
        }
      }
      if (oldAlpha != this.alpha) {
        this.textShape = null;
      }
    }
    if ((this.textShape == null) && (player.getModel().getStyle() != null))
    {
      if (!this.owner.isEditing()) {
        rebuildShape();
      }
      this.dirty = true;
      clearCache();
    }
  }
  
  @Override
  protected final void applyProperty(String name, String mode, Object value)
  {
    if (name.equals("FontSize"))
    {
    	StyleProperties style = this.owner.getModel().getStyle();
      float f = 0.0F;
      try
      {
        f = Float.parseFloat((String)value);
      }
      catch (NumberFormatException e)
      {
        f = 10.0F;
      }
      this.font = this.font.deriveFont(f);
      TextModel textModel = (TextModel)this.owner.getModel().getContent();
      String str = style.getProperty("Alignment");
      RegionView region = this.owner.getModel().getContent();
      
      float wrapWidth = region.getMaxWidth();
      if (region.getWidth() < wrapWidth) {
    	  wrapWidth = region.getWidth();
      }
      this.textShape = createShape(textModel.getText(), this.font, wrapWidth, TextAlignment.fromString(str));
      this.dirty = true;
    }
    else
    {
      super.applyProperty(name, mode, value);
    }
  }
  
  @Override
  protected final void applyNumericProperty(String name, String mode, double amount)
  {
    if (name.equals("FontSize"))
    {
    	StyleProperties style = this.owner.getModel().getStyle();
      float f = 0.0F;
      if (mode.equals("sum")) {
        f = style.getIntProperty("FontSize") + (float)amount;
      } else if (mode.equals("replace")) {
        f = (float)amount;
      }
      this.font = this.font.deriveFont(f);
      TextModel textModel = (TextModel)this.owner.getModel().getContent();
      String str = style.getProperty("Alignment");
      RegionView region = this.owner.getModel().getContent();
      
      float wrapWidth = region.getMaxWidth();
      if (region.getWidth() < wrapWidth) {
    	  wrapWidth = region.getWidth();
      }
      this.textShape = createShape(textModel.getText(), this.font, wrapWidth, TextAlignment.fromString(str));
      this.dirty = true;
    }
    else
    {
      super.applyNumericProperty(name, mode, amount);
    }
  }
  
  private void rebuildShape()
  {
    // Does nothing unless both style and content exist. An empty Alignment falls back to "left".
    // Wrap width is the smaller of max width and width: max 300 and width 250 give 250.
    StyleProperties style;
    RegionView region;
    if (((style = this.owner.getModel().getStyle()) != null) && ((region = this.owner.getModel().getContent()) != null))
    {
      TextModel textModel = (TextModel)this.owner.getModel().getContent();
      String alignmentName = "";
      String str = style.getProperty("Alignment");
      if (str.equals("")) {
    	  alignmentName = "left";
      } else {
    	  alignmentName = style.getProperty("Alignment");
      }
      float wrapWidth = region.getMaxWidth();
      if (region.getWidth() < wrapWidth) {
    	  wrapWidth = region.getWidth();
      }
      this.textShape = createShape(textModel.getText(), this.font, wrapWidth, TextAlignment.fromString(alignmentName));
    }
  }
  
  @Override
  protected final void loadStyle(String property)
  {
    super.loadStyle(property);
    StyleProperties style = this.owner.getModel().getStyle();
    if ((property == null) || (property.equals("FontFamily")) || (property.equals("FontSize")) || (property.equals("FontStyle")))
    {
      this.font = CssValueParser.getFont(style.getProperty("FontFamily"), DocumentNode.parseFontStyle(style.getProperty("FontStyle")), style.getIntProperty("FontSize"));
      this.textShape = null;
    }
    if ((property == null) || (property.equals("FillImage")))
    {
      String fillImageName = style.getProperty("FillImage");
      this.fillImage = (!"".equals(fillImageName) ? ImageCache.loadImage(((DocumentNode)style).castToURL(fillImageName), this) : null);
      this.textShape = null;
    }
    if ((property != null) && (property.equals("WrapWidth"))) {
      this.textShape = null;
    }
  }
}
