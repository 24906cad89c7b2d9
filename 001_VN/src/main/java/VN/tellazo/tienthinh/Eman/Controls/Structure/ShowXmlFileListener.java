/*
 * Opens the XML file linked from a tree node when its context-menu item is chosen, by handing the
 * node to the owning tree view.
 */
package VN.tellazo.tienthinh.Eman.Controls.Structure;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.w3c.dom.Node;

import VN.tellazo.tienthinh.Eman.Models.Document.logic.LogicLinkElement;

final class ShowXmlFileListener implements ActionListener {

	private Node node;
	private StructureTreeView owner;

	ShowXmlFileListener(StructureTreeView view, Node node)
	{
		this.owner = view;
		this.node = node;
	}

	@Override
	public final void actionPerformed(ActionEvent actionEvent)
	{
		// The cast holds because the context menu builds this listener only for LogicLinkElement
		// nodes named XInstance.
		owner.showXmlFile((LogicLinkElement)node);
	}
}
