package VN.tellazo.tienthinh.Eman.Models.Document;

import VN.tellazo.tienthinh.Eman.Controls.View.ViewVisitor;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.temporal.elements.TemporalElement;

import org.w3c.dom.Document;

public class LinkElement extends ResolvableElement {

  private String timeElementId;
  private TemporalElement timeElement;
  /**
   * -1 means no absolute time has been parsed yet.
   */
  private int timeValue = -1;
  private boolean isRelativeTime;
  /** Whether the time names the element's end ("id@end") rather than its begin. */
  private boolean isEndTime;

  public LinkElement(Document document) {
    super(document, "Link");
  }

  public LinkElement(Document document, String s) {
    super(document, s);
  }
 // if a attribute takes a valid format value, returns true
  private boolean parseTimeRef(String s) {
    boolean flag = false;
    if(s.length()>0) {
      // A leading digit followed by non-digits, such as "12a", fails parsing and leaves the
      // previous state unchanged.
      if(Character.isDigit(s.charAt(0))) {
         try {
           timeValue = Integer.parseInt(s);
           flag = true;
           isRelativeTime = false;
         }catch(NumberFormatException _ex){}
      } else {
         int i = s.indexOf("@");
         if(i!=-1) {
           timeElementId = s.substring(0, i);
           ResolvableElement resolvableelement = ((EmanDocument)getOwnerDocument()).getStructureElement().getTemporalElement();
           if(resolvableelement!=null) {
                timeElement = (TemporalElement)resolvableelement.findElementByID(timeElementId);
            }
            String s1 = s.substring(i + 1);
            flag = true;
            if(!s1.equals("begin") && !s1.equals("end"))
               flag = false;
            isEndTime = s1.equals("end");
            isRelativeTime = true;
        }
      }
    }
    return flag;
  }

  /**
   * A relative reference yields the target's absolute begin ("id@begin") or end ("id@end", begin plus
   * duration) plus timeoffset when that attribute is set (anything other than Integer.MAX_VALUE), or
   * -1 if the target cannot be found.
   */
  public final double getTimeValue() {
    if(isRelativeTime) {
      if(timeElement==null)
        timeElement = (TemporalElement)((EmanDocument)getOwnerDocument()).getStructureElement().getTemporalElement().findElementByID(timeElementId);
      if(timeElement!=null) { 
         int j = timeElement.getAbsoluteBegin(); 
         if(isEndTime) j += timeElement.getDuration();
         int i = getIntValue("timeoffset");
         if(i!=Integer.MAX_VALUE) return j + i;
        return (j);
      }
      return -1.0;
    } else{
      return (double)timeValue;
    }
  }

  public final TemporalElement getTimeElement() {
   if(timeElement==null)
      timeElement = (TemporalElement)((EmanDocument)getOwnerDocument()).getStructureElement().getTemporalElement().findElementByID(timeElementId);
    return timeElement;
  }

  @Override
  public boolean preNotifyAttrModified(BaseAttr attr, String s) {
    boolean flag = super.preNotifyAttrModified(attr, s);
    // timeref is validated only when the superclass accepts the change; a change the superclass
    // rejects stays rejected.
    if(flag && attr.getName().equals("timeref"))
      flag = parseTimeRef(s);
    return flag;
  }

  @Override
  public void postVisit(Visitor visitor) {
     ((ViewVisitor)visitor).postVisitLink();
  }
  @Override
  public void preVisit(Visitor visitor) {
     ((ViewVisitor)visitor).preVisitLink();
  }
}
