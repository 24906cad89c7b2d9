/*
 * Base for per-type document handlers. A handler tracks a list of DOM nodes and changes attribute
 * and text values, checking that IDs stay unique and recording the old value for undo. It also
 * reads type-specific menu entries from the "Menus" resources and writes a document back to disk.
 * Subclasses supply the type name that keys the menu lookups, the nodes they handle and the tree
 * root. setNodeValue routes by node type to the overridable setAttrValue and setTextValue. save
 * checks the document kind and URL protocol before saveToFile backs up the old file and serializes
 * through createSerializer.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.XmlDocument;
import org.apache.xml.serialize.XMLSerializer;
import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;

import com.sun.org.apache.xpath.internal.XPathAPI;

import org.w3c.dom.traversal.NodeIterator;

public abstract class DocumentHandler {
  /**
   * Nodes this handler manages; addNode, moveToFront and removeNode change it and reset empties
   * it.
   */
  protected java.util.List nodes = null;
  /**
   * One-shot flags: each consume method returns true only on its first call after construction or
   * reset, then false.
   */
  protected boolean firstRequest = true;
  protected boolean secondRequest = true;
  private java.util.Vector pending = new java.util.Vector();

  protected DocumentHandler () {
    super();
    nodes = new java.util.ArrayList();
  }

  public abstract String getTypeName ();

  /**
   * Parents are compared by identity. A null or empty list gives false and a single node gives
   * true. The first mismatch shows an error dialog and returns false without checking the rest.
   */
  public static boolean hasSameParent (java.util.List pNodeList) {
	    org.w3c.dom.Node vParent;
	    boolean vOK = false;
	    if ((pNodeList!=null) && (!pNodeList.isEmpty())) {
	      vParent = ((org.w3c.dom.Node)pNodeList.get (0)).getParentNode();
	      vOK = true;
	      for (int i=1; i<pNodeList.size(); i++) {
	        if (((org.w3c.dom.Node)pNodeList.get (i)).getParentNode() != vParent) {
	          javax.swing.JOptionPane.showMessageDialog (null, "These slected Nodes have not a same parent Node !", "JM-Mobile: have not a same parent Node", javax.swing.JOptionPane.ERROR_MESSAGE);
	          return false;
	        }
	      }
	    }
	    return vOK;
	  }

  public void setAttrValue (org.w3c.dom.Attr pAttr, String pValue) {
    // Set value for  Nodes with typ attribute
    pAttr.setValue (pValue);
  }
  
  /**
   * Returns false only when a "label" attribute would duplicate an existing ID; the value is then
   * left unchanged. Text nodes, and other node types (which are only logged), give true.
   */
  public final boolean setNodeValue (org.w3c.dom.Node pNode, String pValue) {

      boolean vOK = true;
      String vStyleXpath, vContentXpath;
      switch (pNode.getNodeType()) {
        case org.w3c.dom.Node.ATTRIBUTE_NODE:
          // Check if the ID is unique under entire document
          if (pNode.getNodeName().equalsIgnoreCase("label")) {
            // search the ID name under document
            vStyleXpath  = ".//:*[@:tref='" + pValue + "']";
            // For pValue "intro", the style query becomes ".//:*[@:tref='intro']" and the content
            // query ".//:*[@:ID='intro']".
            vContentXpath = ".//:*[@:ID='" + pValue + "']";
            // The owner document is cast to EmanDocument here without a check, so a label
            // attribute must belong to one.
            vOK = isUniqueId ((EmanDocument)pNode.getOwnerDocument(),vStyleXpath,vContentXpath);
            if (!vOK) javax.swing.JOptionPane.showMessageDialog (null, "The ID name [ " + pValue + " ] is already existent!\n", "EMAN - ID Name Modifying", javax.swing.JOptionPane.ERROR_MESSAGE);
          }
          
          // The old value is read before setAttrValue overwrites it, so the undo record holds the
          // previous value.
          if (vOK) {
            // the old name is recorded, so that Undo brings it back (a plain XML document keeps no Undo)
            if (pNode.getOwnerDocument() instanceof EmanDocument)
              ((EmanDocument) pNode.getOwnerDocument()).getEditRecord().getDocumentState().recordEdit(pNode, pNode.getNodeValue());
            setAttrValue ((org.w3c.dom.Attr)pNode, pValue);
          }
          break;
        case org.w3c.dom.Node.TEXT_NODE:
          setTextValue ((org.w3c.dom.Text)pNode, pValue);
          // TextNodes always returns true here 
          break;
        default:
          ErrorDisplay.logError("Not implemented yet");
      }
      return vOK;
    }
  
  // return true if unique
  private static boolean isUniqueId(EmanDocument pDoc, String pStyleXpath, String pContentXpath)
  {

	    // Searches the style group for a matching tref first and queries the content group only if
	    // that found nothing; a single hit in either gives false. If the query throws, the trace
	    // is printed and the result is whatever it was at that point.
	    org.w3c.dom.Node vStyle, vContent;
	    NodeIterator vStyleTargets, vContentTargets;
	    boolean ret = true;
	    try
	    {

	      vStyle = pDoc.getDocumentModel().getLogicGroup();
	      vStyleTargets = XPathAPI.selectNodeIterator (vStyle,pStyleXpath, pDoc);
	      if (vStyleTargets.nextNode() != null) ret = false;

	      if (ret) {
	        vContent = pDoc.getDocumentModel().getContentGroup();
	        vContentTargets = XPathAPI.selectNodeIterator (vContent,pContentXpath, pDoc);
	        if (vContentTargets.nextNode() != null) ret = false;
	      }
	    }
	    catch (Exception e)
	    {
	      e.printStackTrace();

	    }

	    return ret;
  }
  
  // return true if unique under pNode
  protected static boolean isUniqueUnder(EmanDocument pDoc, org.w3c.dom.Node pNode, String pXpath)
  {

	    // Same single-hit test as isUniqueId, but over the one subtree below pNode; ret is always
	    // true when the condition is checked, so any match gives false.
	    org.w3c.dom.Node vStyle;
	    NodeIterator vStyleTargets;
	    boolean ret = true;
	    try
	    {
	      vStyle = pNode;

	      vStyleTargets = XPathAPI.selectNodeIterator (vStyle,pXpath, pDoc);
	      	      
	      if ((ret)&&(vStyleTargets.nextNode() != null)) ret = false;     
	    }
	    catch (Exception e)
	    {
	      e.printStackTrace();

	    }

	    return ret;
  }
  
  public void setTextValue (org.w3c.dom.Text pText, String pValue) {
    // Set value for text nodes
    pText.setData (pValue);
  }

  public final java.util.List getNodes () {
    return nodes;
  }

  public abstract boolean canHandle (org.w3c.dom.Node pValue);

  /**
   * Lets a caller act on the first request only once until reset restores the flag.
   */
  public final boolean consumeFirstRequest () {
    if (firstRequest) {
      firstRequest = false;
      return true;
    }
    return false;
  }

  public final boolean consumeSecondRequest () {
    if (secondRequest) {
      secondRequest = false;
      return true;
    }
    return false;
  }

  public void applyNodeFlags (org.w3c.dom.Node pTarget, boolean[] pRequestedMenu) {
  }

  public void readNodeFlags (org.w3c.dom.Node pTarget, boolean[] pRequestedMenu) {
  }

  public abstract java.util.List getSupportedNodes ();

  /**
   * The resource value is split on whitespace, so "cut copy paste" under "specificrm.<type>"
   * yields three items; a missing key yields an empty vector.
   */
  public final java.util.Vector getContextMenuItems () {
    java.util.Vector vItems = new java.util.Vector(20);
    String vMenuNames;
    if ((vMenuNames = SystemResources.getValue ("Menus", "specificrm." + getTypeName())) != null) {
      java.util.StringTokenizer vTokenizer = new java.util.StringTokenizer(vMenuNames);
      while (vTokenizer.hasMoreTokens()) {
        vItems.addElement (vTokenizer.nextToken());
      }
    }
    return vItems;
  }

  /**
   * The toolbar groups to add for this document type: the "specificadd." entry of the type name,
   * read like getContextMenuItems.
   */
  public final java.util.Vector getActivatedGroups () {
    java.util.Vector vItems = new java.util.Vector(20);
    String vMenuNames;
    if ((vMenuNames = SystemResources.getValue ("Menus", "specificadd." + getTypeName())) != null) {
      java.util.StringTokenizer vTokenizer = new java.util.StringTokenizer(vMenuNames);
      while (vTokenizer.hasMoreTokens()) {
        vItems.addElement (vTokenizer.nextToken());
      }
    }
    return vItems;
  }

  /**
   * The root node that the hierarchical (structure tree) view shows for this document.
   */
  public abstract org.w3c.dom.Node getTreeNode ();

  public final boolean containsNode (org.w3c.dom.Node pValue) {
    return nodes.contains (pValue);
  }

  /**
   * Only an XmlDocument whose URL has the "file" protocol is written, to the URL's path; any other
   * document or protocol is logged and nothing is saved.
   */
  public void save (org.w3c.dom.Document pDocument) {
    if(pDocument instanceof XmlDocument){
      XmlDocument vXmlDocument = (XmlDocument)pDocument;

        java.net.URL vFileName = null;
        if (!(vFileName=vXmlDocument.getDocumentUrl()).getProtocol().equals("file")) {
          ErrorDisplay.logError("Doc Handler Error: Web publishing not supported yet. Use save as command.");
          return;
        }
        saveToFile(pDocument, vFileName.getPath());
    } else {

        ErrorDisplay.logError("Doc Handler Error: pDocument isn't an instanceof XMLDocument ");
    }
  }

  /**
   * Null is ignored; any other node is cast to BaseNode, so a node of another kind throws
   * ClassCastException.
   */
  public void addNode (org.w3c.dom.Node pNode) {
    if (pNode != null) nodes.add ((BaseNode)pNode);
  }

  /**
   * Empties the node list and re-arms both one-shot request flags.
   */
  public final void reset () {
    nodes.clear();
    firstRequest = true;
    secondRequest = true;
  }

  public void removeNode (org.w3c.dom.Node pNode) {
    nodes.remove (pNode);
  }

  /**
   * An existing .bak is deleted first so that the rename can succeed. Backup failures that throw
   * are logged and the save still goes ahead.
   */
  public final void saveToFile (org.w3c.dom.Document pDocument, String pFileName) {
    // Backup the file
    try {
      java.io.File vOriginal = new java.io.File (pFileName);
      java.io.File vBackup = new java.io.File (pFileName + ".bak");
      if (vBackup.exists()) vBackup.delete();
      vOriginal.renameTo (new java.io.File (pFileName + ".bak"));
    }
    catch (Exception e) {
      ErrorDisplay.logError("Doc Handler Error: cann't bakup the file -> " + e.toString());
    }

        // Indented output without preserved whitespace. An IOException is reported to the user,
        // and the stream is closed in finally whether serialization succeeded or not.
        java.io.OutputStream vOutPutStream = null;
        try {
          java.io.File vNewFile = new java.io.File(pFileName);
          vOutPutStream = new java.io.FileOutputStream (vNewFile);
          org.apache.xml.serialize.OutputFormat vOutPutFormat= new org.apache.xml.serialize.OutputFormat( pDocument );
          vOutPutFormat.setPreserveSpace (false);
          vOutPutFormat.setIndenting (true);
          // Line width 0 disables line wrapping, so no newlines end up
          // inside attribute values
          vOutPutFormat.setLineWidth (0);
          XMLSerializer vOutPutter = createSerializer (vOutPutStream, vOutPutFormat);
          vOutPutter.serialize (pDocument);
        } catch (java.io.IOException e) {
          ErrorDisplay.reportErrorFor(this,"Save Document", 1, 3, "can't save file -> \n" + e, true);
        } finally {
          if (vOutPutStream != null) {
            try {vOutPutStream.close();}catch (java.io.IOException e){ErrorDisplay.logError("DocHandler.Error: when close saved file -> " + e.toString());}
          }
        }
  }

  /**
   * Override point for subclasses that need a different serializer for the same stream and format.
   */
  protected XMLSerializer createSerializer (java.io.OutputStream os, org.apache.xml.serialize.OutputFormat vOutPutFormat) {
    return new XMLSerializer (os, vOutPutFormat);
  }

  protected void reAppendNode (org.w3c.dom.Node pChildNode, int pPosTransition) {
    ErrorDisplay.reportErrorFor(this, "reAppendNode(Node pNode)", 0, 0, "Attention methode is not implemented yet!!! it will return null", true);
  }

  /**
   * Removes the node's first occurrence and inserts it at index 0; a node that was not in the list
   * is still added at the front.
   */
  public final void moveToFront (org.w3c.dom.Node pCurrentTrans) {
    nodes.remove (pCurrentTrans);
    nodes.add (0, (BaseNode)pCurrentTrans);
  }
}
