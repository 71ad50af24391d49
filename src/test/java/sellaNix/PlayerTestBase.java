/*
 * Gives each test a fresh player: stored files are deleted, the window is opened and its LAPlayer
 * frame is kept in p. The helpers act through the event thread: drop hands a file to the progress
 * bar's drop target, mouse sends events to the bar's panel, and tone writes sine tracks into the
 * tracks folder. waitFor polls real-time playback, now reads LAPlayer.clip's position, and saved
 * reads back the stored map. close runs the window's closing listeners without exiting and clears
 * p, so a second close does nothing.
 */
package sellaNix;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

//starts the player as LoopingAudioPlayer does and drives it as a user would, on the event thread
abstract class PlayerTestBase {
	LAPlayer p;

	@BeforeEach
	void startClean() throws Exception {
		// Removes stored settings, their duplicate, the older property files and the MP3 temp
		// file, so no test sees data left by another.
		for (String f : new String[] {"ClipProperty_v1", "ClipProperty_v1.dup", "property", "property.temp", "audio_temp"})
			Files.deleteIfExists(Paths.get(f));
		start();
	}

	@AfterEach
	void close() throws Exception {
		// Tests that call close themselves leave p null, so the after-each call returns early.
		if (p == null) return;
		// as a click on the window's close box does, less the exit
		onEdt(() -> {
			// Calling the listeners directly runs the closing work, and dispose then frees the
			// frame so start finds only the new one.
			for (WindowListener l : p.getWindowListeners()) l.windowClosing(new WindowEvent(p, WindowEvent.WINDOW_CLOSING));
			p.dispose();
		});
		p = null;
	}

	void start() throws Exception {
		LoopingAudioPlayer.main(new String[0]);
		// Earlier frames are disposed and no longer displayable, so the filter picks the window
		// that was just opened.
		p = (LAPlayer)Arrays.stream(Frame.getFrames()).filter(f -> f instanceof LAPlayer && f.isDisplayable()).findFirst().get();
	}

	static void onEdt(Runnable r) throws Exception {
		// Blocks the calling thread until r has run, so an empty task waits out everything queued
		// before it.
		SwingUtilities.invokeAndWait(r);
	}

	static void waitFor(String what, long millis, BooleanSupplier done) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) Thread.sleep(5);
		assertTrue(done.getAsBoolean(), what);
	}

	//a sine tone of the given length, WAV or AIFF by the name's ending
	static File tone(String name, double seconds) throws Exception {
		// 44100 mono 16-bit samples a second, two bytes each: 1.5 s gives 66150 samples, or 132300
		// bytes.
		byte[] pcm = new byte[(int)(seconds * 44100) * 2];
		for (int i = 0; i < pcm.length / 2; i++) {
			// A 440 Hz sine at amplitude 6000, well within the 16-bit range.
			short s = (short)(6000 * Math.sin(i * 2 * Math.PI * 440 / 44100));
			// The high byte goes first, to match the big-endian format below.
			pcm[2 * i] = (byte)(s >> 8);
			pcm[2 * i + 1] = (byte)s;
		}
		// The length is in frames, and one frame is one two-byte sample.
		AudioInputStream in = new AudioInputStream(new ByteArrayInputStream(pcm), new AudioFormat(44100, 16, 1, true, true), pcm.length / 2);
		File file = new File("tracks", name);
		// Creates tracks and any subfolder such as tracks/short.
		file.getParentFile().mkdirs();
		AudioSystem.write(in, name.endsWith(".aiff") ? AudioFileFormat.Type.AIFF : AudioFileFormat.Type.WAVE, file);
		return file;
	}

	//drops the file onto the progress bar through its DropTarget; returns once the drop is handled or a dialog is open
	void drop(File file) throws Exception {
		DropTarget target = p.progress.getDropTarget();
		Transferable files = new Transferable() {
			public DataFlavor[] getTransferDataFlavors() { return new DataFlavor[] {DataFlavor.javaFileListFlavor}; }
			public boolean isDataFlavorSupported(DataFlavor flavor) { return DataFlavor.javaFileListFlavor.equals(flavor); }
			public Object getTransferData(DataFlavor flavor) { return List.of(file); }
		};
		// The event returns the test's file list instead of asking its drop context for one.
		DropTargetDropEvent e = new DropTargetDropEvent(target.getDropTargetContext(), new Point(10, 10), DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY) {
			public Transferable getTransferable() { return files; }
		};
		// invokeLater is used rather than invokeAndWait because, if the drop opens a modal dialog,
		// the event thread keeps pumping, so the empty task below still runs and releases the test
		// thread.
		SwingUtilities.invokeLater(() -> target.drop(e));
		onEdt(() -> {});
	}

	//a mouse event at x on the progress bar's panel; button 1 is the left one, 3 the right one
	void mouse(int id, int x, int button) throws Exception {
		JComponent panel = (JComponent)p.progress.getParent();
		// A release carries no held-button mask, and a drag carries the mask but no button.
		int mask = button == 1 ? InputEvent.BUTTON1_DOWN_MASK : InputEvent.BUTTON3_DOWN_MASK;
		onEdt(() -> panel.dispatchEvent(new MouseEvent(panel, id, System.currentTimeMillis(),
				id == MouseEvent.MOUSE_RELEASED ? 0 : mask, x, 10, 1, false, id == MouseEvent.MOUSE_DRAGGED ? 0 : button)));
	}

	static long now() {
		// Whole milliseconds of the current clip; this needs a loaded clip.
		return (long)LAPlayer.clip.getCurrentTime().toMillis();
	}

	@SuppressWarnings("unchecked")
	static Map<String, ClipProperty_v1> saved() throws Exception {
		// The settings file holds one serialized map from key to record.
		try (ObjectInputStream in = new ObjectInputStream(Files.newInputStream(Paths.get("ClipProperty_v1")))) {
			return (Map<String, ClipProperty_v1>)in.readObject();
		}
	}
}
