/*
 * Loads applet classes in two ways. loadClass asks the system class loader by name.
 * loadClassFromFile reads a whole file from a path, defines a class from its bytes and resolves it
 * when asked. A failed lookup by name is reported through ErrorDisplay and returns null rather
 * than throwing.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Applet;

import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;

import java.io.FileInputStream;
import java.util.Hashtable;

/**
 * Title:        AppletClassLoader
 */

public final class AppletClassLoader extends ClassLoader {
	//---------------------------------------------------
  private Hashtable classCache = new Hashtable( );
  //---------------------------------------------------
  public final Class loadClass( String cName ) throws ClassNotFoundException {
    return loadClass( cName, true );
  }

	public final synchronized Class loadClass(String pName, boolean pResolve) throws ClassNotFoundException {
    Class loadedClass = null;
    if ( (loadedClass= (Class)classCache.get(pName)) != null ) return loadedClass;
    // On a cache miss the name is looked up among the system classes. If the lookup fails,
    // loadedClass stays null and the caller gets null.
    try { loadedClass = super.findSystemClass(pName);
    } catch(ClassNotFoundException exception){
        ErrorDisplay.reportErrorFor( this, "loadClass (String,boolean)",
          8, 1, "Not a system class", false );
    }
    return loadedClass;
  }
  //---------------------------------------------------
	public final synchronized Class loadClassFromFile(String pName, boolean pResolve) throws ClassNotFoundException {
		byte res[];
		// A null from readClassBytes means the file could not be read; that failure was already
		// reported there, and here it becomes ClassNotFoundException.
		if ((res = readClassBytes(pName)) == null)
			throw new ClassNotFoundException();
		Class loadedClass;
		// Passing null as the name lets defineClass take the class name from the bytes, so the
		// file path need not match the class name.
		if ((loadedClass = defineClass(null, res, 0, res.length)) == null)
			throw new ClassFormatError();
		if (pResolve)
			resolveClass(loadedClass);
		return loadedClass;
	}
  //---------------------------------------------------
  private byte[] readClassBytes(String className){
    try{
		FileInputStream fis = new  FileInputStream(className);
		// The buffer is sized from available() and filled by a single read.
		byte b[] = new byte[fis.available()];
		fis.read(b);
		fis.close();
		return b;
    } catch( Exception ex){
      ErrorDisplay.reportErrorFor( this, "getClassImplFromDataBase( String )",
          8, 1, "SimpleClassLoader exception :" + ex, false );
    }
    return null;
  }
}
