/*
 * Turns mouse drags and wheel turns into camera rotation and movement on a viewer. Three inner
 * listener classes share the enclosing instance's viewer and its last known pointer position.
 * Press and move events record that position. Each drag measures its change from the stored
 * position, applies the change to the camera, stores the new point and refreshes. Callers register
 * the listeners obtained from the getters, and a drag's first delta is only meaningful once a
 * press or move has set the stored position.
 */
package melvovio.controller;

import com.jogamp.newt.Window;
import com.jogamp.opengl.GLAutoDrawable;
import com.jogamp.opengl.GLProfile;

import melvovio.datatype.Point3D;
import melvovio.datatype.Rotation3D;
import melvovio.support.Assert;
import melvovio.task5.Viewer;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.SwingUtilities;

/**
 * This class implements a {@code MouseListener} for a {@code Viewer} window.
 */
public class
ControllerMouse
{
  /**
   * Only mousePressed does anything, storing the press point so that the first drag delta starts
   * where the button went down.
   */
  public class
  SubcontrollerBase implements MouseListener
  {
	@Override
	public void	mouseClicked(final MouseEvent event) {}

	@Override
	public void	mouseEntered(final MouseEvent event) {}

	@Override
	public void	mouseExited(final MouseEvent event) {}

	@Override
	public void	mousePressed(MouseEvent event)
	{
	  Assert.nonnull(event);

	  _mouseXPrev  = event.getX();
	  _mouseYPrev  = event.getY();
	}

	@Override
	public void	mouseReleased(final MouseEvent event) {}
  }

  public class
  SubcontrollerMotion implements MouseMotionListener
  {
	@Override
	public void	mouseDragged(final MouseEvent event)
	{
	  Assert.nonnull(event);

      final int x = event.getX();
      final int y = event.getY();

      int width  = 0;
      int height = 0;

      // The surface size scales pixel motion into fractions of the window. Sources are checked as
      // NEWT window, then GL drawable, then AWT component, and any other source throws.
      final Object source = event.getSource();

      if (source instanceof Window)
      {
        final Window window = (Window) source;

        width  = window.getSurfaceWidth();
        height = window.getSurfaceHeight();
      }
      else
      if (source instanceof GLAutoDrawable)
      {
        final GLAutoDrawable drawable = (GLAutoDrawable) source;

        width  = drawable.getSurfaceWidth();
        height = drawable.getSurfaceHeight();
      }
      else
      if (GLProfile.isAWTAvailable() && (source instanceof Component))
      {
        final Component component = (Component) source;

        width  = component.getWidth();
        height = component.getHeight();
      }
      else
        throw new RuntimeException("event source neither window nor component: " + source);

      // A left drag rotates the camera, and dragging across the full width adds 360 to yaw: with
      // width 800, moving x from 100 to 300 gives 360*200/800 = 90. Dragging upward (y falling)
      // raises pitch.
      if (SwingUtilities.isLeftMouseButton(event))
      {
      	final float thetaY = 360.0f * ((float) (_mouseYPrev - y) / (float) height);
        final float thetaX = 360.0f * ((float) (x - _mouseXPrev) / (float) width );

        final Rotation3D viewRotation = _viewer.getViewRotation();

        viewRotation.setYaw  (viewRotation.getYaw()   + thetaX);
        viewRotation.setPitch(viewRotation.getPitch() + thetaY);
      }
      else if (SwingUtilities.isRightMouseButton(event))
      {
        // A right drag pans the camera: the full width moves X by 20 units and the full height
        // moves Z by 30. With height 600, dragging up 60 pixels gives dz 3, so Z drops by 3.
        final float dx = 20.0f * ((float) (x - _mouseXPrev) / (float) width);
        final float dz = 30.0f * ((float) (_mouseYPrev - y) / (float) height);

        final Point3D viewPosition = _viewer.getViewPosition();

        viewPosition.setX(viewPosition.getX() + dx);
        viewPosition.setZ(viewPosition.getZ() - dz);
      }

      // Storing the current point makes each drag event apply only the motion since the previous
      // event.
      _mouseXPrev = x;
      _mouseYPrev = y;

      _viewer.refresh();
	}

	@Override
	public void	mouseMoved(final MouseEvent event)
	{
	  Assert.nonnull(event);

	  _mouseXPrev  = event.getX();
	  _mouseYPrev  = event.getY();
	}
  }

  public class
  SubcontrollerWheel implements MouseWheelListener
  {
	@Override
	public void	mouseWheelMoved(final MouseWheelEvent event)
	{
	  // Each wheel notch puts -2 on Z in the delta, with the sign following the rotation, so three
	  // notches give -6 and minus one notch gives +2.
	  final int mouseStep = event.getWheelRotation();
	  final float mouseDistance = 2 * mouseStep;
	  final Point3D position = _viewer.getViewPosition();
	  final Point3D delta = new Point3D();
	  delta.setZ(-mouseDistance);
	  position.add(delta);
	  _viewer.refresh();
	}
  }

  // -- Instance Fields ----------------------------------------------------------------------------------------------------------

  private final SubcontrollerBase   _subcontrollerBase   = new SubcontrollerBase();
  /**
   * These listeners are created once per controller, so the getters always hand back the same
   * instances.
   */
  private final SubcontrollerMotion _subcontrollerMotion = new SubcontrollerMotion();
  private final SubcontrollerWheel  _subcontrollerWheel  = new SubcontrollerWheel();

  private final Viewer              _viewer;

  /**
   * Last known mouse position, used to compute drag deltas.
   */
  private int    _mouseXPrev;
  private int    _mouseYPrev;


  // -- Creation -----------------------------------------------------------------------------------------------------------------

  public
  ControllerMouse(final Viewer viewer)
  {
	Assert.nonnull(viewer);

	_viewer = viewer;
  }


  // -- Query --------------------------------------------------------------------------------------------------------------------

  public SubcontrollerBase
  getSubcontrollerBase()
  {
    return _subcontrollerBase;
  }


  public SubcontrollerMotion
  getSubcontrollerMotion()
  {
    return _subcontrollerMotion;
  }


  public SubcontrollerWheel
  getSubcontrollerWheel()
  {
    return _subcontrollerWheel;
  }


  public Viewer              getViewer()            {return _viewer;};

}

/* end-of-ControllerMouse.java */
