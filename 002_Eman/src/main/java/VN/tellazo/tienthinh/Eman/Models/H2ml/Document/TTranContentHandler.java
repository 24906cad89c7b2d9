package VN.tellazo.tienthinh.Eman.Models.H2ml.Document;

import VN.tellazo.tienthinh.Eman.Models.Document.dom.BaseElement;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.ElementRegistry;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.TextNode;
import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.MediaNode;
import VN.tellazo.tienthinh.Eman.Utils.IntBuffer;

import java.net.URL;
import java.util.Stack;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class TTranContentHandler implements ContentHandler
{
  /** Document contains this content handler */
  protected EmanDocument document;
  /** Stack of the nodes being built */
  protected Stack nodeStack = new Stack();
  /** Address of document */
  protected URL baseUrl;
  
  
  /** Indexes of child */
  protected IntBuffer childIndexes;
  /** Indexes of Text */
  protected IntBuffer textOffsets;
  
  
  /**
   * Preserve the fragment mode.
   * <ul>
   * <li>If this field is true, the fragment mode is on.
   * <li>Other case, the fragment mode is off.
   * </ul>
   */
  protected boolean fragment;
  
  /**
   * Constructeur.
   */
  public TTranContentHandler()
  {
    super();
    
    childIndexes = new IntBuffer();
    textOffsets = new IntBuffer();
    fragment = false;
  }
  
  /*
   * Specifies the document locator; the locator is not used.
   */
  public void setDocumentLocator(Locator locator)
  {
  }
  
  /**
   * Specifies the fragment mode.
   * @param f if <code>true</code> the docuemnt must be handled as a fragment.
   */
  public final void setFragment(boolean f)
  {
    fragment = f;
  }
  
  /**
   * Specifies the base Url.
   * @param u the base Url.
   */
  public final void setBaseUrl(URL u)
  {
    baseUrl = u;
  }
  
  /**
   * Returns the current child index.
   * @return The child index or <code>0</code> if no child is available.
   */
  public final int getChildIndex()
  {
    return(childIndexes.get());
  }
  
  /**
   * Returns the internal Document instance.
   *@return The internal Document instance.
   */
  public final Document getDocument()
  {
    return(document);
  }
  
  /**
   * The following methods mimic the SAX Handler callback set.
   */
  public void characters(char[] ch, int start, int length) throws SAXException
  {
    // Assumes startDocument has run; on an empty stack, peek throws EmptyStackException.
    BaseNode top = (BaseNode) nodeStack.peek();
    
    if(EmanDocument.isNonTemporalMedia(top))
    {
      switch(((MediaNode) top).getMediaType())
      {
        // For media types 14 and 56 the text is kept in the TextValue attribute rather than as
        // child text nodes, and SAX may deliver it in several chunks that are joined here.
        case 14:
        case 56:
          String oldValue = null;
          BaseNode attr = (BaseNode) top.getAttributeNode("TextValue");
          // An attribute whose origin is 7 does not supply the starting value; the text is then
          // built from an empty string.
          if(attr.getOrigin() != 7)
          {
            oldValue = top.getAttribute("TextValue");
          }
          if(oldValue == null){ oldValue = "";}
          StringBuilder sb;
          // In fragment mode the new text is placed at the current text offset. For example, with
          // old value "abcd", offset 2 and chunk "XY", the result is "abXYcd".
          if(fragment)
          {
            sb = new StringBuilder();
            sb.append(oldValue.substring(0, getTextOffset()));
            sb.append(new String(ch, start, length));
            sb.append(oldValue.substring(getTextOffset()));
            
          }
          else
          {
            sb = new StringBuilder(oldValue);
            sb.append(new String(ch, start, length));
          }
          top.setAttribute("TextValue", sb.toString(), (short) 1);
          break;

        default:
          // Whitespace-only chunks are dropped so indentation does not become text nodes.
          if(!new String(ch, start, length).trim().equals(""))
            top.appendChild(document.createTextNode(new String(ch, start, length)));
      }
    }
    else if(EmanDocument.isSmsOrXNodeAction(top))
    {
      if(!new String(ch, start, length).trim().equals(""))
      {
	         TextNode tn   = (TextNode)top.getFirstChild();
         if(tn != null)
         {
	          tn.appendData(new String(ch, start, length));
       }
       else
       {
         top.appendChild(document.createTextNode(new String(ch, start, length)));
        }
      }
    }
    // The offset moves for every chunk, including dropped whitespace, so fragment insertion
    // positions follow the raw character count.
    advanceTextOffset(length);
  }
  
  public void endDocument() throws SAXException
  {
    // Pops the document entry pushed by startDocument, leaving all three stacks empty.
    nodeStack.pop();
    textOffsets.pop();
    childIndexes.pop();
    if(!fragment)
    {
      document.formatDocumentElement();
      document.runSolverBatch();
    }
  }
  
  public void endElement(String uri, String localName, String name) throws SAXException
  {
    // These wrapper names push nothing in startElement, so they must pop nothing here or the
    // stacks lose their pairing.
    if(localName.equals("Temporal")||localName.equals("Spatial")||localName.equals("Events")||
        localName.equals("Content")||localName.equals("Actors"))
    {
      return;
    }
    
    nodeStack.pop();
    textOffsets.pop();
    childIndexes.pop();
    // Once a child closes, the parent's next insertion goes after it, and text offsets restart at
    // zero for the next sibling.
    advanceChildIndex(1);
    textOffsets.set(0);
  }
  
  public void endPrefixMapping(String prefix)
  {
  }
  
  public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException
  {
  }
  
  public void processingInstruction(String target, String data) throws SAXException
  {
    System.out.println("param1 = "+target +" param2" +data);
    Node top = (Node) nodeStack.peek();
    top.appendChild(document.createProcessingInstruction(target, data));
  }
  
  public void skippedEntity(String name)
  {
  }
  
  public void startDocument() throws SAXException
  {
    // In fragment mode, the existing document must be set before parsing, because the nodes are
    // inserted into it.
    if(!fragment)
    {
      // No master builder
      document = new TTranDocument();
      document.markModified(false);
      document.setDocumentUrl(baseUrl);
    }
    nodeStack.clear();
    nodeStack.push(document);
    
    textOffsets.clear();
    // The stacks start with one entry for the document level, matching the pops in endDocument.
    textOffsets.push(0);
    
    childIndexes.clear();
    childIndexes.push(0);
  }
  
  public void startElement(String uri, String localName, String name, Attributes atts) throws SAXException
  {
    if (localName.equals("Temporal")||localName.equals("Spatial")||localName.equals("Events")||
        localName.equals("Content")||localName.equals("Actors"))
    {
      // temporal acceptable
      return;
    }
    
    BaseElement element = (BaseElement) ElementRegistry.create(document, uri, name);
    if(element != null)
    {
      element.setOrigin((short) 1);
      Node top = (Node) nodeStack.peek();
      element.setParentNode((BaseNode) top);
      copyAttributes(element, atts);
      // In fragment mode, elements are inserted at the tracked child index so they land between
      // existing children; otherwise they are appended.
      if(fragment && top.getChildNodes().getLength() > getChildIndex())
        top.insertBefore(element, top.getChildNodes().item(getChildIndex()));
      else
        top.appendChild(element);
      
      nodeStack.push(element);
      
      // Each pushed element gets its own child index and text offset, which endElement pops in the
      // same order.
      childIndexes.push(0);
      textOffsets.push(0);
    }
    else
      throw new SAXException("can't create element named " + name);
  }
  
  public void startPrefixMapping(String prefix, String uri)
  {
  }
  
  /**
   * Copies attributes into element.
   * @param elem the attributes receiver.
   * @param atts the attributes source.
   */
  protected static void copyAttributes(Element elem, Attributes atts)
  {
    int length = atts.getLength();
    String uri;
    
    for(int i = 0; i < length; i++)
    {
      uri = atts.getURI(i);
      // Attributes without a namespace are put into the Eman namespace.
      if(uri.equals(""))
        uri = "http://www.eman.example/dtd/eman";
      ((BaseElement) elem).setAttributeNS(uri, atts.getQName(i), atts.getValue(i), (short) 1);
    }
  }
  
  /**
   * Returns the current text offset.
   * @return The current text offset. 
   */
  protected final int getTextOffset()
  {
    return(textOffsets.get());
  }
  
  /**
   * Increases the current text offset.
   * @param l The increased length.
   */
  protected final void advanceTextOffset(int l)
  {
    textOffsets.set(textOffsets.get() + l);
  }
  
  /**
   * Increases the current child index.
   * @param i The increased length.
   */
  protected final void advanceChildIndex(int i)
  {
    childIndexes.set(childIndexes.get() + i);
  }
  
  
}
