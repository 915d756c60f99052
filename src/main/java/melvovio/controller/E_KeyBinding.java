package melvovio.controller;

import melvovio.support.Assert;

/**
 * A java enum list of all key bindings, where each key binding is
 * named after the properties that defines it and provides a 
 * KeyBinding object containing the key bindings defined in the
 * properties file.
 * 
 */
public enum E_KeyBinding
{
	
	// Normalize scale keys
	NORMALIZE_SCALE_INCREMENT("key.normalize.scale.increment"),
	NORMALIZE_SCALE_DECREMENT("key.normalize.scale.decrement"),
	
	// Normalize angle keys
	NORMALIZE_YAW_ADVANCE("key.normalize.yaw.advance"),
	NORMALIZE_PITCH_ADVANCE("key.normalize.pitch.advance"),
    NORMALIZE_ROLL_ADVANCE("key.normalize.roll.advance"),
    
	// Normalize positional differences
	NORMALIZE_X_INCREMENT("key.normalize.x.increment"),
	NORMALIZE_X_DECREMENT("key.normalize.x.decrement"),
	NORMALIZE_Y_INCREMENT("key.normalize.y.increment"),
	NORMALIZE_Y_DECREMENT("key.normalize.y.decrement"),
	NORMALIZE_Z_INCREMENT("key.normalize.z.increment"),
	NORMALIZE_Z_DECREMENT("key.normalize.z.decrement"),
	
	// Camera control keys for positional adjustments
    POSITION_X_DECREMENT_SLOW("key.position.x.decrement.slow"),
    POSITION_X_INCREMENT_SLOW("key.position.x.increment.slow"),
    POSITION_Y_DECREMENT_SLOW("key.position.y.decrement.slow"),
    POSITION_Y_INCREMENT_SLOW("key.position.y.increment.slow"),
    POSITION_Z_DECREMENT_SLOW("key.position.z.decrement.slow"),
    POSITION_Z_INCREMENT_SLOW("key.position.z.increment.slow"),
    POSITION_X_DECREMENT_FAST("key.position.x.decrement.fast"),
    POSITION_X_INCREMENT_FAST("key.position.x.increment.fast"),
    POSITION_Y_DECREMENT_FAST("key.position.y.decrement.fast"),
    POSITION_Y_INCREMENT_FAST("key.position.y.increment.fast"),
    POSITION_Z_DECREMENT_FAST("key.position.z.decrement.fast"),
    POSITION_Z_INCREMENT_FAST("key.position.z.increment.fast"),
	
	// Camera control keys for angular adjustments
    ATTITUDE_RESET("key.attitude.reset"),
    ATTITUDE_PITCH_DOWN("key.attitude.pitch.down"),
    ATTITUDE_PITCH_UP("key.attitude.pitch.up"),
    ATTITUDE_YAW_LEFT("key.attitude.yaw.left"),
    ATTITUDE_YAW_RIGHT("key.attitude.yaw.right"),
    ATTITUDE_YAW_SNAP_FORWARD("key.attitude.yaw.snap.forward"),
    ATTITUDE_YAW_SNAP_BACKWARD("key.attitude.yaw.snap.backward"),
    ATTITUDE_YAW_SNAP_LEFT("key.attitude.yaw.snap.left"),
    ATTITUDE_YAW_SNAP_RIGHT("key.attitude.yaw.snap.right"),
	
	// View location keys
    VIEW_FROM_TOP("key.view.from_top", "view.from_top"),
    VIEW_FROM_CENTER("key.view.from_center", "view.from_center"),
    VIEW_FROM_BOTTOM("key.view.from_bottom", "view.from_bottom"),
    VIEW_FROM_ABOVE_NORTH("key.view.from_above_north", "view.from_above_north"),
    VIEW_FROM_ABOVE_NORTHEAST("key.view.from_above_northeast", "view.from_above_northeast"),
    VIEW_FROM_ABOVE_EAST("key.view.from_above_east", "view.from_above_east"),
    VIEW_FROM_ABOVE_SOUTHEAST("key.view.from_above_southeast", "view.from_above_southeast"),
    VIEW_FROM_ABOVE_SOUTH("key.view.from_above_south", "view.from_above_south"),
    VIEW_FROM_ABOVE_SOUTHWEST("key.view.from_above_southwest", "view.from_above_southwest"),
    VIEW_FROM_ABOVE_WEST("key.view.from_above_west", "view.from_above_west"),
    VIEW_FROM_ABOVE_NORTHWEST("key.view.from_above_northwest", "view.from_above_northwest"),
    VIEW_FROM_LEVEL_NORTH("key.view.from_level_north", "view.from_level_north"),
    VIEW_FROM_LEVEL_NORTHEAST("key.view.from_level_northeast", "view.from_level_northeast"),
    VIEW_FROM_LEVEL_EAST("key.view.from_level_east", "view.from_level_east"),
    VIEW_FROM_LEVEL_SOUTHEAST("key.view.from_level_southeast", "view.from_level_southeast"),
    VIEW_FROM_LEVEL_SOUTH("key.view.from_level_south", "view.from_level_south"),
    VIEW_FROM_LEVEL_SOUTHWEST("key.view.from_level_southwest", "view.from_level_southwest"),
    VIEW_FROM_LEVEL_WEST("key.view.from_level_west", "view.from_level_west"),
    VIEW_FROM_LEVEL_NORTHWEST("key.view.from_level_northwest", "view.from_level_northwest"),
    VIEW_FROM_INITIAL("key.view.from_initial", "view.initial"),
    VIEW_FROM_USER1("key.view.from_user_1", "view.user_1"),
    VIEW_FROM_USER2("key.view.from_user_2", "view.user_2"),
    VIEW_FROM_USER3("key.view.from_user_3", "view.user_3"),
    VIEW_FROM_USER4("key.view.from_user_4", "view.user_4"),
    
    // Other actions
    CAMERA_FOLLOW("key.camera_follow"),
    CAMERA_SHOW_STATE("key.camera_show_state"),
	
	// Playback keys
	PLAYBACK_PAUSE("key.playback.pause"),
	PLAYBACK_REWIND("key.playback.rewind"),
	PLAYBACK_FORWARD("key.playback.forward"),
    PLAYBACK_RESTART("key.playback.restart"),
    PLAYBACK_SPEED_DECREASE("key.playback.speed_decrease"),
    PLAYBACK_SPEED_INCREASE("key.playback.speed_increase"),
    
    // Track toggle key
    TRACK_TOGGLE("key.track_toggle"),
    
    // Exit application key
    EXIT_APPLICATION("key.exit");
    
    /**
     * Returns the enum value that matches the user input <code>keycode</code>
     * and <code>modifier</code> pair, or null if no such configuration exists. 
     * 
     * @param keycode  - The numeric keycode.
     * @param modifier - The numeric modifier.
     * 
     * @return E_KeyBinding enum value that matches these two inputs, or null
     * if not found.
     */
    public static E_KeyBinding getKeyBinding(int keycode, int modifier)
    {    	
    	// Scans in declaration order and returns the first constant whose pair matches. If two
    	// properties bind the same keycode and modifier, the constant declared earlier always wins
    	// and the later one can never be returned.
    	for (E_KeyBinding keyBinding : E_KeyBinding.values())
    	{
    		// Never null here, because every constructor either stores a parsed KeyBinding or
    		// throws.
    		int keycode2  = keyBinding.getKeyBinding().getKeycode();
    		int modifier2 = keyBinding.getKeyBinding().getModifier();
    		
    		if ((keycode2 == keycode) && (modifier2 == modifier))
    			return keyBinding;
    	}
   
    	// Reached for every key press with no binding, so callers must handle null.
    	return null;
    }
    
    /**
     * Constructs a unary E_KeyBinding option that only looks for a single
     * property at the <code>propertyName</code> property name.
     * 
     * @param propertyName Property name to locate in the properties file.
     */
    private E_KeyBinding(String propertyName)
    {
    	Assert.nonnullempty(propertyName);
    	_propertyNamePrimary   = propertyName;
    	// Null marks a single-property constant, and hasPropertyNameSecondary relies on that.
    	_propertyNameSecondary = null;
    	// This runs while the enum class initializes. A missing or malformed property throws here,
    	// which Java reports as ExceptionInInitializerError and afterwards as NoClassDefFoundError
    	// on any use of E_KeyBinding. Every listed property must therefore exist in the file.
    	_keyBinding = PropertyManager.getInstance().getPropertyKeyBinding(propertyName);
    }
    
    /**
     * Constructs a binary E_KeyBinding option that includes both a primary
     * and secondary property names that is used to identify this binding. 
     * 
     * @param propertyNamePrimary    Primary property name to locate in the properties file.
     * @param propertyNameSecondary Secondary property name to locate in the properties file. 
     */
    private E_KeyBinding(String propertyNamePrimary, String propertyNameSecondary)
    {
    	Assert.nonnullempty(propertyNamePrimary,propertyNameSecondary);
    	_propertyNamePrimary   = propertyNamePrimary;
    	_propertyNameSecondary = propertyNameSecondary;
    	// Only the primary name is parsed as a key binding. The secondary name is just stored for
    	// callers and is never looked up here.
    	_keyBinding = PropertyManager.getInstance().getPropertyKeyBinding(_propertyNamePrimary);
    }

    /**
     * Returns the property definition for this key binding. 
     * 
     * @return KeyBinding in the properties that defines this key binding.
     */
    public KeyBinding getKeyBinding()
    {
    	return _keyBinding;
    }
    
    /**
     * Returns the primary property name. 
     * 
     * @return The primary property name.  
     */
    public String getPropertyNamePrimary()
    {
    	return _propertyNamePrimary;
    }
    
    /**
     * Returns the secondary property name, if one exists, else an
     * assertion error is thrown.
     * 
     * @return The secondary property name.
     */
    public String getPropertyNameSecondary()
    {
    	// Callers should check hasPropertyNameSecondary first, because single-property constants
    	// fail this assertion.
    	Assert.isTrue(hasPropertyNameSecondary(), "no secondary property");
    	return _propertyNameSecondary;
    }
    
    /**
     * Returns boolean to indicate if a secondary property name exists
     * or not.
     * 
     * @return TRUE if a secondary property name exists, FALSE otherwise.
     */
    public boolean hasPropertyNameSecondary()
    {
    	if (_propertyNameSecondary != null)
    		return true;
    	return false;
    }
    
    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
    	// Single-property constants print the literal text null for the secondary name, as in
    	// key.exit/null=keycode=... modifier=...->EXIT_APPLICATION.
    	return _propertyNamePrimary + "/" + _propertyNameSecondary + "=" + _keyBinding + "->" + name();
    }
    
    // Private attributes
    private final KeyBinding _keyBinding;
    private final String _propertyNamePrimary;
    private final String _propertyNameSecondary;
}
