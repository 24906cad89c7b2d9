package VN.tellazo.tienthinh.Eman.Controls.Media;

import VN.tellazo.tienthinh.Eman.Controls.View.BaseView;
import VN.tellazo.tienthinh.Eman.Controls.View.DocumentView;
import VN.tellazo.tienthinh.Eman.Models.Document.StructureElement;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.XmlDocument;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventTarget;

/**
 * Document view that watches the content group of a document and adds
 * players to the thumbnail panel for inserted elements, and removes those of removed elements.
 *
 * @see VN.tellazo.tienthinh.Eman.Views.MediaPlayers
 * @see VN.tellazo.tienthinh.Eman.Models.Document
 */
public final class MediaDocumentView extends XmlDocument implements DocumentView {
    /**
     * Content group element whose changes are observed.
     */
    private Element element;
    /**
     * Held as ContentView so handleEvent can reach the thumbnail panel.
     */
    private ContentView contentView;

    public MediaDocumentView(BaseView vw) {
        // Throws ClassCastException when given any BaseView other than a ContentView.
        contentView = (ContentView) vw;
    }


    /**
     * Null until synchronize has run.
     */
    public final Element getElement() {
        return element;
    }

    /**
     * Adds the players of an element inserted into the content group, and removes those of an
     * element removed from it.
     */
    @Override
    public final void handleEvent(Event evt) {
        if (evt.getType().equals("DOMNodeInserted")) {
            ((MediaThumbnailPanel) contentView.getKaomiPanel()).
                    addPlayers((Element)evt.getTarget());
        } else if (evt.getType().equals("DOMNodeRemoved")) {
            ((MediaThumbnailPanel) contentView.getKaomiPanel()).
                    removePlayers((Node)evt.getTarget());
        }
    }

    /**
     * Starts listening for insertions and removals in the content group
     * of the given document.
     */
    @Override
    public final void synchronize(Node subject) {
        // The subject must be a Document whose root element is a StructureElement, or the casts
        // throw.
        Document meIfSi = (Document) subject;
        StructureElement rt = (StructureElement)meIfSi.getDocumentElement();
        // Only the content group is observed; changes elsewhere in the document add no players.
        element = rt.getContentGroup();
        ((EventTarget) element).addEventListener("DOMNodeInserted", this, false);
        ((EventTarget) element).addEventListener("DOMNodeRemoved", this, false);
    }

    /**
     * Stops listening to the content group.
     */
    @Override
    public final void unSynchronize() {
        ((EventTarget) element).removeEventListener("DOMNodeInserted", this, false);
        ((EventTarget) element).removeEventListener("DOMNodeRemoved", this, false);
    }
}
