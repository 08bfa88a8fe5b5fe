/*
 * Contract for a search that returns one chosen directed graph.
 */
import edu.zenriria.GMLib.DirectedGraph;

public interface		SearchStrategy
{
	public DirectedGraph	search();
}
