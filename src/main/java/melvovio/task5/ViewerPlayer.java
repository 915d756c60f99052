/*
 * Command-line entry point that takes a track file path and two integer delays and hands them to a
 * new Viewer.
 */
package melvovio.task5;

import melvovio.support.Assert;

public class ViewerPlayer {
	public static void main(String[] arguments)  {
		Assert.nonnull(arguments);
		
		// Exactly three arguments are required; a non-integer delay makes parseInt throw
		// NumberFormatException.
		if(arguments.length != 3)
			throw new RuntimeException("viewer input_filespec <startup_delay> <step_delay>");
		
		String inputFilespec = arguments[0];
		int startupDelay = Integer.parseInt(arguments[1]);
		int stepDelay    = Integer.parseInt(arguments[2]);
		
		new Viewer(inputFilespec, startupDelay, stepDelay);
	}
}
