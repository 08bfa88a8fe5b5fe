package edu.zenriria.GMLib;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Extends graph to provide functionality specific to the clique-tree
 */
public class CliqueTree extends Graph<CliqueTreeNode>
{
    //The graph CliqueTree was constructed on
    protected Graph underlying;
    //Flag for whether CliqueTree has been calibrated
    protected boolean calibrated;
    //Cliques which make up CliqueTree
    protected List<CliqueTreeNode> cliques;
    //Edges of CliqueTree
    protected List<CliqueTreeEdge> sepsets;
    //Leaves of CliqueTree
    protected List<CliqueTreeNode> leaves;
    //Sendable messages from calibration process
    protected List readyMessages;

    /**
     * Constructs a CliqueTree from a List of TreeNodes and a List of edges
     * 
     * @param g underlying Graph of the CliqueTree
     * @param cliques List of CliqueTreeNodes initially belonging to the CliqueTree as TreeNodes
     * @param sepsets optimum set of sepsets
     */
    public CliqueTree(Graph g, List<CliqueTreeNode> cliques, List<CliqueTreeEdge> sepsets)
    {
        // The lists are stored by reference, not copied.
        underlying = g;
        calibrated = false;
        this.cliques = cliques;
        this.sepsets = sepsets;
        // finalInit sizes each clique's message slots from its current sepset count. Edges attach
        // themselves to their cliques when they are constructed, so every edge must exist before
        // the tree is built.
        for(CliqueTreeNode n: cliques)
            n.finalInit();
    }
    
    /**
     * Get the nodes from the clique tree
     * 
     * @return array of the cliques in this tree
     */
    public CliqueTreeNode[] getNodes()
    {
        // Returns a fresh array on each call, so changing it does not alter the tree.
        return cliques.toArray(new CliqueTreeNode[0]);
    }
    
    /**
     * Checks if CliqueTreeElements a and b are connected
     *
     * @param a first node
     * @param b second node
     * @return true iff a and b are connected in the clique tree
     */
    public boolean hasEdge(CliqueTreeNode a, CliqueTreeNode b)
    {
        // Compares by identity. A null node makes getNeighbors return null, and this loop then
        // throws.
        for(Node n: getNeighbors(a))
            if(n==b)
                return true;
        return false;
    }
    
    /**
     * Get neighbors of a given node
     *
     * @param n a node
     * @return neighbor nodes (from CliqueTreeEdges) n is connected to
     */
    public CliqueTreeNode[] getNeighbors(CliqueTreeNode n)
    {
        if(n!=null)
            return n.getNeighbors();
        else
            return null;
    }
    
    /**
     * Returns calibration state of this clique tree
     *
     * @return true iff the tree is calibrated
     */
    public boolean isCalibrated()
    {
        return calibrated;
    }
    
    /**
     * Prepares this clique tree for calibration by allocating the list of ready messages.
     */
    public void calibrate()
    {
        // Allocate Queue to store messages yet to be sent.
    	readyMessages = Collections.synchronizedList(new LinkedList());
    }
    
    /**
     * Returns this clique tree; the ordering is ignored
     *
     * @param ordering order in which nodes should be processed (null for no order)
     * @return this CliqueTree
     */
    public CliqueTree getCliqueTree(CliqueTreeNode[] ordering)
    {
        return this;
    }
    
    /**
     * Hook for queueing a ready message; currently does nothing.
     */
    public void addReadyMessage(CliqueTreeNode ctn, int destination)
    {
    }
    
    public String toString()
    {
        StringBuffer sb = new StringBuffer("Graph has "+cliques.size());
        if(cliques.size()==1)
            sb.append(" clique.\n");
        else
            sb.append(" cliques.\n");
        Iterator i = cliques.iterator();
        while(i.hasNext())
        {
            CliqueTreeNode n = (CliqueTreeNode)i.next();
            Node[] clique = n.getClique();
            sb.append("CliqueTree NodeID :  " + n + " has " + clique.length );
            if(clique.length==1)
                sb.append(" node.\n");
            else
                sb.append(" nodes.\n");
            for(int j=0;j<clique.length;j++)
                sb.append("\t").append(clique[j]).append("\n");
        }
        sb.append("Graph has "+sepsets.size());
        if(sepsets.size()==1)
            sb.append(" sepset.\n");
        else
            sb.append(" sepsets.\n");
        i = sepsets.iterator();
        while(i.hasNext())
        {
            CliqueTreeEdge e = (CliqueTreeEdge)i.next();
            // fullToString reads clique[0], so a sepset with no nodes throws here.
            sb.append("Sepset: ").append(e.fullToString()).append("\n");
            sb.append("\tSource: ").append(e.getSource()).append("\n");
            sb.append("\tTarget: ").append(e.getTarget()).append("\n");
        }
        return sb.toString();
    }
}
