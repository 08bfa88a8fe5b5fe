/*
 * Builds a list of scored samples by randomising the graph's node attributes and CPTs over and
 * over, skipping any structure signature already seen, and scoring each new one with a one-sample
 * CPTSamplerScoringMethod. search() runs the loop and returns null, and the collected samplers are
 * read afterwards through getCatgories().
 */
import edu.zenriria.GMLib.DirectedGraph;

import java.util.LinkedList;

public class BifSampler implements SearchStrategy {
	DirectedGraph dg;
	int minNumOfCat;
	LinkedList<CPTSamplerScoringMethod> cats;
	LinkedList<String> signature;
	ScoringMethod scoringMethod;

	public BifSampler(ScoringMethod scoringMethod,DirectedGraph graph, int catgories){
		this.scoringMethod=scoringMethod;
		dg=graph;
		minNumOfCat=catgories;
		cats=new LinkedList();
		signature=new LinkedList();
	}

	public DirectedGraph search(){
		int numOfTimesFailed=0;
		int noOfCat=0;
		int minNumOfFailures=25;
		// The loop stops once noOfCat exceeds minNumOfCat, so up to minNumOfCat+1 samples are
		// kept, or after 26 repeated signatures.
		while(noOfCat<=minNumOfCat && numOfTimesFailed<=minNumOfFailures){
			MutatorMethod mutator= new CPTAndAttributeMutator();
			mutator.mutate(dg);
		/*
		 * make the signature of the graph and store it in a list.
		 * */
			String signatureOfGraph= GraphGeneratorMiscFun.makeSubSignature(dg);
			if(signature.contains(signatureOfGraph)){
				numOfTimesFailed++;
				continue;
			}
			signature.add(GraphGeneratorMiscFun.makeSubSignature(dg));
			CPTSamplerScoringMethod cptSM=new CPTSamplerScoringMethod(scoringMethod, 1, 1.0);
			cptSM.score(dg);
			cats.add(cptSM);
			noOfCat++;
		}

		return null;
	}

	public LinkedList<CPTSamplerScoringMethod> getCatgories(){
		return cats;
	}


}
