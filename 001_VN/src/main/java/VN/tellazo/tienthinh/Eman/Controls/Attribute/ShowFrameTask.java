/*
 * Makes visible the frame given at construction; both constructors keep only that frame.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute;

import javax.swing.JFrame;

final class ShowFrameTask implements Runnable {
   private JFrame frame;

   ShowFrameTask(StringVariableEditor editor, JFrame frame) {
      this.frame = frame;
   }

   ShowFrameTask(VariableAttributeEditor variableAttributeEditor, JFrame frame) {
      this.frame = frame;
   }

   @Override
   public final void run() {
      this.frame.setVisible(true);
   }
}
