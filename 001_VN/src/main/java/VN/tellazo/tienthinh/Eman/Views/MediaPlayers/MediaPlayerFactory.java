/*
 * Maps each content type string to a set of named player classes and builds a player for a
 * PlayerModel or a Media by reflection. At class load, a static initializer fills two maps through
 * registerPlayer. One map goes from content type to a map of player name to class name, and the
 * other from content type to default player name. Each createPlayer overload looks up the content
 * type and picks the requested or the default player. It then resolves that player's class with
 * Class.forName and calls its public one-argument constructor. Failures are reported through
 * ErrorReporter and reach callers as a null return.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers;

import VN.tellazo.tienthinh.Eman.Models.Document.MediaTypes;
import VN.tellazo.tienthinh.Eman.Application.BackgroundClassLoader;
import VN.tellazo.tienthinh.Eman.Diagnostics.Errors.ErrorReporter;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

public final class MediaPlayerFactory 

{
   
    /**
     * Content type to the name of its default player, set once per type by the first
     * registerPlayer call for that type and never replaced afterwards.
     */
    private static Map defaultPlayerNames = new HashMap();
    /**
     * Content type to an inner Map of player name to class name. It is filled only by
     * registerPlayer, which is private and called only from the static block, so after class
     * initialization both maps are only read.
     */
    private static Map playerClassNamesByType = new HashMap();

    /**
     * Returns null for a content type that was never registered.
     */
    private static String getDefaultPlayerName (String pContentType){
		return (String)MediaPlayerFactory.defaultPlayerNames.get(pContentType);
	}

	/**
	 * Resolves the class for a (type, name) pair. When the type has no inner map, the pair is
	 * logged to standard error and null is returned. An unknown or null name gives a null entry,
	 * and casting null to Class succeeds, so null comes back without the standard error line.
	 */
	private static Class getPlayerClass (String pContentType, String pPlayerName){
		Map map = null;
		map = (Map) MediaPlayerFactory.playerClassNamesByType.get(pContentType);
		if (map != null) {
			Object o = map.get(pPlayerName);
			// entries hold either a loaded class or its class name
			try{ return (Class) o; }
			catch(ClassCastException e){
				// A String entry fails the Class cast and is loaded here. The loaded class is not
				// written back into the map, so every call for this pair runs Class.forName again.
				// A load failure is reported as (8, 4) and ends in the standard error line and
				// null.
				try{ return Class.forName((String) o); }
				catch(ClassNotFoundException cnf){
					ErrorReporter.report(8, 4, new Object[] { pContentType, cnf }); 
				}
			}
		}
                // Reached when the type has no inner map or its class name could not be loaded.
                System.err.println("getPlayerClassFromName pPlayerName=" + pPlayerName + " pContentType=" + pContentType);
		return null;
	}
 
	private static Map getPlayerClassNames (String pContentType){
		return (Map)MediaPlayerFactory.playerClassNamesByType.get(pContentType);
	}

	/**
	 * Builds the default player for the model's content type. A type with a missing or empty inner
	 * map is reported as (8, 2). A default whose class cannot be resolved returns null without an
	 * (8, 2) report, since getPlayerClass has already reported or logged it. Example: for
	 * "html/segment" the first registration was "object", so this builds HtmlSegmentPlayer.
	 */
	public static PlayerControls createPlayer (PlayerModel pPM) 
	{
         Map h =MediaPlayerFactory.getPlayerClassNames(pPM.getContentType()) ;
	     if (h != null && h.size()>0){
			String dpn = MediaPlayerFactory.getDefaultPlayerName(pPM.getContentType());
			Class pc = MediaPlayerFactory.getPlayerClass(pPM.getContentType(), dpn);
			if (pc == null) { return null; }
			return MediaPlayerFactory.instantiatePlayer(pPM, pc);
		}
		ErrorReporter.report(8, 2, new Object[] { pPM.getContentType() }); 
		return null;
	}

	/**
	 * Tries the named player first; a null or unregistered name falls back to the default player
	 * for the type. When the fallback also yields null, (8, 2) is reported here with the content
	 * type, in addition to any report made inside createPlayer(pPM). Example: ("image/gif",
	 * "gifani") builds GifAnimationMediaPlayer, while ("image/gif", "vector") finds no entry and
	 * builds the default SwingImageMediaPlayer.
	 */
	public static PlayerControls createPlayer (PlayerModel pPM, String pPlayerName) {
		Class pc = MediaPlayerFactory.getPlayerClass(pPM.getContentType(), pPlayerName);
		if (pc != null){ return MediaPlayerFactory.instantiatePlayer(pPM, pc); }
		else{
			PlayerControls pa = createPlayer(pPM);
			if (pa == null){
			 ErrorReporter.report(8, 2, new Object[] { pPM.getContentType() }); 
			 return null;
			}
			return pa;
		}
	}

	/**
	 * Calls the class's public constructor whose single parameter type is exactly PlayerModel.
	 * getConstructor skips non-public constructors and those declared with a supertype parameter,
	 * which end in NoSuchMethodException. Every listed reflective failure is reported as (8, 4)
	 * with the content type and the exception, and then null is returned. The PlayerControls cast
	 * is not among the caught exceptions, so a class that does not implement PlayerControls throws
	 * ClassCastException to the caller.
	 */
	private static PlayerControls instantiatePlayer (PlayerModel pPM, Class pPlayerClass){
		try {
			// PlayerModel is named by string here, so ClassNotFoundException has to be handled
			// even though the type is also referenced directly.
			Class[] classes = { Class.forName("VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerModel") };
			Constructor constructor = pPlayerClass.getConstructor(classes);
			Object[] args = { pPM };
			return (PlayerControls) constructor.newInstance(args);
		} catch (InstantiationException e) {
			ErrorReporter.report(8, 4, new Object[] { pPM.getContentType(), e }); 
		} catch (ClassNotFoundException e) {
			ErrorReporter.report(8, 4, new Object[] { pPM.getContentType(), e }); 
		} catch (IllegalAccessException e) {
			ErrorReporter.report(8, 4, new Object[] { pPM.getContentType(), e }); 
		} catch (IllegalArgumentException e) {
			ErrorReporter.report(8, 4, new Object[] { pPM.getContentType(), e }); 
		} catch (InvocationTargetException e) {
			// The constructor's own exception is unwrapped, so the report carries the real cause
			// rather than the reflection wrapper; its stack trace is also printed to standard
			// error.
			ErrorReporter.report(8, 4, new Object[] { pPM.getContentType(), e.getTargetException() }); 
			e.getTargetException().printStackTrace();
		} catch (NoSuchMethodException e) {
			ErrorReporter.report(8, 4, new Object[] { pPM.getContentType(), e }); 
		} catch (SecurityException e) {
		    ErrorReporter.report(8, 4, new Object[] { pPM.getContentType(), e }); 
		}
		return null;
	}

	/**
	 * Same steps as the PlayerModel overload, but the chosen class must offer a public constructor
	 * taking a Media.
	 */
	public static PlayerControls createPlayer (Media pMedia){
        Map h =MediaPlayerFactory.getPlayerClassNames(pMedia.getContentType()) ;
		if (h != null && h.size()>0){
			String dpn = MediaPlayerFactory.getDefaultPlayerName(pMedia.getContentType());
			Class pc = MediaPlayerFactory.getPlayerClass(pMedia.getContentType(), dpn);
			if (pc == null) { return null; }
			return MediaPlayerFactory.instantiatePlayer(pMedia, pc);
		}
		ErrorReporter.report(8, 2, new Object[] { pMedia.getContentType()}); 
		return null;
	}

	/**
	 * Media counterpart of the named lookup, with the same fallback to the type's default player
	 * and the same extra (8, 2) report when both fail.
	 */
	public static PlayerControls createPlayer (Media pMedia, String pPlayerName){    
    	Class pc = MediaPlayerFactory.getPlayerClass(pMedia.getContentType(), pPlayerName);
    	if (pc != null) 
		{return MediaPlayerFactory.instantiatePlayer(pMedia, pc);}
    	else {
    		PlayerControls pa = createPlayer(pMedia);
    		if (pa == null)
    		{
    			ErrorReporter.report(8, 2, new Object[] { pMedia.getContentType() }); 
    			return null;
    		}
    		return pa;
    	}
    }

    /**
     * Mirrors the PlayerModel instantiation with a Media parameter. A registered player class must
     * provide the constructor that matches the overload its callers use, or creation fails with
     * (8, 4) and null.
     */
    private static PlayerControls instantiatePlayer (Media pMedia, Class pPlayerClass) 
	    {
			try {
				Class[] classes = { Class.forName("VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Media") };
				Constructor constructor = pPlayerClass.getConstructor(classes);
				Object[] args = { pMedia };
				return (PlayerControls) constructor.newInstance(args);
			} catch (InstantiationException e) {
				ErrorReporter.report(8, 4, new Object[] { pMedia.getContentType(), e }); 
			} catch (ClassNotFoundException e) {
				ErrorReporter.report(8, 4, new Object[] { pMedia.getContentType(), e }); 
			} catch (IllegalAccessException e) {
				ErrorReporter.report(8, 4, new Object[] { pMedia.getContentType(), e }); 
			} catch (IllegalArgumentException e) {
				ErrorReporter.report(8, 4, new Object[] { pMedia.getContentType(), e }); 
			} catch (InvocationTargetException e) {
				ErrorReporter.report(8, 4, new Object[] { pMedia.getContentType(), e.getTargetException() }); 
				e.getTargetException().printStackTrace();
			} catch (NoSuchMethodException e) {
				ErrorReporter.report(8, 4, new Object[] { pMedia.getContentType(), e }); 
			} catch (SecurityException e) {
	            ErrorReporter.report(8, 4, new Object[] { pMedia.getContentType(), e }); 
			}
			return null;
	}

	/**
	 * Creates the inner map the first time a content type is seen. Registering a name that already
	 * exists for the same type replaces its class name. Reordering the static block therefore
	 * changes which player an unnamed createPlayer call builds.
	 */
	private static void registerPlayer (String pContentType, String pPlayerName, String pPlayerClass){
		String h1 = null;
		Map h2= null;
		h1 = pContentType;
		h2 = MediaPlayerFactory.getPlayerClassNames(h1);
		if (h2 == null){
			h2 = new HashMap();
			 MediaPlayerFactory.playerClassNamesByType.put(h1, h2);
		}
		h2.put(pPlayerName, pPlayerClass);
		// the first player registered for a content type becomes its default
		if (MediaPlayerFactory.getDefaultPlayerName(h1) == null )
		{MediaPlayerFactory.defaultPlayerNames.put(h1, pPlayerName);}
	}

	static {      
	    // Call order below decides each type's default. For "image/gif", "swing" is registered
	    // before "java2D" and "gifani", so those two are reachable only by name. For "movie/obj",
	    // "jmf" comes before "object" and becomes the default.
	    registerPlayer("application/applet",       "awt",         "VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Applet.SwingAppletMediaPlayer");
	    registerPlayer("image/svg",				   "batik", 	   "VN.tellazo.tienthinh.Eman.Views.MediaPlayers.SVG.BatikSVGMediaPlayer");
        registerPlayer(MediaTypes.typeConstants[7], "textinput",    "VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Text.SwingTextInputMediaPlayer");
		registerPlayer(MediaTypes.typeConstants[14],"swing",       "VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Text.SwingTextMediaPlayer");
		registerPlayer(MediaTypes.typeConstants[14],"java2D",      "VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Text.Java2DTextMediaPlayer");
        registerPlayer(MediaTypes.typeConstants[14],"speech",      "VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Sound.SpeechPlayer");
        registerPlayer(MediaTypes.typeConstants[14],"singleline",  "VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Text.SingleLineTextMediaPlayer");
        registerPlayer(MediaTypes.typeConstants[14],"linebreak",   "VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Text.TextLineBreakMediaPlayer");
        registerPlayer(MediaTypes.typeConstants[5],"swing",     "VN.tellazo.tienthinh.Eman.Views.MediaPlayers.DynamicStructure.DynamicMenuMediaPlayer");
        registerPlayer(MediaTypes.typeConstants[4],"timedtext", "VN.tellazo.tienthinh.Eman.Views.MediaPlayers.DynamicStructure.DynamicTimedTextPlayer");
        registerPlayer(MediaTypes.typeConstants[14],"bitmap", 	 "VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Text.BitmapTextPlayer");
        registerPlayer("text/real",    "html",                     "VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Text.RealTextMediaPlayer");
        // The same class may be registered under several types and names. For "text/segment",
        // "swing" comes before "object" and is the default.
        registerPlayer("text/str",     "swing", "VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Text.StructuredTextPlayers.SwingStructuredTextMediaPlayer");
        registerPlayer("text/segment", "swing", "VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Text.StructuredTextPlayers.SwingStructuredTextMediaPlayer");
        registerPlayer("text/segment", "object","VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Text.StructuredTextPlayers.SwingTextSegmentPlayer");
	
	    registerPlayer("image/shape", "swing",           "VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Shape.VmsiShapeMediaPlayer");         
	    registerPlayer("image/composite-shape","swing",  "VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Shape.VmsiCompositeShapeMediaPlayer"); 
        
	    registerPlayer("text/html", "swing",             "VN.tellazo.tienthinh.Eman.Views.MediaPlayers.HTML.SwingHTMLMediaPlayer");
	    registerPlayer("html/str",  "swing",   "VN.tellazo.tienthinh.Eman.Views.MediaPlayers.HTML.StructuredHTML.SwingStrHTMLMediaPlayer");
	    registerPlayer("html/segment", "object", "VN.tellazo.tienthinh.Eman.Views.MediaPlayers.HTML.StructuredHTML.HtmlSegmentPlayer");
	    registerPlayer("html/segment", "swing",    "VN.tellazo.tienthinh.Eman.Views.MediaPlayers.HTML.StructuredHTML.SwingStrHTMLMediaPlayer");
	    
	    // The gif, bmp and jpeg types share class names, but each type keeps its own inner map and
	    // its own default, "swing" in all three cases.
	    registerPlayer("image/gif",  "swing",      "VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Image.SwingImageMediaPlayer");
	    registerPlayer("image/bmp",  "swing",      "VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Image.SwingImageMediaPlayer");
	    registerPlayer("image/jpeg", "swing",      "VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Image.SwingImageMediaPlayer");
	    registerPlayer("image/gif",  "java2D",     "VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Image.Java2DImageMediaPlayer");
	    registerPlayer("image/jpeg", "java2D",     "VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Image.Java2DImageMediaPlayer");
	    registerPlayer("image/bmp",  "java2D",     "VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Image.Java2DImageMediaPlayer");
	    registerPlayer("image/gif",  "gifani",     "VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Image.GifAnimationMediaPlayer");
	    
	    registerPlayer("image/rectangle", "java2D",  "VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Path.Java2DPathMediaPlayer");
	
	    registerPlayer("audio/wav",   "jmf",     "VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Sound.JMFAudioPlayer");
	    registerPlayer("audio/mp3",   "jmf",     "VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Sound.JMFAudioPlayer");
	    registerPlayer("audio/str",   "jmf",     "VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Sound.StructuredAudioPlayer.JMFStructuredAudioPlayer");
	    
	    registerPlayer("movie/mpg",   "jmf",     "VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Video.JMFVideoMediaPlayer");
	    registerPlayer("movie/mov",   "jmf",     "VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Video.JMFVideoMediaPlayer");
	    registerPlayer("movie/str",   "jmf",     "VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Video.JMFStructuredVideoMediaPlayer");
	    registerPlayer("movie/obj",   "jmf",     "VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Video.VideoObject.JMFStructuredVideoObjectMediaPlayer");
	    registerPlayer("movie/obj",   "object",  "VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Video.VideoObject.VideoObjectPlayer");

// BackgroundClassLoader.addQueue receives only class names and does not touch either map, so
// getPlayerClass still loads these classes through Class.forName.
BackgroundClassLoader.addQueue("VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Video.JMFVideoMediaPlayer");

        // Each container type has a single "light" player, which is therefore also its default.
        registerPlayer("t_container/eman",   "light",   "VN.tellazo.tienthinh.Eman.Views.MediaPlayers.CompositePlayer.SchedulingMachine");
		registerPlayer("excl_container/eman","light",   "VN.tellazo.tienthinh.Eman.Views.MediaPlayers.CompositePlayer.ExclSchedulingMachine");
        
        registerPlayer("animation/color","swing", "VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Animation.AnimateColorPlayer");
        registerPlayer("animation/attr", "swing",      "VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Animation.AnimatePlayer");
        registerPlayer("animation/motion","swing", "VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Animation.AnimateMotionPlayer");
        registerPlayer("animation/trans","swing", "VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Animation.AnimateTransformPlayer");
        registerPlayer("animation/set","swing", "VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Animation.AnimateSetPlayer");
        
        registerPlayer("animation/transitionFilter","swing", "VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Animation.Transition.TransitionPlayer");
		registerPlayer("object/media",	"swing",	"VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Object.ObjectMediaPlayer");
	// These queued names are all registered above; queuing them does not change which player any
	// lookup returns.
	BackgroundClassLoader.addQueue("VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Text.SwingTextMediaPlayer");
        BackgroundClassLoader.addQueue("VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Text.Java2DTextMediaPlayer");
	BackgroundClassLoader.addQueue("VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Text.SingleLineTextMediaPlayer");
        BackgroundClassLoader.addQueue("VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Shape.VmsiShapeMediaPlayer");  
        BackgroundClassLoader.addQueue("VN.tellazo.tienthinh.Eman.Views.MediaPlayers.HTML.SwingHTMLMediaPlayer");  
        BackgroundClassLoader.addQueue("VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Image.Java2DImageMediaPlayer");  
        BackgroundClassLoader.addQueue("VN.tellazo.tienthinh.Eman.Views.MediaPlayers.CompositePlayer.SchedulingMachine");  
        BackgroundClassLoader.addQueue("VN.tellazo.tienthinh.Eman.Views.MediaPlayers.CompositePlayer.ExclSchedulingMachine");  

	}//fin static 
}//fin class
