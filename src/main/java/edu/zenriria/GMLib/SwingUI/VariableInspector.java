package edu.zenriria.GMLib.SwingUI;

import edu.zenriria.GMLib.DirectedGraph;
import edu.zenriria.GMLib.DirectedNode;
import edu.zenriria.GMLib.DiscreteVariable;
import edu.zenriria.GMLib.Variable;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

/**
 * Basic view for examining a variable. 
 * 
 * TODO This needs to switch to subclasses for variable type. For now we only support
 * DiscreteVariable though.
 *
 */
public class VariableInspector
	extends JPanel
//============================
{
	private static final String MINUS_GIF = "minus.gif";

	private static final String PLUS_GIF = "plus.gif";

	/**
	 * Placeholder row shown while no node is selected.
	 */
	private static final String[][] NO_SELECTION_DOMAIN = {{"No selected node"}};

	private static final String VAR_NAME_WARNING ="Variable already exists in network";


	

	private static final long serialVersionUID = -1850597572007486768L;

	private static final String NAME_STRING = "Name: ";
	/**
	 * The width is unbounded and the height is capped at 120 pixels, so BoxLayout does not let the
	 * domain table take all the vertical space.
	 */
	private static final Dimension MAX_DOMAIN_VIEW = new Dimension(Integer.MAX_VALUE, 120);
	private static final String[] DOMAIN_HEADERS = {"Possible Values"};

	private static final String[][] DEFAULT_DOMAIN = {{"True"}, {"False"}}; 

	/**
	 * Remove is enabled only above this row count, so the user cannot take the domain below two
	 * values.
	 */
	private static final int MIN_DOMAIN = 2;

	protected Variable var;
	protected DirectedGraph dg;

	protected JTextField nameField;
	protected JLabel nameLabel;
	protected JButton removeButton;
	protected JButton addButton;
	protected JTable domainView;

	protected DefaultTableModel domain;


	/**
 	 *	Constructs a new variable inspector. For now we only support discrete 
	 *	variables with a modifiable domain that is a list though.
 	 */
	public VariableInspector(DirectedGraph dg)
	//---------------------------------
	{	
		this.dg = dg;

		JPanel namePanel = createNamePanel();
		JPanel domainPanel = createDiscreteDomainPanel();

		setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
		add(namePanel);
		add(Box.createVerticalStrut(5));
		add(domainPanel);
	}



	/**
 	 *	Creates the panel that shows the name of the variable.
 	 */
	protected JPanel createNamePanel()
	//--------------------------------
	{
		nameLabel = new JLabel(NAME_STRING); 
		nameField = new JTextField();
		nameLabel.setLabelFor(nameField);

		nameField.setInputVerifier(new InputVerifier()
		{
			public boolean verify(JComponent f)
			{
				String n = ((JTextField)f).getText();

				// A name is accepted when it is unchanged for the current variable or when no node
				// in the graph already uses it.
				if ((var != null && n.equals(var.getName())) || dg.getNodeByName(n) == null)
				{
					return true;
				}
				else
				{
					return false;
				}
	
			}

			// Focus cannot leave the field while the name is rejected, and a warning is shown each
			// time.
			public boolean shouldYieldFocus(JComponent f)
			{
				boolean yield = verify(f);

				if (!yield)
				{	
					JOptionPane.showMessageDialog(f, VAR_NAME_WARNING);				}

				return yield;
			}
		});

		JPanel namePane = new JPanel();
		namePane.setLayout(new BorderLayout());
		namePane.add(nameLabel, BorderLayout.BEFORE_LINE_BEGINS);
		namePane.add(nameField, BorderLayout.CENTER);
		Dimension m = new Dimension();
		// The maximum height is pinned to the preferred height, so the name row does not stretch
		// vertically in the BoxLayout.
		m.setSize(namePane.getMaximumSize().getWidth(), namePane.getPreferredSize().getHeight());
		namePane.setMaximumSize(m);

		return namePane;
	}//end createNamePanel



	/**
 	 *	Creates the discrete variable domain panel. Does not check to make sure that
	 *	this is appropriate for the subtype of variable (discrete, continuous...)
 	 */
	protected JPanel createDiscreteDomainPanel()
	//--------------------------------
	{
		domain = new DefaultTableModel(NO_SELECTION_DOMAIN, DOMAIN_HEADERS);
		domainView = new JTable(domain);
		// Single selection means remove always acts on exactly one row.
		domainView.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		JScrollPane listContainer = new JScrollPane(domainView);

		Action removeAction = new AbstractAction("", getIcon(MINUS_GIF) )
		{

			private static final long serialVersionUID = -3994545172067619263L;


			public void actionPerformed(ActionEvent e)
			{
				int selectedRow = domainView.getSelectedRow();
				if (selectedRow >= 0)
				{
					domain.removeRow(selectedRow);
					// Disables this action only. The selection listener may enable it again when
					// the selection changes.
					setEnabled( false );
				}
			}
		};

		removeAction.setEnabled(false);

		removeButton = new JButton(removeAction);

		domainView.getSelectionModel().addListSelectionListener(
			new ListSelectionListener()
			{
				public void valueChanged(ListSelectionEvent e)
				{
				    ListSelectionModel lsm = (ListSelectionModel)e.getSource();

					// Example: with 3 rows and one selected, remove is allowed. Afterwards 2 rows
					// remain and remove is disabled.
					removeAction.setEnabled((!lsm.isSelectionEmpty()) && domain.getRowCount() > MIN_DOMAIN);
				}
   			}
		);


		Action addAction = new AbstractAction("",getIcon(PLUS_GIF) )
		{											
			private static final long serialVersionUID = -5544622995015135121L;


			public void actionPerformed(ActionEvent e)
			{
				// The new level is named after the current row count, e.g. "2" when there are two
				// rows, or after the next number that no row holds yet.
				int next = domain.getRowCount();
				for (int i=0; i<domain.getRowCount(); i++)
				{
					if ((""+next).equals(domain.getValueAt(i, 0)))
					{
						next++;
						i = -1;
					}
				}
				String[] lbl = { ""+next };

				domain.addRow(lbl);

				ListSelectionModel lsm = domainView.getSelectionModel();

				// This is checked again here because adding a row does not change the selection,
				// so the listener does not fire.
				removeAction.setEnabled((!lsm.isSelectionEmpty()) && domain.getRowCount() > MIN_DOMAIN);

			}
		};

		addButton = new JButton(addAction);

		JToolBar modifyToolbar = new JToolBar();
		modifyToolbar.setFloatable(false);
	
		modifyToolbar.add(addButton);
		modifyToolbar.add(removeButton);


		JPanel modifyButtons = new JPanel(new BorderLayout());
		modifyButtons.add(modifyToolbar, BorderLayout.WEST);

		JPanel domainPanel = new JPanel();
		domainPanel.setLayout(new BoxLayout(domainPanel, BoxLayout.PAGE_AXIS));
		domainPanel.add(listContainer);
		domainPanel.add(modifyButtons);

		domainPanel.setMaximumSize(MAX_DOMAIN_VIEW);
		domainPanel.setPreferredSize(MAX_DOMAIN_VIEW);

		return domainPanel;
	}//end createDiscreteDomainPanel


	
	/**
	 *	Gets a swing image icon by finding the file as a resource next to
	 *	this class.
	 *
	 * @param	filename	The name of the gif file that is in this directory in the jar file.
	 * @return		An icon that can be used for a button instance. Will return null
	 		if the file cannot be found, in that case just use text on the button.
 	 */
	protected Icon getIcon(String filename)
	//--------------------------------
	{
		URL iconurl = VariableInspector.class.getResource(filename);
		
		if (iconurl != null)
		{
			return new ImageIcon(iconurl);
		}
		else
		{
			return null;
		}
	}//end getIcon







	/**
 	 *	Clears the current domain model.
 	 */
	protected void clearDomain()
	//-------------------------
	{
		int r = domain.getRowCount();

		for (int i=0; i<r; i++)
		{
			domain.removeRow(0);
		}

		// The table always ends with the single placeholder row.
		domain.setDataVector(NO_SELECTION_DOMAIN, DOMAIN_HEADERS);
	}//end clearDomain



	/**
 	 *	Populates the default domain. This has the minimum valid number of values.
	 *	This just clears the current domain vector and sets it again.
 	 */
	protected void populateDefaultDomain()
	//------------------------------------
	{
		clearDomain();

		// The two default levels are exactly MIN_DOMAIN, so remove stays disabled.
		domain.setDataVector(DEFAULT_DOMAIN, DOMAIN_HEADERS);
	}//end populateDefaultDomain




	/**
 	 *	Method that sets which node is being viewed. Here the name is set and
	 *	the domain list is populated.
 	 */
	public void selectedNode(DirectedNode dn)
	//----------------------------------
	{
		System.out.println("!!!GMLib VariableInspector selected: "+dn);

		if (dn == null)
		{
			nameField.setText("");
			clearDomain();
			this.setEnabled(false);
		}
		else
		{
			// Kept for the name verifier. It is not cleared when dn is null, so the previous name
			// is still accepted then.
			var = dn.getVariable();

			if (var != null)
			{
				// Assumes the variable is discrete.
				String[] names = ((DiscreteVariable) var).getLevelNames();
				String[][] data = new String[names.length][1];
				for (int i=0; i<names.length; i++)
				{
					data[i][0] = names[i];
				}
				domain.setDataVector(data, DOMAIN_HEADERS);
	
				nameField.setText(var.getName());

			}
			else //var is null
			{
				populateDefaultDomain();
				nameField.setText("");
			}
			setEnabled(true);
		}
	}//end select node




	/**
 	 *	Enables and disables the view of this node. This also causees the domain 
	 *	to become enabled and disabled. Always repaints.
 	 */
	public void setEnabled(boolean enabled)
	//-----------------------------------
	{
		// The remove button is not switched here. Its action's enabled state controls it.
		super.setEnabled(enabled);
		nameLabel.setEnabled(enabled);
		nameField.setEnabled(enabled);

		addButton.setEnabled(enabled);

		domainView.setEnabled(enabled);

		repaint();
	}



	/**
 	 *	Gets the current name of the variable. This doesn't cause any permanent
	 *	changes.
 	 */
	public String getVariableName()
	//-----------------------------
	{
		return nameField.getText();
	}


	/**
 	 *	Gets the current variable specification from the panel. This may be
	 *	different from the variable explicitly connected to the node.
 	 */
	public Variable getVariable()
	//---------------------------
	{
		String[] levelNames = new String[domain.getRowCount()];

		int cols = domain.getColumnCount();

		// DOMAIN_HEADERS gives one column, so this only fails if the table structure was replaced.
		if (cols< 1)
		{
			throw new RuntimeException("Getting variable on empty domain");
		}

		for (int i=0; i<levelNames.length; i++)
		{
			// Only the first column is read. Each row becomes one level, in table order.
			levelNames[i] = (String)domain.getValueAt(i, 0);
		}
		
		Variable v = new DiscreteVariable(nameField.getText(), levelNames);

		System.out.println("Making new variable: "+v);
		return v;
	}


}//end VariableInspector
