/*
 * File-chooser filter for license files: directories pass, and files pass when the text after
 * their last dot, lowercased, is "lic".
 */
package VN.tellazo.tienthinh.Eman.Application;

import java.io.File;

import javax.swing.filechooser.FileFilter;

final class LicenseFileFilter extends FileFilter {
	LicenseFileFilter(LicenseVerifier verifier) {
	}
	
	public final boolean accept(File f) {
		if (f.isDirectory()) {
			return true;
		}
	
		
		String ext;
		String name = f.getName();

		int i = name.lastIndexOf('.');
		
		if (i != -1) {
			// Lowercasing makes "key.LIC" match; "lic.txt" fails because only the last extension
			// is checked.
			ext = f.getName().substring(i+1).toLowerCase();
			if ("lic".equals(ext)) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}
	
	public final String getDescription() {
		return "*.lic";
	}
}
