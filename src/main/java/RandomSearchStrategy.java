/*
 * Random search over graph structures. For each of numOfModels random skeletons over nodeNames, it
 * repeatedly mutates the graph's parameters and scores each distinct variant with a
 * CPTSamplerScoringMethod wrapping s. The greatest variant per skeleton is kept in graphs. search
 * ranks those entries by medianCompare and returns the best graph of the top one, and the
 * accessors read that ranked list.
 */
import edu.zenriria.GMLib.DirectedGraph;

import java.util.Collections;
import java.util.LinkedList;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public class RandomSearchStrategy implements
		SearchStrategy {

	
	/**
	 * Accumulates across calls of search; after a search it is in descending medianCompare order.
	 */
	LinkedList<CPTSamplerScoringMethod>				graphs = new LinkedList<CPTSamplerScoringMethod> ();
	double											quantile;
	int												numOfModels;
	int												numOfSamples;
	
	ScoringMethod s;
	Set<String> nodeNames;
	
	public
	RandomSearchStrategy(ScoringMethod s,Set<String> nodeNames,int numOfModels,int numOfSamples, double quantile)
	{
		this.s=s;
		this.nodeNames=nodeNames;
		this.numOfModels = numOfModels;
		this.numOfSamples = numOfSamples;
		this.quantile=quantile;
	}
	
	public DirectedGraph search() {
		
		SortedSet<String> signatureOfGraphSkeleton = new TreeSet<String>();
		DirectedGraph dg = new DirectedGraph();
		
		for (int i=0;i< numOfModels;i++)
		{
			System.out.println("Model Number : "+i);
			// A skeleton whose signature was already seen is skipped entirely, so fewer than
			// numOfModels entries can end up in graphs.
			dg = GraphGeneratorMiscFun.gg(null, nodeNames);
			/*This if condition makes sure that same starting graph skeleton is not used again*/
			if(! signatureOfGraphSkeleton.contains (GraphGeneratorMiscFun.makeSignature (dg)))
			{
			signatureOfGraphSkeleton.add (GraphGeneratorMiscFun.makeSignature (dg));
			
			LinkedList<CPTSamplerScoringMethod>cats = new LinkedList<CPTSamplerScoringMethod>(); 

			/*The same skeleton dg gets its parameters changed repeatedly in the following while loop*/
					
			LinkedList <String> signature = new LinkedList<String>();
			// Because both tests use <=, the loop ends once 45 distinct variants are scored or
			// after the 26th duplicate sub-signature.
			int numOfTimesFailed = 0;
			int noOfCat=0;
			int minNumOfCat = 44;
			int minNumOfFailures = 25;
			/*To avoid same model being run multiple models*/
			while ( noOfCat <= minNumOfCat && numOfTimesFailed <= minNumOfFailures)
			{
				/*cat = catagory. i.e. change associated with each model (changes are made by the MutatorMethod) */
				MutatorMethod m = new CPTAndAttributeMutator();
				// The same dg is mutated on every pass, so mutations build on one another.
				m.mutate(dg);
				String s1 = GraphGeneratorMiscFun.makeSubSignature(dg);
				// A variant whose sub-signature was already scored for this skeleton is not
				// rescored; only the failure count grows.
				if (signature.contains(s1))
				{
					numOfTimesFailed++;
					continue;
				}
				
				signature.add(GraphGeneratorMiscFun.makeSubSignature(dg));
				
				CPTSamplerScoringMethod cptSM = new CPTSamplerScoringMethod(s,numOfSamples,quantile);
				cptSM.score(dg);
				
				cats.add(cptSM);
				noOfCat++;
			}
			System.out.println(i+" "+noOfCat);
			
			// After the natural sort, the last element is the greatest by
			// CPTSamplerScoringMethod's own ordering. cats always has at least one entry, because
			// the first mutation cannot match an empty signature list.
			Collections.sort(cats);
			graphs.add(cats.getLast());
		}
		
		}
			// Sorting by medianCompare and reversing puts the greatest entry first; with no
			// entries, as when numOfModels is 0, getFirst throws NoSuchElementException.
			Collections.sort(graphs,CPTSamplerScoringMethod.medianCompare);
			Collections.reverse(graphs);
				
			return graphs.getFirst().getBestGraph().getGraph();
	}
	
	public 	
	LinkedList<CPTSamplerScoringMethod>		getAllgraphs()
	{
		return graphs;
	}
	
	public
	LinkedList<CPTSamplerScoringMethod>		getListofTop10Graphs()
	{
		// Returns the first ten entries of graphs in its current order as a new list, or the
		// graphs list itself when it has fewer than ten.
		LinkedList<CPTSamplerScoringMethod>  top10 = new LinkedList<CPTSamplerScoringMethod>  ();		
		if (graphs.size () >= 10)
		{
			int counter = 0;
			for (CPTSamplerScoringMethod n : graphs)
			{
				if (counter == 10)
					break;
				top10.add (n);
				counter++;
			}
			System.out.println("top size is : "+top10.size());
			return top10;
		}
		else
		{
			return graphs;
		}
				
	}
}
