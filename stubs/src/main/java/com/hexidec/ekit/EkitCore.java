// Stand-in for Ekit (com.hexidec.ekit), the HTML editor component, which no package registry serves.
// Written from the caller (SwingHTMLMediaPlayer.editMediaContent) only; the editing is handed on to
// Swing's JEditorPane with an HTMLEditorKit and its standard editing actions.
package com.hexidec.ekit;

import com.hexidec.ekit.component.ExtendedHTMLDocument;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.event.UndoableEditEvent;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.Document;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

/**
 * A WYSIWYG HTML editor panel: the editing pane, a menu bar (File, Edit, Font, Format, Help) and
 * three tool bars (main: cut/copy/paste/undo/redo; format: bold/italic/underline/alignment; styles:
 * the paragraph style of the caret's paragraph).
 */
public class EkitCore extends JPanel {
    private final JEditorPane editor = new JEditorPane();
    private final ExtendedHTMLDocument document;
    private final UndoManager undo = new UndoManager();
    private final JMenuBar menuBar = new JMenuBar();
    private final JToolBar toolBarMain = new JToolBar("Main");
    private final JToolBar toolBarFormat = new JToolBar("Format");
    private final JToolBar toolBarStyles = new JToolBar("Styles");

    /** The kit whose documents are ExtendedHTMLDocuments. */
    private static final class ExtendedHTMLEditorKit extends HTMLEditorKit {
        public Document createDefaultDocument() {
            StyleSheet styles = new StyleSheet();
            styles.addStyleSheet(getStyleSheet());
            ExtendedHTMLDocument doc = new ExtendedHTMLDocument(styles);
            doc.setParser(getParser());
            return doc;
        }
    }

    /**
     * Opens sDocument (a file path) or else sRawDocument (HTML text), with the style sheet file
     * sStyleSheet or urlStyleSheet when given. The tool bars are built when includeToolBar is set;
     * the other arguments (source view, menu icons, edit mode, locale, base64, debug, spell checker,
     * tool bar layout) select Ekit features that this editor does not have.
     */
    public EkitCore(String sDocument, String sStyleSheet, String sRawDocument, URL urlStyleSheet,
            boolean includeToolBar, boolean showViewSource, boolean showMenuIcons, boolean editModeExclusive,
            String sLanguage, String sCountry, boolean base64, boolean debugMode, boolean hasSpellChecker,
            boolean multiBar) throws IOException {
        super(new BorderLayout());
        ExtendedHTMLEditorKit kit = new ExtendedHTMLEditorKit();
        editor.setEditorKit(kit);
        document = (ExtendedHTMLDocument) kit.createDefaultDocument();
        if (sStyleSheet != null) {
            document.getStyleSheet().importStyleSheet(new File(sStyleSheet).toURI().toURL());
        }
        if (urlStyleSheet != null) {
            document.getStyleSheet().importStyleSheet(urlStyleSheet);
        }
        document.putProperty("IgnoreCharsetDirective", Boolean.TRUE);
        Reader in = null;
        if (sDocument != null) {
            File file = new File(sDocument);
            document.setBase(file.getAbsoluteFile().getParentFile().toURI().toURL());
            in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8);
        } else if (sRawDocument != null) {
            in = new StringReader(sRawDocument);
        }
        if (in != null) {
            try {
                kit.read(in, document, 0);
            } catch (BadLocationException e) {
                throw new IOException(e);
            } finally {
                in.close();
            }
        }
        editor.setDocument(document);
        editor.setEditable(true);
        document.addUndoableEditListener((UndoableEditEvent e) -> undo.addEdit(e.getEdit()));
        add(new JScrollPane(editor), BorderLayout.CENTER);
        buildMenus();
        if (includeToolBar) {
            buildToolBars();
        }
    }

    public JMenuBar getMenuBar() {
        return menuBar;
    }

    public JToolBar getToolBarMain(boolean isShowing) {
        toolBarMain.setVisible(isShowing);
        return toolBarMain;
    }

    public JToolBar getToolBarFormat(boolean isShowing) {
        toolBarFormat.setVisible(isShowing);
        return toolBarFormat;
    }

    public JToolBar getToolBarStyles(boolean isShowing) {
        toolBarStyles.setVisible(isShowing);
        return toolBarStyles;
    }

    public ExtendedHTMLDocument getExtendedHtmlDoc() {
        return document;
    }

    /** The document as HTML text. */
    public String getDocumentText() {
        return editor.getText();
    }

    // ---- actions -------------------------------------------------------------------------

    private Action named(Action action, String name) {
        action.putValue(Action.NAME, name);
        return action;
    }

    private final Action undoAction = new AbstractAction("Undo") {
        public void actionPerformed(ActionEvent e) {
            try {
                undo.undo();
            } catch (CannotUndoException ex) {
                getToolkit().beep();
            }
        }
    };

    private final Action redoAction = new AbstractAction("Redo") {
        public void actionPerformed(ActionEvent e) {
            try {
                undo.redo();
            } catch (CannotRedoException ex) {
                getToolkit().beep();
            }
        }
    };

    private Action cut() {
        return named(new DefaultEditorKit.CutAction(), "Cut");
    }

    private Action copy() {
        return named(new DefaultEditorKit.CopyAction(), "Copy");
    }

    private Action paste() {
        return named(new DefaultEditorKit.PasteAction(), "Paste");
    }

    private Action bold() {
        return named(new StyledEditorKit.BoldAction(), "Bold");
    }

    private Action italic() {
        return named(new StyledEditorKit.ItalicAction(), "Italic");
    }

    private Action underline() {
        return named(new StyledEditorKit.UnderlineAction(), "Underline");
    }

    private Action align(String name, int alignment) {
        return new StyledEditorKit.AlignmentAction(name, alignment);
    }

    /** Replaces the caret paragraph's tag (p, h1, h2, h3, pre). */
    private void setParagraphTag(HTML.Tag tag) {
        int pos = editor.getCaretPosition();
        javax.swing.text.Element paragraph = document.getParagraphElement(pos);
        try {
            String text = document.getText(paragraph.getStartOffset(),
                    Math.max(0, paragraph.getEndOffset() - paragraph.getStartOffset() - 1));
            String escaped = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
            document.setOuterHTML(paragraph, "<" + tag + ">" + escaped + "</" + tag + ">");
            editor.setCaretPosition(Math.min(pos, document.getLength()));
        } catch (BadLocationException | IOException e) {
            getToolkit().beep();
        }
    }

    private void buildMenus() {
        JMenu file = new JMenu("File");
        file.add(new AbstractAction("New") {
            public void actionPerformed(ActionEvent e) {
                try {
                    document.remove(0, document.getLength());
                } catch (BadLocationException ex) {
                    getToolkit().beep();
                }
            }
        });
        JMenu edit = new JMenu("Edit");
        edit.add(cut());
        edit.add(copy());
        edit.add(paste());
        edit.addSeparator();
        edit.add(undoAction);
        edit.add(redoAction);
        edit.addSeparator();
        edit.add(new AbstractAction("Select All") {
            public void actionPerformed(ActionEvent e) {
                editor.selectAll();
            }
        });
        JMenu font = new JMenu("Font");
        font.add(bold());
        font.add(italic());
        font.add(underline());
        JMenu format = new JMenu("Format");
        format.add(align("Align Left", StyleConstants.ALIGN_LEFT));
        format.add(align("Align Center", StyleConstants.ALIGN_CENTER));
        format.add(align("Align Right", StyleConstants.ALIGN_RIGHT));
        JMenu help = new JMenu("Help");
        help.add(new AbstractAction("About") {
            public void actionPerformed(ActionEvent e) {
                JOptionPane.showMessageDialog(EkitCore.this, "HTML editor (JEditorPane, HTMLEditorKit)", "About",
                        JOptionPane.INFORMATION_MESSAGE);
            }
        });
        // Only these five menus are built, fewer than Ekit's own menu bar offers (it also has
        // menus such as Insert and Table), so a caller that looks for those items finds none here.
        menuBar.add(file);
        menuBar.add(edit);
        menuBar.add(font);
        menuBar.add(format);
        menuBar.add(help);
    }

    private void buildToolBars() {
        toolBarMain.add(cut());
        toolBarMain.add(copy());
        toolBarMain.add(paste());
        toolBarMain.addSeparator();
        toolBarMain.add(undoAction);
        toolBarMain.add(redoAction);

        toolBarFormat.add(bold());
        toolBarFormat.add(italic());
        toolBarFormat.add(underline());
        toolBarFormat.addSeparator();
        toolBarFormat.add(align("Left", StyleConstants.ALIGN_LEFT));
        toolBarFormat.add(align("Center", StyleConstants.ALIGN_CENTER));
        toolBarFormat.add(align("Right", StyleConstants.ALIGN_RIGHT));

        final HTML.Tag[] tags = {HTML.Tag.P, HTML.Tag.H1, HTML.Tag.H2, HTML.Tag.H3, HTML.Tag.PRE};
        final JComboBox<String> styles = new JComboBox<String>(new String[] {"Paragraph", "Heading 1", "Heading 2",
                "Heading 3", "Preformatted"});
        styles.addActionListener(e -> setParagraphTag(tags[styles.getSelectedIndex()]));
        toolBarStyles.add(styles);
    }
}
