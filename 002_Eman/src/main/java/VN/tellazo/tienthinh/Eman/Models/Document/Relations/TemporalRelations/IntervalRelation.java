package VN.tellazo.tienthinh.Eman.Models.Document.Relations.TemporalRelations;

import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;
import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.BaseElement;
import VN.tellazo.tienthinh.Eman.Models.Document.Relations.Relation;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.SubInterval;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalElement;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalInterval;
import VN.tellazo.tienthinh.Eman.Models.Document.MediaElement;
import VN.tellazo.tienthinh.Eman.Models.Document.MediaNode;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanNode;

import java.util.ArrayList;

import org.w3c.dom.Document;

/**
 * <p/>
 * Description: temporal relation between two intervals, which are resolved from the
 * Interval1 and Interval2 attributes.
 */


public final class IntervalRelation extends Relation {


     protected ArrayList positions = null;


     /**
      * Slots 1 to 3 are stored at indexes 0 to 2.
      */
     protected TemporalElement[] subIntervals = {null, null, null};


    public IntervalRelation(Document pOwnerDocument, String pNodeName) {
        super(pOwnerDocument, pNodeName);

    }

     public final void destroyNode() {
         if (this.positions != null) {
            this.positions.clear();
             this.positions = null;
         }
         this.subIntervals = null;
         super.destroyNode();
    }

     public static boolean isConfigured(String pRelationName){
         String lRelationName = pRelationName.toLowerCase();
         // A relation counts as configured when the "TemporalRelations" resources hold a
         // "<name>.number" key for the lowercased name.
         String lNSValue = SystemResources.getValue("TemporalRelations", lRelationName + ".number");
         if (lNSValue != null)
                return true;
         else
                return false;
     }

     /**
      * this method to add a position of the temporal relation
      *
      * @param pPosition int
      */
      public final void setPosition(int pPosition) {
         // Unlike the base class, each call appends one position, so repeated calls collect every
         // position in order.
         if (this.positions == null) {
            this.positions = new ArrayList();
         }
         this.positions.add(new Integer(pPosition) );
     }

     public final void setPriority(int pPriority) {
         super.setPriority(pPriority);
     }

     public final void setSubInterval(TemporalElement pEvent, int pIndex) {
         // pIndex is 1-based, so valid values are 1 to 3. destroyNode sets the array to null, so
         // this throws afterwards.
         this.subIntervals[pIndex - 1] = pEvent;
     }


     public final ArrayList getPositions() {
         return this.positions;
     }

    /**
     * this method returns the first interval, looked up from the Interval1 attribute if not set yet;
     * a "media.subItem" value is resolved to a sub interval
     *
     * @return EmanNode
     */

    public final EmanNode getFirst() {

        // The interval is looked up lazily and cached. Changing Interval1 clears the cache, so the
        // next call looks it up again.
        if (this.first==null)
            {
            String lI1 = getAttribute("Interval1");
            if (!lI1.equals("")) {
                this.first= (TemporalElement)getOwnerDocumentImpl().getDocumentModel().getTemporalElement()
                                            .findElementByID(lI1);
                // A sub interval is cached in first too, so it is built and appended only once.
                if (this.first==null&& lI1.indexOf(".")!=-1)
                this.first = resolveSubInterval(lI1);
            }


        }

        return this.first;
    }



    /**
     * this method returns the second interval, looked up from the Interval2 attribute if not set yet;
     * a "media.subItem" value is resolved to a sub interval
     *
     * @return EmanNode
     */
    public final EmanNode getSecond() {

            if (this.second==null)
            {
                String lI2 = getAttribute("Interval2");
                if (!lI2.equals("")) {
                    this.second= (TemporalElement)getOwnerDocumentImpl().getDocumentModel().getTemporalElement()
                                                .findElementByID(lI2);
                    // As for the first interval, a resolved sub interval is cached.
                    if (this.second==null&& lI2.indexOf(".")!=-1)
                    this.second = resolveSubInterval(lI2);
                }


            }
                return this.second;
        }


     public final TemporalElement getSubInterval(int pIndex) {
         return this.subIntervals[pIndex - 1];
     }

    /**
     * when setting an attrribute the attrribute that concerns delays should be modified as Param
     * @param pAttr BaseAttr
     * @param pOldValue String
     */

    public final void notifyAttrModified(BaseAttr pAttr, String pOldValue) {
        super.notifyAttrModified(pAttr, pOldValue);
        String name=pAttr.getName();
        // The names are compared with ==, so this matches only when getName returns the same
        // String instance as these literals.
        if (name== "Interval1")
        {
            this.first=null;
        }
        else if (name== "Interval2")
        {
            this.second=null;
        }
        else if (name== "Delay1"||name== "Delay2"||name=="Delay3")
        {
            // Setting any delay turns WithParam on; nothing here ever turns it off again.
            setWithParam(true);
        }
    }

    /**
     * binds the sub interval to the element with the given ID in the media content
     * and appends it to the temporal media item
     */
    private EmanNode attachSubInterval(String pMediaItemID,
                                        SubInterval pInterval,
                                        TemporalInterval pTemporalMediaItem) {
        EmanNode  lVideoEvent = null;
        MediaElement lMediaItem = pTemporalMediaItem.getMediaItem();
        Document lContent = (Document) lMediaItem.getMedia();
        // The ID is looked up inside the media's own content, not on the timeline.
        lVideoEvent = (EmanNode) ((BaseElement)lContent).findElementByID(pMediaItemID);
        if (lVideoEvent == null) {
            ErrorDisplay.reportErrorFor(this,
                    "findVideoSubInterval(...)", 0, 0,
                    " Sub Object content " + pMediaItemID + " not found in conmtent ", true);
            return null;
        }
        // The sub interval is bound and appended only after the element is found; on failure
        // nothing is attached.
        pInterval.bindTimeline((MediaNode) lVideoEvent);
        pTemporalMediaItem.appendChild(pInterval);
        return pInterval;
    }


    /**
     * resolves a "media.subItem" path to a sub interval of a movie or audio media item
     */
    private EmanNode resolveSubInterval(String pPathValue) {
        // substring(0) gives the same text. The split happens at the first dot, so "clip.a.b"
        // gives media "clip" and sub item "a.b".
        String lPathRelationValue=pPathValue.substring(0);
        String lMediaItem=lPathRelationValue.substring(0,lPathRelationValue.indexOf("."));
        String lSubItem=lPathRelationValue.substring(lPathRelationValue.indexOf(".")+1);

        TemporalInterval lTempMediaItem =
             (TemporalInterval)getOwnerDocumentImpl()
            .getDocumentModel().getTemporalElement()
            .findElementByID(lMediaItem);
        if (lTempMediaItem == null) {
            ErrorDisplay.reportErrorFor(this,
                "findSubIntervalForRelation(String pPathValue)", 0, 0,
            " Object " + lMediaItem + " not define in relation " + "pRelationName",
            true);
        return null;
        }
        SubInterval lInterval = new SubInterval(getOwnerDocument());
        lInterval.setOrigin((short) 7);
        // The new sub interval takes the whole path as its ID, for example "clip.scene".
        lInterval.setAttributeNS("http://www.xmldoc.example/dtd/doc", "ID", pPathValue ,
                             (short) 7);
        // Only the "movie/str" and "audio/str" content types can hold sub intervals; any other
        // type reports an error and returns null.
        if (lTempMediaItem.getMediaItem().getContentType().equals("movie/str")||lTempMediaItem.getMediaItem().getContentType().equals("audio/str"))
        {
            return attachSubInterval(lSubItem,lInterval,lTempMediaItem);
        }
        else
        {

            ErrorDisplay.reportErrorFor(this,
                "findSubIntervalForRelation(String pPathValue)",
                0, 0,
                " Object " + lMediaItem + " isn't implemented for subInterval relation",
                true);
            return null;
        }
    }
     }
