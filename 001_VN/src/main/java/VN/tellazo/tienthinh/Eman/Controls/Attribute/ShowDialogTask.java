/*
 * Shows the frame held by its owner's owner, reading that frame when run executes rather than at
 * construction.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute;

final class ShowDialogTask implements Runnable {
   private AnimationEditorListener owner;

   ShowDialogTask(AnimationEditorListener owner) {
      this.owner = owner;
   }

   @Override
   public final void run() {
      this.owner.owner.frame.setVisible(true);
   }
}
