package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.GUI;

import javax.swing.JLayeredPane;

/**
 * The layered pane an ImageBackgroundView paints its background into (the component named
 * "EMAN_Cmp_VolatileJLayeredPane"); the execution group finds its player through it.
 */
public abstract class VolatileJLayeredPane extends JLayeredPane {

	/** The background player this pane belongs to. */
	public abstract ImageBackgroundView getPlayerComponent();
}
