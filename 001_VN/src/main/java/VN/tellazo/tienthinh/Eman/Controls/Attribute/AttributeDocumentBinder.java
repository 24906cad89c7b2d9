/*
 * Mirrors DOM attribute changes into an attribute window, and keeps the set of nodes it listens to
 * in step with the node on display. attachView registers this binder for DOMAttrModified on the
 * reference document's logic group and spatial element. setCurrentNode unregisters from the
 * previous node and its related elements, then registers on the new node and on whichever
 * presentation, temporal, media, space, content and link elements it has. handleEvent forwards
 * each such event to the window, detach clears the display, and dispose also drops the two
 * document-level registrations that attachView made.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute;

import VN.tellazo.tienthinh.Eman.Controls.View.BasicView;
import VN.tellazo.tienthinh.Eman.Controls.View.DocumentView;
import VN.tellazo.tienthinh.Eman.Models.Document.Space.SpatialElement;
import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.ActorDefElement;
import VN.tellazo.tienthinh.Eman.Models.Document.MediaElement;
import VN.tellazo.tienthinh.Eman.Models.Document.LogicStructure.LogicElement;

import org.apache.xerces.dom.events.MutationEventImpl;
import org.w3c.dom.Node;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;

public final class AttributeDocumentBinder extends EmanDocument implements DocumentView, EventListener {
    /**
     * The node now shown; listener registrations follow it, so it changes only through
     * setCurrentNode or detach, and both unregister first.
     */
    private BaseNode node;
    private AttributeView attributeView = null;
    /**
     * When set, setCurrentNode passes logic elements to its updateText instead of showing them,
     * and detach does nothing.
     */
    private NodeTextUpdater handler = null;
    /**
     * Set by attachView from the reference document; it and auxDocument stay null when the
     * reference node is not an EmanDocument.
     */
    private LogicElement windowDocument;
    private SpatialElement auxDocument;

    /**
     * The view must be an AttributeView; any other BasicView fails the cast here.
     */
    public AttributeDocumentBinder(final BasicView view) {
        super();
        attributeView = (AttributeView) view;
    }

    /**
     * Only an EmanDocument reference node yields the two document-level targets; for any other
     * node nothing is registered and the spatial panel is not shown.
     */
    protected final void attachView(final AttributeView view) {
        this.attributeView = view;
        Node referenceNode = attributeView.getReferenceNode();
        if (referenceNode instanceof EmanDocument) {
            windowDocument = ((EmanDocument) referenceNode).getDocumentModel().getLogicGroup();
            auxDocument = ((EmanDocument) referenceNode).getDocumentModel().getSpatialElement();
            windowDocument.addEventListener("DOMAttrModified", this, false);
            auxDocument.addEventListener("DOMAttrModified", this, false);
            this.attributeView.getAttributeWindow().showSpatialPanel(this.windowDocument);
        }
    }

    public final void setHandler(final NodeTextUpdater handler) {
        this.handler = handler;
    }

    @Override
    public final void handleEvent(final Event event) {
        if (event.getType().equals("DOMAttrModified")) {
            // The cast assumes the Xerces mutation event class, which is the type the Xerces DOM
            // dispatches for this event.
            this.attributeView.getAttributeWindow().onAttributeModified((MutationEventImpl) event);
        }
    }

    /**
     * Shows the given node and listens for attribute changes on it and on its related elements.
     */
    protected final void setCurrentNode(BaseNode newNode) {
        BaseNode candidate = newNode;
        // Passing the node already shown does nothing, so no listener is added twice.
        if (this.node != candidate) {
            // With a handler set, a logic element only has its text updated; the shown node and
            // its listeners stay as they were.
            if (this.handler != null && newNode.isLogicElement()) {
                this.handler.updateText((LogicElement) newNode);
                return;
            }
            // Listeners of the previous node are removed here before switching to the new one.
            removeListeners();
            this.node = candidate;
            this.attributeView.getAttributeWindow().showNode(this.node);
            // The logic group and spatial element already carry the listener from attachView;
            // skipping them here pairs with the same test in removeListeners, so that listener is
            // not dropped on the next switch.
            if (this.windowDocument == this.node || this.auxDocument == this.node) {
                return;
            }
            this.node.addEventListener("DOMAttrModified", this, false);
            if (this.node instanceof MediaElement) {
                MediaElement media;
				EventTarget presentationTarget;
				// Each related element is optional; a null getter result means there is nothing to
				// follow for that relation.
				if ((presentationTarget = (EventTarget)(media = (MediaElement) this.node).getPresentation()) != null) {
                    presentationTarget.addEventListener("DOMAttrModified", this, false);
                }
				EventTarget temporalTarget;
				if ((temporalTarget = media.getTemporalModel()) != null) {
                    temporalTarget.addEventListener("DOMAttrModified", this, false);
                }
				EventTarget mediaTarget;
                if ((mediaTarget = (EventTarget) media.getMedia()) != null) {
                    mediaTarget.addEventListener("DOMAttrModified", this, false);
                }
            } else if (this.node.isLogicElement()) {
                LogicElement reference;
				EventTarget spaceTarget;
				if ((spaceTarget = (reference = (LogicElement)(this.node)).getSpaceElement()) != null) {
                    spaceTarget.addEventListener("DOMAttrModified", this, false);
                }
				EventTarget temporalTarget;
				if ((temporalTarget = reference.getTemporalElement()) != null) {
                    temporalTarget.addEventListener("DOMAttrModified", this, false);
                }
                // The actor and secondary target are only followed when isLeafElement is true, even if
                // getLinkElement would return a value.
                if (reference.isLeafElement()) {
					EventTarget contentTarget;
					if ((contentTarget = reference.getContentElement()) != null) {
                        contentTarget.addEventListener("DOMAttrModified", this, false);
						EventTarget sourceTarget;
						// The content element is taken to be an ActorDefElement, and its media is
						// followed as well, so edits to the source also reach the window.
						if ((sourceTarget = (EventTarget) ((ActorDefElement) contentTarget).getMedia()) != null) {
                            sourceTarget.addEventListener("DOMAttrModified", this, false);
                        }
                    }
					EventTarget linkTarget;
					if ((linkTarget = reference.getLinkElement()) != null) {
                        linkTarget.addEventListener("DOMAttrModified", this, false);
                    }
                }
            }
        }
    }

    /**
     * Does nothing while a handler is set or no node is shown; otherwise the window shows no node
     * and every listener tied to the old node is dropped.
     */
    protected final void detach() {
        if (this.node != null && this.handler == null) {
            this.attributeView.getAttributeWindow().showNode((Node) null);
            removeListeners();
            this.node = null;
        }
    }

    /**
     * Walks the same relations as setCurrentNode but re-reads them from the node, so an element
     * that the getters no longer return keeps its listener.
     */
    private void removeListeners() {
        if (this.node != null) {
            if (this.windowDocument == this.node || this.auxDocument == this.node) {
                return;
            }
            this.node.removeEventListener("DOMAttrModified", this, false);
            if (this.node instanceof MediaElement) {
                MediaElement media;
				EventTarget presentationTarget;
				if ((presentationTarget = (EventTarget)(media = (MediaElement) this.node).getPresentation()) != null) {
                    presentationTarget.removeEventListener("DOMAttrModified", this, false);
                }
				EventTarget temporalTarget;
				if ((temporalTarget = media.getTemporalModel()) != null) {
                    temporalTarget.removeEventListener("DOMAttrModified", this, false);
                }
				EventTarget mediaTarget;
                if ((mediaTarget = (EventTarget) media.getMedia()) != null) {
                    mediaTarget.removeEventListener("DOMAttrModified", this, false);
                }
            } else if (this.node.isLogicElement()) {
                LogicElement reference;
				EventTarget spaceTarget;
				// A space element that is the spatial element from attachView shares that single
				// registration, because the DOM discards a duplicate listener; removing it here
				// would also silence the document-level listener.
				if ((spaceTarget = (reference = (LogicElement) this.node).getSpaceElement()) != null && this.auxDocument != spaceTarget) {
                    spaceTarget.removeEventListener("DOMAttrModified", this, false);
                }
				EventTarget temporalTarget;
				if ((temporalTarget = reference.getTemporalElement()) != null) {
                    temporalTarget.removeEventListener("DOMAttrModified", this, false);
                }
                if (reference.isLeafElement()) {
					EventTarget contentTarget;
					if ((contentTarget = reference.getContentElement()) != null) {
                        contentTarget.removeEventListener("DOMAttrModified", this, false);
						EventTarget sourceTarget;
						if ((sourceTarget = (EventTarget) ((ActorDefElement) contentTarget).getMedia()) != null) {
                            sourceTarget.removeEventListener("DOMAttrModified", this, false);
                        }
                    }
					EventTarget linkTarget;
					if ((linkTarget = reference.getLinkElement()) != null) {
                        linkTarget.removeEventListener("DOMAttrModified", this, false);
                    }
                }
            }
        }
    }

    @Override
	public final void bindDocument(Node node) {
    }

    /**
     * Drops node-level listeners before the document-level ones; the shown node field itself is
     * not cleared.
     */
    protected final void dispose() {
        removeListeners();
        if (this.windowDocument != null) {
            this.windowDocument.removeEventListener("DOMAttrModified", this, false);
        }
        if (this.auxDocument != null) {
            this.auxDocument.removeEventListener("DOMAttrModified", this, false);
        }
    }
}
