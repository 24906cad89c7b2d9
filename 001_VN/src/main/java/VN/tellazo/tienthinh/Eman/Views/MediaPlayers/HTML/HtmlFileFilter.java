/*
 * Swing file-chooser filter that lists every directory and accepts files whose extension appears
 * in the HTML pattern text; the save dialog for edited HTML uses it.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.HTML;

import java.io.File;

import javax.swing.filechooser.FileFilter;

final class HtmlFileFilter extends FileFilter
{

	HtmlFileFilter(SwingHTMLMediaPlayer swingHTMLMediaPlayer) {
	}

	public final boolean accept(File file)
		{
			if (file.isDirectory()) return true;
			String fileName=file.getName();
			String extension="";
			int dotIndex = fileName.lastIndexOf('.');
			if (dotIndex!=-1)
				extension=fileName.substring(dotIndex+1).toLowerCase();
			else return false;
			// The lower-cased extension is matched by a substring search, so "HTML" and "htm" both
			// pass.
			if("*.html, *.htm".indexOf(extension)!=-1)
			  return true;
			else
			return false;
		}
	public final String getDescription()
		{
			return "html file (*.html, *.htm)";
		}

}
