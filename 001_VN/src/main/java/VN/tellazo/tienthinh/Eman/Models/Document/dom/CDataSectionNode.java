package VN.tellazo.tienthinh.Eman.Models.Document.dom;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;

/**
 * A Text node that reports the CDATA name and type CDATA_SECTION_NODE.
 */
public final class CDataSectionNode extends TextNode implements CDATASection {

  /**
   * The class is final, so this protected constructor is reachable only from within this package.
   */
  protected CDataSectionNode(Document doc,String data) {
    super(doc,data);
  }

  @Override
  public final String getNodeName() {
    return "#cdata-section";
  }

  @Override
  public final short getNodeType() {
    return CDATA_SECTION_NODE;
  }
}
