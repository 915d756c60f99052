package melvovio.controller;

import melvovio.support.Assert;

/**
 * Maintains a key code and modifier value item that is defined by the
 * key bindings in the properties file. This class will confirm that
 * both values are greater than or equal to zero, and throws an assertion
 * error exception if this rule is violated.
 * 
 */
public class KeyBinding
{
    /**
     * Immutable pair; E_KeyBinding.getKeyBinding(int,int) matches on both fields being equal.
     */
    public KeyBinding(int keycode, int modifier)
    {
    	// The keycode must lie in 0..255 inclusive, while the modifier only has to be nonnegative
    	// and has no upper bound.
    	Assert.range(keycode,0,255);
    	Assert.nonnegative(modifier);
    	_keycode  = keycode;
    	_modifier = modifier;
    }

    public int getKeycode()
    {
    	return _keycode;
    }
    
    public int getModifier()
    {
    	return _modifier;
    }
    
    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
    	return "keycode=" + _keycode + " modifier=" + _modifier;
    }
    
    // Private attributes
    private final int _keycode;
    private final int _modifier;
}
