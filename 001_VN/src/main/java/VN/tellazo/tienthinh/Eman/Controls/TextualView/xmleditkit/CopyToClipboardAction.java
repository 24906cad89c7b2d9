/*
 * Swing text action that widens a non-empty selection through XmlEditorKit.expandToFullNodes so
 * the clipboard gets whole nodes, then copies and leaves the widened selection in place.
 */
package VN.tellazo.tienthinh.Eman.Controls.TextualView.xmleditkit;

import java.awt.event.ActionEvent;

import javax.swing.text.JTextComponent;
import javax.swing.text.TextAction;

public final class CopyToClipboardAction extends TextAction {

    public CopyToClipboardAction(XmlEditorKit xmlEditorKit) {
        super("copy-to-clipboard");
    }

    @Override
    public final void actionPerformed(ActionEvent ae) {
        JTextComponent target = getTextComponent(ae);
        if (target != null) {
            int start = target.getSelectionStart();
            int end = target.getSelectionEnd();

            // Select full nodes
            if (start != end) {
                // The bounds go in as a two-element array and are read back from it after the
                // call; an empty selection skips this step.
                int[] select = new int[]{start, end};
                XmlEditorKit.expandToFullNodes(select, target.getDocument());
                target.setSelectionStart(select[0]);
                target.setSelectionEnd(select[1]);
            }
            // Copy to clipboard
            target.copy();
        }
    }
}
