/*
 * Defines a StartAtElem variant whose event is a ChangeStateEvent pointing at a single
 * TemporalElement target, resolved from the ActionAttr text. The StartAtElem constructor calls
 * initEvent, and Java dispatches that call to the override here, so the event exists before any
 * attribute is processed. The target is set when ActionAttr changes, or lazily on the first
 * createEvent call if it is still unset. The chosen element's ID is also written back as the
 * OnOperator attribute. ActionAttr is handled entirely in this class, so StartAtElem's own target
 * and StartElement handling never runs for it.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.Events.Actions;

import VN.tellazo.tienthinh.Eman.Models.Document.DocumentHost;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.temporal.elements.TemporalElement;
import VN.tellazo.tienthinh.Eman.engine.events.ActionEvent2;
import VN.tellazo.tienthinh.Eman.engine.events.ChangeStateEvent;

import org.w3c.dom.Document;

public class ChangeStateActionElem extends StartAtElem
{

  public ChangeStateActionElem( Document pOwnerDoc)
  {
    super( pOwnerDoc, "ChangeStateAction");
  }

  /**
   * Final override, so the event type cannot be changed again further down the hierarchy.
   */
  @Override
  protected final void initEvent()
  {
    event = new ChangeStateEvent( this, null, null);
  }

  @Override
  public ActionEvent2 createEvent()
  {
    // The target is resolved only while none is set and ActionAttr is non-empty. Once a target
    // exists, later calls return the same event unchanged.
    if(     (((ChangeStateEvent) event).getTarget() == null)
        && (! "".equals( getAttribute("ActionAttr"))))
      setTarget( (String) getAttribute("ActionAttr"));
    return event;
  }

  @Override
  public void notifyAttrModified( BaseAttr pAttr,
                                  String   pOldValue)
  {
    // The super call is skipped for ActionAttr, so StartAtElem's setTarget and StartElement sync
    // never run for it. The host is marked modified only when it is not yet modified and the
    // attribute's origin is 1.
    if( pAttr.getName().equals( "ActionAttr"))
    {
      setTarget( pAttr.getValue());
      DocumentHost host = SessionState.getCurrentHost();
      if( host != null)
        if( host.isModified() == false)
          if( pAttr.getOrigin() == 1)
            host.setModified( true);
    }
    else
      super.notifyAttrModified( pAttr, pOldValue);
  }

  /**
   * Unlike StartAtElem, this method steps to the sibling itself. For "intro.nextSibling()",
   * targetID becomes "intro" and the next sibling of that element becomes the target. A plain ID
   * is looked up directly. A null result still reaches the event, clearing its target, but
   * OnOperator is left as it was.
   */
  private void setTarget( String pNewValue)
  {
    TemporalElement newTarget = null;
    String          targetID  = "";

    if( pNewValue.endsWith( ".nextSibling()"))
    {
      int posSlashToken = pNewValue.indexOf( ".nextSibling()");
      targetID = pNewValue.substring( 0, posSlashToken);
      TemporalElement temEl;
      if( (temEl = (TemporalElement)
                           getOwnerDocumentImpl().getHost().getRootElement().findElementByID(
                                                                   targetID)
        ) != null)
      {
        newTarget = (TemporalElement) temEl.getNextSibling();
      }
    }
    else if( pNewValue.endsWith( ".previousSibling()"))
    {
      int posSlashToken = pNewValue.indexOf( ".previousSibling()");
      targetID = pNewValue.substring( 0, posSlashToken);
      TemporalElement temEl;
      if( (temEl = (TemporalElement)
                         getOwnerDocumentImpl().getHost().getRootElement().findElementByID(
                                                                  targetID)
        ) != null)
      {
        newTarget = (TemporalElement) temEl.getPreviousSibling();
      }
    }
    else
    {
      System.out.println( "ChangeStateActionElem setOperator pNewValue="+ pNewValue);
      targetID  = pNewValue;
      newTarget = (TemporalElement)
                    getOwnerDocumentImpl().getHost().getRootElement().findElementByID(
                                                             targetID);
    }
    if( newTarget != null)
      setAttribute( "OnOperator", newTarget.getID());

    ((ChangeStateEvent) event).setTarget( newTarget);
  }
}
