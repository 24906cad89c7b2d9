/*
 * Scans an element name over repeated calls on the same reader, each call starting from the
 * reader's last character and returning one token. The slash and colon flags persist between calls
 * until reset(). That is how a '/' or ':' is first reported with the name (1 or 2) without
 * advancing, then skipped and returned as 20 (special) by the next call, which sees the same
 * character again.
 */
package org.sybelor.browser.editor;

import java.io.IOException;

/**
 * Scans an XML element name, with an optional prefix, after the opening &lt;.
 *
 * @see ElementState
 * @see MarkupState
 * @see MarkupStartState
 */

final class NameState extends MarkupState {

  //~ Instance fields --------------------------------------------------------

  private boolean sawColon = false;
  private boolean sawSlash = false;
  private XmlTokenizer context = null;

  //~ Constructors -----------------------------------------------------------

  NameState(XmlTokenizer ctx) {
    super(ctx);
    context = ctx;
  }

  //~ Methods ----------------------------------------------------------------

  public final int nextToken(EscapeAwareReader r) throws IOException {
    int ch = r.getLastChar();
    while (true) {
      switch (ch) {
        case (int) ' ':
        case (int) '\n':
        case (int) '\r':
        {
          XmlTokenizer.emitToken(context);
          finish();
          return 1; // element-name
        }
        case (int) '>':
        {
          finish();
          if (sawSlash) {
            return 20; // special
          }
          return 1; // element-name
        }
        case (int) '/':
        {
          if (sawSlash) {
            r.read();
            finish();
            return 20; // special
          }
          sawSlash = true;
          return 1; // element-name
        }
        case (int) ':':
        {
          // Example "ns:tag ": the first call stops at ':' and returns 2, the second sees ':'
          // again, reads past it and returns 20, and the third scans "tag" and returns 1 at the
          // space.
          if (sawColon) {
            r.read();
            return 20; // special
          }
          sawColon = true;
          return 2; // element-prefix
        }
        case -1: // End of stream 
        {
          finish();
          return 1; // element-name
        }
        default:
        ch = r.read();
        break;
      }
    }

  }

  public final void reset() {
    super.reset();
    sawSlash = false;
    sawColon = false;
  }
}
