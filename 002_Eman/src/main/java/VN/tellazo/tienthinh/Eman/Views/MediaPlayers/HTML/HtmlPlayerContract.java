/*
 * Marks HTML media players as animatable media, adding no members of its own.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.HTML;

import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.AnimatableMedia;

public interface HtmlPlayerContract extends AnimatableMedia {
}
