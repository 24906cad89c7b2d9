/*
 * Button listener that passes each event straight to the frame's searchAction method, so search
 * behaviour lives in the frame.
 */
package VN.tellazo.tienthinh.Eman.Utils.pcObexPush;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SearchAction implements ActionListener{
	private BTServerFrame frame;
	SearchAction(BTServerFrame fr){frame=fr;}
	public final void actionPerformed(ActionEvent evt){frame.searchAction(evt);}	
}
