/*
 * HTML content element with the fixed element name HtmlContent and media type 60. File choice and
 * defaults come entirely from the superclasses.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.Content.HTMLContent;

import org.w3c.dom.Document;

/**
 * The HtmlContent element that references an HTML frame  */
public final class HtmlContent extends HtmlContentBase {
	public HtmlContent(Document d)   { super(d,"HtmlContent"); }

	@Override
	public final int getMediaType() {return 60;	}

	@Override
	public final void chooseFile(){
		super.chooseFile();
	}

	@Override
	protected final void initDefaults() {
		super.initDefaults();
	}


}
