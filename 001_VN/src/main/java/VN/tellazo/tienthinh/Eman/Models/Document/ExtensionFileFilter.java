/*
 * File chooser filter that shows every directory and any file whose extension appears in the
 * extensions text given to the constructor, which is also returned as the description.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public final class ExtensionFileFilter extends FileFilter
{
	public ExtensionFileFilter( String extensions )
	{
		if( extensions != null )
		{
			this.extensions = extensions;
		}
	}

	public final boolean accept( File f )
	{
		if( f != null )
		{
			if( f.isDirectory() )
			{
				return true;
			}
			String extension = null;
			if( f != null )
			{
				String s = f.getName();
				int i = s.lastIndexOf( '.' );
				// A name without a dot, with only a leading dot such as ".profile", or ending in a
				// dot yields no extension and is rejected.
				if( i > 0 && i < s.length() - 1 )
				{
					extension = s.substring( i + 1 )
					.toLowerCase();
				}
			}
			if( extension != null )
			{
				// Match is by substring: with extensions "jpg,png", "a.PNG" gives "png" and is
				// accepted, and "a.pn" is accepted too because "pn" occurs in the text.
				if( extensions.indexOf( extension.toLowerCase() ) != -1 )
				{
					return true;
				}
				else
				{
					return false;
				}
			}
		}
		return false;
	}

	public final String getDescription()
	{
		return extensions;
	}

	private String extensions = null;
}
