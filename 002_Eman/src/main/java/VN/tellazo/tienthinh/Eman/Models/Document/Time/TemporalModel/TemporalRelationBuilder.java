/*
 * Builds the temporal structure of one TemporalElement from the TemporalOperators properties,
 * using operatorKey in lower case as the prefix of every key. initRelations may append a fictive
 * head child. buildRelations classifies a temporal child into an interval type, reads how many
 * relations that type needs, and adds each one to the element between two relatives of the child.
 * Both methods return null, so the relations exist only on the element.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel;

import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;
import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.AnonymousFloatAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanNode;
import VN.tellazo.tienthinh.Eman.Models.Document.Relations.TemporalRelations.IntervalRelation;

import org.w3c.dom.Element;

/**
 * Initialise les relations temporels quant la 
 * construction de l'element est terminé.
 */

public final class TemporalRelationBuilder
{
    /**
     * Lower-cased to build keys, so "Default" reads properties such as default.init.relation and
     * default.media.number.
     */
    protected String operatorKey = "Default";
    TemporalElement element = null;

    /**
     * Runs once when the class loads, so the bundles are registered before any builder is created.
     */
    static 
    {
        SystemResources.loadBundle("TemporalRelations", "VN.tellazo.tienthinh.Eman.Models.Document.Relations.TemporalRelations.TemporalRelations");
        SystemResources.loadBundle("TemporalConstants","VN.tellazo.tienthinh.Eman.Models.Document.Relations.TemporalRelations.TemporalConstants");
        SystemResources.loadBundle("Editor", "VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalInformationAttributes");

    }

    public TemporalRelationBuilder(TemporalElement element)
    {
        this.element = element;
    }

    /**
     * The string "null", or no value, means no fictive child is created; an unknown value is
     * reported. Any exception is swallowed, and null is returned in all cases.
     */
    protected final IntervalRelation[] initRelations()
    {
        IntervalRelation[] temporalRelations = null;
        try
        {
            // Récupère le nom de la fonction d'initialisation des relations
            String init = SystemResources.getValue("TemporalOperators", operatorKey.toLowerCase() + ".init.relation");
            if(init != null && !init.equals("null"))
            {
                if(init.equals("create_head_fictious"))
                {
                    temporalRelations = createHeadFictif();
                }
                else if(init.equals("create_head_tail_fictious"))
                {
                    temporalRelations = createHeadTailFictif();
                }
                else
                {
                    ErrorDisplay.reportErrorFor(this, "TEU_Operators", 15, 7,"unknown init function", true);
                }
            }
        }
        catch(Exception e)
        {}
        return temporalRelations;
    }

    /*
     * Construit les relations temporelles de l'élément à partir des
     * propriétés TemporalOperators de l'opérateur.
     */

    protected final IntervalRelation[] buildRelations(TemporalElement temporal)
    {
        try
        {

            // Containers outside the videotrans operator keep the media type.
            String intervalType = "media";
            // Récupère le type de l'element temporal
            if(operatorKey.equals("videotrans") && temporal.getPreviousSibling() != null)
            {
                TemporalElement previous = (TemporalElement) temporal.getPreviousSibling();
                String currentSegment = "";
                String previousSegment = "";
                Element reference = (Element) temporal.getReference();
                // Récupère le type de segment de la référence
                if(reference != null)
                    currentSegment = reference.getAttribute("SegmentType");
                // Récupère le type de segment de la référence du temporal précédent
                if(previous.getReference() != null)
                    previousSegment = ((Element) previous.getReference()).getAttribute("SegmentType");

                if( previous.getNodeName().equals("Fictif") && !currentSegment.equals("Transition"))
                    intervalType =  "fictifmedia";
                else if(!previousSegment.equals("Transition") && currentSegment.equals("Transition"))
                    intervalType =  "mediatrans";
                else if(previousSegment.equals("Transition") && !currentSegment.equals("Transition"))
                    intervalType =  "transmedia";
                else
                    intervalType =  "anyany";
            }
            else if(!temporal.isContainer())
            {
                // Non-containers are typed by node name and ID. default is a delay, and Fictif IDs
                // containing HeadFictif or TailFictif get their own types. A child with a
                // transition under a sequential element is submedia.
                if(temporal.getNodeName().equals("default"))
                    intervalType = "delay";
                else if(temporal.getNodeName().equals("Fictif"))
                {
                    if(temporal.getID().indexOf("HeadFictif") != -1)
                        intervalType = "headfictif";
                    else if(temporal.getID().indexOf("TailFictif") != -1)
                        intervalType = "tailfictif";
                    else
                        intervalType = "fictif";
                }
                else
                    if(element.isSeqType() && temporal.hasTransition())
                        intervalType = "submedia";
                    else
                        intervalType = "media";
            }

            // Récupère le nombre de relations pour ce type d'intervalle
            String tempVal = SystemResources.getValue("TemporalOperators", (operatorKey.toLowerCase() + "." + intervalType + ".number"));

            // la propriété est requise
            if(tempVal == null)
                ErrorDisplay.reportErrorFor(this, "BuildRelation", 15,8 ,
                        " property " + operatorKey.toLowerCase() + "." +
                                intervalType + ".number" + " not found in TemporalOperators", true);
            // Parse le nombre de relation.
            int number = Integer.parseInt(tempVal);

            // Relations are numbered from 1 to the count inclusive. With operator videotrans, type
            // mediatrans and a count of 2, the keys videotrans.1.mediatrans.relation and
            // videotrans.2.mediatrans.relation are read.
            for(int i = 1; i< number+1; i++)
            {

                // Récupère la classe de relation
                String rel = SystemResources.getValue("TemporalOperators",(operatorKey.toLowerCase() + "." + i + "." + intervalType + ".relation"));
                // la propriété est requise
                if(rel == null)
                    ErrorDisplay.reportErrorFor(this, "BuildRelation",15,8 ,
                            "property " + operatorKey.toLowerCase() + "." + i +"." + intervalType + ".relation" + "not found in TemporalOperators", true);
                // Récupère le nom de l'object 1 de la relation
                String firstObject = SystemResources.getValue("TemporalOperators",(operatorKey.toLowerCase() + "." + i + "." + intervalType + ".first_object"));
                // la propriété est requise
                if(firstObject == null)
                    ErrorDisplay.reportErrorFor(this, "BuildRelation",15,8 ,
                            "property " + operatorKey.toLowerCase() + "." + i +"." + intervalType + ".first_object" + "not found in TemporalOperators", true);

                // Récupère le nom de l'object 2 de la relation
                String secondObject = SystemResources.getValue("TemporalOperators",(operatorKey.toLowerCase() + "." + i + "." + intervalType + ".second_object"));
                // la propriété est requise
                if(secondObject == null)
                    ErrorDisplay.reportErrorFor(this, "BuildRelation",15,8 ,
                            "property " + operatorKey.toLowerCase() + "." + i +"." + intervalType + ".second_object" + "not found in TemporalOperators", true);

                // si il n'y a pas de classe, c'est que la relation ne doit pas être crée
                if(!rel.equals("null"))
                {
                    // firstObject and secondObject are relative names such as "father", "previous" or "current",
                    // resolved against the temporal being attached.
                    TemporalElement first, second = null;

                    first = (TemporalElement) findRelatedNode(temporal, firstObject);

                    second = (TemporalElement) findRelatedNode(temporal, secondObject);

                    // A null first object is looked up once more after a trace message, and the
                    // result is passed on even if still null.
                    if(first == null)
                    {
                        ErrorDisplay.traceMessage(this ,
                                "BuildRelation", 0, "Creation d'une relation temporel ");
                        first = (TemporalElement) findRelatedNode(temporal, firstObject);
                    }


                    // Every relation receives three float parameters set to 0.0 and is added to
                    // the owning element, not to the child.
                    AnonymousFloatAttr[] param = new AnonymousFloatAttr[3];
                    param[0] = new AnonymousFloatAttr(element.getOwnerDocument(), 0.0f);
                    param[1] = new AnonymousFloatAttr(element.getOwnerDocument(), 0.0f);
                    param[2] = new AnonymousFloatAttr(element.getOwnerDocument(), 0.0f);
                    ((TemporalElement2) element).addRelation(rel, first, second, false, param, 3, (short) 1);
                }
            }
        }
        catch(Exception e)
        {
            // Any exception is traced, printed and reported; the method still returns null.
            ErrorDisplay.traceMessage(this ,
                    "BuildRelation", 0, "ERROR"+ e);
            e.printStackTrace();
            ErrorDisplay.reportErrorFor(this, "TEU_Operators",15, 8,"ERROR"+ e, true);
        }
        return null;

    }

    /**
     * Retourne le noeud désigné par le nom relatif donné.
     */

    protected static EmanNode findRelatedNode(EmanNode current, String relativeName)
    {
        // previous uses getPreviousSiblingType rather than the plain DOM sibling, and second is
        // the parent's child at index 1. all, or any unknown name, yields null. father, first and
        // second read the parent node, so they need one.
        EmanNode node = null;

        if(relativeName.equals("father"))
            node = (EmanNode) current.getParentNode();
        else if(relativeName.equals("previous"))
            node = (EmanNode) current.getPreviousSiblingType();
        else if(relativeName.equals("next"))
            node = (EmanNode) current.getNextSibling();
        else if(relativeName.equals("current"))
            node = current;
        else if(relativeName.equals("first"))
            node = (EmanNode) current.getParentNode().getFirstChild();
        else if(relativeName.equals("second"))
        {
            node = (EmanNode) current.getParentNode().getChildNodes().item(1);
        }
        else if(relativeName.equals("all"))
        {}

        return node;
    }

    /**
     * Appends a zero-length Fictif child whose ID is Fictif plus its internal ID. That ID contains
     * neither HeadFictif nor TailFictif, so buildRelations types it as fictif.
     */
    private IntervalRelation[] createHeadFictif()
    {
        TemporalElement fictif = new TemporalInterval(element.getOwnerDocument(), "Fictif");
        // Définit l'id du fictif et ses valeurs temporelles nulles.
        fictif.setAttribute("ID", "Fictif" + fictif.getInternalID());
        fictif.setBegin(0);
        fictif.setDuration(0);
        fictif.setEnd(0);
        element.appendChild(fictif);
        return null;
    }

    /**
     * Appends one zero-length Fictif child with ID HeadFictif plus its internal ID, which
     * buildRelations types as headfictif; its duration origin is set to 17.
     */
    private IntervalRelation[] createHeadTailFictif()
    {
        TemporalElement fictif = new TemporalInterval(element.getOwnerDocument(), "Fictif");
        fictif.setAttribute("ID", "HeadFictif"  +fictif.getInternalID());

        fictif.setBegin(0);
        fictif.setDuration(0);
        fictif.setEnd(0);
        fictif.durationAttr.setOrigin((short) 17);
        element.appendChild(fictif);
        return null;
    }

    /**
     * Releases the owning element so the builder no longer holds a reference to it.
     */
    protected final void clearElement()
    {
        element = null;
    }
}
