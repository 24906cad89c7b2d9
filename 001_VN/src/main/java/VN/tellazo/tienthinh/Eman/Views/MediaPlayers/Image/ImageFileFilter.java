package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Image;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Provides instances of implementation FileFilter class to help manage  user file specification
 */
final class ImageFileFilter extends FileFilter
{
    ImageFileFilter(SwingImageMediaPlayer player)
    {
    }

    /**
     * Tests whether or not the specified abstract pathname should be included in a pathname list.
     */
    public final boolean accept(File f)
    {
        if(f.isDirectory())
            return true;
        // Only the text after the last dot counts, so "a.tar.png" is accepted and "png" with no
        // dot is not.
        int k = f.getName().lastIndexOf('.');
        if(k != -1)
        {
            // This is a substring test, so partial extensions such as "jp", "pn" or "g" also
            // match, as does "" for a name ending in a dot.
            if("*.jpg, *.jpeg, *.png, *.gif, *.bmp".indexOf(f.getName().substring(k + 1).toLowerCase()) != -1)
                return true;
            else
                return false;
        }
        else
            return false;
    }

    /**
     * Returns the description of this filter.
     */
    public final String getDescription()
    {
        return "*.jpg, *.jpeg, *.png, *.gif, *.bmp";
    }
}
