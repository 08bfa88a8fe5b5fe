/*
 * Runs a random search over graphs built from the knocked-out genes in the expression data, scored
 * by the pairwise knockout scorer, and writes the best and top-ranked graphs to a fresh output
 * directory. main checks four arguments, reads the matrix and response genes, derives the node
 * names from the hyb ids, creates the Ran directory and opens its ReadMe log. In random mode the
 * search runs with settings chosen by a local flag. printBest and printTop10Results then turn the
 * list of top results into text summaries, BIF files and Graphviz dot files.
 */
import edu.zenriria.GMLib.DirectedGraph;
import edu.zenriria.GMLib.io.ExpressionMatrix;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;


public class DriveRandom {
	
	/**
	 * Output directory name, assigned in main and also passed explicitly to the print methods.
	 */
	public static String s="";

	public static void main(String[] args) throws IOException {
		
		if (args.length != 4) {
			System.out.println("Usage: java Dirver <Response Genes File> <Expression Data File> <String:random> <Integer :NoOfRandomStarts> ");
			System.exit(1);
		}
		
		File genes = new File(args[0]);
		File expression = new File(args[1]);
		

		if (!genes.exists()) {
			System.out.println(genes + "is missing");
			System.out
					.println("Usage: java DirveRandom <Response Genes File> <Expression Data File>");
			System.exit(1);
		}


		if (!expression.exists()) {
			System.out.println(expression + "is missing");
			System.out
					.println("Usage: java Dirver <Response Genes File> <Expression Data File>");
			System.exit(1);
		}


		// Integer.valueOf throws NumberFormatException on non-numeric text before any output is
		// created.
		int numOfRandomStarts = Integer.valueOf(args[3]);
 
		/* read expression data */
		BufferedReader inE = new BufferedReader(new FileReader(
				expression));
		ExpressionMatrix exp_mat = new ExpressionMatrix(inE,"^(NA|NaN|na|nan|\\#DIV/0\\!)$");
	
		
		
		String[] responseGenes = Driver.getYGenes(genes, exp_mat);
		// The graph's genes are those knocked out in the hyb ids, e.g. "vpsR,vpsT" names two.
		Set<String> nodeNames = new HashSet<String>();
		for (String hyb : exp_mat.getHybNames()) nodeNames.addAll(Arrays.asList(hyb.split(",")));
		
		 // The output directory, in the working directory, gets a unique suffix.
		 s = "Ran"+GraphGeneratorMiscFun.getUniqueDirectoryName();
		
		System.out.println(s);
		File dir = new File(s);

		if (!dir.exists()) {
			// mkdir makes only this one directory; if it fails the run goes on, and opening
			// RanReadMe.txt below throws an IOException out of main.
			boolean success = dir.mkdir();
			System.out.println("I made the directory");
			if (!success) {
				System.out.println("Directory creation failed");
			}
		}
		
		File l_file = new File(s, "RanReadMe.txt");
		BufferedWriter logfile = new BufferedWriter(new FileWriter(l_file));

		logfile.write(s + "\n");
		GraphGeneratorMiscFun.getIntialDetails(logfile);

		if (args[2].equals("random")) {
			
			boolean dataforHCComparition = true;
			
			if (dataforHCComparition) {
				System.out.println("Wel-come to Random Search strategy : Generating Data for Comparing to Hill Climb");
				
				try {
					
				File file = new File(s, "RandomScoreClimb" + ".txt");
				BufferedWriter wRSC = new BufferedWriter(new FileWriter(file));
				wRSC.write(s + "\n");
					
					// A single batch, i = 0, so RandomScoreClimb.txt gets one row: RSC0, a tab and
					// the best score.
					for (int i=0; i<1; i++) {
						System.out.println("Batch : " + i);
						PairwiseKnockoutScoringMethod pksm = new PairwiseKnockoutScoringMethod(responseGenes, exp_mat,logfile);
						// One sample per graph with quantile 1.0 in this comparison run, against
						// 100 samples and quantile 0.5 in the other branch.
						int numOfSamples = 1;
						double quantile = 1.0;
						RandomSearchStrategy rss = new RandomSearchStrategy(pksm,nodeNames,numOfRandomStarts, numOfSamples, quantile);		
						DirectedGraph bestgraph=rss.search();
						System.out.println("best "+bestgraph.toString());
						
						LinkedList<CPTSamplerScoringMethod> top=rss.getListofTop10Graphs();
						// The first entry of the top list is taken as the best; an empty list
						// makes getFirst throw NoSuchElementException, which the IOException
						// handler does not catch, though finally still closes the log.
						printBest(top.getFirst(),i, s);
						printTop10Results(top,i, s);
						
						wRSC.write("RSC"+i+"\t"+Double.toString(top.getFirst().getBestGraph().getScore())+"\n");

						
					}

					wRSC.close();

				
				} catch (IOException e) {
					System.out.println("Error : DriveRandom : " + e.getMessage());
				} finally {
					// The ReadMe log is closed here whether the batch completes or fails.
					logfile.close();
				}
		
		}
			else
			{
				
			System.out.println("Wel-come to Random Search strategy");	
				
			PairwiseKnockoutScoringMethod pksm = new PairwiseKnockoutScoringMethod(responseGenes, exp_mat,logfile);
			int numOfSamples = 100;
			double quantile = 0.5;
			RandomSearchStrategy rss = new RandomSearchStrategy(pksm,nodeNames,numOfRandomStarts, numOfSamples, quantile);		
			DirectedGraph bestgraph=rss.search();
			System.out.println("best "+bestgraph.toString());
			
			LinkedList<CPTSamplerScoringMethod> top=rss.getListofTop10Graphs();
			printBest(top.getFirst(),0, s);
			printTop10Results(top,0, s);
			logfile.close();

			}
		}
		else logfile.close();
		
	}
		
		
		/**
		 * Writes RandomBestScore<iterId>.txt with the best graph, its score, attributes, CPT and
		 * the sampler's median, then a dot file and a BIF file of that graph. An IOException is
		 * printed and stops the remaining files.
		 */
		public static void printBest(CPTSamplerScoringMethod top,int iterId, String s)
		{
			
			try {
				File file = new File(s, "RandomBestScore"+iterId + ".txt");
				BufferedWriter wtop = new BufferedWriter(new FileWriter(file));
				wtop.write(s + "\n");
				wtop.write(top.getBestGraph().getGraph().toString()+"\n");
				wtop.write("Score for the best graph "+Double.toString(top.getBestGraph().getScore())+"\n");
				wtop.write(top.getBestGraph().getAtt()+"\n");
				wtop.write(top.getBestGraph().getCpt() + "\n");
				wtop.write("median" + top.getMedian() + "\n");
				wtop.close();		

				 // The dot and BIF names join iterId, RSB and the graph's iteration id, so iterId
				 // 0 with iteration id 17 gives 0RSB17.dot and 0RSB17.bif.
				 file = new File(s, iterId + "RSB"+top.getBestGraph().getIterationId()+".dot");
			    BufferedWriter wDotR = new BufferedWriter(
						new FileWriter(file));
			    wDotR.write("// " + s + "\n");
			    GraphGeneratorMiscFun.generateGraphviz(
						top.getBestGraph().getGraph(), wDotR, top.getBestGraph().getIterationId(),
						top.getBestGraph().getScore());
			    wDotR.close();
				
			     file = new File(s, iterId + "RSB"+top.getBestGraph().getIterationId()+".bif");
				BufferedWriter wBifR = new BufferedWriter(
						new FileWriter(file));
				wBifR.write("//"+ s);
				GraphGeneratorMiscFun.generateBifFile(top.getBestGraph().getGraph(),
						wBifR, iterId + "RSB"+top.getBestGraph().getIterationId());
				wBifR.close();
			
			} catch (IOException e) {
				System.out.println("DriveRandom: Func : printBest :  "
						+ e.getMessage());
			}
			
		}
		
		
		/**
		 * Writes summaries of each entry in list order under the rank labels R1, R2 and so on,
		 * plus a score table and a BIF and dot file for each graph. The first IOException is
		 * printed and stops all later output.
		 */
		public static  void printTop10Results(LinkedList<CPTSamplerScoringMethod> top10,int iterId, String s)
		{
			
			 try {
			     int counter =1;
				
			    File file = new File(s, iterId + "Randomtop10"+".txt");
			    BufferedWriter wtop10 = new BufferedWriter(
						new FileWriter(file));
			     file = new File(s, iterId + "Randomtop10Score"+".txt");
			    BufferedWriter wScore = new BufferedWriter(
						new FileWriter(file));
				// Score table columns are rank label, median and score; the directory name sits in
				// the header row.
				wScore.write("RandomIterId\tRandsomMedian\tRandomScore\t"+ s + "\n");

				wtop10.write(s + "\n");
				wtop10.write("Total number of graphs : " + top10.size() + "\n");
				wtop10.write("Scores of top scoring models\n");
				wtop10.write("Details \n");
				
				for (CPTSamplerScoringMethod c : top10) {

					wScore.write("R"+counter+"\t");
					wtop10.write("R"+counter+"\n");
					
					wScore.write(Double.toString(c.getMedian())+"\t");
					wScore.write(Double.toString(c.getBestGraph().getScore())+"\n");
					wtop10.write(c.getBestGraph().getGraph().toString() + "\n");

					wtop10.write(Double.toString(c.getBestGraph().getScore())
							+ "\n");
					wtop10.write(c.getBestGraph().getAtt() + "\n");
					wtop10.write(c.getBestGraph().getCpt() + "\n");

					 // Per-graph files are named by iterId and rank, so iterId 0 gives 0R1.bif,
					 // 0R1.dot, 0R2.bif and so on.
					 file = new File(s, iterId+"R"+counter+".bif");
					BufferedWriter wBif = new BufferedWriter(
							new FileWriter(file));
					wBif.write("//" + s);
					// The BIF network name joins the rank and iteration id with no separator, so
					// rank 2 with iteration id 17 becomes R217.
					GraphGeneratorMiscFun.generateBifFile(c.getBestGraph().getGraph(), wBif, "R"+counter+ ""	+ c.getBestGraph().getIterationId());
					wBif.close();

					file = new File(s, iterId+"R"+counter+".dot");
					BufferedWriter wDot = new BufferedWriter(
							new FileWriter(file));
					wDot.write("// " + s + "\n");

					GraphGeneratorMiscFun.generateGraphviz(c.getBestGraph().getGraph(), wDot,
							 c.getBestGraph().getIterationId(),
							c.getBestGraph().getScore());
					wDot.close();
				counter++;
				}
				
			   wScore.close();
				wtop10.close();
				
				
			} catch (IOException e) {
				System.out.println("RandomSearcStrategy: Func : printTop10Results :  "
						+ e.getMessage());
			}
			
		}

}
