package org.sybelor.browser.editor;

import java.io.IOException;

/**
 * Splits the text of an XmlDocument into tokens for highlighting. Text between markup is one
 * token (type 3, element-value); markup from &lt; to &gt; is handed to the markup states, which
 * return one typed token per call (see XmlEditorPane's type names).
 *
 * The states share one EscapeAwareReader. Its last char read is the first char not yet taken
 * into a token: a state looks at it with getLastChar() and takes it with read().
 */
final class XmlTokenizer {

  // The markup states, shared by the states that delegate to one another.
  MarkupState markupStartState = null; // after "<": decides what follows
  MarkupState commentState = null; // "<!-- ... -->"
  MarkupState declarationState = null; // "<!...>", "<?...?>"
  MarkupState tagNameState = null; // a tag name, after "<" or "</"
  MarkupState elementState = null; // a start tag: name, then attributes
  MarkupState attributeState = null; // attributes of a start tag

  private ContentState contentState = null;
  private EscapeAwareReader reader = null;

  private int rangeStart = 0;
  private int rangeEnd = 0;
  private int end = 0;
  private boolean inMarkup = false;

  /** type of the current token, -1 if none */
  int tokenType = -1;

  /**
   * Each state gets this tokenizer, so it can reach the shared reader and the other states.
   */
  XmlTokenizer(XmlDocument doc) {
    reader = new EscapeAwareReader(new DocumentInputStream(doc));
    markupStartState = new MarkupStartState(this);
    commentState = new CommentState(this);
    declarationState = new DeclarationState(this);
    tagNameState = new NameState(this);
    elementState = new ElementState(this);
    attributeState = new TagNameState(this);
    contentState = new ContentState(this);
  }

  /**
   * Restarts tokenizing at offset start, up to offset endOffset; start must not be inside
   * markup.
   */
  final void setRange(int start, int endOffset) throws IOException {
    reader.setRange(start, endOffset);
    rangeStart = start;
    rangeEnd = endOffset;
    end = start;
    tokenType = -1;
    inMarkup = false;
    // Primes the reader, so that getLastChar holds the first char of the range before the first
    // nextToken.
    reader.read();
  }

  /**
   * The offset just after the current token; Integer.MAX_VALUE once the range is done.
   */
  final int getEnd() {
    return end;
  }

  /**
   * Moves on to the next token.
   */
  final void nextToken() throws IOException {
    int ch = reader.getLastChar();
    // End of the range: no token, and getEnd reports Integer.MAX_VALUE.
    if (ch == -1) {
      tokenType = -1;
      end = Integer.MAX_VALUE;
      return;
    }
    if (!inMarkup) {
      if (ch == (int) '<') {
        // The "<" is taken here, so the markup states start on the char after it.
        reader.read(); // the "<" starts the markup token
        inMarkup = true;
        // Each markup run starts the markup states afresh.
        contentState.reset();
      } else {
        // Content runs up to the next "<", which stays unread as the first char of the next token,
        // or to the end of the range.
        while (ch != (int) '<' && ch != -1) {
          ch = reader.read();
        }
        tokenType = 3; // element-value
        end = offset();
        return;
      }
    }
    tokenType = contentState.nextToken(reader);
    // Once the markup states are done, the next call reads content again.
    if (contentState.isDone()) {
      inMarkup = false;
    }
    end = offset();
  }

  // Offset of the last char read, the first one after the current token.
  private int offset() {
    if (reader.getLastChar() == -1) {
      // At the end the reader has no char position, so the range end stands in.
      return rangeEnd;
    }
    // Only the low 32 bits of charPosition count, read as unsigned, relative to the range start.
    return rangeStart + (int) (reader.charPosition & 0xffffffffL);
  }

  /**
   * Takes the char under examination into the current token.
   */
  static void emitToken(XmlTokenizer tokenizer) throws IOException {
    tokenizer.reader.read();
  }

  /**
   * At the opening quote of an attribute value: takes the value up to the closing quote, which
   * is left for emitToken.
   */
  final void beginValue() throws IOException {
    // Either quote char may open a value; only the same char closes it.
    int quote = reader.getLastChar();
    int ch = reader.read();
    // An unclosed value runs to the end of the range.
    while (ch != quote && ch != -1) {
      ch = reader.read();
    }
  }
}
