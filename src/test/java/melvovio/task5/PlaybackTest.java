/*
 * Loads small tracks into real viewers and checks what each step puts on the agents, how bad
 * tracks are reported, and how timed playback proceeds. Tracks are written to temporary files by
 * ViewerWindow.track, where a blank line ends a step and a line starting with ';' is skipped. The
 * timed test captures System.out and reads the "[viewer] time=N" lines to see which steps were
 * shown. It restores the console afterwards.
 */
package melvovio.task5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jogamp.opengl.GL2;
import com.jogamp.opengl.awt.GLCanvas;

import org.junit.After;
import org.junit.Test;

import java.awt.Frame;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PlaybackTest {
	@After
	public void closeWindows() {
		for (Frame frame : Frame.getFrames())
			frame.dispose();
	}

	/**
	 * Also used by RecordingTest. The tolerance is 1e-4 on every component.
	 */
	static void assertState(Agent agent, float x, float y, float z, float yaw, float pitch) {
		assertEquals(agent.getID() + " x", x, agent.getPosition().getX(), 1e-4);
		assertEquals(agent.getID() + " y", y, agent.getPosition().getY(), 1e-4);
		assertEquals(agent.getID() + " z", z, agent.getPosition().getZ(), 1e-4);
		assertEquals(agent.getID() + " yaw", yaw, agent.getAttitude().getYaw(), 1e-4);
		assertEquals(agent.getID() + " pitch", pitch, agent.getAttitude().getPitch(), 1e-4);
	}

	@Test
	public void playsEachAgentAtItsTimeIndex() throws Exception {
		// Three steps: C sets position and attitude, P only position, and A only attitude. The A
		// line's position is not taken, since the blimp stays at (1, 2, 3) in step 1.
		String track = ViewerWindow.track(
				"; a comment line",
				"station1 C 1 0 2 10 0 0",
				"blimp-actual P 1 2 3",
				"",
				"; a comment does not end a step",
				"blimp-actual A 0 0 0 45 5 0",
				"",
				"blimp-actual P 7 8 9",
				"ray1 P 4 5 6");
		Viewer viewer = new Viewer(track, ViewerWindow.NEVER, 100);
		GLCanvas canvas = ViewerWindow.canvas(viewer);
		AgentManager agents = viewer.getAgentManager();

		// Each check follows a display, so the agents have been drawn at the chosen step before
		// they are read.
		viewer.setTimeIndex(0);
		canvas.display();
		assertState(agents.getAgent("station1"), 1, 0, 2, 10, 0);
		assertState(agents.getAgent("blimp-actual"), 1, 2, 3, 0, 0);

		viewer.setTimeIndex(1);
		canvas.display();
		assertState(agents.getAgent("blimp-actual"), 1, 2, 3, 45, 5);

		viewer.setTimeIndex(2);
		canvas.display();
		assertState(agents.getAgent("blimp-actual"), 7, 8, 9, 45, 5);
		assertState(agents.getAgent("ray1"), 4, 5, 6, 0, 0);
		// an agent with no state at this step is drawn from its latest earlier one
		assertState(agents.getAgent("station1"), 1, 0, 2, 10, 0);

		// Four floats per light, so light 0's diffuse red lands at index 0 and light 1's at index
		// 4.
		float[] diffuse = new float[8];
		canvas.invoke(true, drawable -> {
			drawable.getGL().getGL2().glGetLightfv(GL2.GL_LIGHT0, GL2.GL_DIFFUSE, diffuse, 0);
			drawable.getGL().getGL2().glGetLightfv(GL2.GL_LIGHT1, GL2.GL_DIFFUSE, diffuse, 4);
			return true;
		});
		assertEquals(0.4f, diffuse[0], 1e-6);
		assertEquals(0.3f, diffuse[4], 1e-6);
	}

	@Test
	public void badTrackIsReportedWithItsLine() throws Exception {
		// A viewer with an empty track is needed only as the host that the loaders below are built
		// against.
		Viewer viewer = new Viewer(ViewerWindow.track("; empty"), ViewerWindow.NEVER, 100);
		String unknownMode = ViewerWindow.track("; comment", "ray1 P 1 2 3", "ray1 X 1 2 3");
		try {
			new TrackLoader(unknownMode, viewer);
			fail("unknown mode accepted");
		} catch (RuntimeException exception) {
			assertTrue(exception.getMessage(), exception.getMessage().startsWith("cannot read track [" + unknownMode + "] at line 3 [ray1 X 1 2 3]"));
			assertTrue(exception.getMessage(), exception.getMessage().contains("unknown mode: X"));
		}
		try {
			new TrackLoader(unknownMode + ".missing", viewer);
			fail("missing track accepted");
		} catch (RuntimeException exception) {
			assertTrue(exception.getMessage(), exception.getMessage().startsWith("cannot read track [" + unknownMode + ".missing] at line 0"));
		}
	}

	@Test
	public void wrongArgumentCountGivesUsage() {
		try {
			ViewerPlayer.main(new String[] { "track.trk", "0" });
			fail("two arguments accepted");
		} catch (RuntimeException exception) {
			assertEquals("viewer input_filespec <startup_delay> <step_delay>", exception.getMessage());
		}
	}

	private static List<String> timeLines(ByteArrayOutputStream output) {
		List<String> times = new ArrayList<>();
		// Collects the step number from every "[viewer] time=N" line printed so far.
		Matcher matcher = Pattern.compile("\\[viewer\\] time=(\\d+)").matcher(output.toString());
		while (matcher.find())
			times.add(matcher.group(1));
		return times;
	}

	@Test
	public void drawsLastStepThenHoldsAndStepsBack() throws Exception {
		String track = ViewerWindow.track(
				"station1 P 1 0 1",
				"ray1 P 2 0 2",
				"blimp-actual P 0 1 0",
				"",
				"blimp-actual P 1 1 0",
				"",
				"blimp-actual P 2 1 0");
		PrintStream console = System.out;
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		System.setOut(new PrintStream(output, true));
		try {
			// Starts playing immediately with a 20 ms step delay.
			Viewer viewer = new Viewer(track, 0, 20);
			ViewerWindow.canvas(viewer);
			// Waits up to 200 × 50 ms = 10 s for step 2, then 400 ms more to show that no further
			// time line follows the last step.
			for (int i = 0; i < 200 && !timeLines(output).contains("2"); i++)
				Thread.sleep(50);
			Thread.sleep(400);
			assertEquals(List.of("0", "1", "2"), timeLines(output));

			// Stepping back prints time 1 and restores the blimp to its step-1 position.
			viewer.syncBackward();
			assertEquals(List.of("0", "1", "2", "1"), timeLines(output));
			assertState(viewer.getAgentManager().getAgent("blimp-actual"), 1, 1, 0, 0, 0);
		} finally {
			// Restored in finally so a failure does not leave System.out captured for later tests.
			System.setOut(console);
		}
	}
}
