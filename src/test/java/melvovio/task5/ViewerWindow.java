/*
 * Test support that locates a real viewer's canvas among the open AWT frames, sends key presses
 * through the listeners the viewer attached, and writes track text to temporary files. The canvas
 * lookup polls until the window exists and its controllers are attached, so tests can press keys
 * as soon as it returns.
 */
package melvovio.task5;

import com.jogamp.opengl.awt.GLCanvas;

import melvovio.controller.E_KeyBinding;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.swing.JFrame;

/**
 * Test helper: finds the window of a real viewer, presses its keys and writes tracks.
 */
public class ViewerWindow {
	/**
	 * Playback viewers in tests start their timer after an hour, so only the test moves them.
	 */
	public static final int NEVER = 3600000;

	/**
	 * Returns the canvas that draws the viewer once init has attached its controllers.
	 */
	public static GLCanvas canvas(Viewer viewer) throws InterruptedException {
		// Polls for up to 400 × 50 ms = 20 s.
		for (int i = 0; i < 400; i++) {
			for (Frame frame : Frame.getFrames()) {
				// Every open frame must be a JFrame whose content holds only GLCanvas components,
				// or these casts throw ClassCastException.
				for (Component component : ((JFrame) frame).getContentPane().getComponents()) {
					GLCanvas canvas = (GLCanvas) component;
					// Matched by listener identity, so the canvas found belongs to this viewer and
					// not to one from another test.
					if (canvas.getGLEventListenerCount() > 0 && canvas.getGLEventListener(0) == viewer && canvas.isRealized()) {
						// Displaying drives init, and the canvas is returned only once key
						// listeners are present.
						canvas.display();
						if (canvas.getKeyListeners().length > 0)
							return canvas;
					}
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("viewer window not shown");
	}

	/**
	 * Sends a key press through the keyboard controller that init attached to the canvas.
	 */
	public static void press(GLCanvas canvas, E_KeyBinding binding) {
		KeyEvent event = new KeyEvent(canvas, KeyEvent.KEY_PRESSED, 0, binding.getKeyBinding().getModifier(),
				binding.getKeyBinding().getKeycode(), KeyEvent.CHAR_UNDEFINED);
		for (KeyListener listener : canvas.getKeyListeners())
			listener.keyPressed(event);
	}

	/**
	 * Writes the lines joined by "\n", with no trailing newline, and returns the path for a Viewer
	 * or TrackLoader to read.
	 */
	public static String track(String... lines) throws IOException {
		File file = File.createTempFile("track", ".trk");
		file.deleteOnExit();
		Files.write(file.toPath(), String.join("\n", lines).getBytes());
		return file.getPath();
	}
}
