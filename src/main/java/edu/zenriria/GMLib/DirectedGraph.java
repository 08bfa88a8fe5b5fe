package edu.zenriria.GMLib;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Nodes are held in a set plus a name index; addNode and swapNodeName keep each name mapped to at
 * most one node, and nodes with no variable are never indexed.
 */
public class DirectedGraph extends Graph<DirectedNode> {

	protected Set<DirectedNode> nodes;
	protected Map<String, DirectedNode> namesToNodes;

	protected String name;
	
	public DirectedGraph() {
		this(null);
	}
	
	public DirectedGraph(String name) {
		this.name = name;
		nodes = new HashSet<DirectedNode>();
		namesToNodes = new HashMap<String, DirectedNode>();
	}
	
	@Override
	public DirectedNode[] getNodes() {
		// Returns a new sorted array, so callers may change it without touching the graph; sorting
		// needs DirectedNode to be Comparable.
		Vector sortedNodes = new Vector(nodes);
		Collections.<DirectedNode>sort(sortedNodes);
		return (DirectedNode[]) sortedNodes.toArray(new DirectedNode[0]);
	}

	public DirectedNode getNodeByName(String varName) {
		return namesToNodes.get(varName);
	}
	
	/**
	 * Fails and leaves the index unchanged only when newvar is already mapped, even to n itself; a
	 * null newvar just drops oldname.
	 */
	public boolean swapNodeName(String oldname, DirectedNode n, String newvar) {
		boolean newVarValid = (newvar == null || ! namesToNodes.containsKey(newvar));
		
		if(newVarValid) {
			if (oldname != null) namesToNodes.remove(oldname);
			if (newvar != null) namesToNodes.put(newvar, n);
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	public DirectedNode[] getNeighbors(DirectedNode n) {
		// Null, not an empty array, marks a node from outside this graph.
		if(nodes.contains(n)) {
			return n.getNeighbors();
		} else {
			return null;
		}
	}

	@Override
	public boolean hasEdge(DirectedNode parent, DirectedNode child) {
		// An unknown name in the String overload becomes null, which is never in nodes, so the
		// answer is false.
		if ( nodes.contains(parent) && nodes.contains(child) ) {
			return parent.hasChild(child);
		} else {
			return false;
		}
	}
	
	public boolean hasEdge(String parent, String child) {
		return hasEdge(getNodeByName(parent), getNodeByName(child));
	}

	/**
	 * Both ends must already be in the graph, so an unknown name in the String overload throws
	 * here; a new edge clears the child's condProb.
	 */
	public void addEdge(DirectedNode parent, DirectedNode child) {
		if ( ! nodes.contains(parent) ) {
			throw new IllegalArgumentException("Parent node not in graph: " + parent); //TODO: better exception to throw?
		} else if ( ! nodes.contains(child) ) {
			throw new IllegalArgumentException("Child node not in graph: " + child); //TODO: better exception to throw?
		} else {
			parent.addChild(child);
		}
	}

	public void addEdge(String parent, String child) {
		addEdge(getNodeByName(parent), getNodeByName(child));
	}

	public void removeEdge(DirectedNode parent, DirectedNode child) {
		parent.removeChild(child);
	}
	
	public void removeEdge(String parent, String child) {
		removeEdge(getNodeByName(parent), getNodeByName(child));
	}

	public DirectedNode addNode(Variable variable) {
		if(variable == null || ! namesToNodes.containsKey(variable.getName())) { //Make sure nodes don't get in with the same name
			DirectedNode n = new DirectedNode(this, variable, null);
			nodes.add(n);
			Variable v = n.getVariable(); //do NOT use Variable variable since n might have a different variable
			if (v != null) namesToNodes.put(v.getName(), n);
			return n;
		} else {
			return null;
		}
	}
	
	/**
	 * getParents and getChildren return fresh arrays, so the sets they came from can be edited
	 * inside these loops; every removed link clears the affected child's condProb.
	 */
	public boolean removeNode(DirectedNode n) {
		if (nodes.contains(n)) {
			
			DirectedNode[] parents = n.getParents();
			for (int i = 0; i < parents.length; i++) {
				parents[i].removeChild(n);
			}
			
			DirectedNode[] children = n.getChildren();
			for (int i = 0; i < children.length; i++) {
				children[i].removeParent(n);
			}
			
			nodes.remove(n);
			Variable v = n.getVariable();
			if (v != null) namesToNodes.remove(v.getName());
			
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Every node needs a non-null CPT, and equal factors may not appear twice. Each node in
	 * ordering has all factors on its variable multiplied, its variable summed out, and the result
	 * put back; an empty ordering gives the full joint. Listing a node twice makes getFactors
	 * fail, because no factor is left for its variable.
	 */
	public Factor sumProductVE(DirectedNode[] ordering) {
		//collect all DirectedNode conditional probability factors
		FactorMap fm = new FactorMap();
		for (DirectedNode n : nodes) {
			Factor f = n.getCondProb();
			if(fm.contains(f)) {
				throw new RuntimeException("duplicate factors added: " + f);
			} else if(f == null) {
				throw new RuntimeException("DirectedNode " + n + " has" + 
						" a null conditional probability");
			} else {
				fm.add(f);
			}
		}
		//sum-product out the hidden Variables
		for (DirectedNode n : ordering) {
			if (nodes.contains(n)) {
				Factor f = fm.extractFactor(n.getVariable());
				Factor t = f.marginalize(new Variable[]{n.getVariable()});
				
				fm.add(t);
			} else {
				throw new RuntimeException("Node " + n + " is not in graph");
			}
		}
		
		return fm.product();
	}
	
	/**
	 * @param ordering - the Nodes of the graph in an order compatible with 
	 * 		the desired clique tree.
	 * @return a clique tree built by eliminating the nodes in the given order.
	 */
	@Override
	public CliqueTree getCliqueTree(DirectedNode[] ordering) {
		// remainingCPTs holds nodes whose CPT is not yet in a clique; node2sepsets holds, per
		// node, the open edges that still contain it. Every node reached must be in ordering, or
		// these lookups return null.
		LinkedList<CliqueTreeNode> cliques = new LinkedList<CliqueTreeNode>(); 
		LinkedList<CliqueTreeEdge> sepsets = new LinkedList<CliqueTreeEdge>();
		Map<DirectedNode,Set<CliqueTreeEdge>> node2sepsets = new HashMap<DirectedNode,Set<CliqueTreeEdge>>();
		Set<Node> remainingCPTs = new HashSet<Node>();
		
		//initialize to prepare for clique tree creation
		for(DirectedNode n : ordering) {
			node2sepsets.put(n, new HashSet<CliqueTreeEdge>());
			remainingCPTs.add(n);
		}
		
		//use NaiveVariableElimination as the default method
		//TODO: better triangulation method
		for(DirectedNode n : ordering) {
			//create clique contents
			Factor init = Factor.IDENTITY;
			Set<Node> cliqueVars = new HashSet<Node>();
			Set<CliqueTreeEdge> adjSepsets = new HashSet<CliqueTreeEdge>(node2sepsets.get(n));

			//collect the variables of the adjacent clique tree edges
			CliqueTreeEdge cte = null;
			for(CliqueTreeEdge e : adjSepsets) {
				cliqueVars.addAll(Arrays.asList(e.getClique()));
			}
			
			//look for unaccounted CPTs
			if(remainingCPTs.contains(n)) {
				init = init.multiply(n.getCondProb());
				remainingCPTs.remove(n);
				cliqueVars.add(n);
				cliqueVars.addAll(Arrays.asList(n.getParents()));
			}

			for(DirectedNode child : n.getChildren()) {
				if(remainingCPTs.contains(child)) {
					init = init.multiply(child.getCondProb());
					remainingCPTs.remove(child);
					cliqueVars.add(child);
					cliqueVars.addAll(Arrays.asList(child.getParents()));
				}
			}

			//look for an existing clique tree edge that covers the clique
			for(CliqueTreeEdge e : adjSepsets) {
				if (Arrays.asList(e.getClique()).containsAll(cliqueVars)) {
					cte = e;
				}
			}
			
			CliqueTreeNode ctn;
			if(cte == null) {
				//no existing clique was found, so make a new one
				cliques.add(ctn = new CliqueTreeNode(cliqueVars, init));
				//other Nodes will need to reach n
				cliqueVars.remove(n); //IF it was there
				if(cliqueVars.size() > 0) {
					//connect freshly added clique to adjacent cliques
					cte = new CliqueTreeEdge(cliqueVars, ctn, null);
					sepsets.add(cte);
					for(Iterator j = cliqueVars.iterator(); j.hasNext();) {
						node2sepsets.get(j.next()).add(cte);
					}				
				}					
			} else {
				//use existing clique and remove it from consideration
				ctn = cte.getSource();
				//the CPTs collected above go into that clique
				ctn.setPotential(ctn.getPotential().multiply(init));
				// Removed here so the loop below does not close the edge that was just reused.
				adjSepsets.remove(cte);
				//other Nodes will need to reach n
				cliqueVars = new HashSet<Node>(Arrays.asList(cte.getClique()));
				cliqueVars.remove(n);
				if(cliqueVars.size() > 0) {
					//sepset breaks somewhere else
					cte.setClique(cliqueVars.toArray(new Node[0]));
				} else {
					//get rid of that empty CliqueTreeEdge
					cte.setSource(null);
					sepsets.remove(cte);
				}
			}

			for(Iterator j = adjSepsets.iterator(); j.hasNext();) {
				CliqueTreeEdge e = (CliqueTreeEdge) j.next();
				// Only edges still without a target are attached to this clique, and then they are
				// no longer offered to their nodes.
				if(e.getTarget() == null) {
					e.setTarget(ctn);
					for(int v = 0; v < e.getClique().length; v++) {      
						node2sepsets.get(e.getClique()[v]).remove(e);
					}
				}
			}
		}

		return new CliqueTree(this, cliques, sepsets);
	}
	
	/**
	 * Null when any node lacks a CPT; an empty graph gives the identity factor.
	 */
	public Factor getJointProbability() {
		Factor result = IdentityFactor.IDENTITY;
		for (DirectedNode n : nodes) {
			if (n.getCondProb() == null) {
				return null;
			}
			result = result.multiply(n.getCondProb());
		}
		return result;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer("{Directed Graph, " + this.nodes.size());
		if (nodes.size() == 1) {
			sb.append(" node.\n");
		} else {
			sb.append(" nodes.\n");
		}
		sb.append("NodeId\t\tParents[]\tChildren[]\n");
		Vector<DirectedNode> sortedNode = new Vector<DirectedNode>(nodes);
		Collections.sort(sortedNode);
		for (DirectedNode n: sortedNode) {
			sb.append(n.fullToString() + "\n");
		}
		sb.append("Directed Graph}");
		return sb.toString();
	}
	
	public DirectedGraph copy() {
		DirectedGraph copy = new DirectedGraph(name);
		
		Map<DirectedNode, DirectedNode> oldToNew = 
				new HashMap<DirectedNode, DirectedNode>();
		//make the nodes
		for (DirectedNode n : getNodes()) {
			oldToNew.put(n, copy.addNode(n.getVariable()));
		}
		//make the edges
		for (DirectedNode n : getNodes()) {
			DirectedNode newN = oldToNew.get(n);
			// A perturbed node reports no parents, so its copy gets no incoming edges.
			for (DirectedNode parent : n.getParents()) {
				copy.addEdge(oldToNew.get(parent), newN);
			}
			// The CPT is set only after the edges, since adding a parent clears condProb.
			newN.setCondProb(n.getCondProb());
			newN.perturb(n.perturbation);
		}
		
		return copy;
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Keeps a set of factors plus an index from each variable to the factors whose domain holds
	 * it; an index entry is dropped once its set is empty.
	 */
	public class FactorMap {
		Set<Factor> factors;
		Map<Variable,Set<Factor>> var2factor;

		FactorMap() {
			factors = new HashSet<Factor>();
			var2factor = new HashMap<Variable,Set<Factor>>();
		}
		
		public boolean contains(Factor f) {
			return factors.contains(f);
		}

		public void add(Factor f) {
			if (! contains(f)) {
				factors.add(f);
				for(Variable v : f.getDomain()) {
					Set<Factor> s = var2factor.get(v);
					if (s == null) {
						s = new HashSet<Factor>();
						var2factor.put(v, s);
					}
					s.add(f);
				}
			}
		}

		/**
		 * Returns a copy, so extractFactors can iterate it while removing the same factors from
		 * the index.
		 */
		public Set<Factor> getFactors(Variable v) { //safe way
			return new HashSet<Factor>(var2factor.get(v));
		}

		public Set<Factor> extractFactors(Variable v) {
			Set<Factor> s = getFactors(v);
			for(Factor f : s) {
				for(Object o : f.getDomain()) {
					Set<Factor> vs  = var2factor.get(o);
					if(vs != null) {
						vs.remove(f);
						if(vs.size() == 0) {
							var2factor.remove(o);
						}
					} else {
						throw new RuntimeException("null factor set for variable (" + v + ") and factor f (" + f + ")\n and domain (" + f.getDomain() + ")");
					}
				}
				factors.remove(f);
			}
			return s; 
		}

		public Factor extractFactor(Variable v) {
			return multiplyFactors(extractFactors(v));
		}
		
		/**
		 * @param s A set of Factor objects
		 * @return a Factor representing the product of all the input Factors, 
		 * or IDENTITY
		 */
		private Factor multiplyFactors(Set<Factor> s) {
			Factor result = Factor.IDENTITY;
			for(Iterator i = s.iterator(); i.hasNext();) {
				result = result.multiply((Factor) i.next());
			}
			
			return result;
		}

		public Factor product() {
			return multiplyFactors(factors); 
		}
	}
}
