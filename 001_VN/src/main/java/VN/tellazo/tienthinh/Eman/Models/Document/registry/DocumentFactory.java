/*
 * Maps element names to class names in a static map and builds a Document by reflection from the
 * class registered under a name. createDocument loads the class with Class.forName and calls its
 * no-argument constructor. An unknown name, or a class that can't be found, accessed or
 * instantiated, gives null.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.registry;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;

public final class DocumentFactory {

    // element name -> name of the implementing document class
    private static Map classNames = new HashMap(3);

    static {
        new HashMap(3);
    }

    /**
     * Returns null when no class is registered under the name.
     */
    public static String getClassName(Object pElementName) {
        return (String) classNames.get(pElementName);
    }

    
    public static Object[] getKeys() {
        return classNames.keySet().toArray();
    }

    public static Document createDocument(String pElementName) {
        Document result = null;
        String vClassName = (String) classNames.get(pElementName);

        if (vClassName != null) {
            Class vClass = null;

            try {
                vClass = Class.forName(vClassName);
                // A class that loads but isn't a Document makes this cast throw
                // ClassCastException, which none of the catch clauses handle.
                result = (Document) vClass.newInstance();
            } catch (ClassNotFoundException vCNFE) {
                result = null;
            } catch (IllegalAccessException vIAE) {
                result = null;
            } catch (InstantiationException vIE) {
                result = null;
            }
        }

        return result;
    }
}
