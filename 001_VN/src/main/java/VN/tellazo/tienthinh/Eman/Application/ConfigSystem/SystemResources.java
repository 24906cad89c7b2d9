/*
 * All state is static and is built by the static initializer the first time the class is used: it
 * rejects Java runtimes older than 1.5 with a dialog and exits, fills the System section from JVM
 * properties, chooses the User home directory from the OS name, reads the application properties
 * file, loads the two User bundles and applies their locale, then creates the fonts. Sections are
 * maps looked up by name; getValue reads them, putValue writes only into an existing one, and
 * putSetting creates one when needed. loadBundle records each bundle it loads per section, so that
 * setLocale can load them all again.
 */
package VN.tellazo.tienthinh.Eman.Application.ConfigSystem;

import VN.tellazo.tienthinh.Eman.Application.ResourceManager;
import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/**
 * Holds application-wide settings grouped by section (system properties, user bundles, application
 * properties file), together with cached icons and the predefined fonts.
 */


public class SystemResources
{
	public static HashMap resourceCache;
	public static HashMap appCache;// the name 002 callers use for resourceCache
	private static HashMap bundleGroups;// section name -> names of the bundles loaded into it
	/**
	 * Indexed by the ids passed to getFont: 0 to 5 are plain at sizes 16, 14, 12, 10, 9 and 8, and
	 * 6 to 11 are bold at 9, 10, 12, 18, 32 and 24; any other id throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static Font[] fonts;
	/**
	 * Chooses the language of every bundle loadBundle reads; it starts as the JVM default and is
	 * replaced by setLocale.
	 */
	private static Locale locale = null;
	/**
	 * Maps a section name to its key-value map; System and Appproperties are Properties, sections
	 * made by getSection are HashMaps, and sections made by putSetting are Properties.
	 */
	private static HashMap sections = null;
    /**
     * Keyed by the path exactly as passed to getIcon, before the res/bmp/ prefix is added.
     */
    private static HashMap iconCache;
    /**
     * Shared scratch buffer for getIcon and getBmpUrl; each use empties it first, so nothing
     * carries over from one call to the next.
     */
    private static StringBuffer pathBuffer;
    static {
    	sections = new HashMap(20);
		bundleGroups = new HashMap(20);
		resourceCache = new HashMap(40);
		appCache = resourceCache;
    	final ArrayList extendedBundles = new ArrayList(20);
		iconCache = new HashMap(30);
		locale = Locale.getDefault();
		pathBuffer = new StringBuffer();
		
        final Properties properties = System.getProperties();        
        final Map section = new Properties();
        sections.put("System", section);
        
        final String versionStr = properties.getProperty("java.version");
        // Splits into at most three parts, e.g. "1.8.0_281" gives 1, 8 and "0_281", and "17.0.2"
        // gives 17, 0 and 2.
        final String[] versionElements = versionStr.split("[.]", 3);
        final int version1 = Integer.parseInt(versionElements[0]);
        
        // only 1.x versions carry the minor number in the second element
        if(version1 < 1 || (version1 == 1 && Integer.parseInt(versionElements[1]) < 5)) {
        	// Reached for 1.4.2, for example: the major part is 1 and the minor part 4 is below 5;
        	// the process exits right after the dialog, so nothing else in the class is set up.
        	JOptionPane.showMessageDialog(null, "The JM-Mobile Editor requires a java version 1.5.xx_x or higher!\nThe java installed on your system is <"+
					versionStr+"" +
							">\nTo run this editor you should go to the site web <http://java.sun.com/> to download and install a good version of java", "Java Version Verify Problem",
					JOptionPane.ERROR_MESSAGE);
        	
        	System.exit(0);
        }
        section.put("JAVA_VERSION", versionStr);
        final String path = properties.getProperty("java.library.path");
        // The Windows system folder is detected only by its name appearing in java.library.path,
        // in all lower or all upper case.
        int start = path.indexOf("\\system32");
        if (start == -1) {
        	start = path.indexOf("\\SYSTEM32");
        }
        if (start != -1) { // Windows
	        final String systemFolderPath = path.substring(0, start + "\\system32".length());
	        // 3TMAN_SAV_DIRECTORY is set to the user home only when the path up to that folder
	        // also holds a drive separator ":\"; otherwise, and on any other OS, the key stays
	        // unset.
	        final int endChar = systemFolderPath.lastIndexOf(":\\");
	        if (endChar != -1) {
	        	final String drive = systemFolderPath.substring(endChar - 1);
	        	section.put("3TMAN_SAV_DIRECTORY", System.getProperty("user.home"));
	        }
        }
        
        section.put("JAVA_HOME", 		properties.getProperty("java.home"));
        section.put("OS_NAME",  		properties.getProperty("os.name"));
        section.put("OS_ARCH", 		properties.getProperty("os.arch"));
        section.put("OS_VERSION", 	properties.getProperty("os.version"));
        section.put("USER_NAME", 		properties.getProperty("user.name"));
        section.put("USER_HOME", 		properties.getProperty("user.home"));
        section.put("USER_DIR", 		properties.getProperty("user.dir"));
        // Created here as an empty HashMap so the home directory can be stored before the User
        // bundles are loaded into the same map.
        final Map userSection = getSection("User");
		final String pl_name = getValue("System", "OS_NAME");
		// OS names not listed here, and not Windows, leave 3TMAN_HOME unset and only report an error.
		if(pl_name.equals("Linux") || pl_name.equals("Solaris") || pl_name.equals("SunOS") || pl_name.startsWith("Mac")){
			// For example, a working directory of /home/u/app gives /home/u/app/Eman/.
			userSection.put("3TMAN_HOME", getValue("System", "USER_DIR")+ "/Eman/");
		}else {
			if(pl_name.equals("Windows 95") || pl_name.equals("Windows 98") || 
					pl_name.equals("Windows NT") || pl_name.equals("Windows 2000") || pl_name.startsWith("Windows")) {
				userSection.put("3TMAN_HOME", "c:\\Eman\\");
			}else{
				ErrorDisplay.reportWarning(2, 1, new Object[] {pl_name});
			}
		}
		
		// The application properties file sits in the user home; the fixed path on C: is used only
		// when user.home is unset or empty.
		String filename = System.getProperty("user.home");
		if(filename!=null && !filename.equals("")) {
			filename+="/jmmapppro.jmst9";
		}else{
			filename = "c:\\jmmapppro.jmst9";
		}
        final Properties appProperties = new Properties();
		sections.put("Appproperties", appProperties);
		try {
			final File file = new File(filename);
			// A missing file leaves the Appproperties section empty; read errors are printed and
			// startup goes on.
			if (file.exists()) {
				FileInputStream fileinput = new FileInputStream(file);
				appProperties.load(fileinput);
				fileinput.close();
			}
		}catch (java.io.FileNotFoundException fnfe){
			fnfe.printStackTrace();
		}catch (java.io.IOException ioe){
			ioe.printStackTrace();
		}
		
        // The second bundle is loaded after the defaults, so any key it also defines replaces the
        // default value in the User section.
        loadBundle("User", "VN.tellazo.tienthinh.Eman.Application.ConfigSystem.DefaultUser");
        loadBundle("User", "User");
        final String language 	= getValue("User", "LANGUAGE");
        final String country 	= getValue("User", "COUNTRY");
        if (language != null && country != null) { // the user use the default locale or he has not been created yet
        	// Both LANGUAGE and COUNTRY must be present; setLocale then loads both User bundles
        	// again in that locale.
        	setLocale(language, country);
        }
        
        // ---- We setup system content types location
        putSetting("System", "content.types.user.table", getValue("User", "3TMAN_HOME")+"/Classes/VN/tellazo/tienthinh/Eman/ConfigSystem/ContentTypes.properties");
        
        fonts = new Font[12];
        fonts[0] = new Font("arial", Font.PLAIN, 16);
        fonts[1] = new Font("arial", Font.PLAIN, 14);
        fonts[2] = new Font("arial", Font.PLAIN, 12);
        fonts[3] = new Font("arial", Font.PLAIN, 10);
        fonts[4] = new Font("arial", Font.PLAIN, 9);
        fonts[5] = new Font("arial", Font.PLAIN, 8);
        fonts[6] = new Font("arial", Font.BOLD,  9);
        fonts[7] = new Font("arial", Font.BOLD,  10);
        fonts[8] = new Font("arial", Font.BOLD,  12);
        fonts[9] = new Font("arial", Font.BOLD,  18);
        fonts[10] = new Font("arial", Font.BOLD, 32);
        fonts[11] = new Font("arial", Font.BOLD, 24);
    }
	
	/**
	 * Writes the whole Appproperties section, including any values put into it since startup, to
	 * jmmapppro.jmst9 in the user home; failures are only printed.
	 */
	public static void saveAppProperties() {
		String filename = System.getProperty("user.home");
		if(filename!=null && !filename.equals("")) {
			filename+="/jmmapppro.jmst9";
		}else{
			filename = "C:\\3TMAN\\jmmapppro.jmst9";
		}
		
		final Properties appProperties = (Properties)sections.get("Appproperties");
		
		try {		
			final File file = new File(filename);
			file.setWritable(true);
			final FileOutputStream os = new FileOutputStream(file);
			appProperties.store(os, "");
			os.close();
			// Sets the file's last-modified time to that many milliseconds before the moment of
			// writing.
			file.setLastModified(System.currentTimeMillis() - 7776000000L);
		} catch (java.io.FileNotFoundException fnfe) {
			fnfe.printStackTrace();
		} catch (Exception ioe) {
			ioe.printStackTrace();
		}
	}
	
    /**
     * Also replaces the JVM-wide default locale; the bundles already loaded are read again in it,
     * so the menus and windows built afterwards show its labels.
     */
    public static void setLocale(final String language, final String country) {
    	locale = new Locale(language, country);
    	Locale.setDefault(locale);
    	// Loops over a copy of the keys because each section's list is removed and rebuilt during
    	// the loop.
    	for (final Object section : bundleGroups.keySet().toArray()) {
    		// Removing the list first makes loadBundle start a new one and add back each bundle it
    		// finds, so names are not duplicated; keys absent from the new locale's bundle keep
    		// their old values, since nothing is cleared.
    		for (final Object bundleName : ((ArrayList) bundleGroups.remove(section)).toArray()) {
    			loadBundle((String) section, (String) bundleName);
    		}
    	}
    }
    
	/**
	 * The section must already exist, as any Map (Properties or the HashMaps made by getSection); a
	 * missing section throws NullPointerException.
	 */
	public static void putValue(final String section, final String key, final String value) {
        final Map sectionTable = (Map)sections.get(section);
        sectionTable.put(key,value);	
	}
	
    /**
     * On the first request for a path, resolves res/bmp/ plus that path through ResourceManager
     * and caches the ImageIcon; later calls return the cached one, e.g. "open.gif" resolves
     * res/bmp/open.gif once.
     */
    public static ImageIcon getIcon(final String path) {
    	ImageIcon result = (ImageIcon)iconCache.get(path);
    	if (result == null) {      	
	    	final URL url = ResourceManager.getInstance().resolveResource(pathBuffer.delete(0, pathBuffer.length()).append("res/bmp/").append(path).toString());
	    	result = new ImageIcon(url);
	    	iconCache.put(path, result);
    	}
    	return result;
    }
    
    /**
     * Same result as getIcon, including its cache.
     */
    public static ImageIcon loadIcon(final String path) {
    	return getIcon(path);
    }

    public static URL getResourceUrl(final String path) {
    	return getBmpUrl(path);
    }

    /**
     * Goes through putValue, so the section must already exist.
     */
    public static void storeValue(final String section, final String key, final String value) {
    	putValue(section, key, value);
    }

    /**
     * Goes through putSetting, so a missing section is created and System values also become JVM
     * properties.
     */
    public static void setValue(final String section, final String key, final String value) {
    	putSetting(section, key, value);
    }

    /**
     * Adds res/bmp/ only when the path does not already start with it, so "a.gif" and
     * "res/bmp/a.gif" resolve the same resource; unlike getIcon, nothing is cached.
     */
    public static URL getBmpUrl(final String path) {
    	URL result;
		if (path.indexOf("res/bmp/") != 0) {
			result = ResourceManager.getInstance().resolveResource(pathBuffer.delete(0, pathBuffer.length()).append("res/bmp/").append(path).toString());
		} else {
			result = ResourceManager.getInstance().resolveResource(path);
		}
        return result;
    }
    
    public static Font getFont(final int fontId) {
    	return fonts[fontId];
    }
	
	/**
	 * Returns null both for an unknown section and for a missing key; the cast expects every
	 * stored value to be a String.
	 */
	public static String getValue(final String section, final String key) {
		String result;
		final Map sectionMap = (Map)sections.get(section);
      	if (sectionMap != null) {
      		result =  (String)sectionMap.get(key);
      	} else {
      		result = null;
      	}
		return result;
	}

	public static String getScreenResolution() {
    	final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    	// E.g. a 1920 by 1080 screen gives "1920x1080".
    	return Integer.toString(screenSize.width) + "x" + Integer.toString(screenSize.height);
	}

	/**
	 * Reads every key of the named bundle, in the current locale, into the section, creating it as
	 * a HashMap if needed. Keys of the form family.X.rest go instead to section X under key rest
	 * through putSetting, so a family.System key also becomes a JVM system property. The bundle
	 * name is added to the section's list only when the bundle is found; a missing bundle is
	 * reported as a warning and leaves the list as it was.
	 */
	public static void loadBundle(final String section, final String bundleName) {
    	ArrayList extendedBundles = (ArrayList)bundleGroups.get(section);
    	if (extendedBundles == null) {
    		extendedBundles = new ArrayList(2);
			bundleGroups.put(section, extendedBundles);			
		}
		try {
		    final ResourceBundle bundle = ResourceBundle.getBundle(bundleName, locale);
	        final Enumeration iter = bundle.getKeys();
	        while(iter.hasMoreElements()) {
	        	final String key = (String)iter.nextElement();
	        	try {
	        		// A MissingResourceException for a single key skips only that key; the other
	        		// keys still load.
	        		final String value = bundle.getString(key);
	        		if (key.startsWith("family")) {
				    	// E.g. "family.Video.width" gives extKey "Video.width", family "Video" and
				    	// key "width".
				    	final String extKey = key.substring("family.".length());
				    	final int endClassIndex = extKey.indexOf(".");
				    	final String family = extKey.substring(0, endClassIndex);			    	
				    	putSetting(family, extKey.substring(family.length() + 1), value);
	        		} else {
		        		final Map sectionMap = getSection(section);
		            	sectionMap.put(key, value);  
	        		}
		    	} catch(java.util.MissingResourceException mre) {
	        	}
	        }						
	        extendedBundles.add(bundleName);
		} catch(java.util.MissingResourceException mre) {
			try {
				// The class is looked up by name only to pass it to the warning report; if the
				// lookup fails, no warning is shown.
				final Class clazz = Class.forName("VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources");
				ErrorDisplay.reportWarningFor(clazz, "addFamily", 2, 2, bundleName, false);
			} catch(ClassNotFoundException cnfe) {			
			}
		}
	}
	

	/**
	 * Unlike putValue, it creates a missing section, as a Properties map, which rejects null keys
	 * and values. Writes to System are mirrored into the JVM system properties, so code calling
	 * System.getProperty sees them too.
	 */
	public static void putSetting(final String section, final String key, final String value) {
		Map sectionTable = (Map)sections.get(section);
		if (sectionTable == null) {
			sectionTable = new Properties();
			sections.put(section, sectionTable);
		}
		sectionTable.put(key,value);
		if(section.equals("System")){
			System.setProperty(key, value);
		}
	}
	
	/**
	 * Creates a missing section as a HashMap, unlike putSetting, which creates Properties.
	 */
	private static Map getSection(final String section) {
		Map result = (Map)sections.get(section);
		if (result == null) {
			result = new HashMap();
			sections.put(section, result);
		}
		return result;
	}
}
