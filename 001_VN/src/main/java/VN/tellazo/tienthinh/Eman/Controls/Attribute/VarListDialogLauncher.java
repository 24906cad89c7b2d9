/*
 * Opens a VarListDialog built with two null arguments, attaches an ExitOnCloseListener, then shows
 * it.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute;

final class VarListDialogLauncher implements Runnable{
	@Override
	public final void run(){
		VarListDialog varListDialog=new VarListDialog(null, null);
		varListDialog.addWindowListener(new ExitOnCloseListener(this));
		varListDialog.setVisible(true);
	}
}
