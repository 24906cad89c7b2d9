/*
 * Filters a file chooser by the owner's filter text: folders always pass, "*.*" passes every file,
 * and otherwise a file passes when its extension appears in that text.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute;

import java.io.File;

import javax.swing.filechooser.FileFilter;

final class ExtensionFileFilter extends FileFilter {
   private FileChooserAction owner;

   ExtensionFileFilter(FileChooserAction owner) {
      this.owner = owner;
   }

   @Override
   public final boolean accept(File file) {
      if(file.isDirectory()) {
         return true;
      } else if(this.owner.filter.equals("*.*")) {
         return true;
      } else {
         int dotIndex;
         // A name without a dot has no extension and is rejected.
         if((dotIndex = file.getName().lastIndexOf('.')) != -1) {
            String extension = file.getName().substring(dotIndex + 1).toLowerCase();
            // The extension is lower-cased and searched in the filter text: "Page.HTML" gives
            // "html", found in "*.eman, *.html, *.smil".
            if(this.owner.filter.indexOf(extension) != -1) {
               return true;
            }
         }

         return false;
      }
   }

   @Override
   public final String getDescription() {
      return this.owner.filter;
   }
}
