/* Stand-in for the Cytoscape 2 host (see README): only what the GMLib plug-in calls. */
package cytoscape;

import giny.model.Node;

/** One node per identifier, made by Cytoscape.getCyNode. */
public class CyNode implements Node {
	protected final String identifier;
	protected final int index;

	CyNode(String identifier, int index) {
		this.identifier = identifier;
		this.index = index;
	}

	public String getIdentifier() {
		return identifier;
	}

	public int getRootGraphIndex() {
		return index;
	}

	public String toString() {
		return identifier;
	}
}
