/*
 * Swing file-chooser filter that keeps every directory visible for browsing and accepts a file
 * only when the text after its last dot is exactly "xsl".
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

import java.io.File;

import javax.swing.filechooser.FileFilter;

final class TransformSheetFileFilter extends FileFilter
{
	static TransformSheetFileFilter INSTANCE = new TransformSheetFileFilter();
	
	public static TransformSheetFileFilter getInstance()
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
				// Only the last dot counts, so "a.b.xsl" gives "xsl", while "style.XSL" fails the
				// case-sensitive match below.
				String extension = f.getName().substring(i + 1);
				if (extension.equals("xsl"))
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
		return "Transformation sheet files";
	}
}
