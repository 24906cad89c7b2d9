/*
 * Wraps a metadata element in the document tree and reads the text of its child elements by name.
 * Each getter walks the direct children in order and takes the first one with the wanted name. It
 * then returns the data of that child's first "#text" node, or "" when either is missing.
 * getCommentText and getCreationLocationText add one level: they look for the Tag child inside the
 * first Comment or CreationLocation element. The class declares no fields, so every call rescans
 * the children, and isMetaInfoTag is a static name test that needs no instance.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.metadata;

import VN.tellazo.tienthinh.Eman.Models.Document.dom.CharacterDataNode;
import VN.tellazo.tienthinh.Eman.Models.Document.movie.region.BaseElement;

import org.w3c.dom.Document;

public final class MetaInfoBlock extends BaseElement {

    public MetaInfoBlock(Document OwnerDocument, String NodeName) {
        super(OwnerDocument, NodeName);
    }

    /**
     * Example: for a direct child <Confidence>0.8</Confidence> this returns "0.8". For
     * <Confidence/> or no Confidence child it returns "", so callers cannot tell a missing element
     * from an empty one.
     */
    public final String getConfidence() {
        BaseElement confidenceElement = null;
        for (int i = 0; i < getChildNodes().getLength(); i++) {
            if (getChildNodes().item(i).getNodeName().equals("Confidence")) {
                // The break keeps the first Confidence child and ignores later ones; the cast
                // throws ClassCastException if that child is not a BaseElement.
                confidenceElement = (BaseElement) getChildNodes().item(i);
                break;
            }
        }
        if (confidenceElement != null) {
            if (confidenceElement.hasChildNodes())
                for (int i = 0; i < confidenceElement.getChildNodes().getLength(); i++) {
                    // DOM gives text nodes the name "#text", so comments and nested elements are
                    // skipped. Only the first text node is returned, so text interrupted by
                    // another node comes back partial.
                    if (confidenceElement.getChildNodes().item(i).getNodeName().equals("#text"))
                        return ((CharacterDataNode) confidenceElement.getChildNodes().item(i)).getData();
                }
        }
        // Reached when there is no Confidence child or it holds no text node.
        return "";
    }

    /**
     * Same lookup as getConfidence, applied to the first Version child; the text is returned as
     * is, without parsing.
     */
    public final String getVersion() {
        BaseElement versionElement = null;
        for (int i = 0; i < getChildNodes().getLength(); i++) {
            if (getChildNodes().item(i).getNodeName().equals("Version")) {
                versionElement = (BaseElement) getChildNodes().item(i);
                break;
            }
        }
        if (versionElement != null) {
            if (versionElement.hasChildNodes())
                for (int i = 0; i < versionElement.getChildNodes().getLength(); i++) {
                    if (versionElement.getChildNodes().item(i).getNodeName().equals("#text"))
                        return ((CharacterDataNode) versionElement.getChildNodes().item(i)).getData();
                }
        }
        return "";
    }

    /**
     * Same lookup as getConfidence, applied to the first LastUpdate child, returned as raw text.
     */
    public final String getLastUpdate() {
        BaseElement lastElement = null;
        for (int i = 0; i < getChildNodes().getLength(); i++) {
            if (getChildNodes().item(i).getNodeName().equals("LastUpdate")) {
                lastElement = (BaseElement) getChildNodes().item(i);
                break;
            }
        }
        if (lastElement != null) {
            if (lastElement.hasChildNodes())
                for (int i = 0; i < lastElement.getChildNodes().getLength(); i++) {
                    if (lastElement.getChildNodes().item(i).getNodeName().equals("#text"))
                        return ((CharacterDataNode) lastElement.getChildNodes().item(i)).getData();
                }
        }
        return "";
    }

    /**
     * Two-step lookup: first the Comment child of this element, then the first child of that
     * Comment whose node name equals Tag exactly and case-sensitively. With Tag "A" and
     * <Comment><A>x</A></Comment>, this returns "x".
     */
    public final String getCommentText(String Tag) {
        BaseElement commentElement = null;
        for (int i = 0; i < getChildNodes().getLength(); i++) {
            if (getChildNodes().item(i).getNodeName().equals("Comment")) {
                commentElement = (BaseElement) getChildNodes().item(i);
                break;
            }
        }
        BaseElement innerElement = null;
        // An empty Comment gives a zero-length loop, and a null Tag matches nothing because
        // String.equals(null) is false. Either way innerElement stays null and the method returns
        // "".
        if (commentElement != null)
            for (int i = 0; i < commentElement.getChildNodes().getLength(); i++)
                if (commentElement.getChildNodes().item(i).getNodeName().equals(Tag)) {
                    innerElement = (BaseElement) commentElement.getChildNodes().item(i);
                    break;
                }
        if (innerElement != null) {
            if (innerElement.hasChildNodes())
                for (int i = 0; i < innerElement.getChildNodes().getLength(); i++) {
                    if (innerElement.getChildNodes().item(i).getNodeName().equals("#text"))
                        return ((CharacterDataNode) innerElement.getChildNodes().item(i)).getData();
                }
        }
        return "";
    }

    /**
     * Same single-level lookup as getConfidence, applied to the first PrivateIdentifier child.
     */
    public final String getPrivateIdentifier() {
        BaseElement privateIdentifierElement = null;
        for (int i = 0; i < getChildNodes().getLength(); i++) {
            if (getChildNodes().item(i).getNodeName().equals("PrivateIdentifier")) {
                privateIdentifierElement = (BaseElement) getChildNodes().item(i);
                break;
            }
        }
        if (privateIdentifierElement != null) {
            if (privateIdentifierElement.hasChildNodes())
                for (int i = 0; i < privateIdentifierElement.getChildNodes().getLength(); i++) {
                    if (privateIdentifierElement.getChildNodes().item(i).getNodeName().equals("#text"))
                        return ((CharacterDataNode) privateIdentifierElement.getChildNodes().item(i)).getData();
                }
        }
        return "";
    }

    /**
     * Same two-step lookup as getCommentText, but the container searched is the first
     * CreationLocation child.
     */
    public final String getCreationLocationText(String Tag) {
        BaseElement locationElement = null;
        for (int i = 0; i < getChildNodes().getLength(); i++) {
            if (getChildNodes().item(i).getNodeName().equals("CreationLocation")) {
                locationElement = (BaseElement) getChildNodes().item(i);
                break;
            }
        }
        BaseElement innerElement = null;
        if (locationElement != null)
            for (int i = 0; i < locationElement.getChildNodes().getLength(); i++)
                if (locationElement.getChildNodes().item(i).getNodeName().equals(Tag)) {
                    innerElement = (BaseElement) locationElement.getChildNodes().item(i);
                    break;
                }
        if (innerElement != null) {
            if (innerElement.hasChildNodes())
                for (int i = 0; i < innerElement.getChildNodes().getLength(); i++) {
                    if (innerElement.getChildNodes().item(i).getNodeName().equals("#text"))
                        return ((CharacterDataNode) innerElement.getChildNodes().item(i)).getData();
                }
        }
        return ("");
    }

    /**
     * Returns the CreationTime text unparsed, so any time format is left to the caller.
     */
    public final String getCreationTime() {
        BaseElement creationTimeElement = null;
        for (int i = 0; i < getChildNodes().getLength(); i++) {
            if (getChildNodes().item(i).getNodeName().equals("CreationTime")) {
                creationTimeElement = (BaseElement) getChildNodes().item(i);
                break;
            }
        }
        if (creationTimeElement != null) {
            if (creationTimeElement.hasChildNodes())
                for (int i = 0; i < creationTimeElement.getChildNodes().getLength(); i++) {
                    if (creationTimeElement.getChildNodes().item(i).getNodeName().equals("#text"))
                        return ((CharacterDataNode) creationTimeElement.getChildNodes().item(i)).getData();
                }
        }
        return "";
    }

    /**
     * Exact, case-sensitive match against a fixed set of names: the MetaInfo container itself, the
     * names read by this class, and further ones such as Creator and Rights. A null tag throws
     * NullPointerException because equals is called on it.
     */
    public static boolean isMetaInfoTag(String elementTag) {
        return elementTag.equals("MetaInfo") ||
                elementTag.equals("Confidence") ||
                elementTag.equals("Version") ||
                elementTag.equals("LastUpdate") ||
                elementTag.equals("Comment") ||
                elementTag.equals("PublicIdentifier") ||
                elementTag.equals("PrivateIdentifier") ||
                elementTag.equals("Creator") ||
                elementTag.equals("CreationLocation") ||
                elementTag.equals("CreationTime") ||
                elementTag.equals("Instrument") ||
                elementTag.equals("Rights") ||
                elementTag.equals("Package") ||
                elementTag.equals("Country") ||
                elementTag.equals("AdministrativeUnit") ||
                elementTag.equals("PostalAddress") ||
                elementTag.equals("AddressLine") ||
                elementTag.equals("InternalCoordinates") ||
                elementTag.equals("InternalCoordinates") ||
                elementTag.equals("InternalCoordinates");

    }
}
