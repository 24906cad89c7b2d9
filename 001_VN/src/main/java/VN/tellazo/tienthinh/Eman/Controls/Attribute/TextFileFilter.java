/*
 * Accepts directories and files whose name ends in a dot plus exactly "txt", for use in a file
 * chooser; getInstance hands out one shared filter.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute;

import java.io.File;

import javax.swing.filechooser.FileFilter;

final class TextFileFilter extends FileFilter
{
  private static TextFileFilter instance = new TextFileFilter();

  public static TextFileFilter getInstance()
  {
    return instance;
  }

  public final boolean accept(File paramFile) {
    if (paramFile.isDirectory())
      return true;
    int i;
    // Only the text after the last dot counts, case-sensitive: "notes.txt" passes, "notes.TXT" and
    // "README" do not.
    if ((i = paramFile.getName().lastIndexOf('.')) != -1) {
      String str = paramFile.getName().substring(i + 1);

      return str.equals("txt");
    }
    return false;
  }

  public final String getDescription()
  {
    return "Plain text (*.txt)";
  }
}
