// Stand-in for the Java Speech API (javax.speech), a speech-synthesis device that no package registry
// serves. Written from the caller (SpeechPlayer) only: Central hands out a silent synthesizer whose
// engine states move as JSAPI 1.0 says (allocate, pause/resume, speak, cancel, deallocate); it produces
// no sound, so queued text is "spoken" at once while the engine is resumed.
package javax.speech;

/** A call that the engine's present state does not allow (for example speaking while deallocated). */
public class EngineStateError extends Error {
    public EngineStateError(String message) {
        super(message);
    }
}
