/*
 * Shared file chooser filter, reached through getInstance, that shows directories and files whose
 * text after the last dot is exactly "java", case-sensitive.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

import java.io.File;

import javax.swing.filechooser.FileFilter;

final class MidletFileFilter extends FileFilter
{

	public static MidletFileFilter getInstance()
	{
		return instance;
	}
	
	public final boolean accept( File f )
	{
		if( f.isDirectory() )
		{
			return true;
		}
		int index = f.getName()
		.lastIndexOf( '.' );
		if( index != -1 )
		{
			String extension = f.getName()
			.substring( index + 1 );
			// The comparison is case-sensitive, so "App.JAVA" is rejected, as is any name without
			// a dot.
			if( extension.equals( "java" ) )
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		return false;
	}

	public final String getDescription()
	{
		return "Java MIDLet Application for mobile device";
	}

	private static MidletFileFilter instance = new MidletFileFilter();
}
