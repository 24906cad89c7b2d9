/*
 * Handles the export dialog's cancel action: it kills any process runTool has started, clears that
 * shared handle, flags the frame as cancelled and hides it.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.Exports;

final class CancelButtonListener implements java.awt.event.ActionListener {
    private ExportProcessJFrame exportProcessJFrame;

    CancelButtonListener(ExportProcessJFrame fExportProcessJFrame) {
        exportProcessJFrame = fExportProcessJFrame;
    }

    @Override
    public final void actionPerformed(java.awt.event.ActionEvent ae) {
        if (XSLTBasedExport.runningProcess != null) {
            XSLTBasedExport.runningProcess.destroy();
            XSLTBasedExport.runningProcess = null;
        }
        // exportDocument checks this flag between stages and returns false once it is set.
        exportProcessJFrame.cancelled = true;
        exportProcessJFrame.hideDialog();
    }

}
