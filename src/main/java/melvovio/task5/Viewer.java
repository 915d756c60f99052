/*
 * Opens a window holding an OpenGL canvas and draws a ground square with a grid, a square course
 * outline, three labelled axes and six fixed agents, seen from a view point read from the
 * "view.initial" property. The constructor picks one of two modes. In recording mode, callers push
 * agent events through the do... methods; each event is written as a text line to a track file and
 * loaded into its agent at the current time index. In playback mode, a TrackLoader is given the
 * input file and a timer task keeps calling updateAgents, which steps every agent and repaints.
 * The GL callbacks do the drawing: init compiles display lists and agent geometry once, reshape
 * sets the projection, and display replays the lists that ViewerProperties enables and then
 * updates the agents still alive. The time index, pause flag, largest agent time index and
 * last-state flag are shared by the timer thread and the sync... controls.
 */
package melvovio.task5;

import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GLAutoDrawable;
import com.jogamp.opengl.GLCapabilities;
import com.jogamp.opengl.GLEventListener;
import com.jogamp.opengl.GLProfile;
import com.jogamp.opengl.awt.GLCanvas;
import com.jogamp.opengl.awt.GLJPanel;
import com.jogamp.opengl.util.awt.TextRenderer;

import melvovio.controller.ControllerKeyboard;
import melvovio.controller.ControllerMouse;
import melvovio.controller.PropertyManager;
import melvovio.controller.State3D;
import melvovio.datatype.Color;
import melvovio.datatype.Point3D;
import melvovio.datatype.Rotation3D;
import melvovio.support.Assert;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**

This class handles the main functionality of the Viewer.

**/

public class Viewer
    extends JPanel
    implements GLEventListener
{
    //-----------------------------------------------------------------------------------------------------------------
    // constants
    //-----------------------------------------------------------------------------------------------------------------

    private static final float         SCALE      = 10f;

    /**
     * Shared rotation that createViewer locks each time a Viewer is built.
     */
    private static final Rotation3D    ORIGIN         = new Rotation3D();
    private static final DecimalFormat FORMAT_POSITION = new DecimalFormat("0.00");
    private static final DecimalFormat FORMAT_ATTITUDE = new DecimalFormat("0.0");
    /**
     * Milliseconds added to or taken from the playback timer period per speed step; from a period
     * of 100, one slower step gives 135 and one faster step gives 65.
     */
    private static final int           DELTA_SPEED    = 35;

    //-----------------------------------------------------------------------------------------------------------------
    // instance variables
    //-----------------------------------------------------------------------------------------------------------------

    private final boolean            _isPlaybackMode;         // allowed values: [true, false]
    /**
     * Drives playback ticks. A cancelled java.util.Timer cannot schedule again, so each speed
     * change cancels this one and assigns a fresh Timer in its place.
     */
    private       Timer              _timer                       = new Timer();
    /**
     * Holds the agents by id; every agent lookup and every loop over agents in this class goes
     * through it.
     */
    private final AgentManager       _agentManager                = new AgentManager(this);
    private final String             _followID                    = null;
    /**
     * Set only by the playback constructor; it stays null in a recording viewer, as the getter
     * notes.
     */
    private final TrackLoader        _trackLoader;
    /**
     * Source of the initial view state read in createViewer.
     */
    private final PropertyManager _propertyManager             = PropertyManager.getInstance();
    /**
     * Holds the toggles that display checks each frame to decide whether to draw the base, grid
     * and axis lists.
     */
    private final ViewerProperties   _viewerProperties            = new ViewerProperties(this);
    /**
     * Recording sink, opened by the recording constructor and null in playback. Event lines are
     * buffered and reach disk on the flush in doAdvanceEventClock; only the header is flushed at
     * once.
     */
    private final BufferedWriter     _outfile;
    /**
     * Made first in both constructors because createViewer adds it to the frame and init attaches
     * the input listeners to it.
     */
    private final GLCanvas           _canvas;
    /**
     * Returned by getViewOrigin; this class itself does not modify it after construction.
     */
    private final Point3D            _viewOrigin                  = new Point3D();

    /**
     * Camera translation read by display every frame. createViewer fills it from the initial view
     * state, and getViewPosition hands out this same object.
     */
    private       Point3D            _viewPosition;
    /**
     * Camera yaw and pitch used by display; roll is not applied there. getViewRotation hands out
     * this same object.
     */
    private       Rotation3D         _viewRotation;
    /**
     * Display-list names for the scene pieces, assigned by glGenLists during init; all hold 0
     * until init has run.
     */
    private       int                _indexBase                   = 0;
    private       int                _indexGrid                   = 0;
    private       int                _indexCourse                 = 0;
    private       int                _indexAxisX                  = 0;
    private       int                _indexAxisY                  = 0;
    private       int                _indexAxisZ                  = 0;
    /**
     * In recording, the tick that incoming events are stored under, raised by doAdvanceEventClock.
     * In playback, the next step updateAgents will load; the timer and the sync controls move it,
     * and syncBackward never takes it below 0.
     */
    private       int                _timeIndex                   = 0;
    /**
     * Milliseconds: the sleep per recorded clock tick in recording, or the timer period in
     * playback.
     */
    private       int                _eventDelay;
    /**
     * While true the timer keeps firing but each tick does nothing; only the sync controls change
     * it.
     */
    private       boolean            _isPaused                    = false;
    /**
     * Starts at the first time index, so a step forward before any update stays there; the
     * first larger agent maximum seen replaces it.
     */
    private       int                _timeIndexMax                = 0;
    /**
     * Raised around the manual steps in syncForward and syncBackward so updateAgents shows the
     * chosen index without moving past it.
     */
    private       boolean            _suppressAdvanceTimeIndex    = false;
    /**
     * Set once the last step is shown, so playback holds there until a manual step or a restart.
     */
    private       boolean            _isLastStateShown            = false;

    /**
     * Starts true and is only stored and returned by the accessor pair below.
     */
    private boolean _isTrackVisible = true;

    //-----------------------------------------------------------------------------------------------------------------
    // nested classes
    //-----------------------------------------------------------------------------------------------------------------

    //-----------------------------------------------------------------------------------------------------------------
    /*

    This class services the track tape during a demonstration

    */
    //-----------------------------------------------------------------------------------------------------------------

    private class TrackServicer
        extends TimerTask
    {
        /**
         * Runs on the Timer's own background thread once per period. A paused viewer skips the
         * step, so time stands still until play resumes or a manual step is made.
         */
        public void run ()
        {
            if (_isPaused  == false) {
                updateAgents();
            }
        }
    }

    //-----------------------------------------------------------------------------------------------------------------
    // constructors
    //-----------------------------------------------------------------------------------------------------------------

    //-----------------------------------------------------------------------------------------------------------------
    /*

    This constructor creates a viewer that renders incoming scripted events

    @param    outputFilespec        [non-null-empty]
    @param    eventDelay        [non-negative]

        */
    //-----------------------------------------------------------------------------------------------------------------

    public Viewer (final String outputFilespec,
                   final int    eventDelay)
    {
        // Both checks run before the file is opened, so a bad argument fails before any file or
        // window exists.
        Assert.nonnullempty(outputFilespec);
        Assert.nonnegative(eventDelay);

        this._canvas = generateCanvas();

        // instantiate fields
        _isPlaybackMode = false;
        // In recording mode this is the sleep in doAdvanceEventClock, not a timer period, because
        // no timer is scheduled here.
        _eventDelay     = eventDelay;
        _trackLoader    = null;

        // open output file
        try {
            // FileWriter with a plain path replaces any existing file at that path.
            _outfile = new BufferedWriter(new FileWriter(outputFilespec));
            // The header line starts with a semicolon and is followed by two blank lines before
            // the first event line.
            _outfile.write("; track generated " + new Date() + " by " + System.getProperty("user.name"));
            _outfile.newLine();
            _outfile.newLine();
            // Flushed now so the header is on disk even if no clock tick ever flushes later
            // events.
            _outfile.flush();
        } catch (final IOException exception) {
            // An unwritable path ends construction with an unchecked exception before createViewer
            // runs, so no window opens for a recording that cannot be saved.
            throw new RuntimeException("cannot write track [" + outputFilespec + "]: " + exception);
        }

        // Agents must exist before createViewer attaches the GL listener, because init builds
        // geometry only for the agents present when it runs.
        configureTask();

        // render viewer
        createViewer();
    }

    //-----------------------------------------------------------------------------------------------------------------
    /*

    This constructor creates a viewer that renders a track playback

    @param    inputFilespec        [non-null-empty]
    @param    startupDelay        [non-negative]
    @param    eventDelay        [non-negative]

 */
    //-----------------------------------------------------------------------------------------------------------------

    public Viewer (final String inputFilespec,
                   final int    startupDelay,
                   final int    eventDelay)
    {
        Assert.nonnullempty(inputFilespec);
        // Both delays are checked together, before any field is set.
        Assert.nonnegative(startupDelay, eventDelay);

        this._canvas = generateCanvas();

        // instantiate fields
        _isPlaybackMode = true;
        // Agents are registered before the window opens, for the same reason as in the recording
        // constructor.
        configureTask();

        // render viewer
        createViewer();

        // instantiate fields
        _eventDelay  = eventDelay;
        // Playback writes nothing, so this viewer has no output file.
        _outfile     = null;
        _trackLoader = new TrackLoader(inputFilespec, this);

        // The first tick waits startupDelay milliseconds and later ticks follow every _eventDelay
        // milliseconds; each tick runs TrackServicer on the timer thread.
        _timer.schedule(new TrackServicer(), startupDelay, _eventDelay);
    }

    //-----------------------------------------------------------------------------------------------------------------
    // implementing GLEventListener methods
    //-----------------------------------------------------------------------------------------------------------------

    //-----------------------------------------------------------------------------------------------------------------
    /*

    This method initializes the rendering environment for an OpenGL context

    @param    drawable    [non-null]

 */
    //-----------------------------------------------------------------------------------------------------------------

    public void init (final GLAutoDrawable drawable)
    {
        Assert.nonnull(drawable);

        System.out.println("[viewer] initialize " + drawable);

        // GL2 gives the fixed-function calls used throughout: display lists, lights, materials and
        // immediate-mode drawing.
        final GL2 gl = drawable.getGL().getGL2();
        // Logs the chosen capabilities and driver strings to standard output for diagnosis.
        System.out.println("[viewer] GL_CAPABILITIES: " + drawable.getChosenGLCapabilities());
        System.out.println("[viewer] GL_PACKAGE:      " + gl.getClass().getName());
        System.out.println("[viewer] GL_VENDOR:       " + gl.glGetString(gl.GL_VENDOR));
        System.out.println("[viewer] GL_RENDERER:     " + gl.glGetString(gl.GL_RENDERER));
        System.out.println("[viewer] GL_VERSION:      " + gl.glGetString(gl.GL_VERSION));

        // Global GL state and lights are set first, then the display lists are compiled; display
        // later calls the list names these builders store.
        buildLighting(gl);

        buildBase(gl);

        buildCourse(gl);

        buildAxes(gl);

        // build agent geometries
        final Collection<Agent> agents = _agentManager.getAgents();
        // Agent geometry is built here once, so an agent added to the manager after init gets no
        // geometry from this loop.
        for (final Agent agent : agents) {
            agent.build(gl);
        }

        // attach listeners
        final ControllerMouse    listenerMouse    = new ControllerMouse(this);
        final ControllerKeyboard listenerKeyboard = new ControllerKeyboard(this);
        // Listeners go on the canvas, which receives the mouse and key events, rather than on this
        // panel.
        _canvas.addMouseListener(listenerMouse.getSubcontrollerBase());
        _canvas.addMouseMotionListener(listenerMouse.getSubcontrollerMotion());
        _canvas.addMouseWheelListener(listenerMouse.getSubcontrollerWheel());
        _canvas.addKeyListener(listenerKeyboard);
    }

    //-----------------------------------------------------------------------------------------------------------------
    /*

    This method renders the a viewer state

    @param    drawable    [non-null]

 */
    //-----------------------------------------------------------------------------------------------------------------

    public void display (final GLAutoDrawable drawable)
    {
        Assert.nonnull(drawable);

        final GL2 gl = drawable.getGL().getGL2();
        // Clear-colour components are given as 0 to 255 hex values and scaled into the 0 to 1
        // range OpenGL takes; alpha is 0.
        float r = 0xA5 / 255.0f;
        float g = 0xC0 / 255.0f;
        float b = 0xF8 / 255.0f;
        gl.glClearColor(r, g, b, 0.0f);
        // A translucent GLJPanel that keeps its colour buffer gets only its depth cleared, so what
        // is underneath stays visible. A GLCanvas, as built here, always takes the else branch and
        // gets a full clear.
        if (GLProfile.isAWTAvailable () && drawable instanceof GLJPanel
                && !((GLJPanel) drawable).isOpaque()
                && ((GLJPanel) drawable).shouldPreserveColorBufferIfTranslucent()) {
            gl.glClear(gl.GL_DEPTH_BUFFER_BIT);
        } else {
            gl.glClear(gl.GL_COLOR_BUFFER_BIT | gl.GL_DEPTH_BUFFER_BIT);
        }

        // Saves the modelview that reshape set up, so the camera transforms below apply to this
        // frame only; glPopMatrix at the end restores it.
        gl.glPushMatrix();

        float x;
        float y;
        float z;
        float yaw;
        float pitch;

        if (_followID != null) {
            System.out.println("_viewPosition=" + _viewPosition);
        }

        x     = _viewPosition.getX();
        y     = _viewPosition.getY();
        z     = _viewPosition.getZ();
        // Yaw is negated here while pitch is not, so the world turns opposite to the stored yaw.
        yaw   = -_viewRotation.getYaw();
        pitch = _viewRotation.getPitch();

        // The translate comes first in the call order, which under OpenGL matrix stacking means
        // each vertex is turned by yaw, then by pitch, and only then shifted by the view position.
        gl.glTranslatef(x, y, z);
        gl.glRotatef(pitch, 1f, 0f, 0f);
        gl.glRotatef(yaw, 0f, 1f, 0f);

        // Each optional list is drawn only while its toggle is on.
        if (_viewerProperties.getStateDisplayBase().getState() == true) {
            gl.glCallList(_indexBase);
        }
        if (_viewerProperties.getStateDisplayGrid().getState() == true) {
            gl.glCallList(_indexGrid);
        }
        if (_viewerProperties.getStateAxisX().getState() == true) {
            gl.glCallList(_indexAxisX);
        }
        if (_viewerProperties.getStateAxisY().getState() == true) {
            gl.glCallList(_indexAxisY);
        }
        if (_viewerProperties.getStateAxisZ().getState() == true) {
            gl.glCallList(_indexAxisZ);
        }

        // The course outline has no toggle and is drawn every frame.
        gl.glCallList(_indexCourse);

        final Collection<Agent> agents = _agentManager.getAgents();
        for (final Agent agent : agents) {
            // Only ALIVE agents are updated and drawn; a decommissioned agent stays in the manager
            // but drops out of the scene.
            if (agent.getDisposition() == Agent.E_Disposition.ALIVE) {
                agent.update(gl);
            }
        }

        gl.glPopMatrix();
    }

    //-----------------------------------------------------------------------------------------------------------------
    /*

    This method handles a change in bounds of a graphics canvas

    @param    drawable    [non-null]

 */
    //-----------------------------------------------------------------------------------------------------------------

    public void reshape (final GLAutoDrawable drawable,
                         final int            x,
                         final int            y,
                         final int            width,
                         final int            height)
    {
        Assert.nonnull(drawable);
        Assert.nonnegative(x, y);
        // Width must be positive because it is the divisor in the aspect ratio below.
        Assert.positive(width, height);

        final GL2 gl = drawable.getGL().getGL2();

        // Height over width gives the frustum's vertical half extent for a horizontal half extent
        // of 1; a 1024 by 768 canvas gives 0.75.
        final float h = (float)height / width;

        gl.glMatrixMode(gl.GL_PROJECTION);
        gl.glLoadIdentity();
        // Near plane 5, far plane 150. With the 60-unit shift below, scene points from 55 units
        // toward the eye to 90 units beyond the origin fall inside the depth range, before display
        // applies the view translation.
        gl.glFrustum(-1.0f, 1.0f, -h, h, 5.0f, 150.0f);
        gl.glMatrixMode(gl.GL_MODELVIEW);
        gl.glLoadIdentity();
        // Places the scene 60 units in front of the eye; the push and pop in display keep this
        // base transform for every frame.
        gl.glTranslatef(0.0f, 0.0f, -60.0f);
    }

    //-----------------------------------------------------------------------------------------------------------------
    /*

    This method disposes of resources used by a graphics canvas

    @param    drawable    [non-null]

 */
    //-----------------------------------------------------------------------------------------------------------------

    public void dispose (final GLAutoDrawable drawable)
    {
        Assert.nonnull(drawable);

        System.out.println("[viewer] dispose");
    }

    //-----------------------------------------------------------------------------------------------------------------
    // accessing methods
    //-----------------------------------------------------------------------------------------------------------------

    //-----------------------------------------------------------------------------------------------------------------
    /*

    This method returns the value of an agent management service of this viewer

    @return        [non-null]

 */
    //-----------------------------------------------------------------------------------------------------------------

    public AgentManager getAgentManager ()
    {
        return _agentManager;
    }

    //-----------------------------------------------------------------------------------------------------------------
    /*

    This method returns the event screening delay of this viewer

    @return        [non-negative]

 */
    //-----------------------------------------------------------------------------------------------------------------

    public int getEventDelay ()
    {
        // In playback this value reflects the speed changes made by the sync controls.
        return _eventDelay;
    }

    //-----------------------------------------------------------------------------------------------------------------
    /*

    This method returns the value of a track loading service of this viewer

    @return        (null when recording)

 */
    //-----------------------------------------------------------------------------------------------------------------

    public TrackLoader getTrackLoader ()
    {
        return _trackLoader;
    }

    //-----------------------------------------------------------------------------------------------------------------
    /*

    This method returns the matrix of visibility variables for viewer features

    @return        [non-null]

 */
    //-----------------------------------------------------------------------------------------------------------------

    public ViewerProperties getViewerProperties ()
    {
        return _viewerProperties;
    }

    //-----------------------------------------------------------------------------------------------------------------
    /*

    This method returns the value of the point of convergence of a viewer point of view

    @return        [non-null]

 */
    //-----------------------------------------------------------------------------------------------------------------

    public Point3D getViewOrigin ()
    {
        // Returns the field itself, not a copy.
        return _viewOrigin;
    }

    //-----------------------------------------------------------------------------------------------------------------
    /*

    This method returns a position of a viewer point of view

    @return        [non-null]

 */
    //-----------------------------------------------------------------------------------------------------------------

    public Point3D getViewPosition ()
    {
        // Returns the field itself, so any change made through it shows on the next display.
        return _viewPosition;
    }

    //-----------------------------------------------------------------------------------------------------------------
    /*

    This method returns an attitude of a viewer point of view

    @return        [non-null]

 */
    //-----------------------------------------------------------------------------------------------------------------

    public Rotation3D getViewRotation ()
    {
        // Returns the field itself, so any change made through it shows on the next display.
        return _viewRotation;
    }

    //-----------------------------------------------------------------------------------------------------------------
    /*

    This method returns the pause status of this viewer

    @return        [true, false]

 */
    //-----------------------------------------------------------------------------------------------------------------

    public boolean isPaused ()
    {
        return _isPaused;
    }

    //-----------------------------------------------------------------------------------------------------------------
    /*

    This method returns the track visibility status of this viewer

    @return        [true, false]

 */
    //-----------------------------------------------------------------------------------------------------------------

    public boolean isTrackVisible ()
    {
        return _isTrackVisible;
    }

    //-----------------------------------------------------------------------------------------------------------------
    // mutating methods
    //-----------------------------------------------------------------------------------------------------------------

    //-----------------------------------------------------------------------------------------------------------------
    /*

    This method updates the track visibility status of this viewer

    @param    state        [true, false]

 */
    //-----------------------------------------------------------------------------------------------------------------

    public void setTrackVisible (final boolean state)
    {
        _isTrackVisible = state;
    }

    //-----------------------------------------------------------------------------------------------------------------
    // other methods
    //-----------------------------------------------------------------------------------------------------------------

    //-----------------------------------------------------------------------------------------------------------------
    /*

    This method refreshes the display of this viewer

 */
    //-----------------------------------------------------------------------------------------------------------------

    public void refresh ()
    {
        // Renders the canvas through display; updateAgents and doAdvanceEventClock call this after
        // each step.
        _canvas.display();
    }

    //-----------------------------------------------------------------------------------------------------------------
    /*

    This method handles an agent addition

    @param    id        [non-null, non-null-empty]
    @param    x        (no constraint)
    @param    y        (no constraint)
    @param    z        (no constraint)
    @param    yaw        (no constraint)
    @param    pitch    (no constraint)
    @param    roll    (no constraint)

 */
    //-----------------------------------------------------------------------------------------------------------------

    public void doAddEvent (final String id,
                            double x,
                            double y,
                            double z,
                            double yaw,
                            double pitch,
                            double roll)
    {
        // Events that come through this overload are marked C in the track file.
        doAddEvent(id, x, y, z, yaw, pitch, roll, true);
    }

    //-----------------------------------------------------------------------------------------------------------------
    /*

    This method handles an agent addition

    @param    id            [non-null, non-null-empty]
    @param    x            (no constraint)
    @param    y            (no constraint)
    @param    z            (no constraint)
    @param    yaw            (no constraint)
    @param    pitch        (no constraint)
    @param    roll        (no constraint)
    @param    updateViewer    [true, false]

 */
    //-----------------------------------------------------------------------------------------------------------------

    public void doAddEvent (final String  id,
                            double        x,
                            double        y,
                            double        z,
                            double        yaw,
                            double        pitch,
                            double        roll,
                            final boolean updateViewer)
    {
        Assert.nonnullempty(id);

        // Incoming coordinates are scaled by 20/1000 and x is mirrored; an event at (500, 250,
        // -100) becomes about (-10, 5.1, -2) once the 0.1 lift below is added. The factor is a
        // float widened to double, so results are near, not exact, multiples of 0.02.
        final double multiplier = 20.0f / 1000.0f;
        x *= -multiplier;
        y *= multiplier;
        z *= multiplier;

        // Lifts every agent by 0.1 units, the height at which the course and the X and Z axes are
        // drawn.
        y += 0.1;

        // Both angles change sign; roll is kept as given.
        yaw   = -yaw;
        pitch = -pitch;

        // save to data file
        try {
            // Writes one line per event: the id, C or K, then x y z yaw pitch roll. The file
            // therefore holds the values after scaling and sign changes, not the raw input.
            _outfile.write(id);
            // The flag chooses only this letter; the state below is loaded the same way in both
            // cases.
            if (updateViewer == true) {
                _outfile.write(" C");
            } else {
                _outfile.write(" K");
            }
            _outfile.write(" " + x);
            _outfile.write(" " + y);
            _outfile.write(" " + z);
            _outfile.write(" " + yaw);
            _outfile.write(" " + pitch);
            _outfile.write(" " + roll);
            _outfile.newLine();

            // Loaded at the current tick. Nothing repaints here, so the new state appears on the
            // next refresh.
            final Point3D    position = new Point3D(x, y, z);
            final Rotation3D attitude = new Rotation3D(yaw, pitch, roll);
            updateState(_timeIndex, id, position, attitude);
        } catch (final Exception exception) {
            System.err.println("[viewer] invalid event: " + exception);
            exception.printStackTrace();
            System.exit(-1);
        }
    }

    //-----------------------------------------------------------------------------------------------------------------
    /*

    This method advances the event clock tick

 */
    //-----------------------------------------------------------------------------------------------------------------

    public void doAdvanceEventClock ()
    {
        // record to data file
        try {
            // The blank line closes the current tick's block of event lines, and the flush pushes
            // the whole block to disk.
            _outfile.newLine();
            _outfile.flush();
        } catch (final IOException exception) {
            System.err.println("[viewer] invalid event: " + exception);
            exception.printStackTrace();
            System.exit(-1);
        }

        // The wait comes before the repaint, so the states of the tick just recorded appear only
        // after _eventDelay milliseconds.
        doDelay(_eventDelay);

        // Events that arrive after this point are stored under the next index.
        ++_timeIndex;
        refresh();
    }

    //-----------------------------------------------------------------------------------------------------------------
    /*

    This method handles the agent decommissioning

    @param    id        [non-null-empty]

 */
    //-----------------------------------------------------------------------------------------------------------------

    public void doDecommissionAgent (final String id)
    {
        // The agent is marked, not removed, so display skips it from the next frame on; nothing
        // repaints here.
        final Agent agent = _agentManager.getAgent(id);
        agent.setDisposition(Agent.E_Disposition.DECOMMISSIONED);

        // save to output file
        try {
            // Writes a D record, which, like other event lines, reaches disk on the next
            // clock-tick flush.
            _outfile.write(id + " D");
            _outfile.newLine();
        } catch (final IOException exception) {
            System.err.println("[viewer] invalid event: " + exception);
            exception.printStackTrace();
            System.exit(-1);
        }
    }

    //-----------------------------------------------------------------------------------------------------------------
    /*

    This method resets an agent highlight

    @param    id        [non-null-empty]

 */
    //-----------------------------------------------------------------------------------------------------------------

    public void doDehighlightAgent (final String id)
    {
        final Agent agent = _agentManager.getAgent(id);
        agent.dehighlight();

        // save to output file
        try {
            // A lowercase h marks a dehighlight; doHighlightAgent writes an uppercase H.
            _outfile.write(id + " h");
            _outfile.newLine();
        } catch (final IOException exception) {
            System.err.println("[viewer] invalid event: " + exception);
            exception.printStackTrace();
            System.exit(-1);
        }
    }

    //-----------------------------------------------------------------------------------------------------------------
    /*

    This method conditionally delays a playback demonstration

    @param    milliseconds    [non-negative]

 */
    //-----------------------------------------------------------------------------------------------------------------

    public void doDelay (final int milliseconds)
    {
        Assert.nonnegative(milliseconds);

        try {
            // A zero delay skips the sleep call.
            if (milliseconds > 0) {
                Thread.sleep(milliseconds);
            }
        } catch (final InterruptedException exception) {
            // An interrupt ends the process with status -1.
            exception.printStackTrace();
            System.exit(-1);
        }
    }

    //-----------------------------------------------------------------------------------------------------------------
    /*

    This method handles the agent highlighting

    @param    id        [non-null-empty]

 */
    //-----------------------------------------------------------------------------------------------------------------

    public void doHighlightAgent (final String id)
    {
        final Agent agent = _agentManager.getAgent(id);
        // Changes only the agent's highlight; the next refresh shows it.
        agent.highlight();

        // record to data file
        try {
            _outfile.write(id + " H");
            _outfile.newLine();
        } catch (final IOException exception) {
            System.err.println("[viewer] invalid event: " + exception);
            exception.printStackTrace();
            System.exit(-1);
        }
    }

    //-----------------------------------------------------------------------------------------------------------------
    /*

    This method set the current time index

    @param    timeIndex    [non-negative]

 */
    //-----------------------------------------------------------------------------------------------------------------

    public void setTimeIndex (final int timeIndex)
    {
        // Moves every agent to the given index without repainting and without touching the pause
        // or last-state flags; the next refresh or updateAgents call shows the result.
        Assert.nonnegative(timeIndex);

        _timeIndex = timeIndex;
        final Collection<Agent> agents = _agentManager.getAgents();
        for (final Agent agent : agents) {
            agent.advanceState(timeIndex);
        }
    }

    //-----------------------------------------------------------------------------------------------------------------
    /*

    This method pauses the playback and steps it back one time index

 */
    //-----------------------------------------------------------------------------------------------------------------

    public void syncBackward ()
    {
        // Does nothing in recording mode, as is true of every sync method.
        if (_isPlaybackMode == true) {
            _isPaused               = true;
            _suppressAdvanceTimeIndex = true;
            // Example: from index 0 the decrement gives -1, which is clamped back to 0.
            --_timeIndex;
            if (_timeIndex < 0) {
                _timeIndex = 0;
            }
            // With the suppress flag up, updateAgents loads and shows this index but leaves it
            // unchanged; the flag drops right after.
            updateAgents();
            _suppressAdvanceTimeIndex = false;
        }
    }

    //-----------------------------------------------------------------------------------------------------------------
    /*

    This method slows down the playback by rescheduling the timer

 */
    //-----------------------------------------------------------------------------------------------------------------

    public void syncDecreaseSpeed ()
    {
        if (_isPlaybackMode == true) {
            // Cancels the old schedule so it fires no further ticks once the new timer starts.
            _timer.cancel();

            // A longer period means fewer steps per second; 100 ms becomes 135 ms.
            _eventDelay += DELTA_SPEED;
            _timer = new Timer();
            // The first tick of the new schedule waits one full period; there is no separate
            // startup delay this time.
            _timer.schedule(new TrackServicer(), _eventDelay, _eventDelay);
        }
    }

    //-----------------------------------------------------------------------------------------------------------------
    /*

    This method pauses the playback and steps it forward one time index

 */
    //-----------------------------------------------------------------------------------------------------------------

    public void syncForward ()
    {
        if (_isPlaybackMode == true) {
            _isPaused                     = true;
            _suppressAdvanceTimeIndex = true;
            ++_timeIndex;
            // Example: with _timeIndexMax at 40, a step forward from 40 stays at 40.
            if (_timeIndex > _timeIndexMax) {
                _timeIndex = _timeIndexMax;
            }
            // Shown at once even while paused, because this call does not go through the timer's
            // pause check.
            updateAgents();
            _suppressAdvanceTimeIndex = false;
        }
    }

    //-----------------------------------------------------------------------------------------------------------------
    /*

    This method speeds up the playback by rescheduling the timer

 */
    //-----------------------------------------------------------------------------------------------------------------

    public void syncIncreaseSpeed ()
    {
        if (_isPlaybackMode == true) {
            _timer.cancel();

            // Example: 100 ms becomes 65; from 20 the result would be -15, which the check below
            // raises to 1.
            _eventDelay -= DELTA_SPEED;
            // the timer period must stay positive
            if (_eventDelay < 1) {
                _eventDelay = 1;
            }
            _timer = new Timer();
            _timer.schedule(new TrackServicer(), _eventDelay, _eventDelay);
        }
    }

    //-----------------------------------------------------------------------------------------------------------------
    /*

    This method pauses the playback

 */
    //-----------------------------------------------------------------------------------------------------------------

    public void syncPause ()
    {
        if (_isPlaybackMode == true) {
            // Only sets the flag; the timer keeps firing and TrackServicer skips each tick.
            _isPaused = true;
            System.out.println("[viewer] paused");
        }
    }

    //-----------------------------------------------------------------------------------------------------------------
    /*

    This method resumes the playback

 */
    //-----------------------------------------------------------------------------------------------------------------

    public void syncPlay ()
    {
        if (_isPlaybackMode == true) {
            // Playback resumes from the current index on the next tick.
            _isPaused = false;
        }
    }

    //-----------------------------------------------------------------------------------------------------------------
    /*

    This method restarts the playback from the first time index

 */
    //-----------------------------------------------------------------------------------------------------------------

    public void syncRestart ()
    {
        if (_isPlaybackMode == true) {
            // Goes back to index 0 and shows it at once. The pause state is left as it is, so a
            // paused viewer shows the first step and then waits.
            _timeIndex = 0;
            updateAgents();
        }
    }

    //-----------------------------------------------------------------------------------------------------------------
    /*

    This method updates the viewer state of all agents

 */
    //-----------------------------------------------------------------------------------------------------------------

    private void updateAgents ()
    {
        // This stays true only if every agent is at or past its last state, and it also stays true
        // with no agents. Once every agent is at its end, that step is printed and repainted once,
        // the index stops moving and playback holds on the final picture.
        boolean isLastState = true;
        final Collection<Agent> agents = _agentManager.getAgents();
        for (final Agent agent : agents) {
            final boolean isLast = agent.advanceState(_timeIndex);
            if (isLast == false) {
                isLastState = false;
            }
            // _timeIndexMax only grows, taking the largest maximum any agent reports; syncForward
            // clamps against it.
            final int timeIndexMax = agent.getTimeIndexMax();
            if (timeIndexMax > _timeIndexMax) {
                _timeIndexMax = timeIndexMax;
            }
        }

        // Example: with two agents whose last states are at 3 and 5, ticks keep printing and
        // stepping up to index 5. The tick that loads 5 prints and repaints once, and later ticks
        // skip this block.
        if (isLastState == false || _isLastStateShown == false) {
            System.out.println("[viewer] time=" + _timeIndex);
            for (final Agent agent : agents) {
                System.out.println("[viewer] state " + agent);
            }
            // After this the index points at the next step to load, while the repaint shows the
            // states just loaded; at the end it stays on the last step.
            if (_suppressAdvanceTimeIndex == false && isLastState == false) {
                ++_timeIndex;
            }
            // Because this is recorded on each shown step, a later non-final step, such as after
            // syncBackward or syncRestart, clears it and the next final step prints again.
            _isLastStateShown = isLastState;
            refresh();
        }
    }

    //-----------------------------------------------------------------------------------------------------------------
    /*

    This method updates the position of an agent

    @param    id        [non-null-empty]
    @param    position    [non-null]

 */
    //-----------------------------------------------------------------------------------------------------------------

    public void updateState (final int      timeIndex,
                             final String   id,
                             final Point3D position)
    {
        // Loads only a position at the given tick; the overloads below load both position and
        // attitude, or only the attitude.
        final Agent agent = _agentManager.getAgent(id);
        agent.loadState(timeIndex, position);
    }

    //-----------------------------------------------------------------------------------------------------------------
    /*

    This method updates the placement of an agent

    @param    id        [non-null-empty]
    @param    position    [non-null]
    @param    attitude    [non-null]

 */
    //-----------------------------------------------------------------------------------------------------------------

    public void updateState (final int         timeIndex,
                             final String      id,
                             final Point3D    position,
                             final Rotation3D attitude)
    {
        // doAddEvent uses this overload with the converted values.
        final Agent agent = _agentManager.getAgent(id);
        agent.loadState(timeIndex, position, attitude);
    }

    //-----------------------------------------------------------------------------------------------------------------
    /*

    This method updates the attitude of an agent

    @param    id        [non-null-empty]
    @param    attitude    [non-null]

 */
    //-----------------------------------------------------------------------------------------------------------------

    public void updateState (final int         timeIndex,
                             final String      id,
                             final Rotation3D attitude)
    {
        // Loads only an attitude for the agent at the given tick.
        final Agent agent = _agentManager.getAgent(id);
        agent.loadState(timeIndex, attitude);
    }

    //-----------------------------------------------------------------------------------------------------------------
    // -- private methods --
    //-----------------------------------------------------------------------------------------------------------------

    private void buildBase (final GL2 gl)
    {
        Assert.nonnull(gl);

        // The material colour is compiled into the list, so each glCallList re-applies it before
        // the square.
        final float green1[] = { 0.29803923f, 0.7176471f, 0.4509804f, 1.0f };
        _indexBase = gl.glGenLists(1);

        gl.glNewList(_indexBase, gl.GL_COMPILE);
        gl.glMaterialfv(gl.GL_FRONT_AND_BACK, gl.GL_AMBIENT_AND_DIFFUSE, green1, 0);
        // A 20 by 20 square at y = 0 centred on the origin with an upward normal. It is wound
        // counter-clockwise seen from above, so with face culling on only its top side is drawn.
        gl.glBegin(gl.GL_POLYGON);
        gl.glNormal3f(0.0f, 1.0f, 0.0f);
        gl.glVertex3f(-10.0f, 0.0f, 10.0f);
        gl.glVertex3f(10.0f, 0.0f, 10.0f);
        gl.glVertex3f(10.0f, 0.0f, -10.0f);
        gl.glVertex3f(-10.0f, 0.0f, -10.0f);
        gl.glEnd();
        gl.glEndList();

        // The grid gets its own list so display can toggle it apart from the base.
        _indexGrid = gl.glGenLists(1);
        float x;
        final float green2[] = { 0.0f, 0.64705884f, 0.0f, 1.0f };
        gl.glNewList(_indexGrid, gl.GL_COMPILE);
        gl.glMaterialfv(gl.GL_FRONT_AND_BACK, gl.GL_AMBIENT_AND_DIFFUSE, green2, 0);
        // x runs -10, -8, ..., 10, which is eleven values; each gives one line along x and one
        // along z, for 22 lines at a 2-unit spacing.
        for (x = -10.0f; x <= 10.0f; x += 2.0f) {
            gl.glBegin(gl.GL_LINES);
            gl.glNormal3f(0.0f, 1.0f, 0.0f);
            // The lines sit 0.01 above the base so the depth test does not hide them in the base
            // surface.
            gl.glVertex3f(10.0f, 0.01f, x);
            gl.glVertex3f(-10.0f, 0.01f, x);
            gl.glEnd();
            gl.glBegin(gl.GL_LINES);
            gl.glNormal3f(0.0f, 1.0f, 0.0f);
            gl.glVertex3f(x, 0.01f, 10.0f);
            gl.glVertex3f(x, 0.01f, -10.0f);
            gl.glEnd();
        }

        gl.glEndList();
    }

    //-----------------------------------------------------------------------------------------------------------------
    // -- private methods --
    //-----------------------------------------------------------------------------------------------------------------

    private void buildCourse (final GL2 gl)
    {
        Assert.nonnull(gl);

        _indexCourse = gl.glGenLists(1);

        // The half side is 10 * 0.4 = 4, so the course is an 8 by 8 square outline.
        final float d          = SCALE * 0.4f;
        final float color[]     = { 0.0f, 0.0f, 0.5019608f, 1.0f };

        gl.glNewList(_indexCourse, gl.GL_COMPILE);

        gl.glMaterialfv(gl.GL_FRONT_AND_BACK, gl.GL_AMBIENT_AND_DIFFUSE, color, 0);
        gl.glBegin(gl.GL_LINES);
        gl.glNormal3f(0.0f, 1.0f, 0.0f);
        // Four separate segments at y = 0.1 run round the square from corner to corner.
        gl.glVertex3f(-d, 0.1f, d);
        gl.glVertex3f(d, 0.1f, d);
        gl.glEnd();
        gl.glBegin(gl.GL_LINES);
        gl.glNormal3f(0.0f, 1.0f, 0.0f);
        gl.glVertex3f(d, 0.1f, d);
        gl.glVertex3f(d, 0.1f, -d);
        gl.glEnd();
        gl.glBegin(gl.GL_LINES);
        gl.glNormal3f(0.0f, 1.0f, 0.0f);
        gl.glVertex3f(d, 0.1f, -d);
        gl.glVertex3f(-d, 0.1f, -d);
        gl.glEnd();
        gl.glBegin(gl.GL_LINES);
        gl.glNormal3f(0.0f, 1.0f, 0.0f);
        gl.glVertex3f(-d, 0.1f, -d);
        gl.glVertex3f(-d, 0.1f, d);
        gl.glEnd();

        gl.glEndList();
    }

    //-----------------------------------------------------------------------------------------------------------------
    // -- private methods --
    //-----------------------------------------------------------------------------------------------------------------

    private void buildLighting (final GL2 gl)
    {
        Assert.nonnull(gl);

        // blending
        gl.glEnable(gl.GL_BLEND);
        // Standard alpha blending, so colours with alpha below 1, such as the 0.8 axis labels, mix
        // with what lies behind them.
        gl.glBlendFunc(gl.GL_SRC_ALPHA, gl.GL_ONE_MINUS_SRC_ALPHA);

        // depth buffering
        gl.glEnable(gl.GL_DEPTH_TEST);

        // culling
        gl.glEnable(gl.GL_CULL_FACE);

        // lighting
        gl.glEnable(gl.GL_LIGHTING);
        // Two lights are on, and GL_LIGHTING makes the material calls in the display lists take
        // effect.
        gl.glEnable(gl.GL_LIGHT0);
        gl.glEnable(gl.GL_LIGHT1);

        {
            // Light 0 sits high above the origin, with a dim ambient part and a stronger diffuse
            // part.
            final Point3D source0 = new Point3D(0.0f, 500.0f, 0.0f);
            final float mat_light0_ambient[] = { 0.1f, 0.1f, 0.1f, 1.0f };
            final float mat_light0_specular[] = { 0.1f, 0.1f, 0.1f, 1.0f };
            final float mat_light0_diffuse[] = { 0.4f, 0.4f, 0.4f, 1.0f };
            gl.glLightfv(gl.GL_LIGHT0, gl.GL_AMBIENT, mat_light0_ambient, 0);
            gl.glLightfv(gl.GL_LIGHT0, gl.GL_SPECULAR, mat_light0_specular, 0);
            gl.glLightfv(gl.GL_LIGHT0, gl.GL_DIFFUSE, mat_light0_diffuse, 0);
            // GL transforms a light position by the modelview current at this call, which is the
            // one in place during init, not the camera that display sets up.
            gl.glLightfv(gl.GL_LIGHT0, gl.GL_POSITION, source0.getAll(), 0);
        }

        {
            // Light 1 sits up and off toward one corner; its ambient alpha is 0.5 while its other
            // parts use 1.
            final Point3D source1 = new Point3D(500.0f, 500.0f, 500.0f);
            final float mat_light1_ambient[] = { 0.2f, 0.2f, 0.2f, 0.5f };
            final float mat_light1_specular[] = { 0.1f, 0.1f, 0.1f, 1.0f };
            final float mat_light1_diffuse[] = { 0.3f, 0.3f, 0.3f, 1.0f };
            gl.glLightfv(gl.GL_LIGHT1, gl.GL_AMBIENT, mat_light1_ambient, 0);
            gl.glLightfv(gl.GL_LIGHT1, gl.GL_SPECULAR, mat_light1_specular, 0);
            gl.glLightfv(gl.GL_LIGHT1, gl.GL_DIFFUSE, mat_light1_diffuse, 0);
            gl.glLightfv(gl.GL_LIGHT1, gl.GL_POSITION, source1.getAll(), 0);
        }
    }

    //-----------------------------------------------------------------------------------------------------------------
    // -- private methods --
    //-----------------------------------------------------------------------------------------------------------------

    private GLCanvas generateCanvas ()
    {

        // Requests the default profile, double-buffered and hardware-accelerated; each constructor
        // builds exactly one canvas through this method.
        final GLCapabilities caps = new GLCapabilities(GLProfile.getDefault());
        caps.setDoubleBuffered(true);
        caps.setHardwareAccelerated(true);

        return new GLCanvas(caps);
    }


    //-----------------------------------------------------------------------------------------------------------------
    // -- private methods --
    //-----------------------------------------------------------------------------------------------------------------

    private void buildAxes (final GL2 gl)
    {
        Assert.nonnull(gl);

        // The axis half length equals SCALE, 10, which matches the half side of the base square.
        final float length    = SCALE;
        final float thickness = 3f;

        // X axis
        _indexAxisX = gl.glGenLists(1);
        // Only the X axis sets separate ambient, diffuse and white specular materials; the Y and Z
        // axes use one colour for both ambient and diffuse.
        final float color1a[] = { 192 / 255.0f, 0 / 255.0f, 192 / 255.0f, 1.0f };
        final float color1d[] = { 92 / 255.0f, 0 / 255.0f, 92 / 255.0f, 1.0f };
        final float color1s[] = { 1.0f, 1.0f, 1.0f, 1.0f };
        gl.glNewList(_indexAxisX, gl.GL_COMPILE);
        gl.glMaterialfv(gl.GL_FRONT_AND_BACK, gl.GL_AMBIENT, color1a, 0);
        gl.glMaterialfv(gl.GL_FRONT_AND_BACK, gl.GL_DIFFUSE, color1d, 0);
        gl.glMaterialfv(gl.GL_FRONT_AND_BACK, gl.GL_SPECULAR, color1s, 0);
        // Line width is raised for the axis and set back to 1 afterward, so lines drawn later,
        // such as the course outline, stay thin.
        gl.glLineWidth(thickness);
        gl.glBegin(gl.GL_LINES);
        gl.glNormal3f(0.0f, 1.0f, 0.0f);
        gl.glVertex3f(length, 0.1f, 0.0f);
        gl.glVertex3f(-length, 0.1f, 0.0f);
        gl.glEnd();
        gl.glLineWidth(1.0f);
        // Translations inside a display list are replayed on every call, so each move to an arrow
        // position is undone right after the arrow. This leaves the matrix unchanged for the label
        // and for the lists drawn after this one.
        gl.glTranslatef(-length, 0f, 0f);
        // The arrow's apex points toward -x, so placed at -length it points outward along the
        // negative X axis.
        buildAxisArrow(gl, 1f);
        gl.glTranslatef(length, 0f, 0f);
        final TextRenderer renderer = new TextRenderer(new Font("SansSerif", Font.BOLD, 36));
        // Vertex arrays are turned off so the label is drawn with immediate-mode calls, which the
        // display list being compiled can record.
        renderer.setUseVertexArrays(false);
        renderer.begin3DRendering();
        renderer.setColor(192 / 255.0f, 0 / 255.0f, 192 / 255.0f, 0.8f);
        // A scale of 0.01 shrinks the 36-point glyphs to world units; the label sits 1.3 units
        // beyond the negative end of the axis.
        renderer.draw3D("X", -length - 1.3f, -0.12f, 0.0f, 0.01f);
        renderer.end3DRendering();
        gl.glEndList();

        // Y axis
        _indexAxisY = gl.glGenLists(1);
        final float color2[] = { 1.0f, 1.0f, 0.0f, 1.0f };
        gl.glNewList(_indexAxisY, gl.GL_COMPILE);
        gl.glMaterialfv(gl.GL_FRONT_AND_BACK, gl.GL_AMBIENT_AND_DIFFUSE, color2, 0);
        gl.glLineWidth(thickness);
        gl.glBegin(gl.GL_LINES);
        gl.glNormal3f(0.0f, 1.0f, 0.0f);
        // The Y axis runs only upward, from 0 to 7.5, and starts at y = 0 rather than 0.1.
        gl.glVertex3f(0.0f, 7.5f, 0.0f);
        gl.glVertex3f(0.0f, 0.0f, 0.0f);
        gl.glEnd();
        gl.glLineWidth(1.0f);
        gl.glTranslatef(0f, 7.5f, 0f);
        // -90 + 180 = 90 degrees about (0, 0, -1). This quarter turn swings the arrow's -x apex to
        // point up along +y at the top of the axis.
        gl.glRotatef(-90f + 180f, 0f, 0f, -1f);
        buildAxisArrow(gl, 1f);
        // Undoes the rotation and then the translation, in the reverse of the order they were
        // applied.
        gl.glRotatef(90f - 180f, 0f, 0f, -1f);
        gl.glTranslatef(0f, -7.5f, 0f);
        final TextRenderer rendererY = new TextRenderer(new Font("SansSerif", Font.BOLD, 36));
        rendererY.setUseVertexArrays(false);
        rendererY.begin3DRendering();
        rendererY.setColor(1f, 1f, 0f, 0.8f);
        // The label sits one unit above the top of the axis.
        rendererY.draw3D("Y", -0.14f, 8.5f, 0.0f, 0.01f);
        rendererY.end3DRendering();
        gl.glEndList();

        // Z axis
        _indexAxisZ = gl.glGenLists(1);
        final float color3[] = { 1.0f, 0.0f, 0.0f, 1.0f };
        gl.glNewList(_indexAxisZ, gl.GL_COMPILE);
        gl.glMaterialfv(gl.GL_FRONT_AND_BACK, gl.GL_AMBIENT_AND_DIFFUSE, color3, 0);
        gl.glLineWidth(thickness);
        gl.glBegin(gl.GL_LINES);
        gl.glNormal3f(0.0f, 1.0f, 0.0f);
        // The Z axis spans -10 to 10 at y = 0.1, like the X axis.
        gl.glVertex3f(0.0f, 0.1f, length);
        gl.glVertex3f(0.0f, 0.1f, -length);
        gl.glEnd();
        gl.glLineWidth(1.0f);
        gl.glTranslatef(0f, 0f, length);
        // A 90-degree turn about +y maps the apex direction -x onto +z, so this arrow points
        // outward at the positive end, unlike the X arrow at the negative end.
        gl.glRotatef(90f, 0f, 1f, 0f);
        // Scale 2 makes this arrow twice the size, with d = 0.6 and h = 1.6.
        buildAxisArrow(gl, 2f);
        gl.glRotatef(-90f, 0f, 1f, 0f);
        gl.glTranslatef(0f, 0f, -length);
        final TextRenderer rendererZ = new TextRenderer(new Font("SansSerif", Font.BOLD, 36));
        rendererZ.setUseVertexArrays(false);
        rendererZ.begin3DRendering();
        rendererZ.setColor(1f, 0f, 0f, 0.8f);
        // The label sits 1.9 units beyond the positive end, leaving room for the larger arrow.
        rendererZ.draw3D("Z", -0.14f, -0.12f, length + 1.9f, 0.01f);
        rendererZ.end3DRendering();
        gl.glEndList();
    }

    //-----------------------------------------------------------------------------------------------------------------
    // -- private methods --
    //-----------------------------------------------------------------------------------------------------------------

    private void buildAxisArrow (final GL2 gl,
                                 final float scale)
    {
        Assert.nonnull(gl);
        Assert.positive(scale);
        // d is the half side of the square base and h the distance to the apex; at scale 1 they
        // are 0.3 and 0.8.
        final float d = 0.3f * scale;
        final float h = 0.8f * scale;
        {
            // The base square lies in the plane x = 0 and faces +x.
            gl.glBegin(gl.GL_TRIANGLE_FAN);
            gl.glNormal3f(1.0f, 0.0f, 0.0f);
            gl.glVertex3f(0.0f, -d, -d);
            gl.glVertex3f(0.0f, d, -d);
            gl.glVertex3f(0.0f, d, d);
            gl.glVertex3f(0.0f, -d, d);
            gl.glEnd();
        }
        {
            // Four side triangles join the base edges to the apex at (-h, 0, 0) to form a square
            // pyramid; each is given the axis-aligned normal of the side it faces.
            gl.glBegin(gl.GL_TRIANGLE_FAN);
            gl.glNormal3f(0.0f, 1.0f, 0.0f);
            gl.glVertex3f(0.0f, d, -d);
            gl.glVertex3f(-h, 0.0f, 0.0f);
            gl.glVertex3f(0.0f, d, d);
            gl.glEnd();
        }
        {
            gl.glBegin(gl.GL_TRIANGLE_FAN);
            gl.glNormal3f(0.0f, -1.0f, 0.0f);
            gl.glVertex3f(0.0f, -d, d);
            gl.glVertex3f(-h, 0.0f, 0.0f);
            gl.glVertex3f(0.0f, -d, -d);
            gl.glEnd();
        }
        {
            gl.glBegin(gl.GL_TRIANGLE_FAN);
            gl.glNormal3f(0.0f, 0.0f, 1.0f);
            gl.glVertex3f(0.0f, d, d);
            gl.glVertex3f(-h, 0.0f, 0.0f);
            gl.glVertex3f(0.0f, -d, d);
            gl.glEnd();
        }
        {
            gl.glBegin(gl.GL_TRIANGLE_FAN);
            gl.glNormal3f(0.0f, 0.0f, -1.0f);
            gl.glVertex3f(0.0f, -d, -d);
            gl.glVertex3f(-h, 0.0f, 0.0f);
            gl.glVertex3f(0.0f, d, -d);
            gl.glEnd();
        }
    }

    //-----------------------------------------------------------------------------------------------------------------
    // -- private methods --
    //-----------------------------------------------------------------------------------------------------------------

    private void configureTask ()
    {
        // Six fixed agents share the same descriptor values, and only this first one has a
        // different colour. Event and track lines must use these ids, because every agent lookup
        // goes through getAgent(id).
        Agent agent1 = new Agent("ray2",
                                 new AgentDescriptor("bee",
                                                     0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0, new Color(0, 128, 128)));

        Agent agent2 = new Agent("station1",
                                 new AgentDescriptor("bee",
                                                     0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0, new Color(128, 128, 0)));

        Agent agent3 = new Agent("station2",
                                 new AgentDescriptor("bee",
                                                     0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0, new Color(128, 128, 0)));

        Agent agent4 = new Agent("blimp-actual",
                                 new AgentDescriptor("bee",
                                                     0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0, new Color(128, 128, 0)));

        Agent agent5 = new Agent("blimp-believed",
                                 new AgentDescriptor("bee",
                                                     0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0, new Color(128, 128, 0)));

        Agent agent6 = new Agent("ray1",
                                 new AgentDescriptor("bee",
                                                     0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0, new Color(128, 128, 0)));

        _agentManager.addAgent(agent1);
        _agentManager.addAgent(agent2);
        _agentManager.addAgent(agent3);
        _agentManager.addAgent(agent4);
        _agentManager.addAgent(agent5);
        _agentManager.addAgent(agent6);

        // every agent leaves a trail with drop lines to the ground, shown and hidden by the track toggle
        for (final Agent agent : _agentManager.getAgents()) {
            agent.setTrackMode(E_TrackMode.HORIZONTAL_VERTICAL);
        }
    }

    //-----------------------------------------------------------------------------------------------------------------
    // -- private methods --
    //-----------------------------------------------------------------------------------------------------------------

    private void createViewer ()
    {
        System.out.println("[viewer] started");

        // Locks the shared ORIGIN rotation on every Viewer construction.
        ORIGIN.lock();

        final JFrame frame = new JFrame("CS 480 Viewer");
        // Closing the window destroys the GL canvas and then exits with status 0, so the process
        // ends even while a playback timer is still scheduled.
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing (final WindowEvent ev)
            {
                System.out.println("[viewer] exiting");
                _canvas.destroy();
                System.out.println("[viewer] exited");
                System.exit(0);
            }
        });

        // establish the initial view point
        final State3D state = _propertyManager.getPropertyState3D("view.initial");
        // Position and attitude come from one State3D property. display reads these fields every
        // frame, so they are set before the GL listener is attached below.
        _viewPosition = state.getPosition();
        _viewRotation = state.getAttitude();

        // The frame is 1024 by 768, with the canvas filling its centre region.
        frame.setSize(1024, 768);
        frame.setLayout(new BorderLayout());
        frame.add(_canvas, BorderLayout.CENTER);
        frame.validate();
        frame.setVisible(true);

        // Attached last, after the view fields are set, so init and display run only once the
        // viewer is fully set up.
        _canvas.addGLEventListener(this);
    }

}

// end of file
