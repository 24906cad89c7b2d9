/*
 * Loads one main XML document and reads its xml-schema and xml-stylesheet processing instructions.
 * It then either opens a transformed document in a separate window or shows the source through its
 * own view manager. Events reach processEvent from an EventManager placed between the parent
 * context's content tree and the view manager's event manager, and are routed by numeric ID.
 * Windows are tracked in three maps that are filled together in openInWindow and must be cleared
 * together. Most event paths use document and documentHandler, so a document must have been loaded
 * through loadXmlDocument first.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

import VN.tellazo.tienthinh.Eman.Application.ApplicationContext;
import VN.tellazo.tienthinh.Eman.Application.BackgroundClassLoader;
import VN.tellazo.tienthinh.Eman.Application.LicenseVerifier;
import VN.tellazo.tienthinh.Eman.Application.ResourceManager;
import VN.tellazo.tienthinh.Eman.Application.SplashScreen;
import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;
import VN.tellazo.tienthinh.Eman.Controls.Attribute.editor.DynamicContentEditor;
import VN.tellazo.tienthinh.Eman.Controls.Attribute.editor.LogicExpressionEditor;
import VN.tellazo.tienthinh.Eman.Controls.View.BaseView;
import VN.tellazo.tienthinh.Eman.Controls.View.BasicViewPanel;
import VN.tellazo.tienthinh.Eman.Controls.View.DocumentViewManager;
import VN.tellazo.tienthinh.Eman.Controls.View.ViewManager;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.XmlDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.schema.SourceDocument;
import VN.tellazo.tienthinh.Eman.Utils.XModel.XmlTextualView;
import VN.tellazo.tienthinh.Eman.Utils.loader.XmlDocumentLoader;
import VN.tellazo.tienthinh.Eman.core.error.ErrorReporter;
import VN.tellazo.tienthinh.Eman.core.event.ActionEvent2;
import VN.tellazo.tienthinh.Eman.core.event.ActorEvent;
import VN.tellazo.tienthinh.Eman.core.event.DocumentListener2;
import VN.tellazo.tienthinh.Eman.core.event.EventManager;
import VN.tellazo.tienthinh.Eman.core.event.LinkEvent;
import VN.tellazo.tienthinh.Eman.core.event.MenuEvent;
import VN.tellazo.tienthinh.Eman.core.event.NodeEvent;
import VN.tellazo.tienthinh.Eman.core.event.SelectionEvent2;
import VN.tellazo.tienthinh.Eman.core.event.ViewChangeEvent;
import VN.tellazo.tienthinh.Eman.core.event.ViewEvent;
import VN.tellazo.tienthinh.Eman.core.event.ViewEvent2;
import VN.tellazo.tienthinh.Eman.core.ui.dialog.HardPropDialog;
import VN.tellazo.tienthinh.Eman.core.ui.dialog.NewDocumentDialog;
import VN.tellazo.tienthinh.Eman.Views.windows.ViewFrame;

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

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ProcessingInstruction;
import org.w3c.dom.traversal.NodeIterator;

public final class DocumentManager implements ApplicationContext,
		DocumentHost, DocumentListener2 {
	/**
	 * Created in the constructor with this class as owner; events for this context and its views
	 * pass through it.
	 */
	private EventManager dispatcher = null;
	private ApplicationContext parent;
	/**
	 * Start folder for the stylesheet file chooser. It changes after a successful load and when
	 * the user picks a file.
	 */
	private File currentDirectory = null;
	/**
	 * URL of the last document that parsed; findResource resolves relative names against its
	 * folder, so it is null until the first successful load.
	 */
	private URL documentUrl = null;
	private XmlDocument document;
	private SourceDocument schemaDocument;
	/**
	 * Maps a stylesheet menu name to its URL. loadStylesheets fills it; setActiveView builds one
	 * transform.apply entry per key, and a transform.apply command looks its name up here.
	 */
	private Map stylesheetsByName;
	/**
	 * Window per URL of the document shown in it; its size decides when a ViewChangeEvent is sent
	 * after a view closes.
	 */
	private Map openWindows;
	/**
	 * Holds a new empty list per window, replaced each time openInWindow shows a document in that
	 * window.
	 */
	private Map nodeListsByWindow;
	/**
	 * Reverse of openWindows: window to URL, which is the key the document handler uses for that
	 * window's document.
	 */
	private HashMap urlByWindow;
	/**
	 * Resolved once when the class loads; getMediaByName loads this resource whatever name it is
	 * given.
	 */
	public static final URL newDocumentUrl = ResourceManager.getInstance()
			.resolveUrl("res/NewXMLFile.xml");
	private ViewManager viewManager;
	/**
	 * Taken from the loaded document's getDocumentHandler, so it stays null until a document
	 * parses.
	 */
	private ActorDocumentManager documentHandler;
	private PresentationStylesheets stylesheetGenerator;
	private boolean dirty;

	/**
	 * Constructor
	 */
	public DocumentManager(final ApplicationContext parent) {
		this.parent = parent;

		// enqueue class dependencies
		BackgroundClassLoader
				.enqueueClass("VN.tellazo.tienthinh.Eman.Models.Document.DocumentManager");
		BackgroundClassLoader
				.enqueueClass("VN.tellazo.tienthinh.Eman.Controls.View.ViewManager");

		// The three window maps start small, sized for a handful of open windows.
		openWindows = new HashMap(5);
		urlByWindow = new HashMap(5);
		nodeListsByWindow = new HashMap(5);
		stylesheetsByName = new HashMap();
		stylesheetGenerator = new PresentationStylesheets();

		// The order matters: the dispatcher exists before it is hooked under the parent's content
		// tree, and the view manager is created with this context and then its event manager is
		// added as the dispatcher's child.
		dispatcher = new EventManager(this);
		dispatcher.setParent(parent.getContentTree());
		viewManager = new DocumentViewManager(this);
		dispatcher.addChild(viewManager.getEventManager());

		try {
			new URL("file:"
					+ ResourceManager.getInstance().getAppRootPath()
					+ "NoName.eman");
		} catch (MalformedURLException ex) {
		}
		dirty = false;
		// The chooser starts in the process working directory until a document is loaded.
		currentDirectory = new File(".");
	}

	/**
	 * Reads the href of the xml-stylesheet processing instruction of the
	 * document.
	 */
	private static String getStylesheetHref(final Document document) {
		// Scans only the document's top-level children, where prolog processing instructions sit.
		// The loop does not stop at a match, so if several xml-stylesheet instructions exist the
		// last one with an href wins.
		String result = null;
		NodeList children = document.getChildNodes();

		for (int loop = 0; loop < children.getLength(); loop++) {
			Node aChild = children.item(loop);

			if (aChild.getNodeType() == Node.PROCESSING_INSTRUCTION_NODE) {
				ProcessingInstruction pi = (ProcessingInstruction) aChild;

				if (pi.getNodeName().equals("xml-stylesheet")) {
					// Splitting on space, tab and '=' turns type="text/xsl" href="a.xsl" into
					// type, "text/xsl", href, "a.xsl"; the token after href is "a.xsl" and
					// trimming one character from each end gives a.xsl. An href with no following
					// token makes nextToken throw NoSuchElementException.
					StringTokenizer tokens = new StringTokenizer(pi
							.getNodeValue(), " \t=");

					while (tokens.hasMoreTokens()) {
						if ("href".equals(tokens.nextToken())) {
							String token = tokens.nextToken();
							result = token.substring(1, token.length() - 1);
							break;
						}
					}
				}
			}
		}

		return result;
	}

	/**
	 * Reads the href of the xml-schema processing instruction of the
	 * document.
	 * 
	 * @return A href
	 */
	private static String getSchemaHref(final Document document) {
		// Same scan and parsing as getStylesheetHref, but it matches processing instructions named
		// xml-schema.
		String result = null;
		NodeList children = document.getChildNodes();

		for (int loop = 0; loop < children.getLength(); loop++) {
			Node aChild = children.item(loop);

			if (aChild.getNodeType() == Node.PROCESSING_INSTRUCTION_NODE) {
				ProcessingInstruction pi = (ProcessingInstruction) aChild;

				if (pi.getNodeName().equals("xml-schema")) {
					StringTokenizer tokens = new StringTokenizer(pi
							.getNodeValue(), " \t=");

					while (tokens.hasMoreTokens()) {
						if ("href".equals(tokens.nextToken())) {
							String token = tokens.nextToken();
							result = token.substring(1, token.length() - 1);
							break;
						}
					}
				}
			}
		}

		return result;
	}

	@Override
	public final boolean isActive() {
		// The URLs are copied, as a closed window's entry is removed from openWindows.
		Iterator iter = new ArrayList(openWindows.keySet()).iterator();

		while (iter.hasNext()) {
			Object url = iter.next();
			DocumentManager2 someWindow = (DocumentManager2) openWindows
					.get(url);
			// Windows whose order is 2 are kept; every other window is closed and dropped from all
			// three maps.
			if ((someWindow).getOrder(false) != 2) {
				someWindow.isActive();

				/* remove this window */
				openWindows.remove(url);
				urlByWindow.remove(someWindow);
				nodeListsByWindow.remove(someWindow);
			}
		}
		// After the windows are handled, every view of this context's own view manager is closed.
		// The method returns true in all cases.
		viewManager.closeAllViews();
		return true;
	}

	@Override
	public final LicenseVerifier getFrame() {
		return null;
	}

	@Override
	public final boolean isEnabled() {
		return false;
	}

	@Override
	public final int getOrder(boolean temp) {
		return 0;
	}

	@Override
	public final ApplicationContext getParentContext() {
		return parent;
	}

	@Override
	public final EventManager getContentTree() {
		return dispatcher;
	}

	@Override
	public final UndoManager2 getDocumentHandler() {
		return null;
	}

	@Override
	public final void selectNodeForDocument(Node node) {
	}

	@Override
	public final void removeHandler(BaseView view) {
		// Despite the name, nothing is removed: the edit toolbar group is added to the view's
		// panel.
		BasicViewPanel viewPanel = view.getKaomiPanel();
		viewPanel.addToolbarGroup("edit");
	}

	@Override
	public final void setActiveView(BaseView view) {
		// The parent is told first, whichever manager owns the view.
		parent.setActiveView(view);

		// Views of this context's own manager get the transform and option menus, except textual
		// views, which get nothing more. Views from any other manager get the rules-tree, template
		// and XML-tree view entries instead.
		if (view.getViewManager() == this.viewManager) {
			if (view instanceof XmlTextualView) {
				return;
			}
			view.extendMenuBar("transform");
			view.extendMenuBar("options.hardprop");
			view.extendMenuBar("options.SEP_hardprop");
			view.extendMenuBar("options.incTransform");
			view.extendMenuBar("options.editSource");
			view.extendMenuBar("view.schema_view");

			BasicViewPanel psp = view.getKaomiPanel();
			// The SEP_apply entry is added before the per-stylesheet entries below it.
			psp.addMenuGroup("transform.apply." + "SEP_apply");

			// Keys come from a HashMap, so the order of the stylesheet entries is not fixed.
			Iterator iter = stylesheetsByName.keySet().iterator();

			while (iter.hasNext()) {
				view.getKaomiPanel().addMenuGroup(
						"transform.apply." + iter.next());
			}
			return;
		}
		view.extendMenuBar("view.rulestree_view");
		view.extendMenuBar("view.template_view");
		view.extendMenuBar("view.xmltree_view");
		view.extendMenuBar("view.SEP_rules");
	}

	@Override
	public final void setRecentFiles(List rfi) {
	}

	/**
	 * Returns the parent's list of recently opened files.
	 */
	@Override
	public final List getRecentFiles() {
		return parent.getRecentFiles();
	}

	@Override
	public final List getOpenFiles() {
		return null;
	}

	/**
	 * Delegates loading of a document to the parent context.
	 */
	@Override
	public final void loadUrl(URL url) {
		parent.loadUrl(url);
	}

	@Override
	public final List getChildNodes() {
		return null;
	}

	@Override
	public final Document getDocument() {
		return document;
	}

	@Override
	public final void setModified(boolean dirty) {
	}

	@Override
	public final boolean isModified() {
		return false;
	}

	@Override
	public final XmlDocument loadMedia(URL url, int type, boolean override) {
		// Type and override are ignored; the call replaces the main document as loadXmlDocument
		// does.
		return loadXmlDocument(url);
	}

	@Override
	public final XmlDocument getMediaByName(String name) {
		if (newDocumentUrl != null) {
			return loadXmlDocument(newDocumentUrl);
		}
		return null;
	}

	@Override
	public final void processEvent(ActionEvent2 e) {
		// Events are routed by numeric ID. Only some branches call markProcessed, and a branch
		// that ends in break without it leaves the event unmarked.
		switch (e.getID()) {
		case 2007:
		case 2008:
		case 2009:
			// The actor IDs 2007 to 2009 go to handleEvent and are never marked processed here.
			handleEvent((ActorEvent) e);
			return;
		case 2000: {
			ViewEvent2 ve = (ViewEvent2) e;
			boolean done = false;
			// The name comes from the requested view type. Each matched name sets done, and an
			// unmatched name leaves the event unmarked.
			String vn = ViewManager.getViewName(ve.getViewType());

			System.out.println("view name =" + vn);
			if (vn.equals("xmltree_view")) {
				viewManager.createView(ve.getViewType(), document,
						ve.getViewOptions(), ve.getViewState());
				done = true;
			} else if (vn.equals("textual_view")) {
				viewManager.createView(ve.getViewType(), document,
						ve.getViewOptions(), ve.getViewState());
				done = true;
			} else if (vn.equals("rulestree_view")) {
				// The window that raised the request is taken as the last element of the
				// propagation path. Its URL from urlByWindow selects the document in the handler,
				// and if the lookup returns null no view is shown, though the event is still
				// marked.
				Object host = ve.getPropagationPath().get(
						ve.getPropagationPath().size() - 1);

				Document doc = documentHandler
						.getDocument((URL) urlByWindow.get(host));
				if (doc != null) {
					displayNode(ve.getViewType(), doc);
				}
				done = true;
			} else if (vn.equals("template_view")) {
				Object host = ve.getPropagationPath().get(
						ve.getPropagationPath().size() - 1);

				Document doc = documentHandler
						.getDocument((URL) urlByWindow.get(host));
				if (doc != null)
					displayNode(ve.getViewType(), doc);
				done = true;

			} else if (vn.equals("schema_view")) {
				Node node = null;
				// The schema view needs the GlobalStructure document in the resource cache; if it
				// is not cached, done stays false.
				if ((node = (Node) ResourceManager.getInstance()
						.getCachedDocument("GlobalStructure")) != null) {
					displayNode(ve.getViewType(), node);
					done = true;
				}
			}
			if (done) {
				e.markProcessed();
				return;
			}
		}
			break;
		case 2001: {
			ViewEvent ve = (ViewEvent) e;

			BaseView view = ve.getView();
			if (view.getViewManager() == viewManager) {
				boolean still = true;
				if (!still)
					ve.veto();
			}
		}
			return;
		case 2002: {
			ViewEvent ve = (ViewEvent) e;

			BaseView view = ve.getView();
			// When one of this context's own views closes, only the view-change notice is sent,
			// and only if no transformed windows remain.
			if (view.getViewManager() == viewManager) {
				if (openWindows.size() == 0)
					dispatcher.dispatch(new ViewChangeEvent(dispatcher, this), (short) 0);
				return;
			}
			/* remove documents if appropriate..... */
			DocumentHost host = view.getViewManager().getDocument();
			// openWindows is keyed by URL, so the URL of the host is read from urlByWindow.
			URL url = (URL) urlByWindow.get(host);
			documentHandler.removeDocument(url);
			openWindows.remove(url);
			urlByWindow.remove(host);
			// Asks for a garbage collection after the window's document is dropped from the
			// handler and the maps.
			System.gc();
			// Here both the windows and this context's own views must be gone before the change
			// event goes out.
			if (openWindows.size() == 0
					&& viewManager.getViewCount() == 0)
				dispatcher.dispatch(new ViewChangeEvent(dispatcher, this), (short) 0);
		}
			return;
		case 2022: {
			return;
		}
		case 2023: {
			return;
		}
		case 2006: {
			LinkEvent le = (LinkEvent) e;
			LinkElement linkElement = le.getLink();
			DocumentManager2 sourceWindow = (DocumentManager2) le
					.getOrigin();

			/* is this link related to stylesheets */
			if (linkElement.getAttribute("href").endsWith(".xsl")) {
				if (linkElement.getAttribute("show").equals("replace")) {
					openInWindow(resolveUrl(linkElement.getAttribute("href")),
							sourceWindow);
				} else
					openInWindow(resolveUrl(linkElement.getAttribute("href")),
							null);
				e.markProcessed();
				return;
			}

		}
			break;
		case 2010: {
			SelectionEvent2 event = (SelectionEvent2) e;
			// The selection itself is not read; hardPropApplied gets a null element and name, and
			// the event is not marked.
			documentHandler.hardPropApplied((Element) null, (String) null);
			return;
		}
		case 2021: {
			// done starts true, so a menu command that reaches a matching branch is marked
			// processed. Non-menu events and unmatched commands set it false.
			boolean done = true;
			ActionEvent2 ae = (ActionEvent2) e;
			if (!(ae instanceof MenuEvent))
				done = false;
			else {
				String command = ((MenuEvent) ae).getCommand();
				// The text after "transform.apply." names the stylesheet: "other" asks for a file,
				// and any other name is looked up in stylesheetsByName. Such a command then
				// reaches the chain below, matches none of its cases and ends with done false.
				if (command != null
						&& command.startsWith("transform.apply")) {
					String item = command
							.substring("transform.apply.".length());

					if (item.equals("other")) {
						JFileChooser fileChooser = new JFileChooser();
						fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
						fileChooser.setDialogTitle("Open a style sheet");
						fileChooser.setFileFilter(XslFileFilter.getInstance());
						// The chooser opens in currentDirectory, which is replaced by the
						// chooser's folder only when a file is approved.
						fileChooser.setCurrentDirectory(currentDirectory);

						int status = fileChooser.showOpenDialog(null);

						if (status == JFileChooser.APPROVE_OPTION) {
							File fileToLoad = fileChooser.getSelectedFile();

							if (fileToLoad != null) {
								currentDirectory = fileChooser
										.getCurrentDirectory();
								openInWindow(resolveUrl(fileToLoad.getPath()),
										null);
							}
						}
					} else
						openInWindow((URL) stylesheetsByName.get(item),
								null);
				}

				/* new transformed document based on the current document */
				if (command != null && command.equals("transform.new")) {
					// A new transformed document needs the schema read from the loaded document;
					// without one, error message 16/3 is shown instead.
					if (schemaDocument != null) {
						NewDocumentDialog ndd = new NewDocumentDialog(null,
								true);

						ndd.setVisible(true);

						// Any dialog result other than 2 goes on. The stylesheet is generated from
						// the schema, the entered name and the root element of the current
						// document, and it is opened in a new window when a URL comes back.
						if (ndd.result != 2) {
							Element currentElement = document
									.getDocumentElement();
							URL newDocumentUrl = stylesheetGenerator
									.generateStylesheet(schemaDocument, ndd.getName(),
											currentElement);

							if (newDocumentUrl != null)
								openInWindow(newDocumentUrl, null);
						}
					} else {
						ErrorReporter.showMessage(16, 3, (Object[]) null);
					}
				} else if (command != null
						&& command.equals("options.incTransform")) {
					// The menu item's check state is stored in a static flag on
					// ActorDocumentManager, so it is shared by all documents. The event source
					// must be a JCheckBoxMenuItem or the cast throws.
					boolean checked = ((JCheckBoxMenuItem) ae
							.getSource()).getState();
					ActorDocumentManager.enabled = checked;
				} else if (command != null
						&& command.equals("options.editSource")) {
					boolean checked = ((JCheckBoxMenuItem) ae
							.getSource()).getState();
				} else if (command != null
						&& command.equals("file.save")) {
					// Save and Save As both only notify the document's handler.
					document.notifyDocumentHandler();
				} else if (command != null
						&& command.equals("file.save_as")) {
					document.notifyDocumentHandler();

				} else if (command != null
						&& command.equals("hardprop")) {
					(new HardPropDialog(null, false)).setVisible(true);
				} else if (command != null
						&& command.startsWith("insert.")) {
					// The rest of the command names the actor to insert. It goes into the document
					// of the window that sent the event, found by that window's URL.
					String item = command.substring("insert."
							.length());
					DocumentManager2 sourceWindow = (DocumentManager2) e
							.getOrigin();
					documentHandler.insertActor((URL) urlByWindow
							.get(sourceWindow), item, null);
				} else if (command != null
						&& command.equals("file.open")) {
					done = false;
				} else
					done = false;
			}

			if (done)
				e.markProcessed();
		}
			break;
		}
	}

	private Document openInWindow(URL url, DocumentManager2 window) {
		// The splash screen is centered for a 500 by 300 size: on a 1920 by 1080 screen it sits at
		// (710, 390). It is closed on both paths below.
		Dimension scrDim = Toolkit.getDefaultToolkit().getScreenSize();
		int scrWidth = scrDim.width;
		int scrHeight = scrDim.height;
		SplashScreen ss = new SplashScreen((scrWidth - 500) / 2,
				(scrHeight - 300) / 2);

		// The main document's handler loads the target, so a main document must already be loaded.
		EmanDocument parsedDocument = ((ActorDocumentManager) document
				.getDocumentHandler()).loadDocument(url);

		if (parsedDocument != null) {
			DocumentManager2 targetWindow = null;

			// No window given, or a window whose order is not 0, means a new window registered
			// under the URL. A reused window keeps its earlier openWindows entry, while
			// urlByWindow now points it at the new URL.
			if (window == null) {
				targetWindow = new DocumentManager2(this);
				openWindows.put(url, targetWindow);
			} else if (window.getOrder(false) == 0)
				targetWindow = window;
			else {
				targetWindow = new DocumentManager2(this);
				openWindows.put(url, targetWindow);
			}

			urlByWindow.put(targetWindow, url);
			// The window's node list is reset each time it gets a document.
			nodeListsByWindow.put(targetWindow, new ArrayList());
			targetWindow.setDocument(parsedDocument);
		} else {
			// When loading fails, the source document is shown, as when it names no usable
			// stylesheet.
			displayNode(4, document);
		}
		ss.close();
		return parsedDocument;
	}

	private URL findResource(final String resource) {
		// An absolute path becomes a file URL directly. A relative name is tried beside the
		// current document first, then in each resource folder from the User preferences.
		URL resultURL = null;
		File testFile = new File(resource);
		if (testFile.isAbsolute()) {
			try {
				resultURL = new URL("file:" + resource);
			} catch (MalformedURLException ex1) {
				resultURL = null;
			}
		} else {
			NodeIterator ni;
			Node nextNode;

			// get the current documents external form
			String location = documentUrl.toExternalForm();

			// strip off remainder after the last slash
			location = location.substring(0, location.lastIndexOf('/') + 1);

			try {
				resultURL = new URL(location + resource);

				// fails with an IOException if the resource is not there
				resultURL.openConnection().getContent();

				return resultURL;
			} catch (MalformedURLException ex1) {
				resultURL = null;
				return null;
			} catch (java.io.IOException e) {
				/* search resource path */
				ni = ResourceManager.getInstance().selectNodes("User",
						"/preferences/resources/ref");

				nextNode = ni.nextNode();

				while (nextNode != null) {
					String path = ((Element) nextNode).getAttribute("href");
					// The resource name is appended to path here, so the file checked is
					// href/resource.
					path = path + "/" + resource;
					testFile = new File(path);
					if (!testFile.isAbsolute()) {
						testFile = new File(ResourceManager.getInstance()
								.getAppRootPath()
								+ "/" + path);
					}
					if (testFile.exists()) {
						try {
							return new URL("file:" + testFile.getPath());
						} catch (MalformedURLException ex1) {
						}
					}
					nextNode = ni.nextNode();
				}
				return null;
			}
		}

		return resultURL;
	}

	private URL parseUrl(final String url) {
		URL urlObject = null;

		try {
			// A string with a protocol, such as an http address, is used as is. A plain name like
			// s.xsd is not a valid URL and is handed to findResource.
			urlObject = new URL(url);
		} catch (MalformedURLException ex) {
			urlObject = findResource(url);
		}

		return urlObject;
	}

	private URL resolveUrl(final String path) {
		// Unlike findResource, this does not check that the target exists, and it resolves against
		// the document's own getDocumentUrl rather than the documentUrl field. For
		// file:/d/a/doc.xml and t.xsl the result is file:/d/a/t.xsl. A null path gives null, and a
		// path that still cannot form a URL is reported as error 7/9 and yields null.
		String fullPath;
		URL urlObject = null;

		if (path != null) {
			try {
				urlObject = new URL(path);
			} catch (MalformedURLException ex) {
				fullPath = path;
				File testFile = new File(fullPath);

				if (!testFile.isAbsolute()) {
					fullPath = document.getDocumentUrl().toString();
					int last = fullPath.lastIndexOf("/");
					fullPath = fullPath.substring(0, last + 1);
					fullPath = fullPath + path;
				} else {
					fullPath = "file:" + fullPath;
				}

				try {
					urlObject = new URL(fullPath);
				} catch (MalformedURLException ex2) {
					ErrorReporter.reportError(7, 9, new Object[] { fullPath });
				}
			}
		}

		return urlObject;
	}

	private XmlDocument loadXmlDocument(URL url) {
		/* load the document */
		XmlDocument parsedDocument = (XmlDocument) XmlDocumentLoader
				.parseDocument(url,
						"VN.tellazo.tienthinh.Eman.Models.Document.dom.XmlDocument");

		/* check if a document was returned */
		if (parsedDocument == null) {
			// If parsing fails, the previous document stays current and is returned; null is
			// returned only when there was none.
			if (document == null) /* nope, exit */
				return null;
		} else {
			// The old document is destroyed only after the new one has parsed.
			if (document != null)
				document.destroyNode();
			documentUrl = url;
			try {
				// For file:/d/a/doc.xml the URL path /d/a/doc.xml is made canonical and its parent
				// /d/a becomes the chooser folder. On IOException the previous folder is kept.
				File pathCan = new File(url.getPath()).getCanonicalFile();
				currentDirectory = pathCan.getParentFile();
			} catch (IOException io) {
			}
			document = parsedDocument;
			document.setEditRecord(this);
			documentHandler = (ActorDocumentManager) document
					.getDocumentHandler();

			String schemaHref = getSchemaHref(document);
			// A missing schema instruction and an unresolvable href are both reported as error
			// 7/7; in the first case the reported href is null. schemaDocument is only assigned
			// when an href resolves, so otherwise the schema from an earlier load remains.
			if (schemaHref != null) {
				URL resultURL = parseUrl(schemaHref);

				if (resultURL != null)
					schemaDocument = (SourceDocument) XmlDocumentLoader
							.parseDocument(resultURL,
									"VN.tellazo.tienthinh.Eman.Models.Document.XML.XMLSchemaDocument");
				else
					ErrorReporter.reportSourceError(this, "loadXMLDocument",
							7, 7, schemaHref, false);
			} else
				ErrorReporter.reportSourceError(this, "loadXMLDocument",
						7, 7, schemaHref, false);

			String stylesheetHref = null;

			// The stylesheet menu names are registered before any transformation is opened, so
			// activated views can list them.
			loadStylesheets();

			/* check for an XSL processing instruction */
			if ((stylesheetHref = getStylesheetHref(document)) != null) {
				URL resultURL = parseUrl(stylesheetHref);

				if (resultURL != null) {
					/* apply the stylesheet */
					openInWindow(resultURL, null);
				} else {
					/* display the parsable document */
					displayNode(4, document);
				}
			} else if (!viewManager
					.applyDocumentAndRefresh(document)) {
				/* display the parsable document */
				displayNode(20, document);
			}
		}

		return document;
	}

	/**
	 * Registers the stylesheets and their menu labels for the transform menu.
	 */
	private void loadStylesheets() {
		int i = stylesheetsByName.size();
		try {
			// The fixed XMLTree entry is put again on every load. The key is the same, so the map
			// holds no duplicates.
			stylesheetsByName.put("XMLTree", new URL("file:/"
					+ ResourceManager.getInstance().getAppRootPath()
					+ "Schemas/GenericPres/xmltree.xsl"));
		} catch (MalformedURLException ex) {
		}

		// Each entry gets a menu label setting equal to its name: XMLTree gives
		// transform.apply.XMLTree.label = XMLTree.
		Iterator iter = stylesheetsByName.keySet().iterator();
		while (iter.hasNext())
		{
			String styleName = (String) iter.next();
			String s = "transform.apply." + styleName;

			SystemResources
					.putSetting("Menus", s + ".label", styleName);
		}
	}

	/**
	 * Display a node in the appropriate view.
	 * 
	 * @param node
	 *            The node to display.
	 */
	private void displayNode(int viewType, Node node) {
		viewManager.showNode(viewType, node);
	}

	private void handleEvent(ActorEvent ae) {
		// Events raised by a transformed window are handled here and return early. A node found in
		// the window's child nodes refreshes the views, and any other node is mapped back into
		// this context's views, so the switch below sees only events from other origins.
		if (ae.getOrigin() instanceof DocumentManager2) {
			DocumentManager2 sourceWindow = (DocumentManager2) ae
					.getOrigin();

			if (sourceWindow.getChildNodes().contains(
					ae.getNode()) == true) {
				refreshViews(ae.getNode());
				return;

			}

			updateNodeInView(sourceWindow, (Node) ae.getNode());
			return;
		}

		switch (ae.getID()) {
		case 2007: {
			if (!(ae.getOrigin() instanceof DocumentManager2)) {
				// A node removed in a view is removed from the main document by the handler, then
				// a remove event for it goes down to the views.
				documentHandler.removeNode((Node) ae.getNode());
				ActorEvent deleteEvent = ActorEvent.createRemoveEvent(dispatcher, ae
						.getNode());
				viewManager.getEventManager().dispatch(deleteEvent,
						(short) 1);
			} else {
				DocumentManager2 sourceView = (DocumentManager2) ae
						.getOrigin();
				Node changedNode = (Node) ae.getNode();
				updateNodeInView(sourceView, changedNode);
			}

		}
			break;
		case 2008: {
			// Each node queued in the handler's insertedNodes goes to the views as a change event.
			// The queue is cleared afterwards so the next insert does not resend them.
			for (int loop = 0; loop < documentHandler.insertedNodes.size(); loop++) {
				ActorEvent actorInsertEvent = ActorEvent
						.createChangeEvent(dispatcher, (Node) documentHandler.insertedNodes
								.get(loop));
				viewManager.getEventManager().dispatch(
						actorInsertEvent, (short) 1);
			}
			documentHandler.insertedNodes.clear();
		}
			break;
		case 2009: {
			ActorEvent modifyEvent = (ActorEvent) ae;

			if (modifyEvent.getOrigin() instanceof DocumentManager2) {
				modifyEvent.getOrigin();
				refreshViews(modifyEvent.getNode());
			} else {
				// The origin is cast to ViewManager, and the active view is read as the
				// second-to-last element of the propagation path. Hard properties are applied only
				// when that manager is a DocumentViewManager and the view is the XML tree view.
				ViewManager v = (ViewManager) modifyEvent
						.getOrigin();
				BaseView activeView = (BaseView) modifyEvent
						.getPropagationPath()
						.get(
								modifyEvent.getPropagationPath()
										.size() - 2);

				/* hard prop only applying to the xml source view */

				if (v instanceof DocumentViewManager
						&& activeView.getViewName()
								.equals(
										"xmltree_view")) {
					documentHandler.applyHardProp((Node) modifyEvent.getNode());
					ActorEvent hardPropEvent = ActorEvent.createChangeEvent(
							dispatcher, (Node) modifyEvent.getNode());
					viewManager.getEventManager().dispatch(
							hardPropEvent, (short) 1);
				}
			}
		}
			break;
		}
	}

	private void updateNodeInView(DocumentManager2 view, Node node) {
		Node changedNode = null;
		Document ownerDocument = node.getOwnerDocument();
		// Only nodes owned by a document other than the main one are mapped. The handler looks up
		// the counterpart for the window's URL, and a NodeEvent is sent to the views only if it
		// finds one.
		if (ownerDocument != document && document != null) {
			URL url = (URL) urlByWindow.get(view);

			if ((changedNode = (Node) documentHandler.lookupObject(url,
					node)) != null) {
				NodeEvent nodeEvent = NodeEvent.create(viewManager
						.getEventManager(), changedNode);
				viewManager.getEventManager().dispatch(nodeEvent,
						(short) 1);
			}
		}
	}

	private void refreshViews(Node source) {
		Node[] nodes = null;
		Document ownerDocument = source.getOwnerDocument();

		// For a node of the main document, the handler lists the nodes that correspond to it in
		// each window's document, and each of those nodes is unselected in its window.
		if (ownerDocument == document) /*
										 * the node belongs to the main document,
										 * update every window showing it
										 */
		{
			Iterator iter = urlByWindow.keySet().iterator();
			while (iter.hasNext()) {
				DocumentManager2 window = (DocumentManager2) iter
						.next();
				URL url = (URL) urlByWindow.get(window);

				if ((nodes = documentHandler.getNodes(url, source)) != null) {
					for (int loop = 0; loop < nodes.length; loop++) {
						window.unselectNode((BaseNode) nodes[loop]);
					}
				}
			}
			return;
		}
		// A node from any other document leads to a NodeEvent with no node for this context's
		// views, sent only when a main document exists.
		if (document != null) {
			NodeEvent nodeEvent = NodeEvent.create(viewManager.getEventManager(), null);
			viewManager.getEventManager().dispatch(nodeEvent,
					(short) 1);
		}
		return;
	}

	@Override
	public final DynamicContentEditor getAttributeManager() {
		return null;
	}

	@Override
	public final LogicExpressionEditor getAttributeHandler() {
		return null;
	}

	@Override
	public final ViewFrame getView() {
		return null;
	}
}
