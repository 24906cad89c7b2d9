/*
 * Keeps the thumbnail panel of a ContentView in step with the content group of a structure
 * document. bindDocument finds that group through the document element and registers this object
 * for node insertion and removal events on it. handleEvent forwards each event's target to the
 * ThumbnailPanel, and unSynchronize removes both listeners again. getContentElement and
 * unSynchronize depend on bindDocument having set the group first.
 */
package VN.tellazo.tienthinh.Eman.Controls.Media;

import VN.tellazo.tienthinh.Eman.Controls.View.BasicView;
import VN.tellazo.tienthinh.Eman.Controls.View.DocumentView;
import VN.tellazo.tienthinh.Eman.Models.Document.StructureElement;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.XmlDocument;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventTarget;

/**
 * Document view of the content view; listens to the content group of the structure document.
 */
public final class ContentDocumentView extends XmlDocument implements DocumentView
{
	/**
	 * The content group found by bindDocument; it is null until then, and both listeners are added
	 * to it and removed from it.
	 */
	protected Element contentElement;
	protected ContentView contentView;
	
	public ContentDocumentView(BasicView basicView) {
		contentView = (ContentView)basicView;
	}
	
	public final Element getContentElement() {
		return contentElement;
	}
	
	/**
	 * Update view when the document changes.
	 */
	public final void handleEvent(Event evt)
	{
		Element target;
		// Both mutation events bubble, so insertions and removals anywhere below the content group
		// reach this listener, not only changes to its direct children.
		if (evt.getType().equals("DOMNodeInserted"))
		{
			target = (Element)evt.getTarget();
			
			((ThumbnailPanel)contentView.getKaomiPanel()).onElementInserted(target);
		}
		else if (evt.getType().equals("DOMNodeRemoved"))
			((ThumbnailPanel)contentView.getKaomiPanel()).onElementRemoved((Node)evt.getTarget());
	}
	
	public final void bindDocument(Node document)
	{		
		// The document element must be a StructureElement for this cast to succeed.
		contentElement = ((StructureElement)((Document)document)
			.getDocumentElement()).getContentGroup();
		
		((EventTarget)contentElement).addEventListener(
			"DOMNodeInserted", 
			this, 
			false);
			
		((EventTarget)contentElement).addEventListener(
			"DOMNodeRemoved", 
			this, 
			false);
	}
	
	public final void unSynchronize() {
		((EventTarget)contentElement).removeEventListener(
			"DOMNodeInserted", 
			this, 
			false);
			
		((EventTarget)contentElement).removeEventListener(
			"DOMNodeRemoved", 
			this, 
			false);
	}
}
