/*
 * Media element whose content is a separately parsed XML document. A change to "href" parses the
 * named document into contentDocument, and a change to "MIMEType" updates the media type.
 * chooseFile stores a picked .svg name under FileName in the eman namespace. The two-argument
 * constructor sets the SVG MIME type up front, and visiting does nothing.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;

/**
 * An XML Content also represented by some XML nodes
 */

public final class FileContent extends AbstractMedia {

	/**
	 * Null until an href parses successfully; a failed parse keeps the previous document.
	 */
	protected org.w3c.dom.Document contentDocument;

	public FileContent(org.w3c.dom.Document doc) {
		super(doc, "DefContent");
	}

	public FileContent(org.w3c.dom.Document doc, String extension) {
		this(doc);

		// The extension must be non-null, and the match is case-sensitive, so "svg" leaves
		// MIMEType unset.
		if (extension.equals("SVG")) {
			setAttribute("MIMEType", "image/svg", (short) 1);
		}
	}

	// Set the FileName attribute from the *.svg file lookup
	public final void chooseFile() {
		// When chooseMediaFile returns null, the FileName attribute is left as it was.
		String name = chooseMediaFile("*.svg");
		if (name != null)
			setAttributeNS("http://www.eman.example/dtd/eman", "FileName", name,
					(short) 1);
	}

	@Override
	public final void postVisit(Visitor view) {
	}

	@Override
	public final void preVisit(Visitor handler) {
	}

	private void loadContent(String name) {
		URL url = castToURL(name);
		if (url != null) {
			// The content is the XML document the href names.
			try {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				// External entities, external DTD loading and XInclude are turned off, so parsing
				// reads only the named document.
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				factory.setXIncludeAware(false);
				factory.setExpandEntityReferences(false);
				contentDocument = factory.newDocumentBuilder().parse(url.toString());
			} catch (Exception e) {
				System.out.println(url + " not found.");
			}
		}
	}

	@Override
	public final void notifyAttrModified(BaseAttr attribute, String old) {
		// Base handling runs first, before the content is reloaded or the media type updated.
		super.notifyAttrModified(attribute, old);
		if (attribute.getName() == "href") {
			loadContent(attribute.getValue());
		} else if (attribute.getName() == "MIMEType") {
			this.updateMediaType(attribute.getValue());
		}
	}

	/**
	 * Only TextValue and FileName qualify; a null argument throws NullPointerException.
	 */
	public static boolean isSupportedAttribute(String attribute) {
		return attribute.equals("TextValue") || attribute.equals("FileName");
	}
}
