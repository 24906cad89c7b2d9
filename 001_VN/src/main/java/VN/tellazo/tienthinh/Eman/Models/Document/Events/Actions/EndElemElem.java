/*
 * Defines a StartAtElem with the tag "EndElemAction" whose ExecutionEvent carries code 2044. The
 * constructor's second initEvent call replaces the event created during the superclass
 * constructor.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.Events.Actions;

import VN.tellazo.tienthinh.Eman.engine.events.ExecutionEvent;

import org.w3c.dom.Document;

public class EndElemElem extends     StartAtElem
{
  public EndElemElem( Document pOwnerDoc)
  {
    super( pOwnerDoc, "EndElemAction");
    initEvent();
  }

  @Override
  final protected void initEvent()
  {
    event = new ExecutionEvent( this, 2044, null);
  }
}
