/* Stand-in for the Cytoscape 2 host (see README): only what the GMLib plug-in calls. */
package giny.model;

public interface Node {
	public int getRootGraphIndex();

	public String getIdentifier();
}
