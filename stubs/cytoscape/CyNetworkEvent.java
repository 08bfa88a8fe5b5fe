/* Stand-in for the Cytoscape 2 host (see README): only what the GMLib plug-in calls. */
package cytoscape;

/** Tells a network's listeners that its nodes or edges changed. */
public class CyNetworkEvent {
	protected final CyNetwork network;

	public CyNetworkEvent(CyNetwork network) {
		this.network = network;
	}
}
