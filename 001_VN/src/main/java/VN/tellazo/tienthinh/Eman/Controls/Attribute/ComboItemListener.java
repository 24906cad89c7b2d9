package VN.tellazo.tienthinh.Eman.Controls.Attribute;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

final class ComboItemListener
  implements ItemListener
{
  private AttributeEntry owner;

  ComboItemListener(ColorListPanel paramColorListPanel, AttributeEntry paramAttributeEntry)
  {
    this.owner = paramAttributeEntry;
  }

  public final void itemStateChanged(ItemEvent paramItemEvent) {
    // State change 1 is ItemEvent.SELECTED; the preceding deselect event is ignored, so
    // owner.value holds only the new item.
    if (paramItemEvent.getStateChange() == 1)
      this.owner.value = ((JComboBox)paramItemEvent.getSource()).getSelectedItem();
  }
}
