/*
 * Builds a source-editing panel: the editor sits on top of a vertical split and a read-only HTML
 * preview sits below it. A PreviewSyncListener re-renders the preview after each edit. A component
 * listener pulls keyboard focus to the editor whenever it is shown, moved or resized. A toolbar
 * button sends "designviewcommand" to the SourceEditor, which acts as its ActionListener.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Text;

import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;
import VN.tellazo.tienthinh.Eman.Utils.HtmlUtils;

import java.awt.BorderLayout;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.text.BadLocationException;

import org.sybelor.browser.editor.r;

public final class SourceEditorPanel
  extends JPanel
{
  protected r editor;
  
  public SourceEditorPanel(SourceEditor sourceEditor, String text)
  {
    super(new BorderLayout());
    JSplitPane splitPane;
    (splitPane = new JSplitPane(0)).setDividerLocation(170);
    this.editor = new r(true);
    this.editor.setText(text);
    JEditorPane previewPane;
    (previewPane = new JEditorPane()).setContentType("text/html");
    // The initial text is set before the document listener is attached, so the preview is filled
    // here directly.
    previewPane.setText(HtmlUtils.toHtml(text));
    previewPane.setEditable(false);
    this.editor.addComponentListener(new ComponentListener()
    {
      public final void componentHidden(ComponentEvent event) {}
      
      public final void componentMoved(ComponentEvent event)
      {
        SourceEditorPanel.requestFocus((r)event.getComponent());
      }
      
      public final void componentResized(ComponentEvent event)
      {
        SourceEditorPanel.requestFocus((r)event.getComponent());
      }
      
      public final void componentShown(ComponentEvent event)
      {
        SourceEditorPanel.requestFocus((r)event.getComponent());
      }
    });
    splitPane.setTopComponent(new JScrollPane(this.editor));
    splitPane.setBottomComponent(new JScrollPane(previewPane));
    this.editor.getDocument().addDocumentListener(new PreviewSyncListener(sourceEditor, previewPane));
    // "Center" and "North" are the BorderLayout constraint strings.
    add(splitPane, "Center");
    JToolBar toolBar;
    (toolBar = new JToolBar()).setBorderPainted(false);
    toolBar.setFloatable(false);
    JButton button;
    (button = new JButton()).setIcon(SystemResources.loadIcon("JTreeView/menu_icon.jpg"));
    button.setActionCommand("designviewcommand");
    button.setToolTipText("design view");
    button.addActionListener(sourceEditor);
    toolBar.add(button);
    add(toolBar, "North");
  }
  
  /**
   * Acts only when the component lacks focus: it re-enables focus requests if they were disabled,
   * then asks for focus within its window.
   */
  protected static void requestFocus(JComponent component)
  {
    if (!component.hasFocus())
    {
      if (!component.isRequestFocusEnabled()) {
        component.setRequestFocusEnabled(true);
      }
      component.requestFocusInWindow();
    }
  }
  
  public final String getText2()
  {
    // Returns null if the document rejects the 0-to-length range.
    try
    {
      return this.editor.getDocument().getText(0, this.editor.getDocument().getLength());
    }
    catch (BadLocationException e)
    {
      e.printStackTrace();
    }
    return null;
  }
  
  public final void setText(String text)
  {
    this.editor.setText(text);
  }
}
