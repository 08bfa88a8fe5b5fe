import edu.zenriria.GMLib.DirectedGraph;
import edu.zenriria.GMLib.io.ExpressionMatrix;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Runs noOfIterations mutate-and-score rounds on one graph, groups the rounds by graph signature,
 * and reports the best-averaging group. All maps are keyed by round id "modelId_i", for example
 * "m3_0".
 */
public class AllDataForEachGraphStructure {

	HashMap<String,Double> scoreLookup;
	HashMap<String, String> signatureLookup;
	HashMap<String,List<String>> signatureCatIds;
	HashMap<String,Double> signatureCatScore;
	HashMap<String, StoreEachIteration>iters;
	DirectedGraph graph;
	String modelId;
	int noOfIterations;
	String [] vpsGeneCluster;
	ExpressionMatrix datafile;
	BufferedWriter bif;
	BufferedWriter CDAA; /*Contains all the mean Score and mean Score of Category details*/
	BufferedWriter CDABest; /*Contains Details of Best and Median of iteration*/
	BufferedWriter iCD; /* Iteration count details*/
	BufferedWriter iCWD; /* Category wise Details*/
	BufferedWriter w4;

	public AllDataForEachGraphStructure(
			DirectedGraph dg,String mid,int noi, String [] vpsCluster1,
			ExpressionMatrix datafile,BufferedWriter bifW,BufferedWriter CDAA1,BufferedWriter CDABest1,
			BufferedWriter iCD1,BufferedWriter iCWD1,BufferedWriter w41){

		this.graph=dg;
		this.modelId=mid;
		this.noOfIterations=noi;
		this.vpsGeneCluster=vpsCluster1;
		this.datafile=datafile;
		this.bif=bifW;

		scoreLookup = new HashMap<String,Double>();
		signatureLookup= new HashMap<String, String>();

		signatureCatIds=new HashMap<String,List<String>>();
		signatureCatScore = new HashMap<String,Double> ();
		iters=new HashMap<String, StoreEachIteration>();

		this.CDAA=CDAA1; /*Contains all the mean Score and mean Score of Category details*/
		this.CDABest=CDABest1; /*Contains Details of Best and Median of iteration*/
		this.iCD=iCD1; /* Iteration count details*/
		this.iCWD=iCWD1; /* Category wise Details*/
		this.w4=w41;

	}


	public void generateData(){

			for(int i=0;i<noOfIterations;i++){

				MutatorMethod m = new
			CPTAndAttributeMutator();

				// The same graph object is mutated every round, so changes accumulate from one
				// round to the next; each round stores a copy of it.
				m.mutate(this.graph);

				ScoringMethod scorer = new
	PairwiseKnockoutScoringMethod(vpsGeneCluster,datafile,w4);

				double score = scorer.score(this.graph);
				iters.put(modelId+"_"+i,new StoreEachIteration(modelId+"_"+i,this.graph.copy(),score));
				scoreLookup.put(modelId+"_"+i, score);
				signatureLookup.put(modelId+"_"+i, GraphGeneratorMiscFun.makeSubSignature(this.graph));

			}

			// Now I have all the signature ids, I have to group them based on signature.
			for(String key:signatureLookup.keySet()){

				String value=signatureLookup.get(key);

				if(!(signatureCatIds.containsKey(value))){
					signatureCatIds.put(value,new LinkedList<String>() );
				}

				signatureCatIds.get(value).add(key);
			}


			String[] sortedScoreLookup = getSortedArrayforHashMap(scoreLookup);

						this.reportDetails();

		}


	public void reportDetails(){

		// Save the median score and median of category as a pair Id,score

		String[] avg = new String[2];

		for(String key: signatureCatIds.keySet()){

			// avg[0] is the last id in the list, not an aggregate.
			avg=getAverage(signatureCatIds.get(key));
			signatureCatScore.put(key,Double.valueOf(avg[1]));

			try {
				//CDAA contains modelId <tab> last id of the category, then category <tab> average score
				CDAA.write(modelId+"\t"+ avg[0]+"\n" );
				CDAA.write(key+"\t"+avg[1]+"\n");
			} catch (IOException e) {
				System.out.println("Error : "+ e.getMessage());
			}
		}


		// All the scores of signatures have been stored in SignatureCatScore
		String []sortedsignatureCatScore = new String [signatureCatScore.size()];

		// Sorted ascending, so the last entry is the highest-average category. With zero rounds
		// this index is -1 and throws.
		sortedsignatureCatScore=getSortedArrayforHashMap(signatureCatScore);

		// Get the median and best of the category with the highest average score
		String []median = getMedian(signatureCatIds.get(sortedsignatureCatScore[sortedsignatureCatScore.length-1]));
		String []Best = getBestHighestScore(signatureCatIds.get(sortedsignatureCatScore[sortedsignatureCatScore.length-1]));

		try{

			CDABest.write(modelId+"\t"+median[0]+"\t" +median[1]);
			CDABest.write("\t"+Best[0]+"\t"+Best[1]+"\n");

			iCD.write("Best : details"+"\n");

			iCD.write("\t\t\t\t\t"+Best[0]+"\t"+iters.get(Best[0]).getScore() +"\n");
			iCD.write(iters.get(Best[0]).getAtt()+"\n");
			iCD.write(iters.get(Best[0]).getCpt());
			GraphGeneratorMiscFun.generateBifFile(iters.get(Best[0]).getGraph(), bif, Best[0]);

		}catch(IOException e){

			System.out.println("Error : "+ e.getMessage());

		}


	}



	/**
	 * ids must be non-empty, otherwise index -1 is read. For scores 1, 2, 3, 4, the result is the
	 * ids of 2 and 3 joined by ":" and a median of 2.5.
	 */
	public String[] getMedian(List<String> ids){

		HashMap<String, Double> idScore=new HashMap<String, Double>();

		for(String s:ids)
			idScore.put(s, scoreLookup.get(s));

		String [] sortedidScore=getSortedArrayforHashMap(idScore);
		int count = sortedidScore.length;

		int temp=0;
		String medianIds="";
		double median=0;

		// for even number choose average of the two middle scores
		if(count%2==0){

			temp=count/2;
			medianIds=sortedidScore[temp-1]+":"+sortedidScore[temp];
			median=scoreLookup.get(sortedidScore[temp-1])+
					scoreLookup.get(sortedidScore[temp]);

			median=median/2;

		}else{

			temp=count/2;
			medianIds=sortedidScore[temp];
			median=scoreLookup.get(sortedidScore[temp]);

		}

		String[] m = new String[2];
		m[0]=medianIds;
		m[1]=Double.toString(median);
		return m;

	}



	/**
	 * Ties go to whichever tied id sorts last, which depends on HashMap order.
	 */
	public String[] getBestHighestScore(List<String> ids){

		HashMap<String, Double> idScore=new HashMap<String, Double>();

		for(String s:ids)
			idScore.put(s, scoreLookup.get(s));

		String [] ascSortedIdScore=getSortedArrayforHashMap(idScore);

		String bestIds=ascSortedIdScore[ascSortedIdScore.length-1];

		double bestScore=idScore.get(ascSortedIdScore[ascSortedIdScore.length-1]);

		String[] m = new String[2];
		m[0]=bestIds;
		m[1]=Double.toString(bestScore);
		return m;

	}




	/**
	 * An empty list gives 0.0/0, which is NaN.
	 */
	public String[] getAverage(List<String> ids){

		String id="";
		double average=0.0;

		for(String s:ids){

			id=s;
			average=average+scoreLookup.get(s);

		}

		average=average/ids.size();
		String[] m = new String[2];
		m[0]=id;
		m[1]=Double.toString(average);
		return m;

	}


	/**
	 * Keys come back sorted by ascending value. The sort is stable, so equal scores keep HashMap
	 * iteration order. A null value throws NullPointerException.
	 */
	public String[] getSortedArrayforHashMap(HashMap<String,Double> scores){

		final HashMap<String,Double> h1=scores;

		ArrayList<String> keys = new ArrayList<String>(h1.keySet());

		Collections.sort(keys, new Comparator<String>() {
			public int compare(String o1, String o2) {
				return h1.get(o1).compareTo(h1.get(o2));
			}
		});

		String[] sortedKeysBasedOnvalues= new String[keys.size()];
		int count=0;

		for ( Object o : keys.toArray())
			sortedKeysBasedOnvalues[count++]=o.toString();

		return sortedKeysBasedOnvalues;

	}




	// This function prints all the iterations.
	public void printiCD(){
		int count=0;

		// HashMap order, not round order, so count is only the output position.
		for(String s: iters.keySet())
			try {
				iCD.write(count+"\n");
				iCD.write("\t\t\t\t\t"+s+"\t"+iters.get(s).getScore() +"\n");
				iCD.write(iters.get(s).getAtt()+"\n");
				iCD.write(iters.get(s).getCpt());
				count++;

			} catch (IOException e) {
				System.out.println("Error : "+ e.getMessage());
			}

	}




	public void printiCWD(){

		try {
			int count=1;
			int totalcount=0;

			iCWD.write("SignatureLookup :"+signatureLookup.size()+"\n");
			iCWD.write("ScoreLookup : "+scoreLookup.size()+"\n");
			iCWD.write("iters : "+iters.size()+"\n");
			iCWD.write("signatureCatIds : "+signatureCatIds.size()+"\n");
		// The total should equal iters.size(), since every round id is placed in exactly one
		// category.
		for(String key: signatureCatIds.keySet())
		totalcount+=signatureCatIds.get(key).size();
		iCWD.write("inside iCWDtotalcount  : "+totalcount+"\n");



			for(String s:signatureCatIds.keySet()){

				iCWD.write(count+"\n"+s+"\t\t\t\t\t");

				for(String s1:signatureCatIds.get(s)){
					iCWD.write(s1+"\t"+scoreLookup.get(s1)+"\n");
					iCWD.write("\t\t\t\t\t");
				}
				iCWD.write("\n");
				count++;
			}

		} catch (IOException e) {

			System.out.println("Error : "+ e.getMessage());
		}

	}


}
