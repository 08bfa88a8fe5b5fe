/*
 * Loads four input files, builds expression-based regulation counts and scores a network read from
 * a BIF file against each response gene. main checks the arguments, reads node names, the
 * expression matrix and the filtered response genes, seeds the shared generator and records the
 * seed in ReadMe.txt. It then builds an ExpressionDataConverter and hands off to bifreadercode,
 * which attaches ActivatorRepressor conditional probabilities to every node before scoring with
 * OptimizedPairwiseKSM. The other helpers load a BIF graph the same way, or write best and
 * per-iteration graphs as BIF, text and Graphviz dot files into a given directory.
 */
import cern.jet.random.engine.MersenneTwister64;

import edu.zenriria.GMLib.DirectedGraph;
import edu.zenriria.GMLib.DirectedNode;
import edu.zenriria.GMLib.io.BIF15Reader;
import edu.zenriria.GMLib.io.ExpressionMatrix;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Driver class for GM learning algorithms.
 *
 */
public class Driver {

	/**
	 * Shared generator that main assigns; it stays null until main has run.
	 */
	public static MersenneTwister64 rng;

	/**
	 * Its value is written as the first line of ReadMe.txt; the loop variable in main shadows it.
	 */
	public static String s = "";

	public static void main(String[] args) throws IOException {

		if (args.length != 4) {
			System.out
					.println("Usage: java -jar pathy.jar <Response Genes File> <Expression Data File> <Bif file>");
			System.exit(1);
		}

		File ygenefile = new File(args[0]);
		File expression = new File(args[1]);
		File biffile = new File(args[2]);
		File graphNodes = new File(args[3]);

		if (!ygenefile.exists()) {
			System.out.println(ygenefile + " is missing");
			System.out
					.println("Usage: java -jar pathy.jar <Response Genes File> <Expression Data File> <Bif file>");
			System.exit(1);
		}
		if (!expression.exists()) {
			System.out.println(expression + " is missing");
			System.out
					.println("Usage: java -jar pathy.jar <Response Genes File> <Expression Data File> <Bif file>");
			System.exit(1);
		}
		if (!biffile.exists()) {
			System.out.println(biffile + " is missing");
			System.out
					.println("Usage: java -jar pathy.jar <Response Genes File> <Expression Data File> <Bif file>");
			System.exit(1);
		}
		// A missing node names file only prints a message and does not exit; getNodeNames then
		// catches the FileNotFoundException and returns an empty set.
		if (!graphNodes.exists()) 
			System.out.println("Usage: java Dirver <Response Genes File> <Expression Data File> <Node Names File> <String:random> <Integer :NoOfRandomStarts> <Double : medianQuantile> ");

		Set<String> nodeNames = getNodeNames(graphNodes);
		String startPoint;
		int numOfRandomStarts;

			numOfRandomStarts = 0;
		BufferedReader inE = new BufferedReader(new FileReader(expression));

		// The pattern matches a whole cell of NA, NaN, na, nan or #DIV/0!.
		ExpressionMatrix exp_mat = new ExpressionMatrix(inE,
				"^(NA|NaN|na|nan|\\#DIV/0\\!)$");

		String[] responseGenes = getYGenes(ygenefile, exp_mat);
		File l_file = new File("ReadMe.txt");
		BufferedWriter logfile = new BufferedWriter(new FileWriter(l_file));

		Date now = new Date();
		// Seeds the generator from the current time, and the millisecond value is logged below so
		// the run's seed is on record.
		rng = new MersenneTwister64(now);

		logfile.write(s + "\n");

		logfile.write("Random seed: " + now.getTime() + "\n");
		logfile.write("Random seed Date: " + now + "\n");

		startPoint = "bif";
		// This overwrites the previous assignment, so startPoint is always "random" here.
		startPoint = "random";

		// The node names constructor counts up, down and unchanged response genes for every
		// matching knockout and every pair of knockouts.
		ExpressionDataConverter epc = new ExpressionDataConverter(nodeNames,exp_mat,responseGenes);
		HashMap<String, int[]> listOfRegulationCount = epc.getRegulationforPairwiseListCount();
		for(String s : listOfRegulationCount.keySet()){
			int[] count = listOfRegulationCount.get(s);
			for(int i =0; i< count.length; i++){
			}
		}
	
		// args[2] is the BIF path; bifreadercode closes logfile, so nothing may write to it after
		// this call.
		bifreadercode(responseGenes, exp_mat, logfile,args[2]);
	}

	/**
	 * Writes name+"best.bif", name+"best.txt" and name+"best.dot" into directory s, which also
	 * serves as a header line. The text file casts every node's conditional probability to
	 * ActivatorRepressor, so each node must have one attached, as getGraphfromBifReader does. An
	 * IOException is printed, not rethrown.
	 */
	public static void printDetailsHCS(DirectedGraph dg, String name,
			double BestScore, String s) {
		BufferedWriter bif;
		try {
			File file = new File(s, name + "best.bif");
			bif = new BufferedWriter(new FileWriter(file));
			bif.write("// " + s + "\n");
			GraphGeneratorMiscFun.generateBifFile(dg, bif, name);
			bif.close();
			file = new File(s, name + "best.txt");
			BufferedWriter hcLog = new BufferedWriter(new FileWriter(file));
			hcLog.write(s + "\n");
			hcLog.write(dg.toString());

			for (DirectedNode n : dg.getNodes()) {
				hcLog.write(n + "\n");
				hcLog.write(n.getCondProb().toString());
			}

			for (DirectedNode n : dg.getNodes()) {
				hcLog.write(((ActivatorRepressor) n.getCondProb())
						.getAttributes());
			}
			hcLog.close();
			file = new File(s, name + "best" + ".dot");
			BufferedWriter wDot = new BufferedWriter(new FileWriter(file));
			wDot.write("// " + s + "\n");
			GraphGeneratorMiscFun.generateGraphviz(dg, wDot, name + "best",
					BestScore);
			wDot.close();

		} catch (IOException e) {
			System.out.println("Error : " + e.getMessage());
		}
	}

	/**
	 * Writes name+"score.txt" with one tab-separated id and score per iteration,
	 * name+"details.txt" with the graph, attributes and CPT of each, and a dot and a BIF file per
	 * iteration named from name and the iteration id. For an iteration with id 3 and name "hc",
	 * the files are hc3.dot and hc3.bif.
	 */
	public static void printScoresNgraphsHC(
			LinkedList<StoreEachIteration> scoreGraph, String name, String s) {
		BufferedWriter wScore;
		BufferedWriter wDetails;
		BufferedWriter wDot;
		BufferedWriter wBif;
		try {
			File file = new File(s, name + "score.txt");
			wScore = new BufferedWriter(new FileWriter(file));
			wScore.write(s + "\n");
			for (StoreEachIteration i : scoreGraph) {
				wScore.write(i.getIterationId() + "\t"
						+ Double.toString(i.getScore()) + "\n");
			}
			wScore.close();
			file = new File(s, name + "details.txt");
			wDetails = new BufferedWriter(new FileWriter(file));
			wDetails.write(s + "\n");
			for (StoreEachIteration i : scoreGraph) {
				wDetails.write("Id : " + i.getIterationId() + "\n");
				wDetails.write("Score " + Double.toString(i.getScore()) + "\n");
				wDetails.write(i.getGraph().toString() + "\n");
				wDetails.write(i.getAtt() + "\n");
				wDetails.write(i.getCpt() + "\n");
				wDetails.write("_______________\n");

				file = new File(s, name + i.getIterationId() + ".dot");
				wDot = new BufferedWriter(new FileWriter(file));
				wDot.write("// " + s + "\n");
				GraphGeneratorMiscFun.generateGraphviz(i.getGraph(), wDot, i
						.getIterationId()
						+ name, i.getScore());
				wDot.close();
				file = new File(s, name + i.getIterationId() + ".bif");
				wBif = new BufferedWriter(new FileWriter(file));
				wBif.write("//" + s);
				GraphGeneratorMiscFun.generateBifFile(i.getGraph(), wBif, name
						+ i.getIterationId());
				wBif.close();
			}
			wDetails.close();
		} catch (IOException e) {
			System.out.println("Error : " + e.getMessage());
		}
	}

	/**
	 * Reads one gene per line, trimmed, in file order with duplicates kept. Lines equal to "NA"
	 * and genes with any NaN expression value are dropped. For lines "G1 ", "NA" and "G2", where
	 * G2 has a NaN, the result is ["G1"]. A missing or unreadable file is caught and printed, so
	 * the list holds only the lines read before the error.
	 */
	public static String[] getYGenes(File ygenesfile, ExpressionMatrix exp_data)
			throws FileNotFoundException, IOException {

		List<String> list = new ArrayList();

		try {
			FileReader file_reader = new FileReader(ygenesfile);
			BufferedReader buf_reader = new BufferedReader(file_reader);
			String line;
			while ((line = buf_reader.readLine()) != null)
				list.add(line.trim());
			buf_reader.close();
		} catch (IOException e) {
			System.out.println("IO exception = " + e);
		}

		List<String> newlist = new ArrayList();

		// keep only genes that have no missing values in the expression data
		Iterator<String> it = list.iterator();
		while (it.hasNext()) {
			String name = it.next();
			if (!(name.equals("NA"))) {
				double[] array_values = exp_data.getSpotValues(name);
				boolean addGene = true;
				for (int i = 0; i < array_values.length; i++) {
					if (Double.isNaN(array_values[i])) {
						addGene = false;
						break;
					}
				}
				if (addGene) {
					newlist.add(name);
				}
			}
		}
		return newlist.toArray(new String[0]);
	}

	/**
	 * Trimmed names go into a set, so repeated lines count once; a missing file yields an empty
	 * set.
	 */
	public static Set<String> getNodeNames(File graphNodes) {

		Set<String> nodeNames = new HashSet<String>(); //graph node names

		try {
			FileReader file_reader = new FileReader(graphNodes);
			BufferedReader buf_reader = new BufferedReader(file_reader);
			String line;
			while ((line = buf_reader.readLine()) != null)
				nodeNames.add(line.trim());
			buf_reader.close();
		} catch (IOException e) {
			System.out.println("IO exception = " + e);
		}

	
		return (nodeNames);
	}
	
	
	/**
	 * Returns the graph with an ActivatorRepressor attached to each node, or null when the BIF
	 * read fails or an IOException occurs.
	 */
	public static DirectedGraph getGraphfromBifReader(String filename){
		
		try {
			DirectedGraph gold = new DirectedGraph();
			
			BufferedReader readfile = new BufferedReader(new FileReader(filename));
			BIF15Reader bifRead = new BIF15Reader(readfile);
			// successfulRead is checked only after the stream is closed.
			readfile.close();

			if (bifRead.successfulRead()) {
				gold = bifRead.getDirectedGraph();

				DirectedNode[] nodes = gold.getNodes();

				for (DirectedNode n : nodes) {

					ActivatorRepressor ab = ActivatorRepressor
							.getAttributesByReadingBif(gold, n, bifRead);
					n.setCondProb(ab);

				}
				return gold;
			} else {
				System.out.println("Bif Reader Error "
						+ bifRead.getErrorMessage());
			}
		} catch (IOException e) {
			System.out.println("Error : " + e.getMessage());
		}
		return null;
	
	}

	/**
	 * Reads the BIF graph, attaches attributes to every node, then writes each response gene's
	 * score to YgenesIndScore.txt and prints it.
	 */
	public static void bifreadercode(String[] vpsGenes1, ExpressionMatrix expression,BufferedWriter logfile,String filename) {
		try {
			BufferedReader readfile = new BufferedReader(new FileReader(filename));
			BIF15Reader bifRead = new BIF15Reader(readfile);
			readfile.close();
			
			// Fixed to "indi", so the per-gene branch runs and the whole-cluster branch below is
			// not reached.
			String s = "indi";
			File l_file = new File("YgenesIndScore.txt");
			// The score file is created, and so truncated, before it is known whether the BIF read
			// succeeded.
			BufferedWriter logY= new BufferedWriter(new FileWriter(l_file));
			if (bifRead.successfulRead()) {
				DirectedGraph dg1 = bifRead.getDirectedGraph();

				DirectedNode[] nodes = dg1.getNodes();

				for (DirectedNode n : nodes) {

					ActivatorRepressor ab = ActivatorRepressor
							.getAttributesByReadingBif(dg1, n, bifRead);
					n.setCondProb(ab);
				}
				double model1;
				// log10(1) is 0, so the total starts at zero and sums the per-gene scores.
				double totalScore = Math.log10(1);
				if (s.equals("indi")) {
					
					// score each response gene on its own
					for(int j = 0;j<vpsGenes1.length;j++){
						// Wrapping one gene in a one-element array makes OptimizedPairwiseKSM
						// score that gene alone.
						String[] vpsGenes = new String[1];
						vpsGenes[0] = vpsGenes1[j];
						// Runs exactly once per gene.
						for (int i = 0; i < 1; i++) {
							
							OptimizedPairwiseKSM Opksm = new OptimizedPairwiseKSM(vpsGenes, expression, logfile);
							model1 = Opksm.score(dg1);
							
							totalScore = totalScore + model1;
							System.out.println(vpsGenes[0]+"\t"+model1);
							logY.write(vpsGenes[0]+"\t"+model1 + "\n");
							logfile.close();
						}
					}
					
					logY.close();
				} else {
					System.out.println("Optimized version");
					OptimizedPairwiseKSM Opksm = new OptimizedPairwiseKSM(vpsGenes1, expression, logfile);
					model1 = Opksm.score(dg1);
					System.out.println(model1);
					logfile.write(filename + "\t: Score for the entire Gene Cluster is \t" + model1+"\n");
					logfile.close();
				}
				
			} else {
				System.out.println("BifReader Error "
						+ bifRead.getErrorMessage());
				// On a failed read both writers are closed here, since neither branch above runs.
				logY.close();
				logfile.close();
			}

		} catch (IOException e) {
			System.out.println("Error : " + e.getMessage());
		}
	}

}
