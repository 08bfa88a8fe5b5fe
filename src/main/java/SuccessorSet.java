/*
 * Finds edges that can be added to dg without a cycle. The constructor builds an adjacency matrix,
 * raises it to a reachability matrix, then scans both. Each step reads the matrix the previous one
 * built, so their order matters.
 */
import cern.colt.matrix.DoubleFactory2D;
import cern.colt.matrix.DoubleMatrix2D;
import cern.colt.matrix.linalg.Algebra;

import edu.zenriria.GMLib.DirectedGraph;
import edu.zenriria.GMLib.DirectedNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists every edge that could be added between orderedNodes without making a cycle, in the form
 * "from@to". The last node in the order (the response, Y) is never a source.
 */
public class SuccessorSet 
{
	DirectedGraph 		dg1;
	DirectedNode []		orderedNodes;
	DoubleMatrix2D 		adjMatrix;
	DoubleMatrix2D 		accMatrix;
	List<String> 		allPossibleNexts;

	
	public SuccessorSet(DirectedGraph dg,DirectedNode[] orderList)
	{
		dg1=dg;
		orderedNodes = orderList;
		allPossibleNexts = new ArrayList<String>();
		returnAdjacencyMatrix();
		returnAccessiblityMatrix();
		generateTransversingList ();
	}
	
	public
	List<String> 		getNewEdges()
	{
		return allPossibleNexts;
	}
	
	
	public void
	returnAdjacencyMatrix()
	{
		// Starting from the identity makes each node reach itself, so every matrix power also
		// covers all shorter paths, and no node is offered an edge to itself.
		adjMatrix = DoubleFactory2D.dense.identity(orderedNodes.length);
		double [][]array2D=adjMatrix.toArray();
		
		DirectedNode []nodes = orderedNodes;

		for(int i = 0;i <orderedNodes.length ; i++)
		{			
			for(int j = 0;j < nodes.length ; j++)
			{	
					if(dg1.hasEdge (orderedNodes[i].getVariable ().getName (), nodes[j].getVariable ().getName ()))
					{	
						array2D[i][j] = 1.0;
					}
			}
		}
		// toArray returns a copy, so the edited array is turned back into a matrix here.
		adjMatrix = DoubleFactory2D.dense.make(array2D);
	}
	
	
	public void 
	returnAccessiblityMatrix ()
	{
		int numOfNodes = orderedNodes.length ;
		Algebra alg = new Algebra();
		// Squaring and then multiplying by the adjacency matrix n - 2 more times gives its n-th
		// power, covering paths of up to n steps, while n - 1 steps already reach all that any
		// path can. For A->B->C, row A ends with 1 in columns A, B and C.
		accMatrix=alg.mult(adjMatrix,adjMatrix);
		
	 	accMatrix = reassignZeroOne (accMatrix);
		
		for (int i = 0;i < numOfNodes-2;i ++)
		{
			DoubleMatrix2D previous = accMatrix;
			accMatrix = alg.mult(previous,adjMatrix);
			accMatrix = reassignZeroOne(accMatrix);
			
		}
		
	}
	

	public static DoubleMatrix2D 
	reassignZeroOne(DoubleMatrix2D dMatrix2D)
	{
		double[][] array2D = dMatrix2D.toArray();
		for (int i= 0;i < dMatrix2D.rows (); i++)
		{
			for (int j = 0;j < dMatrix2D.columns () ; j++)
			{
				// Products count paths and grow with each multiplication; capping at 1 keeps every
				// entry a reachable-or-not flag.
				if (array2D[i][j] >= 1.0)
				{
					array2D[i][j] = 1.0;
				}
			}
		 }
		return DoubleFactory2D.dense.make (array2D);
	}
	
	public void 
	printMatrix(DoubleMatrix2D dMatrix2D)
	{
		double[][] array2D = dMatrix2D.toArray();
		for (int i= 0;i < dMatrix2D.rows (); i++)
		{
			for (int j = 0;j < dMatrix2D.columns () ; j++)
			{
				System.out.print (array2D[i][j]+"\t");
		    }
			System.out.println ();
		}
	}
	

	public void
	generateTransversingList()
	{
		for (int i =0;i < adjMatrix.rows (); i++)
		{
			if (i != orderedNodes.length -1)
			{
			
				for (int j=0;j < adjMatrix.columns () ; j++)
				{
					// Edge i->j is offered only if it doesn't exist yet and j cannot reach i,
					// since otherwise a path back to i would close a cycle. With A->B->C, A@C
					// qualifies, while B@A is rejected because A reaches B.
					if (adjMatrix.get (i, j) == 0 && accMatrix.get(j,i) == 0)
					{
						String s = orderedNodes[i].toString()+"@"+orderedNodes[j].toString();
						allPossibleNexts.add (s);
					}
				}
			}
		
		}
			
	}
}
