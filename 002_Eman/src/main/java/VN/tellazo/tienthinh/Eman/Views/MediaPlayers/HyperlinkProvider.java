/*
 * Single-method interface for objects that return a LinkElement for their hyperlink.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers;

import VN.tellazo.tienthinh.Eman.Models.Document.LinkElement;

public interface HyperlinkProvider {
  LinkElement getLinkOfHyperlink();
}
