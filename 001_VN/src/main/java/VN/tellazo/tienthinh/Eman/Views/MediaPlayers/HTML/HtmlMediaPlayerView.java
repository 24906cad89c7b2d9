/*
 * Groups HTML media player views under AnimatedElement without adding members.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.HTML;

import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.AnimatedElement;

public interface HtmlMediaPlayerView extends AnimatedElement
{
}
