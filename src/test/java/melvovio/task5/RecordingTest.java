/*
 * Records events through a two-argument Viewer into a temporary file, checks every line written,
 * and then plays the file back. The expected numbers show the conversion from the caller's
 * coordinates: x becomes -x/50, y becomes y/50 + 0.1 and z becomes z/50. Yaw and pitch change sign
 * and roll is kept. Highlight, dehighlight and decommission are written as single-letter lines,
 * and each clock advance writes a blank line.
 */
package melvovio.task5;

import static org.junit.Assert.assertEquals;

import com.jogamp.opengl.awt.GLCanvas;

import org.junit.After;
import org.junit.Test;

import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

public class RecordingTest {
	@After
	public void closeWindows() {
		for (Frame frame : Frame.getFrames())
			frame.dispose();
	}

	/**
	 * Checks the id, the mode letter, the field count, and each number within 1e-5.
	 */
	private static void assertRecord(String line, String id, String mode, double... values) {
		String[] fields = line.split(" ");
		assertEquals(line, id, fields[0]);
		assertEquals(line, mode, fields[1]);
		assertEquals(line, 2 + values.length, fields.length);
		for (int i = 0; i < values.length; i++)
			assertEquals(line, values[i], Double.parseDouble(fields[2 + i]), 1e-5);
	}

	@Test
	public void recordsTrackThatPlaysBack() throws Exception {
		File file = File.createTempFile("recorded", ".trk");
		file.deleteOnExit();
		Viewer recorder = new Viewer(file.getPath(), 0);
		recorder.doAddEvent("station1", 100, 50, 200, 30, 10, 5);
		recorder.doAddEvent("blimp-actual", -50, 100, 0, -90, 0, 0, false);
		recorder.doHighlightAgent("station1");
		recorder.doAdvanceEventClock();
		recorder.doAddEvent("blimp-actual", 0, 150, 50, 90, 0, 0);
		recorder.doDehighlightAgent("station1");
		recorder.doDecommissionAgent("station1");
		recorder.doAdvanceEventClock();

		List<String> lines = Files.readAllLines(file.toPath());
		assertEquals(10, lines.size());
		assertEquals("", lines.get(1));
		// From (100, 50, 200, 30, 10, 5): x = -100/50 = -2, y = 50/50 + 0.1 = 1.1 and z = 200/50 =
		// 4, yaw and pitch change sign, and roll stays 5.
		assertRecord(lines.get(2), "station1", "C", -2, 1.1, 4, -30, -10, 5);
		// The call passing false is recorded with mode K instead of C.
		assertRecord(lines.get(3), "blimp-actual", "K", 1, 2.1, 0, 90, 0, 0);
		assertEquals("station1 H", lines.get(4));
		assertEquals("", lines.get(5));
		assertRecord(lines.get(6), "blimp-actual", "C", 0, 3.1, 1, -90, 0, 0);
		assertEquals("station1 h", lines.get(7));
		assertEquals("station1 D", lines.get(8));
		assertEquals("", lines.get(9));

		Viewer player = new Viewer(file.getPath(), ViewerWindow.NEVER, 100);
		GLCanvas canvas = ViewerWindow.canvas(player);
		Agent blimp = player.getAgentManager().getAgent("blimp-actual");
		// The last step is the blimp's last. station1 is expected to keep its only recorded state
		// even though it was decommissioned.
		player.setTimeIndex(blimp.getTimeIndexMax());
		canvas.display();
		PlaybackTest.assertState(blimp, 0, 3.1f, 1, -90, 0);
		PlaybackTest.assertState(player.getAgentManager().getAgent("station1"), -2, 1.1f, 4, -30, -10);
	}
}
