/*
 * File-chooser filter that shows directories and files ending in a ".smil" extension; one shared
 * instance is created when the class loads and is handed out by getInstance.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File filter accepting directories and .smil files.
 */
final class SmilFileFilter2 extends FileFilter{

	private static SmilFileFilter2 instance = new SmilFileFilter2(); // singleton

	public static SmilFileFilter2 getInstance(){return instance;}


	@Override
	public final boolean accept(File file){
		if(file.isDirectory()) return true;
		int j;
		// Only the text after the last dot counts, and the match is case-sensitive, so "a.SMIL" is
		// rejected, as is "smil" with no dot.
		if((j = file.getName().lastIndexOf('.')) != -1){
			String type = file.getName().substring(j+1);
			if(type.equals("smil")) return true;
		}
		return false;
	}

	@Override
	public final String getDescription(){return "Real SMIL2.0 presentation";}

}
