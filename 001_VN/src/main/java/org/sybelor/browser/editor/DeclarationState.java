package org.sybelor.browser.editor;

import java.io.IOException;

/**
 * Scans a declaration "&lt;!DOCTYPE ... &gt;" (an internal subset in [ ] may hold "&gt;") or a
 * processing instruction "&lt;?xml ... ?&gt;", up to the closing &gt;.
 */
final class DeclarationState extends MarkupState {

  private int depth = 0;

  DeclarationState(XmlTokenizer ctx) {
    super(ctx);
  }

  public final int nextToken(EscapeAwareReader r) throws IOException {
    int ch = r.getLastChar();
    while (true) {
      switch (ch) {
        case (int) '[':
          // Brackets are counted so that a ">" inside an internal subset does not end the
          // declaration.
          depth++;
          ch = r.read();
          break;
        case (int) ']':
          depth--;
          ch = r.read();
          break;
        case (int) '>':
          // Because the test is at most zero, a stray "]" still lets ">" close the declaration.
          if (depth <= 0) {
            // The ">" is left to MarkupStartState, as the other states do.
            finish();
            return 17; // declaration
          }
          ch = r.read();
          break;
        // An unclosed declaration still ends as one token at the end of the document.
        case -1: // End of document
          finish();
          return 17; // declaration
        default:
          ch = r.read();
          break;
      }
    }
  }

  public final void reset() {
    super.reset();
    // Depth is reset so the next declaration starts outside any subset.
    depth = 0;
  }
}
