/*
 * Builds and edits a conditional probability table for a node whose parents each act as an
 * activator or a repressor and combine additively or multiplicatively. Per-parent flag arrays line
 * up with the parent array, and in the table domain position 0 is the node itself and position i+1
 * is parent i. Factories either read the flags from BIF node properties or draw them at random or
 * take them as given. All but the BIF readers fill the values through generateCPTs, which calls
 * getTheta once per parent assignment. getTheta starts from a rand draw and flips it when the
 * flags and parent states meet its rule. The editing methods return new instances rather than
 * changing this one.
 */
import edu.zenriria.GMLib.DirectedGraph;
import edu.zenriria.GMLib.DirectedNode;
import edu.zenriria.GMLib.DiscreteFactor;
import edu.zenriria.GMLib.DiscreteVariable;
import edu.zenriria.GMLib.io.BIF15Reader;

import java.util.List;

public class ActivatorRepressor extends DiscreteFactor{


	/**
	 * Parents in table order; index i here matches index i of both flag arrays and domain position
	 * i+1.
	 */
	final DirectedNode[] parentsN;
	final  boolean[]isActivator;// Act(true) - Rep(False)
	final  boolean[] isAdditive ; // Add(true) - Multi(False)
	/**
	 * The node this table belongs to; it heads each getAttributes row, appears in lookup error
	 * messages, and is the child when removeParent rebuilds the domain.
	 */
	final DirectedNode NodeId ;



	public ActivatorRepressor(
			DiscreteVariable[] domain, double[] values,DirectedNode[] parents,
			boolean[] isActivator, boolean[] isAdditive,DirectedNode NodeId  ) {
		super(domain, values);
		this.parentsN=parents;
		this.isActivator=isActivator;
		this.isAdditive=isAdditive;
		this.NodeId=NodeId;
	}

	public DirectedNode[] getParents(){

		return this.parentsN;

	}
	public boolean[] getAllParentstPropsActRep(){

		return isActivator;

	}

	public boolean[] getAllParentsPropAddMulti(){

		return isAdditive;

	}

	/**
	 * Parents are matched by variable reference, not node identity, so a node from another graph
	 * that shares the variable also matches; the first match wins, and no match throws
	 * IllegalArgumentException naming this node and the parent.
	 */
	public boolean getSingleParentstPropsActRep(DirectedNode parent){

		for(int i=0; i<parentsN.length;i++)	{

			if(parentsN[i].getVariable() == parent.getVariable())
				return this.isActivator[i];
			}
		throw new IllegalArgumentException("Fun : ACTREP : "
				+ "DirectedNode "+this.NodeId+" does not "
						+ "have a parent "+parent);

	}

	/**
	 * Same lookup as getSingleParentstPropsActRep, but returns the additive flag.
	 */
	public boolean getSingleParentstPropsAddMulti(DirectedNode parent){

		for(int i=0; i<parentsN.length;i++){

			if(parentsN[i].getVariable() == parent.getVariable())
				return this.isAdditive[i];
			}
		throw new IllegalArgumentException("Fun : ADDMULT : DirectedNode "
				+this.NodeId+" does not "
							+ "have parent "+parent);

	}



	/**
	 * newIndex holds one state per domain position, with the node at 0 and parent j at j+1, so it
	 * must be one longer than the flag arrays. Theta starts as a rand draw and becomes 1 - theta
	 * only when the additive condition and the multiplicative condition both hold.
	 */
	public static double getTheta(boolean[] activator,boolean[] additive, int[] newIndex){

		// -9999 marks that no additive activator has been seen yet; it is non-zero, so with no
		// additive activators the additive condition counts as met.
		int additiveTerms=-9999;// POSITIVE VALUES FOR ADDITIVE
		boolean multiplicativeTerms=true;// FALSE FOR MULTIPLICATIVE
		double theta=0.0;



		theta=rand();

		for(int i=0;i<newIndex.length;i++){

		}

		for(int j=0;j<additive.length;j++){

			// Multiplicative activators must all be in state 1, and every repressor must be in
			// state 0, whatever its additive flag, for multiplicativeTerms to stay true.
			if(activator[j]){

				if(additive[j]){

					// The first additive activator records its parent's state, and while that
					// record is 0 each later additive activator overwrites it, so it ends non-zero
					// once any of them is on: states 0,1 give 1; 1,0 give 1; 0,0 give 0.
					if(additiveTerms==-9999)
						additiveTerms=newIndex[j+1];
					// index 0 refers to the node itself; parent j is at index j+1.

					if(additiveTerms==0)
						additiveTerms=newIndex[j+1];

				}else{

					//multiplicative
					multiplicativeTerms=(multiplicativeTerms && newIndex[j+1]==1);

				}

			}else{
				// Repressors
				multiplicativeTerms=(multiplicativeTerms && newIndex[j+1]==0);
			}
		}

		// Example: one additive activator on and one repressor off give additiveTerms 1 and
		// multiplicativeTerms true, so a draw of 0.7 becomes 0.3; with the repressor on it stays
		// 0.7. With no parents both conditions hold, so the draw is always flipped.
		if(additiveTerms != 0 && multiplicativeTerms){

				theta=1.0-theta;
		}

		return theta;


	}



	/**
	 * This Function loads all the properties regarding a node
	 * which is read from a bif file.
	 * properties includes : Parents, Type of Activator or Repressor, and
	 * other aspects which is necessary for Generating CPTs from a graph structure.
	 *
	 * @param dg is the reference DirectedGraph from which BIF file is read.
	 * @param n is the node in question.
	 * @param bifRead is the reference of the BifFile Reader, which read the BifFile and
	 *  whose reference is passed.
	 * @return newly constructed ActivatorRepressor that loads all the properties of a node n
	 * from a bif file.
	 */
	public static ActivatorRepressor
		getAttributesByReadingBif(DirectedGraph dg, DirectedNode n, BIF15Reader bifRead){

		// Each property is expected as "parentName Act|Rep Add|Multi" split on single spaces, or
		// the lone entry "AncestralNode"; an entry with fewer than three parts makes temp[1] or
		// temp[2] throw ArrayIndexOutOfBoundsException.
		List<String> properties=bifRead.getNodeProp(n.toString());

		String[] prop = properties.toArray(new String[0]);

		DirectedNode[] parents = new DirectedNode[prop.length];
		boolean[] activator = new boolean[prop.length];
		boolean[] additive = new boolean[prop.length];
		// Domain and values come from the node's current conditional probability, which must be a
		// DiscreteFactor or the cast throws.
		DiscreteVariable[] domain=((DiscreteFactor)n.getCondProb()).getDomain().toArray(new DiscreteVariable[0]);

		double[] newValues = ((DiscreteFactor)n.getCondProb()).getValues();


		// An ancestral node gets no parents and its first two values set to 0.5, while its flag
		// arrays keep length one, unlike getAttributesByReadingHalfBif.
		if(prop.length==1 && prop[0].equals("AncestralNode")){


			parents=new DirectedNode[0];


			newValues[0]=0.5;
			newValues[1]=0.5;
		}

		if(prop.length>=1 && (!prop[0].equals("AncestralNode"))){

			for(int i=0;i<prop.length;i++){

				String []temp  = prop[i].split(" ");


				parents[i]=dg.getNodeByName(temp[0]);


				// A second field other than "Act" or "Rep", or a third other than "Add" or
				// "Multi", leaves the default false, meaning repressor or multiplicative.
				if(temp[1].equals("Act")){

					activator[i]=true;
				}
				if(temp[1].equals("Rep")){

					activator[i]=false;
				}

				if(temp[2].equals("Multi")){

					additive[i]=false;
				}

				if(temp[2].equals("Add")){

					additive[i]=true;
				}
			}
		}


		return new ActivatorRepressor(domain,newValues,parents,activator,additive,n);
	}


	/**
	 * Same parsing as getAttributesByReadingBif, but an ancestral node keeps its values as read
	 * and gets empty flag arrays matching its empty parent list.
	 */
	public static ActivatorRepressor
		getAttributesByReadingHalfBif(DirectedGraph dg, DirectedNode n, BIF15Reader bifRead){

		List<String> properties=bifRead.getNodeProp(n.toString());

		String[] prop = properties.toArray(new String[0]);

		DirectedNode[] parents = new DirectedNode[prop.length];
		boolean[] activator = new boolean[prop.length];
		boolean[] additive = new boolean[prop.length];
		DiscreteVariable[] domain=((DiscreteFactor)n.getCondProb()).getDomain().toArray(new DiscreteVariable[0]);

		double[] newValues = ((DiscreteFactor)n.getCondProb()).getValues();


		if(prop.length==1 && prop[0].equals("AncestralNode")){


			parents=new DirectedNode[0];

			activator=new boolean[0];
			additive=new boolean[0];

		}

		if(prop.length>=1 && (!prop[0].equals("AncestralNode"))){

			for(int i=0;i<prop.length;i++){

				String []temp  = prop[i].split(" ");


				parents[i]=dg.getNodeByName(temp[0]);


				if(temp[1].equals("Act")){

					activator[i]=true;
				}
				if(temp[1].equals("Rep")){

					activator[i]=false;
				}

				if(temp[2].equals("Multi")){

					additive[i]=false;
				}

				if(temp[2].equals("Add")){

					additive[i]=true;
				}
			}
		}


		return new ActivatorRepressor(domain,newValues,parents,activator,additive,n);
	}


	/**
	 * The flags are drawn at random and the table is filled by generateCPTs; the node's own parent
	 * order fixes the domain order.
	 */
	public static ActivatorRepressor generateRandom(DirectedNode n){

		DirectedNode []parents=n.getParents();
		DiscreteVariable []domain = new DiscreteVariable[parents.length+1];

		boolean[] activator = new boolean[parents.length];


		if(parents.length>=1){

			for(int i=0;i<parents.length;i++){

				// A parent becomes an activator when getInt(10) is even, otherwise it stays a
				// repressor.
				if(GraphGeneratorMiscFun.getInt(10)%2==0)
					activator[i]=true;

			}
		}

		boolean[] additive = new boolean[activator.length];
		if(activator.length>=1){
			// One draw sets the additive flag for every activator together, so they are all
			// additive or all multiplicative, and repressors keep false.
			boolean temp =(GraphGeneratorMiscFun.getInt(10)%2==0);

			for(int i=0;i<activator.length;i++){
				if(activator[i])
					additive[i]=temp;
			}
		}

		domain[0]=(DiscreteVariable) n.getVariable();

		for(int i=0;i<parents.length;i++){

			domain[i+1]=(DiscreteVariable)parents[i].getVariable();
		}
		double[] newValues = generateCPTs(n,activator,additive,domain);

		return new ActivatorRepressor(domain,newValues,parents,activator,additive,n);

	}

	/**
	 * The table has 2^n entries for n domain variables, stored as (theta, 1 - theta) pairs with
	 * one pair per parent assignment. actRep and addMulti go straight to getTheta, so each needs
	 * domain.length - 1 entries.
	 */
	public static double[] generateCPTs(DirectedNode n,boolean[] actRep,boolean[] addMulti,DiscreteVariable[] domain){


		double []newValues = new double[1<<domain.length];

		// Odometer over parent states; slot 0 (the node) stays 0, matching getTheta's layout where
		// parent j sits at j+1.
		int newIndex[]=new int [domain.length];

		// If it's a ancestral node
		if(domain.length==1){

			// With no parents newValues has length 2, and the single pair is 0.5, 0.5.
			for( int i=0; i<newValues.length;i=i+2){

				newValues[i]=0.5;
				newValues[i+1]=0.5;
			}
		}

		// Node with parents: one theta per assignment of the parents.
		 if(domain.length>1){

			for( int i=0; i<newValues.length;i=i+2){



				newValues[i]=getTheta(actRep,addMulti,newIndex);
				newValues[i+1]=1-newValues[i];


				// Parent 1 advances first and carries into the next parent when it reaches its
				// level count. For two parents with two levels each, the pairs cover (0,0), (1,0),
				// (0,1), (1,1). The level bound stops the carry at the last parent, whose counter
				// simply passes its range after the final pair.
				newIndex[1]=newIndex[1]+1;
				int level=1;
				while((newIndex[level]>=domain[level].getLevels()) &&
						(level<(newIndex.length-1))){

					newIndex[level]=0;

					level++;
					newIndex[level]=newIndex[level]+1;

			}
		}
			return newValues;
		}
		return newValues;
		}

	/**
	 * Uses the given flags and parents as they are; actRep and addMulti need one entry per parent,
	 * in the same order.
	 */
	public static ActivatorRepressor generateRandomCPTsGnActRepAddMulti
						(DirectedNode n, boolean[] actRep,boolean[]addMulti, DirectedNode[] parents){


		DiscreteVariable[] domain = new DiscreteVariable[parents.length+1];

		domain[0]=(DiscreteVariable) n.getVariable();

		for(int i=0;i<parents.length;i++)
			domain[i+1]=(DiscreteVariable) parents[i].getVariable();

		double []newValues = generateCPTs(n,actRep,addMulti,domain);

		return new ActivatorRepressor(domain,newValues,parents,actRep,addMulti,n);

	}



	/**
	 * Returns a new table with the parent's flags set; this instance is left as it is. The parent
	 * is matched by its variable, as in getSingleParentstPropsActRep. When there is no match,
	 * nothing is updated, but the table is still redrawn at random.
	 */
	public ActivatorRepressor resetCPTANdAttributesOFSingleParent(DirectedNode n,boolean actRep, boolean addMulti,DirectedNode parent){
		// Get all attributes of the Activator Repressor and update the CPTs

		DirectedNode[]tempParents=this.parentsN;
		// The flag arrays are cloned so this instance keeps its own flags, while the parent array
		// is shared with the returned table.
		boolean[] tempActivator=this.isActivator.clone();
		boolean[] tempAdditive=this.isAdditive.clone();

		for(int i=0;i<tempParents.length;i++){

			if(tempParents[i].getVariable()==parent.getVariable()){
				//update attr.

				tempActivator[i]=actRep;
				tempAdditive[i]=addMulti;
				// Only the first parent with a matching variable is updated.
				break;
			}

		}

		//generate CPTs.

		DiscreteVariable[] domain = new DiscreteVariable[tempParents.length+1];

		domain[0]=(DiscreteVariable) n.getVariable();

		for(int i=0;i<tempParents.length;i++) domain[i+1]=(DiscreteVariable) tempParents[i].getVariable();

		// Every pair is redrawn with fresh theta values, not only the rows that involve the
		// changed parent.
		double []newValues1 =generateCPTs(n,tempActivator,tempAdditive,domain);


		return new ActivatorRepressor(domain,newValues1,tempParents,tempActivator,tempAdditive,n);

	}





	/**
	 * Returns one line per parent, "node TAB parent TAB Act|Rep TAB Add|Multi", or a single "node
	 * TAB Ancestral Node" line when there are no parents. Example: node a2 with additive activator
	 * a1 gives "a2\ta1\tAct\tAdd\n".
	 */
	public String getAttributes()

	{
		String[] ActRep=new String[this.parentsN.length];
		String[] AddMulti=new String[this.parentsN.length];
		for(int i=0;i<this.parentsN.length;i++){

		if(this.isActivator[i] )

			ActRep[i]="Act";
		else
			ActRep[i]="Rep";
		if(this.isAdditive[i])
			AddMulti[i]="Add";
		else
			AddMulti[i]="Multi";
		}
		StringBuffer r = new StringBuffer();
		if(this.parentsN.length==0){
			r.append(NodeId+"\t").append("Ancestral Node\n");
			return r.toString();
		}
		for (int i=0;i<this.parentsN.length;i++)
		{
			r.append(NodeId+"\t").append(parentsN[i]+"\t").append(ActRep[i]+"\t").append(AddMulti[i]+"\n");

		}
		return r.toString();

	}



	/**
	 * Expects parentToBeRemoved to match exactly one parent by variable. The new arrays are one
	 * shorter, so with no match the copy loop writes past their end and throws
	 * ArrayIndexOutOfBoundsException. With no parents the size -1 throws
	 * NegativeArraySizeException. Remaining parents keep their order and flags, and the table is
	 * regenerated.
	 */
	public ActivatorRepressor removeParent(DirectedNode parentToBeRemoved){

		DirectedNode[] tempParent=new DirectedNode[this.parentsN.length-1];
		boolean[]tempIsAct=new boolean[this.parentsN.length-1];
		boolean[] tempIsAdd=new boolean[this.parentsN.length-1];

		int counter=0;

		for(int i=0;i<this.parentsN.length;i++)
		if(this.parentsN[i].getVariable()!=parentToBeRemoved.getVariable()){

			tempParent[counter]=this.parentsN[i];
			tempIsAct[counter]=this.isActivator[i];
			tempIsAdd[counter]=this.isAdditive[i];

			counter = counter +1;
		}

		DiscreteVariable [] domain1 = new DiscreteVariable[tempParent.length+1];
		domain1[0]=(DiscreteVariable)NodeId.getVariable();

		for(int i=0;i<tempParent.length;i++){
			domain1[i+1]=(DiscreteVariable)tempParent[i].getVariable();
		}

		double []newValues = generateCPTs(NodeId,tempIsAct,tempIsAdd,domain1);

		return new ActivatorRepressor(domain1,newValues,tempParent,tempIsAct,tempIsAdd,NodeId);
		}

	/**
	 * Maps a unit draw u to 0.5 + 0.5u, so u = 0 gives 0.5 and u = 0.4 gives 0.7; getTheta relies
	 * on the unflipped value lying in the upper half.
	 */
	public static double rand(){

		double unit = GraphGeneratorMiscFun.getDouble();
		double range = 0.5;
		double min = 0.5;
		double value = (range * unit) + min;

		return value;

	}

}
