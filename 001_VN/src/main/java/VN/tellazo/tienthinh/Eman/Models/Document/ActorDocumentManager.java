/*
 * Holds one XmlDocument and, for each URL, the XSL transform used to build a view of it and the
 * EmanDocument that transform produced, both kept in maps keyed by that URL. loadDocument fills
 * both maps, and insertActorInto and insertActor then use them to find the cached document and
 * transform for a URL. The manager also listens for mutation events on its document and passes
 * each one on to every transform still registered. A URL must be loaded successfully before it can
 * be used for actor insertion.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

import VN.tellazo.tienthinh.Eman.Application.BackgroundClassLoader;
import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.XmlDocument;
import VN.tellazo.tienthinh.Eman.Models.H2ml.Transform.XSL.XSLTransformToH2ml;
import VN.tellazo.tienthinh.Eman.Utils.Transform.TransformFactory;
import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;

import com.sun.org.apache.xml.internal.utils.WrappedRuntimeException;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.transform.TransformerException;

import org.apache.xerces.dom.events.MutationEventImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;

public final class ActorDocumentManager extends DocumentHandler implements EventListener {

    /**
     * Event codes used only inside this class; handleEvent maps each DOM event type to one of them
     * and dispatchEvent switches on it.
     */
    private static final int NODE_INSERTED = 0;
    private static final int NODE_REMOVED = 1;
    private static final int VALUE_CHANGED = 2;
    private static final int POST_NODE_REMOVED = 3;

    public static boolean enabled;
    static {
      // Runs once, when the class is initialized, before any instance exists.
      SystemResources.loadBundle("Menus", "VN.tellazo.tienthinh.Eman.Models.Document.xml_menus");
    }
    
    /**
     * URL to transform. The entry is added at the start of loadDocument and stays after an
     * exception; it is removed on a null result or by removeDocument.
     */
    private Map transformsByUrl;
    /**
     * URL to the transformed EmanDocument, filled only when loadDocument gets a non-null result;
     * removeDocument leaves this entry in place.
     */
    private Map documentsByUrl;
    private XmlDocument document;
    
    /**
     * The listeners use useCapture false, so they run when an event is targeted at the document or
     * bubbles up to it from a node below.
     */
    public ActorDocumentManager(XmlDocument document) {
        this.document = document;

        transformsByUrl = new HashMap(2);
        documentsByUrl = new HashMap(2);

        this.document.addEventListener("DOMNodeInserted", this, false);
        this.document.addEventListener("DOMNodeRemoved", this, false);
        this.document.addEventListener("DOMCharacterDataModified", this, false);
        this.document.addEventListener("PostDomNodeRemoved", this, false);

        BackgroundClassLoader.addClass("VN.tellazo.tienthinh.Eman.Utils.Transform.TransformFactory");
    }

    @Override
    public final String getTypeName() {
        return "XML";
    }
    
    public final Object lookupObject(URL url, Node node) {
        transformsByUrl.get(url);
        return null;
    }

    public final Document getDocument(URL url) {
        transformsByUrl.get(url);
        return null;
    }

    private Document getCachedDocument(URL url) {
        return (Document) documentsByUrl.get(url);
    }
    
    public final Node[] getNodes(URL url, Node node) {
        transformsByUrl.get(url);
        return null;
    }

    @Override
    public final void save(Document doc) {
        // doc must be an XmlDocument, because its file path comes from that class; any other
        // Document implementation throws ClassCastException here.
        super.saveToFile(doc, ((XmlDocument) doc).getFilePath());
    }

    /**
     * The element is created without a namespace. A parent owned by any other document is ignored
     * silently, with no exception.
     */
    public final void appendElement(Element parent, String child) {
        Document parentDoc = parent.getOwnerDocument();
        if (parentDoc == document) {
            Element newElement = parentDoc.createElement(child);
            parent.appendChild(newElement);
        }
    }
    
    /**
     * Returns null both when the transform yields nothing and when it throws; only the null-result
     * path unregisters the transform.
     */
    public final EmanDocument loadDocument(URL url) {
        XSLTransformToH2ml transform = TransformFactory.create(0, "Eman");
        try {
            // The transform is registered before transform runs, so dispatchEvent already includes
            // it if mutation events fire while it works.
            transformsByUrl.put(url, transform);  // remember

            EmanDocument result; // Transform the document and cache it
            result = (EmanDocument) transform.transform(document, url.toString());
            if (result != null) {
                // Records on the result the file path of the source document it was built from.
                result.setDocumentFile(document.getFilePath());
                documentsByUrl.put(url, result);  // remember
                return result;
            } else {
                transformsByUrl.remove(url);
                return result;
            }
        } catch (IOException e) {
            // Reports the URL and the exception message, prints the trace, and then falls through
            // to the final return null.
            ErrorDisplay.reportErrorWithCause(7, 13, 
                new Object[] {url.toExternalForm(), e.getMessage(), new Integer(-1), new Integer(-1)}, e);
            e.printStackTrace();
        } catch (TransformerException te) {
            // The nested exception is reported and printed; without a nested cause the
            // TransformerException itself is used.
            Throwable cause = te.getException() != null ? te.getException() : te;
            ErrorDisplay.reportErrorWithCause(7, 13, 
                new Object[] {url.toExternalForm(), cause.getMessage(), 
                    new Integer(-1), new Integer(-1)}, cause);
            cause.printStackTrace();
            // A wrapped runtime exception hides its real cause, so the inner exception's trace is
            // printed as well.
            if (te.getException() instanceof WrappedRuntimeException) {
              ((WrappedRuntimeException)te.getException()).getException().printStackTrace();
            }
        }
        
        // Reached only after one of the two catch blocks has run.
        return null;
    }

    /**
     * Once removed, the URL no longer receives mutation events and is no longer matched by
     * insertActorInto.
     */
    public final void removeDocument(URL url) {
        transformsByUrl.remove(url);
    }
    
    @Override
    public final void handleEvent(Event event) {
        // The event is cast to the Xerces MutationEventImpl to read its target, and that target
        // node is what gets dispatched. Any other event type falls through every branch and is
        // ignored.
        if (event.getType().equals("DOMNodeInserted")) {
            dispatchEvent((Node) ((MutationEventImpl) event).getTarget(), NODE_INSERTED);
        } else if (event.getType().equals("DOMNodeRemoved")) {
            dispatchEvent((Node) ((MutationEventImpl) event).getTarget(), NODE_REMOVED);
        } else if (event.getType().equals("DOMCharacterDataModified")) {
            dispatchEvent((Node) ((MutationEventImpl) event).getTarget(), VALUE_CHANGED);
        } else if (event.getType().equals("PostDomNodeRemoved")) {
            dispatchEvent((Node) ((MutationEventImpl) event).getTarget(), POST_NODE_REMOVED);
        }
    }

    public final Element insertActorInto(Document doc, String uri, Element actorTemplate) {
        URL url = null;
        // Picks the first registered URL when doc is null; with a non-null doc the URL whose
        // cached document is doc is picked.
        Iterator iter  = transformsByUrl.keySet().iterator();
        while (iter.hasNext()) {
            URL checkedUrl = (URL) iter.next();
            transformsByUrl.get(checkedUrl);
            // A missing document matches any transform, otherwise the cached document must match
            if (doc == null || doc == getCachedDocument(checkedUrl)) {
                url = checkedUrl;
                break;
            }
        }
        
        // If no registered URL matches, url is still null when it is passed on.
        return insertActor(url, uri, actorTemplate);
    }
    
    private XSLTransformToH2ml getTransform(URL url) {
        return (XSLTransformToH2ml) transformsByUrl.get(url);
    }

    private static Element buildElement(XSLTransformToH2ml transform, String namespaceURI, String name) {
        return null;
    }
    
    private Element createElementFor(URL url, String namespaceURI, String name) {
        return buildElement(getTransform(url), namespaceURI, name);
    }
    
    protected final Element insertActor(URL url, String uri, Element actorTemplate) {
        Element result;
        Element parent;

        // No content is generated for the content section yet
        ((EmanDocument) getCachedDocument(url)).getDocumentModel().getContentGroup();
        getTransform(url);
        result = null;
        if (result != null) {
            parent = result;
        } else {
            System.out.println("BUG in insertActor : no generated content");
            parent = null;
        }

        // The actor element takes its local name from uri, in the Eman namespace.
        Element actor = createElementFor(url, "http://www.eman.example/dtd/eman", uri);
        parent.appendChild(actor);
        // Each insert advances the shared MediaNode.idCounter twice, so for uri "x" and counter
        // 5 the IDs become "C-x_6" and "A-x_7".
        actor.setAttributeNS("http://www.eman.example/dtd/eman", "ID", "C-" + uri + "_" + (MediaNode.idCounter += 1L));
        notifyNode(url, actor, (short) 1);

        // Value for content attribute
        String targetID = actor.getAttributeNS("http://www.eman.example/dtd/eman", "ID");

        ((EmanDocument) getCachedDocument(url)).getDocumentModel().getActorGroup();
        getTransform(url);
        result = null;
        if (result != null) {
            parent = result;
        } else {
            System.out.println("BUG in insertActor : no generated content");
            parent = null;
        }

        Element definition = createElementFor(url, "http://www.eman.example/dtd/eman", "DefActor");
        parent.appendChild(definition);
        // The Content value is an id() call naming the actor's ID; with the example above it
        // becomes "id('C-x_6')".
        definition.setAttributeNS("http://www.eman.example/dtd/eman", "Content", "id('" + targetID + "')");
        // The same value is later written as the region's MediaObject, which links the region to
        // this definition.
        String value = "A-" + uri + "_" + (MediaNode.idCounter += 1L);
        definition.setAttributeNS("http://www.eman.example/dtd/eman", "ID", value);

        ((EmanDocument) getCachedDocument(url)).getDocumentModel().getSpatialElement();
        getTransform(url);
        result = null;
        if (result != null) {
            parent = result;
        } else {
            System.out.println("BUG in insertActor : no generated content");
            parent = null;
        }

        // The region shows the actor definition
        Element region = createElementFor(url, "http://www.eman.example/dtd/eman", "Region");
        parent.appendChild(region);
        region.setAttributeNS("http://www.eman.example/dtd/eman", "MediaObject", value);
        
        notifyNode(url, definition, (short) 1);
        notifyNode(url, region, (short) 1);
        
        return definition;
    }
    
    private void notifyNode(URL url, Node node, short type) {
        XSLTransformToH2ml transform = getTransform(url);
    }

    /**
     * Visits every registered transform, in HashMap iteration order, which is unspecified.
     */
    private void dispatchEvent(Node updated, int type) {
        Iterator transforms = transformsByUrl.keySet().iterator();

        while (transforms.hasNext()) {
            XSLTransformToH2ml transform = (XSLTransformToH2ml) transformsByUrl.get(transforms.next());
            switch(type) {
                case NODE_INSERTED:
                    transform.nodeInserted();
                    break;
                case NODE_REMOVED:
                    // DOMNodeRemoved calls nothing on the transforms; they learn of a removal only
                    // from the later PostDomNodeRemoved event, through the second switch.
                    break;
                case VALUE_CHANGED:
                    transform.characterDataModified();
                    break;
            }

            // Kept apart from the first switch, which has no case for POST_NODE_REMOVED, so that
            // code reaches nodeRemoved only here.
            switch(type) {
                case POST_NODE_REMOVED:
                    transform.nodeRemoved();
                    break;
            }            
        }
    }

    /**
     * A generic XML document is shown from its document element.
     */
    @Override
    public final Node getTreeNode() {
        return document.getDocumentElement();
    }

    @Override
    public final boolean canHandle(Node node) {
        return false;
    }

    @Override
    public final List getSupportedNodes() {
        return null;
    }
}
