package VN.tellazo.tienthinh.Eman.Controls.Attribute;

import VN.tellazo.tienthinh.Eman.Models.Document.DefaultArea;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JToggleButton;

final class ClearShapeListener implements ActionListener {
   private JToggleButton toggleButton;
   private LinkAttributePanel owner;

   ClearShapeListener(LinkAttributePanel owner, JToggleButton toggleButton) {
      this.owner = owner;
      this.toggleButton = toggleButton;
   }

   @Override
   public final void actionPerformed(ActionEvent actionEvent) {
      // Only an DefaultArea has an area handler to reset; for a plain Link this button does
      // nothing.
      if(this.toggleButton.isSelected() && this.owner.element instanceof DefaultArea) {
         ((DefaultArea)this.owner.element).notifyActivated();
      }

   }
}
