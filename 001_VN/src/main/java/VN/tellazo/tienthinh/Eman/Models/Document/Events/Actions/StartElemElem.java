/*
 * Defines a StartAtElem with the tag "StartElemAction" whose ExecutionEvent carries code 2043. The
 * constructor's extra initEvent call replaces the event made during the superclass constructor.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.Events.Actions;

import VN.tellazo.tienthinh.Eman.engine.events.ExecutionEvent;

import org.w3c.dom.Document;

public class StartElemElem extends StartAtElem {

  public StartElemElem(Document pOwnerDoc)
  {
    super( pOwnerDoc, "StartElemAction");
    initEvent();
  }

  @Override
  final protected void initEvent()
  {
    event = new ExecutionEvent( this, 2043, null);
  }

}
