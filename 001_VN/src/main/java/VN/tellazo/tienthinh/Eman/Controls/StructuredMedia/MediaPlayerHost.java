/*
 * Player host contract: attach a DOM event target, a tabbed pane and a media element, detach, and
 * expose the JMF Player.
 */
package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia;

import javax.media.Player;
import javax.swing.JTabbedPane;

import org.w3c.dom.events.EventTarget;

public interface MediaPlayerHost
{
	public void attachEventTarget( EventTarget inEventTarget);
	public void attachTabbedPane( JTabbedPane panel);
	public void attachMedia( MediaElement media);
	public void detach();
	public Player getPlayer();
}
