/*
 * Builds the path p→q→r→s plus an unconnected t, then adds the example panel to the west
 * CytoPanel. It checks that pressing its button grows a selection of q to q's neighbours on both
 * sides.
 */
package edu.zenriria.GMLib.CytoPlugin;

import cytoscape.CyNetwork;
import cytoscape.CyNode;
import cytoscape.Cytoscape;
import cytoscape.view.cytopanels.CytoPanel;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.junit.Assert;
import org.junit.Test;

public class ExampleCytoPanelTest {

	@Test
	public void selectNeighborNodes() {
		CyNode p = BayesianNetworkPluginTest.node("p"), q = BayesianNetworkPluginTest.node("q"),
				r = BayesianNetworkPluginTest.node("r"), s = BayesianNetworkPluginTest.node("s"),
				t = BayesianNetworkPluginTest.node("t");
		// The edges go through q in both directions, p→q in and q→r out, so the result shows that
		// incoming and outgoing neighbours are both added.
		CyNetwork cn = Cytoscape.createNetwork(Arrays.asList(p, q, r, s, t), Arrays.asList(
				BayesianNetworkPluginTest.edge(p, q), BayesianNetworkPluginTest.edge(q, r),
				BayesianNetworkPluginTest.edge(r, s)), "n");
		new ExampleCytoPanel();
		CytoPanel west = Cytoscape.getDesktop().getCytoPanel(SwingConstants.WEST);
		// The panel is expected as the newest tab on the shared west panel, with the button as its
		// first child.
		JButton button = (JButton) ((JPanel) west.getComponentAt(west.getTabCount() - 1)).getComponent(0);
		Assert.assertEquals("Select Neighbor Nodes", button.getText());

		cn.setSelectedNodeState(Collections.singleton(q), true);
		button.doClick();
		// s is two steps from q and t has no edges, so both must stay unselected; only direct
		// neighbours are added.
		Assert.assertEquals(new HashSet<CyNode>(Arrays.asList(p, q, r)), cn.getSelectedNodes());
	}
}
