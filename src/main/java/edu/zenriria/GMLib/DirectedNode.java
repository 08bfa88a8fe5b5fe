/*
 * Each node keeps its own parent and child sets plus a conditional probability factor over its
 * variable and its parents' variables. Edge changes update the sets on both endpoints, and
 * whenever a node's parent set actually changes its factor is cleared to null, so it must be set
 * again. A factor passed to perturb overrides the stored one in getCondProb and makes getParents
 * report no parents. Renaming goes through the owning graph so its name index stays in step.
 */
package edu.zenriria.GMLib;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

public class DirectedNode extends Node {

	protected DirectedGraph dg;

	protected Set<DirectedNode> parents;
	protected Set<DirectedNode> children;

	protected Factor condProb;
	protected Factor perturbation;
	
	protected DirectedNode(DirectedGraph dg, Variable variable, Factor condProb) {
		super(variable);
		this.dg = dg;
		this.condProb = condProb;
		parents = new HashSet<DirectedNode>();
		children = new HashSet<DirectedNode>();
		perturbation = null;
	}
	
	protected boolean hasParent(DirectedNode n) {
		return parents.contains(n);
	}
	
	/**
	 * condProb is cleared only when n is a new parent, because the old factor's domain no longer
	 * matches; the reverse link in n.children is added either way.
	 */
	protected void addParent(DirectedNode n) {
		if(parents.add(n)) {
			condProb = null;
		}
		n.children.add(this);
	}

	protected boolean removeParent(DirectedNode n) {
		if(parents.remove(n)) {
			condProb = null;
		}
		// The result says whether this node was in n's children, not whether n was a parent.
		return n.children.remove(this);
	}

	protected boolean hasChild(DirectedNode n) {
		return children.contains(n);
	}

	protected void addChild(DirectedNode n) {
		children.add(n);
		if(n.parents.add(this)) {
			n.condProb = null;
		}
	}

	protected boolean removeChild(DirectedNode n) {
		if(n.parents.remove(this)) {
			n.condProb = null;
		}
		return children.remove(n);
	}

	public String getName() {
		if (variable == null) return null;
		else return variable.getName();
	}

	/**
	 * While a perturbation is set, it is returned in place of the stored factor.
	 */
	public Factor getCondProb() {
		if(perturbation == null) {
			return condProb;
		} else {
			return perturbation;
		}
	}
	
	@Override
	public boolean setVariable(Variable v) {
		// Fails when v is null, equals the current variable, or has a name held by another node;
		// the graph's name index is updated before the variable changes, and children's factors
		// are cleared because their domains include this variable.
		DirectedNode nodeForName = (v == null) ? null : dg.getNodeByName(v.getName());
		if(v == null || v.equals(variable) || (nodeForName != null && nodeForName != this)) {
			return false;
		} else {
			dg.swapNodeName((variable == null) ? null : variable.getName(), this, v.getName());
			super.setVariable(v);
			condProb = null; //TODO: needed?
			for (DirectedNode n : children) {
				n.condProb = null; //TODO: needed?
			}
			return true;
		}
	}

	/**
	 * Null clears the factor; otherwise the factor's domain must equal this variable plus the
	 * parents' variables, e.g. for variable A with parent B, {A,B} is accepted while {A} or
	 * {A,B,C} is rejected.
	 */
	public boolean setCondProb(Factor f) {
		if (f == null) {
			condProb = f;
			return true;
		}
		
		Collection<? extends Variable> factorDomain = f.getDomain();
		Set<Variable> nodeDomain = new HashSet<Variable>();
		
		if (variable == null) return false;
		nodeDomain.add(variable);
		for (Iterator i = parents.iterator(); i.hasNext();) {
			DirectedNode dn = (DirectedNode) i.next();
			if (dn.getVariable() == null) { 
				return false; 
			} else {
				nodeDomain.add(dn.getVariable());
			}
		}
		
		if (nodeDomain.containsAll(factorDomain)) {
			nodeDomain.removeAll(factorDomain);
			if (nodeDomain.size() > 0) {
				return false;
			} else {
				condProb = f;
				return true;
			}
		} else {
			return false;
		}
	}
	
	/**
	 * A node that is both parent and child appears once.
	 */
	public DirectedNode[] getNeighbors() {
		Set<DirectedNode> r = new HashSet<DirectedNode>(parents);
		r.addAll(children);
		Vector sortedNeighbors = new Vector(r);
		Collections.<DirectedNode>sort(sortedNeighbors);
		return (DirectedNode[]) sortedNeighbors.toArray(new DirectedNode[0]);
	}

	public DirectedNode[] getParents() {
		// While perturbed, the node reports no parents, so callers treat it as a root.
		if(perturbation == null) { 
			Vector sortedparents = new Vector(parents);
			Collections.<DirectedNode>sort(sortedparents);
			return (DirectedNode[]) sortedparents.toArray(new DirectedNode[0]);
		} else {
			return new DirectedNode[0]; //No nodes are a parent of me
		}
	}
	
	public void perturb(Factor f) {
		perturbation = f;
	}

	public DirectedNode[] getChildren() {
		Vector sortedChildren = new Vector(children);
		Collections.<DirectedNode>sort(sortedChildren);
		return (DirectedNode[]) sortedChildren.toArray(new DirectedNode[0]);
	}
	
	public String fullToString() {
		Vector sortedparents = new Vector(parents);
		Collections.<DirectedNode>sort(sortedparents);
		Vector sortedchildren = new Vector(children);
		Collections.<DirectedNode>sort(sortedchildren);
		return toString() + " " + sortedparents + " " + sortedchildren + 
				((perturbation != null) ? " perturbed"  : "");
	}

	@Override
	public String toString() {
		// a node with no variable yet shows as "null"
		return String.valueOf(getName());
	}

}
