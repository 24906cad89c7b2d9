/*
 * Media element that exposes an XML document loaded from the source named by its FileName
 * attribute. That source is either a URL or a "$name" document variable whose value holds the XML.
 * The parsed DOM is cached in xmlDoc and loaded lazily by getXmlDocument; reset and detaching
 * clear it, and a FileName change reloads it. Instances are registered by their name attribute in
 * the static xmlDataByName table, and notifyListeners resets each StatefulNode listener added
 * through addListener.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

import VN.tellazo.tienthinh.Eman.Models.StatefulNode;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class XmlDataMediaElement extends MediaNode  implements StatefulNode{

    /**
     * Static map from name value to element, shared by all documents. It is rekeyed on rename and
     * cleared of an entry on detach.
     */
    public static Hashtable xmlDataByName = new Hashtable(3);  
    /**
     * The parsed document, or null when it is not loaded yet, has been cleared, or failed to load.
     */
    private Document  xmlDoc = null;
    
    /**
     * Created by the first addListener call; null means no listener was ever added.
     */
    private ArrayList stateListeners;

    protected XmlDataMediaElement( Document ownerDoc ) {
        super( ownerDoc, "XmlData" );
    }
    
    public String getContentType() {
    	return MediaTypes.typeConstants[ 6 ];	
    }
    
    /**
     * A FileName change reloads at once and returns without calling the superclass. A name change
     * rekeys xmlDataByName and passes the old and new names to the document handler's
     * updateActionAttr. Both mark the document dirty only for origin-1 changes on an edit record
     * that is not read-only. All other attributes go to the superclass.
     */
    public void notifyAttrModified( BaseAttr attr, String oldValue ) {
        if( attr.getName().equals( "FileName" ) ) {
            loadXml();
            DocumentModel record;
            if (    (( record = ownerDocument.getEditRecord() ) != null)
                    && ! record.isReadOnly()
                    && ( attr.getOrigin() == 1 )) {
                record.setDirty( true );
            }
            return;
        } else if( attr.getName().equals( "name" ) ) {
            xmlDataByName.remove( oldValue );
            xmlDataByName.put( attr.getValue(), this );
            ((EmanDocHandler) getOwnerDocumentImpl().getDocumentHandler()).updateActionAttr( oldValue, attr.getValue(), 1 );
            DocumentModel record;
            if (    (( record = ownerDocument.getEditRecord() ) != null)
                    && ! record.isReadOnly()
                    && ( attr.getOrigin() == 1 )) {
                record.setDirty( true );
            }			
        } else {
            super.notifyAttrModified( attr, oldValue );
        }
    }
    
    /**
     * Resets each listener in turn. An exception from one listener is printed and the remaining
     * listeners still run.
     */
    public final void notifyListeners() {
        if (stateListeners != null) {
            for (int i = 0, siz = stateListeners.size(); i < siz; i++) {
                try {
                    ((StatefulNode)stateListeners.get(i)).reset();
                } catch (Exception iEx) {
                    iEx.printStackTrace();
                }
            }
        }
    }

    /**
     * Null and duplicate listeners are ignored.
     */
    public final void addListener(StatefulNode listener) {
        if (stateListeners == null)  {
            stateListeners = new ArrayList(2);
        }
        if (listener != null && ! stateListeners.contains(listener)) {
            stateListeners.add(listener);
        }
    }
    
    /**
     * Resolves FileName through getUpdatedText and encodes spaces as %20. It then reads the XML
     * from a variable or a URL and parses it into xmlDoc. Example: "data file.xml" becomes
     * "data%20file.xml" before castToURL.
     */
    private void loadXml() {
      // Loading from file or variable
        String fileName = getUpdatedText( this.getAttribute( "FileName" ), this, null );
        String encodedFileName = fileName.replaceAll(" ", "%20");
        InputStream in = null;
        URL url = null;
        InputSource is = null; 	
        // A leading "$" after trimming names a variable, and the rest of the text is its name; for
        // example, "$items" looks up items. An unknown variable leaves both sources null, so
        // xmlDoc becomes null.
        if ( encodedFileName.trim().startsWith( "$" ) ) {
            VariableElement v = ( (EmanDocument) ownerDocument ).findVariable(
                                (encodedFileName.trim()).substring( 1 ) );
            if ( v != null ) {
                try { 

                    String value = v.getAttribute( "value" );
                    // getBytes without a charset uses the platform default encoding.
                    byte[] xmlBytes = value.getBytes();
                    in = new ByteArrayInputStream( xmlBytes );
                    is = new InputSource( in );
                    // Registers this element as a listener on the variable.
                    v.addListener( (StatefulNode) this );
                } catch (Exception ex) {
                    ex.printStackTrace();
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException ex1) {
                            Logger.getLogger(XmlDataMediaElement.class.getName()).log(Level.SEVERE, null, ex1);
                        }
                    }
                    is = null;
                }
            }
        } else {
            url = castToURL( encodedFileName );
        }
        // Neither source was found, so there is nothing to parse.
        if (url == null && is == null) {
            xmlDoc = null;
        } else {
            try {
                // Load and parse the file
                if (is == null) {
                    URLConnection urlConn = url.openConnection();
                    // Connections that are not HTTP, such as file URLs, are read directly.
                    if (urlConn instanceof HttpURLConnection) {
                        int resCode = ((HttpURLConnection)urlConn).getResponseCode();
                        // HTTP 200 is read directly, and 301 or 302 follows a single redirect
                        // through the Location header. Any other status leaves the source null, so
                        // parse throws and the catch branch handles it.
                        if ( resCode == HttpURLConnection.HTTP_OK ) {
                            is = new InputSource( urlConn.getInputStream() );
                        } else if ((resCode == HttpURLConnection.HTTP_MOVED_TEMP) || (resCode == HttpURLConnection.HTTP_MOVED_PERM)) {
                            // the connection was redirected
                            String newUrl = ((HttpURLConnection)urlConn).getHeaderField("Location");
                            url = castToURL(newUrl);
                            urlConn = url.openConnection();
                            if (urlConn instanceof HttpURLConnection) {
                                resCode = ((HttpURLConnection)urlConn).getResponseCode();
                                if ( resCode == HttpURLConnection.HTTP_OK ) {
                                    is = new InputSource( urlConn.getInputStream() );
                                }
                            }
                        }                        
                    } else {
                        is = new InputSource( urlConn.getInputStream() );
                    }
                }
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                // external entities and DTDs are not resolved
                dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                dbf.setExpandEntityReferences(false);
                DocumentBuilder db = dbf.newDocumentBuilder();
                xmlDoc = db.parse(is); 
            } catch (Exception ex) {		
                System.err.println( "XmlDataMediaElem.updateXmlDoc "+ url );
                ex.printStackTrace();	
                xmlDoc = null;

                // Errors are shown to the user only when the document is not loading and only for
                // URL sources whose text does not end with "/". Failures of variable sources leave
                // url null and are only printed.
                if ( ! ((EmanDocument)ownerDocument).isLoading() && url != null && ! (url.toString()).endsWith( "/" ) ) {
                    ErrorDisplay.reportErrorFor( this, "",
                            1, 0, 
                            "Parse Xml error: " + ex.getMessage() + "\n" + encodedFileName ,
                            true );
                } 	
            }
        }
    }
    
    /**
     * Removes the entry under the current name and drops the parsed document before the superclass
     * detaches the children.
     */
    protected final void detachChildren() {
        String oldKey = this.getAttribute( "name" );
        xmlDataByName.remove( oldKey );
        xmlDoc = null;
    	super.detachChildren();
    }
    
    /**
     * Loads on demand. After a failed load xmlDoc stays null, so every call retries the load.
     */
    public final Document getXmlDocument() {
    	if ( xmlDoc == null ) {
            loadXml();
        }
    	return xmlDoc;
    }
    
    /**
     * Only clears the cache; the next getXmlDocument parses again.
     */
    public final void reset() {
    	System.out.println("XmlDataMediaElem.variableModifiedNotify ");
    	xmlDoc = null;
    }
    
    /**
     * Validates a proposed name. A blank name is refused. A name that an XPath query finds already
     * used by an XmlData element under the content group is refused after an error dialog. Values
     * for other attributes are always accepted.
     */
    public boolean testAttrValue(String name, String value) {
        if (name.equals( "name" )) {
            if ( value.trim().equals( "" ) )    {
                return false;
            }
            EmanDocument doc = (EmanDocument)getOwnerDocument();
            ContainerGroupElement parent = doc.getDocumentModel().getContentGroup();
            String xpath = ".//:XmlData[@:name='"+value+"']";
            getDocumentHandler();
            boolean isUnique = DocumentHandler.isUniqueUnder(doc, parent, xpath);
            if (! isUnique) {
                 JOptionPane.showMessageDialog(null, "The name [ "+value+ " ] is already existent!\n"
                                   ,"EMAN - XmlData Name Modifying", JOptionPane.ERROR_MESSAGE);		
            }
            return isUnique;
	}
	return true;
    }

    public final boolean isReady() {
        return true;
    }

}
