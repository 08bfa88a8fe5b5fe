/*
 * Drives BayesianNetworkPlugin through the host application's static API. The tests load a BIF,
 * convert a plain network, sync edits between the host and the graph, and switch the panel as the
 * current network changes. All tests share the host's global nodes, attributes and views, so node
 * ids get a per-test prefix to keep them apart. What the panel shows is read from the plugin's
 * container field.
 */
package edu.zenriria.GMLib.CytoPlugin;

import cytoscape.CyEdge;
import cytoscape.CyNetwork;
import cytoscape.CyNode;
import cytoscape.Cytoscape;
import cytoscape.view.CyNetworkView;
import cytoscape.view.cytopanels.CytoPanel;

import edu.zenriria.GMLib.DirectedGraph;
import edu.zenriria.GMLib.io.BIF15ReaderTest;

import giny.view.NodeView;

import java.awt.Component;
import java.awt.Container;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.junit.Assert;
import org.junit.Test;

public class BayesianNetworkPluginTest {

	static CyNode node(String id) {
		// With create set to true, the host returns its existing node for that id or makes a new
		// one, so calls with the same id give the same node.
		return Cytoscape.getCyNode(id, true);
	}

	static CyEdge edge(CyNode s, CyNode t) {
		// The last two flags ask the host to create the edge if it is missing and to make it
		// directed.
		return Cytoscape.getCyEdge(s, t, "interaction", "pp", true, true);
	}

	/** A plain network p -> q, made through the host; it becomes the current one. */
	static CyNetwork plainNetwork(String prefix) {
		CyNode p = node(prefix + "p"), q = node(prefix + "q");
		return Cytoscape.createNetwork(Arrays.asList(p, q), Arrays.asList(edge(p, q)), prefix);
	}

	static boolean shows(BayesianNetworkPlugin plugin, Component c) {
		// True when c is a direct child of the plugin's container, which is how a test tells what
		// the panel shows.
		return Arrays.asList(plugin.container.getComponents()).contains(c);
	}

	static JTextField firstTextField(Container c) {
		// Searches depth-first in child order and returns the first text field found, or null when
		// there is none.
		for (Component child : c.getComponents()) {
			JTextField f = (child instanceof JTextField) ? (JTextField) child
					: (child instanceof Container) ? firstTextField((Container) child) : null;
			if (f != null) return f;
		}
		return null;
	}

	@Test
	public void openBayesNet() throws Exception {
		BayesianNetworkPlugin plugin = new BayesianNetworkPlugin();
		BayesNetAdapter bna = plugin.createNetworkFromBIFFile(BIF15ReaderTest.resource("chain.bif"));
		CyNetwork cn = bna.getCn();
		int nodes = 0, edges = 0;
		for (Iterator<CyNode> i = cn.nodesIterator(); i.hasNext(); i.next()) nodes++;
		for (Iterator<CyEdge> i = cn.edgesIterator(); i.hasNext(); i.next()) edges++;
		// chain.bif holds A, B and Y, with one edge A-B and one edge B-Y.
		Assert.assertEquals(3, nodes);
		Assert.assertEquals(2, edges);
		CyNode b = bna.getCyNode(bna.getDg().getNodeByName("B"));
		// Each host node carries its graph variable's name in the GMLibVarName attribute.
		Assert.assertEquals("B", Cytoscape.getNodeAttributes().getStringAttribute(b.getIdentifier(), "GMLibVarName"));
		Assert.assertEquals(2, cn.getAdjacentEdgeIndicesArray(b.getRootGraphIndex(), true, true, true).length);
		NodeView bv = Cytoscape.getNetworkView(cn.getIdentifier()).getNodeView(b);
		Assert.assertEquals(110, bv.getXPosition(), 0);
		Assert.assertEquals(20, bv.getYPosition(), 0);
		Assert.assertNotNull(Cytoscape.getVisualMappingManager().getCalculatorCatalog().getVisualStyle(BayesNetVisualStyle.NAME));
		// Opening a file registers the plugin's visual style in the catalog and applies it to the
		// current view.
		Assert.assertEquals(BayesNetVisualStyle.NAME, Cytoscape.getCurrentNetworkView().getVisualStyleName());
		Assert.assertTrue(shows(plugin, bna.getView()));
		CytoPanel west = Cytoscape.getDesktop().getCytoPanel(SwingConstants.WEST);
		// The plugin's container must be the last tab of the west panel.
		Assert.assertEquals(plugin.container, west.getComponentAt(west.getTabCount() - 1));
	}

	@Test
	public void convertThenEditSelectAndRename() throws Exception {
		BayesianNetworkPlugin plugin = new BayesianNetworkPlugin();
		CyNetwork cn = plainNetwork("c");
		// Clicking the button converts the current network, which plainNetwork has just made.
		plugin.makeBayesNet.doClick();
		BayesNetAdapter bna = plugin.getBayesNetAdapter(cn);
		DirectedGraph dg = bna.getDg();
		Assert.assertTrue(dg.hasEdge("cp", "cq"));
		Assert.assertEquals(2, dg.getNodes().length);
		// Conversion marks the network with the GMLibIsBayesNet attribute.
		Assert.assertEquals(Boolean.TRUE, Cytoscape.getNetworkAttributes().getBooleanAttribute(cn.getIdentifier(), "GMLibIsBayesNet"));

		// edits made in the host reach the graph
		CyNode r = cn.addNode(node("cr"));
		// node("cq") returns the existing cq, so this edge joins cq to the new cr; the graph must
		// pick up both without an explicit sync.
		cn.addEdge(edge(node("cq"), r));
		Assert.assertTrue(dg.hasEdge("cq", "cr"));
		Assert.assertEquals(3, dg.getNodes().length);

		// one selected node fills the inspector; a rename is written back on the next selection
		CyNetworkView view = Cytoscape.getNetworkView(cn.getIdentifier());
		// Selecting exactly one node fills the inspector, whose first text field shows that node's
		// name.
		view.getNodeView(node("cp")).setSelected(true);
		JTextField name = firstTextField((Container) bna.getView());
		Assert.assertEquals("cp", name.getText());
		name.setText("renamed");
		// Selecting another node writes the pending rename to the host attribute and to the graph,
		// and the field then reads empty.
		cn.setSelectedNodeState(Collections.singleton(r), true);
		Assert.assertEquals("", name.getText());
		Assert.assertEquals("renamed", Cytoscape.getNodeAttributes().getStringAttribute("cp", "GMLibVarName"));
		Assert.assertNotNull(dg.getNodeByName("renamed"));

		// the host's user deletes cr with its edge; the next sync drops both
		Field nodes = CyNetwork.class.getDeclaredField("nodes"), edges = CyNetwork.class.getDeclaredField("edges");
		// Removing cr through the private fields bypasses the host's removal calls, so only
		// syncDirectedGraphFromCyNetwork can bring the graph back in line.
		nodes.setAccessible(true);
		edges.setAccessible(true);
		((Set<?>) nodes.get(cn)).remove(r);
		((Map<?, ?>) edges.get(cn)).values().removeIf(e -> ((CyEdge) e).getTarget() == r);
		bna.syncDirectedGraphFromCyNetwork();
		Assert.assertEquals(2, dg.getNodes().length);
		Assert.assertFalse(dg.hasEdge("cq", "cr"));
	}

	@Test
	public void panelFollowsFocus() throws Exception {
		BayesianNetworkPlugin plugin = new BayesianNetworkPlugin();
		// Before any network exists, the panel shows the no-selection label.
		Assert.assertTrue(shows(plugin, plugin.noSelectionLabel));
		CyNetwork first = plainNetwork("f");
		// When a plain, unconverted network is current, the panel offers the convert button.
		Assert.assertTrue(shows(plugin, plugin.makeBayesNet));
		BayesNetAdapter bna = plugin.constructBayesNetAdapter(first);
		Assert.assertTrue(shows(plugin, bna.getView()));
		plainNetwork("s");
		// Creating a second plain network makes it current, so the panel goes back to the convert
		// button.
		Assert.assertTrue(shows(plugin, plugin.makeBayesNet));
		Cytoscape.setCurrentNetworkView(first.getIdentifier());
		// Making the converted network's view current again brings back its adapter view.
		Assert.assertTrue(shows(plugin, bna.getView()));
	}
}
