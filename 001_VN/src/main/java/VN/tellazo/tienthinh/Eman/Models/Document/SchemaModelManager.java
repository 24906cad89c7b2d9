/*
 * Loads XML Schema models through the Xerces XS loader and keeps them in a per-instance map by
 * model name. A static map caches loaded models across all instances. The constructor loads five
 * named base models in a fixed order. loadPlatformModel resolves a schema path per platform and
 * type from the resource tables and caches that model under a combined key. getModel reads the
 * per-instance map.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

import VN.tellazo.tienthinh.Eman.Application.ResourceManager;
import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;

import org.w3c.dom.DOMConfiguration;
import org.w3c.dom.bootstrap.DOMImplementationRegistry;
import org.w3c.dom.traversal.NodeIterator;

public final class SchemaModelManager {
  /**
   * Static cache shared by all instances. Base models are keyed by name; platform models are keyed
   * by "model|platform|type".
   */
  private static java.util.HashMap sharedModels = new java.util.HashMap(5);
  private static final String audioVideoSchemaUrl = "file:" + ResourceManager.getInstance().getAppRootPath() + "/Resources/Schemas/MediaContentDescription/AudioVideoContentDescription.xsd";
  private static final String basicLogicSchemaUrl = "file:" + ResourceManager.getInstance().getAppRootPath() + "/Resources/Schemas/Profiles/BasicLogicShemes.xsd";
  private static final String styleSchemaUrl = "file:" + ResourceManager.getInstance().getAppRootPath() + "/Resources/Schemas/MediaObjectStyle/3tmanStyleScheme.xsd";
  private static final String contentSchemaUrl = "file:" + ResourceManager.getInstance().getAppRootPath() + "/Resources/Schemas/MediaObjectStyle/MediaContentScheme.xsd";
  /**
   * Models visible through getModel on this instance, filled by loadSchema on success or copied
   * from the shared cache.
   */
  private java.util.Map models = new java.util.HashMap(3);

  /**
   * For each name, a cached model is copied into models; otherwise loadSchema (which also fills
   * models) loads it and a non-null result is cached.
   */
  public SchemaModelManager () {
    super();
    com.sun.org.apache.xerces.internal.xs.XSModel vModel;
    if ((vModel = ((com.sun.org.apache.xerces.internal.xs.XSModel) (sharedModels.get ("MediaDescriptionModel")))) == null) {
      vModel = loadSchema ("MediaDescriptionModel", audioVideoSchemaUrl);
      if (vModel != null) {
        sharedModels.put ("MediaDescriptionModel", vModel);
      }
    } else {
      models.put ("MediaDescriptionModel", vModel);
    }
    if ((vModel = ((com.sun.org.apache.xerces.internal.xs.XSModel) (sharedModels.get ("AbstractObjects")))) == null) {
      vModel = loadSchema ("AbstractObjects", "VN/tellazo/tienthinh/Eman/Models/Schemas/Templates/AbstractObjects_mobile.xml");
      if (vModel != null) {
        sharedModels.put ("AbstractObjects", vModel);
      }
    } else {
      models.put ("AbstractObjects", vModel);
    }
    if ((vModel = ((com.sun.org.apache.xerces.internal.xs.XSModel) (sharedModels.get ("LogicStructure")))) == null) {
      vModel = loadSchema ("LogicStructure", basicLogicSchemaUrl);
      if (vModel != null) {
        sharedModels.put ("LogicStructure", vModel);
      }
    } else {
      models.put ("LogicStructure", vModel);
    }
    if ((vModel = ((com.sun.org.apache.xerces.internal.xs.XSModel) (sharedModels.get ("MediaStyleModel")))) == null) {
      vModel = loadSchema ("MediaStyleModel", styleSchemaUrl);
      if (vModel != null) {
        sharedModels.put ("MediaStyleModel", vModel);
      }
    } else {
      models.put ("MediaStyleModel", vModel);
    }
    if ((vModel = ((com.sun.org.apache.xerces.internal.xs.XSModel) (sharedModels.get ("MediaContentModel")))) == null) {
      vModel = loadSchema ("MediaContentModel", contentSchemaUrl);
      if (vModel != null) {
        sharedModels.put ("MediaContentModel", vModel);
      }
    } else {
      models.put ("MediaContentModel", vModel);
    }
  }

  // Loads an .xsd schema and registers it under pName; null if not loadable
  private com.sun.org.apache.xerces.internal.xs.XSModel loadSchema (String pName, String pPath) {
    // Only a path that resolves to a URL whose file part ends in ".xsd" is loaded; anything else
    // returns null without logging.
    java.net.URL vFileName = null;
    if (((vFileName = resolveUrl (pPath)) != null) && (vFileName.getFile().endsWith (".xsd"))) {
      try {
        // Set before the registry lookup so that DOMImplementationRegistry finds the Xerces
        // implementation that offers "XS-Loader".
        System.setProperty ("org.w3c.dom.DOMImplementationSourceList","com.sun.org.apache.xerces.internal.dom.DOMXSImplementationSourceImpl");
        // get DOM Implementation using DOM Registry
        DOMImplementationRegistry vDOMReg = DOMImplementationRegistry.newInstance();
        com.sun.org.apache.xerces.internal.xs.XSImplementation vXSImplementation = (com.sun.org.apache.xerces.internal.xs.XSImplementation) vDOMReg.getDOMImplementation ("XS-Loader");
        com.sun.org.apache.xerces.internal.xs.XSLoader vLoader = vXSImplementation.createXSLoader (null);
        DOMConfiguration vConfig = vLoader.getConfig();
        // Validation is on, and schema errors go to the ResourceManager instance as error handler.
        vConfig.setParameter ("error-handler", ResourceManager.getInstance());
        vConfig.setParameter ("validate", Boolean.TRUE);
        com.sun.org.apache.xerces.internal.xs.XSModel vModel =  vLoader.loadURI (vFileName.toURI().toString());
        if (vModel != null) {
          models.put (pName, vModel);
        } else {
          ErrorDisplay.logError("EmanModelMgr setModelByPath error:" + "\n    XSModel=null pName=" + pName + " pPath=" + pPath + "\n    vFileName.getFile()=" + vFileName.getFile() + "\n    as URI " + vFileName.toURI().toString());
        }
        return vModel;
      } catch (Exception e) {
        e.printStackTrace();
        ErrorDisplay.logError("EmanModelMgr setModelByPath error : " + e);
        return null;
      }
    } else {
      return null;
    }
  }

  public final com.sun.org.apache.xerces.internal.xs.XSModel getModel (String pName) {
    return (com.sun.org.apache.xerces.internal.xs.XSModel) models.get (pName);
  }

  // URL of the file pPath, or null for an empty path
  private java.net.URL resolveUrl (String pPath) {
    // An empty path gives null, so loadSchema returns null for it.
    if (pPath.equals ("")) {
      return null;
    }
    // A string that is not an absolute URL is looked up as a class-path resource, which may also
    // give null.
    java.net.URL vURL;
    try {
      vURL = new java.net.URL (pPath);
    } catch (java.net.MalformedURLException pE) {
      // assume its relative
      vURL = getClass().getClassLoader().getResource (pPath);
    }
    return vURL;
  }

  /**
   * Only MediaStyleModel and LogicStructure have a lookup; for any other name the path stays empty
   * and no schema loads unless the model is already cached for this platform and type.
   */
  public final void loadPlatformModel (String pModelName, String pType, String pPlateform) {
    // Stays empty when no lookup applies or the lookup finds nothing, which makes loadSchema
    // return null.
    String vPlatform = "";
    String vXPath = null;
    String vResource = null;
    if ("MediaStyleModel".equals (pModelName)) {
      // With pType "phone", this selects the scheme attribute of the "phone" entry in the
      // Platform2StyleMedia resource.
      vXPath = "//platform2media/plateform[@name='" + pType + "']/@scheme";
      vResource = "Platform2StyleMedia";
    } else if ("LogicStructure".equals (pModelName)) {
      vXPath = "//profilemapping/plateform[@name='" + pPlateform + "']/profile[" + "@name='" + pType + "']/@scheme";
      vResource = "PlatformProfileMapping";
    }
    if (vXPath != null) {
      NodeIterator vResult = ResourceManager.getInstance().selectNodes (vResource, vXPath);
      if (vResult != null) {
        org.w3c.dom.Node vNode = vResult.nextNode();
        if (vNode != null) {
          // Only the first match is used. For both names that reach here, the scheme becomes a
          // file URL under the user file path, so "styles/phone.xsd" becomes "file:<user
          // path>/styles/phone.xsd".
          vPlatform = ((org.w3c.dom.Attr)vNode).getValue();
          if ("LogicStructure".equals (pModelName) || "MediaStyleModel".equals (pModelName)) {
            vPlatform = "file:" + ResourceManager.getInstance().getUserFilePath() + "/" + vPlatform;
          }
        }
      }
    }
    com.sun.org.apache.xerces.internal.xs.XSModel vModel;
    // The cache here is keyed by model name, platform and type together, so each combination
    // has its own entry.
    String vKey = pModelName + "|" + pPlateform + "|" + pType;
    // A fresh load lands in models under pModelName through loadSchema, and a cache hit is copied
    // there by hand; either way the newest load replaces the previous entry of that name.
    if ((vModel = ((com.sun.org.apache.xerces.internal.xs.XSModel) (sharedModels.get (vKey)))) == null) {
      vModel = loadSchema (pModelName, vPlatform);
      if (vModel != null) {
        sharedModels.put (vKey, vModel);
      }
    } else {
      models.put (pModelName, vModel);
    }
  }
}
