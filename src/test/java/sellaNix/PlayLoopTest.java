/*
 * Plays a two-second tone looped from 500 to 1000 ms and watches the players while it runs,
 * polling with timeouts because playback runs in real time. A jump shows up as LAPlayer.clip
 * changing to another MediaPlayer, and the fading and dual modes are checked through clip and
 * switchClip while p.ready is false.
 */
package sellaNix;

import static java.awt.event.MouseEvent.*;
import static org.junit.jupiter.api.Assertions.*;

import javafx.scene.media.MediaPlayer;
import javafx.scene.media.MediaPlayer.Status;

import javax.swing.ImageIcon;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

//a two-second track looped from 0.5 s to 1 s: 5 ms a pixel of the progress bar
class PlayLoopTest extends PlayerTestBase {

	@BeforeEach
	void load() throws Exception {
		drop(tone("two.wav", 2));
		// The first press and release at 100 px set the start to 100 × 5 = 500 ms; the second pair
		// moves the end from the track end to 200 px, 1000 ms.
		mouse(MOUSE_PRESSED, 100, 1);
		mouse(MOUSE_RELEASED, 100, 1);
		mouse(MOUSE_PRESSED, 300, 1);
		mouse(MOUSE_RELEASED, 200, 1);
		assertEquals(500, p.loopIn);
		assertEquals(1000, p.loopOut);
	}

	void play() throws Exception {
		// The play button toggles, so a second click pauses.
		onEdt(() -> p.play.doClick());
	}

	@Test
	void playAndPause() throws Exception {
		play();
		// Both the player status and the progress bar must have moved before the time string is
		// checked.
		waitFor("playing", 3000, () -> LAPlayer.clip.getStatus() == Status.PLAYING && p.progress.getValue() > 20);
		assertNotEquals("00:00:000", p.progress.getString());
		play();
		waitFor("paused", 3000, () -> LAPlayer.clip.getStatus() == Status.PAUSED);
		assertFalse(p.loopSwitch);
	}

	@Test
	void stopGoesBackToStartAndResetsCounters() throws Exception {
		onEdt(() -> p.innerLoop.setValue("2"));
		play();
		// ilTotal counts down from 2 at a loop jump, and Stop sets it back.
		waitFor("a loop jump", 5000, () -> p.ilTotal < 2);
		onEdt(() -> p.stop.doClick());
		assertEquals("00:00:000", p.progress.getString());
		assertEquals(0, p.progress.getValue());
		assertEquals(2, p.ilTotal);
		waitFor("stopped at 0", 3000, () -> LAPlayer.clip.getStatus() == Status.PAUSED && now() == 0);
	}

	//Loop 1 and Repeat 1: one jump in each of two passes, then it stops
	@Test
	void normalModeCountsLoopsAndRepeats() throws Exception {
		onEdt(() -> { p.innerLoop.setValue("1"); p.wholeLoop.setValue("1"); });
		play();
		int jumps = 0, repeats = 0;
		MediaPlayer playing = LAPlayer.clip;
		long last = 0, end = System.currentTimeMillis() + 15000;
		// Polls every 5 ms, for at most 15 s, while the loop is running.
		while (p.loopSwitch && System.currentTimeMillis() < end) {
			// Each jump hands playback to another MediaPlayer, so each change of identity counts
			// as one jump.
			if (LAPlayer.clip != playing) { jumps++; playing = LAPlayer.clip; }
			long time = now();
			// A fall from at least 1500 ms to under 400 ms is a restart of the whole track, which
			// counts as a repeat.
			if (last >= 1500 && time < 400) repeats++;
			last = time;
			Thread.sleep(5);
		}
		assertFalse(p.loopSwitch, "stops at the end");
		// When playback ends, the play button shows its up icon again.
		waitFor("play button back", 1000, () -> ((ImageIcon)p.play.getIcon()).getDescription().endsWith("playUP.png"));
		assertEquals(2, jumps);
		assertEquals(1, repeats);
		waitFor("back at 0", 3000, () -> LAPlayer.clip.getStatus() == Status.PAUSED && now() == 0);
	}

	@Test
	void fadingModeCrossFadesWithinSpan() throws Exception {
		onEdt(() -> { p.fadingModeBox.doClick(); p.fadingTime.setValue(5); });
		play();
		waitFor("fade", 5000, () -> !p.ready);
		long start = System.currentTimeMillis();
		// While p.ready is false, clip is the player fading in and switchClip the one fading out.
		MediaPlayer in = LAPlayer.clip, out = LAPlayer.switchClip;
		boolean mixed = false;
		while (!p.ready) {
			// Mixing needs both players playing with volumes strictly between 0.05 and 0.6, below
			// the full 0.65.
			mixed |= in.getStatus() == Status.PLAYING && out.getStatus() == Status.PLAYING
					&& in.getVolume() > 0.05 && in.getVolume() < 0.6 && out.getVolume() > 0.05 && out.getVolume() < 0.6;
			Thread.sleep(5);
		}
		assertTrue(mixed, "both players sound while the volume moves across");
		assertTrue(System.currentTimeMillis() - start < 2000, "Span 5 fades in about 0.6 s");
		// Afterwards the incoming player holds the default 0.65, and the outgoing one is silent
		// and then paused.
		assertEquals(0.65, in.getVolume(), 1e-6);
		assertEquals(0, out.getVolume());
		waitFor("the other player pauses", 3000, () -> out.getStatus() == Status.PAUSED);
	}

	@Test
	void dualModePlaysBothForFourSeconds() throws Exception {
		onEdt(() -> p.dualModeBox.doClick());
		play();
		waitFor("dual", 5000, () -> !p.ready);
		long start = System.currentTimeMillis();
		MediaPlayer in = LAPlayer.clip, out = LAPlayer.switchClip;
		// In dual mode both players sound at 0.65 / 1.7 ≈ 0.382 each.
		waitFor("both sounding lower", 1000, () -> in.getStatus() == Status.PLAYING && out.getStatus() == Status.PLAYING
				&& Math.abs(in.getVolume() - 0.65 / 1.7) < 1e-6 && Math.abs(out.getVolume() - 0.65 / 1.7) < 1e-6);
		waitFor("dual ends", 8000, () -> p.ready);
		// The dual phase lasts close to four seconds before ready returns.
		assertTrue(System.currentTimeMillis() - start >= 3900);
		assertEquals(0.65, in.getVolume(), 1e-6);
		waitFor("the other player pauses", 3000, () -> out.getStatus() == Status.PAUSED);
	}
}
