/*
 * Image media element whose FileName attribute sets its MIME type and resolves its URL. When the
 * inherited lookup finds nothing, the URL comes from the system bitmap resources. Visitors are
 * forwarded to DocumentVisitorAdapter's before and after hooks, and the size is read from the
 * Width and Height attributes.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;
import VN.tellazo.tienthinh.Eman.Controls.View.DocumentVisitorAdapter;
import VN.tellazo.tienthinh.Eman.Models.StatefulNode;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;

import java.net.URL;

import org.w3c.dom.Document;

public final class ImageMediaElement extends AnimatedElement implements StatefulNode { 
	
	/**
	 * Set only by FileName changes of four or more characters; null before the first such change.
	 */
	private URL url;

    public ImageMediaElement( Document ownerDoc ) {
		super( ownerDoc, "Image" );	
	}

   /**
    * Tries the inherited lookup first. A resource then found through SystemResources is stored in
    * urlCache under the same text.
    */
   public final URL castToURL( String serial ) {
        URL url2 = super.castToURL( serial );
        if ( url2 == null ) {
            url2 = SystemResources.getBmpUrl( serial );
            if (url2 != null)   {
                urlCache.put( serial, url2 );
                if(serial.equals("")){
                    Double d = Double.parseDouble("");
                }
            }
        }
		return url2;
	}

    public final String getAbsoluteFileName() {
		return url.getFile();
	}
	
	public final int getHeight() {
        return getIntAttribute("Height");
    }

    public final int  getMediaType() {
        return 15;
    }

    public final URL  getURL() {
        return url;
    }
    
    public final String  getURLFileName() {
        return getURL().toString();
    }
    
    public final int getWidth() {
        return getIntAttribute("Width");
    }

    public final boolean isReady() {
        return false;
    }
    
    public final void refresh() {
    }

    /**
     * For FileName values of four or more characters, the MIME type becomes image/ plus the last
     * three characters, the URL is resolved and resolved is set true; for example, "pic.png" gives
     * image/png. Shorter values change nothing here. The superclass is always notified.
     */
    public final void notifyAttrModified( BaseAttr attr, String oldValue ) {
        if( attr.getName().equals( "FileName" ) ) {
            String src = attr.getValue();
            int l = src.length();
            if( l >= 4 ) {
                String bmpFormat = (src.substring( l-3 ));
            	this.setMimeType("image/" + bmpFormat);
                url = castToURL( src );
                resolved = true;
            }
        }
    	super.notifyAttrModified( attr, oldValue ); 
    }

    public final void postVisit( Visitor epV ) {
        ((DocumentVisitorAdapter)epV).afterVisit( this );
    }

    public final void preVisit( Visitor epV ) {
        ((DocumentVisitorAdapter)epV).beforeVisit( this );
    }

    /**
     * Restores the default image file and MIME type before the superclass handling runs.
     */
    protected final void onUnsynchronized() {
        setAttribute( "FileName", "res/bmp/default.png" );
        setAttribute( "MIMEType", "image/gif" );
        super.onUnsynchronized();
    }

    /**
     * Re-runs the FileName handling with an empty old value, which re-resolves the URL and MIME
     * type.
     */
    public final void reset() {
        notifyAttrModified( (BaseAttr)getAttributeNode( "FileName" ), "" );
    }
    
    /**
     * Returns null unless FileName contains both "{$" and "}". In that case it returns the text
     * with its variables substituted, and prints both forms when the result is blank.
     */
    public final String resolveSource() {
        String src = getAttribute( "FileName" );
       	String suffix = null;
        if ( src.indexOf("{$") != -1 && src.indexOf("}") != -1 ) {
            suffix = getUpdatedText(src, this, null);
            if ( suffix == null || suffix.trim().equals("") ) {
                System.out.println("**** ImageMediaElement src with variable= "+src);
                System.out.println("    -> src after resolute= "+suffix);
            }
        }
        return suffix;
    }
}
