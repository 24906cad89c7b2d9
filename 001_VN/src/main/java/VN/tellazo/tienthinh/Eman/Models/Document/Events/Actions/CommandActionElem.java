/*
 * Defines an action element that wraps a MenuEvent built with code 2040. The event's command
 * string is taken from the ActionAttr attribute, either when that attribute changes or on the
 * first createEvent call while no command is set. The event is owned by this element and dropped
 * when its children are detached.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.Events.Actions;

import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.engine.events.ActionEvent2;
import VN.tellazo.tienthinh.Eman.engine.events.MenuEvent;

import org.w3c.dom.Document;

public class CommandActionElem extends ActionBase
{

  private MenuEvent event = new MenuEvent( this, 2040, null);

  public CommandActionElem( Document pOwnerDoc)
  {
    super( pOwnerDoc, "CommandAction");
  }

  public CommandActionElem( Document pOwnerDoc, String pTagName)
  {
    super( pOwnerDoc, pTagName);
  }

  @Override
  public ActionEvent2 createEvent()
  {
    // ActionAttr is read lazily only while the command is null, so a command set earlier through
    // notifyAttrModified is kept.
    if( event.getCommand() == null)
      setCommand( (String) getAttribute("ActionAttr"));

    return event;
  }

  @Override
  public void notifyAttrModified( BaseAttr pAttr, String pOldValue)
  {
    super.notifyAttrModified( pAttr, pOldValue);

    if( pAttr.getName().equals( "ActionAttr"))
      setCommand( pAttr.getValue());
  }

  private void setCommand( String pCommandList)
  {
    event.setCommand( pCommandList);
  }

  @Override
  protected final void detachChildren()
  {
    super.detachChildren();
    // After detaching, this element holds no event, so createEvent is not usable on it.
    event = null;
  }
}
