/*
 * Turns key presses on a viewer window into camera moves, preset views and playback commands.
 * keyPressed looks up a binding from the key code plus modifier mask. It then changes the viewer's
 * own position and rotation objects in place and ends with a viewer refresh, except after playback
 * commands. Preset views are read from the property manager the first time each one is used and
 * cached per binding in a map this listener owns. Release and typed events are ignored.
 */
package melvovio.controller;

import melvovio.datatype.Point3D;
import melvovio.datatype.Rotation3D;
import melvovio.support.Assert;
import melvovio.task5.Viewer;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * This class implements a {@code KeyListener} for a {@code Viewer} window.
 * </p>
 */
public class
ControllerKeyboard implements KeyListener
{

  /**
   * The step added to or subtracted from a single coordinate for each key press; the fast step is
   * ten times the slow one.
   */
  private static final float   DELTA_POSITION_SLOW = 0.1f;
  private static final float   DELTA_POSITION_FAST = 1.0f;
  /**
   * The yaw or pitch change per key press, in the same units as the 90 and 180 yaw snaps below.
   */
  private static final float   DELTA_ATTITUDE      = 1.0f;

  /**
   * The zero yaw and pitch applied by ATTITUDE_RESET.
   */
  private static final Rotation3D ATTITUDE_NEUTRAL = new Rotation3D(0.0f, 0.0f);

  private final Viewer                      _viewer;
  private final PropertyManager             _propertyManager = PropertyManager.getInstance();
  /**
   * Filled by getPreset, one entry per binding. Nothing here removes or reloads an entry, so
   * property changes made after a preset's first use are not picked up.
   */
  private final Map<E_KeyBinding, State3D>  _viewPresets     = new HashMap<E_KeyBinding, State3D>();


  public
  ControllerKeyboard(final Viewer viewer)
  {
	Assert.nonnull(viewer);

	_viewer = viewer;
  }


  /**
   * Returns the view preset for the binding, loading it from the properties on first use.
   */
  private State3D
  getPreset(final E_KeyBinding keyBinding)
  {
	Assert.nonnull(keyBinding);

	State3D state = null;

	// On first use, the binding's secondary property name selects the stored state, which is
	// cached before it is returned.
	if (!_viewPresets.containsKey(keyBinding))
	{
	  final String propertyName = keyBinding.getPropertyNameSecondary();

	  state = _propertyManager.getPropertyState3D(propertyName);

	  _viewPresets.put(keyBinding, state);
	}
	else
	{
	  state = _viewPresets.get(keyBinding);
	  Assert.nonnull(state);
	}

	return state;
  }


  // -- Query --------------------------------------------------------------------------------------------------------------------

  public Viewer                getViewer()            {return _viewer;};


  // -- Operations ---------------------------------------------------------------------------------------------------------------


  @Override
  public void
  keyPressed(final KeyEvent event)
  {
	Assert.nonnull(event);

	// The binding depends on both values, so the same key pressed with and without a modifier can
	// map to different bindings.
	final int keycode    = event.getKeyCode();
	final int modifier   = event.getModifiers();

	// When the viewer's display-keycode state is on, each raw code and modifier mask is printed so
	// new bindings can be found.
	if (_viewer.getViewerProperties().getStateDisplayKeycode().getState() == true)
	  System.out.println("[viewer] keycode=" + keycode + " modifiers=" + event.getModifiers());

	// viewPosition and viewRotation are changed in place by the cases below, while the camera
	// locals keep the values from before any change.
	final Point3D viewPosition = _viewer.getViewPosition();
	final float   cameraX      = viewPosition.getX();
	final float   cameraY      = viewPosition.getY();
	final float   cameraZ      = viewPosition.getZ();
	final Rotation3D viewRotation = _viewer.getViewRotation();
	final float     cameraYaw    = viewRotation.getYaw();
	final float     cameraPitch  = viewRotation.getPitch();

	// Set only by the playback cases, so that the refresh after the switch is skipped for them.
	boolean suppressRefresh = false;

	// Unbound keys give null, which skips the switch but still reaches the final refresh.
	final E_KeyBinding keyBinding = E_KeyBinding.getKeyBinding(keycode, modifier);
	if (keyBinding != null)
	  switch(keyBinding)
	  {
		// Each position case moves one axis by one step, e.g. with cameraX 2.0,
		// POSITION_X_DECREMENT_SLOW gives 2.1 and POSITION_X_INCREMENT_SLOW gives 1.9.
		case POSITION_X_DECREMENT_SLOW:
		  viewPosition.setX(cameraX + DELTA_POSITION_SLOW);
		  break;
		case POSITION_X_INCREMENT_SLOW:
		  viewPosition.setX(cameraX - DELTA_POSITION_SLOW);
		  break;
		case POSITION_Y_DECREMENT_SLOW:
		  viewPosition.setY(cameraY + DELTA_POSITION_SLOW);
		  break;
		case POSITION_Y_INCREMENT_SLOW:
		  viewPosition.setY(cameraY - DELTA_POSITION_SLOW);
		  break;
		case POSITION_Z_DECREMENT_SLOW:
		  viewPosition.setZ(cameraZ + DELTA_POSITION_SLOW);
		  break;
		case POSITION_Z_INCREMENT_SLOW:
		  viewPosition.setZ(cameraZ - DELTA_POSITION_SLOW);
		  break;

		case POSITION_X_DECREMENT_FAST:
		  viewPosition.setX(cameraX + DELTA_POSITION_FAST);
		  break;
		case POSITION_X_INCREMENT_FAST:
		  viewPosition.setX(cameraX - DELTA_POSITION_FAST);
		  break;
		case POSITION_Y_DECREMENT_FAST:
		  viewPosition.setY(cameraY + DELTA_POSITION_FAST);
		  break;
		case POSITION_Y_INCREMENT_FAST:
		  viewPosition.setY(cameraY - DELTA_POSITION_FAST);
		  break;
		case POSITION_Z_DECREMENT_FAST:
		  viewPosition.setZ(cameraZ + DELTA_POSITION_FAST);
		  break;
		case POSITION_Z_INCREMENT_FAST:
		  viewPosition.setZ(cameraZ - DELTA_POSITION_FAST);
		  break;

		case ATTITUDE_RESET:
		  viewRotation.set(ATTITUDE_NEUTRAL);
		  break;
		case ATTITUDE_PITCH_DOWN:
		  viewRotation.setPitch(cameraPitch - DELTA_ATTITUDE);
		  break;
		case ATTITUDE_PITCH_UP:
		  viewRotation.setPitch(cameraPitch + DELTA_ATTITUDE);
		  break;
		case ATTITUDE_YAW_LEFT:
		  viewRotation.setYaw(cameraYaw + DELTA_ATTITUDE);
		  break;
		case ATTITUDE_YAW_RIGHT:
		  viewRotation.setYaw(cameraYaw - DELTA_ATTITUDE);
		  break;
		case ATTITUDE_YAW_SNAP_FORWARD:
		  viewRotation.setYaw(cameraYaw);
		  break;
		case ATTITUDE_YAW_SNAP_BACKWARD:
		  // Snaps are relative to the current yaw and are not wrapped: from yaw 30, backward gives
		  // 210, left 120 and right -60.
		  viewRotation.setYaw(cameraYaw + 180.0f);
		  break;
		case ATTITUDE_YAW_SNAP_LEFT:
		  viewRotation.setYaw(cameraYaw + 90.0f);
		  break;
		case ATTITUDE_YAW_SNAP_RIGHT:
		  viewRotation.setYaw(cameraYaw - 90.0f);
		  break;

		case VIEW_FROM_TOP:
		case VIEW_FROM_CENTER:
		case VIEW_FROM_BOTTOM:
		case VIEW_FROM_ABOVE_NORTH:
		case VIEW_FROM_ABOVE_NORTHEAST:
		case VIEW_FROM_ABOVE_EAST:
		case VIEW_FROM_ABOVE_SOUTHEAST:
		case VIEW_FROM_ABOVE_SOUTH:
		case VIEW_FROM_ABOVE_SOUTHWEST:
		case VIEW_FROM_ABOVE_WEST:
		case VIEW_FROM_ABOVE_NORTHWEST:
		case VIEW_FROM_LEVEL_NORTH:
		case VIEW_FROM_LEVEL_NORTHEAST:
		case VIEW_FROM_LEVEL_EAST:
		case VIEW_FROM_LEVEL_SOUTHEAST:
		case VIEW_FROM_LEVEL_SOUTH:
		case VIEW_FROM_LEVEL_SOUTHWEST:
		case VIEW_FROM_LEVEL_WEST:
		case VIEW_FROM_LEVEL_NORTHWEST:
		case VIEW_FROM_INITIAL:
		case VIEW_FROM_USER1:
		case VIEW_FROM_USER2:
		case VIEW_FROM_USER3:
		case VIEW_FROM_USER4:
		  {
			// Position and attitude are both taken from the same preset state, so a preset
			// replaces the whole camera pose.
			final State3D state = getPreset(keyBinding);

			viewPosition.set(state.getPosition());
			viewRotation.set(state.getAttitude());

			_viewer.refresh();
		  }
		  break;

		// Prints position x, y, z followed by yaw and pitch, in the same order the presets hold
		// them.
		case CAMERA_SHOW_STATE:
		  System.out.println("[viewer] camera state: " + viewPosition.getX() +
							 " " + viewPosition.getY() +
							 " " + viewPosition.getZ() +
							 " " + viewRotation.getYaw()   +
							 " " + viewRotation.getPitch());
		  break;

		case PLAYBACK_PAUSE:
		  // The single pause key toggles, using isPaused to choose between play and pause.
		  suppressRefresh = true;
		  if (_viewer.isPaused())
			_viewer.syncPlay();
		  else
			_viewer.syncPause();
		  break;
		case PLAYBACK_REWIND:
		  suppressRefresh = true;
		  _viewer.syncBackward();
		  break;
		case PLAYBACK_FORWARD:
		  suppressRefresh = true;
		  _viewer.syncForward();
		  break;
		case PLAYBACK_RESTART:
		  suppressRefresh = true;
		  _viewer.syncRestart();
		  break;
		case PLAYBACK_SPEED_DECREASE:
		  suppressRefresh = true;
		  _viewer.syncDecreaseSpeed();
		  break;
		case PLAYBACK_SPEED_INCREASE:
		  suppressRefresh = true;
		  _viewer.syncIncreaseSpeed();
		  break;
		case TRACK_TOGGLE:
		  // Flips track visibility; the final refresh then redraws with the new setting.
		  _viewer.setTrackVisible(!_viewer.isTrackVisible());
		  break;

		case EXIT_APPLICATION:
		  System.out.println("[viewer] user exited");
		  // Ends the JVM with status 0, so nothing after this line runs.
		  System.exit(0);
          break;
	  }

	// Reached for movement, attitude, preset, show-state, track and unbound keys.
	if (!suppressRefresh)
	  _viewer.refresh();

  }


  @Override
  public void	keyReleased(final KeyEvent event) {}


  @Override
  public void	keyTyped(final KeyEvent event) {}

}

/* end-of-ControllerKeyboard.java */
