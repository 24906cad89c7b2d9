/*
 * Runnable that copies the panel's progressText onto its progress bar's displayed string; the text
 * is read when run, not when the task is built.
 */
package VN.tellazo.tienthinh.Eman.Utils.pcObexPush;

//-------------------------------------------------------------------------
//	Auxiliary classes
//-------------------------------------------------------------------------
final class ProgressRepaintTask implements Runnable {
	private ProgressPanel progPanel ;
	ProgressRepaintTask(ProgressPanel progpan){	progPanel = progpan; }
	public final void run() {
		progPanel.progressBar.setString( progPanel.progressText ) ;
	}
}	//	class ProgressRepaintTask
