package melvovio.controller;

import melvovio.datatype.Point3D;
import melvovio.datatype.Rotation3D;
import melvovio.support.Assert;

/**
 * This class operates as a convenience to load the State3D from the
 * property named by the caller.
 * 
 */
public class StatePresetLoader
{
	
    /**
     * Loads the State3D from the property named.
     * 
     * @param propertyBasename - The Property name of the base form
     *                           for the view.
     * @throws RuntimeException If a property under the basename is missing.
     */
    public StatePresetLoader(String propertyBasename)
    {
    	// The basename is a prefix; the five component names are formed by appending suffixes to
    	// it.
    	Assert.nonnullempty(propertyBasename);
    	_propertyBasename = propertyBasename;
        // Reads five separate properties; for example, basename view.user_1 reads view.user_1.x,
        // .y, .z, .yaw and .pitch. Each is parsed as a double and narrowed to float, and the first
        // missing one throws, so no loader is built.
        float x     = (float)_propertyManager.getPropertyDouble(_propertyBasename + ".x");
        float y     = (float)_propertyManager.getPropertyDouble(_propertyBasename + ".y");
        float z     = (float)_propertyManager.getPropertyDouble(_propertyBasename + ".z");
        float yaw   = (float)_propertyManager.getPropertyDouble(_propertyBasename + ".yaw");
        float pitch = (float)_propertyManager.getPropertyDouble(_propertyBasename + ".pitch");
        Point3D      position = new Point3D(x,y,z);
        Rotation3D   attitude = new Rotation3D(yaw,pitch);
        _state = new State3D(position,attitude);
    }
    
    /**
     * Returns the base property name used for this instance.
     * 
     * @return Value of the property name. 
     */
    public String getPropertyBasename()
    {
    	return _propertyBasename;
    }
    
    /**
     * Returns the actual state loaded from the property instance. 
     * 
     * @return Contents of the state loaded.
     */
    public State3D getState()
    {
    	return _state;
    }
    
    // Private attributes
    private final String          _propertyBasename;
    /**
     * Field initializers run before the constructor body, so this is already set when the
     * constructor reads properties.
     */
    private final PropertyManager _propertyManager = PropertyManager.getInstance();
	private final State3D         _state;
}
