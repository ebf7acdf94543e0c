/*
 * Tests the SpeakIt program with FreeTTS output sent to WAV files in a temporary folder rather
 * than to an audio device. Two tests start the program in a separate JVM through runProgram and
 * check its combined output lines and the files it leaves behind. The third sets the same
 * properties in this JVM and calls speak directly. Every file check depends on the naming that wav
 * assumes: base name, index, then ".wav".
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SpeakItTest {
    static final String PLAYER = "com.sun.speech.freetts.voice.defaultAudioPlayer";
    static final String BASE_NAME = "com.sun.speech.freetts.AudioPlayer.baseName";
    static final String FILE_PLAYER = "com.sun.speech.freetts.audio.MultiFileAudioPlayer";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Runs the program in its own JVM with the file player; returns its output lines. */
    List<String> runProgram(String... props) throws Exception {
        List<String> cmd = new ArrayList<>();
        cmd.add(System.getProperty("java.home") + "/bin/java");
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        cmd.add("-D" + PLAYER + "=" + FILE_PLAYER);
        cmd.add("-D" + BASE_NAME + "=" + new File(tmp.getRoot(), "speech"));
        // Extra options go before the class name, so the java launcher reads them as JVM options
        // rather than as program arguments.
        for (String p : props) {
            cmd.add(p);
        }
        cmd.add("SpeakIt");
        // TemporaryFolder.newFile fails if the file already exists, so runProgram can run only
        // once per test.
        File out = tmp.newFile("out.txt");
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(out).start();
        // The timed wait returns false if the process is still running, which fails the test
        // instead of hanging it.
        assertTrue("program did not end", p.waitFor(60, TimeUnit.SECONDS));
        return Files.readAllLines(out.toPath(), StandardCharsets.UTF_8);
    }

    File wav(int n) {
        return new File(tmp.getRoot(), "speech" + n + ".wav");
    }

    @Test
    public void programSpeaksGreetingAndEnds() throws Exception {
        List<String> lines = runProgram();
        // The full output serves as the failure message, so a failing run shows everything the
        // program printed.
        assertEquals(lines.toString(), "DONE", lines.get(lines.size() - 1));
        // Two sentences, each a file holding far more than a WAV header
        assertTrue(wav(0).length() > 10000);
        assertTrue(wav(1).length() > 10000);
        // out.txt and the two WAV files, no more
        assertEquals(3, tmp.getRoot().list().length);
    }

    @Test
    public void speakReturnsOnceItsSentenceIsSpoken() {
        // These match the -D options that runProgram passes and are set before SpeakIt is created.
        System.setProperty(PLAYER, FILE_PLAYER);
        System.setProperty(BASE_NAME, new File(tmp.getRoot(), "speech").getPath());
        SpeakIt speakIt = new SpeakIt();
        speakIt.speak("Hello there.");
        // The file is checked as soon as speak returns, which shows that speak waits until its
        // sentence is written.
        assertTrue(wav(0).exists());
        speakIt.speak("Goodbye now.");
        assertTrue(wav(1).exists());
    }

    @Test
    public void noFittingVoiceSaysSoAndStillEnds() throws Exception {
        List<String> lines = runProgram(
                "-Dfreetts.voices=com.sun.speech.freetts.en.us.cmu_time_awb.AlanVoiceDirectory");
        assertTrue(lines.toString(), lines.contains("Cannot create synthesizer"));
        // The failed speech is not reported as DONE
        assertFalse(lines.toString(), lines.contains("DONE"));
        // out.txt alone: no WAV file was written
        assertEquals(1, tmp.getRoot().list().length);
    }
}
