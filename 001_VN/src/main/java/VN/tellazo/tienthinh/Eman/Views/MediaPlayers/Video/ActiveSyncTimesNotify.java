package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Video;

/**
 * La classe ActiveSyncTimesNotify est la classe chargée de synchronizer le lecteur avec le clock
 */

public final class ActiveSyncTimesNotify extends TimesNotifyTable implements NotifyTable {

public ActiveSyncTimesNotify (MediaPlayerHost pPlayer)
{
  super(pPlayer);

  System.out.print(" /// Hey TTT TableTimesNotifyActiveSyn ");

}


/**
 * Méthode de la classe qui synchronise le player avec l'execution
 * @param pTick
 */
   public final void onTick (double pTick)
  {
    // This gives how far the player lags the clock, in seconds. Example: a 5000 ms tick with
    // startTime 10 and media time 14 gives 5 - 14 + 10 = 1.
    double mDelay = (pTick/1000.0) - this.host.getMediaTime() + this.startTime;
    // The player resyncs only when it is behind, and only if the jump stays before stopTime.
    if( mDelay > 0 && host.getMediaTime()+mDelay<stopTime )
    {
     this.host.synchronizeTimeFrame(mDelay);
    }

    // The base call runs after resyncing, so notifications and the end-of-segment check use the
    // corrected media time.
    super.onTick(pTick);

  }

}
