/*
 * Runnable that makes a LogicExpressionEditor's frame visible when run, using package access.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute.expression;

final class ShowDialogTask implements Runnable {
    private LogicExpressionEditor editor;
    ShowDialogTask (LogicExpressionEditor p) {
        editor = p;
    }
    @Override
    public final void run() {
        editor.frame.setVisible(true);
    }
}
