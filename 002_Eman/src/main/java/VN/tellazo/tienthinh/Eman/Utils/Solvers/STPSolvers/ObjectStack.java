/*
 * A stack of arcs built on Vector: push adds at the end, pop takes from the end, and pushBottom
 * puts an element beneath all others so it is popped last.
 */
package VN.tellazo.tienthinh.Eman.Utils.Solvers.STPSolvers;

import VN.tellazo.tienthinh.Eman.Models.Graphs.AbstractArc;

import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Vector;

// Stack of arcs
public final class ObjectStack extends Vector {
    public ObjectStack() {
        // Initial capacity 100; an increment of 0 makes Vector double its capacity when full.
        super(100, 0);
    }

    /**
     * Marks each arc selected and adds it in list order, so the list's last arc pops first; a null
     * list, or a null element, ends filling through the caught NullPointerException.
     */
    public ObjectStack(Vector pList) {

        this();

        try {
            Enumeration lEnum = pList.elements();
            Object lTmp;
            AbstractArc lArc;

            while (lEnum.hasMoreElements()) {
                lTmp = lEnum.nextElement();
                lArc = (AbstractArc) lTmp;
                lArc.selected = true;
                addElement(lTmp);
            }
        } catch (NullPointerException e) {
            return;
        }

    }


    public final Object pop()
            throws NoSuchElementException {
        Object lObj = null;
        int lSize;

        // Returns null on an empty stack instead of throwing.
        if ((lSize = size()) != 0) {
            lObj = lastElement();
            removeElementAt(size() - 1);
        }

        return lObj;
    }


    public final void push(Object pArc) {
        addElement(pArc);
    }

    public final void pushBottom(Object pArc) {
        insertElementAt(pArc, 0);
    }
}
