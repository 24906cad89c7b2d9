/*
 * Speaks the text of a TextSource media through a Java Speech API synthesizer that Load creates,
 * allocates and resumes. Play queues the whole text. Pause, Resume, Stop, Destroy and resetPlayer
 * map onto the synthesizer's pause, resume, cancel and deallocate calls. Each is skipped when
 * there is no synthesizer or its state reads as deallocated or deallocating. Engine exceptions are
 * printed, not thrown, and the seeking, mapping and editing controls do nothing.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Sound;

import VN.tellazo.tienthinh.Eman.Models.Document.attributes.Duration;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.BasePlayer;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.ExtendedPlayerControls;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Media;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerModel;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Text.TextSource;

import javax.speech.Central;
import javax.speech.synthesis.Synthesizer;
import javax.speech.synthesis.SynthesizerModeDesc;

/**
 * A simple speech player implemented using the Java Speech API.
 */
public class SpeechPlayer extends BasePlayer implements ExtendedPlayerControls {

    /**
     * Null until Load has run and the central returned an engine, so every control checks it
     * before use.
     */
    private Synthesizer synthesizer;
    /**
     * Set from the model's media in initPlayer; Play reads the text to speak from it.
     */
    private TextSource textSource;

    public SpeechPlayer(PlayerModel model) {
        super(model);
    }

    public SpeechPlayer(Media media) {
        super(media);
    }

    @Override
    public void Destroy() {
        // Queued text is cancelled first, then engine resources are released; a later Load builds
        // a new synthesizer.
        if (synthesizer != null) {
            try {
                if (synthesizer.getEngineState() != Synthesizer.DEALLOCATED && synthesizer.getEngineState() != Synthesizer.DEALLOCATING_RESOURCES) {
                    synthesizer.cancel();
                    synthesizer.deallocate();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Unlike Destroy, leaves the synthesizer and its queued speech untouched.
     */
    public void Kill() {
        // DO nothing
    }

    @Override
    public void Load() {
        // Each call creates and allocates a new synthesizer and overwrites the field.
        initPlayer();
    }

    @Override
    public void Map() {
        // DO nothing
    }

    @Override
    public void Pause() {
        if (synthesizer != null) {
            try {
                if (synthesizer.getEngineState() != Synthesizer.DEALLOCATED && synthesizer.getEngineState() != Synthesizer.DEALLOCATING_RESOURCES) {
                    synthesizer.pause();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void Play() {
        try {
            if (synthesizer != null) {
                if (synthesizer.getEngineState() != Synthesizer.DEALLOCATED && synthesizer.getEngineState() != Synthesizer.DEALLOCATING_RESOURCES) {
                    // The full text is queued in one call; the null second argument registers no
                    // speakable listener.
                    synthesizer.speakPlainText(textSource.getText(true), null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void Play(Duration duration) {
        // Duration is ignored, so speech always covers the whole text.
        Play();
    }

    @Override
    public void Play(Duration duration, long time) {
        // Both duration and start offset are ignored, so speaking always starts at the beginning
        // of the text.
        Play();
    }

    @Override
    public void Resume() {
        if (synthesizer != null) {
            try {
                if (synthesizer.getEngineState() != Synthesizer.DEALLOCATED && synthesizer.getEngineState() != Synthesizer.DEALLOCATING_RESOURCES) {
                    synthesizer.resume();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void Stop() {
        if (synthesizer != null) {
            // Like the other controls, Stop does no engine work once the engine is deallocated.
            try {
                if (synthesizer.getEngineState() != Synthesizer.DEALLOCATED && synthesizer.getEngineState() != Synthesizer.DEALLOCATING_RESOURCES) {
                    synthesizer.cancel();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void fastForward() {
        // do nothing
    }

    @Override
    public void fastReward() {
        // do nothing
    }

    @Override
    public void resetPlayer() {
        if (synthesizer != null) {
            try {
                if (synthesizer.getEngineState() != Synthesizer.DEALLOCATED && synthesizer.getEngineState() != Synthesizer.DEALLOCATING_RESOURCES) {
                    // Unlike Destroy, no cancel is issued before the engine is deallocated.
                    synthesizer.deallocate();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void startEditing(int rate) {
        // skip rate
    }

    @Override
    public void stopEditing() {
        // do nothing
    }

    @Override
    public void unMap() {
        // do nothing
    }

    /**
     * Waits until the speech queue is empty, then deallocates the synthesizer.
     *
     * @return true if waiting and deallocation succeeded, false otherwise
     */
    public boolean waitForRealized() {
        boolean success = true;
        if (synthesizer != null) {
            try {
                // Blocks the calling thread until the speech queue is empty; after the deallocate,
                // the controls' state guards skip engine work until Load runs again.
                synthesizer.waitEngineState(Synthesizer.QUEUE_EMPTY);
                synthesizer.deallocate();
            } catch (Exception e) {
                e.printStackTrace();
                success = false;
            }
        } else {
            success = false;
        }
        return success;
    }

    @Override
    protected void initPlayer() {
        try {
            // A null mode descriptor places no constraints on which synthesizer the central picks.
            SynthesizerModeDesc modelDescriptor = null;
            synthesizer = Central.createSynthesizer(modelDescriptor);
            // The cast assumes the model's media is a TextSource; it is assigned even when no
            // synthesizer is found.
            textSource = (TextSource) getModel().getMedia();

            if (synthesizer != null) {
                synthesizer.allocate();
                // Resuming right after allocation lets text queued by Play be spoken without a
                // separate Resume call.
                synthesizer.resume();
            } else {
                System.out.println("No speech player available");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs even when creation failed, because exceptions above are caught and printed.
        super.initPlayer();
    }

    /**
     * Update internal state
     *
     * @param propertyName the name of the changed property
     */
    @Override
    public void updatePlayer(String propertyName) {

        // No speech-specific state is refreshed; property changes are handled only by the base
        // player.
        super.updatePlayer(propertyName);

    }
}
