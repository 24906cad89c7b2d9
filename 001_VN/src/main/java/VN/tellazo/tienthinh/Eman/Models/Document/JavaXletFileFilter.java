/*
 * Shared, eagerly created file-chooser filter that accepts directories and files whose extension
 * after the last dot is exactly "java". The check is case-sensitive, so "Main.java" passes and
 * "Main.JAVA" does not.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

import java.io.File;

import javax.swing.filechooser.FileFilter;

final class JavaXletFileFilter extends FileFilter
{
    private static JavaXletFileFilter instance = new JavaXletFileFilter();

    public static JavaXletFileFilter getInstance()
    {
      return instance;
    }

    @Override
    public final boolean accept(File f)
    {
	  if(f.isDirectory())
        return true;

	  String s = null;
      int i = f.getName().lastIndexOf('.');
	  if(i != -1)
      {
        s = f.getName().substring(i + 1);
        return  s.equals("java");
      }
      return false;
	}

	@Override
	public final String getDescription()
    {
      return "Java XLet Application for STB";
    }
}
