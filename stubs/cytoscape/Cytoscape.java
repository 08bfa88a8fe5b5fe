/* Stand-in for the Cytoscape 2 host (see README): only what the GMLib plug-in calls. */
package cytoscape;

import cytoscape.data.CyAttributes;
import cytoscape.view.CyNetworkView;
import cytoscape.view.CytoscapeDesktop;
import cytoscape.visual.VisualMappingManager;

import giny.model.Node;

import java.beans.PropertyChangeSupport;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/** The host's state: nodes, edges, networks and their views, attributes and the desktop. */
public class Cytoscape {
	public static final String NETWORK_CREATED = "NETWORK_CREATED";
	public static final String NETWORK_MODIFIED = "NETWORK_MODIFIED";
	public static final String NETWORK_VIEW_FOCUSED = "NETWORK_VIEW_FOCUSED";

	protected static final PropertyChangeSupport pcs = new PropertyChangeSupport(new Object());
	protected static final Map<String, CyNode> cyNodes = new HashMap<String, CyNode>();
	protected static final Map<String, CyEdge> cyEdges = new HashMap<String, CyEdge>();
	protected static final Map<String, CyNetwork> networks = new LinkedHashMap<String, CyNetwork>();
	protected static final Map<String, CyNetworkView> views = new HashMap<String, CyNetworkView>();
	protected static final CyAttributes nodeAttributes = new CyAttributes();
	protected static final CyAttributes networkAttributes = new CyAttributes();
	protected static final VisualMappingManager vmm = new VisualMappingManager();
	protected static CytoscapeDesktop desktop;
	protected static CyNetwork currentNetwork;
	protected static CyNetworkView currentView;
	protected static int nextIndex = 1;

	public static PropertyChangeSupport getPropertyChangeSupport() {
		return pcs;
	}

	public static synchronized CytoscapeDesktop getDesktop() {
		if (desktop == null) desktop = new CytoscapeDesktop();
		return desktop;
	}

	public static VisualMappingManager getVisualMappingManager() {
		return vmm;
	}

	public static CyAttributes getNodeAttributes() {
		return nodeAttributes;
	}

	public static CyAttributes getNetworkAttributes() {
		return networkAttributes;
	}

	/** The node with this identifier, made (with its canonicalName) when create is true. */
	public static CyNode getCyNode(String id, boolean create) {
		CyNode n = cyNodes.get(id);
		if (n == null && create) {
			cyNodes.put(id, n = new CyNode(id, nextIndex++));
			nodeAttributes.setAttribute(id, "canonicalName", id);
		}
		return n;
	}

	/** The edge from source to target whose attribute has this value, made when create is true. */
	public static CyEdge getCyEdge(Node source, Node target, String attribute, Object value,
			boolean create, boolean directed) {
		String id = source.getIdentifier() + " (" + value + ") " + target.getIdentifier();
		CyEdge e = cyEdges.get(id);
		if (e == null && create) {
			cyEdges.put(id, e = new CyEdge(id, nextIndex++, source, target));
		}
		return e;
	}

	/**
	 * Makes a network and its view, makes both current, and fires NETWORK_CREATED and
	 * NETWORK_VIEW_FOCUSED.
	 */
	public static CyNetwork createNetwork(Collection<?> nodes, Collection<?> edges, String title) {
		CyNetwork n = new CyNetwork("" + nextIndex++, title);
		for (Object o : nodes) n.add((CyNode) o);
		for (Object o : edges) n.add((CyEdge) o);
		networks.put(n.getIdentifier(), n);
		views.put(n.getIdentifier(), new CyNetworkView(n));
		pcs.firePropertyChange(NETWORK_CREATED, null, n.getIdentifier());
		setCurrentNetworkView(n.getIdentifier());
		return n;
	}

	/** Focuses the network's view, shows it on the desktop and fires NETWORK_VIEW_FOCUSED. */
	public static void setCurrentNetworkView(String id) {
		CyNetworkView old = currentView;
		currentNetwork = networks.get(id);
		currentView = views.get(id);
		if (currentView == null || currentView == old) return;
		getDesktop().getNetworkViewManager().show(currentView);
		getDesktop().getNetworkViewManager().getSwingPropertyChangeSupport()
				.firePropertyChange(NETWORK_VIEW_FOCUSED, old == null ? null : old.getNetwork().getIdentifier(), id);
	}

	public static CyNetwork getNetwork(String id) {
		return networks.get(id);
	}

	public static Set<CyNetwork> getNetworkSet() {
		return new LinkedHashSet<CyNetwork>(networks.values());
	}

	/** The network's view, or null when it has none. */
	public static CyNetworkView getNetworkView(String id) {
		return views.get(id);
	}

	public static CyNetwork getCurrentNetwork() {
		return currentNetwork;
	}

	public static CyNetworkView getCurrentNetworkView() {
		return currentView;
	}
}
