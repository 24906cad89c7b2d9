package VN.tellazo.tienthinh.Eman.Controls.Attribute.AttrEditionTable;


import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.ActorLink;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;

import com.sun.org.apache.xerces.internal.impl.xs.XSAttributeGroupDecl;
import com.sun.org.apache.xerces.internal.impl.xs.XSComplexTypeDecl;
import com.sun.org.apache.xerces.internal.xs.XSAttributeUse;
import com.sun.org.apache.xerces.internal.xs.XSElementDeclaration;
import com.sun.org.apache.xerces.internal.xs.XSModel;
import com.sun.org.apache.xerces.internal.xs.XSObjectList;
import com.sun.org.apache.xerces.internal.xs.XSTypeDefinition;

import javax.swing.table.AbstractTableModel;

import org.apache.xerces.dom.events.MutationEventImpl;
import org.w3c.dom.Node;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;

/**
 * Two-column model: schema attribute names and their AttrValue. It also listens for DOM mutations
 * so rows follow changes made elsewhere.
 */
public final class AttrTableModel extends AbstractTableModel implements
    EventListener {

  /** Classes of the columns */
  protected Class[] columnClasses = { String.class, AttrValue.class };

  /** Container for each rows */
  protected Object[][] rows;

  /** the column names for attributes table */
  protected String[] columnNames = { "Attribute Name", "Value" };

  /** attribute names */
  protected String[] attributeNames;

  /** BaseNode we used to get the attribute */
  protected BaseNode element;

  /** the node complex type declaration */
  protected XSComplexTypeDecl complexType;

  /**
   * Constructor for the AttrTableModel object
   * 
   * @param aNode a DOM node cast to this BaseNode
   */
  public AttrTableModel(Node aNode) {

    super();
    setElement(aNode);
  }

  /**
   * Sets the element
   * 
   * @param aNode a DOM node cast to this BaseNode
   */
  public final void setElement(Node aNode) {

    // The node must be a BaseNode, or this cast fails.
    element = (BaseNode) aNode;
    loadAttributes();
    fireTableDataChanged();
  }

  /**
   * Override this method to update the Element immediately
   * 
   * @param aValue value of the cell to set
   * @param aRow row index of the cell to set
   * @param aCol column index of the cell to set
   */
  @Override
  public final void setValueAt(Object aValue, int aRow, int aCol) {

    // Writes only when the text differs, so committing an unchanged value neither sets the DOM
    // attribute nor fires an update.
    if (aCol == 1) {
      // setting the value rather than the attribute, update both to insure
      // consistency
      if (!((AttrValue) rows[aRow][1]).getValue().equals(aValue)) {

        ((AttrValue) rows[aRow][1]).setValueFrom(aValue);
        // aValue must be a String, as the cell editor returns for text and combo controls.
        element.setAttribute(attributeNames[aRow], (String) aValue,
            (short) 1);
        fireTableCellUpdated(aRow, aCol);
      }

    } else {
      // setting attribute need not to update model values
      rows[aRow][0] = aValue;
    }
  }

  @Override
  public final Class getColumnClass(int aCol) {

    return columnClasses[aCol];
  }

  public final int getColumnCount() {

    return columnNames.length;
  }

  @Override
  public final String getColumnName(int aCol) {

    return columnNames[aCol];
  }

  public final int getRowCount() {

    if (attributeNames == null)
      return 0;
    return attributeNames.length;
  }

  public final Object getValueAt(int aRow, int aCol) {

    return rows[aRow][aCol];
  }

  @Override
  public final boolean isCellEditable(int rowIndex, int columnIndex) {

    if (columnIndex == 1)
      return true;
    return false;
  }

  /**
   * Handles the DOM events targeted at this BaseNode
   * 
   * @param anEvent Event object
   */
  public final void handleEvent(Event anEvent) {

    // Only DOMAttrModified on this model's own element changes rows; every other event type is
    // ignored.
    if (anEvent.getType().equals("DOMNodeInserted")) {

    } else if (anEvent.getType().equals("DOMNodeRemoved")) {

    } else if (anEvent.getType().equals("DOMCharacterDataModified")) {

    } else if (anEvent.getType().equals("DOMAttrModified")) {
      // BaseNode attribute has changed, update controls to reflect the
      // change
      if (anEvent.getTarget().equals(element)) {

        // Relies on the Xerces mutation event implementation to reach the related attribute node.
        MutationEventImpl anImplEvent = (MutationEventImpl) anEvent;

        BaseAttr anAttr = (BaseAttr) anImplEvent.getRelatedNode();

        updateAttribute(anAttr);
      }

    } else if (anEvent.getType().equals("EndEditing")) {

    }
    return;
  }

  /**
   * Loads attribute names and values
   */
  private boolean loadAttributes() {

    // Row i always pairs with attributeNames[i]; both follow the schema's attribute-use order.
    loadAttributeNames();

    if (attributeNames != null && attributeNames.length > 0) {

      rows = new Object[attributeNames.length][2];

      for (int i = 0; i < attributeNames.length; i++) {

        rows[i][0] = attributeNames[i];

        rows[i][1] = new AttrValue(attributeNames[i], element
            .getAttribute(attributeNames[i]));
      }
      return true;
    }
    return false;
  }

  /**
   * Loads attribute names
   */
  private void loadAttributeNames() {

    String[] names = null;
    String typeName = null;
    String xmlSchemaName = null;

    // Actors use their media's style type: a media node named "Video" gives "VideoStyleType" from
    // MediaStyleModel. Content elements use "<media>ContentType" from MediaContentModel.
    if (element.getNodeName().equals("DefActor")) {

      typeName = ((Node) ((ActorLink) element).getMedia()).getNodeName()
          + "StyleType";

      xmlSchemaName = "MediaStyleModel";

    } else if (EmanDocument.isContentElementName(element.getNodeName())) {

      typeName = ((Node) ((ActorLink) element).getMedia()).getNodeName()
          + "ContentType";

      xmlSchemaName = "MediaContentModel";

    } else if (EmanDocument.isLogicElementName((EmanDocument) element.getOwnerDocument(),
        element.getName())) {

      // Logic elements use their own name in LogicStructure, which is looked up as an element
      // declaration below.
      typeName = element.getName();
      xmlSchemaName = "LogicStructure";
    }

    if (typeName != null) {

      XSModel xSModel = element.getOwnerDocumentImpl().getSchemaRegistry().getSchemaModel(
          xmlSchemaName);

      if (xSModel != null) {

        XSTypeDefinition type;

        // Names ending in "Type" are type definitions. Any other name is an element declaration
        // whose type is used.
        if (typeName.endsWith("Type")) {

          type = xSModel.getTypeDefinition(typeName, element.getNamespaceURI());

        } else {

          XSElementDeclaration elemDeclaration = xSModel
              .getElementDeclaration(typeName, element.getNamespaceURI());

          type = (elemDeclaration != null) ? elemDeclaration.getTypeDefinition()
              : null;
        }

        // Only complex types carry an attribute group
        if (type != null && type.getTypeCategory() == XSTypeDefinition.COMPLEX_TYPE) {

          // Kept so the cell editor can read each attribute's simple type and facets.
          complexType = (XSComplexTypeDecl) type;

          XSAttributeGroupDecl group = complexType.getAttrGrp();

          XSObjectList uses = group.getAttributeUses();

          int size = uses.getLength();

          if (size > 0) {

            names = new String[size];

            for (int i = 0; i < size; i++) {

              names[i] = ((XSAttributeUse) uses.item(i)).getAttrDeclaration()
                  .getName();
            }
          }
        }
      }
    }
    // Stays null when no schema, type or attribute use is found.
    attributeNames = names;
  }

  /**
   * Determines when an attribute has changed and notifies the table that one
   * row must be refreshed
   * 
   * @param aAttr attribute that has changed
   */
  private void updateAttribute(BaseAttr aAttr) {

    int index = -1;

    for (int i = 0; i < attributeNames.length; i++) {

      if (aAttr.getName().equals(rows[i][0])) {

        index = i;
        break;
      }
    }

    if (index != -1) {

      ((AttrValue) rows[index][1]).setValueText(aAttr.getValue());
      fireTableCellUpdated(index, 1);
    }
  }

  public final boolean hasAttributes() {

    return (attributeNames != null && attributeNames.length > 0) ? true : false;
  }

}
