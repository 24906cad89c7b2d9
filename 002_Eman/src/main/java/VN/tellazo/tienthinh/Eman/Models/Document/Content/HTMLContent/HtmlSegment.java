/*
 * HTML segment element that marks a character range of its frame through the integer attributes
 * Begin_Char and End_Char. Helper methods measure offsets against another segment. It reports
 * content type "html/segment" and media type 61.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.Content.HTMLContent;

import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.Mpeg7Interface.ContentDescription.ContentDescriptor;

import org.w3c.dom.Document;

/**
 * The HtmlSegment element, child of HtmlContent, that defines a well-deimited fragment
 * of the referenced HTML frame
 */
public final class HtmlSegment extends HtmlContentBase implements ContentDescriptor
{
  // //////////////////////////////////////////////////////////////////////////////////////
  // Constructor, data initialisations
  // //////////////////////////////////////////////////////////////////////////////////////

  
  public HtmlSegment(Document d, String name) {
    super(d, name);
  }

  @Override
  public final String getContentType() { return "html/segment"; }

  public final int getBeginChar() { return getIntAttribute("Begin_Char"); }
  /**
   * The result is positive when this segment starts later, so begins of 40 and 25 give 15.
   */
  public final int diffBegin(HtmlSegment segment)
  { return getBeginChar() - segment.getBeginChar(); }

  public final int getEndChar() { return getIntAttribute("End_Char"); }
  /**
   * Compares this segment's end with the other segment's start, so an end of 60 against a begin of
   * 25 gives 35. A negative result means this segment ends before the other begins.
   */
  public final int diffEndBegin(HtmlSegment segment)
  { return getEndChar() - segment.getBeginChar(); }
  @Override
  public  final int getMediaType()  {
    return 61;
  }

  @Override
  public final void notifyAttrModified(BaseAttr modifiedAttr, String oldValue) {
    super.notifyAttrModified(modifiedAttr, oldValue);
    modifiedAttr.getName();
  }
  
  // /////////////////////////////////////////////////////////////////////////////////////////////
  // 
  // initialization when creating
  // ////////////////////////////////////////////////////////////////////////////////////////////
  @Override
  protected final void initDefaults() {
    super.initDefaults();
  }

  
}
