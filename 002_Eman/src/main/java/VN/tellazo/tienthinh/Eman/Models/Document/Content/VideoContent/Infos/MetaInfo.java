/*
 * Reads the text of child elements under a MetaInfo element in the video description tree. Each
 * private get...Node helper scans this node's direct children for the first one with a given
 * element name. The matching public getter returns the data of that child's first text node, or an
 * empty string when the element or its text is absent. Comment and CreationLocation add one more
 * level, where the caller names the inner element to read. Nothing is cached, so every call walks
 * the live DOM children again; isKnownElement holds the element names this part of the tree
 * accepts.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.Content.VideoContent.Infos;

import VN.tellazo.tienthinh.Eman.Models.Document.Content.VideoContent.VideoContentNode;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.CharacterDataNode;

import org.w3c.dom.Document;

public final class MetaInfo extends VideoContentNode
{
	public MetaInfo(Document emDocument, String name)
	{
		super(emDocument, name);
	}

	/**
	 * Returns the first direct child named Confidence, or null when there is none. The cast
	 * assumes that child is a VideoContentNode and throws ClassCastException otherwise. The other
	 * get...Node helpers below follow the same scheme with their own element names.
	 */
	private VideoContentNode getConfidenceNode()
	{
		for(int i = 0; i < getChildNodes().getLength(); i++)
			if(getChildNodes().item(i).getNodeName().equals("Confidence"))
				return (VideoContentNode) getChildNodes().item(i);
		return null;
	}

	public final String getConfidence()
	{
		VideoContentNode confidenceNode = null;
		// The assignment inside the condition lets one lookup serve both the null check and the
		// text search.
		if((confidenceNode = getConfidenceNode()) != null && confidenceNode.hasChildNodes())
		{
			// Text is found by the DOM node name "#text", so only the first text child is read. If
			// Confidence holds text, then a child element, then more text, only the first piece
			// comes back.
			for(int i = 0; i < confidenceNode.getChildNodes().getLength(); i++)
				if(confidenceNode.getChildNodes().item(i).getNodeName().equals("#text"))
					return ((CharacterDataNode) confidenceNode.getChildNodes().item(i)).getData();
		}
		// An empty Confidence element and a missing one both give "", so callers cannot tell the
		// two apart. The same holds for every getter in this class.
		return "";
	}

	private VideoContentNode getVersionNode()
	{
		for(int i = 0; i < getChildNodes().getLength(); i++)
			if(getChildNodes().item(i).getNodeName().equals("Version"))
				return (VideoContentNode) getChildNodes().item(i);
		return null;
	}

	public final String getVersion()
	{
		VideoContentNode versionNode = null;
		if((versionNode = getVersionNode()) != null && versionNode.hasChildNodes())
		{
			for(int i = 0; i < versionNode.getChildNodes().getLength(); i++)
				if(versionNode.getChildNodes().item(i).getNodeName().equals("#text"))
					return ((CharacterDataNode) versionNode.getChildNodes().item(i)).getData();
		}
		return "";
	}

	private VideoContentNode getLastUpdateNode()
	{
		for(int i = 0; i < getChildNodes().getLength(); i++)
			if(getChildNodes().item(i).getNodeName().equals("LastUpdate"))
				return (VideoContentNode) getChildNodes().item(i);
		return null;
	}

	public final String getLastUpdate()
	{
		VideoContentNode lastUpdateNode = null;
		if((lastUpdateNode = getLastUpdateNode()) != null && lastUpdateNode.hasChildNodes())
		{
			for(int i = 0; i < lastUpdateNode.getChildNodes().getLength(); i++)
				if(lastUpdateNode.getChildNodes().item(i).getNodeName().equals("#text"))
					return ((CharacterDataNode) lastUpdateNode.getChildNodes().item(i)).getData();
		}
		return "";
	}

	private VideoContentNode getCommentNode()
	{
		for(int i = 0; i < getChildNodes().getLength(); i++)
			if(getChildNodes().item(i).getNodeName().equals("Comment"))
				return (VideoContentNode) getChildNodes().item(i);
		return null;
	}

	/**
	 * Looks two levels down: the Comment child of this node, then the first child of Comment whose
	 * name equals field, then that child's first text node. A missing Comment, a missing field
	 * element, or an element without text each end at the final "" return.
	 */
	public final String getCommentField(String field)
	{
		VideoContentNode commentNode = getCommentNode();
		VideoContentNode infoNode = null;
		if(commentNode != null)
		{
			for(int i = 0; i < commentNode.getChildNodes().getLength(); i++)
				if(commentNode.getChildNodes().item(i).getNodeName().equals(field))
				{
					infoNode = (VideoContentNode) commentNode.getChildNodes().item(i);
					// Stopping here keeps the first match when several children share the
					// requested name.
					break;
				}
		}

		if(infoNode != null && infoNode.hasChildNodes())
		{
			for(int i = 0; i < infoNode.getChildNodes().getLength(); i++)
				if(infoNode.getChildNodes().item(i).getNodeName().equals("#text"))
					return ((CharacterDataNode) infoNode.getChildNodes().item(i)).getData();
		}

		return "";
	}

	private VideoContentNode getPrivateIdentifierNode()
	{
		for(int i = 0; i < getChildNodes().getLength(); i++)
			if(getChildNodes().item(i).getNodeName().equals("PrivateIdentifier"))
				return (VideoContentNode) getChildNodes().item(i);
		return null;
	}

	public final String getPrivateIdentifier()
	{
		VideoContentNode privateIdentifierNode = null;
		if((privateIdentifierNode = getPrivateIdentifierNode()) != null && privateIdentifierNode.hasChildNodes())
		{
			for(int i = 0; i < privateIdentifierNode.getChildNodes().getLength(); i++)
				if(privateIdentifierNode.getChildNodes().item(i).getNodeName().equals("#text"))
					return ((CharacterDataNode) privateIdentifierNode.getChildNodes().item(i)).getData();
		}
		return "";
	}

	private VideoContentNode getCreationLocationNode()
	{
		for(int i = 0; i < getChildNodes().getLength(); i++)
			if(getChildNodes().item(i).getNodeName().equals("CreationLocation"))
				return (VideoContentNode) getChildNodes().item(i);
		return null;
	}

	/**
	 * Uses the same two-level lookup as getCommentField, but under CreationLocation. For example,
	 * getCreationLocationField("Country") reads the text of CreationLocation/Country and returns
	 * "" when either element is missing.
	 */
	public final String getCreationLocationField(String field)
	{
		VideoContentNode locationNode = getCreationLocationNode();
		VideoContentNode infoNode = null;
		if(locationNode != null)
		{
			for(int i = 0; i < locationNode.getChildNodes().getLength(); i++)
				if(locationNode.getChildNodes().item(i).getNodeName().equals(field))
				{
					infoNode = (VideoContentNode) locationNode.getChildNodes().item(i);
					break;
				}
		}

		if(infoNode != null && infoNode.hasChildNodes())
		{
			for(int i = 0; i < infoNode.getChildNodes().getLength(); i++)
				if(infoNode.getChildNodes().item(i).getNodeName().equals("#text"))
					return ((CharacterDataNode) infoNode.getChildNodes().item(i)).getData();
		}
		return "";
	}

	private VideoContentNode getCreationTimeNode()
	{
		for(int i = 0; i < getChildNodes().getLength(); i++)
			if(getChildNodes().item(i).getNodeName().equals("CreationTime"))
				return (VideoContentNode) getChildNodes().item(i);
		return null;
	}

	public final String getCreationTime()
	{
		VideoContentNode timeNode = null;
		if((timeNode = getCreationTimeNode()) != null && timeNode.hasChildNodes())
		{
			for(int i = 0; i < timeNode.getChildNodes().getLength(); i++)
				if(timeNode.getChildNodes().item(i).getNodeName().equals("#text"))
					return ((CharacterDataNode) timeNode.getChildNodes().item(i)).getData();
		}
		return "";
	}

	/**
	 * Makes an exact, case-sensitive match against a fixed set of names, so "Version" gives true
	 * while "version" gives false. Several accepted names, such as Creator or Rights, have no
	 * reader in this class. A null name throws NullPointerException from equals.
	 */
	public static boolean isKnownElement(String elementName)
	{
		if(elementName.equals("MetaInfo") ||
		                elementName.equals("Confidence") ||
		                elementName.equals("Version") ||
		                elementName.equals("LastUpdate") ||
		                elementName.equals("Comment") ||
		                elementName.equals("PublicIdentifier") ||
		                elementName.equals("PrivateIdentifier") ||
		                elementName.equals("Creator") ||
		                elementName.equals("CreationLocation") ||
		                elementName.equals("CreationTime") ||
		                elementName.equals("Instrument") ||
		                elementName.equals("Rights") ||
		                elementName.equals("Package") ||
		                elementName.equals("Country") ||
		                elementName.equals("AdministrativeUnit") ||
		                elementName.equals("PostalAddress") ||
		                elementName.equals("AddressLine") ||
		                elementName.equals("InternalCoordinates") ||
		                elementName.equals("InternalCoordinates") ||
		                elementName.equals("InternalCoordinates"))
			return true;
		return false;
	}
}
