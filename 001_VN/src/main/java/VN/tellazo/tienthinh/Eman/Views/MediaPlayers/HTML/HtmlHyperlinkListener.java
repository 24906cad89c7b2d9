/*
 * Handles clicks on links inside a player's editor pane. Frame links go to the pane's HTML
 * document, which reloads only the target frame. Other links replace the whole page, and a load
 * failure is reported through ErrorReporter.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.HTML;

import VN.tellazo.tienthinh.Eman.Utilities.Logging.ErrorReporter;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLFrameHyperlinkEvent;

final class HtmlHyperlinkListener implements HyperlinkListener
{

	HtmlHyperlinkListener(SwingHTMLMediaPlayer swingHTMLMediaPlayer) {
	}
	
	public final void hyperlinkUpdate(HyperlinkEvent he) {
        // Hover enter and exit events are ignored; only activation acts.
        if(he.getEventType()==HyperlinkEvent.EventType.ACTIVATED) {
            JEditorPane editorpane = (JEditorPane)he.getSource();
            if(he instanceof HTMLFrameHyperlinkEvent) {
                HTMLFrameHyperlinkEvent  evt = (HTMLFrameHyperlinkEvent)he;
                HTMLDocument doc = (HTMLDocument)editorpane.getDocument();
                doc.processHTMLFrameHyperlinkEvent(evt);
            } else {
                try {
                    // The link target loads into the same pane, so navigation stays inside the
                    // player.
                    editorpane.setPage(he.getURL());
                } catch(Throwable e) {
		    ErrorReporter.report(this,"updatePlayer(String pAttrName) HyperlinkListener.hyperlinkUpdate(HyperlinkEvent e)",
				    7,1,
				    "Throwable: Cannot open the page "+he.getURL().getFile(),true);
                }
            }
        }
  }
}
