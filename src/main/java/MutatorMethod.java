import edu.zenriria.GMLib.DirectedGraph;

/**
 * An interface for mutation methods which can be plugged into the ISM, GISM, or
 * RJMCMC algorithms.
 */
public interface MutatorMethod {

	/**
	 * Produces a candidate graph from start for the search to evaluate next.
	 */
	public DirectedGraph mutate(DirectedGraph start);
	
}
