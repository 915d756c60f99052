/*
 * Static checks that throw IllegalStateException with an "assertion failed: " message on the first
 * failing value. Every check funnels through fail, so all failures share one exception type and
 * message prefix.
 */
package melvovio.support;

/**
 * Argument and state checks used at the top of methods. A failed check throws an unchecked
 * exception, so callers that catch Exception can report it.
 */
public class Assert {
	private Assert() {
	}

	public static void fail(String message) {
		throw new IllegalStateException("assertion failed: " + message);
	}

	/**
	 * Reports the index of the first false condition, so isTrue(true, false) fails with "condition
	 * 1 is false".
	 */
	public static void isTrue(boolean... conditions) {
		for (int i = 0; i < conditions.length; i++) {
			if (!conditions[i])
				fail("condition " + i + " is false");
		}
	}

	public static void isTrue(boolean condition, String message) {
		if (!condition)
			fail(message);
	}

	public static void nonnegative(int... values) {
		for (int value : values) {
			if (value < 0)
				fail("negative value " + value);
		}
	}

	/**
	 * The first test catches a null array passed as the whole varargs. The loop then catches null
	 * elements.
	 */
	public static void nonnull(Object... objects) {
		if (objects == null)
			fail("null value");
		for (Object object : objects) {
			if (object == null)
				fail("null value");
		}
	}

	public static void nonnullempty(String... strings) {
		// The cast hands the strings over as the varargs array itself, so null entries fail before
		// isEmpty is reached.
		nonnull((Object[]) strings);
		for (String string : strings) {
			if (string.isEmpty())
				fail("empty string");
		}
	}

	public static void positive(double... values) {
		for (double value : values) {
			// Written as !(value > 0) so that NaN fails as well as zero and negatives.
			if (!(value > 0))
				fail("non-positive value " + value);
		}
	}

	/**
	 * Both bounds are inclusive, so range(5, 0, 5) passes and range(6, 0, 5) fails.
	 */
	public static void range(int value, int low, int high) {
		if (value < low || value > high)
			fail("value " + value + " outside " + low + ".." + high);
	}
}
