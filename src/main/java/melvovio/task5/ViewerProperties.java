/*
 * Holds a Viewer's on/off display switches as shared mutable State objects. Each getter returns
 * the same instance every time, so a change made through one reference is seen by every other
 * holder. Key-code display starts off and all other switches start on.
 */
package melvovio.task5;

import melvovio.support.Assert;

public class ViewerProperties {
	/**
	 * An inner, non-static class, so a State can only be created through a ViewerProperties
	 * instance; the no-argument constructor starts it true.
	 */
	public class State {
		private boolean _state;

		public State() {
			_state = true;
		}

		public State(boolean state) {
			_state = state;
		}

		public boolean getState() {
			return _state;
		}

		public void setState(boolean state) {
			_state = state;
		} 
	}

	private final Viewer _viewer;

	private final State _stateDisplayKeyCode 
	= new State(false);
	private final State _stateDisplayBase  
	= new State(true);
	private final State _stateDisplayGrid  
	= new State(true);
	private final State _stateAxisX 
	= new State(true);
	private final State _stateAxisY    
	= new State(true);
	private final State _stateAxisZ   
	= new State(true);

	public ViewerProperties(Viewer viewer) {
		Assert.nonnull(viewer);

		_viewer = viewer;
	}

	public State getStateAxisX() {
		return(_stateAxisX);
	}

	public State getStateAxisY() {
		return(_stateAxisY);
	}

	public State getStateAxisZ() {
		return(_stateAxisZ);
	}

	public State getStateDisplayBase() {
		return(_stateDisplayBase);
	}

	public State getStateDisplayGrid() {
		return(_stateDisplayGrid);
	}

	public State getStateDisplayKeycode() {
		return(_stateDisplayKeyCode);
	}

	public Viewer getViewer() {
		return(_viewer);
	}
}
