/*
 * Creates the temporal relations of an owner container from properties in the TemporalOperators
 * resource, keyed by the lowercased operator name. initializeHead may first append a zero-length
 * placeholder element to the owner. buildRelations then sorts one child into a case string, reads
 * how many relations that case has, and for each one resolves two elements relative to the child
 * with selectNode and adds the relation to the owner. The operator comes from setOperator and the
 * owner from the constructor, so both must be set before either builder runs.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.temporal;

import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;
import VN.tellazo.tienthinh.Eman.Models.Document.ResolvableElement;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.AnonymousFloatAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.interval.relations.IntervalRelation;
import VN.tellazo.tienthinh.Eman.support.errors.ErrorReporter;

import org.w3c.dom.Element;

public final class RelationBuilder {
    /**
     * Prefix for every property key after lowercasing; the default gives keys starting with
     * "default.".
     */
    private String operator = "Default";
    /**
     * Container that receives appended placeholders and new relations; buildRelations casts it to
     * TemporalContainer and asks whether it is a sequence.
     */
    private TemporalElement owner = null;
    public RelationBuilder(TemporalElement parent) {
        super();
        this.owner=parent;
    }

    static {
        // Registers three resource bundles once, when the class loads, under the names
        // TemporalRelations, TemporalConstants and Editor.
        SystemResources.loadBundle("TemporalRelations",
                "VN.tellazo.tienthinh.Eman.Models.Document.Relations.TemporalRelations.TemporalRelations");
        SystemResources.loadBundle("TemporalConstants",
                "VN.tellazo.tienthinh.Eman.Models.Document.Relations.TemporalRelations.TemporalConstants");
        SystemResources.loadBundle("Editor",
                "VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalInformationAttributes");
    }
    /**
     * Reads <operator>.init.relation and does nothing when getValue yields null or the string
     * "null". Any exception is swallowed and every path returns null, so the only result is the
     * owner's new child.
     */
    protected final IntervalRelation[] initializeHead() {
        try {
            String initValue = null;
            if(((initValue = SystemResources.getValue("TemporalOperators",
                    this.operator.toLowerCase()+".init.relation")) != null)
                    && (!initValue.equals("null"))) {
                // Appends a placeholder named Fictif with begin, end and duration 0; its ID is
                // "Fictif" plus the internal ID, e.g. Fictif12, which buildRelations classes as
                // plain fictif, not headfictif.
                if(initValue.equals("create_head_fictious")) {
                    ResolvableElement fictif = new IntervalElement(this.owner.getOwnerDocument(), "Fictif");
                    fictif.setAttribute("ID", "Fictif"+fictif.getInternalID());
                    ((TemporalElement)fictif).setBegin(0);
                    ((TemporalElement)fictif).setEnd(0);
                    ((TemporalElement)fictif).setDuration(0);
                    this.owner.appendChild(fictif);
                } else if(initValue.equals("create_head_tail_fictious")) {
                    // Same placeholder, but with the HeadFictif ID prefix, which buildRelations
                    // classes as headfictif, and with an explicit origin on its duration.
                    TemporalElement fictif = new IntervalElement(this.owner.getOwnerDocument(), "Fictif");
                    fictif.setAttribute("ID", "HeadFictif"+fictif.getInternalID());
                    fictif.setBegin(0);
                    fictif.setEnd(0);
                    fictif.setDuration(0);
                    fictif.duration.setOrigin((short) 17);
                    this.owner.appendChild(fictif);
                } else {
                    // Any other init value is reported as an unknown init function.
                    ErrorReporter.report(this, "TEU_Operators", 15, 7,
                            "unknown init function", true);
                }
            }
        } catch(Exception e) {
        }
        return null;
    }
    /**
     * Picks a case string for the item, then creates each relation listed for <operator>.<case> in
     * TemporalOperators. Failures are logged, printed and reported rather than thrown, and the
     * return is always null.
     */
    protected final IntervalRelation[] buildRelations(TemporalElement item) {
        try {
            // classify the element to choose the operator's set of relations
            String typeOfObject;
            // The transition-aware cases apply only when the operator equals exactly videotrans
            // and the item has a previous sibling; other operators and first children fall through
            // to the generic cases.
            if((((RelationBuilder)this).operator.equals("videotrans")) &&
                    ((item.getPreviousSibling() != null))){
                String oldS=null;
                TemporalElement older = (TemporalElement)item.getPreviousSibling();
                String newS;
                // An item without a reference gets an empty segment type, which counts as not
                // Transition.
                if(item.getReference() != null) {
                    newS = ((Element)item.getReference()).getAttribute("SegmentType");
                }
                else {
                    newS="";
                }
                // A non-transition item right after a Fictif placeholder is fictifmedia; a
                // transition after one still goes to the comparison below.
                if((older.getNodeName().equals("Fictif")) && (!newS.equals("Transition"))) {
                    typeOfObject = "fictifmedia";
                }
                else {
                    if(older.getReference() != null) {
                        oldS = ((Element)older.getReference()).getAttribute("SegmentType");
                    }
                    else {
                        oldS="";
                    }
                    // Compares the two segment types: media then Transition gives mediatrans,
                    // Transition then media gives transmedia, and two of the same kind give
                    // anyany.
                    if((!oldS.equals("Transition")) && (newS.equals("Transition"))) {
                        typeOfObject = "mediatrans";
                    } else if((oldS.equals("Transition")) && (!newS.equals("Transition"))) {
                        typeOfObject = "transmedia";
                    } else {
                        typeOfObject = "anyany";
                    }
                }
            }
            else if(!item.isIntervalLike()) {
                // Non-interval items are classed by name: default means delay, and Fictif
                // placeholders are classed by their ID.
                if(item.getNodeName().equals("default")) {
                    typeOfObject = "delay";
                } else if(item.getNodeName().equals("Fictif")) {
                    // HeadFictif is tested before TailFictif and both before the plain case, since
                    // every placeholder ID contains Fictif.
                    if(item.getID().indexOf("HeadFictif") != -1)
                        typeOfObject = "headfictif";
                    else if(item.getID().indexOf("TailFictif") != -1)
                        typeOfObject = "tailfictif";
                    else
                        typeOfObject = "fictif";
                } else if((((RelationBuilder)this).owner.isSequenceElement()) && (item.isTransition())) {
                    // A transition inside a sequence owner is submedia.
                    typeOfObject = "submedia";
                } else {
                    typeOfObject = "media";
                }
            } else {
                // Interval-like items are always media.
                typeOfObject = "media";
            }
            String relationListSize = null;
            // Count of relations for this case; with operator Default and case media the key is
            // default.media.number.
            if ((relationListSize = SystemResources.getValue("TemporalOperators",
                    this.operator.toLowerCase() + "." + typeOfObject + ".number")) == null) {
                ErrorReporter.report(this, "BuildRelation", 15, 8, " property " +
                        operator.toLowerCase() + "." + typeOfObject +".number" +
                        " not found in TemporalOperators", true);
            }
            int listSize = Integer.parseInt(relationListSize);
            // Indices run from 1 to the count inclusive, so a count of 2 reads entries 1 and 2.
            for (int i = 1; i < listSize + 1; i++) {
                String resultId = null;
                String firstId  = null;
                String secondId = null;
                // Each relation uses three keys, <operator>.<i>.<case>.relation, .first_object and
                // .second_object, e.g. default.1.media.relation.
                if ((resultId = SystemResources.getValue("TemporalOperators",
                        this.operator.toLowerCase() + "." + i + "." +
                        typeOfObject + ".relation")) == null) {
                    ErrorReporter.report(this, "BuildRelation", 15, 8,
                            "property " + operator.toLowerCase() + "." + i + "." + typeOfObject +
                            ".relation" + "not found in TemporalOperators", true);
                }
                if ((firstId = SystemResources.getValue("TemporalOperators",
                        this.operator.toLowerCase() + "." + i + "." +
                    typeOfObject + ".first_object")) == null) {
                    ErrorReporter.report(this, "BuildRelation", 15, 8,
                            "property " + operator.toLowerCase() + "." + i + "." + typeOfObject +
                            ".first_object" + "not found in TemporalOperators", true);
                }
                if ((secondId = SystemResources.getValue("TemporalOperators",
                        this.operator.toLowerCase() + "." + i + "." +
                    typeOfObject + ".second_object")) == null) {
                    ErrorReporter.report(this, "BuildRelation", 15, 8,
                            "property " + operator.toLowerCase() + "." + i + "." + typeOfObject +
                            ".second_object" + "not found in TemporalOperators", true);
                }
                // A relation value of the string "null" means this entry adds nothing.
                if (!resultId.equals("null")) {
                    // The first_object and second_object values are selectNode qualifiers such as
                    // previous or current, resolved from the item.
                    TemporalElement refA = (TemporalElement)selectNode(item, firstId);
                    TemporalElement refB = (TemporalElement)selectNode(item, secondId);

                    if(refA==null)
                    {
                        ErrorReporter.log(this,"BuildRelation",0,"Creation d'une relation temporel ");
                        refA = (TemporalElement)selectNode(item, firstId);
                    }
                    // three zero-valued parameters for the new relation
                    AnonymousFloatAttr [] params = new AnonymousFloatAttr[3];
                    // Each relation is created with three float parameters, all 0, and the
                    // matching count 3.
                    params[0] = new AnonymousFloatAttr(this.owner.getOwnerDocument(),0.0f);
                    params[1] = new AnonymousFloatAttr(this.owner.getOwnerDocument(),0.0f);
                    params[2] = new AnonymousFloatAttr(this.owner.getOwnerDocument(),0.0f);

                    ((TemporalContainer)this.owner).addRelation(resultId, refA, refB, false, params, 3, (short) 1);
                }
            }
        } catch(Exception e) {
            // Any exception ends the loop here, so the remaining entries for this item are not
            // built.
            ErrorReporter.log(this, "BuildRelation", 0,"ERROR"+e);
            e.printStackTrace();
            ErrorReporter.report(this, "TEU_Operators", 15, 8,
                    "ERROR"+e, true);
        }
        return null;
    }
    /**
     * Maps a qualifier to an element relative to source: father is the parent, next the next
     * sibling, current the source itself, first and second the parent's first and second children;
     * all and any unknown qualifier give null.
     */
    protected static ResolvableElement selectNode(
            ResolvableElement source,
            String qualif) {
        ResolvableElement result = null;
        if(qualif.equals("father")) {
            result = (ResolvableElement)source.getParentNode();
        } else if(qualif.equals("previous")) {
            // previous uses getPreviousSiblingType, not the plain getPreviousSibling counterpart
            // of the getNextSibling used for next.
            result = (ResolvableElement)source.getPreviousSiblingType();
        } else if(qualif.equals("next")) {
            // Each neighbour is cast to ResolvableElement, so a node of another kind throws
            // ClassCastException.
            result = (ResolvableElement)source.getNextSibling();
        } else if(qualif.equals("current")) {
            result = source;
        } else if(qualif.equals("first")) {
            result = (ResolvableElement)source.getParentNode().getFirstChild();
        } else if(qualif.equals("second")) {
            result = (ResolvableElement)source.getParentNode().getChildNodes().item(1);
        } else if(qualif.equals("all")) {
            // no single node is selected for "all"
        }
        return result;
    }
    /**
     * Applies to later builds; keys use the lowercased value, while the videotrans check compares
     * it unchanged.
     */
    protected final void setOperator(String value) {this.operator = value;}
    /**
     * Sets owner to null; both builders read owner, so run them before calling this.
     */
    protected final void clearOwner() {this.owner=null;}
}
