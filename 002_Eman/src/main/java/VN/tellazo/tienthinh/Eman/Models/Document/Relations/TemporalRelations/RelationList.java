package VN.tellazo.tienthinh.Eman.Models.Document.Relations.TemporalRelations;

import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanNode;
import VN.tellazo.tienthinh.Eman.Models.Document.Relations.Relation;

import java.util.List;
import java.util.Vector;

import org.w3c.dom.Document;

/**
 * <p/>
 * Title: all the relations  related to a spesific media element
 * <p/>

 * <p/>

 */


public final class RelationList extends BaseAttr {

    /**
     * the relation list that holds all the relations related to a spesific  element
     */


    protected Vector relations=null;

    /**
     * number of relations for a spesific media
     */

    int count=0;

    public RelationList(Document pOwnerDocument,String pName) {
        super(pOwnerDocument,pName);
        // Starts with room for 10 relations and grows by 5 at a time.
        this.relations=new Vector(10,5);
    }
    /**
     * The copy shares the same Vector with the source, so adding to or removing from either one
     * changes both.
     */
    private RelationList(RelationList pAttr) {
        super(pAttr);
        relations=pAttr.relations;
        count=pAttr.count;
    }

    /**
     * this method to return the list off the relations realted to a spesific element
     * @return Vector
     */

    public final Vector getRelations(){
        return this.relations;
    }
    public static boolean isEnabled() {
        return true;
    }
    public final BaseNode Extend(){
         return new RelationList(this);
     }

    /**
     * the method add a new Relation
     * @param pAttr Relation
     * @return boolean
     */


    public final boolean addRelation(Relation pAttr) {
        this.relations.addElement(pAttr);
        // count is kept beside the Vector and is raised even when the same relation is added
        // twice.
        this.count++;
        return true;
    }


    /**
     * this method find the relations of a node: all of them for the type "all", otherwise those of
     * the given type where the node is the "first" or the "second" one
     * @param pObj EmanNode
     * @param pType String
     * @param pValue String
     * @return Vector, or null for an unknown value
     */


   public final Vector findRelations(EmanNode pObj, String pType, String pValue ) {
       Vector temp = new Vector();
       int itemCount = this.relations.size();
       // With type "all", pValue is ignored and a relation matches when the node is either its
       // first or its second; the name is not checked. Nodes are compared by ID, and each relation
       // needs non-null first and second nodes.
       if (pType.equals("all")) {
           for (int i = 0; i < itemCount; i++) {
               if (((Relation) this.relations.elementAt(i)).
                                 getFirst().getID().equals(pObj.getID()) ||
                                 ((Relation) this.relations.elementAt(i)).
                                 getSecond().getID().equals(pObj.getID())) {
                   temp.addElement(this.relations.elementAt(i));
               }
           }
       }
       else if (pValue.equals("first")) {
           for (int i = 0; i < itemCount; i++) {
               if (((Relation) this.relations.elementAt(i)).getFirst().getID().
                   equals(pObj.getID()) &&
                   ((Relation) this.relations.elementAt(i)).getName().equals(pType)) {
                   temp.addElement(this.relations.elementAt(i));
               }
           }
       }
       else if (pValue.equals("second")) {
           for (int i = 0; i < itemCount; i++) {
               if (((Relation) this.relations.elementAt(i)).getSecond().getID().
                   equals(pObj.getID()) &&
                   ((Relation) this.relations.elementAt(i)).getName().equals(pType)) {
                   temp.addElement(this.relations.elementAt(i));
               }
           }
       }
       else {
           // A value other than "first" or "second" returns null rather than an empty list, so
           // callers must check for null.
           return null;
       }

       return temp;

      }

   /**
    * the method removes an existing relation
    *
    * @param pAttr Relation
    * @return boolean
    */
   public final boolean removeRelation(Relation pAttr) {

       // Only the first equal entry is removed, yet count is lowered even when nothing was in the
       // list, so count can drift from relations.size().
       this.relations.removeElement(pAttr);
       this.count--;
       return true;
      }

     /**
      *  this method find the relations between two nodes
      * @param pObj1 EmanNode
      * @param pObj2 EmanNode
      * @return List
      */

   public final List findRelationsBetween(EmanNode pObj1,  EmanNode pObj2) {
       int i = 0;
   		List v = new Vector(2);
   		int itemCount = this.relations.size();
        boolean test1, test2;
   		for (i = 0; i < itemCount; i++) {
            // Nodes are matched by identity, not by ID. Order does not matter: a relation from A
            // to B is also found for (B, A). With pObj1 == pObj2, any relation touching that node
            // matches.
            test1 = ((Relation)this.relations.get(i)).getFirst() == pObj1 ||
                ((Relation)this.relations.get(i)).getSecond() == pObj1;
                test2 = test1 && (((Relation)this.relations.get(i)).getFirst() == pObj2 ||
                    ((Relation)this.relations.get(i)).getSecond() == pObj2);
            if (test1 && test2) {
               v.add(this.relations.get(i));
   			}
   		}
   		return v;
   	}

   /**
    * clears and releases the relation list
    */

    public final void dispose() {
        // After dispose every other method throws NullPointerException, and copies made by Extend
        // lose their relations too because they share this Vector.
        this.relations.clear();
        this.relations = null;
   }
    }
