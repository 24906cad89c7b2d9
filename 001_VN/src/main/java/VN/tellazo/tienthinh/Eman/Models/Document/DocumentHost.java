/*
 * Declares what a document host offers to document code. It answers state queries (order, active,
 * enabled, modified) and gives access to the DOM Document, to XmlDocument media loaded from a URL
 * or looked up by name, and to the event manager. It also returns the recent-file and child-node
 * lists, the application context, the editing and expression editor objects and the ViewFrame. It
 * takes calls to set the active view, remove a handler and select a node. Implementations decide
 * all behaviour, and the interface holds no state.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

import VN.tellazo.tienthinh.Eman.Application.ApplicationContext;
import VN.tellazo.tienthinh.Eman.Controls.Attribute.expression.DynamicContentEditor;
import VN.tellazo.tienthinh.Eman.Controls.Attribute.expression.LogicExpressionEditor;
import VN.tellazo.tienthinh.Eman.Controls.View.BaseView;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.XmlDocument;
import VN.tellazo.tienthinh.Eman.Views.windows.ViewFrame;
import VN.tellazo.tienthinh.Eman.events.dispatch.EventManager;

import java.net.URL;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public interface DocumentHost
{
    public int getOrder(boolean child);

        public boolean isActive();

        public boolean isEnabled();

        public EventManager getContentTree();

        public List getRecentFiles();
        
        public List getChildNodes();
        
        public void setActiveView(BaseView view);

        public void removeHandler(BaseView bv);

        public XmlDocument loadMedia(URL url, int generation, boolean activate);
        
         public XmlDocument getMediaByName(String Name);

        public Document getDocument();

	public void setModified(boolean modified);

	public boolean isModified();

        public ApplicationContext getContext();

        public EditionManager getDocumentHandler();

        public LogicExpressionEditor getAttributeHandler();

        public DynamicContentEditor getAttributeManager();

        public void selectNodeForDocument(Node node);

        public ViewFrame getView();
}
