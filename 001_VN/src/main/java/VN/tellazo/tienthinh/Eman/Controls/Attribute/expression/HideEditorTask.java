/*
 * Runnable that DynamicContentEditor.close posts with invokeLater to hide the frame on the event
 * thread.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute.expression;

final class HideEditorTask implements Runnable {
    private DynamicContentEditor editor;
    HideEditorTask (DynamicContentEditor p) {
        editor = p;
    }
    @Override
    public final void run() {
         editor.frame.setVisible(false);
    }
}
