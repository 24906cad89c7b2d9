/*
 * Hosts an applet as a visible media player and acts as the applet's own stub and context.
 * initPlayer copies the media element's attributes into the parameter table, loads and
 * instantiates the applet class, derives the code base from the file's directory and then calls
 * init. Play, Resume and Stop map onto the applet's start and stop. Mouse events go to the applet
 * when it listens for them and are then republished as player events. Documents, audio clips,
 * other applets and streams are answered with null or ignored.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Applet;

import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Media;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.MousePlayerEvent;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerModel;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.VisibleMediaPlayer;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Component;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

/**
 * Title:        SwingAppletMediaPlayer
 */

public class SwingAppletMediaPlayer extends VisibleMediaPlayer implements AppletStub, AppletContext {
  /**
   * Null until initPlayer builds a URL; it is also returned as the document base.
   */
  protected URL     codeBase   = null;
  /**
   * The applet instance made by loadClass; it stays null if loading fails, and the methods that
   * cast it to Applet then throw.
   */
  protected Component component;
  /**
   * Created in initPlayer, so setParameter and getParameter must not run before it.
   */
  protected Hashtable parameters = null;
  //--------------------------------------------------------------------------
  public SwingAppletMediaPlayer( PlayerModel model ) { super( model ); }
  //--------------------------------------------------------------------------
  public SwingAppletMediaPlayer( Media media ) { super( media ); }
  //------------------------------------------------------------------------
  public void setParameter( String name, Object obj ){ parameters.put( name, obj ); }
  //---------------------------------------------------------------------
  public Applet getApplet( String name ) {
    ErrorDisplay.traceMessage(this, "getApplet", 0, "name  = "+ name);
		// The name is ignored; the single hosted applet is returned for any name.
		return (Applet)component;
  }
  //---------------------------------------------------------------------
  public AppletContext getAppletContext() {
    ErrorDisplay.traceMessage(this, "getAppletContext", 0, " This ");
		return this;
  }
	public AppletMedia getAppletMedia() {
		// Assumes the model's media implements AppletMedia; initPlayer also casts that media to a
		// DOM Element.
		return (AppletMedia)getModel().getMedia();
	}
	public Enumeration getApplets() { return null; }
	public AudioClip getAudioClip(URL url) { return null; }
	public URL getCodeBase() {
		  ErrorDisplay.traceMessage(this, "getCodeBase", 0, "Code Base = "+ codeBase);
			return codeBase;
	}
	public final Component getComponent( ) { return component; }
	public URL getDocumentBase() { 
		  ErrorDisplay.traceMessage(this, "getDocumentBase", 0, "iCodeBase= "+ codeBase);
		   // The document base is the same URL as the code base.
		   return codeBase; 
	}
  //---------------------------------------------------------------------
  public Image getImage( URL url) {
    ErrorDisplay.traceMessage(this, "getImage", 0, " url= "+ url);
		return Toolkit.getDefaultToolkit().getImage( url );
  }

  //---------------------------------------------------------------------
	public String getParameter(String name) { 
    ErrorDisplay.traceMessage(this, "getParameter", 0, " pAtt= "+ name);
    // initPlayer stores DOM attribute values, which are Strings; an unknown name gives null.
    return (String)parameters.get( name );
  }
  //---------------------------------------------------------------------
  public boolean isActive() { return true; }

  //--------------------------------------------------------------------------
	public final void Pause( ) {}

  //-----------------------------------------------------------------------
  public final void Play( int begin ) {  ((Applet)component).start();  }
  //---------------------------------------------------------------------------
	public final void Resume( ) {  ((Applet)component).start(); }
		
  //--------------------------------------------------------------------------
	public final void Stop( ) {  ((Applet)component).stop(); } 
  //---------------------------------------------------------------------
	public void appletResize( int width, int height ) { 
    ErrorDisplay.traceMessage(this, "appletResize", 0, " width height = "+ width +"  "+ height);
	    // The size the applet asks for is applied directly to the hosted component.
	    component.setSize( width, height );
  }
	//--------------------------------------------------------------------
  public void initPlayer() {
    // 25 is only the initial capacity; the table grows as needed.
    parameters = new Hashtable(25);
    // The applet's parameters are the attributes of its media element, as those of an applet tag.
    NamedNodeMap attributes = ((Element) getAppletMedia()).getAttributes();
    for (int i = 0; i < attributes.getLength(); i++)
      setParameter(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
    // Loading runs before the code base is set, but init runs only after both steps, so during
    // init the applet already has its stub, parameters and code base.
    loadClass(getAppletMedia().getAbsoluteFileName());
    try {
      File file = new File(getAppletMedia().getAbsoluteFileName());
      String absFilePath = file.getAbsolutePath();
      // Removes the file name from the absolute path, so /a/b/A.class leaves /a/b/.
      String dirPath= absFilePath.substring(0, absFilePath.length() - file.getName().length());
      // The code base is the directory holding the applet file, so a file at dir/A.class gives
      // a file URL for the absolute dir path ending in a slash; applet relative lookups
      // resolve against it.
      codeBase = new File(dirPath).toURI().toURL();
    } catch(Exception err) {
        ErrorDisplay.reportErrorFor( this, "SwingAppletMediaPlayer( AppletMedia )",
            8, 1, "SwingAppletMediaPlayer exception: "+ err, false );
    }
		// Reached even when building the URL failed; only a missing component skips init.
		if (component != null) ((Applet)component).init();
		else System.out.println("Component null");
  }
  //---------------------------------------------------------------------
  public void setStream( String key, InputStream stream ) throws java.io.IOException {};
  //---------------------------------------------------------------------
	public InputStream getStream( String key ) { return null ; }
  //---------------------------------------------------------------------
	public java.util.Iterator getStreamKeys() { return null; }
  //---------------------------------------------------------------------
	public void loadClass(String pFullClassName) {
		try {
			// Each call creates its own loader, so players share no class cache.
			AppletClassLoader loader = new AppletClassLoader();
			Class appletClass;
			// A path ending in ".class" has its bytes read from that file; any other string is
			// treated as a class name for the system loader.
			if (isClassFile(pFullClassName)) {
				appletClass = loader.loadClassFromFile(pFullClassName, true);
			} else {
				appletClass = loader.loadClass(pFullClassName, true);
			}
			// newInstance needs a public no-argument constructor; a null class from the lookup by
			// name also ends in the catch below.
			component = (Applet)appletClass.newInstance();
			// The applet's bounds come from the left, top, width and height of the model's
			// content.
			component.setBounds(getModel().getContent().getLeft(), getModel().getContent().getTop(),getModel().getContent().getWidth(), getModel().getContent().getHeight());

  			((Applet)this.component).setStub( this );
		} catch(Exception e){
      ErrorDisplay.reportErrorFor( this, "loadClass( String )",
          8, 1, "VmsiAppletMediaPlayer exception: "+ e, false );
		}
	}

	/**
	 * Each mouse handler forwards to the applet first, then publishes the event to player
	 * listeners; applets that do not implement MouseListener are not forwarded the event.
	 */
	public void mouseClicked(MouseEvent pE) {
		if (component instanceof MouseListener) ((MouseListener)component).mouseClicked(pE);
      // The player event is dispatched whether or not the applet handled the click.
      dispatchPlayerEvent( new MousePlayerEvent(this, pE));
	}

	public void mouseEntered(MouseEvent pE) {
		if (component instanceof MouseListener) ((MouseListener)component).mouseEntered(pE);
      dispatchPlayerEvent(new MousePlayerEvent(this, pE));
	}

	public void mouseExited(MouseEvent pE) {
		if (component instanceof MouseListener) ((MouseListener)component).mouseExited(pE);
      dispatchPlayerEvent(new MousePlayerEvent(this, pE));
	}

	public void mousePressed(MouseEvent pE) {
		if (component instanceof MouseListener) ((MouseListener)component).mousePressed(pE);
      dispatchPlayerEvent(new MousePlayerEvent(this, pE));
	}

	public void mouseReleased(MouseEvent pE) {
		if (component instanceof MouseListener) ((MouseListener)component).mouseReleased(pE);
      dispatchPlayerEvent(new MousePlayerEvent(this, pE));
	}

  //---------------------------------------------------------------------
	public void showDocument(URL url) { }

  //---------------------------------------------------------------------
	public void showDocument(URL url, String target) { };
  //---------------------------------------------------------------------
	public void showStatus(String status) { }
	protected static boolean isClassFile(String pStr) {
		// Only the suffix is checked, and case matters, so "A.CLASS" takes the class-name path.
		return pStr.endsWith(".class");
	}

  //---------------------------------------------------------------------
  public void updatePlayer( String _name ){
		// Adds nothing to the parent's behaviour.
		super.updatePlayer(_name );
  }
}
