/*
 * Creates the XSL transform that converts documents to H2ml, and registers that transform's class
 * name with BackgroundClassLoader when the class loads. createH2mlTransform recognises only
 * version 0 with the format name "Eman", loads that class by name through reflection and returns a
 * new instance. Any other pair, or a failure to find or instantiate the class, yields null.
 */
package VN.tellazo.tienthinh.Eman.Utils.Transform;

import VN.tellazo.tienthinh.Eman.Application.BackgroundClassLoader;
import VN.tellazo.tienthinh.Eman.Models.H2ml.Transform.XSL.XSLTransformToH2ml;

public class TransformFactory {
	
	static {
		// Registers the transform class name with BackgroundClassLoader
		registerTransform();
	}

    // ======================================================================
    // Transform acquiring methods
    // ======================================================================

    public static XSLTransformToH2ml createH2mlTransform(int emanVersion, String formatName) {
        XSLTransformToH2ml transform = null;
		String transformClass = null;
		// The && short-circuits, so formatName is dereferenced only when emanVersion is 0; a null
		// name with any other version simply returns null.
		if ((emanVersion == 0) && (formatName.equals("Eman"))) {
			transformClass = "VN.tellazo.tienthinh.Eman.Models.H2ml.Transform.XSL.XSLTransformToH2ml";
        }
        if (transformClass == null) {
            return transform;
        }
        // Retrieve implementation class using Java reflection features
        try {
            Class transformImplnCls = Class.forName(transformClass);
            transform = (XSLTransformToH2ml) transformImplnCls.newInstance();
        } catch (ClassNotFoundException cnfe) {
        } catch (InstantiationException ie) {
        } catch (IllegalAccessException iae ) {
        }
        return transform;
    }

	protected static void registerTransform() {
		BackgroundClassLoader.addClass("VN.tellazo.tienthinh.Eman.Models.H2ml.Transform.XSL.XSLTransformToH2ml");
	}
	
    
}	// End TransformFactory class definition
