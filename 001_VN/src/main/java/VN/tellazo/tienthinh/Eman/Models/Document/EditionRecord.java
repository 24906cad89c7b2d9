/*
 * Undo record that pairs a target with an action name. The fields are filled only through
 * setTargetAndAction, which also stores the node's position for insert and remove actions; for
 * those actions the target must be a BaseNode.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

public final class EditionRecord {

  Object target=null;
  String action=null;
  int position;

  public EditionRecord(EditionManager undoManager, Object target, String action) {
  }

  protected final EditionRecord setTargetAndAction(Object target, String action)	{
    this.target=target;
    this.action=action;
    if(action!=null && (action.equals("EditionManager_insert")||action.equals("EditionManager_remove"))) position = ((BaseNode)target).getPosition();
    return this;
  }

}
