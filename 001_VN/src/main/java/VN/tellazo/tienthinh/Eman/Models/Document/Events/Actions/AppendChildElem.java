/*
 * Defines the "AppendChild" action element. Its createEvent yields no event. On each attribute
 * change it first hands the change to ActionBase, then reads the value when the attribute is named
 * ToNode or Document.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.Events.Actions;

import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.engine.events.ActionEvent2;

import org.w3c.dom.Document;

public class AppendChildElem extends ActionBase  {

      public AppendChildElem(Document pOwnerDoc)
      {
        super( pOwnerDoc, "AppendChild");
      }

      @Override
      public ActionEvent2 createEvent()
      {
        // Callers of createEvent on this element always receive null.
        return null;
      }

      @Override
      public void notifyAttrModified( BaseAttr pAttr,
                                      String   pOldValue)
      {
        super.notifyAttrModified( pAttr, pOldValue);

        if( pAttr.getName().equals("ToNode"))
        {
          String toNode = pAttr.getValue();
        }
        else if( pAttr.getName().equals("Document"))
        {
          String document = pAttr.getValue();
        }
      }

}
