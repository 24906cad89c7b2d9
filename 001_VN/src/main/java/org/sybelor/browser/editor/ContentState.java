/*
 * Scans one piece of markup by forwarding each nextToken call to the tokenizer's shared
 * markupStartState and returning its token unchanged. When that delegate reports done, this state
 * finishes too. reset() clears the delegate, so the next call starts over and resets the
 * markup-start state.
 */
package org.sybelor.browser.editor;

import java.io.IOException;

/**
 * Scans for XML markup between &lt; ... &gt;
 */

final class ContentState extends MarkupState {

  //~ Instance fields --------------------------------------------------------

  private MarkupState delegate = null;
  private XmlTokenizer context = null;

  //~ Constructors -----------------------------------------------------------

  ContentState(XmlTokenizer ctx) {
    super(ctx);
    context = ctx;
  }

  //~ Methods ----------------------------------------------------------------

  public final int nextToken(EscapeAwareReader r) throws IOException {
    if (delegate == null) {
      // Start scanning markup
      delegate = context.markupStartState;
      delegate.reset();
    }
    int rv = delegate.nextToken(r);
    if (delegate.isDone()) {
      finish();
    }
    return rv;
  }

  public final void reset() {
    super.reset();
    delegate = null;
  }
}
