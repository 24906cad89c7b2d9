package VN.tellazo.tienthinh.Eman.Controls.Attribute;

import VN.tellazo.tienthinh.Eman.Controls.View.BasicView;
import VN.tellazo.tienthinh.Eman.Controls.View.DocumentView;
import VN.tellazo.tienthinh.Eman.Models.Document.ActorDefElement;
import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.LogicStructure.LogicElement;
import VN.tellazo.tienthinh.Eman.Models.Document.MediaElement;

import org.apache.xerces.dom.events.MutationEventImpl;
import org.w3c.dom.Node;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;

/**
 * A document class that can be set as a listener target
 */
public final class AttributeTargetTracker extends EmanDocument implements EventListener, DocumentView {
    /** A reference to the current target element being viewed */
    protected BaseNode target;
    /** A reference to the attribute editor view */
    protected AttributeView view = null;
    /**
     * While this is non-null, selecting a logic element binds it to the session instead of
     * changing the target, and clearTarget keeps the current target.
     */
    ReferenceFieldBinder editSession = null;
    /**
     * Construct from a basic view class
     * @param view  the view for this class
     */
    public AttributeTargetTracker(BasicView view) {
        this.view = (AttributeView) view;
    }
    /**
     * Set an external edit session.
     * @param session a ReferenceFieldBinder object
     */
    protected final void setEditSession(ReferenceFieldBinder session) {
        editSession = session;
    }
    /**
     * Handle events
     */
    @Override
	public final void handleEvent(Event event) {
        /** Attribute modification event from target? */
        if (event.getType().equals("DOMAttrModified")) {
            /** Notify view... */
            view.getAttributeWindow().onAttributeChanged(
                (MutationEventImpl) event);
        }
    }

    /**
     * Set the passed in element as the current target,
     * show it in the attribute window and attach the
     * DOM event listeners.
     */
    protected final void setTarget(BaseNode target) {
        /** Is this is a new element to be displayed? */
        if (this.target != target) {
            /** Are we within a true edit session? */
            if (editSession != null && target.isLogicElement()) {               
            	// This returns before touching target, so the window and listeners stay on the
            	// element being edited.
            	editSession.bindLogicElement((LogicElement)target);
            	return;
            }
            // The new target is assigned before attachListeners, which reads it. Listeners on a
            // previous target are not removed here; clearTarget must run first.
            this.target = target;
            view.getAttributeWindow().showNode(this.target);
            attachListeners();
        }
    }
    /** 
     * Clear the current target if any
     */
    protected final void clearTarget() {
        if (target != null) {
            /** Don't deactivate if we are in a true edit session */
            if (editSession == null) {
                view.getAttributeWindow().showNode((Node) null);
                detachListeners();
                target = null;
            }
        }
    }
    /**
     * Attach DOM attribute listeners to the current target
     * and its related nodes.
     */
    private void attachListeners() {
        // Besides the target, its related nodes are also watched: presentation, temporal model and
        // media for a media element, or space, temporal, content, media and link for a logic
        // element. Their edits then refresh the same window.
        target.addEventListener("DOMAttrModified",this,false);
        if(target instanceof MediaElement){
        	MediaElement m = (MediaElement)target;
            EventTarget presentation = (EventTarget) m.getPresentation();
            if (presentation != null) {
                presentation.addEventListener("DOMAttrModified", this, false);
            }
            EventTarget temporal = m.getTemporalModel();
            if (temporal != null) {
                temporal.addEventListener("DOMAttrModified", this, false);
            }
	        EventTarget media = (EventTarget) m.getMedia();
	        if (media != null) {
	            media.addEventListener("DOMAttrModified", this, false);
	        }
	        return;
        }else if(target.isLogicElement()){
        	LogicElement l = (LogicElement)target;
            EventTarget space = l.getSpaceElement();
            if (space != null) {
                space.addEventListener("DOMAttrModified", this, false);
            }
            EventTarget temporal = l.getTemporalElement();
            if (temporal != null) {
                temporal.addEventListener("DOMAttrModified", this, false);
            }
            if(l.isLeafElement()){ 
	            EventTarget content = l.getContentElement();            
	            if(content != null){
	                content.addEventListener("DOMAttrModified", this, false);
		            // The content of a leaf logic element is assumed to be an ActorDefElement.
		            EventTarget media = (EventTarget) ((ActorDefElement) content).getMedia(); 
		            if (media != null) {
		                media.addEventListener("DOMAttrModified", this, false);
		            }
	            }
	            EventTarget link = l.getLinkElement();
	            if (link != null) {
	                link.addEventListener("DOMAttrModified", this, false);
	            }
            }
        return;
        }
    }
    
    /**
     * Detach all of the DOM event listeners
     */
    protected final void detachListeners() {
        // This must mirror attachListeners node for node. If the related nodes have been replaced
        // since attaching, listeners on the old nodes remain.
        if (target != null) {
            target.removeEventListener("DOMAttrModified",this,false);
            if(target instanceof MediaElement){
            	MediaElement m = (MediaElement)target;
                EventTarget presentation = (EventTarget) m.getPresentation();
                if (presentation != null) {
                    presentation.removeEventListener("DOMAttrModified", this, false);
                }
                EventTarget temporal = m.getTemporalModel();
                if (temporal != null) {
                    temporal.removeEventListener("DOMAttrModified", this, false);
                }
    	        EventTarget media = (EventTarget) m.getMedia();
    	        if (media != null) {
    	            media.removeEventListener("DOMAttrModified", this, false);
    	        }
    	        return;
            }else if(target.isLogicElement()){
            	LogicElement l = (LogicElement)target;
                EventTarget space = l.getSpaceElement();
                if (space != null) {
                    space.removeEventListener("DOMAttrModified", this, false);
                }
                EventTarget temporal = l.getTemporalElement();
                if (temporal != null) {
                    temporal.removeEventListener("DOMAttrModified", this, false);
                }
                if(l.isLeafElement()){ 
    	            EventTarget content = l.getContentElement();            
    	            if(content != null){
    	                content.removeEventListener("DOMAttrModified", this, false);
    		            EventTarget media = (EventTarget) ((ActorDefElement) content).getMedia(); 
    		            if (media != null) {
    		                media.removeEventListener("DOMAttrModified", this, false);
    		            }
    	            }
    	            EventTarget link = l.getLinkElement();
    	            if (link != null) {
    	                link.removeEventListener("DOMAttrModified", this, false);
    	            }
                }
            return;
            }
        }
    }

	public final void bindDocument(Node node) {
	}
}
