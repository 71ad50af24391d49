/*
 * Covers start-up and shutdown: the lock file, the window's first layout, saving the window
 * position and removing temporary files on close, and carrying settings over from the older
 * property file. Tests that need a different start first close the player opened by the base
 * setup, prepare files, then call start again.
 */
package sellaNix;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Point;
import java.io.File;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

class StartCloseTest extends PlayerTestBase {
	static final Path LOCK = Paths.get("Now Running_____");

	@Test
	void startClearsStaleLockAndOpensWindow() throws Exception {
		close();
		// A non-empty lock is left in place, and start must leave it empty.
		Files.writeString(LOCK, "stale");
		start();
		assertEquals(0, Files.size(LOCK));
		assertTrue(p.isShowing());
		// The content pane is a JLabel whose icon is 580 pixels wide.
		assertEquals(580, ((JLabel)p.getContentPane()).getIcon().getIconWidth());
		assertTrue(p.play.getIcon() != null && p.progress.isShowing() && p.innerLoop.isShowing());
		assertTrue(Files.exists(Paths.get("ClipProperty_v1")));
	}

	@Test
	void closeSavesPositionReleasesPlayersAndRemovesFiles() throws Exception {
		drop(new File(getClass().getResource("tone.mp3").toURI()));
		assertTrue(Files.exists(Paths.get("audio_temp")));
		onEdt(() -> p.setLocation(123, 77));
		close();
		assertNull(LAPlayer.clip);
		assertFalse(Files.exists(LOCK));
		assertFalse(Files.exists(Paths.get("audio_temp")));
		// The position is saved under the key WinPosXY9318436, and its getbX returns 77, the
		// second coordinate set above.
		assertEquals(77, saved().get("WinPosXY9318436").getbX());
		start();
		assertEquals(new Point(123, 77), p.getLocation());
		assertTrue(Files.exists(Paths.get("ClipProperty_v1.dup")));
	}

	@Test
	void oldPropertyFileIsCarriedOverAndResumed() throws Exception {
		close();
		Map<String, ClipProperty> old = new HashMap<>();
		// An old-format record for old.wav; the values asserted after the drop below match its
		// arguments.
		old.put("old.wav", new ClipProperty("old.wav", 40, 120, 400, 1200, 2, 3, 300, 5, true, false, "+0.3", 10));
		try (ObjectOutputStream out = new ObjectOutputStream(Files.newOutputStream(Paths.get("property")))) {
			out.writeObject(old);
		}
		// An empty property.temp is also present, and start removes both old files once the map is
		// carried into ClipProperty_v1.
		Files.writeString(Paths.get("property.temp"), "");
		start();
		assertFalse(Files.exists(Paths.get("property")) || Files.exists(Paths.get("property.temp")));
		assertEquals(1200, saved().get("old.wav").getLoopOut());
		// dropping that track brings its settings back
		drop(tone("old.wav", 2));
		assertEquals("00:00:400", p.loopStart.getText());
		assertEquals("00:01:200", p.loopEnd.getText());
		assertEquals(120, p.endPos);
		assertEquals("2", p.innerLoop.getValue());
		assertEquals("3", p.wholeLoop.getValue());
		assertEquals(300, p.volume.getValue());
		// A volume of 300 sets the player to 0.3.
		assertEquals(0.3, LAPlayer.clip.getVolume(), 1e-6);
		assertTrue(p.fadingModeBox.isSelected());
		assertEquals(10, p.fadingTime.getValue());
		assertEquals(0.3, p.permyriad);
	}
}
