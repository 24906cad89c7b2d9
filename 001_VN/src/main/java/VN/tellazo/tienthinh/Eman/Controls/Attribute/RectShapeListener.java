/*
 * Writes shape "rect" into the owner panel's element when the rectangle toggle is chosen.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JToggleButton;

final class RectShapeListener implements ActionListener {
   private JToggleButton toggleButton;
   private LinkAttributePanel owner;

   RectShapeListener(LinkAttributePanel owner, JToggleButton toggleButton) {
      this.owner = owner;
      this.toggleButton = toggleButton;
   }

   @Override
   public final void actionPerformed(ActionEvent actionEvent) {
      // An event from a deselected button writes nothing, and reselecting the button while the
      // shape is already "rect" writes nothing either.
      if(this.toggleButton.isSelected() && !this.owner.element.getAttribute("shape").equals("rect")) {
         this.owner.element.setAttribute("shape", "rect", (short) 1);
      }

   }
}
