/*
 * Runs repeated hill-climbing searches, each from a generated starting graph over a fixed node
 * set, and records every result under an output directory. main reads eight arguments, loads the
 * expression matrix, response genes and node names, and builds the shared regulation-count table
 * once. In HillClimb mode each start whose skeleton signature is new is changed by the mutator and
 * searched with a CPT-sampling scorer wrapped around the optimized pairwise scorer, and its result
 * is written out. Starts that repeat an earlier skeleton are dropped and regenerated. The static
 * fields s and id, set in main, name the directory and prefix the output files.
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

public class DriveHillClimb {
	
	
	/**
	 * Output directory path, set from args[6] in main.
	 */
	public static String s="";
	public static String id ="";
	
	public DriveHillClimb()
	{
		
	}

	public static void main(String[] args) throws IOException {
		
		
		if (args.length != 8) {
			System.out
					.println("Usage: java Dirver <Response Genes File> <Expression Data File> <Node Names File> <String:random> <Integer :NoOfRandomStarts> <Double : medianQuantile>Path Id");
			System.exit(1);
		}
		
		File yGenes = new File(args[0]);
		File microArrayExpression = new File(args[1]);
		File graphNodes = new File(args[2]);
		
		if (!yGenes.exists()) {
			System.out.println(yGenes + "is missing");
			System.out
					.println("Usage: java Dirver <Response Genes File> <Expression Data File> <Node Names File> <String:random> <Integer :NoOfRandomStarts> <Double : medianQuantile> Path Id");
			System.exit(1);
		}

		if (!microArrayExpression.exists()) {
			System.out.println(microArrayExpression + "is missing");
			System.out
					.println("Usage: java Dirver <Response Genes File> <Expression Data File> <Node Names File> <String:random> <Integer :NoOfRandomStarts> <Double : medianQuantile> Path");
			System.exit(1);
		}

		if (!graphNodes.exists()) {
			System.out
					.println("Usage: java Dirver <Response Genes File> <Expression Data File> <Node Names File> <String:random> <Integer :NoOfRandomStarts> <Double : medianQuantile> Path");
			System.exit(1);
		}
		
		// Integer.valueOf and Double.valueOf throw NumberFormatException on text that is not a
		// number, which ends the run before any output is created.
		int numOfRandomStarts = Integer.valueOf(args[4]);
		double medianQuantile = Double.valueOf(args[5]);
		
		
		BufferedReader inE = new BufferedReader(new FileReader(
				microArrayExpression));
		ExpressionMatrix exp_mat = new ExpressionMatrix(inE,"^(NA|NaN|na|nan|\\#DIV/0\\!)$");
		String[] responseGenes = Driver.getYGenes(yGenes, exp_mat);
		Set<String> nodeNames = Driver.getNodeNames(graphNodes);
		
		ExpressionDataConverter epc = new ExpressionDataConverter( exp_mat,responseGenes);
		 HashMap<String, int[]> listOfRegulationCount =epc.getRegulationforPairwiseListCount();
		
		 s =args[6];
		 id = args[7];
		 
		File dir = new File(s);

		// mkdirs creates missing parent directories too. A failure is reported but the run goes on
		// to open files inside it.
		if (!dir.exists()) {
			boolean success = dir.mkdirs();
			System.out.println("I made the directory");
			if (!success) {
				System.out.println("Directory creation failed");
			}
		}
		File l_file = new File(s, id+"HCReadMe.txt");
		BufferedWriter log = new BufferedWriter(new FileWriter(l_file));

		log.write(s + "\n");
		GraphGeneratorMiscFun.getIntialDetails(log);
		
		// Any other mode closes the log holding only the initial details and does nothing else.
		if (args[3].equals("HillClimb")) {

	   SortedSet<String> signatureOfGraphSkeleton = new TreeSet<String>();
		
	    l_file = new File(s, id+"HCScore.txt");
		BufferedWriter scoreLog = new BufferedWriter(new FileWriter(l_file));
		scoreLog.write(s + "\n");
		
		int counter = 1;
		int numOfHillClimbs = 0;
		// One CPT sample and zero for numOfHillClimbs are fixed here and recorded in the log line
		// below.
		int cptSamples = 1;
		
		log.write("cpt sampling\t"+cptSamples+"\tMedian\t"+ medianQuantile+"\tno of Hill climbs\t"+numOfHillClimbs+"\n");
		
		log.write("Using Optimized Pairwise Comparision\n");
		
		boolean force =false;
		while (counter <= numOfRandomStarts) {
			// A one-slot holder: the node order for this start is kept in orderArray[0] and later
			// handed to the search.
			DirectedNode[][] orderArray = new DirectedNode[1][];
			DirectedGraph hcDG;
			
			if (force) {
				
				File halftrial = new File("halftrial.bif");
				hcDG = DriveBif.halfBifReader(responseGenes, halftrial);

				DirectedNode[] nodes = hcDG.getNodes();

				
				/*
				 * Order the nodes with the response gene last
				 */
				List<DirectedNode> orderedNodes = new ArrayList<DirectedNode>();

				for (int i = 0; i < nodes.length; i++) {

					if (!(nodes[i].toString().equals("Y"))) {
						orderedNodes.add(nodes[i]);
					}

				}
				
				// The second pass appends Y after all other nodes, so nodes [Y, A, B] become [A,
				// B, Y]; every node named Y goes to the end.
				for (int i = 0; i < nodes.length; i++) {

					if ((nodes[i].toString().equals("Y"))) {
						orderedNodes.add(nodes[i]);
					}

				}

				orderArray[0] = orderedNodes.toArray(new DirectedNode[0]);
				
				force =false;
			} else {
						
				// The check below reads orderArray[0] straight after this call, so gg has to fill
				// the holder with its node order.
				hcDG = GraphGeneratorMiscFun.gg(orderArray,nodeNames);

			}
			

			// The search order must end with the node named Y; otherwise the run stops with a
			// RuntimeException.
			if (!orderArray[0][orderArray[0].length - 1].toString().equals("Y")) {

				System.out.println(orderArray[0][orderArray[0].length - 1]);
				throw new RuntimeException("OrderList has problem");

			}

			// A skeleton already seen skips scoring and does not advance counter, so the loop runs
			// until numOfRandomStarts distinct skeletons have been searched.
			if (!signatureOfGraphSkeleton.contains(GraphGeneratorMiscFun.makeSignature(hcDG))) {
				
				signatureOfGraphSkeleton.add(GraphGeneratorMiscFun.makeSignature(hcDG));
					
					CPTAndAttributeMutator cptAa = new CPTAndAttributeMutator();
					cptAa.mutate(hcDG);
					copyOfOptimizedPairwiseKSM Opksm = new copyOfOptimizedPairwiseKSM(
							responseGenes, exp_mat, log,nodeNames,listOfRegulationCount);
					CPTSamplerScoringMethod cpts = new CPTSamplerScoringMethod(
							Opksm,
							cptSamples, medianQuantile);
					HillClimbSearch hcs = new HillClimbSearch(hcDG, cpts,
							orderArray[0], numOfHillClimbs);
					DirectedGraph hcsdg = hcs.search();
					
					// Output names join counter, id and RSHC, so start 3 with id p1 writes under
					// 3p1RSHC.
					Driver.printDetailsHCS(hcsdg,counter + id + "RSHC", hcs.getHCSBestScore(),s);
					
					Driver.printScoresNgraphsHC(hcs.getScoreList(),counter + id + "RSHC", s);
					
					scoreLog.write(counter + id + "RSHC" + "\t"
							+ hcs.getHCSBestScore() + "\n");
					counter++;
			
			}

		}
		
		// Each signature added is matched by one counter++, so once the loop ends the unique count
		// equals numOfRandomStarts, or 0 when that is not positive.
		log.write("Total number: " + numOfRandomStarts + " No of unique : "
				+ signatureOfGraphSkeleton.size() + "\n");
		
		log.close();
		scoreLog.close();

}
		else log.close();
}
}
