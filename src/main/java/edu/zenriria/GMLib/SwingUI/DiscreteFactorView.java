package edu.zenriria.GMLib.SwingUI;

import edu.zenriria.GMLib.DiscreteFactor;
import edu.zenriria.GMLib.DiscreteVariable;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 *	Table based view of a discrete factor. 
  */
public class DiscreteFactorView
	extends JTable
//============================================
{
	private static final long serialVersionUID = 8017053174808229480L;


	protected DiscreteFactor origFactor;

	protected DiscreteVariable[] reorderedDomain;
	protected double[] reorderedValues;


	/**
 	 *	Constructs a new DiscreteFactor view given a factor and head variable.
	 *	The variable must be a member of the factor otherwise an exception will
	 *	be thrown. 
	 *	<p>
	 *	The current values in the factor and the reordered values are specified 
	 *	here.
	 *
	 * WARNING Will not work for empty factors: no domain case.
 	 */
	public DiscreteFactorView(DiscreteFactor f, DiscreteVariable head)
	//---------------------------------------------------
	{
		origFactor = f;

		Collection domain = f.getDomain();

		reorderedDomain = new DiscreteVariable[domain.size()];

		// The head goes to index 0. It then varies fastest across rows and appears in the variable
		// column next to Prob.
		reorderedDomain[0] = head;

		int i=1;
		for(Iterator it = domain.iterator(); it.hasNext(); )
		{
			DiscreteVariable v = (DiscreteVariable) it.next();
			// Variables are compared by identity, not by equals().
			if (v != head)
			{
				// If the head is not in the domain, every domain variable fills the slots from 1
				// on, and the last one overflows here.
				if (i >= reorderedDomain.length)
				{
					throw new IllegalArgumentException("The spceified head variable is not in the domain of the factor");
				}
				reorderedDomain[i++] = v;
			}
		}

		reorderedValues = f.reorderValuesArray(reorderedDomain);

		//set teh model: the rows are based on the reordered values
		TableModel m = new DiscreteFactorTableModel(reorderedDomain, reorderedValues);

		setModel(m);
	}//end constructor




	/**
 	 *	Gets the current state of the factor. If the factor has not been modified
	 *	the original factor is returned. Otherwise a new one is returned that has
	 *	been rebuilt from the current state.
 	 */
	public DiscreteFactor getFactor()
	//-----------------------------
	{
		DiscreteFactorTableModel m = ((DiscreteFactorTableModel) getModel());

		// If the edited values equal the originals again, the original factor is returned.
		// Otherwise the new factor uses the reordered domain, head first.
		if (Arrays.equals(reorderedValues, m.getCurrentValues()))
		{
			return origFactor;
		}
		else
		{
			return m.createDiscreteFactor();
		}
	}

	

	


}//end class discrete factor view
