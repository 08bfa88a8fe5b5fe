/*
 * Scores a graph by resampling its CPTs numSampel times, scoring a copy after each resample with
 * the wrapped ScoringMethod, sorting the results and returning the score at the chosen quantile.
 * score() also records that sample, the last sorted sample and the mean score, which the getters
 * and both orderings read. Until score() has run, the getters return null or zero.
 */
import edu.zenriria.GMLib.DirectedGraph;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;

public class  CPTSamplerScoringMethod implements ScoringMethod,Comparable<CPTSamplerScoringMethod>{
	/**
	 * comparator class sorting according to the median.
	 */
	public static class MedianCompare implements Comparator<CPTSamplerScoringMethod>
	{
		public int compare(final CPTSamplerScoringMethod o1, final CPTSamplerScoringMethod o2)
		{
			final double first = o1.getMedian();
			final double second = o2.getMedian();
			if (first < second)
			{
				return -1;
			}
			else if (first > second)
			{
				return 1;
			}
			return 0;
		}
	}

	private StoreEachIteration returnedGraph;

	private StoreEachIteration bestGraph;


	double average=0d;
	ScoringMethod scoringMethod;
	int numSampel;
	double quantile;
	double median;
	boolean print;

	public CPTSamplerScoringMethod(ScoringMethod scoringMethod, int numSample, double quantile){
		this(scoringMethod,numSample, quantile,true);

	}

	public CPTSamplerScoringMethod(ScoringMethod scoringMethod, int numSample, double quantile,boolean print){
		this.scoringMethod=scoringMethod;
		this.numSampel=numSample;
		this.quantile=quantile;
	}

	/**
	 * Assessing the score of a given model by taking the score at the given quantile
	 * from numSampel rounds of cpt sampling.
	 */
	public double score(DirectedGraph dg){
		LinkedList<StoreEachIteration> graphs=new LinkedList<StoreEachIteration>();
		average=0d;

		for(Integer i=0;i<numSampel;i++){
			MutatorMethod mutator= new CPTMutator();
			// dg itself is mutated, so each sample starts from the previous sample's CPTs, and the
			// caller's graph ends up with the last sampled CPTs.
			mutator.mutate(dg);
			
			DirectedGraph copyGraph= dg.copy();
			double score=scoringMethod.score(copyGraph);
			print=false;
			if(print)System.out.println("End : Iteration cpt"+i+" score "+score);
			average+=score;
			graphs.add(new StoreEachIteration(i.toString(),copyGraph,score));
		}
		if(print){
			System.out.println("Before");
			for (StoreEachIteration n:graphs){
				System.out.println(n.getIterationId()+"\t"+n.getScore());
			}
		}

		Collections.sort(graphs);
		
		// The quantile maps onto the sorted list by truncation: quantile 0.5 with 11 samples gives
		// index 5, and quantile 1.0 gives the last index. numSampel must be at least 1.
		int returnindex=(int) (quantile*(numSampel-1));
		StoreEachIteration medianGraph=graphs.get(returnindex);
		median=medianGraph.getScore();
		returnedGraph=medianGraph;
		// This is the last element in StoreEachIteration's natural sort order.
		bestGraph=graphs.getLast();

		
		average/=numSampel;

		return medianGraph.getScore();
	}

	public StoreEachIteration getiterMedianGraph(){
		return returnedGraph;
	}

	public DirectedGraph getRepresentativeGraph(){
		return getiterMedianGraph().getGraph();
	}

	public StoreEachIteration getBestGraph(){
		return bestGraph;
	}



	public double getAverage(){
		return average;
	}


	public double getMedian(){
		return median;
	}

	/**
	 * static comparator for sorting the CPTSamplerScoringMethod according to their median.
	 */
	public static final MedianCompare medianCompare = new MedianCompare();
	/**
	 * The natural order is by mean score, unlike medianCompare, which orders by the quantile
	 * score.
	 */
	public int compareTo(CPTSamplerScoringMethod o)
	{
		// instead of return a-b, compare does two comparison for the range check
		final double first = getAverage();
		final double second = o.getAverage();
		if (first < second)
		{
			return -1;
		}
		else if (first > second)
		{
			return 1;
		}
		return 0;
	}
}
