package VN.tellazo.tienthinh.Eman.Controls.TextualView;

import javax.swing.text.DefaultEditorKit;

/**
 * A plain-text EditorKit used for editing XML content.
 */
public final class XmlEditorKit extends DefaultEditorKit {
  /**
   * Returns the content-type that this editor kit handles.
   * 
   * @return the content type
   */
  @Override
  public final String getContentType() {
    // Must match the content type registered in TextualViewPanel.buildUI.
    return "text/xml";
  }
}
