package VN.tellazo.tienthinh.Eman.Models.Document.Events.Actions;

import VN.tellazo.tienthinh.Eman.engine.events.ExecutionEvent;

import org.w3c.dom.Document;

/**
 * StartAtElem variant whose ExecutionEvent uses code 2053. initEvent runs twice, first from the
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
    event = new ExecutionEvent( this,
                                2053,
                                null);
  }
}
