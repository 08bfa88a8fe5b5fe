/*
 * Scores a directed graph against expression data by comparing the graph's predicted behaviour of
 * node "Y" with measured changes. It keeps only hybridization names whose comma-separated genes
 * are all nodes of the graph. For each such name, and for each sorted pair of names, it gets the
 * marginal of "Y" with those genes clamped to state 0 and turns two marginals into three outcome
 * probabilities. It then adds the base-10 log-likelihood of every gene's observed value, or
 * difference of values, under those probabilities. Knockouts are applied to the shared graph nodes
 * and released after each inference, and a static flag shared by all instances limits the log dump
 * to one successful call.
 */
import edu.zenriria.GMLib.DirectedGraph;
import edu.zenriria.GMLib.DirectedNode;
import edu.zenriria.GMLib.DiscreteFactor;
import edu.zenriria.GMLib.DiscreteVariable;
import edu.zenriria.GMLib.io.ExpressionMatrix;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class OptimizedPairwiseKSM implements ScoringMethod {

	String[] geneIds;
	ExpressionMatrix expression;
	BufferedWriter logfile;
	/**
	 * Static, so every instance and every graph share it; it becomes false only after a successful
	 * write, so a failed write is retried on the next call.
	 */
	static boolean firstTimeScoring =true;
	public OptimizedPairwiseKSM(String[] geneIds, ExpressionMatrix expression, BufferedWriter logfile){
		this.geneIds = geneIds;
		this.expression = expression;
		this.logfile = logfile;
	}
	
	@Override
	public double score(DirectedGraph dg) {
		return scoreExpression(geneIds, expression, dg , logfile);
	}

	@Override
	public DirectedGraph getRepresentativeGraph() {
		return null;
	}


	/**
	 * Entries of t are read as 0 = unchanged, 1 = up, 2 = down, and each gene adds the log10 of
	 * the matching entry; for example a difference of 0.5 with t[1] = 0.2 adds about -0.699, and a
	 * zero entry makes the sum negative infinity.
	 */
	static double generateLikelihoodDoubleKO(String[] geneIds, ExpressionMatrix expression, double[] t, String DKO, String SKO){
		double prob_T_M;
		// log10(1) is 0, the empty sum, so no genes gives a score of 0.
		prob_T_M= Math.log10(1);

		for (int i=0; i<geneIds.length;i++) {
			double value1=expression.getData(geneIds[i], DKO);
			double value2=expression.getData(geneIds[i], SKO);
			double diff= value1 - value2;
			// The bounds are inclusive: a difference of exactly 0.3 counts as up and exactly -0.3
			// as down.
			if(diff >= 0.3){
				prob_T_M= prob_T_M + Math.log10(t[1]);
			}
			else if(diff <= -0.3){
				prob_T_M = prob_T_M + Math.log10(t[2]);
			}
			else{
				prob_T_M= prob_T_M + Math.log10(t[0]);
			}
		}
		return prob_T_M;
	}

	//------------------------------------------------------------------
	// Single KO option: use the distribution directly,
	// without a pairwise comparison
	//-----------------------------------------------------------------
	static double generateLikelihoodSingleKO(String[] geneIds, ExpressionMatrix expression, double[] t, String singleKO){
		double prob_T_M;
		prob_T_M = Math.log10(1);
		for (int i=0; i<geneIds.length;i++) {
			
			double value1=expression.getData(geneIds[i], singleKO);
			
			// Same thresholds as the double case, applied to the single column's own value rather
			// than to a difference.
			if(value1 >= 0.3){
				prob_T_M= prob_T_M + Math.log10(t[1]);
			}
			else if(value1 <= -0.3){
				prob_T_M= prob_T_M + Math.log10(t[2]);
			}
			else{
				prob_T_M= prob_T_M + Math.log10(t[0]);
			}
		}
		return prob_T_M;
	}

	/**
	 * Keys containing ':' are pairs, and the name with more comma-separated genes is passed first,
	 * so the difference is the larger knockout set minus the smaller one; on a tie the left name
	 * comes first.
	 */
	public static HashMap<String, Double> getScore(HashMap<String, double[]> pairwiseData, String[] geneIds, ExpressionMatrix expression){
		HashMap<String, Double> probScore = new HashMap<String, Double>();

		for(String s : pairwiseData.keySet()){
			String[] mainS = s.split(":");
			if (mainS.length>1){

				String[] s1 = mainS[0].split(",");
				String[] s2 = mainS[1].split(",");

				if(s1.length>s2.length){
					probScore.put(s, generateLikelihoodDoubleKO(geneIds,expression, pairwiseData.get(s), mainS[0], mainS[1]));
				}
				else if(s2.length>s1.length){
					probScore.put(s, generateLikelihoodDoubleKO(geneIds,expression, pairwiseData.get(s), mainS[1], mainS[0]));
				}
				else {
					probScore.put(s, generateLikelihoodDoubleKO(geneIds,expression, pairwiseData.get(s), mainS[0], mainS[1]));				
				}
			}
			else  {
				probScore.put(s, generateLikelihoodSingleKO(geneIds,expression, pairwiseData.get(s), mainS[0]));
			}
		}
		return probScore;
	}

	/**
	 * With n matching names the map gets n single keys plus n(n-1)/2 pair keys, because j starts
	 * at i+1 and each unordered pair appears once in sorted order.
	 */
	public static HashMap<String, double[]> computePairwiseComparisonProbs(DirectedGraph dg, ExpressionMatrix expression, String[] geneIds)  {
		String[] commonHybNGraphGenes = getMatchingHybsAndGraphGenes(dg,expression);
		HashMap<String, double[]> listOfIndividualData = getHybeNameCalIndivialDetails(dg,expression);

		HashMap<String, double[]> listOfPairwiseComp = new HashMap<String, double[]>();

		for(int i=0; i<commonHybNGraphGenes.length; i++){
			String hyb = commonHybNGraphGenes[i];
			// These empty arrays are placeholders replaced below; replacing the value of an
			// existing key is not a structural change, so iterating keySet while putting does not
			// throw.
			listOfPairwiseComp.put(hyb, new double[0]);
			for(int j=i+1; j<commonHybNGraphGenes.length; j++){
				String pair = hyb + ":" + commonHybNGraphGenes[j];
				listOfPairwiseComp.put(pair, new double[0]);
			}
		}
		String response = "Y";
		for(String s : listOfPairwiseComp.keySet()){
			String[] mainS = s.split(":");

			if (mainS.length==1){
				double[] sko = listOfIndividualData.get(mainS[0]);
				double[] wt = listOfIndividualData.get(response);

				double[] result = new double[3];			
				// With the knockout marginal sko and the wild-type marginal wt over two states,
				// result[0] is the chance both agree, result[1] sko in state 1 and wt in 0,
				// result[2] the reverse; for sko = {0.2, 0.8} and wt = {0.6, 0.4} this gives
				// {0.44, 0.48, 0.08}.
				result[0]=((sko[0]*wt[0])+(sko[1]*wt[1]));
				result[1]=(sko[1]*wt[0]);
				result[2]=(sko[0]*wt[1]);
				listOfPairwiseComp.put(s, result);
			}
			else if (mainS.length>1){

				String[] s1 = mainS[0].split(",");
				String[] s2 = mainS[1].split(",");

				// The larger gene set goes in c1, mirroring getScore's choice of first column, so
				// result[1] lines up with a positive difference there.
				if(s1.length>s2.length || s1.length==s2.length){
					double[] c1 = listOfIndividualData.get(mainS[0]);
					double[] c2 = listOfIndividualData.get(mainS[1]);

					double[] result = new double[3];			
					result[0]=((c1[0]*c2[0])+(c1[1]*c2[1]));
					result[1]=(c1[1]*c2[0]);
					result[2]=(c1[0]*c2[1]);
					listOfPairwiseComp.put(s, result);
				}
				else if(s2.length > s1.length ){

					double[] c1 = listOfIndividualData.get(mainS[1]);
					double[] c2 = listOfIndividualData.get(mainS[0]);

					double[] result = new double[3];			
					result[0]=((c1[0]*c2[0])+(c1[1]*c2[1]));
					result[1]=(c1[1]*c2[0]);
					result[2]=(c1[0]*c2[1]);
					listOfPairwiseComp.put(s, result);

				}
			}
		}
		return listOfPairwiseComp;	
	}

	/**
	 * Sorting fixes the order used to build pair keys, so the first name of a pair always sorts
	 * before the second.
	 */
	private static String[] getMatchingHybsAndGraphGenes( DirectedGraph dg, ExpressionMatrix expression ) {
		DirectedNode[] nodes = dg.getNodes();
		Set<String> nodeSet = new HashSet<String>();
		for(int i =0;i<nodes.length;i++) {
			nodeSet.add(nodes[i].getVariable().getName());
		}

		Set<String> allHybs = expression.getHybNames();
		Set<String> reqHybs = new HashSet<String>();
		for(String h : allHybs) {
			if(nodeSet.containsAll(Arrays.asList(h.split(",")))) {
				reqHybs.add(h.toString());
			}
		}
		String[] array = reqHybs.toArray(new String[0]);
		Arrays.sort(array);
		return array;
	}



	/**
	 * The extra key "Y" holds the unperturbed marginal, which getIndividualScoreArray returns
	 * without clamping.
	 */
	public static HashMap<String, double[]> getHybeNameCalIndivialDetails(DirectedGraph dg, ExpressionMatrix expression) {
		String[] commonHybNGraphGenes = getMatchingHybsAndGraphGenes(dg, expression);
		HashMap<String, double[]> listOfIndividualData = new HashMap<String, double[]>();

		for(int i=0; i<commonHybNGraphGenes.length; i++){
			String hyb = commonHybNGraphGenes[i];
			listOfIndividualData.put(hyb, new double[0]);
		}
		listOfIndividualData.put("Y", new double[0]);

		String response = "Y";
		for(String s : listOfIndividualData.keySet()){
			listOfIndividualData.put(s, getIndividualScoreArray( dg, response, s ));
		}
		return listOfIndividualData;
	}



	/**
	 * Eliminates every node except the response, returning its marginal. Each listed gene is
	 * clamped to state 0 and then released with null.
	 */
	public static double[] getIndividualScoreArray(DirectedGraph dg, String response, String perterb ) {

		// Every node except the response is eliminated, so the factor left by sumProductVE covers
		// the response variable alone.
		Set<DirectedNode> removeSet = new HashSet<DirectedNode>();
		DirectedNode[] nodes =dg.getNodes();
		for (DirectedNode n : nodes){
			removeSet.add(n);
		}
		removeSet.remove(dg.getNodeByName(response));
		DirectedNode[] remove = removeSet.toArray(new DirectedNode[0]);

		String[] knockouts = perterb.split(",");

		if(knockouts.length==1 && knockouts[0].equals("Y")){
			double[] wt = ((DiscreteFactor) dg.sumProductVE(remove)).getValues();

			return wt;
		}

		else if(knockouts.length==1 && !knockouts[0].equals("Y")){

			DirectedNode sko = dg.getNodeByName(knockouts[0]);
			// The impulse at state 0 clamps the gene on the shared node; perturb(null) afterwards
			// is needed because the clamp would otherwise carry into later inferences and later
			// graph scores.
			sko.perturb(((DiscreteVariable) sko.getVariable()).getImpulseFactor(0));
			double[] s = ((DiscreteFactor) dg.sumProductVE(remove)).getValues();				
			sko.perturb(null);
			return s;
		}
		else if(knockouts.length==2){
			DirectedNode dko1 = dg.getNodeByName(knockouts[0]);			
			DirectedNode dko2 = dg.getNodeByName(knockouts[1]);			
			dko1.perturb(((DiscreteVariable) dko1.getVariable()).getImpulseFactor(0));
			dko2.perturb(((DiscreteVariable) dko2.getVariable()).getImpulseFactor(0));

			double[] d = ((DiscreteFactor) dg.sumProductVE(remove)).getValues();
			dko1.perturb(null);
			dko2.perturb(null);
			return d;
		}
		else {
			// Three or more genes land here: the first three are clamped by name and any further
			// genes by the loop, and all are released in the same way after inference.
			DirectedNode tko1 = dg.getNodeByName(knockouts[0]);
			DirectedNode tko2 = dg.getNodeByName(knockouts[1]);
			DirectedNode tko3 = dg.getNodeByName(knockouts[2]);
			tko1.perturb(((DiscreteVariable) tko1.getVariable()).getImpulseFactor(0));
			tko2.perturb(((DiscreteVariable) tko2.getVariable()).getImpulseFactor(0));
			tko3.perturb(((DiscreteVariable) tko3.getVariable()).getImpulseFactor(0));
			for(int i=3;i<knockouts.length;i++)
				dg.getNodeByName(knockouts[i]).perturb(((DiscreteVariable) dg.getNodeByName(knockouts[i]).getVariable()).getImpulseFactor(0));

			double[] t = ((DiscreteFactor) dg.sumProductVE(remove)).getValues();

			tko1.perturb(null);
			tko2.perturb(null);
			tko3.perturb(null);
			for(int i=3;i<knockouts.length;i++)
				dg.getNodeByName(knockouts[i]).perturb(null);
			return t;
		}
	}

	/**
	 * The total is the sum of log10 likelihoods over every single and pair key, so it is 0 or
	 * negative when every probability is at most 1.
	 */
	public static double scoreExpression(String[] geneIds, ExpressionMatrix expression, DirectedGraph dg, BufferedWriter logfile){

		HashMap<String, double[]> pairwiseCombinations = computePairwiseComparisonProbs(dg,expression,geneIds);
		
		HashMap<String, Double> probForPairwiseComb = getScore(pairwiseCombinations, geneIds, expression);

		double finalScore;
		finalScore=Math.log10(1);
		// HashMap iteration order is arbitrary, but it only affects floating-point rounding of the
		// sum.
		for(String s : probForPairwiseComb.keySet()){
			finalScore+=probForPairwiseComb.get(s);
		}
		if (firstTimeScoring){
			try {
				logfile.write("Pairewise comp : " + probForPairwiseComb.size() + "\n");
				for(String s : probForPairwiseComb.keySet()){
					logfile.write(s + "\n");
				} 
				for(String s : geneIds){
					logfile.write(s + "\n");
				}
				firstTimeScoring=false;
				return finalScore;
			} catch (IOException e) {
				System.out.println("Erro pinal"+e.getMessage());
			}
		}
		
		return finalScore;
	}

}
