/*
 * Runnable that, when run, calls endOfPlayer on the JMFVideoMediaPlayer given at construction.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Video;

final class EndOfPlayerTask implements Runnable
{
  private JMFVideoMediaPlayer player;

  EndOfPlayerTask(JMFVideoMediaPlayer player)
  {
    this.player = player;
  }

  public final void run()
  {
    player.endOfPlayer();
  }
}
