/* Stand-in for the Cytoscape 2 host (see README): only what the GMLib plug-in calls. */
package cytoscape;

import giny.model.Edge;
import giny.model.Node;

/** A directed edge, made by Cytoscape.getCyEdge. */
public class CyEdge implements Edge {
	protected final String identifier;
	protected final int index;
	protected final Node source, target;

	CyEdge(String identifier, int index, Node source, Node target) {
		this.identifier = identifier;
		this.index = index;
		this.source = source;
		this.target = target;
	}

	public String getIdentifier() {
		return identifier;
	}

	public int getRootGraphIndex() {
		return index;
	}

	public Node getSource() {
		return source;
	}

	public Node getTarget() {
		return target;
	}

	public String toString() {
		return identifier;
	}
}
