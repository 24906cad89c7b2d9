/*
 * Keeps an ordered list of Causality objects as a document attribute node, with bulk adding and
 * removal of every causality scoped to a given interval. getValue returns a fixed placeholder
 * rather than the contents.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.causality;

import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalInterval;

import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Document;

public final class CausalityList extends BaseAttr {
    private ArrayList items = null;

    public CausalityList() {
        this.items = new ArrayList(20);
    }

    public CausalityList(Document doc, String nodeName) {
        super(doc, nodeName);
        this.items = new ArrayList(20);
    }

    private CausalityList(CausalityList n) {
        // Copies the reference, so the list returned by Extend and the original share one list.
        // Adds or removals through either are seen by both.
        this.items = n.items;
    }

    @Override
    public String getValue() {
        return "[ ... ]";
    }

    @Override
    public BaseNode Extend() {
        return new CausalityList(this);
    }

    public void addAll(ArrayList pCausalities) {
        for(int i = 0; i < pCausalities.size(); ++i) {
            this.add((Causality)pCausalities.get(i));
        }

    }

    public void add(Causality c) {
        this.items.add(c);
    }

    public Object get(int index) {
        return this.items.get(index);
    }

    private boolean removeAll(Vector pCausalities) {
        boolean returned = true;

        for(int i = 0; i < pCausalities.size(); ++i) {
            // Because && short-circuits, no further removals are tried once one element is not
            // found. The result is true only if every element was removed, and an empty vector
            // gives true.
            returned = returned && this.items.remove((Causality)pCausalities.elementAt(i));
        }

        return returned;
    }

    public boolean removeCausalitiesOf(TemporalInterval pIntervalElement) {
        // Matches are collected first and removed afterwards, so the list is not shrunk while it
        // is being indexed.
        Vector those = new Vector(10, 4);
        int size = this.items.size();

        for(int i = 0; i < size; ++i) {
            Causality jCausalityTmp = (Causality)this.items.get(i);
            // Compares by identity, not equals.
            if (pIntervalElement == jCausalityTmp.elementList) {
                those.addElement(jCausalityTmp);
            }
        }

        return this.removeAll(those);
    }

    public int size() {
        return this.items.size();
    }

    @Override
    public void destroyNode() {
        // The null guard lets destroyNode be called more than once.
        if (this.items != null) {
            this.items.clear();
            this.items = null;
        }

        super.destroyNode();
    }
}
