/* Stand-in for the Cytoscape 2 host (see README): only what the GMLib plug-in calls. */
package cytoscape.view;

import cytoscape.CyNetwork;
import cytoscape.CyNetworkEvent;
import cytoscape.CyNetworkListener;
import cytoscape.CyNode;
import cytoscape.data.SelectEvent;
import cytoscape.data.SelectEventListener;
import cytoscape.visual.VisualStyle;

import giny.model.Node;
import giny.view.NodeView;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;

/**
 * A network's view: node views with their positions, and a component that lists the network's
 * nodes, where selecting rows selects those nodes. The visual settings are kept, not drawn.
 */
public class CyNetworkView implements SelectEventListener, CyNetworkListener {
	protected final CyNetwork network;
	protected final Map<Node, NodeView> nodeViews = new HashMap<Node, NodeView>();
	protected final DefaultListModel<CyNode> listModel = new DefaultListModel<CyNode>();
	protected final JList<CyNode> list = new JList<CyNode>(listModel);
	protected final JScrollPane component = new JScrollPane(list);
	protected boolean syncing;
	protected boolean visualMapperEnabled;
	protected String visualStyleName;
	protected VisualStyle appliedStyle;

	public CyNetworkView(CyNetwork network) {
		this.network = network;
		component.setName(network.getIdentifier());
		onCyNetworkEvent(null);
		network.addSelectEventListener(this);
		network.addCyNetworkListener(this);
		list.addListSelectionListener(e -> {
			if (syncing || e.getValueIsAdjusting()) return;
			List<CyNode> all = Collections.list(listModel.elements());
			List<CyNode> chosen = list.getSelectedValuesList();
			all.removeAll(chosen);
			syncing = true;
			network.setSelectedNodeState(all, false);
			network.setSelectedNodeState(chosen, true);
			syncing = false;
		});
	}

	public CyNetwork getNetwork() {
		return network;
	}

	/** The node's view, or null for a node outside the network. */
	public NodeView getNodeView(Node n) {
		NodeView nv = nodeViews.get(n);
		if (nv == null && listModel.contains(n)) {
			nodeViews.put(n, nv = new NodeView(network, n));
		}
		return nv;
	}

	/** The views of the selected nodes. */
	public List<NodeView> getSelectedNodes() {
		List<NodeView> result = new ArrayList<NodeView>();
		for (CyNode n : network.getSelectedNodes()) result.add(getNodeView(n));
		return result;
	}

	public Component getComponent() {
		return component;
	}

	public void onSelectEvent(SelectEvent e) {
		if (syncing) return;
		syncing = true;
		list.clearSelection();
		for (CyNode n : network.getSelectedNodes()) {
			int i = listModel.indexOf(n);
			list.addSelectionInterval(i, i);
		}
		syncing = false;
	}

	public void onCyNetworkEvent(CyNetworkEvent e) {
		syncing = true;
		listModel.clear();
		for (Iterator<CyNode> i = network.nodesIterator(); i.hasNext();) listModel.addElement(i.next());
		syncing = false;
		onSelectEvent(null);
	}

	/**
	 * Empty in this stub, whereas Cytoscape 2 zooms the view to fit the network.
	 */
	public void fitContent() {
	}

	/**
	 * Does nothing here, whereas Cytoscape 2 redraws the view, laying it out again or reapplying
	 * the visual mapping as asked.
	 */
	public void redrawGraph(boolean layout, boolean vizmap) {
	}

	public void setVisualMapperEnabled(boolean enabled) {
		visualMapperEnabled = enabled;
	}

	public void setVisualStyle(String name) {
		visualStyleName = name;
	}

	public String getVisualStyleName() {
		return visualStyleName;
	}

	/**
	 * Only stores the style here, whereas Cytoscape 2 applies it to the view.
	 */
	public void applyVizmapper(VisualStyle vs) {
		appliedStyle = vs;
	}
}
