/*
 * Runnable that hides a LogicExpressionEditor's frame when run, reaching the frame through package
 * access.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute.expression;

final class HideDialogTask implements Runnable {
    private LogicExpressionEditor editor;
    HideDialogTask (LogicExpressionEditor p) {
        editor = p;
    }
    @Override
    public final void run() {
        editor.frame.setVisible(false);
    }
}
