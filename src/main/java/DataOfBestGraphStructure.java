/*
 * Samples noOfIterations random attribute-and-CPT settings of one graph, scores each with
 * PairwiseKnockoutScoringMethod and groups the runs by structure signature. generateData() fills
 * the per-run maps keyed modelId_i and then calls generateCategoryDetails(), which builds the
 * signature groups and their mean scores. getMedina() and getBestHighestScore() then pick the
 * group with the highest mean and report its median run or its top run. Calling those pickers
 * before generateData() finds empty maps and fails.
 */
import edu.zenriria.GMLib.DirectedGraph;
import edu.zenriria.GMLib.io.ExpressionMatrix;

import java.io.BufferedWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class DataOfBestGraphStructure {
	/**
	 * Maps run id to score. signatureLookup maps run id to signature, signatureCatIds groups run
	 * ids by signature, and signatureCatScore holds each group's mean score.
	 */
	HashMap<String, Double> scoreLookup;
	HashMap<String, String> signatureLookup;
	HashMap<String, List<String>> signatureCatIds;
	HashMap<String, Double> signatureCatScore;
	HashMap<String, StoreEachIteration> iters;

	DirectedGraph graph;
	String modelId;
	int noOfIterations;
	String[] vpsGeneCluster;
	ExpressionMatrix datafile;
	BufferedWriter writer;



	public DataOfBestGraphStructure(DirectedGraph dg, String mid, int noi, String[] vpsCluster, ExpressionMatrix expressionMatrix, BufferedWriter writer){
		graph=dg;
		modelId=mid;
		noOfIterations=noi;
		vpsGeneCluster=vpsCluster;
		datafile=expressionMatrix;
		scoreLookup=new HashMap<String, Double>();
		signatureLookup= new HashMap<String, String>();
		signatureCatIds=new HashMap<String, List<String>>();
		signatureCatScore=new HashMap<String, Double>();
		iters=new HashMap<String, StoreEachIteration>();
		this.writer=writer;
	}

	public void generateData(){
		for (int i=0;i<noOfIterations;i++){
			MutatorMethod mutator= new CPTAndAttributeMutator();
			// The same graph object is mutated on every run, so each run's signature must be taken
			// right after its own mutation.
			mutator.mutate(graph);
			ScoringMethod scoringMethod= new PairwiseKnockoutScoringMethod(vpsGeneCluster,datafile,writer);
			double score=scoringMethod.score(graph);
			iters.put(modelId+"_"+i, new StoreEachIteration(modelId+"_"+i,graph, score));
			scoreLookup.put(modelId+"_"+i, score);
			signatureLookup.put(modelId+"_"+i, GraphGeneratorMiscFun.makeSubSignature(graph));
		}
		generateCategoryDetails();
	}

	public void generateCategoryDetails(){
		for (String key: signatureLookup.keySet()){
			String value= signatureLookup.get(key);
			if(!signatureCatIds.containsKey(value)){
				signatureCatIds.put(value,new LinkedList<String>());
			}
			signatureCatIds.get(value).add(key);
		}
		String[] avg = new String[2];
		for (String key: signatureCatIds.keySet()){
			avg=getAverage(signatureCatIds.get(key));
			signatureCatScore.put(key, Double.valueOf(avg[1]));
		}
	}

	/**
	 * Pick the median for the category 
	 * @return median
	 */
	public String [] getMedina(){
		String[] sortedsignatureCatScore= getSortedArrayforHashMap(signatureCatScore);

		// The ascending sort puts the signature with the highest mean score last.
		List<String> ids=signatureCatIds.get(sortedsignatureCatScore[sortedsignatureCatScore.length-1]);
		HashMap<String, Double> idScore= new HashMap<String, Double>();
		for (String key: ids){
			idScore.put(key, scoreLookup.get(key));
		}

		String[] sortedidScore=getSortedArrayforHashMap(idScore);
		
		
		int count=sortedidScore.length;
		int temp=0;
		String medianIds="";
		double median=0;
		// An even count averages the two middle runs and joins their ids with ':', so 4 runs use
		// indices 1 and 2. An odd count of 5 takes index 2 alone.
		if(count%2==0){
			temp=count/2;
			medianIds=sortedidScore[temp-1]+":"+sortedidScore[temp];
			median=(scoreLookup.get(sortedidScore[temp-1])+scoreLookup.get(sortedidScore[temp]));
			median/=2;
		}
		else{
			temp=count/2;
			medianIds=sortedidScore[temp];
			median=(scoreLookup.get(sortedidScore[temp]));
		}
		String[] result=new String[2];
		result[0]=medianIds;
		result[1]=Double.toString(median);
		return result;
	}	
	/**
	Returns the Id and its score of the Model with the best score
	@return result
*/
	public String [] getBestHighestScore(){
		String[] sortedsignatureCatScore= getSortedArrayforHashMap(signatureCatScore);

		List<String> ids=signatureCatIds.get(sortedsignatureCatScore[sortedsignatureCatScore.length-1]);
		HashMap<String, Double> idScore= new HashMap<String, Double>();
		for (String key: ids){
			idScore.put(key, scoreLookup.get(key));
		}

		String[] ascSortedIdScore=getSortedArrayforHashMap(idScore);
		// This is the highest score within the best-mean group, which need not be the highest
		// score over all runs.
		String bestIds=ascSortedIdScore[ascSortedIdScore.length-1];
		double bestScore=idScore.get(ascSortedIdScore[ascSortedIdScore.length-1]);
		
		String[] result=new String[2];
		result[0]=bestIds;
		result[1]=Double.toString(bestScore);
		return result;
	}
	
	/**
	 * Returns the last id in the list and the mean score as a string. An empty list yields NaN
	 * from 0/0.
	 */
	public String[] getAverage(List<String> ids){
		String id="";
		double average=0d;
		for(String key:ids){
			id=key;
			average+=scoreLookup.get(key);
		}
		average/=ids.size();
		String[] result= new String[2];
		result[0]=id;
		result[1]=Double.toString(average);
		return result;
	}

	public String[] getSortedArrayforHashMap(HashMap<String, Double> scores){
		/*
		 * Sorting the keys with respect to their score
		 * and store the sorted ids to sortedIds
		 * */
		final HashMap<String, Double> lookup = scores;
		ArrayList<String> sortedIds= new ArrayList<String>(lookup.keySet()) ;
		Collections.sort(sortedIds, new Comparator<String>(){
			public int compare(String o1, String o2){
				// Sorts ascending by score. Ties keep the HashMap's key order, which is
				// unspecified.
				return lookup.get(o1).compareTo(lookup.get(o2));
			}});
		String[] sortedKeysBasedOnvalues= new String[sortedIds.size()];
		Object[] array=sortedIds.toArray();
		int count=0;
		for (Object o : array){
			sortedKeysBasedOnvalues[count]=o.toString();

			count++;
		}

		return sortedKeysBasedOnvalues;
	}
	
	/**
	 * Takes a run id in modelId_i form and returns its score, attribute string and CPT string.
	 */
	public String[] getDetailsOfBestScoringModel(String model_iter){
		String[] details=new String[3];
		details[0]=Double.toString(iters.get(model_iter).getScore());
		details[1]=iters.get(model_iter).getAtt();
		details[2]=iters.get(model_iter).getCpt();
		
		
		return details;
		
	}

	
}
