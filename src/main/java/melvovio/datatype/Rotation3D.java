/*
 * Keeps a mutable orientation as yaw, pitch and roll in degrees. Each constructor and mutator ends
 * by calling normalize, which takes the yaw's remainder by 360 and leaves pitch and roll
 * unbounded. Java's remainder keeps the sign, so 450 becomes 90, -450 becomes -90 and -90 stays
 * -90. The radian getters convert on each call, and Point3D uses them to place targets.
 */
package melvovio.datatype;

import melvovio.support.Assert;

import java.text.DecimalFormat;

//
// movable orientation
//
public class Rotation3D {
	private static final DecimalFormat FORMATTER =
		new DecimalFormat("0.0");

	private float _yaw;
	private float _pitch;
	private float _roll;
	private boolean _isLocked;

	//
	// constructor
	//
	public Rotation3D() {
		_isLocked = false;
		_yaw = 0;
		_pitch = 0;
		_roll = 0;
		normalize();
	}

	public Rotation3D(
		final double yaw,
		final double pitch)
	{
		// The two-angle forms set roll to 0.
		this((float) yaw, (float) pitch);
	}

	public Rotation3D(
		final double yaw,
		final double pitch,
		final double roll)
	{
		this((float) yaw, (float) pitch, (float) roll);
	}

	public Rotation3D(
		final float yaw,
		final float pitch)
	{
		_isLocked = false;
		_yaw = yaw;
		_pitch = pitch;
		_roll = 0;
		normalize();
	}

	public Rotation3D(
		final float yaw,
		final float pitch,
		final float roll)
	{
		_isLocked = false;
		_yaw = yaw;
		_pitch = pitch;
		_roll = roll;
		normalize();
	}

	//
	// public
	//
	public void add(final Rotation3D rotation) {
		Assert.nonnull(rotation);
		_yaw += rotation._yaw;
		_pitch += rotation._pitch;
		_roll += rotation._roll;
		// Sums can pass a full turn; only yaw is wrapped, so pitch 80 plus 20 stays 100.
		normalize();
	}

	public void flip() {
		// pitch is reflected and yaw has +/- 180 degrees
		_yaw += 180;
		_pitch = -_pitch;
		normalize();
	}

	public float[] getAll() {
		// Order is pitch, yaw, roll, which differs from the constructor's order of yaw, pitch,
		// roll.
		return new float[] { _pitch, _yaw, _roll };
	}

	public float getPitch() {
		return _pitch;
	}

	public float getPitchRadians() {
		return (float) Math.toRadians(_pitch);
	}

	public float getRoll() {
		return _roll;
	}

	public float getRollRadians() {
		return (float) Math.toRadians(_roll);
	}

	public float getYaw() {
		return _yaw;
	}

	public float getYawRadians() {
		return (float) Math.toRadians(_yaw);
	}

	public boolean isLocked() {
		return _isLocked;
	}

	public void lock() {
		_isLocked = true;
	}

	public Rotation3D replicate() {
		// The copy always starts unlocked.
		return new Rotation3D(_yaw, _pitch, _roll);
	}

	public void set(
		final float yaw,
		final float pitch,
		final float roll)
	{
		_yaw = yaw;
		_pitch = pitch;
		_roll = roll;
		normalize();
	}

	public void set(final Rotation3D rotation) {
		Assert.nonnull(rotation);
		_yaw = rotation._yaw;
		_pitch = rotation._pitch;
		_roll = rotation._roll;
		normalize();
	}

	public void setPitch(final float pitch) {
		_pitch = pitch;
		normalize();
	}

	public void setRoll(final float roll) {
		_roll = roll;
		normalize();
	}

	public void setYaw(final float yaw) {
		_yaw = yaw;
		normalize();
	}

	public void subtract(final Rotation3D rotation) {
		Assert.nonnull(rotation);
		// Yaw 10 minus 30 gives -20, and the remainder keeps it negative.
		_yaw -= rotation._yaw;
		_pitch -= rotation._pitch;
		_roll -= rotation._roll;
		normalize();
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[" +
			FORMATTER.format(_yaw) + " " +
			FORMATTER.format(_pitch) + " " +
			FORMATTER.format(_roll) + "]";
	}

	//
	// private
	//
	private void normalize() {
		// wrap yaw into a single turn
		_yaw %= 360;
	}
}
