/*
 * Media element stored as a "ChoixMedia" DOM element. It reports content type application/choix
 * and media type 55, and leaves unsynchronize handling to AbstractMedia.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Applet.AppletMedia;

import org.w3c.dom.Document;

public final class ChoiceMediaElement extends AbstractMedia implements AppletMedia {

	protected ChoiceMediaElement( Document ownerDoc ) {
		super( ownerDoc, "ChoixMedia" );
	}
	
    public final String getContentType() {		
        return "application/choix";
	}

    public final int getMediaType() {
        return 55;
    }

    protected final void onUnsynchronized() {
        super.onUnsynchronized();
    }
}
