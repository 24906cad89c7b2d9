// Stand-in for the Java Speech API (javax.speech), a speech-synthesis device that no package registry
// serves. Written from the caller (SpeechPlayer) only: Central hands out a silent synthesizer whose
// engine states move as JSAPI 1.0 says (allocate, pause/resume, speak, cancel, deallocate); it produces
// no sound, so queued text is "spoken" at once while the engine is resumed.
package javax.speech.synthesis;

import javax.speech.Engine;

/** A speech synthesizer: an engine with a queue of text to speak. */
public interface Synthesizer extends Engine {
    long QUEUE_EMPTY = 65536L;
    long QUEUE_NOT_EMPTY = 131072L;

    /** Queues plain text to be spoken. */
    void speakPlainText(String text, SpeakableListener listener);

    /** Cancels the item at the top of the queue. */
    void cancel();
}
