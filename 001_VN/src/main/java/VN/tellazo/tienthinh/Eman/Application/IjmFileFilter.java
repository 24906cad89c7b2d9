/*
 * Shared file-chooser filter that shows directories and files whose last extension is exactly
 * lowercase "ijm".
 */
package VN.tellazo.tienthinh.Eman.Application;

import java.io.File;

import javax.swing.filechooser.FileFilter;

final class IjmFileFilter extends FileFilter {
	
	private static IjmFileFilter instance = new IjmFileFilter();
	
	public static IjmFileFilter getInstance() {
		return instance;
	}
	
	/**
	 *Accept all directories ... 
	 *One file extension at a time
	 */
	public final boolean accept(File f) {
		if(f.isDirectory()) {
			return true;
		}
		
		String extension;
		String name = f.getName();
		// Only the text after the last dot counts, and the match is case-sensitive: "a.b.ijm"
		// passes, while "x.IJM" and a name with no dot do not.
		int i = name.lastIndexOf('.');
		
		if(i != -1) {
			extension = f.getName().substring(i + 1);
			if(extension.equals("ijm"))
				return true;
			else
				return false;
		}
		return false;
	}
	
	public final String getDescription() {
		return "Acme Document Index (*.ijm)";
	}
}
