package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Applet;

import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.AnimatableMedia;

/**
 * Title:        AppletMedia
 */

public interface AppletMedia extends AnimatableMedia {
}
