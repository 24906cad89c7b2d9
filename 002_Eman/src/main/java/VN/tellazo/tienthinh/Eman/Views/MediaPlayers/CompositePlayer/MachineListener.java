/*
 * Marker type adding nothing to PlayerControl; SchedulingMachine implements it to serve as a
 * player control.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.CompositePlayer;

import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerControl;

public interface MachineListener
        extends PlayerControl
{
}
