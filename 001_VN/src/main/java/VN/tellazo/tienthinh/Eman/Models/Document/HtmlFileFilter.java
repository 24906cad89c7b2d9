/*
 * Swing file-chooser filter, shared through one static instance, that shows every directory plus
 * files whose extension after the last dot is html or htm, in any case.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

import java.io.File;

import javax.swing.filechooser.FileFilter;

final class HtmlFileFilter extends FileFilter
{
	private static HtmlFileFilter instance = new HtmlFileFilter();

	public static HtmlFileFilter getInstance()
	{
		return instance;
	}

	@Override
	public final boolean accept(final File file)
	{
		if (file.isDirectory())
			return true;

		// So "a.backup.HTM" is accepted, while "a.html.bak" and a name with no dot are rejected.
		int idx = file.getName().lastIndexOf('.');

		if (idx != -1)
		{
			final String ext = file.getName().substring(idx + 1).toLowerCase();

			if (!ext.equals("html") && !ext.equals("htm"))
				return false;
		}
		else
			return false;

		return true;
	}

	@Override
	public final String getDescription()
	{
		return "XHTML+Time presentation";
	}
}
