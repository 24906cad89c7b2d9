/*
 * Shared file-chooser filter that shows directories and files whose last extension is exactly
 * "xml" or "eman".
 */
package VN.tellazo.tienthinh.Eman.Application;

import java.io.File;

import javax.swing.filechooser.FileFilter;

final class XmlEmanFileFilter extends FileFilter {
	private static XmlEmanFileFilter instance = new XmlEmanFileFilter();
	
	public static XmlEmanFileFilter getInstance() {
		return instance;
	}
	
	/**
	 *Accept all directories ... 
	 *One file extension at a time
	 */
	public final boolean accept(File f) {
		if(f.isDirectory())
			return true;
		
		// Case-sensitive and last dot only: "a.eman" passes, while "a.XML", "a.eman.bak" and a
		// name with no dot fail.
		int i = f.getName().lastIndexOf('.');
		
		if(i != -1) {
			String extension = f.getName().substring(i + 1);
			if(extension.equals("xml") || extension.equals("eman"))
				return true;
			else
				return false;
		}
		return false;
	}	
	public final String getDescription() {
		return "Eman and xml files";
	}	
}
