/*
 * Scores a directed graph against counts of observed outcomes for perturbation comparisons. score
 * calls scoreExpression. It infers the marginal of response node "Y" for the unperturbed graph and
 * for each expression hyb whose genes are all graph nodes. For each key of the count map it
 * combines two of these marginals into three outcome probabilities, then sums the count-weighted
 * log10 probabilities. Inference perturbs the graph and restores it in place, so calls on one
 * graph must not overlap. getPenalty and getParameters support a size-penalised score.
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
import java.util.TreeMap;

public class copyOfOptimizedPairwiseKSM implements ScoringMethod {

	String[] geneIds;
	ExpressionMatrix expression;
	BufferedWriter logfile;
	Set<String> nodeIds;
	/**
	 * Static, so shared by every instance: only the first call whose log writes all succeed
	 * records the comparison keys and gene ids.
	 */
	static boolean firstTimeScoring = true;
	/**
	 * Each key is either one perturbation name, compared with "Y", or two comma-separated gene
	 * lists joined by ":". Each value holds three counts that line up with the three probabilities
	 * built in computePairwiseComparisonProbs.
	 */
	HashMap<String, int[]> regulationCount;

	public copyOfOptimizedPairwiseKSM(String[] geneIds,
			ExpressionMatrix expression, BufferedWriter logfile,Set<String> nodeIds,HashMap<String, int[]> rcount) {
		this.geneIds = geneIds;
		this.expression = expression;
		this.logfile = logfile;
		this.nodeIds = nodeIds;
		regulationCount = rcount;
		
	}

	public double score(DirectedGraph dg) {
		return scoreExpression(geneIds, expression,
				dg, logfile,nodeIds,regulationCount);
	}

	public DirectedGraph getRepresentativeGraph() {
		return null;
	}

	/**
	 * Gives each key the sum of count[i]*log10(p[i]). For example, probabilities 0.5, 0.25, 0.25
	 * with counts 2, 1, 0 give 2*(-0.301) + 1*(-0.602) + 0 = -1.204. A zero probability yields
	 * -Infinity, or NaN when its count is also zero. Every key of pairData needs an entry in
	 * countOfupDownNoChange.
	 */
	public static HashMap<String, Double> getScoreNew(
			HashMap<String, double[]> pairData,
			HashMap<String, int[]> countOfupDownNoChange) {
		HashMap<String, Double> probScore = new HashMap<String, Double>();
		for (String s : pairData.keySet()) {
			//calculate the log
			double[] t = pairData.get(s);
			double[] logt = new double[t.length];
			for (int i = 0; i < t.length; i++) {
				logt[i] = Math.log10(t[i]);
			}
			int[] counter = countOfupDownNoChange.get(s);
			double[] score = new double[3];
			score[0] = logt[0] * counter[0];
			score[1] = logt[1] * counter[1];
			score[2] = logt[2] * counter[2];
			probScore.put(s, score[0] + score[1] + score[2]);
		}

		return probScore;
	}
	
	public static HashMap<String, double[]> computePairwiseComparisonProbs(DirectedGraph dg,
			ExpressionMatrix expression,String[] geneIds,Set<String> nodeIds,HashMap<String, int[]> pairListRegCount) {
		HashMap<String, double[]> listOfPairwiseComp = new HashMap<String, double[]>();
		
		HashMap<String,double[]> listOfIndividualData = getHybeNameCalIndivialDetails(nodeIds,dg,expression);							
		
		
		String response ="Y";
		for(String s : pairListRegCount.keySet()){
			
			String[] mainS =s.split(":"); 
			// A key with no ":" compares one perturbation with the unperturbed "Y" marginal, and
			// that marginal must be present.
			if(mainS.length==1){
				double[] sko = listOfIndividualData.get(mainS[0]);
				double[] wt = listOfIndividualData.get(response);
				// The two marginals are treated as independent. Index 0 is the chance that both
				// conditions land in the same response state, index 1 that the first is in state 1
				// and the reference in state 0, and index 2 the reverse. For example, sko
				// {0.2,0.8} and wt {0.6,0.4} give {0.12+0.32=0.44, 0.48, 0.08}.
				double[] result=new double[3];
				result[0]=(sko[0]*wt[0])+(sko[1]*wt[1]);
				result[1]=sko[1]*wt[0];
				result[2]=sko[0]*wt[1];
				listOfPairwiseComp.put(s, result);
				
				
			}else if(mainS.length>1){
				// the side with more perturbed genes is taken as the first factor
				String[] s1 = mainS[0].split(",");
				// Only the first two ":" parts are read, and both must be computed conditions or a
				// NullPointerException follows.
				String[] s2 = mainS[1].split(",");
				// When gene counts are equal the left side stays first, so with equal lengths
				// "A:B" and "B:A" swap result[1] and result[2].
				if(s1.length>s2.length || s1.length==s2.length){
					double[] c2 = listOfIndividualData.get(mainS[1]);
					double[] c1 = listOfIndividualData.get(mainS[0]);					
					double[] result=new double[3];
					result[0]=(c1[0]*c2[0])+(c1[1]*c2[1]);
					result[1]=c1[1]*c2[0];
					result[2]=c1[0]*c2[1];
					listOfPairwiseComp.put(s, result);					
					
				}else if(s2.length>s1.length){
					double[] c1 = listOfIndividualData.get(mainS[1]);
					double[] c2 = listOfIndividualData.get(mainS[0]);
					double[] result=new double[3];
					result[0]=(c1[0]*c2[0])+(c1[1]*c2[1]);
					result[1]=c1[1]*c2[0];
					result[2]=c1[0]*c2[1];					
					listOfPairwiseComp.put(s, result);
				}
			}
						
			
						
		}		
		
		return listOfPairwiseComp;
	}
	
	/**
	 * Marginals are keyed by the matching hyb names plus "Y"; the key set is fixed with
	 * placeholders first.
	 */
	public static HashMap<String,double[]> getHybeNameCalIndivialDetails(Set<String> nodelist,DirectedGraph dg,ExpressionMatrix expression){
		String[] commonHybNGraphGenes = getMatchingHybsAndGraphGenes(nodelist,expression);
		HashMap<String,double[]> listOfIndividualData = new HashMap<String,double[]>();
		for(int i=0;i<commonHybNGraphGenes.length;i++){
			String hyb = commonHybNGraphGenes[i];
			listOfIndividualData.put(hyb,new double[]{});
		}
		listOfIndividualData.put("Y", new double[]{});
		String response="Y";
		
		// Only values of existing keys are replaced here, which is not a structural change, so
		// iterating the key set stays valid.
		for(String s : listOfIndividualData.keySet()){
			listOfIndividualData.put(s, getIndividualScoreArray(dg,response,s));
		}
		return listOfIndividualData;
		
	}
	
	/**
	 * Eliminates every node except the response with sumProductVE and returns the values of the
	 * remaining factor. "Y" means no perturbation. Otherwise each comma-separated name is
	 * perturbed with its variable's impulse factor for state 0 before inference. Each is then
	 * cleared with perturb(null) so the next condition starts from the unperturbed graph.
	 */
	public static double[] getIndividualScoreArray(DirectedGraph dg,String response,String perturb){
		Set<DirectedNode> removeSet = new HashSet<DirectedNode>();
		for (DirectedNode n : dg.getNodes())
			removeSet.add(n);
		removeSet.remove(dg.getNodeByName(response));
		DirectedNode[] remove1 = removeSet.toArray(new DirectedNode[0]);
		String[] knockouts = perturb.split(",");
		if(knockouts.length==1 && "Y".equals(knockouts[0])){				
			DiscreteFactor wtPerturb = (DiscreteFactor) dg.sumProductVE(remove1);
			return wtPerturb.getValues();			
		}else if(knockouts.length==1 && !"Y".equals(knockouts[0])){			
			DirectedNode sko = dg.getNodeByName(knockouts[0]);
			/*** Knock out the node and run the sum product again ***/
			sko.perturb(((DiscreteVariable) sko.getVariable()).getImpulseFactor(0));
			DiscreteFactor skoPerturb = (DiscreteFactor) dg.sumProductVE(remove1);
			sko.perturb(null);
			return skoPerturb.getValues();
		}else if(knockouts.length==2){
			DirectedNode dko1 = dg.getNodeByName(knockouts[0]);
			DirectedNode dko2 = dg.getNodeByName(knockouts[1]);
			dko1.perturb(((DiscreteVariable) dko1.getVariable()).getImpulseFactor(0));
			dko2.perturb(((DiscreteVariable) dko2.getVariable()).getImpulseFactor(0));
			DiscreteFactor d1 = (DiscreteFactor) dg.sumProductVE(remove1);
			dko1.perturb(null);
			dko2.perturb(null);
			return d1.getValues();
		}else{
			DirectedNode tko1 = dg.getNodeByName(knockouts[0]);
			DirectedNode tko2 = dg.getNodeByName(knockouts[1]);
			DirectedNode tko3 = dg.getNodeByName(knockouts[2]);
			tko1.perturb(((DiscreteVariable) tko1.getVariable()).getImpulseFactor(0));
			tko2.perturb(((DiscreteVariable) tko2.getVariable()).getImpulseFactor(0));
			tko3.perturb(((DiscreteVariable) tko3.getVariable()).getImpulseFactor(0));
			// Names beyond the third are perturbed here and cleared the same way after inference.
			for(int i=3;i<knockouts.length;i++)
				dg.getNodeByName(knockouts[i]).perturb(((DiscreteVariable) dg.getNodeByName(knockouts[i]).getVariable()).getImpulseFactor(0));
			DiscreteFactor t1 = (DiscreteFactor)dg.sumProductVE(remove1);
			tko1.perturb(null);
			tko2.perturb(null);
			tko3.perturb(null);
			for(int i=3;i<knockouts.length;i++)
				dg.getNodeByName(knockouts[i]).perturb(null);
			return t1.getValues();
		}

	}

	public static double scoreExpression(String[] geneIds,
			ExpressionMatrix expression, DirectedGraph dg,
			BufferedWriter logfile, Set<String> nodeIds, HashMap<String, int[]> regCount) {
		
		
		HashMap<String, double[]> pairwiseCombinations = computePairwiseComparisonProbs(dg,expression,geneIds,nodeIds,regCount);	
		
		HashMap<String, Double> probForPairwiseComb = getScoreNew(pairwiseCombinations, regCount);		

		

		// Total log10 likelihood over all comparison keys.
		double finalScore = 0;
		for(String s : probForPairwiseComb.keySet()){
			finalScore = finalScore + probForPairwiseComb.get(s);
		}

		
		TreeMap<String,Double> temp2 = new TreeMap<String,Double>(probForPairwiseComb);
		

		if (firstTimeScoring) {
			try {
				logfile.write("Pairewise comp : " + probForPairwiseComb.size()+"\n");
				for(String s : probForPairwiseComb.keySet()){
					logfile.write(s+"\n");
				}
				for(String s:geneIds){
					logfile.write(s+"\n");
				}				
				// Cleared only after every write succeeds, so an IOException leaves logging to be
				// tried again on the next call.
				firstTimeScoring = false;
			} catch (IOException e) {
				System.out.println("Erro pinal"+e.getMessage());
			}

		}

		return finalScore;
	}
	
	/**
	 * Keeps hyb names whose comma-separated genes all belong to nodeSet; for example, "A,B" passes
	 * only if both A and B are nodes. Sorting gives a fixed order.
	 */
	public static String[] getMatchingHybsAndGraphGenes(Set<String> nodeSet,ExpressionMatrix expression){
		Set<String> allHybs = expression.getHybNames();
		Set<String> reqHybs =new HashSet<String>();
		for(String h : allHybs){
			String[] h_split = h.split(",");
			if(nodeSet.containsAll(Arrays.asList(h_split))){
				reqHybs.add(h.toString());
			}
		}
		String[] array = reqHybs.toArray(new String[0]);
		Arrays.sort(array);
		
		return array;
	}
	
	/**
	 * Returns 2*score - k*log10(n) with n = ygenesCount*pwcmpcount. For example, score -10, k 7
	 * and n 100 give -20 - 14 = -34.
	 */
	public static double getPenalty(double score,int ygenesCount,int pwcmpcount,int parameters){
		double ori_score = score;
		int k = parameters;
		int n = ygenesCount*pwcmpcount; //instances number to be scored
		double new_score = (2*ori_score)-(k*Math.log10(n));
		return new_score;
	}
	
	/**
	 * Adds 2^parents for each node; nodes with 0, 1 and 2 parents give 1+2+4=7.
	 */
	public static int getParameters(DirectedGraph dg1){
		DirectedNode[] nodes =  dg1.getNodes();
		int parameter_count = 0;
		for(DirectedNode nd : nodes){
			int numOfparents = nd.getParents().length;
			int pc = (int)Math.pow(2.0,numOfparents);
			parameter_count = parameter_count + pc;			
		}
		return parameter_count;
	}
		

}
