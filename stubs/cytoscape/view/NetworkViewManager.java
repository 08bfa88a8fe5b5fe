/* Stand-in for the Cytoscape 2 host (see README): only what the GMLib plug-in calls. */
package cytoscape.view;

import cytoscape.Cytoscape;

import javax.swing.JTabbedPane;
import javax.swing.event.SwingPropertyChangeSupport;

/** Shows one tab per network view; choosing a tab focuses that view. */
public class NetworkViewManager {
	protected final SwingPropertyChangeSupport support = new SwingPropertyChangeSupport(this);
	protected final JTabbedPane tabs = new JTabbedPane();
	protected boolean adding;

	public NetworkViewManager() {
		tabs.addChangeListener(e -> {
			if (!adding && tabs.getSelectedComponent() != null) {
				Cytoscape.setCurrentNetworkView(tabs.getSelectedComponent().getName());
			}
		});
	}

	public SwingPropertyChangeSupport getSwingPropertyChangeSupport() {
		return support;
	}

	public JTabbedPane getComponent() {
		return tabs;
	}

	/** Shows the view's tab, adding it first when it is new. */
	public void show(CyNetworkView view) {
		adding = true;
		if (tabs.indexOfComponent(view.getComponent()) < 0) {
			tabs.addTab(view.getNetwork().getTitle(), view.getComponent());
		}
		tabs.setSelectedComponent(view.getComponent());
		adding = false;
	}
}
