package org.sybelor.browser.editor;

import java.awt.Font;
import java.awt.FontMetrics;

import javax.swing.text.DefaultEditorKit;
import javax.swing.text.Document;
import javax.swing.text.ViewFactory;

/**
 * Editor kit implementation for Xml editing on an XmlEditorPane; picks a
 * monospaced base font and provides views that support Xml style highlighting.
 */
public final class XmlEditorKit extends DefaultEditorKit {

  //~ Static fields/initializers ---------------------------------------------

  /** Cached Font for graphical display */
  private static Font cachedFont = null;

  //~ Instance fields --------------------------------------------------------

  /** Styles used for highlighting */
  XmlStyleContext styles = null;
  private ViewFactory viewFactory = null;
  private XmlEditorPane editorPane = null;

  //~ Constructors -----------------------------------------------------------

  /**
   * Creates a new XmlEditorKit object.
   */
  public XmlEditorKit(XmlEditorPane pane) {
    super();
    // editorPane must be set before getBaseFont runs below, because it supplies the font metrics.
    editorPane = pane;
    viewFactory = new XmlViewFactory(this);
    styles = new XmlStyleContext(getBaseFont());
  }

  //~ Methods ----------------------------------------------------------------

  /**
   * Returns the content type handled by this kit.
   *
   * @return the content type
   */
  public final String getContentType() {
    return "text/xml";
  }

  /**
   * Returns the base text font: Monospaced if its plain, bold and italic
   * variants have equal widths, else Lucida Sans Typewriter; cached
   *
   * @return current base text font
   */
  public final Font getBaseFont() {
    // The static cache means the check runs once per JVM, using the metrics of the first pane that
    // asks.
    if (cachedFont == null) {
      // The same sample markup is measured in plain, bold and italic.
      String test = "<Test test:nms=\"http://test.org\"/>";
      int plain, bold, italic;
      Font aFont = new Font("Monospaced", Font.PLAIN, 12);
      FontMetrics aMetric = editorPane.getFontMetrics(aFont);
      plain = aMetric.stringWidth(test);
      aFont = new Font("Monospaced", Font.BOLD, 12);
      aMetric = editorPane.getFontMetrics(aFont);
      bold = aMetric.stringWidth(test);
      aFont = new Font("Monospaced", Font.ITALIC, 12);
      aMetric = editorPane.getFontMetrics(aFont);
      italic = aMetric.stringWidth(test);
      // Equal widths mean bold and italic tokens can be mixed with plain ones without shifting
      // columns.
      if (plain == bold && bold == italic) {
        cachedFont = new Font("Monospaced", Font.PLAIN, 12);
      } else {
        cachedFont = new Font("Lucida Sans Typewriter", Font.PLAIN, 12);
        System.err.println("INFO: Monospaced font not fully supported, using Lucida font instead!");
      }
    }
    return cachedFont;
  }

  /**
   * Create an uninitialized text storage model that is appropriate for this type of editor.
   *
   * @return the model
   */
  public final Document createDefaultDocument() {
    // Every new document is tied to this kit's pane.
    return new XmlDocument(editorPane);
  }

  /**
   * Fetches a factory that is suitable for producing
   * views of any models that are produced by this kit.
   *
   * @return the factory
   */
  public final ViewFactory getViewFactory() {
    return viewFactory;
  }
}
