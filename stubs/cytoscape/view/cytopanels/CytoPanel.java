/* Stand-in for the Cytoscape 2 host (see README): only what the GMLib plug-in calls. */
package cytoscape.view.cytopanels;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTabbedPane;

/** A tabbed side panel of the desktop; docked at the start. */
public class CytoPanel extends JTabbedPane {
	private static final long serialVersionUID = 1L;

	protected CytoPanelState state;

	public CytoPanel() {
		setState(CytoPanelState.DOCK);
	}

	public void add(String title, Icon icon, Component component, String tip) {
		addTab(title, icon, component, tip);
	}

	public CytoPanelState getState() {
		return state;
	}

	public void setState(CytoPanelState state) {
		this.state = state;
		setVisible(state != CytoPanelState.HIDE);
	}
}
