import edu.zenriria.GMLib.DirectedGraph;
import edu.zenriria.GMLib.DirectedNode;
import edu.zenriria.GMLib.Factor;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.LinkedList;

/**
 * Writes one tab-separated row per call: the relative entropy between the gold standard's joint
 * distribution and the current graph's joint distribution, then edge counts and edge lists
 * comparing the two structures. The same row is echoed to stdout.
 */
public class KLDivergenceLogger implements Logger{
	DirectedGraph goldStandard;
	LinkedList<Double> divergences;
	BufferedWriter writer;
	public KLDivergenceLogger(DirectedGraph standard, BufferedWriter w){
		this.goldStandard = standard;
		this.divergences = new LinkedList<Double>();
		this.writer = w;
	}
	
	public void log(DirectedGraph currentdg, double score, int flag){
		/*******************************
		Structural analysis of the current graph against the gold standard graph
		 */
		try {

			Factor jFgS = goldStandard.getJointProbability();
			Factor jFc = currentdg.getJointProbability();
			// Argument order matters because relative entropy is not symmetric. The gold standard
			// joint is the receiver and the current graph's joint is the argument.
			double diffRelEntropy = jFgS.relativeEntropy(jFc);
			divergences.add(diffRelEntropy);
			writer.write(Double.toString(diffRelEntropy)+ "\t");
			System.out.print(Double.toString(diffRelEntropy)+ "\t");
			int similarEdge = 0;
			int similarACtRepEdge = 0;
			int completeSimilarity = 0;
			int dissimilarEdge = 0;

			DirectedNode[] nodeList = currentdg.getNodes();
			// The nested loops visit every ordered node pair, including i == j, and each directed
			// edge is tested once in its own direction.
			String sEdetails = "";
			String sAREdetails = "";
			String cSdetails = "";
			String sEtemp = "";
			
			String disSimilardetails = "";

			int goldstdEdgeCount = 0;
			int topScoringGraphEdgeCount = 0;


			for(int i=0; i < nodeList.length ; i++){
				for(int j=0; j < nodeList.length; j++){
					// Finding similarity b/w the topscoring Graph and gold std graph
					if(currentdg.hasEdge(nodeList[i].getVariable().getName(), nodeList[j].getVariable().getName())  && 
							goldStandard.hasEdge(nodeList[i].getVariable().getName(), nodeList[j].getVariable().getName())){
						// Edge lists end each entry with "@", for example "A->B@C->D@".
						similarEdge++;
						// Store the directed edges that are common across the two graphs sidewise like "Gal1->Rot@"
						sEtemp = nodeList[i].getVariable().getName() + "->" + nodeList[j].getVariable().getName() + "@";
						sEdetails = sEdetails + sEtemp;

						/*************************************************************************
						 * Compare the activator/repressor status of the common edge as well
						 ************************************************************************/						 
						DirectedNode sg = goldStandard.getNodeByName(nodeList[j].toString());
						DirectedNode psg = goldStandard.getNodeByName(nodeList[i].toString());
						ActivatorRepressor absg = (ActivatorRepressor)sg.getCondProb();

						DirectedNode cr = currentdg.getNodeByName(nodeList[j].toString());
						DirectedNode pcr = currentdg.getNodeByName(nodeList[i].toString());
						ActivatorRepressor crdg = (ActivatorRepressor) cr.getCondProb();

						// An edge matches when both graphs give it the same status. The checks are
						// nested, so completeSimilarity <= similarACtRepEdge <= similarEdge always holds.
						if(absg.getSingleParentstPropsActRep(psg) == crdg.getSingleParentstPropsActRep(pcr)){
							similarACtRepEdge++;
							sAREdetails = sAREdetails + sEtemp;

							if(absg.getSingleParentstPropsAddMulti(psg) == crdg.getSingleParentstPropsAddMulti(pcr)){
								completeSimilarity++;
								cSdetails = cSdetails + sEtemp;
							}
						}


					}


					// Finding dissimilarites
					if(currentdg.hasEdge(nodeList[i].getVariable().getName(), nodeList[j].getVariable().getName())  && 
							!goldStandard.hasEdge(nodeList[i].getVariable().getName(), nodeList[j].getVariable().getName())){
						// This counts edges present only in the current graph. Gold edges missing
						// from it equal goldstdEdgeCount - similarEdge.
						dissimilarEdge++;
						sEtemp = nodeList[i].getVariable().getName() + "->" +nodeList[j].getVariable().getName()+ "@";
						// Store the directed edges that are disimilar across the two graphs sidewise like "Gal1->Rot@"											

						disSimilardetails = disSimilardetails + sEtemp;

					}

				}
				// Each parent is one incoming edge, so summing parent counts over all nodes gives
				// each graph's total edge count.
				goldstdEdgeCount+= goldStandard.getNodeByName(nodeList[i].toString()).getParents().length;
				topScoringGraphEdgeCount+= nodeList[i].getParents().length;
			}

			
			// The file and stdout columns follow the same order. The row ends with a tab and no
			// line break.
			writer.write(Integer.toString(goldstdEdgeCount)+ "\t");
			writer.write(Integer.toString(similarEdge)+ "\t");
			writer.write(Integer.toString(similarACtRepEdge)+ "\t");
			writer.write(Integer.toString(completeSimilarity)+ "\t");
			writer.write(sEdetails+ "\t");
			writer.write(sAREdetails+ "\t");
			writer.write(cSdetails+ "\t");
			writer.write(Integer.toString(topScoringGraphEdgeCount)+ "\t");
			writer.write(dissimilarEdge+ "\t");
			writer.write(disSimilardetails+ "\t");
			
			System.out.print(Integer.toString(goldstdEdgeCount)+ "\t");
			System.out.print(Integer.toString(similarEdge)+ "\t");
			System.out.print(Integer.toString(similarACtRepEdge)+ "\t");
			System.out.print(Integer.toString(completeSimilarity)+ "\t");
			System.out.print(sEdetails+ "\t");
			System.out.print(sAREdetails+ "\t");
			System.out.print(cSdetails+ "\t");
			System.out.print(Integer.toString(topScoringGraphEdgeCount)+ "\t");
			System.out.print(dissimilarEdge+ "\t");
			System.out.print(disSimilardetails+ "\t");

		} catch (IOException e) {
			// An IOException drops the rest of the row, but the divergence has already been added
			// to the list.
			System.out.println(e.getMessage());
		}
		
	}
}
