package edu.zenriria.GMLib.CytoPlugin;

import cytoscape.CyNetwork;
import cytoscape.CyNode;
import cytoscape.Cytoscape;
import cytoscape.util.CytoscapeAction;
import cytoscape.view.CyNetworkView;
import cytoscape.view.cytopanels.CytoPanel;
import cytoscape.view.cytopanels.CytoPanelState;

import giny.model.Edge;
import giny.view.NodeView;

import java.awt.event.ActionEvent;
import java.net.URL;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Adds one button that selects neighbor nodes to the west CytoPanel; all of the work happens in
 * the constructor.
 */
public class ExampleCytoPanel
//======================
{

	//------------------
	private final String ICON_URL_STRING = "seavaske-color-small.gif";
	//------------------


	//------------------
	public ExampleCytoPanel()
	//---------------------
	{
		JButton nnsel = new JButton(new NeighborNodeSelectionAction());

		JPanel container = new JPanel();

		container.add(nnsel);

		// Add the panel, with an icon, to the west CytoPanel
		CytoPanel cp  = Cytoscape.getDesktop().getCytoPanel(SwingConstants.WEST);

		// The icon is looked up next to this class. If the file is missing the tab is still added,
		// just without an icon.
		URL iconurl = ExampleCytoPanel.class.getResource(ICON_URL_STRING);
		Icon icon = null;
		if (iconurl != null)
		{
			icon = new ImageIcon(iconurl);
		}
	
		cp.add("GMLib", icon, container, "GMLib Test CytoPanel");


		// A hidden west panel is docked so the new tab can be seen. Any other state is left as it
		// is.
		if (cp.getState() == CytoPanelState.HIDE)
		{
			cp.setState(CytoPanelState.DOCK);
		}


	}




	/**
 	 *	Given a view finds all the neighboring nodes (using edges) and selects
	 *	them.
 	 */
	public class NeighborNodeSelectionAction extends CytoscapeAction
	//-----------------------------------
	{
		private static final long serialVersionUID = -3880938973254139280L;

		/**
	 	 *	Constructs the neighbor node selection action.
 	 	 */
		public NeighborNodeSelectionAction()
		//---------------------------------
		{
			super("Select Neighbor Nodes");
		}



		/**
	 	 *	Selects the neighbors of the seed currently selected nodes.
	 	 *	<p>
	 	 *	First checks to make sure that there is a network and a network view.
	 	 *	If either is missing the action ends silently. Then checks if no nodes
	 	 *	are selected. If this is the case a warning is raised but the action
	 	 *	still continues.
	 	 *	<p>
		 *	It collects all the node views to select in a set and then in a second
		 *	pass adds them to the overall selection.
	 	 */
		public void actionPerformed(ActionEvent ae)
		//-------------------------------------
		{
			CyNetwork network = Cytoscape.getCurrentNetwork();
			CyNetworkView view = Cytoscape.getCurrentNetworkView();
		
			if (network == null || view == null)
			{
				return;
			}

			// With nothing selected the loops below do no work, but the graph is still redrawn.
			if (view.getSelectedNodes().size() == 0)
			{
				JOptionPane.showMessageDialog(view.getComponent(), "Please select one or more nodes.");
			}

			//Collect up all the neighbors of the selected nodes
			Set<NodeView> nodeViewsToSelect = new HashSet<NodeView>();
			// Neighbors are collected first and selected afterwards, so the selection being
			// iterated does not change inside this loop.
			for (Iterator i = view.getSelectedNodes().iterator(); i.hasNext();)
			{
				NodeView nView = (NodeView)i.next();
				CyNode node  = (CyNode)nView.getNode(); 
				int [] adjEdges = network.getAdjacentEdgeIndicesArray(node.getRootGraphIndex(), true, true, true);

				for (int j=0; j<adjEdges.length; j++)
				{
					Edge e = network.getEdge(adjEdges[j]);
					// Both endpoints of each edge are added, so a seed with any edge is added as
					// well. The set removes nodes reached more than once.
					nodeViewsToSelect.add(view.getNodeView(e.getSource()));
					nodeViewsToSelect.add(view.getNodeView(e.getTarget()));
				}
			}//for i each selected node view

			for (Iterator i = nodeViewsToSelect.iterator(); i.hasNext();)
			{
				NodeView nView = (NodeView)i.next();
				nView.setSelected(true);
			}
			view.redrawGraph(false,true);

		}//end actionPerformed

	}//end neighbor node selection action




}//end class example cytopanel
