package org.sybelor.browser.editor;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JEditorPane;

/**
 * Simple XmlPane registering an XmlEditorKit as EditorKit for ContentType "text/xml",
 * with a white background and foreground colors for the tokens found by the
 * XmlEditorKit tokenizer.
 * <p>
 * Here is a short example how to create a simple view using this Pane:
 * <pre>
 *   // create an XML Editor Pane instance ...
 *   XmlEditorPane editorPane = new XmlEditorPane(true);
 *   File file = new File("/path/to/file");
 *   // ... and read in the document
 *   FileReader reader = new FileReader(file);
 *   editorPane.read(reader, file);
 *   JScrollPane scrollPane = new JScrollPane(editorPane);
 *   // make sure Pane gets displayed
 *   JFrame frame = new JFrame();
 *   frame.getContentPane().setLayout(new BorderLayout());
 *   frame.getContentPane().add(scrollPane, BorderLayout.CENTER);
 *   frame.setSize(600, 600);
 *   frame.setVisible(true);
 * </pre>
 */
public final class XmlEditorPane extends JEditorPane {

  //~ Static fields/initializers ---------------------------------------------

  /**
   * Names of token types; the index of a name is the value of its token type
   */
  private static String[] typeNames = {
    null, "element-name", "element-prefix", "element-value", // 1, 2, 3
    null, "attribute-name", "attribute-prefix", "attribute-value", // 5, 6, 7
    null, null, "namespace-name", "namespace-prefix", "namespace-value", // 10, 11, 12
    null, null, "entity", "comment", // 15, 16
    "declaration", null, null, "special", "string" // 17, 20, 21
    };

  /** number of token types: NOTE: has to match number of styles in XmlStyleContext! */
  public final static int typeCount = typeNames.length;

  
  //~ Instance fields --------------------------------------------------------

  private boolean highlighting = true;
  private int tabSize = 4;

  private Font baseFont;

  //~ Constructors -----------------------------------------------------------

  /**
   * Creates a new XmlEditorPane object.
   */
  public XmlEditorPane(boolean highlighting) {
    // The kit reads this pane's font metrics, so it is built here. Registering it before
    // setContentType makes setContentType pick this kit for "text/xml".
    XmlEditorKit editorKit = new XmlEditorKit(this);
    setEditorKitForContentType(editorKit.getContentType(), editorKit);
    setBackground(Color.white);
    setContentType(editorKit.getContentType());
    // The kit caches the base font statically, so every pane gets the font chosen for the first
    // one.
    baseFont = editorKit.getBaseFont();
    setFont(baseFont);
    setEditable(true); // set default state to allow for editing
    setEnabled(true); // and initially allow inputs by default
  }

  //~ Methods ----------------------------------------------------------------

  /**
   * Returns syntax highlighting state
   *
   * @return current highlighting state; 'true' for activated
   */
  public final boolean isHighlighting() {
    return highlighting;
  }

  /**
   * Sets text for this control while the document is flagged as loading,
   * so that it is not rescanned during filling
   *
   * @param txt text to set
   */
  public final void setText(String txt) {
    // The loading flag is set only around super.setText, so XmlDocument is not rescanned while it
    // is being filled.
    XmlDocument doc = (XmlDocument) getDocument();
    doc.setLoading(true);
    super.setText(txt);
    doc.setLoading(false);
    // Moves the caret to the start so the view opens at the top of the new text.
    setCaretPosition(0);
  }

  /**
   * Gets the currently set number in spaces tab width
   *
   * @return tabSize currently set
   */
  public final int getTabSize() {
    return tabSize;
  }
}
