package melvovio.controller;

import melvovio.datatype.Point3D;
import melvovio.datatype.Rotation3D;
import melvovio.support.Assert;

/**
 * A State3D object contains a Rotation3D object with yaw and pitch values
 * defining the angular rotation of the object and a Point3D object that
 * contains the 3D location of the object.
 *
 */
public class State3D
{

    /**
     * Constructs a State3D object with a position and an attitude.
     * 
     * @param position - Point3D location of the object.
     * @param attitude - Rotation of the object.
     */
    public State3D(Point3D position, Rotation3D attitude)
    {
        // Neither part may be null, so getPosition and getAttitude never return null.
        Assert.nonnull(position,attitude);
        _position = position;
        _attitude = attitude;
    }

    /**
     * Returns the angular attitude of the object.
     * 
     * @return The angular attitude of the object.
     */
    public Rotation3D getAttitude()
    {
        // Both loaders in this package build the attitude from yaw and pitch only.
        return _attitude;
    }

    /**
     * Returns the translational position of the object.
     * 
     * @return The translational position of the object.
     */
    public Point3D getPosition()
    {
        return _position;
    }

    /**
     * Returns a string representation of this object.
     * 
     * @return A string representation of this object.
     */
    public String toString()
    {
        // The format is the position, then " / ", then the attitude, each from its own toString.
        return _position + " / " + _attitude;
    }
    
    /** The position of the object */
    private final Point3D      _position;
    
    /** The angular attitude of the object */
    private final Rotation3D   _attitude;
    
}
