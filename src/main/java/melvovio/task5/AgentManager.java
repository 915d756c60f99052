package melvovio.task5;

import melvovio.support.Assert;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Class managing agents in the scene.
 */
public class AgentManager {
	
	//
	// Properties.
	//
		
	// a map from an agent's name to the agent itself
	private final Map<String, Agent> _agents = new HashMap<>();

	// back pointer to our owning viewer
	private final Viewer _viewer;

	//
	// Constructors.
	//

	public AgentManager(Viewer viewer) {
		// Agents are keyed by id, so ids are unique within a manager.
		Assert.nonnull(viewer);
		
		_viewer = viewer;
	}

	//
	// Public operations.
	//
	
	public void addAgent(Agent agent) {
		Assert.nonnull(agent);
		
		// Duplicates are detected by id before the viewer is attached, so a rejected agent is left
		// untouched.
		if ( hasAgent(agent) ) {
			throw new RuntimeException("duplicate agent [" + agent.getID() + "]");
		}

		// make the back connection and use a map to reference the agents from their IDs
		agent.setViewer(_viewer);
		_agents.put(agent.getID(), agent);
	}
	
	public Agent getAgent(String id) {
		Assert.nonnullempty(id);
		
		if ( !hasAgent(id) ) {
			throw new RuntimeException("unknown agent [" + id + "]");
		}
		return _agents.get(id);
	}
	
	public Collection<Agent> getAgents() {
		// Read-only view backed by the map. It reflects later adds and removes, and its iteration
		// order is unspecified.
		return Collections.unmodifiableCollection(_agents.values());
	}
	
	public Viewer getViewer() {
		return _viewer;
	}
	
	public boolean hasAgent(Agent agent) {
		Assert.nonnull(agent);
		
		return _agents.containsKey(agent.getID());
	}
	
	public boolean hasAgent(String id) {
		Assert.nonnullempty(id);
		
		return _agents.containsKey(id);
	}
	
	public void removeAgent(Agent agent) {
		Assert.nonnull(agent);
		
		removeAgent(agent.getID());
	}
	
	public void removeAgent(String id) {
		Assert.nonnullempty(id);

		if ( !hasAgent(id) ) {
			throw new RuntimeException("unknown agent [" + id + "]");
		}
		// The agent keeps its viewer after removal, so adding the same agent again fails in
		// setViewer.
		_agents.remove(id);
	}
}
