import edu.zenriria.GMLib.DirectedGraph;
import edu.zenriria.GMLib.DirectedNode;

import java.util.Collections;
import java.util.LinkedList;

/**
 * Each round accepts the first successor that beats the current score or passes the annealing
 * test.
 */
public class HillClimbSearch implements SearchStrategy {

	DirectedGraph intialStartingGraph;
	ScoringMethod scoringMethod;
	DirectedNode[] orderNodeList;
	double currentScore;
	int noOfTrys;
	LinkedList<StoreEachIteration> graphScoreTrack;
	int currentcount;
	/**
	 * 
	 * @param dg : initial starting graph
	 * @param scoringMethod : scoring mechanism
	 * @param order : order of nodes 
	 * @param noOfTrials : hill climbing max. iterations
	 */
	public HillClimbSearch(DirectedGraph dg, ScoringMethod scoringMethod, DirectedNode[] order, int noOfTrials) {

		this.intialStartingGraph = dg;
		this.scoringMethod = scoringMethod;
		this.orderNodeList = order;
		noOfTrys=noOfTrials;
		graphScoreTrack = new LinkedList<StoreEachIteration>();
	}

	/**
	 * Runs the hill climbing search and returns the best scoring graph seen
	 */
	public DirectedGraph search() {

		// The starting graph is recorded first, so the list is never empty when getFirst runs.
		// With noOfTrys of 0 or less, it is the only entry.
		this.currentScore = scoringMethod.score(intialStartingGraph);
		graphScoreTrack.add(new StoreEachIteration("StarHC",intialStartingGraph, currentScore));
		DirectedGraph currentGraph = intialStartingGraph;
		for (int i = 1; i <= noOfTrys; i++) {

			System.out.println("\nHill climb counter :\t"+i +"\t current score \t"+currentScore);
			SuccessorSetMutator ssm = new SuccessorSetMutator(currentGraph, orderNodeList);
			DirectedGraph dg = null;
			while ( (dg = ssm.mutate(currentGraph)) != null) {
				System.out.print(".");
				double score = scoringMethod.score(dg);
				if (score > currentScore || annealing(score, currentScore, 1.0)) {  
					this.currentScore = score;
					// The kept graph is the scorer's representative graph, read right after
					// score(dg), so no other scoring call may come between them.
					currentGraph = scoringMethod.getRepresentativeGraph();
					graphScoreTrack.add(new StoreEachIteration(i+"HC",currentGraph,currentScore));
					System.out.println();
					break;
				}
			}
			System.out.println();
			// A null here means the mutator ran out of successors without accepting one, so
			// further rounds would start from the same graph.
			if(dg == null){
				break;
			}
		} 
		//Sort the LinkedList and send the highest score graph from the iteration
		Collections.sort(graphScoreTrack);
		// Collections.sort is stable, so after the reverse, entries that compare equal come out
		// latest first.
		Collections.reverse(graphScoreTrack);
		// currentScore is reset to the top entry, so getHCSBestScore reports that entry rather
		// than the last accepted score.
		currentScore =graphScoreTrack.getFirst().getScore();
		currentGraph = graphScoreTrack.getFirst().getGraph();
		return currentGraph;
	}

	public boolean annealing(double candidateScore, double referenceScore, double temperature) {
		// For example, at temperature 1.0 a candidate worse by 1.0 gives exp(-1), about 0.37, and
		// passes when getDouble falls below that.
		double scoreDiff = (candidateScore - referenceScore)  / temperature;
		if (GraphGeneratorMiscFun.getDouble() < Math.exp(scoreDiff)) return true;
		return false;
	}

	/**
	 * returns hill climb's best score
	 */
	public double getHCSBestScore(){
		return this.currentScore;
	}

	/**
	 * returns Hill climb score list
	 * @return the graphs and scores recorded during the search
	 */
	public LinkedList<StoreEachIteration> getScoreList(){
		// This returns the live list, which search sorts in place.
		return graphScoreTrack;
	}

}
