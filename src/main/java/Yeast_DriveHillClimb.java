/*
 * Runs a repeated-start hill-climb search for a graph that explains how response genes react to
 * perturbed nodes. main checks for seven arguments and loads the expression matrix, the response
 * genes and the node names. It builds the per-hyb up/down/no-change counts once, so every start
 * shares them. It then makes an output directory whose name is kept in s. For each start it reads
 * a graph from the bif file, skips skeletons already searched and mutates the graph. It then runs
 * HillClimbSearch, scored by CPT sampling over the pairwise scorer, and writes the results and
 * scores under that directory.
 */
import edu.zenriria.GMLib.DirectedGraph;
import edu.zenriria.GMLib.DirectedNode;
import edu.zenriria.GMLib.io.ExpressionMatrix;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public class Yeast_DriveHillClimb {
/**
 * Output directory name, set once in main and passed to the Driver print methods so every start
 * writes into the same directory.
 */
public static String s = "";


public static void main(String[] args) throws IOException {
	
	   // Check arguments. There must be seven.
    if (args.length != 7) {
      System.out.println("Usage: java Dirver <Response Genes File> <Expression Data File> <Node Names File> " + 
                         "<Bif File> <String:HillClimb> <Integer :NoOfRandomStarts> <Double : medianQuantile> "); 
      System.exit(1);
    }
    
    File yGenes = new File(args[0]);
    File microArrayExpression = new File(args[1]);
    File graphNodes = new File(args[2]);
    File bifFile = new File(args[3]);
     
	if (!yGenes.exists()) {
    	System.out.println(yGenes + "is missing");
    	System.out.println("Usage: java Dirver <Response Genes File> <Expression Data File> <Node Names File> " + 
        "<Bif File> <String:HillClimb> <Integer :NoOfRandomStarts> <Double : medianQuantile> "); 
    	System.exit(1);
        }
    if (!microArrayExpression.exists()) {
		System.out.println(microArrayExpression + "is missing");
		System.out.println("Usage: java Dirver <Response Genes File> <Expression Data File> <Node Names File> " + 
        "<Bif File> <String:HillClimb> <Integer :NoOfRandomStarts> <Double : medianQuantile> "); 
		System.exit(1);
		}
	if (!graphNodes.exists()) {
		
        System.out.println("Usage: java Dirver <Response Genes File> <Expression Data File> <Node Names File> " + 
                           "<Bif File> <String:HillClimb> <Integer :NoOfRandomStarts> <Double : medianQuantile> "); 
		System.exit(1);
		}
	if (!bifFile.exists()) {
        System.out.println("Usage: java Dirver <Response Genes File> <Expression Data File> <Node Names File> " + 
                           "<Bif File> <String:HillClimb> <Integer :NoOfRandomStarts> <Double : medianQuantile> "); 
    	System.exit(1);
    	}
	   
	
    // args[4] is only compared later and never parsed; args[5] and args[6] throw
    // NumberFormatException here if they are not numbers.
    int numOfRandomStarts = Integer.valueOf(args[5]).intValue();
    double medianQuantile = Double.valueOf(args[6]).doubleValue();
    BufferedReader inE = new BufferedReader(new FileReader(microArrayExpression));
    // The pattern matches cells that are exactly NA, NaN, na, nan or #DIV/0!; the reader is closed
    // as soon as the matrix is built.
    ExpressionMatrix exp_mat = new ExpressionMatrix(inE, "^(NA|NaN|na|nan|\\#DIV/0\\!)$");
    inE.close();
    String[] responseGenes = Driver.getYGenes(yGenes, exp_mat);
    Set<String> nodeNames = Driver.getNodeNames(graphNodes);
    Yeast_ExpressionDataConverter epc = new Yeast_ExpressionDataConverter(nodeNames, exp_mat, responseGenes);
    // The counts depend only on the data and the response genes, not on the graph, so they are
    // computed once here and reused by every start's scorer.
    HashMap<String, int[]> listOfRegulationCount = epc.getRegulationforPairwiseListCount();
    // The name is HC plus a name from GraphGeneratorMiscFun; if mkdir fails only a message is
    // printed, and the FileWriter below would then throw an IOException.
    s = "HC" + GraphGeneratorMiscFun.getUniqueDirectoryName();
    File dir = new File(s);
    if (!dir.exists()) {
    	boolean success = dir.mkdir();
    	System.out.println("I made the directory");
    	if (!success) {
  		   System.out.println("Directory creation failed");
  		}
    }
    
    File l_file = new File(s,"HCReadMe.txt");
	BufferedWriter log = new BufferedWriter(new FileWriter(l_file));
	log.write(s + "\n");
    GraphGeneratorMiscFun.getIntialDetails(log);
    System.out.println(s);
	// Any fifth argument other than HillClimb skips the search and only closes the log after its
	// header.
	if (args[4].equals("HillClimb")) {

		SortedSet<String> signatureOfGraphSkeleton = new TreeSet<String>();
		System.out.println("Welcome to Hill Climb Search :  using optimized version with new Data");
		l_file = new File(s,"HCScore.txt");
		BufferedWriter scoreLog = new BufferedWriter(new FileWriter(l_file));
		scoreLog.write(s + "\n");
		
		int counter = 1;
		int numOfHillClimbs = 1;
		// Fixed per run: 200 CPT samples and one climb per start, both recorded in the log below.
		int cptSamples = 200;
		
		log.write("cpt sampling\t"+cptSamples+"\tMedian\t"+medianQuantile+"\tno of Hill climbs\t"+numOfHillClimbs+"\n");
		log.write("Using Optimized Pairwise Comparision" + "\n");
		// counter only advances when a new skeleton is searched, so the loop ends after
		// numOfRandomStarts distinct skeletons, however many reads that takes.
		while (counter <= numOfRandomStarts) {
					
			// A one-row array; only orderArray[0] is used, as the node order handed to
			// HillClimbSearch.
			DirectedNode[][] orderArray = new DirectedNode[1][];
			DirectedGraph hcDG = DriveBif.halfBifReader(responseGenes,bifFile);
			DirectedNode[] nodes = hcDG.getNodes();
			// order the nodes so that the response node "Y" comes last
			List<DirectedNode> orderedNodes = new ArrayList<DirectedNode>();
			for (int i = 0; i < nodes.length; i++) {
				if (!nodes[i].toString().equals("Y")) {
					orderedNodes.add(nodes[i]);
					}
				}
			for (int i = 0; i < nodes.length; i++) {
				if (nodes[i].toString().equals("Y")) {
					orderedNodes.add(nodes[i]);
					}
				}
			
			orderArray[0] = orderedNodes.toArray(new DirectedNode[0]);
						
			// With no node named Y the last entry is some other node and this throws; an empty
			// node array would instead fail on index -1.
			if (!orderArray[0][orderArray[0].length-1].toString().equals("Y")) {
				System.out.println(orderArray[0][orderArray[0].length-1]);
				throw new RuntimeException("OrderList has problem");
			}
			// skip graph skeletons that were already searched
			if (signatureOfGraphSkeleton.contains(GraphGeneratorMiscFun.makeSignature(hcDG))){
		        continue;
			}
			else {
			// The signature is recorded before the search, so each skeleton is searched at most
			// once per run.
			signatureOfGraphSkeleton.add(GraphGeneratorMiscFun.makeSignature(hcDG));
			System.out.println("HCID "+counter);
			CPTAndAttributeMutator cptAa = new CPTAndAttributeMutator();
			cptAa.mutate(hcDG);
			// A new scorer is built per start, but its first-time logging flag is static, so only
			// the first score call of the whole run writes the hyb list to the log.
			Yeast_copyOfOptimizedPairwiseKSM Opksm = new Yeast_copyOfOptimizedPairwiseKSM(responseGenes, exp_mat, log, nodeNames, listOfRegulationCount);
			CPTSamplerScoringMethod cpts = new CPTSamplerScoringMethod(Opksm,cptSamples,medianQuantile);	
			// The search gets the ordered nodes, with Y last, and numOfHillClimbs; search returns
			// a graph and getHCSBestScore its score.
			final HillClimbSearch hcs = new HillClimbSearch(hcDG, cpts, orderArray[0],numOfHillClimbs);
			DirectedGraph hcsdg = hcs.search();
			// Output names use the start number plus RSHC, e.g. 3RSHC for the third unique start,
			// matching the line written to HCScore.txt.
			Driver.printDetailsHCS(hcsdg, counter + "RSHC", hcs.getHCSBestScore(), s);
			Driver.printScoresNgraphsHC(hcs.getScoreList(), counter + "RSHC",s);
			scoreLog.write(counter + "RSHC" + "\t"+hcs.getHCSBestScore()+"\n");
			counter++;
				}
			}
		// Total is the requested start count; when the loop ends normally, unique equals it, since
		// only unique skeletons increase counter.
		log.write("Total number: "+ numOfRandomStarts + " No of unique : "+ signatureOfGraphSkeleton.size()+"\n");
		log.close();
		scoreLog.close();
		return;
				}
	log.close();
	
	}
	
}
