/* Stand-in for the Cytoscape 2 host (see README): only what the GMLib plug-in calls. */
package cytoscape;

public interface CyNetworkListener {
	public void onCyNetworkEvent(CyNetworkEvent e);
}
