/*
 * Defines an action element that edits nodes of a named XML data document. doAction parses
 * ActionAttr as document(name) followed by an XPath, and finds the XmlDataMediaElement registered
 * under that name. It evaluates the XPath against that document's root and applies the Operator
 * and Value attributes to each selected node through doModifyNode. Listeners of the data element
 * are notified once after the nodes change. Problems are reported through ErrorDisplay rather than
 * thrown. createEvent returns a fixed EmanEvent with code 2048, built in each constructor.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.Events.Actions;

import VN.tellazo.tienthinh.Eman.Models.Document.XmlDataMediaElement;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import VN.tellazo.tienthinh.Eman.Environment.Events.EmanEvent;

import com.sun.org.apache.xpath.internal.XPathAPI;
import com.sun.org.apache.xpath.internal.objects.XObject;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.traversal.NodeIterator;

public class NodeModify extends ActionBase {


  /**
   * Built once per instance by initEvent. The same object is returned from every createEvent call.
   */
  private EmanEvent event;

  public NodeModify(Document pOwnerDoc) {
    super(pOwnerDoc, "XNodeModifyAction");
    initEvent();
  }

  public NodeModify(Document pOwnerDoc, String pTagName) {
    super(pOwnerDoc, pTagName);
    initEvent();
  }

  /**
   * Linear search that returns the index of the first entry in VarModify.stringOperators equal to
   * pOpe, or -1 when none matches. That index selects the case in doModifyNode. pOpe must not be
   * null, since equals is called on it.
   */
  public int getStringOperator( String pOpe)
  {
    int stringOperat = -1;
    for( int ope= 0; ope < VarModify.stringOperators.length; ope ++)
    {
      if( pOpe.equals( VarModify.stringOperators[ ope]))
      {
        stringOperat = ope;
        break;
      }
    }
    return stringOperat;
  }

  /**
   * Same search over VarModify.numberOperators. It returns the first matching index, or -1 when no
   * entry matches.
   */
  public int getNumberOperator( String pOpe)
  {
    int numberOperat = -1;
    for( int ope= 0; ope < VarModify.numberOperators.length; ope ++)
    {
      if( pOpe.equals( VarModify.numberOperators[ ope]))
      {
        numberOperat=ope;
        break;
      }
    }
    return numberOperat;
  }

  private void initEvent() {
    event = new EmanEvent(this, 2048);
  }

  @Override
  public EmanEvent createEvent() {
    return event;
  }

  /**
   * Applies the Operator and Value attributes to every node selected by an
   * ActionAttr of the form document(name)xpath.
   *
   * @return true if at least one node was modified
   */
  public boolean doAction()
  {
    boolean action         = false;
    String  actionAttrStr;

    // Any other ActionAttr, including an empty one, makes the method return false without
    // reporting an error.
    if (  !( actionAttrStr = getAttribute("ActionAttr")).equals("")
        && actionAttrStr.startsWith("document("))
    {
      Document document       = null;
      Element  rootDocElem    = null;
      int      indexDoc;

      XmlDataMediaElement xmlDataElem = null;

      // The first ")" splits name from path. For "document(menu)/root/item", docName is "menu" and
      // xPathStr is "/root/item". With no ")", nothing happens and false is returned.
      if( (indexDoc = actionAttrStr.indexOf(")")) != -1)
      {
        String docName  = actionAttrStr.substring( "document(".length(),
                                                   indexDoc
                                                  );
        String xPathStr = actionAttrStr.substring( indexDoc+1);

        // The name is looked up in XmlDataMediaElement's static name map. An unknown name leaves
        // document null, which leads to the error branch below.
        if( XmlDataMediaElement.xmlDataByName.get( docName) != null)
        {
          xmlDataElem = (XmlDataMediaElement
                          ) XmlDataMediaElement.xmlDataByName.get( docName);
          if( (document = xmlDataElem.getXmlDocument()) != null)
            rootDocElem = document.getDocumentElement();
        }

        // The message depends on which check failed: a missing document or root names the
        // document, otherwise the XPath is reported as missing.
        if(     document  == null
            || rootDocElem== null
            || xPathStr  == null
            || xPathStr.equals(""))
          ErrorDisplay.reportErrorFor( null,
                          "doXNodeModifyAction",
                           1,
                           7,
                           ((document != null && rootDocElem != null)
                            ? "The XPath is null"
                            : "Problem of the XML docment name ["+ docName+"]"
                           ),
                           true);
        else
        {
          // Variables are resolved first, then indexes, before the text is treated as XPath.
          xPathStr = resolveXIndex( resoluteVariable( xPathStr, null), null);
          try
          {
            // A literal ".[" becomes "self::node()[", so "item/.[@id='a']" turns into
            // "item/self::node()[@id='a']".
            xPathStr=xPathStr.replaceAll("\\.\\[","self::node()\\[");

            // rootDocElem is the context node and the document serves as the namespace node. A
            // result that is not a node set, such as a number or string, falls through silently
            // and false is returned.
            XObject path = XPathAPI.eval( rootDocElem, xPathStr, document);
            if( path.getType() == XObject.CLASS_NODESET)
            {
              NodeList nodeList = path.nodelist();
              int nodesLength   = nodeList.getLength();
              if( nodesLength > 0)
              {
                NodeIterator docNodeIterator = path.nodeset();
                Node node;
                while( ( node = docNodeIterator.nextNode()) != null)
                {
                  Node modifyNode;
                  // An attribute node is edited directly; otherwise its first child is edited. An
                  // element with no children gets an empty text node first, so the operators have
                  // a value to work on.
                  if( node.getNodeType() == Node.ATTRIBUTE_NODE)
                    modifyNode = node;
                  else if( node.getFirstChild() != null)
                    modifyNode = node.getFirstChild();
                  else
                  {
                    node.appendChild( node.getOwnerDocument().createTextNode(""));
                    modifyNode = node.getFirstChild();
                  }
                  doModifyNode( modifyNode,
                                getAttribute("Operator"),
                                getAttribute("Value"));
                  action = true;
                }
                // Listeners are notified once, after all selected nodes have been changed.
                if( action)
                  xmlDataElem.notifyListeners();
              }
              else
                ErrorDisplay.reportErrorFor( null,
                                 "doXNodeModifyAction",
                                 1,
                                 7,
                                 "The XPath "+ xPathStr +" of the document "
                                + docName +" doesn't exist",
                                 true);
            }
          }
          catch( Exception txpe)
          {
            txpe.printStackTrace();

            ErrorDisplay.reportErrorFor( null,
                             "doXNodeModifyAction",
                             1,
                             7,
                             "The XPath "+ xPathStr +" isn't valide",
                             true);
          }
        }
      }
    }
    return action;
  }

  /**
   * A null node is only logged. For the string operators, the operator index picks the edit: 0
   * appends the updated value ("ab" with "c" gives "abc"), 1 replaces the node value, 2 drops the
   * last character ("abc" gives "ab"; an empty value is left alone), 3 leaves the node unchanged,
   * and -1 prints a message.
   */
  private void doModifyNode( Node pNode, String pOperator, String pValue)
    throws TransformerException
  {
    if( pNode != null)
    {
      String type = "string";
      if( type.equals("number"))
      {
        String updatedText = getUpdatedText( resolveXIndex( resoluteVariable( pValue, null), null),
                                             null, null);
        int numberOperator = getNumberOperator( pOperator);
        int nodeNumber     = Integer.parseInt( pNode.getNodeValue());
        int operand        = 0;
        XObject result;
        // the value is an XPath expression written with %, / and { }
        if(    ! updatedText.equals("")
            && (result = XPathAPI.eval( this,
                                        updatedText.replaceAll("%", "mod")
                                                   .replaceAll("/", "div")
                                                   .replaceAll("\\{", "(")
                                                   .replaceAll("\\}", ")"),
                                        this)) != null)
          operand = Integer.parseInt( result.str());
        switch( numberOperator)
        {
          case 0:
            pNode.setNodeValue( "" + (nodeNumber - operand));
            break;
          case 1:
            pNode.setNodeValue( "" + (nodeNumber + operand));
            break;
          case 2:
            pNode.setNodeValue( "" + operand);
            break;
          default:
            System.out.println(" Unknown number operator");
            break;
        }
      }
      else if( type.equals("string"))
      {
        // Value is expanded through getUpdatedText before it is appended or assigned.
        String updatedText    = getUpdatedText( pValue, null, null);
        int    stringOperator = getStringOperator( pOperator);
        String nodeValue      = pNode.getNodeValue();
        switch( stringOperator)
        {
          case 0:
            pNode.setNodeValue( nodeValue + updatedText);
            break;
          case 1:
            pNode.setNodeValue( updatedText);
            break;
          case 2:
          {
            int length;
            if( (length = nodeValue.length()) > 0)
              pNode.setNodeValue( nodeValue.substring( 0, length - 1));
            break;
          }
          case 3:
            break;
          default:
            System.out.println(" Unknown string operator");
            break;
        }
      }
    }
    else
      System.out.println(" doModifyNode Node NULL");
  }

  @Override
  public void notifyAttrModified(BaseAttr pAttr, String pOldValue) {
    super.notifyAttrModified(pAttr, pOldValue);
  }

  /**
   * The empty final body keeps ActionBase's detach step from running for this element.
   */
  @Override
  final protected void detachChildren() {
  }

  /**
   * Always true here, since every instance of this class is a NodeModify.
   */
  @Override
  public boolean isNodeModifyAction() {
    return this instanceof NodeModify;
  }

}
