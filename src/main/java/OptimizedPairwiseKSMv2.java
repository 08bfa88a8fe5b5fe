/*
 * Scores a directed graphical model against expression data by turning its predictions for the
 * response node Y into log-likelihoods. For every hybridization whose comma-separated gene names
 * all appear as graph nodes, getIndividualScoreArray knocks those genes out and runs variable
 * elimination to get Y's distribution. The unperturbed distribution is stored under the key "Y".
 * computePairwiseComparisonProbs combines these into three-outcome probabilities for each
 * hybridization against wild type and for each pair of hybridizations. getScore weights those by
 * per-gene up, down and unchanged counts, and scoreExpression sums the results. Knockouts are set
 * on the shared graph and cleared after each inference, so calls must not overlap on one graph.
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

public class OptimizedPairwiseKSMv2 implements ScoringMethod
{
	/**
	 * Genes whose expression values are counted for every scored key.
	 */
	String[]                   geneIds;
	ExpressionMatrix           expression;
	/**
	 * Receives a one-time listing of the scored keys and gene ids from the first scoring call.
	 */
	BufferedWriter             logfile;
	/**
	 * Static, so it is shared by every instance; only the first scoring call in the process that
	 * writes without error produces the log listing.
	 */
	static boolean             firstTimeScoring = true;
	
	public
	OptimizedPairwiseKSMv2(String[] geneIds, ExpressionMatrix expression, BufferedWriter logfile)
	{
		this.geneIds = geneIds;
		this.expression = expression;
		this.logfile = logfile;
	}

	
	public double
	score(DirectedGraph dg)
	{
		// Result is a sum of counts times log10 of probabilities, so it is at most 0 when every
		// probability is at most 1, and higher means the data are more likely under the graph.
		return scoreExpression(geneIds, expression, dg,logfile);
	}
	
	public DirectedGraph
	getRepresentativeGraph()
	{
		return null;
	}
	
	
	/**
	 * Counts a gene as up when its value in doubleKo minus its value in otherKo is at least 0.30,
	 * down when at most -0.30, and unchanged otherwise. It then weights the counts by log10 of
	 * probs, ordered unchanged, up, down. For example, probs {0.5, 0.3, 0.2} with 2 unchanged
	 * genes and 1 up gene gives 2 * -0.301 + 1 * -0.523 = -1.125.
	 */
	static double
	generateLikelihoodDoubleKO (String[] geneIds, ExpressionMatrix expression, double[] probs,String doubleKo,String otherKo)
	{
		double		prob_T_M = 0.0;
		
		// probs must hold at least three entries, since indices 0 to 2 are read below.
		double[]	logt = new double [probs.length];
		
		for (int i = 0; i < probs.length; ++i)
			logt[i] = Math.log10 (probs[i]);
		
		int 		nochangecounter = 0;
		int			upcounter = 0;
		int			downcounter = 0;
		
		for (int i = 0; i < geneIds.length; ++i)
		{
			double			value1 = expression.getData (geneIds[i], doubleKo);
			double			value2 = expression.getData (geneIds[i], otherKo);
		
			double diff= value1 -value2;
		
					// Both borders count as a change: a difference of exactly 0.30 is up and
					// exactly -0.30 is down.
					if (diff >= 0.30)
						upcounter++;
					else if (diff <= -0.30)
						downcounter++;
					else
						nochangecounter++;
		}
			
		int[]			counter = new int[3];
		counter[0] = nochangecounter;
		counter[1] = upcounter;
		counter[2] = downcounter;
		System.out.println (counter[0]+"\t"+counter[1]+"\t"+counter[2]);
		
		System.out.println(nochangecounter+"\t"+upcounter+"\t"+downcounter);
		// A zero probability gives negative infinity, so the sum is negative infinity when that
		// bucket has genes and NaN when it has none, since 0 times negative infinity is NaN.
		prob_T_M = upcounter * logt[1] + downcounter * logt[2] +
		        nochangecounter * logt[0];
	    
	    return prob_T_M;
	}

		/**
		 * Counts genes the same way as generateLikelihoodDoubleKO, except that each gene's value
		 * in singleKO is compared with the thresholds directly rather than as a difference between
		 * two hybridizations.
		 */
		static double
		generateLikelihoodSingleKO (String[] geneIds, ExpressionMatrix expression, double[] probs,String singleKO)
		{
			double		prob_T_M = 0.0;
			
			double[]	logt = new double [probs.length];
			
			for (int i = 0; i < probs.length; ++i)
				logt[i] = Math.log10 (probs[i]);
			
			int 		nochangecounter = 0;
			int			upcounter = 0;
			int			downcounter = 0;
			
			for (int i = 0; i < geneIds.length; ++i)
			{
				double value1 = expression.getData (geneIds[i], singleKO);
			
					if (value1 >= 0.30)
						upcounter++;
					else if (value1 <= -0.30)
						downcounter++;
					else
						nochangecounter++;
			}
			
				int[]			counter = new int[3];
				counter[0] = nochangecounter;
				counter[1] = upcounter;
				counter[2] = downcounter;
				System.out.println (counter[0]+"\t"+counter[1]+"\t"+counter[2]);
			
			prob_T_M = upcounter * logt[1] + downcounter * logt[2] +
		                nochangecounter * logt[0];
			System.out.println(nochangecounter+"\t"+upcounter+"\t"+downcounter);
		    
		    return prob_T_M;
		}
		
		/**
		 * Maps each key to its log-likelihood. A key without a colon is one hybridization scored
		 * on its own values. In a pair "a:b", the side holding more comma-separated genes becomes
		 * doubleKo, or the left side on a tie, matching the order computePairwiseComparisonProbs
		 * used to build the probabilities.
		 */
		public static HashMap<String,Double> getScore(HashMap<String,double[]> individualData, String[] geneIds, ExpressionMatrix expression)
		{
			HashMap<String,Double> probScore = new HashMap<String,Double>();
			for (String s : individualData.keySet())
			{
				System.out.println(s);
				
				String[] mainS = s.split(":");
				if (mainS.length > 1)
				{
					String[] s1 = mainS[0].split(",");
					String[] s2 = mainS[1].split(",");
					if (s1.length > s2.length)
					{
						probScore.put(s,generateLikelihoodDoubleKO(geneIds, expression,individualData.get(s),mainS[0],mainS[1]));
					}
					else if (s2.length > s1.length)
					{
					probScore.put(s, generateLikelihoodDoubleKO(geneIds,expression,individualData.get(s),mainS[1],mainS[0]));
					}
					else 
					{
						probScore.put(s, generateLikelihoodDoubleKO(geneIds,expression,individualData.get(s),mainS[0],mainS[1]));
					}
				}
				else 
				{
					probScore.put(s,generateLikelihoodSingleKO(geneIds, expression,individualData.get(s),mainS[0]));
				}
			}
			return probScore;
		}
		
		/**
		 * Builds the probability triple for every key scored later: one key per matching
		 * hybridization and one "a:b" key per unordered pair. So n hybridizations give n +
		 * n(n-1)/2 keys; for example, 3 give 6. Each triple is {same state, first in state 1 and
		 * second in state 0, first in state 0 and second in state 1}, treating the two Y
		 * distributions as independent and reading only their entries 0 and 1.
		 */
		public static HashMap<String,double[]> computePairwiseComparisonProbs(DirectedGraph dg, ExpressionMatrix expression, String[] geneIds)
		{
			String[] commonHybNGraphGenes = getMatchingHybsAndGraphGenes(dg, expression);
			System.out.println("CommonHybes");
			for (int i = 0; i < commonHybNGraphGenes.length; i++)
			{
				System.out.println(commonHybNGraphGenes[i]);
			}
			HashMap<String,double[]> listOfIndividualData = getHybeNameCalIndivialDetails(dg,expression);
			System.out.println("fun: computePairwiseComparisonProb : listOfIndividualData");
			System.out.println(listOfIndividualData.size());
			for (String s1 : listOfIndividualData.keySet())
			{
				System.out.println(s1);
			}
				
				// Hybridization names arrive sorted, so the left name of each pair key is the
				// lexicographically smaller one; the gene-count checks below, not the position,
				// decide which side is treated as first.
				HashMap<String,double[]> listOfPairwiseComp = new HashMap<String,double[]>();
				for (int i = 0; i < commonHybNGraphGenes.length; i++)
				{
					String hyb = commonHybNGraphGenes[i];
					listOfPairwiseComp.put(hyb, new double[0]);
					for (int j = i + 1 ; j < commonHybNGraphGenes.length; j++ )
					{
						String pair = hyb + ":" + commonHybNGraphGenes[j];
						listOfPairwiseComp.put(pair, new double[0]);
					}
					
				}
				System.out.println("func : computePairwiseComparisonProb : listOfPairwiseComp");
				System.out.println(listOfPairwiseComp.size());
				int index = 1;
				for (String s : listOfPairwiseComp.keySet() )
				{
					System.out.println(index+"\t"+s);
					index++;
				}
				String response = "Y";
				// Only values of keys already in the map are replaced while iterating its keySet,
				// which is not a structural change for HashMap, so no
				// ConcurrentModificationException is thrown.
				for (String s : listOfPairwiseComp.keySet())
				{
					String[] mainS = s.split(":");
					if (mainS.length == 1)
					{
						// A single hybridization, including a comma-joined multi-gene one, is
						// compared against the unperturbed distribution stored under "Y".
						double[] sko = listOfIndividualData.get(mainS[0]);
						double[] wt = listOfIndividualData.get(response);
						double[] result = new double[3];
					
						// With sko = {0.2, 0.8} and wt = {0.6, 0.4}, result = {0.12 + 0.32, 0.8 *
						// 0.6, 0.2 * 0.4} = {0.44, 0.48, 0.08}, which sums to 1.
						result[0] = (sko[0] * wt[0] + sko[1] * wt[1]); // s0 = w0s0 + w1s1
					    result[1] = (sko[1] * wt[0]); // s1 = w0s1
					    result[2]=(sko[0] * wt[1]); // s2 = w1s0				
						listOfPairwiseComp.put(s, result);
					}
					else if(mainS.length >1)
					{
						String[] s1 = mainS[0].split(",");
						String[] s2 = mainS[1].split(",");
						// The side with more knocked-out genes goes in c1, or the left side on a
						// tie; getScore picks the same side as doubleKo, so the up and down
						// entries line up.
						if (s1.length > s2.length )
						{
							double[] c1 = listOfIndividualData.get(mainS[0]);
							double[] c2 = listOfIndividualData.get(mainS[1]);
							
							double[] result = new double[3];
							
							result[0] = (c1[0] * c2[0] + c1[1] * c2[1]);
							result[1] = (c1[1] * c2[0]);
							result[2] = (c1[0] * c2[1]);
							listOfPairwiseComp.put(s, result);
						}
						else if(s2.length == s1.length)
						{
							double[] c1 = listOfIndividualData.get(mainS[0]);
							double[] c2 = listOfIndividualData.get(mainS[1]);
								
							double[] result = new double[3];
								
							result[0] = (c1[0] * c2[0] + c1[1] * c2[1]);
							result[1] = (c1[1] * c2[0]);
							result[2] = (c1[0] * c2[1]);
							listOfPairwiseComp.put(s, result);
						}
						else if(s2.length > s1.length)
						{
							double[] c1 = listOfIndividualData.get(mainS[1]);
							double[] c2 = listOfIndividualData.get(mainS[0]);
							
							double[] result = new double[3];
							
							result[0] = (c1[0] * c2[0] + c1[1] * c2[1]);
							result[1] = (c1[1] * c2[0]);
							result[2] = (c1[0] * c2[1]);
							listOfPairwiseComp.put(s, result);
						}
					}
				}

			return listOfPairwiseComp;
		
		}
			
		
		/**
		 * Returns, sorted, each hybridization name whose comma-separated parts are all graph
		 * variable names; hybridizations naming any gene outside the graph are left out.
		 */
		private static String[] getMatchingHybsAndGraphGenes (DirectedGraph dg, ExpressionMatrix expression)
		{
			DirectedNode[] nodes = dg.getNodes();
			
			Set<String> nodeSet = new HashSet<String>();
			for (int i = 0; i < nodes.length; i++)
				nodeSet.add(nodes[i].getVariable().getName());
		
			Set <String> allHybs = expression.getHybNames(); 
			Set <String> reqHybs = new HashSet<String>();				
			for(String h : allHybs)
			{
				if(nodeSet.containsAll(Arrays.asList(h.split(","))))
					reqHybs.add(h.toString());
			}
			String[] commonHybNGraphGenes = reqHybs.toArray(new String[0]);
			Arrays.sort(commonHybNGraphGenes);
			return commonHybNGraphGenes;
		}
		/**
		 * Computes Y's distribution for each matching hybridization, plus the unperturbed graph
		 * under "Y", keyed by the same names. Placeholders are inserted first and then overwritten
		 * in place during keySet iteration, which leaves the map's structure unchanged.
		 */
		public static HashMap<String,double[]> getHybeNameCalIndivialDetails(DirectedGraph dg, ExpressionMatrix expression)
		{
			String[] commonHybNGraphGenes = getMatchingHybsAndGraphGenes(dg,expression);
			
			HashMap<String,double[]> listOfIndividualData = new HashMap<String,double[]>();
			
			for (int i = 0; i < commonHybNGraphGenes.length; i++)
			{
					String hyb = commonHybNGraphGenes[i];
					listOfIndividualData.put(hyb, new double[0]);
			}
			
			 listOfIndividualData.put("Y", new double[0]);
			
			String response = "Y";
			for (String s : listOfIndividualData.keySet())
			{
				listOfIndividualData.put(s, getIndividualScoreArray(dg,response,s));
			}
		
			return listOfIndividualData;
		}

	
		/**
		 * Eliminates every node except response with sumProductVE, leaving response's marginal,
		 * after clamping each gene in the comma-separated perturb with its variable's impulse
		 * factor for state 0. A perturb of "Y" alone means no clamping.
		 */
		public static double[] getIndividualScoreArray(DirectedGraph dg, String response, String perturb)
		{
			Set<DirectedNode> removeSet = new HashSet<DirectedNode>();
			DirectedNode[] nodes = dg.getNodes();
			for (DirectedNode n: nodes)
			{
				removeSet.add(n);
			}
			// Keeping the response out of the elimination set is what leaves the returned factor
			// over response alone.
			removeSet.remove(dg.getNodeByName(response));
			DirectedNode[] remove1 = removeSet.toArray (new DirectedNode[0]);
			
	    	String[] knockouts = perturb.split(",");
			if (knockouts.length == 1 && "Y".equals(knockouts[0]))
			{
				double[] wt = ((DiscreteFactor)dg.sumProductVE(remove1)).getValues();
				return wt;
			}
			else if(knockouts.length == 1 && !"Y".equals(knockouts[0]))
			{
				DirectedNode sko = dg.getNodeByName(knockouts[0]);
    		
    		// The perturbation is cleared right after inference because dg is reused for every key
    		// of a scoring pass; left set, it would skew each later distribution.
    		sko.perturb(((DiscreteVariable)sko.getVariable()).getImpulseFactor(0));
    		
    		double[] s = ((DiscreteFactor)dg.sumProductVE(remove1)).getValues();
    		
    		sko.perturb(null);
    		return s;
			}
			else if(knockouts.length == 2)
			{
				DirectedNode dko1 = dg.getNodeByName(knockouts[0]);
				DirectedNode dko2 = dg.getNodeByName(knockouts[1]);
    		
    		dko1.perturb(((DiscreteVariable)dko1.getVariable()).getImpulseFactor(0));
    		dko2.perturb(((DiscreteVariable)dko2.getVariable()).getImpulseFactor(0));
    		
    		double[] d = ((DiscreteFactor)dg.sumProductVE(remove1)).getValues();
    		
    		dko1.perturb(null);
    		dko2.perturb(null);
    		return d;			
			}
			else
			{
				DirectedNode tko1 = dg.getNodeByName(knockouts[0]);
				DirectedNode tko2 = dg.getNodeByName(knockouts[1]);
				DirectedNode tko3 = dg.getNodeByName(knockouts[2]);
	    		
	    		tko1.perturb(((DiscreteVariable)tko1.getVariable()).getImpulseFactor(0));
	    		tko2.perturb(((DiscreteVariable)tko2.getVariable()).getImpulseFactor(0));
	    		tko3.perturb(((DiscreteVariable)tko3.getVariable()).getImpulseFactor(0));
	    		// Names past the third are looked up and perturbed here, so four or more knockouts
	    		// are clamped too.
	    		for(int i=3;i<knockouts.length;i++)
	    			dg.getNodeByName(knockouts[i]).perturb(((DiscreteVariable)dg.getNodeByName(knockouts[i]).getVariable()).getImpulseFactor(0));
	    		
	    		double[] t = ((DiscreteFactor)dg.sumProductVE(remove1)).getValues();
	    		
	    		tko1.perturb(null);
		    	tko2.perturb(null);
		    	tko3.perturb(null);
		    	for(int i=3;i<knockouts.length;i++)
		    		dg.getNodeByName(knockouts[i]).perturb(null);
	    		return t;
			}
			
		}
		
			
			/**
			 * Sums the log-likelihoods of all single and pairwise keys, starting from log10(1) =
			 * 0. On an IOException while logging, the message is printed, the flag stays true so a
			 * later call tries again, and the same score is returned.
			 */
			public  static double
			scoreExpression(String[] geneIds, ExpressionMatrix expression, DirectedGraph dg, BufferedWriter logfile)
			{
				HashMap<String,double[]> pairwiseCombinations = computePairwiseComparisonProbs (dg, expression, geneIds);
				
				HashMap<String,Double> probForPairwiseComb = getScore(pairwiseCombinations,geneIds,expression);
				
				double finalScore = Math.log10(1);
				for (String s : probForPairwiseComb.keySet())
				{
					finalScore = finalScore + probForPairwiseComb.get(s);
				}
				if (firstTimeScoring == true)
				{
				try
				{
					logfile.write("Pairewise comp : " + probForPairwiseComb.size() + "\n");
					for (String s : probForPairwiseComb.keySet())
						logfile.write(s + "\n");
				
				for (String s : geneIds)
					logfile.write (s + "\n");
				firstTimeScoring = false;
				return finalScore;
				}
				
				catch (IOException e)
				{
					System.out.println("Erro pinal" + e.getMessage());
				}
				
				}
				return finalScore;
				
			}
	
}
