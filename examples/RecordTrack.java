/*
 * Records a short track into the file named by the single argument, using only the live Viewer's
 * event calls. Two stations are placed once at the start. Five steps then move the actual and
 * believed blimp along x from -200 to 200, and each ray walks a quarter of the way per step from
 * its station toward the blimp. One ray is highlighted at step 2 and cleared at step 3, and the
 * other is decommissioned in a final step.
 */
import melvovio.task5.Viewer;

/**
 * Plays the calling program's part, and no more: records a short track of the six agents through
 * the live Viewer into the file named by its argument, which ViewerPlayer then plays back.
 * Coordinates are the caller's own (x, y, z from -500 to 500); the Viewer scales them to the base.
 */
public class RecordTrack {
	public static void main(String[] arguments) {
		if (arguments.length != 1)
			throw new RuntimeException("RecordTrack output_filespec");

		// The two-argument constructor is the recording form, which RecordingTest also uses with a
		// file path.
		Viewer viewer = new Viewer(arguments[0], 300);

		viewer.doAddEvent("station1", 400, 0, 400, 0, 0, 0);
		viewer.doAddEvent("station2", -400, 0, -400, 0, 0, 0);
		for (int tick = 0; tick < 5; tick++) {
			double x = -200 + 100 * tick;
			viewer.doAddEvent("blimp-actual", x, 150, 200, -90, 0, 0);
			// The trailing false is the only difference from the other calls, and RecordingTest
			// shows it records mode K instead of C.
			viewer.doAddEvent("blimp-believed", x + 10, 155, 190, -90, 0, 0, false);
			// At tick 4 the ray reaches the blimp. At tick 2, where x is 0, it sits at (200, 75,
			// 300). Because 150 * tick / 4 is integer division, tick 1 gives y = 37.
			viewer.doAddEvent("ray1", 400 + (x - 400) * tick / 4, 150 * tick / 4, 400 + (200 - 400) * tick / 4, 0, 0, 0);
			viewer.doAddEvent("ray2", -400 + (x + 400) * tick / 4, 150 * tick / 4, -400 + (200 + 400) * tick / 4, 0, 0, 0);
			if (tick == 2)
				viewer.doHighlightAgent("ray1");
			if (tick == 3)
				viewer.doDehighlightAgent("ray1");
			// Each call closes the current step, so every agent event above it belongs to that
			// step.
			viewer.doAdvanceEventClock();
		}
		viewer.doDecommissionAgent("ray2");
		viewer.doAdvanceEventClock();

		System.exit(0);
	}
}
