/*
 * Swing file-chooser filter, shared through one static instance, that lets directories through and
 * accepts only files whose last extension is exactly txt.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute;

import java.io.File;

import javax.swing.filechooser.FileFilter;

final class TextFileFilter
		extends FileFilter
{
	static TextFileFilter instance = new TextFileFilter();
	public static TextFileFilter getInstance(){
		return instance;
	}

	@Override
	public final boolean accept(File file) {
		if (file.isDirectory()) {
			return true;
		}

		/*spec: get the file sufix */
		int pos;

		// Only the text after the last dot counts and the match is case-sensitive, so a.txt.bak,
		// NOTES.TXT and names without a dot are all rejected.
		if ( (pos = file.getName().lastIndexOf('.')) != -1) {
			String ext = file.getName().substring(pos + 1);

			/*spec: accept only plain text files */
			return ext.equals("txt");
		}

		return false;
	}

	@Override
	public final String getDescription() {
		return "Plain text (*.txt)";
	}
}
