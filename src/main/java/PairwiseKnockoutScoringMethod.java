import edu.zenriria.GMLib.DirectedGraph;
import edu.zenriria.GMLib.DirectedNode;
import edu.zenriria.GMLib.DiscreteFactor;
import edu.zenriria.GMLib.DiscreteVariable;
import edu.zenriria.GMLib.Factor;
import edu.zenriria.GMLib.Variable;
import edu.zenriria.GMLib.io.ExpressionMatrix;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Scores a graph against knockout expression data. Each hybridisation name is a comma-separated
 * list of knocked-out node names, and a pair of them joined by ":" is a pairwise comparison. The
 * score is the sum of log10 likelihoods over all comparisons.
 */
public class PairwiseKnockoutScoringMethod implements ScoringMethod
{
	String[] geneIds;
	ExpressionMatrix expression;
	BufferedWriter logfile;
	
	/**
	 * This flag is static, so the log is written only by the first scoring call that succeeds,
	 * across all instances. If a write throws, the flag stays true and the next call tries again.
	 */
	static boolean firstTimeScoring = true;
	
	public PairwiseKnockoutScoringMethod(String[] geneIds, ExpressionMatrix expression, BufferedWriter logfile)
	{
		this.geneIds = geneIds;
		this.expression = expression;
		this.logfile = logfile;
	}
	
	public double score(DirectedGraph dg) 
	{
		System.out.println("Score Function Begins :::::::::::::::::::::::::::::::::::::::::::");
		return scoreExpression(geneIds, expression, dg, logfile);
	}

	public DirectedGraph getRepresentativeGraph() {
		return null;
	}
	
	//DOES: returns probability of (T|M) [this function takes vector T and vector M and calculates the probability = T given M], where T = treatment = double knockout; M = model = WT when not perturbed, or single knockouts when singly perturbed 
	//NOTE: this function is mainly for double knockouts
	static double generateLikelihoodDoubleKO(String[] geneIds, ExpressionMatrix expression, double[] t, String DKO, String SKO)
	{
		double prob_T_M = 1;
		
		for(int i=0;i<geneIds.length;i++)
		{
			double value1 = expression.getData(geneIds[i], DKO);
			double value2= expression.getData(geneIds[i], SKO);
			
			double diff=value1-value2;
			if(diff>=0.3)
			{
				prob_T_M=prob_T_M*t[1];
			}
			else if(diff<=-0.3)
			{
				prob_T_M=prob_T_M*t[2];
			}
			else
				prob_T_M=prob_T_M*t[0];
		}
		
		return prob_T_M;
	}
	
	
	/**
	 * Same banding as the double-KO case, but the single array's own value is banded against zero.
	 * For example, 0.35 uses t[1] and -0.1 uses t[0]. Each key without ":" is scored this way
	 * against its wild-type query.
	 */
	static double generateLikelihoodSingleKO(String[] geneIds, ExpressionMatrix expression, double[] t, String singleKO)
	{
		double prob_T_M = 1;
		
		for(int i=0;i<geneIds.length;i++)
		{
			double value1 = expression.getData(geneIds[i], singleKO);
			
			if(value1>=0.3)
			{
				prob_T_M=prob_T_M*t[1];
			}
			else if(value1<=-0.3)
			{
				prob_T_M=prob_T_M*t[2];
			}
			else
				prob_T_M=prob_T_M*t[0];
		}
		
		return prob_T_M;
	}
	
	//DOES: returns score given comparisons and gene ID // NOTE: applies the correct generateLikelihood method (double or single KO) per perturbation combination
	public static HashMap<String,Double> getScore(HashMap<String, double[]> comparisons, String[] geneIds, ExpressionMatrix expression)
	{
		HashMap<String,Double> probScore = new HashMap<String,Double>();
		
		for(String s: comparisons.keySet())	
		{
			String[] mainS = s.split(":");
			
			if(mainS.length>1) //PW-comparison
			{
				String  [] s1 = mainS[0].split(",");
				String [] s2 = mainS[1].split(",");
				if(s1.length>s2.length) // e.g. :YK:VS  vs. YK:WT
				{
					probScore.put(s,generateLikelihoodDoubleKO(geneIds, expression, comparisons.get(s),mainS[0],mainS[1]));
				}
				else if(s2.length>s1.length)
				{
					probScore.put(s,generateLikelihoodDoubleKO(geneIds, expression, comparisons.get(s),mainS[1],mainS[0]));
				}
				else // same # KOs; i.e. double vs. double
				{
					probScore.put(s,generateLikelihoodDoubleKO(geneIds, expression, comparisons.get(s),mainS[0],mainS[1]));
				}
				
			}
			else // single arrays/prediction
			{
				probScore.put(s,generateLikelihoodSingleKO(geneIds, expression, comparisons.get(s),mainS[0]));
			}
		}
		
		return probScore;
	}
	

	
	//DOES: Pr[response | single KO] vs. Pr[response | no perturbation] // NOTE: response is just a name for which node you are interested in as your output, it is not merely the desired output
	static double [] getQuerySKOvsWT(DirectedGraph dg3, String response, String sKO_name)
	{
			
		DirectedNode sko=dg3.getNodeByName(sKO_name);
		
		Set<DirectedNode> removeSet = new HashSet<DirectedNode>();
		for(DirectedNode n : dg3.getNodes())
		{
			removeSet.add(n);
		}
		removeSet.remove(dg3.getNodeByName(response));
		
		DirectedNode[] remove=  removeSet.toArray(new DirectedNode[0]);
		
	 	// The knockout is applied before the first query and cleared before the second. The graph
	 	// is shared, so a perturbation left in place would leak into every later query on it.
	 	Factor u = ((DiscreteVariable) sko.getVariable()).getImpulseFactor(0);
		sko.perturb(u);
		
	// get Pr(sKO) and Pr(no pertubations)
		double[] s = ((DiscreteFactor) dg3.sumProductVE(remove)).getValues();
		
		// for no perturbations
		sko.perturb(null);
		double[] wt = ((DiscreteFactor) dg3.sumProductVE(remove)).getValues();

		
	// multiply sKO and no perturbations for corresponding X or Y values
		
		double[] result = new double[3];
		result[0]=s[0]*wt[0]+s[1]*wt[1];
		result[1]=s[1]*wt[0];
		result[2]=s[0]*wt[1];
		
		return result;
	}
	
	static double [] getQueryDKOvsWT(DirectedGraph dg3, String response, String dKO_name1, String dKO_name2)
	{
			
		DirectedNode dko1=dg3.getNodeByName(dKO_name1);
		DirectedNode dko2=dg3.getNodeByName(dKO_name2);
		
		Set<DirectedNode> removeSet = new HashSet<DirectedNode>();
		for(DirectedNode n : dg3.getNodes())
		{
			removeSet.add(n);
		}
		removeSet.remove(dg3.getNodeByName(response));
		
		DirectedNode[] remove= removeSet.toArray(new DirectedNode[0]);
		
	 	Factor u = ((DiscreteVariable) dko1.getVariable()).getImpulseFactor(0);
		dko1.perturb(u);
		
	 	u = ((DiscreteVariable) dko2.getVariable()).getImpulseFactor(0);
		dko2.perturb(u);
	// get Pr(dKO) and Pr(no pertubations)
		double[] d = ((DiscreteFactor) dg3.sumProductVE(remove)).getValues();
		
		// for no perturbations
		dko1.perturb(null);
		dko2.perturb(null);
		double[] wt = ((DiscreteFactor) dg3.sumProductVE(remove)).getValues();

		
// multiply dKO and no perturbations for corresponding X or Y values
		double[] result = new double[3];
		result[0]=d[0]*wt[0]+d[1]*wt[1];
		result[1]=d[1]*wt[0];
		result[2]=d[0]*wt[1];
		
		return result;
	}
	
	
	static double [] getQueryTKOvsWT(DirectedGraph dg3, String response, String tKO_name1, String tKO_name2, String tKO_name3)
	{
			
		DirectedNode tko1=dg3.getNodeByName(tKO_name1);
		DirectedNode tko2=dg3.getNodeByName(tKO_name2);
		DirectedNode tko3=dg3.getNodeByName(tKO_name3);
		
		
		
		Set<DirectedNode> removeSet = new HashSet<DirectedNode>();
		for(DirectedNode n : dg3.getNodes())
		{
			removeSet.add(n);
		}
		removeSet.remove(dg3.getNodeByName(response));
		
		DirectedNode[] remove= removeSet.toArray(new DirectedNode[0]);
		
	 	Factor u = ((DiscreteVariable) tko1.getVariable()).getImpulseFactor(0);
		tko1.perturb(u);
		
	 	u = ((DiscreteVariable) tko2.getVariable()).getImpulseFactor(0);
		tko2.perturb(u);
		
		u = ((DiscreteVariable) tko3.getVariable()).getImpulseFactor(0);
		tko3.perturb(u);
	// get Pr(tKO) and Pr(no pertubations)
		double[] t = ((DiscreteFactor) dg3.sumProductVE(remove)).getValues();
		
		// for no perturbations
		tko1.perturb(null);
		tko2.perturb(null);
		tko3.perturb(null);
		
		double[] wt = ((DiscreteFactor) dg3.sumProductVE(remove)).getValues();

		
// multiply tKO and no perturbations for corresponding X or Y values
		double[] result = new double[3];
		result[0]=t[0]*wt[0]+t[1]*wt[1];
		result[1]=t[1]*wt[0];
		result[2]=t[0]*wt[1];
		
		return result;
	}
	
	//DOES: Pr[response | single KO] vs. Pr[response | single KO] // NOTE: response is just a name for which node you are interested in as your output, it is not merely the desired output
	static double [] getQuerySKOvsSKO(DirectedGraph dg3, String response, String sKO_name1, String sKO_name2)
	{
			
		DirectedNode sko1=dg3.getNodeByName(sKO_name1);
		DirectedNode sko2=dg3.getNodeByName(sKO_name2);
		
		Set<DirectedNode> removeSet = new HashSet<DirectedNode>();
		for(DirectedNode n : dg3.getNodes())
		{
			removeSet.add(n);
		}
		removeSet.remove(dg3.getNodeByName(response));
		
		DirectedNode[] remove=  removeSet.toArray(new DirectedNode[0]);
		
	 	Factor u = ((DiscreteVariable) sko1.getVariable()).getImpulseFactor(0);
		sko1.perturb(u);
		
	// get Pr(sKO1)
		double[] s1 = ((DiscreteFactor) dg3.sumProductVE(remove)).getValues();
		// sko1 is cleared before sko2 is knocked out, so the second query sees only sko2
		// perturbed.
		sko1.perturb(null);
		
		// get Pr(sKO2)
		u = ((DiscreteVariable) sko2.getVariable()).getImpulseFactor(0);
		sko2.perturb(u);
		double[] s2 = ((DiscreteFactor) dg3.sumProductVE(remove)).getValues();
		sko2.perturb(null);

		
	// multiply s1 and s2 knockouts for corresponding X or Y values
		
		double[] result = new double[3];
		result[0]=s1[0]*s2[0]+s1[1]*s2[1];
		result[1]=s1[1]*s2[0];
		result[2]=s1[0]*s2[1];
		

		return result;
	}
	
	//DOES: Pr[response | double KO] vs. Pr[response | double KO] // NOTE: response is just a name for which node you are interested in as your output, it is not merely the desired output
	static double [] getQueryDKOvsDKO(DirectedGraph dg3, String response, String dKO1_name1, String dKO1_name2, String dKO2_name1,String dKO2_name2)
	{
		
		
		DirectedNode dko1_1=dg3.getNodeByName(dKO1_name1);
		DirectedNode dko1_2=dg3.getNodeByName(dKO1_name2);
		
		DirectedNode dko2_1=dg3.getNodeByName(dKO2_name1);
		DirectedNode dko2_2=dg3.getNodeByName(dKO2_name2);
		
		
		Set<DirectedNode> removeSet = new HashSet<DirectedNode>();
		Collections.addAll(removeSet, dg3.getNodes());
		removeSet.remove(dg3.getNodeByName(response));
		
		DirectedNode[] remove=  removeSet.toArray(new DirectedNode[0]);
		
	 	Factor u = ((DiscreteVariable) dko1_1.getVariable()).getImpulseFactor(0);
		dko1_1.perturb(u);
		u = ((DiscreteVariable) dko1_2.getVariable()).getImpulseFactor(0);
		dko1_2.perturb(u);
		
		// get Pr(dKO1)
		double[] d1 = ((DiscreteFactor) dg3.sumProductVE(remove)).getValues();
		// Both first knockouts are cleared before the second pair is applied. Otherwise d2 would
		// describe a quadruple knockout whenever the two pairs differ.
		dko1_1.perturb(null);
		dko1_2.perturb(null);
		
		// get Pr(dKO2)
		u = ((DiscreteVariable) dko2_1.getVariable()).getImpulseFactor(0);
		dko2_1.perturb(u);
		u = ((DiscreteVariable) dko2_2.getVariable()).getImpulseFactor(0);
		dko2_2.perturb(u);
		
		double[] d2 = ((DiscreteFactor) dg3.sumProductVE(remove)).getValues();
		dko2_1.perturb(null);
		dko2_2.perturb(null);
		
		
	// multiply d1 and d2 knockouts for corresponding X or Y values
		
		double[] result = new double[3];
		result[0]=d1[0]*d2[0]+d1[1]*d2[1];
		result[1]=d1[1]*d2[0];
		result[2]=d1[0]*d2[1];
		
		return result;
	}
	
	//DOES: Pr[response | double KO] vs. Pr[response | single KO] // NOTE: response is just a name for which node you are interested in as your output, it is not merely the desired output 
	//NOTE: DKO is 1 and 2; SKO is 3
	static double [] getQueryDKOvsSKO(DirectedGraph dg3, String response, String dKO_name1, String dKO_name2, String sKO_name)
	{
		
		
		DirectedNode dko1=dg3.getNodeByName(dKO_name1);
		DirectedNode dko2=dg3.getNodeByName(dKO_name2);
		DirectedNode sko=dg3.getNodeByName(sKO_name);
		
		
		
		Set<DirectedNode> removeSet = new HashSet<DirectedNode>();
		Collections.addAll(removeSet, dg3.getNodes());
		removeSet.remove(dg3.getNodeByName(response));
		
		DirectedNode[] remove=  removeSet.toArray(new DirectedNode[0]);
		
	 	Factor u = ((DiscreteVariable) dko1.getVariable()).getImpulseFactor(0);
		dko1.perturb(u);
		
		u = ((DiscreteVariable) dko2.getVariable()).getImpulseFactor(0);
		dko2.perturb(u);
		
		// get Pr(dKO)
		double[] d = ((DiscreteFactor) dg3.sumProductVE(remove)).getValues();
		dko1.perturb(null);
		dko2.perturb(null);
		
		// get Pr(sKO)
		u = ((DiscreteVariable) sko.getVariable()).getImpulseFactor(0);
		sko.perturb(u);
		
		double[] s = ((DiscreteFactor) dg3.sumProductVE(remove)).getValues();
		sko.perturb(null);
		
		
		
	// multiply d and s knockouts for corresponding X or Y values
		
		double[] result = new double[3];
		result[0]=d[0]*s[0]+d[1]*s[1];
		result[1]=d[1]*s[0];
		result[2]=d[0]*s[1];
		
		return result;
	}
	
	//DOES: Pr[response | triple KO] vs. Pr[response | single KO] // NOTE: response is just a name for which node you are interested in as your output, it is not merely the desired output 
	//NOTE: TKO is 1, 2, and 3; SKO is 4
	static double [] getQueryTKOvsSKO(DirectedGraph dg3, String response, String tKO_name1, String tKO_name2, String tKO_name3, String sKO_name)
{
		
		
		DirectedNode tko1=dg3.getNodeByName(tKO_name1);
		DirectedNode tko2=dg3.getNodeByName(tKO_name2);
		DirectedNode tko3=dg3.getNodeByName(tKO_name3);
		DirectedNode sko=dg3.getNodeByName(sKO_name);
		
		
		
		Set<DirectedNode> removeSet = new HashSet<DirectedNode>();
		for(DirectedNode n : dg3.getNodes())
		{
			removeSet.add(n);
		}
		removeSet.remove(dg3.getNodeByName(response));
		DirectedNode[] remove=  removeSet.toArray(new DirectedNode[0]);
		
	 	Factor u = ((DiscreteVariable) tko1.getVariable()).getImpulseFactor(0);
		tko1.perturb(u);
		
		u = ((DiscreteVariable) tko2.getVariable()).getImpulseFactor(0);
		tko2.perturb(u);
		
		u = ((DiscreteVariable) tko3.getVariable()).getImpulseFactor(0);
		tko3.perturb(u);
		
		// get Pr(tKO)
		double[] t = ((DiscreteFactor) dg3.sumProductVE(remove)).getValues();
		tko1.perturb(null);
		tko2.perturb(null);
		tko3.perturb(null);
		
		// get Pr(sKO)
		u = ((DiscreteVariable) sko.getVariable()).getImpulseFactor(0);
		sko.perturb(u);
		
		double[] s = ((DiscreteFactor) dg3.sumProductVE(remove)).getValues();
		sko.perturb(null);
		
		
		
// multiply t and s knockouts for corresponding X or Y values
		
		double[] result = new double[3];
		result[0]=t[0]*s[0]+t[1]*s[1];
		result[1]=t[1]*s[0];
		result[2]=t[0]*s[1];
		
		return result;
}
	
	//DOES: Pr[response | triple KO] vs. Pr[response | double KO] // NOTE: response is just a name for which node you are interested in as your output, it is not merely the desired output 
	//NOTE: TKO is 1, 2, and 3; DKO is 4 and 5
	//TODO still need to check this
	static double [] getQueryTKOvsDKO(DirectedGraph dg3, String response, String tKO_name1, String tKO_name2, String tKO_name3, String dKO_name1, String dKO_name2)
{
		
		
		DirectedNode tko1=dg3.getNodeByName(tKO_name1);
		DirectedNode tko2=dg3.getNodeByName(tKO_name2);
		DirectedNode tko3=dg3.getNodeByName(tKO_name3);
		
		
		
		Set<DirectedNode> removeSet = new HashSet<DirectedNode>();
		for(DirectedNode n : dg3.getNodes())
		{
			removeSet.add(n);
		}
		removeSet.remove(dg3.getNodeByName(response));
		DirectedNode[] remove=  removeSet.toArray(new DirectedNode[0]);
		
	 	Factor u = ((DiscreteVariable) tko1.getVariable()).getImpulseFactor(0);
		tko1.perturb(u);
		
		u = ((DiscreteVariable) tko2.getVariable()).getImpulseFactor(0);
		tko2.perturb(u);
		
		u = ((DiscreteVariable) tko3.getVariable()).getImpulseFactor(0);
		tko3.perturb(u);
		
		// get Pr(tKO)
		double[] t = ((DiscreteFactor) dg3.sumProductVE(remove)).getValues();
		tko1.perturb(null);
		tko2.perturb(null);
		tko3.perturb(null);
		
		// get Pr(dKO)
		DirectedNode dko1=dg3.getNodeByName(dKO_name1);
		DirectedNode dko2=dg3.getNodeByName(dKO_name2);
		
		u = ((DiscreteVariable) dko1.getVariable()).getImpulseFactor(0);
		dko1.perturb(u);
		
		u = ((DiscreteVariable) dko2.getVariable()).getImpulseFactor(0);
		dko2.perturb(u);
		
		double[] d = ((DiscreteFactor) dg3.sumProductVE(remove)).getValues();
		dko1.perturb(null);
		dko2.perturb(null);
		
		
		
// multiply t and d knockouts for corresponding X or Y values
		
		double[] result = new double[3];
		result[0]=t[0]*d[0]+t[1]*d[1];
		result[1]=t[1]*d[0];
		result[2]=t[0]*d[1];
		
		return result;
}
	
	//DOES: Pr[response | triple KO] vs. Pr[response | triple KO] // NOTE: response is just a name for which node you are interested in as your output, it is not merely the desired output
	//NOTE: the first TKO is 1, 2 and 3; the second is 4, 5 and 6
	static double [] getQueryTKOvsTKO(DirectedGraph dg3, String response, String tKO1_name1, String tKO1_name2, String tKO1_name3, String tKO2_name1, String tKO2_name2, String tKO2_name3)
	{
		DirectedNode[] tko1 = {dg3.getNodeByName(tKO1_name1), dg3.getNodeByName(tKO1_name2), dg3.getNodeByName(tKO1_name3)};
		DirectedNode[] tko2 = {dg3.getNodeByName(tKO2_name1), dg3.getNodeByName(tKO2_name2), dg3.getNodeByName(tKO2_name3)};
		
		Set<DirectedNode> removeSet = new HashSet<DirectedNode>();
		Collections.addAll(removeSet, dg3.getNodes());
		removeSet.remove(dg3.getNodeByName(response));
		
		DirectedNode[] remove=  removeSet.toArray(new DirectedNode[0]);
		
		// get Pr(tKO1), then clear it before the second triple is applied
		for(DirectedNode n : tko1)
			n.perturb(((DiscreteVariable) n.getVariable()).getImpulseFactor(0));
		double[] t1 = ((DiscreteFactor) dg3.sumProductVE(remove)).getValues();
		for(DirectedNode n : tko1)
			n.perturb(null);
		
		// get Pr(tKO2)
		for(DirectedNode n : tko2)
			n.perturb(((DiscreteVariable) n.getVariable()).getImpulseFactor(0));
		double[] t2 = ((DiscreteFactor) dg3.sumProductVE(remove)).getValues();
		for(DirectedNode n : tko2)
			n.perturb(null);
		
	// multiply t1 and t2 knockouts for corresponding X or Y values
		
		double[] result = new double[3];
		result[0]=t1[0]*t2[0]+t1[1]*t2[1];
		result[1]=t1[1]*t2[0];
		result[2]=t1[0]*t2[1];
		
		return result;
	}
	
	//DOES: for each pairwise comparison, outputs the corresponding factor depending on the pairwise comparison; all cases: WT, SKO, DKO, etc
	public static HashMap<String, double[]> computePairwiseComparisonProbs(DirectedGraph dg, ExpressionMatrix expression, String [] geneIds)
	{
		DirectedNode[] nodes = dg.getNodes();
		Set<String> nodeSet=new HashSet<String>();
		for(int i=0;i<nodes.length;i++)
		{
			nodeSet.add(nodes[i].getVariable().getName());
		}
		
		Set<String> allHybs=expression.getHybNames();
		
		//Getting required Hybs
		Set<String> reqHybs =new HashSet<String>();
		HashMap<String, double[]> listOfPairwiseComp = new HashMap<String, double[]>();;
		
		for(String h: allHybs)
		{
			if(nodeSet.containsAll(Arrays.asList(h.split(","))))
			{
				reqHybs.add(h.toString());
			}
		}
		
		//Generating Pairwise combinations
		String[] array = reqHybs.toArray(new String[0]);
		Arrays.sort(array);
		
		String hyb;
		for(int i=0;i< array.length;i++)
		{
			hyb=array[i];
			// Empty arrays are placeholders. The loop below only replaces values of keys that
			// already exist, which is allowed while iterating keySet.
			listOfPairwiseComp.put(hyb,new double[] {});
			for(int j=i+1;j<array.length;j++)
			{
				String pair=hyb+":"+array[j];
				listOfPairwiseComp.put(pair,new double[] {});
			}
		}
		
		String response="Y"; //TODO response is currently fixed to Y
		
		for(String s: listOfPairwiseComp.keySet())	
		{
			String[] mainS = s.split(":");
			
			if(mainS.length>1) //PW-comparison
			{
				String  [] s1 = mainS[0].split(",");
				String [] s2 = mainS[1].split(",");
				// After this swap, s1 is never longer than s2, so each branch only needs to handle
				// the smaller set first.
				if(s1.length>s2.length)
				{
					String [] temp=s1;
					s1=s2;
					s2=temp;
				}		
				if(s1.length==1 && s2.length==1)
					listOfPairwiseComp.put(s,getQuerySKOvsSKO(dg, response, s1[0], s2[0]));
				else if(s1.length==1 && s2.length==2)
					listOfPairwiseComp.put(s,getQueryDKOvsSKO(dg, response, s2[0], s2[1], s1[0]));
				else if(s1.length==1 && s2.length==3)
					listOfPairwiseComp.put(s,getQueryTKOvsSKO(dg, response, s2[0], s2[1], s2[2], s1[0]));
				else if(s1.length==2 && s2.length==2)
					listOfPairwiseComp.put(s,getQueryDKOvsDKO(dg, response, s1[0],s1[1],s2[0], s2[1]));
				else if(s1.length==3 && s2.length==3)
					listOfPairwiseComp.put(s,getQueryTKOvsTKO(dg, response, s1[0],s1[1],s1[2],s2[0],s2[1],s2[2]));
				else
					listOfPairwiseComp.put(s,getQueryTKOvsDKO(dg,response,s2[0],s2[1],s2[2],s1[0],s1[1]));
			}
			else if(mainS.length==1) //single prediction
			{		
				String[] s3=mainS[0].split(",");
				if(s3.length==1)
				{
					listOfPairwiseComp.put(s, getQuerySKOvsWT(dg, response, s3[0]));
				}
				else if(s3.length==2)
				{
					listOfPairwiseComp.put(s, getQueryDKOvsWT(dg,response,s3[0],s3[1]));
				}
				else
				{
					listOfPairwiseComp.put(s, getQueryTKOvsWT(dg,response,s3[0],s3[1],s3[2]));
				}		
			}
		}
		return listOfPairwiseComp;
	}
	
	//DOES: scores data for graph; generates Stdout and various debugging output
	public static double scoreExpression(String[] geneIds, ExpressionMatrix expression, DirectedGraph dg, BufferedWriter logfile) 
	{
		
		GraphGeneratorMiscFun.generateBifToStdOut(dg);

		
		HashMap<String,double[]> pairwiseCombinations = computePairwiseComparisonProbs(dg,expression,geneIds);
		
		//also stores the value obtained from corresponding pwComp
		HashMap<String,Double> probForPairwiseComb = getScore(pairwiseCombinations,geneIds, expression);

		// This starts the score at log10(1), which is 0. A likelihood that is 0, including a
		// product of many small factors that rounds to 0, makes the final score -Infinity.
		double finalScore=Math.log10(1);
		
		for(String s:pairwiseCombinations.keySet())
		{
			double[] temp = pairwiseCombinations.get(s);
			for(int i=0;i<temp.length;i++)
			{
			}
		}
			
		// sum the log probabilities to get a score
		for(String s: probForPairwiseComb.keySet())
		{
			finalScore+= Math.log10(probForPairwiseComb.get(s));
			
		}
		
		System.out.println(finalScore);
		
		if(firstTimeScoring == true)
		{
			try 
			{
				logfile.write("Pairewise comp : "+	probForPairwiseComb.size()+"\n");
				for(String s: probForPairwiseComb.keySet())
				{
					logfile.write(s+"\n");
				}
				for(String s:geneIds)
					logfile.write(s+"\n");
				firstTimeScoring = false;
			} 
			catch (IOException e) 
			{
				System.out.println("Erro pinal"+ e.getMessage());
			}
			
		}
		
		System.out.println("End of Score function");

		GraphGeneratorMiscFun.generateGraphvizStdOut(dg, finalScore);
		return finalScore;
	}
	
	//DOES: prints probabilities for the vpsT knockout
	//Ex: i.e. Pr(X|vpsT KO) and Pr(Y|vpsT KO)
	public static void gettempData(String[] geneIds, ExpressionMatrix expression, DirectedGraph dg, BufferedWriter logfile)
	{
		DirectedNode sko = dg.getNodeByName("vpsT");

		Set<DirectedNode> removeSet = new HashSet<DirectedNode>();
		for(DirectedNode n : dg.getNodes())
		{
			removeSet.add(n);
		}
		removeSet.remove(dg.getNodeByName("X"));
		
		DirectedNode[] remove=  removeSet.toArray(new DirectedNode[0]);
		
		
	 	Factor u = ((DiscreteVariable) sko.getVariable()).getImpulseFactor(0);
		sko.perturb(u);
		
	// get Pr(X|sKO)
		double[] s = ((DiscreteFactor) dg.sumProductVE(remove)).getValues();
		sko.perturb(null);
		
		System.out.println("Pr(X|vpsT KO)");
		for(int i=0;i<s.length;i++)
		{
			System.out.println("s["+i+"]: "+s[i]);
		}

		//get Pr(X|vspT KO, Y)
		removeSet = new HashSet<DirectedNode>();
		for(DirectedNode n : dg.getNodes())
		{
			removeSet.add(n);
		}
		removeSet.remove(dg.getNodeByName("X"));
		removeSet.remove(dg.getNodeByName("Y"));
		
		sko=dg.getNodeByName("vpsT");
		u = ((DiscreteVariable) sko.getVariable()).getImpulseFactor(0);
		sko.perturb(u);
		
		remove=  removeSet.toArray(new DirectedNode[0]);
		Factor joint = dg.sumProductVE(remove);
		
	 	Variable[] a = {dg.getNodeByName("Y").getVariable()};
				
		// Conditioning the X–Y joint on Y gives Pr(X | Y) under the vpsT knockout.
		Factor condXonYAndvpsT = joint.conditionOn(a);
		System.out.println("condXonYandvpsT");
		System.out.println(condXonYAndvpsT);
		
		sko.perturb(null);
		
		
		//get Pr(X,vspR|vpsT KO, Y)
		removeSet = new HashSet<DirectedNode>();
		for(DirectedNode n : dg.getNodes())
		{
			removeSet.add(n);
		}
		removeSet.remove(dg.getNodeByName("X"));
		removeSet.remove(dg.getNodeByName("Y"));
		removeSet.remove(dg.getNodeByName("vpsR"));
		
		remove=  removeSet.toArray(new DirectedNode[0]);
		
		sko = dg.getNodeByName("vpsT");
		u = ((DiscreteVariable) sko.getVariable()).getImpulseFactor(0);
		sko.perturb(u);
		
		
		Factor joint3 = dg.sumProductVE(remove);
					
		Variable[] a3 = {dg.getNodeByName("Y").getVariable()};
		Factor condXAndVpsROnYAndvpsT = joint3.conditionOn(a3);
	
		
		System.out.println("condXAndVpsROnYAndvpsT");
		System.out.println(condXAndVpsROnYAndvpsT);
		
		sko.perturb(null);
		
		sko = dg.getNodeByName("vpsT");

		sko= dg.getNodeByName("vpsT");

		removeSet = new HashSet<DirectedNode>();
		for(DirectedNode n : dg.getNodes())
		{
			removeSet.add(n);
		}
		removeSet.remove(dg.getNodeByName("Y"));
		
		remove=  removeSet.toArray(new DirectedNode[0]);
		
		
	 	u = ((DiscreteVariable) sko.getVariable()).getImpulseFactor(0);
		sko.perturb(u);
		
	// get Pr(Y|sKO)
		double[] ss = ((DiscreteFactor) dg.sumProductVE(remove)).getValues();
		sko.perturb(null);
		
		System.out.println("Pr(Y|vpsT KO)");
		for(int i=0;i<ss.length;i++)
		{
			System.out.println("ss["+i+"]: "+ss[i]);
		}
	}
}
