/*
 * Swing file chooser filter that shows every folder and only files whose name ends in a dot
 * followed by exactly smil, compared case-sensitively, so "a.SMIL" and names with no dot are
 * hidden. getInstance hands out one shared instance.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

import java.io.File;

import javax.swing.filechooser.FileFilter;

final class SmilFileFilter2 extends FileFilter {

  static SmilFileFilter2 instance = new SmilFileFilter2();

  public static SmilFileFilter2 getInstance() { return instance; }

  public final boolean accept(File f) {
    if (f.isDirectory()) {
        return true;
    }

    int pos = f.getName().lastIndexOf('.');
    if (pos != -1){
      String extension = f.getName().substring(pos + 1);
      if (extension.equals("smil")) {
        return true;
      } else {
        return false;
      }
    }
    return false;
  }

  //The description of this filter
  public final String getDescription() { return "Real SMIL2.0 presentation"; }
}
