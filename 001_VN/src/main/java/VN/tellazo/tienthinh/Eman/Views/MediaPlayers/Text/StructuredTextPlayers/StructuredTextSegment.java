/*
 * Marks text sources that are structured-text segments, adding no members.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Text.StructuredTextPlayers;

import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Text.TextSource;

public interface StructuredTextSegment extends TextSource {
}
