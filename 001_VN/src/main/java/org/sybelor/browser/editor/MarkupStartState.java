package org.sybelor.browser.editor;

import java.io.IOException;

/**
 * Scans after an opening markup indicator &lt; and delegates to the state
 * matching what follows it.
 */

final class MarkupStartState extends MarkupState {

  //~ Instance fields --------------------------------------------------------

  private MarkupState delegate = null;
  private XmlTokenizer context = null;

  //~ Constructors -----------------------------------------------------------

  MarkupStartState(XmlTokenizer ctx) {
    super(ctx);
    context = ctx;
  }

  //~ Methods ----------------------------------------------------------------

  public final int nextToken(EscapeAwareReader r) throws IOException {
    // Once a sub-state is chosen, calls pass through to it until it is done. The call after that
    // examines a fresh character.
    if (delegate != null) {
      int rv = delegate.nextToken(r);
      if (delegate.isDone()) {
        delegate = null;
      }
      return rv;
    }
    int ch = r.getLastChar();
    // Could be a declaration or a comment
    if (ch == (int) '!') {
      ch = r.read();
      if (ch == (int) '-') {
        ch = r.read();
        if (ch == (int) '-') {
          delegate = context.commentState;
        }
      }
      if (delegate == null) {
        delegate = context.declarationState;
      }
      delegate.reset();
      return 20; // special
    }
    // Could be a processing instruction
    if (ch == (int) '?') {
      r.read(); // skip that
      delegate = context.declarationState;
      delegate.reset();
      return 20; // special
    }
    if (ch == (int) '/') {
      r.read(); // skip that
      delegate = context.tagNameState;
      delegate.reset();
      return 20; // special
    }
    // "<>" finishes immediately, with the '>' consumed.
    if (ch == (int) '>') {
      r.read(); // skip that
      finish();
      return 20; // special
    }
    // no opening delimiter so far
    delegate = context.elementState;
    delegate.reset();
    return 20; // special
  }

  public final void reset() {
    super.reset();
    delegate = null;
  }
}
