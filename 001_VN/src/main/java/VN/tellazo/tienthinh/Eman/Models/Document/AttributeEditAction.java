/*
 * When fired, looks up the document node for the edited attribute in the history document. If that
 * lookup fails, it resolves the attribute's owner element instead, sets the attribute there under
 * the eman namespace to the current value, and logs an error if neither resolves.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class AttributeEditAction implements ActionListener {
  private HistoryDocument doc;
  public Attr attribute;
  public String value;

  protected AttributeEditAction(HistoryDocument caller) {
    doc = caller;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    Node n = doc.resolveNode(attribute);
    if (n == null) {
      // The element is the value's target only when the attribute itself resolves to nothing; if
      // the attribute resolves, nothing is written.
      n = doc.resolveNode(attribute.getOwnerElement());
      if (n != null) {
        Element rule = (Element) n;
        rule.setAttributeNS("http://www.eman.example/dtd/eman",
                            attribute.getName(), value);
      } else {
        ErrorDisplay.logError("Transformation edition: can't find rule that generate " +
                                  attribute.getOwnerElement());
      }
    }
  }

}
