/* Stand-in for the Cytoscape 2 host (see README): only what the GMLib plug-in calls. */
package giny.model;

public interface Edge {
	public Node getSource();

	public Node getTarget();
}
