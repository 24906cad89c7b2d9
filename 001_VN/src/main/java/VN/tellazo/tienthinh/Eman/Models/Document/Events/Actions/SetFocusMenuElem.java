package VN.tellazo.tienthinh.Eman.Models.Document.Events.Actions;

import VN.tellazo.tienthinh.Eman.Environment.Events.TemporalNavigationEvent;

import org.w3c.dom.Document;

/**
 * StartAtElem variant whose TemporalNavigationEvent uses code 2052. initEvent runs twice, first from the
 * superclass constructor and again here.
 */
public class SetFocusMenuElem extends     StartAtElem
{

  public SetFocusMenuElem( Document pOwnerDoc)
  {
    super( pOwnerDoc, "SetFocusMenuAction");
    initEvent();
  }

  @Override
  final protected void initEvent()
  {
    startEvent = new TemporalNavigationEvent( this,
                                2052,
                                null);
  }
}
