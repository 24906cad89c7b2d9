/*
 * Opens a new export progress window and makes it visible when run.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.Exports;

final class ExportProcessLauncher implements Runnable {
   @Override
   public void run() {
      ExportProcessJFrame frame = new ExportProcessJFrame();
      frame.setVisible(true);
   }
}
