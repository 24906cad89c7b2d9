// Stand-in for the Java Speech API (javax.speech), a speech-synthesis device that no package registry
// serves. Written from the caller (SpeechPlayer) only: Central hands out a silent synthesizer whose
// engine states move as JSAPI 1.0 says (allocate, pause/resume, speak, cancel, deallocate); it produces
// no sound, so queued text is "spoken" at once while the engine is resumed.
package javax.speech;

/** The engine states (bit flags of getEngineState) and life-cycle calls. */
public interface Engine {
    long DEALLOCATED = 1L;
    long ALLOCATING_RESOURCES = 2L;
    long ALLOCATED = 4L;
    long DEALLOCATING_RESOURCES = 8L;
    long PAUSED = 256L;
    long RESUMED = 512L;

    long getEngineState();

    /** Blocks until every bit of state is set in the engine state. */
    void waitEngineState(long state) throws InterruptedException;

    void allocate() throws EngineException;

    void deallocate() throws EngineException;

    void pause();

    void resume();
}
