/*
 * Drives a real viewer window through its keyboard controller by sending key presses to the
 * canvas's listeners. The tests check the effect of each binding on the view position, view
 * rotation and playback state. Each viewer is built with the NEVER startup delay, so only the
 * presses advance playback. A snapshot of each value is taken before a press, and the expected
 * value is computed from that snapshot.
 */
package melvovio.controller;

import static melvovio.task5.ViewerWindow.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jogamp.opengl.awt.GLCanvas;

import melvovio.task5.Agent;
import melvovio.task5.Viewer;
import melvovio.task5.ViewerWindow;

import org.junit.After;
import org.junit.Test;

import java.awt.Frame;

public class ControllerKeyboardTest {
	/**
	 * Every test opens a window. Disposing all frames afterwards keeps the windows from
	 * accumulating across tests.
	 */
	@After
	public void closeWindows() {
		for (Frame frame : Frame.getFrames())
			frame.dispose();
	}

	@Test
	public void keysMoveAndTurnTheView() throws Exception {
		Viewer viewer = new Viewer(ViewerWindow.track("ray1 P 0 1 0"), ViewerWindow.NEVER, 100);
		GLCanvas canvas = ViewerWindow.canvas(viewer);

		// The top-view preset comes from the view.from_top property, and position and attitude are
		// compared through their string forms.
		press(canvas, E_KeyBinding.VIEW_FROM_TOP);
		State3D top = PropertyManager.getInstance().getPropertyState3D("view.from_top");
		assertEquals(top.getPosition().toString(), viewer.getViewPosition().toString());
		assertEquals(top.getAttitude().toString(), viewer.getViewRotation().toString());

		float x = viewer.getViewPosition().getX();
		float y = viewer.getViewPosition().getY();
		float z = viewer.getViewPosition().getZ();
		// The expected signs run opposite to the binding names: x decrement adds 0.1, y increment
		// subtracts 1.0 and z decrement adds 1.0. Slow steps are 0.1 and fast steps 1.0.
		press(canvas, E_KeyBinding.POSITION_X_DECREMENT_SLOW);
		press(canvas, E_KeyBinding.POSITION_Y_INCREMENT_FAST);
		press(canvas, E_KeyBinding.POSITION_Z_DECREMENT_FAST);
		assertEquals(x + 0.1f, viewer.getViewPosition().getX(), 1e-5);
		assertEquals(y - 1.0f, viewer.getViewPosition().getY(), 1e-5);
		assertEquals(z + 1.0f, viewer.getViewPosition().getZ(), 1e-5);

		float yaw = viewer.getViewRotation().getYaw();
		float pitch = viewer.getViewRotation().getPitch();
		// Yaw left adds one degree and pitch down subtracts one.
		press(canvas, E_KeyBinding.ATTITUDE_YAW_LEFT);
		press(canvas, E_KeyBinding.ATTITUDE_PITCH_DOWN);
		assertEquals(yaw + 1, viewer.getViewRotation().getYaw(), 1e-5);
		assertEquals(pitch - 1, viewer.getViewRotation().getPitch(), 1e-5);
		// Snap right subtracts 90 degrees from the current yaw. Snap forward is then expected to
		// leave that yaw unchanged.
		press(canvas, E_KeyBinding.ATTITUDE_YAW_SNAP_RIGHT);
		assertEquals(yaw + 1 - 90, viewer.getViewRotation().getYaw(), 1e-5);
		press(canvas, E_KeyBinding.ATTITUDE_YAW_SNAP_FORWARD);
		assertEquals(yaw + 1 - 90, viewer.getViewRotation().getYaw(), 1e-5);

		// Reset is checked with zero tolerance, so yaw and pitch must be exactly 0.
		press(canvas, E_KeyBinding.ATTITUDE_RESET);
		assertEquals(0, viewer.getViewRotation().getYaw(), 0);
		assertEquals(0, viewer.getViewRotation().getPitch(), 0);
	}

	@Test
	public void keysControlPlayback() throws Exception {
		// Blank lines separate steps, so the track has three steps with ray1 at x = 0, 1 and 2.
		Viewer viewer = new Viewer(ViewerWindow.track("ray1 P 0 1 0", "", "ray1 P 1 1 0", "", "ray1 P 2 1 0"), ViewerWindow.NEVER, 100);
		GLCanvas canvas = ViewerWindow.canvas(viewer);
		Agent ray = viewer.getAgentManager().getAgent("ray1");

		press(canvas, E_KeyBinding.PLAYBACK_PAUSE);
		assertTrue(viewer.isPaused());
		press(canvas, E_KeyBinding.PLAYBACK_PAUSE);
		assertFalse(viewer.isPaused());

		// before playback has reported any step, a step forward stays on the first
		press(canvas, E_KeyBinding.PLAYBACK_FORWARD);
		// A step forward also pauses playback.
		assertTrue(viewer.isPaused());
		assertEquals(0, ray.getTimeIndex());
		press(canvas, E_KeyBinding.PLAYBACK_FORWARD);
		assertEquals(1, ray.getTimeIndex());
		// Two forward presses from step 1 stop at step 2, the last one.
		press(canvas, E_KeyBinding.PLAYBACK_FORWARD);
		press(canvas, E_KeyBinding.PLAYBACK_FORWARD);
		assertEquals(2, ray.getTimeIndex());
		// Rewind moves back one step and restores that step's position, not just the index.
		press(canvas, E_KeyBinding.PLAYBACK_REWIND);
		assertEquals(1, ray.getTimeIndex());
		assertEquals(1, ray.getPosition().getX(), 0);
		press(canvas, E_KeyBinding.PLAYBACK_RESTART);
		assertEquals(0, ray.getTimeIndex());
		assertEquals(0, ray.getPosition().getX(), 0);

		// Each speed key changes the delay by 35 ms from 100: a decrease gives 135, then two
		// increases give 100 and 65.
		press(canvas, E_KeyBinding.PLAYBACK_SPEED_DECREASE);
		assertEquals(135, viewer.getEventDelay());
		press(canvas, E_KeyBinding.PLAYBACK_SPEED_INCREASE);
		press(canvas, E_KeyBinding.PLAYBACK_SPEED_INCREASE);
		assertEquals(65, viewer.getEventDelay());
	}
}
