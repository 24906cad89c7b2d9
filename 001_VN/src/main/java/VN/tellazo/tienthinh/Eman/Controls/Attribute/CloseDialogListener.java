/*
 * Closing through this button runs the same steps, in the same order, as closing the window in
 * CloseDialogAdapter.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseDialogListener implements ActionListener {
   private AnimationEditorListener owner;

   CloseDialogListener(AnimationEditorListener owner) {
      this.owner = owner;
   }

   @Override
   public final void actionPerformed(ActionEvent actionEvent) {
      // The handler is told before the frame is hidden, disposed and dropped, so it runs while the
      // frame still exists.
      this.owner.owner.handler.onClose();
      this.owner.owner.frame.setVisible(false);
      this.owner.owner.frame.dispose();
      this.owner.owner.frame = null;
   }
}
