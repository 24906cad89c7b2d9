package VN.tellazo.tienthinh.Eman.Controls.View;

import VN.tellazo.tienthinh.Eman.Models.Document.DocumentHost;

public final class DocumentViewManager extends ViewManager
{
   public DocumentViewManager(DocumentHost document) 
   {
      super(document);
   }
   @Override
   public final void detachView(final BaseView viewPort)
   {
      // Detaching a view here makes it the document's active view rather than removing it.
      document.setActiveView(viewPort);
   }
}
