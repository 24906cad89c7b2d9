/*
 * A Set animation node: interpolate hands back the "to" attribute whatever the fraction, so the
 * target jumps to that value. Edits of "to" are checked against the animated attribute. A rejected
 * edit is reverted and not passed on to MediaNode, so its listeners never hear of it.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Animation.AnimationValues;
import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;

import org.w3c.dom.Document;

/**
 * A "Set" animation media: sets an attribute to the "to" value
 */
public final class AnimationElement extends MediaNode implements AnimationValues
{

  public AnimationElement(Document doc)
  {
    super(doc, "Set");
  }
  /**
   * @return always null
   */
  public final String getToValue()
  {
    return null;
  }
  public final String getFromValue()
  {
    return getAttribute("attributeName");
  }
  public final String getContentType()
  {
    return "animation/set";
  }
  public final int getMediaType()
  {
    return 62;
  }
  /**
   * At 0.0, 0.5 or 1.0 the result is the same "to" string.
   */
  public final Object interpolate(double pInterpolation)
  {
    // just return to value
    return getAttribute("to");  
  }

  public final boolean isContinuousMedia() 
  {
    return false;
  }
  /**
   * Checks the "to" value against the animated attribute and restores the old value when it is invalid
   */
  public final void notifyAttrModified(BaseAttr pAttr, String pOldValue)
  {
    String xAttrName = pAttr.getName();
    if (xAttrName.equals("to"))
    {
      final String xAttrValue = pAttr.getValue();
      if (xAttrValue == null)
        return;
      final String xAttributeName = getAttribute("attributeName");
      if (xAttributeName.equals("Width") || xAttributeName.equals("Height"))
      {
        try
        {
          // Only parseability matters: "120" passes, while "12.5" or "12px" throws and the
          // previous value is written back.
          Integer.parseInt(xAttrValue);
        }
        catch(Exception xe)
        {
          // error in the document.not an int
          setAttribute("to", pOldValue);
          return;
        }
      }
      else if (xAttributeName.equals("Position"))
      {
        // A value with no comma, such as "10 20", is reported through ErrorDisplay and then
        // handled as invalid below.
        boolean xValueIsOk = xAttrValue.indexOf(',') != -1;
        if (xValueIsOk)
        {
          String[] xValues = xAttrValue.split(",");
          // split drops trailing empty strings, so "5," yields one part and fails like "1,2,3".
          xValueIsOk = (xValues.length == 2);
          if (xValueIsOk)
          {
            try
            {
              Integer.parseInt(xValues[0].trim());
              Integer.parseInt(xValues[1].trim());
            }
          catch(Exception xe)
          {
            xValueIsOk = false;
          }
          }
          // A valid pair with spaces is normalised instead of rejected: " 10 , 20" becomes "10,20"
          // and is placed in pOldValue, so the restore step writes it back.
          if (xValueIsOk && (xAttrValue.indexOf(' ') != -1))
          {
            // correct the to value
            pOldValue = Integer.parseInt(xValues[0].trim()) + "," + Integer.parseInt(xValues[1].trim());
            xValueIsOk = false;
          }
        }
        else
        {ErrorDisplay.reportErrorFor(
            this,
            "notifyAttrModified",
            1,
            7,
            "Specified " + "value [" + xAttrValue + "] is invalid. It must have the following "
                + "format [top,left]",
            true);
        }
        if (!xValueIsOk)
        {
          System.out.println("AnimationSetMedia.notifyAttrModified pOldValue :[" + pOldValue + "]");
          // The fallback is written only if it contains a comma; otherwise the rejected text
          // stays.
          if (pOldValue != null && pOldValue.indexOf(',') != -1)
            setAttribute("to", pOldValue);
          return;
        }
      }
    }
    super.notifyAttrModified(pAttr, pOldValue);
  }

  protected final void copyAttributesTo(EmanNode pClone)
  {
    super.copyAttributesTo(pClone);
    // Each value is copied only when the target lacks that attribute node, so values the target
    // already holds are kept.
    if (pClone.getAttributeNode("attributeName") == null)
        pClone.setAttribute("attributeName",
                getAttribute("attributeName"));
    if (pClone.getAttributeNode("to") == null)
      pClone.setAttribute("to", getAttribute("to"));
  }
}
