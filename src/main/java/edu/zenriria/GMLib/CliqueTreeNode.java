package edu.zenriria.GMLib;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Provides a node to represent a clique in a clique-tree.  Keeps references to
 * sepsets it is connected to, and temporary storage to allow computing messages
 * to and from each connected sepset.
 */
public class CliqueTreeNode extends Node
{
    //Nodes which make up the clique this node represents
    protected Node[] clique;
    //Initial factor this node starts with
    protected Factor initPotential;
    //Sepsets this clique is connected to
    protected List<CliqueTreeEdge> sepsets;
    //Most recently recieved messages from each connected sepset, to use in computing messages to others
    protected Factor[] incoming;
    //Most recently sent messages to each connected sepset, to prevent re-computation
    protected Factor[] outgoing;
    //Number of messages received by this clique
    protected int messagesReceived;
    
    /**
     * Shared by both constructors. Message arrays are left unallocated until finalInit.
     */
    private void init(Node[] clique, Factor potential) {
        
    	/* Initialize clique and potential */
    	this.clique = clique;
    	initPotential = potential;
    	
    	/* Initialize the LinkedList for storing the sepsets */
    	sepsets = new LinkedList<CliqueTreeEdge>();
    	
    	/* Indicate that no messages have been received */
    	messagesReceived = 0;
    }
    
    /**
     * Constructs a CliqueTreeNode
     * 
     * @param clique nodes which make up the clique
     * @param potential initial Factor for the clique
     */
    public CliqueTreeNode(Set<Node> clique, Factor potential)
    {
        super(null);
        
        /* Initialize */
        init(clique.toArray(new Node[0]), potential);
    }
    
    /**
     * Constructs a CliqueTreeNode
     * 
     * @param clique array of nodes which make up the clique
     * @param potential initial Factor for the clique
     */
    public CliqueTreeNode(Node[] clique, Factor potential)
    {
        super(null);
        init(clique,potential);
    }
    
    /**
     * Gets the initial potential of this clique
     *
     * @return potential
     */
    public final Factor getPotential()
    {
        return initPotential;
    }
    
    /**
     * Sets the initial potential of this clique
     *
     * @param argPotential new potential
     */
    public final void setPotential(Factor argPotential)
    {
        initPotential = argPotential;
    }

    /**
     * Get the neighbors of this node (from the list of sepsets)
     *
     * @return array of nodes this node has links to
     */
    public CliqueTreeNode[] getNeighbors()
    {
    	// Neighbor order follows the sepset list, so position i matches the message slots
    	// incoming[i] and outgoing[i].
    	CliqueTreeNode result[] = new CliqueTreeNode[sepsets.size()];
    	Iterator<CliqueTreeEdge> i = sepsets.iterator();
    	int idx = 0;
    	
    	while(i.hasNext())
    	{
    		CliqueTreeEdge cte = i.next();
    		
    		result[idx] = cte.getOtherSide(this);
    		idx++;
    	}
    	
    	return result;
    }
    
    /**
     * Returns the nodes which make up this clique
     *
     * @return nodes in the clique
     */
    public Node[] getClique()
    {
        return clique;
    }
    
    /**
     * Sets the clique for this clique
     *
     * @param clique new clique
     */
    public void setClique(Node[] clique)
    {
        this.clique = clique;
    }
    
    /**
     * Adds a sepset as connected to this clique node
     *
     * @return id of the sepset in this clique
     */
    public int addSepSet(CliqueTreeEdge cte)
    {
        sepsets.add(cte);
        // indexOf returns the first match, so adding the same edge twice reports the earlier
        // index.
        return sepsets.indexOf(cte);
    }
    
    /**
     * Removes a sepset from the list of connected sepsets
     *
     * @return index of the sepset after removal (-1 if no longer present)
     */
    public int removeSepSet(CliqueTreeEdge cte)
    {
        sepsets.remove(cte);
        // Edges after the removed one shift down by one index.
        return sepsets.indexOf(cte);
    }
    
    /**
     * Finishes initialization by corroborating with sepsets this clique is attached to
     */
    public void finalInit()
    {
        // The arrays are sized at call time, so a sepset added afterwards has no slot and indexing
        // it throws.
        incoming = new Factor[sepsets.size()];
        outgoing = new Factor[sepsets.size()];
    }
    
    /**
     * Sends a message to a particular sepset this clique is attached to.  Product of
     * the known potential for this clique and all incoming messages except from
     * destination is passed over to the sepset.  All parameters must not be null.
     * 
     * @param t the CliqueTree message passing is occuring over
     * @param destination index of the target sepset in this clique's sepsets list
     */
    public void sendMessage(CliqueTree t, int destination)
    {
        // Once a message to a sepset is stored, later calls return without recomputing it, even if
        // incoming messages have changed.
        if(outgoing[destination]!=null)
            return;
        
        // Set the message to the CPD
        Factor msg = initPotential;
        
        // For all incoming messages other than from the destination
        // Multiply into msg.
        for(int i = 0; i < incoming.length; ++i)
        {
        	// Every incoming message except the one from the destination must already be present.
        	// A leaf with one sepset sends its potential marginalized directly.
        	if(i != destination )
        	{
        		if(incoming[i] == null)
        		{
        			throw new RuntimeException("Trying to pass message, but" +
        					"haven't recieved message " + i);
        		} else {
        			msg = msg.multiply(incoming[i]);
        		}
        	}
        }
        
        // get sepset associated with destination clique.
        CliqueTreeEdge sepset = sepsets.get(destination);
        
        // Marginalize all variables which used to be in the clique but
        // are not in the sepset.
        Set<Variable> sumout = new HashSet<Variable>(2*clique.length);
        // The variables summed out are the clique's variables minus the sepset's. Example: clique
        // {A, B, C} with sepset {B, C} sums out A.
        for(Node n : clique)
            sumout.add(n.getVariable());
        
        //Remove variables that are already in the sepset from the list
        for(Node n : sepset.clique)
            sumout.remove(n.getVariable());
        Variable[] margin = sumout.toArray(new Variable[0]);
        
        // Marginalize out the variables from the list
        outgoing[destination] = msg.marginalize(margin);
        
        //Pass the message
        sepset.passMessage(outgoing[destination], this, t);
        
    }

    /**
     * Receive's a message from a connected sepset
     * 
     * @param f Factor message
     * @param sepsetID id of sepset (will correspond with incoming/outgoing IDs)
     * @param t the CliqueTree message is being passed over
     */
    public void receiveMessage(Factor f, int sepsetID, CliqueTree t)
    {
        // Increment number of messages received.
        messagesReceived++;
        
        // Store the incoming factor.
        incoming[sepsetID] = f;
        
        // If all the messages have been recieved, add ready messages
        // to the CliqueTree.
        if(messagesReceived == sepsets.size())
        {
          // With all messages in, every sepset not yet sent to becomes ready. A leaf reaches this
          // branch after its only message.
          for(int i = 0; i < incoming.length; ++i)
          {
            if(outgoing[i] == null)
              t.addReadyMessage(this, i);
          }
          return;
        }
        
        // Else if it is one shy of receiving all the messages
        // then find the only remaining sepset and add a ready
        // message for it.
        else if (messagesReceived == sepsets.size() - 1) 
        {
            // With one message missing, the only sepset that can be sent to is the missing one,
            // because its message excludes that slot. Example: 3 sepsets after 2 messages.
            for(int i = 0; i < incoming.length; ++i)
            {
              if(incoming[i] == null)
                t.addReadyMessage(this, i);
            }
            return;
        }
    }
    
    /**
     * Creates a string representation with all information for this clique
     * 
     * @return string representation
     */
    public String fullToString()
    {
        StringBuffer r = new StringBuffer("CliqueTreeElement: ");
        // An empty clique throws here.
        r.append(clique[0]);
        for(int i=1; i<clique.length; i++)
            r.append("|").append(clique[i]);
        return r.toString();
    }    
    
}
