import edu.zenriria.GMLib.DirectedGraph;
import edu.zenriria.GMLib.DirectedNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Builds every one-step change of base up front: removing an edge, changing an existing parent's
 * sign or additivity, and adding each candidate edge in three ways.
 */
public class SuccessorSetMutator implements MutatorMethod{
	
	protected DirectedGraph base,baseCopy;
	protected DirectedNode[] order;
    ActivatorRepressor cpt;
    
    
    List<DirectedGraph> successors; 
    Iterator<DirectedGraph> iterator;
    
	public SuccessorSetMutator(DirectedGraph base, DirectedNode[] order) {
		this.base = base;
		this.order = order;
		baseCopy = base.copy();
		successors = new ArrayList<DirectedGraph>();
		makeSuccessors();
		// The list is shuffled once, so the order mutate returns is random but fixed for this
		// instance.
		Collections.shuffle(successors);
		iterator = successors.iterator();
	}

	@Override
	public DirectedGraph mutate(DirectedGraph dg) {
	 if(iterator.hasNext()) {
		return iterator.next();
	 }
	 else return null;
	}
	
	
	public void makeSuccessors() {
		/*
		 * 1. Remove each existing edge
		 * 2. Alter the sign/combination of each existing edge
		 * 3. Add each new edge as activator, cooperative activator or repressor
		 */
		
		//remove each edge
		for(DirectedNode n : base.getNodes()) {
				for(DirectedNode parent : n.getParents()) {
					
					//get cpt
					DirectedNode p1 = baseCopy.getNodeByName(parent.getName());
					// Nodes are looked up by name in baseCopy so the edit lands on the copy, not
					// on base.
					DirectedNode c1 = baseCopy.getNodeByName(n.getName());
					
		
					cpt = ((ActivatorRepressor) c1.getCondProb()).removeParent(p1);
					baseCopy.removeEdge(p1,c1);
					c1.setCondProb(cpt);
					//add to successors
					successors.add(baseCopy);
					// A fresh copy keeps the stored successor from being changed by the next edit.
					baseCopy = base.copy();
				}
		}
		
		
		//alter single parents only
		for(DirectedNode n : base.getNodes()) {
				for(DirectedNode parent : n.getParents()) {
					
					//get cpt
					cpt = (ActivatorRepressor) n.getCondProb();
					
					boolean act = cpt.getSingleParentstPropsActRep(parent);
					boolean add = cpt.getSingleParentstPropsAddMulti(parent);
					// The three tests always pick exactly two of the (sign, additive) pairs
					// (true,true), (true,false) and (false,false). An additive activator yields
					// (true,false) and (false,false); a repressor yields both activator pairs.
					if(!act || !add) {
						//alter CPT
						DirectedNode n1 = baseCopy.getNodeByName(n.toString());
						n1.setCondProb(cpt.resetCPTANdAttributesOFSingleParent(n1, true, true, parent)); //SIGN and Multiplicativity
						//add to successors
						successors.add(baseCopy);
						baseCopy = base.copy();
					}	
					if(!act || add) {
						//alter CPT
						DirectedNode n1 = baseCopy.getNodeByName(n.toString());
						n1.setCondProb(cpt.resetCPTANdAttributesOFSingleParent(n1, true, false, parent)); //SIGN and Multiplicativity
						//add to successors
						successors.add(baseCopy);
						baseCopy = base.copy();
					}
					if(act) {
						//alter CPT
						DirectedNode n1 = baseCopy.getNodeByName(n.toString());
						n1.setCondProb(cpt.resetCPTANdAttributesOFSingleParent(n1, false, false, parent)); //SIGN and Multiplicativity
						//add to successors
						successors.add(baseCopy);
						baseCopy = base.copy();
					}
				}
		}
		
		SuccessorSet newEdgesGenerator = new SuccessorSet(base, order);
		
		List<String> newEdges = newEdgesGenerator.getNewEdges();
		
		//For each new edge 3 possibilities on CPTs are considered
		for(String edgeString:newEdges) {
		
	 		// New edges come as "parent@child", so index 0 is the parent and index 1 the child.
	 		String[] edgePtoC = edgeString.split("@");
	 		
		 	//Get affected child ActivatorRepressor
	 		DirectedNode affectedChildNode = baseCopy.getNodeByName(edgePtoC[1]);
	 		cpt = (ActivatorRepressor) affectedChildNode.getCondProb();
			//create new CPT nodes
		
			DirectedNode[] parentsOfAN = new DirectedNode[cpt.getParents().length + 1];
			System.arraycopy(cpt.getParents(), 0, parentsOfAN, 0, cpt.getParents().length);
			boolean[] act = new boolean[cpt.getParents().length + 1];
			System.arraycopy(cpt.getAllParentstPropsActRep(), 0, act, 0, cpt.getParents().length);
			boolean[] add = new boolean[cpt.getParents().length + 1];
			System.arraycopy(cpt.getAllParentsPropAddMulti(), 0, add, 0, cpt.getParents().length);
			
			//Adding Option 1: Activator
			baseCopy.addEdge(baseCopy.getNodeByName(edgePtoC[0]), baseCopy.getNodeByName(edgePtoC[1]));
			
			//Set new CPT
			parentsOfAN[parentsOfAN.length - 1] = baseCopy.getNodeByName(edgePtoC[0]);
			act[act.length - 1] = true;	//It is an activator
			add[add.length - 1] = true; //It is additive in nature
			cpt = ActivatorRepressor.generateRandomCPTsGnActRepAddMulti(affectedChildNode, act, add, parentsOfAN);
			affectedChildNode.setCondProb(cpt);
			//Push to vector
			successors.add(baseCopy);

	 	//Reset to the base graph for the next option
	 	baseCopy = base.copy();
	 	// The node lookups and arrays are rebuilt because the fresh copy has new node objects and
	 	// the previous option overwrote the last slot.
	 	affectedChildNode = baseCopy.getNodeByName(edgePtoC[1]);
	 	cpt = (ActivatorRepressor) affectedChildNode.getCondProb();
	 	
	 	parentsOfAN = new DirectedNode[cpt.getParents().length + 1];
		System.arraycopy(cpt.getParents(), 0, parentsOfAN, 0, cpt.getParents().length);
		act = new boolean[cpt.getParents().length + 1];
		System.arraycopy(cpt.getAllParentstPropsActRep(), 0, act, 0, cpt.getParents().length);
		add = new boolean[cpt.getParents().length + 1];
		System.arraycopy(cpt.getAllParentsPropAddMulti(), 0, add, 0, cpt.getParents().length);
		
		//Adding Option 2: Activator/cooperative product
		baseCopy.addEdge(baseCopy.getNodeByName(edgePtoC[0]), baseCopy.getNodeByName(edgePtoC[1]));
		//Set new CPT
		parentsOfAN[parentsOfAN.length - 1] = baseCopy.getNodeByName(edgePtoC[0]);
		act[act.length - 1] = true;	//It is an activator
		add[add.length - 1] = false; //Not additive
		cpt = ActivatorRepressor.generateRandomCPTsGnActRepAddMulti(affectedChildNode, act, add, parentsOfAN);
		affectedChildNode.setCondProb(cpt);
		successors.add(baseCopy);
		
		baseCopy = base.copy();

		//Reset CPT to original parents
	 	affectedChildNode = baseCopy.getNodeByName(edgePtoC[1]);
	 	cpt = (ActivatorRepressor) affectedChildNode.getCondProb();
	 	
	 	parentsOfAN = new DirectedNode[cpt.getParents().length + 1];
		System.arraycopy(cpt.getParents(), 0, parentsOfAN, 0, cpt.getParents().length);
		act = new boolean[cpt.getParents().length + 1];
		System.arraycopy(cpt.getAllParentstPropsActRep(), 0, act, 0, cpt.getParents().length);
		add = new boolean[cpt.getParents().length + 1];
		System.arraycopy(cpt.getAllParentsPropAddMulti(), 0, add, 0, cpt.getParents().length);
		
		//Adding Option 3: Repressor
		baseCopy.addEdge(baseCopy.getNodeByName(edgePtoC[0]), baseCopy.getNodeByName(edgePtoC[1]));
		//Set new CPT
		parentsOfAN[parentsOfAN.length - 1] = baseCopy.getNodeByName(edgePtoC[0]);
		act[act.length - 1] = false;	//It is a repressor
		add[add.length - 1] = false; //Not additive
		cpt = ActivatorRepressor.generateRandomCPTsGnActRepAddMulti(affectedChildNode, act, add, parentsOfAN);
		affectedChildNode.setCondProb(cpt);
		successors.add(baseCopy);
		
		baseCopy = base.copy();
	}
		// Each existing edge gives three successors and each new edge three, so 4 edges and 7 new
		// edges give 12 + 21 = 33.
		System.out.println("SuccessorSet : " + successors.size());
	}

}
