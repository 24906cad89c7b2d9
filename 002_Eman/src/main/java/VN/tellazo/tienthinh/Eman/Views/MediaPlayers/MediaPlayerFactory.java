/*
 * Picks and builds a media player for a content type through a static registry, which the static
 * block fills when the class loads. playersByType maps each content type to a map from player name
 * to class name, and defaultPlayerNames holds the first name registered for each type.
 * createPlayer and createMediaPlayer use the default name; the Named variants try the given name
 * first and fall back to the default. loadPlayerClass turns the stored entry into a Class, and the
 * instantiate methods call its public constructor taking a PlayerModel or a Media. Failures the
 * methods catch are reported through ErrorDisplay.reportWarning and yield null.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers;

import VN.tellazo.tienthinh.Eman.Application.BackgroundClassLoader;
import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import VN.tellazo.tienthinh.Eman.Models.Document.MediaTypes;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

public final class MediaPlayerFactory {
	
	/**
	 * Maps content type to default player name. Only registerDefault writes it, and its single
	 * caller keeps the first name registered for each type.
	 */
	protected static Map defaultPlayerNames = new HashMap ();

	/**
	 * Maps content type to an inner map of player name to entry. registerPlayer stores class names
	 * as strings, and loadPlayerClass also accepts a Class object as an entry.
	 */
	protected static Map playersByType = new HashMap ();

	private static void registerDefault (String media_type,  String player_name) {
		defaultPlayerNames.put (media_type, player_name);
	}

	private static String getDefaultPlayerName (String media_type) {
		return (String) defaultPlayerNames.get (media_type);
	}

	/**
	 * Returns null without a warning when the type has no inner map or the name is not in it. In
	 * the second case the null entry casts to Class without error and is returned.
	 */
	private static Class loadPlayerClass (String media_type,  String player_name) {
		Object player;  Map players;
		if ( (players  = getPlayersForType (media_type)) != null) {
			player = players.get (player_name);
			try { /* to load player class */
				 // Class objects are returned here as they are. The string names stored by
				 // registerPlayer make this cast throw, so they are handled by the catch.
				 return (Class) player;
			} catch (ClassCastException e)  {
				// Loads the class by name. A class missing from the class path is reported with
				// the content type and the exception, and null is returned.
				try { return (Class) Class.forName ((String) player);
				} catch (ClassNotFoundException e2) {
					/* player class not found */ 
					ErrorDisplay.reportWarning (8, 4,
					                            new Object[] {media_type, e2});
					return null;
				}
			}
		}
		return null;
	}

	private static Map getPlayersForType (String media_type) {
		return (Map) playersByType.get (media_type);
	}

	/**
	 * Builds the default player for the model's content type. For example, for "image/gif" the
	 * first registered name is "java2D", so Java2DImageMediaPlayer is loaded and constructed with
	 * the model.
	 */
	public static PlayerControl createPlayer (PlayerModel model) {
		Map players  = null;  String pname;
		// A missing or empty inner map means no player is registered for the type. This is
		// reported and null is returned before any class is loaded.
		if ( (players = getPlayersForType (model.getContentType ())) == null || players.size () <= 0) {
		    /* Could not find any installed players */
			ErrorDisplay.reportWarning (8, 2,
											new  Object[] {model.getContentType ()});
			return null;
		}

		// A type that has an inner map also has a default name here, as long as the registry is
		// filled only through registerPlayer.
		pname = getDefaultPlayerName (model.getContentType ());
		// If the default class cannot be loaded, no player is made.
		Class playerClass = loadPlayerClass (model.getContentType (),pname);
		if (playerClass == null) return null;
		return instantiatePlayer (model, playerClass);
	}

	/**
	 * Tries the named player first. If that name is unknown for the type or its class cannot be
	 * loaded, it falls back to createPlayer. If the named class loads but fails inside
	 * instantiatePlayer, null comes back directly and the default is not tried.
	 */
	public static PlayerControl createPlayerNamed (PlayerModel model,  String player_name) {
		Class playerClass;
		if ( (playerClass = loadPlayerClass (model.getContentType (), player_name)) != null) {
			return instantiatePlayer (model, playerClass);
		} else {
			/* find another */
			PlayerControl pc;
			if ( (pc = createPlayer (model)) == null) {
				/* Could not find any installed players */
				ErrorDisplay.reportWarning (8, 2,
				                            new Object [] {model.getContentType ()});
				return null;
			} else
				return pc;
		}
	}

	/**
	 * Finds the public constructor whose single parameter is PlayerModel, looked up by name
	 * through Class.forName, and calls it with the model. A class without such a constructor gives
	 * NoSuchMethodException, which is reported like the other reflective failures.
	 */
	private static PlayerControl instantiatePlayer (PlayerModel model, Class playerClass) {
		try {	
			Constructor c = playerClass.getConstructor (
				new Class[] {Class.forName ("VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerModel")});
			return (PlayerControl) c.newInstance (new Object[] {model});
		} catch (InstantiationException e)  {
			ErrorDisplay.reportWarning (8, 4, new Object [] {model.getContentType (), e});
			return null;
		} catch (InvocationTargetException e)  {
			// Here the constructor itself threw. The warning carries that underlying exception,
			// and its stack trace is printed as well.
			ErrorDisplay.reportWarning (8, 4, new Object [] {model.getContentType (), 
				e.getTargetException ()});
			e.getTargetException ().printStackTrace ();
			return null;
		} catch (IllegalAccessException e)  {
			ErrorDisplay.reportWarning (8, 4, new Object [] {model.getContentType (), e});
			return null;
		} catch (ClassNotFoundException e)  {
			ErrorDisplay.reportWarning (8, 4,
			                            new Object [] {model.getContentType (), e});
			return null;
		} catch (NoSuchMethodException e) {
			ErrorDisplay.reportWarning (8, 4, new Object [] {model.getContentType (), e});
			return null;
		} catch (IllegalArgumentException e) {
			ErrorDisplay.reportWarning (8, 4, new Object [] {model.getContentType (), e});
			return null;
		} catch (SecurityException exc)  {
			ErrorDisplay.reportWarning (8, 4, new Object [] {model.getContentType (), exc});
			return null;
		}
	}

	/**
	 * Uses the same lookup as createPlayer, but keyed on the media's own content type. The player
	 * is constructed from the Media alone, with no region or style.
	 */
	public static PlayerControl createMediaPlayer (Media media) {
		Map players  = null;
		String player_name;
		if ( (players  = getPlayersForType (media.getContentType ())) == null || players.size () <= 0)
		 {
			/* Could not find any installed players */
			ErrorDisplay.reportWarning (8, 2,
			                            new Object [] {media.getContentType ()});
			return null;
		}

		player_name =  getDefaultPlayerName (media.getContentType ());
		Class playerClass = loadPlayerClass (media.getContentType (), player_name);
		if (playerClass == null) return null;
		return instantiateMediaPlayer (media, playerClass);
	}

	/**
	 * Media counterpart of createPlayerNamed. It falls back to the default player in the same way
	 * when the named class cannot be loaded.
	 */
	public static PlayerControl createMediaPlayerNamed (Media media, String player_name) {
		Class playerClass;
		if ( (playerClass = loadPlayerClass (media.getContentType (), player_name)) != null) {
			return instantiateMediaPlayer (media, playerClass);
		} else {
			/* find another */
			PlayerControl pc;
			if ( (pc = createMediaPlayer (media))  == null) {
				/* Could not find any installed players */
				ErrorDisplay.reportWarning (8, 2, new Object [] {media.getContentType ()});
				return null;
			} else return pc;
		}
	}

	/**
	 * Requires a public constructor whose single parameter is Media. Each caught failure is
	 * reported with the media's content type and yields null.
	 */
	private static PlayerControl instantiateMediaPlayer (Media media, Class playerClass) {
		try {
			Constructor c =  playerClass.getConstructor (new Class [] {
				Class.forName ("VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Media")});
			return (PlayerControl) c.newInstance (new Object [] {media});
		} catch (InstantiationException e)  {
			ErrorDisplay.reportWarning (8, 4,
			                            new Object [] {media.getContentType (), e});
			return null;
		} catch (InvocationTargetException e)  {
			ErrorDisplay.reportWarning (8, 4, new Object [] {media.getContentType (), e
				.getTargetException ()});
			e.getTargetException ().printStackTrace ();
			return null;
		} catch (IllegalAccessException e)  {
			ErrorDisplay.reportWarning (8, 4,
			                            new Object [] {media.getContentType (), e});
			return null;
		} catch (ClassNotFoundException e)  {
			ErrorDisplay.reportWarning (8, 4,
			                            new Object [] {media.getContentType (), e});
			return null;
		} catch (NoSuchMethodException e) {
			ErrorDisplay.reportWarning (8, 4,
			                            new Object [] {media.getContentType (), e});
			return null;
		} catch (IllegalArgumentException e) {
			ErrorDisplay.reportWarning (8, 4, new Object [] {media.getContentType (), e});
			return null;
		} catch (SecurityException exc)  {
			ErrorDisplay.reportWarning (8, 4, new Object [] {media.getContentType (), exc});
			return null;
		}
	}

	/**
	 * Creates the type's inner map on first use. A repeated name under the same type replaces the
	 * earlier class name. Only the first name ever registered for a type becomes its default,
	 * because later calls find a default already present.
	 */
	private static void registerPlayer (String type,  String name,  String player) {
		Map players;
		String default_player;

		if ( (players = getPlayersForType (type)) == null) {
			players  = new HashMap ();
			playersByType.put (type, players);
		}
		players.put (name, player);
		if ( (default_player = getDefaultPlayerName (type)) == null) {
			registerDefault (type, name);
		}
	}

	static {
		// Call order sets the defaults, since for each type the first registration below wins.
		// Moving a line can therefore change which player createPlayer builds.
		registerPlayer ("application/applet", "awt", "VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Applet.SwingAppletMediaPlayer");

		registerPlayer ("image/svg", "batik", "VN.tellazo.tienthinh.Eman.Views.MediaPlayers.SVG.BatikSVGMediaPlayer");

		// The six entries under MediaTypes.typeConstants[14] share one inner map. "swing" is its
		// default because it is registered first.
		registerPlayer (MediaTypes.typeConstants[14], "swing", "VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Text.SwingTextMediaPlayer");
		registerPlayer (MediaTypes.typeConstants[14], "java2D", "VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Text.Java2DTextMediaPlayer");
		registerPlayer (MediaTypes.typeConstants[14], "speech", "VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Sound.SpeechPlayer");
		registerPlayer (MediaTypes.typeConstants[14], "singleline", "VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Text.SingleLineTextMediaPlayer");
		registerPlayer (MediaTypes.typeConstants[14], "linebreak", "VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Text.TextLineBreakMediaPlayer");
		registerPlayer (MediaTypes.typeConstants[14], "bitmap", "VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Text.BitmapTextPlayer");
		registerPlayer (MediaTypes.typeConstants[7], "textinput", "VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Text.SwingTextInputMediaPlayer");
		registerPlayer ("text/real", "html", "VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Text.RealTextMediaPlayer");
		registerPlayer ("text/str", "swing", "VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Text.StructuredTextPlayers.SwingStructuredTextMediaPlayer");
		// "text/segment" defaults to "swing" and "html/segment" to "object", each following the
		// order of its two calls.
		registerPlayer ("text/segment", "swing", "VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Text.StructuredTextPlayers.SwingStructuredTextMediaPlayer");
		registerPlayer ("text/segment", "object", "VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Text.StructuredTextPlayers.SwingTextSegmentPlayer");

		registerPlayer ("image/shape", "swing", "VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Shape.VmsiShapeMediaPlayer");
		registerPlayer ("image/composite-shape", "swing", "VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Shape.VmsiCompositeShapeMediaPlayer");

		registerPlayer ("text/html", "swing", "VN.tellazo.tienthinh.Eman.Views.MediaPlayers.HTML.SwingHTMLMediaPlayer");
		registerPlayer ("html/str", "swing", "VN.tellazo.tienthinh.Eman.Views.MediaPlayers.HTML.StructuredHTML.SwingStrHTMLMediaPlayer");
		registerPlayer ("html/segment", "object", "VN.tellazo.tienthinh.Eman.Views.MediaPlayers.HTML.StructuredHTML.HtmlSegmentPlayer");
		registerPlayer ("html/segment", "swing", "VN.tellazo.tienthinh.Eman.Views.MediaPlayers.HTML.StructuredHTML.SwingStrHTMLMediaPlayer");

		// For gif, jpeg and bmp the java2D lines come before the swing lines, so
		// Java2DImageMediaPlayer is the default. The swing and gifani players are chosen only when
		// named.
		registerPlayer ("image/gif", "java2D", "VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Image.Java2DImageMediaPlayer");
		registerPlayer ("image/jpeg", "java2D", "VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Image.Java2DImageMediaPlayer");
		registerPlayer ("image/bmp", "java2D", "VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Image.Java2DImageMediaPlayer");

		registerPlayer ("image/bmp", "swing", "VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Image.SwingImageMediaPlayer");
		registerPlayer ("image/gif", "swing", "VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Image.SwingImageMediaPlayer");
		registerPlayer ("image/jpeg", "swing", "VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Image.SwingImageMediaPlayer");
		registerPlayer ("image/gif", "gifani", "VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Image.GifAnimationMediaPlayer");

		registerPlayer ("image/rectangle", "java2D", "VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Path.Java2DPathMediaPlayer");
		registerPlayer ("audio/wav", "jmf", "VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Sound.JMFAudioPlayer");
		registerPlayer ("audio/mp3", "jmf", "VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Sound.JMFAudioPlayer");
		registerPlayer ("audio/str", "jmf", "VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Sound.StructuredAudioPlayer.JMFStructuredAudioPlayer");
		registerPlayer ("movie/mpg", "jmf", "VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Video.JMFVideoMediaPlayer");
		registerPlayer ("movie/mov", "jmf", "VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Video.JMFVideoMediaPlayer");
		registerPlayer ("movie/str", "jmf", "VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Video.JMFStructuredVideoMediaPlayer");
		registerPlayer ("movie/obj", "jmf", "VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Video.VideoObject.JMFStructuredVideoObjectMediaPlayer");
		registerPlayer ("movie/obj", "object", "VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Video.VideoObject.VideoObjectPlayer");
		// Names passed to BackgroundClassLoader.addClass do not enter playersByType, so these
		// calls leave player selection unchanged.
		BackgroundClassLoader.addClass ("VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Video.JMFVideoMediaPlayer");
		
		// Each container type registers a single player under "light", which is therefore its
		// default.
		registerPlayer ("t_container/eman",
		                "light", "VN.tellazo.tienthinh.Eman.Views.MediaPlayers.CompositePlayer.SchedulingMachine");
		registerPlayer ("excl_container/eman",
		                "light", "VN.tellazo.tienthinh.Eman.Views.MediaPlayers.CompositePlayer.ExclSchedulingMachine");

		registerPlayer ("animation/color", "swing", "VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Animation.AnimateColorPlayer");
		registerPlayer ("animation/attr", "swing", "VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Animation.AnimatePlayer");
		registerPlayer ("animation/motion", "swing", "VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Animation.AnimateMotionPlayer");
		registerPlayer ("animation/trans", "swing", "VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Animation.AnimateTransformPlayer");
		registerPlayer ("animation/set", "swing", "VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Animation.AnimateSetPlayer");
		registerPlayer ("animation/transitionFilter", "swing", "VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Animation.Transition.TransitionPlayer");

		registerPlayer ("object/media", "swing", "VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Object.ObjectMediaPlayer");

		BackgroundClassLoader.addClass ("VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Text.SwingTextMediaPlayer");
		BackgroundClassLoader.addClass ("VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Text.Java2DTextMediaPlayer");

		BackgroundClassLoader.addClass ("VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Text.SingleLineTextMediaPlayer");
		BackgroundClassLoader.addClass ("VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Shape.VmsiShapeMediaPlayer");

		BackgroundClassLoader.addClass ("VN.tellazo.tienthinh.Eman.Views.MediaPlayers.HTML.SwingHTMLMediaPlayer");

		BackgroundClassLoader.addClass ("VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Image.Java2DImageMediaPlayer");

		BackgroundClassLoader.addClass ("VN.tellazo.tienthinh.Eman.Views.MediaPlayers.CompositePlayer.SchedulingMachine");
		BackgroundClassLoader.addClass ("VN.tellazo.tienthinh.Eman.Views.MediaPlayers.CompositePlayer.ExclSchedulingMachine");
	}
}
