/*
 * Swing file chooser filter that lets the user browse into any folder and lists only files ending
 * in a dot and exactly java, case-sensitively, so names without a dot are hidden. getInstance
 * returns one shared instance whose description names Xlet applications.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

import java.io.File;

import javax.swing.filechooser.FileFilter;

final class JavaXletFileFilter extends FileFilter {

  static JavaXletFileFilter instance = new JavaXletFileFilter();

  public static JavaXletFileFilter getInstance() { return instance; }

  public final boolean accept(File f) {
    if (f.isDirectory()) {
        return true;
    }

    int pos = f.getName().lastIndexOf('.');
    if (pos != -1){
      String extension = f.getName().substring(pos + 1);
      if (extension.equals("java")) {
        return true;
      } else {
        return false;
      }
    }
    return false;
  }

  //The description of this filter
  public final String getDescription() { return "Java XLet Application for STB"; }
}
