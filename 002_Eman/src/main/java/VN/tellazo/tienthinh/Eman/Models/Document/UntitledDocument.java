package VN.tellazo.tienthinh.Eman.Models.Document;

import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;
import VN.tellazo.tienthinh.Eman.Application.BackgroundClassLoader;
import VN.tellazo.tienthinh.Eman.Application.EmanApplicationModel;
import VN.tellazo.tienthinh.Eman.Application.LicenseChecker;
import VN.tellazo.tienthinh.Eman.Application.ResourceManager;
import VN.tellazo.tienthinh.Eman.Application.SplashScreen;
import VN.tellazo.tienthinh.Eman.Controls.View.BasicView;
import VN.tellazo.tienthinh.Eman.Controls.View.DocumentViewManager;
import VN.tellazo.tienthinh.Eman.Controls.View.ViewManager;
import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import VN.tellazo.tienthinh.Eman.Environment.Events.ContainerNodeEvent;
import VN.tellazo.tienthinh.Eman.Environment.Events.DocumentEvent2;
import VN.tellazo.tienthinh.Eman.Environment.Events.EmanEvent;
import VN.tellazo.tienthinh.Eman.Environment.Events.EventDispatcher;
import VN.tellazo.tienthinh.Eman.Environment.Events.EventProcessor;
import VN.tellazo.tienthinh.Eman.Environment.Events.NamedNodeEvent;
import VN.tellazo.tienthinh.Eman.Environment.Events.NodeEvent;
import VN.tellazo.tienthinh.Eman.Environment.Events.SelectEvent;
import VN.tellazo.tienthinh.Eman.Environment.Events.StateEvent;
import VN.tellazo.tienthinh.Eman.Environment.Events.ValueEvent;
import VN.tellazo.tienthinh.Eman.Environment.Events.ViewEvent;
import VN.tellazo.tienthinh.Eman.Environment.Interactions.Dialog.HardwareModelDialog;
import VN.tellazo.tienthinh.Eman.Environment.Interactions.Dialog.NewPresentationDialog;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.XmlDocument;
import VN.tellazo.tienthinh.Eman.Utils.Parser.DomDocumentLoader;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ProcessingInstruction;
import org.w3c.dom.traversal.NodeIterator;

/**
 * Controls an XML document, the transforms applied to it and the views showing them.
 */
public final class UntitledDocument
        implements	DocumentModel,EmanApplicationModel,EventProcessor {

    /*============================   data    =============================== */

    /**
     * The event dispatcher of this controller.
     */
    protected EventDispatcher eventDispatcher=null;

    /**
     * The parent application model.
     */
    protected EmanApplicationModel parent;

    /**
     * The current directory (used as an initial dir for filechoosers).
     */
    protected File currentDirectory = null;

    /**
     * The managers on all the loaded transform documents.
     */
    protected Map managers;//transform urls to traform manager

    /**
     * The DOM Structure manager to manage the dom document.
     */
    protected XmlDocument xmlDocument = null;

    /**
     * The XSL transform manager holds all the results of the xslt transforms
     * correspondent to the current document.
     */
    protected ActorDocumentManager transformManager=null;
    /**
     * It registers the XML schema to this document.
     */
    protected XmlDocument schemaDocument =null;

    protected Map transformUrls;

    protected Map viewLists;//manager to view lists

    protected boolean dirty;

    protected URL documentUrl=null;

    protected HashMap urlByManager;

    protected PresentationBuilder builder;

    protected ViewManager viewManager;

    /*======================== constructors =============================== */

    /**
     * Contruct an UntitledDocument.
     * @param parent The parent of this document controller (an emanApplication)
     */
    public UntitledDocument(EmanApplicationModel parent){
        this.parent=parent;
        registerBackgroundClasses();
        managers=new HashMap(5);
        this.urlByManager=new HashMap(5);
        this.viewLists=new HashMap(5);
        this.transformUrls=new HashMap();
        this.builder=new PresentationBuilder();

        //*** Initialize and register
        this.eventDispatcher=new EventDispatcher(this);
        this.eventDispatcher.addParent(parent.getEventBus());
        viewManager=new DocumentViewManager(this);
        this.eventDispatcher.addChild(viewManager.getEventHandler());
        try{
            URL defaultDoc;
            defaultDoc = new URL("file:"+ResourceManager.getInstance().getBasePath()+"NoName.eman");
        }catch( MalformedURLException e){}
        dirty=false;
        this.currentDirectory = new File(".");
    }

    /*============================ methods ================================= */

    /** Gets pointer to the event dispatcher of this controller */
    public final EventDispatcher getEventBus(){
        return this.eventDispatcher;
    }


    /** Return the pages of the parent model */
    public final List getPages(){
        return this.parent.getPages();
    }

    public final void setSource(URL source){
        this.parent.setSource(source);
    }

    /** Return the pages of this document controller; none are kept here */
    public final List getListeners(){
        return null;
    }

    /** Return the XML document of this model */
    public final Document getDom(){
        return this.xmlDocument;
    }

    public final void setDirty(boolean newValue){}

    public final boolean isModified(){
        return false;
    }

    /** Return the licence of the parent model */
    public final LicenseChecker getLicense(){
        return this.parent.getLicense();
    }

    /** Return the parent model */
    public final EmanApplicationModel getContext(){
        return this.parent;
    }

    public final EditionManager getDocumentState(){
        ErrorDisplay.reportErrorFor(this, "getEditionManager()",0,0, "Attention methode is not implemented yet!!! it will return null", true);
        return null;
    }

    public final void attachNode(Node pNode){}

    /** Try to find the first stylesheet associated to the given document. */
    private static String findStylesheetHref(Document xmlDoc){
        int i;
        String result=null;

        NodeList childs=xmlDoc.getChildNodes();
        // The loop does not stop at the first match, so when several xml-stylesheet instructions
        // are present the href of the last one is returned.
        searchLoop: for(i=0;i<childs.getLength();i++){
            Node node=childs.item(i);
            if(Node.PROCESSING_INSTRUCTION_NODE==node.getNodeType()){
                ProcessingInstruction procIns=(ProcessingInstruction)node;
                if(!procIns.getNodeName().equals("xml-stylesheet"))
                    continue searchLoop;
                StringTokenizer tokenizer = new java.util.StringTokenizer(procIns.getNodeValue()," \t=");

                for(;;){
                    if(!tokenizer.hasMoreTokens())
                        continue searchLoop;
                    if(tokenizer.nextToken().equals("href"))
                        break;
                }
                //now tokenizer has href value
                String staged=tokenizer.nextToken();
                // The href token still carries its surrounding quote characters, so one character
                // is cut from each end; a quoted value such as "a.xsl" becomes a.xsl. If href is
                // the last token, nextToken throws NoSuchElementException.
                result=staged.substring(1,staged.length()-1);
            }
        }
        return result;
    }

    /** Try to find the first schema associated to the given document. */
    private static String findSchemaHref(Document xmlDoc){
        int i;
        String result=null;

        NodeList childs=xmlDoc.getChildNodes();
        // Only top-level processing instructions named xml-schema are scanned; the last matching
        // one wins.
        searchLoop: for(i=0;i<childs.getLength();i++){
            Node node=childs.item(i);
            if(Node.PROCESSING_INSTRUCTION_NODE==node.getNodeType()){
                ProcessingInstruction procIns=(ProcessingInstruction)node;
                if(!procIns.getNodeName().equals("xml-schema"))
                    continue searchLoop;
                StringTokenizer tokenizer = new java.util.StringTokenizer(procIns.getNodeValue()," \t=");

                for(;;){
                    if(!tokenizer.hasMoreTokens())
                        continue searchLoop;
                    if(tokenizer.nextToken().equals("href"))
                        break;
                }
                //now tokenizer has href value
                String staged=tokenizer.nextToken();
                // Strips one quote character from each end of the href value, as in the stylesheet
                // search.
                result=staged.substring(1,staged.length()-1);
            }
        }
        return result;
    }

    /**
     * Enable or disable the incremental transformer
     */
    private static void setTransformEnabled(boolean value){
        ActorDocumentManager.enabled=value;
    }

    /**
     * Confirm closing the current document
     * @return	<code>true</code> if the current document can be closed, <code>false</code> otherwise.
     */
    public final boolean isLoaded(){
        //*** Confirm the closing of the current document
        int choosenOption=canClose(true);
        // Views are closed only after every transform manager has been released by closeAll.
        if(choosenOption==JOptionPane.YES_OPTION){
            this.closeAll();
            this.viewManager.closeAllViews();
            return true;
        }else if(choosenOption==JOptionPane.CANCEL_OPTION){
            return false;
        }
        return false;

    }

    /**
     * Always returns <code>false</code>.
     */
    public final boolean isReadOnly(){
        return false;
    }

    /**
     * Handle user inputs (e.g.,menu selections)
     * @param event	The event thrown by user intractions.
     * @return <code>true</code> if the event is consumed, <code>false</code> otherwise .
     */
    private boolean handleAction(EmanEvent event){
         String actionCommand=((ValueEvent)event).getValue();
         // The prefix check has no trailing dot but the cut assumes one, so the command must be at
         // least "transform.apply." long or substring throws. The chain below still runs
         // afterwards, so this command returns false unless it also matches one of the later
         // branches.
         if(actionCommand.startsWith("transform.apply")){
             openTransform( actionCommand.substring("transform.apply.".length()));
         }
         if(actionCommand.equals("transform.new")){
            createNewPresentation();
         }else if(actionCommand.equals("options.incTransform")){
             //set the incremental translation mode
             boolean enable=((JCheckBoxMenuItem)event.getSource()).getState();
             setTransformEnabled(enable);
         }else if(actionCommand.equals("options.editSource")){
             ((JCheckBoxMenuItem)event.getSource()).getState();
             //TODO: do the editing.
         }else if(actionCommand.equals("file.save")){
              saveDocument();
         }else if(actionCommand.equals("file.save_as")){
              saveDocument();
         }else if(actionCommand.equals("hardprop")){
             showHardwareDialog();
         }else if(actionCommand.startsWith("insert.")){
             // The top processor of the event must be a DocumentManager, otherwise the cast throws
             // ClassCastException.
             createElement(actionCommand.substring("insert.".length()), (DocumentManager)event.topProcessor());
         }else{
           return false;
         }
         return true;
    }

    /**
     * Ask the user about saving the document if needed.
     */
    public final int canClose(boolean cancelChoice){
        if(dirty){
            if(cancelChoice){
                //Buttons label	:
                String yes="Yes";
                Object[] options = { yes, "No",  "Cancel" };
                int choosenOption;
                // The dialog title uses documentUrl, so documentUrl must already be set whenever
                // dirty is true.
                choosenOption=JOptionPane.showOptionDialog(null,"Do you want save the XML document ?",
                        "Save - "+documentUrl.getFile(),
                        JOptionPane.YES_NO_CANCEL_OPTION,
                        JOptionPane.QUESTION_MESSAGE,
                        null, //don't use a custom Icon widget
                        options, //the titles of buttons
                        yes //default button title
                );

                switch(choosenOption){
                    case JOptionPane.YES_OPTION :
                        return JOptionPane.YES_OPTION;
                    // Declining to save is reported as YES_OPTION, so callers treat both Yes and
                    // No as permission to close; only Cancel stops the close.
                    case JOptionPane.NO_OPTION :
                        return JOptionPane.YES_OPTION;
                    case JOptionPane.CANCEL_OPTION :
                        return JOptionPane.CANCEL_OPTION;
                    default :
                        ErrorDisplay.traceMessage(this,
                                "canClose",0,"Cas non traité : "+choosenOption);
                        return JOptionPane.NO_OPTION;
                }
            }
            else{
                // Without a cancel choice the dialog is skipped and a dirty document yields
                // NO_OPTION, which closeDocument treats as a refusal to close.
                return JOptionPane.NO_OPTION;
            }
        }
        // A document that is not dirty can always be closed without asking.
        return JOptionPane.YES_OPTION;
    }

    /** Register a new view and extend its menus. */
    public final void addView(BasicView newView){
        this.parent.addView(newView);
        // Views owned by this controller's own view manager receive the source document menus; any
        // other view is treated as a transform result view and receives the rule and tree view
        // menus.
        if(newView.getViewManager() == viewManager){
            newView.extendMenuBar("transform");
            newView.extendMenuBar("options.hardprop");
            newView.extendMenuBar("options.SEP_hardprop");
            newView.extendMenuBar("options.incTransform");
            newView.extendMenuBar("options.editSource");
            newView.extendMenuBar("view.schema_view");
            // The transform menu gets a separator followed by one item per registered transform
            // name; the names come from transformUrls, filled by registerTransforms.
            newView.getKaomiPanel().addToolbarGroup("transform.apply.SEP_apply");
            Iterator keys=this.transformUrls.keySet().iterator();
            while(keys.hasNext()){
                newView.getKaomiPanel().addToolbarGroup("transform.apply."+keys.next());
            }
        }else{
            newView.extendMenuBar("view.rulestree_view");
            newView.extendMenuBar("view.template_view");
            newView.extendMenuBar("view.xmltree_view");
            newView.extendMenuBar("view.SEP_rules");
        }
    }

    public final void setLayouts(List newLayouts){}

    /** Get the layouts associated to th eview manager */
    public final List getLayouts(){
        return null;
    }

    /** Unregister a view, removing its edit menu. */
    public final void removeView(BasicView rmView){
        rmView.getKaomiPanel().removeToolbarGroup("edit");
    }

    /**
     * Load a document into the DocumentModel
     */
    public final XmlDocument loadDocument(URL pageUrl){
        return loadXmlDocument(pageUrl);
    }

    /**
     * Load a document into the DocumentModel
     */
    public final XmlDocument loadDocumentByName(String path){
        return this.loadDocumentFromPath(path);
    }
//*************Event Handling ****************************/
    /**
     * Handle user and system events.
     */
    public final void processEvent(EmanEvent event){
        switch(event.getID()){
            // The numeric event IDs are matched directly; events handled here may stop further
            // dispatch through cancelDispatch.
            case 2000 :
                if(handleContainerEvent((ContainerNodeEvent)event))
                    event.cancelDispatch();
                break;
            case 2001 :
                handleViewClosing((ViewEvent)event);
                break;
            case 2002 :
                handleViewClosed((ViewEvent)event);
                break;
            case 2006 :
                if(openLinkedTransform(((DocumentEvent2)event).getLinkElement(),
                                       (DocumentManager)event.topProcessor()))
                    event.cancelDispatch();
                break;
            // IDs 2007 and 2008 fall through to the same handler; handleDeselect tells them apart
            // again by ID.
            case 2007 :
            case 2008 :
                handleDeselect((SelectEvent)event);
                break;
            case 2009 :
                handleDeselect((SelectEvent)event);
                break;
            case 2010 :
                handleNamedNode((NamedNodeEvent)event);
                break;
            case 2021 :
                if(handleAction(event))
                    event.cancelDispatch();
                break;
            case 2022 :
                break;
            case 2023 :
                break;
        }
    }

    //**************End Event Handling***********************************

    /**
     * Get the URL associated to the given document manager.
     */
    private URL urlFor(DocumentManager model){
        return (URL)this.urlByManager.get(model);
    }

    /**
     * Dispatch event when request save file.
     */
    private void saveDocument(){
        xmlDocument.notifyDocumentHandler();
    }

    /**
     * If the given link points to a transform, open it.
     */
    private boolean openLinkedTransform(LinkElement linkElement,
                                        DocumentManager model){
        // Only links ending in .xsl are handled. With show="replace" the transform goes into the
        // calling manager, which is reused only if it is still empty; otherwise a new manager is
        // created.
        if(linkElement.getHref().endsWith(".xsl")){
            if(linkElement.getShow().equals("replace")){
                loadTransformDocument(
                        this.resolveUrl(linkElement.getHref()),
                        model);
            }else{
                loadTransformDocument(
                        this.resolveUrl(linkElement.getHref()),
                        null);
            }
            return true;//handled
        }
        return false;//unhandled
    }

    private void handleNamedNode(NamedNodeEvent event){
      this.transformManager.appendElement((Element)event.getNode(),
                                        event.getName());
    }

    /**
     * Open the named transform, or let the user choose one.
     */
    private void openTransform(String transformName){
        if(transformName.equals("other")){
            chooseStyleSheet();
            return;
        }
        loadTransformDocument((URL)transformUrls.get(transformName),null);
    }

    /**
     * Load the given document (update the manager)
     */
    private Document loadTransformDocument(URL url,
              DocumentManager manager){
      //Show a splash screen while loading
      Dimension screenDim=Toolkit.getDefaultToolkit().getScreenSize();
      // The splash screen is centred assuming a 500 by 300 window; on a 1920 by 1080 screen it is
      // placed at (710, 390).
      SplashScreen splash=new SplashScreen((screenDim.width-500)/2,
                                           (screenDim.height-300)/2);
      //Load the transform
      EmanDocument emanDoc =
                         ((ActorDocumentManager)
                          this.xmlDocument.getDocumentHandler()).
                          loadDocument(url);
      if(emanDoc!=null){
        //Manager the transform result

        DocumentManager currentModel;
        // A null manager, or a manager that already holds nodes, gets a fresh DocumentManager
        // keyed by the transform URL in managers. An empty manager passed in is reused and is not
        // added to managers.
        if(manager==null){
          currentModel=new DocumentManager(this);
          this.managers.put(url,currentModel);
        }else if(manager.canClose(false)==0){
          currentModel=manager;
        }else{
          currentModel=new DocumentManager(this);
          this.managers.put(url,currentModel);
        }
        //***
        urlByManager.put(currentModel,url);
        viewLists.put(currentModel,new ArrayList());
        currentModel.attachDocument(emanDoc);
      }else{
      //Show the source document, as when it names no usable stylesheet
        this.showView(4,xmlDocument);
      }
      //Close the splash screen.
      splash.close();
      return emanDoc;
    }

    /**
     * Try to parse the location we get.
     */
    private URL parseUrl(String source){
        URL result=null;
        try{
            // Strings without a URL scheme fall back to resolving against the document directory
            // and the user resource directories.
            result = new URL (source);
        }catch(MalformedURLException e){
            result = this.resolveResourceUrl(source);
        }
        return result;
    }

    /**
     * Try to resolve the location we get.
     */
    private URL resolveUrl(String source){
        URL result=null;
        String internalPath;
        String href=source;
        if(href!=null){
            try {
                result=new URL(href);
            }catch (MalformedURLException neverOccurs) {
                // A relative path is resolved against the directory part of the current document
                // URL, keeping everything up to and including the last slash. For example,
                // file:/a/b/doc.xml with x.xsl gives file:/a/b/x.xsl. This requires xmlDocument to
                // be loaded already.
                if(!(new File(href)).isAbsolute()){
                    internalPath= this.xmlDocument.
                            getDocumentUrl().toString();
                    internalPath=internalPath.substring(0,
                                internalPath.lastIndexOf("/")+1);
                    internalPath=internalPath+href;
                }else{
                    internalPath="file:"+href;
                }
                try{
                    result=new URL(internalPath);
                } catch(MalformedURLException neverOccurs2) {
                    ErrorDisplay.reportWarning(7,
                                9,
                                new Object[]{internalPath});
                }
            }
        }
        return result;
    }

    /**
     * Close all the opened managers unles main document one.
     */
    private boolean closeAll(){
        Iterator iterator;
        // The URLs are copied, as a closed manager's entry is removed from managers.
        iterator=new ArrayList(this.managers.keySet()).iterator();
        while(iterator.hasNext()){
            Object url=iterator.next();
            if(closeManager( (DocumentManager)this.managers.get(url)))
                this.managers.remove(url);
        }
        // Reports true only when every manager was closed.
        if(this.managers.size()==0){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Close the given manager unless its closing is cancelled.
     */
    private boolean closeManager(DocumentManager manager){
        // A manager holding exactly two nodes is kept open; any other count closes it. managers
        // is keyed by URL, so the caller removes its entry.
        if(manager.canClose(false)!=2){
            manager.isLoaded();
            this.urlByManager.remove(manager);
            this.viewLists.remove(manager);
            return true;
        }else{
            return false;
        }
    }

    /**
     * Ask for saving before the main view closes; stop the event if cancelled.
     */
    private void handleViewClosing(ViewEvent event){
        BasicView closedView=event.getView();
        if(closedView.getViewManager()==viewManager){
            int option = this.canClose(true);
            if(option==JOptionPane.CANCEL_OPTION){
                event.stopDispatch();
            }
        }
    }

    /**
     * Handle the view closed event: forward the event to the program quiet manager.
     * @param event	The view event.
     */
    private void handleViewClosed(ViewEvent event){
      BasicView view=event.getView();
      EventDispatcher eventDispatcher2;
      StateEvent quitEvent;

      if(view.getViewManager()==this.viewManager){
        // The main view triggers a quit request only once no transform managers remain.
        if(this.managers.size()!=0)return;
        eventDispatcher2 = this.eventDispatcher;
        quitEvent=new StateEvent(this.eventDispatcher,this);
      }else{

        DocumentModel dm=view.getViewManager().getDocument();
        // managers is keyed by URL, so the URL of the document model is read from urlByManager.
        URL url=(URL)this.urlByManager.get(dm);
        //Close the transform manager.
        this.transformManager.removeDocument(url);
        //update this.managers.
        this.managers.remove(url);
        this.urlByManager.remove(dm);
        // A quit is requested only when both the transform managers and the main views are gone.
        System.gc();
        if(this.managers.size()==0 && this.viewManager.getViewCount()==0){
          eventDispatcher2 = this.eventDispatcher;
          quitEvent=new StateEvent(this.eventDispatcher,this);
        }else{
          return;
        }
      }
      //Send a quit request
      eventDispatcher2.enqueue(quitEvent,(short)0);
     }

    /**
     * Handle the SelectEvent received from an outside document
     */
     private void handleSelect(SelectEvent event){
       //Select event not comming from a document
       if(!(event.topProcessor() instanceof DocumentManager)){
          // Selections from outside any document manager are retained by the transformer and then
          // re-sent to the main view manager at priority 1.
          this.transformManager.addNode(event.getNode());
          SelectEvent selectEvent=SelectEvent.obtainSelect(
                                                this.eventDispatcher,
                                                event.getNode()
                            );
          //This will be dispatched like a global event as
          //it is originated from the current document
          this.viewManager.getEventHandler().
                                        enqueue(selectEvent,(short)1);
          return;
      }
      DocumentManager manager = (DocumentManager)event.topProcessor();
      Node selected=event.getNode();
      this.forwardNodeToView(manager,selected);
     }

    /**
     * Forward a translated node to the proper view manager.
     */
    private void forwardNodeToView(DocumentManager manager,
                                        Node sourceNode){
      Node translated;
        //Avoid looping on the nodes dispatched by the main view
        Document owner=sourceNode.getOwnerDocument();
        // Nodes of the main document are not forwarded, which stops a selection made in the main
        // view from being sent back to it.
        if(owner==this.xmlDocument){
          return;
        }
        if(this.xmlDocument==null)return;

        //Get the url of the manager's transform
        URL url=(URL)urlByManager.get(manager);
        //Get the translation of selected document
        translated =
        (Node)this.transformManager.lookupObject(url,sourceNode);
        if(translated!=null){
          NodeEvent nodeEvent =NodeEvent.create(
                                                this.viewManager.getEventHandler(),//source
                                                translated
                  );

          this.viewManager.getEventHandler().
                                        enqueue(nodeEvent,
                                                (short)1
                                        );

        }
    }

    /**
     * Create a new element inside the given document
     * after the current selected node.
     */
    private void createElement(String elementType,DocumentManager context){
       //We tell directly which url to use
       //Get the document url handled by the transform manager.
       transformManager.insertActor(
               this.urlFor(context),
               elementType, null);
    }

    /**
     * If the view already exists, make it visible, otherwise create it.
     */
    private void showView(int viewID, Node document){
        viewManager.createView(viewID, document);
    }

    private boolean handleContainerEvent(ContainerNodeEvent event){
        String viewName=ViewManager.getViewName(event.getIndex());
        System.out.println("view name ="+viewName);
        if(viewName.equals("xmltree_view") ||
            viewName.equals("textual_view")){
          showView(event.getIndex(),
                   this.xmlDocument);
          return true;
        }else if(viewName.equals("rulestree_view")){
           Object topProcessor=
                    event.getProcessors().get(event.getProcessors().size()-1);
          Document resultDoc=
          this.transformManager.getDocument(
             (URL)this.urlByManager.get(topProcessor));
          if(resultDoc!=null)
            showView(event.getIndex(),resultDoc);
          return true;
        }else if(viewName.equals("template_view")){
          Object topProcessor=
                    event.getProcessors().get(event.getProcessors().size()-1);
          Document resultDoc
                   =this.transformManager.getDocument(
                                     (URL)this.urlByManager.get(topProcessor));
          if(resultDoc!=null)
            showView(event.getIndex(),
                   resultDoc);
          return true;
        }else if(viewName.equals("schema_view")){
            // The schema view (an XML tree view) shows the GlobalStructure schema's document; the
            // resource cache holds the schema as a model, not as nodes. When it is absent the
            // event is left unhandled and goes on being dispatched.
            Node globalStructure=DomDocumentLoader.parse(ResourceManager.getInstance()
                                      .findResourceUrl("GlobalStructure"));
            if(globalStructure!=null){
                   showView(event.getIndex(),
                   globalStructure);
                   return true;
            }
        }
        return false;
    }

    /**
     * Look in the user preferences to get the path
     * to some common resource directory to find a match to the path
     * provided (assuming that the length is not absolute).
     * This method is not a complete resource name resolver since it doesn't
     * search into the class path...
     */
    private URL resolveResourceUrl(String uri){
        File testValidFile=new File(uri);
        String absolutePath=uri;
        URL resultLocation=null;
        // Absolute paths become file URLs without any check that they exist.
        if(testValidFile.isAbsolute()){
            try{
                resultLocation=new URL("file:"+absolutePath);
            }catch(MalformedURLException neverOccurs){
            }
            return resultLocation;
        }
        //Create the url for the relative case by adding
        //to the documentURL its directory part
        String absoluteURL=this.documentUrl.toExternalForm();
        int endIndex=absoluteURL.lastIndexOf('/');
        absoluteURL=absoluteURL.substring(0,endIndex+1);
        try{
            URL testValidURL=new URL(absoluteURL+uri);
            // Fetching the content checks that the resource can be read; an IOException falls
            // through to the search of the user resource directories.
            testValidURL.openConnection().getContent();
            return testValidURL;
        }catch(MalformedURLException neverOccurs){
            // A malformed URL built from the document directory ends the search with null.
            return null;
        }catch(IOException e){
        }
        //Open the user resources file
        NodeIterator iter= ResourceManager.getInstance().
                        queryDocument("User","/preferences/resources/ref");
        Node ref=iter.nextNode();
        //Iterates on possible directory
        for (;ref!=null;ref=iter.nextNode()){
            // Each href listed under preferences/resources/ref is tried as a directory. Relative
            // ones are taken under the application base path, and the first file that exists wins.
            String path=((Element)ref).getAttribute("href")+"/"+uri;
            File file=new File(path);
            if(!file.isAbsolute())
                file=new File(
                        ResourceManager.getInstance().getBasePath()+
                        "/"+path);
            if(file.exists()){
                try{
                    return new URL("file:"+file.getPath());
                }catch(MalformedURLException e2){
                }
            }
        }
        return resultLocation;
    }

    /**
     * Handle the deselect event. Only useful for remove the node selected
     * in all the views.
     */
    private void handleDeselect(SelectEvent event){
      if(!(event.topProcessor() instanceof DocumentManager)){
          switch(event.getID()){
            case 2007 :
               handleSelect(event);
            break;
            case 2008 :
                // A 2008 selection first queues removal of every pending node, then selects the
                // new one.
                this.flushSelection();
                handleSelect(event);
            break;
            case 2009 :
               handleRemove(event);
            break;
          }
        return;
      }
      DocumentManager model=(DocumentManager)event.topProcessor();
      // A node that is not among the model's listeners is forwarded as a selection; otherwise it
      // is removed from all views.
      if(!model.getListeners().contains(event.getNode())){
          Node selected=event.getNode();
          this.forwardNodeToView(model,selected);
        return;
      }
      this.removeNodeFromViews(event.getNode());
    }

    private void flushSelection(){
      for (int i=0;i<this.transformManager.nodes.size();i++ ){
            SelectEvent selectEvent=SelectEvent.obtainRemove(this.eventDispatcher,
                      (Node)this.transformManager.nodes.get(i));
            this.viewManager.getEventHandler().
                              enqueue(selectEvent,(short)1);
      }
      // The pending list is cleared only after every removal event has been queued.
      this.transformManager.nodes.clear();
    }

    private void handleRemove(SelectEvent event){
      //Select event comming from a document
      if(event.topProcessor() instanceof DocumentManager){
        this.removeNodeFromViews(event.getNode());
        return;
      }
      ViewManager dm=(ViewManager)event.topProcessor();
      BasicView view=
              (BasicView)event.getProcessors().get(event.getProcessors().size()-2);
      //Release the node from the transformer
      if(dm instanceof DocumentViewManager  &&
          view.getViewName().equals("xmltree_view")){
        this.transformManager.removeNode(event.getNode());
        SelectEvent selectEvent=SelectEvent.obtainRemove(this.eventDispatcher,
                               event.getNode());
        this.viewManager.getEventHandler().
                        enqueue(selectEvent,(short)1);
      }
    }

    /**
    * Remove a node from all the views
    * Do nothing if the node doesn't belong to this
    * @param deselected
    */
    private void removeNodeFromViews(Node deselected){
      Document owner=deselected.getOwnerDocument();
      if(owner ==xmlDocument){
        Iterator iter=this.urlByManager.keySet().iterator();
        Node[] translated;
        Node node;
        DocumentManager model;
        //For each manager, we remove all the nodes translated
        while(iter.hasNext()){
          model=(DocumentManager)iter.next();
          URL srcUrl=(URL)this.urlByManager.get(model);
          // Each transform manager may hold several result nodes for one source node; all of them
          // are deselected.
          translated=this.transformManager.getNodes(srcUrl,deselected);
          if(translated!=null){
              int index=0;
              while(index<translated.length){
                node=translated[index];
                model.deselectNode((BaseNode)node);
                index++;
              }
          }
        }
        return;
      }
      if(this.xmlDocument==null)return;

      NodeEvent nodeEvent =NodeEvent.create(
                                                this.viewManager.getEventHandler(),//source
                                                null
                  );

      this.viewManager.getEventHandler().
                            enqueue(nodeEvent,
                                    (short)1
                            );
    }

    /**
     * Register the default transforms and their menu labels.
     */
    private void registerTransforms(){
        int size=this.transformUrls.size();
        String transformName;
        //***Register transforms
        URL url=null;
        //Register eman transform
        try{
          // The XMLTree transform is always registered under the base path. Menu labels are then
          // set for every transform name collected so far.
          url = new File(ResourceManager.getInstance().resolvePath(
                                   "Resources/Schemas/GenericPres/xmltree.xsl")).toURI().toURL();
          transformUrls.put("XMLTree",url);
        }catch(java.net.MalformedURLException e ){}
        Iterator transformNames=this.transformUrls.keySet().iterator();

        while(transformNames.hasNext()){
            transformName=(String)transformNames.next();
            SystemResources.setValue("Menus","transform.apply."+
                              transformName+".label",transformName);
        }
    }


    private static void showHardwareDialog(){
     HardwareModelDialog controlDlg = new HardwareModelDialog(null,false);
     controlDlg.setVisible(true);
     controlDlg = null;

    }

    private void chooseStyleSheet(){
      JFileChooser fileChooser = new javax.swing.JFileChooser();
      fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
      fileChooser.setDialogTitle("Open a style sheet");
      fileChooser.setFileFilter(TransformSheetFileFilter.getInstance());
      fileChooser.setCurrentDirectory( currentDirectory );

      int returnVal = fileChooser.showOpenDialog(null);
      if ( returnVal == JFileChooser.APPROVE_OPTION ){
            File dropFile=fileChooser.getSelectedFile();
            // A return value of APPROVE_OPTION does not promise a selected file, so null is still
            // checked.
            if(dropFile == null) return;
            //*** Update the current directory on success
            this.currentDirectory =
                fileChooser.getCurrentDirectory();
            //Open the stylesheet
            loadTransformDocument(resolveUrl(dropFile.getPath()),null);
      }
    }

    private  void loadSchema(URL schemaUrl){
      this.schemaDocument =
          (XmlDocument)DomDocumentLoader.parseAs(
      schemaUrl,
      "VN.tellazo.tienthinh.Eman.Models.Document.dom.XmlDocument");
    }

    /**
     * Create the new type presentation.
     */
    private void createNewPresentation(){
      // A new presentation needs a schema, which is loaded from the document's xml-schema
      // instruction.
      if(this.schemaDocument ==null){
        ErrorDisplay.reportError(16,3,
                               new Object[] {"a new presentation needs the schema the document names in its xml-schema instruction; this document names none"});
        return;
      }
      NewPresentationDialog controlDlg =
             new NewPresentationDialog(null,true);
      controlDlg.show();
      // Any result other than CANCEL_OPTION, including the window being closed, goes ahead with
      // the build.
      if(controlDlg.result!=JOptionPane.CANCEL_OPTION){
        Element rootElement=this.xmlDocument.getDocumentElement();
        URL documentUrl=builder.newPresentation (
           this.schemaDocument,
           controlDlg.getName(),
           rootElement);
        //now open the new transform document on a new document manager
        if(documentUrl!=null)
          loadTransformDocument(documentUrl,null);
      }
      controlDlg = null;
     }

        /**
         * Load a document into the DocumentModel
         */
         private XmlDocument loadDocumentFromPath(String path){
            URL pageUrl;
            pageUrl=this.resolveUrl(PresentationBuilder.getDocumentPath(path));
            if(pageUrl==null) return null;
            return loadXmlDocument(pageUrl);
         }

        private static void registerBackgroundClasses(){
            BackgroundClassLoader.addClass(
      "VN.tellazo.tienthinh.Eman.Models.Document.DocumentManager");
            BackgroundClassLoader.addClass(
      "VN.tellazo.tienthinh.Eman.Controls.View.ViewManager");
        }

        /**
         * Load the given xml document setting the URL path as the
         * one of this DocumentModel.
         */
        private XmlDocument loadXmlDocument(URL pageUrl){
            XmlDocument loadedDocument;
            loadedDocument = (XmlDocument)
               DomDocumentLoader.parseAs(pageUrl,
                      "VN.tellazo.tienthinh.Eman.Models.Document.dom.XmlDocument");
            // When parsing fails and a document is already loaded, the old document is returned
            // unchanged; when no document is loaded, null is returned.
            if(loadedDocument == null){
              if(this.xmlDocument == null) return null;
            }else{
              this.documentUrl=pageUrl;
              try{
                this.currentDirectory =
                (new File(pageUrl.getPath())).getCanonicalFile().getParentFile();
              }catch(IOException e){
              }

              // xmlDocument must be set before the schema and transforms are loaded, because
              // resolveUrl and parseUrl use its URL and the transform manager comes from its
              // handler.
              this.xmlDocument = loadedDocument;

           //*** Load the schema first
             this.transformManager=(ActorDocumentManager)
                this.xmlDocument.getDocumentHandler();
            String schemaHref;
            URL schemaUrl;
            schemaHref =this.findSchemaHref(xmlDocument);
               if(schemaHref!=null){
                schemaUrl=this.parseUrl(schemaHref);
                if(schemaUrl!=null){
                  this.loadSchema(schemaUrl);
                }else{
                  ErrorDisplay.reportWarningFor(this, "loadXMLDocument",
                               7,
                               7,schemaHref,false);
                 }
               }else{
                     // A missing xml-schema instruction is reported as a warning but does not stop
                     // the load.
                     ErrorDisplay.reportWarningFor(this, "loadXMLDocument",
                               7,
                               7,schemaHref,false);
               }
               // Transforms are registered on every load, so their menu labels are in place before
               // any view is built.
               this.registerTransforms();
               String href;
               URL url;
                    href = this.findStylesheetHref(xmlDocument);
                    if(href!=null){
                      url=this.parseUrl(href);
                      if(url!=null){
                        this.loadTransformDocument(url,null);
                      }else{
                        // When there is no usable stylesheet, view 4 is opened on the source
                        // document instead.
                        this.showView(4,xmlDocument);
                      }
                    }else{
                        this.showView(4,xmlDocument);
                    }
             }//End loaded
            return xmlDocument;
          }

}//End class
