/*
 * Exercises the shared PropertyManager singleton through presets, key bindings and their failures.
 * Error messages are compared exactly, because they carry the property name that failed. The last
 * test walks every E_KeyBinding and checks that its keys map back to itself and that any preset it
 * names parses.
 */
package melvovio.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class PropertyManagerTest {
	private final PropertyManager _properties = PropertyManager.getInstance();

	@Test
	public void presetLoaderReadsOnePreset() {
		// The loader's state must match the preset read directly from the properties.
		State3D state = new StatePresetLoader("view.user_1").getState();
		State3D preset = _properties.getPropertyState3D("view.user_1");
		assertEquals(preset.toString(), state.toString());
		try {
			// A missing preset fails on its first component, so the message names view.user_9.x.
			new StatePresetLoader("view.user_9");
			fail("missing preset loaded");
		} catch (RuntimeException exception) {
			assertEquals("unknown property view.user_9.x", exception.getMessage());
		}
	}

	@Test
	public void badDefinitionsFail() {
		try {
			_properties.getPropertyKeyBinding("key.nothing");
			fail("unknown property read");
		} catch (RuntimeException exception) {
			assertEquals("unknown property key.nothing", exception.getMessage());
		}
		try {
			// view.initial exists as a preset, so reading it as a key binding fails as a bad
			// definition rather than as unknown.
			_properties.getPropertyKeyBinding("view.initial");
			fail("preset read as a key binding");
		} catch (RuntimeException exception) {
			assertTrue(exception.getMessage(), exception.getMessage().startsWith("bad property definition: view.initial"));
		}
		try {
			new KeyBinding(256, 0);
			fail("keycode 256 accepted");
		} catch (RuntimeException exception) {
			// an unchecked exception, which getPropertyKeyBinding reports as a bad definition
		}
	}

	@Test
	public void everyBindingIsReachableAndEveryPresetParses() {
		for (E_KeyBinding binding : E_KeyBinding.values()) {
			KeyBinding keys = binding.getKeyBinding();
			// Looking the keycode and modifier back up must return the same constant, so no two
			// bindings may share a key combination.
			assertSame(binding, E_KeyBinding.getKeyBinding(keys.getKeycode(), keys.getModifier()));
			if (binding.hasPropertyNameSecondary())
				_properties.getPropertyState3D(binding.getPropertyNameSecondary());
		}
	}
}
