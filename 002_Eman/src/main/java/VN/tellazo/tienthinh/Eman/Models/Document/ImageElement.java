/*
 * Image media element. When the FileName attribute changes, a name of at least four characters
 * sets the MIME type from its last three characters. The name is then resolved to a URL, first
 * through the base class and then through the system resources. The URL backs the file-name
 * getters, while width and height are read straight from attributes.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;
import VN.tellazo.tienthinh.Eman.Controls.View.DocumentVisitorAdapter;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;

import java.net.URL;

import org.w3c.dom.Document;

    /**
     * Image media element.
     */
    public final class ImageElement extends AbstractMedia
    {
        /**
         * Set only by loadFile and null until a valid name has been loaded, so getAbsoluteFileName
         * and getURLFileName need a load first.
         */
        protected URL fileUrl;
        protected boolean fileLoaded;


        public  ImageElement( Document ownerD)
        {
            super( ownerD, "Image");
        }


        private void loadFile( String filename)
        {
            if( isValidFileName( filename) == true)
            {
                // "pic.png" gives "image/png"; names shorter than four characters leave the URL,
                // the flag and the type unchanged.
                updateMediaType( "image/" + filename.substring( filename.length() - 3));
                fileUrl = this.castToURL( filename);
                fileLoaded = true;
            }
        }


        /**
         * Converts a file name into a URL, falling back to the system resources, and caches the result.
         * @param filename
         * @return filename converted into an URL
         */
        public final URL castToURL( String filename)
        {
            // A URL found only through the system resources is stored in urlCache under the same
            // file name.
            URL url = super.castToURL( filename);

            if( url == null)
            {
                url = SystemResources.getResourceUrl( filename);
                if( url != null)
                {
                    urlCache.put( filename, url);
                    if( filename.equals( "") == true)
                        Double.parseDouble( "");
                }
            }

            return url;
        }


        public final String getAbsoluteFileName()
        {
            return fileUrl.getFile();
        }


        public final int getHeight()
        {
            return getIntAttribute( "Height");
        }


        public final int getMediaType()
        {
            return 15;
        }


        public final URL getURL()
        {
            return fileUrl;
        }


        public final String getURLFileName()
        {
            return this.getURL().toString();
        }


        public final int getWidth()
        {
            return getIntAttribute( "Width");
        }


        private static boolean isValidFileName( String filename)
        {
            if( filename.length() >= 4)
            {
                return true;
            }

            return false;
        }


        public final void chooseFile()
        {
        }


        public final void notifyAttrModified( BaseAttr attrNode, String oldAttrValue)
        {
            // The new FileName is passed to loadFile before the base class is notified.
            if( attrNode.getName() == "FileName")
            {
                loadFile( attrNode.getValue());
            }
            super.notifyAttrModified( attrNode, oldAttrValue);
        }


        public final void postVisit( Visitor visitor)
        {
            ((DocumentVisitorAdapter)visitor).visitIndex( this);
        }


        public final void preVisit( Visitor visitor)
        {
            ((DocumentVisitorAdapter)visitor).onIndexLeave( this);
        }


        protected final void initDefaults()
        {
            // Set defaults values on basics attributes
            setAttribute( "FileName", "res/bmp/default.jpg");
            setAttribute( "MIMEType", "image/gif");

            // The image defaults are written before the base defaults run.
            super.initDefaults();
        }

    }
