package VN.tellazo.tienthinh.Eman.Controls.Attribute;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DialogListener implements ActionListener {
   private AnimationEditorListener owner;

   DialogListener(AnimationEditorListener owner) {
      this.owner = owner;
   }

   @Override
   public final void actionPerformed(ActionEvent actionEvent) {
      // Hands the action to the owner's static applyKeyFrames, passing the owner in as its
      // argument.
      AnimationEditorListener.applyKeyFrames(this.owner);
   }
}
