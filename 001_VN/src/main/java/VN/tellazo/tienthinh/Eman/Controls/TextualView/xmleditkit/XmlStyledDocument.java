package VN.tellazo.tienthinh.Eman.Controls.TextualView.xmleditkit;

import java.awt.Color;

import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * Styled text model of the XML editor kit: XmlDocumentLoader fills it with one ELEMENT_TAG branch
 * per XML node, holding ROW_TAG rows (start tag, text, comment lines) and a CLOSE_TAG row, whose
 * runs carry the styles below.
 */
public final class XmlStyledDocument extends DefaultStyledDocument {

    /** Element names ("$ename") of the branches built by XmlDocumentLoader */
    public static final String ELEMENT_TAG = "element";
    public static final String ROW_TAG = "row";
    public static final String CLOSE_TAG = "close";

    /** Styles of the runs (colours as in the XML highlighting of org.sybelor.browser.editor) */
    public static final SimpleAttributeSet DELIMITER_STYLE = style(new Color(102, 102, 102), false, false);
    public static final SimpleAttributeSet ELEMENT_NAME_STYLE = style(new Color(51, 51, 51), true, false);
    public static final SimpleAttributeSet ATTRIBUTE_NAME_STYLE = style(new Color(153, 51, 51), true, false);
    public static final SimpleAttributeSet ATTRIBUTE_VALUE_STYLE = style(new Color(102, 0, 0), false, false);
    public static final SimpleAttributeSet COMMENT_STYLE = style(new Color(102, 102, 102), false, true);
    public static final SimpleAttributeSet TEXT_STYLE = style(Color.black, false, false);

    /** false while XmlDocumentLoader fills the document */
    private boolean loaded = true;

    /**
     * Every style constant is one mutable SimpleAttributeSet shared by all documents, so changing
     * one changes every run that uses it.
     */
    private static SimpleAttributeSet style(Color color, boolean bold, boolean italic) {
        SimpleAttributeSet set = new SimpleAttributeSet();
        StyleConstants.setForeground(set, color);
        StyleConstants.setBold(set, bold);
        StyleConstants.setItalic(set, italic);
        return set;
    }

    public final void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    /** Declared here so that XmlDocumentLoader, in this package, inserts its element specs at once */
    @Override
    protected final void insert(int offset, ElementSpec[] data) throws BadLocationException {
        // The behaviour is DefaultStyledDocument's; the override only makes the method reachable
        // from this package.
        super.insert(offset, data);
    }
}
