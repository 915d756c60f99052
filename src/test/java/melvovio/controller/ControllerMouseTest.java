/*
 * Checks the mouse controller of a real viewer window by calling the canvas's mouse listeners
 * directly with synthetic events. A left drag turns the view, a right drag pans it, and the wheel
 * moves it along z. Expected changes are scaled by the canvas surface size read after the window
 * is shown.
 */
package melvovio.controller;

import static org.junit.Assert.assertEquals;

import com.jogamp.opengl.awt.GLCanvas;

import melvovio.task5.Viewer;
import melvovio.task5.ViewerWindow;

import org.junit.After;
import org.junit.Test;

import java.awt.Frame;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

public class ControllerMouseTest {
	@After
	public void closeWindows() {
		for (Frame frame : Frame.getFrames())
			frame.dispose();
	}

	/**
	 * Presses at (100, 100) and drags by (dx, dy) in one event. The listeners receive the events
	 * directly, with no real mouse input involved.
	 */
	private static void drag(GLCanvas canvas, int mask, int button, int dx, int dy) {
		MouseEvent press = new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, 0, mask, 100, 100, 1, false, button);
		MouseEvent drag = new MouseEvent(canvas, MouseEvent.MOUSE_DRAGGED, 0, mask, 100 + dx, 100 + dy, 0, false, button);
		for (MouseListener listener : canvas.getMouseListeners())
			listener.mousePressed(press);
		for (MouseMotionListener listener : canvas.getMouseMotionListeners())
			listener.mouseDragged(drag);
	}

	@Test
	public void mouseTurnsPansAndZooms() throws Exception {
		Viewer viewer = new Viewer(ViewerWindow.track("ray1 P 0 1 0"), ViewerWindow.NEVER, 100);
		GLCanvas canvas = ViewerWindow.canvas(viewer);
		float width = canvas.getSurfaceWidth();
		float height = canvas.getSurfaceHeight();

		float yaw = viewer.getViewRotation().getYaw();
		float pitch = viewer.getViewRotation().getPitch();
		// The expected turn is 360 degrees per canvas width or height. On a 400-pixel-wide canvas,
		// 50 pixels right adds 45 degrees of yaw, and the upward drag of 20 pixels raises pitch.
		drag(canvas, InputEvent.BUTTON1_DOWN_MASK, MouseEvent.BUTTON1, 50, -20);
		assertEquals(yaw + 360 * 50 / width, viewer.getViewRotation().getYaw(), 1e-3);
		assertEquals(pitch + 360 * 20 / height, viewer.getViewRotation().getPitch(), 1e-3);

		float x = viewer.getViewPosition().getX();
		float z = viewer.getViewPosition().getZ();
		// Panning moves x by 20 units per canvas width and z by 30 per canvas height, and must
		// leave the rotation from the previous drag untouched.
		drag(canvas, InputEvent.BUTTON3_DOWN_MASK, MouseEvent.BUTTON3, 40, 30);
		assertEquals(x + 20 * 40 / width, viewer.getViewPosition().getX(), 1e-3);
		assertEquals(z + 30 * 30 / height, viewer.getViewPosition().getZ(), 1e-3);
		assertEquals(yaw + 360 * 50 / width, viewer.getViewRotation().getYaw(), 1e-3);

		z = viewer.getViewPosition().getZ();
		// A single wheel unit is expected to move the view 2 units toward negative z.
		MouseWheelEvent wheel = new MouseWheelEvent(canvas, MouseEvent.MOUSE_WHEEL, 0, 0, 100, 100, 0, false,
				MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, 1);
		for (MouseWheelListener listener : canvas.getMouseWheelListeners())
			listener.mouseWheelMoved(wheel);
		assertEquals(z - 2, viewer.getViewPosition().getZ(), 1e-5);
	}
}
