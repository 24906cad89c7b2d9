package org.sybelor.browser.editor;

import java.io.IOException;

/**
 * Scans for XML markup after an element name
 */

final class ElementState extends MarkupState {

  //~ Instance fields --------------------------------------------------------

  private MarkupState delegate = null;
  private XmlTokenizer context = null;

  //~ Constructors -----------------------------------------------------------

  ElementState(XmlTokenizer ctx) {
    super(ctx);
    context = ctx;
  }

  //~ Methods ----------------------------------------------------------------

  public final int nextToken(EscapeAwareReader r) throws IOException {
    int rv = 0;
    if (delegate == null) {
      // Start with the element name
      delegate = context.tagNameState;
      delegate.reset();
    }
    rv = delegate.nextToken(r);
    if (delegate.isDone()) {
      if (delegate instanceof NameState) {
        delegate = context.attributeState;
        delegate.reset();
      } else {
        // no delegated state anymore
        finish();
      }
    }
    return rv;
  }

  /**
   * Clearing the delegate makes the next call restart from the markup start state.
   */
  public final void reset() {
    super.reset();
    delegate = null;
  }
}
