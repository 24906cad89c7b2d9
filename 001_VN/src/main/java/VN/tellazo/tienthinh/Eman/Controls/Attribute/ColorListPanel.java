/*
 * Shows one button per entry of the editor's curveList, labelled with the entry's value and
 * painted in that colour, and keeps an entry-to-button map in valueMap. reset rebuilds every
 * button from the list. parseValue turns typed text into a paint through
 * TextLineBreakMediaPlayer.analysePaint. getValue reads the Color of the entry just after the
 * editor's index.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute;

import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Text.TextLineBreakMediaPlayer;

import java.awt.Color;
import java.util.HashMap;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

final class ColorListPanel extends TokenListPanel {
   /**
    * The same properties panel given to the superclass, kept under its own type so curveList,
    * index and pointList can be read.
    */
   final AnimationPropertiesPanel editor;

   public ColorListPanel(AnimationPropertiesPanel animationPropertiesPanel) {
      super(animationPropertiesPanel);
      this.editor = animationPropertiesPanel;
      this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
   }

   @Override
   protected final Object parseValue(String string) {
      return TextLineBreakMediaPlayer.analysePaint(string);
   }

   @Override
   public final Object getValue() {
      // Reads entry index + 1, so with index 0 the second entry's value is returned; a value that
      // is not a Color throws ClassCastException.
      return (Color)((AttributeEntry)this.editor.curveList.elementAt(this.editor.index + 1)).value;
   }

   @Override
   public final void onOpen() {
      JButton button;
      // Looks up the button mapped to the editor's pointList and focuses it; with no match nothing
      // happens.
      if((button = (JButton)this.valueMap.get(this.editor.pointList)) != null) {
         button.requestFocus();
      }

   }

   @Override
   protected final void reset() {
      this.removeAll();
      if(this.editor.curveList != null && !this.editor.curveList.isEmpty()) {
         int size = this.editor.curveList.size();
         this.valueMap = new HashMap(size);
         // the buttons are created under the cross-platform look and feel so their background colour shows
         String lookAndFeelClassName = UIManager.getCrossPlatformLookAndFeelClassName();

         try {
            // setLookAndFeel changes the default look and feel for the whole application, not only
            // this panel; a failure is only printed and the buttons are still built.
            UIManager.setLookAndFeel(lookAndFeelClassName);
         } catch (UnsupportedLookAndFeelException unsupportedLookAndFeelException) {
            System.err.println("Warning: UnsupportedLookAndFeel: " + lookAndFeelClassName);
         } catch (Exception exception) {
            System.err.println("Error loading " + lookAndFeelClassName + ": " + exception);
         }

         for(int i = 0; i < size; ++i) {
            AttributeEntry entry = (AttributeEntry)this.editor.curveList.elementAt(i);
            JButton button;
            (button = new JButton(entry.value.toString())).setBackground((Color)entry.value);
            button.addActionListener(new ColorButtonListener(this.editor, button, 1));
            this.valueMap.put(entry, button);
            AttributeEntry currentEntry = entry;
            button.addItemListener(new ComboItemListener(this, currentEntry));
            // Besides the entry, the focus listener gets the button's position i and the list
            // size.
            button.addFocusListener(new EntryFocusListener(this, currentEntry, i, size));
            this.add(button);
         }

         String systemLookAndFeelClassName = UIManager.getSystemLookAndFeelClassName();

         try {
            // Switches back to the system look and feel once the buttons exist, so components
            // created afterwards use it.
            UIManager.setLookAndFeel(systemLookAndFeelClassName);
         } catch (UnsupportedLookAndFeelException unsupportedLookAndFeelException) {
            System.err.println("Warning: UnsupportedLookAndFeel: " + systemLookAndFeelClassName);
         } catch (Exception exception) {
            System.err.println("Error loading " + systemLookAndFeelClassName + ": " + exception);
         }
      }

      // Forces a new layout, since all child buttons were replaced.
      this.invalidate();
      this.validate();
   }
}
