/*
 * Contract for assigning a numeric score to a directed graph.
 */
import edu.zenriria.GMLib.DirectedGraph;

public interface		ScoringMethod
{
	public double score(DirectedGraph dg);
	public DirectedGraph getRepresentativeGraph();
}
