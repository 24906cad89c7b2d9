/*
 * Button listener that forwards each event unchanged to the frame's deployAction method, so deploy
 * behaviour lives in the frame.
 */
package VN.tellazo.tienthinh.Eman.Utils.pcObexPush;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DeployAction implements ActionListener{
	private BTServerFrame frame;
	DeployAction(BTServerFrame fr){frame=fr;}
	public final void actionPerformed(ActionEvent evt){frame.deployAction(evt);}
}
