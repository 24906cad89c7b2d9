/*
 * Builds the XML tree for the hierarchical view and performs its structural edits on the DOM. It
 * inserts, appends and removes nodes and fuses sibling segments into one. Most edits are bracketed
 * by startEditing and endEditing on the affected node. The tree shows only the nodes accepted by a
 * SegmentNodeFilter.
 */
package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.AudioStructuredView.ASHierarchicalView;

import VN.tellazo.tienthinh.Eman.Controls.Structure.XMLTreeBuilder;
import VN.tellazo.tienthinh.Eman.Models.Document.ResolvableElement;
import VN.tellazo.tienthinh.Eman.Models.Document.xml.XmlDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.movie.region.VideoSegment;

import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.events.Event;
import org.w3c.dom.traversal.NodeFilter;

public final class HierarchicalDocumentView extends XMLTreeBuilder {

    public HierarchicalDocumentView(ASHierarchicalView pView) {
        super(pView);
    }

    @Override
    public final void handleEvent(Event pEvent) {
        super.handleEvent(pEvent);
    }

    @Override
    public final void removeElement2(Element pElement) {
        // The parent is captured before removal, because the removed element no longer points to
        // it afterwards.
        Node vAncestor = pElement.getParentNode();

        startEditing(vAncestor);
        super.removeElement2(pElement);
        endEditing(vAncestor);
    }

    /**
     * A name starting with "#text" inserts a text node. Any other name inserts a new element with
     * that name. Under the DOM rules, a null reference element appends the node at the end.
     */
    @Override
    protected final void insertChild(Element pElement, Element pRefElement,
                                     String pName) {
        startEditing(pElement);
        XmlDocument vDocument = (XmlDocument) pElement.getOwnerDocument();

        if (pName.startsWith("#text")) {
            pElement.insertBefore(vDocument.createTextNode("text"), pRefElement);
        } else {
            pElement.insertBefore((ResolvableElement) vDocument.createElement(pName), pRefElement);
        }
        endEditing(pElement);
    }

    /**
     * Unlike insertChild, this method runs without a startEditing and endEditing bracket.
     */
    @Override
    public final void appendChild2(Element pElement, String pName) {
        XmlDocument vDocument = (XmlDocument) pElement.getOwnerDocument();

        if (pName.startsWith("#text")) {
            pElement.appendChild(vDocument.createTextNode("Text"));
        } else {
            pElement.appendChild((ResolvableElement) vDocument.createElement(pName));
        }
    }

    @Override
    public final void selectNode2(Node pNode) {
        super.selectNode2(pNode);
    }

    @Override
    public final void refreshNode(Node pNode) {
        super.refreshNode(pNode);
    }

    /**
     * The filter is created once and cached in the inherited field, so every later call returns
     * the same instance.
     */
    @Override
    protected final NodeFilter createNodeFilter() {
        if (filter == null) {
            filter = new SegmentNodeFilter(this);
        }

        return filter;
    }


    /**
     * Replaces sibling segments with one new segment. It takes the Start_Time and ID of the first
     * segment, the Stop_Time of the last, and SegmentType pType, and it receives the children of
     * all of them. Example: segments 10–20 and 20–35 fused as "Shot" become one "Shot" from 10 to
     * 35. The list should be in document order, since the first and last entries set the times.
     */
    protected final void fuseSegments(String pType, List pSegments) {
        VideoSegment vFirst = (VideoSegment) pSegments.get(0);
        // Taken before the removals, since a removed node no longer has siblings. A null value
        // makes the insertBefore below append at the end.
        VideoSegment vLastNext = (VideoSegment)((VideoSegment) pSegments.get(pSegments.size()-1)).getNextSibling() ;
        VideoSegment vParent = (VideoSegment) vFirst.getParentNode();
        ResolvableElement vSegment ;
        // If any segment has a different parent, the method prints a message and returns before
        // anything is edited.
        for (int i = 1; i < pSegments.size(); i++)
        {
            //So sanh Node Parent
            if((vSegment= (ResolvableElement)pSegments.get(i)).getParentNode() != vParent)
            {
                System.out.println(" VSHierarchicalDocument In fusionInVideoSegement ID= "+ vSegment.getID() + " hasn't the meme parent, so can't be fused") ;
                return ;
            }
        }

        startEditing(vParent);
        VideoSegment vVideoSegment;
        // Every segment except the last is deselected before removal. The base removeElement2 is
        // called directly, so the editing bracket of the override is not nested inside the one
        // opened above.
        for (int i = 0; i < pSegments.size() - 1; i++)
        {
            vVideoSegment = (VideoSegment) pSegments.get(i);

            vVideoSegment.setSelected(false);
            super.removeElement2(vVideoSegment);
        }
        super.removeElement2((Element)pSegments.get(pSegments.size()-1)); //Remove last
        vVideoSegment = (VideoSegment) vFirst.getOwnerDocument().createElement("VideoSegment");

        // The attributes are read from elements that have already been removed. Detaching a DOM
        // element keeps its attributes.
        vVideoSegment.setAttributeNS("http://www.eman.example/dtd/eman", "Start_Time",
                ((ResolvableElement) pSegments.get(0)).getAttribute(
                        "Start_Time"), (short) 1);

        vVideoSegment.setAttributeNS("http://www.eman.example/dtd/eman", "Stop_Time",
                ((ResolvableElement) pSegments.get(pSegments.size() - 1)).getAttribute(
                        "Stop_Time"), (short) 1);
        vVideoSegment.setAttributeNS("http://www.eman.example/dtd/eman", "SegmentType",
                pType, (short) 1);

        vVideoSegment.setAttributeNS("http://www.eman.example/dtd/eman", "ID",
                ((VideoSegment) pSegments.get(0)).getAttribute(
                        "ID"), (short) 1);

        for (int i = 0; i < pSegments.size(); i++)
        {
            if((vSegment= (ResolvableElement)pSegments.get(i)).hasChildNodes())
            {
                for (int j = 0; j < vSegment.getChildNodes().getLength(); j++)
                {
                    vVideoSegment.appendChild(vSegment.getChildNodes().item(j));
                }
            }
        }
        vParent.insertBefore(vVideoSegment, vLastNext);

        endEditing(vParent);
    }

}
