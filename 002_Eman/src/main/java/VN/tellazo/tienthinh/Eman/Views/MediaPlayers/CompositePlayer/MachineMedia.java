/*
 * Marker interface that declares no members beyond those it inherits from Media.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.CompositePlayer;

import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Media;

public interface MachineMedia
        extends Media
{
}
