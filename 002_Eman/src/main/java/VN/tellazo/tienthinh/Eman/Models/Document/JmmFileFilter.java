package VN.tellazo.tienthinh.Eman.Models.Document;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * A file filter for .jmm documents
 * 
 */
final class JmmFileFilter extends FileFilter
{

	static JmmFileFilter INSTANCE = new JmmFileFilter();


	/**
	 * Returns the unique instance
	 * 
	 * @return the unique instance of JmmFileFilter
	 */
	public static JmmFileFilter getInstance()
	{
		return INSTANCE;
	}


	/**
	 * Whether the given file is accepted by this filter
	 * 
	 * @param file
	 * @return true if the file is accepted
	 */
	public final boolean accept( File file)
	{
		// Directories are always accepted so the chooser can browse into them. The extension check
		// is case-sensitive, so ".JMM" is rejected.
		if( file.isDirectory())
			return true;
		String exten;
		int epointIndex;

		if( (epointIndex = file.getName().lastIndexOf( '.')) == -1)
			return false;
		exten = file.getName().substring( epointIndex + 1);

		if( exten.equals( "jmm") == true)
			return true;

		return false;
	}


	public final String getDescription()
	{
		return "Java Multimedia Document for jmmobile browser";
	}
}
