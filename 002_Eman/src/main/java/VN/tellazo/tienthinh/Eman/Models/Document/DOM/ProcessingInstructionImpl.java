/*
 * Processing instruction node whose target is the element name passed to the base class and whose
 * text lives in the data field.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.DOM;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.ProcessingInstruction;

public final class ProcessingInstructionImpl extends BaseElement
implements ProcessingInstruction
{
  protected String data;

  public ProcessingInstructionImpl(Document root, String target, String data) {
    super(root, target);
    setNodeValue(data);
  }

  public final void setData(String data) throws DOMException {
    setNodeValue(data);
  }

  /**
   * In this class only setValue writes data, and getData and getNodeValue both read it back; the
   * target is not changed here.
   */
  @Override
  public final void setValue(String value) {
    this.data = value;
  }

  public final String getData() {
    return getNodeValue();
  }

  @Override
  public final short getNodeType() {
    // 7 is the DOM PROCESSING_INSTRUCTION_NODE code.
    return 7;
  }

  @Override
  public final String getNodeValue() {
    return this.data;
  }

  public final String getTarget() {
    return getNodeName();
  }
}
