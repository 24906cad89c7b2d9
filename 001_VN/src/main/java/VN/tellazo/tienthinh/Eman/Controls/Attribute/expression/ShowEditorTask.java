/*
 * Runnable that DynamicContentEditor.open posts with invokeLater to show the frame on the event
 * thread.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute.expression;

final class ShowEditorTask implements Runnable {
    private DynamicContentEditor editor;
    ShowEditorTask (DynamicContentEditor p) {
        editor = p;
    }
    @Override
    public final void run() {
        editor.frame.setVisible(true);
    }
}
