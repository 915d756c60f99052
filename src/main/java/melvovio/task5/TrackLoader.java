/*
 * Reads a whitespace-separated track file from the file system and feeds each recorded position
 * and attitude into the Viewer, keyed by object id and time index. The constructor does the whole
 * read, and afterward points the viewer back at time index 0.
 */
package melvovio.task5;

import melvovio.datatype.Point3D;
import melvovio.datatype.Rotation3D;
import melvovio.support.Assert;

import java.io.BufferedReader;
import java.io.FileReader;

public class TrackLoader {
	private final Viewer _viewer;
	
	public TrackLoader(String filespec, Viewer viewer) {
		Assert.nonnull(viewer);
		
		_viewer = viewer;
		
		load(filespec);
	}
	
	public Viewer getViewer() {
		return(_viewer);
	}
	
	/**
	 * Each data line is an id and a mode, then x y z in columns 2-4 and yaw pitch roll in columns
	 * 5-7. Every non-blank line is logged with its time index and line number, and only after that
	 * are ; lines skipped. Any failure, such as a short line or a bad number, is rethrown with the
	 * line number and text.
	 */
	private void load(String filespec) {
		Assert.nonnullempty(filespec);
		
		int timeIndex = 0;
		int lineNum   = 0;
		String inline = null;
		
		String[] fields;
		String   id;
		String   mode;
		Point3D  position;
		Rotation3D attitude;
		
		float x, y, z;
		float yaw, pitch, roll;
		
		System.out.println("[viewer] read track [" + filespec + "]");
		
		try(BufferedReader infile = new BufferedReader(new FileReader(filespec))) {
			while( (inline = infile.readLine()) != null) {
				lineNum++;
				inline = inline.trim();
				
				// an empty line advances to the next time step
				if(inline.isEmpty()) {
					// Each blank line counts, so two blank lines in a row skip a time index.
					timeIndex++;
					continue;
				}
				
				System.out.println("[viewer] read: "
						+ timeIndex + " "
						+ lineNum   + " "
						+ inline);
				
				if(inline.startsWith(";"))
					continue;
				
				// Columns are separated by any run of spaces or tabs.
				fields = inline.split("\\s+");
				
				id   = fields[0];
				mode = fields[1];
				
				switch(mode) {
				case "P":
					x = Float.parseFloat(fields[2]);
					y = Float.parseFloat(fields[3]);
					z = Float.parseFloat(fields[4]);
					
					position = new Point3D(x, y, z);
					
					_viewer.updateState(timeIndex, id, position);
					break;
					
				// Attitude lines still need columns 2-4 present, since yaw is read from column 5;
				// "ship A 0 0 0 90 0 0" sets yaw 90.
				case "A":
					yaw   = Float.parseFloat(fields[5]);
					pitch = Float.parseFloat(fields[6]);
					roll  = Float.parseFloat(fields[7]);
					
					attitude = new Rotation3D(yaw, pitch, roll);
					
					_viewer.updateState(timeIndex, id, attitude);
					break;
					
				// Recording writes K for doAddEvent(..., false), with the same fields as C.
				case "K":
				case "C":
					x = Float.parseFloat(fields[2]);
					y = Float.parseFloat(fields[3]);
					z = Float.parseFloat(fields[4]);
					
					position = new Point3D(x, y, z);
					
					yaw   = Float.parseFloat(fields[5]);
					pitch = Float.parseFloat(fields[6]);
					roll  = Float.parseFloat(fields[7]);
					
					attitude = new Rotation3D(yaw, pitch, roll);
					
					// Position is stored before attitude, both at the same time index.
					_viewer.updateState(timeIndex, id, position);
					_viewer.updateState(timeIndex, id, attitude);
					break;
					
				// Highlight, dehighlight and decommission markers were for the live view.
				case "H":
				case "h":
				case "D":
					break;
					
				default:
					Assert.fail("unknown mode: " + mode);
				}
			}
		} catch(Exception exception) {
			throw new RuntimeException(
					"cannot read track [" + filespec + "] "
							+ "at line "
							+ lineNum
							+ " [" + inline + "]: "
							+ exception
			);
		}

		// Resets the viewer to the first time step once all lines are stored.
		_viewer.setTimeIndex(0);
		
		System.out.println("[viewer] read track done");
	}
}
