package org.sybelor.browser.editor;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Shape;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.PlainView;
import javax.swing.text.Segment;
import javax.swing.text.Style;
import javax.swing.text.Utilities;

/**
 * Extended PlainView that draws Xml code using the token types found by an
 * XmlTokenizer and the styles of an XmlStyleContext.
 */
public final class XmlPlainView extends PlainView {

  //~ Instance fields --------------------------------------------------------

  private XmlTokenizer tokenizer = null;
  private boolean scanned = false; // scanner not ready yet
  private XmlStyleContext styles = null;

  //~ Constructors -----------------------------------------------------------

  /**
   * Creates a new XmlPlainView object.
   *
   * @param styles styles used for drawing
   * @param e element to display
   */
  public XmlPlainView(XmlStyleContext styles, Element e) {
    super(e);
    this.styles = styles;
    // The cast requires the element's document to be an XmlDocument. If the tokenizer cannot be
    // built, the field stays null.
    XmlDocument xmlDoc = (XmlDocument) getDocument();
    try {
      tokenizer = new XmlTokenizer(xmlDoc);
    } catch (Exception ex) {
      tokenizer = null;
    }
    scanned = false; // scanner not ready yet
  }

  //~ Methods ----------------------------------------------------------------

  /**
   * Renders the given Document if re-painted.
   *
   * @param g
   * @param allocation
   */
  public final void paint(Graphics g, Shape allocation) {
    // Clearing scanned makes the next paint restart tokenizing from findStart. Between restarts
    // the tokenizer only moves forward.
    super.paint(g, allocation);
    scanned = false; // mark tokenizer as ready for parsing again
  }

  /**
   * Renders the given Document as XML text within the g(raphics) and allocation size.
   *
   * @param g
   * @param x
   * @param y
   * @param p0 lower offset for drawing text
   * @param p1 upper offset for drawing text
   *
   * @return length of line
   *
   * @exception BadLocationException
   */
  protected final int drawUnselectedText(Graphics g, int x, int y, int p0, int p1) throws
      BadLocationException {
    Document doc = getDocument();
    Style last = null;
    int p2;
    // Text with the same style is gathered and drawn in one drawTabbedText call when the style
    // changes; the remainder is drawn after the loop. Example: for p0=10 and p1=30, with tokens
    // ending at 15 (style A), 22 (B) and 40 (B), this draws 10..15 in A and 15..30 in B.
    for (int pos = p0; pos < p1; pos = p2) {
      scanTo(pos);
      p2 = Math.min(tokenizer.getEnd(), p1);
      // A token end at or before pos would never advance the loop, so the rest of the line takes
      // the current style instead.
      if (p2 <= pos) {
        p2 = p1;
      }

      // Type -1, or any type outside the style table, gives a null style, which is drawn in the
      // plain font.
      Style style = styles.getStyle(tokenizer.tokenType);
      if ((style != last) && (last != null)) {
        g.setColor(styles.getForegroundColor(last));
        g.setFont(styles.getFont(last));
        Segment segment = getLineBuffer();
        doc.getText(p0, pos - p0, segment);
        x = Utilities.drawTabbedText(segment, x, y, g, this, p0);
        p0 = pos;
      }
      last = style;
    }
    // Draw final segment.
    g.setColor(styles.getForegroundColor(last));
    g.setFont(styles.getFont(last));
    Segment segment = getLineBuffer();
    doc.getText(p0, p1 - p0, segment);
    x = Utilities.drawTabbedText(segment, x, y, g, this, p0);
    return x;
  }

  /**
   * Renders the given Document if selected.
   *
   * @param g
   * @param x
   * @param y
   * @param p0 lower offset for drawing text
   * @param p1 upper offset for drawing text
   *
   * @return length of line
   *
   * @exception BadLocationException
   */
  protected final int drawSelectedText(Graphics g, int x, int y, int p0, int p1) throws
      BadLocationException {
    Document doc = getDocument();
    Style last = null;
    // Selected text is always black; only the font follows the token style.
    g.setColor(Color.black);
    int p2;
    for (int pos = p0; pos < p1; pos = p2) {
      scanTo(pos);
      p2 = Math.min(tokenizer.getEnd(), p1);
      if (p2 <= pos) {
        p2 = p1;
      }

      Style style = styles.getStyle(tokenizer.tokenType);
      if ((style != last) && (last != null)) {
        g.setFont(styles.getFont(last));
        Segment segment = getLineBuffer();
        doc.getText(p0, pos - p0, segment);
        x = Utilities.drawTabbedText(segment, x, y, g, this, p0);
        p0 = pos;
      }
      last = style;
    }
    // Draw final segment.
    g.setFont(styles.getFont(last));
    Segment segment = getLineBuffer();
    doc.getText(p0, p1 - p0, segment);
    x = Utilities.drawTabbedText(segment, x, y, g, this, p0);
    return x;
  }

  /**
   * Tries to parse the token containing the offset; if the offset gets reached
   * there will be a token valid that gets displayed in style.
   *
   * @param target document offset to scan up to
   */
  private void scanTo(int target) {
    try {
      if (!scanned) { // restart the tokenizer once per paint
        XmlDocument doc = (XmlDocument) getDocument();
        // The range runs from findStart(target) to the end of the document.
        tokenizer.setRange(doc.findStart(target), doc.getLength());
        scanned = true; // mark tokenizer as being ready
      }
      // Advances until the current token ends after target, so that token covers target.
      while (tokenizer.getEnd() <= target) {
        tokenizer.nextToken();
      }
    } catch (Throwable th) {
      // e.g. the tokenizer could not be created
      th.printStackTrace();
    }
  }
}
