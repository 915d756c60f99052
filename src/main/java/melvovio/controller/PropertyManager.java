package melvovio.controller;

import melvovio.datatype.Color;
import melvovio.datatype.Point3D;
import melvovio.datatype.Rotation3D;
import melvovio.support.Assert;

import java.io.InputStream;
import java.util.Properties;

/**
 * Manages the parsing of the property key-value pairs for all properties
 * in the <code>viewer.prop</code> properties file. A single instance is
 * maintained by this class through getInstance() to avoid the need to
 * parse the property file more than once.
 * 
 */
public class PropertyManager
{
	/**
	 * Return the singleton PropertyManager object.
	 * 
	 * @return The singleton PropertyManager object.
	 */
    public static PropertyManager getInstance()
    {
    	// The file is loaded on the first call only. Later calls return the same instance and
    	// never reread viewer.prop.
    	if (_instance == null)
    		_instance = new PropertyManager();
    	return _instance;
    }
    
    /**
     * Constructs the singleton PropertyManager capable of managing
     * properties for the entire application. Opens and reads the
     * PROPERTIES_FILENAME. If the property file cannot be opened,
     * a RuntimeException is thrown.
     */
    private PropertyManager()
    {
    	// Looked up relative to the classpath root. If the resource is absent the stream is null
    	// and load throws, which the catch below turns into the RuntimeException.
    	try (InputStream instream = getClass().getClassLoader().getResourceAsStream(PropertyManager.PROPERTIES_FILENAME))
    	{
    		if (_properties == null)
    		{
    			_properties = new Properties();
    			// Properties.load treats '#' as a comment only at the start of a line, so inline
    			// comments stay in the values until stripComments removes them.
    			_properties.load(instream);
    		}
    	}
    	catch(Exception exception)
    	{
    		throw new RuntimeException("cannot open properties file [" + PROPERTIES_FILENAME+ "]: " + exception);
    	}
    }

    /**
     * Returns the boolean value for the given property name. 
     * 
     * @param propertyName - The property name to search for.
     * @return The boolean value for the given property name.
     * @throws RuntimeException If the property definition is bad.
     */
    public boolean getPropertyBoolean(String propertyName)
    { 
    	String property = _properties.getProperty(propertyName);
    	if (property == null)
    		throw new RuntimeException("unknown property " + propertyName);
    	try
    	{
    		// Boolean.valueOf never throws. Anything other than true, ignoring case, yields false,
    		// so a misspelt value silently reads as false.
    		return Boolean.valueOf(stripComments(property).trim());
    	}
    	catch(NumberFormatException exception)
    	{
    		throw new RuntimeException(propertyName + " " + property + " " + exception);
    	}
    }
    
    /**
     * Returns the Color value for the given property name. 
     * 
     * @param propertyName - The property name to search for.
     * @return The Color value for the given property name.
     * @throws RuntimeException If the property definition is bad.
     */
    public Color getPropertyColor(String propertyName)
    {
    	String property = _properties.getProperty(propertyName);
    	if (property == null) throw new RuntimeException("unknown property " + propertyName);
    	// The value is not trimmed here, so Color.parseColor receives any surrounding whitespace.
    	return Color.parseColor(stripComments(property));
    }

    /**
     * Returns the double value for the given property name. 
     * 
     * @param propertyName - The property name to search for.
     * @return The double value for the given property name.
     * @throws RuntimeException If the property definition is bad.
     */
    public double getPropertyDouble(String propertyName) 
    {
    	String property = _properties.getProperty(propertyName);
    	if (property == null)
    		throw new RuntimeException("unknown property " + propertyName);
    	String temp = stripComments(property).replaceAll(" *#.*$","");
    	try
    	{
    		// For example, "2.5   # metres" becomes "2.5" after stripping and trimming.
    		return Double.valueOf(temp.trim());
    	}
    	catch(NumberFormatException exception)
    	{
    		throw new RuntimeException("bad property definition: " + propertyName + " " + property + " " + temp + " " + exception);
    	}
    }
    
    /**
     * Returns the integer value for the given property name. 
     * 
     * @param propertyName- The property name to search for.
     * @return The integer value for the given property name.
     * @throws RuntimeException If the property definition is bad.
     */
    public int getPropertyInteger(String propertyName)
    {
    	String property = _properties.getProperty(propertyName);
    	if (property == null)
    		throw new RuntimeException("unknown property " + propertyName);
    	try
    	{
    		// Only a plain integer is accepted; a value such as 3.0 throws and is reported as a
    		// bad definition.
    		return Integer.valueOf(stripComments(property).trim());
    	}
    	catch(NumberFormatException exception)
    	{
    		throw new RuntimeException("bad property definition: " + propertyName + " " + property + " " + exception);
    	}
    }
    
    /**
     * Returns the KeyBinding value for the given property name. 
     * 
     * @param propertyName - The property name to search for.
     * @return The KeyBinding value for the given property name.
     * @throws RuntimeException If the property definition is bad.
     */
    public KeyBinding getPropertyKeyBinding(String propertyName)
    {           
    	String property = _properties.getProperty(propertyName);
    	if(property == null)
    		throw new RuntimeException("unknown property " + propertyName);
    	// The expected form is keycode,modifier. For example, "65, 1 # note" splits into "65" and
    	// " 1 ", giving keycode 65 and modifier 1. Fields after the second are ignored.
    	String temp[] = stripComments(property).trim().split(",");

    	try
    	{      
    		int keycode  = Integer.valueOf(temp[0].trim());
			int modifier = Integer.valueOf(temp[1].trim());
    		return new KeyBinding(keycode,modifier);
    	}
    	catch(Exception exception)
    	{
    		// A value with no comma also ends up here, through the array index error on the second
    		// field.
    		throw new RuntimeException("bad property definition: " + propertyName + " " + property + " " + exception);
    	}
    } 
    
    /**
     * Returns the State3D value for the given property name. 
     * 
     * @param propertyName - The property name to search for.
     * @return The State3D value for the given property name.
     * @throws RuntimeException If the property definition is bad.
     */
    public State3D getPropertyState3D(String propertyName)
    {
    	String property = _properties.getProperty(propertyName);
    	if(property == null)
    		throw new RuntimeException("unknown property " + propertyName);
    	// Expects five fields separated by spaces, x y z yaw pitch, as in "0 10 -5 90 0". Parse
    	// and index errors are not caught, so they escape without the property name in the
    	// message.
    	String	temp[] = stripComments(property).trim().split(" +");

    	float x     = Float.valueOf(temp[0].trim());
        float y     = Float.valueOf(temp[1].trim());
        float z     = Float.valueOf(temp[2].trim());
        float yaw   = Float.valueOf(temp[3].trim());
        float pitch = Float.valueOf(temp[4].trim());
    	Point3D      position = new Point3D(x,y,z);
    	Rotation3D   attitude = new Rotation3D(yaw,pitch);
    	return new State3D(position,attitude);
    }
    
    /**
     * Returns the string value for the given property name. 
     * 
     * @param propertyName- The property name to search for.
     * @return The string value for the given property name.
     * @throws RuntimeException If the property definition is bad.
     */
    public String getPropertyString(String propertyName)
    {
    	String property = _properties.getProperty(propertyName);
    	if(property == null)
    		throw new RuntimeException("unknown property " + propertyName);
    	// May return an empty string when the value is blank or holds only a comment.
    	return stripComments(property).trim();
    }
    
    /**
     * Helper method that removes the portion of a line of text that
     * starts with a comment delimiter.
     * 
     * @param line - The line of text.
     * @return Returns the line of text with the comment stripped off.
     */
    private String stripComments(String line)
    {
    	Assert.nonnull(line);
    	// Drops everything from the first '#', so no property value can contain that character.
    	return line.replaceAll("#.*","");
    }
    
    /**
     * Returns a String representation of the entire set of 
     * all property definitions loaded for the entire application
     * during initialization.
     * 
     * @return String representation of this object.
     */
    public String toString()
    {
    	return _properties.toString();
    }
    
	// Attributes
	private static PropertyManager _instance;
    private static final String PROPERTIES_FILENAME = "viewer.prop";
	private Properties _properties;
}
