// Stand-in for Ekit (com.hexidec.ekit), the HTML editor component, which no package registry serves.
// Written from the caller (SwingHTMLMediaPlayer.editMediaContent) only; the editing is handed on to
// Swing's JEditorPane with an HTMLEditorKit and its standard editing actions.
package com.hexidec.ekit.component;

import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;

/** The HTML document the editor edits (what HTMLWriter writes out). */
public class ExtendedHTMLDocument extends HTMLDocument {
    public ExtendedHTMLDocument(StyleSheet styles) {
        super(styles);
    }
}
