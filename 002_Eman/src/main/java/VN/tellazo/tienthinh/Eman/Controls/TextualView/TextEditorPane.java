package VN.tellazo.tienthinh.Eman.Controls.TextualView;

import javax.swing.JEditorPane;

/**
 * This class implements the UI editor pane for the XmlEditorKit.
 */
public final class TextEditorPane extends JEditorPane {
}
