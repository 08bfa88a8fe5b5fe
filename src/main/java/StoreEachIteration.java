/*
 * Records one search iteration: its score, id, graph, and the ActivatorRepressor CPT each node
 * held at construction. getAtt and getCpt read that recorded map in graph node order, while the
 * single-node getters read a node's current CPT instead. Instances order by score, ascending.
 */
import edu.zenriria.GMLib.DirectedGraph;
import edu.zenriria.GMLib.DirectedNode;

import java.util.Hashtable;

public class StoreEachIteration implements Comparable <StoreEachIteration>
{
	double score;
	Hashtable<DirectedNode, ActivatorRepressor> NodeIdCpt =new Hashtable<DirectedNode, ActivatorRepressor>();
	String iterationId;
	DirectedGraph graph;
	
	public
	StoreEachIteration(String iId,DirectedGraph g, Double score)
	{
			iterationId=iId;
			graph = g;
			// score arrives as a Double and is unboxed here, so a null value throws
			// NullPointerException.
			this.score=score;
			for(DirectedNode n : g.getNodes ())
			{			
				// A node whose CPT is not an ActivatorRepressor makes this cast throw
				// ClassCastException.
				NodeIdCpt.put (n, (ActivatorRepressor)n.getCondProb ()); //Hash Id and CPT
			}
		
	}
	
	
	public double getScore()
	{
		return score;
	}
	public String getIterationId()
	{
		return iterationId;
	}

	public DirectedGraph getGraph() 
	{
		return graph;
	}
	
	
	public String getAtt()
	{
		DirectedNode[] nodes = graph.getNodes ();
		StringBuffer r = new StringBuffer ();
		for (DirectedNode s:nodes)
		{
			r.append(NodeIdCpt.get (s).getAttributes ());
		
		}
		return r.toString();
	}
	
	public String getCpt()
	{
		DirectedNode[] nodes = graph.getNodes ();
		StringBuffer r = new StringBuffer ();
		for (DirectedNode s:nodes)
		{
			r.append("Node "+s+"\n");
			r.append(NodeIdCpt.get (s));	
		}
		return r.toString();
	}
	
	public String getAttributeSingleNode(DirectedNode n)
	{
		return ((ActivatorRepressor)n.getCondProb ()).getAttributes ();
	}
	
	public String getCptSingleNode(DirectedNode n)
	{
		ActivatorRepressor s = (ActivatorRepressor)n.getCondProb ();
		return s.toString();
	}
	
	/**
	 * A NaN score compares equal to everything, since both tests fail.
	 */
	public int compareTo(StoreEachIteration o)
	{
		double d1 = getScore();
		double d2 = o.getScore();
		
		if(d1 < d2)
			return -1;
		else if(d1 > d2)
			return 1;
		else
			return 0;
	}
	
}
