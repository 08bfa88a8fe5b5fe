import edu.zenriria.GMLib.DirectedGraph;

/**
 * An interface for logging the results of a SearchMethod.
 */
public interface Logger {

    /**
	 * A method for printing unformatted output to the command-line or a file.
     * @param dg Takes the DirectedGraph as input
     * @param score takes a double score for the graph
     * @param flag takes an int flag supplied by the caller
     */
    public void log(DirectedGraph dg, double score, int flag);

}
