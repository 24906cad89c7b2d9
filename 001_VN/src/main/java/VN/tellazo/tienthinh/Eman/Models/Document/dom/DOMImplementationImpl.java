/*
 * Builds documents by handing the namespace URI to DocumentFactory; the name and doctype arguments
 * play no part. When the factory has nothing for the URI, a message is printed and null is
 * returned to the caller.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.dom;

import VN.tellazo.tienthinh.Eman.Models.Document.registry.DocumentFactory;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;

/**
 * Documents are created per namespace through DocumentFactory. Type and name are ignored, and
 * hasFeature reports no features.
 */
public final class DOMImplementationImpl implements DOMImplementation {

  public final Document createDocument( String uri, String name, DocumentType type ) {
    Document document;

    if ( (document = DocumentFactory.createDocument( uri ) ) == null) {
      System.out.println( "No DOM Implementation found for " + uri );
    }
    return document;
  }

  /**
   * Yields null here, so callers get no DocumentType from this implementation.
   */
  public final DocumentType createDocumentType( String qualifiedName, String publicId, String systemId ) {
    return null;
  }

  public final boolean hasFeature( String feature, String version ) {
    return false;
  }

  public final Object getFeature( String feature, String version ) {
    return null;
  }
}
