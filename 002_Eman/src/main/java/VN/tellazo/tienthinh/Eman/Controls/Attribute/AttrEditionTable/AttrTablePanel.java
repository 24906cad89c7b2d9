/*
 * Attribute table bound to an AttrTableModel, keeping its owning panel and the editor that is
 * currently editing. setNode cancels any open edit before loading the new node, so a pending edit
 * is not committed onto the newly shown element.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute.AttrEditionTable;

import VN.tellazo.tienthinh.Eman.Controls.Attribute.AttributePanel;
import VN.tellazo.tienthinh.Eman.Controls.Attribute.AttributePanel2;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;

import org.w3c.dom.Node;

public final class AttrTablePanel extends EditionTable implements
    AttributePanel {

  AttributePanel2 owner;

  /**
   * Set by AttrCellEditor while it is a registered listener, null otherwise.
   */
  private AttrCellEditor editor;

  public AttrTablePanel(String aName, AttrTableModel aModel,
      AttrTableContext aColModel, AttributePanel2 anOwner) {

    super(aModel, aColModel, null);

    this.setName(aName);

    this.owner = anOwner;
  }

  public final void setNode(Node aNode) {

    cancelEditing();

    AttrTableModel model = (AttrTableModel) getModel();

    model.setElement(aNode);
  }

  public final void onAttributeChanged(BaseAttr aValue) {

  }

  protected final AttributePanel2 getOwner() {

    return this.owner;
  }

  protected final Node getElement() {

    AttrTableModel model = (AttrTableModel) getModel();

    return model.element;
  }

  protected final void setEditor(AttrCellEditor anEditor) {

    this.editor = anEditor;
  }

  private void cancelEditing() {

    if (editor != null)
      editor.cancelCellEditing();
  }
}
