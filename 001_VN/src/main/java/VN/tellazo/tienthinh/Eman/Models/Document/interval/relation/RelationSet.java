package VN.tellazo.tienthinh.Eman.Models.Document.interval.relation;

import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.ResolvableElement;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.interval.IntervalElement;

import java.util.List;
import java.util.Vector;

import org.w3c.dom.Document;

/**
 * Attribute that keeps a list of relation elements with a running count.
 */
public final class RelationSet extends BaseAttr {
    private Vector relations = null;
    private int count = 0;


    /**
     * Khoi tao
     *
     * @param pOwnerDoc tai lieu so huu
     * @param pAttrName ten thuoc tinh
     */
    public RelationSet(Document pOwnerDoc, String pAttrName) {
        super(pOwnerDoc, pAttrName);
        // The vector starts with room for 10 and grows by 5.
        this.relations = new Vector(10, 5);
    }

    /**
     * Khoi tao
     *
     * @param pAttr mang cac thuoc tinh ve quan he
     */
    private RelationSet(RelationSet pAttr) {
        super(pAttr);
        // The copy shares the same vector, so adding or removing through either object changes
        // both lists.
        this.relations = pAttr.relations;
        this.count = pAttr.count;
    }

    /**
     * lay ve mang cac quan he
     *
     * @return mang quan he
     */
    public final Vector getRelations() {
        return relations;
    }

    /**
     * Nhan ban
     *
     * @return mot ban sao dung chung danh sach quan he
     */
    @Override
    public final BaseNode Extend() {
        return new RelationSet(this);
    }

    /**
     * Them mot doi tuong quan he vao danh danh sach cac quan he hien tai
     *
     * @param pInterval quan he moi
     */
    public final boolean addRelation(IntervalElement pInterval) {
        relations.addElement(pInterval);
        // Count goes up on every add, duplicates included.
        count++;
        return true;
    }

    /**
     * Lay ve doi tuong quan he theo tru theo doi tuong do.
     *
     * @param pObj     Doi tuong lien quan
     * @param pName    Ten quan he, hoac "all" cho moi quan he
     * @param pAccType vi tri cua doi tuong (dau tien hay thu hai)
     * @return quan he
     */
    public final Vector findRelations(ResolvableElement pObj, String pName, String pAccType) {
        // With "all" the position argument is ignored and a relation matches when either side has
        // the object's ID; any other name needs "first" or "second", else null is returned instead
        // of an empty list.
        Vector vRetRel = new Vector();

        int vIndex = 0, vLenRelationList = relations.size();

        if (pName.equals("all")) {
            // Each relation must resolve both sides to non-null objects, or getID throws.
            for (; vIndex < vLenRelationList; vIndex++)
                if (((IntervalElement) relations.elementAt(vIndex)).getFirstInterval().getID().equals(pObj.getID()) ||
                        ((IntervalElement) relations.elementAt(vIndex)).getSecondInterval().getID().equals(pObj.getID()))
                    vRetRel.addElement(relations.elementAt(vIndex));
        } else
            // kiem tra o doi tuong dau tien cua quan he
            if (pAccType.equals("first")) {
                for (; vIndex < vLenRelationList; vIndex++)
                    if (((IntervalElement) relations.elementAt(vIndex)).getFirstInterval().getID().equals(pObj.getID()) &&
                            ((IntervalElement) relations.elementAt(vIndex)).getName().equals(pName))
                        vRetRel.addElement(relations.elementAt(vIndex));
            } else
                // kiem tra o vi tri thu 2 trong quan he
                if (pAccType.equals("second")) {
                    for (; vIndex < vLenRelationList; vIndex++)
                        if (((IntervalElement) relations.elementAt(vIndex)).getSecondInterval().getID().equals(pObj.getID()) &&
                                ((IntervalElement) relations.elementAt(vIndex)).getName().equals(pName))
                            vRetRel.addElement(relations.elementAt(vIndex));
                } else
                    return null;

        // Returns an empty vector when nothing matches.
        return vRetRel;
    }

    /**
     * Xoa mot quan he khoi danh sach.
     *
     * @param pInterval doi tuong quan he.
     * @return true.
     */
    public final boolean removeRelation(IntervalElement pInterval) {
        relations.removeElement(pInterval);
        // Count drops even when the element was not in the list, so it can fall below the list
        // size.
        count--;
        return true;
    }

    /**
     * Tra ve cac quan he co ca hai doi tuong cho truoc.
     */
    public final List findRelationsBetween(ResolvableElement p1, ResolvableElement p2) {
        Vector vRelations = new Vector(2);

        int vLenghOfRelation = relations.size();
        for (int vIndex = 0; vIndex < vLenghOfRelation; vIndex++) {
            // Sides are compared by reference, not by ID, and in either order, so a relation from
            // p2 to p1 matches too.
            if ((((IntervalElement) relations.get(vIndex)).getFirstInterval() == p1 || ((IntervalElement) relations.get(vIndex)).getSecondInterval() == p1) &&
                    (((IntervalElement) relations.get(vIndex)).getFirstInterval() == p2 || ((IntervalElement) relations.get(vIndex)).getSecondInterval() == p2))
                vRelations.add(relations.get(vIndex));
        }

        return vRelations;
    }

    /**
     * Xoa tat ca cac quan he
     */
    public final void clear() {
        // After this the list is empty and the set can be used again.
        relations.clear();
    }
}
