/*
 * Marker type for structured text models; it adds nothing to TextModel.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Text.StructuredTextPlayers;

import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Text.TextModel;

public interface StructuredTextModel extends TextModel {
}
