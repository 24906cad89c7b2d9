/*
 * A text media node whose text lives in its TextValue attribute; that text can be written back to
 * the file named by FileName before serialization. It evaluates a nodeSet XPath against a
 * registered XML data document. It also derives per-node begin values, cell texts and URLs, and
 * cell sizes, by substituting variables into attribute templates. Listeners registered through
 * addListener are reset each time setIndexAndNotify records a new index, and getNodeSet registers
 * this node as a listener of the XML data it reads.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

import VN.tellazo.tienthinh.Eman.Controls.View.DocumentVisitorAdapter;
import VN.tellazo.tienthinh.Eman.Models.StatefulNode;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Text.TextSource;

import com.sun.org.apache.xpath.internal.XPathAPI;
import com.sun.org.apache.xpath.internal.objects.XObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class TextMedia extends LineShapeElement implements StatefulNode, TextSource
{
    /**
     * Set once in the constructor from the element name and read by getLineBreakMode.
     */
    private String contentType;
    /**
     * Created on the first addListener call and null until then, which setIndexAndNotify checks.
     */
    private ArrayList stateListeners;

    /**
     * A one-based index that starts at 1.
     */
    private int index;
    
    protected TextMedia(Document document)
    {
        this(document, "DynamicMenu");
    }
    
    protected TextMedia(Document document, String name)
    {
        super(document, name);
        this.index = 1;
        // Only the name "DynamicTimedText" picks entry 4 of the type table; every other name,
        // including the default, picks entry 5.
        if ( name.equals("DynamicTimedText") )
            this.contentType = MediaTypes.typeConstants[4];
        else
            this.contentType = MediaTypes.typeConstants[5];
    }

    /**
     * Null and already-registered listeners are ignored, so each listener is reset once per
     * notification.
     */
    public final void addListener ( StatefulNode bm )
    {
        if (this.stateListeners == null)
            this.stateListeners = new ArrayList();
        if ( bm != null )
        {
            if ( !this.stateListeners.contains(bm) )
                this.stateListeners.add(bm);
        }
    }

    public final void setText(String text)
    {
        Attr attr = this.getAttributeNode("TextValue");
        this.getDocumentHandler().setAttrValue(attr, text);
    }
    
    public final void setVariables(String variables)
    {
        BaseAttr attr = (BaseAttr)this.getAttributeNode("TextValue");
        this.getDocumentHandler().setAttrValue(attr, variables);
        // The origin is set only when the node has no FileName attribute.
        if ( this.getAttributeNode("FileName") == null )
            attr.setOrigin((short) 1);
    }

    // RICH TEXT GENERATOR
    public final void preSerializeNode()
    {
        // Writes TextValue back to the FileName file only when that file already exists; a missing
        // file is not created. Errors are printed and not passed on.
        Attr attr = getAttributeNode("FileName");
        if ( attr != null )
        {
            File file = new File(this.getAbsFileName(this.getAttribute("FileName")));
            if ( file.exists() )
            {
                try
                {
                    String text = this.getAttribute("TextValue");
                    FileWriter writer = new FileWriter(file);
                    writer.write(text);
                    writer.flush();
                    writer.close();
                }
                catch (FileNotFoundException ex)
                {
                    ex.printStackTrace();
                }
                catch (IOException ex)
                {
                    ex.printStackTrace();
                }
            }
        }
    }

    public final String getContentType()
    {
        return this.contentType;
    }

    public final int getMediaType()
    {
        return 5;
    }

    /**
     * With updated set to true, the stored text goes through getUpdatedText with this node as its
     * context; with false, the raw text is returned.
     */
    public final String getText(boolean updated)
    {
        String text = getAttribute("TextValue");
        if ( updated )
            text = getUpdatedText(text, this, null);
        return text;
    }
    
    /**
     * Exactly eight attribute names count as font properties, and null counts as none.
     */
    protected final boolean isFontProperty(String attributeName)
    {
        if (attributeName == null)
            return false;
        if (attributeName.equals("FontFamily"))
            return true;
        if (attributeName.equals("FontStyle"))
            return true;
        if (attributeName.equals("FontSize"))
            return true;
        if (attributeName.equals("Red"))
            return true;
        if (attributeName.equals("Green"))
            return true;
        if (attributeName.equals("Blue"))
            return true;
        if (attributeName.equals("Alpha"))
            return true;
        if (attributeName.equals("Alignment"))
            return true;
        return false;
    }

    protected final String getLineBreakMode()
    {
        // Only the "text/real" content type uses "html" mode; everything else, including null,
        // uses "linebreak".
        if (this.contentType != null && this.contentType.equals("text/real"))
            return "html";
        return "linebreak";
    }

    public final void notifyAttrModified(BaseAttr attr, String Value)
    {
        // A FileName change returns early without calling the superclass. It marks the edit record
        // dirty only when the record exists, is writable and the attribute's origin is 1.
        if ( attr.getName().equals("FileName") ) // media property
        {
            DocumentModel host = getOwnerDocumentImpl().getEditRecord();
            if ((host != null) && (! host.isReadOnly()) && (attr.getOrigin() == 1))
                host.setDirty(true);
            return;
        }
        else
        if (attr.getName().equals("TextValue") || attr.getName().equals("FontFamily")
                || attr.getName().equals("FontSize") || attr.getName().equals("FontStyle"))
            this.changed = true;
        super.notifyAttrModified(attr, Value);
    }


    /**
     * Both visit methods cast the visitor to DocumentVisitorAdapter, so any other visitor throws
     * ClassCastException.
     */
    public final void postVisit(Visitor visitor) { ((DocumentVisitorAdapter)visitor).visitFrame(this); }

    public final void preVisit(Visitor visitor ) { ((DocumentVisitorAdapter)visitor).onFrameLeave(this); }
    
    protected final void copyAttributesTo(EmanNode resElement)
    {
        super.copyAttributesTo(resElement);
        DocumentNode.giveFontDefaults(resElement);
        // Alignment defaults to "Left-Center" only when the target has none, so an existing value
        // is kept.
        if ( resElement.getAttributeNode("Alignment") == null )
            resElement.setAttribute("Alignment", "Left-Center");
    }

    protected final void onUnsynchronized()
    {
        // The new text and the defaults are applied to the node itself before the superclass
        // handling runs.
        this.setAttribute("TextValue", "New text media", (short) 7);
        this.copyAttributesTo((EmanNode)this);
        super.onUnsynchronized();
    }

    public final void reset()
    {
        // Reports a nodeSet change with an empty value. nodeSet is neither FileName nor a text or
        // font attribute, so the call goes straight to the superclass handler.
        BaseAttr attr = (BaseAttr)this.getAttributeNode("nodeSet");
        this.notifyAttrModified(attr, "");
    }

    public final NodeList getNodeSet()
    {
        NodeList nodes = null;
        String nodeSetExpression = this.getAttribute("nodeSet");
        // An absent or blank nodeSet gives null without touching any XML data.
        if (nodeSetExpression != null && !nodeSetExpression.trim().equals(""))
        {
            nodeSetExpression = this.resoluteVariable(nodeSetExpression, this);
            nodeSetExpression = this.resolveXIndex(nodeSetExpression, this);
            XmlDataMediaElement xmlDocument = null;
            Document document = null;
            // fetch the document being resolved in nodeSetExpression
            if ( nodeSetExpression.startsWith("document(") )
            {
                int index = nodeSetExpression.indexOf(")");
                if ( index != -1 )
                {
                    String docName = nodeSetExpression.substring("document(".length(), index);
                    nodeSetExpression = nodeSetExpression.substring(index + 1);
                    if (XmlDataMediaElement.xmlDataByName.get(docName) != null)
                    {
                        xmlDocument = (XmlDataMediaElement)XmlDataMediaElement.xmlDataByName.get(docName);
                        document = xmlDocument.getXmlDocument();
                    }
                }
            }
            else if (XmlDataMediaElement.xmlDataByName.size() > 0)
            {
                xmlDocument = (XmlDataMediaElement)XmlDataMediaElement.xmlDataByName.elements().nextElement();
                document = xmlDocument.getXmlDocument();
            }
            if (document != null)
            {
                try
                {
                    // Each ".[" becomes "self::node()[", so for example ".[@id='2']" turns into
                    // "self::node()[@id='2']".
                    nodeSetExpression = nodeSetExpression.replaceAll("\\.\\[", "self::node()[");
                    nodes = XPathAPI.selectNodeList(document, nodeSetExpression);
                    // This node is registered with the data document on every successful
                    // selection.
                    xmlDocument.addListener((StatefulNode)this);
                }
                catch (TransformerException e)
                {
                    // A bad expression is printed and gives null.
                    nodes = null;
                    System.out.println("getNodeSet DOC v_NodeSetXpath=" + nodeSetExpression);
                    e.printStackTrace();
                }
            }
        }
        return nodes;
    }

    public final int getBeginValue(Node node)
    {
        // The template is filled from the given node. Any result that is not a whole int, such as
        // "3.5" or "", gives -1.
        int value = -1;
        String beginValue = this.getAttribute("beginValue");
        beginValue = this.getUpdatedText(beginValue, null, node);
        try
        {
            value = Integer.parseInt(beginValue);
        }
        catch (NumberFormatException nfe)
        {
            // not a number: keep -1
        }
        return value;
    }

    public final String getCellText(Node node)
    {
        String textValue = this.getAttribute("cellTextValue");
        return this.getUpdatedText(textValue, null, node);
    }

    // get attribute Url for MenuItem
    public final URL getUrl(Node node, String attribute)
    {
        String url = this.getAttribute(attribute);
        url = this.getUpdatedText(url, null, node);
        return this.castToURL(url);
    }

    /**
     * A result of Integer.MAX_VALUE from getIntValue is taken as "not a plain number". A value
     * with "$" is then resolved, evaluated as XPath and truncated to an int (12.7 → 12). A value
     * without "$", or an XPath error, gives 20, and a resolution that ends up empty leaves
     * Integer.MAX_VALUE.
     */
    public final int getCellWidth()
    {
        int cellWidth = this.getIntValue("cellWidth");
        if (cellWidth == Integer.MAX_VALUE)
        {
            String value = this.getAttribute("cellWidth");
            if (value.indexOf("$") != -1)
            {
                value = this.resoluteVariable(value, null);
                value = this.resolveXIndex(value, null);
                if (! value.equals(""))
                {
                    try
                    {
                        // Every "%" is rewritten, including any inside strings; a "/" only when
                        // followed by a number or "(", or surrounded by spaces, so path steps stay.
                        value = value.replaceAll("%", " mod ");
                        value = value.replaceAll("/(?=\\s*[\\d(])|(?<=\\s)/(?=\\s)", " div ");
                        // Example: if resolution yields "7 % 3 + 10 / 2", the rewrites give "7
                        // mod  3 + 10  div  2", which evaluates to 6.
                        XObject xObject = XPathAPI.eval(this, value, this);
                        if (xObject != null)
                            cellWidth = (int)Double.parseDouble(xObject.str());
                    }
                    catch (TransformerException e) { cellWidth = 20; e.printStackTrace(); }
                }
            }
            else
                cellWidth = 20;
        }
        return cellWidth;
    }

    /**
     * Uses the same steps and defaults as getCellWidth, applied to cellHeight.
     */
    public final int getCellHeight ()
    {
        int cellHeight = getIntValue("cellHeight");
        if (cellHeight == Integer.MAX_VALUE)
        {
            String value = getAttribute("cellHeight");
            if (value.indexOf("$") != -1)
            {
                value = this.resoluteVariable(value, null);
                value = this.resolveXIndex(value, null);
                if (! value.equals(""))
                {
                    try
                    {
                        value = value.replaceAll("%", " mod ");
                        value = value.replaceAll("/(?=\\s*[\\d(])|(?<=\\s)/(?=\\s)", " div ");
                        XObject xObject = XPathAPI.eval(this, value, this);
                        if (xObject != null)
                            cellHeight = (int)Double.parseDouble(xObject.str());
                    }
                    catch (TransformerException e) { cellHeight = 20; e.printStackTrace(); }
                }
            }
            else
                cellHeight = 20;
        }
        return cellHeight;
    }

    public final int getCellSpacing()
    {
        // Defaults to a spacing of 1, and visibleCols below defaults to 0, when getIntValue gives
        // Integer.MAX_VALUE.
        int cellSpacing = this.getIntValue("cellSpacing");
        if (cellSpacing == Integer.MAX_VALUE)
            cellSpacing = 1;
        return cellSpacing;
    }

    public final int getVisibleCols()
    {
        int visibleCols = this.getIntValue("visibleCols");
        if (visibleCols == Integer.MAX_VALUE)
            visibleCols = 0;
        return visibleCols;
    }

    /**
     * The node argument is not read. The method stores index + 1, so index 0 is later reported as
     * "1" by getIndexString, then resets every registered listener in registration order.
     */
    public final void setIndexAndNotify(Node node, int index)
    {
        this.index = index + 1;
        if (this.stateListeners != null)
        {
            int count = this.stateListeners.size();
            for (int i = 0; i < count; i++)
            {
                StatefulNode bm = (StatefulNode)this.stateListeners.get(i);
                bm.reset();
            }
        }
    }

    public final ActorDefElement getControlledMedia()
    {
        String ctrledMediaID = this.getAttribute("ctrledMediaID");
        // The ID is looked up in the current document's root. If it is not found, or the element
        // found is not an ActorDefElement, the result is null or a ClassCastException.
        if ((ctrledMediaID != null) && ! ctrledMediaID.equals(""))
            return (ActorDefElement)getOwnerDocumentImpl().getElementById(ctrledMediaID);
        return null;
    }

    public final String getIndexString()
    {
        return String.valueOf(this.index);
    }

    public final boolean isReady() { return false; }
}
