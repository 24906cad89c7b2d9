/*
 * Keeps an ordered list of Causality entries as a BaseAttr; entries are added through
 * setOwnerElement or addAll, read by position and removed by Relation. getValue reports the
 * placeholder "[ ... ]" rather than the entries. Extend returns a new list that shares the same
 * backing ArrayList, so additions, removals and destroyNode through either object affect both.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.Time;

import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.Relations.Relation;

import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Document;

public final class CausalityList extends BaseAttr {
    ArrayList items = null;

    public CausalityList() {
        super();
        items = new ArrayList(20);
    }

    public CausalityList(Document aDoc, String aName) {
        super(aDoc, aName);
        items = new ArrayList(20);
    }

    private CausalityList(CausalityList copy) {
        super();
        items = copy.items;
    }

    private Vector collectByRelation(Relation r) {
        Vector list = new Vector(10, 4);
        Causality item;
        int n = items.size();

        for (int i = 0; i < n; i++) {
            item = (Causality) items.get(i);

            // Matches by reference identity, so a null r collects the entries whose relation is
            // null.
            if (r == item.getRelation()) {
                list.addElement(item);
            }
        }

        return list;
    }

    @Override
    public final String getValue() {
        return "[ ... ]";

    }

    @Override
    public final BaseNode Extend() {
        return (new CausalityList(this));
    }

    public final void addAll(ArrayList src) {
        for (int i = 0; i < src.size(); i++) {
            // Each element is cast to Causality; a non-Causality element throws
            // ClassCastException, and the elements before it stay added.
            setOwnerElement((Causality) src.get(i));
        }
    }

    public final void setOwnerElement(Causality item) {
        items.add(item);
    }

    public final Object get(int i) {
        return items.get(i);
    }

    private boolean removeAll(Vector src) {
        boolean done = true;

        for (int i = 0; i < src.size(); i++) {
            // ArrayList.remove matches with equals, which Causality does not override, so matching
            // is by identity. Each call drops only the first occurrence, and the result is true
            // only if every call found its element.
            done = done && items.remove((Causality) src.elementAt(i));
        }

        return done;
    }

    public final boolean removeByRelation(Relation r) {
        return (removeAll(collectByRelation(r)));
    }

    public final int count() {
        return items.size();
    }

    @Override
    public final void destroyNode() {
        if (items != null) {
            items.clear();
            // Afterwards count, get and setOwnerElement throw NullPointerException; the null check
            // lets destroyNode run twice without failing.
            items = null;
        }
        super.destroyNode();
    }

}
