/*
 * Drives the loop controls of a loaded four-second track through synthetic mouse events, field
 * popups, the root pane's "pressed" action, the offset spinner and the volume slider, then checks
 * the player's fields and labels. Each test gets a fresh player from the base class, and this
 * class's setup drops the track first, so the loop starts as the whole track, 0 to 4000 ms.
 */
package sellaNix;

import static java.awt.event.MouseEvent.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.MenuSelectionManager;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

//a four-second track: 10 ms a pixel of the progress bar
class ControlsTest extends PlayerTestBase {

	@BeforeEach
	void load() throws Exception {
		drop(tone("four.wav", 4));
	}

	@Test
	void leftButtonSetsLoopAndMarkersSwapWhenDraggedPast() throws Exception {
		mouse(MOUSE_PRESSED, 100, 1);
		// Dragging to x 150 shows the seek popup at 150 px × 10 ms = 1500 ms, but the release
		// point is the one that sets the marker.
		mouse(MOUSE_DRAGGED, 150, 0);
		assertTrue(p.seekPopup.isVisible());
		assertEquals("00:01:500", p.seekPosition.getText());
		mouse(MOUSE_RELEASED, 120, 1);
		assertEquals(1200, p.loopIn);
		assertEquals("00:01:200", p.loopStart.getText());
		assertTrue(p.save.isEnabled());
		// the end marker dragged past the start marker
		mouse(MOUSE_PRESSED, 300, 1);
		// The release at 50 px (500 ms) is left of the start at 1200 ms, so the values swap and
		// loopIn stays below loopOut.
		mouse(MOUSE_RELEASED, 50, 1);
		assertEquals(500, p.loopIn);
		assertEquals(1200, p.loopOut);
		assertEquals("00:01:200", p.loopEnd.getText());
		// Paints the layer into a 400 by 20 image and expects the marker colour at x 50 and x 120,
		// where the two loop points now lie.
		BufferedImage image = new BufferedImage(400, 20, BufferedImage.TYPE_INT_RGB);
		onEdt(() -> p.jlayer.paint(image.getGraphics()));
		assertEquals(new Color(0, 150, 250).getRGB(), image.getRGB(50, 10));
		assertEquals(new Color(0, 150, 250).getRGB(), image.getRGB(120, 10));
	}

	@Test
	void fieldPopupMovesLoopPointWithinTrack() throws Exception {
		// The popup slider moves a point by an offset from its value when the popup opened: 4000 −
		// 1500 = 2500 ms, drawn at 2500 / 10 = 250 px.
		JSlider end = popupSlider(p.loopEnd);
		onEdt(() -> end.setValue(-1500));
		assertEquals(2500, p.loopOut);
		assertEquals("00:02:500", p.loopEnd.getText());
		assertEquals(250, p.endPos);
		// 4000 + 1000 would pass the 4000 ms track end, so loopOut keeps 2500.
		onEdt(() -> end.setValue(1000));
		assertEquals(2500, p.loopOut, "not past the track's end");
		JSlider start = popupSlider(p.loopStart);
		onEdt(() -> start.setValue(-500));
		assertEquals(0, p.loopIn, "not before 0");
		// The start popup opened at 0, so an offset of 1800 gives 1800 ms.
		onEdt(() -> start.setValue(1800));
		assertEquals(1800, p.loopIn);
		assertEquals("00:01:800", p.loopStart.getText());
	}

	JSlider popupSlider(JTextField field) throws Exception {
		// A left-button release on the field opens its popup, which then heads the menu selection
		// path; the slider is the third child of the popup's first panel.
		onEdt(() -> field.dispatchEvent(new MouseEvent(field, MOUSE_RELEASED, 0, 0, 5, 5, 1, false, BUTTON1)));
		JPopupMenu popup = (JPopupMenu)MenuSelectionManager.defaultManager().getSelectedPath()[0];
		assertTrue(popup.isVisible());
		return (JSlider)((JPanel)popup.getComponent(0)).getComponent(2);
	}

	@Test
	void rightButtonSeeks() throws Exception {
		// The right button seeks: 250 px shows 2500 ms while pressed, and the release at 200 px
		// moves the player to 2000 ms without touching the loop.
		mouse(MOUSE_PRESSED, 250, 3);
		assertEquals("00:02:500", p.seekPosition.getText());
		mouse(MOUSE_DRAGGED, 200, 0);
		mouse(MOUSE_RELEASED, 200, 3);
		assertEquals("00:02:000", p.progress.getString());
		waitFor("player at 2 s", 3000, () -> Math.abs(now() - 2000) < 50);
		assertEquals(4000, p.loopOut);
	}

	@Test
	void spaceJumpsToThreeSecondsBeforeLoopEnd() throws Exception {
		// The root pane's "pressed" action jumps to the loop end minus 3 s: 4000 − 3000 = 1000 ms.
		onEdt(() -> p.getRootPane().getActionMap().get("pressed").actionPerformed(null));
		assertEquals("00:01:000", p.progress.getString());
		waitFor("player at 1 s", 3000, () -> Math.abs(now() - 1000) < 50);
		// a loop end under 3 s: back to the start
		mouse(MOUSE_PRESSED, 300, 1);
		// Releasing at 200 px sets loopOut to 2000 ms, under 3000, so the jump goes to loopIn,
		// which is 0.
		mouse(MOUSE_RELEASED, 200, 1);
		onEdt(() -> p.getRootPane().getActionMap().get("pressed").actionPerformed(null));
		assertEquals("00:00:000", p.progress.getString());
		waitFor("player at 0", 3000, () -> now() == 0);
	}

	@Test
	void offsetSpinnerShiftsJumpAndItsEndsGoBackToZero() throws Exception {
		// A manual offset marks the settings as unsaved.
		onEdt(() -> p.permSpinner.setValue("+0.5"));
		assertEquals(0.5, p.permyriad);
		assertTrue(p.save.isEnabled());
		// Choosing entry 20 or entry 0 reads back as "0.0", with permyriad 0.
		onEdt(() -> p.permSpinner.setValue(p.permList[20]));
		assertEquals("0.0", p.permSpinner.getValue());
		assertEquals(0.0, p.permyriad);
		onEdt(() -> p.permSpinner.setValue(p.permList[0]));
		assertEquals("0.0", p.permSpinner.getValue());
	}

	@Test
	void volumeSliderSetsPlayerVolume() throws Exception {
		// The slider value is in thousandths of the player volume: 300 gives 0.3.
		onEdt(() -> p.volume.setValue(300));
		assertEquals(0.3, LAPlayer.clip.getVolume(), 1e-6);
		assertTrue(p.save.isEnabled());
	}
}
