package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Text;

import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerComponent;

/**
 * Contrat commun des players de texte.
 */
public interface TextPlayerContract extends PlayerComponent {
}
