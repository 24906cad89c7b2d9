/*
 * DOM text node over CharacterDataNode, carrying the standard "#text" node name and reporting
 * TEXT_NODE as its type.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.dom;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

public class TextNode extends CharacterDataNode implements Text
{

	protected TextNode(Document owner, String data) 
	{
		super(owner, "#text", data);
	}
	@Override
	public short getNodeType() 
	{
		return Node.TEXT_NODE;
	}
	
	@Override
	public Text splitText(int offset) 
	{
		System.out.println("splitText");
		return null;
	}
	@Override
	public boolean isElementContentWhitespace() 
	{
		// Always false, so no text node is marked as element-content whitespace.
		return false;
	}
	@Override
	public String getWholeText() 
	{
		return null;
	}
	@Override
	public Text replaceWholeText(String content) 
	{
		return null;
	}
}
