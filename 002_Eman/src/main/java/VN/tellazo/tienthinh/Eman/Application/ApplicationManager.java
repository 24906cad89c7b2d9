/*
 * Acts as the application's central controller: it receives events in processEvent, turns command
 * strings into actions, and keeps the list of open document models and the list of recent files.
 * The private constructor checks the licence, opens the first window, loads the recent list from
 * RecentFile.txt and creates the EventDispatcher. The public constructor then either creates a
 * default document or opens the given URL. All opening paths (dialog, recent-file reopen, link,
 * reload) lead into loadDocument, which picks DocumentManager or UntitledDocument from the file
 * extension and records each successful load with setSource. Closing the last document with exit
 * set writes the recent list back and ends the process.
 */
package VN.tellazo.tienthinh.Eman.Application;

import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;
import VN.tellazo.tienthinh.Eman.Controls.View.BasicView;
import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import VN.tellazo.tienthinh.Eman.Environment.Events.DocumentEvent2;
import VN.tellazo.tienthinh.Eman.Environment.Events.EmanEvent;
import VN.tellazo.tienthinh.Eman.Environment.Events.EventDispatcher;
import VN.tellazo.tienthinh.Eman.Environment.Events.EventProcessor;
import VN.tellazo.tienthinh.Eman.Environment.Events.ValueEvent;
import VN.tellazo.tienthinh.Eman.Environment.Interactions.Dialog.MemoryUsageDialog;
import VN.tellazo.tienthinh.Eman.Environment.Interactions.Menus.MenuDefinition;
import VN.tellazo.tienthinh.Eman.Environment.Interactions.Menus.ResourceMenuBar;
import VN.tellazo.tienthinh.Eman.Models.Document.DocumentManager;
import VN.tellazo.tienthinh.Eman.Models.Document.DocumentModel;
import VN.tellazo.tienthinh.Eman.Models.Document.UntitledDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.XmlDocument;
import VN.tellazo.tienthinh.Eman.Utils.FileChooser.ExtensionFileView;
import VN.tellazo.tienthinh.Eman.Utils.ArrayListPool;
import VN.tellazo.tienthinh.Eman.Views.Window.WindowManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.ListIterator;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

/**
 * Also serves as the EmanApplicationModel passed to each DocumentManager and UntitledDocument it
 * creates, so those models can reach back into this manager.
 */
public final class ApplicationManager implements EventProcessor, EmanApplicationModel {

    /**
     * Set only after the licence check passes; the public constructor returns early while it is
     * still null.
     */
    private EventDispatcher eventDispatcher = null;

    /**
     * The list of recent files opened by the user
     */
    private List recentFiles;
    /**
     * Kept in opening order: quit walks it from index 0, and a closeDocument call with exit set
     * that empties it ends the process.
     */
    private List openDocuments;//Document models
    /**
     * Written and read only through setLayouts and getLayouts.
     */
    private List menuItems;

    /**
     * Shared start folder for the file chooser. Construction resets it to the resource base path,
     * and later opens through the dialog or a URL move it to the folder last used.
     */
    public static File currentDirectory = new File(".");
    public static final ArrayListPool defaultSize = new ArrayListPool(25, 30);
    private LicenseChecker licenseChecker;
    /**
     * Built by showSplash and disposed by hideSplash. Both open paths queue hideSplash on the
     * event thread, and hideSplash sets this back to null.
     */
    private JWindow splashWindow = null;

    /**
     * After the base setup, a null URL gives a default "Eman" document. A file URL first makes its
     * parent folder the chooser's start folder; for example, file:/home/u/a.eman sets
     * currentDirectory to /home/u before the document is opened.
     */
    public ApplicationManager(URL url, JLabel progressBar) {
        this(progressBar);
        if (eventDispatcher == null) {
            return;
        }
        if (url == null) {
            createDocument("Eman");
            return;
        }
        if (url.getProtocol().equals("file")) {
            currentDirectory = new File(url.getFile()).getParentFile();
        }
        openDocument(url);
    }

    /**
     * When validateLicense fails, retryInstall gets one more try, and a second failure exits the
     * process. loadRecentFiles runs before the "listrecentfile" menu definition is registered, so
     * getPages has a list to return. openDocuments is created here so that the public constructor
     * can add a document to it.
     */
    private ApplicationManager(JLabel progressBar) {
        //Issue for checking key
        licenseChecker = new LicenseChecker();
        boolean verifiedOk = licenseChecker.validateLicense();
        if (!verifiedOk) {
            verifiedOk = licenseChecker.retryInstall();
        }
        if (verifiedOk) {
            progressBar.setText(licenseChecker.getStatusMessage());

            new WindowManager();
            WindowManager.getInstance().newWindow((ActionListener) null);

            //InitResource
            loadRecentFiles();
            eventDispatcher = new EventDispatcher(this);
            this.openDocuments = new ArrayList();
            // Replaces the "." default with the resource base path, so the first dialog opens
            // there.
            currentDirectory = new File(ResourceManager.getInstance().getBasePath());
            //Show recent list
            ResourceMenuBar.registerDefinition(new MenuDefinition() {
                public final String getKey() {
                    return "listrecentfile";
                }

                public final List getItems() {
                    return getPages();
                }
            });

            SystemResources.saveAppProperties();
        } else {
            System.exit(0);
        }
    }

    public final EventDispatcher getEventBus() {
        return eventDispatcher;
    }

    public final LicenseChecker getLicense() {
        return licenseChecker;
    }

    public final List getPages() {
        return recentFiles;
    }

    /**
     * Dispatches on the command string carried by a ValueEvent. Prefix tests pass the text after
     * the prefix on; for example, "file.new.uiml" gives the media type "uiml", which
     * isSupportedExtension accepts, so a DocumentManager is created. Plain "file.new" does not
     * start with "file.new." and reaches its own branch. Strings that match no branch are ignored.
     */
    private void handleCommand(EmanEvent eve) {
        final String value = ((ValueEvent) eve).getValue();
        if (value.startsWith("file.new.")) {
            String mediaType = value.substring("file.new.".length());
            createDocument(mediaType);
        } else if (value.equals("file.new")) {
            createDocument("Eman");
        } else if (value.startsWith("file.new_from_template.")) {
            String templateUrl = value.substring("file.new_from_template.".length());
            loadFileIntoDocument(templateUrl, eve.getState());
        } else if (value.startsWith("file.reopen.")) {
            String url = value.substring("file.reopen.".length());
            openDocumentFromUrl(eve.getState(), url);
        } else if (value.equals("file.open")) {
            openDocumentWithDialog(eve.getState());
        } else if (value.equals("file.open_new_frame")) {
            openNewFrame();
        } else if (value.equals("edit.refresh")) {
            reloadDocument(eve.getState());
        } else if (value.equals("file.close")) {
            // The event's top processor is cast to the model to close, with exit set, so closing
            // the last document ends the process.
            closeDocument((DocumentModel) eve.topProcessor(), true);
        } else if (value.equals("french")) {
            setResource("fr", "FR");
        } else if (value.equals("english")) {
            setResource("en", "US");
        } else if (value.equals("file.quit")) {
            quit();
        } else if (value.equals("file.sys_info")) {
            showSystemInfo();
        } else if (value.equals("tools.instal_key_license")) {
            installLicenseKey();
        } else if (value.equals("tools.index_generating")) {
            //generating Rss indexing
            RssIndexGenerator rig = new RssIndexGenerator();
            rig.showDialog();
        }
    }

    private void installLicenseKey() {
        licenseChecker.retryInstall();
    }

    private static void setResource(String language, String country) {
        SystemResources.setLocale(language, country);
    }

    /**
     * Closes documents one at a time from the front of the list, skipping any that are not loaded.
     * The close that empties the list exits the process; a result of 2 from closeDocument stops the
     * loop and leaves the rest open.
     */
    private void quit() {
        int index = 0;
        while (openDocuments.size() > index) {
            DocumentModel model = (DocumentModel) openDocuments.get(index);
            int answer = closeDocument(model, true);
            if (answer == 2) {
                break;
            }
            // A result of 1 (model not loaded) leaves the model in the list, so the index moves
            // past it. On 0 the list shrinks, and the same index then names the next model.
            if (answer == 1) {
                index++;
            }
        }
    }

    /**
     * Returns 2 when canClose reports 2, 1 when the model is not loaded, and 0 when it was
     * removed. Removing the last document with exit set saves the recent list and ends the
     * process, so nothing after this call runs in that case.
     */
    private int closeDocument(DocumentModel model, boolean exit) {
        int response = model.canClose(true);
        if (response != 2) {
            if (model.isLoaded()) {
                openDocuments.remove(model);
                // loadDocument passes exit as false when one document replaces another, so the
                // list can become empty for a moment without the process ending.
                if (exit && openDocuments.isEmpty()) {
                    saveRecentFiles();
                    System.out.println("Exit application.");
                    System.exit(0);
                }
                System.gc();
            } else {
                return 1;
            }
        } else {
            return 2;
        }
        return 0;
    }

    private static void showSystemInfo() {
        MemoryUsageDialog.getInstance().setVisible(true);
    }

    public final void addView(final BasicView view) {
        view.extendMenuBar("file");
    }

    public final void setLayouts(List items) {
        this.menuItems = items;
    }

    public final List getLayouts() {
        return menuItems;
    }

    /**
     * Checks the licence again and exits if it fails. "Eman" passes isSupportedExtension, which
     * compares in lower case, so that media type gets a DocumentManager. For it, the video and
     * audio content menus are registered to read that model's content ids. The model joins
     * openDocuments before loadDocumentByName runs.
     */
    private void createDocument(String mediaType) {
        boolean isValidated = licenseChecker.verifyLicense();
        if (isValidated) {
            DocumentModel model;
            if (isSupportedExtension(mediaType)) {
                model = new DocumentManager(this);
            } else {
                model = new UntitledDocument(this);
            }
            openDocuments.add(model);
            if (mediaType.equals("Eman")) {
                final DocumentModel document = model;
                ResourceMenuBar.registerDefinition(new MenuDefinition() {
                    protected DocumentManager manager;

                    {
                        // This cast holds because only the "Eman" media type reaches here, and it
                        // always produced a DocumentManager above.
                        manager = (DocumentManager) document;
                    }

                    public final String getKey() {
                        return "videocontents";//Menu key
                    }

                    public final List getItems() {
                        return manager.getVideoContentIds();
                    }
                });
                ResourceMenuBar.registerDefinition(new MenuDefinition() {
                    protected DocumentManager manager;

                    {
                        manager = (DocumentManager) document;
                    }

                    public final String getKey() {
                        return "audiocontents";//Menu key
                    }

                    public final List getItems() {
                        return manager.getAudioContentIds();
                    }
                });
            }
            model.loadDocumentByName(mediaType);
        } else {
            System.exit(0);
        }
    }

    /**
     * Passing null makes ensureDocument add a fresh UntitledDocument, so the chosen file loads
     * into a new model instead of the current one.
     */
    private XmlDocument openNewFrame() {
        return openDocumentWithDialog(null);
    }

    /**
     * Builds the splash window but does not show it. The image comes from this class's resource,
     * with an optional white status line over it, and the window is centred on screen. The content
     * pane has a null layout, so every label needs explicit bounds. The message label is added
     * first, which keeps it drawn over the image. Example: a 400×300 image on a 1920×1080 screen
     * is placed at (760, 390).
     */
    private void showSplash(String statusMessage) {
        Dimension scrSize = Toolkit.getDefaultToolkit().getScreenSize();
        ImageIcon splashImage = new ImageIcon(getClass().getResource("jmmobileflash.png"));
        JLabel splashImageLabel = new JLabel(splashImage);
        int width = splashImage.getIconWidth();
        int height = splashImage.getIconHeight();

        splashWindow = new JWindow();
        splashWindow.getContentPane().setLayout(null);
        splashWindow.getContentPane().setPreferredSize(new Dimension(width, height));
        if (statusMessage != null && !statusMessage.equals("")) {
            JLabel messageLabel = new JLabel(statusMessage);
            messageLabel.setForeground(Color.WHITE);
            splashWindow.getContentPane().add(messageLabel);
            messageLabel.setBounds(2, 2, width - 4, 20);
        }
        splashWindow.getContentPane().add(splashImageLabel);
        splashImageLabel.setBounds(0, 0, width, height);
        splashWindow.setBounds((scrSize.width - width) / 2, (scrSize.height - height) / 2, width, height);

    }

    /**
     * Expects splashWindow to have been set by showSplash; it hides and disposes the window, then
     * clears the field.
     */
    private void hideSplash() {
        splashWindow.setVisible(false);
        splashWindow.dispose();
        splashWindow = null;
    }

    /**
     * Prepares the splash, then asks ensureDocument for a model. When that returns null, no dialog
     * appears and only the splash clean-up runs. After the user approves, the splash is shown on
     * the event thread, and the chosen file becomes a file: URL with forward slashes; for example,
     * C:\docs\a.eman becomes file:C:/docs/a.eman.
     */
    private synchronized XmlDocument openDocumentWithDialog(DocumentModel model) {
        //Prepare splash window
        showSplash(licenseChecker.getStatusMessage());
        model = ensureDocument(model);
        XmlDocument doc = null;
        if (model != null) {
            JFileChooser fc = new JFileChooser(currentDirectory);
            // Starts at -1 so that a chooser failure caught below counts as not approved.
            int returnVal = -1;
            try {
                fc.setDialogType(JFileChooser.OPEN_DIALOG);
                fc.setDialogTitle("Open a document");
                fc.setFileFilter(EmanFileFilter.getInstance());
                fc.setFileView(new ExtensionFileView(".eman"));
                returnVal = fc.showOpenDialog(null);
            } catch (ArrayIndexOutOfBoundsException ex) {
                ex.printStackTrace();
            }
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                SwingUtilities.invokeLater(new Runnable() {

                    public final void run() {
                        //Display Splash Screen
                        splashWindow.setVisible(true);
                    }
                });
                File file = fc.getSelectedFile();
                if (file != null) {
                    try {
                        URL userURL = new URL("file:" + file.getCanonicalPath().replace(File.separatorChar, '/'));
                        // Load errors are reported through ErrorDisplay and logged; the dialog
                        // path never throws to its caller.
                        doc = loadDocument(userURL, model);
                        currentDirectory = file.getParentFile();
                    } catch (MalformedURLException ex) {
                        ex.printStackTrace();
                        ErrorDisplay.reportError(1, 6, new Object[]{file});
                    } catch (IOException ex) {
                        ex.printStackTrace();
                        ErrorDisplay.traceMessage(this, "openDocument", 0, ex.toString());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        ErrorDisplay.traceMessage(this, "openDocument", 0, ex.toString());
                    }
                }
                // Runs whether or not the load worked: the chooser's final folder becomes the next
                // start folder and replaces the file's parent set above.
                currentDirectory = fc.getCurrentDirectory();
            }
        }
        // Queued after the show request, so on the event thread the splash is hidden only after it
        // was shown.
        SwingUtilities.invokeLater(new Runnable() {

            public final void run() {
                //Hide Splash screen
                hideSplash();
            }
        });
        return doc;
    }

    /**
     * Reloads from the URL stored in the model's XmlDocument through loadDocument, so the recent
     * list and content menus are updated as for a new open.
     */
    private synchronized XmlDocument reloadDocument(DocumentModel model) {
        model = ensureDocument(model);
        XmlDocument doc = null;
        if (model != null) {
            doc = loadDocument(((XmlDocument) model.getDom()).getDocumentUrl(), model);
        }
        return doc;
    }

    /**
     * Used for recent-file reopen with the stored URL string. On success, the parent of the URL's
     * path becomes the chooser's start folder. A malformed string is reported through
     * ErrorDisplay, and the splash is still hidden.
     */
    private synchronized XmlDocument openDocumentFromUrl(DocumentModel model, String urlString) {
        //Prepare splash window
        showSplash(licenseChecker.getStatusMessage());
        model = ensureDocument(model);
        XmlDocument doc = null;
        if (model != null) {
            SwingUtilities.invokeLater(new Runnable() {

                public final void run() {
                    //Display Splash Screen
                    splashWindow.setVisible(true);
                }
            });
            try {
                URL userURL = new URL(urlString);
                doc = loadDocument(userURL, model);
                currentDirectory = new File(userURL.getFile()).getParentFile();
            } catch (MalformedURLException ex) {
                ErrorDisplay.reportError(1, 6, new Object[]{urlString});
            }
        }
        SwingUtilities.invokeLater(new Runnable() {

            public final void run() {
                //Hide Splash screen
                hideSplash();
            }
        });
        return doc;
    }

    /**
     * Public entry point. It checks the licence again (exiting if it fails), then picks the model
     * from the text after the last dot of the URL's path. For example, file:/x/b.UIML gives
     * "UIML", which passes in lower case, so a DocumentManager is used. The model is added to
     * openDocuments only when loading returns a document. A path without a dot throws
     * IllegalArgumentException.
     */
    public final XmlDocument openDocument(URL url) {
        boolean isValidated = licenseChecker.verifyLicense();
        if (isValidated) {
            XmlDocument doc = null;
            DocumentModel model = null;
            int index = url.getFile().lastIndexOf(".");
            if (index != -1) {
                String extension = url.getFile().substring(index + 1);//get extension
                if (isSupportedExtension(extension)) {
                    model = new DocumentManager(this);
                } else {
                    model = new UntitledDocument(this);
                }
                doc = loadDocument(url, model);
                if (doc != null) {
                    openDocuments.add(model);
                }
            } else {
                throw new IllegalArgumentException("Argument need a URL with an extension, current URL=" + url.getPath());
            }
            return doc;
        }
        System.exit(0);
        return null;
    }

    public final void processEvent(EmanEvent event) {
        // The numeric event id selects the handler; ids with no case are ignored.
        switch (event.getID()) {
            case 2004://Open a command line URL document
                // The first argument must be a URL string. Without arguments, the user picks a
                // file through the dialog, using the event's state as the model.
                if ((event.getArgs() != null) && (event.getArgs().length > 0)) {
                    try {
                        URL url = new URL((String) (event.getArgs()[0]));
                        openDocument(url);
                    } catch (MalformedURLException ex) {
                        System.out.println("Erreur : " + ex);
                    }
                } else {
                    openDocumentWithDialog(event.getState());
                }
                break;
            case 2005://Close document request
                closeDocument(event.getState(), true);
                break;
            // Only hrefs ending in .eman or .EMAN are followed. Other non-empty hrefs get a
            // warning dialog, and an empty href does nothing. When resolving the href fails, the
            // raw href is tried as a local file path before a warning is reported.
            case 2006://Link event
                System.out.println("[ApplicationManager] EmanEventConstants.LINK_EVENT ");
                String urlString = ((DocumentEvent2) event).getLinkElement().getAttribute("href");
                if (!urlString.equals("")) {
                    //Check if extension is .eman
                    if (urlString.endsWith(".eman") || urlString.endsWith(".EMAN")) {
                        try {
                            // A relative href is resolved against the URL of the document holding the link.
                            URL base = ((XmlDocument) ((DocumentEvent2) event).getLinkElement().getOwnerDocument()).getDocumentUrl();
                            URL newUrl = new URL(base, urlString);
                            openUrlInDocument((DocumentModel) event.topProcessor(), newUrl);
                        } catch (MalformedURLException e) {
                            try {
                                //try to use it as a file URL
                                File file = new File(urlString);
                                URL newUrl = file.toURL();
                                openUrlInDocument((DocumentModel) event.topProcessor(), newUrl);
                            } catch (MalformedURLException ex) {
                                ErrorDisplay.reportWarning(1, 2, new Object[]{urlString});
                            }
                        }//end try-catch
                    } else {
                        JOptionPane.showMessageDialog(null, new String[]{"Sorry", "We cannot open this URL=" + urlString, "The software can now only open the *.eman files"}, "Activating Link Error", JOptionPane.WARNING_MESSAGE);
                    }
                }
                break;
            case 2021://Command request
                handleCommand(event);
                break;
            case 2027:
                System.out.println("[ApplicationManager] EmanEventConstants.PLEIADE_NOTIFY_ACTIVATE ");
                break;

            default:
                break;
        }
    }

    /**
     * Returns the model when canClose gives 0 or 1, null for any other result. A null model is
     * replaced by a new UntitledDocument added to the open list.
     */
    private DocumentModel ensureDocument(DocumentModel model) {
        if (model != null) {
            switch (model.canClose(true)) {
                case 0:
                    return model;
                case 1:
                    return model;
                case 2:
                    return null;
                default:
                    return null;
            }//end switch
        } else {//if the current document does not exist, we create a new one
            model = new UntitledDocument(this);
            openDocuments.add(model);
        }
        return model;
    }

    /**
     * Compares in lower case, so "EMAN", "Eman" and "uiml" all pass; any other value leads to an
     * UntitledDocument.
     */
    private static boolean isSupportedExtension(String extension) {
        extension = extension.toLowerCase();
        if (extension.equals("eman") || extension.equals("uiml")) {
            return true;
        }
        return false;
    }

    /**
     * Loads into the current document when canClose(false) is 0; otherwise, or with no current
     * document, a new document is opened.
     */
    private void openUrlInDocument(DocumentModel currentModel, URL url) {
        // Starts at 1 so that, with no current model, the URL goes to openDocument.
        int res = 1;
        if (currentModel != null) {
            res = currentModel.canClose(false);
        }
        if (res == 0) {
            loadDocument(url, currentModel);
        } else {
            openDocument(url);
        }
    }

    /**
     * Moves the URL to the front of the recent list, removing an earlier copy so it appears once,
     * and refreshes the windows' Recent files submenu.
     */
    public final void setSource(URL url) {
        String urlString = url.toExternalForm();
        if (recentFiles.contains(urlString)) {
            recentFiles.remove(urlString);
        }
        recentFiles.add(0, urlString);
        // Each window's menu bar is cast to ResourceMenuBar, so every window registered with the
        // WindowManager is expected to carry one.
        for (Object window : WindowManager.getInstance().getWindows()) {
            ((ResourceMenuBar) ((JFrame) window).getJMenuBar()).refreshSubmenus();
        }
    }

    /**
     * Records the template path in the recent list as a file: URL, then loads it by name. A path
     * that cannot form a URL is only logged, and the load still runs.
     */
    private void loadFileIntoDocument(String templateUrl, DocumentModel model) {
        model = ensureDocument(model);
        if (model != null) {
            try {
                URL url = new URL("file:" + templateUrl);
                setSource(url);
            } catch (MalformedURLException e) {
                System.out.println(" BUG : " + e);
            }
            model.loadDocumentByName(templateUrl);
        }
    }//end loadFileIntoDocument

    /**
     * Chooses the loading route from the path's extension and the model's kind. For a supported
     * extension, a model that is not a DocumentManager is closed without exiting and replaced
     * through openDocument, while a DocumentManager first gets its video and audio content menus
     * registered and then loads in place. For an unsupported extension, a non-UntitledDocument is
     * replaced only when closeDocument returns 0, and an UntitledDocument loads in place. A path
     * without a dot returns null and does nothing else.
     */
    private XmlDocument loadDocument(URL url, DocumentModel model) {
        XmlDocument doc = null;
        int index = url.getFile().lastIndexOf(".");
        if (index != -1) {
            String extension = url.getFile().substring(index + 1);
            if (isSupportedExtension(extension)) {
                if (!(model instanceof DocumentManager)) {
                    closeDocument(model, false);
                    doc = openDocument(url);
                } else {
                    final DocumentModel document = model;
                    ResourceMenuBar.registerDefinition(new MenuDefinition() {
                        protected DocumentManager manager;

                        {
                            manager = (DocumentManager) document;
                        }

                        public final String getKey() {
                            return "videocontents";
                        }

                        public final List getItems() {
                            return manager.getVideoContentIds();
                        }
                    });
                    ResourceMenuBar.registerDefinition(new MenuDefinition() {
                        protected DocumentManager manager;

                        {
                            manager = (DocumentManager) document;
                        }

                        public final String getKey() {
                            return "audiocontents";
                        }

                        public final List getItems() {
                            return manager.getAudioContentIds();
                        }
                    });

                    if (model.getDom() != null) {
                        model.isModified();
                    }
                    doc = model.loadDocument(url);
                }//end if
            } else if (!(model instanceof UntitledDocument)) {
                int response = closeDocument(model, false);
                if (response == 0) {
                    doc = openDocument(url);
                }
            } else {
                doc = model.loadDocument(url);
            }

            // A successful load moves the URL to the front of the recent list. A failed load with
            // no documents open creates a default "Eman" document, so the session is not left
            // without one.
            if (doc != null) {
                setSource(url);
            } else {
                if (openDocuments.size() == 0) {//this is first opened document
                    createDocument("Eman");
                }
            }
        }//end if
        return doc;
    }

    /**
     * Reads RecentFile.txt from the base path, skips lines that start with '#', and keeps at most
     * the first 10 other lines. A missing file leaves the list empty. Example: five header lines
     * followed by 12 URLs load the first 10 URLs.
     */
    private void loadRecentFiles() {
        this.recentFiles = new ArrayList(10);
        FileReader fin = null;
        try {
            String userConfigPath = ResourceManager.getInstance().getBasePath() + "/RecentFile.txt";
            fin = new FileReader(userConfigPath);
        } catch (FileNotFoundException ex) {//Exit immediately if the file does not exist
            return;
        }
        BufferedReader br = new BufferedReader(fin);
        String s;
        try {
            while ((s = br.readLine()) != null) {
                if (!s.startsWith("#")) {
                    if (recentFiles.size() < 10) {
                        recentFiles.add(s);
                    } else {
                        break;//we have done reading recent files list
                    }
                }
            }
            fin.close();
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Overwrites RecentFile.txt with a header of '#' lines, which loadRecentFiles skips, followed
     * by every entry in list order. If the file cannot be opened, nothing is written. setSource
     * does not cap the list, so more than 10 entries may be saved; the next load keeps only the
     * first 10.
     */
    private void saveRecentFiles() {
        FileWriter fw = null;
        try {
            String userConfigPath = ResourceManager.getInstance().getBasePath() + "/RecentFile.txt";
            fw = new FileWriter(userConfigPath, false);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (fw == null) {
            return;
        }
        PrintWriter writer = new PrintWriter(fw);
        writer.println("# ###########################################################");
        writer.println("# EMAN Recent files");
        writer.println("# IMPORTANT! Don't modify ce file");
        writer.print("# Last modification: ");
        writer.println((new Date()).toString());
        writer.println("# ###########################################################");
        ListIterator litor = recentFiles.listIterator(0);
        while (litor.hasNext()) {
            writer.println((String) litor.next());
        }
        try {
            assert fw != null;
            fw.flush();
            fw.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }
}
