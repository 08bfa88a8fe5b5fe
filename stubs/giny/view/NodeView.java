/* Stand-in for the Cytoscape 2 host (see README): only what the GMLib plug-in calls. */
package giny.view;

import cytoscape.CyNetwork;

import giny.model.Node;

import java.util.Collections;

/** A node's place in a network view: its position and its selection. Nothing is drawn. */
public class NodeView {
	protected final CyNetwork network;
	protected final Node node;
	protected double x, y;

	public NodeView(CyNetwork network, Node node) {
		this.network = network;
		this.node = node;
	}

	public Node getNode() {
		return node;
	}

	public void setXPosition(double x, boolean update) {
		this.x = x;
	}

	public void setYPosition(double y, boolean update) {
		this.y = y;
	}

	public double getXPosition() {
		return x;
	}

	public double getYPosition() {
		return y;
	}

	public void setSelected(boolean selected) {
		network.setSelectedNodeState(Collections.singleton(node), selected);
	}
}
