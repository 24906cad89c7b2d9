// Stand-in for the Java Speech API (javax.speech), a speech-synthesis device that no package registry
// serves. Written from the caller (SpeechPlayer) only: Central hands out a silent synthesizer whose
// engine states move as JSAPI 1.0 says (allocate, pause/resume, speak, cancel, deallocate); it produces
// no sound, so queued text is "spoken" at once while the engine is resumed.
package javax.speech;

import java.util.ArrayDeque;
import java.util.Deque;

import javax.speech.synthesis.SpeakableListener;
import javax.speech.synthesis.Synthesizer;

/** The synthesizer Central creates: an engine with no audio output. */
final class SilentSynthesizer implements Synthesizer {
    private long state = DEALLOCATED;
    private final Deque<String> queue = new ArrayDeque<String>();

    public synchronized long getEngineState() {
        return state;
    }

    public synchronized void waitEngineState(long wanted) throws InterruptedException {
        while ((state & wanted) != wanted) {
            wait();
        }
    }

    public synchronized void allocate() throws EngineException {
        if ((state & DEALLOCATED) == 0) {
            return;
        }
        setState(ALLOCATING_RESOURCES);
        setState(ALLOCATED | RESUMED | QUEUE_EMPTY);
    }

    public synchronized void deallocate() throws EngineException {
        if ((state & ALLOCATED) == 0) {
            return;
        }
        setState(DEALLOCATING_RESOURCES);
        queue.clear();
        setState(DEALLOCATED);
    }

    public synchronized void pause() {
        requireAllocated("pause");
        setState(state & ~RESUMED | PAUSED);
    }

    public synchronized void resume() {
        requireAllocated("resume");
        setState(state & ~PAUSED | RESUMED);
        speakQueue();
    }

    /**
     * listener is ignored and gets no events, whereas a JSAPI synthesizer reports each item's
     * start and end to it.
     */
    public synchronized void speakPlainText(String text, SpeakableListener listener) {
        requireAllocated("speakPlainText");
        queue.add(text);
        setState(state & ~QUEUE_EMPTY | QUEUE_NOT_EMPTY);
        if ((state & RESUMED) != 0) {
            speakQueue();
        }
    }

    /** Drops the item being spoken, as JSAPI's cancel() does. */
    public synchronized void cancel() {
        requireAllocated("cancel");
        queue.poll();
        if (queue.isEmpty()) {
            setState(state & ~QUEUE_NOT_EMPTY | QUEUE_EMPTY);
        }
    }

    /** With no audio output, speaking an item takes no time. */
    private void speakQueue() {
        queue.clear();
        setState(state & ~QUEUE_NOT_EMPTY | QUEUE_EMPTY);
    }

    private void requireAllocated(String call) {
        if ((state & ALLOCATED) == 0) {
            throw new EngineStateError(call + " while the engine is not allocated");
        }
    }

    private void setState(long newState) {
        state = newState;
        notifyAll();
    }
}
