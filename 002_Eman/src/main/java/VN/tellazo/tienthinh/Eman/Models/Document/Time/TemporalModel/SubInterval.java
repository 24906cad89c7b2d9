/*
 * Models an interval nested in a temporal parent whose timing is solved through the temporal
 * parent's solver. Edits to Animate, SubActor, ActOn and mode arrive through notifyAttrModified
 * and are routed to setAnimate, setSubActor, isDefaultName and applyMode. attachToParent runs once
 * the parent is known. It records the dependency, derives a duration from the longest child media
 * and builds relations through the temporal parent. For stream media it also adds an offset
 * constraint, and it replays a mode that applyMode could not apply earlier. constraintId and
 * modePending carry state between applyMode and attachToParent.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel;

import VN.tellazo.tienthinh.Eman.Controls.View.DocumentVisitorAdapter;
import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import VN.tellazo.tienthinh.Eman.Models.Document.ActorDefElement;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanNode;
import VN.tellazo.tienthinh.Eman.Models.Document.MediaElement;
import VN.tellazo.tienthinh.Eman.Models.Document.MediaNode;
import VN.tellazo.tienthinh.Eman.Models.Document.Visitor;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.ElementRefAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.NodeListAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.BaseElement;
import VN.tellazo.tienthinh.Eman.Models.Graphs.AbstractArc;
import VN.tellazo.tienthinh.Eman.Models.Graphs.BaseGraph2;
import VN.tellazo.tienthinh.Eman.Models.Graphs.GraphException;
import VN.tellazo.tienthinh.Eman.Utils.Solvers.Solver;
import VN.tellazo.tienthinh.Eman.Utils.Solvers.GlobalSolvers.CassowarySolver;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Media;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.DurationProvider;

import java.util.StringTokenizer;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public final class SubInterval extends TemporalInterval
{
    /**
     * Slot returned by the last solveIndexed call in applyMode, cleared from the solver before the
     * next mode is applied; -1 means no mode constraint is held.
     */
    int constraintId = -1;
    /**
     * Set when applyMode fails with a NullPointerException, so that attachToParent applies the
     * mode again and then resets the flag.
     */
    private boolean modePending = false;

    //A sub element Sequential must construct volontary the relations with its parents
    //so the buildStructure function declared in temporal interval must do nothing in the case

    public SubInterval(Document doc)
    {
        super(doc, "SubInterval");
    }

    /**
     * Falls back to the parent's MediaObject attribute when actorRef is empty, writes the chosen
     * name as ActOn on every temporal child, and returns it.
     */
    public final String isDefaultName(String actorRef)
    {

        String actorDefault = actorRef;
        if (actorRef.equals("")) //ActOn attribute unspecified
        {
            //it's should be the name of the content item that is animated
            actorDefault = ((EmanNode) getParentNode()).getAttribute("MediaObject");
        }
        for (int i = 0; i < getTemporalChildren().size(); i++) //don't forget to change the subelements too
        {
            ((BaseElement) getTemporalChildren().get(i)).setAttributeNS("http://www.eman.example/dtd/eman", "ActOn", actorDefault, (short) 1);
        }
        return actorDefault;
    }

    /**
     * Each ';'-separated ID that names a non-temporal media element gets an ActorDefElement
     * appended beside the parent's media item; other IDs are reported and skipped. For an element
     * with ID s1 under parent p, "img1;img2" yields MediaObject "s1img1ActorOnp;s1img2ActorOnp".
     * An empty list, or one with no known IDs, sets MediaObject to an empty string.
     */
    public final void setAnimate(String pValue)
    {

        String value = "";
        String namespace = "http://www.eman.example/dtd/eman";
        boolean bFirstValue = true;
        final String delim = ";";

        StringTokenizer st = new StringTokenizer(pValue, delim);

        while (st.hasMoreTokens())
        {
            String desc = st.nextToken();

            EmanNode actor = (EmanNode) getOwnerDocumentImpl().getElementById(desc);

            if (actor != null && EmanDocument.isNonTemporalMedia(actor))
            {
                ActorDefElement actordefElt = new ActorDefElement(getOwnerDocument());
                actordefElt.setOrigin((short) 5);
                String actorElementID = getID() + desc + "ActorOn" + ((TemporalElement) getParentNode()).getID();   //Taking of actor with the only name of content element
                if (bFirstValue)
                {
                    value = actorElementID + "";
                    bFirstValue = false;
                }
                else
                {
                    value += (";" + actorElementID);
                }
                actordefElt.setAttributeNS(namespace, "ID", actorElementID, (short) 1);
                actordefElt.setContent((Media) (MediaNode) actor);
                ((TemporalInterval) getParentNode()).getMediaItem().getParentNode().appendChild(actordefElt);
            }
            else
            {
                ErrorDisplay.reportErrorFor(this, "setAnimateActorAttr( String pValue)", 8, 1, "Object " + desc + " not exist or is not a content element ", true);
            }
        }
        setAttributeNS(namespace, "MediaObject", value);
        isDefaultName(getAttribute("ActOn"));
        if (!getAttribute("mode").equals(""))
        {
            applyMode(getAttribute("mode"));
        }

    }


    @Override
    protected final void maybeBuildStructure(MediaNode media)
    {

    }

    /**
     * Binding succeeds only for the identical timeline object; any other argument gives null.
     */
    @Override
    public final TemporalElement bindTimeline(MediaNode pTimeline)
    {
        if (getTimeline() == pTimeline)
        {
            return this;
        }
        return null;
    }

    /*
    *  Redéfinit cloneNode : copie les attributs du noeud sauf les attributs
    *  liste, les attributs élément et l'attribut Animate.
    */
    @Override
    public final Node cloneNode(boolean pValue)
    {
        // The deep flag is not read, so no children are copied; each kept attribute retains its
        // origin.
        BaseElement element = (BaseElement) getOwnerDocument().createElement(getNodeName());
        int numAttrs = getAttributes().getLength();
        for (int i = 0; i < numAttrs; i++)
        {
            Node at = getAttributes().item(i);

            if (!(at instanceof NodeListAttr) && !at.getNodeName().equals("Animate") && !(at instanceof ElementRefAttr))
            {
                element.setAttributeNS(at.getNamespaceURI(), at.getNodeName(), at.getNodeValue(), ((BaseAttr) at).getOrigin());
            }

        }
        return element;

    }

    private void setSubActor(String pValue)
    {
        setAttributeNS("http://www.eman.example/dtd/eman", "MediaObject", pValue, (short) 7); //we lock the attribute
    }

    /**
     * Returns the solver held by the temporal parent, so constraints placed through it live in
     * that parent's solver.
     */
    @Override
    public final Solver getAltSolver()
    {
        return getTemporalParent().solvers.getSolver();
    }

    /**
     * The constructor names every instance SubInterval, so this gives false unless the node name
     * differs from that.
     */
    @Override
    public final boolean isContainer()
    {
        if (super.isContainer() && !getNodeName().equals("SubInterval"))
        {
            return true;
        }
        else
        {
            return false;
        }
    }


    /**
     * Always true, which lets a TemporalRelationBuilder whose element is sequential classify this
     * interval as submedia.
     */
    @Override
    public final boolean hasTransition()
    {
        return true;
    }


    @Override
    public final Node appendChild(Node newChild)
    {
        return super.appendChild(newChild);
    }

    protected final void attachToParent(TemporalInterval parent)
    {
        // The parent is recorded as the temporal element this interval depends on.
        setDependedTemporal((TemporalElement) parent);
        MediaNode interval = null;
        double offset = 0.0;

        // A duration is derived only when none is set and the parent's timeline can report one.
        // The longest child media wins, with a later child winning ties. The offset is taken from
        // that media: a Start_Time of 12.5 against a parent Start_Time of 10.0 gives 2500.
        if (getAttribute("Duration").equals("") && parent.getTimeline() instanceof DurationProvider)
        {
            double duration = 0.0;
            for (int i = 0; i < getTemporalChildren().size(); i++)
            {
                MediaNode media = (MediaNode) (getTemporalChildren().get(i) instanceof MediaNode ? getTemporalChildren().get(i) : ((MediaElement) getTemporalChildren().get(i)).getMedia());
                if (media instanceof DurationProvider)
                {
                    double mediaDuration = ((DurationProvider) media).getDuration();
                    if (duration <= mediaDuration)
                    {
                        duration = mediaDuration;
                        String parentStart = ((MediaNode) parent.getMediaItem().getMedia()).getAttribute("Start_Time");
                        String mediaStart = media.getAttribute("Start_Time");
                        if (!parentStart.equals("") && !mediaStart.equals(""))
                        {
                            offset = (Double.parseDouble(mediaStart) - Double.parseDouble(parentStart)) * 1000;
                        }
                        else
                        {
                            ErrorDisplay.reportErrorFor(this, "buildRelationWithSubInterval(TemporalElement pParent)",
                                    8,
                                    1, ": Content ancestor don't have Start_Time Attribute ", true);

                        }
                        interval = media;
                    }


                }
                else
                {
                    ErrorDisplay.reportErrorFor(this, "buildRelationWithSubInterval(TemporalElement pParent",
                            8,
                            1, ": not implement the getIntrinsicDuration for this content type " + media.getContentType(), true);
                }
            }
            // The derived duration is written to slot 2 of this interval in the temporal parent's
            // solver; a total of 0.0 is reported as missing.
            if (duration != 0.0)
            {
                getTemporalParent().getAltSolver().solveAt(getSolvers().getSolverIndex(2),
                        2, duration, 0);
            }
            else
            {
                ErrorDisplay.reportErrorFor(this, "buildRelationWithSubInterval(TemporalElement pParent",
                        8,
                        1, ": SubInterval don't have the duration ", true);
            }
        }
        // wrapper points at the parent only while elementIndex builds this interval's relations,
        // and is reset to null afterwards.
        getTemporalParent().wrapper = parent;
        getTemporalParent().elementIndex.buildRelations(this);
        getTemporalParent().wrapper = null;

        // Only these stream movie and audio types get partial end points. The interval ends at the
        // media Stop_Time, and the fictive interval found between the parent's arc and this one
        // ends at Start_Time. The parent's and the interval's slot 0 are then linked with the
        // millisecond offset computed above.
        if (interval != null && ((interval.getContentType() == "movie/str") || (interval.getContentType() == "movie/obj") || (interval.getContentType() == "audio/str") || (interval.getContentType() == "audio/segment")))
        {
            //the stop time
            setEndPointNotify(Float.parseFloat(((MediaNode) interval.getMedia()).getAttribute("Stop_Time")));
            setPartial();
            parent.setEndAttr(this);

            //find the fictive placed between the parent and this interval
            BaseGraph2 g = (BaseGraph2) getTemporalParent().getTemporalGraph();

            AbstractArc x = g.findArcByDocument(parent);
            AbstractArc y = g.findArcByDocument(this);
            AbstractArc babushka = null;

            try
            {
                babushka = (AbstractArc) g.getArcsBetween(x.begin, y.begin).elementAt(0);
            }
            catch (GraphException ge)
            {
            }

            TemporalInterval fictive = (TemporalInterval) babushka.document;
            fictive.setPartial();
            fictive.setEndPointNotify(Float.parseFloat(((MediaNode) interval.getMedia()).getAttribute("Start_Time")));
            parent.setEndAttr(fictive);


            int[] toto = new int[2];
            toto[1] = getSolvers().getSolverIndex(0);
            toto[0] = parent.getSolvers().getSolverIndex(0);

            ((CassowarySolver) getTemporalParent().getAltSolver()).insertValueConstraint(
                    toto, 3, offset, 0);

        }
        else
        {
            getAttribute("Begin").equals("");
        }

        if (modePending)
        {
            applyMode(getAttribute("mode"));
            modePending = false;
        }
    }

    /**
     * The superclass handles the attribute first; mode is re-applied only when its value actually
     * changed.
     */
    @Override
    public final void notifyAttrModified(BaseAttr attr, String prevVal)
    {
        super.notifyAttrModified(attr, prevVal);

        if (attr.getName() == "Animate")
        {
            setAnimate(attr.getValue());
        }
        else if (attr.getName() == "SubActor")
        {
            setSubActor(attr.getValue());
        }
        else if (attr.getName() == "ActOn")
        {
            isDefaultName(attr.getValue());
        }
        else if (attr.getName() == "mode")
        {
            if (!attr.getValue().equals(prevVal))
            {
                applyMode(attr.getValue());
            }
        }
    }

    /**
     * Names the seven attributes that affect timing; any other name gives false.
     */
    public static boolean isTemporalAttribute(String name)
    {
        return name.equals("BeginPref") || name.equals("DurPref") || name.equals("EndPref")
                || name.equals("Duration") || name.equals("Begin") || name.equals("repeatCount") || name.equals("mode");
    }

    /**
     * Does nothing without both a parent node and a temporal parent. The previous constraint is
     * cleared first, so at most one mode constraint is held. Modes other than in and out add no
     * constraint but still trigger applyTiming.
     */
    private void applyMode(String mode)
    {

        TemporalElement parent = (TemporalElement) (getParentNode());
        TemporalElement2 grandParent = getTemporalParent();
        if (parent == null || grandParent == null)
        {
            return;
        }


        if (constraintId != -1)
        {
            grandParent.getAltSolver().clearSlot(constraintId);
        }
        try
        {

            // In mode links slot 0 of this interval and of the parent, then ends this interval at
            // the parent's begin plus its own duration: a parent begin of 1000 and a duration of
            // 3000 give end 4000.
            if (mode.equals("in"))
            {
                int value = getDuration();


                int[] toto = new int[2];
                toto[1] = getSolvers().getSolverIndex(0);
                toto[0] = parent.getSolvers().getSolverIndex(0);


                constraintId = ((CassowarySolver) grandParent.getAltSolver()).solveIndexed(
                        toto, 2, 0);
                parent.getBegin();
                int end = parent.getBegin() + value;
                parent.getBegin();
                setEnd(end);
            }
            /*
             * The out mode ties the end date of the node to the end date of the parent.
             */
            else if (mode.equals("out"))
            {
                int value = getDuration();

                int[] toto = new int[2];
                toto[1] = getSolvers().getSolverIndex(1);
                toto[0] = parent.getSolvers().getSolverIndex(1);
                constraintId = ((CassowarySolver) grandParent.getAltSolver()).solveIndexed(
                        toto, 2, 0);
                // In batch mode slot 0 is set to the parent's end minus the duration, for example
                // 10000 - 3000 = 7000; otherwise slot 2 receives the duration.
                if (((EmanDocument) getOwnerDocument()).batchMode)
                {
                    ((CassowarySolver) grandParent.getAltSolver()).setValue(getSolvers().getSolverIndex(0),
                            parent.getEnd() - value);
                }
                else
                {
                    ((CassowarySolver) grandParent.getAltSolver()).setValue(getSolvers().getSolverIndex(2), value);
                }
            }
            grandParent.applyTiming();
        }
        catch (NullPointerException npe)
        {
            modePending = true;
        }
    }

    /**
     * preVisit resets the visitor and postVisit passes the element to visitTemporalModel; both
     * need a DocumentVisitorAdapter.
     */
    @Override
    public final void preVisit(Visitor visitor)
    {
        ((DocumentVisitorAdapter)visitor).onReset();
    }

    @Override
    public final void postVisit(Visitor visitor)
    {
        ((DocumentVisitorAdapter)visitor).visitTemporalModel(this);
    }
}
