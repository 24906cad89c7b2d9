/*
 * On window close, notifies the handler first, then hides and disposes the frame and clears the
 * owner's reference to it.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class CloseDialogAdapter extends WindowAdapter {
   private AnimationEditorListener owner;

   CloseDialogAdapter(AnimationEditorListener owner) {
      this.owner = owner;
   }

   @Override
   public final void windowClosing(WindowEvent windowEvent) {
      this.owner.owner.handler.onClose();
      this.owner.owner.frame.setVisible(false);
      this.owner.owner.frame.dispose();
      this.owner.owner.frame = null;
   }
}
