/*
 * File-chooser filter that shows directories, so the user can navigate, and files whose text after
 * the last dot is "eman" in any case, such as "a.EMAN" but not "a.eman.bak".
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

import java.io.File;

import javax.swing.filechooser.FileFilter;

final class EmanDocumentFileFilter extends  FileFilter
{
  EmanDocumentFileFilter(DocumentManager documentManager)
  {
  }

  @Override
  public final boolean accept(File file) {
    if(file.isDirectory())
          return true;
    int i;
    if((i = file.getName().lastIndexOf('.')) != -1)
        {
	      String extension;
	      extension = file.getName().substring(i + 1);
	      return extension.equalsIgnoreCase("eman");
      }
      return false;
  }

  @Override
  public final String getDescription()
  {
        return "*.eman";
  }
}
