package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Text;

import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;
import VN.tellazo.tienthinh.Eman.Utils.TextUtils;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.text.BadLocationException;

/**
 * A JPanel showing an HTML source editor above a read-only
 * preview of the document, with a button for switching
 * to the design view.
 */
public final class HtmlSourcePanel extends JPanel {
    /** The source editor. */
    private org.sybelor.browser.editor.XmlEditorPane editor;

    /**
     * Creates a new HtmlSourcePanel.
     * 
     * @param viewSwitchPanel the mediaEditor to attach listeners to
     * @param text the text to initialize the source editor with
     */
    public HtmlSourcePanel(final ViewSwitchPanel viewSwitchPanel, final String text) {
        // The split is placed vertically, so the editor sits on top and the preview sits below.
        // The divider starts 170 pixels from the top.
        super(new BorderLayout());

        final JSplitPane webPanel = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        webPanel.setDividerLocation(170);

        // The editor is filled before the document listener is attached. The preview is therefore
        // seeded once by hand just below, rather than by a listener event.
        editor = new org.sybelor.browser.editor.XmlEditorPane(true);
        editor.setText(text);
        final JEditorPane reader = new JEditorPane();
        reader.setContentType("text/html");
        // This shows the initial text in the preview. After this, HtmlPreviewUpdater rewrites the
        // preview on every document change.
        reader.setText(TextUtils.toHtml(text));
        reader.setEditable(false);

        editor.addComponentListener(new ComponentUpdateListener(this, viewSwitchPanel));

        webPanel.setTopComponent(new JScrollPane(editor));
        webPanel.setBottomComponent(new JScrollPane(reader));

        editor.getDocument().addDocumentListener(
                new HtmlPreviewUpdater(viewSwitchPanel, reader));

        add(webPanel, BorderLayout.CENTER);

        final JToolBar htmlView = new JToolBar();
        htmlView.setBorderPainted(false);
        htmlView.setFloatable(false);

        final JButton designViewButton = new JButton();
        designViewButton.setIcon(SystemResources.getIcon("JTreeView/menu_icon.jpg"));
        designViewButton.setActionCommand("designviewcommand");
        designViewButton.setToolTipText("design view");
        // viewSwitchPanel handles the "designviewcommand" action command, so changing the string here
        // requires the same change in its listener.
        designViewButton.addActionListener(viewSwitchPanel);

        htmlView.add(designViewButton);

        add(htmlView, BorderLayout.NORTH);
    }

    /**
     * Attempt to give keyboard input focus to the specified component.
     * 
     * @param component the component to focus
     */
    protected static void requestFocus(final JComponent component) {
        // If the component already has focus, no request is made. Request focus is re-enabled when
        // needed, because requestFocusInWindow has no effect while it is disabled.
        if (!component.hasFocus()) {
            if (!component.isRequestFocusEnabled()) {
                component.setRequestFocusEnabled(true);
            }

            component.requestFocusInWindow();
        }
    }

    /**
     * @return the text contained within the editor
     */
    public final String getText() {
        try {
            return editor.getDocument().getText(0,
                    editor.getDocument().getLength());
        } catch (BadLocationException badLoc) {
            badLoc.printStackTrace();
        }

        // This is reached only when getText throws BadLocationException, so callers must handle a
        // null result.
        return null;
    }

    /**
     * Sets the text contained within the editor.
     * 
     * @param text the new text
     */
    public final void setText(final String text) {
        editor.setText(text);
    }
}
