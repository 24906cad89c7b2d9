/*
 * Link node whose target time comes from its timeref attribute, given either as a plain number or
 * as "id@begin"/"id@end" naming a temporal element. preNotifyAttrModified parses each new timeref
 * through parseTimeRef, which fills the fields that getTime and getTimeElement read later. The
 * referenced element is looked up again on demand when it was not found at parse time.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

import VN.tellazo.tienthinh.Eman.Controls.View.DocumentVisitorAdapter;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalElement;

public class LinkElement extends EmanNode {
  protected String timeId;
  /**
   * Stays -1 until a numeric timeref is parsed; getTime returns it whenever usesTimeRef is false.
   */
  protected int numericTime = -1;
  private TemporalElement timeElement;
  private boolean usesTimeRef;
  /** Whether the time names the element's end ("id@end") rather than its begin. */
  private boolean atEnd;

  private final boolean parseTimeRef(String regionId) {
    boolean ok = false;
    // An empty value, or one starting with a non-digit and holding no "@", returns false and
    // leaves the fields unchanged; "12a" starts with a digit but fails parseInt, which also gives
    // false.
    if (regionId.length() > 0) {
      if (Character.isDigit(regionId.charAt(0))) {
        try {
          numericTime = Integer.parseInt(regionId);
          ok = true;
          usesTimeRef = false;
        } catch (NumberFormatException nfe) {
        }
      } else {
        int ind = regionId.indexOf("@");
        if (ind != -1) {
          // For "intro@end", timeId becomes "intro" and atEnd becomes true; timeId and usesTimeRef
          // are set even when the suffix is neither begin nor end and the result is false.
          timeId = regionId.substring(0, ind);
          EmanNode r = ((EmanDocument) getOwnerDocument()).getDocumentModel().getTemporalElement();
          // When the temporal tree or the id is not present yet, timeElement stays null and
          // getTime and getTimeElement repeat the lookup later.
          if (r != null)
            timeElement = (TemporalElement) r.findElementByID(timeId);
          String nit = regionId.substring(ind + 1);
          ok = true;
          if (!nit.equals("begin") && !nit.equals("end"))
            ok = false;
          atEnd = nit.equals("end");
          usesTimeRef = true;
        }
      }
    }
    return ok;
  }

  public final String getHref() {
    return getAttribute("href");
  }
  public final String getShow() {
    return getAttribute("show");
  }

  /**
   * Returns -1 when the referenced element cannot be found; otherwise its absolute begin ("id@begin")
   * or end ("id@end", begin plus duration) plus timeoffset, e.g. begin 2000 and offset 500 give 2500.
   */
  public final double getTime() {
    if (usesTimeRef) {
      if (timeElement == null)
        timeElement = (TemporalElement) ( (EmanDocument) getOwnerDocument()).getDocumentModel().
            getTemporalElement().findElementByID(timeId);
      if (timeElement != null) {
        int time = timeElement.getAbsoluteBegin();
        if (atEnd)
          time += timeElement.getDuration();
        int timeoffset = getIntValue("timeoffset");
        // A value of Integer.MAX_VALUE from getIntValue is treated as no offset.
        if (timeoffset != Integer.MAX_VALUE)
          time += timeoffset;
        return time;
      } else
        return -1;
    }
    else
      return numericTime;
  }

  /** The element an "id@begin" time names; a numeric time names none (null). */
  public final TemporalElement getTimeElement() {
    if (timeElement == null && timeId != null)
      timeElement = (TemporalElement)((EmanDocument)getOwnerDocument()).getDocumentModel().getTemporalElement().findElementByID(timeId);
    return timeElement;
  }

  public boolean preNotifyAttrModified(BaseAttr attr, String value) {
      boolean ok = super.preNotifyAttrModified(attr, value);
      // The change is accepted only if the superclass accepts it and, for timeref, the new value
      // also parses.
      if (ok && attr.getName() == "timeref") {
         ok = parseTimeRef(value);
      }
      return ok;
  }

  public void postVisit(Visitor t) {
    ((DocumentVisitorAdapter)t).onClose();
  }

  public void preVisit(Visitor t) {
    ((DocumentVisitorAdapter)t).onEnd();
  }

  public LinkElement(org.w3c.dom.Document owner) {
    super(owner, "Link");
  }

  public LinkElement(org.w3c.dom.Document owner, String tagname) {
    super(owner, tagname);
  }
}
