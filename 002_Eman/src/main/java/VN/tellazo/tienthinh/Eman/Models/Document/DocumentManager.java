/*
 * Manages one open multimedia XML document for the editor: loading and reloading it, tracking
 * which nodes are selected, turning menu and toolbar commands into edits, and saving or exporting
 * it. Events from the application bus arrive in processEvent, which routes command events to
 * handleAction and selection events to selectNode and deselectNode. Those two keep the document
 * handler's node list in step with the views by queuing SelectEvents on the view manager's
 * handler. The document, that node list, the dialogs table, the dirty flag and the current
 * fine-grained window are the state the methods share. Fine-grained integrations run in two
 * stages: a parameter window collects $-named values, then its Done button calls createNode to
 * build logic, actor and temporal elements from a template. Nearly every method dereferences
 * document, so one must be loaded through loadDocument, loadDocumentByName or attachDocument
 * before commands arrive.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;
import VN.tellazo.tienthinh.Eman.Application.EmanApplicationModel;
import VN.tellazo.tienthinh.Eman.Application.ApplicationManager;
import VN.tellazo.tienthinh.Eman.Application.ResourceManager;
import VN.tellazo.tienthinh.Eman.Controls.View.BasicView;
import VN.tellazo.tienthinh.Eman.Controls.View.ViewManager;
import VN.tellazo.tienthinh.Eman.Controls.View.ViewPanel;
import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import VN.tellazo.tienthinh.Eman.Environment.Events.ContainerNodeEvent;
import VN.tellazo.tienthinh.Eman.Environment.Events.EmanEvent;
import VN.tellazo.tienthinh.Eman.Environment.Events.EventDispatcher;
import VN.tellazo.tienthinh.Eman.Environment.Events.EventProcessor;
import VN.tellazo.tienthinh.Eman.Environment.Events.SelectEvent;
import VN.tellazo.tienthinh.Eman.Environment.Events.SelectMergeEvent;
import VN.tellazo.tienthinh.Eman.Environment.Events.ValueEvent;
import VN.tellazo.tienthinh.Eman.Environment.Events.ViewEvent;
import VN.tellazo.tienthinh.Eman.Environment.Interactions.Dialog.AttributesDialog;
import VN.tellazo.tienthinh.Eman.Environment.Interactions.Dialog.GeneralDialog;
import VN.tellazo.tienthinh.Eman.Environment.Interactions.Dialog.RelationsDialog;
import VN.tellazo.tienthinh.Eman.Environment.Interactions.Dialog.SpatialRelationsDialog;
import VN.tellazo.tienthinh.Eman.Environment.Interactions.Dialog.TemporalDialog;
import VN.tellazo.tienthinh.Eman.Environment.Interactions.Menus.ToolbarGroup;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.XmlDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.Exports.XSLTBasedExport;
import VN.tellazo.tienthinh.Eman.Models.Document.LogicStructure.LinkedLogicElement;
import VN.tellazo.tienthinh.Eman.Models.Document.LogicStructure.LogicElement;
import VN.tellazo.tienthinh.Eman.Models.Document.LogicStructure.LogicNodeFactory;
import VN.tellazo.tienthinh.Eman.Models.Document.Space.SpatialElement;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalElement;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalInterval;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.SubInterval;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.AudioContent.AudioFileContent;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.Mpeg7Interface.ContentDescription.ContentDescriptor;
import VN.tellazo.tienthinh.Eman.Models.Document.Content.VideoContent.VideoContentNode;
import VN.tellazo.tienthinh.Eman.Utils.FileCopier;
import VN.tellazo.tienthinh.Eman.Utils.FileUtils;
import VN.tellazo.tienthinh.Eman.Utils.FileChooser.ExtensionFileView;
import VN.tellazo.tienthinh.Eman.Utils.Parser.DomDocumentLoader;
import VN.tellazo.tienthinh.Eman.Utils.Parser.SaxDocumentLoader;
import VN.tellazo.tienthinh.Eman.Views.Window.MainWindow;
import VN.tellazo.tienthinh.Eman.Views.Window.WindowManager;

import com.sun.org.apache.xpath.internal.XPathAPI;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.filechooser.FileFilter;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.traversal.NodeIterator;

/**
 * The manager is the processor its own EventDispatcher is built with, and the LogicNodeFactory
 * that the fine-grained window opened by createAbstractObject calls back into when Done is
 * pressed.
 */
public final class DocumentManager
        implements DocumentModel, EventProcessor, LogicNodeFactory {

    /**
     * URL of the default template, fixed when the class loads. loadFromUrl compares a loaded
     * document's URL to it by reference and then sets mode 1, which sends saveDocument through
     * saveDocumentAsChecked, so a plain save of the template asks for a new file instead of
     * writing over it. A failed load also falls back to this URL.
     */
    public static final URL defaultDocumentUrl =
            ResourceManager.getInstance().getDefaultFileUrl();
    protected EmanApplicationModel application;
    /**
     * Open dialogs keyed by Integer type: 0 spatial relations, 2 temporal, 3 attributes, 4
     * relations. showDialog fills it on first use, updateDialogs refreshes every entry on each
     * selection change, and disposeDialogs empties it when a document is closed or replaced.
     */
    protected Hashtable dialogs;
    /**
     * Bus for this document: the constructor links it upward to the application's bus and downward
     * to the view manager's handler; selection events themselves are queued directly on the view
     * manager's handler.
     */
    protected EventDispatcher eventDispatcher;
    /**
     * Flipped by the edit.Checking.Mode command.
     */
    protected boolean checkingMode;
    /**
     * Loader used by loadFromUrl; the static DomDocumentLoader.namespaceAware flag is set true
     * just before each use.
     */
    protected SaxDocumentLoader parser;
    protected XmlDocument document;
    protected ViewManager viewManager;
    /**
     * Dirty flag, written only through setDirty so the save button follows it. canClose asks to
     * save only when it is set, and openView refuses view 3 while it is set.
     */
    private boolean modified;

    /**
     * Undo history; removeLogicElements records into it before each removal, and it is cleared
     * whenever a document is closed or replaced.
     */
    public EditionManager undoManager;
    /**
     * Help broker built by initHelp; it stays null when the help set cannot be found, and the
     * help.* commands and showHelp call setDisplayed on it.
     */
    HelpBroker hb;

    /**
     * Character encoding handed to every XSLTBasedExport call; setEncoding changes it, and it is
     * UTF-8 until then.
     */
    private String encoding = "UTF-8";

    /**
     * MIDlet export form, created on the first MIDlet export and reused by later ones.
     */
    private MobileExportForm midletConfig;

    /**
     * Maximum size of the value field in the fine-grained parameter windows, 800 by 25 pixels, so
     * the field keeps a single-line height inside its vertical BoxLayout.
     */
    private static final Dimension textFieldSize;

    static {
        // Registers the I8 resource bundle that saveDocumentAs and saveDocumentAsChecked read
        // their chooser title from.
        SystemResources.loadBundle("I8",
                "VN.tellazo.tienthinh.Eman.Models.Document.I8");
        textFieldSize = new Dimension(800, 25);
    }

    // Parameter dialog used to configure a fine-grained integration
    private abstract static class FineGrainedDialog implements ActionListener {
        /**
         * Called by selectNode and selectNodeQuietly while isShown is true, so a node picked in
         * any view fills the parameter currently being asked for.
         */
        abstract void onNodeSelected(Node pNode);

        /**
         * Receives the arguments createNode needs later, plus an iterator over the template's
         * param nodes, the values already known (may be null) and an optional component to show
         * above the collected answers.
         */
        abstract void open(Element parentElement,
                           Element pElem,
                           String pXpath,
                           Attr pAttr,
                           TemporalElement pTemporal,
                           SpatialElement pSpatial,
                           int pIndex, boolean pMode,
                           NodeIterator nodeIterator,
                           HashMap pVar,
                           Component comp);

        /**
         * Whether the window is visible; the selection methods pass picks to the window only while
         * it is.
         */
        abstract boolean isShown();
    }

    /**
     * Finds the help set named jmmobile through this class's loader; any exception, including a
     * missing set, prints a message and leaves hb null.
     */
    private void initHelp() {
        HelpSet hs = null;
        try {
            ClassLoader cl = getClass().getClassLoader();
            URL hsURL = HelpSet.findHelpSet(cl, "jmmobile");
            hs = new HelpSet(cl, hsURL);
        } catch (Exception ee) {
            System.out.println("Help Set Master not found");
            return;
        }
        // create the help broker.
        hb = hs.createHelpBroker();
        // The help window opens at 1050 by 700 pixels.
        hb.setSize(new Dimension(1050, 700));
    }

    /**
     * The dispatcher is made first because the view manager's handler is attached to it as a child
     * right after the view manager is built. No document is loaded here; document stays null until
     * loadDocument, loadDocumentByName or attachDocument runs.
     */
    public DocumentManager(EmanApplicationModel pApplication) {
        super();
        eventDispatcher = new EventDispatcher(this);
        eventDispatcher.addParent(pApplication.getEventBus());
        application = pApplication;
        dialogs = new Hashtable();
        viewManager = new ViewManager(this);
        eventDispatcher.addChild(viewManager.getEventHandler());
        parser = new SaxDocumentLoader();
        undoManager = new EditionManager(this);
        initHelp();
    }

    /**
     * Registers this manager as the document's edit record along with storing it; loadFromUrl and
     * attachDocument both come through here.
     */
    private void setDocument(XmlDocument pDocument) {
        document = pDocument;
        pDocument.setEditRecord(this);
    }

    /**
     * Updates the flag and enables file.save in the tb_global toolbar group of the first view's
     * panel when dirty, disables it when clean. The first view must exist and carry that group,
     * since both are looked up without a check.
     */
    public final void setDirty(boolean pModified) {
        modified = pModified;
        ToolbarGroup tm = ((BasicView) getViewManager().
                                          getViews().
                                          get(0)).
                          getKaomiPanel().findMenu("tb_global");
        if (modified) {
            tm.setComponentEnabled("file.save",
                                   modified);
        } else
            tm.setComponentEnabled("file.save",
                                   modified);
    }

    /**
     * Installs a document loaded elsewhere: resets its handler, rebuilds the views for it and
     * marks it clean. Unlike loadFromUrl it does not dispose dialogs, clear the selection or
     * destroy the previous document.
     */
    protected final void attachDocument(XmlDocument pDoc) {
        setDocument(pDoc);
        pDoc.getDocumentHandler().reset();
        viewManager.updateViewsFor(document);
        setDirty(false);
    }

    public final XmlDocument getDocument() {
        return document;
    }

    public final EventDispatcher getEventBus() {
        return eventDispatcher;
    }

    public final List getPages() {
        return application.getPages();
    }

    /**
     * The current selection, taken from the document handler's node list, which selectNode,
     * deselectNode and the insertion helpers all read and change.
     */
    public final List getListeners() {
        return getDocumentHandler().getNodes();
    }

    /**
     * Adds a node to the selection list without marking it selected or sending any event.
     */
    public final void attachNode(Node pNode) {
        getDocumentHandler().addNode(pNode);
    }

    public final Document getDom() {
        return document;
    }

    public final EmanApplicationModel getContext() {
        return application;
    }

    public final EditionManager getDocumentState() {
        return undoManager;
    }

    /**
     * Lists the IDs of VideoContent elements that collectVideoIds finds under the content group
     * and its nested container groups.
     */
    public final ArrayList getVideoContentIds() {
        ArrayList vids = new ArrayList();
        collectVideoIds((BaseNode)(document.getDocumentModel().getContentGroup()), vids);
        return vids;
    }

    /**
     * Lists the IDs of AudioContent elements found the same way by collectAudioIds.
     */
    public final ArrayList getAudioContentIds() {
        ArrayList vids = new ArrayList();
        collectAudioIds((BaseNode)(document.getDocumentModel().getContentGroup()), vids);
        return vids;
    }

    public final ViewManager getViewManager() {
        return viewManager;
    }

    public final boolean isReadOnly() {
        return modified;
    }

    /**
     * Closes the current document. With pAsk false canClose shows no dialog and returns 0 when
     * clean or 1 when dirty, never the cancel value 2, so the teardown below runs on each call and
     * the result is true. Event 2002 in processEvent calls this.
     */
    public final boolean isLoaded() {
        int answer = canClose(false);
        // CANCEL_OPTION is 2, the same value canClose returns for a cancelled close, so only
        // that answer keeps the document open.
        if (answer != JOptionPane.CANCEL_OPTION) {
            // Disposing dialogs first leaves the dialogs table empty, so the updateDialogs call
            // inside deselectNode has nothing to refresh; views are closed before the selection is
            // cleared and the nodes destroyed.
            disposeDialogs();
            viewManager.closeAllViews();
            deselectNode(null);
            if (document != null)
                document.destroyNode();

            undoManager.clear();

            // Removes the temp_ copy beside the document file; getTempFileName shows how that name
            // is built.
            File tempFile = new File(getTempFileName());
            if (tempFile.exists())
                tempFile.delete();
        }
        return answer != JOptionPane.CANCEL_OPTION;
    }

    /**
     * Resets every view and clears the selection; the result is always false.
     */
    public final boolean isModified() {
        viewManager.resetAllViews();
        deselectNode(null);
        return false;
    }

    /**
     * Wraps a node in a SelectMergeEvent and queues it at priority 1 on the view manager's
     * handler; processEvent calls it for event 2013 with the event's document, and a null node
     * sends nothing.
     */
    private void fireNodeEvent(Node pNode) {
        if (pNode == null) {
            return;
        }
        SelectMergeEvent event;
        System.out.println("Creation d'un event HEvent, + dispatch");
        event = new SelectMergeEvent(eventDispatcher, (BaseNode) pNode);
        getViewManager().getEventHandler().enqueue(event, (short) 1);
    }

    // reloads the document from its URL and restores the selection
    private void reloadDocument() {
        // The selected nodes are remembered by their ID attribute because loadFromUrl destroys
        // them; element nodes without an ID, and non-element nodes, are not restored. For a
        // selection of an element with ID v1, a text node and an element without ID, ids holds
        // only v1.
        int i, size;
        if (document != null) {
            size = getDocumentHandler().getNodes().size();
            List ids = new ArrayList(size);
            for (i = 0; i < size; i++) {
                Node curNode = (Node) getDocumentHandler().getNodes().get(i);
                if (
                        curNode.getNodeType() == Node.ELEMENT_NODE && !((Element)
                        curNode).getAttribute("ID").equals(""))
                    ids.add(((Element) curNode).getAttribute("ID"));
            }
            // The views let go of the nodes before loadFromUrl destroys them, as isModified does
            // for Edit > Reload.
            viewManager.resetAllViews();
            // loadFromUrl clears the selection, disposes dialogs and replaces document, so
            // document from here on is the newly loaded one.
            loadFromUrl(document.getDocumentUrl());

            // Each remembered ID is looked up in the new document and put straight back into the
            // node list; IDs not found there are dropped, and no events are sent until
            // refreshSelectionEvents queues them at the end.
            int idCount = ids.size();
            for (i = 0; i < idCount; i++) {
                Element curNode = document.getElementById((String) ids.get(i));
                if (curNode != null)
                    getDocumentHandler().getNodes().
                            add(curNode);
            }
            updateDialogs();
            refreshSelectionEvents();
        }
    }

    /**
     * Runs the menu or toolbar command carried in a ValueEvent and returns true when it was
     * handled, which makes processEvent cancel further dispatch. Commands are matched in order by
     * exact name or by prefix; one that matches nothing returns false so other processors can take
     * it, except one starting with file.reload.
     */
    private boolean handleAction(EmanEvent pEvent) {
        String command = ((ValueEvent) pEvent).getValue();
        // Both save commands take the same path: saveDocument writes directly in mode 0 and
        // otherwise asks for a file.
        if (command.equals("file.save") ||
            command.equals("av_str_edit.save"))
            saveDocument();
        else if (command.startsWith("spatialalign.")) {
            // Dispatch is cancelled here as well; the rest of the command names the position, so
            // spatialalign.center passes center to alignSelected.
            pEvent.cancelDispatch();
            alignSelected(command.substring(
                    "spatialalign.".length()));
        }
        else if (command.equals("file.save_as"))
            saveDocumentAsChecked();
        else if (command.equals("file.store"))
            saveDocumentAs();
        else if (command.equals("file.export"))
            exportDocument(null);
        else if (command.equals("export.dis_gen_answer"))
            XSLTBasedExport.showMessage = true;
        else if (command.equals("export.htmlsmil"))
            exportDocument(HtmlFileFilter.getInstance());
        else if (command.equals("export.smil"))
            exportDocument(SmilFileFilter2.getInstance());
        else if (command.equals("export.midlet"))
            exportDocument(JavaMidletFileFilter.getInstance());
        else if (command.equals("export.doc_midlet"))
            exportDocument(JmmFileFilter.getInstance());
        else if (command.equals("edit.cut"))
            removeLogicElements(EmanDocHandler.fullDependency);
        else if (command.equals("edit.copy"))
            copySelection();
        else if (command.equals("edit.mobileFS")) {
            // Font settings open only when the consumer type is exactly the MIDlet string; for
            // other platforms the command does nothing but is still reported as handled.
            String platformName = document.getConsumerType();
            if (platformName.equals("Java mobile application (MIDlet)")) {
                FontSettingsPanel dial = new FontSettingsPanel();
                dial.showDialog();
            }
        }
        else if (command.equals("edit.paste"))
            ErrorDisplay.reportWarningFor(this,
                                          "actionMenuItem",
                                          16,
                                          1,
                                          "! PASTE action is not implemented yet for this Toolbar action.\n" +
                                          "Use right click on an element of the Structure view to paste INSIDE or BEFORE of the element",
                                          true);
        else if (command.startsWith("help."))
            hb.setDisplayed(true);
        else if (command.equals("edit.undo"))
            undoManager.undo();
        else if (command.equals("edit.redo"))
            undoManager.redo();
        else if (command.equals("edit.clear"))
            ErrorDisplay.reportErrorFor(this,
                                        "actionMenuItem",
                                        16,
                                        1,
                                        "",
                                        true);
        else if (command.equals("edit.find"))
            ErrorDisplay.reportErrorFor(this,
                                        "actionMenuItem",
                                        16,
                                        1,
                                        "",
                                        true);
        else if (command.equals("edit.find_next"))
            ErrorDisplay.reportErrorFor(this,
                                        "actionMenuItem",
                                        16,
                                        1,
                                        "",
                                        true);
        else if (command.equals("edit.replace"))
            ErrorDisplay.reportErrorFor(this,
                                        "actionMenuItem",
                                        16,
                                        1,
                                        "",
                                        true);
        else if (command.equals("edit.replace_all"))
            ErrorDisplay.reportErrorFor(this,
                                        "actionMenuItem",
                                        16,
                                        1,
                                        "",
                                        true);
        else if (command.startsWith("export.set_encoding."))
            setEncoding(command.substring("export.set_encoding." .length()));
        else if (command.equals("edit.Checking.Mode"))
            checkingMode = !checkingMode;

        else if (command.equals("edit.hierarchical.associate")) {
            Element newElement = null;

            viewManager.updateViewsFor(document);
            setDirty(true);
            updateDialogs();
            deselectNode(null);
            selectNode(newElement);
        }
        else if (command.equals("edit.hierarchical.dissociate")) {
            viewManager.updateViewsFor(document);
            setDirty(true);
            deselectNode(null);
        }
        else if (command.equals("edit.hierarchical.extract")) {
            Element newElement = null;

            viewManager.updateViewsFor(document);
            setDirty(true);
            updateDialogs();
            selectNode(newElement);
        }

        else if (command.equals("contentdesmedia.video")) {
            // findOrCreateMediaNode inserts a new VideoContent, inside the first selected
            // container group if any, and returns null when the insertion fails.
            EmanNode con = findOrCreateMediaNode("VideoContent");
            try { // the new content describes the movie the user chooses; with none it is taken out
                if (con != null) ((VideoContentNode) con).chooseFile();
            } catch (NullPointerException noFile) {
                con.getParentNode().removeChild(con);
                con = null;
            }
            // Only a node that kept its movie opens the video structured view; the event carries
            // the node but no window or container for the view.
            if (con != null) {
                openView(new ContainerNodeEvent(getEventBus(),
                                                ViewManager.indexOfView(
                                                        "video_structured_view"),
                                                con,
                                                null, null));
            }
        }

        else if (command.equals("contentdesmedia.audio")) {
            // The same steps as the video command, for a new AudioContent and the audio structured
            // view.
            EmanNode con = findOrCreateMediaNode("AudioContent");
            try { // the same for the sound of a new audio content
                if (con != null) ((AudioFileContent) con).chooseFile();
            } catch (NullPointerException noFile) {
                con.getParentNode().removeChild(con);
                con = null;
            }
            if (con != null) {
                openView(new ContainerNodeEvent(getEventBus(),
                                                ViewManager.indexOfView(
                                                        "audio_structured_view"),
                                                con,
                                                null, null));
            }
        }

        // Simple Element Insertion
        else if (command.startsWith("insert.")) {
            // The text after insert. picks the kind of element; checks run in order for composite,
            // videostructured, audiostructured, a logic type the document knows for the derived
            // icon name, and finally a named actor.
            String elementName = command.substring("insert." .length());
            Element newElement = null;
            String icon = Character.toUpperCase(elementName.charAt(0)) + elementName.substring(1) + "Icon"; // "image" gives ImageIcon
            if (elementName.startsWith("composite")) {
                newElement = createCompositeElement(elementName);
            } else if (elementName.startsWith("videostructured")) {
                // A structured video insertion opens its view at once but, unlike
                // contentdesmedia.video, does not ask for a movie file.
                newElement = findOrCreateMediaNode("VideoContent");
                if (newElement != null) {
                    openView(new ContainerNodeEvent(getEventBus(),
                                                    ViewManager.indexOfView(
                                                            "video_structured_view"),
                                                    newElement,
                                                    null, null));
                }
            } else if (elementName.startsWith("audiostructured")) {
                newElement = findOrCreateMediaNode("AudioContent");
                if (newElement != null) {
                    openView(new ContainerNodeEvent(getEventBus(),
                                                    ViewManager.indexOfView(
                                                            "audio_structured_view"),
                                                    newElement,
                                                    null, null));
                }
            } else if (EmanDocument.getLogicBaseType((EmanDocument) document, icon) != null) {
                // a media with an icon type is inserted as a palette drop inserts it: its icon in the logic structure
                HashMap params = new HashMap(2);
                // Both position variables are given to insertAbstractObject as 0, and the icon
                // goes into the logic group.
                params.put("$Left", "0");
                params.put("$Top", "0");
                newElement = ((EmanDocHandler) document.getDocumentHandler()).insertAbstractObject(
                        ((EmanDocument) document).getDocumentModel().getLogicGroup(), icon, null, 0, params, true);
            } else {
                newElement = createNamedElement(command.substring(
                        "insert." .length()));
            }

            // A new element becomes the only selection: everything is deselected first, so the
            // views and dialogs show just it.
            if (newElement != null) {
                deselectNode(null);
                selectNode(newElement);
            }
        }

        // commands to show the different Dialogs
        else if (command.equals("edit.relations")) {
            // Each dialog command opens or refreshes the dialog stored under its key in dialogs.
            showDialog(4);
        }
        else if (command.equals("link")) {
            System.out.println("[DocumentManager] action : " + command);
        }
        else if (command.equals("edit.spatial")) {
            showDialog(0);
        }
        else if (command.equals("edit.temporal")) {
            showDialog(2);
        }
        else if (command.equals("edit.attributes")) {
            showDialog(3);
        }

        else {
            // Any other command is unknown unless it starts with file.reload, which reloads the
            // document from its URL and keeps the selection where IDs allow.
            if (!command.startsWith("file.reload")) {
                return false;
            }
            reloadDocument();
        }
        return true;
    }

    /**
     * Maps the suffix of export.set_encoding.*: utf16 gives UTF-16, iso gives ISO-8859-1, and any
     * other suffix, including an empty one, gives UTF-8.
     */
    private void setEncoding(String encType) {
        encoding = encType.equals("utf16") ? "UTF-16" :
                encType.equals("iso") ? "ISO-8859-1" : "UTF-8";
    }

    /**
     * Shows the help window; hb must have been found by initHelp.
     */
    protected final void showHelp() {
        hb.setDisplayed(true);
    }

    /**
     * Moves each selected SpatialElement inside its parent SpatialElement; other nodes, or nodes
     * with a non-spatial parent, are skipped, and an unknown position leaves the node where it is.
     * Offsets use integer division: a 200 by 100 child centred in an 800 by 600 parent goes to
     * (300, 250), and a parent 801 wide still gives x 300. A child wider than its parent gets a
     * negative x for the right-hand positions.
     */
    private void alignSelected(String position) {
        List list = getListeners();
        int size = list.size(), pWidth, pHeight, width, height;
        SpatialElement layout, playout;
        for (int i = 0; i < size; i++) {
            if (list.get(i) instanceof SpatialElement) {
                layout = (SpatialElement) list.get(i);
                if (layout.getParentNode() instanceof SpatialElement) {
                    playout = (SpatialElement) layout.getParentNode();
                    pWidth = playout.getWidthValue();
                    pHeight = playout.getHeightValue();
                    width = layout.getWidthValue();
                    height = layout.getHeightValue();
                    // full sets the bounds to the parent's whole area, 0, 0, 800, 600 for the
                    // parent above; the other positions keep the child's size.
                    if (position.equals("lefttop"))
                        layout.setPositionWithUndo(0, 0, (short) 1);
                    else if (position.equals("leftbottom"))
                        layout.setPositionWithUndo(0, pHeight - height, (short) 1);
                    else if (position.equals("righttop"))
                        layout.setPositionWithUndo(pWidth - width, 0, (short) 1);
                    else if (position.equals("rightbottom"))
                        layout.setPositionWithUndo(pWidth - width, pHeight - height, (short) 1);
                    else if (position.equals("midleft"))
                        layout.setPositionWithUndo(0, (pHeight - height) / 2, (short) 1);
                    else if (position.equals("midtop"))
                        layout.setPositionWithUndo((pWidth - width) / 2, 0, (short) 1);
                    else if (position.equals("midright"))
                        layout.setPositionWithUndo(pWidth - width, (pHeight - height) / 2, (short) 1);
                    else if (position.equals("midbottom"))
                        layout.setPositionWithUndo((pWidth - width) / 2, pHeight - height, (short) 1);
                    else if (position.equals("center"))
                        layout.setPositionWithUndo((pWidth - width) / 2, (pHeight - height) / 2, (short) 1);
                    else if (position.equals("full"))
                        layout.setBoundsWithUndo(0, 0, pWidth, pHeight, (short) 1);
                }
            }
        }
    }

    /**
     * Hands the selected logic elements to the application through setLayouts; with none selected
     * the call is skipped and whatever the application held before stays.
     */
    private void copySelection() {
        ArrayList ns = new ArrayList(1);
        for (int i = 0; i < getListeners().size(); i++)
            if ((getListeners().get(i)) instanceof LogicElement)
                ns.add((getListeners().get(i)));
        if (!ns.isEmpty())
            getContext().setLayouts(ns);
    }

    /**
     * Starts a fine-grained integration for a structured icon name and always returns null: the
     * node is built later by the handler's createNode when the parameter window's Done button is
     * pressed. StructuredVideoIcon, StructuredAudioIcon and StructuredTextIcon need a matching
     * content element in the document; any other name goes to createAbstractObject.
     */
    protected final Node createFineGrainedNode(final Element abstractEl,
                                               String nodeName,
                                               final int pIndex,
                                               final boolean pMode) {
        String mediaName;
        if (nodeName.equals("StructuredVideoIcon"))
            mediaName = "VideoContent";
        else if (nodeName.equals("StructuredAudioIcon"))
            mediaName = "AudioContent";
        else if (nodeName.equals("StructuredTextIcon"))
            mediaName = "TextContent";
        else
            return createAbstractObject(nodeName, null, null);
        NodeIterator strMediaNodes = ResourceManager.getInstance().
                selectNodesWithContext(document.getDocumentModel().getContentGroup(),
                                       "//*[local-name()='" + mediaName + "']",
                                       document);
        // Only the first match matters: one media element of the type is enough to continue.
        if (strMediaNodes.nextNode() == null) {
            JOptionPane.showMessageDialog(null,
                                          "Sorry, you cannot make this complexe fine-grained integration,"
                                          +
                                          " because there is not any structured media for doing that.\n" +
                                          "Let's firstly create structured media, use Menu << Insert->Video Content " +
                                          "Description >> or \n<< Insert->Audio Content Description >>",
                                          "Let's create media content description",
                                          JOptionPane.INFORMATION_MESSAGE);
            return null;
        }
        // The logic element is made before the window opens and set as the handler's logic
        // override; the window later passes it to createNode as the element to build.
        LogicElement stElement = EmanDocument.createLogicElement(document, nodeName);
        if (stElement == null)
            return null;
        final EmanDocHandler handler = (EmanDocHandler) document.getDocumentHandler();
        handler.setLogicOverride(stElement);

        // Reads this entity's param definitions from the AbstractObjects resource, for example
        // //entities[@name='STRUCTURED OBJECTS']/entity[@name='StructuredVideoIcon']/param; each
        // param node becomes one question in the window.
        NodeIterator node = ResourceManager.getInstance().
                queryDocument("AbstractObjects",
                              "//entities[@name='STRUCTURED OBJECTS']" +
                              "/entity[@name='" + nodeName + "']" +
                              "/param");
        System.out.println("Add logic object name ====>" + nodeName);
        if (node != null) {
            // The window keeps its own state: var maps $name to each answer, attributes and iter
            // hold the current and remaining param nodes, paramType is the current param's type,
            // and selectedNode is the segment picked for an ID or str- param, which a later
            // XPath_SegmentType param is measured against.
            fineGrainedDialog = new FineGrainedDialog() {
                MainWindow window;
                JTextField valueField;
                JTextArea labelArea;
                String paramType;
                EmanNode selectedNode;
                LogicNodeFactory factory;
                private Element parentElement;
                private int index;
                private boolean mode;
                JPanel paramsPanel;
                final Insets margin = new Insets(5, 5, 5, 5);
                JButton okButton, cancelButton, doneButton;
                CardLayout cardLayout;
                private JPanel cardPanel;
                private String xpath;
                HashMap var;
                NamedNodeMap attributes;
                NodeIterator iter;

                Element elem;
                private TemporalElement temporal;
                private SpatialElement spatial;
                private Attr attr;

                {
                    // Here the builder is the document handler, so Done builds through the
                    // handler's createNode rather than this manager's.
                    factory = (LogicNodeFactory)
                            handler;
                }

                // Builds the window: the upper half of a vertical split is an empty panel that
                // receives a structured media view, the lower half holds the prompt, the value
                // field, the Done, OK and Cancel buttons and the list of answers. Done starts
                // disabled and actionPerformed enables it once no param is left.
                private void buildDialog() {
                    Dimension screenSize = Toolkit.getDefaultToolkit().
                                           getScreenSize();

                    window = WindowManager.getInstance().
                             newWindow((ActionListener) null);
                    window.setTitle("Fine-grained integrating configuration");
                    window.setSize(1000, screenSize.height);
                    // The window is 1000 pixels wide, full screen height and centred horizontally:
                    // on a 1920 by 1080 screen it sits at x 460, and the divider below lands at
                    // (int)(1080 / 1.75) = 617.
                    window.setLocation((screenSize.width - 1000) / 2, 0);
                    JPanel out = new JPanel();
                    out.setLayout(new BorderLayout());
                    out.setSize(1000, 500);

                    JPanel outtop = new JPanel();
                    outtop.
                            setLayout(new BoxLayout(outtop,
                                                    BoxLayout.Y_AXIS));
                    outtop.setBorder(BorderFactory.createLineBorder(Color.BLUE,
                            8));

                    labelArea = new JTextArea();
                    labelArea.setMargin(margin);
                    labelArea.setWrapStyleWord(true);
                    labelArea.setLineWrap(true);
                    labelArea.setEditable(false);
                    Font font = labelArea.getFont();
                    labelArea.setFont(font.deriveFont(Font.BOLD));
                    outtop.add(labelArea);

                    valueField = new JTextField();
                    valueField.setMaximumSize(textFieldSize);
                    outtop.add(valueField);

                    JPanel buttons = new JPanel();
                    doneButton = new JButton("Done");
                    doneButton.setEnabled(false);
                    doneButton.addActionListener(this);
                    buttons.add(doneButton);
                    okButton = new JButton("OK");
                    okButton.addActionListener(this);
                    buttons.add(okButton);
                    cancelButton = new JButton("Cancel");
                    cancelButton.addActionListener(this);
                    buttons.add(cancelButton);

                    outtop.add(buttons);

                    cardPanel = new JPanel();
                    cardPanel.setBorder(BorderFactory.createTitledBorder(
                            "Panel's Specified Parameters"));
                    cardLayout = new CardLayout();
                    cardPanel.setLayout(cardLayout);
                    cardPanel.setPreferredSize(new Dimension(1000, 400));
                    JLabel label = new JLabel("NO SPECIFIED PARAMETER ");
                    label.setHorizontalAlignment(SwingConstants.CENTER);
                    label.setFont(SystemResources.getFont(10));
                    // The card panel starts on the no_parameter label and switches to the scrolled
                    // answer list once an answer or an extra component is added.
                    cardPanel.add(label, "no_parameter");
                    paramsPanel = new JPanel();
                    paramsPanel.setLayout(new GridBagLayout());
                    final JScrollPane sp = new JScrollPane();
                    sp.getViewport().setView(paramsPanel);
                    sp.setHorizontalScrollBarPolicy(JScrollPane.
                                                    HORIZONTAL_SCROLLBAR_AS_NEEDED);
                    sp.setVerticalScrollBarPolicy(JScrollPane.
                                                  VERTICAL_SCROLLBAR_ALWAYS);
                    cardPanel.add(sp, "show_parameter");
                    final JPanel botPanel = new JPanel();
                    botPanel.setLayout(new BoxLayout(botPanel, BoxLayout.Y_AXIS));
                    botPanel.add(outtop);
                    botPanel.add(cardPanel);

                    final JSplitPane split = new JSplitPane(JSplitPane.
                            VERTICAL_SPLIT, out, botPanel);
                    split.setDividerLocation( (int) (screenSize.height / 1.75));
                    window.getContentPane().add(split);

                    // Chooses which structured view to open in the upper panel from elem's name:
                    // the video and audio icon names map directly, StructuredTextIcon opens none,
                    // and an entity asks the user when its entities group is FINE-GRAINED
                    // INTEGRATIONS or IMPORTED DOCUMENT.
                    String mess = null;
                    //check if template element
                    String eName = elem.getNodeName();
                    if (eName.equals("StructuredVideoIcon"))
                        mess = "video_structured_view";
                    else if (eName.equals("StructuredAudioIcon"))
                        mess = "audio_structured_view";
                    else if (eName.equals("StructuredTextIcon")) {
                    } else if (eName.equals("entity")) {
                        String pName = elem.getParentNode().getAttributes().
                                       getNamedItem("name").getNodeValue();
                        if (pName.equals("FINE-GRAINED INTEGRATIONS") ||
                            pName.equals("IMPORTED DOCUMENT")) {
                            // The combo lists only the media types the document contains, found by
                            // the same whole-document queries as above.
                            JComboBox comb = new JComboBox();
                            NodeIterator strMediaNodes = ResourceManager.
                                    getInstance().
                                    selectNodes(document.getDocumentModel().getContentGroup(),
                                                "//*[local-name()='VideoContent']");
                            if (strMediaNodes.nextNode() != null)
                                comb.addItem("Structured Video");
                            strMediaNodes = ResourceManager.
                                            getInstance().
                                            selectNodes(document.
                                    getDocumentModel().getContentGroup(),
                                    "//*[local-name()='AudioContent']");
                            if (strMediaNodes.nextNode() != null)
                                comb.addItem("Structured Audio");
                            JOptionPane optionPane = new JOptionPane();
                            optionPane.setMessage(new Object[] {
                                                  "Fine-grained synchonization with:", comb
                            });
                            optionPane.setMessageType(JOptionPane.QUESTION_MESSAGE);
                            optionPane.setOptionType(JOptionPane.OK_CANCEL_OPTION);
                            JDialog dialog = optionPane.createDialog(window,
                                    "Select media type");
                            dialog.setVisible(true);
                            Object selectedValue = optionPane.getValue();
                            // Only an OK press picks a view; Cancel or closing the dialog leaves
                            // mess null and no view opens.
                            if ( (selectedValue != null) &&
                                (selectedValue instanceof Integer) &&
                                ( ( (Integer) selectedValue).intValue() ==
                                 JOptionPane.OK_OPTION)) {
                                String sData = (String) comb.getSelectedItem();
                                if (sData.equals("Structured Video"))
                                    mess = "video_structured_view";
                                else if (sData.equals("Structured Audio"))
                                    mess = "audio_structured_view";
                            }
                        }
                    }
                    // The view is requested through this manager's dispatcher with the window and
                    // the upper panel as its target, so it is built inside this window.
                    if (mess != null) {
                        ContainerNodeEvent event = new ContainerNodeEvent(
                                DocumentManager.this.
                                getEventBus(),
                                ViewManager.indexOfView(mess),
                                document, window, out);
                        eventDispatcher.
                                enqueue(event, (short) 0);
                    }
                }

                // Shows one param: label fills the prompt, select gives a preset value, type sets
                // paramType. The field is cleared first so a param without select starts empty,
                // while a param without type keeps the previous paramType.
                private void loadAttributes(NamedNodeMap pAttributes) {
                    Attr attr = (Attr) pAttributes.getNamedItem("label");
                    valueField.setText("");
                    if (attr != null)
                        labelArea.setText(attr.getValue());
                    attr = (Attr) pAttributes.getNamedItem("select");
                    if (attr != null)
                        valueField.setText(attr.getValue());
                    attr = (Attr) pAttributes.getNamedItem("type");
                    if (attr != null)
                        paramType = attr.getValue();
                    window.setVisible(true);
                }

                // OK with a blank field does nothing; otherwise the trimmed value is stored under
                // $ plus the param's name, so name video and value v1 give {$video=v1}, and a row
                // showing it joins the answer list. Done closes the window and builds the node
                // with var; Cancel closes it and builds nothing.
                public final void actionPerformed(ActionEvent pEvent) {
                    JButton source = ( (JButton) pEvent.getSource());
                    if (source.getText().equals("OK")) {
                        if (valueField.getText().trim().equals("")) {
                            return;
                        }
                        var.put("$" + ( (Attr)
                                        attributes.getNamedItem("name")).
                                getValue(),
                                valueField.getText().trim());
                        JPanel pCurrent =
                                new JPanel(new BorderLayout(5, 5));
                        pCurrent.setBorder(BorderFactory.createTitledBorder(
                                ""));
                        pCurrent.add(new JLabel("$" +
                                                ( (Attr)
                                                 attributes.getNamedItem(
                                                "name")).
                                                getValue()), BorderLayout.WEST);
                        pCurrent.add(new JTextField(valueField.getText().
                                trim()), BorderLayout.CENTER);
                        pCurrent.add(new JButton("Valid"), BorderLayout.EAST);
                        pCurrent.setPreferredSize(new Dimension(paramsPanel.
                                getSize().width, 40));
                        GridBagConstraints c = new GridBagConstraints();
                        c.insets = new Insets(0, 0, 10, 0);
                        c.gridwidth = GridBagConstraints.REMAINDER;
                        paramsPanel.add(pCurrent, c);
                        paramsPanel.invalidate();
                        paramsPanel.validate();
                        cardLayout.show(cardPanel, "show_parameter");
                        Node node = null;
                        // skip the parameters that already have a value
                        while ( (node =
                                iter.nextNode()) != null) {
                            if (var.get("$" +
                                        (node.getAttributes().getNamedItem("name").
                                         getNodeValue())) == null)
                                break;
                        }
                        // When no unanswered param is left, OK is disabled and Done enabled; the
                        // window stays open until Done or Cancel.
                        if (node != null) {
                            attributes = node.getAttributes();
                        } else {
                            okButton.setEnabled(false);
                            doneButton.setEnabled(true);
                            return;
                        }
                        loadAttributes(attributes);
                    } else if (source.getText().equals(
                            "Done")) {
                        window.setVisible(false);
                        window.closeViews();
                        window.dispose();
                        factory.
                                createNode(parentElement, elem, xpath,
                                           attr, temporal, spatial, index, mode,
                                           var);
                    } else if (source.getText().
                               equals("Cancel")) {
                        window.setVisible(false);
                        window.closeViews();
                        window.dispose();
                    }

                }

                @Override
                public final void onNodeSelected(Node pNode) {
                    // Fills the field from a node picked in a view. For str-media, str-video,
                    // str-audio and str-text the node must be a media segment (ContentDescriptor),
                    // while ID takes any node; the picked node becomes selectedNode and its ID the
                    // value. Types other than these and XPath_SegmentType give an empty value.
                    String nodeValue = "";
                    if (paramType.equals("str-media") ||
                        paramType.equals("str-video") ||
                        paramType.equals("str-audio") ||
                        paramType.equals("str-text") ||
                        paramType.equals("ID")) {
                        if (paramType.startsWith("str-") &&
                            !(pNode instanceof ContentDescriptor)) {
                            JOptionPane.showMessageDialog(
                                    null,
                                    "The selected node <<" +
                                    pNode.getNodeName() +
                                    ">> is not a media segment type.\n" +
                                    "Let's select a media segment.",
                                    "Let's select a media segment",
                                    JOptionPane.INFORMATION_MESSAGE);
                            valueField.setText("");
                            return;
                        }
                        selectedNode = (EmanNode) pNode;
                        nodeValue = selectedNode.getID();
                    } else if (paramType.equals("XPath_SegmentType")) {
                        // An XPath_SegmentType answer must be a descendant of selectedNode, found
                        // by its ID below it, and not selectedNode itself; otherwise the field is
                        // cleared.
                        if (selectedNode.findElementByID( ( (EmanNode) pNode).
                                getID()) == null ||
                            selectedNode == pNode) {
                            JOptionPane.showMessageDialog(
                                    null,
                                    "The selected node <<" + pNode.getNodeName() +
                                    "[id=" + ( (EmanNode) pNode).getID() +
                                    "]>> is not a child segment of selected segment <<" +
                                    selectedNode.getNodeName() + "[id=" +
                                    selectedNode.getID() + "]>> " +
                                    "\nLet's select a child segment.",
                                    "Let's select a child segment",
                                    JOptionPane.INFORMATION_MESSAGE);
                            valueField.setText("");
                            return;
                        }
                        // relative path from the selected segment down to the chosen child
                        Node startNode = pNode;
                        String path = "*[local-name()='" +
                                      startNode.getLocalName() +
                                      "']";
                        while (startNode.getParentNode() != selectedNode &&
                               (startNode.getParentNode() instanceof
                                ContentDescriptor)) {
                            startNode = startNode.getParentNode();
                            path = "*[local-name()='" + startNode.getLocalName() +
                                   "']/" + path;
                        }
                        // The path matches by element name only, so every same-named node at that
                        // depth under selectedNode is highlighted in the window's structure view,
                        // and the path, not an ID, becomes the answer.
                        NodeIterator nodes = ResourceManager.getInstance().
                                             selectNodesWithContext(
                                selectedNode, path,
                                document);
                        window.getStructureView().selectNodes(nodes);
                        nodeValue = path;
                    }
                    valueField.setText(nodeValue);
                }

                @Override
                public final void open(Element parentElement,
                                       Element pElem,
                                       String pXpath,
                                       Attr pAttr,
                                       TemporalElement pTemporal,
                                       SpatialElement pSpatial,
                                       int pIndex, boolean pMode,
                                       NodeIterator nodeIterator,
                                       HashMap pVar,
                                       Component comp) {
                    // The first param is read before anything is stored; with no param the window
                    // is never built and the node is created at once through the factory.
                    Node node = nodeIterator.nextNode();
                    elem = pElem;
                    xpath = pXpath;
                    this.parentElement = parentElement;
                    index = pIndex;
                    temporal = pTemporal;
                    spatial = pSpatial;
                    mode = pMode;
                    attr = pAttr;

                    if (node != null) {
                        buildDialog();
                        // Given values are reused, so params already answered are skipped by OK's
                        // loop; with none, a new empty map is made.
                        var = pVar == null ? new HashMap(2) : pVar;
                        // An extra component goes at the top of the answer list, and the card
                        // switches to show it.
                        if (comp != null) {
                            GridBagConstraints c = new GridBagConstraints();
                            c.insets = new Insets(0, 0, 10, 0);
                            c.gridwidth = GridBagConstraints.REMAINDER;
                            paramsPanel.add(comp, c);
                            paramsPanel.invalidate();
                            paramsPanel.validate();
                            cardLayout.show(cardPanel, "show_parameter");
                        }
                        attributes = node.getAttributes();
                        iter = nodeIterator;
                        loadAttributes(attributes);
                    } else
                        factory.createNode(this.
                                parentElement, elem, xpath, attr,
                                           temporal,
                                           spatial, index, mode, var);
                }

                @Override
                public final boolean isShown() {
                    return window.isVisible();
                }
            };
            // Opens the window with abstractEl as the parent, the new logic element as elem, the
            // entity's XPath, no attribute, the handler's current temporal and spatial elements,
            // and no preset values or component.
            fineGrainedDialog.
                    open(abstractEl,
                         stElement,
                         "//entities[@name='STRUCTURED OBJECTS']" +
                         "/entity[@name='" + nodeName + "']",
                         null,
                         handler.resolveTemporal(),
                         handler.resolveSpatial(),
                         pIndex, pMode, node, null, null);
        }
        // The result always comes later, from the Done button.
        return null;
    }

    /**
     * Starts a fine-grained integration from the abstract object template named pUri and always
     * returns null; the node is built by this manager's createNode when Done is pressed. The
     * document must hold at least one AudioContent or VideoContent, and a failed query counts as
     * none.
     */
    private Node createAbstractObject(String pUri, HashMap var, Component comp) {
        NodeIterator strMediaNodes;
        try {
            strMediaNodes = XPathAPI.selectNodeIterator(document.
                    getDocumentModel().getContentGroup(),
                    "//*[local-name()='AudioContent' or local-name()='VideoContent']",
                    document);
        } catch (TransformerException ex) {
            ex.printStackTrace();
            strMediaNodes = null;
        }
        if (strMediaNodes == null || strMediaNodes.nextNode() == null) {
            JOptionPane.showMessageDialog(null,
                                          "Sorry, you cannot make this complexe fine-grained integration,"
                                          +
                                          " because there is not any structured media for doing that.\n" +
                                          "Let's firstly create structured media, use Menu << Insert->Structured Video->Video Content " +
                                          "Description >> or \n" +
                                          "<< Insert->Structured Audio->Audio Content Description >>",
                                          "Let's create media content description",
                                          JOptionPane.INFORMATION_MESSAGE);
            return null;
        }

        // Looks up the entity by name under any entities group, then its param children relative
        // to it.
        NodeIterator entities = ResourceManager.getInstance().queryDocument("AbstractObjects",
                "//entities/entity[@name='" + pUri + "']");
        Node node = entities.nextNode(); //find in abstract ...
        NodeIterator nodes = ResourceManager.getInstance().
                             selectNodesWithContext(node,
                                                    "param", node);
        System.out.println("fineGrainedSyncGenerate InsertAbstractObject name ====>" +
                           pUri);
        // Both the entity and its param iterator must exist; otherwise no window opens.
        if (nodes != null && node != null) {
            // The window keeps the same state as the one in createFineGrainedNode; what differs is
            // its builder and that elem is the template entity itself.
            fineGrainedDialog = new FineGrainedDialog() {
                MainWindow window;
                JTextField valueField;
                JTextArea labelArea;
                String paramType;
                EmanNode selectedNode;
                LogicNodeFactory factory;
                private Element parentElement;
                private int index;
                private boolean mode;
                JPanel paramsPanel;
                final Insets margin = new Insets(5, 5, 5, 5);
                JButton okButton, cancelButton, doneButton;
                CardLayout cardLayout;
                private JPanel cardPanel;
                private String xpath;
                HashMap var;
                NamedNodeMap attributes;
                NodeIterator iter;

                Element elem;
                private TemporalElement temporal;
                private SpatialElement spatial;
                private Attr attr;

                {
                    // Here the builder is this manager, so Done calls DocumentManager.createNode.
                    factory = (LogicNodeFactory)
                            DocumentManager.this;
                }

                // Same layout as the window in createFineGrainedNode: media view on top, prompt,
                // value field, buttons and answer list below.
                private void buildDialog() {
                    Dimension screenSize = Toolkit.getDefaultToolkit().
                                           getScreenSize();

                    window = WindowManager.getInstance().
                             newWindow((ActionListener) null);
                    window.setTitle("Fine-grained integrating configuration");
                    window.setSize(1000, screenSize.height);
                    window.setLocation((screenSize.width - 1000) / 2, 0);
                    JPanel out = new JPanel();
                    out.setLayout(new BorderLayout());
                    out.setSize(1000, 500);

                    JPanel outtop = new JPanel();
                    outtop.
                            setLayout(new BoxLayout(outtop,
                                                    BoxLayout.Y_AXIS));
                    outtop.setBorder(BorderFactory.createLineBorder(Color.BLUE,
                            8));

                    labelArea = new JTextArea();
                    labelArea.setMargin(margin);
                    labelArea.setWrapStyleWord(true);
                    labelArea.setLineWrap(true);
                    labelArea.setEditable(false);
                    Font font = labelArea.getFont();
                    labelArea.setFont(font.deriveFont(Font.BOLD));
                    outtop.add(labelArea);

                    valueField = new JTextField();
                    valueField.setMaximumSize(textFieldSize);
                    outtop.add(valueField);

                    JPanel buttons = new JPanel();
                    doneButton = new JButton("Done");
                    doneButton.setEnabled(false);
                    doneButton.addActionListener(this);
                    buttons.add(doneButton);
                    okButton = new JButton("OK");
                    okButton.addActionListener(this);
                    buttons.add(okButton);
                    cancelButton = new JButton("Cancel");
                    cancelButton.addActionListener(this);
                    buttons.add(cancelButton);

                    outtop.add(buttons);

                    cardPanel = new JPanel();
                    cardPanel.setBorder(BorderFactory.createTitledBorder(
                            "Panel's Specified Parameters"));
                    cardLayout = new CardLayout();
                    cardPanel.setLayout(cardLayout);
                    cardPanel.setPreferredSize(new Dimension(1000, 400));
                    JLabel label = new JLabel("NO SPECIFIED PARAMETER ");
                    label.setHorizontalAlignment(SwingConstants.CENTER);
                    label.setFont(SystemResources.getFont(10));
                    cardPanel.add(label, "no_parameter");
                    paramsPanel = new JPanel();
                    paramsPanel.setLayout(new GridBagLayout());
                    final JScrollPane sp = new JScrollPane();
                    sp.getViewport().setView(paramsPanel);
                    sp.setHorizontalScrollBarPolicy(JScrollPane.
                                                    HORIZONTAL_SCROLLBAR_AS_NEEDED);
                    sp.setVerticalScrollBarPolicy(JScrollPane.
                                                  VERTICAL_SCROLLBAR_ALWAYS);
                    cardPanel.add(sp, "show_parameter");
                    final JPanel botPanel = new JPanel();
                    botPanel.setLayout(new BoxLayout(botPanel, BoxLayout.Y_AXIS));
                    botPanel.add(outtop);
                    botPanel.add(cardPanel);

                    final JSplitPane split = new JSplitPane(JSplitPane.
                            VERTICAL_SPLIT, out, botPanel);
                    split.setDividerLocation( (int) (screenSize.height / 1.75));
                    window.getContentPane().add(split);

                    // elem is the template's entity element here, so the entity branch decides the
                    // view, asking the user when the parent group is FINE-GRAINED INTEGRATIONS or
                    // IMPORTED DOCUMENT.
                    String mess = null;
                    //check if template element
                    String eName = elem.getNodeName();
                    if (eName.equals("StructuredVideoIcon"))
                        mess = "video_structured_view";
                    else if (eName.equals("StructuredAudioIcon"))
                        mess = "audio_structured_view";
                    else if (eName.equals("StructuredTextIcon")) {
                    } else if (eName.equals("entity")) {
                        String pName = elem.getParentNode().getAttributes().
                                       getNamedItem("name").getNodeValue();
                        if (pName.equals("FINE-GRAINED INTEGRATIONS") ||
                            pName.equals("IMPORTED DOCUMENT")) {
                            JComboBox comb = new JComboBox();
                            NodeIterator strMediaNodes = ResourceManager.
                                    getInstance().
                                    selectNodes(document.getDocumentModel().getContentGroup(),
                                                "//*[local-name()='VideoContent']");
                            if (strMediaNodes.nextNode() != null)
                                comb.addItem("Structured Video");
                            strMediaNodes = ResourceManager.
                                            getInstance().
                                            selectNodes(document.
                                    getDocumentModel().getContentGroup(),
                                    "//*[local-name()='AudioContent']");
                            if (strMediaNodes.nextNode() != null)
                                comb.addItem("Structured Audio");
                            JOptionPane optionPane = new JOptionPane();
                            optionPane.setMessage(new Object[] {
                                                  "Fine-grained synchonization with:", comb
                            });
                            optionPane.setMessageType(JOptionPane.QUESTION_MESSAGE);
                            optionPane.setOptionType(JOptionPane.OK_CANCEL_OPTION);
                            JDialog dialog = optionPane.createDialog(window,
                                    "Select media type");
                            dialog.setVisible(true);
                            Object selectedValue = optionPane.getValue();
                            if ( (selectedValue != null) &&
                                (selectedValue instanceof Integer) &&
                                ( ( (Integer) selectedValue).intValue() ==
                                 JOptionPane.OK_OPTION)) {
                                String sData = (String) comb.getSelectedItem();
                                if (sData.equals("Structured Video"))
                                    mess = "video_structured_view";
                                else if (sData.equals("Structured Audio"))
                                    mess = "audio_structured_view";
                            }
                        }
                    }
                    if (mess != null) {
                        ContainerNodeEvent event = new ContainerNodeEvent(
                                DocumentManager.this.
                                getEventBus(),
                                ViewManager.indexOfView(mess),
                                document, window, out);
                        eventDispatcher.
                                enqueue(event, (short) 0);
                    }
                }

                // Reads label, select and type from one param node; the field is cleared first and
                // paramType keeps its old value when type is missing.
                private void loadAttributes(NamedNodeMap pAttributes) {
                    Attr attr = (Attr) pAttributes.getNamedItem("label");
                    valueField.setText("");
                    if (attr != null)
                        labelArea.setText(attr.getValue());
                    attr = (Attr) pAttributes.getNamedItem("select");
                    if (attr != null)
                        valueField.setText(attr.getValue());
                    attr = (Attr) pAttributes.getNamedItem("type");
                    if (attr != null)
                        paramType = attr.getValue();
                    window.setVisible(true);
                }

                // OK records $name = value and moves to the next unanswered param; Done builds
                // through DocumentManager.createNode with the collected values; Cancel builds
                // nothing.
                public final void actionPerformed(ActionEvent pEvent) {
                    JButton source = ( (JButton) pEvent.getSource());
                    if (source.getText().equals("OK")) {
                        if (valueField.getText().trim().equals("")) {
                            return;
                        }
                        var.put("$" + ( (Attr)
                                        attributes.getNamedItem("name")).
                                getValue(),
                                valueField.getText().trim());
                        JPanel pCurrent =
                                new JPanel(new BorderLayout(5, 5));
                        pCurrent.setBorder(BorderFactory.createTitledBorder(
                                ""));
                        pCurrent.add(new JLabel("$" +
                                                ( (Attr)
                                                 attributes.getNamedItem(
                                                "name")).
                                                getValue()), BorderLayout.WEST);
                        pCurrent.add(new JTextField(valueField.getText().
                                trim()), BorderLayout.CENTER);
                        pCurrent.add(new JButton("Valid"), BorderLayout.EAST);
                        pCurrent.setPreferredSize(new Dimension(paramsPanel.
                                getSize().width, 40));
                        GridBagConstraints c = new GridBagConstraints();
                        c.insets = new Insets(0, 0, 10, 0);
                        c.gridwidth = GridBagConstraints.REMAINDER;
                        paramsPanel.add(pCurrent, c);
                        paramsPanel.invalidate();
                        paramsPanel.validate();
                        cardLayout.show(cardPanel, "show_parameter");
                        Node node = null;
                        // skip the parameters that already have a value
                        while ( (node =
                                iter.nextNode()) != null) {
                            if (var.get("$" +
                                        (node.getAttributes().getNamedItem("name").
                                         getNodeValue())) == null)
                                break;
                        }
                        if (node != null) {
                            attributes = node.getAttributes();
                        } else {
                            okButton.setEnabled(false);
                            doneButton.setEnabled(true);
                            return;
                        }
                        loadAttributes(attributes);
                    } else if (source.getText().equals(
                            "Done")) {
                        window.setVisible(false);
                        window.closeViews();
                        window.dispose();
                        factory.
                                createNode(parentElement, elem, xpath,
                                           attr, temporal, spatial, index, mode,
                                           var);
                    } else if (source.getText().
                               equals("Cancel")) {
                        window.setVisible(false);
                        window.closeViews();
                        window.dispose();
                    }

                }

                // The str- types require a media segment (ContentDescriptor), and an
                // XPath_SegmentType answer is a name path from selectedNode down to the picked
                // descendant.
                @Override
                public final void onNodeSelected(Node pNode) {
                    String nodeValue = "";
                    if (paramType.equals("str-media") ||
                        paramType.equals("str-video") ||
                        paramType.equals("str-audio") ||
                        paramType.equals("str-text") ||
                        paramType.equals("ID")) {
                        if (paramType.startsWith("str-") &&
                            !(pNode instanceof ContentDescriptor)) {
                            JOptionPane.showMessageDialog(
                                    null,
                                    "The selected node <<" +
                                    pNode.getNodeName() +
                                    ">> is not a media segment type.\n" +
                                    "Let's select a media segment.",
                                    "Let's select a media segment",
                                    JOptionPane.INFORMATION_MESSAGE);
                            valueField.setText("");
                            return;
                        }
                        selectedNode = (EmanNode) pNode;
                        nodeValue = selectedNode.getID();
                    } else if (paramType.equals("XPath_SegmentType")) {
                        if (selectedNode.findElementByID( ( (EmanNode) pNode).
                                getID()) == null ||
                            selectedNode == pNode) {
                            JOptionPane.showMessageDialog(
                                    null,
                                    "The selected node <<" + pNode.getNodeName() +
                                    "[id=" + ( (EmanNode) pNode).getID() +
                                    "]>> is not a child segment of selected segment <<" +
                                    selectedNode.getNodeName() + "[id=" +
                                    selectedNode.getID() + "]>> " +
                                    "\nLet's select a child segment.",
                                    "Let's select a child segment",
                                    JOptionPane.INFORMATION_MESSAGE);
                            valueField.setText("");
                            return;
                        }
                        // relative path from the selected segment down to the chosen child
                        Node startNode = pNode;
                        String path = "*[local-name()='" +
                                      startNode.getLocalName() +
                                      "']";
                        while (startNode.getParentNode() != selectedNode &&
                               (startNode.getParentNode() instanceof
                                ContentDescriptor)) {
                            startNode = startNode.getParentNode();
                            path = "*[local-name()='" + startNode.getLocalName() +
                                   "']/" + path;
                        }
                        NodeIterator nodes = ResourceManager.getInstance().
                                             selectNodesWithContext(
                                selectedNode, path,
                                document);
                        window.getStructureView().selectNodes(nodes);
                        nodeValue = path;
                    }
                    valueField.setText(nodeValue);
                }

                @Override
                public final void open(Element parentElement,
                                       Element pElem,
                                       String pXpath,
                                       Attr pAttr,
                                       TemporalElement pTemporal,
                                       SpatialElement pSpatial,
                                       int pIndex, boolean pMode,
                                       NodeIterator nodeIterator,
                                       HashMap pVar,
                                       Component comp) {
                    // Without a param the node is built at once; with one the window opens and
                    // preset values in pVar are kept.
                    Node node = nodeIterator.nextNode();
                    elem = pElem;
                    xpath = pXpath;
                    this.parentElement = parentElement;
                    index = pIndex;
                    temporal = pTemporal;
                    spatial = pSpatial;
                    mode = pMode;
                    attr = pAttr;

                    if (node != null) {
                        buildDialog();
                        var = pVar == null ? new HashMap(2) : pVar;
                        if (comp != null) {
                            GridBagConstraints c = new GridBagConstraints();
                            c.insets = new Insets(0, 0, 10, 0);
                            c.gridwidth = GridBagConstraints.REMAINDER;
                            paramsPanel.add(comp, c);
                            paramsPanel.invalidate();
                            paramsPanel.validate();
                            cardLayout.show(cardPanel, "show_parameter");
                        }
                        attributes = node.getAttributes();
                        iter = nodeIterator;
                        loadAttributes(attributes);
                    } else
                        factory.createNode(this.
                                parentElement, elem, xpath, attr,
                                           temporal,
                                           spatial, index, mode, var);
                }

                @Override
                public final boolean isShown() {
                    return window.isVisible();
                }
            };
            // The window opens with no parent element, the entity node as elem, index 0, mode
            // true, and the caller's values and component.
            EmanDocHandler handler = (EmanDocHandler) document.
                      getDocumentHandler();
            fineGrainedDialog.
                    open(null,
                         (Element) node,
                         "//entities/entity[@name='" + pUri + "']",
                         null,
                         handler.resolveTemporal(),
                         handler.resolveSpatial(),
                         0, true, nodes, var, comp);
        }
        // The result always comes later, from the Done button.
        return null;
    }

    // Builds the logic structure described by an abstract object entity,
    // using the parameter values collected in pVar
    public final Node createNode(Element pParent, Element pEntity, String pXpath, Attr pAttr,
                                 TemporalElement pTemporal, SpatialElement pSpatial,
                                 int pIndex, boolean pMode, HashMap pVar) {
        ((EmanDocument) document).beginEditing();
        // Work runs between beginEditing and endEditing on the document; the checks on the logic
        // element, the media lookup and the media name close the editing before returning null.
        // actor and mediaNode keep the last ones made by the elem loop, and the for-each loops
        // work from them.
        ActorDefElement actor = null;
        Node mediaNode = null;
        // The logic element is named by the entity's name attribute; it is appended to whatever
        // resolveLogic returns before it is made the logic override.
        LogicElement logicElement = EmanDocument.createLogicElement(document, pEntity.getAttribute("name"));
        if (logicElement == null) {
            ((EmanDocument) document).endEditing();
            return null;
        }
        EmanDocHandler handler = (EmanDocHandler) document.getDocumentHandler();
        // The caller's temporal and spatial elements become the handler's overrides for the
        // inserts below.
        handler.setTemporalOverride(pTemporal);
        handler.setSpatialOverride(pSpatial);
        handler.resolveLogic().appendChild(logicElement);
        handler.setLogicOverride(logicElement);
        // Each composite child of the entity is inserted as an operator, with pVar to resolve its
        // variables.
        NodeIterator composites = ResourceManager.getInstance().
                selectNodesWithContext(pEntity, "composite", pEntity);
        Node composite;
        while ((composite = composites.nextNode()) != null) {
            handler.insertOperatorNode(composite, pVar);
        }
        NodeIterator elems = ResourceManager.getInstance().
                selectNodesWithContext(pEntity, "elem", pEntity);
        Node elem;
        while ((elem = elems.nextNode()) != null) {
            // content names a variable whose value is an element ID: content $video with pVar
            // {$video=v1} gives id('v1'). An ID that finds nothing ends the build.
            String content = ((Attr) elem.getAttributes().getNamedItem("content")).getValue();
            String idPath = "id('" + pVar.get(content) + "')";
            Node found = ResourceManager.getInstance().
                    selectNodesWithContext(document, idPath, document).nextNode();
            if (found == null) {
                ((EmanDocument) document).endEditing();
                return null;
            }
            mediaNode = found;
            LogicElement icon;
            // The media element's name decides the icon: a name EmanDocument.isKnownName accepts
            // gives StructuredAudioIcon, a media element name gives StructuredVideoIcon, and any
            // other name ends the build.
            if (EmanDocument.isKnownName(mediaNode.getNodeName())) {
                icon = EmanDocument.createLogicElement(document, "StructuredAudioIcon");
            } else {
                if (!EmanDocument.isMediaElementName(mediaNode.getNodeName())) {
                    ((EmanDocument) document).endEditing();
                    return null;
                }
                icon = EmanDocument.createLogicElement(document, "StructuredVideoIcon");
            }
            handler.resolveLogic().appendChild(icon);
            // When the icon is a LinkedLogicElement and the actor was made, the icon is bound to
            // the actor, its temporal model and its space, and the loop goes on. Without an actor
            // the entity is removed from pParent when pIndex is 0, or from pParent's parent when
            // 1, and null is returned. Icons of other types go on without binding.
            actor = (ActorDefElement) handler.insertActorNode(elem, pVar, null);
            if (icon instanceof LinkedLogicElement) {
                if (actor != null) {
                    LinkedLogicElement linked = (LinkedLogicElement) icon;
                    linked.setContentElement((Element) actor);
                    linked.bindTemporalElement((Element) actor.getTemporalModel());
                    linked.bindSpaceElement((Element) actor.getSpace());
                    continue;
                }
                System.out.println("BUG: DoucmentManager.AffectInsertAbstractObject(...) fail to create an actor for str logic element");
                if (pIndex == 0) {
                    pParent.removeChild(pEntity);
                } else if (pIndex == 1) {
                    ((LogicElement) pParent.getParentNode()).removeChild(pEntity);
                }
                return null;
            }
        }
        // The for-each children are read from the AbstractObjects resource by the entity's name,
        // not from pEntity itself.
        String forEachPath = "//entities/entity[@name='" + pEntity.getAttribute("name") + "']/for-each";
        NodeIterator loops = ResourceManager.getInstance().queryDocument("AbstractObjects", forEachPath);
        Node loop;
        while ((loop = loops.nextNode()) != null) {
            // actorId is the temporal model ID of the actor from the last elem, and select names a
            // variable holding an XPath evaluated against the last found media node; the inner
            // loop runs once for each matching segment.
            String actorId = actor.getTemporalModel().getID();
            String select = (String) pVar.get(((Attr) loop.getAttributes().getNamedItem("select")).getValue());
            NodeIterator segments = ResourceManager.getInstance().
                    selectNodesWithContext(mediaNode, select, document);
            NodeList children = loop.getChildNodes();
            int position = -1;
            Node segment;
            while ((segment = segments.nextNode()) != null) {
                // segmentId joins the actor's temporal ID and the segment's ID with a dot, so t5
                // and s2 give t5.s2; position counts segments from 0 and picks per-segment values.
                String segmentId = actorId + "." + ((Element) segment).getAttribute("ID");
                EmanNode current = null;
                position++;
                // Children of the for-each run in order for each segment: elem makes an icon and
                // an actor, elemRef adds slides, and relation links the segment to the last actor
                // made and resets current.
                for (int i = 0; i < children.getLength(); i++) {
                    String childName = children.item(i).getNodeName();
                    if (childName.equals("elem")) {
                        Element elemDef = (Element) children.item(i);
                        LogicElement icon = EmanDocument.createLogicElement(document,
                                elemDef.getAttribute("name") + "Icon");
                        handler.resolveLogic().appendChild(icon);
                        // The first elem of a chain creates a named actor; a later one is created
                        // in the previous actor's temporal model, or in the previous
                        // TemporalInterval.
                        if (current == null) {
                            current = createNamedElement(elemDef.getAttribute("name"));
                        } else if (current instanceof ActorDefElement) {
                            current = createTimedElement(elemDef.getAttribute("name"),
                                    ((ActorDefElement) current).getTemporalModel());
                        } else if (current instanceof TemporalInterval) {
                            current = createTimedElement(elemDef.getAttribute("name"),
                                    (TemporalInterval) current);
                        }
                        // Refs apply only when current is an actor, and an empty ref attribute
                        // applies nothing.
                        if (current instanceof ActorDefElement) {
                            if (!elemDef.getAttribute("ref").equals("")) {
                                String ref = elemDef.getAttribute("ref");
                                if (ref.startsWith("$")) {
                                    // a parameter holds either one value or one value per segment
                                    Object value = pVar.get(ref);
                                    // A List value with fewer entries than segments gives null for
                                    // the later segments, whose ref is then skipped: a two-entry
                                    // list leaves the third segment without attributes.
                                    ref = value instanceof String ? (String) value
                                            : value instanceof List && position < ((List) value).size()
                                            ? (String) ((List) value).get(position) : null;
                                }
                                if (ref != null) {
                                    // ref holds name:value pairs separated by semicolons; each
                                    // token splits at its first colon, so x:1:2 gives name x and
                                    // value 1:2, and a token without a colon is ignored. Layout
                                    // names go to the actor's space, temporal names to its
                                    // temporal model, and the rest onto the actor itself.
                                    StringTokenizer tokenizer = new StringTokenizer(ref, ";");
                                    while (tokenizer.hasMoreTokens()) {
                                        String token = tokenizer.nextToken();
                                        int colon = token.indexOf(":");
                                        if (colon != -1) {
                                            String name = token.substring(0, colon);
                                            if (SpatialElement.isLayoutAttr(name)
                                                    && current instanceof ActorDefElement) {
                                                ((ActorDefElement) current).getSpace()
                                                        .setAttributeNS("http://www.eman.example/dtd/eman",
                                                        name, token.substring(colon + 1), (short) 1);
                                                continue;
                                            }
                                            if (SubInterval.isTemporalAttribute(name)
                                                    && current instanceof ActorDefElement) {
                                                ((ActorDefElement) current).getTemporalModel()
                                                        .setAttributeNS("http://www.eman.example/dtd/eman",
                                                        name, token.substring(colon + 1), (short) 1);
                                                continue;
                                            }
                                            // style attributes stay on the actor, which is its own style
                                            current.setAttributeNS("http://www.eman.example/dtd/eman", name,
                                                    token.substring(colon + 1), (short) 1);
                                        }
                                    }
                                }
                            }
                            // A linked icon is bound to the actor made for this elem, its temporal
                            // model and its space.
                            if (icon instanceof LinkedLogicElement) {
                                if (current == null) {
                                    System.out.println("BUG: DoucmentManager.AffectInsertAbstractObject(...) fail to create an actor for str logic element");
                                    // deliberately throws a NumberFormatException
                                    Double.parseDouble("");
                                    return null;
                                }
                                LinkedLogicElement linked = (LinkedLogicElement) icon;
                                linked.setContentElement((Element) current);
                                linked.bindTemporalElement((Element) ((ActorDefElement) current).getTemporalModel());
                                linked.bindSpaceElement((Element) ((ActorDefElement) current).getSpace());
                            }
                        }
                    } else if (childName.equals("elemRef")) {
                        // The part of pathRef between braces names a variable whose value is
                        // quoted into the path: with pVar {$deck=d1}, //slides[@set={$deck}]/slide
                        // becomes //slides[@set='d1']/slide. The query runs on the AbstractObjects
                        // resource.
                        String pathRef = ((Element) children.item(i)).getAttribute("pathRef");
                        if (!pathRef.equals("")) {
                            // replace the {key} part of the path by the parameter value
                            String key = pathRef.substring(pathRef.indexOf('{') + 1, pathRef.indexOf('}'));
                            String query = pathRef.substring(0, pathRef.indexOf('{')) + "'" + pVar.get(key) + "'"
                                    + pathRef.substring(pathRef.indexOf('}') + 1);
                            NodeIterator refs = ResourceManager.getInstance().queryDocument("AbstractObjects", query);
                            // Only the Media-Slides-Sync entity builds slides; for any other
                            // entity an elemRef ends the build with null.
                            if (!pEntity.getAttribute("name").equals("Media-Slides-Sync")) {
                                return null;
                            }
                            String slideName = "Slide";
                            Node ref;
                            while ((ref = refs.nextNode()) != null) {
                                // Each matching definition becomes a Slide logic element bound to
                                // the temporal element createSlideElement builds, and current is
                                // left on that temporal element.
                                LogicElement slide = EmanDocument.createLogicElement(document, slideName);
                                System.out.println("  *Name ====>" + ref.getNodeName());
                                current = createSlideElement(ref, slide, pVar);
                                slide.bindTemporalElement((Element) current);
                                handler.resolveLogic().appendChild(slide);
                            }
                        }
                    } else if (childName.equals("relation") && current != null) {
                        // The relation targets the temporal ID of current, an actor's temporal
                        // model or a temporal element itself; a time relation with a known target
                        // links segmentId to it.
                        String targetId = "";
                        if (current instanceof ActorDefElement) {
                            targetId = ((ActorDefElement) current).getTemporalModel().getID();
                        } else if (current instanceof TemporalElement) {
                            targetId = current.getID();
                        }
                        if (((Element) children.item(i)).getAttribute("type").equals("time") && !targetId.equals("")) {
                            addTemporalRelation(((Element) children.item(i)).getAttribute("name"), segmentId, targetId);
                        } else {
                            ((Element) children.item(i)).getAttribute("type").equals("space");
                        }
                        // current is reset so the next elem starts a new chain.
                        current = null;
                    }
                }
            }
        }
        ((EmanDocument) document).endEditing();
        // The result is always null; the built elements are reached through the document.
        return null;
    }

    public final void linkNodes(LogicElement pElement, Node pNode, HashMap pVar) {}

    public final void dispose() {}

    /**
     * Builds one slide's temporal element from a slide definition and returns it, or null when
     * insertTimeInside gives none. While the definition's children are processed the new element
     * is the handler's temporal override, and the previous override is put back afterwards.
     */
    private EmanNode createSlideElement(Node pDefinition, LogicElement pSlide, HashMap pVar) {
        String name = ((Element) pDefinition).getAttribute("name");
        EmanDocHandler handler = (EmanDocHandler) document.getDocumentHandler();
        TemporalElement slideTime = handler.insertTimeInside(name, (TemporalElement) null);
        if (slideTime != null && pDefinition.hasChildNodes()) {
            TemporalElement previous = handler.resolveTemporal();
            handler.setTemporalOverride(slideTime);
            NodeList children = pDefinition.getChildNodes();
            for (int i = 0; i < children.getLength(); i++) {
                String childName = children.item(i).getNodeName();
                if (childName.equals("elem")) {
                    // elem children name text or Image in any case, giving TextIcon or ImageIcon;
                    // each icon is appended to the slide and an actor of that name is inserted.
                    String elemName = ((Element) children.item(i)).getAttribute("name");
                    String iconName;
                    if (elemName.equalsIgnoreCase("text")) {
                        iconName = "TextIcon";
                    } else {
                        if (!elemName.equalsIgnoreCase("Image")) {
                            // deliberately throws a NumberFormatException
                            Double.parseDouble("");
                            return null;
                        }
                        iconName = "ImageIcon";
                    }
                    LogicElement icon = EmanDocument.createLogicElement(document, iconName);
                    pSlide.appendChild(icon);
                    ActorDefElement actor = handler.insertActorByName(elemName);
                    if (actor instanceof ActorDefElement) {
                        // attrs uses the same name:value;name:value form as ref in createNode, and
                        // a value starting with $ is replaced by that variable from pVar.
                        if (!((Element) children.item(i)).getAttribute("attrs").equals("")) {
                            String attrs = ((Element) children.item(i)).getAttribute("attrs");
                            if (attrs.startsWith("$")) {
                                attrs = (String) pVar.get(attrs);
                            }
                            StringTokenizer tokenizer = new StringTokenizer(attrs, ";");
                            while (tokenizer.hasMoreTokens()) {
                                String token = tokenizer.nextToken();
                                int colon = token.indexOf(":");
                                if (colon != -1) {
                                    if (SpatialElement.isLayoutAttr(token.substring(0, colon))
                                            && actor instanceof ActorDefElement) {
                                        actor.getSpace().setAttributeNS("http://www.eman.example/dtd/eman",
                                                token.substring(0, colon), token.substring(colon + 1), (short) 1);
                                        continue;
                                    }
                                    if (SubInterval.isTemporalAttribute(token.substring(0, colon))
                                            && actor instanceof ActorDefElement) {
                                        actor.getTemporalModel().setAttributeNS("http://www.eman.example/dtd/eman",
                                                token.substring(0, colon), token.substring(colon + 1), (short) 1);
                                        continue;
                                    }
                                    // style attributes stay on the actor, which is its own style (getStyle())
                                    actor.setAttributeNS("http://www.eman.example/dtd/eman",
                                            token.substring(0, colon), token.substring(colon + 1), (short) 1);
                                }
                            }
                        }
                        if (icon instanceof LinkedLogicElement) {
                            if (actor == null) {
                                System.out.println("BUG: DoucmentManager.AffectInsertAbstractObject(...) fail to create an actor for str logic element");
                                // deliberately throws a NumberFormatException
                                Double.parseDouble("");
                                return null;
                            }
                            LinkedLogicElement linked = (LinkedLogicElement) icon;
                            linked.setContentElement((Element) actor);
                            linked.bindTemporalElement((Element) actor.getTemporalModel());
                            linked.bindSpaceElement((Element) actor.getSpace());
                        }
                    }
                } else if (!childName.equals("time")) {
                    childName.equals("space");
                }
            }
            handler.setTemporalOverride(previous);
        }
        return slideTime;
    }

    /**
     * Passes the two IDs as source then target to the handler's insertRelations under the relation
     * name.
     */
    private void addTemporalRelation(String pName, String pSource, String pTarget) {
        String[] ids = {pSource, pTarget};
        ((EmanDocHandler) document.getDocumentHandler()).insertRelations(pName, ids);
    }

    // asks whether the modified document should be saved; returns 0 (saved), 1 (discarded) or 2 (cancelled)
    public final int canClose(boolean pAsk) {
        // A clean document returns 0 without a dialog; a dirty one returns 1 when pAsk is false,
        // so the caller proceeds as if the changes were discarded, without the flag being cleared.
        if (modified) {
            if (pAsk) {
                String yes = "Yes";
                Object[] options = {yes, "No", "Cancel"};
                int choice = JOptionPane.showOptionDialog(null, "Do you want save the document ?",
                        "Save - " + document.getDocumentUrl().toString(), JOptionPane.YES_NO_CANCEL_OPTION,
                        JOptionPane.QUESTION_MESSAGE, null, options, yes);
                switch (choice) {
                case JOptionPane.YES_OPTION:
                    // Saving may end in the file dialog of saveDocumentAsChecked; if the user
                    // cancels it the document stays dirty and 2 keeps it open.
                    saveDocument();
                    if (modified)
                        return 2;
                    setDirty(false);
                    return 0;
                case JOptionPane.NO_OPTION:
                    setDirty(false);
                    return 1;
                case JOptionPane.CANCEL_OPTION:
                    return 2;
                // Closing the dialog gives JOptionPane.CLOSED_OPTION, which is traced and treated
                // as cancel.
                default:
                    ErrorDisplay.traceMessage(this, "canClose", 0,
                            "Cas non trait\u00e9 : " + choice);
                    return 2;
                }
            }
            return 1;
        }
        return 0;
    }

    /**
     * Uses the current selection to choose where the new actor goes: each selected node of a known
     * kind becomes the handler's override for that kind, and a later node of the same kind
     * replaces an earlier one. Then insertActorFor builds the actor for the media node.
     */
    public final ActorDefElement insertMedia(MediaNode pNode) {
        int i, size = getListeners().size();
        BaseNode node;
        EmanDocHandler handler = (EmanDocHandler) document.
                                 getDocumentHandler();

        for (i = 0; i < size; i++) {
            node = (BaseNode) getListeners().get(i);
            if (EmanDocument.isSpatialNonRegion(node)) {
                handler.setSpatialOverride((SpatialElement) node);
            } else if (EmanDocument.isTemporalNonInterval(node)) {
                handler.setTemporalOverride((TemporalElement) node);
            } else if (EmanDocument.isAGroup(node)) {
                handler.setElementOverride((GroupNode) node);
            } else if (EmanDocument.isCGroup(node)) {
                handler.setCgroupOverride((ContainerGroupElement)
                          node);
            } else if (node.isLogicElement())
                handler.setLogicOverride((LogicElement) node);
        }
        return handler.insertActorFor(pNode);
    }

    /**
     * Opens the view an event names with its node, window and container; view 3 is refused with a
     * warning while the document has unsaved changes.
     */
    private void openView(ContainerNodeEvent pEvent) {
        int viewIndex = pEvent.getIndex();
        // View 3 cannot open on a modified document.
        if (viewIndex == 3) {
            if (modified) {
                ErrorDisplay.reportWarningFor(this,
                                              "createView",
                                              1,
                                              1,
                                              "", true);
                return;
            }
        }
        viewManager.createViewIn(viewIndex, pEvent.getNode(), pEvent.getWindow(),
                                 pEvent.getContainer());
    }

    /**
     * Registers a view with the application and adds the edit and export menus to its menu bar.
     */
    public final void addView(BasicView pView) {
        application.addView(pView);
        pView.extendMenuBar("edit");
        pView.extendMenuBar("export");
    }

    /** The view keeps the edit group that addView gave it, as its Edit menu. */
    public final void removeView(BasicView pView) {
    }

    /**
     * Loading replaces the current document through loadFromUrl.
     */
    public final XmlDocument loadDocument(URL pURL) {
        return loadFromUrl(pURL);
    }

    /**
     * Only the type Eman is known and gives a fresh copy of the default template; any other type
     * reports error 16 with the type and returns null.
     */
    private XmlDocument createDocumentOfType(String type) {
        if (!type.equals("Eman")) {
            ErrorDisplay.reportError(16,
                                     1, new Object[] {
                                     type});
            return null;
        }
        return loadFromUrl(defaultDocumentUrl);
    }

    public final XmlDocument loadDocumentByName(String type) {
        return createDocumentOfType(type);
    }

    /**
     * Creates the dialog for a key on first use and refreshes it on later uses, then shows it if
     * hidden. handleAction passes only 0, 2, 3 and 4.
     */
    private void showDialog(int type) {
        Integer dKey = new Integer(type);
        GeneralDialog dialog = (GeneralDialog) dialogs.get(dKey);
        if (dialog == null) {
            switch (type) {
            case 3:
                dialog = new AttributesDialog(this);
                break;

            case 4:
                dialog = new RelationsDialog(this);
                break;

            case 0:
                dialog = new SpatialRelationsDialog(this);
                break;

            case 2:
                dialog = new TemporalDialog(this);
                break;
            }
            dialogs.put(dKey, dialog);
        } else
            dialog.refresh();
        // updateDialogs disposes hidden dialogs but keeps them in the table, so this can show a
        // disposed dialog again.
        if (!dialog.isVisible())
            dialog.setVisible(true);
    }

    /**
     * Handles event 2008. A node that unselects on click becomes the selection when nothing is
     * selected, and otherwise clears the whole selection. Any other node replaces the selection
     * when it is not selected and is deselected alone when it is. A null node changes nothing.
     */
    private void handleSelectionEvent(SelectEvent pEvent) {
        BaseNode bn = (BaseNode) pEvent.getNode();
        if (bn != null) {
            if (bn.isCliskToUnselectNode()) {
                if (getDocumentHandler().getNodes().size() <= 0) {
                    selectNode(pEvent.getNode());
                    return;
                } else
                    deselectNode(null);
            } else
                if (!getDocumentHandler().getNodes().contains(pEvent.getNode())) {
                deselectNode(null);
                selectNode(pEvent.getNode());
            } else
                deselectNode(pEvent.getNode());
        }
    }

    /**
     * Acts only on events still dispatching. Cases 2000, 2007, 2041 and a handled 2021 cancel
     * further dispatch; the others let the event go on to other processors.
     */
    public final void processEvent(EmanEvent pEvent) {
        document.getDocumentHandler();
        if (pEvent.isDispatching()) {
            switch (pEvent.getID()) {
            case 20099:
                deselectNode(null);
                break;

            case 2000:
                openView((ContainerNodeEvent) pEvent);
                pEvent.cancelDispatch();
                break;

            case 2001:
                handleCloseRequest((ViewEvent)
                                   pEvent);
                break;

            case 2002:
                // Closes the document; with no prompt, see isLoaded.
                isLoaded();
                break;

            // Toggles one node without touching the rest of the selection, unlike 2008.
            case 2007:
                SelectEvent sEvent = (SelectEvent) pEvent;
                if (!getDocumentHandler().getNodes().contains(sEvent.getNode())) {
                    selectNode(sEvent.getNode());
                } else {
                    deselectNode(sEvent.getNode());
                }
                pEvent.cancelDispatch();
                break;

            case 2008:
                handleSelectionEvent((SelectEvent)
                                     pEvent);
                break;

            case 2009:
                // The SelectEvent has the real node to deselect !
                deselectNode( ( (SelectEvent) pEvent).getNode());
                break;

            case 2013:
                // Forwards the event's document as a merge event to the views.
                fireNodeEvent(pEvent.getDocument());
                break;

            case 2021:
                if (handleAction(pEvent))
                    pEvent.cancelDispatch();
                break;

            // Handle multiple simultaneous selection in views (bypass merge of view)
            case 2041:
                // Toggles each listed node: new ones are added quietly and the last of them
                // becomes the merge event's document, already selected ones are deselected with
                // their own events. One merge event then tells the views at once.
                SelectEvent saEvent = (SelectEvent) pEvent;
                List lNodes = saEvent.getNodes();
                int n = lNodes.size();
                // A dummy event to merge
                SelectEvent sanEvent = SelectEvent.obtainEmpty(eventDispatcher);
                for (int i = 0; i<n; i++) {
                    BaseNode bNode = (BaseNode) lNodes.get(i);
                    if (!getDocumentHandler().getNodes().contains(bNode)) {
                        selectNodeQuietly(bNode);
                        sanEvent.setDocument(bNode);
                    } else {
                        deselectNode(bNode);
                    }
                }
                // To merge properly views
                getViewManager().getEventHandler().enqueue(sanEvent, (short) 1);
                pEvent.cancelDispatch();
                break;

            }
        }
    }

    /**
     * Saves to a new .eman file and gathers its media beside it: copyResources copies every
     * referenced file into a Res folder next to the chosen file, then rewriteResourcePaths points
     * the attributes at Res/ plus each file name. The copy runs first because it reads the old
     * paths to find the sources. Mode 0 is set before saveDocument so that call writes the file
     * instead of opening another dialog.
     */
    private void saveDocumentAs() {
        JFileChooser chooser = new JFileChooser(ApplicationManager.currentDirectory);
        chooser.setDialogType(JFileChooser.OPEN_DIALOG);
        chooser.setDialogTitle(SystemResources.getValue("I8", "save_as.title"));
        chooser.setFileView(new ExtensionFileView(".eman"));
        chooser.
                addChoosableFileFilter(new FileFilter() {
            // Directories are always listed; a file passes only with an eman extension in any
            // case, so a.EMAN passes and a file named eman with no dot does not.
            public boolean accept(File pFile) {
                if (pFile.isDirectory())
                    return true;
                else {
                    int l = pFile.getName().lastIndexOf('.');
                    if (l != -1) {
                        String ext = pFile.getName().substring(l + 1);
                        return ext.equalsIgnoreCase("eman");
                    } else
                        return false;
                }
            }

            public String getDescription() {
                return "*.eman";
            }
        });
        int result = chooser.showSaveDialog(null);
        if (result == JFileChooser.APPROVE_OPTION) {
            File path = chooser.getSelectedFile();
            try {
                copyResources(path.getParentFile(), null);
                // A name without .eman gets it added: /p/show becomes /p/show.eman.
                document.setDocumentFile(path.getCanonicalPath().endsWith(".eman") ?
                        path.getCanonicalPath() :
                        path.getCanonicalPath() +
                        ".eman");
                document.setMode(0, document.isStrictMode());
                rewriteResourcePaths("Res/");

                saveDocument();
                updateDialogs();
                viewManager.updateExecutionViews();
                getContext().setSource(document.getDocumentUrl());
                ApplicationManager.currentDirectory = chooser.getCurrentDirectory();
            } catch (IOException e) {
                ErrorDisplay.reportErrorFor(this,
                                            "saveAsDocument",
                                            1,
                                            1,
                                            e.toString(), true);
            }
        }
    }

    /**
     * Saves to a new .eman file and leaves the media where they are: each FileName,
     * BackgroundImage, FillImage and ListImage attribute that getAbsFileName resolves from the old
     * folder is rewritten to that path first. Returns true when the user approved a file, even if
     * an error is then reported, and false when the dialog is cancelled.
     */
    private boolean saveDocumentAsChecked() {
        JFileChooser chooser = new JFileChooser(ApplicationManager.currentDirectory);
        chooser.setDialogType(JFileChooser.OPEN_DIALOG);
        chooser.setDialogTitle(SystemResources.getValue("I8", "save_as.title"));
        chooser.setFileView(new ExtensionFileView(".eman"));
        chooser.
                addChoosableFileFilter(new FileFilter() {
            public boolean accept(File pFile) {
                if (pFile.isDirectory())
                    return true;
                else {
                    int l = pFile.getName().lastIndexOf('.');
                    if (l != -1) {
                        String ext = pFile.getName().substring(l + 1);
                        return ext.equalsIgnoreCase("eman");
                    } else
                        return false;
                }
            }

            public String getDescription() {
                return "*.eman";
            }
        });
        int result = chooser.showSaveDialog(null);
        if (result == JFileChooser.APPROVE_OPTION) {
            File path = chooser.getSelectedFile();
            try {
                // A media path found from the old folder becomes the path of the file it names,
                // so that it still names it from the new folder.
                EmanNode model = document.getDocumentModel();
                NodeIterator media = XPathAPI.selectNodeIterator(model,
                        ".//:*/@:FileName | .//:*/@:BackgroundImage | .//:*/@:FillImage | .//:*/@:ListImage",
                        document);
                for (Node node = media.nextNode(); node != null; node = media.nextNode()) {
                    String found = model.getAbsFileName(node.getNodeValue().trim());
                    if (found != null)
                        ((BaseAttr) node).getOwnerElement().setAttribute(node.getNodeName(), new File(found).getPath());
                }
                document.setDocumentFile(path.getCanonicalPath().endsWith(".eman") ?
                        path.getCanonicalPath() :
                        path.getCanonicalPath() + ".eman");
                // Mode 0 must be set before saveDocument, since in any other mode saveDocument
                // comes back to this method.
                document.setMode(0, document.isStrictMode());
                saveDocument();
                updateDialogs();
                viewManager.updateExecutionViews();
                getContext().setSource(document.getDocumentUrl());
                ApplicationManager.currentDirectory = chooser.getCurrentDirectory();
            } catch (IOException | TransformerException e) {
                ErrorDisplay.reportErrorFor(this,
                                            "saveAsDocument",
                                            1,
                                            1,
                                            e.toString(), true
                );
            }
            return true;
        }
        return false;
    }

    // export dialog
    private void exportDocument(FileFilter pFF) {
        // Exports in the format of pFF, or lets the user choose one when pFF is null. A MIDlet
        // project asked for no format or the MIDlet format goes through the MIDlet form;
        // everything else goes through a file chooser and is dispatched on the chosen filter's
        // description.
        String platformName = document.getConsumerType();
        if (platformName.equals("Java mobile application (MIDlet)") &&
            (pFF == null || pFF.getDescription().equals(
                    "Java MIDLet Application for mobile device"))) {
            // The form is kept for later exports; a declined form ends the export with nothing
            // written.
            if (midletConfig == null)
                midletConfig = new MobileExportForm();
            boolean confirmed = midletConfig.confirmExport();

            if (confirmed) {
                String exportDir = midletConfig.getDirectory();
                String folderName = midletConfig.getAppName();
                String midFile = midletConfig.getAppIcon();
                String version = midletConfig.getVersion();

                StringBuffer sb = new StringBuffer();
                // The output folder is the form's directory plus the application name, so /out and
                // Demo give /out/Demo; an existing folder needs confirmation.
                String dirPath = sb.append(exportDir).append("/").append(folderName).
                            toString();
                File dir = new File(dirPath);
                if (dir.exists()) {
                    int selection = JOptionPane.showConfirmDialog(null,
                            "Attention, the file exists!\n" + dirPath +
                            "\n Would you like to overwrite it?",
                            "JM-Mobile", JOptionPane.YES_NO_OPTION);
                    if (selection == JOptionPane.NO_OPTION)
                        return;
                }
                // Clears the res folder under the installation's Scripts/3tmanmobile path except
                // Ctmanmobile.png; copyResources then writes the document's media and the chosen
                // icon into a Res folder under the same parent.
                String resPath = ((sb.delete(0, sb.length())).append(
                                     ResourceManager.getInstance().
                                     getBasePath()).append(
                        "/Scripts/3tmanmobile/")).append("res").toString();
                File resDir = new File(resPath);

                File[] resFiles = resDir.listFiles();
                for (File f : resFiles) {
                    if (!f.getName().equals("Ctmanmobile.png"))
                        f.delete();
                }
                String[] medias = null;
                // An empty icon name adds no extra file to the copy list.
                if (!midFile.equals("")) {
                    medias = new String[1];
                    medias[0] = midFile;
                }

                // check the z-index
                SpatialElement sp = document.getDocumentModel().getSpatialElement();
                // Z-indexes are assigned from 0 before the media are copied and the document is
                // transformed.
                sp.assignZIndex(0);
                copyResources(resDir.getParentFile(), medias);

                // The output folder is made with a single mkdir only when missing, so its parent
                // must already exist.
                if (!dir.exists())
                    dir.mkdir();

                // Suite, vendor, version, MIDlet name and profile, as the build step reads them;
                // the form has no vendor, so the application name stands for it.
                String[] params = new String[5];
                // For application name Demo, version 1.0 and profile P the values are "Demo",
                // "Demo", "1.0", "Demo" and "P", each wrapped in quotes.
                params[0] = "\"" + folderName + "\"";
                params[1] = params[0];
                params[2] = "\"" + version + "\"";
                params[3] = params[0];
                params[4] = "\"" + ((EmanDocument) document).getLogicProfile() + "\"";

                // The java/midlet transform writes into the output folder with the chosen
                // encoding.
                XSLTBasedExport.exportDocument(document, dir, "java/midlet",
                        params, encoding, false);
                return;
            }
        } else {
            // The jmmobile format is refused for projects whose platform is not MIDlet.
            if (pFF != null &&
                pFF.getDescription().equals(
                        "Java Multimedia Document for jmmobile browser") &&
                !platformName.equals("Java mobile application (MIDlet)")) {
                ErrorDisplay.
                        reportErrorFor(null, "export()", 16,
                                       12,
                                       "export to <Java Multimedia Document for jmmobile browser>" +
                                       "\n\nYour project cannot be exported to <Java Multimedia Document for jmmobile browser>"
                                       ,
                                       true);
                return;
            }
            // createExportChooser returns null after reporting an error for the MIDlet format,
            // which ends the export.
            JFileChooser chooser = createExportChooser(pFF);
            if (chooser == null)
                return;
            int result = chooser.showSaveDialog(null);
            if (result == JFileChooser.APPROVE_OPTION) {
                File selectedFile = chooser.getSelectedFile();
                ApplicationManager.currentDirectory = chooser.getCurrentDirectory();
                // An existing file needs confirmation; No ends the export.
                if (selectedFile.exists()) {
                    int selection = JOptionPane.showConfirmDialog(null,
                            "Attention, the file exists!\n" +
                            selectedFile.getAbsolutePath() + "\n Would you like to overwrite it?",
                            "JM-Mobile", JOptionPane.YES_NO_OPTION);
                    if (selection == JOptionPane.NO_OPTION)
                        return;
                }
                // The chosen filter's description picks the format. XHTML+Time and SMIL 2.0 also
                // copy the media and log the execution document's resource paths under Res/; the
                // name gets .html, .smil or .jmm when missing, and the extended name is checked
                // for overwriting again.
                if (chooser.getFileFilter().getDescription().
                    equals("XHTML+Time presentation")) {
                    copyResources(selectedFile.getParentFile(), null);
                    // The extension test ignores case: Show.HTML is kept as it is, while show
                    // becomes show.html.
                    if (!selectedFile.getAbsolutePath().toLowerCase().
                        endsWith(".html")) {
                        selectedFile = new File(selectedFile.getAbsolutePath() +
                                                ".html");
                        if (selectedFile.exists()) {
                            int selection = JOptionPane.showConfirmDialog(null,
                                    "Attention ! the file exists\n" +
                                    selectedFile.getAbsolutePath() + "\n Would you like to overwrite it?",
                                    "JM-Mobile", JOptionPane.YES_NO_OPTION);
                            if (selection == JOptionPane.NO_OPTION) {
                                return;
                            }
                        }
                    }

                    // check z-index
                    SpatialElement sp = document.getDocumentModel().getSpatialElement();
                    sp.assignZIndex(0);

                    // logAt receives the Res folder beside the output and 0 for this format; the
                    // SMIL branch passes 1.
                    viewManager.getExecutionView().getExecutionDocument().
                            logAt(selectedFile.getParentFile().getAbsolutePath() +
                                            "/Res/", 0);
                    XSLTBasedExport.exportDocument(document, selectedFile,
                                                   "text/xhtml+smil", null, encoding, false);

                } else if (chooser.getFileFilter().getDescription().
                           equals("Real SMIL2.0 presentation")) {
                    copyResources(selectedFile.getParentFile(), null);
                    if (!selectedFile.getAbsolutePath().toLowerCase().
                        endsWith(".smil")) {
                        selectedFile = new File(selectedFile.getAbsolutePath() +
                                                ".smil");
                        if (selectedFile.exists()) {
                            int selection = JOptionPane.showConfirmDialog(null,
                                    "Attention the file exists!\n" +
                                    selectedFile.getAbsolutePath() + "\n Would you like to overwrite it?",
                                    "JM-Mobile", JOptionPane.YES_NO_OPTION);
                            if (selection == JOptionPane.NO_OPTION)
                                return;
                        }
                    }

                    viewManager.getExecutionView().getExecutionDocument().
                            logAt(selectedFile.getParentFile().getAbsolutePath() +
                                            "/Res/", 1);

                    XSLTBasedExport.exportDocument(document, selectedFile,
                                                   "text/smil20", null, encoding, false);
                } else if (chooser.getFileFilter().getDescription().
                           equals("Java Multimedia Document for jmmobile browser")) {
                    copyResources(selectedFile.getParentFile(), null);
                    if (!selectedFile.getAbsolutePath().toLowerCase().
                        endsWith(".jmm")) {
                        selectedFile = new File(selectedFile.getAbsolutePath() +
                                                ".jmm");
                        if (selectedFile.exists()) {
                            int selection = JOptionPane.showConfirmDialog(null,
                                    "Attention the file exists!\n" +
                                    selectedFile.getAbsolutePath() + "\n Would you like to overwrite it?",
                                    "JM-Mobile", JOptionPane.YES_NO_OPTION);
                            if (selection == JOptionPane.NO_OPTION)
                                return;
                        }
                    }

                    // check z-index
                    SpatialElement sp = document.getDocumentModel().getSpatialElement();
                    sp.assignZIndex(0);

                    XSLTBasedExport.exportDocument(document, selectedFile,
                                                   "app/jmm", null, encoding, false);
                } else if (chooser.getFileFilter().getDescription().equals(
                        "SMIL Basic presentation") ||
                           chooser.getFileFilter().getDescription().equals(
                                   "Flash Animation") ||
                           chooser.getFileFilter().getDescription().equals(
                                   "Java XLet Application for STB") ||
                           chooser.getFileFilter().getDescription().equals(
                                   "Java Applet/Application") ||
                           chooser.getFileFilter().getDescription().equals(
                                   "MPEG-4 XMT-O")) {
                    // These formats are listed but only produce a not-implemented warning.
                    ErrorDisplay.reportWarningFor(null,
                                                  "export()",
                                                  16,
                                                  1,
                                                  "!\n\nexport to <" +
                                                  chooser.getFileFilter().getDescription() +
                                                  "> is not implemented yet!\n" +
                                                  "\nIf your project really needs to export to this format, please contact us at: <support@vendor.example>",
                                                  true);
                } else {
                    ErrorDisplay.reportWarningFor(this,
                                                  "export()",
                                                  16,
                                                  1,
                                                  ", Sorry! Format not supported\n\n" +
                                                  "Export to: <" +
                                                  chooser.getFileFilter().getDescription() +
                                                  ">\n", true);
                }
            }
        }
    }

    /**
     * Builds the export chooser. With no filter it offers HTML, SMIL 2.0, SMIL, XML, Flash and
     * Xlet filters and preselects the Java filter. The MIDlet filter reaches here only for a
     * project whose platform is not MIDlet, since exportDocument handles the other case, so it is
     * reported and null returned. Any other filter is added and preselected.
     */
    private static JFileChooser createExportChooser(FileFilter pFF) {
        JFileChooser chooser = new JFileChooser(ApplicationManager.currentDirectory);
        chooser.setDialogType(JFileChooser.SAVE_DIALOG);
        chooser.setDialogTitle("Export to");
        FileFilter ff;
        if (pFF == null) {
            chooser.addChoosableFileFilter(HtmlFileFilter.getInstance());
            chooser.addChoosableFileFilter(SmilFileFilter2.getInstance());
            chooser.addChoosableFileFilter(SmilFileFilter.getInstance());
            chooser.addChoosableFileFilter(XmlFileFilter.getInstance());
            chooser.addChoosableFileFilter(FlashFileFilter.getInstance());
            chooser.addChoosableFileFilter(JavaXletFileFilter.getInstance());
            ff = JavaFileFilter.getInstance();
        } else if (pFF.getDescription().equals(
                "Java MIDLet Application for mobile device")) {
            ErrorDisplay.
                    reportErrorFor(null, "export()", 16,
                                   12,
                                   "export to <Java MIDLet Application for mobile device>" +
                                   "\n\nYour project has been used a platform profile different with <Java MIDLet Application for mobile device>" +
                                   "\nIf you want create a project for mobile device please contact us at <support@vendor.example>"
                                   ,
                                   true);
            return null;
        } else {
            ff = pFF;
        }
        chooser.addChoosableFileFilter(ff);
        chooser.setFileFilter(ff);
        return chooser;
    }

    /**
     * Prefixes mediaDir to the file name of every FileName under the content group, the
     * BackgroundImage of the spatial element and its descendants, and every ListImage and
     * FillImage under the actor group. An empty file name is left as it is. A query error is
     * printed and stops the rewriting there.
     */
    private void rewriteResourcePaths(String mediaDir) {
        final String XPATH_FILENAME = ".//:*/@:FileName";
        Node node;
        try {
            NodeIterator actors = XPathAPI.selectNodeIterator(document.
                    getDocumentModel().getContentGroup(), XPATH_FILENAME, document);
            node = actors.nextNode();
            while (node != null) // media element
            {
                // With mediaDir Res/, a FileName whose getFileName result is clip.mpg becomes
                // Res/clip.mpg.
                String fn = FileUtils.getFileName(
                        node.getNodeValue().trim());
                if (!fn.equals("")) {
                    ( (BaseAttr) node).getOwnerElement().setAttribute("FileName", mediaDir + fn);
                }
                node = actors.nextNode();
            }
            // also search for BackgroundImage parameter
            NodeIterator actorsBack = XPathAPI.selectNodeIterator(document.
                    getDocumentModel().getSpatialElement(),
                    "./@:BackgroundImage", document);
            node = actorsBack.nextNode();
            if (node != null) {
                String fileName = FileUtils.getFileName(
                        node.getNodeValue().trim());
                if (!fileName.equals("")) {
                    ( (BaseAttr) node).getOwnerElement().setAttribute("BackgroundImage",
                            mediaDir + fileName);
                }
            }
            // also search for BackgroundImage parameter from children
            actorsBack = XPathAPI.selectNodeIterator(document.getDocumentModel().getSpatialElement(),
                    ".//:*/@:BackgroundImage", document);
            node = actorsBack.nextNode();
            while (node != null) {
                String fileName = FileUtils.getFileName(
                        node.getNodeValue().trim());
                if (!fileName.equals("")) {
                    ( (BaseAttr) node).getOwnerElement().setAttribute("BackgroundImage",
                            mediaDir + fileName);
                }

                node = actorsBack.nextNode();
            }

            // also search for ListImage parameter from children
            actorsBack = XPathAPI.selectNodeIterator(document.getDocumentModel().getActorGroup(),
                    ".//:*/@:ListImage", document);
            node = actorsBack.nextNode();
            while (node != null) {
                String fileName = FileUtils.getFileName(
                        node.getNodeValue().trim());
                if (!fileName.equals("")) {
                    ( (BaseAttr) node).getOwnerElement().setAttribute("ListImage",
                            mediaDir + fileName);
                }

                node = actorsBack.nextNode();
            }

            // also search for FillImage parameter from children
            actorsBack = XPathAPI.selectNodeIterator(document.getDocumentModel().getActorGroup(),
                    ".//:*/@:FillImage", document);
            node = actorsBack.nextNode();
            while (node != null) {
                String fileName = FileUtils.getFileName(
                        node.getNodeValue().trim());
                if (!fileName.equals("")) {
                    ( (BaseAttr) node).getOwnerElement().setAttribute("FillImage",
                            mediaDir + fileName);
                }

                node = actorsBack.nextNode();
            }
        } catch (TransformerException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Copies every media file the document references into a Res folder under pParent, creating
     * the folder or throwing RuntimeException if it cannot. Paths are gathered trimmed: the extra
     * names from copies first, then FileName, BackgroundImage, FillImage and ListImage values,
     * skipping repeats. Each is resolved to a URL by the first element of the actor group and
     * copied into Res under its file name.
     */
    private void copyResources(File pParent, String[] copies) {
        // append media element attribute: FileName.
        final String XPATH_FILENAME = ".//:*/@:FileName";
        Node node;

        File eBase = new File(pParent, "Res");
        if (!eBase.exists()) {
            boolean created = eBase.mkdir();
            if (!created) {
                throw new RuntimeException("ERROR!!!: Directory [" + FileUtils.getDisplayPath(eBase)
                        +
                        "]can not be created.");
            }
        }

        try {
            // first get the resource FileName and copy
            NodeIterator actors = XPathAPI.selectNodeIterator(document.
                    getDocumentModel().getContentGroup(), XPATH_FILENAME, document);
            List<String> actorsOld = new ArrayList<String>(20);
            if (copies != null && copies.length > 0) {
                for (String key : copies) {
                    actorsOld.add(key);
                }
            }

            node = actors.nextNode();
            if (node != null) {
                // media element
                actorsOld.add(node.getNodeValue().trim());

                Node n = node;
                do {
                    n = actors.nextNode();
                    if ( (n != null) &&
                        !actorsOld.contains(n.getNodeValue().trim())) {
                        actorsOld.add(n.getNodeValue().trim());
                    }
                } while (n != null);
            }
            // also search for BackgroundImage parameter
            NodeIterator actorsBack = XPathAPI.selectNodeIterator(document.
                    getDocumentModel().getSpatialElement(),
                    "./@:BackgroundImage",
                    document);
            node = actorsBack.nextNode();
            if (node != null) {
                if (!actorsOld.contains(node.getNodeValue().trim())) {
                    actorsOld.add(node.getNodeValue().trim());
                }
            }

            // also search for BackgroundImage parameter from children
            actorsBack = XPathAPI.selectNodeIterator(document.getDocumentModel().
                    getSpatialElement(),
                    ".//:*/@:BackgroundImage",
                    document);
            node = actorsBack.nextNode();

            while (node != null) {
                if (!actorsOld.contains(node.getNodeValue().trim())) {
                    actorsOld.add(node.getNodeValue().trim());
                }
                node = actorsBack.nextNode();
            }

            // also search for FillImage parameter from children
            actorsBack = XPathAPI.selectNodeIterator(document.getDocumentModel().
                    getActorGroup(),
                    ".//:*/@:FillImage",
                    document);
            node = actorsBack.nextNode();

            while (node != null) {
                if (!actorsOld.contains(node.getNodeValue().trim())) {
                    actorsOld.add(node.getNodeValue().trim());
                }

                node = actorsBack.nextNode();
            }

            // also search for ListImage parameter from children
            actorsBack = XPathAPI.selectNodeIterator(document.getDocumentModel().
                    getActorGroup(),
                    ".//:*/@:ListImage",
                    document);
            node = actorsBack.nextNode();

            while (node != null) {
                if (!actorsOld.contains(node.getNodeValue().trim())) {
                    actorsOld.add(node.getNodeValue().trim());
                }

                node = actorsBack.nextNode();
            }
            // copy
            if (!actorsOld.isEmpty()) {
                FileCopier copyer = new FileCopier();

                EmanNode docBody = (EmanNode) document.getDocumentModel().getActorGroup().
                                   getFirstChild();
                String absoluteFileName;
                File destFile;
                URL srcURL;
                int result;
                // The outer loop runs once; it only gives the copy loop a place to stop.
                // stateOfOver carries a yes-to-all or no-to-all answer, as 1 or 2, into the later
                // copyResource calls, and STOP ends the copying. A failed copy shows a message and
                // the loop goes on.
                for (int stateOfOver = 0;;) {
                    for (String mediaPath : actorsOld) {
                        destFile = new File(eBase,
                                      FileUtils.getFileName(mediaPath));

                        srcURL = docBody.castToURL(mediaPath);
                        // A path the document cannot turn into a URL is skipped without a message.
                        if (srcURL == null) {
                            continue;
                        }

                        absoluteFileName = FileUtils.urlToPath(srcURL);
                        absoluteFileName = FileUtils.getFileName(
                                absoluteFileName);
                        result = FileUtils.copyResource(copyer,
                                null, absoluteFileName,
                                absoluteFileName, srcURL, destFile,
                                stateOfOver);
                        if (result == -1) {
                            JOptionPane.showMessageDialog(null,
                                                          "The file\n" +
                                                          mediaPath +
                                                          "could not be copied!\n" +
                                                          "You have to manually copy it into",
                                                          "EMAN",
                                                          JOptionPane.ERROR_MESSAGE);
                        } else if (result == FileUtils.YES_TO_ALL) {
                            stateOfOver = 1;
                        } else if (result == FileUtils.NO_TO_ALL) {
                            stateOfOver = 2;
                        } else if (result == FileUtils.STOP) {
                            break;
                        }

                    }
                    break;
                }
                // finish runs once after all copies, including after STOP.
                copyer.finish();
            }
        } catch (TransformerException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * In mode 0 the handler writes the document to its file, the document is marked clean and its
     * temp_ copy deleted; in any other mode, such as a freshly loaded default template, the user
     * picks a file through saveDocumentAsChecked.
     */
    private void saveDocument() {
        if (document.getMode() == 0) {
            document.getDocumentHandler().save(document);
            setDirty(false);
            // delete temp file
            File tempFile = new File(getTempFileName());
            if (tempFile.exists())
                tempFile.delete();
        } else {
            saveDocumentAsChecked();
        }
    }

    /**
     * Adds a node to the selection with the nodes tied to it, marks them selected and tells the
     * views with a SelectEvent at priority 1. A logic element brings its temporal and space
     * elements; a leaf logic element is treated as a LinkedLogicElement and also brings its
     * content actor and link element. A node already selected is not added or announced again, and
     * null does nothing.
     */
    public final void selectNode(Node pNode) {
        DocumentHandler handler = getDocumentHandler();
        if (pNode == null)
            return;
        if (handler.nodes.indexOf(pNode) == -1) {
            handler.addNode(pNode);
            BaseNode bnode = (BaseNode) pNode;
            if (bnode.isLogicElement()) {
                if (( (LogicElement) pNode).getTemporalElement
                () !=
                    null)
                    handler.addNode(
                            ( (LogicElement) pNode).getTemporalElement
                            ());
                if ( ( (LogicElement) pNode).findSpaceElement() != null) {
                    handler.addNode( ( (LogicElement) pNode).findSpaceElement());
                }
                if ( ( (LogicElement) pNode).isLeafElement()) {
                    ActorDefElement content = ( (LinkedLogicElement) pNode).
                                              getContentElement();
                    if (content != null)
                        handler.addNode(content);
                    EmanNode link = ( (LinkedLogicElement)
                                     pNode).getLinkElement();
                    if (link != null) {
                        handler.addNode(link);
                        link.secletedNode();
                    }
                }
            }
            try {
                ( (EmanNode) bnode).secletedNode();
            } catch (ClassCastException e) {
                e.printStackTrace();
                ErrorDisplay.
                        traceMessage(pNode, "selectNode(Node pNode)",
                                     0,
                                     " Error to debug");
            }
            SelectEvent event = SelectEvent.obtainSelect(eventDispatcher, pNode);
            getViewManager().getEventHandler().enqueue(event,
                    (short) 1);
        }
        // Dialogs refresh on every call; then the pick goes to the fine-grained window when it is
        // shown, or else to the handler's parameter dialog when that is visible.
        updateDialogs();
        // for fine grained synchronizations dialog
        if (fineGrainedDialog != null && fineGrainedDialog.isShown())
            fineGrainedDialog.onNodeSelected(pNode);
        else {
            if (handler instanceof EmanDocHandler) {
                EmanDocHandler docHandler = (EmanDocHandler) handler;
                if (docHandler.paramsDialog != null && docHandler.paramsDialog.isVisible()) {
                    docHandler.paramsDialog.updateFromNode(pNode);
                }
            }
        }
    }

    /**
     * The window opened by the last fine-grained integration, replaced by each new one; selectNode
     * and selectNodeQuietly pass picks to it while it is shown.
     */
    private FineGrainedDialog fineGrainedDialog;

    // selects a node without dispatching a selection event
    private void selectNodeQuietly(Node pNode) {
        // Besides sending no event, this differs from selectNode in that the node itself is not
        // marked selected, any LinkedLogicElement brings its content, and its link element is
        // marked selected but taken out of the list. Event 2041 uses it for multi-selection.
        DocumentHandler handler = getDocumentHandler();
        if (pNode == null)
            return;
        if (handler.nodes.indexOf(pNode) == -1) {
            handler.addNode(pNode);
            if ( ( (BaseNode) pNode).isLogicElement()) {
                if (( (LogicElement) pNode).getTemporalElement
                () !=
                    null)
                    handler.addNode(
                            ( (LogicElement) pNode).getTemporalElement
                            ());
                if ( ( (LogicElement) pNode).findSpaceElement() != null) {
                    handler.addNode( ( (LogicElement) pNode).findSpaceElement());
                }

                if (pNode instanceof LinkedLogicElement) {
                    ActorDefElement content = ( (LinkedLogicElement) pNode).
                                              getContentElement();
                    if (content != null)
                        handler.addNode(content);
                    EmanNode link = ( (LinkedLogicElement)
                                     pNode).getLinkElement();
                    if (link != null) {
                        handler.removeNode(link);
                        link.secletedNode();
                    }
                }
            }
        }
        updateDialogs();
        // for fine grained synchronizations dialog
        if (fineGrainedDialog != null && fineGrainedDialog.isShown())
            fineGrainedDialog.onNodeSelected(pNode);
        else {
            if (handler instanceof EmanDocHandler) {
                EmanDocHandler docHandler = (EmanDocHandler) handler;
                if (docHandler.paramsDialog != null && docHandler.paramsDialog.isVisible()) {
                    docHandler.paramsDialog.updateFromNode(pNode);
                }
            }
        }
    }

    /**
     * With null, every selected node gets a deselect event and the list is emptied, without
     * unmarking the nodes or their linked ones. With a node, it is removed only if selected, along
     * with its temporal, space, content and link nodes; the node and its link are unmarked and one
     * deselect event is queued. Dialogs refresh either way.
     */
    public final void deselectNode(Node pNode) {
        List _commutanListeners = getDocumentHandler().nodes;
        if (pNode == null) {
            int i, size = _commutanListeners.size();
            SelectEvent event;
            for (i = 0; i < size; i++) {
                event = SelectEvent.obtainDeselect(eventDispatcher,
                                                        (Node)
                                                        _commutanListeners.get(i));
                getViewManager().getEventHandler().enqueue(event,
                        (short) 1);
            }
            _commutanListeners.clear();
        } else if (_commutanListeners.indexOf(pNode) != -1) {
            getDocumentHandler().removeNode(pNode);
            if ( ( (BaseNode) pNode).isLogicElement()) {
                if (( (LogicElement) pNode).getTemporalElement
                () !=
                    null)
                    getDocumentHandler().removeNode(
                            ( (LogicElement) pNode).getTemporalElement
                            ());
                if ( ( (LogicElement) pNode).findSpaceElement() !=
                    null) {
                    getDocumentHandler().removeNode( ( (LogicElement) pNode).
                                           findSpaceElement());
                }
                if ( ( (LogicElement) pNode).isLeafElement()) {
                    ActorDefElement content = ( (LinkedLogicElement) pNode).getContentElement();
                    if (content != null)
                        getDocumentHandler().removeNode(content);
                    EmanNode link = ( (LinkedLogicElement)
                                     pNode ).getLinkElement();
                    if (link != null) {
                        getDocumentHandler().removeNode(link);
                        link.unSecletedNode();
                    }
                }
            }
            try {
                ( (EmanNode) pNode).unSecletedNode();
            } catch (ClassCastException e) {
                e.printStackTrace();            }
            SelectEvent event = SelectEvent.obtainDeselect(eventDispatcher,
                    pNode);
            // we dispatch unselect command
            getViewManager().getEventHandler().enqueue(event,
                    (short) 1);
        }
        updateDialogs();

        // When the selection ends up empty, the handler's firstRequest and secondRequest flags are
        // set back to true.
        if (getDocumentHandler().nodes.isEmpty()) {
            getDocumentHandler().firstRequest = true;
            getDocumentHandler().secondRequest = true;
        }
    }

    public final DocumentHandler getDocumentHandler() {
        return document.getDocumentHandler();
    }

    /**
     * Puts temp_ before the last path part and drops a leading slash: /home/u/a.eman gives
     * home/u/temp_a.eman, and a.eman gives temp_a.eman.
     */
    private String getTempFileName() {
        String name = document.getFilePath();
        String tempName = name.substring(0, name.lastIndexOf("/") + 1)
                          + "temp_" +
                          name.substring(name.lastIndexOf("/") + 1,
                                         name.length());
        if (tempName.startsWith("/")) {
            tempName = tempName.substring(1);
        }
        return tempName;
    }

    /**
     * Disposes every dialog and empties the table, so showDialog builds fresh ones for the next
     * document.
     */
    private void disposeDialogs() {
        Enumeration enumDialog = dialogs.keys();
        while (enumDialog.hasMoreElements())
            ( (GeneralDialog) dialogs.remove(enumDialog.nextElement())).dispose();
    }

    /**
     * Closing the last view or the main application view asks whether to save, and a cancelled
     * answer stops the event's dispatch; other views close without asking.
     */
    private void handleCloseRequest(ViewEvent pViewEvent) {
        if (viewManager.getViews().size() == 1 ||
            pViewEvent.getView().isMainApplicationView())
            if (canClose(true) == JOptionPane.CANCEL_OPTION)
                pViewEvent.stopDispatch();
    }

    /**
     * Removes the selected logic elements: each is recorded in the undo history as a removal, then
     * the handler applies the given propagation flags to it; edit.cut passes
     * EmanDocHandler.fullDependency.
     */
    private void removeLogicElements(boolean[] propagationPath) {
        // The size is read on every pass, so removals that shrink the selection during the loop
        // keep the index in range.
        int i;
        BaseNode node;
        for (i = 0; i < getListeners().size(); i++) {
            if (getListeners().get(i) instanceof LogicElement) {
                node = (BaseNode) getListeners().get(i);
                undoManager.recordEdit(node,
                                            "EditionManager_remove");
                document.getDocumentHandler().applyNodeFlags(node, propagationPath);
            }
        }
    }

    /**
     * Inserts a named actor where the selection points: selected spatial non-region, temporal
     * non-interval, group and container group nodes become the handler's overrides, later ones of
     * a kind replacing earlier ones. Unlike insertMedia, selected logic elements are not used.
     */
    private ActorDefElement createNamedElement(String pUri) {
        int i, size = getListeners().size();
        BaseNode node;
        EmanDocHandler handler = (EmanDocHandler) document.
                                 getDocumentHandler();
        for (i = 0; i < size; i++) {
            node = (BaseNode) getListeners().get(i);
            if (EmanDocument.isSpatialNonRegion(node)) {
                handler.setSpatialOverride((SpatialElement) node);
            } else if (EmanDocument.isTemporalNonInterval(node)) {
                handler.setTemporalOverride((TemporalElement) node);
            } else if (EmanDocument.isAGroup(node)) {
                handler.setElementOverride((GroupNode) node);
            } else if (EmanDocument.isCGroup(node)) {
                handler.setCgroupOverride((ContainerGroupElement)
                                 node);
            }
        }
        return handler.insertActorByName(pUri);
    }

    /**
     * Uses the same placement rules as createNamedElement, but the actor is inserted inside
     * pTemporal.
     */
    private ActorDefElement createTimedElement(String pUri, TemporalInterval pTemporal) {
        int i, size = getListeners().size();
        BaseNode node;
        EmanDocHandler handler = (EmanDocHandler) document.
                                 getDocumentHandler();
        for (i = 0; i < size; i++) {
            node = (BaseNode) getListeners().get(i);
            if (EmanDocument.isSpatialNonRegion(node)) {
                handler.setSpatialOverride((SpatialElement) node);
            } else if (EmanDocument.isTemporalNonInterval(node)) {
                handler.setTemporalOverride((TemporalElement) node);
            } else if (EmanDocument.isAGroup(node)) {
                handler.setElementOverride((GroupNode) node);
            } else if (EmanDocument.isCGroup(node)) {
                handler.setCgroupOverride((ContainerGroupElement)
                                 node);
            }
        }
        return handler.insertActorIn(pUri, pTemporal);
    }

    /**
     * Inserts a content element of the given type inside the first selected container group,
     * passing null as the container override when none is selected. On success, standalone inner
     * views are taken out of their windows. Returns null when insertion fails.
     */
    private EmanNode findOrCreateMediaNode(String type) {
        ContainerGroupElement cgElement = null;
        if (getListeners().size() > 0) {
            int i, size = getListeners().size();
            Node node;
            for (i = 0; i < size; i++) {
                node = (Node) getListeners().get(i);
                if (EmanDocument.isCGroup(node)) {
                    cgElement = (ContainerGroupElement) node;
                    break;
                }
            }
        }
        ( (EmanDocHandler) document.getDocumentHandler()).setCgroupOverride(cgElement);
        MediaNode mn = ((EmanDocHandler) document.getDocumentHandler()).
                       insertContent(type);
        if (mn != null) {
            // remove the standalone inner views
            Vector views = viewManager.getViews();
            BasicView bw;
            ViewPanel shell;
            for (int i = 0; i < views.size(); i++) {
                bw = (BasicView) views.elementAt(i);
                shell = bw.getKaomiPanel();
                if (shell != null && shell.isStandalone() &&
                    shell.getWindow() != null) {
                    shell.getWindow().removeView(shell);
                }
            }
        }
        return mn;
    }

    /**
     * Hands the insertion of a composite operator named by the command's suffix to the handler.
     */
    private Element createCompositeElement(String pGroupName) {
        return ( (EmanDocHandler) document.getDocumentHandler()).
                insertOperator(pGroupName);
    }

    /**
     * Replaces the current document with the one at pURL; the old document's dialogs, selection,
     * nodes and undo history go first. A null URL loads the default template. If parsing fails
     * while a document existed, the default template is loaded instead, unless the failed URL is
     * the template itself, which reports an installation error and exits the process. If parsing
     * fails with no earlier document, null is returned.
     */
    private XmlDocument loadFromUrl(URL pURL) {
        if (document != null) {
            disposeDialogs();
            deselectNode(null);
            document.destroyNode();
            undoManager.clear();
        }
        if (pURL == null)
            createDocumentOfType("Eman");
        else {
            DomDocumentLoader.namespaceAware = true;
            XmlDocument doc = (XmlDocument) parser.loadDocument(pURL);
            if (doc == null) {
                if (document != null) { // a problem occurs with new file
                    // Files are compared by URL path: a failed load of a URL whose getFile()
                    // equals the template's is fatal.
                    if (defaultDocumentUrl == null
                            || !pURL.getFile().equals(defaultDocumentUrl.getFile())) {
                        // return to the default document
                        return createDocumentOfType("Eman");
                    } else { /* if any problem occurs, there is no way to work, exit */
                        ErrorDisplay.
                                reportErrorFor(this, "loadDocument(URL pURL)",
                                               8,
                                               2,
                                               "Installation error : cannot load default document(" +
                                               ResourceManager.defaultFile + ")", true);
                        System.exit( -1);
                    }
                }
            } else {
                setDocument(doc);
                // The URL is compared by reference, not equals; a match sets mode 1, which makes
                // saveDocument ask for a new file.
                if (document.getDocumentUrl() == defaultDocumentUrl)
                    document.setMode(1, document.isStrictMode());
                viewManager.updateViewsFor(document);
                setDirty(false);
            }
        }
        return document;
    }

    /**
     * Refreshes every open dialog after a selection or document change; a dialog that is not
     * visible is disposed but kept in the table for showDialog to reuse.
     */
    private void updateDialogs() {
        Enumeration entries = dialogs.keys();
        while (entries.hasMoreElements()) {
            Integer key = (Integer) entries.nextElement();
            System.out.println("************* updateAllDialogs: " + key);
            GeneralDialog dialog = (GeneralDialog) dialogs.get(key);
            dialog.refresh();
            if (!dialog.isVisible())
                dialog.dispose();
        }
    }

    /**
     * Queues a 2007 SelectEvent on the view manager's handler for each selected node;
     * reloadDocument uses it to announce the restored selection.
     */
    private void refreshSelectionEvents() {
        int i;
        SelectEvent event;
        for (i = 0; i < getDocumentHandler().getNodes().size(); i++) {
            event = SelectEvent.poolObtain(eventDispatcher,
                                                   2007,
                                                   (Node)
                                                   getDocumentHandler().getNodes().get(i));
            getViewManager().getEventHandler().enqueue(event,
                    (short) 1);
        }
    }

    /**
     * Collects the IDs of children named videocontent in any case, descending only into
     * ContainerGroupElement children. For a content group holding container cg1 with VideoContent
     * v1, a VideoContent v2, and another element holding VideoContent v3, the result is v1, v2.
     */
    private void collectVideoIds(BaseNode doc, ArrayList vids) {
        BaseNode body;
        int i;
        for (i = 0; i < doc.getChildNodes().getLength(); i++) {
            if ( (doc.getChildNodes().item(i) instanceof ContainerGroupElement)) {
                body = (BaseNode) doc.getChildNodes().item(i);
                collectVideoIds(body, vids);
            } else {
                if (doc.getChildNodes().item(i).getNodeName().equalsIgnoreCase(
                        "videocontent"))
                    vids.add( ( (EmanNode) doc.getChildNodes().item(i)).getID());
            }
        }
    }

    /**
     * Same walk as collectVideoIds, for children named audiocontent.
     */
    private void collectAudioIds(BaseNode doc, ArrayList vids) {
        BaseNode body;
        int i;
        for (i = 0; i < doc.getChildNodes().getLength(); i++) {
            if ( (doc.getChildNodes().item(i) instanceof ContainerGroupElement)) {
                body = (BaseNode) doc.getChildNodes().item(i);
                collectAudioIds(body, vids);
            } else {
                if (doc.getChildNodes().item(i).getNodeName().equalsIgnoreCase(
                        "audiocontent"))
                    vids.add( ( (EmanNode) doc.getChildNodes().item(i)).getID());
            }
        }
    }

}
