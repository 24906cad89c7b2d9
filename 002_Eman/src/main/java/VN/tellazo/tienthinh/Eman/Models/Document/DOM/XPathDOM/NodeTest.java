/*
 * Holds the single test of an XPath step, either a NameTest or a TypeTest child, and renders that
 * child. Both add methods refuse when any child already exists, so a node test carries at most one
 * test. The getters tell the two kinds apart by the child's node name and return null when it does
 * not match.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.DOM.XPathDOM;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;

public final class NodeTest extends XPathNode
{
    public NodeTest(Document ownerDocument)
    {
        super(ownerDocument, "NodeTest");
    }

    public final NameTest getNameTest()
    {
        XPathNode   n;
        if (getChildNodes().getLength() >= 1) {
            n = (XPathNode) getFirstChild();
            // A TypeTest child gives null here, and likewise getTypeTest gives null for a NameTest
            // child.
            if (n.getNodeName() == "NameTest") {
                return (NameTest) n;
            }
        }
        return null;
    }
    
    public final TypeTest getTypeTest()
    {
        XPathNode   n;
        if (getChildNodes().getLength() >= 1) {
            n = (XPathNode) getFirstChild();
            if (n.getNodeName() == "TypeTest") {
                return (TypeTest) n;
            }
        }
        return null;
    }
    
    public final boolean hasNameTest()
    {
        return getFirstChild() instanceof NameTest;
    }
    
    public final NameTest addNameTest(String prefix, String localPart) throws
            DOMException {
        if (getChildNodes().getLength() > 0) {
            throw new DOMException(DOMException.HIERARCHY_REQUEST_ERR,
                    "Only one NameTest allowed at NodeTest level");
        }
        NameTest  nameTest = new NameTest(getOwnerDocument());
        
        // A null prefix leaves the Prefix attribute unset rather than storing null in it.
        if (prefix != null) {
            nameTest.setPrefix(prefix);
        }
        nameTest.setLocalPart(localPart);
        appendChild(nameTest);
        return nameTest;
    }
    
    public final TypeTest addTypeTest(int type) throws DOMException
    {
        if (getChildNodes().getLength() > 0) {
            throw new DOMException(DOMException.HIERARCHY_REQUEST_ERR,
                    "Only one TypeTest allowed at NodeTest level");
        }
        TypeTest    typeTest = new TypeTest(getOwnerDocument());
        typeTest.setType(type);
        appendChild(typeTest);
        return typeTest;
    }

    /**
     * Rendering requires a child; on an empty NodeTest, getFirstChild is null and the call fails.
     */
    @Override
    public final void appendTo(StringBuffer buffer)
    {
        ((XPathNode)getFirstChild()).appendTo(buffer);
    }
}
