package edu.zenriria.GMLib.CytoPlugin;

import cytoscape.CyEdge;
import cytoscape.CyNetwork;
import cytoscape.CyNode;
import cytoscape.Cytoscape;
import cytoscape.data.CyAttributes;
import cytoscape.data.SelectEvent;
import cytoscape.data.SelectEventListener;
import cytoscape.view.CyNetworkView;
import cytoscape.visual.VisualStyle;

import edu.zenriria.GMLib.DirectedGraph;
import edu.zenriria.GMLib.DirectedNode;
import edu.zenriria.GMLib.DiscreteVariable;
import edu.zenriria.GMLib.Node;
import edu.zenriria.GMLib.SwingUI.NodeChangeListener;
import edu.zenriria.GMLib.SwingUI.NodeInspector;
import edu.zenriria.GMLib.Variable;
import edu.zenriria.GMLib.io.BIF15Reader;

import giny.view.NodeView;

import java.awt.Point;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Keeps a Cytoscape network and a GMLib DirectedGraph in step. mapCtoDG and mapDGtoC are inverses
 * of each other, so every node add or remove updates both. Selection events drive the
 * NodeInspector, and edits made in the inspector are written back as node attributes.
 */
public class BayesNetAdapter implements SelectEventListener, NodeChangeListener {
	/* XXX check name usage for sanity */
	public final static String CANONICAL_NAME = "canonicalName";
	public final static String[] DEFAULT_VAR_LABELS = {"True", "False"};
	public final static String GMLIB_VAR_ATT_NAME = "GMLibVarName";
	public final static String GMLIB_EDGE = "GMLibEdge";

	/* core data fields */
	protected CyNetwork cn;
	protected DirectedGraph dg;
	
	/* State fields */
	protected Set<CyEdge> knownCyEdges;
	/**
	 * Lookups in either direction return null for nodes this adapter has not registered.
	 */
	protected Map<CyNode, DirectedNode> mapCtoDG;
	protected Map<DirectedNode, CyNode> mapDGtoC;
	 
	/* Swing elements */
	protected JComponent view;
	protected NodeInspector nodeInspector;
	protected JLabel tmpStatus; /* XXX this is a temporary element that should later be replaced
	                             * rectified with additional controls 
	                             */
	
	
	public BayesNetAdapter(BIF15Reader br) {
		// The delegating constructor builds the network and both maps first, so stored positions
		// can only be applied after it returns.
		this(br.getDirectedGraph());
		
		/* set the nodes in the network view where they should be */
		CyNetworkView cnv = Cytoscape.getNetworkView(this.cn.getIdentifier());
		// Without a view there are no NodeViews to move, so positions read from the file are
		// dropped.
		if(cnv == null) {
			return; /* we don't have a network view */
		}
		
		Iterator dni = mapDGtoC.keySet().iterator();
		while(dni.hasNext()) {
			DirectedNode dn = (DirectedNode)dni.next();
    		Variable nodeV = dn.getVariable();
    		List props = br.getNodeProperties(nodeV.getName());
    		if(props == null) {
    			continue;
    		}
    		Iterator pi = props.iterator();
    		while(pi.hasNext()) {
    			// Properties that do not encode a position give null and are skipped. If several
    			// do encode one, the last one read wins.
    			Point p = br.propertyToPosition((String)pi.next());
    			if(p == null) {
    				continue;
    			}
    			NodeView nv = cnv.getNodeView(this.getCyNode(dn));
    			if(nv == null) {
    				continue;
    			}
    			nv.setXPosition(p.getX(), true);
    			nv.setYPosition(p.getY(), true);
    		}
		}
		// Fit after every node has moved, so that all loaded positions are visible.
		cnv.fitContent();
	}
	
	/**
	 * All nodes are added before any edge, because addCyEdge looks up both endpoints in mapDGtoC.
	 */
	public BayesNetAdapter(DirectedGraph dg) {
		// initialize the fields of the class
		init(null, dg);
		
		//add all of the nodes in the directed graph to the ccollection of nodes in cytoscape
		java.util.List dnodes = Arrays.asList(dg.getNodes());
		Iterator dnIt = dnodes.iterator();
		while(dnIt.hasNext()) {
			DirectedNode dn = (DirectedNode)dnIt.next();
			this.addCyNode(dn);
		}
		
		//add all of the edges to the Cytoscape net in the same orientation as the directed graph
		Iterator childIt = dnodes.iterator();
		// Edges come from each child's parent list, giving one parent-to-child arc per listed
		// parent.
		while(childIt.hasNext()) {			
			DirectedNode child = (DirectedNode)childIt.next();
			Node[] parents = child.getParents();
			for(int j = 0; j < parents.length; j++) {
				
				// lookup the corrisponding cytoscape nodes
				this.addCyEdge((DirectedNode)parents[j], child);
			}
		}
		
		updateTmpStatusLabel();
		
		// cn stays null from init until this line, so nothing before here may use it.
		// initCyNetwork must run after it.
		cn = Cytoscape.createNetwork(mapCtoDG.keySet(), knownCyEdges, dg.getName());
		this.initCyNetwork();
	}
	
	/**
	 * Starting from an empty graph makes the first sync treat every Cytoscape node and edge as
	 * new.
	 */
	public BayesNetAdapter(CyNetwork cn) {
		init(cn, new DirectedGraph());
		
		syncDirectedGraphFromCyNetwork();
		
		this.initCyNetwork();
	}
	
	/* initCyNetwork
	 * This method needs to take place after the fields of the class have been
	 * initialized, so I put it in a separate method to avoid some fun bugs.
	 */
	private void initCyNetwork() {
		// This needs a non-null cn, which is why it runs after cn is assigned in each constructor.
		cn.addSelectEventListener(this); /* WARNING, may need to move this into init */
		CyNetworkView cnv = Cytoscape.getNetworkView(this.cn.getIdentifier());
		if(cnv != null) {
			
			//set the visual style
			VisualStyle bnvs = Cytoscape.getVisualMappingManager()
					.getCalculatorCatalog().getVisualStyle(BayesNetVisualStyle.NAME);
			Cytoscape.getDesktop().setVisualStyle(bnvs);
			cnv.setVisualMapperEnabled(true);
			cnv.setVisualStyle(BayesNetVisualStyle.NAME);
			cnv.applyVizmapper(bnvs);
			System.out.println("applied visual style");
		} else {
			System.out.println("COULDN'T apply style");
		}		
	}
	/**
	 * cn may be null here; the DirectedGraph constructor assigns it later. The NodeInspector is
	 * built over this dg.
	 */
	private void init(CyNetwork cn, DirectedGraph dg) {
		this.cn = cn;
		this.dg = dg;
		
		/* FIXME check which of these need uniform sources */
		this.knownCyEdges = new HashSet<CyEdge>();
		this.mapCtoDG = new HashMap<CyNode, DirectedNode>();
		this.mapDGtoC = new HashMap<DirectedNode, CyNode>();
		
		this.tmpStatus = new JLabel("Hello there, this is an empty text field");
		this.nodeInspector = new NodeInspector(dg);
		this.nodeInspector.addNodeChangeListener(this);
		
		this.view = new JPanel();
		this.view.setLayout(new BoxLayout(view, BoxLayout.PAGE_AXIS));
		this.view.add(this.tmpStatus);
		this.view.add(this.nodeInspector);
		this.view.add(Box.createVerticalGlue());

	}
	
	 /* (non-Javadoc)
	 * @see cytoscape.data.SelectEventListener#onSelectEvent(cytoscape.data.SelectEvent)
	 */
	public void onSelectEvent(SelectEvent e) {
		System.out.println(
								"!!!GMLib SelectEvent type: " + e.getTargetType() + " " + e.toString()
		);
		// The inspector gets null unless exactly one node is selected, so it clears on an empty or
		// multiple selection. A selected node that is not in the map also gives null.
		DirectedNode dnSelection = null;
		Set selectedNodes = cn.getSelectedNodes();
	    if (selectedNodes.size() == 1){
	    	dnSelection = getDirectedNode((CyNode) selectedNodes.toArray()[0]);
	    }
	    this.nodeInspector.setSelection(dnSelection);	     
	}
	
	 /* (non-Javadoc)
	 * @see edu.zenriria.GMLib.SwingUI.NodeChangeListener#nodeChanged(edu.zenriria.GMLib.DirectedNode)
	 */
	public void nodeChanged(DirectedNode dn) {
		Variable var = dn.getVariable();
		// This local cn shadows the field, so the view lookup below uses this.cn explicitly.
		CyNode cn = this.getCyNode(dn);
		System.out.println("Setting variable " + var + " on " + dn);
		CyAttributes na = Cytoscape.getNodeAttributes();
		// Writing this attribute keeps the node label, a pass-through on GMLIB_VAR_ATT_NAME,
		// matching the variable's current name.
		na.setAttribute(cn.getIdentifier(), GMLIB_VAR_ATT_NAME, var.getName());   
		
		/* redraw the network's view */
		CyNetworkView cnv = Cytoscape.getNetworkView(this.cn.getIdentifier());
		if(cnv != null) {
			cnv.redrawGraph(false, true); /* FIXME check redrawGraph arguments */
		} 

	}
	/* this method iterates through the possible set of names for a node from best
	 * to worst, and returns the first one that is not in the directed graph.
	 * if it fails, it returns the empty string, since no variable name can be the 
	 * empty string
	 */
	public String findNameFromNode(CyNode cn) {
		String id = cn.getIdentifier();
		String[] atts = { 	GMLIB_VAR_ATT_NAME, 
					CANONICAL_NAME,
					"id" }; /* FIXME hard coded id name */

		CyAttributes na = Cytoscape.getNodeAttributes();
		for(int i = 0; i < atts.length; i++) {
			 String name = na.getStringAttribute(id,atts[i]);
			 // A name already used by a node in dg is skipped. For example, if GMLibVarName is "A"
			 // and "A" is in dg, canonicalName is tried next.
			 if(name != null && dg.getNodeByName(name) == null) {
				 return name;
			 }
		}
		return "";
	}
	
	public DirectedNode getDirectedNode(CyNode cn) {
		return this.mapCtoDG.get(cn);
	}
	public CyNode getCyNode(DirectedNode dn) {
		return this.mapDGtoC.get(dn);
	}
	/* FIXME add update method */

	protected void addDirectedNode(CyNode cn) {
		// Every new variable gets the two default labels, whatever the Cytoscape node holds.
		Variable v = new DiscreteVariable(
				findNameFromNode(cn), 
				DEFAULT_VAR_LABELS); /* XXX set label names to true, false */
		DirectedNode dn = dg.addNode(v);		
		this.mapCtoDG.put(cn, dn);
		this.mapDGtoC.put(dn, cn);
	}

	protected void removeDirectedNode(CyNode cn) {
		// The DirectedNode is fetched before the maps are cleared; otherwise mapDGtoC could not be
		// updated.
		DirectedNode dn = getDirectedNode(cn);
		dg.removeNode(dn);
		this.mapCtoDG.remove(cn);
		this.mapDGtoC.remove(dn);
	}
	// edges are simple 
	
	protected void addDirectedEdge(CyEdge e) {
		// Source becomes parent and target becomes child. Both endpoints must already be in
		// mapCtoDG, so nodes are synced before edges.
		DirectedNode p = getDirectedNode((CyNode)e.getSource());
		DirectedNode c = getDirectedNode((CyNode)e.getTarget());
		if( p == null || c == null ) {
			throw new RuntimeException("Trying to add an edge between unknown nodes");
		}
		dg.addEdge(p, c);
	}
	protected void removeDirectedEdge(CyEdge ce) {
		DirectedNode p = getDirectedNode((CyNode)ce.getSource());
		DirectedNode c = getDirectedNode((CyNode)ce.getTarget());
		if( p == null || c == null ) {
			throw new RuntimeException("Trying to add an edge between unknown nodes");
		}
		if( p != null && c != null ) {
			dg.removeEdge(p, c);
		}
	}
	/* This method is used to create new Cytoscape nodes to match new directed nodes
	 * that were added sometime after the construction of the BayesNodeAdapter
	 * if it is called before, the result is undefined.
	 */
	protected CyNode addCyNode(DirectedNode dn) {
		/* create the node in the Cytoscape network */
		if(dn.getVariable() == null) {
			throw new IllegalArgumentException("DircetedNode " + dn + "has no variable");
		}
		String nodeId = dn.getVariable().getName();
		// The variable name is used as the Cytoscape node identifier.
		CyNode cn = Cytoscape.getCyNode(nodeId, true);
		
		/* set the node's variable name attribute */
		CyAttributes na = Cytoscape.getNodeAttributes();
		na.setAttribute(cn.getIdentifier(), GMLIB_VAR_ATT_NAME, nodeId);   
		
		/* update the two maps */
		this.mapCtoDG.put(cn, dn);
		this.mapDGtoC.put(dn, cn);
		
		/* return the result */
		return cn;
	}
	/* This method is used to create new Cytoscape edges to match new directed edges
	 * that were added sometime after the construction of the BayesNodeAdapter
	 * It finds the edge from the node stored in the map, so the map needs to be up to
	 * dateif it's calleed before, the result is undefined.
	 */
	protected CyEdge addCyEdge(DirectedNode parent, DirectedNode child) {
		// Both nodes must already be in mapDGtoC. The edge is recorded in knownCyEdges so that a
		// later sync does not treat it as new.
		CyNode cnp = this.getCyNode(parent);
		CyNode cnc = this.getCyNode(child);
			
		/* add the new edge to the network */
		CyEdge result = Cytoscape.getCyEdge(cnp, cnc, "interaction", 
				BayesNetAdapter.GMLIB_EDGE, true, true);
		
		/* add the edge to the known edges */
		this.knownCyEdges.add(result);

		/* return the new CyEdge */
		return result;
	}


/**
 * Nodes are synced by set difference. deletedNodes starts as every known node, and each node still
 * in the network is taken out of it. What remains has vanished; nodes not found were unknown and
 * are new. Example: known {A,B} and network {B,C} give new {C} and deleted {A}.
 */
public void syncDirectedGraphFromCyNetwork() {
	// iterate through the nodes of cn
	/* for each node in cn:
	 *     	If it's in dg, set the node's attributes
	 *     	else add to dg
	 * for each node in dg but not in cn:
	 * 		remove from dg
	 */
	HashSet<CyNode> deletedNodes = new HashSet<CyNode>();
	deletedNodes.addAll(this.mapCtoDG.keySet()); /* to iterate later */
	HashSet<CyNode> newNodes = new HashSet<CyNode>();
	Iterator nodeIt = this.cn.nodesIterator();
	while(nodeIt.hasNext()) {
		CyNode cn = (CyNode)nodeIt.next();
		if(! deletedNodes.remove(cn)) { // check if it is a node in the directedGraph
			//check if it is an addition to the graph
			newNodes.add(cn);
		}
	}
	Iterator newIt = newNodes.iterator();
	while(newIt.hasNext()) {
		// New nodes are added before the edge pass, so new edges find their endpoints.
		this.addDirectedNode((CyNode)newIt.next());
	}
	/* sync all of the cytoscape edges with the directed graph edges
	 * for each cyEdge in cn:
	 *     	If it's in dg, set the edge's attributes
	 *     	else add to dg
	 * for each edge in dg but not in cn:
	 * 		remove from dg
	 */
	Set<CyEdge> currentEdges = new HashSet<CyEdge>();
	Iterator edgeIt = this.cn.edgesIterator();
	while(edgeIt.hasNext()) {
		CyEdge e = (CyEdge)edgeIt.next();
		currentEdges.add(e);
		// The same difference is applied to edges. Known edges still present are taken out of
		// knownCyEdges, leaving only the ones gone from the network.
		if( ! knownCyEdges.remove(e) ) { // this is a new edge
			this.addDirectedEdge(e);
		}
	}
	// now all of the remaining known edges need to be removed
	Iterator knownIt = knownCyEdges.iterator();
	while(knownIt.hasNext()) {
		this.removeDirectedEdge((CyEdge)knownIt.next());
	}
	// Deleted nodes leave the maps only now, once the edges that ended at them are removed.
	Iterator deletedIt = deletedNodes.iterator();
	while(deletedIt.hasNext()) {
		this.removeDirectedNode((CyNode)deletedIt.next());
	}
	// now that the edges have been synced, the current Set becomes the known Set
	knownCyEdges = currentEdges;
	updateTmpStatusLabel();
	
	/* FIXME remove this!: just for debugging purposes for have a visual indication */
	System.out.println(dg.toString());
}

/**
 * This counts mapCtoDG and knownCyEdges, so it is called after both have changed.
 */
private void updateTmpStatusLabel() {
	this.tmpStatus.setText(mapCtoDG.size() + " Nodes, and " 
			+ this.knownCyEdges.size() + " Edges");
}
public JComponent getView() {
	return this.view;
}
public CyNetwork getCn() {
	return cn;
}
public DirectedGraph getDg() {
	return dg;
}
}
