/*
 * Reads the body of an XML comment in one call, until it has consumed the terminator "-->" or hit
 * end of stream, then marks itself done and returns 16 (comment) for the whole run.
 */
package org.sybelor.browser.editor;

import java.io.IOException;

/**
 * Scans an xml comment
 */

final class CommentState extends MarkupState {

  //~ Constructors -----------------------------------------------------------

  CommentState(XmlTokenizer ctx) {
    super(ctx);
  }

  //~ Methods ----------------------------------------------------------------

  public final int nextToken(EscapeAwareReader r) throws IOException {
    int ch = r.read();
    while (true) {
      switch (ch) {
        case (int) '-':
        {
          ch = r.read();
          if (ch == (int) '-') {
            ch = r.read();
            if (ch == (int) '>') {
              // Read terminator '-->'
              finish();
              return 16; // comment
            }
          }
          // A character that breaks the "-->" sequence stays in ch, so the next loop pass examines
          // it without reading again.
          break;
        }
        case -1: // End of document
        {
          finish();
          return 16; // comment
        }
        default:
        {
          ch = r.read();
          break;
        }
      } // switch
    } // while
  }

  public final void reset() {
    super.reset();
  }

}
