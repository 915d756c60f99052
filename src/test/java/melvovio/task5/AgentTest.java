/*
 * Tests agents against one shared viewer created once for the class. Drawing goes through a
 * TraceGL2 on the canvas's GL thread, and the test counts the GL calls named in the trace. The
 * trail test toggles trail visibility twice, so the shared viewer is left as it was found. The
 * other tests cover AgentManager lookups and an agent's own state list.
 */
package melvovio.task5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jogamp.opengl.TraceGL2;
import com.jogamp.opengl.awt.GLCanvas;

import melvovio.controller.E_KeyBinding;
import melvovio.datatype.Color;
import melvovio.datatype.Point3D;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.awt.Frame;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public class AgentTest {
	/**
	 * Static and shared by every test, so a test that changes viewer state must restore it.
	 */
	private static Viewer _viewer;
	private static GLCanvas _canvas;

	@BeforeClass
	public static void showViewer() throws Exception {
		_viewer = new Viewer(ViewerWindow.track("blimp-actual P 0 1 0", "", "blimp-actual P 1 1 0"), ViewerWindow.NEVER, 100);
		_canvas = ViewerWindow.canvas(_viewer);
	}

	@AfterClass
	public static void closeWindows() {
		for (Frame frame : Frame.getFrames())
			frame.dispose();
	}

	private static Agent agent(String id) {
		// Builds a standalone agent that no manager holds.
		return new Agent(id, new AgentDescriptor("box", 0, 0, 0, 0, 0, 0, 1, new Color(1, 2, 3)));
	}

	/**
	 * Draws the agent through a tracing GL and returns what it called.
	 */
	private static String draw(Agent agent) {
		ByteArrayOutputStream trace = new ByteArrayOutputStream();
		// invoke(true, ...) runs on the GL thread and waits, so the trace is complete once it
		// returns.
		_canvas.invoke(true, drawable -> {
			agent.update(new TraceGL2(drawable.getGL().getGL2(), new PrintStream(trace, true)));
			return true;
		});
		return trace.toString();
	}

	private static int count(String text, String call) {
		// A limit of -1 keeps trailing empty pieces, so the count is pieces minus one. "a
		// glCallList b glCallList" splits into three and counts 2.
		return text.split(call, -1).length - 1;
	}

	@Test
	public void trailIsDrawnOnlyWhileTrailsAreVisible() {
		Agent blimp = _viewer.getAgentManager().getAgent("blimp-actual");
		// Step 1 gives the blimp a second state, so it has a trail to draw.
		_viewer.setTimeIndex(1);
		assertTrue(_viewer.isTrackVisible());

		String shown = draw(blimp);
		// With the trail shown, one list is compiled and three are called. Hiding it drops the
		// compile and one call.
		assertEquals(1, count(shown, "glNewList"));
		assertEquals(3, count(shown, "glCallList"));

		ViewerWindow.press(_canvas, E_KeyBinding.TRACK_TOGGLE);
		assertFalse(_viewer.isTrackVisible());
		String hidden = draw(blimp);
		assertEquals(0, count(hidden, "glNewList"));
		assertEquals(2, count(hidden, "glCallList"));

		ViewerWindow.press(_canvas, E_KeyBinding.TRACK_TOGGLE);
		String again = draw(blimp);
		assertEquals(3, count(again, "glCallList"));
		// the trail's display list is compiled anew, not generated again
		assertEquals(0, count(again, "glGenLists"));
	}

	@Test
	public void managerRefusesDuplicateAndUnknownAgents() {
		AgentManager manager = _viewer.getAgentManager();
		try {
			// ray1 is expected to be held by the viewer's manager already, even though the track
			// names only blimp-actual.
			manager.addAgent(agent("ray1"));
			fail("duplicate accepted");
		} catch (RuntimeException exception) {
			assertEquals("duplicate agent [ray1]", exception.getMessage());
		}
		try {
			manager.getAgent("ray3");
			fail("unknown agent returned");
		} catch (RuntimeException exception) {
			assertEquals("unknown agent [ray3]", exception.getMessage());
		}
	}

	@Test
	public void agentIsAtItsEndFromItsLastStateOn() {
		Agent agent = agent("ray1");
		agent.loadState(0, new Point3D(1, 2, 3));
		agent.loadState(2, new Point3D(4, 5, 6));
		// With states at 0 and 2, advancing to 1 is not yet the end, while 2 and anything later
		// are.
		assertFalse(agent.advanceState(1));
		assertTrue(agent.advanceState(2));
		assertTrue(agent.advanceState(5));
		assertEquals(2, agent.getTimeIndexMax());
	}

	@Test
	public void decommissionedAgentRefusesNewState() {
		Agent agent = agent("ray2");
		agent.loadState(0, new Point3D(1, 2, 3));
		agent.setDisposition(Agent.E_Disposition.DECOMMISSIONED);
		try {
			agent.loadState(1, new Point3D(4, 5, 6));
			fail("decommissioned agent took a state");
		} catch (RuntimeException exception) {
			assertEquals("agent [ray2] decommissioned; cannot use anymore", exception.getMessage());
		}
		// The refused state is not stored, so only the first state remains.
		assertEquals(1, agent.getStateCount());
	}
}
