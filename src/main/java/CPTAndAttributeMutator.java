/*
 * Replaces every node's conditional probability with a freshly random ActivatorRepressor, changing
 * the graph in place and returning the same instance.
 */
import edu.zenriria.GMLib.DirectedGraph;
import edu.zenriria.GMLib.DirectedNode;

public class CPTAndAttributeMutator implements MutatorMethod{

	public DirectedGraph mutate(DirectedGraph dg){
		DirectedNode[] nodes= dg.getNodes();
		int length=nodes.length;


		for(int i=0;i<length;i++){
			DirectedNode n= nodes[i];
			ActivatorRepressor activatorRepressor= ActivatorRepressor.generateRandom(n);
			n.setCondProb(activatorRepressor);
		}


		return dg;
	}

}
