/*
 * Runnable that, when run, calls finishPlayback on the JMFAudioPlayer given at construction.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Sound;

final class AudioPlayerAltTask implements Runnable {

    private JMFAudioPlayer player;

    AudioPlayerAltTask(JMFAudioPlayer player) {
        this.player = player;
    }

    @Override
    public final void run() {
        player.finishPlayback();
    }
}
