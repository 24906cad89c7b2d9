/*
 * Holds one Style per token type, indexed by the integer type the tokenizer reports. The
 * constructor derives plain, italic and bold variants of a base font and sets the color and
 * italic/bold flags on chosen types. getFont and getForegroundColor turn a Style back into drawing
 * values.
 */
package org.sybelor.browser.editor;

import java.awt.Color;
import java.awt.Font;

import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

/**
 * Style content for Xml code, registering a style with the highlighting
 * properties for each token type of XmlEditorPane.
 */

public final class XmlStyleContext extends StyleContext {

  //~ Instance fields --------------------------------------------------------

  private Style[] styles = null;
  private Font italicFont = null,
      plainFont = null,
      boldFont = null;

  //~ Constructors -----------------------------------------------------------

  public XmlStyleContext(Font base) {
    super();
    plainFont = base.deriveFont(Font.PLAIN);
    italicFont = base.deriveFont(Font.ITALIC);
    boldFont = base.deriveFont(Font.BOLD);
    // The array has one more slot than typeCount. The typeNames table in XmlEditorPane has 22
    // entries, so indexes 0 to 22 exist. Types never configured below, such as 17 or 21, keep an
    // empty style and draw in the plain font.
    styles = new Style[XmlEditorPane.typeCount + 1];
    for (int i = 0; i < styles.length; i++) {
      styles[i] = new NamedStyle();
    }
    configureStyle(1, new Color(51, 51, 51), Font.BOLD); // element-name
    configureStyle(3, Color.black, Font.PLAIN); // element-value
    configureStyle(2, new Color(0, 51, 51), Font.ITALIC); // element-prefix
    configureStyle(5, new Color(153, 51, 51), Font.BOLD); // attribute-name
    configureStyle(7, new Color(102, 0, 0), Font.PLAIN); // attribute-value
    configureStyle(6, new Color(0, 51, 51), Font.ITALIC); // attribute-prefix
    configureStyle(10, new Color(51, 102, 153), Font.BOLD); // namespace-name
    configureStyle(12, new Color(0, 51, 102), Font.PLAIN); // namespace-value
    configureStyle(11, new Color(0, 51, 51), Font.ITALIC); // namespace-prefix
    configureStyle(15, new Color(102, 102, 102), Font.PLAIN); // entity
    configureStyle(16, new Color(102, 102, 102), Font.ITALIC); // comment
    configureStyle(20, new Color(102, 102, 102), Font.BOLD); // special
  }

  //~ Methods ----------------------------------------------------------------

  private void configureStyle(int type, Color color, int variant) {
    StyleConstants.setForeground(getStyle(type), color);
    StyleConstants.setItalic(getStyle(type), (variant & Font.ITALIC) > 0);
    StyleConstants.setBold(getStyle(type), (variant & Font.BOLD) > 0);
  }

  public final Font getFont(Style style) {
    Font rv = plainFont;
    if (style != null) {
      // Italic is checked first, so a style flagged both italic and bold gets the italic font, and
      // a null style gets the plain font.
      if (StyleConstants.isItalic(style)) {
        rv = italicFont;
      } else if (StyleConstants.isBold(style)) {
        rv = boldFont;
      }
    }
    return rv;
  }

  public final Color getForegroundColor(Style style) {
    if (style != null) {
      return super.getForeground(style);
    }
    return null;
  }

  public final Style getStyle(int type) {
    // Out-of-range types such as -1 yield null, which getFont and getForegroundColor map to the
    // plain font and a null color.
    if ((type >= 0) && (type < styles.length)) {
      return styles[type];
    }
    return null;

  }
}
