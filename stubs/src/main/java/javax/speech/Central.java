// Stand-in for the Java Speech API (javax.speech), a speech-synthesis device that no package registry
// serves. Written from the caller (SpeechPlayer) only: Central hands out a silent synthesizer whose
// engine states move as JSAPI 1.0 says (allocate, pause/resume, speak, cancel, deallocate); it produces
// no sound, so queued text is "spoken" at once while the engine is resumed.
package javax.speech;

import javax.speech.synthesis.Synthesizer;
import javax.speech.synthesis.SynthesizerModeDesc;

/** Creates engines. */
public final class Central {
    private Central() {
    }

    /**
     * The one synthesizer here is the silent one; it matches a null (default) request or a
     * SynthesizerModeDesc. It is created deallocated.
     */
    public static Synthesizer createSynthesizer(EngineModeDesc require) throws EngineException {
        if (require != null && !(require instanceof SynthesizerModeDesc)) {
            return null;
        }
        return new SilentSynthesizer();
    }
}
