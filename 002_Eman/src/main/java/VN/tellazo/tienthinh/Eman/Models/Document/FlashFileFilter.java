package VN.tellazo.tienthinh.Eman.Models.Document;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File filter accepting directories and Flash (.swf) files.
 */
final class FlashFileFilter extends FileFilter {

   static FlashFileFilter instance = new FlashFileFilter();

   /**
    * Return the shared instance of the filter.
    */
   public static FlashFileFilter getInstance()
   {
      return instance;
   }

   /**
    * accept function.
    */
   @Override
   public final boolean accept(File f)
   {
      // Directories are accepted so the user can browse into them.
      if (f.isDirectory())
         return true;

      // The extension is the text after the last dot and is case-sensitive. "clip.swf" and
      // "a.tar.swf" pass; "clip.SWF" and names with no dot fail.
      int lastPoint = f.getName().lastIndexOf('.');
      if (lastPoint != -1)
      {
         String ext = f.getName().substring(lastPoint + 1);
         if (ext.equals("swf"))
            return true;
      }

      return false;
   }

   /**
    * Returns the description of this file type.
    */
   @Override
   public final String getDescription()
   {
      return "Flash Animation";
   }
}
