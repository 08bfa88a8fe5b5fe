package edu.zenriria.GMLib.CytoPlugin;

import cytoscape.CyNetwork;
import cytoscape.Cytoscape;
import cytoscape.data.CyAttributes;
import cytoscape.plugin.CytoscapePlugin;
import cytoscape.util.CyFileFilter;
import cytoscape.util.CytoscapeAction;
import cytoscape.util.FileUtil;
import cytoscape.view.CyNetworkView;
import cytoscape.view.cytopanels.CytoPanel;
import cytoscape.visual.CalculatorCatalog;
import cytoscape.visual.VisualStyle;

import edu.zenriria.GMLib.io.BIF15Reader;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

/**
 * Holds one BayesNetAdapter per CyNetwork in adapterMap. Depending on the focused view, the side
 * panel shows that adapter's view, the convert button, or the no-selection label.
 */
public class BayesianNetworkPlugin extends CytoscapePlugin implements PropertyChangeListener { 
    /* Named attributes */
    private final String GMLIB_BAYES_NET_ATT = "GMLibIsBayesNet";
    private final String PANEL_ICON_URL = "seavaske-color-small.gif";
    private final String OPEN_ICON_URL = "open-icon.jpeg";

    /* fields */
    protected Map<CyNetwork, BayesNetAdapter> adapterMap;
    protected CyNetworkView currentNetView;
    protected JComponent currentUI;
    protected JButton makeBayesNet;
    protected JLabel noSelectionLabel;
    protected JToolBar toolbar;
    protected JPanel container;
    
	public BayesianNetworkPlugin() {
		// Listens on three sources, because modification and focus events arrive on different
		// change supports.
		this.adapterMap = new HashMap<CyNetwork, BayesNetAdapter>();
		this.currentNetView = null;
		// XXX I want to write a listener that fires when the current network changes

	    // the best way to do this will be to flesh out the event explorer which will
	    // eventually help debuging as well.
		Cytoscape.getPropertyChangeSupport().addPropertyChangeListener(this);
		Cytoscape.getDesktop().addPropertyChangeListener(this);
		Cytoscape.getDesktop().getNetworkViewManager()
				.getSwingPropertyChangeSupport().addPropertyChangeListener(this);
		
	     
		// Create an interface to run the BayesNetAdapter
		this.makeBayesNet = new JButton(new CytoscapeAction("Convert to Bayes Net"){
			private static final long serialVersionUID = -1904156633157512293L;
			@SuppressWarnings("synthetic-access")
			public void actionPerformed(ActionEvent ae) {
				// Converts the network behind the currently focused view. The button is only shown
				// while currentNetView is non-null.
				constructBayesNetAdapter(
		    			Cytoscape.getCurrentNetworkView().getNetwork());
            }
        });
		
		this.noSelectionLabel = new JLabel("No network currently selected.");
		this.container = new JPanel();
		this.container.setLayout(new BorderLayout());
	    currentUI = this.noSelectionLabel;
		container.add(currentUI, BorderLayout.CENTER);
		
		CytoPanel cp = Cytoscape.getDesktop().getCytoPanel(
	            SwingConstants.WEST);
		
		Icon icon = null;
	    URL iconurl = BayesianNetworkPlugin.class.getResource(PANEL_ICON_URL);
	    if (iconurl != null)
	        icon = new ImageIcon(iconurl);
		
		toolbar = makeToolBar();
		container.add(toolbar, BorderLayout.PAGE_START);
		
		cp.add("GMLib", icon , container, "GMLib Test CytoPanel");
	     
	     /* Set up VizMapper items for Bayes Nets */
	     CalculatorCatalog catalog = Cytoscape.getVisualMappingManager().getCalculatorCatalog();
	     // Checking the catalog first avoids adding a second style with the same name.
	     if(catalog.getVisualStyle(BayesNetVisualStyle.NAME) == null) {
	    	 VisualStyle bnvs = new BayesNetVisualStyle();
	    	 catalog.addVisualStyle(bnvs);
		
	    	 // XXX A sketchy way to refresh it
	    	 final VisualStyle oldVS = Cytoscape.getDesktop().setVisualStyle(bnvs);
	    	 Cytoscape.getDesktop().setVisualStyle(oldVS);
	     }
	}
	
	protected JToolBar makeToolBar() {
		JToolBar result = new JToolBar();
		result.setFloatable(false); /* XXX this makes me nervous */
		
		URL openurl = BayesianNetworkPlugin.class.getResource(OPEN_ICON_URL);
		Icon icon = null;
		if (openurl != null)
			icon = new ImageIcon(openurl);
		
		/* make an action to open a new BIF File */
		@SuppressWarnings("serial")
		AbstractAction openAction = new AbstractAction("Open BayesNet", icon) {

			/* local data elements */
            private CyFileFilter[] cff = new CyFileFilter[] {
            		new CyFileFilter("bif")
            };

			@SuppressWarnings("synthetic-access")
			public void actionPerformed(ActionEvent e) {
				File f = FileUtil.getFile("Import BIF BayesNet",
						FileUtil.LOAD, cff);
				createNetworkFromBIFFile(f);
			}
        };
		JButton openButton = new JButton(openAction);		
		result.add(openButton);

		
		return result;
		
	}

	public BayesNetAdapter constructBayesNetAdapter(CyNetwork cn) {
		// An existing adapter for the network is reused, so converting twice does not build a
		// second one.
		BayesNetAdapter bna = this.getBayesNetAdapter(cn);
		if(bna == null) {
			bna = new BayesNetAdapter(cn);
			this.adapterMap.put(cn, bna);
			
			/* Set the Bayes Net Attribute for save back to the cyDesktop */
			 CyAttributes netAtts = Cytoscape.getNetworkAttributes();
			 netAtts.setAttribute(cn.getIdentifier(), GMLIB_BAYES_NET_ATT, 
					 Boolean.TRUE);
	         
	         /* Sometimes the process of making the adapter selects the nodes
	          * which can obscure the view once it matters
	          */
	         cn.setSelectedNodeState(cn.getSelectedNodes(), false);
		}
		// Clearing currentNetView defeats the early return in switchNetworkFocus. The panel is
		// then rebuilt even though focus has not changed, so it shows the adapter instead of the
		// convert button.
		this.currentNetView = null;
		switchNetworkFocus();
		
		return bna;
	}

	public BayesNetAdapter getBayesNetAdapter(CyNetwork cn) {
		return this.adapterMap.get(cn);
	}

	protected void switchNetworkFocus() {
	   CyNetworkView newView = Cytoscape.getCurrentNetworkView();
	   if(newView == currentNetView) {
		   return;
	   }
	   
	   // BorderLayout.CENTER holds one component, so the old one is removed before the new one is
	   // added.
	   this.container.remove(this.currentUI);
	   
	   this.currentNetView = newView;
	   
	   if(this.currentNetView == null) {
		   this.currentUI = noSelectionLabel;
	   } else {
		   BayesNetAdapter bna = this.getBayesNetAdapter(this.currentNetView.getNetwork());
		   if(bna != null) {
			   this.currentUI = bna.getView();
		   } else {
			   this.currentUI = makeBayesNet;
		   }
	   }
		
	   this.container.add(currentUI, BorderLayout.CENTER);
	   // Revalidate lays out the swapped component; repaint then draws it.
	   this.container.revalidate();
	   this.container.repaint();
	}
	
	 public void propertyChange(PropertyChangeEvent e) {
		 
		 /* FIXME remove this!: just for debugging purposes for print messages */
		 System.out.println("GMLib Property Listened: " + e.getPropertyName());
		    
		 /* FIXME the correct behavior does not depend on this event as much as I thought
		  * as I add event types I will fill out this match statement.
		  */
		 if (e.getPropertyName().equals("NETWORK_MODIFIED")) {
			 // The new value is expected to be a CyNetwork. Networks without an adapter are
			 // ignored.
			 CyNetwork cn = (CyNetwork) e.getNewValue();
			// XXX an operation to update or create a bayesian network
			
			if(this.adapterMap.containsKey(cn)) {
			       BayesNetAdapter bn = adapterMap.get(cn);		       
			       
			       /* FIXME this call is the "Bridge" from the Cytoscape Network model
			        * to my internal Directed Graph datastructure needs to change to
			        * sync */		       
			       bn.syncDirectedGraphFromCyNetwork();
			} else {
			      /* XXX at this point I what to randomly offer to turn this into
			       * a Bayes Net, if that's something I want to do. */
			}
		 } else if(e.getPropertyName() == "NETWORK_VIEW_FOCUSED") {
			 switchNetworkFocus();
		 } else if(e.getPropertyName() == "NETWORK_VIEW_FOCUS") {
			 /* XXX figure out what is the exact difference between
			  * NETWORK_VIEW_FOCUSED and NETWORK_VIEW_FOCUS
			  */
			 switchNetworkFocus();
		 }
	}
	 /** this method creates a CyAdapter for the BayesNet stored
	  * in the file parameter. 
	  *     
	  * @param f a file that is to contain a valid BIF Bayesian Network
	  * @return a new BayesNetAdapter for the Bayesian Network that was stored in f
	  * @return null if the file f contains an invalid BIF or is not found
	  */
	 public BayesNetAdapter createNetworkFromBIFFile(File f) {
		 try {
			 BIF15Reader br = new BIF15Reader(f);
			 if(br.successfulRead()) {
				 // The adapter is registered, and currentNetView is cleared so the panel switches
				 // to its view. Any failure shows a dialog and returns null.
				 BayesNetAdapter bna = new BayesNetAdapter(br);
				 
				 /* ensure that the BayesNetAdapter knows about it */
				 adapterMap.put(bna.getCn(), bna);
				 
				 /* ensure that the new BayesNetAdapter is shown in the cytopanel */
				 this.currentNetView = null;
				 switchNetworkFocus();
				 
				 return bna;
			 } else {
				 JOptionPane.showMessageDialog(Cytoscape.getDesktop(), 
		    			 "Error reading BIF file: " + br.getErrorMessage());			 
			 }
		 } catch(FileNotFoundException fnfe) {
			 JOptionPane.showMessageDialog(Cytoscape.getDesktop(), 
	    			 "File " + f + " was not found");			 
		 }
		 return null;
	 }
}
