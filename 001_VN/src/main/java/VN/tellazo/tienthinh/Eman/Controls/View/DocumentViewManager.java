/*
 * View manager bound to a document model; detaching a view hands that view to the document as its
 * active view.
 */
package VN.tellazo.tienthinh.Eman.Controls.View;


import VN.tellazo.tienthinh.Eman.Models.Document.DocumentModel;
public final class DocumentViewManager extends ViewManager
{
   public DocumentViewManager(DocumentModel document) 
   {
      super(document);
   }
   @Override
   public final void detachView(final BasicView viewPort)
   {
      document.setActiveView(viewPort);
   }
}
