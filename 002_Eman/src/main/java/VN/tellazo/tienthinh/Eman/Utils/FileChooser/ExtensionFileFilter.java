package VN.tellazo.tienthinh.Eman.Utils.FileChooser;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Shared file filter for file choosers, accepting directories and files whose
 * extension is in a configurable list.
 *
 */


public final class ExtensionFileFilter extends FileFilter {

    //Shared instance used by the file choosers
    static ExtensionFileFilter INSTANCE = new ExtensionFileFilter();

    /**
     * Every caller shares this one instance, so configure changes the filter for all of its users.
     */
    public static final ExtensionFileFilter getInstance() {return INSTANCE;}



    String extensions[] = null ;
    String description ="";

    public ExtensionFileFilter()    { }


    /**
     * Replaces the extension list and description and returns this, so it can be chained directly
     * into a chooser call.
     */
    public final   FileFilter configure( String extensions[], String description ) {
        this.extensions = extensions;
        this.description = description;
        return this;
    }

    //Accept all directories and all files whose extension is in the list.
    public final boolean accept(File f) {

        if (f.isDirectory())
            return true;

        String extension;

        //Get the extension of a file. :)
        int    lastExtPointIndex;

        // A name without a dot, or a filter with no configured list, is rejected.
        if( ( ( lastExtPointIndex = f.getName().lastIndexOf('.') ) != -1) && ( extensions != null )
          ) {
            // Extensions are compared without the dot and case-sensitively, e.g. "a.b.png" gives
            // "png".
            extension =        f.getName().substring( lastExtPointIndex + 1 );
            for (int i=0; i < extensions.length; i++)

                if(  extension.equals(extensions[i])  )
                    return true;

        }

        return false;
    }

    //The description of this filter
    public final   String getDescription() {
        return description;
    }
}
