/*
 * Holds one color as red, green, blue and alpha integers, each checked to be in 0..255 when it is
 * built, and turns them into 0..1 floats through getWeightedValue. The static generateColor
 * helpers do the same conversion for raw channel values without building an object. parseColor
 * builds a three-channel color from text such as "10, 20, 30".
 */
package melvovio.datatype;

//
// single color
//
public class Color {
	private final int _blue;
	private final int _green;
	private final int _red;
	private final int _alpha;

	//
	// generator
	//
	public static float[] generateColor(
		final int red,
		final int green,
		final int blue)
	{
		return new float[] {
			getWeightedValue(red),
			getWeightedValue(green),
			getWeightedValue(blue)};
	}

	public static float[] generateColor(
		final int red,
		final int green,
		final int blue,
		final int alpha)
	{
		return new float[] {
			getWeightedValue(red),
			getWeightedValue(green),
			getWeightedValue(blue),
			getWeightedValue(alpha)};
	}

	private static float getWeightedValue(final int value) {
		validate(value, "value");
		// Divides by 255.0, so 255 gives 1.0, 0 gives 0.0 and 128 gives about 0.502; an
		// out-of-range value throws first.
		return (float) (value / 255.0);
	}

	public static Color parseColor(final String colors) {
		assert(colors != null);

		// Splits on commas with any spaces around them, so "10 , 20,30" gives three fields. Spaces
		// before the first number or after the last stay in the field and make parseInt fail.
		String[] fields = colors.split(" *, *");
		if (fields.length != 3) {
			throw new RuntimeException("bad color description " + colors);
		}

		// A field that is not an integer throws NumberFormatException, which is rethrown below as
		// the same message as a wrong field count.
		try {
			int red = Integer.parseInt(fields[0]);
			int green = Integer.parseInt(fields[1]);
			int blue = Integer.parseInt(fields[2]);
			return new Color(red, green, blue);
		} catch (final NumberFormatException error) {
			throw new RuntimeException("bad color description " + colors); 
		}
	}

	private static void validate(
		final int value,
		final String name)
	{
		assert(name != null);
		assert(!name.isEmpty());

		// Both bounds are inclusive, so 0 and 255 pass and -1 or 256 throw.
		if (value < 0 || value > 255) {
			throw new RuntimeException("bad " + name + " " + value);
		}
	}

	//
	// constructor
	//
	public Color(
		final int red,
		final int green,
		final int blue)
	{
		validate(red, "red");
		validate(green, "green");
		validate(blue, "blue");

		_red = red;
		_green = green;
		_blue = blue;

		// A three-channel color gets alpha 0, so hasTransparency returns false for it.
		_alpha = 0;
	}

	public Color(
		final int red,
		final int green,
		final int blue,
		final int alpha)
	{
		validate(red, "red");
		validate(green, "green");
		validate(blue, "blue");
		validate(alpha, "alpha");

		_red = red;
		_green = green;
		_blue = blue;

		_alpha = alpha;
	}

	//
	// public
	//
	public float[] getColor() {
		// Always four floats, alpha included, even for a color built with three channels.
		return generateColor(_red, _green, _blue, _alpha);
	}

	public int getRGBBlue() {
		return _blue;
	}

	public int getRGBGreen() {
		return _green;
	}

	public int getRGBRed() {
		return _red;
	}

	public int getRGBTransparency() {
		return _alpha;
	}

	public float getWeightedBlue() {
		return getWeightedValue(_blue);
	}

	public float getWeightedGreen() {
		return getWeightedValue(_green);
	}

	public float getWeightedRed() {
		return getWeightedValue(_red);
	}

	public float getWeightedTransparency() {
		return getWeightedValue(_alpha);
	}

	public boolean hasTransparency() {
		if (_alpha > 0.0) {
			return true;
		}
		return false;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[" +
			_red + "," + _green + "," + _blue + "," + _alpha + "]"; 
	}
}
