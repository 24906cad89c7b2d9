package VN.tellazo.tienthinh.Eman.Models.Document.Events.Actions;

import VN.tellazo.tienthinh.Eman.Environment.Events.TemporalNavigationEvent;

import org.w3c.dom.Document;

/**
 * StartAtElem variant whose TemporalNavigationEvent uses code 2053. initEvent runs twice, first from the
 * superclass constructor and again here.
 */
public class SetLostFocusMenuElem extends     StartAtElem
{

  public SetLostFocusMenuElem( Document pOwnerDoc)
  {
    super( pOwnerDoc, "SetLostFocusMenuAction");
    initEvent();
  }

  @Override
  final protected void initEvent()
  {
    startEvent = new TemporalNavigationEvent( this,
                                2053,
                                null);
  }
}
