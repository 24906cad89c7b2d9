/*
 * Static registry that maps a document type key to a class name. createDocument uses that name to
 * build a Document instance by reflection through the class's no-argument constructor.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.Content;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;

public final class ContentRegistry {
	
	// Methods
    public static Document createDocument(String preRegisteredType) {
      // Get the document class name
      String documentClass = (String) classNames.get(preRegisteredType);
      // An unknown key gives null without loading any class.
      if (documentClass == null) return null;

      // Create an instance of the document class name
      Document document = null;
      try {
        Class registeredClass = Class.forName(documentClass);
        // If the class cannot be found, accessed or instantiated, the exception is dropped and
        // null is returned. A class that does not implement Document throws ClassCastException
        // instead.
        document = (Document) registeredClass.newInstance();
      } catch (ClassNotFoundException ex) {
      } catch (java.lang.IllegalAccessException ex) {
      }catch( java.lang.InstantiationException ex){}
      return document;
    }

    public static String getClassName(Object docType)
    {return (String)classNames.get(docType);}
    public static Document getDefaultDocument()
    { return null; }

    
    public static Object[] getKnownTypes()
    {return classNames.keySet().toArray();}


	  // Fields
    protected static Map classNames = new HashMap(3);
    
    
    static {
	    new HashMap(3);
    }
  
}
