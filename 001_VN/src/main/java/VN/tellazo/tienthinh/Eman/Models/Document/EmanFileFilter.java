/*
 * File-chooser filter that accepts directories and files whose last extension is "eman", ignoring
 * case; a name with no dot, such as "eman", is rejected.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

import java.io.File;

import javax.swing.filechooser.FileFilter;

final class EmanFileFilter extends  FileFilter
{
  EmanFileFilter(DocumentManager documentManager)
  {
  }

@Override
public final boolean accept(File file) {
if (file.isDirectory()) {
 return true;
}
int i = -1;
if ((i = file.getName().lastIndexOf('.')) != -1) {
 String extension = file.getName().substring(i + 1);
 return extension.equalsIgnoreCase("eman");
    }
  return false;
  }
  @Override
  public final String getDescription() {
  return "*.eman";
  }
}
