package VN.tellazo.tienthinh.Eman.Controls.Attribute;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

final class ComboItemListener
  implements ItemListener
{
  private AttributeEntry owner;

  ComboItemListener(ColorListPanel panel, AttributeEntry entry)
  {
    this.owner = entry;
  }

  public final void itemStateChanged(ItemEvent e) {
    // The preceding deselect event is ignored, so
    // owner.value holds only the new item.
    if (e.getStateChange() == ItemEvent.SELECTED)
      this.owner.value = ((JComboBox)e.getSource()).getSelectedItem();
  }
}
