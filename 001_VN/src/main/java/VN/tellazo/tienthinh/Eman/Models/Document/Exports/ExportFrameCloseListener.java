/*
 * Passes the window-closing event of the export progress frame to that frame's own handler; the
 * closed event does nothing.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.Exports;

final class ExportFrameCloseListener extends java.awt.event.WindowAdapter {
    private ExportProcessJFrame exportProcessJFrame;

    ExportFrameCloseListener(ExportProcessJFrame fExportProcessJFrame) {
        exportProcessJFrame = fExportProcessJFrame;
    }

    @Override
    public final void windowClosed(java.awt.event.WindowEvent we) {
    }

    @Override
    public final void windowClosing(java.awt.event.WindowEvent we) {
         exportProcessJFrame.handleWindowClosing(we);
    }
}
