package org.sybelor.browser.editor;

import java.io.IOException;

/**
 * Special markup parsers use this as base class.
 *
 * @see XmlTokenizer
 * @see ContentState
 */

abstract class MarkupState {

  //~ Instance fields --------------------------------------------------------

  /** state we get if we are done with this markup */
  private boolean done = false;

  //~ Constructors -----------------------------------------------------------

  MarkupState(XmlTokenizer ctx) {}

  //~ Methods ----------------------------------------------------------------

  /**
   * Takes the next token, or returns -1
   *
   * @param r
   *
   * @return next token
   *
   * @exception IOException
   */
  public abstract int nextToken(EscapeAwareReader r) throws IOException;

  /**
   * Activates the done flag
   */
  protected final void finish() {
    // done is cleared only by reset(). Container states check isDone after each nextToken to
    // switch or finish.
    done = true;
  }

  /**
   * Gets the value of the done flag
   *
   * @return done
   */
  public final boolean isDone() {
    return done;
  }

  /**
   * Resets the done flag
   */
  public void reset() {
    // Subclass overrides call super.reset() so that done is cleared as well.
    done = false;
  }
}
