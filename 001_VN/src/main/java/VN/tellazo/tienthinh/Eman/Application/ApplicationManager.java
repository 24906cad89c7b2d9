package VN.tellazo.tienthinh.Eman.Application;

import VN.tellazo.tienthinh.Eman.Application.BitmapFontApp.BitmapFontGenerator;
import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;
import VN.tellazo.tienthinh.Eman.Models.Document.DocumentHost;
import VN.tellazo.tienthinh.Eman.Models.Document.DocumentManager;
import VN.tellazo.tienthinh.Eman.Models.Document.DocumentManager2;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.XmlDocument;
import VN.tellazo.tienthinh.Eman.Utils.ArrayListPool;
import VN.tellazo.tienthinh.Eman.Utils.filechooser.ExtensionFileView;
import VN.tellazo.tienthinh.Eman.Views.windows.WindowManager;
import VN.tellazo.tienthinh.Eman.Controls.View.BaseView;
import VN.tellazo.tienthinh.Eman.core.errors.ErrorReporter;
import VN.tellazo.tienthinh.Eman.core.events.ActionEvent2;
import VN.tellazo.tienthinh.Eman.core.events.DocumentListener2;
import VN.tellazo.tienthinh.Eman.core.events.EventManager;
import VN.tellazo.tienthinh.Eman.core.events.LinkEvent;
import VN.tellazo.tienthinh.Eman.core.events.MenuEvent;
import VN.tellazo.tienthinh.Eman.core.ui.dialogs.SystemInfoDialog;
import VN.tellazo.tienthinh.Eman.core.ui.menu.MenuBar;

import java.awt.Desktop;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

import org.eclipse.swt.widgets.Display;

/**
 * Class principale de l'application.
 */
public final class ApplicationManager implements ApplicationContext, DocumentListener2
{
	
	
	/**
	 * Lien vers EventManager.
	 */
	private EventManager	controller	= null;
	/**
	 * Liste des fichiers r&eacute;cemment ouverts.
	 */
	private List			recentFiles;
	
	List sampleList, templateList;
	
	/**
	 * Titre de l'application.
	 */
	String title;
	/**
	 * documents ouverts dans nos fenetres.
	 */
	private List			documents;
	
	/**
	 * liste d'item
	 */
	private List			items;
	
	/**
	 * R&eacute;pertoire par d&eacute;faut de l'application.
	 */
	public static File		currentDirectory	= new File(".");
	
	public static final ArrayListPool defaultSize = new ArrayListPool(25, 30);
	
	// Verifier la license
	LicenseVerifier license;
	
	JWindow splash = null;
	JLabel nameLabel, detailLabel;
	
	boolean bitmapFontRunning = false;
	
	/**
	 * Creer le gestionnaire et ouvrir le fichier pass&eacute; en argument.
	 * @param initialURL	l'URL a ouvrir, ou null pour un nouveau document
	 * @param action		l'action transmise a l'ouverture
	 * @param loadExecuted	transmis a l'ouverture
	 * @param nameLabel		label recevant les informations de licence
	 * @param detailLabel	label recevant le texte restant de la licence
	 */
	public ApplicationManager(final URL initialURL, final int action, final boolean loadExecuted, JLabel nameLabel, JLabel detailLabel)
	{
		// The private constructor leaves controller null when the licence is not validated, and
		// the return below stops any document from being opened in that case.
		this(nameLabel, detailLabel);
		if (controller == null)
		{
			return;
		}
		
		if (initialURL == null)
		{
			newDocument("Eman");
		}
		else
		{
			if (initialURL.getProtocol().equals("file"))
			{
				// For file URLs the parent directory becomes the starting folder of later file
				// choosers.
				currentDirectory = new File(initialURL.getFile()).getParentFile();
			}
			
			openUrl(initialURL, action, loadExecuted);
		}
	}
	
	/**
	 * Creer le gestionnaire et ouvrir le fichier pass&eacute; en argument.
	 * @param initialURL	l'URL a ouvrir, ou null pour un nouveau document
	 */
	public ApplicationManager(final URL initialURL)
	{
		this();
		if (controller == null)
		{
			return;
		}
		
		if (initialURL == null)
		{
			newDocument("Eman");
		}
		
		else
		{
			if (initialURL.getProtocol().equals("file"))
			{
				currentDirectory = new File(initialURL.getFile()).getParentFile();
			}
			
			openUrl(initialURL, 0, false);
		}
	}
	
	/**
	 * Creer une fenetre principale, sans document attache.
	 * <br> Cela fera apparaitre une nouvelle fenetre vide
	 */
	private ApplicationManager(JLabel nameLabel, JLabel detailLabel)
	{
		license = new LicenseVerifier();
		
		// A failed key check falls back to activateLicense; if that also fails the process exits.
		boolean validated = license.verifyKeyLicense();
		if(!validated)
		{
			// license demo
			validated = license.activateLicense();
		}
		
		if(validated)
		{
			if(license != null)
			{
				nameLabel.setText(license.getTrialInfo());
				detailLabel.setText(license.getRemainingText());
			}
			
			// The window is shown before the EventManager exists, so nothing routed through the
			// controller can be handled during this call.
			WindowManager.getInstance().createWindow((ActionListener) null).show();
			loadRecentFiles();
			loadSampleList();
			controller = new EventManager(this);
			documents = new ArrayList();
			
			// This replaces whatever currentDirectory held with the application root.
			currentDirectory = new File(ResourceManager.getInstance().getAppRootPath());
			
			// Register menu-bar list providers
			MenuBar.register(new RecentFileListProvider(this));
			MenuBar.register(new SampleListSource(this));
			
			// Register menu-bar list providers
			MenuBar.register(new RecentXmlListSource(this));
			MenuBar.register(new SampleXmlListSource(this));
			
			SystemResources.saveAppProperties();
		}
		else
		{
			System.exit(0);
		}
	}
	
	/** 
	 * Creer le gestionnaire, sans document attache.
	 */
	protected ApplicationManager()
	{
		license = new LicenseVerifier();
		
		boolean validated = license.verifyKeyLicense();
		if(!validated)
		{
			// license demo
			validated = license.activateLicense();
		}
		
		if(validated)
		{
			loadRecentFiles();
			loadSampleList();
			controller = new EventManager(this);
			documents = new ArrayList();
			
			currentDirectory = new File(ResourceManager.getInstance().getAppRootPath());

			SystemResources.saveAppProperties();
		}
		else
		{
			System.exit(0);
		}
	}
	
	/**
	 * Retourner le gestionnaire d'evenements de l'application.
	 * @return		l'EventManager
	 */
	@Override
	public final EventManager getContentTree()
	{
		return controller;
	}
	
	/**
	 * Retourner le premier DocumentManager ouvert.
	 * Si nous n'en avons pas, nous allons creer un nouveau document par defaut
	 * et le retourner
	 */
	private DocumentManager getDefaultDocument()
	{
		DocumentManager doc = null;
		// The first DocumentManager in opening order is returned; DocumentManager2 hosts are
		// skipped, and a new DocumentManager is created when none is open.
		for (final Iterator iter = documents.iterator(); iter.hasNext();)
		{
			final DocumentHost doc2 = (DocumentHost) iter.next();
			if (doc2 instanceof DocumentManager)
			{
				doc = (DocumentManager) doc2;
				break;
			}
		}
		if (doc == null)
		{
			doc = (DocumentManager) ensureDocument(null);
		}
		
		return doc;
	}
	
	/**
	 * Retourner la liste des fichiers .eman r&eacute;cemment ouverts.
	 * @return		la liste
	 */
	@Override
	public final List getRecentFiles()
	{
		final List list = new ArrayList(10);
		String uri = null;
		for (final Iterator iter = recentFiles.iterator(); iter.hasNext();)
		{
			// Matching is case sensitive, so ".EMAN" entries are not listed here.
			if ((uri = (String) iter.next()).endsWith(".eman"))
			{
				list.add(uri);
			}
		}
		return list;
	}
	
	/**
	 * Retourner la liste des fichiers XML r&eacute;cemment ouverts.
	 * @return		la liste
	 */
	public final List getXmlFiles()
	{
		final List list = new ArrayList(10);
		String uri = null;
		for (final Iterator iter = recentFiles.iterator(); iter.hasNext();)
		{
			// Both ".xml" and ".XML" are accepted, though mixed case such as ".Xml" is not.
			if ((uri = (String) iter.next()).endsWith(".xml") || uri.endsWith(".XML"))
			{
				list.add(uri);
			}
		}
		return list;
	}
	
	/**
	 * Quitter l'application.
	 */
	private void quit()
	{
		DocumentHost doc = null;
		int index = 0;
		// Documents are closed from the head of the list; a document that closeDocument leaves in
		// place with a result other than 2 is skipped on the next pass.
		while (documents.size() > index)
		{
			doc = (DocumentHost) documents.get(index);
			final int order = closeDocument(doc, true);
			// cas du cancel
			if (order == 2)
			{
				break;
			}
			if (order == 1)
			{
				index++;
			}
		}
	}
	
	private int closeDocument(DocumentHost doc, boolean exit)
	{
		// getOrder(true) returns 0, 1 or 2, and 2 leaves the document open and is passed back
		// unchanged; quit and ensureDocument rely on that value.
		int order = doc.getOrder(true);
		if (order != 2)
		{
			// An inactive document stays in the list and the result becomes 1; only an active one
			// is removed and yields 0.
			if (doc.isActive())
			{
				// remove from list
				documents.remove(doc);
				
				// all docs are closed
				if (exit && documents.isEmpty())
				{
					FileWriter f = null;
					try
					{
						final String recFile = ResourceManager.getInstance().getAppRootPath() + "/RecentFile.txt";
						// If the writer cannot be created, f stays null and the PrintWriter on the
						// next step receives null.
						f = new FileWriter(recFile, false);
					}
					catch (final IOException ex)
					{
						ex.printStackTrace();
					}
					if (f != null)
					{
						final PrintWriter out = new PrintWriter(f);
						out.println("# ###########################################################");
						out.println("# EMAN Recent files");
						out.println("# IMPORTANT! Don't modify ce file");
						out.print("# Last modification: ");
						out.println(new Date().toString());
						out.println("# ###########################################################");
						// Entries are written in list order, newest first, so loadRecentFiles reads
						// them back in the same order.
						for (final ListIterator iter = recentFiles.listIterator(0); iter.hasNext();)
						{
							final String line = (String) iter.next();
							out.println(line);
						}
						// fermer le fichier, qu'il ne soit pas lock
						try
						{
							assert f != null;
							f.flush();
							f.close();
						}
						catch (final IOException ex)
						{
							ex.printStackTrace();
						}
					}
					
					// release resources
					splash.setVisible(false);
					splash.dispose();
					splash = null;
					
					// Just exit
					System.out.println("AppManager: Exit application.");
					// The process exits here, so the System.gc and order reset below run only for
					// documents that are not the last.
					System.exit(0);
				}
				System.gc();
				order = 0;
			}
			
			// doc is ending
			else
			{
				order = 1;
			}
		}
		return order;
	}
	
	/**
	 * Fixer l'entite active.
	 */
	@Override
	public final void setActiveView(BaseView document)
	{
		document.extendMenuBar("file");
	}
	
	/**
	 * Definir une liste d'item.
	 * @param l			la liste
	 */
	@Override
	public final void setRecentFiles(List l)
	{
		items = l;
	}
	
	/**
	 * Retourner la liste d'item.
	 * @return		la liste
	 */
	@Override
	public final List getOpenFiles()
	{
		return items;
	}
	
	/**
	 * Creer un nouveau document, sans URL source.
	 */
	private void newDocument(String name)
	{
		// A failed licence check here ends the process instead of returning.
		boolean valid = license.verifyLicense(true, false);
		if (valid)
		{
			
			DocumentHost doc;
			// Names "eman" or "uiml" in any case give a DocumentManager2; every other name gives a
			// DocumentManager.
			if (isDocumentExtension(name))
			{
				
				doc = new DocumentManager2(this);
			}
			else
			{
				doc = new DocumentManager(this);
			}
			documents.add(doc);
			
			if (name.equals("Eman"))
			{
				
				// Register menu-bar list providers for the document
				MenuBar.register(new VideoContentsProvider(this, doc));
				MenuBar.register(new AudioContentsSource(this, doc));
			}
			
			doc.getMediaByName(name);
		}
		
		else
		{
			System.exit(0);
		}
	}
	
	/**
	 * Ouvrir un document choisi par l'utilisateur.
	 * @param documentHost		le DocumentHost attach&eacute; &agrave; la source de cette requete
	 * ou null si elle est interne
	 */
	private synchronized XmlDocument openDocument(final DocumentHost documentHost)
	{
		DocumentHost doc = ensureDocument(documentHost);
		XmlDocument returned = null;
		if (doc != null)
		{
			final JFileChooser fc = new JFileChooser(ApplicationManager.currentDirectory);
			int choice = -1;
			try
			{
				fc.setDialogType(JFileChooser.OPEN_DIALOG);
				fc.setDialogTitle("Open a document");
				fc.setFileFilter(XmlEmanFileFilter.getInstance());
				fc.setFileView(new ExtensionFileView(".eman"));
				// The test is on the caller's host, not on doc, so a null argument always uses the
				// focused window as the dialog parent.
				if (documentHost instanceof DocumentManager2)
				{
					choice = fc.showOpenDialog(((DocumentManager2) doc).getView());
				}
				else
				{
					choice = fc.showOpenDialog(WindowManager.getInstance().getFocusedWindow());
				}
			}
			
			catch (final ArrayIndexOutOfBoundsException ex)
			{
				ex.printStackTrace();
			}
			if (choice == JFileChooser.APPROVE_OPTION)
			{
				SwingUtilities.invokeLater(new ShowStatusDialogTask(this));
				final File file = fc.getSelectedFile();
				if (file != null)
				{
					try
					{
						URL initialURL = null;
						initialURL = new URL("file:" + file.getCanonicalPath().replace(File.separatorChar, '/'));
						// Si c'est basic doc, et que le fichier a ouvrir n'est pas un .eman
						// alors ne pas le charger dans ce document : creer un nouveau
						if (documentHost instanceof DocumentManager2 && !(initialURL.toString().endsWith(".eman")) && !(initialURL.toString().endsWith(".EMAN")))
						{
							// creer un nouveau document
							doc = ensureDocument(null);
							if (doc == null)
							{
								return null;
							}
							else
							{
								// Charger le media dans notre editor
								returned = loadDocument(initialURL, doc, 0, false);
							}
						}
						else
						{
							returned = loadDocument(initialURL, doc, 0, false);
						}
						ApplicationManager.currentDirectory = file.getParentFile();
					}
					catch (final MalformedURLException e)
					{
						e.printStackTrace();
						ErrorReporter.report(1, 6, new Object[] { file });
					}
					catch (final IOException e)
					{
						e.printStackTrace();
						ErrorReporter.report(this, "openDocument", 0, e.toString());
					}
					catch (final Exception e)
					{
						e.printStackTrace();
						ErrorReporter.report(this, "openDocument", 0, e.toString());
					}
				}
				// This runs after the line above, so the chooser's current folder always replaces
				// the selected file's parent.
				ApplicationManager.currentDirectory = fc.getCurrentDirectory();
			}
		}
		// The hide task is queued on every path, including cancel, so it balances the show task
		// only when one was queued.
		SwingUtilities.invokeLater(new HideStatusDialogTask(this));
		return returned;
	}
	
	/**
	 * Recharger le document depuis son URL.
	 * @param documentHost		le DocumentHost attach&eacute; &agrave; la source de cette requete
	 * ou null si elle est interne
	 */
	private synchronized XmlDocument reloadDocument(final DocumentHost documentHost)
	{
		final DocumentHost doc = ensureDocument(documentHost);
		XmlDocument returned = null;
		if (doc != null)
		{
			// Reload reads the URL from the host's current XmlDocument, so the host must already
			// hold a loaded document.
			returned = loadDocument(((XmlDocument) doc.getDocument()).getDocumentUrl(), doc, 0, false);
		}
		return returned;
	}
	
	/**
	 * Charger une URL dans le document.
	 * @param destinationDocument	le document courant
	 * @param initalURL			l'URL a charger
	 */
	private synchronized XmlDocument openFromLocation(final DocumentHost destinationDocument, final String initalURL)
	{
		DocumentHost doc = ensureDocument(destinationDocument);
		XmlDocument returned = null;
		if (doc != null)
		{
			SwingUtilities.invokeLater(new ShowProgressDialogTask(this));
			try
			{
				URL initialURL = null;
				
				initialURL = new URL(initalURL);
				returned = loadDocument(initialURL, doc, 0, false);
				// The directory is updated even when the load returned null.
				ApplicationManager.currentDirectory = new File(initialURL.getFile()).getParentFile();
			}
			catch (final MalformedURLException e)
			{
				ErrorReporter.report(1, 6, new Object[] { initalURL });
			}
		}
		SwingUtilities.invokeLater(new HideProgressDialogTask(this));
		return returned;
	}
	
	/**
	 * Verifier la licence, puis quitter l'application.
	 * @return 					toujours null
	 */
	public final XmlDocument openUrl(final URL initialURL, final int action, final boolean loadExecuted)
	{
		license.verifyLicense(true, false);
		System.exit(0);
		return null;
	}
	
	@Override
	public final void processEvent(final ActionEvent2 event)
	{
		final int eventId = event.getID();
		switch (eventId)
		{
		case 2027:
			System.out.println("[ApplicationManager] EmanEventConstants.PLEIADE_NOTIFY_ACTIVATE ");
			break;
		case 2004:
			// Without arguments the user picks a file; otherwise the first argument is read as a
			// URL string.
			if (event.getArguments() == null || event.getArguments().length <= 0)
			{
				openDocument(event.getDocumentHost());
			}
			else
			{
				try
				{
					openUrl(new URL((String) event.getArguments()[0]), 0, false);
				}
				catch (final MalformedURLException e)
				{
					System.out.println("Erreur : " + e);
				}
			}
			break;
		case 2005:
			closeDocument(event.getDocumentHost(), true);
			break;
		case 2006:
		{
			System.out.println("[ApplicationManager] EmanEventConstants.LINK_EVENT ");
			final String ref = ((LinkEvent) event).getElement().getAttribute("href");
			// An empty href is ignored; only .eman or .EMAN links stay in the application, and
			// everything else is handed to the desktop browser.
			if (!ref.equals(""))
			{
				if (ref.endsWith(".eman") || ref.endsWith(".EMAN"))
				{
					try
					{
						final URL url = new URL(ref);
						openLink((DocumentHost) event.getSourceDocument(), url);
					}
					catch (final MalformedURLException e)
					{
						try
						{
							// A reference that is not a valid URL is tried again as a local file
							// path.
							final URL url = new File(ref).toURI().toURL();
							openLink((DocumentHost) event.getSourceDocument(), url);
						}
						catch (final java.net.MalformedURLException malEx)
						{
							ErrorReporter.reportError(1, 2, new Object[] { ref });
						}
					}
				}
				else
				{
					try
					{
						
						Desktop.getDesktop().browse(URI.create(ref));
					}
					catch (Exception ex)
					{
						ex.printStackTrace();
						JOptionPane.showMessageDialog(null, new String[] { "Sorry", "We cannot open this URL=" + ref, "Error: " + ex.getMessage() }, "Activating Link Error", JOptionPane.WARNING_MESSAGE);
					}
				}
			}
			break;
		}
		case 2021:
			if (!(event instanceof MenuEvent))
			{
				break;
			}
			final MenuEvent mevent = (MenuEvent) event;
			final String menuId = mevent.getMenuId();
			if (menuId.startsWith("file.new."))
			{
				if (event.getDocumentHost() instanceof DocumentManager)
				{
					openFromLocation(event.getDocumentHost(), DocumentManager.newDocumentUrl.toString());
				}
				else
				{
					// The text after "file.new." becomes the document name and so picks the
					// document type.
					newDocument(menuId.substring("file.new.".length()));
				}
			}
			else if (menuId.equals("file.new"))
			{
				if (event.getDocumentHost() instanceof DocumentManager)
				{
					openFromLocation(event.getDocumentHost(), DocumentManager.newDocumentUrl.toString());
				}
				else
				{
					newDocument("Eman");
				}
			}
			
			else if (menuId.startsWith("file.new_from_template."))
			{
				String templateUrl = menuId.substring("file.new_from_template.".length());
				
				DocumentHost doc = event.getDocumentHost();
				String URLDemarrage = templateUrl;
				
				doc = ensureDocument(doc);
				if (doc != null)
				{
					// Charger le media dans notre editor
					
					{
						try
						{
							// The template path is added to the recent list as a file URL before
							// the document fetches it by name.
							loadUrl(new URL("file:" + URLDemarrage));
						}
						catch (final MalformedURLException e)
						{
							System.out.println(" BUG : " + e);
						}
						doc.getMediaByName(URLDemarrage);
					}
				}
			}
			
			else if (menuId.startsWith("file.reopen."))
			{
				openFromLocation(event.getDocumentHost(), menuId.substring("file.reopen.".length()));
			}
			
			else if (menuId.startsWith("xfile.reopen."))
			{
				openFromLocation(event.getDocumentHost(), menuId.substring("xfile.reopen.".length()));
			}
			
			else if (menuId.startsWith("xfile.show."))
			{
				String xmluri = menuId.substring("xfile.show.".length());
				DocumentHost documentHost = event.getDocumentHost();
				if (documentHost == null)
				{
					documentHost = getDefaultDocument();
				}
				openFromLocation(documentHost, xmluri);
			}
			
			else if (menuId.startsWith("file.open_sample_project."))
			{
				String filename = menuId.substring("file.open_sample_project.".length());
				String destination;
				if (!filename.startsWith("file:"))
				{
					// Bare sample names are resolved under a fixed sample folder; names already
					// starting with "file:" are used as they stand.
					destination = "file:" + "C:/MediaStudio/Samples" + "/" + filename;
				}
				else
				{
					destination = filename;
				}
				openFromLocation(event.getDocumentHost(), destination);
			}
			
			else if (menuId.equals("file.open"))
			{
				openDocument(event.getDocumentHost());
			}
			else if (menuId.equals("file.open_new_frame"))
			{
				openDocument((DocumentHost) null);
			}
			else if (menuId.equals("file.refresh") || menuId.equals("edit.refresh"))
			{
				reloadDocument(event.getDocumentHost());
			}
			else if (menuId.equals("file.close"))
			{
				closeDocument((DocumentHost) event.getSourceDocument(), true);
			}
			else if (menuId.equals("french"))
			{
				String country = "FR";
				String language = "fr";
				SystemResources.setLocale(language, country);
				
			}
			
			else if (menuId.equals("english"))
			{
				String country = "US";
				String language = "en";
				SystemResources.setLocale(language, country);
			}
			
			else if (menuId.equals("file.quit"))
			{
				quit();
			}
			
			else if (menuId.equals("file.sys_info"))
			{
				SystemInfoDialog sysInfo = SystemInfoDialog.getInstance();
				sysInfo.setVisible(true);
			}
			
			else if (menuId.equals("tools.bitmap_font_generator"))
			{
				
				// The flag is set by runBitmapFontGenerator only after its window opens, so a
				// second request made before then can start another generator thread.
				if (!bitmapFontRunning)
				{
					Thread t = new Thread(new MainWindowInitTask(this));
					t.start();
				}
			}
			else if (menuId.equals("tools.instal_key_license"))
			{
				
				license.activateLicense();
			}
			else if (menuId.equals("tools.deactivate_key_license"))
			{
				
				// A successful deactivation closes all documents, and the application exits once
				// the last closes.
				if (license != null && license.deactivateLicense())
				{
					quit();
				}
			}
			else if (menuId.equals("tools.index_generating"))
			{
				RssIndexGenerator index = new RssIndexGenerator();
				index.showGeneratorDialog();
			}
			else if (menuId.equals("help.about"))
			{
				event.markHandled();
				// nameLabel, detailLabel and splash are set by setSplash and must be set before
				// this menu item is used.
				nameLabel.setText(license.getTrialInfo());
				detailLabel.setText(license.getRemainingText());
				splash.setVisible(true);
			}
			else if (menuId.equals("help.update"))
			{
				event.markHandled();
				checkForUpdates(true);
			}
			else if (menuId.equals("help.number"))
			{
				event.markHandled();
				
				String body = null;
				
				try
				{
					// If the host name cannot be read, the text falls back to the drive number
					// alone.
					body = "MediaStudio Editor Number [" + Eman.readDriveSerialNumber("C:") + "] " + InetAddress.getLocalHost().getHostName();
				}
				catch (UnknownHostException ex)
				{
					Logger.getLogger(LicenseVerifier.class.getName()).log(Level.SEVERE, null, ex);
					body = "MediaStudio Editor Number [" + Eman.readDriveSerialNumber("C:") + "]";
				}
				
				JTextField tField = new JTextField(body);
				tField.setEditable(false);
				tField.setBorder(null);
				
				JButton sendButton = new JButton("Send");
				
				sendButton.addActionListener(new RecentFilesActionListener(this));
				sendButton.setEnabled(Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.MAIL));
				
				JPanel panel = new JPanel();
				panel.add(tField);
				panel.add(sendButton);
				
				JOptionPane.showMessageDialog(WindowManager.getInstance().getFocusedWindow(), panel, "MediaStudio Editor Number", JOptionPane.INFORMATION_MESSAGE);
			}
			else if (menuId.equals("help.register"))
			{
				event.markHandled();
				openBuyPage();
			}
		}
	}
	
	/**
	 * Regarder si le document est deja ouvert, et s'il ne l'est pas
	 * creer un nouveau document.
	 * @param doc			le document a controler
	 * @return				le document a controler, un nouveau document si null,
	 *                      ou null si l'utilisateur annule
	 */
	private DocumentHost ensureDocument(DocumentHost doc)
	{
		DocumentHost ret = null;
		DocumentManager newDoc;
		if (doc != null)
		{
			// Result 2 gives null, and callers take null to mean the operation was cancelled; any
			// value besides 0, 1 or 2 also yields null.
			switch (doc.getOrder(true))
			{
			case 0:
			case 1:
				ret = doc;
				break;
			case 2:
				ret = null;
				break;
			}
		}
		else
		{
			// A null host always produces a fresh DocumentManager, never a DocumentManager2, and
			// it is added to the open documents.
			newDoc = new DocumentManager(this);
			documents.add(newDoc);
			ret = newDoc;
		}
		return ret;
	}
	
	/**
	 * Verifier si l'extension est eman ou uiml.
	 * @param fileFormatName	l'extension a verifier.
	 * @return <B>true</B> si oui.
	 */
	private static boolean isDocumentExtension(final String fileFormatName)
	{
		final String format = fileFormatName.toLowerCase();
		if (format.equals("eman") || format.equals("uiml"))
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * Ouvrir l'URL d'un lien.
	 * @param destinationDoc	le document source du lien, ou null
	 * @param initalURL		l'URL a charger
	 */
	private void openLink(DocumentHost destinationDoc, final URL initalURL)
	{
		// A null source counts as order 1, so the link opens as a new document.
		int order;
		if (destinationDoc == null)
		{
			order = 1;
		}
		else
		{
			order = destinationDoc.getOrder(false);
		}
		if (order == 0)
		{
			// Dans le meme document
			loadDocument(initalURL, destinationDoc, 0, false);
		}
		else
		{
			// Nouveau document
			openUrl(initalURL, 0, false);
		}
	}
	
	/**
	 * Add this URL to the list of recent files to open.
	 */
	@Override
	public final void loadUrl(final URL url)
	{
		// The blank new-document URL is never recorded as a recent file.
		if (url.equals(DocumentManager.newDocumentUrl))
		{
			return;
		}
		
		final String urlString = url.toExternalForm();
		// Removing any earlier copy first keeps each URL once in the list, so reopening a file
		// moves it to the front instead of adding a duplicate.
		if (recentFiles.contains(urlString))
		{
			recentFiles.remove(urlString);
		}
		recentFiles.add(0, urlString);
	}
	
	/**
	 * Charger une URL dans le document.
	 * @param initialURL		l'URL a charger
	 * @param doc				document cible
	 */
	private XmlDocument loadDocument(final URL initialURL, DocumentHost doc, final int action, final boolean loadExecuted)
	{
		int pos;
		XmlDocument ret = null;
		// Only URLs whose path contains a dot are loaded at all; with no dot this method returns
		// null without touching the document, without recording a recent file and without creating
		// a fallback document.
		if ((pos = initialURL.getFile().lastIndexOf(".")) != -1)
		{
			// The extension is everything after the last dot, so "file:/a/b.tar.eman" gives
			// "eman"; the test in isDocumentExtension ignores case.
			final String extension = initialURL.getFile().substring(pos + 1);
			if (isDocumentExtension(extension))
			{
				// An eman or uiml file is loaded only into a DocumentManager2; any other target is
				// first closed without exiting and replaced by a new DocumentManager2, or, if the
				// close does not return 0, makes this return null before menu providers are registered.
				if (doc instanceof DocumentManager2 == false)
				{
					if (closeDocument(doc, false) != 0)
					{
						return null;
					}
					doc = new DocumentManager2(this);
					documents.add(doc);
				}
				
				// Register menu-bar list providers for the document
				MenuBar.register(new VideoContentsProvider(this, doc));
				MenuBar.register(new AudioContentsSource(this, doc));
				
				if (doc.getDocument() != null)
				{
					doc.isEnabled();
				}
				ret = doc.loadMedia(initialURL, 0, false);
				
				
			}
			else
			{
				if (doc instanceof DocumentManager == false)
				{
					// A non-eman file aimed at a host that is not a DocumentManager first closes
					// that host without exiting, and opens the URL only if the close returns 0.
					if (closeDocument(doc, false) == 0)
					{
						ret = openUrl(initialURL, 0, false);
					}
				}
				else
				{
					ret = doc.loadMedia(initialURL, 0, false);
				}
			}
			// Only a successful load moves the URL to the head of the recent list and stamps the
			// licence edition on the result.
			if (ret != null)
			{
				loadUrl(initialURL);
				if (license != null)
				{
					ret.setConsumerType(license.getEdition());
				}
			}
			else
			{
				// If loading failed and no document remains open, a default "Eman" document is
				// created so the application keeps a window.
				if (documents.size() == 0)
				{
					newDocument("Eman");
				}
			}
		}
		return ret;
	}
	
	/**
	 *  Charger la liste des fichiers r&eacute;cemment ouverts depuis le r&eacute;pertoire de l'application
	 */
	private void loadRecentFiles()
	{
		recentFiles = new ArrayList(10);
		String recFile = null;
		FileReader f = null;
		try
		{
			recFile = ResourceManager.getInstance().getAppRootPath() + "/RecentFile.txt";
			f = new FileReader(recFile);
		}
		catch (final Exception ex)
		{
			ex.printStackTrace();
			// A missing recent-files file leaves an empty list instead of failing, so the getters
			// can still iterate it.
			return;
		}
		final BufferedReader in = new BufferedReader(f);
		try
		{
			String line = null;
			while ((line = in.readLine()) != null)
			{
				boolean isComment = false;
				if (line.startsWith("#"))
				{
					isComment = true;
				}
				if (isComment)
				{
					continue;
				}
				// At most 10 non-comment lines are kept; lines starting with "#", such as the
				// header written on exit, are skipped.
				if (recentFiles.size() >= 10)
				{
					break;
				}
				recentFiles.add(line);
			}
			f.close();
			in.close();
		}
		catch (final IOException ex)
		{
			ex.printStackTrace();
		}
	}
	
	private void loadSampleList()
	{
		
		sampleList = new ArrayList(10);
		templateList = new ArrayList(10);
		FileReader f = null;
		try
		{
			String sampleFile = ResourceManager.getInstance().getAppRootPath() + "/SampleList.txt";
			
			f = new FileReader(sampleFile);
		}
		
		catch (final FileNotFoundException ex)
		{
			ex.printStackTrace();
			// When the sample file is missing, both lists stay empty.
			return;
		}
		
		final BufferedReader in = new BufferedReader(f);
		try
		{
			String line = null;
			while ((line = in.readLine()) != null)
			{
				boolean isComment = false;
				if (line.startsWith("#"))
				{
					isComment = true;
				}
				if (isComment)
				{
					continue;
				}
				
				// Every non-comment line goes to sampleList; templateList is created here and is
				// not filled by this method.
				sampleList.add(line);
			}
			
			f.close();
			in.close();
		}
		catch (final IOException ex)
		{
			ex.printStackTrace();
		}
	}
	
	public final DocumentManager2 findUimlDocument()
	{
		final int size = documents.size();
		for (int i = 0; i < size; i++)
		{
			if (documents.get(i) instanceof DocumentManager2)
			{
				return (DocumentManager2) documents.get(i);
			}
		}
		return null;
	}
	
	/**
	 * Send support email
	 */
	protected static final void sendSupportMail()
	{
		String mailUrl = null;
		
		try
		{
			// The same fallback applies as in the help.number dialog: without a host name only the
			// drive number is sent.
			mailUrl = "mailto:support@vendor.example?"
					+ "subject=MediaStudio%20Editor%20Number" + "&body=MediaStudio%20Editor%20Number%20["
					+ Eman.readDriveSerialNumber("C:") + "]%20" + InetAddress.getLocalHost().getHostName();
		}
		catch (UnknownHostException ex)
		{
			mailUrl = "mailto:support@vendor.example?"
					+ "subject=MediaStudio%20Editor%20Number" + "&body=MediaStudio%20Editor%20Number%20["
					+ Eman.readDriveSerialNumber("C:") + "]";
		}
		try
		{
			URI uri = new URI(mailUrl);
			Desktop.getDesktop().mail(uri);
			
		}
		catch (URISyntaxException ex)
		{
			Logger.getLogger(ApplicationManager.class.getName()).log(Level.SEVERE, null, ex);
		}
		catch (IOException ex)
		{
			Logger.getLogger(ApplicationManager.class.getName()).log(Level.SEVERE, null, ex);
		}
		
	}
	
	/**
	 * Open buy page on browser
	 */
	
	protected static void openBuyPage()
	{
		try
		{
			Desktop.getDesktop().browse(URI.create("http://vendor.example/buy.html"));
		}
		catch (IOException ex)
		{
			Logger.getLogger(ApplicationManager.class.getName()).log(Level.SEVERE, null, ex);
		}
	}
	
	/**
	 * Return the current LicenseVerifier
	 * @return the license verifier
	 */
	@Override
	public final LicenseVerifier getFrame()
	{
		return license;
	}
	
	/** 
	 * Set splash
	 */
	
	public final void setSplash(JWindow splash, JLabel nameLabel, JLabel detailLabel)
	{
		this.splash = splash;
		this.nameLabel = nameLabel;
		this.detailLabel = detailLabel;
		
		splash.addMouseListener(new SplashClickListener(this));
		
		// The splash is kept above other windows so it stays visible when reopened from the about
		// menu.
		splash.setAlwaysOnTop(true);
	}
	
	/**
	 * Check for update	
	 */
	protected final void checkForUpdates(boolean showDialog)
	{
		try
		{
			// création d'un thread
			Thread updateChecker = new Thread(new UpdateChecker(this, showDialog));
			updateChecker.start();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * Ouvrir le generateur de polices bitmap et traiter ses evenements SWT
	 * jusqu'a la fermeture de sa fenetre.
	 */
	static void runBitmapFontGenerator(ApplicationManager manager)
	{
		// This loop processes SWT events on the calling thread until the generator shell is
		// closed, then disposes the default Display, so it must run on its own thread and not on
		// the Swing event thread.
		Display display = Display.getDefault();
		BitmapFontGenerator generator = new BitmapFontGenerator();
		generator.createContents();
		generator.shell.open();
		manager.bitmapFontRunning = true;
		while (!generator.shell.isDisposed())
		{
			if (!display.readAndDispatch())
			{
				display.sleep();
			}
		}
		display.dispose();
		// Clearing the flag after the display is disposed allows the menu to start a new
		// generator.
		manager.bitmapFontRunning = false;
	}
}
