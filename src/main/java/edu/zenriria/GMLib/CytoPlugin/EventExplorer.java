/*
 * A plugin that adds a checkbox menu item to the operations menu. Checking it registers one
 * property-change listener on Cytoscape's change support, the desktop and the view manager, plus a
 * network listener and a select listener on every existing network. Unchecking it removes them.
 * Each listener reports what it receives in a modal dialog. The property listener also attaches
 * the other two listeners to networks created while it is registered.
 */
package edu.zenriria.GMLib.CytoPlugin;

import cytoscape.CyNetwork;
import cytoscape.CyNetworkEvent;
import cytoscape.CyNetworkListener;
import cytoscape.Cytoscape;
import cytoscape.data.SelectEvent;
import cytoscape.data.SelectEventListener;
import cytoscape.plugin.CytoscapePlugin;
import cytoscape.util.CytoscapeAction;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JOptionPane;

public class EventExplorer extends CytoscapePlugin {
    /**
     * The three listeners are held as fields so that the instances removed on uncheck are the same
     * ones added on check.
     */
    private final class ToggleEventListenerAction extends CytoscapeAction {
	private static final long serialVersionUID = -8098346216516310001L;
	private final PropertyChangeListener pcl;
	private final CyNetworkListener cnl;
	private final SelectEventListener sel;
	private ToggleEventListenerAction(PropertyChangeListener pcl, CyNetworkListener cnl, SelectEventListener sel) {
	    super("Event Explorer");
	    this.pcl = pcl;
	    this.cnl = cnl;
	    this.sel = sel;
	}
	public void actionPerformed(ActionEvent e) {
	    // The cast assumes the action fires only from the checkbox item built in the constructor;
	    // isSelected already gives the state after the click.
	    JCheckBoxMenuItem mi = (JCheckBoxMenuItem) e.getSource();
	    if (mi.isSelected()) {
		Cytoscape.getPropertyChangeSupport().addPropertyChangeListener(pcl);
		Cytoscape.getDesktop().addPropertyChangeListener(pcl);
		Cytoscape.getDesktop().getNetworkViewManager()
			.getSwingPropertyChangeSupport()
			.addPropertyChangeListener(pcl);
		// Only networks present at this moment get listeners here; later networks are picked up by
		// the NETWORK_CREATED branch of the property listener.
		for(Iterator i = Cytoscape.getNetworkSet().iterator(); i.hasNext(); ) {
		    CyNetwork n = (CyNetwork) i.next();
		    n.addCyNetworkListener(cnl);
		    n.addSelectEventListener(sel);
		}
	    } else {
		Cytoscape.getPropertyChangeSupport().removePropertyChangeListener(pcl);
		Cytoscape.getDesktop().removePropertyChangeListener(pcl);
		Cytoscape.getDesktop().getNetworkViewManager()
			.getSwingPropertyChangeSupport()
			.removePropertyChangeListener(pcl);
		for(Iterator i = Cytoscape.getNetworkSet().iterator(); i.hasNext(); ) {
		    CyNetwork n = (CyNetwork) i.next();
		    n.removeCyNetworkListener(cnl);
		    n.removeSelectEventListener(sel);
		}
	    }
	}
    }

    public EventExplorer() {
	
	final SelectEventListener sel = new SelectEventListener() {
	    public void onSelectEvent(SelectEvent e) {
		JOptionPane.showMessageDialog(Cytoscape.getDesktop(), "Select Change");
	    }

	};

	final CyNetworkListener cnl = new CyNetworkListener() {
	    public void onCyNetworkEvent(CyNetworkEvent e) {
		JOptionPane.showMessageDialog(Cytoscape.getDesktop(), "Network Change");

	    }

	};
	
	final PropertyChangeListener pcl = new PropertyChangeListener() {
	    public void propertyChange(PropertyChangeEvent e) {
		String msg =
			"From Object:" + e.getSource() + "\n" +
				"Property fired: " + e.getPropertyName() + "\n" +
				"Old Value: " + e.getOldValue() + "\n" +
				"New Value: " + e.getNewValue();
		/* This notification hook looks for the time that a network is created
		 * and then adds the additional listeners that would mimic install time
		 * listeners
		 */  
		if(e.getPropertyName().equals(Cytoscape.NETWORK_CREATED)) {
		    // The event's new value is taken as a network identifier; if the lookup returns null,
		    // no listeners are attached.
		    CyNetwork n = Cytoscape.getNetwork((String)e.getNewValue());
		    if(n != null) {
			n.addCyNetworkListener(cnl);
			JOptionPane.showMessageDialog(Cytoscape.getDesktop(), "Added network listener");
			n.addSelectEventListener(sel);
			JOptionPane.showMessageDialog(Cytoscape.getDesktop(), "Added select listener");

		    }
		}
		
		// This dialog shows for every property event, after any NETWORK_CREATED dialogs, so one
		// creation can raise three dialogs in a row.
		JOptionPane.showMessageDialog(Cytoscape.getDesktop(), msg);
		
	    }
	};
	

	// The final listener instances are shared between the toggle action and the property
	// listener's creation hook.
	final CytoscapeAction a = new ToggleEventListenerAction(pcl, cnl, sel);
	a.setPreferredMenu("Plugins");
	a.setName("EventExplorer");

	final JCheckBoxMenuItem menuItem = 
	    new JCheckBoxMenuItem(a);
	Cytoscape.getDesktop().getCyMenus().getOperationsMenu().add(menuItem);	
    }
    public String describe() {
	return "Reports all Cytoscape events using pop up dialogs";
    }
}
