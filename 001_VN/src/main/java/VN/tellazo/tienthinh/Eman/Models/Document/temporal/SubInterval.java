/*
 * Models a transition interval nested inside another temporal element and ties it into the
 * enclosing container's constraint solver and time graph. buildRelationWithSubInterval2 links it
 * to its parent: without an explicit Duration it takes the longest Durated child as main media,
 * constrains its duration, inserts it in the time structure, and for stream-like media adds
 * end-point notifications plus a start-offset constraint. Attribute changes drive behaviour:
 * "Animate" creates ActorElements, "ActOn" spreads to the children, and "mode" anchors the start
 * or end to the parent. A mode applied before the structure exists is retried once
 * buildRelationWithSubInterval2 has run.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.temporal;

import VN.tellazo.tienthinh.Eman.Controls.View.ViewVisitor;
import VN.tellazo.tienthinh.Eman.Models.Document.ResolvableElement;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.MediaElement;
import VN.tellazo.tienthinh.Eman.Models.Document.MediaElement2;
import VN.tellazo.tienthinh.Eman.Models.Document.ActorElement;
import VN.tellazo.tienthinh.Eman.Models.Document.Visitor;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.ElementRefAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.NodeListAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.elements.BaseElement;
import VN.tellazo.tienthinh.Eman.Models.Graphs.Arc2;
import VN.tellazo.tienthinh.Eman.Models.Graphs.Graph2;
import VN.tellazo.tienthinh.Eman.Models.Graphs.GraphException;
import VN.tellazo.tienthinh.Eman.Utils.Solvers.ConstraintSolver;
import VN.tellazo.tienthinh.Eman.Utils.Solvers.GlobalSolvers.CassowarySolver;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Durated;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Media;
import VN.tellazo.tienthinh.Eman.support.logging.ErrorReporter;

import java.util.StringTokenizer;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public final class SubInterval extends IntervalElement {

    /**
     * Id of the constraint added by the current mode, or -1 when none; kept so a new mode replaces
     * the old constraint.
     */
    int        constraintId = -1;
    /**
     * Set when applyMode fails because the structure is not built yet.
     */
    private boolean modeDeferred = false;

    public SubInterval(Document pDoc) {
        super( pDoc,"SubInterval");
    }

    @Override
    public final boolean isIntervalLike() {
        // True only when the superclass agrees and the node name is not "SubInterval".
        if (super.isIntervalLike() && ! getNodeName().equals("SubInterval") )
            return true;
        else
            return false;

    }
    /**
     * An empty value falls back to the parent's "MediaObject" attribute, which needs the parent to
     * be a ResolvableElement; the result is written as "ActOn" on every child and returned.
     */
    public final String isDefaultName(String val)
    {
        if (val.equals(""))
        {val = ((ResolvableElement) getParentNode()).getAttribute("MediaObject");
        }
        for (int i = 0; i < getChildrenList().size(); i++)
            ((BaseElement) getChildrenList().get(i)).setAttributeNS("http://www.eman.example/dtd/eman", "ActOn",val,(short) 1);
        return val;
    }

    /**
     * pValue is a ";"-separated list of IDs; StringTokenizer drops empty tokens, so "a;;b" acts
     * like "a;b". With this ID "s1", parent ID "p" and both IDs valid, MediaObject becomes
     * "s1aActorOnp;s1bActorOnp".
     */
    public final void setAnimateActors(String pValue) {
        // Search elements
        String tmpVal = "";
        String attrName = "ID";
        String namespace = "http://www.eman.example/dtd/eman";

        StringTokenizer tokenizer = new StringTokenizer(pValue, ";");
        ActorElement actor;
        String val;
        ResolvableElement mediaObject;
        while (tokenizer.hasMoreTokens()) {
            val = tokenizer.nextToken();
            // Only IDs found in the registry whose element is non-temporal media get an actor; any
            // other ID is reported and skipped.
            if ((( mediaObject = (ResolvableElement) getOwnerDocumentImpl().getDocumentModel().getIdRegistry().findElementByID(val))!= null) && EmanDocument.isNonTemporalMedia(mediaObject)){
                actor = new ActorElement(getOwnerDocument());
                actor.setOrigin((short) 5);
                String IDval = getID()+val+"ActorOn"+((TemporalElement)getParentNode()).getID();
                tmpVal = tmpVal.equals("") ? IDval : tmpVal + ";" + IDval;
                actor.setAttributeNS(namespace, attrName,IDval,(short) 1);
                actor.setContent((Media) (MediaElement) mediaObject);
                ((IntervalElement)getParentNode()).getFirstMediaObject().getParentNode().appendChild(actor);
            } //if
            else
                ErrorReporter.report( this, "setAnimateActorAttr( String pValue)",
                        8, 1, "Object "+val+" not exist or is not a content element ",
                        true);
        } //tokenizer

        // MediaObject holds only the actors actually created, so it is empty when no ID was valid.
        setAttributeNS(namespace, "MediaObject", tmpVal);
        // Runs after MediaObject is set so the children's "ActOn" is refreshed, and the mode is
        // reapplied to the element as it now stands.
        isDefaultName(getAttribute("ActOn"));
        if (! getAttribute("mode").equals(""))
            applyMode(getAttribute("mode"));
    }

 
    /**
     * Returns this same object only when the source matches; no copy is made.
     */
    @Override
    public final TemporalElement cloneFor(MediaElement pSource) {
        if (getSourceElem() == pSource)
            return this;
        else
            return null;
    }

    @Override
    public final Node cloneNode(boolean pDeep) {
        // Copies attributes only, whatever pDeep is, so the clone has no children and no element
        // references.
        BaseElement cloned = (BaseElement) getOwnerDocument().createElement(getNodeName());
        int length = getAttributes().getLength();
        Node att;
        for (int i=0; i<length;i++)
            if ( ! (((att = getAttributes().item(i)) instanceof NodeListAttr) || att.getNodeName().equals( "Animate") || (att instanceof ElementRefAttr)))
                cloned.setAttributeNS(att.getNamespaceURI(), att.getNodeName(),att.getNodeValue(),((BaseAttr) att).getOrigin());
        return cloned;
    }

   
    @Override
    public final boolean isTransition() {
        return true;
    }

    @Override
    public final ConstraintSolver getLocalSolver() {
        // The solver belongs to the enclosing container, so every SubInterval under it shares one
        // constraint system.
        return getTemporalParent().constraintSystem.getSolver();
    }

    @Override
    public final Node appendChild(Node pNewChild) {
        Node tmp = super.appendChild(pNewChild);
        return tmp;
    }

    @Override
    protected final void buildStructure(MediaElement pContent) {
    }

    /**
     * Must run after the children are attached, because the duration and offset are read from them
     * and from the parent's first media object.
     */
    protected final void buildRelationWithSubInterval2(IntervalElement pParent) { // pParent = sub
        setAttribute("DependedTemporal", pParent);
        MediaElement    lMediaMainObj= null;
        double duration = 0.;
        // start offset of the main media object relative to the parent's content
        double offset = 0.;
        // Duration is derived only when none is given and the parent's source has an intrinsic
        // duration.
        if (getAttribute("Duration").equals("") && (pParent.getSourceElem() instanceof Durated))
        {
            int i;
            for (i = 0; i< getChildrenList().size(); i++)
            {
                MediaElement child;
                if ( getChildrenList().get(i) instanceof MediaElement)
                    child = (MediaElement) getChildrenList().get(i);
                else
                    child = (MediaElement) ((MediaElement2)getChildrenList().get(i)).getMedia();
                if ( child instanceof Durated)
                {
                    double tmp =  ((Durated) child).getDuration();
                    // Using <= means that of children with equal duration the later one becomes
                    // the main media.
                    if (duration <= tmp  )
                    {
                        duration = tmp;
                        lMediaMainObj = child;
                        String mainTstart =  ((MediaElement)(pParent.getFirstMediaObject().getMedia())).getAttribute("Start_Time");
                        String subTstart = child.getAttribute("Start_Time");
                        // Offset is in milliseconds: main Start_Time "2.5" and child Start_Time
                        // "4" give 1500. If either is empty the error is reported and offset keeps
                        // its earlier value.
                        if (!(mainTstart.equals("") || subTstart.equals("")))
                            offset = (Double.parseDouble(subTstart) - Double.parseDouble(mainTstart)) * 1000;

               else
               			    {
                        ErrorReporter.report( this, "buildRelationWithSubInterval(TemporalElement pParent)",
                            8, 1, ": Content ancestor don't have Start_Time Attribute ",
                                true);
                    }
                    }
                } //durated
                else
                {
                    ErrorReporter.report( this, "buildRelationWithSubInterval(TemporalElement pParent",
                                8, 1, ": not implement the getIntrinsicDuration for this content type "+ child.getContentType(),
                                true);
                }
            }
            // A zero duration means no Durated child was found or all had zero length; no
            // constraint is added and an error is reported.
            if ( duration != 0)
                getTemporalParent().getLocalSolver().insertConstraint(getConstraints().getVariableId(2), 2, duration, 0);
            else
            {
                ErrorReporter.report( this, "buildRelationWithSubInterval(TemporalElement pParent",
                        8, 1, ": SubInterval don't have the duration ",
                        true);
            }
        }
        // The current parent is set around the insert so the structure places this element under
        // pParent, then cleared so later inserts are not attached to it.
        getTemporalParent().setCurrentParent(pParent);
        getTemporalParent().getTimeStructure().insert(this);
        getTemporalParent().setCurrentParent((TemporalElement) null);

        // Only these stream content types get sync points; other main media skip the end-point and
        // offset wiring.
        if  (lMediaMainObj != null
                && (lMediaMainObj.getContentType().equals("movie/str") ||
                           lMediaMainObj.getContentType().equals("movie/obj") ||
                           lMediaMainObj.getContentType().equals("audio/str") ||
                           lMediaMainObj.getContentType().equals("audio/segment")))
        {   // a sync point
            // This SubInterval is flagged to notify at the main media's Stop_Time, and the parent
            // is told to watch it.
            float endPoint =  Float.parseFloat(((MediaElement)(lMediaMainObj.getMedia())).getAttribute("Stop_Time"));
            setAttribute("EndPointNotify",endPoint);

            getTimeStructure();
            pParent.addEndPointNotify(this);

            Graph2 temporalStruct = (Graph2)getTemporalParent().getGraph();
            Arc2 parentArc = temporalStruct.findArc(pParent);
            Arc2 thisArc = temporalStruct.findArc(this);

            Arc2 removedArc = null;
            try {
                // The element on the arc joining the parent's end vertex to this element's end
                // vertex is the one that receives the Start_Time notification.
                removedArc = (Arc2) temporalStruct.getArcsBetween(parentArc.getEndVertex(), thisArc.getEndVertex()).elementAt(0);
            }
            catch  (GraphException e) {;}
            IntervalElement parentEnd = (IntervalElement) removedArc.getValue();

            parentEnd.getTimeStructure();
            parentEnd.setAttribute("EndPointNotify", Float.parseFloat(((MediaElement)lMediaMainObj.getMedia()).getAttribute("Start_Time")));
            pParent.addEndPointNotify(parentEnd);   // add end point notify to parent
            // Links the parent's start variable to this element's start variable using the
            // computed millisecond offset.
            int[] ids = new int[2];
            ids[1] = getConstraints().getVariableId(0);
            ids[0] = pParent.getConstraints().getVariableId(0);
            ((CassowarySolver) getTemporalParent().getLocalSolver()).insertConstraint(ids, 3, offset, 0);
        } //if
        else
        {
            getAttribute("Begin").equals("");
        }

        // A mode whose application failed earlier is applied now that the structure exists, and
        // the flag is cleared.
        if (modeDeferred){
            applyMode(getAttribute("mode"));
            modeDeferred = false;
        }
    }

    @Override
    public final void notifyAttrModified(BaseAttr pAttr, String pOldValue) {
        // Superclass handling runs first, then the attribute is dispatched by name; "mode" is
        // reapplied only when its value really changed.
        super.notifyAttrModified(pAttr,pOldValue);
        if (pAttr.getName() != null)                                                    // SubInterval:MediaObject --> Content:MediaObject
            if (pAttr.getName().equals("Animate") )
                setAnimateActors(pAttr.getValue());
            else
                if (pAttr.getName().equals("SubActor"))
                    setAttributeNS("http://www.eman.example/dtd/eman", "MediaObject", pAttr.getValue(), (short) 7);
                else
                    if (pAttr.getName().equals("ActOn"))
                        isDefaultName(pAttr.getValue());
                    else
                   if (pAttr.getName().equals("mode") && ! pAttr.getValue().equals(pOldValue))
                       applyMode(pAttr.getValue());
    }


    /**
     * Without a parent or enclosing container it returns quietly. Any earlier mode constraint is
     * removed first, so at most one is active.
     */
    private void applyMode(String mode)
    {
        TemporalElement parent = (TemporalElement)getParentNode();
        TemporalContainer top = getTemporalParent();
        if ((parent == null) || (top == null))
            return;
        if (constraintId != -1)
            top.getLocalSolver().removeConstraint(constraintId);
    try{
        if (mode.equals("in"))
        {
           int dd = getDuration();

           // "in" links the start variables of parent and this element; the end is then set to the
           // parent's begin plus the old duration, e.g. begin 5000 and duration 2000 give end
           // 7000.
           constraintId = ((CassowarySolver)top.getLocalSolver()).insertConstraint(new int[]{parent.getConstraints().getVariableId(0), getConstraints().getVariableId(0)}, 2, 0);

            parent.getBegin();
            int tmp = parent.getBegin();
            tmp += dd;
            parent.getBegin();
            // The end is set to the parent's begin plus the old duration, so the length is kept.
            setEnd(tmp);


        }
        else
            if (mode.equals("out"))
            {
               int dd = getDuration();
                // "out" links the end variables. In batch mode the start is set to parent end
                // minus the old duration (9000 and 2000 give 7000); otherwise the duration
                // variable keeps the old duration.
                constraintId = ((CassowarySolver)top.getLocalSolver()).insertConstraint(new int[]{parent.getConstraints().getVariableId(1), getConstraints().getVariableId(1)}, 2, 0);

                if (((EmanDocument)getOwnerDocument()).batchMode)
                    ((CassowarySolver)top.getLocalSolver()).setValue(getConstraints().getVariableId(0), parent.getEnd() - dd);
                else
                    ((CassowarySolver)top.getLocalSolver()).setValue(getConstraints().getVariableId(2), dd);


            }
            // Relayout lets the container apply the new constraint values.
            top.relayout();

    } catch (NullPointerException e)
    {modeDeferred = true;}   // structure not built yet, retried after building relations
    }

    @Override
    public final void postVisit(Visitor pVisitor) {
        ((ViewVisitor) pVisitor).endSubInterval(this);
    }

    @Override
    public final void preVisit(Visitor pVisitor) {
        ((ViewVisitor) pVisitor).beginSubInterval();
    }
}
