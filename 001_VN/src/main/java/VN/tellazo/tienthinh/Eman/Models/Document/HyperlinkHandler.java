/*
 * Listener that opens activated hyperlinks in the system browser through java.awt.Desktop. Only
 * ACTIVATED events act; entered and exited events are ignored.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

import java.awt.Desktop;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import VN.tellazo.tienthinh.Eman.Application.ApplicationManager;

final class HyperlinkHandler implements HyperlinkListener {

    HyperlinkHandler(DocumentManager ds) {

    }

    @Override
    public final void hyperlinkUpdate(HyperlinkEvent e) {
        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            try {
                System.out.println("-> " + e.getURL());
                Desktop.getDesktop().browse(e.getURL().toURI());
            } catch (Exception ex) {
                // Failures such as a null URL, a bad URI or an unsupported desktop are logged at
                // SEVERE.
                Logger.getLogger(ApplicationManager.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }
}
