package VN.tellazo.tienthinh.Eman.Application;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * A shared single instance; the match is case-sensitive, so "X.IJM" is rejected.
 */
final class IjmFileFilter extends FileFilter {

	static IjmFileFilter instance = new IjmFileFilter();

	

	//Instance
	public static IjmFileFilter getInstance() {
		return instance;
	}

	//--------------------------------------------------

	/**
	 * Accept all directories and all ijm files.
	 */
	public final boolean accept(File f) {
		if (f.isDirectory()) {
			return true;
		}
		String extension;
		int lastPeriod = f.getName().lastIndexOf('.');// xac dinh dau cham cuoi
														// cung
		if (lastPeriod!=-1) {
			//co dau cham
			extension = f.getName().substring(lastPeriod + 1);// xac dinh duoi cuoi chuoi
			
			// An empty extension after a trailing dot does not match.
			return extension.equals("ijm");
		}
		return false;
	}

	public final String getDescription() {
		return "JM-Mobile Document Index (*.ijm)";
	}

	

	
}
