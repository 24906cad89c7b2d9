/*
 * Keeps application-wide settings in a static map of named families, each a map of string
 * attributes, and fills it once when the class is first loaded. The static initializer runs in a
 * fixed order: JVM facts go into "System", per-OS defaults into "User", the saved properties file
 * into "Appproperties", then resource bundles overlay "User" and the stored language and country
 * reset the locale. getValue, setValue and storeValue read and write these families, and
 * saveAppProperties writes "Appproperties" back to its file. loadIcon and getResourceUrl build
 * paths under res/bmp/ in one shared buffer and resolve them through ResourceManager.
 */
package VN.tellazo.tienthinh.Eman.Application.ConfigSystem;

import VN.tellazo.tienthinh.Eman.Application.ResourceManager;
import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

public class SystemResources {


    /**
     * Created empty at class load; nothing in this class adds entries to it.
     */
    public static HashMap appCache;

    /**
     * Category name to the list of bundle names loaded into it, in load order; loadBundle creates
     * the list on first use of a category.
     */
    protected static HashMap bundleNames = new HashMap(20);
    protected static Locale locale = null;


    
    /**
     * Family name to attribute map. Families made by setValue are Properties and those made by
     * getCategory are HashMaps; getValue and storeValue cast to Map so both kinds work, but
     * loadAppProperties casts "System" to Hashtable and saveAppProperties casts "Appproperties" to
     * Properties.
     */
    protected static HashMap  settings = new HashMap(20);

    //------------------------------
    //------------------------------
    private static StringBuffer pathBuffer = null;
    /**
     * Keyed by the name passed to loadIcon; entries are never removed, so each name is resolved
     * once per run.
     */
    private static HashMap iconCache = new HashMap(30);
    
    /**
     * Indices 0 to 5 hold plain Arial at 16, 14, 12, 10, 9 and 8 points; indices 6 to 11 hold bold
     * Arial at 9, 10, 12, 18, 32 and 24 points.
     */
    private static Font[] fonts;

    //------------------------------------------------------------------------
    static {
                appCache=new HashMap(40);

        new ArrayList(20);
    	
         locale = Locale.getDefault();
        pathBuffer = new StringBuffer();

        // Must run first: initUserDefaults reads OS_NAME and USER_DIR from "System", and
        // loadAppProperties reads 3TMAN_SAV_DIRECTORY from it.
        initSystemProperties();

        initUserDefaults();

        loadAppProperties();

        // The packaged defaults load before the plain "User" bundle, so any key that both define
        // ends up with the second bundle's value.
        loadBundle("User", "VN.tellazo.tienthinh.Eman.Application.ConfigSystem.DefaultUser");

        loadBundle("User", "User");

        // Both bundles were looked up with the JVM default locale; a stored language only affects
        // bundles loaded after this point.
        String lang = getValue("User", "LANGUAGE");
        String country = getValue("User", "COUNTRY");

        if (lang != null && country != null) {
            setLocale(lang, country);
        }

        // Because the family is "System", setValue also publishes this path as a JVM system
        // property. 3TMAN_HOME comes from initUserDefaults unless a bundle overrode it; if neither
        // set it, the concatenation yields "null/Classes/...".
        setValue("System", "content.types.user.table",
         		 getValue("User", "3TMAN_HOME") +
            "/Classes/VN/tellazo/tienthinh/Eman/ConfigSystem/ContentTypes.properties");

        fonts = new Font[12];


        fonts[0] = new Font("arial", Font.PLAIN, 16);
        fonts[1] = new Font("arial", Font.PLAIN, 14);
        fonts[2] = new Font("arial", Font.PLAIN, 12);
        fonts[3] = new Font("arial", Font.PLAIN, 10);
        fonts[4] = new Font("arial", Font.PLAIN, 9);
         fonts[5] = new Font("arial", Font.PLAIN, 8);

        fonts[6] = new Font("arial", Font.BOLD, 9);
        fonts[7] = new Font("arial", Font.BOLD, 10);
        fonts[8] = new Font("arial", Font.BOLD, 12);
        fonts[9] = new Font("arial", Font.BOLD, 18);
        fonts[10] = new Font("arial", Font.BOLD, 32);
        fonts[11] = new Font("arial", Font.BOLD, 24);


    }
    
    //------------------------------------------------------------------------

    /*
      QUAN LY APPLICATION PROPERTIES
      */
  private static void loadAppProperties()
  {
   // file chua Appproperties "c:\\jmmapppro.jmst9";
	  

	 String pathName;
	 // Set only when the library path contains \system32. For "C:\WINDOWS\system32;C:\WINDOWS"
	 // this gives "C:\WINDOWS\system32\jmmapppro.jmst9"; otherwise the fixed c:\ path is used.
	 String systemDir=(String)((Hashtable)settings.get("System")).get("3TMAN_SAV_DIRECTORY");
	 if (systemDir != null && !systemDir.equals("")) pathName = systemDir + "\\jmmapppro.jmst9";
	 else pathName = "c:\\jmmapppro.jmst9"; 
	
  	 // Registered before the read so the family exists even when the file is absent or unreadable;
  	 // getValue and storeValue calls on "Appproperties" rely on that.
  	 Map jmmgtProperties = new Properties();
  	 settings.put("Appproperties", jmmgtProperties);
  	 
  	 
	  try
	     {
	      File f = new File(pathName);
	     
	      // A missing file is not an error; the family simply stays empty.
	      if (f!= null && f.exists()==true)
	       {
	         FileInputStream fis=new FileInputStream(f);
	      
	        ((Properties)jmmgtProperties).load(fis);
	         fis.close();
	        }

	      
	      }
	    catch (FileNotFoundException fnfe)
	     {
	      // Read errors are only printed, leaving whatever keys were loaded before the failure.
	      fnfe.printStackTrace();
	     }
	    catch (IOException ioe)
	     {
	      ioe.printStackTrace();
	      }
  }
  //==============================================================
  public static void saveAppProperties()
  {
   // file chua Appproperties "c:\\jmmapppro.jmst9";
	 String pathName=null;

	 // Same path rule as loadAppProperties, so both methods use one file.
	 String systemDir=(String)((Hashtable)settings.get("System")).get("3TMAN_SAV_DIRECTORY");
	 if (systemDir!= null && !systemDir.equals("")) pathName = systemDir + "\\jmmapppro.jmst9";
	 else pathName = "c:\\jmmapppro.jmst9"; 
	  
	 
  	 
 
	 // Holds the values from the last load plus everything since put through storeValue; those
	 // changes exist only in memory until this method runs.
	 Map jmmgtProperties = ((Map)settings.get("Appproperties"));
 	  try
 	     {
 	      File f = new File(pathName);
 	      // Creates or truncates the file, then writes every attribute of the family.
 	      FileOutputStream fos=new FileOutputStream(f);
 	      
 	      ((Properties)jmmgtProperties).store(fos,"");
 	         
 	        fos.close();
 	        // Backdates the file by 90 days: a save at time T ms gets a modification time of T
 	        // minus 7,776,000,000 ms.
 	        f.setLastModified(System.currentTimeMillis()-(90L*24*60*60*1000));
 	        //dat ngafy truoc ngafy hien tai 90 ngafy
 	        
 	      }
 	    catch (FileNotFoundException fnfe)
 	     {
 	      fnfe.printStackTrace();
 	     }
 	    catch (IOException ioe)
 	     {
 	      ioe.printStackTrace();
 	      }

  }
   //------------------------------------------------------------------------
  public static void setLocale(String language, String country)
   {
      locale = new Locale(language, country);
      // Also changes the process-wide default locale, so every later locale-sensitive call in the
      // JVM is affected, not only bundle lookups here.
      Locale.setDefault(locale);
   }
    //------------------------------------------------------------------------
     public static void storeValue(String family, String attribute,String value)
     {
      // Throws NullPointerException for an unknown family; any Map family, including the
      // HashMaps built by getCategory, is accepted.
      Map  category = ((Map)settings.get(family));
      category.put(attribute, value);
     }
   //------------------------------------------------------------------------
     public static ImageIcon loadIcon(String name) {
    	  ImageIcon icon=null;

          icon=(ImageIcon)iconCache.get(name);

          if (icon==null)
        	  {

                        // The static buffer is cleared before reuse; for name "open.gif" it holds
                        // "res/bmp/open.gif".
                        pathBuffer.delete(0, pathBuffer.length());
        		pathBuffer.append("res/bmp/");
                        pathBuffer.append(name);
        	   URL url= ResourceManager.getInstance().resolveResource(pathBuffer.toString());
        	   icon=new ImageIcon(url);
             // Cached under the bare name, not the built path.
             iconCache.put(name, icon);

        	  }
          return icon;
     }

     //tra ve url trong res
     public static URL getResourceUrl(String name) {
   	  URL url=null;

       // The prefix is added unless the name already starts with it: "a.png" becomes
       // "res/bmp/a.png", while "res/bmp/a.png" passes unchanged.
       if (name.indexOf("res/bmp/")!=0)
       {
       url=ResourceManager.getInstance().resolveResource(pathBuffer. delete(0, pathBuffer.length()).append("res/bmp/").append(name).toString());
        }
       else url=ResourceManager.getInstance().resolveResource(name);

       return url;
     }

    //------------------------------------------------------------------------
    public static Font getFont(int type)
    {
        // type must be 0 to 11; any other value throws ArrayIndexOutOfBoundsException.
        return fonts[type];
    }
    //------------------------------------------------------------------------

     public static String getValue(String family, String attribute)
      {
       Map category;
       String strReult;

       // An unknown family raises a warning through ErrorDisplay and returns null; a known family
       // lacking the attribute returns null with no warning.
       if ((category = (Map) settings.get(family)) != null)
        {
          strReult= (String) category.get(attribute);
        }
       else {
              ErrorDisplay.reportWarning(2,
                2, new Object[] { family });
              strReult=null;
             }

             return strReult;
        }
    //------------------------------------------------------------------------
      
      public static String getScreenResolution()
       {
          Dimension screenSize= Toolkit.getDefaultToolkit().getScreenSize();
           // For example "1920x1080".
           return Integer.toString(screenSize.width)+"x"+ Integer.toString(screenSize.height);
       }
     //------------------------------------------------------------------------

    public static void loadBundle(String category, String bundleName)
     {
      ArrayList bundleNameList = (ArrayList) bundleNames.get(category);

      if (bundleNameList == null)
       {
         bundleNameList = new ArrayList(2);
         bundleNames.put(category, bundleNameList);
       }
     try
      {
       // A bundle that cannot be found throws MissingResourceException, handled at the bottom; its
       // name is then not recorded in bundleNames.
       ResourceBundle resourceBundle = ResourceBundle.getBundle(bundleName,locale);
      
       Enumeration keys = resourceBundle.getKeys();
       while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();

                try
                {
                    String value = resourceBundle.getString(key);
                  // Keys of the form family.<family>.<attribute> go to setValue:
                  // "family.System.a.b" sets attribute "a.b" in "System" and thus a JVM property.
                  // A key with no dot after the family name throws
                  // StringIndexOutOfBoundsException, which neither catch clause handles.
                  if (key.startsWith("family")) {
                        String trimKey = key.substring("family.".length());

                        String family = trimKey.substring(0, trimKey.indexOf("."));
                        String attribute = trimKey.substring(family.length() + 1);
                        setValue(family, attribute, value);
                        continue;
                    }
                    // Every other key lands in the category's own map, replacing a value from an
                    // earlier bundle.
                    Map  categoryMap = getCategory(category);
                   categoryMap.put(key, value);
                }
                catch (MissingResourceException e)
                 {//neu resourceBundle.getString(key) loi thi bo qua key nay
                }
            }
            // Recorded only after every key was processed without a missing bundle.
            bundleNameList.add(bundleName);
      }
        catch (MissingResourceException e) {
              try
               {
                ErrorDisplay.reportWarningFor(Class.forName("VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources"), "addFamily",
                 2,2, bundleName, false);
               }
              catch (ClassNotFoundException cnfe) {}
           }


      }
    
   //------------------------------------------------------------------------

      public static void setValue(String category, String attribute, String value) {
          // New families are Properties, a Hashtable, so a null attribute or value throws
          // NullPointerException.
          Map map = (Map) settings.get(category);

          if (map == null) {
              map = new Properties();
              settings.put(category, map);
          }
          map.put(attribute, value);

          // "System" values are mirrored into JVM system properties; other families stay private
          // to this map.
          if (category.equals("System"))
           {
              System.setProperty(attribute, value);
           }
      }
   //------------------------------------------------------------------------
      private static Map getCategory(String category) {
          Map categoryMap = (Map) settings.get(category);

          if (categoryMap == null) {
           // Created as a HashMap, unlike the Properties made by setValue.
           categoryMap = new HashMap();
              settings.put(category, categoryMap);
          }
          return categoryMap;
      }
   //------------------------------------------------------------------------

     private static void initUserDefaults() {
         Map userMap = getCategory("User");
         String os_name = getValue("System", "OS_NAME");
         // Throws NullPointerException if OS_NAME is absent; any other OS gets no 3TMAN_HOME and
         // only a warning.
         if (os_name.equals("Linux") ||
             os_name.equals("Solaris") ||
             os_name.equals("SunOS") || os_name.startsWith("Mac")) {
               // Any name beginning "Mac" matches; for USER_DIR "/home/u/app" this sets
               // "/home/u/app/Eman/".
               userMap.put("3TMAN_HOME",getValue("System", "USER_DIR") + "/Eman/");


          } else if (os_name.equals("Windows 95") ||
                   os_name.equals("Windows 98") ||
                   os_name.equals("Windows NT") ||
                   os_name.equals("Windows 2000") || os_name.startsWith("Windows")) {
                // Every OS name starting with "Windows" reaches this branch and gets the fixed
                // c:\Eman\ home.
                userMap.put("3TMAN_HOME", "c:\\Eman\\");
         } else {
                      // Any other OS gets only this warning, with the OS name, and no 3TMAN_HOME.
                      ErrorDisplay.reportWarning(2,
                1, new Object[] { os_name });

         }
     }

    //------------------------------------------------------------------------

   private static void initSystemProperties() {

       Properties jvmProperties = System.getProperties();
       Hashtable systemProps= new Properties();
       settings.put("System", systemProps);

       String vestr=jvmProperties.getProperty("java.version");
       // Only the first two dot-separated parts matter: "1.4.2_19" gives 1 and 4 and stops the
       // program, "1.8.0_202" passes, and "17.0.2" passes on the major number alone without
       // reading the second part.
       String javaversion[]=vestr.split("[.]", 3);
       int majorVersion=Integer.parseInt(javaversion[0]);
      if( majorVersion<1 || (majorVersion==1 && Integer.parseInt(javaversion[1])<5))
       {
          String str ="The JM-Mobile Editor requires a java version 1.5.xx_x or higher!"+
          "\nThe java installed on your system is <"+vestr+
          ">\nTo run this editor you should go to the site web <http://java.sun.com/> to download and install a good version of java";
          JOptionPane.showMessageDialog(null,str,"Java Version Verify Problem",
          JOptionPane.ERROR_MESSAGE);
          // The dialog is modal, so the exit runs only after the user dismisses it.
          System.exit(0);

       }


      systemProps.put("JAVA_VERSION",jvmProperties.getProperty("java.version"));

      String rawateLibPath = jvmProperties.getProperty("java.library.path");

      // Only all-lowercase or all-uppercase "system32" is found; mixed case leaves
      // 3TMAN_SAV_DIRECTORY unset.
      int indexor=rawateLibPath.indexOf("\\system32");
      if (indexor==-1) indexor=rawateLibPath.indexOf("\\SYSTEM32");

       if (indexor!=-1)
          {

     // Cuts the path just after system32, then keeps text from the drive letter before the last
     // ":\". "D:\jdk\bin;C:\WINDOWS\system32;..." becomes "C:\WINDOWS\system32".
     String nowateDir = rawateLibPath.substring(0,indexor+"\\system32".length());
         int indexDiag= nowateDir.lastIndexOf(":\\");

             if (indexDiag!=-1)
             {
                 nowateDir =nowateDir.substring(indexDiag-1);

        // Absent otherwise, which makes both properties-file methods fall back to c:\.
        systemProps.put("3TMAN_SAV_DIRECTORY",nowateDir);
             }

        }


      systemProps.put("JAVA_HOME", jvmProperties.getProperty("java.home"));

       // OS_NAME must be present: initUserDefaults calls equals on it and would throw
       // NullPointerException without it.
       systemProps.put("OS_NAME", jvmProperties.getProperty("os.name"));
       systemProps.put("OS_ARCH", jvmProperties.getProperty("os.arch"));
       systemProps.put("OS_VERSION", jvmProperties.getProperty("os.version"));

       systemProps.put("USER_NAME", jvmProperties.getProperty("user.name"));
       systemProps.put("USER_HOME", jvmProperties.getProperty("user.home"));
       systemProps.put("USER_DIR", jvmProperties.getProperty("user.dir"));
  }
   
  }
