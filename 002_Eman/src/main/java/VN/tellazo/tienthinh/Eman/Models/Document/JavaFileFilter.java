/*
 * Swing file-chooser filter that keeps every directory visible for browsing and accepts a file
 * only by the text after its last dot.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

import java.io.File;

import javax.swing.filechooser.FileFilter;

final class JavaFileFilter extends FileFilter
{
	static JavaFileFilter INSTANCE = new JavaFileFilter();
	
	public static JavaFileFilter getInstance()
	{
		return INSTANCE;
	}
	
	@Override
	public final boolean accept(File f)
	{
		if (f.isDirectory())
		{
			return true;
		}
		else
		{
			int i = f.getName().lastIndexOf('.');
			if (i != -1)
			{
				// The comparison is case-sensitive, so "Main.JAVA" is rejected, and a name ending
				// in a dot yields an empty extension that never matches.
				String extension = f.getName().substring(i + 1);
				if (extension.equals("java"))
					return true;
				else
					return false;
			}
			else
			{
				return false;
			}
		}
	}
	
	@Override
	public final String getDescription()
	{
		return "Java Applet/Application";
	}
}
