import com.sun.speech.freetts.jsapi.FreeTTSEngineCentral;

import java.util.Locale;

import javax.speech.EngineCreate;
import javax.speech.EngineList;
import javax.speech.synthesis.SpeakableAdapter;
import javax.speech.synthesis.Synthesizer;
import javax.speech.synthesis.SynthesizerModeDesc;
import javax.speech.synthesis.Voice;

/**
 * Wraps one FreeTTS synthesizer that is created and allocated once and then reused for every
 * sentence.
 */
public class SpeakIt {
    private Synthesizer synthesizer;

    public SpeakIt() {
        try {
            // Describe the general-purpose US English synthesizer we want
            SynthesizerModeDesc desc = new SynthesizerModeDesc
               (null, "general", Locale.US, Boolean.FALSE, null);
            
            // Create an engine that matches this specification
            EngineList list = new FreeTTSEngineCentral().createEngineList(desc);
            // When no installed engine matches the description, the list is null and synthesizer
            // stays null.
            if (list != null && list.size() > 0) {
                // Take the first matching engine in the list
                synthesizer = (Synthesizer) ((EngineCreate) list.get(0)).createEngine();
            }
            if (synthesizer == null) {
                System.err.println("Cannot create synthesizer");
                return;
            }
            // Allocate the engine; we don't free up any resources, because
            // we may want to speak again in the future. If we know for sure
            // we're done and don't want to speak again, we would call
            // synthesizer.deallocate() to free up the engine resources
            synthesizer.allocate();
            // Resume the engine so that queued text is actually spoken
            synthesizer.resume();

            // Get the list of supported voices and use the first one
            SynthesizerModeDesc smd = (SynthesizerModeDesc) synthesizer.getEngineModeDesc();
            Voice[] voices = smd.getVoices();
            synthesizer.getSynthesizerProperties().setVoice(voices[0]);
        } catch (Exception e) {
            // Every other setup failure ends here, so the constructor always returns, possibly with
            // no usable engine or voice.
            System.out.println("Got an Exception: " + e.getMessage());
        }

    }

    /**
     * Blocks until the queue is empty, so calls speak one after another rather than overlapping.
     */
    public void speak(String sentence) {
        try {
            // The empty anonymous subclass supplies a listener whose callbacks all do nothing.
            SpeakableAdapter sa = new SpeakableAdapter() {
            };
            
            System.out.println("synth is " + synthesizer);
            synthesizer.speakPlainText(sentence, sa);
            // This next method waits until the synthesis of this text is
            // complete.  Without it, the text is spoken asynchronously.
            synthesizer.waitEngineState(Synthesizer.QUEUE_EMPTY);
            
        } catch (Exception e) {
            // Tell the caller that the sentence was not spoken
            throw new RuntimeException("Cannot speak: " + sentence, e);
        }
    }

    /**
     * DONE is printed only after the sentence has finished playing, because speak waits for the
     * queue to empty.
     */
    public static void main(String args[]) {
        SpeakIt speakIt = new SpeakIt();
        speakIt.speak("Hello World.  All is well...");
        System.err.println("DONE");
        System.exit(0);
    }
}
