/*
 * Scans the inside of a start tag after the element name in two phases: state 0 reads an attribute
 * name up to '=', and state 1 skips to the opening quote of its value. Each call resumes from the
 * reader's last character and returns one token type. '=' and ':' are reported without advancing,
 * then skipped as 20 (special) on the following call. Flags for a seen colon and an xmlns name
 * persist across calls, and reset() after each value returns the scanner to state 0 for the next
 * attribute.
 */
package org.sybelor.browser.editor;

import java.io.IOException;

/**
 * Scans attribute names, namespace declarations and quoted values within a tag,
 * up to the closing &gt;.
 *
 * @see ElementState
 * @see MarkupState
 * @see MarkupStartState
 */

final class TagNameState extends MarkupState {

  //~ Instance fields --------------------------------------------------------

  private int state = 0;
  private boolean colonSeen = false;
  private boolean atTokenStart = true;
  private boolean inXmlns = false;
  private XmlTokenizer context = null;

  //~ Constructors -----------------------------------------------------------

  TagNameState(XmlTokenizer ctx) {
    super(ctx);
    context = ctx;
  }

  //~ Methods ----------------------------------------------------------------

  public final int nextToken(EscapeAwareReader r) throws IOException {
    int ch = r.getLastChar();
    while (true) {
      if (state == 0) {
        // Scanning the attribute name
        switch (ch) {
          case (int) '=':
          {
            state = 1;
            if (inXmlns && colonSeen) {
              return 11; // namespace-prefix
            } else if (inXmlns) {
              return 10; // namespace-name
            }
            return 5; // attribute-name
          }
          case (int) '>':
          {
            finish();
            return 20; // special
          }
          case (int) 'x':
          {
            // The xmlns check runs only while atTokenStart holds, that is, on the first character
            // handled since the last reset(). A partial match leaves the mismatching character in
            // ch for the next pass.
            if (atTokenStart) {
              ch = r.read();
              if (ch == (int) 'm') {
                ch = r.read();
                if (ch == (int) 'l') {
                  ch = r.read();
                  if (ch == (int) 'n') {
                    ch = r.read();
                    if (ch == (int) 's') {
                      XmlTokenizer.emitToken(context);
                      ch = r.getLastChar();
                      if (ch == (int) ':' || ch == (int) '=') {
                        inXmlns = true;
                      }
                    }
                  }
                }
              }
              break;
            }
            ch = r.read();
            break;
          }
          case (int) ':':
          {
            // Example "a:b=": the first call returns 6 at ':', the next sees ':' again, skips it
            // and returns 20, and the third returns 5 at '='.
            if (colonSeen) {
              r.read();
              return 20; // special
            }
            if (inXmlns) {
              colonSeen = true;
              return 10; // namespace-name
            }
            colonSeen = true;
            return 6; // attribute-prefix
          }
          case -1: // End of stream
          {
            finish();
            return 5; // attribute-name
          }
          default:
          ch = r.read();
          break;
        }
        atTokenStart = false;
      } else if (state == 1) {
        // Scanning up to the quoted value
        switch (ch) {
          case (int) '\"':
          case (int) '\'':
          {
            // inXmlns is tested before reset() clears it, so the value's type follows the name
            // just scanned.
            context.beginValue();
            XmlTokenizer.emitToken(context);
            if (inXmlns) {
              reset();
              return 12; // namespace-value
            }
            reset();
            return 7; // attribute-value
          }
          case (int) '>':
          {
            r.read();
            finish();
            return 20; // special
          }
          case (int) '=':
          {
            r.read();
            return 20; // special
          }
          case -1: // End of stream
          {
            // At end of stream in state 1, the state is not marked done and -1 is returned.
            return -1;
          }
          default:
          ch = r.read();
          break;
        }
      }
    }

  }

  public final void reset() {
    super.reset();
    state = 0;    
    colonSeen = false;
    atTokenStart = true;
    inXmlns = false;
  }
}
