package edu.zenriria.GMLib;

/**
 * A node of a graph, carrying a variable. Nodes order by their variable's name.
 */
public abstract class Node implements Comparable<Node> {

	protected Variable variable;

	public Node(Variable variable) {
		this.variable = variable;
	}

	public Variable getVariable() {
		return variable;
	}

	public boolean setVariable(Variable v) {
		variable = v;
		return true;
	}

	public int compareTo(Node o) {
		return variable.getName().compareTo(o.variable.getName());
	}
}
