package org.sybelor.browser.editor;

import java.io.FilterReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Repackages an InputStream as a character stream, decoding backslash-u unicode
 * escapes to the relative unicode character, folding line ends to a single
 * newline and enabling line/col offset tracking.
 *
 * @see DocumentInputStream
 */
public final class EscapeAwareReader extends FilterReader {

  //~ Instance fields --------------------------------------------------------

  private final char[] buffer = new char[10 * 1024];
  private DocumentInputStream source = null;
  long charPosition = 0L; // position of the char last read
  /**
   * Example: after reading "ab\n" from the start, this is (2L << 32) + 3, meaning line 2 and the
   * third character overall. The low half is never reset per line.
   */
  private long nextPosition = (1L << 32L); // position of the next char: high 32 bits count lines, low 32 bits count chars
  private int pushedBack = -1;
  private int lastChar = -1;
  private int bufferPos = 0,
      bufferLimit = 0;

  //~ Constructors -----------------------------------------------------------

  /**
   * Creates a new EscapeAwareReader reading text for a parser from the InputStream
   * of a Document
   *
   * @param in source of document text
   */
  public EscapeAwareReader(DocumentInputStream in) {
    // Characters come through `in`, the wrapping InputStreamReader. source is kept only so
    // setRange can move the stream.
    super(new InputStreamReader(in));
    source = in;
  }

  //~ Methods ----------------------------------------------------------------

  /**
   * Sets the range inside this reader backing document that the next parsing should take place within.
   * This method initializes counters and calculates the initial nextPosition offset.
   *
   * @param pos start offset
   * @param len length of range to parse
   */
  public final void setRange(int pos, int len) {
    // The stream range moves first, then pushed-back and buffered characters from the old range
    // are discarded.
    source.setRange(pos, len);
    in = new InputStreamReader(source);
    charPosition = 0L; // counting characters
    nextPosition = (1L << 32L);

    // reset readers
    pushedBack = -1;
    lastChar = -1;
    bufferPos = 0;
    bufferLimit = 0;
  }

  /**
   * Reads the next character of text.
   *
   * @return next char in this escape reader
   *
   * @exception IOException
   */
  public final int read() throws IOException {
    // charPosition takes the position before the increment, so it names the character about to be
    // returned.
    charPosition = nextPosition;
    ++nextPosition; // count the next char
    // A pushed-back character takes precedence over the buffer.
    int chr = pushedBack;
    if (chr == -1) {
      if (bufferPos >= bufferLimit) {
        bufferLimit = in.read(buffer);
        if (bufferLimit == -1) {
          chr = -1;
        } else {
          bufferPos = 0;
          chr = buffer[bufferPos++];
        }
      } else {
        chr = buffer[bufferPos++];
      }
    } else {
      pushedBack = -1;
    }
    switch (chr) {
      // -2 marks the second backslash of a doubled backslash, pushed back below. It yields a
      // literal backslash without starting a new escape.
      case -2: // Escaped "\" character
      {
        chr = '\\';
        break;
      }
      case (int) '\\': // Begin of escape sequence
      {
        int c2 = readBuffered();
        if (c2 == (int) 'u') {
          // Skip all 'u' chars, then decode unicode 4-digit hexadecimal number
          do {
            ++nextPosition;
            c2 = readBuffered();
          } while (c2 == (int) 'u');
          chr = 0;
          for (int i = 0; i < 4; i++) {
            switch (c2) {
              case (int) '0':
              case (int) '1':
              case (int) '2':
              case (int) '3':
              case (int) '4':
              case (int) '5':
              case (int) '6':
              case (int) '7':
              case (int) '8':
              case (int) '9':
              {
                // Each hex digit shifts in four bits. Example: "00e9" gives ((0*16+0)*16+14)*16+9
                // = 233.
                chr = (chr << 4) + (c2 - (int) '0');
                break;
              }
              case (int) 'a':
              case (int) 'b':
              case (int) 'c':
              case (int) 'd':
              case (int) 'e':
              case (int) 'f':
              {
                chr = (chr << 4) + 10 + (c2 - (int) 'a');
                break;
              }
              case (int) 'A':
              case (int) 'B':
              case (int) 'C':
              case (int) 'D':
              case (int) 'E':
              case (int) 'F':
              {
                chr = (chr << 4) + 10 + (c2 - (int) 'A');
                break;
              }
              default:
              {
                // Return the value decoded so far and keep the offending char
                System.err.println("Error [" + charPosition + "]: invalid escape character!");
                pushedBack = c2;
                lastChar = chr;
                return lastChar;
              }
            }
            ++nextPosition;
            c2 = readBuffered();
          }
          // The character after the fourth digit has already been read, so it is pushed back for
          // the next call.
          pushedBack = c2;
          // A decoded CR or LF advances the line count like a literal one. An escaped CR followed
          // by a literal LF counts as a single line end.
          if (chr == (int) '\r') {
            // Enforce '\n'; coalesce DOS
            int c3 = c2;
            if (c3 != (int) '\n') {
              pushedBack = c3;
            } else {
              pushedBack = -1;
              ++nextPosition;
            }
            nextPosition += (1L << 32L);
            chr = '\n'; // canonical value
          } else if (chr == (int) '\n') {
            nextPosition += (1L << 32L);
          }
        } else {
          // A backslash not followed by 'u' stays a literal backslash, and the following character
          // is replayed. At end of stream, c2 is -1, which leaves nothing pushed back.
          pushedBack = (c2 == (int) '\\') ? -2 : c2;
          chr = '\\';
        }
        break;
      }
      // Both CR LF and a lone CR become '\n'. The LF of a CR LF pair still counts as one character
      // position.
      case (int) '\r':
      {
        // Enforce '\n'; coalesce DOS
        int c2 = readBuffered();
        if (c2 != (int) '\n') {
          pushedBack = c2;
        } else {
          ++nextPosition;
        }
        // fall through
      }
      case (int) '\n':
      {
        // One EOL
        nextPosition += (1L << 32L);
        chr = '\n'; // canonical value
        break;
      }
    } // switch
    lastChar = chr;
    return lastChar;
  }

  /**
   * Returns the last char read
   *
   * @return last char read
   */
  public final int getLastChar() {
    // Returns -1 before the first read, after setRange, and at end of stream.
    return lastChar;
  } // getLastChar

  /**
   * Reads the next char from the internal buffer, refilling the buffer first
   * if needed; returns -1 at the end of the stream
   *
   * @return next buffered char
   *
   * @exception IOException
   */
  private int readBuffered() throws IOException {
    // Read next character from internal buffer
    if (bufferPos >= bufferLimit) {
      // Unlike read, this leaves nextPosition and lastChar alone, so callers count consumed
      // characters themselves.
      bufferLimit = in.read(buffer);
      if (bufferLimit == -1) {
        return -1;
      }
      bufferPos = 0;
    }
    return buffer[bufferPos++];
  } // readBuffered
}
