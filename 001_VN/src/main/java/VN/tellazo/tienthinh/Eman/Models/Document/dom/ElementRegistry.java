/*
 * Keeps one prototype document per namespace URI and uses it to build elements in that namespace.
 * The prototypes are loaded during class initialisation from DocumentFactory's keys and class
 * names. URIs with no loaded prototype get a plain BaseElement from create.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.dom;

import VN.tellazo.tienthinh.Eman.Models.Document.registry.DocumentFactory;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Maps namespace URIs to prototype documents. Each prototype is loaded by class name from
 * DocumentFactory when this class is first used.
 */
public final class ElementRegistry {
  protected static Map elementFactories;

  static {
    ElementRegistry.elementFactories = new HashMap( 6 );
    final Object[] knownTypes = DocumentFactory.getKeys();
    for (int i = 0; i < knownTypes.length; ++i) {
      // A key whose class can't be found or instantiated leaves no entry, so that URI falls back
      // to BaseElement.
      register((String)knownTypes[i], DocumentFactory.getClassName(knownTypes[i]));
    }
  }

  public static Element create( Document document, String uri, String name ) throws DOMException {


    final XmlDocument elementFactory;

    if ( (elementFactory = (XmlDocument)elementFactories.get( uri ) ) != null )  {
      return (BaseElement)elementFactory.createXmlnsElement( document, uri, name );
    }
    return new BaseElement( document, uri, name );
  }

  public static void register(String namespaceUri, String className) {
      try {
      // Uses the no-argument constructor; a later call for the same URI replaces the earlier
      // entry.
      final Document factory = (Document)Class.forName(className).newInstance();
      elementFactories.put(namespaceUri, factory);
    } catch (ClassNotFoundException ex) {
    } catch (IllegalAccessException ex1) {
    } catch (InstantiationException ex2) {
    }
  }
}
