/*
 * The contract for a document as the application works with it. It covers loading from a URL or by
 * name into an XmlDocument, access to the DOM, dirty and read-only state, attached views and
 * listeners, pages, the event bus, edition state and attaching nodes.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

import VN.tellazo.tienthinh.Eman.Application.EmanApplicationModel;
import VN.tellazo.tienthinh.Eman.Controls.View.BasicView;
import VN.tellazo.tienthinh.Eman.Environment.Events.EventDispatcher;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.XmlDocument;

import java.net.URL;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public interface DocumentModel {

    int canClose(boolean ask);

    boolean isLoaded();

    boolean isModified();

    EventDispatcher getEventBus();

    List getPages();

    List getListeners();

    void addView(BasicView baseView);

    void removeView(BasicView baseView);

    XmlDocument loadDocument(URL url);

    XmlDocument loadDocumentByName(String documentName);

    Document getDom();

    void setDirty(boolean modified);

    boolean isReadOnly();

    EmanApplicationModel getContext();

    EditionManager getDocumentState();

    void attachNode(Node e);

}
