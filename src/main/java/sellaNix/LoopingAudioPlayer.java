/*
 * Program entry point: loading the class starts the JavaFX toolkit, then main removes a leftover
 * marker file and constructs an LAPlayer.
 */
package sellaNix;

import java.io.IOException;
import java.nio.file.FileSystemException;
import java.nio.file.Files;
import java.nio.file.Paths;

import javafx.embed.swing.JFXPanel;

import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.UnsupportedAudioFileException;

public class LoopingAudioPlayer {

	//creating a JFXPanel initializes the JavaFX toolkit
	static {
		new JFXPanel();
	}

	public static void main(String[] arg) throws LineUnavailableException,
	IOException, UnsupportedAudioFileException {

		try {
			if (Files.exists(Paths.get("Now Running_____"))) {
				Files.delete(Paths.get("Now Running_____"));
			}

			new LAPlayer();

		
		} catch (FileSystemException e) {
			// A FileSystemException thrown in the try ends the process with status 1, while other
			// IOExceptions propagate out of main.
			System.exit(1);
		}
	}

}
