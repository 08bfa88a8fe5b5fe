/*
 * Scores a graph by how well its predicted response to each perturbed hyb matches the observed
 * counts. Variable elimination gives the distribution of node Y for every matched hyb and for the
 * unperturbed graph. The two are combined into probabilities of no change, up and down, and each
 * count is weighted by the log10 of its probability. The hyb scores are summed, so the total is at
 * most zero when every probability lies in (0, 1].
 */
import edu.zenriria.GMLib.DirectedGraph;
import edu.zenriria.GMLib.DirectedNode;
import edu.zenriria.GMLib.DiscreteFactor;
import edu.zenriria.GMLib.DiscreteVariable;
import edu.zenriria.GMLib.io.ExpressionMatrix;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class Yeast_copyOfOptimizedPairwiseKSM implements ScoringMethod {
String[] geneIds;
ExpressionMatrix expression;
BufferedWriter logfile;
Set<String> nodeIds;
/**
 * Static, so shared by every instance in the process; cleared only after the first log write
 * succeeds.
 */
static boolean firstTimeScoring = true;
HashMap<String, int[]> regulationCount;

public Yeast_copyOfOptimizedPairwiseKSM(String[] geneIds, ExpressionMatrix expression, BufferedWriter logfile, Set<String> nodeIds, HashMap<String, int[]> rcount) {
	this.geneIds = geneIds;
    this.expression = expression;
    this.logfile = logfile;
    this.nodeIds = nodeIds;
    this.regulationCount = rcount;
    
}
public double score(DirectedGraph dg) {
	return scoreExpression(geneIds, expression, dg, logfile, nodeIds,regulationCount);
}


/**
 * Returns null; this scorer keeps no graph.
 */
public DirectedGraph getRepresentativeGraph() {
	return null;
}

/**
 * Each key's score is the count-weighted sum of log10 probabilities: e.g. probabilities {0.44,
 * 0.48, 0.08} with counts {5, 3, 2} give 5(-0.357) + 3(-0.319) + 2(-1.097), about -4.93. A zero
 * probability makes log10 negative infinity, and with a zero count that product is NaN.
 */
public static HashMap<String, Double> getScoreNew(HashMap<String, double[]> pairData, HashMap<String, int[]> countOfupDownNoChange) {

	HashMap<String, Double> probScore = new HashMap<String,Double>();
	
	for (String s: pairData.keySet()){
		// take the each hybe name pairs and count the individual hybe regulation for up/down/nochange
		double[] t = pairData.get(s);
				
		double[] logt = new double[t.length];
		for (int i = 0 ; i < t.length ; i++) {
			logt[i] = Math.log10(t[i]);
		}
		 
		int[] counter = countOfupDownNoChange.get(s);
		//logt[0],logt[1],logt[2] correspond to no-change/up/down
		//count.[0]/count.[1]/count.[2]/ correspond to no-change/up/down
		double[] score = new double[3];
		score[0] = logt[0]* counter[0];
		score[1] = logt[1]* counter[1];
		score[2] = logt[2]* counter[2];
		
		probScore.put(s, score[0]+score[1]+score[2]);
		
	}
	
	return probScore;
}

public static HashMap<String,double[]> computePairwiseComparisonProbs (DirectedGraph dg, ExpressionMatrix expression, String[] geneIds, Set<String> nodeIds, HashMap<String, int[]> pairListRegCount) {
	
	// for each of the hybe combine its perturbed response probabilities with the wild type ones
	HashMap<String, double[]> listOfPairwiseComp = new HashMap<String, double[]>();
	HashMap<String, double[]> listOfIndividualData = getHybeNameCalIndivialDetails(nodeIds, dg, expression);
	String response = "Y";
	// Keys come from the converter's counts, built from the same node names and matrix, so each
	// has an entry in listOfIndividualData.
	for (String s : pairListRegCount.keySet()) {
		double[] sko = listOfIndividualData.get(s);
		double[] wt = listOfIndividualData.get(response);
		
		double[] result = new double[3];
		// Only indices 0 and 1 of each distribution are read, so Y is taken to have two states. No
		// change is both in the same state, up is perturbed in state 1 with wild type in 0, and
		// down is the reverse; e.g. sko {0.2, 0.8} and wt {0.6, 0.4} give {0.44, 0.48, 0.08}.
		result[0] = sko[0]*wt[0] + sko[1]*wt[1];
		result[1] = sko[1]*wt[0];
		result[2] = sko[0]*wt[1];
		
	listOfPairwiseComp.put(s, result);
	}
	return listOfPairwiseComp;
}

public static HashMap<String, double[]>  getHybeNameCalIndivialDetails (Set<String> nodelist, DirectedGraph dg, ExpressionMatrix expression) {
	
	String[] commonHybNGraphGenes = Yeast_ExpressionDataConverter.getMatchHybsNGraphGenes(nodelist, expression);
	HashMap<String, double[]> listOfIndividualData = new HashMap<String, double[]>(); 
	for(int i = 0; i < commonHybNGraphGenes.length; i++) {
		String hyb = commonHybNGraphGenes[i];
		listOfIndividualData.put(hyb, new double[]{});
	}
	listOfIndividualData.put("Y", new double[]{});
	String response = "Y";
	// Every key gets an empty placeholder first; replacing values of existing keys inside this
	// keySet loop is not a structural change, so the iteration is allowed.
	for (String s : listOfIndividualData.keySet()) {
		listOfIndividualData.put(s, getIndividualScoreArray (dg,response,s));
	}
	return listOfIndividualData;
}

public static double[] getIndividualScoreArray(DirectedGraph dg, String response, String perturb) {

	// eliminate every node except the response
	Set<DirectedNode> removeSet = new HashSet<DirectedNode>();
	for(DirectedNode n : dg.getNodes()) {
		removeSet.add(n);
	}
	// Every node except the response is summed out, so the remaining factor holds only Y's values.
	removeSet.remove(dg.getNodeByName(response));
	DirectedNode[] remove = removeSet.toArray(new DirectedNode[]{});
		
	if ("Y".equals(perturb)) {
		double[] wt = ((DiscreteFactor) dg.sumProductVE(remove)).getValues();
		return wt;
	} else {
		// perturb the knocked-out node of this hyb and get the probabilities of the response
		
		String[] temp = perturb.split(":");
		DirectedNode sko = dg.getNodeByName(temp[0]);
		// The node named before the colon gets the impulse factor for state 0 and is then set back
		// with null, since the same graph is reused for every other hyb and for Y.
		sko.perturb(((DiscreteVariable)sko.getVariable()).getImpulseFactor(0));
		double[] probs = ((DiscreteFactor) dg.sumProductVE(remove)).getValues();
		sko.perturb(null);
		return probs;
	}
}

public static double scoreExpression(String[] geneIds, ExpressionMatrix expression, DirectedGraph dg, BufferedWriter logfile, Set<String> nodeIds, HashMap<String, int[]> regCount) {
	
	HashMap<String, double[]> pairwiseCombinations = computePairwiseComparisonProbs(dg, expression, geneIds, nodeIds,regCount);
	HashMap<String, Double> probForPairwiseComb = getScoreNew(pairwiseCombinations,regCount);

	double finalScore = 0.0;
	
	for (String s : probForPairwiseComb.keySet()) {
		finalScore += probForPairwiseComb.get(s);
	}


	// If a write throws, the flag stays true and the next call tries to log again.
	if (firstTimeScoring) {
		try {
		   	logfile.write("Pairewise comp : "+probForPairwiseComb.size()+"\n");
		   	for (String s : probForPairwiseComb.keySet()) {
		   		logfile.write(s+"\n");
		   	}
		   	for (String s : geneIds) {
		   		logfile.write(s+"\n");
		   	}		   	
		   	firstTimeScoring = false;
		   	return finalScore;
		} catch (IOException e) {
			System.out.println("Erro pinal"+e.getMessage());
		}
	}
	return finalScore;
}
}
