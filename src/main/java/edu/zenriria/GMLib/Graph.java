package edu.zenriria.GMLib;

/**
 * A graph over nodes of type T.
 */
public abstract class Graph<T extends Node> {

	public abstract T[] getNodes();

	public abstract T[] getNeighbors(T n);

	public abstract boolean hasEdge(T a, T b);

	public abstract CliqueTree getCliqueTree(T[] ordering);
}
