/*
 * Checks the value types in isolation. Rotation3D wraps yaw into one turn while leaving pitch
 * alone. Point3D's attitude, distance and target calculations must invert one another.
 * Color.parseColor must accept loose spacing and reject malformed or out-of-range input.
 */
package melvovio.datatype;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class DatatypeTest {
	@Test
	public void yawWrapsIntoOneTurnAndPitchDoesNot() {
		// Yaw 450 wraps to 90, while pitch 100 is kept as given.
		Rotation3D rotation = new Rotation3D(450f, 100f, 0f);
		assertEquals(90, rotation.getYaw(), 0);
		assertEquals(100, rotation.getPitch(), 0);
		// Wrapping keeps the sign, so -450 becomes -90 and not 270.
		rotation.setYaw(-450);
		assertEquals(-90, rotation.getYaw(), 0);
		// -90 plus -300 is -390, which wraps to -30.
		rotation.add(new Rotation3D(-300f, 0f));
		assertEquals(-30, rotation.getYaw(), 0);
	}

	@Test
	public void attitudeAndTargetRoundTrip() {
		Point3D origin = new Point3D(1, 2, 3);
		Point3D target = new Point3D(-4, 6, 8);
		// Heading from the origin by the attitude and distance toward the target must land back on
		// the target within 1e-4.
		Point3D reached = origin.calculateTarget(origin.calculateAttitude(target), origin.calculateDistance(target));
		assertEquals(target.getX(), reached.getX(), 1e-4);
		assertEquals(target.getY(), reached.getY(), 1e-4);
		assertEquals(target.getZ(), reached.getZ(), 1e-4);

		// Facing +x from the origin means yaw 90 and pitch 0.
		Rotation3D east = new Point3D().calculateAttitude(new Point3D(1, 0, 0));
		assertEquals(90, east.getYaw(), 1e-4);
		assertEquals(0, east.getPitch(), 1e-4);
	}

	@Test
	public void colorParsingRejectsBadDescriptions() {
		// Spaces around commas are allowed. Rejected inputs are two components, a non-number, and
		// 256, which lies above a byte.
		assertEquals(20, Color.parseColor("10 , 20,30").getRGBGreen());
		for (String bad : new String[] { "10,20", "10,x,30", "10,20,256" }) {
			try {
				Color.parseColor(bad);
				fail("accepted " + bad);
			} catch (RuntimeException exception) {
				// expected
			}
		}
	}
}
