package VN.tellazo.tienthinh.Eman.Models.Document.interval.relation;

import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;
import VN.tellazo.tienthinh.Eman.Models.Document.ResolvableElement;
import VN.tellazo.tienthinh.Eman.Models.Document.MediaElement2;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.content.MediaContent;
import VN.tellazo.tienthinh.Eman.Models.Document.elements.temporal.MediaTemporalElement;
import VN.tellazo.tienthinh.Eman.Models.Document.elements.temporal.SubInterval;
import VN.tellazo.tienthinh.Eman.Models.Document.elements.temporal.TemporalElement;
import VN.tellazo.tienthinh.Eman.Models.Document.interval.IntervalElement;
import VN.tellazo.tienthinh.Eman.utilities.logging.ErrorReporter;

import java.util.ArrayList;

import org.w3c.dom.Document;

/**
 * Quan he giua hai doi tuong thoi gian.
 */
public final class IntervalRelation extends IntervalElement {

    /**
     * Holds every value passed to setIndex, in order, instead of a single index.
     */
    private ArrayList delays = null;
    /**
     * Three reference slots addressed from 1 to 3.
     */
    private TemporalElement[] relationRefs = {null, null, null};


    public IntervalRelation(Document pOwnerDoc, String pNodeName) {
        super(pOwnerDoc, pNodeName);
    }

    /**
     * Giai phong cac tham chieu cua doi tuong.
     */
    @Override
    public final void destroyNode() {
        if (delays != null) {
            delays.clear();
            delays = null;
        }
        // The reference array is dropped before the superclass cleanup runs.
        relationRefs = null;

        super.destroyNode();
    }

    /**
     * Kiem tra xem ten quan he co phai la quan he thoi gian khong.
     *
     * @param pName Ten quan he can kiem tra
     * @return gia tri boolean cua th kiem tra
     */
    public static boolean isTemporalRelation(String pName) {
        // A name counts as temporal when the TemporalRelations resource has a "<lowercase
        // name>.number" entry, so "Before" looks up "before.number".
        if (SystemResources.getValue("TemporalRelations", pName.toLowerCase() + ".number") != null)
            return true;
        else
            return false;
    }

    /**
     * Them chi so vao danh sach cua quan he.
     *
     * @param pIndex chi so can them
     */
    @Override
    public final void setIndex(int pIndex) {
        // The list is made on first use, so getDelays returns null until setIndex has been called.
        if (delays == null)
            delays = new ArrayList();

        delays.add(new Integer(pIndex));
    }

    /**
     * Thiet dat khoang tre moi cho quan he
     *
     * @param pDelay khoang tre moi can gan cho quan he
     */
    @Override
    public final void setDelay(int pDelay) {
        super.setDelay(pDelay);
    }

    /**
     * Thiet dat tham chieu quan he tai vi tri cho truoc
     *
     * @param pTempRel obj giua cac quan he
     * @param pIndex   Index tham chieu, bat dau tu 1
     */
    public final void setRelationRef(TemporalElement pTempRel, int pIndex) {
        // Index 1 maps to slot 0; 0 or any value above 3 throws.
        relationRefs[pIndex - 1] = pTempRel;
    }

    /**
     * Tra ve danh sach cac chi so da them
     *
     * @return danh sach chi so
     */
    public final ArrayList getDelays() {
        return delays;
    }

    /**
     * Tra ve doi tuong thu nhat trong qua he, tim theo thuoc tinh Interval1
     *
     * @return ResolvableElement.
     */
    @Override
    public final ResolvableElement getFirstInterval() {
        if (firstInterval == null) {
            // The side is resolved lazily from the Interval1 attribute and cached;
            // notifyAttrModified clears the cache when that attribute changes.
            String vValue = (String) getAttribute("Interval1");
            if (!vValue.equals("")) {

                // The found element must be a TemporalElement, or the cast throws.
                firstInterval = (TemporalElement)
                        getOwnerDocumentImpl().getDocumentModel().getElementRegistry()
                                .findElementByID(vValue);

                // check composite  Element
                if (firstInterval == null && vValue.indexOf(".") != -1)
                    firstInterval = (TemporalElement) resolveSubInterval(vValue); // co subinterval
            }
        }
        return firstInterval;
    }

    /**
     * Tra ve doi tuong thu hai trong quan he, tim theo thuoc tinh Interval2
     *
     * @return ResolvableElement.
     */
    @Override
    public final ResolvableElement getSecondInterval() {
        if (secondInterval == null) {
            // Same lazy lookup as the first side, driven by Interval2.
            String vValue = (String) getAttribute("Interval2");
            if (!vValue.equals("")) {
                secondInterval = (TemporalElement)
                        getOwnerDocumentImpl().getDocumentModel().getElementRegistry()
                                .findElementByID(vValue);

                // check composite element
                if (secondInterval == null && vValue.indexOf(".") != -1)
                    secondInterval = (TemporalElement) resolveSubInterval(vValue); // co subinterval
            }

        }
        return secondInterval;
    }

    /**
     * Tra ve tham chieu quan he tai vi tri cho truoc
     *
     * @param pIndex index so thu tu, bat dau tu 1
     * @return tham chieu tai vi tri do
     */
    public final TemporalElement getRelationRef(int pIndex) {
        return relationRefs[pIndex - 1];
    }

    /**
     * Update trang thai cac thuoc tinh.
     *
     * @param pAttr   thuoc tinh da thay doi
     * @param pPrefix tien to
     */
    @Override
    public final void notifyAttrModified(BaseAttr pAttr, String pPrefix) {
        super.notifyAttrModified(pAttr, pPrefix);
        // Changing Interval1 or Interval2 drops the cached side so the next getter reads the new
        // value, and any Delay1 to Delay3 change sets WithParam to true.
        String vAttrName = pAttr.getName();
        if (vAttrName.equals("Interval1")) {
            firstInterval = null;
        } else {
            if (vAttrName.equals("Interval2")) {
                secondInterval = null;
            } else {
                if (vAttrName.equals("Delay1")) {
                    setParamFlag(true);
                } else {
                    if (vAttrName.equals("Delay2")) {
                        setParamFlag(true);
                    } else {
                        if (vAttrName.equals("Delay3"))
                            setParamFlag(true);
                    }
                }
            }
        }
    }

    /**
     * Find a sub interval inside the media content of an object
     *
     * @param pPathValue pathValue =  Value="objectName.subObject"
     * @return the sub interval, or null if it cannot be resolved
     */
    private ResolvableElement resolveSubInterval(String pPathValue) {
        // Splits at the first dot, so "a.b.c" gives object "a" and sub-object "b.c".
        String vObjectName = pPathValue.substring(0, pPathValue.indexOf("."));
        String vSubObjName = pPathValue.substring(pPathValue.indexOf(".") + 1);

        MediaTemporalElement vInterval =
                (MediaTemporalElement) getOwnerDocumentImpl().getDocumentModel().getElementRegistry().findElementByID(vObjectName);

        // Each failure is reported and gives null, which the getters pass on to the caller.
        if (vInterval == null) {
            ErrorReporter.report(this, "findSubIntervalForRelation(String pPathValue)",
                    0,
                    0,
                    " Object " + vObjectName + " not define in relation " + "pRelationName", true);
            return null;
        } else {
            SubInterval
                    vSubInterval = new SubInterval(getOwnerDocument());
            vSubInterval.setOrigin((short) 7);
            vSubInterval.setAttributeNS("http://www.eman.example/dtd/eman", "ID",
                    pPathValue, (short) 7);

            MediaElement2 vMediaObj;
            // Only stream content of type movie/str or audio/str can hold sub-intervals.
            if (vInterval.getFirstMediaObject().getContentType().equals("movie/str") ||
                    vInterval.getFirstMediaObject().getContentType().equals("audio/str")) {
                vMediaObj = vInterval.getFirstMediaObject();
                ResolvableElement vSubInt =
                        (ResolvableElement) ((MediaContent) vMediaObj.getMedia()).findElementByID(vSubObjName);
                if (vSubInt == null) {
                    ErrorReporter.report(this, "findVideoSubInterval(...)",
                            0, 0,
                            " Sub Object content " + vSubObjName + " not found in conmtent ", true);
                    return null;
                } else {
                    vSubInterval.setMediaElement((MediaElement2) vSubInt);
                    // The new sub-interval is added under the parent object as a child, once on
                    // each successful resolve.
                    vInterval.appendChild(vSubInterval);
                }
            } else {
                ErrorReporter.report(this, "findSubIntervalForRelation(String pPathValue)",
                        0, 0,
                        " Object " + vObjectName + " isn't implemented for subInterval relation", true);
                return null;
            }
            return vSubInterval;
        }
    }
}
