import edu.zenriria.GMLib.io.ExpressionMatrix;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * This class counts, for each knockout and each pair of knockouts, how many
 * response (Y) genes are up regulated, down regulated or unchanged in the
 * expression data. For a pair, the difference between the expression of the
 * combined knockout and the smaller knockout is used.
 */
public class ExpressionDataConverter {
	/*
	 * Keys :
	 * single knockouts and all pairwise combinations of them from nodeNameList
	 * values : array of three counts over the Y genes,
	 * 0th Index : No Change , 1th Index : Up, 2th Index : Down
	 */
	HashMap<String, int[]> pairwiseRegulationCount; // regulations due to firstGene and second Gene knockouts for a given combination.
	Set<String> nodeNameList; //graph node names 
	ExpressionMatrix data;
	String[] ygenes;
	
	public ExpressionDataConverter(Set<String> nodeNames, ExpressionMatrix expression, String[] ygeneList) {
		this.nodeNameList = nodeNames;
		this.data = expression;
		this.ygenes = ygeneList; 
		this.pairwiseRegulationCount = computePairwiseCombListRegulationCount(nodeNameList, data,ygenes);
		
	}
	/**
	 * This constructor leaves nodeNameList null and keys the counts by every hybridization name.
	 */
	public ExpressionDataConverter(ExpressionMatrix expression, String[] ygeneList) {
		
		this.data = expression;
		this.ygenes = ygeneList; 
		this.pairwiseRegulationCount = computeRegulationCount(data, ygenes);
		
	}

	/**
	 * This functions computesPairwise combination  and number of times a gene is up or
	 * down regulated for each combination.
	 * 
	 * @param setOfNodeName
	 *            set of node names
	 * @param expData
	 *            Expression data
	 * @param listofYgenes
	 *            List of Y genes
	 * 
	 **/

	public HashMap<String,int[]> computePairwiseCombListRegulationCount(Set<String> setOfNodeName,ExpressionMatrix expData, String[] listofYgenes) {
		// Reads the fields nodeNameList and data, not the parameters, so the constructor must
		// assign them before this call.
		String[] commonHybNGraphGenes = copyOfOptimizedPairwiseKSM.getMatchingHybsAndGraphGenes(nodeNameList, data);
		
		
		
		for (int i = 0; i < commonHybNGraphGenes.length; i++) {
		}
		
		Set<String>listOfPairwiseComp = new HashSet<String>();
		//do exhaustive pairwise combination 	
		for(int i =0;i<commonHybNGraphGenes.length;i++){
			String hyb = commonHybNGraphGenes[i];
			listOfPairwiseComp.add(hyb);
			for(int j = i + 1;j<commonHybNGraphGenes.length;j++){
				String pair = hyb;
				String[] s1 = pair.split(",");
				String[] s2 = commonHybNGraphGenes[j].split(",");
				if(s1.length>s2.length){
					pair = pair +":"+ commonHybNGraphGenes[j];
				}else if (s2.length>s1.length){
					pair = commonHybNGraphGenes[j]+":"+pair;
				}else{
					pair = pair +":"+ commonHybNGraphGenes[j];
				}
				listOfPairwiseComp.add(pair);
			}

		}
		
		//the following function counts up, down and unchanged Y genes for each single knockout and each pair
		return setRegulationforPairwiseListCount(listOfPairwiseComp);
	}
	
	public HashMap<String,int[]> getRegulationforPairwiseListCount(){
		return this.pairwiseRegulationCount;
	}
	
	
	/**
	 * A key containing ":" is counted as a combined knockout against its part with fewer
	 * comma-separated parts. Only the first two ":"-separated parts are used.
	 */
	public HashMap<String,int[]> setRegulationforPairwiseListCount(Set<String>setOfPairwiseComp){
		String[] listOfPairwiseComp = setOfPairwiseComp.toArray(new String[0]);
		HashMap<String,int[]> trackRegulation = new HashMap<String,int[]>();
		
		for(int i =0;i<listOfPairwiseComp.length;i++){
			String mainS[] = listOfPairwiseComp[i].split(":");
			if(mainS.length>1){
				String[] s1 = mainS[0].split(",");
				String[] s2 = mainS[1].split(",");
				if(s1.length>s2.length){
					trackRegulation.put(listOfPairwiseComp[i], getCountDKO(ygenes,mainS[0],mainS[1]));
				}else if(s2.length>s1.length){
					trackRegulation.put(listOfPairwiseComp[i], getCountDKO(ygenes,mainS[1],mainS[0]));
				}else{
					trackRegulation.put(listOfPairwiseComp[i], getCountDKO(ygenes,mainS[0],mainS[1]));
				}

			}else{
				trackRegulation.put(listOfPairwiseComp[i], getCountSKO(ygenes,mainS[0]));
				
			}	
		}
		
		return trackRegulation;
		
	}

	
	/**
	 * Thresholds are inclusive: 0.3 counts as up and -0.3 as down. A NaN fails both tests and
	 * counts as no change. The result is {noChange, up, down}.
	 */
	public int[] getCountSKO(String[] ygenes, String singleKO) {
		
		int[] counter = new int[3];
		int upCounter = 0;
		int downCounter = 0;
		int noChangeCounter = 0;
		
		for ( int i = 0; i<ygenes.length ; i++){
			double value1=data.getData(ygenes[i], singleKO);
				if(value1>=0.3){
					upCounter++;
				}else if(value1<=-0.3){
					downCounter++;
				}else{
					noChangeCounter++;
				}
		}
		counter[0] = noChangeCounter;
		counter[1] = upCounter;
		counter[2] = downCounter;
		return counter;
	}
	
		
	
	/**
	 * Counts use the difference DKO minus SKO, e.g. 0.8 - 0.4 = 0.4, which counts as up. A NaN in
	 * either value counts as no change.
	 */
	public int[] getCountDKO(String[] ygenes, String DKO, String SKO) {
		
		int[] counter = new int[3];
		int upCounter = 0;
		int downCounter = 0;
		int noChangeCounter = 0;
		
		for ( int i = 0; i<ygenes.length ; i++){
			double value1=data.getData(ygenes[i], DKO);
			double value2=data.getData(ygenes[i], SKO);
				double diff = value1 - value2;
				if(diff>=0.3){
					upCounter++;
				}else if(diff<=-0.3){
					downCounter++;
				}else{
					noChangeCounter++;
				}
		}
		counter[0] = noChangeCounter;
		counter[1] = upCounter;
		counter[2] = downCounter;
		return counter;
	}
	
	
	/**
	 * Uses the field ygenes, not listofYgenes. Only values exactly 1 or -1 count as up or down, so
	 * 0.99 and NaN count as no change.
	 */
	public HashMap<String,int[]> computeRegulationCount(ExpressionMatrix expData, String[] listofYgenes) {
		
		Set<String> allHybs = expData.getHybNames();
		// The set returned by getHybNames replaces the fresh HashSet created just above.
		
			
		HashMap<String, int[]> trackRegulation = new HashMap<String,int[]>();
		
		Iterator it = allHybs.iterator();
		while (it.hasNext()){
			Object element = it.next();	
			int[] counter = new int[3];
			int upCounter = 0;
			int downCounter = 0;
			int noChangeCounter = 0;
			
			for ( int i = 0; i<ygenes.length ; i++){
				
				double value = expData.getData(ygenes[i], element.toString());
				
				if(value==1){
					upCounter++;
				}else if(value==-1){
					downCounter++;
				}else{
					noChangeCounter++;
				}
			}
			counter[0] = noChangeCounter;
			counter[1] = upCounter;
			counter[2] = downCounter;
			trackRegulation.put(element.toString(),counter);
		
		}
		
		return trackRegulation;
	}

	
}
