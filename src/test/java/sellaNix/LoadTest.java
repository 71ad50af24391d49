/*
 * Checks what dropping a file does: an audio track loads, sets the title and loop end, and is
 * written to the saved property map straight away, while a non-audio file brings up a notice and
 * puts the checked controls back to their defaults. It also covers the Save and Load buttons, and
 * the case where a stored loop no longer fits the track.
 */
package sellaNix;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.Test;

class LoadTest extends PlayerTestBase {

	@Test
	void dropLoadsWavAiffAndMp3() throws Exception {
		drop(tone("one.wav", 1.5));
		// The title carries a leading space before the file name.
		assertEquals(" one.wav", p.getTitle());
		assertEquals("00:01:500", p.loopEnd.getText());
		assertEquals(1500, saved().get("one.wav").getLoopOut());
		drop(tone("two.aiff", 2));
		assertEquals(" two.aiff", p.getTitle());
		assertEquals("00:02:000", p.loopEnd.getText());
		drop(new File(getClass().getResource("tone.mp3").toURI()));
		assertEquals(" tone.mp3", p.getTitle());
		// Loading an MP3 leaves an audio_temp file, and its length is only checked within 950 to
		// 1200 ms.
		assertTrue(Files.exists(Paths.get("audio_temp")));
		assertTrue(p.clipDuration > 950 && p.clipDuration < 1200, "mp3 length " + p.clipDuration);
	}

	@Test
	void nonAudioFileIsRefusedAndControlsReset() throws Exception {
		drop(tone("one.wav", 1));
		onEdt(() -> p.volume.setValue(200));
		File text = new File("tracks", "notes.txt");
		Files.writeString(text.toPath(), "not audio");
		drop(text);
		// The notice shows up asynchronously, so the test polls the open windows for a showing
		// dialog before reading its message.
		waitFor("notice", 5000, () -> Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof JDialog && w.isShowing()));
		JDialog notice = (JDialog)Arrays.stream(Window.getWindows()).filter(w -> w instanceof JDialog && w.isShowing()).findFirst().get();
		assertEquals("This file is not applicable.", ((JOptionPane)notice.getContentPane().getComponent(0)).getMessage());
		onEdt(notice::dispose);
		// An empty task on the event thread lets any work queued before it finish before the
		// checks run.
		onEdt(() -> {});
		assertNull(LAPlayer.clip);
		assertEquals(" ", p.getTitle());
		assertEquals("00:00:000", p.loopEnd.getText());
		// 650 is the default volume slider value.
		assertEquals(650, p.volume.getValue());
		assertFalse(p.save.isEnabled());
	}

	@Test
	void saveAndRead() throws Exception {
		drop(tone("one.wav", 1));
		// A fresh load counts as saved; only a change enables Save.
		assertFalse(p.save.isEnabled());
		onEdt(() -> p.volume.setValue(300));
		assertTrue(p.save.isEnabled() && p.load.isEnabled());
		onEdt(() -> p.save.doClick());
		assertEquals(300, saved().get("one.wav").getVolume());
		assertFalse(p.save.isEnabled());
		// Changes made after saving are undone by Load: the volume goes back to 300 and the mode
		// back to normal.
		onEdt(() -> { p.volume.setValue(900); p.fadingModeBox.doClick(); });
		onEdt(() -> p.load.doClick());
		assertEquals(300, p.volume.getValue());
		assertFalse(p.fadingMode);
		assertTrue(p.normalModeBox.isSelected());
	}

	@Test
	void savedLoopLongerThanTrackFallsBackToWholeTrack() throws Exception {
		// Both files are named same.wav and records are looked up by name, so the 3000 ms loop
		// stored for the first does not fit the 2 s track and the loop becomes the whole track:
		// 2000 ms over the full 400 px bar.
		drop(tone("same.wav", 3));
		drop(tone("short/same.wav", 2));
		assertEquals(0, p.loopIn);
		assertEquals(2000, p.loopOut);
		assertEquals(400, p.endPos);
		assertEquals("00:02:000", p.loopEnd.getText());
	}
}
