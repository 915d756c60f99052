/*
 * Keeps a mutable 3D position in floats together with its cached length from the origin. add,
 * subtract, negate and the setters change the point in place, while the calculate methods leave it
 * untouched and return a distance, a new Point3D or a new Rotation3D. calculateAttitude and
 * calculateTarget use the same yaw and pitch convention in degrees, so each reverses the other.
 */
package melvovio.datatype;

import melvovio.support.Assert;

import java.text.DecimalFormat;

//
// movable position
//
public class Point3D {
	private static final DecimalFormat FORMATTER =
		new DecimalFormat("0.000");

	private float _x;
	private float _y;
	private float _z;
	/**
	 * Length from the origin. Every mutator calls updateLength, so it stays in step with x, y and
	 * z; (3, 4, 0) gives 5.
	 */
	private float _length;
	private boolean _isLocked;

	//
	// constructor
	//
	public Point3D() {
		_isLocked = false;
		_x = 0;
		_y = 0;
		_z = 0;
		updateLength();
	}

	public Point3D(
		final double x,
		final double y,
		final double z)
	{
		// Doubles are narrowed to float, so precision beyond float is lost.
		this((float) x, (float) y, (float) z);
	}

	public Point3D(
		final float x,
		final float y,
		final float z)
	{
		_isLocked = false;
		_x = x;
		_y = y;
		_z = z;
		updateLength();
	}

	//
	// public
	//
	public void add(final Point3D point) {
		Assert.nonnull(point);
		_x += point._x;
		_y += point._y;
		_z += point._z;
		updateLength();
	}

	public Rotation3D calculateAttitude(final Point3D target) {
		Assert.nonnull(target);

		// The difference is this point minus the target, so it points from the target back to this
		// point; the +180 below turns the yaw around to face the target.
		float dx = _x - target._x;
		float dy = _y - target._y;
		float dz = _z - target._z;

		float distXZ = (float) Math.sqrt(dx * dx + dz * dz);

		// With the target straight ahead on +z, dx is 0 and dz is negative, so atan2 gives 180,
		// and adding 180 and taking the remainder by 360 gives yaw 0.
		float yaw = (float) ((Math.toDegrees(Math.atan2(dx, dz)) + 180.0) % 360.0);

		// rotate into horizontal
		float pitch = (float) (Math.toDegrees(Math.atan2(distXZ, dy)) - 90.0);

		return new Rotation3D(yaw, pitch, 0.0f);
	}

	public float calculateDistance(final Point3D target) {
		Assert.nonnull(target);

		float dx = _x - target._x;
		float dy = _y - target._y;
		float dz = _z - target._z;

		return  (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
	}

	public Point3D calculateTarget(
		final Rotation3D rotation,
		final float distance)
	{
		Assert.nonnull(rotation);
		// cos(pitch) is the share of the distance lying in the horizontal plane.
		float dist2D = (float) Math.cos(rotation.getPitchRadians());

		// cos(yaw - 90°) equals sin(yaw) and sin(90° - yaw) equals cos(yaw), so yaw 0 with pitch 0
		// and distance 2 from the origin gives (0, 0, 2), matching calculateAttitude.
		float x = _x + distance * dist2D *
			(float) Math.cos(rotation.getYawRadians() - Math.PI/2);

		float y = _y + distance *
			(float) Math.sin(rotation.getPitchRadians());

		float z = _z + distance * dist2D *
			(float) Math.sin(-rotation.getYawRadians() + Math.PI/2);

		return new Point3D(x, y, z);
	}

	public float[] getAll() {
		// Order is x, y, z and then the cached length.
		return new float[] { _x, _y, _z, _length };
	}

	public float getLength() {
		return _length;
	}

	public float getX() {
		return _x;
	}

	public float getY() {
		return _y;
	}

	public float getZ() {
		return _z;
	}

	public boolean isLocked() {
		return _isLocked;
	}

	public void lock() {
		_isLocked = true;
	}

	public void negate() {
		_x = -_x;
		_y = -_y;
		_z = -_z;
		updateLength();
	}

	public void negateX() {
		_x = -_x;
		updateLength();
	}

	public Point3D replicate() {
		// The copy always starts unlocked, whatever this point's lock flag is.
		return new Point3D(_x, _y, _z);
	}

	public void set(
		final float x,
		final float y,
		final float z)
	{
		_x = x;
		_y = y;
		_z = z;
		updateLength();
	}

	public void set(final Point3D point) {
		Assert.nonnull(point);
		_x = point._x;
		_y = point._y;
		_z = point._z;
		updateLength();
	}

	public void setX(final float x) {
		_x = x;
		updateLength();
	}

	public void setY(final float y) {
		_y = y;
		updateLength();
	}

	public void setZ(final float z) {
		_z = z;
		updateLength();
	}

	public void subtract(final Point3D point) {
		Assert.nonnull(point);
		_x -= point._x;
		_y -= point._y;
		_z -= point._z;
		updateLength();
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[" +
			FORMATTER.format(_x) + " " +
			FORMATTER.format(_y) + " " +
			FORMATTER.format(_z) + " " +
			FORMATTER.format(_length) + "]";
	}

	//
	// private
	//
	private void updateLength() {
		_length = (float) Math.sqrt(_x * _x + _y * _y + _z * _z);
	}	
}
