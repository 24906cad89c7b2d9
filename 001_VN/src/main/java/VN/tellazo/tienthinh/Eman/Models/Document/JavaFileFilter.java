/*
 * File chooser filter that shows directories and files whose last extension is exactly "java",
 * case-sensitive, through one shared instance.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

final class JavaFileFilter extends javax.swing.filechooser.FileFilter {
  private static JavaFileFilter instance = new JavaFileFilter();

  public static JavaFileFilter getInstance () {
    return instance;
  }

  @Override
  public final boolean accept (java.io.File f) {
    if (f.isDirectory()) return true;
    int vIndex = f.getName().lastIndexOf('.');
    if (vIndex != -1) {
      String vExtension = f.getName().substring(vIndex+1);
      if (vExtension.equals("java")) return true;
    }
    return false;
  }

  @Override
  public final String getDescription () {
    return "Java Applet/Application";
  }
}
