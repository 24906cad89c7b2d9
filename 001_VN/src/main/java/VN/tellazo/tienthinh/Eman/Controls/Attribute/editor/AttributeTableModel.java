/*
 * Swing table model that lists the attributes an XML schema declares for a document node, one row
 * per attribute with its name and an AttributeValue holding the node's current value. loadNode
 * chooses a schema model and type name from the kind of node, collects the attribute-use names of
 * the resolved complex type and builds the row grid from them. setValueAt writes an accepted edit
 * to the node and, for actor definitions, to every other actor whose style type declares the same
 * attribute. handleEvent takes DOM mutation events and refreshes a value cell when an attribute of
 * the shown node changes. The row accessors depend on the state that loadNode sets up.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute.editor;


import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.MediaElement;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.ActorDefElement;
import com.sun.org.apache.xerces.internal.impl.xs.XSAttributeGroupDecl;
import com.sun.org.apache.xerces.internal.impl.xs.XSComplexTypeDecl;
import com.sun.org.apache.xerces.internal.xs.XSAttributeDeclaration;
import com.sun.org.apache.xerces.internal.xs.XSAttributeUse;
import com.sun.org.apache.xerces.internal.xs.XSElementDeclaration;
import com.sun.org.apache.xerces.internal.xs.XSModel;
import com.sun.org.apache.xerces.internal.xs.XSObjectList;
import com.sun.org.apache.xerces.internal.xs.XSTypeDefinition;

import java.util.List;

import javax.swing.table.AbstractTableModel;

import org.apache.xerces.dom.events.MutationEventImpl;
import org.w3c.dom.Node;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;

public final class AttributeTableModel extends AbstractTableModel implements EventListener {
    /**
     * Per-column cell classes returned by getColumnClass: the name column as String, the value
     * column as AttributeValue.
     */
    private Class[] columnClasses;
    /**
     * Grid of rows by two columns: column 0 holds the attribute name and column 1 the
     * AttributeValue wrapper; it is rebuilt only when loadNode finds at least one name.
     */
    private Object[][] data;
    private String[] columnNames;
    /**
     * Attribute names in the order of the schema's attribute uses; null when no complex type could
     * be resolved, which gives zero rows.
     */
    private String[] attributeNames;
    private BaseNode node;
    /**
     * Complex type resolved by the last successful load; it is not cleared when a later load
     * fails.
     */
    protected XSComplexTypeDecl complexType;

    /**
     * The node must be a BaseNode, because loadNode casts it, and it must be a MediaElement if it
     * is a DefActor or a known element.
     */
    public AttributeTableModel(Node node) {

        this.columnClasses = new Class[] { java.lang.String.class, AttributeValue.class };
        this.columnNames = new String[] { "Attribute Name", "Value" };
        loadNode(node);

    }

    public final void loadNode(Node node){
        this.node = (BaseNode)node;
        String nodeName = this.node.getNodeName();
        String[] vAttrNames = null;
        String vMediaStyleType = null;
        String vModelType = null;

        // Actor definitions use the name of their media element plus "StyleType" from
        // MediaStyleModel; for example, media named Image resolves the type "ImageStyleType".
        if(nodeName.equals("DefActor")) { // For extended elements
            nodeName = ((Node)((MediaElement)this.node).getMedia()).getNodeName();

            // Text played as bitmap uses the BitmapText style type
            if (nodeName.equals("Text") && ((MediaElement)this.node).getAttribute("Player").equals("bitmap")) {
                nodeName = "BitmapText";
            }
            vMediaStyleType = nodeName+"StyleType";
            vModelType = "MediaStyleModel";


        } else if (EmanDocument.isKnownElement(this.node.getNodeName())) { // elements have media default declaration

            // Known elements use the media element name plus "ContentType" from the
            // MediaContentModel schema.
            vMediaStyleType = ((Node)((MediaElement)this.node).getMedia()).getNodeName()+"ContentType";
            vModelType = "MediaContentModel";

        } else if (EmanDocument.hasLogicDeclaration((EmanDocument)this.node.getOwnerDocument(), this.node.getName())) { // For logic entries

            // Logic entries use the node's own name unchanged, so the branch at the suffix check
            // resolves it as an element declaration unless the name happens to end in "Type".
            vMediaStyleType = this.node.getName();
            vModelType = "LogicStructure";
        }

        if(vMediaStyleType != null) {
            XSModel xsModel = this.node.getOwnerDocumentImpl().getSchema().getModel(vModelType);

            if(xsModel != null) {
                XSAttributeGroupDecl attrGrp;
                XSTypeDefinition vTypeDef = null;

                // Resolve the type as defined inside the schema
                if (vMediaStyleType.endsWith("Type") == true) {

                    vTypeDef = xsModel.getTypeDefinition(vMediaStyleType, this.node.getNamespaceURI());
                }
                else {

                    // For logic entries resolve through the element declaration
                    XSElementDeclaration eldef = xsModel.getElementDeclaration(vMediaStyleType, this.node.getNamespaceURI());

                    if(eldef != null) {

                        vTypeDef = eldef.getTypeDefinition();
                    }
                }

                // Only complex types carry attribute uses; a missing or simple type is logged and
                // leaves the names null.
                if ((vTypeDef != null) && (vTypeDef.getTypeCategory() == XSTypeDefinition.COMPLEX_TYPE)) {
                    this.complexType = (XSComplexTypeDecl) vTypeDef;
                    attrGrp = this.complexType.getAttrGrp();
                    XSObjectList list = attrGrp.getAttributeUses();
                    int vSize = list.getLength();

                    if (vSize > 0) {
                        // The array has exactly one slot per attribute use, filled in the schema's
                        // listing order.
                        vAttrNames = new String[vSize];

                        for (int i = 0; i < vSize; i++) {

                            XSAttributeUse modelAttributeUse = (XSAttributeUse) list.item(i);
                            XSAttributeDeclaration attributeDeclaration = modelAttributeUse.getAttrDeclaration();
                            String name = attributeDeclaration.getName();

                            vAttrNames[i] = name;
                        }
                    }
                    else {
                        // An empty attribute group is logged and leaves the names null, so the
                        // table shows zero rows.
                        ErrorDisplay.logError("DestableModel initProperties error 2, vMediaStyleType="
                                + vMediaStyleType + " vModelType = " + vModelType + " iNode.getNodeName()="
                                + this.node.getNodeName() + " iNode.getName()="+this.node.getName());
                    }
                }
                else {
                    ErrorDisplay.logError("DestableModel initProperties error 0 vTypeDef != null? " + (vTypeDef != null) + " vMediaStyleType="
                            + vMediaStyleType + " vModelType = " + vModelType + " iNode.getNodeName()="
                            + this.node.getNodeName() + " iNode.getName()="+this.node.getName());
                    if(vTypeDef != null) {
                        ErrorDisplay.logError("    vTypeDef.getTypeCategory = " + vTypeDef.getTypeCategory());
                    }
                }
            }
            else {
                ErrorDisplay.logError("DestableModel initProperties error 4, vMediaStyleType=" + vMediaStyleType
                        + " vModelType = " + vModelType + " iNode.getNodeName()="
                        + this.node.getNodeName() + " iNode.getName()="+this.node.getName());
            }
        } else {
            ErrorDisplay.logError("DestableModel initProperties error 3: !(vMediaStyleType != null && vModelType != null) iNode.getNodeName()="
                    + this.node.getNodeName() + " iNode.getName()="+this.node.getName());
        }

        // Data is only built when there is at least one name; otherwise data keeps whatever the
        // previous load left.
        this.attributeNames = vAttrNames;

        if(this.hasAttributes()) {
            // Row i pairs name i with an AttributeValue made from the node's current value for
            // that attribute.
            this.data = new Object[this.attributeNames.length][2];

            for(int i=0; i<this.attributeNames.length; i++) {

                this.data[i][0] = this.attributeNames[i];
                this.data[i][1] = new AttributeValue(this.attributeNames[i],
                        this.node.getAttribute(this.attributeNames[i]));
            }
        }
        // Fired on every load, including failed ones, so the table asks again for the row count
        // and all cells.
        fireTableDataChanged();
    }

    /**
     * Only the value column (1) reaches the node; any exception raised during the update is caught
     * and printed, and the table is left unchanged.
     */
    public final void setValueAt(Object value, int row, int col) {
        if (col==1)//value
        {
            try {
                // only apply a changed value that the node accepts
                String current = ((AttributeValue) this.data[row][col]).getValue();
                // Nothing happens when the new value equals the stored one or when the node's
                // testAttrValue rejects it for this attribute.
                if ((current == null || !current.equals(value))
                        && this.node.testAttrValue(this.attributeNames[row], (String) value)==true){
                    AttributeValue val = (AttributeValue)data[row][col];
                    if(value instanceof String){
                        val.setValue((String) value);

                    }
                    else if(value instanceof AttributeValue){
                        val.setValue(((AttributeValue) value).getValue());
                    }

                    // The node is updated after the cell wrapper, using the same attribute name
                    // taken from this row.
                    node.setAttribute(attributeNames[row], (String) value, (short)1); //action for node

                    // copy the value to every other actor that supports the attribute

                    if(this.node instanceof ActorDefElement) {
                        List nodeList = node.getDocumentHandler().getNodes();

                        if(nodeList != null) {
                            int nodeSize = nodeList.size();
                            BaseNode iNode;

                            for(int i=0; i<nodeSize; i++) {
                                iNode = (BaseNode) nodeList.get(i);

                                // The edited node is skipped, and so is any node that is not an
                                // ActorDefElement.
                                if(iNode != this.node && iNode instanceof ActorDefElement) {

                                    boolean result =  false;
                                    String vAttrName = this.attributeNames[row];

                                    String nodeName = iNode.getNodeName();
                                    String vMediaStyleType = null;
                                    String vModelType = null;

                                    // This repeats loadNode's actor resolution for the other node;
                                    // a node that is not a DefActor leaves the type name null and
                                    // only logs error 3.
                                    if(nodeName.equals("DefActor"))
                                    {
                                        nodeName = ((Node)((MediaElement)iNode).getMedia()).getNodeName();
                                        if (nodeName.equals("Text") && ((MediaElement)iNode).getAttribute("Player").equals("bitmap"))
                                        {
                                            nodeName = "BitmapText";
                                        }
                                        vMediaStyleType = nodeName+"StyleType";
                                        vModelType = "MediaStyleModel";
                                    }

                                    if(vMediaStyleType != null)
                                    {
                                        XSModel xsModel = iNode.getOwnerDocumentImpl().getSchema().getModel(vModelType);
                                        if(xsModel != null) {
                                            XSAttributeGroupDecl attrGrp;
                                            XSTypeDefinition vTypeDef = null;
                                            if (vMediaStyleType.endsWith("Type") == true) {

                                                vTypeDef = xsModel.getTypeDefinition(vMediaStyleType, iNode.getNamespaceURI());
                                            }
                                            else {
                                                XSElementDeclaration eldef = xsModel.getElementDeclaration(vMediaStyleType, iNode.getNamespaceURI());
                                                if(eldef != null) {
                                                    vTypeDef = eldef.getTypeDefinition();
                                                }
                                            }

                                            if ((vTypeDef != null) && (vTypeDef.getTypeCategory() == XSTypeDefinition.COMPLEX_TYPE)) {
                                                XSComplexTypeDecl complexType = (XSComplexTypeDecl) vTypeDef;
                                                attrGrp = complexType.getAttrGrp();
                                                XSObjectList list = attrGrp.getAttributeUses();
                                                int vSize = list.getLength();

                                                if (vSize > 0)
                                                {
                                                    for (int j = 0; j < vSize; j++)
                                                    {
                                                        XSAttributeUse modelAttributeUse = (XSAttributeUse) list.item(j);
                                                        XSAttributeDeclaration attributeDeclaration = modelAttributeUse.getAttrDeclaration();
                                                        String name = attributeDeclaration.getName();
                                                        // Name matching is exact; the first match sets
                                                        // result and ends the scan of attribute uses.
                                                        if (name.equals(vAttrName)){
                                                            result = true;
                                                            break;
                                                        }
                                                    }
                                                } else {
                                                    ErrorDisplay.logError("DestableModel isNodeSuportAttr error 2, vMediaStyleType="
                                                            + vMediaStyleType + " vModelType = " + vModelType + " iNode.getNodeName()="
                                                            + iNode.getNodeName() + " iNode.getName()="+iNode.getName());
                                                }
                                            } else {
                                                ErrorDisplay.logError("DestableModel isNodeSuportAttr error 0 vTypeDef != null? " + (vTypeDef != null) + " vMediaStyleType="
                                                        + vMediaStyleType + " vModelType = " + vModelType + " iNode.getNodeName()="
                                                        + iNode.getNodeName() + " iNode.getName()="+iNode.getName());
                                                if(vTypeDef != null) {
                                                    ErrorDisplay.logError("    vTypeDef.getTypeCategory = " + vTypeDef.getTypeCategory());
                                                }
                                            }
                                        } else {
                                            ErrorDisplay.logError("DestableModel isNodeSuportAttr error 4, vMediaStyleType="
                                                    + vMediaStyleType + " vModelType = " + vModelType + " iNode.getNodeName()="
                                                    + iNode.getNodeName() + " iNode.getName()="+iNode.getName());
                                        }
                                    } else {
                                        ErrorDisplay.logError("DestableModel isNodeSuportAttr error 3: !(vMediaStyleType != null && vModelType != null) iNode.getNodeName()="
                                                + iNode.getNodeName() + " iNode.getName()="+iNode.getName());
                                    }

                                    // A node whose type does not declare the attribute, or whose
                                    // type could not be resolved, keeps its old value.
                                    if(result == true) {
                                        iNode.setAttribute(this.attributeNames[row], (String) value, (short) 1);
                                    }
                                }
                            }
                        }
                    }

                    // Raised only when a value was accepted, after the node and any other actors
                    // have been updated.
                    fireTableCellUpdated(row,col);
                }
            } catch (Exception ex) {
                ex.printStackTrace();

            }
        }
        else{
            // A write to the name column changes only the grid, never the node; isCellEditable
            // reports that column as not editable.
            this.data[row][0] = value;
        }
    }

    /**
     * The index must be 0 or 1; any other index is outside the two-entry arrays.
     */
    public final Class getColumnClass(int col) {
        return this.columnClasses[col];
    }

    public final int getColumnCount() {
        return this.columnNames.length;
    }

    public final String getColumnName(int col) {
        return this.columnNames[col];
    }

    /**
     * One row per declared attribute; a null name array gives zero rows.
     */
    public final int getRowCount() {
        if (this.attributeNames == null) {
            return 0;
        }
        return this.attributeNames.length;
    }

    protected final BaseNode getNode(){
        return this.node;
    }

    /**
     * The data grid must exist for the row; after a load that found no names, getRowCount returns
     * zero, so a table does not request cells.
     */
    public final Object getValueAt(int row, int col) {
        return this.data[row][col];
    }

    public final boolean isCellEditable(int row, int col) {
        //only col = 1 (value) is editable, the name cell is not
        if (col==1) {
            return true;
        }
        else
        {
            return false;
        }

    }

    /**
     * Only DOMAttrModified events aimed at this node change anything; inserts, removals,
     * character-data changes and every other event type fall through without effect.
     */
    public final void handleEvent(Event evt) {

        if (! evt.getType().equals("DOMNodeInserted")) {

            if (! evt.getType().equals("DOMNodeRemoved")) {

                if (!evt.getType().equals("DOMCharacterDataModified")) {

                    if (evt.getType().equals("DOMAttrModified")) {

                        if (evt.getTarget().equals(this.node)) {
                            // For an attribute mutation the related node is the changed attribute,
                            // cast to BaseAttr for its name and new value.
                            BaseAttr attr = (BaseAttr) ((MutationEventImpl)evt).getRelatedNode();
                            evt.getTarget();
                            int rowIndex = -1;//Name
                            // Scans the same rows as getRowCount.
                            for (int i = 0; i < attributeNames.length; i++) {

                                // Compares the row name with the attribute name by value.
                                if (attr.getName().equals(data[i][0])) {

                                    rowIndex = i;
                                    break;

                                }

                            }

                            // An attribute that is not one of the schema-declared rows is ignored;
                            // otherwise only that row's value cell is refreshed.
                            if (rowIndex !=-1) {

                                ((AttributeValue)this.data[rowIndex][1]).setValue(attr.getValue());
                                fireTableCellUpdated(rowIndex,1);

                            }

                            return;
                        }
                    } else if (! evt.getType().equals("EndEditing")) {
                    }
                }
            }
        }

    }

    /**
     * True with one or more names.
     */
    public final boolean hasAttributes() {
        if(this.attributeNames != null && this.attributeNames.length > 0) {
            return true;
        } else {
            return false;
        }
    }
}
