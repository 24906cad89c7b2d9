package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Video;

/**
 * La classe EndOfPlayerRunner
 *
 * Missions = Tache Runnable qui appelle la methode endOfPlayer du JMFVideoMediaPlayer.
 */

final class EndOfPlayerRunner implements Runnable
{
	private JMFVideoMediaPlayer player;

	/**
	 * Constructeur de la classe qui prend pour paramètre le JMFVideoMediaPlayer
	 * @param player
	 */
	EndOfPlayerRunner(JMFVideoMediaPlayer player)
	{
		this.player = player;
	}

	/**
	 * Méthode de la classe qui implémente la méthode correspondant à l'interface Runnable
	 */
	public final void run()
	{
			player.endOfPlayer();
	}
	
}
