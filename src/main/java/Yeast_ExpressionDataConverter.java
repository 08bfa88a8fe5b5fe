/*
 * Turns the expression matrix into counts for each hyb whose gene is a graph node: how many
 * response genes stayed unchanged, went up or went down. The constructor computes the map once,
 * and getRegulationforPairwiseListCount hands it to the scorer, which keys its probabilities by
 * the same hyb names from getMatchHybsNGraphGenes.
 */
import edu.zenriria.GMLib.io.ExpressionMatrix;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class Yeast_ExpressionDataConverter {

Set<String> nodeNameList;
HashMap<String, int[]> regulationCount;
ExpressionMatrix data;
String[] ygenes;
public Yeast_ExpressionDataConverter(Set<String> nodeNames, ExpressionMatrix expression, String[] ygeneList) {

		nodeNameList = nodeNames;
		data = expression;
		ygenes = ygeneList;
		regulationCount = count(nodeNameList, data, ygenes);
}

/**
 * Reads the fields nodeNameList and data rather than its first two parameters, so the constructor
 * must assign them before calling it; the keys are the matched hyb names.
 */
public HashMap<String, int[]> count(Set<String> setOfNodeName, ExpressionMatrix expData, String[] listofYgenes) {
			
		String[] commonHybNGraphGenes = getMatchHybsNGraphGenes(nodeNameList, data); 
		HashMap<String, int[]> eachHybeRegulationCount = new HashMap<String, int[]>();
		
		for (int i = 0; i < commonHybNGraphGenes.length; i++) {
			int[] counter = getCountSKO(listofYgenes,commonHybNGraphGenes[i]);
			eachHybeRegulationCount.put(commonHybNGraphGenes[i], counter);
    	}
		return eachHybeRegulationCount;
	}	

// counts of the response genes as {no change, up, down} for one knock-out hyb
public int[] getCountSKO(String[] ygenes, String singleKO){
	int[] counter = new int[3];
	int upCounter = 0;
	int downCounter = 0;
	int noChangeCounter = 0;
	
	
    
	// Thresholds are inclusive: 0.30 counts as up and -0.30 as down, e.g. values 0.5, -0.3, 0.1
	// give {1, 1, 1}. A value for which both tests fail, such as NaN, counts as no change.
	for (int i = 0; i < ygenes.length; i++) {
	    double value1 = data.getData(ygenes[i], singleKO);
	    if (value1 >= 0.30) {
	    	upCounter++;
	    }
	    else if (value1 <= -0.30) {
	    	downCounter++;
	    } else {
	    	noChangeCounter++;
	    } // end of if ()
    } // end of for ()
	counter[0] = noChangeCounter;
	counter[1] = upCounter;
	counter[2] = downCounter;
	return counter;

}  

public HashMap<String, int[]> getRegulationforPairwiseListCount() {
	return regulationCount;
}

public static String[] getMatchHybsNGraphGenes(Set<String> nodeSet, ExpressionMatrix expression) { // nodes from the graph..
    		  
    Set<String> allHybs = expression.getHybNames();//  gene-hyb 
    	
    Set<String> reqHybs = new HashSet<String>();        // hybs whose gene is a node of the graph
    for (String h : allHybs){
    	// A name without a colon is compared whole; the set drops duplicates and the sort gives a
    	// fixed order.
    	String[] hybeId_num = h.split(":");	// hyb/ko split at :
    	//hybeId_num[0] - hybe , hybeId_num[1] - ko	
		if (nodeSet.contains(hybeId_num[0])) {
    		reqHybs.add(h.toString());
    	}	
    }  
    String[] array  = reqHybs.toArray(new String[0]);
    Arrays.sort(array);
    return array;
}

}
