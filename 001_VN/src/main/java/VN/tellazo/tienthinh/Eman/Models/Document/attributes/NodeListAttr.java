/*
 * An attribute holding a list of DOM nodes. Its text form is the nodes' "ID" attribute values
 * joined by "; ". applyValue parses such text, looks each ID up from the document element and adds
 * the matches. Adds and removes are reported to the owner element.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.attributes;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import VN.tellazo.tienthinh.Eman.Models.Document.dom.BaseElement;

public final class NodeListAttr extends BaseAttr
{

    public NodeListAttr(Element element, String namespaceURI, String qualifiedName, String initialValue, short origin)
    {
        super(element, namespaceURI, qualifiedName, initialValue, origin);
        // The list stays null until the first addNode.
        nodes = null;
    }

    /**
     * While the list exists, the text is rebuilt on every call: nodes with IDs a and b give "a;
     * b", and an empty list gives "". With no list, whatever value already holds is returned.
     */
    public final String getValue()
    {
        StringBuffer text;
        (text = new StringBuffer("")).append("");
        if(nodes != null)
        {
            int i;
            if((i = nodes.size()) != 0)
            {
                for(int j = 0; j < i; j++)
                {
                    text.append(((Element)nodes.get(j)).getAttribute("ID"));
                    if(j < i - 1)
                        text.append("; ");
                }

            }
            value = text.toString();
        }
        return value;
    }

    /**
     * Clears the cached text and creates the list on first use. Duplicates are appended. The owner
     * must be a BaseElement to receive notifyObjListAdded.
     */
    public final void addNode(Node node)
    {
        value = null;
        if(nodes == null)
            nodes = new ArrayList(1);
        nodes.add(node);
        ((BaseElement)getOwnerElement()).notifyObjListAdded(this, node);
    }

    /**
     * Removes only the first equal entry. The owner is notified even when the node was not in the
     * list.
     */
    public final void removeNode(Node node)
    {
        value = null;
        if(nodes == null)
            nodes = new ArrayList(1);
        nodes.remove(node);
        getOwnerEmanElement().notifyObjListRemoved(this, node);
    }
    public final List getNodes()
    {
        return nodes;
    }

    /**
     * Existing nodes are removed from the end one at a time so each removal is notified. Both ';'
     * and ' ' act as delimiters, so "a; b" yields "a" and "b". IDs with no matching element are
     * skipped. The raw text is finally passed to the superclass.
     */
    protected final void applyValue(String ids)
    {
        if(nodes != null)
        {
            for(; nodes.size() > 0; removeNode((Node)nodes.get(nodes.size() - 1)));
        }
        BaseElement root;
        root = (BaseElement)getOwnerDocument().getDocumentElement();
        for(StringTokenizer tokenizer = new StringTokenizer(ids, "; "); tokenizer.hasMoreTokens();)
        {
            BaseElement element;
            if((element = root.findElementByID(tokenizer.nextToken())) != null)
                addNode(element);
        }

        super.applyValue(ids);
    }

    /**
     * Empties and drops the list without notifying the owner.
     */
    public final void destroyNode()
    {
        if(nodes != null)
        {
            nodes.clear();
            nodes = null;
        }
    }

    private List nodes;
}
