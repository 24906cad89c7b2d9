/*
 * Runs the dialog close. It first detaches the attribute document's text handler, so updates stop
 * reaching the dialog, then hides and disposes the owner's frame.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute;

final class CloseDialogTask implements Runnable {
  private SearchActionListener owner;

  CloseDialogTask(SearchActionListener searchActionListener) {
      owner = searchActionListener;
  }

  public final void run() {
      owner.owner.host.getAttributeView().getAttributeDocument()
          .setHandler((NodeTextUpdater) null);
      owner.frame.setVisible(false);
      owner.frame.dispose();
  }
}
