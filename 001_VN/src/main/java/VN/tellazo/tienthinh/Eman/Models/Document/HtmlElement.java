/*
 * Html media node that reports media type 20, takes its content type from the same index of
 * MediaTypes.typeConstants, passes visitor callbacks to a DocumentVisitorAdapter, and lets the
 * user pick an .html or .htm file to store as its FileName attribute.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

import VN.tellazo.tienthinh.Eman.Controls.View.DocumentVisitorAdapter;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.HTML.HtmlPlayerContract;

import org.w3c.dom.Document;

/**
 * A class that implements the SMIL Html element.
 */
public class HtmlElement extends AbstractMedia implements HtmlPlayerContract{

	protected HtmlElement(Document pOwnerDoc){
		super(pOwnerDoc, "Html");
	}

	public HtmlElement(Document pOwnerDoc, String pLocalName){
		super(pOwnerDoc, pLocalName);
	}


	@Override
	public int getMediaType(){ return 20; }
	@Override
	public void postVisit(Visitor visitor){ ((DocumentVisitorAdapter) visitor).visitStructure(this); }
	@Override
	public void preVisit(Visitor visitor){ ((DocumentVisitorAdapter) visitor).onStructureLeave(this); }

	@Override
	public String getContentType(){ return MediaTypes.typeConstants[20]; }

	public void chooseFile(){
		String fileName = chooseMediaFile("*.html, *.htm");
		// A null from the chooser, as when no file is picked, leaves the FileName attribute
		// unchanged.
		if(fileName != null)
			setAttributeNS("http://www.eman.example/dtd/eman", "FileName", fileName, (short)1);
	}


}
