package org.sybelor.browser.editor;

import java.io.IOException;
import java.io.InputStream;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Segment;

/**
 * This class delivers xml document data to be parsed and colorized by XmlTokenizer.
 * Document characters are delivered one per read() call, in chunks of up to
 * 1024 characters taken from the document.
 */
final class DocumentInputStream extends InputStream {

  private Segment segment = null;
  private Document document = null;
  private int length = 0;
  private int position = 0;
  private int bufferIndex = 0;

  public DocumentInputStream(Document doc) {
    segment = new Segment();
    document = doc;
    length = doc.getLength();
    position = 0;
    try {
      fillBuffer();
    } catch (IOException e) {
      throw new Error("unexpected: " + e);
    }
  }

  /**
   * len is compared with the absolute position, so it acts as an exclusive end offset rather than
   * a count. The buffer is refilled at once, and any unread characters from the old range are
   * dropped.
   */
  public final void setRange(int pos, int len) {
    length = len;
    position = pos;
    try {
      fillBuffer();
    } catch (IOException e) {
      throw new Error("unexpected: " + e);
    }
  }

  public final int read() throws IOException {
    // Indexes run from segment.offset to offset+count, because getText may fill the segment with
    // an array that does not start at zero.
    if (bufferIndex < segment.offset + segment.count) {
      return (int) segment.array[bufferIndex++];
    } else if (position < length) {
      fillBuffer();
      return (int) segment.array[bufferIndex++];
    }
    return -1;
  }

  private void fillBuffer() throws IOException {
    try {
      // Chunks hold at most 1024 characters. For example, position 0 and length 2500 give fills of
      // 1024, 1024 and 452.
      int chunkSize = Math.min(1024, (length - position));
      document.getText(position, chunkSize, segment);
      position += chunkSize;
      bufferIndex = segment.offset;
    } catch (BadLocationException ble) {
      throw new IOException("Bad location");
    }
  }

}
