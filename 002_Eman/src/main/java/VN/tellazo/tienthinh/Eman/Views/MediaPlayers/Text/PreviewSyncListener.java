/*
 * Keeps an HTML preview pane in step with an edited document. Every insert, remove or attribute
 * change rereads the whole text and replaces the pane's content with its HtmlUtils.toHtml
 * rendering.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Text;

import VN.tellazo.tienthinh.Eman.Utils.HtmlUtils;

import javax.swing.JEditorPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

public final class PreviewSyncListener implements DocumentListener
{
  JEditorPane previewPane = null;
  
  public PreviewSyncListener(SourceEditor sourceEditor, JEditorPane previewPane)
  {
    this.previewPane = previewPane;
  }
  
  private void refreshPreview(Document document)
  {
    // Reads the full text from offset 0 to the document length on every event, so the cost grows
    // with document size.
    String str = null;
    try
    {
      str = document.getText(0, document.getLength());
    }
    catch (BadLocationException e)
    {
      e.printStackTrace();
    }
    this.previewPane.setText(HtmlUtils.toHtml(str));
  }
  
  public final void changedUpdate(DocumentEvent event)
  {
    refreshPreview(event.getDocument());
  }
  
  public final void insertUpdate(DocumentEvent event)
  {
    refreshPreview(event.getDocument());
  }
  
  public final void removeUpdate(DocumentEvent event)
  {
    refreshPreview(event.getDocument());
  }
}
