package org.sybelor.browser.editor;

import javax.swing.text.AbstractDocument;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * The text model of an XmlEditorPane. It keeps the offsets where markup starts ("&lt;"), so a view
 * can restart the tokenizer near the text it draws (findStart). The offsets are found again after
 * each change, but only once after a whole load (setLoading).
 */
public final class XmlDocument extends PlainDocument {

  private boolean loading = false;

  // Sorted offsets of the "<" chars; count of them in use.
  private int[] markupStarts = new int[0];
  private int markupCount = 0;

  public XmlDocument(XmlEditorPane pane) {
    super();
    putProperty(PlainDocument.tabSizeAttribute, Integer.valueOf(pane.getTabSize()));
  }

  /**
   * While loading, changes do not rescan the text; the end of loading does it once.
   */
  public final void setLoading(boolean loading) {
    this.loading = loading;
    if (!loading) {
      // Ending a load rescans once for all the changes made during it.
      rescan();
    }
  }

  /**
   * The offset to start tokenizing at to reach offset target: the last markup start at or
   * before target, or 0.
   */
  public final int findStart(int target) {
    // Example: starts {0, 10, 25} with target 12 give 10; a target before every start gives 0.
    int lo = 0;
    int hi = markupCount - 1;
    int found = 0;
    while (lo <= hi) {
      // The unsigned shift keeps mid non-negative even if the sum overflows.
      int mid = (lo + hi) >>> 1;
      if (markupStarts[mid] <= target) {
        found = markupStarts[mid];
        lo = mid + 1;
      } else {
        hi = mid - 1;
      }
    }
    return found;
  }

  protected final void insertUpdate(AbstractDocument.DefaultDocumentEvent chng, javax.swing.text.AttributeSet attr) {
    // The rescan comes after the super call so it sees the changed text.
    super.insertUpdate(chng, attr);
    if (!loading) {
      rescan();
    }
  }

  protected final void postRemoveUpdate(AbstractDocument.DefaultDocumentEvent chng) {
    super.postRemoveUpdate(chng);
    if (!loading) {
      rescan();
    }
  }

  private void rescan() {
    try {
      String text = getText(0, getLength());
      int[] starts = new int[16];
      int count = 0;
      // Every "<" counts, including those inside text or comments.
      for (int i = text.indexOf('<'); i != -1; i = text.indexOf('<', i + 1)) {
        if (count == starts.length) {
          // The array doubles when full: 16, 32, 64 and so on.
          int[] grown = new int[count * 2];
          System.arraycopy(starts, 0, grown, 0, count);
          starts = grown;
        }
        starts[count++] = i;
      }
      markupStarts = starts;
      markupCount = count;
    } catch (BadLocationException e) {
      // With count 0, findStart returns 0 and tokenizing restarts from the top.
      markupCount = 0;
    }
  }
}
