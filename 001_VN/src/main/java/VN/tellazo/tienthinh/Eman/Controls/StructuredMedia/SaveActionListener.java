/*
 * ActionListener keeping a reference to the MediaMetadataPanel supplied at construction.
 */
package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SaveActionListener implements ActionListener
{
	SaveActionListener( MediaMetadataPanel inOwner)
	{
		owner = inOwner;
	}

	@Override
	public final void actionPerformed( ActionEvent ev)
	{}

	private MediaMetadataPanel owner;

}
