/*
 * Swing cell editor for the value column of the attribute table. It is one panel that is reused
 * for every cell. Each time editing starts, getTableCellEditorComponent empties the panel and
 * rebuilds it from the attribute's XML Schema simple type. Depending on that type the panel holds
 * an enumeration combo, a range-limited numeric field, a colour combo, a text field with an Edit
 * button, a font combo or a plain text field. getCellEditorValue later reads the result back from
 * whichever control sits first in the panel. Committing notifies every registered
 * CellEditorListener through editingStopped, and cancelling restores the stored text and sends
 * editingCanceled.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute.AttrEditionTable;


import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;
import VN.tellazo.tienthinh.Eman.Controls.Attribute.BoundedIntegerDocument;
import VN.tellazo.tienthinh.Eman.Controls.Attribute.DigitsOnlyDocument;
import VN.tellazo.tienthinh.Eman.Controls.Attribute.FileChooserListener;
import VN.tellazo.tienthinh.Eman.Controls.Attribute.FloatDocument;
import VN.tellazo.tienthinh.Eman.Controls.Attribute.TextInputDialogAction;
import VN.tellazo.tienthinh.Eman.Controls.Attribute.TimeRefAccess;
import com.sun.org.apache.xerces.internal.xs.StringList;
import com.sun.org.apache.xerces.internal.xs.XSAttributeUse;
import com.sun.org.apache.xerces.internal.xs.XSSimpleTypeDefinition;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.text.Document;

import org.w3c.dom.Node;

public final class AttrCellEditor extends JPanel implements TableCellEditor,
    TimeRefAccess {

  /**
   * Shown east of the text field for picture, key-list and time attributes; its
   * FileChooserListener is bound to textField.
   */
  protected JButton imageEditButton;

  /**
   * Opens the shared idRefChooser dialog for IDRefType attributes.
   */
  protected JButton idRefEditButton;

  /**
   * CellEditorListeners told about stop and cancel; JTable adds itself here when editing starts
   * and removes itself when editing ends.
   */
  protected transient Vector listeners;

  protected JTextField textField;

  /**
   * The AttrValue of the cell being edited, replaced on each new edit; getCellEditorValue and
   * revertAndCancel read its name, so they need an edit to have started.
   */
  protected transient AttrValue value;

  /**
   * Single listener that commits the edit; it is attached to textField and to each combo built for
   * an edit, so Enter or a combo choice ends editing.
   */
  ActionListener stopEditingListener;

  /** names of the interpolation functions offered by the interpolation box */
  String[] interpolationNames = { "Linear", "Spline", "BSpline" };

  /**
   * Built once and reused, so its items stay fixed while only its selection follows the edited
   * value.
   */
  protected JComboBox interpolationBox = new JComboBox(interpolationNames);

  /**
   * The text field's own document, kept so the field can return to unrestricted input after a size
   * or numeric document was installed.
   */
  private Document plainDocument;

  private Document sizeDocument;

  /**
   * Reused between edits, so its range must be set again (setRangeFromText) or cleared
   * (clearRange) on every edit.
   */
  private BoundedIntegerDocument integerDocument;

  private FloatDocument floatDocument;

  /**
   * One dialog action shared by all IDRefType cells; owner, title, label, mode, target and initial
   * text are reassigned on each such edit.
   */
  TextInputDialogAction idRefChooser;

  /**
   * Element whose attribute was last edited as an IDRefType, exposed through getSelectedNode.
   */
  private Node selectedNode;

  /**
   * Reused for every editingStopped notification, while a cancel builds a fresh event.
   */
  ChangeEvent changeEvent = new ChangeEvent(this);

  public AttrCellEditor() {

    super();
    setLayout(new BorderLayout(0, 0));

    textField = new JTextField();
    textField.setFont(SystemResources.getFont(3));

    // Captured before any other document is installed, otherwise the default document could not be
    // restored later.
    plainDocument = textField.getDocument();
    sizeDocument = new DigitsOnlyDocument();
    integerDocument = new BoundedIntegerDocument();
    floatDocument = new FloatDocument();

    imageEditButton = new JButton("Edit");

    imageEditButton.addActionListener(new FileChooserListener(textField,
        "*.jpg, *.jpeg, *.png, *.gif, *.bmp", 0,
        "Choose a picture"));

    idRefEditButton = new JButton("Edit");

    idRefChooser = new TextInputDialogAction("", "", null, this, 0);

    idRefEditButton.addActionListener(idRefChooser);

    stopEditingListener = new ActionListener() {

      public final void actionPerformed(ActionEvent aEvent) {

        stopCellEditing();
      }
    };

    // Pressing Enter in the field fires an action and commits the edit.
    textField.addActionListener(stopEditingListener);

    listeners = new Vector();
  }

  public final Object getCellEditorValue() {

    Object result = null;

    String attrName = value.getName();

    // The colour editor is recognised by its component name and yields its CSS value string
    // instead of a selected item.
    if (getComponent(0).getName() != null
        && getComponent(0).getName().equals("ColorAttrEditor")) {

      result = ((ColorEditorComboBox) getComponent(0)).getCssValue();

    } else {

      // Enumeration and font combos return their selected item as the value.
      if (getComponent(0) instanceof JComboBox) {

        result = ((JComboBox) getComponent(0)).getSelectedItem();

      } else if (attrName.equals("InterpolationFunction")) {

        result = interpolationBox.getSelectedItem();

      } else {

        // Size attributes are found by substring search, e.g. "FontSize" is found at index 11 of
        // "#LineWidth#FontSize#"; a blank size becomes "1" so no empty size is returned.
        if ("#LineWidth#FontSize#".indexOf(attrName) != -1) {

          String aValue = textField.getText().trim();

          if (aValue.equals("")) {

            textField.setText("1");
          }

        }
        result = textField.getText();
      }

    }

    return result;
  }

  public final Component getTableCellEditorComponent(JTable table,
      Object value, boolean isSelected, int row, int column) {

    // The table must be an AttrTablePanel, or this cast throws ClassCastException.
    AttrTablePanel tablePanel = (AttrTablePanel) table;

    // A null cell keeps whatever controls the panel already holds.
    if (value == null) {

      return this;
    }

    // use the given value, or an empty one when the cell holds something else
    this.value = (value instanceof AttrValue) ? (AttrValue) value
        : new AttrValue();

    String attrName = this.value.getName();

    // size attributes accept digits only, all others use the plain document
    textField.setDocument("#LineWidth#FontSize#".indexOf(attrName) != -1
        ? sizeDocument
        : plainDocument);

    // The panel is shared, so old controls are removed; getCellEditorValue relies on the value
    // control being the first one added below.
    removeAll();
    // Select the cell being edited, a single row and column.
    table.setRowSelectionInterval(row, row);
    table.setColumnSelectionInterval(column, column);

    AttrTableModel model = (AttrTableModel) table.getModel();

    // Looked up with no namespace in the model's complex type; when no use is found, the choice
    // falls back to the attribute name further down.
    XSAttributeUse attrUse = model.complexType.getAttributeUse(null, attrName);

    // change the cell control depend on the Attr Type and Format
    if (attrUse != null) {

      // get the value and name of the contained type
      XSSimpleTypeDefinition typeDefinition = attrUse
          .getAttrDeclaration().getTypeDefinition();

      // Name of the simple type itself, matched against ColorType, ImageSrcType and the other
      // names below.
      String name = typeDefinition.getName();

      // Name of the base type, used only to choose an integer or float document for ranged values.
      String type = typeDefinition.getBaseType().getName();

      // Lexical facet values, or null when the schema declares no inclusive bound.
      String max = typeDefinition
          .getLexicalFacetValue(XSSimpleTypeDefinition.FACET_MAXINCLUSIVE);
      String min = typeDefinition
          .getLexicalFacetValue(XSSimpleTypeDefinition.FACET_MININCLUSIVE);

      // add a JComboBox if a Enumeration list is set into the schema for this
      // Attr
      if (typeDefinition.getLexicalEnumeration() != null
          && typeDefinition.getLexicalEnumeration().getLength() > 0) {

        // enumeration
        StringList items = typeDefinition.getLexicalEnumeration();
        // Each lexical enumeration value becomes one combo item.
        int size = items.getLength();
        JComboBox combo = new JComboBox();

        for (int i = 0; i < size; i++) {

          combo.addItem(items.item(i));
        }
        combo.addActionListener(this.stopEditingListener);

        add(combo, BorderLayout.CENTER);
        combo.setSelectedItem(this.value.getValue());

        // close here
        return this;
      }

      // if a min and max are defined, then set the Document by those value.
      // this establish a bounded document.
      if (max != null && min != null) {

        if (type.equals("integer")) {

          this.integerDocument.setRangeFromText(min, max);
          this.textField.setDocument(this.integerDocument);

        } else if (type.equals("float")) {

          this.floatDocument.setRange(min, max);
          this.textField.setDocument(this.floatDocument);

        }

        add(this.textField, BorderLayout.CENTER);
        this.textField.setText(this.value.getValue());

        //close here
        return this;
      }

      // Remaining cases are chosen by the simple type's own name.
      if (name.equals("ColorType")) {

        // The colour combo receives this editor and the current value; it is found again by its
        // component name in getCellEditorValue.
        add(new ColorEditorComboBox(this, this.value.getValue()),
            BorderLayout.CENTER);
        return this;

      } else if (name.equals("ImageSrcType")) {

        add(this.textField, BorderLayout.CENTER);

        this.imageEditButton.setEnabled(true);

        add(this.imageEditButton, BorderLayout.EAST);
        this.textField.setText(this.value.getValue());
        return this;

      } else if (name.equals("IDRefType")) {

        // The dialog's owner is the attribute panel that owns this table.
        this.idRefChooser.setOwner(tablePanel.getOwner());
        this.idRefChooser.setTitle("Get an identify reference");
        this.idRefChooser
            .setLabel("Select an element on the structure tree window");
        // Recorded so getSelectedNode can report which element is being edited.
        this.selectedNode = tablePanel.getElement();

        // menu items pick their reference among the siblings of the parent node
        if (this.selectedNode.getNodeName().equals("AbsMenuItem")) {

          // Mode and target are set on every edit, because the chooser is shared between cells.
          this.idRefChooser.setMode(1);
          this.idRefChooser.setEditTarget((BaseNode) this.selectedNode
              .getParentNode());
        } else {

          this.idRefChooser.setMode(0);
          this.idRefChooser.setEditTarget(null);
        }
        // The dialog opens with the attribute's current reference.
        this.idRefChooser.setInitialText(this.value.getValue());

        add(this.textField, BorderLayout.CENTER);
        this.idRefEditButton.setEnabled(true);
        add(this.idRefEditButton, BorderLayout.EAST);
        this.textField.setText(this.value.getValue());
        return this;

      } else if (name.equals("SystemFontFamalyType")) {

        // One combo item per installed font face, rebuilt on every edit of such a cell.
        JComboBox combo = new JComboBox();
        fillFontFamilies(combo);
        combo.addActionListener(this.stopEditingListener);

        add(combo, BorderLayout.CENTER);
        combo.setSelectedItem(this.value.getValue());
        return this;

      } else if (name.equals("integer")) {

        // Plain integers without facets are limited only by the document's own rules, not by a
        // range.
        this.integerDocument.clearRange();
        this.textField.setDocument(this.integerDocument);

        add(this.textField, BorderLayout.CENTER);

        this.textField.setText(this.value.getValue());
        return this;

      } else if (name.equals("float")) {

        // Plain floats drop any range left over from an earlier ranged edit.
        this.floatDocument.resetRange();
        this.textField.setDocument(this.floatDocument);

        add(this.textField, BorderLayout.CENTER);

        this.textField.setText(this.value.getValue());
        return this;

      }
    }

    if (attrName.equals("ListKeyPoint") || attrName.equals("ListKeyTime")) {

      textField.addKeyListener(new KeyAdapter() {

        @Override
        public final void keyPressed(KeyEvent k) {

          System.out.println(" KeyReleased ");
          if (k.getKeyCode() == KeyEvent.VK_ENTER) {

          } else if (k.getKeyCode() == KeyEvent.VK_ESCAPE) {

          } else {

            k.getKeyCode();

          }
        }

        @Override
        public final void keyReleased(KeyEvent aEvent) {

          System.out.println(" KeyReleased ");
        }

        @Override
        public final void keyTyped(KeyEvent aEvent) {

        }
      });

      // Key-list attributes get the text field with the same Edit button used for pictures.
      add(this.textField, BorderLayout.CENTER);

      this.imageEditButton.setEnabled(true);

      add(this.imageEditButton, BorderLayout.EAST);
      this.textField.setText(this.value.getValue());

    } else if (attrName.equals("InterpolationFunction")) {

      // The reused interpolation combo is selected to the stored value.
      add(this.interpolationBox, BorderLayout.CENTER);
      this.interpolationBox.setSelectedItem(this.value.getValue());

    } else if (attrName.equals("Start_Time") || attrName.equals("Stop_Time")) {

      // Time attributes get the text field with the Edit button to its right.
      add(this.textField, BorderLayout.CENTER);
      this.textField.setText(this.value.getValue());
      add(this.imageEditButton, BorderLayout.EAST);
    } else {

      // Any other attribute is edited as free text.
      add(this.textField, BorderLayout.CENTER);
      this.textField.setText(this.value.getValue());

    }

    return this;
  }

  /**
   * Adds getName of each font returned by getAllFonts, one entry per face, so a family can appear
   * several times.
   */
  private static void fillFontFamilies(JComboBox aCombo) {

    GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
    Font font[] = ge.getAllFonts();

    for (int i = 0; i < font.length; i++) {

      aCombo.addItem(font[i].getName());
    }
  }

  /**
   * This attr editor is editable in all case
   * 
   * @param e an Java event object
   * @return always true
   */
  public final boolean isCellEditable(EventObject e) {

    return true;
  }

  /**
   * An AttrTablePanel listener also records this editor, so the panel can cancel an open edit when
   * its node changes.
   */
  public final void addCellEditorListener(CellEditorListener l) {

    if (l instanceof AttrTablePanel)
      ((AttrTablePanel) l).setEditor(this);

    listeners.addElement(l);
  }

  public final void cancelCellEditing() {

    // The only path to revertAndCancel, which resets the control and notifies the listeners.
    revertAndCancel();
  }

  /**
   * Clears the panel's reference, so it no longer cancels an edit that has already ended.
   */
  public final void removeCellEditorListener(CellEditorListener l) {

    if (l instanceof AttrTablePanel)
      ((AttrTablePanel) l).setEditor(null);

    listeners.removeElement(l);
  }

  public final boolean shouldSelectCell(EventObject e) {

    return true;
  }

  /**
   * Always accepts; input is restricted while typing by the installed documents rather than
   * checked here.
   */
  public final boolean stopCellEditing() {

    notifyEditingStopped();

    return true;
  }

  /**
   * Puts the stored value back into the interpolation box or the text field, then sends
   * editingCanceled with a new event to each listener.
   */
  private void revertAndCancel() {

    if (value.getName().equals("InterpolationFunction")) {

      interpolationBox.setSelectedItem(value.getValue());

    } else {

      textField.setText(value.getValue());
    }

    ChangeEvent evt = new ChangeEvent(this);

    for (int i = 0; i < listeners.size(); i++) {

      ((CellEditorListener) listeners.elementAt(i)).editingCanceled(evt);
    }

  }

  /**
   * Notify all registered listener that the editor is finished with accepting
   * the new value, the object that received this message should refresh the
   * editing cell with the new value
   */
  private void notifyEditingStopped() {

    for (int i = 0; i < listeners.size(); i++) {

      ((CellEditorListener) listeners.elementAt(i)).editingStopped(changeEvent);
    }

  }

  /**
   * Node recorded during the last IDRefType edit, or null if none happened.
   */
  public final Node getSelectedNode() {

    return this.selectedNode;
  }

  public final String getEditorText() {

    return null;
  }

  /**
   * Text chosen outside the table is written into the field and committed at once, so
   * getCellEditorValue returns it.
   */
  public final void setEditedValue(String value, boolean aStatus) {

    textField.setText(value);

    stopCellEditing();
  }

}
