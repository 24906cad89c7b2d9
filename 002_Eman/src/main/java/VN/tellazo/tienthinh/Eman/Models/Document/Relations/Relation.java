package VN.tellazo.tienthinh.Eman.Models.Document.Relations;

import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BooleanAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.DoubleAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanNode;

import org.w3c.dom.Document;

/**
 * <p/>
 * Description: This class represent any Relation  in a document, with a first and a second node,
 * three parameters, a rank and a priority.
 */

public class Relation extends EmanNode {
    protected int position = -1;
    protected EmanNode first = null, second = null;
    protected BaseAttr params[] = null;
    protected int rank = 0;
    int priority = 0;
    BooleanAttr withParam = null;
    /**
     * any relation should be give an owner in the constructor
     */
    public Relation(Document pOwnerDocument, String pNodeName) {
        // The three parameters always start as DoubleAttr 0.0, so getParam(0..2) never
        // returns null before destroyNode; index 3 or more throws ArrayIndexOutOfBoundsException.
        super(pOwnerDocument, pNodeName);
        params=new BaseAttr[3];
        for(int i=0;i<3;i++)
            params[i]=new DoubleAttr(0.0);
        // WithParam starts false; IntervalRelation turns it on when any Delay attribute is
        // modified.
        withParam = new BooleanAttr(this, "WithParam", false, (short) 7);
    }

    /**
     * this method to set the position of the relation
     *
     * @param position int
     */



    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * this method to set the first node of the relation
     *
     * @param first EmanNode
     */

    public final void setFirst(EmanNode first) {
        this.first= first;
    }

    /**
     * this method to set whether the relation has parameters
     *
     * @param value boolean
     */
    public final void setWithParam(boolean value) {
        this.withParam.setBooleanValue(value);
    }

    /**
     * set periority for a relation duration
     * @param priority int
     */
    public void setPriority(int priority){
        this.priority = priority;
    }

    /**
     * this method to set the second node of the relation
     *
     * @param second EmanNode
     */

    public final void setSecond(EmanNode second) {
        this.second= second;
    }

    /**
     * this method  set the rank for  each relation
     *
     * @param rank int
     */

    public final void setRank(int rank) {
        this.rank= rank;
    }

    /**
     * Returns the single position field; IntervalRelation overrides setPosition to fill a list
     * instead, so for it this stays -1.
     */
    public final int getSolverSlot() {
        return this.position;
    }

    /**
     * this method to return the first node of the relation
     *
     * @return EmanNode
     */

    public EmanNode getFirst() {
        return this.first ;
    }

    /**
     * this method return the name of the relation (its node name)
     *
     * @return String
     */


    public final String getName() {
        return super.getNodeName();
    }

    /**
     * this method to return the relation  Priority
     *
     * @return int
     */

    public final int getPriority() {
        return this.priority;
    }

    /**
     * this method to return the parameter of this relation
     * @param pIndex int
     * @return BaseAttr
     */
    public final BaseAttr getParam(int pIndex) {
        return this.params[pIndex];
    }



    /**
     * this method return the second node of the relation
     *
     * @return EmanNode
     */

    public EmanNode getSecond(){
        return this.second ;
    }

    /**
     * this method return the rank of any relation
     *
     * @return int
     */

    public final int getRank() {
        return this.rank;
    }
    /**
     * The base relation has no extended copy and returns null.
     */
    public BaseNode Extend(){
        return null;
    }
    public final void setParam(int pIndex, BaseAttr pParam) {
        // pIndex must be 0, 1 or 2; the replaced attribute is not destroyed here.
        this.params[pIndex]=pParam;
    }
    public final boolean isWithParam() {
        return this.withParam.getBooleanValue();
    }
    /**
     * this method to represent the Relation with its name, and the IDs of both nodes, the parameters
     * and the rank when both nodes are set
     *
     * @return String
     */

    public String toString(){
        // Only the name is shown until both nodes are set, since getID would fail on a null node.
        if (first == null || second == null) {
            return ( getName());
        } else {
            // params is the array itself, so this part prints the array's identity rather than its
            // three values.
            return ( getName() + ", " + first.getID() + ", "  + second.getID() + ", " + params + ", " + rank );
        }
    }
    /**
     * Order matters: params and withParam are released before the parent, and each param is
     * destroyed before its slot is cleared. After this call getParam and isWithParam throw
     * NullPointerException.
     */
    public void destroyNode() {
        this.first=null;
        this.second=null;
        if (this.params!=null)
        {
            int count=params.length;
            for(int i=0; i<count;i++)
            {
                this.params[i].destroyNode();
                this.params[i]=null;
            }
            this.params=null;
        }
        this.withParam=null;
        super.destroyNode();
    }

}
