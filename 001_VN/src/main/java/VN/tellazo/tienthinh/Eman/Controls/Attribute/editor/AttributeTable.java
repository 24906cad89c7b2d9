/*
 * A named attribute table that loads a DOM node into its AttributeTableModel and can return that
 * node later. It also keeps the AttributePanel it was built with. When a cell editor has been set,
 * it cancels any open edit before each reload.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute.editor;

import VN.tellazo.tienthinh.Eman.Controls.Attribute.AttributeEditor;
import VN.tellazo.tienthinh.Eman.Controls.Attribute.AttributePanel;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;

import org.w3c.dom.Node;

public final class AttributeTable extends BaseAttributeTable
  implements AttributeEditor
{
  private AttributePanel attributes;
  private AttributeCellEditor cellEditor;

  public AttributeTable(String name, AttributeTableModel model, AutoFitColumnModel columnModel, AttributePanel attributes)
  {
    super(model, columnModel, null);

    setName(name);

    this.attributes = attributes;
  }

  @Override
  public final void setNode(Node node)
  {
    // Any open edit is cancelled first, so a half-typed value is dropped rather than left in the
    // editor over the new node's rows.
    if (this.cellEditor != null) {
      this.cellEditor.cancelCellEditing();
    }
    ((AttributeTableModel)getModel()).loadNode(node);
  }

  /**
   * Attribute changes are not acted on by this table.
   */
  @Override
  public final void onAttributeChanged(BaseAttr attr)
  {
  }

  protected final Node getNode() {
    return ((AttributeTableModel)getModel()).getNode();
  }

  protected final AttributePanel getAttributes() {
    return this.attributes;
  }

  /**
   * Until this is called, cellEditor is null and setNode skips the cancel step.
   */
  protected final void setCellEditor(AttributeCellEditor cellEditor) {
    this.cellEditor = cellEditor;
  }
}
