/*
 * Extends the plain XML tree builder so that selection, refresh, insertion and removal also follow
 * the references of the node involved. Selection and refresh first work out the related elements.
 * For a logic element these are its source, target and media; for an actor, its filter and region.
 * Elements whose mref, sref, tref or linkref attribute holds the node's ID are found by XPath.
 * Each related element is passed to the base class; selection handles the node itself last,
 * refresh first. Edits under logic elements and all removals go through the document's handler
 * rather than plain DOM calls.
 */
package VN.tellazo.tienthinh.Eman.Controls.Structure;


import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocHandler;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.DocumentHandler;
import VN.tellazo.tienthinh.Eman.Models.Document.ResolvableElement;
import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.ActorElement;
import VN.tellazo.tienthinh.Eman.Models.Document.logic.ReferenceElement;
import VN.tellazo.tienthinh.Eman.Models.Document.logic.LogicLinkElement;
import VN.tellazo.tienthinh.Eman.Models.Document.logic.SchemaValidator;
import com.sun.org.apache.xpath.internal.XPathAPI;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.traversal.NodeFilter;
import org.w3c.dom.traversal.NodeIterator;

/*
	Tree builder which also follows the references of the selected element:
		- logic elements with their source, target and media
		- actors with their filter, region and the elements referring to them
		- spatial, temporal and area elements with the elements referring to them
 */

public class ReferenceTreeBuilder extends XMLTreeBuilder {

    /**
     * Only forwards the view to the base builder; this subclass keeps no state of its own.
     */
    public ReferenceTreeBuilder (HierarchicalView pView) {
        super (pView);
    }

    /**
     *	Select the element and all elements which relate to it.
     *	For logic element, its ref element and its ref target, 
     *	media is also selected.
     *	For actor element, all elements referring to the actor
     *	are selected as well.
     */
    @Override
    public final void selectNode2 (Node pNode) {

        // Every node reaching this method is cast to BaseNode, so a node of another type fails
        // here with a ClassCastException.
        BaseNode vHostNode = (BaseNode) pNode;
        // For logic elements, and for an actor's filter and region, references are followed only
        // when the viewed reference is a whole Document rather than a subtree.
        boolean vIsDocument
                = this.getReference () instanceof Document;
        // The handler is fetched once; the actor branch uses it to attach the region and to record
        // each referring node.
        DocumentHandler d = this.getDocument ().getDocumentHandler ();
        //If the selected element is the object (logic) type element
        if (vHostNode.isLogicElement ()) {
            ReferenceElement vRef;
            // Source and target are selected only when present; the media is looked at only for an
            // animated reference.
            if (vIsDocument) {
                vRef = (ReferenceElement) pNode;
                if (vRef.getSourceElement () != null)
                    super.selectNode2 ((Node) vRef.getSourceElement ());
                if (vRef.getTargetElement () != null)
                    super.selectNode2 ((Node) vRef.getTargetElement ());
                //If it is animated element (ref to a media)
                if (vRef.isAnimated ()) {
                    // An animated reference is cast to LogicLinkElement to reach its media, which
                    // is selected only when set.
                    ResolvableElement vMediaNode
                            = ((LogicLinkElement) vRef).getMedia ();
                    if (vMediaNode != null)
                        super.selectNode2 ((Node) vMediaNode);
                }
            }
        }

        else if (pNode.getNodeName ().equals ( "DefActor" )) {
            ActorElement vActorNode = (ActorElement) pNode;
            if (vIsDocument) {
                // View option 0 gates the filter and option 1 the region; the filter is passed
                // without a null check, which the base selectNode2 tolerates because it ignores
                // null.
                if (this.getViewOptions ().isDereference (0))
                    super.selectNode2 ((Node) vActorNode.getFilter ());
                if (this.getViewOptions ().isDereference (1)
                ) {
                    if (vActorNode.getRegion () != null)
                        super.selectNode2 ((Node) vActorNode.getRegion ());
                }
            }
            // The region is attached whether or not the reference is a document, and even when it
            // is null.
            d.attachRegion (vActorNode.getRegion ());
            try {
                //search the nodes which refer to this actor
                NodeIterator iterator
                        = XPathAPI.selectNodeIterator (
                        ((EmanDocument) pNode.getOwnerDocument ())
                                .getSchema ()
                                .getValidator (),
                        "//*[@:mref='" + ((ResolvableElement) pNode).getID () + "']",
                        pNode.getOwnerDocument ()
                );
                Node vRelated;
                // Each referring node is both selected in the tree and added to the document
                // handler.
                while ((vRelated = iterator.nextNode ()) != null) {
                    super.selectNode2 (vRelated);
                    d.addNode (vRelated);
                }
            }
            catch (TransformerException e) {
                // XPath failures are only printed, so control still reaches the final selection of
                // the node itself.
                e.printStackTrace ();
            }
        }
        //(b) Spatial element
        else if (vHostNode.isSpatialElement ()) {
            // Spatial elements: nodes whose sref carries this ID are selected and, like actor
            // references, added to the handler.
            try {
                NodeIterator iterator
                        = XPathAPI.selectNodeIterator (
                        ((EmanDocument) pNode.getOwnerDocument ()).getSchema ().getValidator (),
                        "//*[@:sref='" + ((ResolvableElement) pNode).getID () + "']",
                        pNode.getOwnerDocument ()
                );
                Node vRelated;
                while ((vRelated = iterator.nextNode ()) != null) {
                    super.selectNode2 (vRelated);
                    this.getDocument ().getDocumentHandler ().addNode (vRelated);
                }
            }
            catch (TransformerException e) {
                e.printStackTrace ();
            }
        }
        //(c) Temporal element
        else if (vHostNode.isTemporalElement ()) {
            // Temporal elements: nodes whose tref carries this ID are selected but, unlike the
            // spatial case, not added to the handler.
            try {
                NodeIterator iterator
                        = XPathAPI.selectNodeIterator (
                        ((EmanDocument) pNode.getOwnerDocument ()).getSchema ().getValidator (),
                        "//*[@:tref='" + ((ResolvableElement) pNode).getID () + "']",
                        pNode.getOwnerDocument ()
                );
                Node vRelated;
                while ((vRelated = iterator.nextNode ()) != null) {
                    super.selectNode2 (vRelated);
                }
            }
            catch (TransformerException e) {
                e.printStackTrace ();
            }
        }
        //(d) Continuous medium, divide into areas
        else if (pNode.getNodeName ().equals ( "defarea" )) {
            // For defarea elements, nodes whose linkref carries this ID are only selected.
            try {
                NodeIterator iterator
                        = XPathAPI.selectNodeIterator (
                        ((EmanDocument) pNode.getOwnerDocument ()).getSchema ().getValidator (),
                        "//*[@:linkref='" + ((ResolvableElement) pNode).getID () + "']",
                        pNode.getOwnerDocument ()
                );
                Node vRelated;
                while ((vRelated = iterator.nextNode ()) != null) {
                    super.selectNode2 (vRelated);
                }
            }
            catch (TransformerException e) {
                e.printStackTrace ();
            }

        }
        //Default action: select the element itself
        super.selectNode2 (pNode);
    }

    /**
     *	To update the relations of the selected element which has 
     *	its properties changed
     */
    @Override
    public final void refreshNode (Node pNode) {
        // The node itself is refreshed before its related nodes; there is no logic-element branch
        // here, so a logic element refreshes only itself.
        super.refreshNode (pNode);
        // Here the document test asks the BaseNode itself instead of using instanceof Document as
        // selectNode2 does.
        boolean vIsDocument
                = ((BaseNode) this.getReference ()).isDocument ();
        BaseNode vHostNode = (BaseNode) pNode;
        // The validator stays null unless the owner document, its schema and the schema's
        // validator all exist; each reference search below is skipped when it is null, so such
        // nodes refresh only themselves.
        SchemaValidator validator = null;
        if (pNode.getOwnerDocument () != null)
            if (((EmanDocument) pNode.getOwnerDocument ()).getSchema () != null)
                if (((EmanDocument) pNode.getOwnerDocument ())
                        .getSchema ().getValidator () != null)
                    validator
                            = ((EmanDocument) pNode.getOwnerDocument ())
                            .getSchema ()
                            .getValidator ();

        if (pNode.getNodeName ().equals ( "DefActor" )) {
            ActorElement vActorNode = (ActorElement) pNode;
            if (vIsDocument) {
                // Same view options as in selectNode2: 0 gates the filter, 1 the region, and the
                // region is skipped when absent.
                if (this.getViewOptions ().isDereference (0))
                    super.refreshNode (vActorNode.getFilter ());
                if (this.getViewOptions ().isDereference (1)) {
                    if (vActorNode.getRegion () != null)
                        super.refreshNode (vActorNode.getRegion ());
                }
            }
            try {
                if (validator != null) {
                    //search the nodes which refer to this actor
                    NodeIterator iterator
                            = XPathAPI.selectNodeIterator (
                            ((EmanDocument) pNode.getOwnerDocument ())
                                    .getSchema ()
                                    .getValidator (),
                            "//*[@:mref='" + ((ResolvableElement) pNode).getID () + "']",
                            pNode.getOwnerDocument ()
                    );
                    // The loop reuses pNode as its iteration variable, so after the loop pNode no
                    // longer holds the argument.
                    while ((pNode = iterator.nextNode ()) != null) {
                        super.refreshNode (pNode);
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace ();
            }
        }
        //(b) Spatial element
        else
            if (vHostNode.isSpatialElement ()) {
                try {
                    if (validator != null) {
                        // Spatial elements refresh every node whose sref carries this ID, using
                        // the validator checked above as context node.
                        NodeIterator iterator
                                = XPathAPI.selectNodeIterator (
                                validator,
                                "//*[@:sref='" + ((ResolvableElement) pNode).getID () + "']",
                                pNode.getOwnerDocument ()
                        );
                        while ((pNode = iterator.nextNode ()) != null) {
                            super.refreshNode (pNode);
                        }
                    }
                }
                catch (Exception e) {
                    e.printStackTrace ();
                }
            }
            //(c) Temporal element
            else
                if (vHostNode.isTemporalElement ()) {
                    try {
                        if (validator != null) {
                            // Temporal elements refresh the nodes whose tref carries this ID.
                            NodeIterator iterator
                                    = XPathAPI.selectNodeIterator (
                                    validator,
                                    "//*[@:tref='" + ((ResolvableElement) pNode).getID () + "']",
                                    pNode.getOwnerDocument ()
                            );
                            while ((pNode = iterator.nextNode ()) != null) {
                                super.refreshNode (pNode);
                            }
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace ();
                    }

                }
                //(d) Continuous medium, divide into areas
                else
                    if (pNode.getNodeName ().equals ( "defarea" )) {
                        try {
                            if (validator != null) {
                                // defarea elements refresh the nodes whose linkref carries this
                                // ID.
                                NodeIterator iterator
                                        = XPathAPI.selectNodeIterator (
                                        validator,
                                        "//*[@:linkref='" + ((ResolvableElement) pNode).getID () + "']",
                                        pNode.getOwnerDocument ()
                                );
                                while ((pNode = iterator.nextNode ()) != null) {
                                    super.refreshNode (pNode);
                                }
                            }
                        }
                        catch (Exception e) {
                            e.printStackTrace ();
                        }


                    }
    }

    /**
     * Appends a new child; logic elements are handled by the document handler
     */
    @Override
    public final void appendChild2 (Element pParent, String pChildName) {
        // The parent is cast to ResolvableElement before any test, and only NullPointerException
        // is caught below.
        try {
            ResolvableElement vElement = (ResolvableElement) pParent;
            // For a logic parent the handler first receives the source, target and media (or null)
            // references and the link itself; only then is appendElement asked to add the child.
            if (vElement.isLogicElement ()) {
                ReferenceElement vRef = (ReferenceElement) pParent;
                EmanDocument vOwner
                        = (EmanDocument) pParent.getOwnerDocument ();
                EmanDocHandler vEditor
                        = (EmanDocHandler) vOwner.getDocumentHandler ();
                vEditor.updateReference (vRef.getSourceElement ());
                vEditor.updateReference (vRef.getTargetElement ());
                if (vRef.isAnimated ()) {
                    ResolvableElement vMediaRef
                            = ((LogicLinkElement) pParent).getMedia ();
                    //fall back to the element reference when there is no media
                    if (vMediaRef == null)
                        vMediaRef = ((LogicLinkElement) pParent).getElementRef ();
                    vEditor.updateReference (vMediaRef);
                }
                else {
                    // A non-animated link passes null in place of a media reference.
                    vEditor.updateReference ((ResolvableElement) null);
                }
                vEditor.updateLink ((ReferenceElement) pParent);
                vEditor.appendElement (pParent, pChildName, null, 0, null, true);
            }
            else {
                // Any other parent gets a plain DOM append from the base class.
                super.appendChild2 (pParent, pChildName);
            }

        }
        catch (NullPointerException e) {
            // A null anywhere in this path is printed and logged as a warning rather than
            // propagated to the menu action.
            e.printStackTrace ();
            ErrorDisplay.traceMessage(this,
                    "appendElement(Element pParent, String pChildName)",
                    0,
                    " Warning: " + e);
        }
    }

    /**
     * Insert a tree node before the specified ref node. This is called
     * automatically when the user choose any insert operation
     */
    @Override
    protected final void insertChild (Element pParent,
                                      Element pRefChild,
                                      String pChildName) {

        // Unlike appendChild2, the test is instanceof ReferenceElement, so other parents reach the
        // base class without any cast.
        if (pParent instanceof ReferenceElement) {
            EmanDocument vOwner
                    = (EmanDocument) pParent.getOwnerDocument ();
            EmanDocHandler vEditor
                    = (EmanDocHandler) vOwner.getDocumentHandler ();
            // Same preparation sequence as appendChild2: source, target, then media, element
            // reference or null, then the link.
            vEditor.updateReference (((ReferenceElement) pParent).getSourceElement ());
            vEditor.updateReference (((ReferenceElement) pParent).getTargetElement ());
            ReferenceElement vRef
                    = (ReferenceElement) pParent;
            if (vRef.isAnimated ()) {
                ResolvableElement vMediaRef
                        = ((LogicLinkElement) pParent).getMedia ();
                //fall back to the element reference when there is no media
                if (vMediaRef == null)
                    vMediaRef = ((LogicLinkElement) pParent).getElementRef ();
                vEditor.updateReference (vMediaRef);
            }
            else {
                vEditor.updateReference ((ResolvableElement) null);
            }
            vEditor.updateLink ((ReferenceElement) pParent);
            try {
                // The parent is not passed on; the reference child is cast to ReferenceElement,
                // and only this call is guarded against a NullPointerException.
                vEditor.insertElement (pChildName,
                        (ReferenceElement) pRefChild, true, null);
            }
            catch (NullPointerException e) {
                e.printStackTrace ();
                ErrorDisplay.traceMessage(this,
                        "insertBefore(Element pParent, Element pRefChild, String pChildName)",
                        0,
                        " Warning: " + e);
            }
        }
        else {
            // Non-reference parents get a plain DOM insertBefore from the base class.
            super.insertChild (pParent, pRefChild, pChildName);
        }

    }

    /**
     *  Removes the element together with all its dependencies
     *  through the document handler.
     */
    @Override
    public final void removeElement2 (Element pSelectEl) {
        // Removal goes through the handler with ALL_DEPENDENCY instead of being detached from the
        // parent as in the base class.
        EmanDocument vOwner
                = (EmanDocument) pSelectEl.getOwnerDocument ();
        DocumentHandler vEditor
                = vOwner.getDocumentHandler ();
        vEditor.removeNode (pSelectEl, EmanDocHandler.ALL_DEPENDENCY);
    }

    @Override
    protected NodeFilter createNodeFilter () {
        // Creates a ReferenceNodeFilter bound to this builder on every call and stores it in the
        // shared filter field, replacing any earlier one, where the base class creates its filter
        // only once.
        return filter = new ReferenceNodeFilter (this);
    }
}
