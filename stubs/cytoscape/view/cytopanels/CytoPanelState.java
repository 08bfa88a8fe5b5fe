/* Stand-in for the Cytoscape 2 host (see README): only what the GMLib plug-in calls. */
package cytoscape.view.cytopanels;

public enum CytoPanelState {
	HIDE, FLOAT, DOCK
}
