/*
 * Compares a gold-standard network with a top-scoring network, each read from a BIF file, by
 * scoring both against the same expression data and logging the outcome. main checks the four
 * paths, loads the expression matrix and response genes, opens ReadMeEntropy.txt and passes them
 * all to bifread. bifread turns each node's BIF attributes into its conditional probability and
 * scores each graph with a pairwise scorer built on one shared table of regulation counts. It then
 * writes a tab-separated row with both scores, a divergence comparison and their difference, and
 * renders the gold graph as a Graphviz dot file.
 */
import edu.zenriria.GMLib.DirectedGraph;
import edu.zenriria.GMLib.DirectedNode;
import edu.zenriria.GMLib.io.BIF15Reader;
import edu.zenriria.GMLib.io.ExpressionMatrix;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class DriveEntropybetnTwoGraphs {
	
public static void main(String [] args) throws IOException {
		
		if (args.length != 4) {
			System.out
					.println("Usage: java -jar pathy.jar <Response Genes File> <Expression Data File> <Bif file GOLD STD><Bif file TOP SCORING>");
			System.exit(1);
		}
		
		File ygenefile = new File(args[0]);
		File expression = new File(args[1]);
		File goldbiffile = new File (args[2]);
		File topbiffile = new File (args[3]);
		
		if (!ygenefile.exists()) {
			System.out.println(ygenefile + " is missing");
			System.out
					.println("Usage: java -jar pathy.jar <Response Genes File> <Expression Data File> <Bif file GOLD STD><Bif file TOP SCORING>");
			System.exit(1);
		}

		if (!expression.exists()) {
			System.out.println(expression + " is missing");
			System.out
					.println("Usage: java -jar pathy.jar <Response Genes File> <Expression Data File> <Bif file GOLD STD><Bif file TOP SCORING>");
			System.exit(1);
		}
		if (!goldbiffile.exists()) {
			System.out
					.println("Usage: java -jar pathy.jar <Response Genes File> <Expression Data File> <Bif file GOLD STD><Bif file TOP SCORING>");
			System.exit(1);
		}
		if (!topbiffile.exists()) {
			System.out
					.println("Usage: java -jar pathy.jar <Response Genes File> <Expression Data File> <Bif file GOLD STD><Bif file TOP SCORING>");
			System.exit(1);
		}
		
		BufferedReader inE = new BufferedReader(new FileReader(expression));
		// Cells matching NA, NaN, na, nan or #DIV/0! are the missing-value markers for the matrix.
		ExpressionMatrix exp_mat = new ExpressionMatrix(inE, "^(NA|NaN|na|nan|\\#DIV/0\\!)$");
		String[] responseGenes = Driver.getYGenes(ygenefile, exp_mat);
		
		// Relative path, so the log lands in the working directory and a previous run's log is
		// overwritten.
		File l_file = new File( "ReadMeEntropy.txt");
		BufferedWriter logfile = new BufferedWriter(new FileWriter(l_file));

		bifread(responseGenes, exp_mat, logfile, args[2], args[3]);
	}

public static void bifread(String vpsGenesAll[], ExpressionMatrix expressionMatrix, BufferedWriter logfile, String filename,  String filename2)
{
try
{
	BufferedReader readfile  = new BufferedReader(new FileReader(filename));
	BIF15Reader bifRead = new BIF15Reader(readfile);
	// Each reader is closed as soon as its BIF15Reader is built, so everything later taken from
	// bifRead comes from what was read during construction.
	readfile.close();
	
	BufferedReader readfile2  = new BufferedReader(new FileReader(filename2));
	BIF15Reader bifRead2 = new BIF15Reader(readfile2);
	readfile2.close();
	
	
   // Both files must parse; if either fails nothing is scored and the two error messages are
   // printed together.
   if(bifRead.successfulRead() && bifRead2.successfulRead())
   {
	  Set<String> nodeIds = new HashSet<String>();
  
	   DirectedGraph dg1= bifRead.getDirectedGraph();
	   DirectedNode[] nodes = dg1.getNodes();
	   
	   for(DirectedNode n: nodes)
			{
				// The activator/repressor attributes read from the BIF become the node's
				// conditional probability, and the node names are collected as the node set the
				// scorer is given.
				ActivatorRepressor ab =ActivatorRepressor.getAttributesByReadingBif(dg1, n, bifRead);
				// CPT if needs to be added
				n.setCondProb(ab);
				nodeIds.add(n.toString());
			}
	 
		ExpressionDataConverter epc = new ExpressionDataConverter( expressionMatrix,vpsGenesAll);
		 // The regulation counts depend only on the expression data and response genes, so this
		 // one table is reused when scoring the second graph.
		 HashMap<String, int[]> listOfRegulationCount =epc.getRegulationforPairwiseListCount();
		 
		 copyOfOptimizedPairwiseKSM Opksm = new copyOfOptimizedPairwiseKSM(
					vpsGenesAll, expressionMatrix, logfile,nodeIds,listOfRegulationCount);

		 double model = Opksm.score(dg1);
		
		
		  Set<String> nodeIds2 = new HashSet<String>();
		  
			   DirectedGraph dg2= bifRead2.getDirectedGraph();
			   DirectedNode[] nodes2 = dg2.getNodes();
			   
			   for(DirectedNode n: nodes2)
					{
						ActivatorRepressor ab =ActivatorRepressor.getAttributesByReadingBif(dg2, n, bifRead2);
						// CPT if needs to be added
						n.setCondProb(ab);
						nodeIds2.add(n.toString());
					}
			 
				
				 Opksm = new copyOfOptimizedPairwiseKSM(
							vpsGenesAll, expressionMatrix, logfile,nodeIds2,listOfRegulationCount);
				 double model2 = Opksm.score(dg2);	 
				
		  // The header is written on every run; the row after it starts with the gold file and its
		  // score, then the top-scoring file and its score, and the difference written below ends
		  // it.
		  logfile.write("GoldGraph\tscore\t"+"TopScoringGraph\tscore\t"+"EntropyScore\t"+"TotalEdgesGS\tsimilarEdge\tsimilarACtRepEdge\tcompleteSimilarity\t"+"similarEdgeDetails\tsimlarActRepEdgeDetails\tcompleteSimilarityDetails"+"\t"+"TotalEdgesTSG"+"\t"+"dscount\td"+"slinks\t"+"likescoreDiff"+"\n");	
			logfile.write(filename + "\t"+ model + "\t " + filename2+"\t "+model2+"\t");
		   
		   System.out.print(filename + "\t"+ model + "\t " + filename2+"\t "+model2+"\t");
			// The divergence logger takes the gold graph as its reference and shares this log, so
			// anything it writes lands on the row between model2 and the difference.
			KLDivergenceLogger kld = new KLDivergenceLogger(dg1, logfile);
			kld.log(dg2,model2, 0);
			
				// Gold score minus top-scoring score; for example -120.5 and -130.0 give 9.5, so a
				// positive value means the gold graph scored higher.
				double  difference = model - model2;
				logfile.write(difference+ "\n");
				
				System.out.print(difference+ "\n");
				logfile.close();
		   
		   
		   
		   // The dot name drops every dot in the file's name, e.g. "gold.bif" gives
		   // "goldbif_newscore.dot", written beside the gold file.
		   File goldFile = new File(filename);
		   String[] dotfilename = goldFile.getName().split("\\.");
			// If the split yields no pieces, as for a name made only of dots, this starting value
			// is what remains.
			String dotfile = "uuu";
			for (int i = 0; i < dotfilename.length; i++) {
				if (i == 0)
					dotfile = dotfilename[i];
				else
					dotfile = dotfile + dotfilename[i];
			}
			// The dotless name without the suffix serves as the graph id inside the dot file.
			String networkid = dotfile;

			dotfile = dotfile + "_newscore.dot";
			File dot_file = new File(goldFile.getParentFile(), dotfile);
			BufferedWriter dot = new BufferedWriter(new FileWriter(dot_file));
			GraphGeneratorMiscFun.generateGraphviz(dg1, dot, networkid, model);
			dot.close();
			
  }
	else
	 {
		System.out.println("BifReader Error "  +bifRead.getErrorMessage()+bifRead2.getErrorMessage());   
	 }
	   

	}
	 catch(IOException e)
	 {
		  // A failure reading either BIF or writing any output ends up here, and main then returns
		  // normally.
		  System.out.println("Error : "    +e.getMessage());
	 }
	}

}
