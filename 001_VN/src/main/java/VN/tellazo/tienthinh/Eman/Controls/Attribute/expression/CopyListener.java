/*
 * When its button fires, copies the trimmed text of the owner's expression area to the system
 * clipboard if the owner has no element, then closes the owner in every case.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute.expression;

import java.awt.HeadlessException;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CopyListener implements ActionListener {
    private DynamicContentEditor owner;

    CopyListener(DynamicContentEditor owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent event) {
        String text = owner.expressionArea.getText().trim();
        if(owner.element==null){
            try {
                owner.frame.getToolkit().getSystemClipboard().
                        setContents(new StringSelection(text),null);
            } catch (HeadlessException e) {
                // A headless environment has no clipboard; the error is printed and the owner
                // still closes.
                e.printStackTrace();
            }
        }
        owner.close();
    }
}
