/*
 * Applet media element whose code attribute gives the file name and whose visits are handed to a
 * DocumentVisitorAdapter, with a console line printed before each visit.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

import VN.tellazo.tienthinh.Eman.Controls.View.DocumentVisitorAdapter;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Applet.AppletSource;

import org.w3c.dom.Document;

public final class AppletMedia extends AnimatedElement implements AppletSource {
    
    protected AppletMedia(Document doc) {
        super(doc, "AppletMedia");
    }

    @Override
    public final String getAbsoluteFileName() {
        return getAttribute("code");
    }

    @Override
    public final String getContentType() {
        return "application/applet";
    }

    @Override
    public final int getMediaType() {
        // Index 19 of MediaTypes.typeNames is "Applet".
        return 19;
    }

    @Override
    protected final void onUnsynchronized() {
        super.onUnsynchronized();
    }

    @Override
    public final void postVisit(Visitor visitor) {
        // The cast throws ClassCastException if the visitor is not a DocumentVisitorAdapter.
        System.out.println(" COUCOU I'm here postVisitAPPLETMedia ");
        ((DocumentVisitorAdapter) visitor).postVisit(this);
    }

    @Override
    public final void preVisit(Visitor visitor) {
        System.out.println(" COUCOU I'm here preVisitAPPLETMedia ");
        ((DocumentVisitorAdapter) visitor).preVisit(this);
    }
}
