// Stand-in for the Java Speech API (javax.speech), a speech-synthesis device that no package registry
// serves. Written from the caller (SpeechPlayer) only: Central hands out a silent synthesizer whose
// engine states move as JSAPI 1.0 says (allocate, pause/resume, speak, cancel, deallocate); it produces
// no sound, so queued text is "spoken" at once while the engine is resumed.
package javax.speech.synthesis;

/**
 * Receives the events of a spoken item. The caller passes none (null), and the silent engine has no
 * events to report.
 */
public interface SpeakableListener {
}
