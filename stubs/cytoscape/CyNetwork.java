/* Stand-in for the Cytoscape 2 host (see README): only what the GMLib plug-in calls. */
package cytoscape;

import cytoscape.data.SelectEvent;
import cytoscape.data.SelectEventListener;

import giny.model.Edge;
import giny.model.Node;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** A network: its nodes and edges, its node selection and its listeners. */
public class CyNetwork {
	protected final String identifier;
	protected String title;
	protected final Set<CyNode> nodes = new LinkedHashSet<CyNode>();
	protected final Map<Integer, CyEdge> edges = new LinkedHashMap<Integer, CyEdge>();
	protected final Set<CyNode> selectedNodes = new LinkedHashSet<CyNode>();
	protected final List<CyNetworkListener> networkListeners = new ArrayList<CyNetworkListener>();
	protected final List<SelectEventListener> selectListeners = new ArrayList<SelectEventListener>();

	CyNetwork(String identifier, String title) {
		this.identifier = identifier;
		this.title = title;
	}

	public String getIdentifier() {
		return identifier;
	}

	public String getTitle() {
		return title;
	}

	void add(CyNode n) {
		nodes.add(n);
	}

	void add(CyEdge e) {
		nodes.add((CyNode) e.getSource());
		nodes.add((CyNode) e.getTarget());
		edges.put(e.getRootGraphIndex(), e);
	}

	/** Adds the node, tells the network's listeners and fires NETWORK_MODIFIED. */
	public CyNode addNode(CyNode n) {
		add(n);
		modified();
		return n;
	}

	/** Adds the edge (and its ends), tells the network's listeners and fires NETWORK_MODIFIED. */
	public CyEdge addEdge(CyEdge e) {
		add(e);
		modified();
		return e;
	}

	protected void modified() {
		CyNetworkEvent e = new CyNetworkEvent(this);
		for (CyNetworkListener l : new ArrayList<CyNetworkListener>(networkListeners)) {
			l.onCyNetworkEvent(e);
		}
		Cytoscape.getPropertyChangeSupport().firePropertyChange(Cytoscape.NETWORK_MODIFIED, null, this);
	}

	public Iterator<CyNode> nodesIterator() {
		return new ArrayList<CyNode>(nodes).iterator();
	}

	public Iterator<CyEdge> edgesIterator() {
		return new ArrayList<CyEdge>(edges.values()).iterator();
	}

	/** Indices of this network's edges at the node, by direction as asked. */
	public int[] getAdjacentEdgeIndicesArray(int nodeIndex, boolean undirected, boolean incoming, boolean outgoing) {
		List<Integer> found = new ArrayList<Integer>();
		for (CyEdge e : edges.values()) {
			if ((incoming && e.getTarget().getRootGraphIndex() == nodeIndex)
					|| (outgoing && e.getSource().getRootGraphIndex() == nodeIndex)) {
				found.add(e.getRootGraphIndex());
			}
		}
		int[] result = new int[found.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = found.get(i);
		}
		return result;
	}

	public Edge getEdge(int index) {
		return edges.get(index);
	}

	public Set<CyNode> getSelectedNodes() {
		return new LinkedHashSet<CyNode>(selectedNodes);
	}

	/** Selects or unselects the nodes of this network among those given, and tells the listeners. */
	public void setSelectedNodeState(Collection<? extends Node> changed, boolean state) {
		List<Node> list = new ArrayList<Node>(changed);
		for (Node n : list) {
			if (!nodes.contains(n)) continue;
			if (state) selectedNodes.add((CyNode) n);
			else selectedNodes.remove(n);
		}
		SelectEvent e = new SelectEvent(this, list, state);
		for (SelectEventListener l : new ArrayList<SelectEventListener>(selectListeners)) {
			l.onSelectEvent(e);
		}
	}

	public void addSelectEventListener(SelectEventListener l) {
		selectListeners.add(l);
	}

	public void removeSelectEventListener(SelectEventListener l) {
		selectListeners.remove(l);
	}

	public void addCyNetworkListener(CyNetworkListener l) {
		networkListeners.add(l);
	}

	public void removeCyNetworkListener(CyNetworkListener l) {
		networkListeners.remove(l);
	}

	public String toString() {
		return title;
	}
}
