package melvovio.task5;

import com.jogamp.opengl.GL2;
import com.jogamp.opengl.util.awt.TextRenderer;

import melvovio.datatype.Point3D;
import melvovio.datatype.Rotation3D;
import melvovio.support.Assert;

import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

/**
 * Each agent keeps a history of states (time index, position, attitude), searched by time index
 * and drawn with display lists. Loading a state appends it without sorting, so lookups and
 * breadcrumbs assume states are loaded in ascending time order.
 */
public class Agent {
	
	//
	// Enumerations.
	//

	public enum E_Disposition {
		PRENATAL, // i am non-existent (default state)
		ALIVE, // currently alive and well
		DECOMMISSIONED // i was brought into existence and then put-out-of-commission (for good)
	}
	
	//
	// Constants.
	//
	
	// marker for display lists and indices not yet built
	private static final int NON_BUILT = Integer.MIN_VALUE;
	
	//
	// Properties (cannot be static since each agent has its own position and attitude).
	//
	
	private final String _id;
	private final Point3D _position = new Point3D();
	private final Rotation3D _attitude = new Rotation3D();
	private E_Disposition _disposition = E_Disposition.PRENATAL;
	private int _displayIndexState;
	private final List<AgentState> _states = new ArrayList<>();
	private int _timeIndex = 0;
	private int _indexID = NON_BUILT;
	private int _indexObject = NON_BUILT;
	private final AgentDescriptor _descriptor; // descriptor of agent, telling us how to display it
	private int _timeIndexMax = NON_BUILT;
	
	/**
	 * Specifies whether tracking in the horizontal plane and/or horizontal + vertical directions is on/off in the view.
	 */
	private E_TrackMode _trackMode = E_TrackMode.OFF;
	
	private Viewer _viewer; // back pointer to our owning viewer

	private int _highlightCountdown = 1;
	
	//
	// Helper classes.
	//
	
	private class AgentState {
		private final int _timeIndex; // current time index of the model
		private final Point3D _position;
		private final Rotation3D _attitude;
		
		public AgentState(int timeIndex, Point3D position, Rotation3D attitude) {
			Assert.nonnegative(timeIndex);
			Assert.nonnull(position, attitude);
			_timeIndex = timeIndex;
			// AgentState is an inner class, so this raises the owning agent's maximum. The maximum
			// only grows and counts every state ever built for this agent.
			if ( _timeIndex > _timeIndexMax ) {
				_timeIndexMax = _timeIndex;
			}
			_position = position;
			_attitude = attitude;
		}
		
		public String toString() {
			return getClass().getSimpleName() + "[timeIndex=" + _timeIndex + " position=" + _position + " attitude=" + _attitude + "]";
		}
	}
	
	//
	// Constructors.
	//
	
	public Agent(String id, AgentDescriptor descriptor) {
		Assert.nonnullempty(id);
		Assert.nonnull(descriptor);
		
		_id = id;
		_descriptor = descriptor;
	}
	
	//
	// Public operations.
	//
	
	public boolean advanceState(int timeIndex) {
		Assert.nonnegative(timeIndex);
		
		_timeIndex = timeIndex;
		boolean isLast = true;
		int stateCount = _states.size();
		if (stateCount > 0) {
			// Compares against the most recently appended state, not the highest time index: an
			// agent stays at its end from its last state on. With no states loaded, every time
			// index counts as the last.
			isLast = (timeIndex >= _states.get(stateCount-1)._timeIndex);
		}
		
		return isLast;
	}
	
	public void build(GL2 gl) {
		Assert.nonnull(gl);
		// An agent can be built only once. A second call trips this assertion.
		Assert.isTrue(_indexID == NON_BUILT);

		System.out.println("[viewer] building agent [" + _id + "]");
		
		// Build graphics to represent the agent label.
		_indexID = gl.glGenLists(1);
		gl.glNewList(_indexID, GL2.GL_COMPILE);
		TextRenderer renderer = new TextRenderer(new Font("SansSerif", Font.BOLD, 36));
		renderer.setUseVertexArrays(false); // false means use immediate mode rendering
		renderer.begin3DRendering();
		renderer.setColor(0.0f, 0.0f, 0.0f, 0.3f);
		// The 36-point font scaled by 0.01 gives a label about 0.36 units tall.
		renderer.draw3D(_id, 0.0f, 0.0f, 0.0f, 0.01f); // last parameter is scaling factor to reduce size of text
		renderer.flush();
		renderer.end3DRendering();
		gl.glEndList();
		
		// build the 3D appearance of the agent; the model name and index are chosen from the agent id
		
		String modelName = null;
		int modelIndex = -1;
		// Only these six ids have a model; any other id fails the assertion below.
		if ( _id.equals("station1") ) {
			modelName = "tower.obj";
			modelIndex = 0;
		}
		else if ( _id.equals("station2") ) {
			modelName = "tower.obj";
			modelIndex = 1;
		}
		else if ( _id.equals("blimp-actual") ) { 
			modelName = "blimp.obj";
			modelIndex = 2;
		}
		else if ( _id.equals("blimp-believed") ) {
			modelName = "blimp.obj";
			modelIndex = 3;
		}
		else if ( _id.equals("ray1") ) {
			modelName = "pulse.obj";
			modelIndex = 4;
		}
		else if ( _id.equals("ray2") ) {
			modelName = "pulse.obj";
			modelIndex = 5;
		}
		else {
			Assert.fail(_id);
		}
		
		ModelLoader loader = new ModelLoader(gl, modelName, modelIndex);
		_indexObject = loader.load();
	}
	
	//
	// Private operations.
	//
	
	private void changeAttitude(GL2 gl, Rotation3D attitude) {
		Assert.nonnull(gl, attitude);
		
		// the degrees of freedom go in a specific order
		AgentDescriptor.E_DOFOrder dofOrder = _descriptor.getDOFOrder();
		// Rotations do not commute, so a different descriptor order gives a different final
		// orientation for the same yaw, pitch and roll.
		for ( AgentDescriptor.E_DOFAxis iAxis : dofOrder.getOrder() ) {
			switch ( iAxis ) {
				case YAW:
					float yaw = attitude.getYaw();
					gl.glRotatef(yaw, 0f, 1f, 0f);
					break;
					
				case PITCH:
					float pitch = attitude.getPitch();
					gl.glRotatef(pitch, 1f, 0f, 0f);
					break;
					
				case ROLL:
					float roll = attitude.getRoll();
					gl.glRotatef(roll, 0f, 0f, 1f);
					break;
					
				// Only reached if an axis is added to E_DOFAxis without a case here.
				default:
					Assert.fail(iAxis.toString());
					break;		
			}
		}
	}
	
	/**
	 * Dehighlights the agent.
	 */
	public void dehighlight() {
		// Zero stops highlighting at the next drawn frame.
		_highlightCountdown = 0;
	}
	
	private void dumpStates() {
		for ( AgentState iState : _states ) {
			System.out.println(iState);
		}
	}
	
	//
	// Query operations.
	//

	public AgentDescriptor getAgentDescriptor() {
		return _descriptor;
	}
	
	public Rotation3D getAttitude() {
		return _attitude.replicate();
	}
	
	public E_Disposition getDisposition() {
		return _disposition;
	}
	
	public String getID() {
		return _id;
	}
	
	public Point3D getPosition() {
		return _position.replicate();
	}
	
	private AgentState getState(int timeIndex) {
		Assert.nonnegative(timeIndex);
		
		// find greatest state that is less than or equal to the given time index
		//
		// NOTE: if insert performance starts being a problem (probably not, since a couple thousand agent states per agent should be no problem),
		//       either add a hash map mapping from time index to state, or just add a linked list that segues through all the states sequentially
		//       (and in addition to the list for iterating updates the agent model), allowing us to just sequentially insert states
		
		// look for the desired time index
		AgentState statePrev = null;
		// Linear scan over states assumed ascending. It returns the last state at the time index,
		// which holds every P, A and C line of that step, or else the latest earlier state. It
		// returns null when the list is empty or every state is later.
		for ( AgentState iState : _states ) {
			if ( iState._timeIndex == timeIndex ) {
				statePrev = iState;
			}
			else if ( iState._timeIndex > timeIndex ) {
				break;
			}
			else {
				statePrev = iState;
			}
		}
		
		// NOTE: downside of this, but is an adequate workaround since we need to have a state set before we start to animate
		return statePrev;
	}
	
	public int getStateCount() {
		return _states.size();
	}
	
	public int getTimeIndex() {
		return _timeIndex;
	}
	
	public int getTimeIndexMax() {
		return _timeIndexMax;
	}
	
	public E_TrackMode getTrackMode() {
		return _trackMode;
	}
	
	public Viewer getViewer() {
		Assert.isTrue(_viewer != null, "viewer not set");
		return _viewer;
	}
	
	public boolean hasState(int timeIndex) {
		Assert.nonnegative(timeIndex);

		for ( AgentState iState : _states ) {
			if ( iState._timeIndex == timeIndex ) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Highlights the agent.
	 */
	public void highlight() {
		// The agent is drawn highlighted for the next two frames in which it has a state. The
		// initial value of 1 highlights only the first frame drawn.
		_highlightCountdown = 2;
	}
	
	private void loadState(AgentState state) {
		Assert.nonnull(state);

		// add state to cumulative history
		_timeIndex = state._timeIndex;
		_states.add(state);
	}
	
	public void loadState(int timeIndex, Point3D position) {
		Assert.nonnull(position);
		
		makeAlive();

		// use current attitude
		_position.set(position);
		AgentState state = new AgentState(timeIndex, position.replicate(), _attitude.replicate());
		loadState(state);
	}
	
	public void loadState(int timeIndex, Point3D position, Rotation3D attitude) {
		makeAlive();

		_position.set(position);
		_attitude.set(attitude);
		AgentState state = new AgentState(timeIndex, position.replicate(), attitude.replicate());
		loadState(state);
	}

	public void loadState(int timeIndex, Rotation3D attitude) {
		Assert.nonnull(attitude);
		
		makeAlive();
		
		// use current position
		_attitude.set(attitude);
		AgentState state = new AgentState(timeIndex, _position.replicate(), attitude.replicate());
		loadState(state);
	}
	
	/**
	 * The first loaded state turns a PRENATAL agent ALIVE. Once DECOMMISSIONED, any load throws.
	 */
	private void makeAlive() {
		if (_disposition == E_Disposition.DECOMMISSIONED) {
			throw new RuntimeException("agent [" + _id + "] decommissioned; cannot use anymore");
		}
		_disposition = E_Disposition.ALIVE;
	}
	
	public void setDisposition(E_Disposition disposition) {
		Assert.nonnull(disposition);
		Assert.isTrue(disposition != E_Disposition.PRENATAL); // cannot reset an agent to its factory settings
		
		Assert.isTrue(_disposition != E_Disposition.DECOMMISSIONED); // once someone is put out of commission, they are gone for good
		
		_disposition = disposition;
	}
	
	/**
	 * Specifies whether tracking in the horizontal plane and/or horizontal + vertical directions is on/off in the view.
	 * 
	 * @param mode new mode
	 */
	public void setTrackMode(E_TrackMode mode) {
		_trackMode = mode;
	}
	
	public void setViewer(Viewer viewer) {
		Assert.nonnull(viewer);
		Assert.isTrue(_viewer == null, "viewer already set");

		_viewer = viewer;
	}
	
	public String toString() {
		return "Agent[id=" + _id + " " + _position + " " + _attitude;
	}
	
	public void update(GL2 gl) {
		Assert.nonnull(gl);
		
		// Only ALIVE agents are drawn. Nothing is drawn until some state exists at or before the
		// current time index.
		if ( _disposition == E_Disposition.ALIVE ) {
			AgentState state = getState(_timeIndex);
			if ( state != null ) {
				_position.set(state._position);
				_attitude.set(state._attitude);
	
				float x = _position.getX();
				float y = _position.getY();
				float z = _position.getZ();
				
				// first display the object
				gl.glPushMatrix();
				
				gl.glTranslatef(x, y, z);
				changeAttitude(gl, _attitude);
						
				// With lighting enabled the glColor3f value would not show, so lighting is turned
				// off for the orange highlight and restored right after drawing.
				if ( _highlightCountdown > 0 ) {
					gl.glDisable(GL2.GL_LIGHTING);
					gl.glColor3f(1.0f, 0.5f, 0.0f);
				}
				
				gl.glCallList(_indexObject);
				if ( _highlightCountdown > 0 ) {
					gl.glEnable(GL2.GL_LIGHTING);
					
					_highlightCountdown--;
				}
				
				gl.glPopMatrix();
						
				// now display the agent label
				gl.glPushMatrix();
				// The label is drawn outside the object's push/pop, so it is offset 0.15 along x
				// and is not rotated by the agent's attitude.
				gl.glTranslatef(x + 0.15f, y, z); // object-relative position used
				gl.glCallList(_indexID);
				gl.glPopMatrix();
				
				// update and draw breadcrumb history
				updateBreadcrumbs(gl);
			}
		}
	}
	
	private void updateBreadcrumbs(GL2 gl) {
		Assert.nonnull(gl);
		
		// Breadcrumbs are rebuilt and drawn only for a live agent with states, when the viewer
		// shows tracks and this agent's track mode is not OFF.
		if ( _disposition != E_Disposition.ALIVE || _states.isEmpty() || !_viewer.isTrackVisible() || (_trackMode == E_TrackMode.OFF) ) {
			return;
		}
		
		// The display list is generated on the first rebuild and compiled anew on every rebuild,
		// that is, every drawn frame while tracks are shown.
		if (_displayIndexState == 0) {
			_displayIndexState = gl.glGenLists(1); // generate a new list
		}
		
		float[] color1 = { 0.0f, 0.0f, 1.0f, 0.2f };
		// The cyan or orange trail colour depends on the id. The translucent blue color2 is used
		// only for the vertical stems.
		float[] color2 = { 0.0f, 0.0f, 1.0f, 0.2f };
		if (_id.equals("ray2")) { 
			color1 = new float[] { 0.0f, 0.9f, 0.9f, 1.0f };
		}
		else {
			color1 = new float[] { 1.0f, 0.5f, 0.0f, 1.0f };
		}
		
		gl.glNewList(_displayIndexState, GL2.GL_COMPILE); // create the list by compiling instructions rather than immediate execution
		
		// use a wide line width so the breadcrumbs are easy to see
		gl.glLineWidth(2f);
		gl.glBegin(GL2.GL_LINES);

		// The first segment starts at the first state itself, so it has zero length.
		Point3D breadcrumbPositionPrev = _states.get(0)._position;
		gl.glNormal3f(0f, 1f, 0f);
		
		float offset = 0.04f; // offset used when drawing the crossbars on the breadcrumb "tick" marks
		for ( AgentState iState : _states ) {
			// Only states up to the current time are drawn, so the trail grows as time advances.
			if ( iState._timeIndex > _timeIndex ) {
				break;
			}
			Point3D breadcrumbPosition = iState._position;
					
			// define material attributes
			gl.glMaterialfv(GL2.GL_FRONT, GL2.GL_AMBIENT_AND_DIFFUSE, color1, 0);
					
			// populate vertex array with data
			float x0 = breadcrumbPositionPrev.getX();
			float x1 = breadcrumbPosition.getX();
			float y0 = breadcrumbPositionPrev.getY();
			float y1 = breadcrumbPosition.getY();
			float z0 = breadcrumbPositionPrev.getZ();
			float z1 = breadcrumbPosition.getZ();

			// HORIZONTAL VIEW
			// draw just a line on the horizontal view; form a tick mark
			gl.glVertex3f(x0, y0, z0);
			// GL_LINES takes vertices in pairs. The first pair is the segment from the previous
			// breadcrumb. The next three pairs are crossbars 0.08 long (twice the offset) along y,
			// x and z.
			gl.glVertex3f(x1, y1, z1);
			gl.glVertex3f(x1, y1 + offset, z1);
			gl.glVertex3f(x1, y1 - offset, z1);
			gl.glVertex3f(x1 + offset, y1, z1);
			gl.glVertex3f(x1 - offset, y1, z1);
			gl.glVertex3f(x1, y1, z1 + offset);
			gl.glVertex3f(x1, y1, z1 - offset);
			
			// VERTICAL VIEW
			// draw vertical components of the line; stems between former vertical position and new position (drawing a square)
			if ( _trackMode == E_TrackMode.HORIZONTAL_VERTICAL ) {
				// Adds a drop line from the breadcrumb to the ground plane (y = 0). It also adds
				// the ground-plane segment from the previous breadcrumb's projection.
				gl.glMaterialfv(GL2.GL_FRONT, GL2.GL_AMBIENT_AND_DIFFUSE, color2, 0);
				gl.glVertex3f(x1, y1, z1);
				gl.glVertex3f(x1, 0, z1);
				gl.glVertex3f(x0, 0, z0);
				gl.glVertex3f(x1, 0, z1);
			}
			
			breadcrumbPositionPrev = iState._position;
		}
		gl.glEnd();
		gl.glLineWidth(1f); // return to width of 1 at end so that it does not affect other objects rendered later on
		gl.glEndList();
		
		// now draw the breadcrumb list of the agent state series
		gl.glCallList(_displayIndexState);
	}
	
}
