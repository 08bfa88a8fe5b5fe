package edu.zenriria.GMLib;

import java.util.Set;

/**
 * Provides a node to represent a sepset in a clique-tree.  Keeps references to clique
 * nodes it connects.
 */
public class CliqueTreeEdge extends CliqueTreeNode
{
    //Cliques the edge connects
    protected CliqueTreeNode source;
    protected CliqueTreeNode target;
    
    //Internal id's of this edge in clique nodes
    protected int sourceID;
    /**
     * Indices of this edge within each end's sepset list when that end was set. -1 while that end
     * is unset.
     */
    protected int targetID;
    
    //Factors which were last passed along the edge
    protected Factor incoming;
    /**
     * outgoing holds the last factor sent from source to target, and incoming holds the last one
     * sent from target to source.
     */
    protected Factor outgoing;
    
    /**
     * Constructs a CliqueTreeEdge
     * 
     * @param sepset set of nodes in the sepset this element represents
     * @param source clique in the source side of the edge
     * @param target clique in the target side of the edge
     */
    CliqueTreeEdge(Set<Node> sepset, CliqueTreeNode source, CliqueTreeNode target)
    {
        // Node order follows the set's iteration order.
        this(sepset.toArray(new Node[0]),source,target);
    }
    
    /**
     * Constructs a CliqueTreeEdge
     * 
     * @param sepset set of nodes in the sepset this element represents
     * @param source one side of the edge
     * @param target the other side of the edge
     */
    CliqueTreeEdge(Node[] sepset, CliqueTreeNode source, CliqueTreeNode target)
    {
        // The edge is itself a clique node whose clique is the sepset and which has no potential.
        // sendMessage reads this clique to decide which variables to keep.
        super(sepset,null);
        // Setting each end registers the edge in that clique's sepset list. This must happen
        // before finalInit runs on that clique.
        setSource(source);
        setTarget(target);
        incoming = null;
        outgoing = null;
    }
    
    /**
     * Gets the CliqueTreeNode on the opposite side of the edge
     *
     * @param n a node
     * @return the node on the opposite side of edge, null if edge does not connect to that node
     */
    public CliqueTreeNode getOtherSide(CliqueTreeNode n)
    {
        // Compares by identity. When both ends are the same clique, the target is returned.
        if(n==getSource())
            return getTarget();
        if(n==getTarget())
            return getSource();
        return null;
    }
    
    /**
     * Gets the source clique of this edge
     *
     * @return the source clique
     */
    public CliqueTreeNode getSource()
    {
        return source;
    }
    
    /**
     * Sets the source clique of this edge
     *
     * @param source new source side of this edge
     */
    public void setSource(CliqueTreeNode source)
    {
        // Removing the edge shifts later edges in that clique's list down by one, so passMessage
        // looks each slot up again rather than trusting the stored IDs.
        if(this.source!=null)
            this.source.removeSepSet(this);
        this.source = source;
        sourceID = -1;
        if(this.source!=null)
            sourceID = source.addSepSet(this);
    }
    
    /**
     * Gets the target clique of this edge
     *
     * @return the target clique
     */
    public CliqueTreeNode getTarget()
    {
        return target;
    }
    
    /**
     * Sets the target clique of this edge
     *
     * @param target new target side of this edge
     */
    public void setTarget(CliqueTreeNode target)
    {
        if(this.target!=null)
            this.target.removeSepSet(this);
        this.target = target;
        targetID = -1;
        if(this.target!=null)
            targetID = target.addSepSet(this);
    }
    
    /**
     * Passes a message along the edge
     *
     * @param f factor to pass as message
     * @param origin clique to pass message from
     * @param t CliqueTree pass is occuring over
     */
    public void passMessage(Factor f, CliqueTreeNode origin, CliqueTree t)
    {
        // The origin must be one of the two ends, checked by identity. The message lands in the
        // receiver's current slot for this edge.
        if(origin==source)
        {
            outgoing = f;
            target.receiveMessage(f,target.sepsets.indexOf(this),t);
        }
        else if(origin==target)
        {
            incoming = f;
            source.receiveMessage(f,source.sepsets.indexOf(this),t);
        }
        else
            throw new RuntimeException("Attempting to pass a message on edge from unconnected node");
    }
}
