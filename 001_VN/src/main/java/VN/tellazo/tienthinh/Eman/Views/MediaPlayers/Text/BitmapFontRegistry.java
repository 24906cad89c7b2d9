package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Text;

import VN.tellazo.tienthinh.Eman.Application.ResourceManager;
import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * Shared registry of bitmap fonts keyed by file name without extension, filled from the
 * application's Resources/Bitmapfonts folder.
 */
public final class BitmapFontRegistry
{
    private final HashMap fonts;

    /**
     * Created eagerly, so getInstance never returns null, but the map stays empty until loadFonts
     * runs.
     */
    private static BitmapFontRegistry instance = new BitmapFontRegistry();

    public BitmapFontRegistry()
    {
        fonts = new HashMap(5);
    }

    /**
     * Rebuilds the map from scratch, so fonts whose files were deleted disappear. If the folder is
     * missing or not a directory, the map is left empty.
     */
    public final void loadFonts()
    {
        fonts.clear();
        String basePath = ResourceManager.getInstance().getAppRootPath();
        
        basePath += "/" + "Resources/Bitmapfonts";
        
        File fontFolder = new File(basePath);
        if (fontFolder.exists())
        {
            if (fontFolder.isDirectory())
            {
                JmfFileFilter filter = new JmfFileFilter();
                
                File dir = fontFolder;
                File[] fontFiles;
                // Files are sorted with LastModifiedComparator. When two files share a name, the
                // later put in the sorted order wins.
                if(!fontFolder.isDirectory())
                    fontFiles=null;
                else
                    Arrays.sort(fontFiles = dir.listFiles(filter), new LastModifiedComparator());
                
                
                for(File f: fontFiles)
                {
                    BitmapFont font = new BitmapFont();

                    try
                    {
                        // A file that fails to load is logged and skipped, and loading continues
                        // with the next file.
                        font.load(f.getCanonicalPath());
                        // For example, "Arial.fnt" is registered as "Arial". The cut assumes a
                        // three-letter extension plus its dot.
                        String fontName = f.getName();
                        // Strip the four-character file extension
                        fontName = fontName.substring(0, fontName.length() - 4);
                        fonts.put(fontName, font);
                    }
                    catch(IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Returns null, not an empty array, when no fonts are loaded. Names come back in HashMap
     * iteration order, which is unsorted.
     */
    public final String[] getFontNames()
    {
        int nFonts = fonts.size();
        String ret[] = null;
        if (nFonts > 0)
        {
            Set items = fonts.keySet();
            Iterator it = items.iterator();
            ret = new String[nFonts];
            int i = 0;
            while(it.hasNext())
            {
                String key = (String) it.next();
                ret[i++] = key;
            }
        }
        return ret;
    }

    public static BitmapFontRegistry getInstance()
    {
        // Nothing on the program's path runs loadFonts (only the font generator, after writing a
        // font), so the folder is read at the first use that finds the map empty.
        if (instance.fonts.isEmpty())
            instance.loadFonts();
        return instance;
    }

    /**
     * An unknown name falls back to the first font in map iteration order, which is not a fixed
     * choice, and a message is logged; with no font at all (none generated) it is null.
     */
    public final BitmapFont getFont(String name)
    {
        BitmapFont ret = (BitmapFont) fonts.get(name);
        if (ret == null)
        {
            Iterator it = fonts.values().iterator();
            ret = it.hasNext() ? (BitmapFont) it.next() : null;
            ErrorDisplay.reportErrorFor(this, "", 1, 0, " Bitmap font " + name + " doesn't exist!!! "
                    + (ret == null ? "No bitmap font is installed." : "The default font will be used."), true);
        }
        return ret;
    }
}
