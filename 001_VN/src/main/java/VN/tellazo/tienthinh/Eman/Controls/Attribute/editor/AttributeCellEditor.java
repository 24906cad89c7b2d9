/*
 * Swing table cell editor for attribute values. Each time a cell is edited, it rebuilds its own
 * panel from the attribute's XML Schema simple type, or from the attribute name when the schema
 * gives no match. The panel holds a combo box for enumerations, fonts and colors, or a text field
 * (range-filtered for bounded integers and floats) with an optional Edit button that opens a file,
 * reference or node chooser. getTableCellEditorComponent must run before getCellEditorValue and
 * cancelCellEditing, because it sets curValue and the first panel child that they read. Buttons,
 * documents and choosers are built once and reconfigured per cell. Stop and cancel are broadcast
 * to the listeners kept in cellEditorListeners.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute.editor;

import VN.tellazo.tienthinh.Eman.Controls.Attribute.AttributeHost;
import VN.tellazo.tienthinh.Eman.Controls.Attribute.DigitsOnlyDocument;
import VN.tellazo.tienthinh.Eman.Controls.Attribute.DimensionDocument;
import VN.tellazo.tienthinh.Eman.Controls.Attribute.FileChooserAction;
import VN.tellazo.tienthinh.Eman.Controls.Attribute.NumericDocument;
import VN.tellazo.tienthinh.Eman.Controls.Attribute.TextInputDialog;
import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Text.BitmapFontRegistry;

import com.sun.org.apache.xerces.internal.xs.StringList;
import com.sun.org.apache.xerces.internal.xs.XSAttributeUse;
import com.sun.org.apache.xerces.internal.xs.XSSimpleTypeDefinition;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionListener;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.text.Document;

import org.w3c.dom.Node;

/**
 * Serves both as the JTable editor and as the AttributeHost that choosers call back through
 * setValue and getNode.
 */
final public class AttributeCellEditor extends JPanel
    implements AttributeHost, TableCellEditor
{
    private JButton pictureEditButton;
    private JButton referenceEditButton;
    private JButton xmlEditButton;
    private JButton nodeEditButton;
    private JButton defaultEditButton;
    /**
     * Notified in insertion order by stopCellEditing and cancelCellEditing; a listener added twice
     * is kept twice and notified twice.
     */
    private transient Vector cellEditorListeners;
    protected JTextField textField;
    /**
     * Set only by getTableCellEditorComponent with a non-null value, so a cell must have been
     * opened before the value is read or editing is cancelled.
     */
    private transient AttributeValue curValue;
    /**
     * One StopEditingListener, shared by the text field and by the enumeration and font combos
     * built per cell.
     */
    private ActionListener comboActionListener;
    private String[] interpolation={"Linear", "Spline", "BSpline"};
    /**
     * A single box reused by every InterpolationFunction cell that no schema branch handled.
     */
    private JComboBox interpolationBox=new JComboBox(interpolation);
    private Document defaultDocument;
    /**
     * The text field has one shared instance of each of these documents; swapping documents
     * changes which input the field accepts, without creating a new field.
     */
    private Document filteredDocument;
    private DimensionDocument integerDocument;
    private NumericDocument floatDocument;
    private TextInputDialog referenceChooser;
    /**
     * Set from the table for setAniToAttrType and IDRefType cells and returned by getNode; other
     * cells leave the previous node in place.
     */
    protected org.w3c.dom.Node referenceNode;
    /**
     * One chooser shared by the source-type cells and the key-list cells; its filter and title are
     * changed per cell and never restored, so an image cell keeps whatever title was set last.
     */
    private FileChooserAction pictureChooser;
    /**
     * Reused for every stop notification, while cancelCellEditing builds a fresh event each time.
     */
    private ChangeEvent changeEvent = new ChangeEvent(this);

 
    /**
     * Builds all shared parts once; nothing is placed in the panel here, because that happens per
     * cell in getTableCellEditorComponent.
     */
    public AttributeCellEditor()
    {
        this.setLayout(new BorderLayout(0,0));
        this.textField = new JTextField(); //JTextField is the default component
        // Kept so the unfiltered document can be put back after a filtered one was installed for
        // an earlier cell.
        this.defaultDocument = this.textField.getDocument();
        this.filteredDocument = new DigitsOnlyDocument();
        this.integerDocument = new DimensionDocument();
        this.floatDocument = new NumericDocument();
       
        this.defaultEditButton = new JButton("Edit");   //default edit button
        this.defaultEditButton.addActionListener (new TextFieldEditorListener(this.textField));
        this.pictureEditButton = new JButton("Edit");     //Picture button
        this.pictureChooser = new FileChooserAction(

            this.textField,
            "*.jpg, *.jpeg, *.png, *.gif, *.bmp",
            JFileChooser.OPEN_DIALOG,
            "Choose a picture");
        this.pictureEditButton.addActionListener (pictureChooser);
        
        //Edit button for XML files
        this.xmlEditButton = new JButton("Edit");   
        this.xmlEditButton.addActionListener
            ( new FileChooserAction(
                this.textField,
                "*.xml",
                JFileChooser.OPEN_DIALOG,
                "Choose a Xml data"));
         this.nodeEditButton = new JButton("Edit");   
        this.nodeEditButton.addActionListener (new NodeEditAction(this));
    
        //edit button for IDREF (reference identifier)
        this.referenceEditButton = new JButton("Edit");  
        // Created with empty strings; title, message, host, text and document are filled in for
        // each IDRefType cell.
        this.referenceChooser = new TextInputDialog(
            "", "", null, this, 0);
        this.referenceEditButton.addActionListener(this.referenceChooser);
 
        this.comboActionListener = new StopEditingListener(this);
        this.textField.addActionListener(this.comboActionListener);
// no cellEditorListeners
        this.cellEditorListeners = new Vector<CellEditorListener>();
    }
   /**
    * Reads the value back from whichever component sits first in the panel. Color combos give
    * "none", "color(name)" or the chosen text. Other combos give their selected item. LineWidth,
    * FontSize and "to" text is normalized in the field and then returned. Null means a "to" value
    * was rejected.
    */
   @Override
   public final Object getCellEditorValue()
    {
        Object returnValue;
        String attributeName = this.curValue.getName(); 
        // Child 0 is always the CENTER component, because every branch adds it before any EAST
        // button.
        Component cmp = this.getComponent(0);
       //color type attribute
        if((cmp.getName()!=null )&&(cmp.getName().equals ("ColorAttrEditor")))
        {
            returnValue = "none";
            ColorAttributeCombo combo = (ColorAttributeCombo)cmp;
            int selectedIndex = combo.getSelectedIndex();
            // Items 1 to 8 map to colorNames[0] to [7], e.g. item 3 gives "color(" + colorNames[2]
            // + ")"; item 0 keeps "none".
            if (selectedIndex > 0 && selectedIndex < 9)
            {
                //"color(palette-color-name)"
                returnValue = "color(" +
                    ColorRenderer.colorNames[selectedIndex-1] +
                    ")";
            }
            else if (selectedIndex == 9 || selectedIndex == -1)
            {
                // Item 9 is the custom entry, and -1 means the value matched no palette name; both
                // answer with the text held by the combo.
                returnValue = combo.colorText;
            }           
        }
       //other types of attribute
        else if (cmp instanceof JComboBox)
        {  
            // Enumeration and font combos return the selected item object as it is.
            returnValue = ((JComboBox)cmp).getSelectedItem();
        }
        else if (attributeName.equals("InterpolationFunction"))
        {
            // interpolationBox is itself a JComboBox, so the branch above catches it when shown;
            // this branch runs only when another component is first.
            returnValue = this.interpolationBox.getSelectedItem();
        }
        else
        {
               
            // This is a whole-name test against "#LineWidth#FontSize#". Only "LineWidth" and
            // "FontSize" match.
            if ("#LineWidth#FontSize#".indexOf("#" + attributeName + "#") != -1)
            {
                String currentValueText;
                currentValueText = this.textField.getText().trim();
                if (currentValueText.equals(""))
                {
                    // An empty width or size is written back as "1", which is then returned below.
                    this.textField.setText("1");
                }
            }
            else if (
                attributeName.equals("to"))
            {
                // A "to" value must be one integer, or two integers split by one comma, e.g. " 3,
                // 4 " becomes "3,4" and "5" stays; "a,b" or "1,2,3" returns null and leaves the
                // text unchanged.
                String currentValueText = this.textField.getText();
                if (currentValueText.indexOf(",") != -1)
                {
                    String[] stringArray = currentValueText.split(",");
                    // A comma test alone is not enough: split must yield exactly two parts, and
                    // each must parse once trimmed.
                    boolean validationFlag = stringArray.length == 2;
                    if (validationFlag)
                    {
                        try
                        {
                            Integer.parseInt(stringArray[0].trim());
                            Integer.parseInt(stringArray[1].trim());
                        }
                        catch(Exception e)
                        {
                            validationFlag = false;
                        }
                    }
                    if (!validationFlag)
                    {
                        return null;
                    }
                    else if (currentValueText.indexOf(" ") != -1)
                    {
                        // Reparsing drops the spaces around both numbers, so " 3, 4 " is written
                        // back as "3,4".
                        this.textField.setText(
                            Integer.parseInt(stringArray[0].trim()) +
                            "," + 
                            Integer.parseInt(stringArray[1].trim()));
                    }
                }
                else
                {
                    try
                    {
                        // Without a comma, a plain integer passes untouched, and one that parses
                        // only after trimming, e.g. " 7", is written back as "7".
                        Integer.parseInt(currentValueText);
                    }
                    catch(Exception e)
                    {
                        try
                        {
                            Integer.parseInt(currentValueText.trim());
                            this.textField.setText(currentValueText.trim());
                        }
                        catch(Exception ee)
                        {
                            // Neither the raw nor the trimmed text is an integer, so no value is
                            // returned.
                            return null;
                        }
                    }
                }
            }
            //default: the text field's content is the value
            returnValue = this.textField.getText();
        }
        return returnValue;
    }
    /**
     * Rebuilds the panel for one cell: records curValue, picks the text field's document, clears
     * old children, then lays out by schema type or else by attribute name. The table must be an
     * AttributeTable whose model is an AttributeTableModel, or the casts fail.
     */
    @Override
    public final Component getTableCellEditorComponent(JTable table, 
        Object value, boolean isSelected, int row, int column)
    {     
        final AttributeTable attributeTable = (AttributeTable)table;
        
        // A null value returns the panel unchanged, without clearing the previous cell's
        // components or updating curValue.
        if (value == null)
        {
            return this;
        }
        
        if (value instanceof AttributeValue)
        {
            this.curValue = (AttributeValue)value;
           
        }
        else
        {
            //not an attribute value: start from an empty one
            this.curValue = new AttributeValue ();
        }
        String attributeName = this.curValue.getName();

        // Width and size names get the digits-only document, and every other name gets the
        // original one back; later branches may swap it again.
        if ("#LineWidth#FontSize#".indexOf("#" + attributeName + "#") != -1)
        {
            this.textField.setDocument(this.filteredDocument);
        }
        else
        {
            this.textField.setDocument(this.defaultDocument);
        }

         //remove old component
        this.removeAll();

        // Narrows the table selection to exactly the cell being edited.
        table.setRowSelectionInterval(row, row);
        table.setColumnSelectionInterval(column, column);
        
        final AttributeTableModel model =
            (AttributeTableModel)table.getModel();
     
        // Lookup by local name with no namespace; null means the schema does not declare the
        // attribute, and the name-based layout below decides.
        XSAttributeUse attributeUse = 
            model.complexType.getAttributeUse(null, attributeName);
 
         if (attributeUse != null)
        {
            XSSimpleTypeDefinition typeDefinition =
                attributeUse.getAttrDeclaration().getTypeDefinition();
            
            String typeName = typeDefinition.getName();
            String baseTypeName = typeDefinition.getBaseType().getName();
            String maxInclusive =
                typeDefinition.getLexicalFacetValue(
                    XSSimpleTypeDefinition.FACET_MAXINCLUSIVE);
            String minInclusive =
                typeDefinition.getLexicalFacetValue(
                    XSSimpleTypeDefinition.FACET_MININCLUSIVE);
            // Checks run in order: an enumeration wins over range facets, and range facets win
            // over the named types below.
            if (typeDefinition.getLexicalEnumeration() != null &&
                typeDefinition.getLexicalEnumeration().getLength() > 0)
            {
                StringList values = typeDefinition.getLexicalEnumeration();
                
                int length = values.getLength();
                JComboBox attributeCombo = new JComboBox();
                
                // Items are added before the listener is attached, so filling the combo cannot
                // trigger it.
                for(int i=0;i<length;++i)
                {
                    attributeCombo.addItem(values.item(i));
                }
                
                attributeCombo.addActionListener(
                    this.comboActionListener);

                this.add(attributeCombo, BorderLayout.CENTER);   
                attributeCombo.setSelectedItem(this.curValue.getValue());
                // The combo opens with the current value selected. It is set while the
                // stop-editing listener is attached.
                return this;
            }
            else if (maxInclusive != null && minInclusive != null)
            {   
                System.out.println("    Iam here ");  
                // Both facets must be present; only an integer or float base type gets a
                // range-checked document, and other base types keep the document chosen above.
                if (baseTypeName.equals("integer"))
                {
                    // The facet values are passed as their lexical text, unparsed.
                    integerDocument.setRange(minInclusive, maxInclusive);
                    this.textField.setDocument(integerDocument);
                }
                else if (baseTypeName.equals("float"))
                {
                    this.floatDocument.setRange(minInclusive, maxInclusive);
                    this.textField.setDocument(floatDocument);
                }
                
                this.add( this.textField,  BorderLayout.CENTER);
                this.textField.setText(this.curValue.getValue());
                return this;
            }
            else if (typeName.equals("ColorType"))
            {   
               
                
                // The combo gets this editor as owner so picking a palette entry can stop editing;
                // no text field is shown for colors.
                ColorAttributeCombo colorAttributeCombo =
                    new ColorAttributeCombo (
                        this,
                        this.curValue.getValue());
                this.add(colorAttributeCombo, BorderLayout.CENTER);
                return this;
            }
            else if (typeName.equals("setAniToAttrType"))
            {   
                // Kept for getNode, which the node edit action can read through this host.
                this.referenceNode = attributeTable.getNode();
               
                this.add( this.textField,  BorderLayout.CENTER);
                
                this.nodeEditButton.setEnabled(true);
                this.add(nodeEditButton, BorderLayout.EAST);
                this.textField.setText(this.curValue.getValue());
                return this;
            }
            else if (
                typeName.equals("ImageSrcType") ||
                typeName.equals("XmlSrcType") ||
                typeName.equals("DirSrcType") ||
                typeName.equals("FileSrcType"))
            {
                // Only the filter and title of the shared chooser differ between these four types;
                // the field and button layout is the same.
                if (typeName.equals("ImageSrcType"))
                {
                    this.pictureChooser.setFilter("*.jpg, *.jpeg, *.png, *.gif, *.bmp");
                }
                else if (typeName.equals("XmlSrcType"))
                {
                    this.pictureChooser.setDialogTitle("Choose a XML file");
                    this.pictureChooser.setFilter("*.xml");
                }
                else if (typeName.equals("FileSrcType"))
                {
                    this.pictureChooser.setDialogTitle("Choose a file");
                    this.pictureChooser.setFilter("*.*");
                }
                else if (typeName.equals("DirSrcType"))
                {
                    this.pictureChooser.setDialogTitle("Choose a directory");
                    this.pictureChooser.setFilter("DIR_ONLY");
                }
                
                this.add( this.textField,  BorderLayout.CENTER);
                
                this.pictureEditButton.setEnabled(true);
                this.add(this.pictureEditButton, BorderLayout.EAST);
                this.textField.setText(this.curValue.getValue());
                return this;
            }
            else if (typeName.equals("resourceType"))
            {
                this.add( this.textField,  BorderLayout.CENTER);
                
                this.xmlEditButton.setEnabled(true);
                this.add(this.xmlEditButton, BorderLayout.EAST);
                this.textField.setText(this.curValue.getValue());
                return this;
            }
            else if (typeName.equals("IDRefType"))
            {
                
                // The chooser's host is the table's attributes for this cell.
                this.referenceChooser.setHost(attributeTable.getAttributes());
                this.referenceChooser.setTitle("Get a reference identification");
                this.referenceChooser.setMessage("Select an element on the tree structure window");
                
                this.referenceNode = attributeTable.getNode();
                // referenceNode is dereferenced without a null check, so an IDREF cell needs a
                // current node. Only these three element names limit the chooser to the parent
                // node; the shared chooser is reset for the others and given the current text.
                if (referenceNode.getNodeName().equals("AbsMenuItem") || 
                    referenceNode.getNodeName().equals("Button") ||
                    referenceNode.getNodeName().equals("TextInputIcon"))
                {
                     // For these elements the chooser gets flag 1 and the parent node as its
                     // document; any other element clears the document.
                     this.referenceChooser.enableFlag(1);
                     this.referenceChooser.setDocument((BaseNode) this.referenceNode.getParentNode());
                }
                else
                     this.referenceChooser.setDocument(null);
                // The chooser starts from the stored value, while the field shows the same text
                // below.
                this.referenceChooser.setText(this.curValue.getValue());
                
                this.add( this.textField,  BorderLayout.CENTER);
                
                this.referenceEditButton.setEnabled(true);
                this.add(this.referenceEditButton, BorderLayout.EAST);
                this.textField.setText(this.curValue.getValue());
                return this;
            }
            else if (typeName.equals("SystemFontFamilyType"))
            {
                // A new combo is filled on every edit of such a cell, so fonts installed meanwhile
                // appear.
                JComboBox systemFontFamilyTypeCombo = new JComboBox();
                populateFontFamilies(systemFontFamilyTypeCombo);
                
                systemFontFamilyTypeCombo.addActionListener(
                    this.comboActionListener);

                this.add(systemFontFamilyTypeCombo, BorderLayout.CENTER);   
                systemFontFamilyTypeCombo.setSelectedItem(this.curValue.getValue());
                return this;
            }
            else if (typeName.equals("BitmapFontFamilyType"))
            {
                JComboBox cmp = new JComboBox();
                populateBitmapFonts(cmp);
                
                cmp.addActionListener(
                    this.comboActionListener);

                this.add(cmp, BorderLayout.CENTER);   
                cmp.setSelectedItem(this.curValue.getValue());
                return this;
            }
            else if (typeName.equals("integer"))
            {
                // Clears any range left from a bounded integer cell, since the document object is
                // shared.
                integerDocument.reset();
                this.textField.setDocument(this.integerDocument);
                
                this.add( this.textField,  BorderLayout.CENTER);
                
                this.textField.setText(this.curValue.getValue());
                return this;
            }
            else if (typeName.equals("float"))
            {
                // Same as for integers: drops a range left by an earlier bounded float cell.
                this.floatDocument.resetRange();
                this.textField.setDocument(this.floatDocument);
                
                this.add( this.textField,  BorderLayout.CENTER);
                
                this.textField.setText(this.curValue.getValue());
                return this;
            }
            
        }
        
        // Reached when the attribute has no schema declaration or no type branch returned; the
        // name then picks the layout.
        if (attributeName.equals("ListKeyPoint") ||
            attributeName.equals("ListKeyTime"))
        {
            this.textField.addKeyListener(
                new AttributeKeyHandler (this));
            this.add( this.textField,  BorderLayout.CENTER);
            // Key lists reuse the picture chooser, with the image filter set again here.
            this.pictureChooser.setFilter(
                "*.jpg, *.jpeg, *.png, *.gif, *.bmp");
            this.pictureEditButton.setEnabled(true);
            this.add(this.pictureEditButton, BorderLayout.EAST);
            this.textField.setText(this.curValue.getValue());

        }
        else if (attributeName.equals("InterpolationFunction"))
        {
            // The shared box is shown set to the stored value; it has no stop-editing listener
            // attached.
            this.add(this.interpolationBox, BorderLayout.CENTER);
            this.interpolationBox.setSelectedItem(this.curValue.getValue());
        }
        else if (attributeName.equals("Start_Time") ||
            attributeName.equals("Stop_Time"))
        {
            // Times reuse the picture button, with whatever filter, title and enabled state it
            // last had.
            this.add(this.textField, BorderLayout.CENTER);
            this.textField.setText(this.curValue.getValue());
            this.add(this.pictureEditButton, BorderLayout.EAST);
        }
        else
        {
            //add to EAST
            this.add(this.textField, BorderLayout.CENTER);
            // Any other attribute gets the generic edit button, which works on the same text
            // field.
            this.add(this.defaultEditButton, BorderLayout.EAST);
            this.textField.setText(this.curValue.getValue());
        }
        return this;
    } 
    /**
     * Adds one item per font face returned by getAllFonts, using each face's name, in the order
     * returned.
     */
    private static void populateFontFamilies(JComboBox comp)
    {
        GraphicsEnvironment graphicsEnvironment =
            GraphicsEnvironment.getLocalGraphicsEnvironment();
        Font[] systemFonts = graphicsEnvironment.getAllFonts();
        
        int count = systemFonts.length;
        for (int i = 0; i < count; ++i)
        {
            comp.addItem(systemFonts[i].getName());
        }
    }

    /**
     * Adds every name from the BitmapFontRegistry singleton in the order it gives them.
     */
    private static void populateBitmapFonts(JComboBox comp)
    {
        String fontNames[] =
            BitmapFontRegistry.getInstance().getFontNames();
        for (int i=0;i<fontNames.length; i++)
        {
            comp.addItem(
                fontNames[i]);
        }
    }
   /**
    * Any event, including a single click, starts editing.
    */
   @Override
   public final boolean isCellEditable(EventObject anEvent)
    {
        return true;
    }
    /**
     * An AttributeTable registering itself also receives this editor through setCellEditor; every
     * listener is stored either way.
     */
    @Override
    public final void addCellEditorListener(CellEditorListener l)
    {
        if (l instanceof AttributeTable)
        {
           ((AttributeTable)l).setCellEditor(this);
        }
        this.cellEditorListeners.addElement(l);
    }
    
    /**
     * Restores the stored value into the interpolation box or the text field, then tells each
     * listener editing was cancelled; color and enumeration combos are not reset.
     */
    @Override
    public final void cancelCellEditing()
    {
        AttributeCellEditor e = this;
        
        if (e.curValue.getName().equals("InterpolationFunction"))
        {
            e.interpolationBox.setSelectedItem(e.curValue.getValue());
        }
        else
        {
            e.textField.setText(e.curValue.getValue());
        } 
        
        ChangeEvent anEvent=new ChangeEvent(e);
        for(int i=0; i < e.cellEditorListeners.size(); i++)
        {
            CellEditorListener l=(CellEditorListener)
                (e.cellEditorListeners.elementAt(i));
            l.editingCanceled(anEvent);
        }
    }
 
    /**
     * Mirrors addCellEditorListener: an AttributeTable has its editor cleared, then the first
     * matching entry is removed.
     */
    @Override
    public final void removeCellEditorListener(CellEditorListener l)
    {
        if (l instanceof AttributeTable)
        {
           ((AttributeTable)l).setCellEditor((AttributeCellEditor)null);
        }
    
        this.cellEditorListeners.removeElement(l);
    }
    
    @Override
    public final boolean shouldSelectCell(EventObject anEvent){
        return true;
    }
 
    /**
     * Always succeeds: it only notifies listeners; validation happens when the table reads
     * getCellEditorValue.
     */
    @Override
    public final boolean stopCellEditing()
    {
         AttributeCellEditor e = this;
        for(int i=0; i < e.cellEditorListeners.size(); i++)
        {
            CellEditorListener l=(CellEditorListener)(e.cellEditorListeners.elementAt(i));
            l.editingStopped(e.changeEvent);
        }
        return true;
    }
     /**
      * The node set by the last setAniToAttrType or IDRefType cell, or null before any.
      */
     @Override
     public final org.w3c.dom.Node getNode()
    {
        return this.referenceNode;
    }
     /**
      * Called by a chooser with its result: the text replaces the field content and editing stops
      * at once.
      */
     @Override
     public final void setValue(String value, boolean flag)
    {
        this.textField.setText(value);
        this.stopCellEditing();
    }
      @Override
      public final String getValue()
    {   
        return null;
    }

   
    
};
