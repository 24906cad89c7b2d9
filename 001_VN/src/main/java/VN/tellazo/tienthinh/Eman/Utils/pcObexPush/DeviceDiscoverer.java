/*
 * Maps a file name's extension to a MIME type, using a fixed table that is filled once when the
 * class loads.
 */
package VN.tellazo.tienthinh.Eman.Utils.pcObexPush;

import java.util.Hashtable;

public final class DeviceDiscoverer {
	private static Hashtable mimeTypes ;
	static  {
		mimeTypes = new Hashtable();
		mimeTypes.put("jpg",	"image/jpeg");
		mimeTypes.put("jpeg",	"image/jpeg");
		mimeTypes.put("gif",	"image/gif");
		mimeTypes.put("png",	"image/png");
		mimeTypes.put("mp3",	"audio/mpeg");
		mimeTypes.put("txt",	"text/plain");
		mimeTypes.put("jar",	"application/java-archive");
		mimeTypes.put("jad",	"text/vnd.sun.j2me.app-descriptor");
    }		
    
    // Returns null when the extension is missing or unknown
    static String getMimeType(String fileName) {
        int index = fileName.lastIndexOf('.');
        if (index == -1)
            return (String)mimeTypes.get("");
    	// Only the text after the last dot counts and case is ignored, so "photo.backup.JPG"
    	// yields "jpg" and then "image/jpeg"; a trailing dot yields an empty extension.
    	String extension = fileName.substring(index+1).toLowerCase();
        return (String)mimeTypes.get(extension);
    }
	
}
