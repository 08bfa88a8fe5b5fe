package edu.zenriria.GMLib.SwingUI;

import edu.zenriria.GMLib.DiscreteFactor;
import edu.zenriria.GMLib.DiscreteVariable;

import javax.swing.table.AbstractTableModel;

/**
 *	Basic TableModel class for arrays of probabilities. 
 *	<p>
 *	This is used in conjunction with the DiscreteFactorView to display Factors in 
 *	a table format. It does the conversion beteween the displayed and raw numbers.
 */
public class DiscreteFactorTableModel
	extends AbstractTableModel
//=================================
{

	/**
	 * Rows are joint assignments of the domain. The first domain.length columns show one variable
	 * each, and the last column holds the probability.
	 */
	private static final long serialVersionUID = 8782654923359466509L;

	protected static final String PROB_HEADER = "Prob.";

	protected DiscreteVariable[] domain;
	protected double[] values;



	/**
 	 *	Constructs a new table model.
 	 *
 	 *	The domain and values will be a copy of the current one from the 
	 *	discrete factor.
 	 */
	DiscreteFactorTableModel(DiscreteFactor f)
	//--------------------------------------	
	{
		// The values are reordered to follow this domain array, so row indices match the decoding
		// in getValueAt.
		domain = f.getDomain().toArray(new DiscreteVariable[0]);
		values = f.reorderValuesArray(domain);
	}



	/**
 	 *	Constructs a new table model from the given domain and values.
	 *	<p>
	 *	This to facilitate reordering the domain on a copy.
 	 */
	DiscreteFactorTableModel(DiscreteVariable[] domain, double[] values)
	//--------------------------------------------------------------
	{
		this.domain = domain;
		// The array is copied, so table edits never touch the caller's array.
		// DiscreteFactorView.getFactor relies on this to detect changes.
		this.values = new double[values.length];
		System.arraycopy(values, 0, this.values, 0, values.length);
	}




	/**
 	 *	Tells if the table cell at the given location is editable.
	 *	<p>
	 *	Only the values columns are editable.
 	 */
	public boolean isCellEditable(int row, int col)
	//---------------------------------------------
	{
		if (col >= domain.length) 
		{
			return true;
		}
		else
		{
			return false;
		}
	}//end isCellEditable




	/**
 	 *	Overriding method used to set the values of the underlying probabilities.
	 * 
	 * @param	valueAt	An object that should be a Double showin the probability.
	 * @param	row The row of the value being set.
	 * @param col The column of the object. Only the values column can be set.
 	 */
	public void setValueAt(Object valueAt, int row, int col)
	//----------------------------------------------------------
	{
		// Only the probability column takes edits. Values that are null or not Double are ignored
		// without notice.
		if (col == domain.length && valueAt != null && valueAt instanceof Double)
		{
			Double d = (Double)valueAt;
			values[row] = d;
			fireTableRowsUpdated(row, row);
		}
	}//end setValueAt


	
	/**
 	 *	Gets the column names, e.g. "Parent", "Child", "Prob."
	 * 	@param col The column index.
	 * 	@return The column name.
 	 */
	public String getColumnName(int col)
	//-----------------------------
	{
		if (col < domain.length)
		{
			// Columns show the domain in reverse: column 0 is the last domain variable. getValueAt
			// uses the same mapping.
			return domain[domain.length-1 - col].getName();
		}
		else
		{
			return PROB_HEADER;
		}
	}//END getColumnName



	/** Gets the class of the columns, all are Strings except the probabilities
	 * column which is a double.
	 * @param columnIdx The column to get the class of.
	 * @return The class of object that is contained in the column.
	 */
	public Class<?> getColumnClass(int columnIdx)
	//--------------------------
	{
		if (columnIdx < domain.length)
		{
			return String.class;
		}
		else
		{
			return Double.class;
		}
	}//END getColumnClass



	/**
 	 *	Gets the number of columns, e.g. there is one for each parent in the domain
	 *	and there is one for the probability of that assignment
 	 */
	public int getColumnCount() 
	//-----------------------------
	{
		if (domain != null)
		{
			return domain.length+1;
		}
		else
		{
			return 0;
		}
	}



	/**
 	 *	Gets the number of rows: the number of value assignments.
 	 */
	public int getRowCount()
	//-----------------------
	{
		if (values != null)
		{
			return values.length;
		}
		else
		{
			return 0;
		}
	}
	


	/**
 	 *	Gets the value to display at the given row and column.
	 *	<p>
	 *	Travels the domain hierarchy to find the current assignment for the given
	 *	row and returns the text from the domain, except in the case of the
	 *	values which wrap the raw objects so they can be displayed as numbers.
 	 */
	public Object getValueAt(int row, int col)
	//---------------------------------------
	{
		if (col >= domain.length)
		{
			return new Double(values[row]);
		}

		int index = row;
		// Row index decoding: domain[0] varies fastest and the last variable is the most
		// significant digit. Example: levels {2,3}, row 4: column 0 gives 4/2 = 2 for domain[1],
		// and column 1 gives 4%2 = 0 for domain[0].
		int dispCol = (domain.length-col);

		int step = 1;
		for (int i=0; i<domain.length; i++)
		{
			step *= domain[i].getLevels();
		}

		for (int i=domain.length-1; i >= 0; i--)
		{	
			index %= step;
			step /= domain[i].getLevels();

			if (i < dispCol)
			{
				int val = index / step;
				// Without level names the numeric level index is shown.
				if (domain[i].getLevelNames() == null)
				{
					return ""+val;
				}
				else
				{
					return domain[i].getLevelNames()[val];
				}
			}
		}		

		// Reached only if no domain variable matches the column.
		return "BADVALUE";
	}//end getValueAt





	/**
 	 *	Gets the current values. This is used to initialize
	 *	discrete factor views.
 	 */
	public double[] getCurrentValues()
	//-----------------------------------
	{
		// This is the live array that setValueAt writes into, not a copy.
		return values;
	}





	 /**
 	 *	Constructs a new DiscreteFactor object based on the current state of the 
	 * 	model.
	 *	<p>
	 *	There is no check on the normalization of the values.
 	 */
	public DiscreteFactor createDiscreteFactor()
	//------------------------------------------
	{
		return new DiscreteFactor(domain, values);
	}





}//end class DiscreteFactorTableModel
