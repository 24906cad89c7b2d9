/*
 * Defines an action element whose ExecutionEvent points at a start TemporalElement named by the
 * ActionAttr attribute. The target is kept inside the event, and syncStartElement mirrors its ID
 * into the StartElement attribute after each resolution. Both constructors call initEvent, and
 * subclasses override it to swap in their own event. Java dispatches that call to the override
 * even though it runs from this constructor.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.Events.Actions;

import VN.tellazo.tienthinh.Eman.Models.Document.ResolvableElement;
import VN.tellazo.tienthinh.Eman.Models.Document.DocumentHost;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.temporal.elements.TemporalElement;
import VN.tellazo.tienthinh.Eman.engine.events.ActionEvent2;
import VN.tellazo.tienthinh.Eman.engine.events.ExecutionEvent;

import org.w3c.dom.Document;

public class StartAtElem extends ActionBase
{
  /**
   * Protected so that subclasses' initEvent overrides can assign their own ExecutionEvent.
   */
  protected ExecutionEvent event;

  public StartAtElem( Document pOwnerDoc)
  {
    super( pOwnerDoc, "StartAtAction");
    initEvent();
  }

  public StartAtElem( Document pOwnerDoc, String pTagName)
  {
    super( pOwnerDoc, pTagName);
    initEvent();
  }

  /**
   * Writes the start element's ID, or "" when there is none, into StartElement, but only when it
   * differs from the stored value.
   */
  private void syncStartElement()
  {
    String           startElemID = "";
    ResolvableElement startElem;

    if(    (startElem = event.getStartElement()) != null)
      startElemID = startElem.getID();

    if( ! startElemID.equals( (String) getAttribute("StartElement")))
      setAttribute("StartElement", startElemID);
  }

  protected void initEvent()
  {
    event = new ExecutionEvent( this, null);
  }

  @Override
  public ActionEvent2 createEvent()
  {
    // `&&` binds tighter than `||`. A value containing both "{$" and "}", such as "{$page}", is
    // re-expanded through getUpdatedText on every call. A plain value such as "menu" is resolved
    // only while no target is set.
    TemporalElement newTarget = event.getStartElement();
    String          actionAttr= (String) getAttribute("ActionAttr");
    // a target containing a {$variable} is resolved again on every call
    boolean         hasVariable =    actionAttr.indexOf("{$") != -1
                                  && actionAttr.indexOf("}") != -1;

    if( hasVariable || newTarget == null && ! ("".equals( actionAttr)))
      setTarget( getUpdatedText( actionAttr, null, null));
    syncStartElement();
    return event;
  }

  @Override
  public void notifyAttrModified( BaseAttr pAttr,
                                  String   pOldValue)
  {
    // The change is applied with the raw value, without getUpdatedText. The host is marked
    // modified only when it is not already modified and the attribute's origin is 1.
    if( pAttr.getName().equals( "ActionAttr"))
    {
      setTarget( pAttr.getValue());
      syncStartElement();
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
   * The sibling suffix is not followed here. For "intro.previousSibling()", the element "intro" is
   * found and passed with direction -1. ".nextSibling()" gives direction 1, and a plain ID gives
   * 0. A null lookup result clears the event's start element.
   */
  private void setTarget( String pNewValue)
  {
    TemporalElement newTarget  = null;
    int                direction  = 0;

    if( pNewValue.endsWith( ".nextSibling()"))
    {
      direction    = 1;
      newTarget = (TemporalElement)
                    getOwnerDocumentImpl().getHost().getRootElement().findElementByID(
                        pNewValue.substring( 0, pNewValue.indexOf( ".nextSibling()")));
    }
    else if( pNewValue.endsWith( ".previousSibling()"))
    {
      direction    = -1;
      newTarget = (TemporalElement)
                    getOwnerDocumentImpl().getHost().getRootElement().findElementByID(
                        pNewValue.substring( 0, pNewValue.indexOf( ".previousSibling()")));
    }
    else
      newTarget = (TemporalElement)
                      getOwnerDocumentImpl().getHost().getRootElement().findElementByID( pNewValue);

        event.setStartElement( newTarget, direction);
  }

  /**
   * Final, so subclasses cannot skip releasing the event after ActionBase's detach.
   */
  @Override
  final protected void detachChildren()
  {
    super.detachChildren();
    event.release();
  }
}
