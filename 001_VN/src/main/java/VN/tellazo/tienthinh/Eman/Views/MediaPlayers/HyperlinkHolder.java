/*
 * Implemented by views that can return their hyperlink's LinkElement.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers;

import VN.tellazo.tienthinh.Eman.Models.Document.LinkElement;

public interface HyperlinkHolder {
    LinkElement getLinkOfHyperlink();
}
