/*
 * Plays a dropped audio file and repeats a chosen section without a gap by keeping two JavaFX
 * MediaPlayers on the same file and handing playback from one to the other at the loop end. A drop
 * on the progress bar builds both players, decoding MP3 into a temp file first. Loop points come
 * from dragging markers over the bar or from fine-tune popups. Per-file settings live in a map
 * keyed by file name and are serialized to "ClipProperty_v1". An Updater thread runs LoopRun,
 * which polls the audible player every 10 ms, seeks the idle one to the loop start and swaps them,
 * either at once or through a Fader/DoFading cross-fade. The static players, loopSwitch, ready and
 * the loop counters are shared between the Swing event thread and these worker threads.
 */
package sellaNix;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.scene.media.Media;
import javafx.scene.media.MediaPlayer;
import javafx.util.Duration;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.UnsupportedAudioFileException;
import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayer;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SpinnerListModel;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.LayerUI;

import javazoom.jl.converter.Converter;
import javazoom.jl.decoder.JavaLayerException;

/**
 * The content pane is an image label, and every control is added to it at a fixed pixel position
 * and size.
 */
public class LAPlayer extends JFrame {
	
	/////////////////////////////////////////////--initialize
	
	final int minSize = 0;
	final int maxSize = 400;
	/**
	 * Pixel x of the loop start and end markers that progressUI draws; windowClosing reuses them
	 * to carry the window's X and Y into saveProperty.
	 */
	int startPos;
	int endPos;
	/**
	 * Y1 and Y2 give the top and bottom of the marker lines, matching the 20-pixel bar height.
	 */
	final int Y1 = 0;
	final int Y2 = 20;
	
	JProgressBar progress;
	/**
	 * Maximum of the bar in units of 10 ms, that is clipDuration/10; it is 0 until a file loads.
	 */
	int progressLength;
	ProgressPanel panel;
	int volValue;
	JSlider volume;
	JTextField loopStart;
	JTextField loopEnd;
	JPopupMenu seekPopup;
	JLabel seekPosition;
	JButton play;
	JButton stop;
	JButton save;
	JButton load;
	Updater updater;
	/**
	 * Keeps LoopRun's polling loop alive; the Updater constructor sets it, and pause, stop, a new
	 * drop or closing the window clear it so the thread ends.
	 */
	boolean loopSwitch;
	/**
	 * clip is the audible player; switchClip plays the same file but stays paused at volume 0
	 * until a loop jump swaps the two.
	 */
	static MediaPlayer clip = null;
	static MediaPlayer switchClip = null;
	/**
	 * clipDuration is in milliseconds, and clipBitLength is milliseconds per bar pixel, e.g.
	 * 200000 / 400 = 500.
	 */
	long clipDuration;
	long clipBitLength;
	long loopIn;
	long loopOut;
	/**
	 * Each loop point is split into a pixel-aligned part (clipBitLength times the marker x) and a
	 * fine offset from the popup slider, so loopIn = inProg + inSlid and loopOut = outProg +
	 * outSlid.
	 */
	long inProg;
	long inSlid;
	long outProg;
	long outSlid;
	JCheckBox dualModeBox;
	JCheckBox normalModeBox;
	JCheckBox fadingModeBox;
	ButtonGroup group;
	JSpinner innerLoop;
	JSpinner wholeLoop;
	/**
	 * Remaining inner-loop and repeat counts; -1 means endless and is never decremented.
	 */
	int ilTotal = 0;
	int wlTotal = 0;
	/**
	 * Both flags false means normal mode; the checkbox listeners never leave both true.
	 */
	boolean fadingMode = false;
	boolean dualMode = false;
	JLayer<JComponent> jlayer;
	Map<String, ClipProperty_v1> clipMap;
	ObjectInputStream input;
	ObjectOutputStream output;
	String title;
	File tempFile;
	JSlider faderCurve;
	/**
	 * Fader curve setting, 1 to 101; DoFading uses exp(curvature/10) as the shape of the volume
	 * ramp.
	 */
	int curvature = 1;
	/**
	 * Cleared while a DoFading run is active, so LoopRun starts no new jump in the middle of a
	 * fade.
	 */
	boolean ready = true;
	/**
	 * Index 0 holds the infinity sign and index i holds i-1, so count n sits at index n+1.
	 */
	String[] spinnerList;
	JSpinner permSpinner;
	String[] permList;
	String nowPerm;
	/**
	 * Parsed from nowPerm and added to loopOut in LoopRun's trigger test, shifting the jump point
	 * by that many milliseconds.
	 */
	double permyriad = 0;
	Color barColor, fadeBarColor;
	JSlider fadingTime;
	/**
	 * Milliseconds slept between each of DoFading's 110 volume steps; the default 24 gives a fade
	 * of about 2.6 s.
	 */
	int fTime = 24;
	File lockFlagFile;
	RandomAccessFile lockFlag;
	
	/////////////////////////////////////////////--LAPlayer Constructor
	
	LAPlayer() throws LineUnavailableException, IOException, UnsupportedAudioFileException {
		// temp file
		tempFile = new File("audio_temp"); tempFile.delete();
		
		// lock file held while the player is running
		lockFlagFile = new File("Now Running_____");
		// Across processes, lock() waits while another running instance holds the lock; it lasts
		// until windowClosing closes the channel.
		lockFlag = new RandomAccessFile(lockFlagFile, "rw");
	    lockFlag.getChannel().lock();		
		
		// checking old property file
		if (Files.exists(Paths.get("property"))) {
			// Old-format entries are loaded into the fields one by one and stored again through
			// saveProperty as ClipProperty_v1 under the same title, so the block below reads the
			// migrated entries back.
			input = new ObjectInputStream(Files.newInputStream(Paths.get("property")));
			try {
			@SuppressWarnings("unchecked")
			Map<String, ClipProperty> tempMap = (Map<String, ClipProperty>)input.readObject();
			// clipMap must exist before the loop because saveProperty puts each migrated entry
			// into it.
			clipMap = new HashMap<>();
			tempMap.forEach((key, prop) -> {
				title = prop.getTitle();
				startPos = prop.getaX();
				endPos = prop.getbX();
				loopIn = prop.getLoopIn();
				loopOut = prop.getLoopOut();
				ilTotal = prop.getilTotal();
				wlTotal = prop.getwlTotal();
				volValue = prop.getVolume();
				curvature = prop.getCurvature();
				fadingMode = prop.isFading();
				dualMode = prop.isDualMode();
				nowPerm = prop.getPermyriad();
				fTime = prop.getFTime();
				saveProperty();
			});
			} catch (ClassNotFoundException e1) { e1.printStackTrace(); System.exit(1); }
			input.close();
			// The old files are removed after migration so it runs only once.
			new File("property").delete();
			new File("property.temp").delete();
		}
		
		// checking new property file
		if (Files.exists(Paths.get("ClipProperty_v1"))) {
			input = new ObjectInputStream(Files.newInputStream(Paths.get("ClipProperty_v1")));
			try {
			@SuppressWarnings("unchecked")
			Map<String, ClipProperty_v1> obj = (Map<String, ClipProperty_v1>)input.readObject();
			clipMap = obj;
			} catch (ClassNotFoundException e1) { e1.printStackTrace(); System.exit(1); }
			input.close();
			// Keeps a copy of the file as read, because the stream below truncates and rewrites
			// the original.
			Files.copy(Paths.get("ClipProperty_v1"), Paths.get("ClipProperty_v1.dup"), StandardCopyOption.REPLACE_EXISTING);
			// windowClosing stores the window's X and Y under this key in the aX and bX slots, so
			// the window reopens where it was closed.
			if (clipMap.containsKey("WinPosXY9318436")) setLocation(clipMap.get("WinPosXY9318436").getaX(), clipMap.get("WinPosXY9318436").getbX());
		}
		else {
			clipMap = new HashMap<>();
		}
		// Rewrites the file at once, so it exists and matches clipMap even when none was found.
		output = new ObjectOutputStream(Files.newOutputStream(Paths.get("ClipProperty_v1")));
		output.writeObject(clipMap);
		output.close();
		
		// setting background
		setContentPane(new JLabel(new ImageIcon(getClass().getResource("BG.png"))));
		
		// setting up loop position fields
		startPos = minSize;
		endPos = maxSize;		
		loopStart = makeTextField(startPos, 180, 45);
		loopStart.addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				// Acts only on a left click with a clip loaded; the popup is built fresh from the
				// current loopIn, so its ±2 s range centres on the present point.
				if (clip != null && e.getButton() == MouseEvent.BUTTON1) {
					makePopup(loopIn, loopStart)
					.show(getContentPane(), 100, 65);
				}
			}
		});
		add(loopStart);
		loopEnd = makeTextField(endPos, 323, 45);
		loopEnd.addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				if (clip != null && e.getButton() == MouseEvent.BUTTON1) {
					makePopup(loopOut, loopEnd)
					.show(getContentPane(), 243, 65);
				}
			}
		});
		add(loopEnd);
		
		// setting up seek popup
		seekPopup = new JPopupMenu();
		// Small borderless popup that shows the time under the mouse just above the bar;
		// ProgressPanel moves and fills it.
		seekPopup.setOpaque(false);
		seekPopup.setLayout(null);
		seekPopup.setPopupSize(60, 20);
		seekPosition = new JLabel();
		seekPosition.setForeground(new Color(0, 100, 220, 150));
		seekPopup.add(seekPosition);
		seekPopup.setBorderPainted(false);
		
		// setting up buttons
		play = new JButton();
		play.setBorderPainted(false);
		play.setOpaque(false);
		play.setContentAreaFilled(false);
		play.setIcon(new ImageIcon(getClass().getResource("playUP.png")));
		play.setPressedIcon(new ImageIcon(getClass().getResource("playDOWN.png")));
		play.setSize(30, 30);
		play.setLocation(395, 95);
		play.setFocusable(false);
		play.addActionListener(e -> {
			// Each resume starts a new Updater, because pausing clears loopSwitch and ends the
			// previous thread's loop.
			if (clip != null && clip.getStatus() != MediaPlayer.Status.PLAYING) {
				updater = new Updater();
				updater.start();
				clip.play();
				play.setIcon(new ImageIcon(getClass().getResource("pauseUP.png")));
				play.setPressedIcon(new ImageIcon(getClass().getResource("pauseDOWN.png")));
			}
			else if (clip != null && clip.getStatus() == MediaPlayer.Status.PLAYING) {
				clip.pause();
				loopSwitch = false;
				play.setIcon(new ImageIcon(getClass().getResource("playUP.png")));
				play.setPressedIcon(new ImageIcon(getClass().getResource("playDOWN.png")));
				// A pause during a cross-fade also pauses the player that is fading, and the bar
				// leaves its fade color.
				if (switchClip.getStatus() == MediaPlayer.Status.PLAYING) {
					switchClip.pause();
					progress.setForeground(barColor);
				}
			}
		});
		add(play);
		
		JLabel median = new JLabel(new ImageIcon(getClass().getResource("median.png")));
		median.setSize(10, 20);
		median.setLocation(438, 100);
		add(median);
		
		stop = new JButton();
		stop.setBorderPainted(false);
		stop.setOpaque(false);
		stop.setContentAreaFilled(false);
		stop.setIcon(new ImageIcon(getClass().getResource("stopUP.png")));
		stop.setPressedIcon(new ImageIcon(getClass().getResource("stopDOWN.png")));
		stop.setSize(25, 25);
		stop.setLocation(464, 98);
		stop.setFocusable(false);
		stop.addActionListener(e -> {
			// Besides rewinding, this reloads the loop counters from the spinners, so the next
			// play runs the full counts.
			if (clip != null && clip.getCurrentTime() != Duration.ZERO) {
				loopSwitch = false;
				clip.pause();
				clip.seek(Duration.ZERO);
				play.setIcon(new ImageIcon(getClass().getResource("playUP.png")));
				play.setPressedIcon(new ImageIcon(getClass().getResource("playDOWN.png")));
				progress.setString(timeFormat(0));
				progress.setValue(0);
				ilTotal = getIlTotal();
				wlTotal = getWlTotal();
				if (switchClip.getStatus() == MediaPlayer.Status.PLAYING) {
					switchClip.pause();
					progress.setForeground(barColor);
				}
			}
		});
		add(stop);
		
		save = new JButton("Save");
		save.setSize(63, 20);
		save.setLocation(15, 155);
		save.setFocusable(false);
		save.setEnabled(false);
		save.addActionListener(e -> {
			// Save stores the current settings under the clip title; Read below puts back the
			// stored ones through resume. Both are then disabled until a setting changes again.
			if (clip != null) saveProperty();
			save.setEnabled(false);
			load.setEnabled(false);
		});
		add(save);
		
		load = new JButton("Read");
		load.setSize(63, 20);
		load.setLocation(500, 155);
		load.setFocusable(false);
		load.setEnabled(false);
		load.addActionListener(e -> {
			if (clip != null) { resume(); }
			save.setEnabled(false);
			load.setEnabled(false);
		});
		add(load);
		
		// setting up progress bar
		barColor = new Color(163,184,204,200);
		fadeBarColor = new Color(133,154,174,215);
		// progressLength is still 0 here, so the bar has no range until a file is loaded.
		progress = new JProgressBar(JProgressBar.HORIZONTAL, 0, progressLength);
		progress.setSize(maxSize, 20);
		progress.setStringPainted(true);
		progress.setString("00:00:000");
		progress.setForeground(barColor);
		progress.setBackground(new Color(255,255,255,160));

		// The bar sits at 0,0 inside a ProgressPanel that handles marker drags and seeking, and
		// the JLayer paints the markers over it.
		JPanel decoPanel = new ProgressPanel();
		decoPanel.setLayout(null);
		decoPanel.add(progress);
		
		LayerUI<JComponent> layerUI = new progressUI();
		jlayer = new JLayer<JComponent>(decoPanel, layerUI);
		jlayer.setLayout(null);
		jlayer.setSize(maxSize, 20);
		jlayer.setLocation(80, 22);
		add(jlayer);
		
		// setting up volume slider
		Icon icon = new ImageIcon(getClass().getResource("sliderThumb.png"));
		UIDefaults defaults = UIManager.getDefaults();
		// The thumb icon goes into the global UIDefaults before the sliders are built, so sliders
		// created afterwards pick it up.
		defaults.put("Slider.horizontalThumbIcon", icon);
		volValue = 650;
		// The 0 to 1000 range is divided by 1000 for MediaPlayer volume, e.g. 650 gives 0.65.
		volume = new JSlider(JSlider.HORIZONTAL, 0, 1000, volValue);
		volume.setPaintTrack(false);
		volume.setFocusable(false);
		volume.setOpaque(false);
		volume.setSize(160, 22);
		volume.setLocation(362, 125);
		volume.addChangeListener(e -> {
			if (clip != null) {
				volValue = volume.getValue();
				clip.setVolume((float)volValue/1000);
				save.setEnabled(true);
				load.setEnabled(true);
			}
		});
		add(volume);

		JLabel track01 = new JLabel(new ImageIcon(getClass().getResource("sliderTrack.png")));
		track01.setSize(150, 4);
		track01.setLocation(367, 133);
		add(track01);
		
		// setting up mode checkboxes
		dualModeBox = new JCheckBox("Dual Mode", false);
		dualModeBox.setOpaque(false);
		dualModeBox.setSize(100, 20);
		dualModeBox.setLocation(12, 48);
		dualModeBox.setFocusable(false);
		// Flags change, and Save/Read are enabled, only on an actual mode change.
		dualModeBox.addActionListener(e -> {
			if (!dualMode) {
				dualMode = true;
				fadingMode = false;
				if (clip != null) {
					save.setEnabled(true);
					load.setEnabled(true);
				}
			}
		});
		add(dualModeBox);
		normalModeBox = new JCheckBox("Normal Mode", true);
		normalModeBox.setOpaque(false);
		normalModeBox.setSize(100, 20);
		normalModeBox.setLocation(12, 66);
		normalModeBox.setFocusable(false);
		normalModeBox.addActionListener(e -> {
			if (dualMode || fadingMode) {
				fadingMode = false;
				dualMode = false;
				if (clip != null) {
					save.setEnabled(true);
					load.setEnabled(true);
				}
			}
		});
		add(normalModeBox);
		fadingModeBox = new JCheckBox("Fading Mode", false);
		fadingModeBox.setOpaque(false);
		fadingModeBox.setSize(100, 20);
		fadingModeBox.setLocation(12, 84);
		fadingModeBox.setFocusable(false);
		fadingModeBox.addActionListener(e -> {
			if (!fadingMode) {
				fadingMode = true;
				dualMode = false;
				if (clip != null) {
					save.setEnabled(true);
					load.setEnabled(true);
				}
			}
		});
		add(fadingModeBox);
		// The group keeps exactly one of the three boxes selected.
		group = new ButtonGroup();
		group.add(dualModeBox);
		group.add(normalModeBox);
		group.add(fadingModeBox);

		// setting up loop count list (infinity, 0..99)
		spinnerList = new String[101];
		spinnerList[0] = "\u221e";
		for (int i=1; i<spinnerList.length; i++) {
			spinnerList[i] = String.valueOf(i-1);
		}
		
		// setting up loop inner spinner
		innerLoop = new JSpinner(new SpinnerListModel(spinnerList));
		// Index 1 holds "0", so both counts start at zero.
		innerLoop.setValue(spinnerList[1]);
		innerLoop.setSize(35, 20);
		innerLoop.setLocation(485, 10);
		innerLoop.setOpaque(false);
		innerLoop.getEditor().setOpaque(false);
		((JSpinner.DefaultEditor) innerLoop.getEditor()).getTextField().setOpaque(false);
		((JSpinner.DefaultEditor) innerLoop.getEditor()).getTextField().setEditable(false);
		innerLoop.setBorder(BorderFactory.createLineBorder(new Color(0, 127, 255, 50)));
		// ilTotal is reloaded from the spinner on every change, which also resets a count that was
		// partly used up.
		innerLoop.addChangeListener(e -> {
			ilTotal = getIlTotal();
			if (clip != null) {
				save.setEnabled(true);
				load.setEnabled(true);
			}
		});
		add(innerLoop);
		JLabel il = new JLabel("Loop");
		il.setSize(60, 20);
		il.setLocation(525, 10);
		add(il);
		
		// setting up loop whole spinner
		wholeLoop = new JSpinner(new SpinnerListModel(spinnerList));
		wholeLoop.setValue(spinnerList[1]);
		wholeLoop.setSize(35, 20);
		wholeLoop.setLocation(485, 35);
		wholeLoop.setOpaque(false);
		wholeLoop.getEditor().setOpaque(false);
		((JSpinner.DefaultEditor) wholeLoop.getEditor()).getTextField().setOpaque(false);
		((JSpinner.DefaultEditor) wholeLoop.getEditor()).getTextField().setEditable(false);
		wholeLoop.setBorder(BorderFactory.createLineBorder(new Color(0, 127, 255, 50)));
		wholeLoop.addChangeListener(e -> {
			wlTotal = getWlTotal();
			if (clip != null) {
				save.setEnabled(true);
				load.setEnabled(true);
			}
		});
		add(wholeLoop);
		JLabel wl = new JLabel("Repeat");
		wl.setSize(70, 20);
		wl.setLocation(525, 35);
		add(wl);
		
		// setting up fading time slider
		fadingTime = new JSlider(JSlider.HORIZONTAL, 1, 51, 24);
		// Step pause for fading, 1 to 51 ms, default 24.
		fadingTime.setPaintTrack(false);
		fadingTime.setFocusable(false);
		fadingTime.setOpaque(false);
		fadingTime.setMajorTickSpacing(10);
		fadingTime.setMinorTickSpacing(2);
		fadingTime.setPaintTicks(true);
		fadingTime.setSize(160, 30);
		fadingTime.setLocation(35, 102);
		fadingTime.addChangeListener(e -> {
			if (clip != null) {
				fTime = fadingTime.getValue();
				save.setEnabled(true);
				load.setEnabled(true);
			}
		});
		add(fadingTime);
		JLabel ft = new JLabel("Span");
		ft.setSize(100, 20);
		ft.setLocation(196, 100);
		add(ft);
		JLabel track03 = new JLabel(new ImageIcon(getClass().getResource("sliderTrack.png")));
		track03.setSize(150, 4);
		track03.setLocation(40, 109);
		add(track03);
		
		// setting up fading curvature slider
		faderCurve = new JSlider(JSlider.HORIZONTAL, 1, 101, 1);
		// Curvature 1 to 101, default 1, which gives a nearly linear fade.
		faderCurve.setPaintTrack(false);
		faderCurve.setFocusable(false);
		faderCurve.setOpaque(false);
		faderCurve.setSize(160, 30);
		faderCurve.setLocation(35, 121);
		faderCurve.addChangeListener(e -> {
			if (clip != null) {
				curvature = faderCurve.getValue();
				save.setEnabled(true);
				load.setEnabled(true);
			}
		});
		add(faderCurve);
		JLabel fc = new JLabel("Curvature");
		fc.setSize(100, 20);
		fc.setLocation(196, 125);
		add(fc);
		JLabel track02 = new JLabel(new ImageIcon(getClass().getResource("sliderTrack.png")));
		track02.setSize(150, 4);
		track02.setLocation(40, 133);
		add(track02);
		
		// setting up the permil list		
		permList = new String[21];
		// Index 0 is "-0.10" and index 9 "-0.1"; index 10 is "0.0", and indexes 11 to 20 run
		// "+0.1" to "+0.10".
		for (int i=0; i<10; i++) {
			permList[i] = "-0."+(10-i);
		}
		permList[10] = "0.0";
		for (int i=11; i<permList.length; i++) {
			permList[i] = "+0."+(i-10);
		}
		// setting up loop permil spinner
		permSpinner = new JSpinner(new SpinnerListModel(permList));
		nowPerm = permList[10];
		permSpinner.setValue(nowPerm);
		permSpinner.setSize(42, 20);
		permSpinner.setLocation(385, 45);
		permSpinner.setOpaque(false);
		permSpinner.getEditor().setOpaque(false);
		((JSpinner.DefaultEditor) permSpinner.getEditor()).getTextField().setOpaque(false);
		((JSpinner.DefaultEditor) permSpinner.getEditor()).getTextField().setEditable(false);
		permSpinner.setBorder(BorderFactory.createLineBorder(new Color(0, 127, 255, 50)));
		permSpinner.addChangeListener(e -> {
			// Either end entry snaps back to "0.0". The == test matches because the list model
			// hands back the same String objects it was built from, and setValue here fires this
			// listener again with "0.0".
			if (permSpinner.getValue() == permList[0] || permSpinner.getValue() == permList[20]) {
				nowPerm = permList[10];
				permSpinner.setValue(nowPerm);
			}
			if (clip != null) {
				nowPerm = (String)permSpinner.getValue();
				permyriad = Double.valueOf(nowPerm);
				save.setEnabled(true);
				load.setEnabled(true);
			}
		});
		add(permSpinner);
		
		// setting up listeners for drop action
		new DropTarget(progress, new DropTargetAdapter() {
			// Loads a file dropped on the bar. It replaces any current players, reads the
			// duration, then restores stored settings for that file name or applies and stores
			// defaults.
			public void drop(DropTargetDropEvent e) {
				loopSwitch = false;
				ready = true;
				progress.setForeground(barColor);
				progress.setValue(0);
				progress.setString("Loading...");
				progress.setBackground(new Color(255,255,255,255));
				// Paints "Loading..." at once, because the rest of this handler runs on the event
				// thread and blocks normal repaints until it returns.
				progress.update(progress.getGraphics());
				e.acceptDrop(DnDConstants.ACTION_COPY);
				// The old players are disposed before the temp file is deleted, since getPlayer
				// decodes into that same file again.
				if (clip != null) {
					clip.dispose();
					switchClip.dispose();
					clip = null;
					switchClip = null;
					System.gc();
					try {
						Thread.sleep(1000); // wait for the released players before deleting the temp file
					} catch (InterruptedException e1) { e1.printStackTrace(); }
					tempFile.delete();
				}
				try {
					@SuppressWarnings("unchecked")
					List<File> file = (List<File>)(e.getTransferable().getTransferData(DataFlavor.javaFileListFlavor));
					// Two independent players on one file; for MP3 each call decodes into the same
					// temp file.
					clip = getPlayer(file.get(0));
					switchClip = getPlayer(file.get(0));
					// The file name alone is the clipMap key, so settings follow a name regardless
					// of folder.
					title = file.get(0).getName();
					setTitle(" " + title);
				} catch (UnsupportedFlavorException | IOException | UnsupportedAudioFileException | JavaLayerException e1) {
					// On failure every setting returns to its default and both buttons are
					// disabled before the notice is shown.
					progress.setString(timeFormat(0));
					progressLength = 0;
					progress.setMaximum(progressLength);
					title = ""; setTitle(" " + title);
					clipBitLength = 0;
					startPos = minSize;
					endPos = maxSize;
					repaint();
					volValue = 650; volume.setValue(volValue);
					innerLoop.setValue(spinnerList[0]);
					wholeLoop.setValue(spinnerList[0]);
					curvature = 1; faderCurve.setValue(curvature);
					fTime = 24; fadingTime.setValue(fTime);
					normalModeBox.setSelected(true);
					fadingMode = false;
					dualMode = false;
					loopStart.setText(timeFormat(0));
					loopEnd.setText(timeFormat(0));
					nowPerm = permList[10]; permSpinner.setValue(nowPerm);
					permyriad = Double.valueOf(nowPerm);
					save.setEnabled(false);
					load.setEnabled(false);
					JOptionPane.showMessageDialog(LAPlayer.this, "This file is not applicable.", "Notice", JOptionPane.ERROR_MESSAGE);
					return;
				}
				play.setIcon(new ImageIcon(getClass().getResource("playUP.png")));
				play.setPressedIcon(new ImageIcon(getClass().getResource("playDOWN.png")));
				// The idle player stays silent until a loop jump gives it the volume.
				switchClip.setVolume(0);
				try {
					while (clip.getStatus() == MediaPlayer.Status.UNKNOWN) Thread.sleep(10); // wait for the player to read the length
				} catch (InterruptedException e1) { e1.printStackTrace(); }
				// The duration is read only after the status leaves UNKNOWN, when the media length
				// is known.
				clipDuration = (long)clip.getMedia().getDuration().toMillis();
				// Example: 200000 ms gives a bar maximum of 20000 and clipBitLength 500; integer
				// division can leave clipBitLength*maxSize up to 399 ms short of clipDuration.
				progressLength = (int)(clipDuration/10);
				progress.setMaximum(progressLength);
				progress.setBackground(new Color(255,255,255,160));
				progress.setString(timeFormat(0));
				clipBitLength = clipDuration/maxSize;
				
				// With no stored entry, the loop spans the whole clip from 0 to clipDuration.
				inProg = 0;
				inSlid = 0;
				outProg = clipDuration;
				outSlid = 0;
				
				// When the title is new, defaults are applied and saved at once as its entry.
				if (!resume()) {
					startPos = minSize;
					endPos = maxSize;
					repaint();
					volValue = 650; volume.setValue(volValue);
					clip.setVolume((float)volume.getValue()/1000);
					innerLoop.setValue(spinnerList[0]);
					wholeLoop.setValue(spinnerList[0]);
					curvature = 1; faderCurve.setValue(curvature);
					fTime = 24; fadingTime.setValue(fTime);
					normalModeBox.setSelected(true);
					fadingMode = false;
					dualMode = false;
					loopIn = inProg + inSlid;
					loopOut = outProg + outSlid;
					loopStart.setText(timeFormat(loopIn));
					loopEnd.setText(timeFormat(loopOut));
					nowPerm = permList[10]; permSpinner.setValue(nowPerm);
					permyriad = Double.valueOf(nowPerm);
					saveProperty();
				}
				// Nothing differs from the stored entry after a load, so Save and Read start
				// disabled.
				save.setEnabled(false);
				load.setEnabled(false);
			}
		});

		// space key: seek to 3 seconds before the loop end
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0), "pressed");
		// This lets the user hear the jump; when loopOut is under 3000, e.g. 2500, goBack is -500
		// and the seek clamps to zero.
		getRootPane().getActionMap().put("pressed", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				if (clip != null) {
					if (switchClip.getStatus() == MediaPlayer.Status.PLAYING) {
						switchClip.pause();
					}
					long goBack = loopOut - 3000;
					if (goBack >= 0) {
						clip.seek(Duration.millis(goBack));
						progress.setString(timeFormat(goBack));
						progress.setValue((int)goBack/10);
					}
					else {
						clip.seek(Duration.ZERO);
						progress.setString(timeFormat(0));
						progress.setValue(0);
					}
				}
			}		
		});
		
		// setting up basics
		setSize(580, 210);
		// Closing also triggers the window listener added below before the process exits.
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		setResizable(false);
		setLayout(null);
		setIconImage(new ImageIcon(getClass().getResource("Icon.png")).getImage());
		setVisible(true);
		
		// setting up listeners for closing app
		addWindowListener(new WindowAdapter() {
			// The window position is stored as an entry keyed "WinPosXY9318436", with X and Y in
			// the startPos and endPos slots and the other fields zeroed.
			public void windowClosing(WindowEvent e) {
				if (clip != null) {
					loopSwitch = false;
					clip.dispose(); switchClip.dispose(); clip = null; switchClip = null;
				}
				title = "WinPosXY9318436";
				startPos = e.getWindow().getX();
				endPos = e.getWindow().getY();
				loopIn = 0;
				loopOut = 0;
				ilTotal = 0;
				wlTotal = 0;
				volume.setValue(0);
				curvature = 0;
				fadingMode = false;
				dualMode = false;
				permSpinner.setValue(permList[10]);
				fTime = 0;
				saveProperty();
				// Closing the channel releases the lock before the flag file is deleted.
				try { lockFlag.getChannel().close(); } catch (IOException e1) {}
				System.gc();
				try {
					Thread.sleep(1000); // wait for the released players before deleting the files
				} catch (InterruptedException e1) {}
				lockFlagFile.delete();
				tempFile.delete();
			}
		});
	}
	
	/////////////////////////////////////////////--make popup
	
	private JPopupMenu makePopup(long loopPosition, JTextField field) {
		// base
		JPopupMenu popup = new JPopupMenu();
		// Builds a fine-tune popup for one loop point: a slider moves it up to 2 s either way, and
		// labels show the range ends.
		popup.setLayout(new BorderLayout());
		popup.setPopupSize(220, 33);
		popup.setOpaque(false);
		popup.setBorderPainted(false);
		
		// panel
		JPanel jp = new JPanel();
		jp.setLayout(null);
		jp.setOpaque(false);
		
		// background
		JLabel bg = new JLabel(new ImageIcon(getClass().getResource("popupBG.png")));
		// The background label is added last, so Swing paints it beneath the other children.
		bg.setSize(300, 300);
		bg.setLocation(0, 0);
		
		// text
		JLabel left = new JLabel(timeFormat(loopPosition - 2000));
		left.setForeground(new Color(50, 50, 70, 240));
		left.setFont(new Font("Dialog", Font.PLAIN, 12));
		left.setSize(60, 20);
		left.setLocation(3, 9);
		JLabel right = new JLabel(timeFormat(loopPosition + 2000));
		right.setForeground(new Color(50, 50, 70, 240));
		right.setFont(new Font("Dialog", Font.PLAIN, 12));
		right.setSize(60, 20);
		right.setLocation(158, 9);
		
		// slider
		JSlider slider = new JSlider(JSlider.HORIZONTAL, -2000, 2000, 0);
		// The slider value is added to loopPosition as captured when the popup was built, so each
		// move sets an absolute point rather than adding to the last one.
		slider.setPaintTrack(false);
		slider.setOpaque(false);
		slider.setSize(200, 15);
		slider.setLocation(10, 1);
		slider.addChangeListener(e -> {
			long newPosition = loopPosition + slider.getValue();
			// The field passed in decides which loop point is edited.
			if (field.equals(loopStart)) {
				// loopIn must stay in [0, loopOut).
				if (newPosition >= 0 && newPosition < loopOut) {
					loopIn = newPosition;
					// Example with clipBitLength 500 and newPosition 12345: startPos 24, inProg
					// 12000, inSlid 345.
					startPos = (int)(loopIn/clipBitLength);
					inProg = clipBitLength * startPos;
					inSlid = loopIn - inProg;
					field.setText(timeFormat(loopIn));
					repaint();
				}
			}
			else {
				// loopOut must stay above loopIn and no later than the pixel-aligned bar end,
				// clipBitLength*maxSize.
				if (newPosition <= clipBitLength * maxSize && newPosition > loopIn) {
					loopOut = newPosition;
					endPos = (int)(loopOut/clipBitLength);
					outProg = clipBitLength * endPos;
					outSlid = loopOut - outProg;
					field.setText(timeFormat(loopOut));
					repaint();
				}
			}
			save.setEnabled(true);
			load.setEnabled(true);
		});
		
		// track
		JLabel track04 = new JLabel(new ImageIcon(getClass().getResource("sliderTrackPOPUP.png")));
		track04.setSize(190, 4);
		track04.setLocation(15, 5);
		
		// assembly
		popup.add(jp);
		jp.add(left);
		jp.add(right);
		jp.add(slider);
		jp.add(track04);
		jp.add(bg);
		return popup;
	}
	
	/////////////////////////////////////////////--make text field
	
	private JTextField makeTextField(int x, int locX, int locY) {
		// Read-only, right-aligned time display starting at 00:00:000.
		JTextField field = new JTextField(timeFormat(0));
		field.setOpaque(false);
		field.setHorizontalAlignment(JTextField.RIGHT);
		field.setSize(60, 20);
		field.setEditable(false);
		field.setLocation(locX, locY);
		return field;
	}
	
	///////////////////////////////////////////////////////////////////////////////--Loop Box
	
	class ProgressPanel extends JPanel {
		/**
		 * Which marker the current left drag moves: 1 for the end, 0 for the start.
		 */
		int flag = 0;
		boolean dragState = false;
		boolean seekingState = false;
		ProgressPanel() {
			addMouseListener(new MouseAdapter() {
				public void mousePressed(MouseEvent e) {
					if (e.getButton() == MouseEvent.BUTTON1) {
						// A press picks the nearer marker by the midpoint, e.g. markers at 100 and
						// 300 give 200, so a press at 250 grabs the end marker.
						if (e.getX() >= (endPos+startPos)/2) {flag = 1; endPos = e.getX(); loopEnd.setText(timeFormat(clipBitLength*endPos));}
						else {flag = 0; startPos = e.getX(); loopStart.setText(timeFormat(clipBitLength*startPos));}
						dragState = true;
						seekPosition.setText(timeFormat(clipBitLength*e.getX()));
						// The popup x is held at 345 or less, keeping it within the 400-pixel bar.
						seekPopup.show(progress, (e.getX() < 345) ? e.getX() : 345, -22);
						repaint();
					}
					// A right press only previews; the seek happens on release.
					if (e.getButton() == MouseEvent.BUTTON3) {
						seekingState = true;
						seekPosition.setText(timeFormat(clipBitLength*e.getX()));
						seekPopup.show(progress, (e.getX() < 345) ? e.getX() : 345, -22);
					}
				}
				public void mouseReleased(MouseEvent e) {
					int current = e.getX();
					// Release and drag positions are clamped to the bar range 0 to 400.
					if (current > maxSize)  current = maxSize;
					if (current < minSize) current = minSize;
					if (dragState) {
						if (flag == 1) {
							// If the end marker is dropped left of the start, they trade roles;
							// the old start becomes the end and carries its fine offset with it,
							// while the moved marker's offset is reset to 0.
							if (current < startPos){
								endPos = startPos;
								startPos = current;
								outSlid = inSlid;
								inSlid = 0;
							}
							else {
								endPos = current;
								outSlid = 0;
							}
						}
						else {
							if(current >= endPos) {
								startPos = endPos;
								endPos = current;
								inSlid = outSlid;
								outSlid = 0;
							}
							else {
								startPos = current;
								inSlid = 0;
							}
						}		
						// Both loop points are rebuilt from marker pixels plus the kept fine
						// offsets.
						inProg = clipBitLength * startPos;
						outProg = clipBitLength * endPos;
						loopIn = inProg + inSlid;
						loopOut = outProg + outSlid;	
						loopStart.setText(timeFormat(loopIn));
						loopEnd.setText(timeFormat(loopOut));
						dragState = false;
						repaint();
						if (clip != null) { save.setEnabled(true); load.setEnabled(true); }
					}
					if (seekingState) {
						if (clip != null) {
							// Seeks to the pixel's time, e.g. x 100 with clipBitLength 500 gives
							// 50000 ms.
							clip.seek(Duration.millis(clipBitLength*current));
							progress.setString(timeFormat(clipBitLength*current));
							progress.setValue((int)clipBitLength*current/10);
							// An idle player still fading out is paused so it does not keep
							// sounding after the seek.
							if (switchClip.getStatus() == MediaPlayer.Status.PLAYING)
							switchClip.pause();
						}
						seekingState = false;
					}
				}
				public void mouseEntered(MouseEvent e) {
					seekPopup.show(progress, (e.getX() < 345) ? e.getX() : 345, -22);
				}
				public void mouseExited(MouseEvent e) {
					seekPopup.setVisible(false);
				}
			});
			addMouseMotionListener(new MouseMotionListener() {
				public void mouseDragged(MouseEvent e) {
					int current = e.getX();
					if (current > maxSize)  current = maxSize;
					if (current < minSize) current = minSize;
					if (dragState) {
						if (flag == 1) {
							endPos = current; loopEnd.setText(timeFormat(clipBitLength*endPos));
						}
						else {
							startPos = current; loopStart.setText(timeFormat(clipBitLength*startPos));
						}	
						seekPosition.setText(timeFormat(clipBitLength*current));
						seekPopup.show(progress, (current < 345) ? current : 345, -22);
						repaint();
					}
					if (seekingState) {
						seekPosition.setText(timeFormat(clipBitLength*current));
						seekPopup.show(progress, (current < 345) ? current : 345, -22);
					}
				}
				public void mouseMoved(MouseEvent e) {
					// Hovering shows the time under the mouse without changing anything.
					seekPosition.setText(timeFormat(clipBitLength * e.getX()));
					seekPopup.show(progress, (e.getX() < 345) ? e.getX() : 345, -22);
				}
			});
		}
	}
	
	///////////////////////////////////////////////////////////////////////////////--Updater
	
	class Updater extends Thread {	
		/**
		 * Sets loopSwitch before start(), so LoopRun's loop does not exit immediately.
		 */
		Updater() {
			super(new LoopRun());
			loopSwitch = true;
		}
	}
	
	///////////////////////////////////////////////////////////////////////////////--LoopRun
	
	class LoopRun implements Runnable {
		@Override
		public void run() {
			// Polls every 10 ms: checks for a loop jump or end of media, then updates the bar.
			while (loopSwitch) {
				// Fires once playback passes loopOut shifted by permyriad.
				if (clip.getCurrentTime().toMillis() >= loopOut+permyriad) {
					// Jumps only within 100 ms past loopOut, so a seek far beyond it plays on. It
					// also needs a remaining inner count (-1 counts as endless) and no active
					// fade.
					if (clip.getCurrentTime().toMillis() <= loopOut+100 && ilTotal != 0 && ready) {
						// The overshoot is carried into the jump, e.g. loopIn 10000, loopOut
						// 60000, offset 0 and current 60012 seek to 10012.
						switchClip.seek(Duration.millis(loopIn + clip.getCurrentTime().toMillis() - (loopOut + permyriad)));
						switchClip.play();
						if (fadingMode || dualMode) {	
							new Fader().start();
							progress.setForeground(fadeBarColor);
						}
						else {
							// Normal mode swaps players at once and passes the volume on. stop()
							// rewinds the old player and, after 100 ms, pause() leaves it paused,
							// ready for the next jump.
							MediaPlayer temp = clip;
							clip = switchClip;
							switchClip = temp;
							clip.setVolume(temp.getVolume());
							switchClip.setVolume(0);
							switchClip.stop();
							try { Thread.sleep(100);
							} catch (InterruptedException e) {}
							switchClip.pause();
						}
						if (ilTotal > 0) ilTotal--;
					}
					else if (clip.getCurrentTime().toMillis() == clip.getStopTime().toMillis() && clip.getCurrentRate() == 0) { // once the player has finished
						// With repeats left, playback restarts from zero and the inner count is
						// reloaded; -1 repeats endlessly.
						if (wlTotal != 0) {
							ilTotal = getIlTotal();
							clip.seek(Duration.ZERO);
							if (wlTotal > 0) wlTotal--;
						}
						else {
							// With no repeats left, the thread ends with playback rewound and both
							// counters reloaded.
							loopSwitch = false;
							play.setIcon(new ImageIcon(getClass().getResource("playUP.png")));
							play.setPressedIcon(new ImageIcon(getClass().getResource("playDOWN.png")));
							clip.seek(Duration.ZERO);
							clip.pause();
							ilTotal = getIlTotal();
							wlTotal = getWlTotal();
							try { Thread.sleep(20);
							} catch (InterruptedException e) {e.printStackTrace();}
						}
					}
				}
				// The bar value is in 10 ms units, matching progressLength.
				progress.setString(timeFormat((long)clip.getCurrentTime().toMillis()));
				progress.setValue((int)clip.getCurrentTime().toMillis()/10);
				try { Thread.sleep(10);
				} catch (InterruptedException e) { e.printStackTrace();}
			}
		}
	}
	
	///////////////////////////////////////////////////////////////////////////////--Fader
	
	class Fader extends Thread {
		/**
		 * The super argument is read before the swap, so DoFading gets the outgoing player's
		 * volume as its target. Afterwards clip is the player fading in, and switchClip the one
		 * fading out.
		 */
		Fader() {
			super(new DoFading(clip.getVolume()));
			MediaPlayer temp = clip;
			clip = switchClip;
			switchClip = temp;
		}
	}
	
	///////////////////////////////////////////////////////////////////////////////--DoFading
	
	class DoFading implements Runnable {
		/**
		 * max is the target volume; total is the number of fade steps.
		 */
		double max;
		double unit;
		double param;
		double total = 110;
		DoFading(double value) {
			max = value;
			// param = e^(curvature/10), e.g. curvature 1 gives about 1.105, nearly linear, and 101
			// gives about 24300, a fast early rise; unit spreads param-1 over the 110 steps.
			param = Math.exp(curvature/10.0f);
			unit = (param - 1)/total;
		}
		@Override
		public void run() {
			// Clearing ready keeps LoopRun from starting another jump until this run ends.
			ready = false;
			if (fadingMode){
				try {
					for (int i=1; i<=total; i++) {
						// At step i the new volume is log(1+unit*i)/log(param)*max, which runs
						// from 0 to max because 1+unit*110 = param; the old player follows the
						// same curve backwards.
						clip.setVolume(Math.log(1+unit*i)/Math.log(param)*max);
						switchClip.setVolume(Math.log(1+unit*(total-i))/Math.log(param)*max);
						Thread.sleep(fTime);
					}
					clip.setVolume(max); switchClip.setVolume(0);
					switchClip.stop();
					Thread.sleep(100);
					switchClip.pause();
				} catch (InterruptedException e) { e.printStackTrace();
				ready = true; progress.setForeground(barColor); }
			}
			if (dualMode) {
				try {
					// Dual mode plays both players together at max/1.7 for 4 s, e.g. 0.65 becomes
					// about 0.38 each, and then silences the old one.
					clip.setVolume(max/1.7);
					switchClip.setVolume(max/1.7);
					Thread.sleep(4000);
					clip.setVolume(max); switchClip.setVolume(0);
					switchClip.stop();
					Thread.sleep(100);
					switchClip.pause();
				} catch (InterruptedException e) { e.printStackTrace();
				ready = true; progress.setForeground(barColor); }
			}
			// ready and the bar color are restored after either branch.
			ready = true; progress.setForeground(barColor);
		}
	}
	
	///////////////////////////////////////////////////////////////////////////////--Decorator
	
	class progressUI extends LayerUI<JComponent> {

		@Override
		public void paint(Graphics g, JComponent c) {
			// Paints the panel first, then the two markers; panel x equals bar pixel x because the
			// bar sits at 0,0.
			super.paint(g, c);
			Graphics2D g2 = (Graphics2D)g;
			g2.setColor(new Color(0,150,250));
			g2.setStroke(new BasicStroke(2));
			g.drawLine(startPos, Y1, startPos, Y2);
			g.drawLine(endPos, Y1, endPos, Y2);
			g2.dispose();
		}
	}
	
	/////////////////////////////////////////////--time format
	
	private String timeFormat(long duration) {
		// Example: 75123 ms gives "01:15:123". Minutes are not wrapped into hours.
		int millisec = (int)duration % 1000;
		int totalSeconds = (int)duration / 1000;
		int second = totalSeconds % 60;
		int minute = totalSeconds / 60;
		return String.format("%02d:%02d:%03d", minute, second, millisec);
	}
	
	/////////////////////////////////////////////--get loop total
	
	private int getIlTotal() {
		// The infinity entry maps to -1 and any other entry to its number, e.g. "3" to 3; the
		// result is also stored in ilTotal.
		if (innerLoop.getValue() == spinnerList[0]) { ilTotal = -1; return -1;}
		else { return ilTotal = Integer.valueOf((String)innerLoop.getValue()); }
	}
	
	/**
	 * Same mapping as getIlTotal, for the repeat spinner and wlTotal.
	 */
	private int getWlTotal() {
		if (wholeLoop.getValue() == spinnerList[0]) { wlTotal = -1; return -1;}
		else { return wlTotal = Integer.valueOf((String)wholeLoop.getValue()); }
	}
	
	/////////////////////////////////////////////--save property
	
	private void saveProperty() {
		// Takes a snapshot of the current fields under title, replacing any entry with that title,
		// and rewrites the whole map to the file.
		ClipProperty_v1 prop = new ClipProperty_v1(title, startPos, endPos, loopIn, loopOut, ilTotal, wlTotal, volValue, curvature, fadingMode, dualMode, nowPerm, fTime);
		clipMap.put(title, prop);
		if (!clipMap.isEmpty()) {
			try {
				output = new ObjectOutputStream(Files.newOutputStream(Paths.get("ClipProperty_v1")));
				output.writeObject(clipMap);
				output.close();
			} catch (IOException e) { e.printStackTrace(); }
		}
	}
	
	/////////////////////////////////////////////--resume
	
	private boolean resume() {
		// Applies the stored entry for the current title and returns false when there is none.
		if (clipMap.containsKey(title)) {
			ClipProperty_v1 prop = clipMap.get(title);
			// Stored loop points are used only if both fit this file's duration; otherwise the
			// loop spans the whole clip.
			if (prop.getLoopIn() <= clipDuration && prop.getLoopOut() <= clipDuration) {
				loopIn = prop.getLoopIn();
				loopOut = prop.getLoopOut();
				loopStart.setText(timeFormat(loopIn)); loopEnd.setText(timeFormat(loopOut));
				startPos = prop.getaX();
				endPos = prop.getbX();
			}
			else {
				loopIn = 0;
				loopOut = clipDuration;
				loopStart.setText(timeFormat(loopIn)); loopEnd.setText(timeFormat(loopOut));
				startPos = minSize;
				endPos = maxSize;
			}
			repaint();
			// spinnerList[count+1] maps -1 to the infinity entry and, e.g., 3 to "3".
			ilTotal = prop.getilTotal(); innerLoop.setValue(spinnerList[ilTotal+1]);
			wlTotal = prop.getwlTotal(); wholeLoop.setValue(spinnerList[wlTotal+1]);
			volValue = prop.getVolume(); volume.setValue(volValue); clip.setVolume((float)volume.getValue()/1000);
			curvature = prop.getCurvature(); faderCurve.setValue(curvature);
			fTime = prop.getFTime(); fadingTime.setValue(fTime);
			// Normal is selected first; selecting fading or dual moves the group's choice, while
			// setSelected(false) leaves normal selected. setSelected fires no ActionEvent, so the
			// flags are set directly.
			normalModeBox.setSelected(true);
			fadingMode = prop.isFading(); fadingModeBox.setSelected(fadingMode);
			dualMode = prop.isDualMode(); dualModeBox.setSelected(dualMode);
			nowPerm = prop.getPermyriad();
			permyriad = Double.valueOf(nowPerm); permSpinner.setValue(nowPerm);
			return true;
		}
		return false;
	}
	
	/////////////////////////////////////////////--get player
	
	private MediaPlayer getPlayer(File input) throws UnsupportedAudioFileException, IOException, JavaLayerException {
        // When the file format type reads "MP3", JLayer's Converter decodes it into tempFile and
        // the player opens that; any other format is opened directly. Exceptions go to the drop
        // handler's catch.
        if ("MP3".equals(AudioSystem.getAudioFileFormat(input).getType().toString())) {
            Converter conv = new Converter();
            conv.convert(input.toString(), tempFile.toString());
			return new MediaPlayer(new Media(tempFile.toURI().toString()));
        }
        else
        	return new MediaPlayer(new Media(input.toURI().toString()));
    }
}
