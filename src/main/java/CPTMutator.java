/*
 * Re-randomises each node's CPT while keeping its activator/repressor flags,
 * additive/multiplicative flags and parent list, so only the probability tables change and the
 * graph is altered in place.
 */
import edu.zenriria.GMLib.DirectedGraph;
import edu.zenriria.GMLib.DirectedNode;

public class CPTMutator implements MutatorMethod{

	public DirectedGraph mutate(DirectedGraph dg){
		for(DirectedNode n: dg.getNodes()){
			// Each node must already hold an ActivatorRepressor, or this cast throws
			// ClassCastException.
			ActivatorRepressor activatorRepressor=((ActivatorRepressor)n.getCondProb());
			boolean[] actRep = activatorRepressor.getAllParentstPropsActRep();
			boolean[] addMulti=activatorRepressor.getAllParentsPropAddMulti();
			DirectedNode[] parents = activatorRepressor.getParents();
			activatorRepressor=ActivatorRepressor.generateRandomCPTsGnActRepAddMulti(n, actRep, addMulti, parents);
			n.setCondProb(activatorRepressor);
		}


		return dg;
	}

}
