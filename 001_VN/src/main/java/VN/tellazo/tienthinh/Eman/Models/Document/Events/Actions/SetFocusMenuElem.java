package VN.tellazo.tienthinh.Eman.Models.Document.Events.Actions;

import VN.tellazo.tienthinh.Eman.engine.events.ExecutionEvent;

import org.w3c.dom.Document;

/**
 * StartAtElem variant whose ExecutionEvent uses code 2052. initEvent runs twice, first from the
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
    event = new ExecutionEvent( this,
                                2052,
                                null);
  }
}
