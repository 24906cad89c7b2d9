/*
 * Swing file chooser filter that shows every folder and the files whose extension after the last
 * dot is exactly java, compared case-sensitively. "App.JAVA" and names without a dot are hidden.
 * One shared instance comes from getInstance, and the description names MIDlet applications.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

import java.io.File;

import javax.swing.filechooser.FileFilter;

final class JavaMidletFileFilter extends FileFilter {

  static JavaMidletFileFilter instance = new JavaMidletFileFilter();

  public static JavaMidletFileFilter getInstance() { return instance; }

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
  public final String getDescription() { return "Java MIDLet Application for mobile device"; }
}
