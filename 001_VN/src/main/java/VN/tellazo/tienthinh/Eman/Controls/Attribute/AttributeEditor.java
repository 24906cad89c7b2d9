/*
 * Contract for panels that bind to a DOM node and follow its attribute changes.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute;

import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;

import org.w3c.dom.Node;

public interface AttributeEditor {

   void setNode(Node node);

   void onAttributeChanged(BaseAttr attr);
}
