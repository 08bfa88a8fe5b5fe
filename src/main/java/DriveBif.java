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
import java.util.List;
import java.util.Set;

/*
Objective:
a. Score a BIF model on a Complete Cluster Data (ie., consisting all the KO's)
b. Score a BIF model on a Independent Genes (ie., each Gene Represents a cluster)

Input File 
Response Gene file(Y-Gene file)
Expression Data file
BIF file
*/

public class DriveBif
{

	public static void main(String[] args) throws IOException
	{

/*
Checks the input made and return the usage of the command if input fails
input following has to be given to execute this class
Response Gene File,ExpressionDatafile,Bif file name

*/

		if (args.length != 3)
		{
			System.out.println("Usage: java -jar pathy.jar <Response Genes File> <Expression Data File> <Bif file>");
			System.exit(1);
		}
	File ygenefile = new File(args[0]);
	File expression = new File(args[1]);
	File biffile = new File(args[2]);
		// Fixed to "notindi", so bifreadercode always takes the whole-cluster branch rather than
		// scoring each gene alone.
		String indiOrcomp="notindi";
		/*
	Checks for the input file as these files are used to find the score for each individual gene 
	as well score for the complete cluster.
	if the given input files exists the code proceeds to form the cluster and find the conditional probablity from the bif file
	and also the score for each cluster 

	*/
		if(!ygenefile.exists())
		{
			System.out.println(ygenefile+" is missing");
			System.out.println("Usage: java -jar pathy.jar <Response Genes File> <Expression Data File> <Bif file> <indi/complete>");
			System.exit(1);
		}

	
	if(!expression.exists())
		{
			System.out.println(expression+" is missing");
			System.out.println("Usage: java -jar pathy.jar <Response Genes File> <Expression Data File> <Bif file> <indi/complete>");
			System.exit(1);
		}

	if(!biffile.exists())
		{
			System.out.println(biffile+" is missing");
			System.out.println("Usage: java -jar pathy.jar <Response Genes File> <Expression Data File> <Bif file>");
			System.exit(1);
		}

		/*--------------------------------------------------------------*/
		BufferedReader inE = new BufferedReader (new FileReader(expression));
		// The anchored pattern matches only whole cells equal to NA, NaN, na, nan or #DIV/0!, not
		// values that merely contain them.
		ExpressionMatrix exp_mat = new ExpressionMatrix(inE,"^(NA|NaN|na|nan|\\#DIV/0\\!)$");
		inE.close();
		String[] responseGenes = Driver.getYGenes(ygenefile, exp_mat);
		
		/*--------------------------------------------------------------*/
		//Store the output in ReadMe.txt file 
		File l_file = new File("ReadMe.txt");
		BufferedWriter logfile = new BufferedWriter(new FileWriter (l_file));
		bifreadercode(responseGenes,exp_mat,logfile,args[2],indiOrcomp);

	
	}

	 /**
	  * Attaches BIF-derived conditional probabilities to every node. It then scores either each
	  * response gene alone (mode "indi") or the whole cluster on KO-vs-WT counts only. A failed
	  * BIF read prints the reader's message, and an IOException prints its message and returns.
	  */
	 public static void bifreadercode(String[] vpsGenesAll, ExpressionMatrix expMatrix ,BufferedWriter logfile, String filename, String mode)
 {

		  try
		  {
	 			BufferedReader readfile = new BufferedReader(new FileReader(filename));
	 			BIF15Reader bifRead = new BIF15Reader(readfile);
	 			readfile.close();
	 			File l_file = new File("YgenesIndScore.txt");
				BufferedWriter logY = new BufferedWriter(new FileWriter (l_file));
			
	 			boolean readintoBIFReader = bifRead.successfulRead();
	 			if (readintoBIFReader)
	 			{
	         			/*
					* Traverse for all nodes and add the nodes to nodeIds. 
					*/
					Set<String> nodeIds = new HashSet<String>();
	 				DirectedGraph graph = bifRead.getDirectedGraph();//graph consist of nodes which has yet to be assigned with conditional probability
                 			DirectedNode[] nodes = graph.getNodes();
		 			for (DirectedNode n: nodes)
		 			{

                     /*
			* Reading the Input details for the Activator and Repressor from the Bif file
			* For that use BifReader Class
			*/
	                 ActivatorRepressor activatorRepressor= ActivatorRepressor.getAttributesByReadingBif(graph,n,bifRead);
	                 n.setCondProb(activatorRepressor);	
			 nodeIds.add(n.toString());
	       
        }

// log10(1) is 0, so the running total starts at zero.
double totalScore = Math.log10(1); 
		if(mode.equals("indi"))
		{
		
			for(int j=0;j<vpsGenesAll.length;j++)
			{
				
		/*
		* Score the model for each response gene separately and print gene and score tab delimited
		*/
				String vpsGenesIndi[]=new String[1];
				// Each gene is scored as its own one-gene cluster, so regulation counts are
				// rebuilt from that gene alone.
				vpsGenesIndi[0]=vpsGenesAll[j]; 
					// Runs exactly once per response gene.
					for(int i=0;i<1;i++)
					{
					ExpressionDataConverter converter= new ExpressionDataConverter( nodeIds,   expMatrix,  vpsGenesIndi);
					HashMap<String, int[]> listOfRegulationCount=converter.getRegulationforPairwiseListCount();
					
					copyOfOptimizedPairwiseKSM Opksm = new copyOfOptimizedPairwiseKSM(vpsGenesIndi,expMatrix,logfile,nodeIds,listOfRegulationCount)  ;
				 	double model1=Opksm.score(graph);
				totalScore += model1;
				System.out.println(vpsGenesIndi[0]+"\t"+model1);
					logfile.close();
					}//iter looop
				
				}
			logY.close();
	
		}//end of individual score
		
		else
		{
		 	/*
		    	* Creating pairwise KSM instance and scoring the model on all response genes
		     	*/
			
			ExpressionDataConverter converter= new ExpressionDataConverter( nodeIds,   expMatrix,  vpsGenesAll);
			HashMap<String, int[]> listOfRegulationCount=converter.getRegulationforPairwiseListCount();
		 //Subset the list to get only the KO:WT 	
			HashMap<String, int[]> listOfRegulationCount_KOvsWT=getSeclectedRegulationCount(listOfRegulationCount);
			copyOfOptimizedPairwiseKSM Opksm = new copyOfOptimizedPairwiseKSM(vpsGenesAll,expMatrix,logfile,nodeIds,listOfRegulationCount_KOvsWT)  ;
			double model=Opksm.score(graph);
			System.out.println(model);
			logfile.write(filename+"\t: Score for the entire Gene Cluster is \t"+model+"\n");
			logfile.close();
			logY.close();

				}

			}
			else
			{
		  		System.out.println("BifReader Error "+bifRead.getErrorMessage());
		  		logfile.close();
		  		logY.close();
	 		}
	 	}
		catch (IOException e)
		{

	   		System.out.println("Error : "+e.getMessage());
		}


	}

	/**
	 * Reads the BIF structure and gives every node random probability values under its parsed
	 * act/rep and add/multi flags. Returns null if the file cannot be opened or the read is
	 * unsuccessful.
	 */
	public static DirectedGraph halfBifReader(String [] vpsGenesAll, File filename){
	DirectedGraph graph=null;

			/*
			* To check whether Bif file is read properly
			*/
		 try
		  {
	 			BufferedReader readfile = new BufferedReader(new FileReader(filename));
	 			BIF15Reader bifRead = new BIF15Reader(readfile);
	 			readfile.close();
	 			boolean readintoBIFReader = bifRead.successfulRead();
	 			if (readintoBIFReader)
	 			{
	         			/*
					* Traverse for all nodes and add the nodes to nodeIds. 
					*/
					Set<String> nodeIds = new HashSet<String>();
	 				graph = bifRead.getDirectedGraph();//graph consist of nodes which has yet to be assigned with conditional probability
                 			DirectedNode[] nodes = graph.getNodes();
		 			for (DirectedNode n: nodes)
		 			{

                     /*
			* Reading the Input details for the Activator and Repressor from the Bif file
			* For that use BifReader Class
			*/
	                 	List<String> properties = bifRead.getNodeProp(n.toString());
			String [] prop = properties.toArray(new String[0]);
			DirectedNode[] parents = new DirectedNode[prop.length];
			boolean activator[]=new boolean[prop.length];
			boolean additive[]=new boolean[prop.length];
			
			// A node whose only property is "AncestralNode" gets no parents and empty flag arrays.
			if (prop.length==1 && prop[0].equals("AncestralNode"))
			{
				parents=new DirectedNode[0];
				activator=new boolean[0];
				additive=new boolean[0];

			}
			
			// Each property reads as "<parent> <Act|Rep> <Multi|Add>". For example, "G2 Rep Add"
			// gives parent G2, activator false and additive true. Other words leave a flag at its
			// default false, and a property with fewer than three words throws.
			if (prop.length>=1 && !(prop[0].equals("AncestralNode")))
			{
				for(int i=0;i<prop.length;i++)
				{
					String[] temp=prop[i].split(" "); 
					parents[i]=graph.getNodeByName(temp[0]);
					
                        	if (temp[1].equals("Act"))
					{
				 		activator[i]=true;
	
					}

        				if (temp[1].equals("Rep"))
					{
				 		activator[i]=false;

					}

                               if (temp[2].equals("Multi"))
                               {
                               		additive[i]=false;
					
                               }

                               if (temp[2].equals("Add"))
                               {
                               		additive[i]=true;
					
                               }
				}

			}

	                 ActivatorRepressor activatorRepressor= ActivatorRepressor.generateRandomCPTsGnActRepAddMulti(n, activator, additive,parents);
	                 n.setCondProb(activatorRepressor);	
	
		
	
			 nodeIds.add(n.toString());
	
	       		 	}
					
				}//check for node correctness
		}//bif file reader
		catch (IOException e)
		{

	   		
		}
	return graph;

}

	/**
	 * Prints the file name with 1 when every node except "X" has at most two parents, otherwise 0.
	 * Stops at the first node over the limit.
	 */
	public static void getParentChildCount(DirectedGraph dg, String filename){
        /*
        * Check the bif file to  check if each node in the graph DAG consists of less than or equal to 2 parents
        */
        DirectedNode[] nodes = dg.getNodes();
	int good_cid=1;	

        for ( DirectedNode nd:nodes)
        {
                int pc= nd.getParents().length;
                if ((!nd.toString().equals("X"))&&(pc>2)) 
		{
			good_cid=0;			
			break;
		}
	}
	System.out.println(filename+"\t"+good_cid);
}

//Subset the list to get only the KO:WT counts
	public static HashMap<String, int[]> getSeclectedRegulationCount(HashMap<String, int[]> allReglationCount){
		HashMap<String, int[]> skoRegulationCount=new HashMap<String,int[] > ();
		for (String p: allReglationCount.keySet()){
			String[] tmp=p.split(":");
			if (tmp.length<=1){
				skoRegulationCount.put(p, allReglationCount.get(p));
			}
		}
		return skoRegulationCount;
	}


}
