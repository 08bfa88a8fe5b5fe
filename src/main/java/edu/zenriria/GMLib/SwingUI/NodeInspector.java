package edu.zenriria.GMLib.SwingUI;

import edu.zenriria.GMLib.DirectedGraph;
import edu.zenriria.GMLib.DirectedNode;
import edu.zenriria.GMLib.DiscreteFactor;
import edu.zenriria.GMLib.DiscreteVariable;
import edu.zenriria.GMLib.Node;
import edu.zenriria.GMLib.Variable;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 *	View that is used to show the current selected node. The previously
 *	selected node is saved when a new node is selected.
 *<p>
 * Currently only works for discrete variables.
 */

public class NodeInspector
	extends JPanel
//===========================================================================
{
	private static final long serialVersionUID = 1269137670718839151L;

	private static final String TITLE_STRING = "Node Inspector";


	protected DirectedGraph dg;

	protected VariableInspector variableView;
	protected JScrollPane condProbContainer;
	protected DiscreteFactorView condProbView;


	protected DirectedNode selectedNode;

	protected Set<NodeChangeListener> nodeChangeListeners;




	/**
 	 *	Constructs a new node view.
 	 */
	public NodeInspector(DirectedGraph dg)
	//-----------------------------------
	{
		this.dg = dg;

		setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(TITLE_STRING), BorderFactory.createEmptyBorder(0,2,2,2)));
			

		variableView = new VariableInspector(dg);
		// The variable view starts cleared and disabled until a node is selected.
		variableView.selectedNode(null);

		nodeChangeListeners = new HashSet<NodeChangeListener>();

		setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
		add(variableView);
	}//end constructor





	/**
 	 *	Saves the edited probabilities and the variable currently shown in the
	 *	panel into the selected node and notifies the node change listeners.
 	 */
	public void saveCurrentNode()
	//----------------------------
	{
		System.out.println("in method NodeInspector.saveCurrentNode() "+selectedNode);
		if (selectedNode == null)
		{
			return;
		}

		// Builds a new variable from the panel every time. It throws if the domain table has no
		// columns.
		Variable v = variableView.getVariable();

		// Probability edits go into the node first; a changed variable then drops its factor.
		DiscreteFactor edited = (condProbView == null) ? null : condProbView.getFactor();
		if (edited != null && edited != condProbView.origFactor)
		{
			selectedNode.setCondProb(edited);
		}

		Variable oldVar = selectedNode.getVariable();
		// A failed set is only logged. The listeners below are notified either way.
		if (selectedNode.setVariable(v) )
		{
			System.out.println("in NodeInspector set "+v);
		}
		else{
			System.out.println("Failed to set variable:"+v+"\nfrom oldVar: "+ oldVar);
		}
		for(Iterator<NodeChangeListener> i = nodeChangeListeners.iterator(); i.hasNext();)
		{
			NodeChangeListener l = i.next();
			l.nodeChanged(selectedNode);
		}

	}//end saveCurrentNode



	/**
 	 *	Method that constructs a default conditional probability (construction 
	 *	factor) based on a node's parents and current variable.
	 * 
	 * @param	n	The node that needs a conditional probabilty factor.
	 * @return 	The constructed factor, or null if any variable involved is
	 *		missing or not discrete.
 	 */
	protected DiscreteFactor constructDefaultDiscreteFactor(DirectedNode n)
	//-----------------------------------------------
	{
		// Parents come first and the node's own variable last. Any missing or non-discrete parent
		// variable makes the result null.
		Node[] p = n.getParents();
		DiscreteVariable[] domain = new DiscreteVariable[p.length + 1];

		for (int i=0; i<p.length; i++)
		{
			Variable v = p[i].getVariable();
			if (v != null && v instanceof DiscreteVariable)
			{
				domain[i] = (DiscreteVariable) v;
			}
			else
			{
				domain[i] = null;
			}
		}
		domain[p.length] = (DiscreteVariable) n.getVariable();

		for(int i=0; i<domain.length; i++)
		{
			if (domain[i] == null)
			{
				return null;
			}
		}

		return new DiscreteFactor(domain);
	}//end constructDefaultFactor
	



	/**
 	 *	Method that sets which node is being viewed for modifications. This is 
	 *	the primary way that the model is modified. When the node is changed the
	 *	old one is saved first then the new one is set.
 	 */
	public void setSelection(DirectedNode selectedNode)
	//---------------------------------------------
	{
		System.out.println("GMLib NodeInspector.setSelection: "+selectedNode);
		// The old node is saved before the switch, so edits go to it. With no earlier selection
		// the save returns at once.
		saveCurrentNode();

		this.selectedNode = selectedNode;

		variableView.selectedNode(selectedNode);

		if (selectedNode == null || selectedNode.getVariable() == null)
		{	
			setCondProbView(null);
		}
		else
		{
			DiscreteFactor f = (DiscreteFactor) selectedNode.getCondProb();

			DiscreteVariable v = (DiscreteVariable) selectedNode.getVariable();

			DiscreteFactorView view = null;

			// A default factor is only built for the view. It is not stored on the node here.
			if (f == null)
			{
				f =  constructDefaultDiscreteFactor(selectedNode);
			}

			if (f != null)
			{
				// The node's variable is the head, so it becomes the fastest-varying column beside
				// Prob.
				view = new DiscreteFactorView(f, v);
				System.out.println("created a new factor view");
			}

			setCondProbView(view); 
		}
	}


	
	/**
 	 *	Sets the view that represents the conditional probability factor of the
	 *	current selection. If there is not one it will be null.
 	 */
	protected void setCondProbView(DiscreteFactorView v)
	//------------------------------------------
	{
		if (condProbView != null)
		{
			remove(condProbContainer);
			revalidate();
		}

		if (v == condProbView)
		{
			//Already set
		}
		else
		{
			// A JTable shows its column header only inside a JScrollPane.
			condProbContainer = new JScrollPane(v);
			condProbView = v;

			if (condProbView != null)
			{
				System.out.println("adding a factor view");
				for (int i=0; i<v.reorderedDomain.length; i++)
				{
					System.out.println(i+": "+v.reorderedDomain[i]);
				}
				add(condProbContainer);
			}
		}

		// Layout must be redone after components are added or removed.
		revalidate();
		repaint();
	}//end setCondProbView







	/**
 	 *	Adds a listener that is notified when the selected node is saved.
 	 */
	public void addNodeChangeListener(NodeChangeListener l)
	//-----------------------------------------------
	{
		// Kept in a HashSet, so adding the same listener twice notifies it once.
		nodeChangeListeners.add(l);
	}


	/**
 	 *	Removes a listener that is notified when the selected node is saved.
 	 */
	public void removeNodeChangeListener(NodeChangeListener l)
	//-----------------------------------------------
	{
		nodeChangeListeners.remove(l);
	}



}//final class NodeInspector
